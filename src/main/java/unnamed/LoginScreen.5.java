/*
 * Runs several screens of the login flow from shared static state: a country picker, a
 * password-change form, a real-name form, paged agreement text and role creation. Each screen has
 * a layout step, an update step and a draw step. The layout step registers menu lists and icon
 * lists under string keys and stores rectangles in static arrays such as countryBox, dialogCodes
 * and buttonRects. The update step polls input and returns -1 until a choice is confirmed. The
 * draw step reads the rectangles and lists that layout built, so layout must run before the other
 * two for the same screen. Country details arrive into parallel arrays that are all indexed by the
 * selected row.
 */
package unnamed;

public class LoginScreen {
    static int rowHeight;
    static int bottomMargin;
    public static byte screenState;
    static int pageCount;
    static byte colorMode;
    static byte fontSize;
    static int bannerOffset;
    static int buttonHeight;
    static int buttonWidth2;
    static int wideButtonWidth;
    static int buttonWidth3;
    static int gap;
    static int margin;
    static int cursorTick;
    static long startTime;
    public static final byte FLAG_ACTIVE = 1;
    public static String[] registerLabels;
    static int treatyWidth;
    static int treatyHeight;
    static byte connectState;
    static int menuSpacing;
    static final byte ACTION_NONE = 1;
    static final byte FLAG_OK = 2;
    static final byte FLAG_CANCEL = 4;
    static short[] buttonRects;
    static int nameFieldWidth;
    static int frameCounter;
    public static byte clickState;
    public static final byte FLAG_TWO = 2;
    static long deadline;
    static short[] countryBox;
    static int countryGap;
    static int countrySelected2;
    static boolean canConfirm;
    static long dialogTime;

    static int dialogIndex;
    static byte dialogMode;
    static int passwordRowGap;
    static short[] dialogCodes;
    static int[] countryIds;
    public static final byte FLAG_FOUR = 4;
    static String[] footerNames;
    static long[] countryIds2;
    static String[] footerCaptions;

    static String[] countryLabels;
    static String[] countryCodes;
    static String[] countryNotes;
    static String[] countryExtras;
    static int[] countryLevels;
    static int[] countryStatuses;
    static short[] countryIconsA;
    static short[] countryIconsB;
    static int[] cityValues;

    static long[] countryTimeStamps;
    static boolean exitRequested;
    static final byte STATE_ROLE_CREATE = 7;


    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * panelX and panelY center the default 360x240 panel once, when the class is initialized; a
     * screen 800 wide gives (800 - 360) / 2 = 220. They do not follow later changes to panelWidth
     * or panelHeight unless reassigned.
     */
    static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
    static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    static String inputText = "";
    public static String accountName = "";
    public static String password = "";

    static String inputText2 = "";


    static byte SUB_IDLE = 1;
    static byte SUB_SHOW = 2;
    static int[] ratingCounts = new int[13];

    static String KEY_FCM_MAIN = "commonlistFCMMain";
    static String bufferText = "";
    /**
     * Index 0 holds the name text and index 1 the ID text. drawNameForm uses the focused menu
     * cursor as an index into this array to place the caret, so the order must match the first two
     * form lines.
     */
    public static String[] fcmInputs = {"", ""};
    public static byte treatyPage = 0;
    /**
     * The two entries are always set as an opposite pair, one true and one false, by resetRoleData
     * and updateRoleCreation.
     */
    static boolean[] flags = {true, false};

    static boolean flagBK = false;
    static String roleName = "";
    static String countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
    static long backgroundTickStep = 1L;
    static String chooseHint = TextRes.get(1580, "di_\u8bf7\u9009\u62e9", (String[][]) null);


    /**
     * layoutCountryPage uses each countryIds value as a row index here, so every id must be 0..13.
     * Each pair is handed to IconList.addRow as one row's icons.
     */
    static short[][] countryIconPairs = new short[][]{
            new short[]{4377, 4376},
            new short[]{4379, 4378},
            new short[]{4381, 4380},
            new short[]{4393, 4392},
            new short[]{4387, 4386},
            new short[]{4395, 4394},
            new short[]{4383, 4382},
            new short[]{4397, 4396},
            new short[]{6251, 6262},
            new short[]{6254, 6252},
            new short[]{6255, 6253},
            new short[]{6258, 6256},
            new short[]{6261, 6260},
            new short[]{6259, 6257}
    };
    static String KEY_COUNTRY_TAB = "lablecountrychoose";
    static String KEY_COUNTRY_CHOOSE = "comlistcountrychoose";
    static String KEY_PASSWORD_CHANGE = "comlistpasswordchange";


