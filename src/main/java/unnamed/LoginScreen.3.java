package unnamed;

import valneRen.data.ResIdMapping;
import valneRen.game.comUI.RollField;

public class LoginScreen {
    static short[] buttonRectTop;
    static int rowHeight;
    static int buttonWidth;
    static int itemSpacing;
    static int loadState;
    static int bottomMargin;
    public static byte screenState;
    static int compageIndex;
    static int wideButtonWidth;
    static int cursorTick;
    static long startTime;
    public final static byte FLAG_ACTIVE = 1;
    static int menuWidth;
    static int inputOffsetY;
    static byte drawState;
    public final static byte FLAG_TWO = 2;
    static long loginToken2;
    public static long avatarId;
    static byte cursorType;
    static byte loginState;
    static int dragStartX;
    static int dragStartY;
    static int dragDeltaX;
    public final static byte FLAG_THREE = 3;
    static String[] dialogLabels;
    static int dialogRow;
    static int dialogCol;
    static String dialogTitle;
    static String[] dialogBodies;
    static byte[][] resourceData;
    static long dialogStamp;
    static boolean dialogReady;
    static int[] countryIds;
    static String[] countryNames2;
    public final static byte FLAG_FOUR = 4;
    static byte accountStep;
    public final static byte FLAG_FIVE = 5;
    public static String gridTitle;
    public static String gridSubtitle;
    public static int gridWidth;
    public static int gridHeight;
    public static int gridCols;
    public static int gridRows;
    public static int areaId;
    public static String gridKeyA;
    public static String gridKeyB;
    public static String[] gridLabels;
    public static int gridSelected;
    public static String gridHeader;
    static String[] countryLabels;
    static String[] countryCodes;
    static String[] countryFlags;
    static String[] countryNotes;
    static String[] countryExtras;
    static int[] countryLevels;
    static int[] countryStatuses;
    static short[] countryIconsA;
    static short[] countryIconsB;
    static int[] cityValues;
    static long[] countryTimeStamps;
    static int countryTotal;
    static boolean exitRequested;
    static byte exitCode;
    static final byte ALT_MENU_A = 1;
    static final byte PHASE_FOUR = 4;
    static boolean autoLogin3 = false;
    public static boolean autoLogin = true;
    static int panelWidth = 360;
    static int panelHeight = 240;
    static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
    static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";
    static String infoPanelKey = "infopanelbegin";
    static String itemListKey = "itemlistbegin";
    static String inputText = "";
    public static String accountName = "";
    public static String password = "";
    static String inputText2 = "";
    static boolean autoLogin2 = true;
    static String errorMessage = "";
    static String KEY_REG_EDIT = "comlistregedit";
    static String accountInput = "";
    static String passwordInput = "";
    static String confirmInput = "";
    static boolean agreedTerms = true;
    static boolean flagBK = false;
    static short[] bannerIds = new short[]{5724, 5725, 5726, 5727, 5832, 5833,
            5834, 5835};
    static String countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", null);
    static long backgroundTickStep = 1;
    static String chooseHint = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", null);
    static long lastLoginTime = 0;
    static String loginToken = "";
    static String currentServerKey = "";
    static byte levelValue = 0;
    static String guildName = "";
    static String noticeButton2 = "";
    static int currentIndex = 0;
    public static String accountSuffix = "";
    public static byte LEVEL_NONE = -1;
    public static byte LEVEL_ZERO = 0;
    public static byte LEVEL_ONE = 1;
    public static byte LEVEL_TWO = 2;
    public static byte LEVEL_THREE = 3;
    public static byte LEVEL_FOUR = 4;
    public static byte LEVEL_SIX = 6;
    public static byte LEVEL_EIGHT = 8;
    public static String DEFAULT_TITLE = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);

    static void drawRegisterScreen() {
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        String[] itemList = new String[8];
        itemList[0] = "regeditAccountInput";
        itemList[1] = "regeditpasswordInput";
        itemList[2] = "regeditpasswordagain";
        itemList[3] = "regeditchoosebox";
        itemList[4] = "regediting";
        itemList[5] = "regeditreturn";
        itemList[6] = "regeditGuest";
        itemList[7] = "regeditIntrodution";
        MenuManager.drawList(KEY_REG_EDIT, true, false);
        int width5 = ResHub.getImageWidth(4420, 0);
        ResHub.drawRes(4420, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[0]) + 3, 0);
        ResHub.drawRes(4416, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[1]) + 3, 0);
        ResHub.drawRes(4421, panelX + (panelWidth - width5 - buttonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[2]) + 3, 0);
        int x = panelX;
        int y = panelY + inputOffsetY + 3;
        int panelK = 10;
        RollField.draw("regeditStrTip", errorMessage, x + panelK, y,
                panelWidth - 2 * panelK,
                GraphicsFacade.stringWidth(errorMessage) > panelWidth - 2 * panelK - 8,
                14596231);
        GraphicsFacade.setColor(UiState.palette[0]);
        if (GaugeRegistry.tickTimer(infoPanelKey, 2, startTime) == 3) {
            startTime = GameFlow.serverClock();
        }
        int scrollX = GaugeRegistry.getValues(infoPanelKey)[5];
        GraphicsFacade.drawWrappedTextEndY(inputText2, panelX + (panelWidth - wideButtonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[5]) + bottomMargin
                        + inputOffsetY - scrollX,
                panelX + (panelWidth - wideButtonWidth) / 2,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[5]) + bottomMargin
                        + inputOffsetY,
                wideButtonWidth, UiState.fontHeight * 4);
        String ps;
        ps = passwordInput.length() > 0 ? "******" : passwordInput;
        String cps;
        cps = confirmInput.length() > 0 ? "******" : confirmInput;
        // on this platform the mask has one star per typed character
        if (Platform.getType() == 3) {
            ps = cps = "";
            for (int i = 0; i < passwordInput.length(); i++) {
                ps = ps + "*";
            }
            for (int i2 = 0; i2 < confirmInput.length(); i2++) {
                cps = cps + "*";
            }
        }
        cursorTick++;
        if ((MenuManager.getCursor(KEY_REG_EDIT) == 0
                || MenuManager.getCursor(KEY_REG_EDIT) == 1
                || MenuManager.getCursor(KEY_REG_EDIT) == 2
                || MenuManager.getCursor(KEY_REG_EDIT) == 3)
                && (cursorTick % 40 < 20)) {
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            for (int m = 0; m < 4; m++) {
                if (m == MenuManager.getCursor(KEY_REG_EDIT)) {
                    GraphicsFacade.drawString("|",
                            (m == 1 ? GraphicsFacade.stringWidth(ps)
                                    : m == 2 ? GraphicsFacade.stringWidth(cps)
                                    : (m == 0) ? GraphicsFacade.stringWidth(accountInput) : 0)
                                    + MenuManager.getLineX(KEY_REG_EDIT, itemList[m])
                                    + 5,
                            MenuManager.getLineY(KEY_REG_EDIT, itemList[m])
                                    + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight())
                                    / 2, 0);
                }
            }
        }
        TipDialog.drawTextLine(accountInput,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[0]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[0])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(ps,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[1]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[1])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(cps,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[2]) + 5,
                MenuManager.getLineY(KEY_REG_EDIT, itemList[2])
                        + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        ResHub.drawRes(4466,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3]),
                MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0);
        String data = TextRes.get(1376, "di_\u540c\u610f", null);
        String data2 = TextRes.get(1374, "di_\u7528\u6237\u534f\u8bae", null);
        TipDialog.drawTextLine(data,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3]) + ResHub.getImageWidth(4466, 0)
                        + 5, MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0, 0xFF7F50);
        TipDialog.drawTextLine(data2,
                MenuManager.getLineX(KEY_REG_EDIT, itemList[3])
                        + GraphicsFacade.stringWidth(data) + ResHub.getImageWidth(4466, 0)
                        + 5, MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0,
                MenuManager.getCursor(KEY_REG_EDIT) == 4 ? 0xFF0000
                        : UiState.palette[0]);
        int tmpKK = MenuManager.getLineX(KEY_REG_EDIT, itemList[3])
                + ResHub.getImageWidth(4466, 0) + 5;
        int tmp2KK = MenuManager.getLineY(KEY_REG_EDIT, itemList[3]);
        if (MenuManager.getCursor(KEY_REG_EDIT) == 4) {
            GraphicsFacade.setColor(0xFF0000);
        } else {
            GraphicsFacade.setColor(UiState.palette[0]);
        }
        GraphicsFacade.drawRect(tmpKK + GraphicsFacade.stringWidth(data),
                tmp2KK + UiState.fontHeight, tmpKK
                        + GraphicsFacade.stringWidth(data)
                        + GraphicsFacade.stringWidth(data2), tmp2KK + UiState.fontHeight);
        if (agreedTerms) {
            ResHub.drawRes(4465,
                    MenuManager.getLineX(KEY_REG_EDIT, itemList[3]),
                    MenuManager.getLineY(KEY_REG_EDIT, itemList[3]), 0);
        }

        drawRegisterFooter();

    }

    static void prepareRegisterScreen() {
    }

    static void updateRegisterScreen() {
    }

    static void drawRegisterFooter() {

    }

    public static byte getMode() {
        return drawState;
    }

    public static String buildRegisterUrl(String username, String password,
            String tpassword, String recommendName, String pAreaIds, String clientType,
            String channel, String reChannel, int type) {

        String str = "system/user/register.action?";
        str += "username=" + username;
        str += "&password=" + password;
        str += "&repeatPassword=" + tpassword;
        str += "&channelId=" + pAreaIds;
        str += "&source=" + clientType;
        str += "&quick=" + type;

        if (channel != null) {
            if (!channel.startsWith("&")) {
                channel = "&" + channel;
            }
            str += channel;
        }
        str += "&target=" + reChannel;

        return str;
    }

    public static String buildAreaListUrl(String sid, String username, String ue,
            String tr, String pAreaIds, String clientType, String channel,
            String reChannel, String data9) {

        String str = "common/area/list.action?";

        username = ScreenInfo.setMode(username);

        if ((sid != null) && !sid.equals("")) {
            str = str + "session=" + sid + "&";
        }

        str += "username=" + username;
        if ((ue != null) && !ue.equals("")) {
            str += "@" + ue;
        }

        str += "&password=" + tr;
        str += "&channelId=" + pAreaIds;
        str += "&source=" + clientType;

        if (channel != null) {
            if (!channel.startsWith("&")) {
                channel = "&" + channel;
            }
            str += channel;
        }
        str += "&gameKey=" + reChannel;
        str += "&target=" + data9;

        return str;
    }

    public static void initState() {
        clearLoginState();
        clearRegisterState();
    }

    public static void setPhase(final byte p1) {
        screenState = p1;
    }

    public static void handleAction(final int p1) {
        if (p1 == -100) {
            if (GameConfig.getChannelMotherId().equals("nine1IOS")) {
                Nine1Sdk.login();
                return;
            }
            if (GameConfig.getChannelMotherId().equals("XUCZB")) {
                if (GameConfig.getChannelId().equals("UCZBIOS")) {
                    UcSdk.login();
                    return;
                }
                if (GameConfig.getChannelId().equals("UCDWSGIOS")) {
                    UcSdk.login();
                    return;
                }
            } else {
                if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                    UcSdk.login();
                    return;
                }
                if (GameConfig.getChannelId().equals("Xrenren")) {
                    RenrenSdk.login();
                    return;
                }
            }
        } else {
            if (p1 == 2) {
                return;
            }
            if (p1 == 3) {
                if (autoLogin) {
                    if (accountName.equals("") && password.equals("")) {
                        TipDialog.showDialog((byte) 0,
                                TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    if (accountName.equals("")) {
                        TipDialog.showDialog((byte) 0,
                                TextRes.get(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    if (password.equals("")) {
                        TipDialog.showDialog((byte) 0, TextRes.get(2131, "di_\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", null),
                                (byte) 0);
                        return;
                    }
                    TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null), (byte) 0);
                    TipDialog
                            .setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
                    if (GameConfig.getChannelId().startsWith("zhangqu")) {
                        accountName = accountName.toLowerCase();
                        password = password.toLowerCase();
                        if (accountName.length() < 6 || accountName.length() > 20) {
                            TipDialog.showDialog((byte) 0, "\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4",
                                    (byte) 0);
                            return;
                        }
                        if (password.length() < 6 || password.length() > 20) {
                            TipDialog.showDialog((byte) 0, "\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4",
                                    (byte) 0);
                            return;
                        }
                        AccountManager.login(accountName, password);
                    } else {
                        sendAccountLogin();
                    }
                } else {
                    TipDialog.showDialog((byte) 1,
                            TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null),
                            (byte) 0);
                    TipDialog
                            .setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
                    sendAccountLogin();
                }
            } else if (p1 == 4) {
                if (GameConfig.getChannelMotherId().startsWith("dangleY")) {
                    openLoginPrompt();
                } else if (GameConfig.getChannelMotherId().startsWith("jifengy")) {
                    JifengLogin.login();
                    return;
                } else {
                    openRegisterMenu();
                }
                screenState = 2;
            } else if (p1 == 5) {
                if (GameConfig.getChannelMotherId().equals("dangleY") && !GameConfig.getChannelId().equals("dangleYIOS")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("jifengy")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("koudaibashi")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelMotherId().equals("baiduy")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    TipDialog.showDialog((byte) 0,
                            TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), (byte) 0);
                    return;
                }
                sendRegister("vistor4", "123456", "123456", null, 1);
                TipDialog.showDialog((byte) 1, TextRes.get(1368, "di_\u6e38\u5ba2\u751f\u6210", null),
                        (byte) 0);
                TipDialog
                        .setAutoCloseMillis((GameConfig.getChannelPassports().length + 1) * 30000);
                return;
            } else {
                if (p1 == 7) {
                    screenState = 10;
                    openGameSettings();
                    return;
                }
                if (p1 == 8) {
                    exitRequested = true;
                    exitCode = 5;
                    TipDialog.showDialog((byte) 2,
                            TextRes.get(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", null), (byte) 0);
                    TipDialog.setTipOpen(false);
                }
                return;
            }
        }
    }

    static void setPanelSize(final int p1, final int p2) {
        panelWidth = p1;
        panelHeight = p2;
        panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
        panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    }

    static void drawFrame(final int n, final int n2, final int width,
            final int height) {
        GraphicsFacade.drawAlphaRect(0, 30, n, n2, width, height);
    }

    static void drawRows(final int n, final int n2, final int n3, final int n4,
            final int n5) {
        int n6 = 14;
        for (int i = 0; i < n5; ++i) {
            if (n6 < 0) {
                n6 = 0;
            }
            GraphicsFacade.drawAlphaRect(0, n6, n, n2 + i * n4, n3, n4);
            n6 -= 2;
        }
        int n7 = n2 + (UiState.fontHeight + 3) * 3 + 2;
        int n8 = 0;
        for (int j = 0; j < n5; ++j) {
            if (n8 >= 14) {
                n8 = 14;
            }
            GraphicsFacade.drawAlphaRect(0, n8, n, n7 + j * n4, n3, n4);
            n8 += 2;
        }
    }

    public static void drawImageStrip(final int n, final int n2,
            final short[] array) {
        int n3 = n;
        for (int i = 0; i < array.length * 2; ++i) {
            if (i < array.length) {
                final int imageWidth = ResHub
                        .getImageWidth(array[array.length - 1 - i], 0);
                if (n3 >= 0 && n3 - imageWidth < UiState.screenWidth) {
                    ResHub.drawRes(array[array.length - 1 - i], n3 - imageWidth, n2, 0);
                }
                n3 -= imageWidth;
            } else {
                if (i == array.length) {
                    n3 = n;
                }
                final int imageWidth2 = ResHub.getImageWidth(array[i - array.length],
                        0);
                if (n3 < UiState.screenWidth && n3 + imageWidth2 >= 0) {
                    ResHub.drawRes(array[i - array.length], n3, n2, 0);
                }
                n3 += imageWidth2;
            }
        }
        for (int n4 = 0; n4 < array.length && n3 < UiState.screenWidth; ++n4) {
            final int imageWidth3 = ResHub.getImageWidth(array[n4], 0);
            if (n3 < UiState.screenWidth && n3 + imageWidth3 >= 0) {
                ResHub.drawRes(array[n4], n3, n2, 0);
            }
            n3 += imageWidth3;
        }
    }

    static void setResource(final int dialogRow2, final String dialogTitle2) {
        dialogRow = dialogRow2;
        dialogTitle = dialogTitle2;
        dialogBodies = null;
        resourceData = null;
        if (dialogRow == 0) {
            dialogCol = 0;
            ScriptResourceManager.requestResourceList(dialogTitle2);
            TipDialog.showDialog((byte) 1,
                    TextRes.get(1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", null),
                    (byte) 0);
            TipDialog.setTipOpen(false);
            dialogReady = true;
            dialogStamp = GameFlow.serverClock();
        } else if (dialogRow == 1) {
            dialogCol = 2;
            TipDialog.showDialog((byte) 1, TextRes.get(1456, "di_\u8054\u7f51\u8d44\u6e90\u4e0b\u8f7d", null),
                    (byte) 0);
            TipDialog.setTipOpen(false);
            dialogReady = true;
        }
    }

    static void setNotice(final long lastLoginTime2, final long loginToken3,
            final int n, final String loginToken4, final String currentServerKey2,
            final byte levelValue2, final String guildName2, final String noticeButton) {
        lastLoginTime = lastLoginTime2;
        loginToken = loginToken4;
        loginToken2 = loginToken3;
        if (ScriptResourceManager.getUpdateFlag() == 1
                && UiState.screenWidth >= 800
                && UiState.screenHeight >= 480) {
            avatarId = ResIdMapping.getMappingId((short) n);
        } else {
            avatarId = n;
        }
        currentServerKey = currentServerKey2;
        levelValue = levelValue2;
        guildName = guildName2;
        noticeButton2 = noticeButton;
        if (currentServerKey.equals("")) {
            currentServerKey = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        } else if (guildName.equals("")) {
            guildName = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        } else if (noticeButton2.equals("")) {
            noticeButton2 = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", null);
        }
    }

    public static void requestCountryInfo(final long lValue,
            final String strValue, final int b1) {
        DataReader.begin("reqCountryInfo");
        if (strValue == null) {
            DataReader.writeByte("reqCountryInfo", (byte) 0);
            DataReader.writeLong("reqCountryInfo", lValue);
        } else {
            DataReader.writeByte("reqCountryInfo", (byte) 1);
            DataReader.writeString("reqCountryInfo", strValue);
        }
        DataReader.writeByte("reqCountryInfo", (byte) b1);
        final byte[] abyte2 = DataReader.toBytes("reqCountryInfo");
        DataReader.release("reqCountryInfo");
        ds.add((short) 4106, abyte2);
    }

    public static void setPendingUser(final String s) {
        inputText = s;
    }

    public static void loadCountryInfo(final String s, final int n) {
        if (countryLabels == null) {
            countryLabels = new String[countryIds.length];
            countryCodes = new String[countryIds.length];
            countryFlags = new String[countryIds.length];
            countryNotes = new String[countryIds.length];
            countryExtras = new String[countryIds.length];
            countryLevels = new int[countryIds.length];
            countryStatuses = new int[countryIds.length];
            countryIconsA = new short[countryIds.length];
            countryIconsB = new short[countryIds.length];
            cityValues = new int[countryIds.length];
            countryTimeStamps = new long[countryIds.length];
        }
        final String h = DataReader.readString(s);
        final String h2 = DataReader.readString(s);
        int n2 = 0;
        for (int i = 0; i < countryNames2.length; ++i) {
            if (countryNames2[i].equals(h2)) {
                n2 = i;
                break;
            }
        }
        countryLabels[n2] = h;
        countryCodes[n2] = h2;
        countryFlags[n2] = DataReader.readString(s);
        countryNotes[n2] = DataReader.readString(s);
        countryExtras[n2] = DataReader.readString(s);
        countryLevels[n2] = DataReader.readInt(s);
        countryStatuses[n2] = DataReader.readInt(s);
        countryIconsA[n2] = DataReader.readShort(s);
        countryIconsB[n2] = DataReader.readShort(s);
        cityValues[n2] = DataReader.readInt(s);
        countryTimeStamps[n2] = DataReader.readLong(s);
        countryTotal = DataReader.readInt(s);
        DataReader.readLong(s);
        if (n != 0) {
            TipDialog.showConfirm(TextRes.get(590, "di_\u63d0\u793a\u56fd\u5bb6\u52a0\u8f7d", null));
        }
    }

    static void selectCountry(final String p1, final int p2,
            final int p3) {
        currentIndex = p2;
        openCountryPage(p1, p2, p3);
        accountStep = 1;
    }

    static void setNoticeLayout(final String chooseHint2, final int dragStartX2,
            final int dragStartY2, final int dragDeltaX2) {
        chooseHint = chooseHint2;
        dragStartX = dragStartX2;
        dragStartY = dragStartY2;
        dragDeltaX = dragDeltaX2;
    }

    public static void checkVersion(final String key, final int n,
            final int networkType, final String url, final String uPath,
            final String[] label, final int n2) {
        ServerConfig.setResourceUrl(uPath);
        ServerConfig.setUpdateUrl(url);
        ServerConfig.setLatestVersion(networkType);
        if (label.length >= 3) {
            ScriptResourceManager.scriptUrlBase = label[2] + "HDScript/";
        }
        if (n2 == 0) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[32], (byte) 0);
        } else if (n2 == 1) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[33], (byte) 0);
        } else if (n2 == 2) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[34], (byte) 0);
        } else if (networkType > ServerConfig
                .getNetworkType()
                && (GameFlow.serverClock() - ScriptResourceManager.gameTime) >= 604800000L) {
            ScriptResourceManager.saveGameTime(GameFlow.serverClock());
            loginState = 5;
            final String[] array = { "update", TipDialog.returnLabelKey };
            final short[] array2 = { 3295, 2547 };
            final String[] array3 = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
            TipDialog.showOptionsStatic(TextRes.get(1515,
                            "re_\u63d0\u793a\u66f4\u6700\u65b0\u7248", new String[][] {
                                    { "\u5f53\u524d\u7248\u672c",
                                            ServerConfig.getVersion() },
                                    { "\u6700\u65b0\u7248\u672c", "" + networkType } }),
                    array, array2, array3, 0);
            dialogLabels = label;
        } else {
            ResHub.addResChannel(ServerConfig.getToken(), label[0], 5120);
            ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager
                    .getTableIndex(4)]);
            if (Platform.getType() == 3 || !ScriptResourceManager.isOnlineResource()) {
                cursorType = 1;
                continueLogin();
                dialogBodies = null;
                resourceData = null;
            } else {
                setResource(0, label[1]);
                loginState = 6;
            }
        }
    }

    static void setSelectedCountry(final String s, final long n) {
        countryDefault = s;
        backgroundTickStep = n;
    }

    static void enterArea(final String contact, final String fingerLabelKey) {
        HttpClient.enqueue(4,
                "common/area/enter.action?session=" + contact + "&areaId="
                        + fingerLabelKey);
    }

    public static void resetSession(final String session2,
            final String verifyCode, final String mobile) {

    }

    public static void setServerInfo(final String gridTitle2,
            final String gridSubtitle2, final String defaultTitle,
            final int gridWidth2, final int gridHeight2, final int gridCols2,
            final int gridRows2, final int areaId2, final String gridKeyA2,
            final String gridKeyB2, final String[] array, final int gridSelected2,
            final String gridHeader2) {
        gridTitle = gridTitle2;
        gridSubtitle = gridSubtitle2;
        DEFAULT_TITLE = defaultTitle;
        gridWidth = gridWidth2;
        gridHeight = gridHeight2;
        gridCols = gridCols2;
        gridRows = gridRows2;
        areaId = areaId2;
        gridKeyA = gridKeyA2;
        gridKeyB = gridKeyB2;
        gridLabels = array;
        gridSelected = gridSelected2;
        gridHeader = gridHeader2;
        ServerConfig.setUpdateUrl(gridKeyA2);
        ServerConfig.setResourceUrl(gridKeyB2);
        ServerConfig.setLatestVersion(areaId2);
        if (array.length >= 3) {
            ScriptResourceManager.scriptUrlBase = array[2] + "HDScript/";
        }
        ResHub.addResChannel(ServerConfig.getToken(), array[0], 5120);
        ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager
                .getTableIndex(4)]);
    }

    static void sendChangePassword(final String username,
            final String oldPassword, final String newPassword,
            final String repeatPassword) {
        HttpClient.enqueue(52, "system/user/password.action?username=" + username
                + "&oldPassword=" + oldPassword + "&newPassword="
                + newPassword + "&repeatPassword=" + repeatPassword);
    }

    static void sendRegister(final String s, final String s2, final String s3,
            final String s4, final int p4) {
        final String string = "cType=" + ServerConfig.getClientKey();
        String string2 = "1,3,91";
        if (p4 == 1) {
            string2 = "1,3,4,91";
        }
        HttpClient.enqueue(51,
                buildRegisterUrl(s, s2, s3, s4, ServerConfig.getChannel(),
                        "diwang.sanguo", string, string2, p4));
    }

    public static void onLoginResponse(final byte[] by) {
        DataReader.openReader(by, "accountLogin");
        final byte c = DataReader.readByte("accountLogin");
        final long f = DataReader.readLong("accountLogin");
        TipDialog.setTipOpen(false);
        if (c == LEVEL_NONE) {
            GameFlow.onConnectionError(-2);
        } else if (c == LEVEL_ZERO) {
            ds.add((short) 4100, loadGameLoginData());
            AccountSettings.saveAccount(accountName,
                    autoLogin2 ? password : "", accountSuffix,
                    autoLogin2);
        } else if (c == LEVEL_ONE) {
            AccountSettings.saveAccount(accountName,
                    autoLogin2 ? password : "", accountSuffix,
                    autoLogin2);
            ds.setSessionId(f);
            loadRecordTables("accountLogin");
        } else if (c == LoginScreen.LEVEL_TWO) {
            setMenuMode((byte) 1);
            TipDialog.showDialog((byte) 1, TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", null),
                    (byte) 0);
            sendCountryRequest(1, 3);
        } else if (c == LoginScreen.LEVEL_THREE) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[8], (byte) 0);
        } else if (c == LoginScreen.LEVEL_FOUR) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[9], (byte) 0);
        } else if (c == LoginScreen.LEVEL_SIX) {
            TipDialog.showDialog((byte) 0, DataReader.readString("accountLogin"),
                    (byte) 0);
        } else if (c != LoginScreen.LEVEL_EIGHT) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[10], (byte) 0);
        }
        DataReader.release("accountLogin");
    }
}
