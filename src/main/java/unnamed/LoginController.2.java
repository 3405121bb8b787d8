package unnamed;
import valneRen.game.comUI.RollField;

public class LoginController {
    static final int OP_BASE_CODE = 1622;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static final String LOGIN_BACK_IMAGE = "loginBakImage";
    public static int screenState;
    static int pendingAction;
    static int fieldGap;
    static int mapHeight;
    static int agreeWidth;
    static int cameraY;
    static int labelWidthLeft;
    static int accountWidth;
    static int labelWidthNarrow;
    public static int activityMode;
    public static final int MODE_NONE = 0;
    public static byte currentStateByte;
    public static String[] args;
    public static final int LINE_GAP = 20;
    public static final int BUTTON_SIZE = 36;
    public static final int TIP_ROWS = 3;
    static short boxWidth;
    static short boxHeight;
    public static final int HELP_REGIST_DONE = 38;
    public static final int BUTTON_H = 48;
    static String fetchKeyA;
    static String challengeLabel;
    static int[] availableIndexes;
    public static final int MARGIN = 50;
    public static long[] charIds;
    public static String[] charNames;
    public static int[] charIcons;
    public static byte[] charFlags;
    public static String[] charSlots;
    static String[][] friendGroups;
    public static String[] charExtras;
    public static String hostLabel;
    public static final int TITLE_H = 54;
    private static final int fontHeight = GraphicsFacade.getFontHeight();
    static int screenHeight2 = ScreenInfo.getHeight();
    final static int lineHeight = GraphicsFacade.getFontHeight();
    private static final short[] rowIconIds = new short[]{1751, 1743, 1744, 1746};
    static String listName = "registList";
    static String commandPrefix = "registCmd";
    /**
     * Holds the text typed into rows 0–2, in row order.
     */
    static String[] registerFields = new String[]{"", "", ""};
    static boolean visible = true;
    static final String activateTitle = TextRes.get(1371, "di_\u6ce8\u624b\u673a\u53f7", null);
    static final String helpLabel = TextRes.get(1372, "di_\u6807\u6ce8\u5185\u5bb9", null);
    static final String readNoticeLabel = TextRes.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", null);
    public static byte MODE_DOWN = (byte) 3;
    public static byte backIndex = (byte) 0;
    public static String statusText = "";
    public static byte gameSetMode = (byte) 0;
    static final String[] registMessages = new String[]{TextRes.get(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null), TextRes.get(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null), TextRes.get(1484, "di_\u63d0\u793a\u6ce8\u518c\u6210\u529f", null), TextRes.get(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null), TextRes.get(1473, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u540c", null), TextRes.get(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", null), TextRes.get(1485, "di_\u63d0\u793a\u7f51\u5f02\u6ce8\u8d25", null), TextRes.get(1486, "di_\u63d0\u793a\u7f51\u5f02\u767b\u8d25", null), TextRes.get(1487, "di_\u63d0\u793a\u7528\u6237\u4e0d\u5728", null), TextRes.get(1488, "di_\u63d0\u793a\u5bc6\u7801\u9519\u8bef", null), TextRes.get(1489, "di_\u63d0\u793a\u767b\u8d25\u672a\u77e5", null), TextRes.get(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null), TextRes.get(1460, "di_\u8054\u7f51\u7cfb\u7edf\u53d1\u9001", null), TextRes.get(1491, "di_\u63d0\u793a\u7ed1\u5b9a\u6210\u529f", null), TextRes.get(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null), TextRes.get(1492, "di_\u63d0\u793a\u540d\u4e0d\u7b26", null), TextRes.get(1493, "di_\u63d0\u793a\u9009\u62e9\u5934\u50cf", null), TextRes.get(1494, "di_\u63d0\u793a\u7f51\u5f02\u521b\u8d25", null), TextRes.get(1495, "di_\u63d0\u793a\u89d2\u8272\u521b\u6210", null), TextRes.get(1496, "di_\u63d0\u793a\u521b\u8d25\u540d\u4e0d", null), TextRes.get(1497, "di_\u63d0\u793a\u521b\u8d25\u5df2\u5728", null), TextRes.get(1498, "di_\u63d0\u793a\u521b\u8d25\u4e0a\u9650", null), TextRes.get(1499, "di_\u63d0\u793a\u521b\u8d25\u672a\u77e5", null), TextRes.get(1500, "di_\u63d0\u793a\u5f53\u524d\u9009\u56fd", null), TextRes.get(1501, "di_\u63d0\u793a\u52a0\u56fd\u5bb6\u4e2d", null), TextRes.get(1502, "di_\u63d0\u793a\u7533\u52a0\u5931\u8d25", null), TextRes.get(1503, "di_\u63d0\u793a\u91cd\u65b0\u7533\u8bf7", null), TextRes.get(1504, "di_\u63d0\u793a\u8d25\u56fd\u4e0d\u5728", null), TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null), "\u5ba2\u6237\u7aef\u7248\u672c\u8fc7\u4f4e\uff0c\u662f\u5426\u524d\u53bb\u4e0b\u8f7d\u6700\u65b0\u7684\u5ba2\u6237\u7aef", TextRes.get(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", null), TextRes.get(1506, "di_\u63d0\u793a\u8d26\u5bc6\u9519\u8bef", null), TextRes.get(1507, "di_\u63d0\u793a\u670d\u5173\u91cd\u9009", null), TextRes.get(1508, "di_\u63d0\u793a\u670d\u7ef4\u91cd\u9009", null), TextRes.get(1509, "di_\u63d0\u793a\u670d\u6ee1\u91cd\u9009", null), TextRes.get(1510, "di_\u63d0\u793a\u7f51\u7edc\u5f02\u5e38", null), TextRes.get(1463, "di_\u8054\u7f51\u5730\u56fe\u52a0\u8f7d", null), TextRes.get(1511, "di_\u63d0\u793a\u767b\u8d25\u91cd\u767b", null), TextRes.get(1464, "di_\u8054\u7f51\u9002\u914d\u7f51\u7edc", null), TextRes.get(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", null), TextRes.get(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", null)};
    /**
     * helpFlags, messageFlagsA and messageFlagsB run parallel to registMessages, with 41 entries
     * each. Every index whose helpFlags is 1 is null in both flag tables, so edit all four
     * together.
     */
    static final byte[] helpFlags = new byte[]{(byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0};
    static final short[][] messageFlagsA = new short[][]{null, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 0}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 0}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 1730}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570}, null, new short[]{(short) 2570}, new short[]{(short) 2570}};
    /**
     * This table matches messageFlagsA except at indices 2–11. There, every non-zero entry holds
     * 1730 instead of 2570.
     */
    static final short[][] messageFlagsB = new short[][]{null, null, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 0}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 0}, new short[]{(short) 1730}, new short[]{(short) 1730}, new short[]{(short) 1730}, null, new short[]{(short) 1730}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570, (short) 1723}, null, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, new short[]{(short) 2570}, null, new short[]{(short) 2570}, null, new short[]{(short) 2570}, new short[]{(short) 2570}};
    static int helpIndex = -1;
    public static int choiceIndex = -1;
    public static boolean loggingIn = false;
    static String noticeText = "";
    static int defaultPageLimit = 6;
    static byte loginMode = (byte) 0;
    /**
     * There are five colours, indexed the same as statusLabels.
     */
    final static int[] colors = new int[]{UiState.palette[2], UiState.palette[2], 16711680, 16776960, 65280};
    static String[] statusLabels = new String[]{"[关闭]", "[" + TextRes.get(1448, "di_\u7ef4\u62a4", null) + "]", "[" + TextRes.get(1449, "di_\u7206\u6ee1", null) + "]", "[" + TextRes.get(1450, "di_\u7e41\u5fd9", null) + "]", "[" + TextRes.get(1215, "di_\u826f\u597d", null) + "]"};
    static boolean busy3 = false;
    public  static String bindAccountCode = "";
    public static String bindPasswordCode = "";
    public  static boolean channelValidated = false;
    public static boolean flagBind = false;
    public static int loginFlags = 0;
    static boolean flagWait = false;
    public static boolean activatePending = false;
    public static String errorText = null;

    /**
     * Draws the five registration rows laid out in "registList" under the keys "registCmd0" to
     * "registCmd4". Rows 0–2 are input fields, row 3 is a text line and row 4 is a checkbox.
     * pendingAction marks the focused row, or a tip-only state when it is 5.
     */
    static void drawRegistPanel() {
        drawWindow(1627);
        int Y;
        int H;
        int rightIconW;
        for (int i = 0; i < 5; i++) {
            String cmdKey = commandPrefix + i;
            int X = MenuManager.getLineX(listName, cmdKey);
            Y = MenuManager.getLineY(listName, cmdKey);
            H = TextItemStore.getHeight(cmdKey);
            int leftIconW;
            if (i == 3 || i == 4) {
                if (i == 3) {
                    String text = TextRes.get(1374, "di_\u7528\u6237\u534f\u8bae", null);
                    TipDialog.drawShadowText(text, X, Y + (cameraY - fontHeight) / 2, 8321219, 0, 0);
                    if (pendingAction == i) {
                        // The focus frame starts 6 px left and 3 px up, and is 12 px wider and 6
                        // px taller than the content, so the content sits centred inside it.
                        X -= 6;
                        TipDialog.drawPanel9(3, X, Y - 3, GraphicsFacade.stringWidth(text) + 12, H + 6);
                    }
                } else {
                    int imgW = ResHub.getImageWidth(1656, 0);
                    leftIconW = Y + (cameraY - ResHub.getImageHeight(1656, 0)) / 2;
                    ResHub.drawRes(1656, X + 5, leftIconW, 0);
                    String text = TextRes.get(1376, "di_\u540c\u610f", null);
                    TipDialog.drawShadowText(text, X + imgW + 10, Y + (cameraY - fontHeight) / 2, 8321219, 0, 0);
                    // The tick image is drawn over the box only while visible is true.
                    if (visible) {
                        ResHub.drawRes(1657, X + 5, Y, 0);
                    }

                    if (pendingAction == i) {
                        X -= 6;
                        TipDialog.drawPanel9(3, X, Y - 3, imgW + 5 + 12 + agreeWidth, H + 6);
                    }
                }
            } else {
                // Rows 0 and 1 are offset by labelWidthLeft and row 2 by accountWidth. Only
                // indices 0–2 of rowIconIds are reached here.
                leftIconW = i < 2 ? labelWidthLeft : accountWidth;
                ResHub.drawRes(rowIconIds[i], X - leftIconW - 2, Y + (activityMode - cameraY) / 2, 0);
                String text = registerFields[i];
                int k;
                // password fields are masked
                if (i == 1 || i == 2) {
                    if (Platform.getType() != 3) {
                        text = registerFields[i].equals("") ? "" : "******";
                    } else {
                        text = "";

                        for (k = 0; k < registerFields[i].length(); ++k) {
                            text = text + "*";
                        }
                    }
                }

                TipDialog.drawInputField(X, Y, fieldGap, activityMode, text, pendingAction == i);
                // In this branch i is always 0–2, so every input field gets the right-hand icon.
                if (i < 3) {
                    k = X + fieldGap + 2;
                    rightIconW = Y + (activityMode - labelWidthNarrow) / 2;
                    ResHub.drawRes(1742, k, rightIconW, 0);
                }
            }
        }

        rightIconW = panelWidth - 30;
        // Two text lines with 2 px spacing; a font height of 16 gives 36.
        H = (2 + fontHeight) * 2;
        // The value 3 sets bit 0, which adds the second help line. The value 2 shows only the tip,
        // and 0 draws nothing. Rows 0–2 use 3, and rows 3–5 use 2.
        byte drawHeader = 0;
        String text = "";
        if (pendingAction == 0) {
            text = "注：账号为4~10位且只能由数字和字母组成。";
            drawHeader = 3;
        } else if (pendingAction == 1 || pendingAction == 2) {
            text = "注：密码为6~16位且只能由数字和字母组成";
            drawHeader = 3;
        } else if (pendingAction == 3) {
            drawHeader = 2;
            text = activateTitle;
            int H2 = (2 + fontHeight) * 3;
        } else if (pendingAction == 4) {
            drawHeader = 2;
            text = readNoticeLabel;
            int H2 = (2 + fontHeight) * 3;
        } else if (pendingAction == 5) {
            text = readNoticeLabel;
            drawHeader = 2;
            int H2 = (2 + fontHeight) * 3;
        }

        if (drawHeader != 0) {
            int tipX = panelX + 15;
            // Despite its name this is a Y position: the top of row "registCmd5", minus mapHeight,
            // minus three text lines.
            int textWidth = MenuManager.getLineY(listName, commandPrefix + "5") - mapHeight - (2 + fontHeight) * 3;
            String label = TextRes.get(1377, "di_\u6ce8", null);
            // The scrolling text starts after the label and is narrowed by the label's width, so
            // the two never overlap. The fixed notice is always appended to the row tip.
            RollField.draw("regist_tip_msg", text + "为避免玩家不必要的损失，请勿进行线下账号交易及帐号共享的行为。",
                    GraphicsFacade.stringWidth(label) + tipX, textWidth, rightIconW
                            - GraphicsFacade.stringWidth(label), true, '\uffff');
            TipDialog.drawShadowText(label, tipX, textWidth, 16737288, 4851720, 0);
            if ((drawHeader & '\001') == 1) {
                // The help line sits two text lines below the tip.
                textWidth += (2 + fontHeight) * 2;
                TipDialog.drawShadowText(helpLabel, tipX, textWidth, 8708054, 19736, 0);
            }
        }

        MenuManager.drawList(listName, true, true);
    }

    /**
     * The key is kept in fetchKeyA before request 101 is queued.
     */
    public static void requestCharacterInfo(String serverKey) {
        fetchKeyA = serverKey;
        HttpClient.enqueue(101, "/getCharacterInfo?session=" + HttpClient.getOrder() + "&channel="
                + ServerConfig.getChannel() + "&serverKey=" + serverKey);
    }

    static void clearRegistState() {
    }

    /**
     * Parses a backtick-separated reply. Its layout is status, then count, then count groups of
     * id, name, flag and icon, then nameCount, then that many names, then the label. For example,
     * count 2 puts the groups at fields 2–9 and nameCount at field 10. A status other than "1"
     * shows the fixed failure text when it is the only field, and otherwise shows the server's own
     * text in field 1.
     */
    public static void onRegistListResponse(String response) {
        String[] parts = StringUtil.split(response, "`");
        if (parts != null && parts.length > 0) {
            if (parts[0].equals("1")) {
                int count = ScreenInfo.parseInt(parts[1]);
                charIds = new long[count];
                charNames = new String[count];
                charIcons = new int[count];
                charFlags = new byte[count];
                charSlots = new String[count];
                charExtras = new String[count];
                int pos = 2;
                for (int i = 0; i < count; i++) {
                    charIds[i] = ScreenInfo.parseLong(parts[pos++]);
                    charNames[i] = parts[pos++];
                    charFlags[i] = (byte) ScreenInfo.parseInt(parts[pos++]);
                    charIcons[i] = ScreenInfo.parseInt(parts[pos++]);
                    charSlots[i] = null;
                    charExtras[i] = null;
                }
                int nameCount = ScreenInfo.parseInt(parts[pos]);
                String[] names = new String[nameCount];
                int matched = 0;
                pos++;
                // count the names that appear in the third group
                for (int i = 0; i < nameCount; i++) {
                    String name = names[i] = parts[pos++];
                    for (int k = 0; k < friendGroups[2].length; k++) {
                        if (name.equals(friendGroups[2][k])) {
                            matched++;
                            break;
                        }
                    }
                }
                availableIndexes = new int[matched];
                int filled = 0;
                // Each entry is the position in friendGroups[2] of a returned name, kept in reply
                // order. Names not in that group are dropped. A name sent twice yields two
                // entries.
                for (int i = 0; i < nameCount; i++) {
                    for (int k = 0; k < friendGroups[2].length; k++) {
                        if (names[i].equals(friendGroups[2][k])) {
                            availableIndexes[filled++] = k;
                            break;
                        }
                    }
                }
                challengeLabel = parts[pos];
                openCharacterList();
                TipDialog.setTipOpen(false);
            } else if (parts.length == 1) {
                TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
            } else {
                TipDialog.showConfirm(parts[1]);
            }
        } else {
            TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
        }
    }

    /**
     * Runs once per frame. It returns 0 once the treaty is closed and -1 while it stays open.
     * currentStateByte 0 gives focus to the text gauge, and 1 gives it to the button row.
     */
    public static int checkTreatyState() {
        int activeState = 3;
        String listId = "treaty";
        int inputResult = GaugeRegistry.handleInput(listId, currentStateByte == 0 ? 3 : 2);
        // Focus moves from the scrolling text to the buttons when the gauge returns 2 or its value
        // at index 3 has reached the one at index 7. Input is cleared only in the first case.
        if (inputResult == 2 || GaugeRegistry.getValues(listId)[3] >= GaugeRegistry.getValues(listId)[7]) {
            currentStateByte = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }

        // The cursor is read before this frame's key handling. Activating in the same frame as a
        // jump below therefore acts on the old row.
        byte cursor = MenuManager.getCursor(listId);
        // Key 1 on the first button hands focus back to the text.
        if (ViewBridge.isKeyDown(1) && currentStateByte == 1) {
            if (cursor == 0) {
                currentStateByte = 0;
                ViewBridge.resetInput();
            }
        }

        // Key 262144 jumps to the last filled line, one above the first free one.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 1);
            ViewBridge.resetInput();
        }

        String result = MenuManager.pollLine(listId, currentStateByte == 1 ? activeState : 2);
        // A result ending in "2" is an activation. Cursor 0 and 1 page back and forward through
        // args, held within 0 and args.length - 1. Cursor 2 drops the pages and ends with 0.
        if (result.endsWith("2")) {
            if (cursor == 0) {
                if (backIndex > 0) {
                    backIndex = (byte) (backIndex - 1);
                    drawTreatyText(args[backIndex]);
                }
            } else if (cursor == 1) {
                if (backIndex < args.length - 1) {
                    backIndex = (byte) (backIndex + 1);
                    drawTreatyText(args[backIndex]);
                }
            } else if (cursor == 2) {
                args = null;
                return 0;
            }
        }

        return -1;
    }

    /**
     * Platform mode 1 reports through showDialog and sets dialogKind to 6 on success. Other
     * platforms use showNotice or showConfirm. A single field carries only the status. With more
     * fields, the trimmed field 1 is the server's message, and on success another line is appended
     * to it.
     */
    public static void onTreatyResponse(String response) {
        if (ScriptResourceManager.getPlatformMode() == 1) {

            String[] parts = StringUtil.split(response, "`");
            if (parts == null || parts.length <= 0) {
                TipDialog.showDialog((byte) 0,
                        TextRes.get(2197, "di_\u8f6c\u670d\u8bf7\u6c42\u5931\u8d25", null),
                        (byte) 0);
                return;
            }

            String str;

            if (parts.length == 1) {
                if (parts[0].equals("1")) {
                    TipDialog.showDialog((byte) 2,
                            TextRes.get(
                                    1531, "di_\u63d0\u793a\u8f6c\u670d\u6210\u529f",
                                    null),
                            (byte) 0);
                    TipDialog.setTipOpen(false);
                    LoginScreen.dialogKind = 6;
                } else {
                    TipDialog.showDialog(
                            (byte) 0,
                            TextRes.get(
                                    1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25",
                                    null),
                            (byte) 0);
                    return;
                }

                return;
            }

            str = parts[1].trim();
            if (parts[0].equals("1")) {
                TipDialog.showDialog(
                        (byte) 2,
                        (str + "\n" + TextRes.get(1452,
                                "di_\u76f4\u63a5\u767b\u5f55", null)), (byte) 0);
                TipDialog.setTipOpen(false);
                LoginScreen.dialogKind = 6;
            } else {
                TipDialog.showDialog((byte) 0, str, (byte) 0);
            }

        } else {
            String[] parts = StringUtil.split(response, "`");
            if (parts == null || parts.length <= 0) {
                TipDialog.showConfirm(TextRes.get(2197, "di_\u8f6c\u670d\u8bf7\u6c42\u5931\u8d25", null));
                return;
            }
            String str;
            if (parts.length == 1) {
                if (parts[0].equals("1")) {
                    showNotice(TextRes.get(1531, "di_\u63d0\u793a\u8f6c\u670d\u6210\u529f", null));
                } else {
                    TipDialog.showConfirm(TextRes.get(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null));
                    return;
                }
                return;
            }
            str = parts[1].trim();
            if (parts[0].equals("1")) {
                showNotice(str + "\n" + TextRes.get(1452, "di_\u76f4\u63a5\u767b\u5f55", null));
            } else {
                TipDialog.showConfirm(str);
            }
        }
    }

    public static void checkRegistSuccess() {
        int createRoleListId = 2;
        String listId = "registsuc";
        int state;
        int inputResult = GaugeRegistry.handleInput(listId, currentStateByte == 0 ? 3 : 2);
        if (inputResult == 2 || GaugeRegistry.getValues(listId)[3] >= GaugeRegistry.getValues(listId)[7]) {
            currentStateByte = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }

        byte selIdx = MenuManager.getCursor(listId);
        if (ViewBridge.isKeyDown(1) && currentStateByte == 1) {
            if (selIdx == 0) {
                currentStateByte = 0;
                ViewBridge.resetInput();
            }
        }

        if (ViewBridge.isKeyDown(262144)) {
            currentStateByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            currentStateByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, 0);
            ViewBridge.resetInput();
        }

        // The list is polled with 3 while the buttons have focus, and with 2 otherwise.
        state = currentStateByte != 1 ? createRoleListId : 3;
        String result = MenuManager.pollLine(listId, state);
        if (result.endsWith("2")) {
            // The first row goes to help dialog 38 (HELP_REGIST_DONE) when readStatus is 0, and
            // logs in otherwise. The second row removes the gauge, then the list, and returns to
            // screenState 0.
            if (selIdx == 0) {
                if (DataReader.getConnectionMode() == 0) {
                    showHelpDialog(38);
                } else {
                    validateAndLogin();
                }
            } else if (selIdx == 1) {
                GaugeRegistry.remove(listId);
                MenuManager.removeList(listId, true);
                screenState = 0;
            }
        }

    }

    /**
     * A null response leaves hostLabel unchanged. The tip is closed in every case.
     */
    public static void onLinkAccountResult(String response) {
        if (ScriptResourceManager.getPlatformMode() == 1) {
            if (response != null) {
                hostLabel = response;
                UiState.showConfirm(response, 0);
                LoginScreen.dialogKind = 4;
            }
        } else if (response != null) {
            hostLabel = response;
            loginMode = (byte) 2;
            LoginScreen.setAccountName(hostLabel);
        }

        TipDialog.setTipOpen(false);
    }

    public static void drawRegistSuccessPanel() {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3505, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, boxWidth, boxHeight);
        MenuManager.drawList("registsuc", currentStateByte == 1, true);
        int textX = TipDialog.layoutX + 10;
        int textY = TipDialog.layoutCenterY + 10;
        // The gauge sits 15 px inside the box's right edge, and the text width is cut by the same
        // 15 px so the two do not overlap.
        GaugeRegistry.draw("registsuc", textX + boxWidth - 15, textY, boxHeight - 10);
        short scrollOffset = GaugeRegistry.getValues("registsuc")[5];
        GraphicsFacade.setColor(8321219);
        // The text is shifted up by the gauge offset at index 5 and clipped to the box.
        GraphicsFacade.drawWrappedTextEndY(statusText, textX, textY - scrollOffset, textX, textY, boxWidth - 15, boxHeight - 10);
    }

    /**
     * Outside platform mode 1, state 1 leaves the screen unchanged. Any other state opens activity
     * input at screenState 61.
     */
    public static void onActivateResponse(String response) {
        byte index = DataReader.readByte(response);
        if (ScriptResourceManager.getPlatformMode() == 1) {
            if (index == 0) {
                LoginScreen.sendSrvResult(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
                TipDialog.showDialog((byte) 1, TextRes.get(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", null), (byte) 0);
            } else {
                LoginScreen.initActivationDialog();
                TipDialog.showDialog((byte) 0, TextRes.get(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", null), (byte) 0);
            }
        } else if (index != 1) {
            screenState = 61;
            initActivityInput();
            TipDialog.showConfirm(TextRes.get(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", null));
        }
    }

    /**
     * gameSetMode is cleared after showGameSetScreen runs, so any value that call sets is replaced
     * by 0.
     */
    public static void resetState() {
        showGameSetScreen();
        gameSetMode = 0;
    }
}