    /*
     * 国家选择界面布局初始化
     */
    static void layoutCountryPage() {
        // The height of the header image offsets the list below it. The width call on the next
        // line discards its result.
        int shadeHeight = ResHub.getImageHeight(4419, 0);
        ResHub.getImageWidth(4419, 0);
        // The list takes three fifths of the panel but never fewer than seven text rows plus one
        // cell. With panelHeight 240 and fontHeight 16, 144 is below 7 * 21 + cell, so the minimum
        // wins.
        int listHeight = panelHeight * 3 / 5;
        if (listHeight < (UiState.fontHeight + 5) * 7 + TipDialog.getFrameHeight(4)) {
            listHeight = (UiState.fontHeight + 5) * 7 + TipDialog.getFrameHeight(4);
        }
        // Leftover height is split into four gaps: one above the header, one between header and
        // list, and one below the buttons. Integer division drops the remainder; 30 spare pixels
        // give 7.
        countryGap = (panelHeight - listHeight - bottomMargin - shadeHeight) / 4;
        // The x, y, width and height are narrowed to short. closeCountryList reads this box again
        // each frame to place the flag and detail text.
        countryBox = new short[]{(short) (panelX + margin), (short) (shadeHeight + (panelY + countryGap * 2)), (short) (panelWidth - margin * 2), (short) listHeight};

        WidgetManager.remove(KEY_COUNTRY_TAB);
        WidgetManager.create(KEY_COUNTRY_TAB, countryBox);
        // Rows are added in countryIds order, so a row index from IconList also indexes
        // countryIds2, footerNames and the other detail arrays.
        for (int i = 0; i < countryIds.length; i++) {
            WidgetManager.addTab(KEY_COUNTRY_TAB, countryIconPairs[countryIds[i]], null);
        }

        // Removing the list before adding it again keeps repeated layouts from stacking duplicate
        // lines.
        MenuManager.removeList(KEY_COUNTRY_CHOOSE, true);
        MenuManager.addList(KEY_COUNTRY_CHOOSE);

        TextItemStore.addIconItem("countrychoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth2);
        // Both buttons share the same spare gap (panelWidth - 2 * buttonWidth2) / 3. With width
        // 360 and buttons 100 wide the gap is 53, so the left button sits at panelX + 53 and the
        // right one at panelX + 207.
        MenuManager.addPositionedLine(KEY_COUNTRY_CHOOSE, "countrychoose", panelX + (panelWidth - buttonWidth2 * 2) / 3, panelY + panelHeight - countryGap - bottomMargin);

        TextItemStore.addIconItem("countryreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth2);
        MenuManager.addPositionedLine(KEY_COUNTRY_CHOOSE, "countryreturn", panelX + panelWidth - buttonWidth2 - (panelWidth - buttonWidth2 * 2) / 3, panelY + panelHeight - countryGap - bottomMargin);

        // Starts in the no-data state; closeCountryList recomputes this flag every frame from
        // countryLabels.
        canConfirm = true;

    }

    /**
     * 国家选择界面输入处理
     */
    static int handleCountryInput() {
        // Once labels exist for the selected row the request timer stops, so the timeout message
        // can no longer appear for it.
        if (countryLabels != null && countryLabels[countrySelected2] != null) {
            dialogTime = 0L;
        }
        // 请求超过10秒仍未返回时显示切换请求提示
        if (dialogTime == 0L || GameFlow.serverClock() - dialogTime <= 10000L) {
            dialogIndex = 0;
        } else {
            dialogIndex = 1;
        }
        int timerState = TipDialog.checkTimer();
        int result = -1;
        // The list and buttons are only polled when the timer state is 0. A polled event ending in
        // "2" forces state 2, meaning a button was confirmed. An event ending in "1" is ignored.
        if (timerState == 0) {
            int prevSelected = countrySelected2;
            WidgetManager.update(KEY_COUNTRY_TAB, 3);
            countrySelected2 = WidgetManager.getSelected(KEY_COUNTRY_TAB);
            String eventStr = MenuManager.pollLine(KEY_COUNTRY_CHOOSE, 3);
            if (eventStr.endsWith("2")) {
                timerState = 2;
            } else if (eventStr.endsWith("1")) {
            }
            // A new request is sent only when the selection really moved to a row with no labels
            // yet. The send time is stored so the 10-second switch message can be timed.
            if (countrySelected2 != prevSelected && (countryLabels == null || countryLabels[countrySelected2] == null)) {
                dialogTime = GameFlow.serverClock();
                requestCountryInfo(countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], null, 1);
            }
        }
        // On confirmation the menu cursor is returned: 0 for the first line added in layout and 1
        // for the second. Every other path returns -1.
        if (timerState == 2) {
            result = MenuManager.getCursor(KEY_COUNTRY_CHOOSE);
        } else if (dialogIndex == 0 && canConfirm) {
            TipDialog.enableGlass();
        }
        return result;
    }

    /**
     * 绘制国家选择界面
     */
    static void closeCountryList() {
        // A null or empty label for the selected row means no data, which selects the
        // status-message view. Otherwise the flag and details view is drawn.
        if (countryLabels == null || countryLabels[countrySelected2] == null || countryLabels[countrySelected2].equals("")) {
            canConfirm = true;
        } else {
            canConfirm = false;
        }
        int imageHeight = ResHub.getImageHeight(1876, 0);

        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        ResHub.drawRes(4419, panelX + (panelWidth - ResHub.getImageWidth(4419, 0)) / 2, panelY + countryGap, 0);
        WidgetManager.draw(KEY_COUNTRY_TAB);
        MenuManager.drawList(KEY_COUNTRY_CHOOSE, true, false);
        int countryPanelLeft = 10;

        // The two status lines are indexed by dialogIndex from handleCountryInput: 0 before the
        // timeout and 1 after it.
        String[] countryLines = new String[]{TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", (String[][]) null), TextRes.get(1595, "di_\u5207\u6362\u8bf7\u6c42", (String[][]) null)};

        if (canConfirm) {
            TipDialog.drawTextLine(countryLines[dialogIndex], countryBox[0] + countryPanelLeft, countryBox[1] + imageHeight + 5 + UiState.fontHeight, 0, UiState.palette[0]);
        } else {
            short flagId = TipDialog.resolveIcon(CityScene.getCountryCode(countryCodes[countrySelected2]), 0);
            int flagWidth = ResHub.getImageWidth(flagId, 0);
            ResHub.drawRes(flagId, countryBox[0] + 10, countryBox[1] + countryBox[3] / 5, 0);
            int nameStartX = countryBox[0] + countryPanelLeft + flagWidth + 10;
            // columnGap is half the width to the right of the name start. For a box at x 20 that
            // is 320 wide and a name start of 80, it is (340 - 80) / 2 = 130.
            int columnGap = (countryBox[0] + countryBox[2] - nameStartX) / 2;
            // Despite its name, this is the top y of the detail rows. The country name is drawn
            // one text line above the first row.
            int rightColumnLeft = countryBox[1] + imageHeight + 5;
            int rightColumnY = rightColumnLeft + UiState.fontHeight;
            TipDialog.drawTextLine(footerNames[WidgetManager.getSelected(KEY_COUNTRY_TAB)], nameStartX, rightColumnY - UiState.fontHeight, 0, UiState.palette[0]);
            int selected = WidgetManager.getSelected(KEY_COUNTRY_TAB);
            // These nine captions pair by index with detailValues below. Keep both arrays in the
            // same order and length.
            String[] detailLines = {TextRes.get(330, "di_\u56fd\u738b", (String[][]) null) + ":",
                    TextRes.get(190, "di_\u89c4\u6a21", (String[][]) null),
                    TextRes.get(331, "di_\u6548\u7387", (String[][]) null),
                    TextRes.get(332, "di_\u6392\u540d", (String[][]) null),
                    TextRes.get(1892, "di_\u6807\u9898\u79d1\u6280", (String[][]) null) + ":",
                    TextRes.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":",
                    TextRes.get(1895, "di_\u6807\u9898\u6210\u5458", (String[][]) null) + ":",
                    TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":",
                    TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":"};

            // Each value comes from a parallel array at the selected row, so every array must hold
            // an entry for every row.
            String[] detailValues = {footerCaptions[selected],
                    countryExtras[selected],
                    "" + countryLevels[selected],
                    "" + countryStatuses[selected],
                    "" + (int) countryIconsA[selected],
                    "" + (int) countryIconsB[selected],
                    "" + cityValues[selected],
                    "" + countryTimeStamps[selected],
                    "" + countryNotes[selected]};

            int currentY = rightColumnY;
            int currentX = nameStartX;
            // 前四项在左列，其后在右列，最后一项（公告）换行显示
            for (int i = 0; i < detailLines.length; i++) {
                if (i < 4) {
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    TipDialog.drawTextLine(detailValues[i], GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY, 0, 16753920);
                    currentY += UiState.fontHeight;
                } else if (i >= 4 && (i < detailLines.length - 1)) {
                    if (i == 4) {
                        currentX += columnGap;
                        currentY = countryBox[1] + imageHeight + 5;
                    }
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    TipDialog.drawTextLine(detailValues[i], GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY, 0, 16753920);
                    currentY += UiState.fontHeight;
                } else if (i == detailLines.length - 1) {
                    currentY += UiState.fontHeight;
                    currentX -= columnGap;
                    TipDialog.drawTextLine(detailLines[i], currentX, currentY, 0, UiState.palette[0]);
                    GraphicsFacade.setColor(16753920);
                    GraphicsFacade.drawWrappedTextEndY(detailValues[i],
                            GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY,
                            GraphicsFacade.stringWidth(detailLines[i]) + currentX + 5, currentY,
                            countryBox[0] + countryBox[2] - currentX - GraphicsFacade.stringWidth(detailLines[i]) - 10,
                            countryBox[3] - (UiState.fontHeight * 6 + 5));
                }

            }


        }

    }

    /**
     * Selects mode 1 and then calls initPasswordUpdate, so updateCountryState and
     * renderCountryState route to the password screen.
     */
    static void enterCountryState() {
        dialogMode = 1;
        initPasswordUpdate();
    }

    static int updateCountryState() {
        // While a tip is shown only the tip is polled; a result of 0 or more closes it. Mode 2 has
        // no handler here and returns -1.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            if (dialogMode == 1) {
                return choosePasswordOption();
            } else if (dialogMode == 2) {
            }
        }
        return -1;
    }

