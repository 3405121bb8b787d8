package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

/**
 * Holds all login, help page, registration, country list and role entry state as static fields.
 * Only one of these screens is active at a time.
 */
public class LoginController {
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    static final short IMG_1740 = 1740;
    public static int screenState;
    public static boolean loggedIn;
    static int buttonWidth;
    public static int rowGap;
    static final String PASSWORD_KEY = "passWord";
    static int counter;
    public static final int MODE_NONE = 0;
    public static final byte MODE_BIND = 1;
    static byte gameSetStep;
    static final short IMG_1627 = 1627;
    static final short IMG_BIND_ACCOUNT = 1720;
    static final short IMG_CHANGE_PASSWORD = 1718;
    static final short IMG_FIND_PASSWORD = 1722;
    static int helpSelection;
    static short helpButtonWidth;
    static short opButtonWidth;
    static int opSelection;
    public static final int BUTTON_SIZE = 36;
    static short countryGroup;
    static short countryListWidth;
    static short countryRowHeight;
    static byte countryStep;
    static long[][] countryIds;
    static String[][] countryNames;
    static int avatarHeight;
    static int avatarWidth;
    static int nameFieldHeight;
    static int nameFieldWidth;
    static int visibleAvatars;
    static int arrowWidth;
    static int arrowHeight;
    static int leftArrowX;
    static int rightArrowX;
    static int arrowY;
    static byte countryScroll;
    static short[] countryIcons;
    public static final int MARGIN = 50;
    public static byte bindReturnState;
    static String[][] roleKeys;
    static String[][] roleNames;
    static String[][] roleTitles;
    static String[][] roleServers;
    static byte[][] roleStates;
    static int[][] roleLevels;
    static int[][] roleJobs;
    static String[][] roleNotes;
    static String[][] roleServerNames;
    static String[][][] roleExtras;
    public static String helpTarget;
    public static final int CMD_59 = 59;
    public static final int BOTTOM = 60;
    public static final int CMD_61 = 61;
    private static final int screenWidth = ScreenInfo.getWidth();
    private static final int screenHeight = ScreenInfo.getHeight();
    private static final int rowButtonHeight = TipDialog.getFrameHeight(1);
    private static final int bottomBarHeight = TipDialog.getFrameHeight(8);
    static int viewWidth = ScreenInfo.getWidth();
    static int viewHeight = ScreenInfo.getHeight();
    public static String account = "";
    public static String userPassword = "";
    static String accountName = "";
    static boolean rememberPassword = true;
    static final short[] LOGIN_BUTTON_IMAGES = {1687, 1688, 1689, 3080, 1690, 1717};
    public static boolean enabled = true;
    public static boolean active = false;
    public static boolean pending = false;
    static boolean loginFlag = true;
    public static byte pendingType = -1;
    static final String MARK_LABEL = TextRes.get(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][]) null);
    public static byte loginType = 0;
    static int[] stepValues = new int[13];
    static short[] accountOptionImages = {1720, 1718, 1722, 1762};
    static final String[] ACCOUNT_OPTION_LABELS = {"\u8d26\u53f7\u7ed1\u5b9a", "\u4fee\u6539\u5bc6\u7801",
            "\u627e\u56de\u5bc6\u7801", "\u8fd4\u56de"};
    static short[] helpPageImages = {1665, 1666, 1667, 1668, 1669, 1762};
    static String helpListKey = "helpList";
    /**
     * Holds -1 until a help page is picked. drawOpMenu needs a value from 0 to 4.
     */
    static short helpCursor = -1;
    static short[] helpOpImages = {1731, 1734, 1723};
    static final String[] HELP_TEXTS = {"1", "2", "3", "4", "5"};
    static String helpOpListKey = "helpOpList";
    static int registerCursor = 0;
    static short[] avatarsRow1 = {128, 129, 130, 131};
    static short[] avatarsRow2 = {132, 717, 718, 719};
    static short avatarRow = 0;
    static short registerStep = 0;
    static short chosenAvatarImage = -1;
    static String playerName = "";
    static boolean registerBusy = false;
    static short[][][] slotRects = new short[5][][];
    static short[][][] slotSizes = new short[5][][];
    static int avatarScroll = 0;
    private static short selectedMarkImage = 1657;
    private static int chosenAvatarIndex = -1;
    /**
     * Holds one flag per dialog index from 0 to 40 for showHelpDialog. A 1 gives the dialog a
     * 40000 timeout and a 0 gives none, so any new dialog index needs an entry here.
     */
    static final byte[] TIP_TIMEOUT_FLAGS = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
            0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0};
    static int helpIndex = -1;
    public static boolean pearlUrlEnabled = false;
    public static boolean arrivalReportEnabled = false;
    public static int loginFlags = 0;

    static void initHelpMenu() {
        LoginController.screenState = 20;
        helpButtonWidth = (short) (screenWidth / 2);
        int rowH = TipDialog.getFrameHeight(0);
        int gapH = TipDialog.getFrameHeight(1);
        // Divides the panel into seven bands of equal spacing. For example, height 420 with rows
        // of 40 gives a step of 20.
        int stepY = (panelHeight - rowH * 7) / 7;
        MenuManager.removeList(helpListKey, true);
        MenuManager.addList(helpListKey);
        int count = helpPageImages.length;
        for (int idx = 0; idx < count; idx++) {
            String cmdName = "helpCmd" + idx;
            TextItemStore.addIconItem(cmdName, idx == count - 1 ? 1 : 0, helpPageImages[idx], helpPageImages[idx], null,
                    helpButtonWidth);
            // The last entry, the return button, is pinned to the bottom of the panel instead of
            // following the step spacing.
            MenuManager.addPositionedLine(helpListKey, cmdName, (screenWidth - helpButtonWidth) / 2,
                    idx == count - 1 ? panelY + panelHeight - stepY - gapH : panelY + (idx + 1) * stepY + idx * rowH);
        }
    }

    static void handleHelpClick() {
        helpSelection = MenuManager.getCursor(helpListKey);
        // Only an event ending in "2" acts. Selections 0 to 4 open that help page and 5 closes the
        // menu.
        if (MenuManager.pollLine(helpListKey, 3).endsWith("2")) {
            if (helpSelection == 0) {
                helpCursor = 0;
                initOpMenu();
            } else if (helpSelection == 1) {
                helpCursor = 1;
                initOpMenu();
            } else if (helpSelection == 2) {
                helpCursor = 2;
                initOpMenu();
            } else if (helpSelection == 3) {
                helpCursor = 3;
                initOpMenu();
            } else if (helpSelection == 4) {
                helpCursor = 4;
                initOpMenu();
            } else if (helpSelection == 5) {
                closeHelpMenu();
            }
            // Input is cleared after handling so the same press is not processed again on the next
            // frame.
            ViewBridge.clearInput();
        }
    }

    static void drawHelpMenu() {
        drawWindow(1628);
        MenuManager.drawList(helpListKey, true, false);
    }

    static void idleHelpMenu() {
    }

    static void initOpMenu() {
        LoginController.screenState = 21;
        opSelection = 0;
        int count = helpOpImages.length;
        opButtonWidth = (short) ((panelWidth - 30) / 4);
        int rowB = TipDialog.getFrameHeight(2);
        // Space left over after the buttons is split into count + 1 equal gaps. The button width
        // uses a quarter of the inner width even though there are three buttons. For example,
        // panelWidth 270 gives a width of 60 and gaps of (240 - 180) / 4 = 15.
        int gapW = (panelWidth - 30 - opButtonWidth * count) / (count + 1);
        MenuManager.removeList(helpOpListKey, true);
        MenuManager.addList(helpOpListKey);
        for (int idx = 0; idx < count; idx++) {
            String cmdName = "helpOpCmd" + idx;
            TextItemStore.addIconItem(cmdName, 0, helpOpImages[idx], helpOpImages[idx], null, opButtonWidth);
            MenuManager.addPositionedLine(helpOpListKey, cmdName, panelX + 15 + gapW + (opButtonWidth + gapW) * idx,
                    panelY + panelHeight - rowB - 13);
        }
    }

    static void handleOpClick() {
        opSelection = MenuManager.getCursor(helpOpListKey);
        if (MenuManager.pollLine(helpOpListKey, 3).endsWith("2")) {
            if (opSelection == 0) {
                // The page index is clamped from 0 to 4 because drawOpMenu indexes HELP_TEXTS and
                // helpPageImages with it.
                helpCursor--;
                if (helpCursor < 0) {
                    helpCursor = 0;
                }
            } else if (opSelection == 1) {
                helpCursor++;
                if (helpCursor > 4) {
                    helpCursor = 4;
                }
            } else if (opSelection == 2) {
                initHelpMenu();
            }
            ViewBridge.clearInput();
        }
    }

    static void drawOpMenu() {
        drawWindow(1628);
        int top = panelY + 10;
        TipDialog.drawCenteredIcon((screenWidth - helpButtonWidth) / 2, top, 0, helpButtonWidth, helpPageImages[helpCursor],
                false);
        MenuManager.drawList(helpOpListKey, true, false);
        int textY = top + (TipDialog.getFrameHeight(0) + 5);
        // The text area ends 20 pixels above the row of navigation buttons.
        TipDialog.drawOutlinedAreaText(HELP_TEXTS[helpCursor], panelX + 10, textY, panelX + 10, textY, panelWidth - 20,
                MenuManager.getLineY(helpOpListKey, "helpOpCmd0") - textY - 20, UiState.palette[0], 0);
    }

    static void onShow() {
    }

    static void onHide() {
    }

    static void onPause() {
    }

    static void onResume() {
    }

    static void onClose() {
    }

    static void initRegister() {
        registerBusy = false;
        avatarRow = 0;
        playerName = "";
        registerStep = 0;
        // Focus starts on the name field, the first index after all avatars.
        registerCursor = avatarsRow1.length + avatarsRow2.length;
        chosenAvatarIndex = RandomUtil.abs(avatarsRow1.length + avatarsRow2.length);
        avatarHeight = ResHub.getImageHeight(avatarsRow1[0], 0);
        avatarWidth = ResHub.getImageWidth(avatarsRow1[0], 0);
        arrowHeight = ResHub.getImageHeight(1644, 0);
        arrowWidth = ResHub.getImageWidth(1644, 0);
        nameFieldHeight = ResHub.getImageHeight(1636, 0) + 6;
        nameFieldWidth = panelWidth - 30 - ResHub.getImageWidth(1636, 0) - 2;
        // Splits the leftover height into four gaps: above the avatars, before the name field,
        // before the buttons and below them. For example, height 400, avatars 60, name field 36
        // and buttons 40 give (400 - 120 - 36 - 80) / 4 = 41.
        rowGap = (panelHeight - avatarHeight * 2 - nameFieldHeight - rowButtonHeight * 2) / 4;
        slotRects[0] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow1.length, 2});
        slotRects[1] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow2.length, 2});
        slotSizes[0] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow1.length, 2});
        slotSizes[1] = (short[][]) Array.newInstance(short.class, new int[]{avatarsRow2.length, 2});
        // visibleAvatars must not be larger than a row, because drawRegister reads avatarScroll +
        // i from both rows.
        visibleAvatars = (panelWidth - arrowWidth * 2) / avatarWidth;
        if (visibleAvatars > avatarsRow1.length) {
            visibleAvatars = avatarsRow1.length;
        }
        avatarScroll = 0;
        for (int i = 0; i < avatarsRow1.length; i++) {
            // All four slots get positions, including those past visibleAvatars. Drawing only uses
            // the first visibleAvatars slots and shifts the images by avatarScroll.
            slotRects[0][i][0] = (short) (panelX + (panelWidth - visibleAvatars * avatarWidth) / 2 + avatarWidth * i);
            slotRects[0][i][1] = (short) (panelY + rowGap);
            slotSizes[0][i][0] = (short) avatarWidth;
            slotSizes[0][i][1] = (short) avatarHeight;
        }
        for (int i = 0; i < avatarsRow2.length; i++) {
            slotRects[1][i][0] = (short) (panelX + (panelWidth - visibleAvatars * avatarWidth) / 2 + avatarWidth * i);
            slotRects[1][i][1] = (short) (panelY + rowGap + avatarHeight);
            slotSizes[1][i][0] = (short) avatarWidth;
            slotSizes[1][i][1] = (short) avatarHeight;
        }
        leftArrowX = slotRects[0][0][0] - arrowWidth;
        rightArrowX = slotRects[0][visibleAvatars - 1][0] + avatarWidth;
        // Centres the arrows vertically across both avatar rows.
        arrowY = slotRects[0][0][1] + (slotRects[1][0][1] + avatarHeight - slotRects[0][0][1] - arrowHeight) / 2;
        slotRects[2] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
        slotSizes[2] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
        slotRects[2][0][0] = (short) (panelX + 15);
        slotRects[2][0][1] = (short) (panelY + rowGap * 2 + avatarHeight * 2);
        slotSizes[2][0][0] = (short) (panelWidth - 30);
        slotSizes[2][0][1] = (short) nameFieldHeight;
        // Slots 3 and 4 are the confirm and return buttons. They are stacked one button height
        // apart, below the name field.
        buttonWidth = panelWidth / 2;
        for (int i = 0; i < 2; i++) {
            slotRects[i + 3] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
            slotSizes[i + 3] = (short[][]) Array.newInstance(short.class, new int[]{1, 2});
            slotRects[i + 3][0][0] = (short) (panelX + (panelWidth - buttonWidth) / 2);
            slotRects[i + 3][0][1] = (short) (panelY + rowGap * 3 + avatarHeight * 2 + nameFieldHeight
                    + rowButtonHeight * i);
            slotSizes[i + 3][0][0] = (short) buttonWidth;
            slotSizes[i + 3][0][1] = (short) rowButtonHeight;
        }
    }

    static void handleRegister() {
        String input = ViewBridge.getViewText("registPlayername");
        // An empty read keeps the name typed earlier.
        if (!input.equals("")) {
            playerName = input;
        }
        // On platform type 3 the input box is reopened with the current name on every call.
        if (Platform.getType() == 3) {
            playerName = ViewBridge.getViewTextByKey("registPlayername", playerName);
            ViewBridge.showViewByType(1, "registPlayername", TextRes.get(169, "di_\u540d\u5b57", (String[][]) null),
                    playerName, 0, 3, 10, 0, false);
        }
        if (ViewBridge.pressKey(1, leftArrowX, arrowY, ResHub.getImageWidth(1644, 0), ResHub.getImageHeight(1644, 0))) {
            if (registerCursor > 0) {
                registerCursor--;
            }
            ViewBridge.clearInput();
        } else if (ViewBridge.pressKey(1, rightArrowX, arrowY, ResHub.getImageWidth(1644, 0), ResHub.getImageHeight(1644, 0))) {
            // Arrow taps move focus only among avatar slots, from 0 to the last avatar.
            if (registerCursor < slotRects[0].length + slotRects[1].length - 1) {
                registerCursor++;
            }
            ViewBridge.clearInput();
        } else if (ViewBridge.pressKey(1, leftArrowX + arrowWidth, slotRects[0][0][1], avatarWidth * 3,
                avatarHeight * 2)) {
            // avatarScroll is added to the tapped column so that a tap lands on the scrolled item,
            // not the fixed slot. The hit area is always three avatars wide, whatever
            // visibleAvatars is.
            int column = (ViewBridge.getFirstState() - (leftArrowX + arrowWidth)) / avatarWidth;
            registerCursor = ((ViewBridge.getLastState() - slotRects[0][0][1]) / avatarHeight == 1 ? slotRects[0].length : 0)
                    + column + avatarScroll;
            registerCursor += 100;
            ViewBridge.clearInput();
        }
        // The cursor is offset by 100 before navigation so that a tap counts as a confirmed
        // choice. Avatar slots are combined indexes: 0 to 3 are row one and 4 to 7 are row two.
        // The next three indexes are the name field, the confirm button and the return button.
        registerCursor = TipDialog.moveSelection(registerCursor, slotRects, slotSizes, 0, 0, 3);
        // Values of 100 and above mark a confirmed item, -100 and below a cancelled move
        if (registerCursor >= 100) {
            registerCursor -= 100;
            if (registerCursor < slotRects[0].length) {
                // Avatars in row one send a row flag of 1 and avatars in row two send 0. The
                // server call in submitRegister relies on this mapping.
                avatarRow = 1;
                chosenAvatarIndex = registerCursor;
                chosenAvatarImage = avatarsRow1[registerCursor];
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (registerCursor < slotRects[0].length + slotRects[1].length) {
                avatarRow = 0;
                chosenAvatarIndex = registerCursor;
                chosenAvatarImage = avatarsRow2[registerCursor - slotRects[0].length];
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (registerCursor == slotRects[0].length + slotRects[1].length) {
                ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "registPlayername",
                        TextRes.get(169, "di_\u540d\u5b57", (String[][]) null), playerName, 0, 3, 10, 0, false);
            } else if (registerCursor == slotRects[0].length + slotRects[1].length + 1) {
                submitRegister();
            } else if (registerCursor == slotRects[0].length + slotRects[1].length + 2) {
                leaveRegister();
            }
        } else if (registerCursor <= -100) {
            // A cancelled move comes back as minus 100 minus the index, so -103 turns back into
            // index 3.
            registerCursor = -registerCursor - 100;
        }
        // Keeps the focused avatar column inside the visible window. With three visible avatars,
        // focus on column 3 gives a scroll of 1, which shows columns 1 to 3. Any column already in
        // view resets the scroll to 0.
        if (registerCursor >= 0 && registerCursor < slotRects[0].length + slotRects[1].length) {
            int column = registerCursor - (registerCursor >= slotRects[0].length ? slotRects[0].length : 0);
            if (column + 1 - visibleAvatars > 0) {
                column++;
                avatarScroll = column - visibleAvatars;
            } else {
                avatarScroll = 0;
            }
        }
    }

    static void submitRegister() {
        // An empty name or a name with a space gets dialog 15. A one-letter name gets dialog 40.
        // Both send focus back to the name field. A missing avatar gets dialog 16 and sends focus
        // to the first avatar.
        if (!playerName.equals("") && playerName.indexOf(" ") < 0) {
            if (playerName.length() < 2) {
                showHelpDialog(40);
                registerCursor = slotRects[0].length + slotRects[1].length;
            } else if (chosenAvatarIndex == -1) {
                showHelpDialog(16);
                registerCursor = 0;
            } else {
                chosenAvatarImage = 0;
                if (chosenAvatarIndex < slotRects[0].length) {
                    avatarRow = 1;
                } else if (chosenAvatarIndex < slotRects[0].length + slotRects[1].length) {
                    avatarRow = 0;
                }
                // chosenAvatarIndex is the combined index from 0 to 7, not the column within its
                // row.
                ds.add((short) 4102, dq.encode(playerName, (byte) avatarRow, chosenAvatarIndex));
                showHelpDialog(14);
            }
        } else {
            showHelpDialog(15);
            registerCursor = slotRects[0].length + slotRects[1].length;
        }
    }

    static void drawRegister() {
        ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
        ResHub.drawRes(1644, leftArrowX, arrowY, 2);
        ResHub.drawRes(1644, rightArrowX, arrowY, 0);
        for (int i = 0; i < visibleAvatars; i++) {
            ResHub.drawRes(avatarsRow1[avatarScroll + i], slotRects[0][i][0], slotRects[0][i][1], 2);
            if (i + avatarScroll == chosenAvatarIndex) {
                ResHub.drawRes(selectedMarkImage, slotRects[0][i][0], slotRects[0][i][1], 0);
            }
            if (avatarScroll + i == registerCursor) {
                TipDialog.drawPanel9(3, slotRects[0][i][0] - 3, slotRects[0][i][1] - 3, avatarWidth + 6, avatarHeight + 6);
            }
        }
        int offset = slotRects[0].length;
        for (int j = 0; j < visibleAvatars; j++) {
            ResHub.drawRes(avatarsRow2[avatarScroll + j], slotRects[1][j][0], slotRects[1][j][1], 2);
            if (offset + j + avatarScroll == chosenAvatarIndex) {
                ResHub.drawRes(selectedMarkImage, slotRects[1][j][0], slotRects[1][j][1], 0);
            }
            if (avatarScroll + j + slotRects[0].length == registerCursor) {
                TipDialog.drawPanel9(3, slotRects[1][j][0] - 3, slotRects[1][j][1] - 3, avatarWidth + 6, avatarHeight + 6);
            }
        }
        int count = offset + slotRects[1].length;
        ResHub.drawRes(1636, slotRects[2][0][0], slotRects[2][0][1], 0);
        TipDialog.drawInputField(slotRects[2][0][0] + ResHub.getImageWidth(1636, 0), slotRects[2][0][1], nameFieldWidth,
                nameFieldHeight, playerName, registerCursor == count);
        count++;
        // Index count + 1 is the confirm button and count + 2 is the return button. Both highlight
        // boxes use the size of slot 3, which matches slot 4.
        TipDialog.drawCenteredIcon(slotRects[3][0][0], slotRects[3][0][1], 1, buttonWidth, 1753, registerCursor == count);
        count++;
        TipDialog.drawCenteredIcon(slotRects[4][0][0], slotRects[4][0][1], 1, buttonWidth, 1762, registerCursor == count);
        int hx = slotRects[3][0][0];
        int hy = slotRects[3][0][1];
        if (registerCursor == count) {
            TipDialog.drawPanel9(3, slotRects[4][0][0] - 3, slotRects[4][0][1] - 3, slotSizes[3][0][0] + 6,
                    slotSizes[3][0][1] + 6);
        } else if (registerCursor == count - 1) {
            hx -= 3;
            hy -= 3;
            TipDialog.drawPanel9(3, hx, hy, slotSizes[3][0][0] + 6, slotSizes[3][0][1] + 6);
        }
    }

    public static void onEnter() {
    }

    /**
     * Index 40 is the highest that TIP_TIMEOUT_FLAGS covers. Each button is named after its image
     * id as text, and every button is as wide as the first image plus 40.
     */
    public static void showHelpDialog(int index) {
        String[] options = null;
        helpIndex = index;
        short x = (short) ((ScreenInfo.getWidth() - 200) / 2);
        if (tipButtonImages[index] != null && tipButtonImages[index].length > 0) {
            int w2 = ResHub.getImageWidth(tipButtonImages[index][0], 0) + 40;
            options = new String[tipButtonImages[index].length];
            for (int idx = 0; idx < tipButtonImages[index].length; idx++) {
                options[idx] = "" + (int) tipButtonImages[index][idx];
                TextItemStore.addIconItem(options[idx], 8, tipButtonImages[index][idx], tipButtonPressedImages[index][idx],
                        null, w2);
            }
        }
        TipDialog.setOptionsLayout(x, 50, 200, 130, options, TIP_TIMEOUT_FLAGS[helpIndex] == 1 ? 40000 : 0,
                TIP_TIMEOUT_FLAGS[helpIndex], 0);
    }

    public static void sendSelectCharacter(long characterId) {
        // The bytes are taken before the write session under this key is closed.
        DataReader.begin("reqSelCharater");
        DataReader.writeLong("reqSelCharater", characterId);
        byte[] data = DataReader.toBytes("reqSelCharater");
        DataReader.release("reqSelCharater");
        ds.add((short) 4118, data);
    }

    public static void setPassword(String password) {
        userPassword = password;
    }

    public static void onVerifyDone(String email, String realName, String idCard) {
    }

    public static void sendIdentityVerify(String email, String realName, String idCard, String realEmail) {
        // The email gets a fixed suffix. realEmail is appended only when it is not null.
        String request = "/system/user/indulge-in-validate.action?email=" + email + "@gamebox";
        request = request + "&realName=" + realName;
        request = request + "&IdCard=" + idCard;
        HttpClient.enqueue(10, realEmail != null ? request + "&realEmail=" + realEmail : request);
    }

    static void openCountryList(short group) {
        countryScroll = 0;
        countryGroup = group;
        // Icons are looked up by country name, one for each id in the group. countryNames[group]
        // must be at least as long as countryIds[group].
        countryIcons = new short[countryIds[group].length];
        for (int i = 0; i < countryIds[group].length; i++) {
            countryIcons[i] = CityScene.getCountryCode(countryNames[group][i]);
        }
        countryListWidth = (short) (panelWidth - 30 - 10);
        countryRowHeight = 55;
        ListWidget.remove("chooseCountry");
        // Rows are added only when open returns 0, one row of height 55 per entry in the group.
        if (ListWidget.create("chooseCountry",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5),
                        (short) (TipDialog.layoutWidth - 15),
                        (short) (TipDialog.listHeight - 15 - bottomBarHeight)}) == 0) {
            for (int i = 0; i < countryIds[group].length; i++) {
                ListWidget.addRow("chooseCountry", countryRowHeight);
            }
        }
        buttonWidth = panelWidth / 3;
        // Button widths grow with screen width: a width of 240 gives 50 and 70, and a width of 480
        // gives 60 and 80.
        int backWidth = ScreenInfo.getWidth() * 10 / 240 + 40;
        int cmdWidth = ScreenInfo.getWidth() * 10 / 240 + 60;
        String[] cmds = {"countrylist_change", "countrylist_illu", "countrylist_return"};
        MenuManager.removeList("chooseCountry", true);
        TextItemStore.addIconItem(cmds[0], 8, 3137, 3137, "\u56fd\u5bb6", cmdWidth);
        TextItemStore.addIconItem(cmds[1], 8, 3139, 3139, "\u9009\u56fd\u8bf4\u660e", cmdWidth);
        TextItemStore.addIconItem(cmds[2], 8, 2547, 2547, "", backWidth);
        // Items are added only to an empty menu, so reopening the list does not add duplicates.
        if (MenuManager.addList("chooseCountry") == 0) {
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - bottomBarHeight;
            MenuManager.addPositionedLine("chooseCountry", cmds[0], TipDialog.layoutX + 5, y);
            MenuManager.addPositionedLine("chooseCountry", cmds[1], (ScreenInfo.getWidth() - cmdWidth) / 2, y);
            MenuManager.addPositionedLine("chooseCountry", cmds[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - backWidth, y);
        }
        countryStep = 0;
    }

    public static void setLoginFlag(boolean flag) {
        loginFlag = flag;
    }

    public static void onGameLoginResponse(byte[] data) {
        DataReader.openReader(data, "gameLogin");
        // Both leading bytes must be 0. If the first byte is not 0, the second is never read.
        // endRead runs on both outcomes.
        if (DataReader.readByte("gameLogin") == 0 && DataReader.readByte("gameLogin") == 0) {
            if (Platform.getType() != 1) {
                // Credentials are kept unless runMode is 1. The password is stored only when
                // rememberPassword is set, otherwise an empty string is stored.
                AccountSettings.saveAccount(account, rememberPassword ? userPassword : "", LoginScreen.accountSuffix,
                        rememberPassword);
            }
            ScriptResourceManager.loadFirstSetup();
            GameFlow.setPlayer(DataReader.readLong("gameLogin"));
            Role.loadRoleAllBaseInfo("gameLogin");
            showHelpDialog(1);
            openMainMenu();
            loggedIn = true;
            ViewBridge.clearInput();
        }
        DataReader.release("gameLogin");
    }

    public static void bindAccount() {
        // Remembers the current screen so it can be restored once binding finishes.
        bindReturnState = (byte) LoginController.screenState;
        HttpClient.enqueue(5, "system/user/bind.action?channelId=" + ServerConfig.getChannel());
    }

    public static void resetPassword() {
        HttpClient.enqueue(6, "system/user/reset-password.action?channelId=" + ServerConfig.getChannel());
    }

    public static void requestChannelBind() {
        ds.add((short) 4116, new byte[0]);
    }

    public static void downloadClient() {
        String suffix = "";
        int type = Platform.getType();
        // Platform type 2 and any unlisted type send an empty suffix.
        if (type == 0) {
            suffix = ".jad";
        } else if (type == 1) {
            suffix = ".apk";
        } else if (type == 3) {
            suffix = ".rar";
        } else if (type == 2) {
            suffix = "";
        }
        HttpClient.enqueue(92, "resource/client.action?channel=" + ServerConfig.getChannel() + "&client="
                + GameConfig.getMacrosOs() + "%2f" + GameConfig.getVersionNum() + "&name=" + suffix);
        if (Platform.getType() == 1) {
            TipDialog.showDialog((byte) 1, TextRes.get(1467, "di_\u8054\u7f51\u66f4\u65b0\u5730\u5740", (String[][]) null),
                    (byte) 0);
        } else {
            TipDialog.showTip(TextRes.get(1467, "di_\u8054\u7f51\u66f4\u65b0\u5730\u5740", (String[][]) null));
        }
    }

    public static void openInstructions() {
        HttpClient.enqueue(103, "/instruction");
    }

    // Enters the first listed role, else the first role in state 3 or 4 of groups 1 and 2
    public static int enterFirstRole() {
        // Returns 0 when a role is entered and -1 otherwise. The role arrays are parallel, so the
        // same indexes must be valid in each of them.
        int result;
        if (roleKeys == null) {
            result = -1;
        } else if (roleKeys[0] != null && roleKeys[0].length > 0 && roleKeys[0][0] != null) {
            enterRole(roleNames[0][0], roleKeys[0][0], roleTitles[0][0], 0, 0, 2, roleLevels[0][0], roleJobs[0][0],
                    roleServers[0][0], roleServerNames[0][0], roleExtras[0][0], roleStates[0][0], roleNotes[0][0]);
            result = 0;
        } else {
            if (roleKeys[1] != null) {
                for (int i = 0; i < roleKeys[1].length; i++) {
                    if (roleKeys[1][i] != null && (roleStates[1][i] == 3 || roleStates[1][i] == 4)) {
                        enterRole(roleNames[1][i], roleKeys[1][i], roleTitles[1][i], i, 1, 0, roleLevels[1][i],
                                roleJobs[1][i], roleServers[1][i], roleServerNames[1][i], roleExtras[1][i],
                                roleStates[1][i], roleNotes[1][i]);
                        return 0;
                    }
                }
            }
            if (roleKeys[2] != null) {
                for (int i = 0; i < roleKeys[2].length; i++) {
                    if (roleKeys[2][i] != null && (roleStates[2][i] == 3 || roleStates[2][i] == 4)) {
                        enterRole(roleNames[2][i], roleKeys[2][i], roleTitles[2][i], i, 2, 0, roleLevels[2][i],
                                roleJobs[2][i], roleServers[2][i], roleServerNames[2][i], roleExtras[2][i],
                                roleStates[2][i], roleNotes[2][i]);
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    public static void runPendingLoginAction() {
        // Only one action runs per call, checked in the order bit 1, bit 2, bit 4.
        if ((loginFlags & 1) == 1) {
            sendLoadingRequest();
        } else if ((loginFlags & 2) == 2) {
            sendActivateRequest();
        } else if ((loginFlags & 4) == 4) {
            sendRoleInfo(helpTarget);
        }
    }

    public static void requestPearlUrl() {
        // The request is sent only while pearlUrlEnabled is set.
        if (pearlUrlEnabled) {
            HttpClient.enqueue(19, "system/setting/pearl-url.action");
        }
    }

    public static void reportArrival() {
        // The request is sent only while arrivalReportEnabled is set.
        if (arrivalReportEnabled) {
            HttpClient.enqueue(110, "data/game/arrival.action?channel=" + GameConfig.getChannelNum() + "&time="
                    + TipDialog.formatDuration(ScreenInfo.currentTimeMillis()));
        }
    }
}