    static void renderCountryState() {
        if (dialogMode == 1) {
            drawPasswordScreen();
        } else if (dialogMode == 2) {
        }
    }

    /**
     * 修改密码界面初始化
     */
    static void layoutPasswordUpdate() {
        dialogCodes = new short[]{(short) (panelX + margin + 20), (short) (panelY + 20), (short) (panelWidth - margin * 2 - 40), (short) (panelHeight - 60)};
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;
        // Only this second rectangle stays in use: it sits 10 px below the panel top and is
        // panelHeight - 40 tall. passwordRowGap shares its leftover height over seven gaps. With
        // height 200, button 30, font 16 and rowHeight 30, that is (200 - 30 - 16 - 90 - 15) / 7 =
        // 7.
        dialogCodes = new short[]{(short) (panelX + margin + 20), (short) (panelY + 10), (short) (panelWidth - margin * 2 - 40), (short) (panelHeight - 40)};
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;

        // The first four keys become input lines with no icon (-1). The last two become buttons
        // with titles and icons, in the same index order as the titles and icons arrays.
        String[] kequestCodes = new String[]{"passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun"};
        String[] kequestCodeTitles = new String[]{"\u8d26\u53f7", "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de"};
        short iconWhite = -1;
        short[] kequestCodeIcons = new short[]{iconWhite, iconWhite, iconWhite, iconWhite, 4407, 4415};
        short iconNameIndex = 4420;
        int userImgWidth = ResHub.getImageWidth(iconNameIndex, 0);
        ResHub.getImageHeight(iconNameIndex, 0);

        MenuManager.removeList(KEY_PASSWORD_CHANGE, true);
        MenuManager.addList(KEY_PASSWORD_CHANGE);
        // Input width fills the box after the name image and 25 px of padding.
        int ssize = dialogCodes[2] - 25 - userImgWidth;
        int x1 = dialogCodes[0] + 10;
        int xlp_name = x1 + userImgWidth + 5;
        int x2 = xlp_name;
        // The first input row starts three row gaps below the box top and one font line lower
        // still. Each next row is rowHeight + 5 further down.
        int ylp_name = dialogCodes[1] + passwordRowGap + passwordRowGap * 2;
        int h1 = UiState.fontHeight;
        int y2 = ylp_name + h1;
        int spHeight = rowHeight + 5;
        // 前四项为输入框，后两项为确定和返回按钮
        for (int i = 0; i < kequestCodes.length; i++) {
            if (i < 4) {
                TextItemStore.addIconItem(kequestCodes[i], 31, kequestCodeIcons[i], kequestCodeIcons[i], "", ssize);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, kequestCodes[i], x2, y2);
                y2 += spHeight;
            } else {
                TextItemStore.addIconItem(kequestCodes[i], 28, kequestCodeIcons[i], kequestCodeIcons[i], kequestCodeTitles[i], buttonWidth2);
                // Index 4 is left-aligned 10 px in and index 5 is right-aligned 10 px in. Both sit
                // one row gap above the box bottom.
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, kequestCodes[i], i == 4 ? dialogCodes[0] + 10 : dialogCodes[0] + dialogCodes[2] - buttonWidth2 - 10, dialogCodes[1] + dialogCodes[3] - passwordRowGap - buttonHeight);
            }
        }
        // Resets the counter that drawNameForm uses for caret blinking.
        cursorTick = 0;
    }


    /*
     * 初始化真实姓名界面
     */
    public static void layoutRealNameForm() {
        bufferText = TextRes.get(1573, "di_\u771f\u5b9e\u59d3\u540d", (String[][]) null) + "\uff1a";
        // The form is six text lines plus one line height tall and half the screen wide, centered
        // on both axes.
        int layoutHeight = UiState.fontHeight * 6 + UiState.lineHeight;
        int layoutWidth = UiState.screenWidth / 2;
        buttonRects = new short[]{(short) ((UiState.screenWidth - layoutWidth) / 2), (short) ((UiState.screenHeight - layoutHeight) / 2), (short) layoutWidth, (short) layoutHeight};
        // The same half-width is used for the text items and for the underlines drawn in
        // drawNameForm.
        nameFieldWidth = buttonRects[2] / 2;
        int tele = GraphicsFacade.stringWidth(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null));
        // The wrapped height of the heading pushes the fields down, so a longer heading moves the
        // whole form content lower.
        int bufferHeight = TipDialog.measureWrappedHeight(bufferText, buttonRects[2] - 10);

        MenuManager.removeList(KEY_FCM_MAIN, true);
        MenuManager.addList(KEY_FCM_MAIN);
        short iconWhite = -1;
        String[] kequestCodes = new String[]{"FCMName", "FCMId", "sureFCM", "returnFCM"};
        short[] kequestCodeIcons = new short[]{iconWhite, iconWhite, iconWhite, iconWhite};
        String[] kequestCodeTitles = new String[]{"\u59d3\u540d", "\u8eab\u4efd\u8bc1\u53f7\u7801", "\u63d0\u4ea4", "\u8fd4\u56de"};

        TextItemStore.addTextItem(kequestCodes[0], nameFieldWidth, UiState.fontHeight);
        TextItemStore.addTextItem(kequestCodes[1], nameFieldWidth, UiState.fontHeight);

        TextItemStore.addIconItem(kequestCodes[2], 8, kequestCodeIcons[2], kequestCodeIcons[2], kequestCodeTitles[2], UiState.iconSize);
        TextItemStore.addIconItem(kequestCodes[3], 8, kequestCodeIcons[3], kequestCodeIcons[3], kequestCodeTitles[3], UiState.iconSize);
        int SstartHeight = buttonRects[1] + bufferHeight + UiState.fontHeight;
        int icoStartWidth = UiState.fontHeight / 2;
        // The name field starts after its label plus the measured extra text width, half a font
        // line below the start. The next line then sits fontHeight + 10 lower.
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[0], buttonRects[0] + 5 + GraphicsFacade.stringWidth(TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null) + "\uff1a") + tele, SstartHeight + icoStartWidth);
        icoStartWidth = icoStartWidth + UiState.fontHeight + 10;

        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[1], buttonRects[0] + 5 + GraphicsFacade.stringWidth(TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null) + "\uff1a"), SstartHeight + icoStartWidth);
        // Buttons sit two font lines minus 4 px below the ID line: left at +2, right flush to the
        // right edge minus iconSize. With fontHeight 16 the lines land at start + 8, start + 34
        // and start + 62.
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[2], buttonRects[0] + 2, (SstartHeight + icoStartWidth) + UiState.fontHeight + UiState.fontHeight - 4);
        MenuManager.addPositionedLine(KEY_FCM_MAIN, kequestCodes[3], buttonRects[0] + buttonRects[2] - 2 - UiState.iconSize, (SstartHeight + icoStartWidth) + UiState.fontHeight + UiState.fontHeight - 4);

        frameCounter = 0;

    }


    //输入名字界面
    public static int updateNameInput() {
        String eventStr;
        int timerState = TipDialog.checkTimer();
        // Input is read only when the timer state is 0. An event ending in "2" marks a
        // confirmation, and one ending in "1" does nothing.
        if (timerState == 0) {
            eventStr = MenuManager.pollLine(KEY_FCM_MAIN, 3);
            if (eventStr.endsWith("1")) {
            } else if (eventStr.endsWith("2")) {
                timerState = 2;
            }
        }

        if (timerState == 2) {
            // Cursors 0 and 1 open the matching input view, with view type 1 on platform id 3 and
            // 0 elsewhere, and still return -1. Any other cursor, the submit or return button, is
            // returned to the caller.
            switch (MenuManager.getCursor(KEY_FCM_MAIN)) {
                case 0: {
                    ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "FCMNameinput", TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null), fcmInputs[0], 0, 1, 20, 0, false);
                    break;
                }
                case 1: {

                    ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "FCMIdinput", TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null), fcmInputs[1], 0, 18, 18, 3, false);
                    break;
                }
                default: {
                    return MenuManager.getCursor(KEY_FCM_MAIN);
                }

            }

        }
        return -1;
    }


    // 画出姓名界面
    public static void drawNameForm() {
        // Only non-empty view text replaces the stored input, so a view with nothing entered keeps
        // the previous value.
        String viewText = ViewBridge.getViewText("FCMNameinput");
        if (!viewText.equals("")) {
            fcmInputs[0] = viewText;
        }
        viewText = ViewBridge.getViewText("FCMIdinput");
        if (!viewText.equals("")) {
            fcmInputs[1] = viewText;

        }
        // On platform id 3 both values are re-read by key every frame, using the current text as
        // the default, and the focused field's view is reopened.
        if (Platform.getType() == 3) {
            fcmInputs[0] = ViewBridge.getViewTextByKey("FCMNameinput", fcmInputs[0]);
            fcmInputs[1] = ViewBridge.getViewTextByKey("FCMIdinput", fcmInputs[1]);
            byte cursor = MenuManager.getCursor(KEY_FCM_MAIN);

            switch (cursor) {

                case 0: {
                    ViewBridge.showViewByType(1, "FCMNameinput", TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null), fcmInputs[0], 0, 1, 20, 0, false);
                    break;
                }
                case 1: {

                    ViewBridge.showViewByType(1, "FCMIdinput", TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null), fcmInputs[1], 0, 18, 18, 3, false);
                    break;
                }
                default: {

                    break;
                }
            }
        }

        // These keys repeat the layout order, so indexes 0 and 1 match fcmInputs for the caret
        // lookup.
        String[] kequestCodes = new String[]{"FCMName", "FCMId", "sureFCM", "returnFCM"};
        TipDialog.drawPanel9(4, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
        // The inner panel is inset 2 px on each side and shortened by one line height at the
        // bottom.
        TipDialog.drawPanel9(5, buttonRects[0] + 2, buttonRects[1] + 2, buttonRects[2] - 4, buttonRects[3] - 4 - UiState.lineHeight);
        GraphicsFacade.drawWrappedTextEndY(bufferText, buttonRects[0] + 10, buttonRects[1] + UiState.fontHeight, buttonRects[0] + 10, buttonRects[1] + UiState.fontHeight, buttonRects[2] - 10, buttonRects[3]);
        MenuManager.drawList(KEY_FCM_MAIN, true, false);


        // The label is drawn in two parts. The second part starts after the width of the full name
        // caption.
        TipDialog.drawTextLine(TextRes.get(1574, "di_\u59d3", (String[][]) null), buttonRects[0] + 10, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(TextRes.get(1584, "di_\u540d", (String[][]) null) + "\uff1a", buttonRects[0] + 10 + GraphicsFacade.stringWidth(TextRes.get(1575, "di_\u59d3\u540d", (String[][]) null)), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(TextRes.get(1578, "di_\u8eab\u4efd\u8bc1", (String[][]) null) + "\uff1a", buttonRects[0] + 10, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]), 0, UiState.palette[0]);

        // Start and end share one y, so each call draws a horizontal underline nameFieldWidth
        // long, 2 px above the bottom of the text line.
        GraphicsFacade.drawRect(MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]) + UiState.fontHeight - 2, MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]) + nameFieldWidth, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]) + UiState.fontHeight - 2);
        GraphicsFacade.drawRect(MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]) + UiState.fontHeight - 2, MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]) + nameFieldWidth, MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]) + UiState.fontHeight - 2);

        cursorTick = cursorTick + 1;
        // 画光标
        if (MenuManager.getCursor(KEY_FCM_MAIN) == 0 || MenuManager.getCursor(KEY_FCM_MAIN) == 1) {
            // The caret shows for 20 of every 40 ticks. The counter resets only inside a visible
            // half once past 300; at 301 it is hidden, and at 320 it is visible and reset to 0.
            if (cursorTick % 40 < 20) {
                if (cursorTick > 300) {
                    cursorTick = 0;
                }
                byte eventCode = MenuManager.getCursor(KEY_FCM_MAIN);
                // The caret x is the field start plus the pixel width of the text already in that
                // field.
                GraphicsFacade.drawString("|", MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[eventCode]) + GraphicsFacade.stringWidth(fcmInputs[eventCode]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[eventCode]), 0);
            }
        }

        TipDialog.drawTextLine(fcmInputs[0], MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[0]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[0]), 0, UiState.palette[0]);
        TipDialog.drawTextLine(fcmInputs[1], MenuManager.getLineX(KEY_FCM_MAIN, kequestCodes[1]), MenuManager.getLineY(KEY_FCM_MAIN, kequestCodes[1]), 0, UiState.palette[0]);

    }

    /**
     * 服务协议界面 逻辑控制
     */
    public static int updateTreatyPage() {
        // The scroll handler gets 3 while clickState is 0 and 2 otherwise, and polling later uses
        // the opposite pairing.
        int btnDown = clickState == 0 ? 3 : 2;
        int inputResult = GaugeRegistry.handleInput("treaty", btnDown);
        // Either a handler result of 2 or the scroll value at index 3 reaching the one at index 7
        // switches clickState to 1. Input is reset only for the result case.
        if (inputResult == 2 || GaugeRegistry.getValues("treaty")[3] >= GaugeRegistry.getValues("treaty")[7]) {
            clickState = 1;
            if (inputResult == 2) {
                ViewBridge.resetInput();
            }
        }
        byte cursor = MenuManager.getCursor("treaty");
        // Key code 1 on the first line while in state 1 drops back to state 0 and clears the key.
        if (ViewBridge.isKeyDown(1) && clickState == 1 && cursor == 0) {
            clickState = 0;
            ViewBridge.resetInput();
        }
        // Key 262144 moves the cursor to the line just before the first free line, the last used
        // line.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            int gapLines = MenuManager.findFreeLine("treaty");
            MenuManager.setCursor("treaty", gapLines - 1);
            ViewBridge.resetInput();
        }
        String eventStr = MenuManager.pollLine("treaty", clickState == 1 ? 3 : 2);
        if (eventStr.endsWith("1")) {
            clickState = 1;
        } else if (eventStr.endsWith("2")) {
            if (cursor == 0) {
                if (treatyPage > 0) {
                    treatyPage--;
                    showTreatyPage(registerLabels[treatyPage]);
                }
            } else if (cursor == 1) {
                if (treatyPage < registerLabels.length - 1) {
                    treatyPage++;
                    showTreatyPage(registerLabels[treatyPage]);
                }
            } else if (cursor == 2) {
                registerLabels = null;
                return 0;
            }
        }
        return -1;
    }

    /**
     * 服务协议界面 渲染
     */
    public static void drawTreatyPage() {
        TipDialog.drawPanel9(14, panelX + margin, panelY + 10, treatyWidth, treatyHeight);
        MenuManager.drawList("treaty", clickState == 1 ? true : false, false);
        // tmpY is the top of the button row at the bottom of the agreement panel.
        int tmpY = panelY + 10 + treatyHeight - 3 - buttonHeight;
        int width = ScreenInfo.getWidth() / 2;
        // Each pager call returns the width it drew, and that advances x for the next call. Page 2
        // of 5 draws 2, the separator icon and 5, starting at screen center.
        width += TipDialog.drawIntNumber(1, treatyPage + 1, -1, width, tmpY + 3, true);
        width += TipDialog.drawDigit(11, 1, width, tmpY + 3);
        width += TipDialog.drawIntNumber(1, registerLabels.length, -1, width, tmpY + 3, true);
        int innerPanelX = panelX + margin + 5;
        int innerPanelY = panelY + 10 + 5;
        GaugeRegistry.draw("treaty", treatyWidth + innerPanelX - 15, innerPanelY, GaugeRegistry.getValues("treaty")[3]);
        // The scroll value at index 5 is subtracted from the text's start y, while the second x
        // and y pair stays at the panel top. The text moves up as it scrolls.
        short y = GaugeRegistry.getValues("treaty")[5];
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawWrappedTextEndY(registerLabels[treatyPage],
                innerPanelX, innerPanelY - y,
                innerPanelX, innerPanelY,
                treatyWidth - 25, treatyHeight - buttonHeight - 20);
    }

    /**
     * 重置创角数据
     */
    static void resetRoleData() {
        roleName = "";
        countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
        // RandomUtil.abs(7) is drawn again until it is at least 4. generateRoleName later tests
        // menuSpacing against 4 to choose its name parts.
        menuSpacing = RandomUtil.abs(7);
        while (menuSpacing < 4) {
            menuSpacing = RandomUtil.abs(7);
        }
        backgroundTickStep = 1L;
        flags[0] = true;
        flags[1] = false;
    }

    /**
     * 进入创角界面
     */
    static void enterRoleCreation() {

        String sdd = "";
        // The summary shows the account name and only the first two password characters followed
        // by ***. substring throws if the password is shorter than two characters.
        if (flagBK) {
            String[][] ddd = {
                    {"\u541b\u4e3b\u540d", accountName},
                    {"\u5bc6\u7801", password.substring(0, 2) + "***"}
            };
            sdd = TextRes.get(1579, "re_\u5bc6\u4fdd\u8d44\u6599", ddd);
        }
        // The panel grows 55 px wider and is sized to the summary text height plus 240.
        // initLayout2 is called after resizing, so it sees the new size.
        setPanelSize(panelWidth + 55, TipDialog.measureWrappedHeight(sdd, panelWidth - margin * 2) + 240);
        initLayout2();
        // deadline is set 5000 ms after entry.
        deadline = GameFlow.serverClock() + 5000L;

        connectState = 1;

    }

    static int updateRoleCreation() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeoutDialog() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            // In state 1, result 0 sets the first flag and redraws menuSpacing from abs(8) until
            // it is at least 4. Result 1 sets the second flag and takes abs(4) with no retry loop.
            // Result 3 builds a random name. Other results are returned.
            if (connectState == 1) {
                int result = handleInput();
                if (result == 0) {
                    flags[0] = true;
                    flags[1] = false;
                    menuSpacing = RandomUtil.abs(8);
                    while (menuSpacing < 4) {
                        menuSpacing = RandomUtil.abs(8);
                    }
                } else if (result == 1) {
                    flags[0] = false;
                    flags[1] = true;
                    menuSpacing = RandomUtil.abs(4);
                } else if (result == 3) {
                    generateRoleName();
                } else if (result == 4) {
                    // While chooseHint still equals the default prompt text, only a hint dialog is
                    // shown. Otherwise a dialog opens, the menu mode is set to 0 and the country
                    // request is sent.
                    if (chooseHint.equals(TextRes.get(1580, "di_\u8bf7\u9009\u62e9", (String[][]) null))) {
                        TipDialog.showDialog((byte) 0, TextRes.get(1627, "di_\u63d0\u793a\u5148\u9009\u533a\u670d", (String[][]) null), (byte) 0);
                    } else {
                        TipDialog.showDialog((byte) 1, TextRes.get(1594, "di_\u56fd\u5bb6\u6570\u636e", (String[][]) null), (byte) 0);
                        setMenuMode((byte) 0);
                        sendCountryRequest(1, 3);
                    }
                } else return result;
            } else if (connectState == 5) {
                // In state 5, when pollTimeout returns 0, the login stage is reset. The service
                // result, order and channel are reported, and a failure dialog is shown.
                if (TipDialog.pollTimeout() == 0) {
                    setLoginStage((byte) 0);

                    handleServiceError(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
                    TipDialog.showDialog((byte) 1, TextRes.get(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", (String[][]) null), (byte) 0);
                }
            }

        }
        return -1;
    }

    /**
     * 创角 渲染
     */
    static void drawRoleCreation() {
        // Outside state 1 with exitRequested set, the screen is drawn and dimmed with alpha 60.
        // State 1 draws without dimming.
        if (exitRequested && connectState != 1) {
            draw();
            GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (connectState == 1) {
            draw();
        } else if (connectState == 5) {
            TipDialog.drawTipBoxFlat();
        }
        // An open tip is drawn last over a lighter alpha-30 dim, so it stays on top of every
        // state.
        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBoxFlat();
        }
    }


    // 随机组合生成角色名
    static void generateRoleName() {
        String[] xmtitle = ItemTable.getType1Items();
        String[] nmtitle = ItemTable.getType2Items();
        String[] cmtile2 = ItemTable.getType3Items();
        String[] amtile4 = ItemTable.getType4Items();
        String[] tmpName = new String[3];
        // The first part is always from type 1. Each index comes from
        // RandomUtil.abs(countOfType(n)), so each type's count must not exceed its array length.
        tmpName[0] = xmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 1))];
        // With menuSpacing at 4 or more, the second part comes from type 2 or type 4. Below 4 it
        // comes from type 3 or type 4. The choice is made by whether RandomUtil.abs(2) is 0.
        if (menuSpacing >= 4) {
            if (RandomUtil.abs(2) == 0) {
                tmpName[1] = nmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 2))];
            } else {
                tmpName[1] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
            }
        } else if (menuSpacing < 4) {
            if (RandomUtil.abs(2) == 0) {
                tmpName[1] = cmtile2[RandomUtil.abs(ItemTable.countOfType((byte) 3))];
            } else {
                tmpName[1] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
            }
        }
        // The third part follows the same rule as the second but is added only when
        // RandomUtil.abs(5) returns 3 or less; otherwise it is empty.
        if (RandomUtil.abs(5) <= 3) {
            if (menuSpacing >= 4) {
                if (RandomUtil.abs(2) == 0) {
                    tmpName[2] = nmtitle[RandomUtil.abs(ItemTable.countOfType((byte) 2))];
                } else {
                    tmpName[2] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
                }
            } else if (menuSpacing < 4) {
                if (RandomUtil.abs(2) == 0) {
                    tmpName[2] = cmtile2[RandomUtil.abs(ItemTable.countOfType((byte) 3))];
                } else {
                    tmpName[2] = amtile4[RandomUtil.abs(ItemTable.countOfType((byte) 4))];
                }
            }
        } else {
            tmpName[2] = "";
        }
        roleName = tmpName[0] + tmpName[1] + tmpName[2];
        // After roleName is replaced, the view keyed RoleNameInput is removed.
        ViewBridge.removeView("RoleNameInput");
    }
}
