/*
 * Drives the login screen through shared static fields, so every method reads and writes the same
 * single form and background. drawLogin and drawPasswordUpdate paint forms laid out through
 * MenuManager lists keyed by string, and handlePasswordUpdateInput turns key and list events into
 * result codes. Account and area-list requests are queued on HttpClient, while role create, rename
 * and update requests go out as ds frames whose category comes from menuSpacing.
 * performLoginFlow splits the pending login data, stores the order and account, then calls
 * sendAccountLogin; createRole later reads that order, so it must run afterwards. The battle
 * background is built once by initBackground and then moved every frame by updateBackgroundScroll,
 * which shares the offset fields and the fireSlots and fireballPositions arrays with it.
 */
package unnamed;

// Login screen: the login form, the scrolling battle background, the password-change form and the
// account, server-list and role requests. Members used here but not declared here are declared in
// the other parts of this class:
//   public static String buildRegisterUrl(String, String, String, String, String, String, String, String, int)
//   public static String buildAreaListUrl(String, String, String, String, String, String, String, String, String)
//   public static void initState()
//   public static void setPhase(byte)
//   public static void handleAction(int)
//   static void setPanelSize(int, int)
//   static void drawFrame(int, int, int, int)
//   static void drawBackground2()
//   static void onPageDraw()
//   public static void onGatewayReply(String)
public class LoginScreen {
    /**
     * Height of one form row; text and icons are centred in it as (rowHeight - itemHeight) / 2.
     */
    static int rowHeight;
    static int buttonWidth;
    public static byte loginMode;
    static int buttonHeight;
    static int buttonWidth2;
    static int panelMargin;
    /**
     * Frame counter shared by both forms' blinking carets: the caret shows while tick % 40 < 20,
     * and the counter resets to 0 on the first visible frame past 300, that is at 320.
     */
    static int cursorTick;
    static long lastTick;
    static final byte UPDATE_STATE_START = 1;
    static final byte UPDATE_STATE_FAILED = 2;
    static final byte UPDATE_STATE_FINISHED = 3;
    static final byte UPDATE_STATE_UPDATE = 4;
    static final byte UPDATE_STATE_PATCH = 5;
    static int[] slotValues;
    static int selectedIndex;
    static short[] roleOffsetsX;
    static short[] roleOffsetsY;
    static int menuOffset;
    static int scrollOffset;
    static int scrollMax;
    static int menuSpacing;
    static int createStep;
    static byte selectFocus;
    static final byte STATE_FORCE_LOGIN = 1;
    static int countrySelected2;
    static int passwordRowGap;
    /**
     * Password dialog rectangle as x, y, width, height; initPasswordUpdate fills it, and
     * drawPasswordUpdate needs it.
     */
    static short[] dialogCodes;
    /**
     * Server tables are indexed [group][entry] and read in parallel with the other server and
     * challenge tables, so all must share the same shape; selectFirstAvailableServer scans groups
     * 0 to 2.
     */
    static String[][] serverNames;
    static String[][] menuDescGroups;
    static String[][] menuTipGroups;
    static String[][] challengeDescTable;
    static byte[][] challengeLevelTable;
    static int[][] challengeMinTable;
    static int[][] challengeMaxTable;
    static String[][] serverTags;
    static String[][] serverLabels;
    static String[][][] serverExtras;
    static long challengeId;
    static String footerLabel;
    /**
     * Per-slot role data kept in parallel arrays indexed by countrySelected2; resetCreateRoleSlot
     * blanks one index across all of them.
     */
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
    /**
     * Index 0 is a fireball's x and index 1 its drop start y; index 1 minus 10 is the waiting
     * height, and index 0 is picked again each time a fireball lands.
     */
    public static short[] fireballPositions;
    /**
     * Scroll offsets advanced by updateBackgroundScroll: A by 1 and B by 2 per step, both wrapping
     * at backgroundScrollLimit, while horseOffset falls by 5 per step.
     */
    public static short cloudOffsetA;
    public static short cloudOffsetB;
    public static short horseOffset;
    /**
     * Server clock value of the last scroll step; a new step runs only once 30 ms have passed
     * since it.
     */
    public static long hudStamp;
    /**
     * Index 0 is the top of the vertically centred background image and index 1 its bottom,
     * clamped to the screen height.
     */
    public static short[] backgroundAnchors;
    static final byte STATE_SPEED = 8;
    /**
     * Set by sendServerListRequest and cleared by sendAccountLogin, which also sets autoLogin3, so
     * together they record which of the two area-list requests went out last.
     */
    static boolean areaListRequested = false;
    static boolean autoLogin3 = false;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Centres the fixed 360x240 login panel: on an 800x480 screen it sits at 220,120. The value is
     * computed once, when the class loads.
     */
    static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
    static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";
    static String lastAccount = "";
    public static String accountName = "";
    public static String password = "";
    static String accountExtra = "";
    /**
     * Remember-password flag: it decides whether drawLogin draws the checkbox tick and whether
     * performLoginFlow saves the password.
     */
    static boolean autoLogin2 = true;
    static String passwordInput = "";
    static boolean loginStarted = false;
    static String KEY_CREATE_ROLE = "comlistcreaterole";
    static String roleName = "";
    /**
     * roleCodes and roleImages are parallel arrays, eight entries each.
     */
    static short[] roleCodes = {128, 129, 130, 131, 132, 717, 718, 719};
    static short[] roleImages = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    static String countryText = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
    static long roleSerial = 1L;
    static String KEY_CREATE_ROLE_LIST = "createrolelist";
    static String serverTitle = "";
    static String KEY_PASSWORD_CHANGE = "comlistpasswordchange";
    /**
     * Input-view keys for the password fields; passwordInputValues holds their text at the same
     * indexes.
     */
    static String[] passwordFieldKeys = {"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
    static String[] passwordInputValues = {"", "", ""};
    public static String accountSuffix = "";
    static String pendingAccount = "";
    static String pendingPassword = "";
    static String pendingLoginData = "";
    static long roleIdValue = 1L;
    public static String DEFAULT_TITLE = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
    /**
     * Width of one background strip and the wrap point for both cloud offsets; it stays 0 until
     * initBackground sets it to 1024.
     */
    public static short backgroundScrollLimit = 0;
    public static final String[] bakYunNames = {"bak_yun0", "bak_yun1"};
    public static final short[] cloudCoords = {5524, 7579, 7578};
    public static final short[] cloudCoords2 = {5523, 7581, 7580};
    public static final String[] soldierImages = {"Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4",
            "Bak_soldier5", "Bak_soldier6", "Bak_soldier7", "Bak_soldier8"};
    /**
     * Soldier start x values lie 320 to 450 px past the right screen edge, so the soldiers enter
     * from off-screen as horseOffset goes negative.
     */
    public static final short[] soldierIcons = {(short) (UiState.screenWidth + 350),
            (short) (UiState.screenWidth + 410), (short) (UiState.screenWidth + 320),
            (short) (UiState.screenWidth + 350), (short) (UiState.screenWidth + 385),
            (short) (UiState.screenWidth + 320), (short) (UiState.screenWidth + 450),
            (short) (UiState.screenWidth + 360)};
    public static String horseImage1 = "Bak_horse1";
    public static String horseImage2 = "Bak_horse2";
    /**
     * Each horse row is {start x, y below backgroundAnchors[0]}; the soldiers' y values are spread
     * between these two rows.
     */
    public static short[][] horsePositions = {{(short) (UiState.screenWidth + 150), 500},
            {(short) (UiState.screenWidth + 110), 540}};
    public static final String[] fireImages = {"Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5",
            "Bak_fire6"};
    /**
     * Base x of each fire image. initBackground moves entries 2, 3 and 5 left by one strip width,
     * so each fire has a twin one strip behind it. Entries 4 and 5 scroll with cloudOffsetA and
     * the rest with cloudOffsetB.
     */
    public static final short[] fireSlots = {185, 414, 185, 414, 547, 547};
    /**
     * Distance below the background top that sets the lower fires, the fireball landing line and
     * the point at which the next fireball may drop.
     */
    public static short fireOffset = 365;
    public static String[] fireballImages = {"Bak_fireball1", "Bak_fireball2"};
    /**
     * Guards initBackground so the layers are loaded only once; this code never sets it back to
     * false.
     */
    public static boolean backgroundInitialized = false;

    /**
     * Paints the login panel, then overlays the field icons, texts, the blinking caret and the
     * remember-password checkbox at positions read back from the KEY_COM_LIST_NEW_LOGIN list. That
     * list must already hold every line named here.
     */
    public static void drawLogin() {
        ResHub.getImageHeight(4466, 0);
        int nameWidthDraw = ResHub.getImageWidth(4466, 0);
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        MenuManager.drawList(KEY_COM_LIST_NEW_LOGIN, true, false);
        int iconWidthDraw = ResHub.getImageWidth(4420, 0);
        // Centres the icon, a 5 px gap and a buttonWidth field inside the panel: with panel 360,
        // field 200 and icon 40, the icon lands (360-200-40-5)/2 = 57 px in.
        ResHub.drawRes(4420, panelX + (panelWidth - buttonWidth - iconWidthDraw - 5) / 2, MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + 3,
                0);
        ResHub.drawRes(4416, (panelWidth - buttonWidth - iconWidthDraw - 5) / 2 + panelX,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + 3, 0);
        // The suffix icon is right-aligned against the suffix line's left edge and centred
        // vertically in the row.
        ResHub.drawRes(6303, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") - ResHub.getImageWidth(6303, 0),
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + (rowHeight - ResHub.getImageHeight(6303, 0)) / 2, 0);
        GraphicsFacade.setColor(UiState.palette[0]);
        cursorTick++;
        // blinking text cursor in the account or password field
        if ((MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 || MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 1) && cursorTick % 40 < 20) {
            // The counter is reset only during the visible phase, first at 320, which keeps it
            // small without changing the 40-frame period.
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            // Cursor 0 is the account field and 1 the password field. The caret follows the
            // account text, or six stars once any password is typed, matching the masked text
            // drawn below.
            GraphicsFacade.drawString("|",
                    MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput")
                            + 5
                            + GraphicsFacade.stringWidth(MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? accountName
                                    : (password.length() == 0 ? "" : "******")),
                    MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 0 ? "beginAccountInput"
                            : "beginpasswordInput")
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
        }
        TipDialog.drawTextLine(accountName, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountInput") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        // Any non-empty password is drawn as six stars whatever its length, so its real length is
        // not shown.
        TipDialog.drawTextLine(password.length() > 0 ? "******" : password,
                MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginpasswordInput") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        TipDialog.drawTextLine(accountSuffix, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + 5,
                MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginAccountSuffix") + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
        ResHub.drawRes(4466, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), MenuManager.getLineY(
                KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), 0);
        // The label sits to the right of the checkbox image and turns red (0xFF0000) while list
        // cursor 2, the remember line, has focus.
        TipDialog.drawTextLine(
                TextRes.get(1555, "di_\u8bb0\u4f4f\u5bc6\u7801",
                        (String[][]) null), MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword") + nameWidthDraw + 3,
                        MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword") - 2, 0,
                (MenuManager.getCursor(KEY_COM_LIST_NEW_LOGIN) == 2) ? 16711680 : UiState.palette[0]);
        onPageDraw();
        // The tick image is drawn after onPageDraw, over the empty box, so it stays on top.
        if (autoLogin2) {
            ResHub.drawRes(4465, MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), MenuManager.getLineY(
                    KEY_COM_LIST_NEW_LOGIN, "beginRemenberPassword"), 0);
        }
        short[] itemIcons = {
            -1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078
        };
        String[] itemLabels = {
            "beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
            "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame",
        };
        // Drawing starts at index 6, so only the last three entries get icons here; the earlier
        // ones only keep itemIcons and itemLabels aligned by index.
        for (int i = 6; i < itemIcons.length; i++) {
            ResHub.drawRes(itemIcons[i], MenuManager.getLineX(KEY_COM_LIST_NEW_LOGIN, itemLabels[i]), MenuManager.getLineY(KEY_COM_LIST_NEW_LOGIN, itemLabels[i]),
                    0);
        }
    }

    static void clearHandlers() {
    }

    static int getNoneIndex() {
        return -1;
    }

    static void releaseHandlers() {
    }

    /**
     * Queues request 50 for the plain area list. params never starts with '&', so it is joined
     * with one, giving
     * common/area/list.action?channelId=C&source=...&cType=K&cVersion=N&gameKey=...&target=1,2,3,...,91.
     */
    public static void sendServerListRequest() {
        areaListRequested = true;
        String params = "cType=" + ServerConfig.getClientKey() + "&cVersion=" + ServerConfig.getNetworkType();
        String baseUrl = "common/area/list.action?channelId=" + ServerConfig.getChannel();
        String sendUrl = baseUrl + "&source=diwang.sanguo";
        if (params != null) {
            sendUrl += params.startsWith("&") ? params : "&" + params;
        }

        sendUrl += "&gameKey=diwang.sanguo";
        HttpClient.enqueue(50, sendUrl + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91");
    }

    /**
     * Queues the same request id 50 as sendServerListRequest, but with the account credentials
     * built into the URL by buildAreaListUrl; its target list also adds 5.
     */
    public static void sendAccountLogin() {
        areaListRequested = false;
        autoLogin3 = true;
        String params = "cType=" + ServerConfig.getClientKey() + "&cVersion=" + ServerConfig.getNetworkType();
        HttpClient.enqueue(50, buildAreaListUrl(lastAccount, accountName, accountExtra, password, ServerConfig.getChannel(), "diwang.sanguo", params,
                "diwang.sanguo", "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91"));
    }

    /**
     * Finishes a login from pendingLoginData: it sets the HttpClient order, copies the account and
     * passwordInput into the live fields, saves them, shows a wait dialog and sends the account
     * request. pendingLoginData must hold at least two backtick-separated parts, or reading
     * parts[1] fails.
     */
    static void performLoginFlow() {
        loginStarted = true;
        // pending data is "order`account"
        String[] parts = TextUtil.split(pendingLoginData, "`");
        // parts[0] becomes the HttpClient order that createRole later puts into its packet.
        HttpClient.setOrder(parts[0]);
        pendingAccount = parts[1];
        pendingPassword = passwordInput;
        TipDialog.setTipOpen(false);
        accountName = pendingAccount;
        password = pendingPassword;
        // The password is saved only when remember-password is on; otherwise an empty string is
        // stored along with the flag.
        AccountSettings.saveAccount(pendingAccount, autoLogin2 ? pendingPassword : "", accountSuffix, autoLogin2);
        TipDialog.showDialog((byte) 1, TextRes.get(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b",
                (String[][]) null), (byte) 0);
        // The wait grows by 30 s per start argument: with two arguments, the dialog closes after
        // 90000 ms.
        TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
        // Sent last, once the order and credentials are in place, because the request is built
        // from accountName and password.
        sendAccountLogin();
    }

    public static void sendBindAccountRequest() {
        HttpClient.enqueue(55, "system/user/bind.action?channelId=" + ServerConfig.getChannel());
    }

    public static void sendResetPasswordRequest() {
        HttpClient.enqueue(56, "system/user/reset-password.action?channelId=" + ServerConfig.getChannel());
    }

    /**
     * Resets challengeId to -1 and drops footerLabel.
     */
    public static void clearPendingLogin() {
        challengeId = -1L;
        footerLabel = null;
    }

    /**
     * Packet 4097 carries the account and the order set by performLoginFlow, so this must run
     * after that flow.
     */
    static void createRole() {
        ds.add((short) 4097, dq.encode(accountName, HttpClient.getOrder()));
    }

    /**
     * Reads the whole gameLogin record after setting its position to -1; the reader is closed
     * before the bytes are returned.
     */
    static byte[] loadGameLoginData() {
        DataReader.begin("gameLogin");
        DataReader.writeLong("gameLogin", -1L);
        byte[] loginData = DataReader.toBytes("gameLogin");
        DataReader.release("gameLogin");
        return loginData;
    }

    /**
     * Blanks the countrySelected2 entry in every per-slot array; all of those arrays must be
     * allocated and the index must be in range.
     */
    static void resetCreateRoleSlot() {
        countryLabels[countrySelected2] = "";
        countryCodes[countrySelected2] = "";
        countryFlags[countrySelected2] = "";
        countryNotes[countrySelected2] = "";
        countryExtras[countrySelected2] = "";
        countryLevels[countrySelected2] = 0;
        countryStatuses[countrySelected2] = 0;
        countryIconsA[countrySelected2] = 0;
        countryIconsB[countrySelected2] = 0;
        cityValues[countrySelected2] = 0;
        countryTimeStamps[countrySelected2] = 0L;
    }

    /**
     * The category is 1 for menuSpacing 0 to 3 and 0 otherwise, including 8 and above: menuSpacing
     * 5 gives 0 and 2 gives 1. Packet 4102 carries the name, the category and menuSpacing.
     */
    static void sendRoleCreateRequest() {
        byte category = 0;
        if (menuSpacing < 4) {
            category = 1;
        } else if (menuSpacing >= 4 && menuSpacing < 8) {
            category = 0;
        }

        ds.add((short) 4102, dq.encode(roleName,
                category, menuSpacing));
    }

    /**
     * Packet 4107 is built from roleIdValue.
     */
    static void sendRoleRenameRequest() {
        ds.add((short) 4107, readSaveData(roleIdValue));
    }

    /**
     * Uses the same category rule as sendRoleCreateRequest; packet 4103 adds roleIdValue to the
     * name, category and menuSpacing.
     */
    static void sendRoleUpdateRequest() {
        byte category = 0;
        if (menuSpacing < 4) {
            category = 1;
        } else if (menuSpacing >= 4 && menuSpacing < 8) {
            category = 0;
        }

        ds.add((short) 4103, loadRecord(roleName, category, menuSpacing,
                roleIdValue));
    }

    /**
     * Picks a default server: group 0's first entry if it exists, otherwise the first entry in
     * group 1, then group 2, whose challenge level is 3 or 4. Returns 0 once an entry is applied,
     * and -1 when the tables are null or nothing matches.
     */
    public static int selectFirstAvailableServer() {
        if (serverNames == null) {
            return -1;
        }

        // Only group 0's first entry is checked, with no level test, and only this branch resets
        // serverTitle to DEFAULT_TITLE.
        if (serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
            applyServerEntry(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, 0, 2, challengeMinTable[0][0],
                    challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
            serverTitle = DEFAULT_TITLE;
            return 0;
        }

        // Null names are skipped; challengeLevelTable[1] must be at least as long as
        // serverNames[1].
        if (serverNames[1] != null) {
            for (int i = 0; i < serverNames[1].length; i++) {
                if (serverNames[1][i] != null
                        && (challengeLevelTable[1][i] == 3 || challengeLevelTable[1][i] == 4)) {
                    applyServerEntry(menuDescGroups[1][i], serverNames[1][i], menuTipGroups[1][i], i, 1, 0, challengeMinTable[1][i],
                            challengeMaxTable[1][i], challengeDescTable[1][i], serverLabels[1][i], serverExtras[1][i], challengeLevelTable[1][i], serverTags[1][i]);
                    return 0;
                }
            }
        }

        if (serverNames[2] != null) {
            for (int i = 0; i < serverNames[2].length; i++) {
                if (serverNames[2][i] != null
                        && (challengeLevelTable[2][i] == 3 || challengeLevelTable[2][i] == 4)) {
                    applyServerEntry(menuDescGroups[2][i], serverNames[2][i], menuTipGroups[2][i], i, 2, 0, challengeMinTable[2][i],
                            challengeMaxTable[2][i], challengeDescTable[2][i], serverLabels[2][i], serverExtras[2][i], challengeLevelTable[2][i], serverTags[2][i]);
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Queries the resource ids that initBackground loads layers from (clouds, fires, horses,
     * soldiers, fireballs), plus every id in cloudCoords and cloudCoords2.
     */
    static void hideLoginWidgets() {
        ResHub.hasRes(5524);
        ResHub.hasRes(5523);
        ResHub.hasRes(5660);
        for (int i = 0; i < cloudCoords.length; i++) {
            ResHub.hasRes(cloudCoords[i]);
        }
        for (int i = 0; i < cloudCoords2.length; i++) {
            ResHub.hasRes(cloudCoords2[i]);
        }
        ResHub.hasRes(5665);
        ResHub.hasRes(5666);
        ResHub.hasRes(5667);
        ResHub.hasRes(5669);
    }

    /**
     * Loads the background on first use, then draws it.
     */
    static void drawBackground() {
        initBackground();
        drawBackground2();
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.fillRect(0, 0, UiState.screenWidth, UiState.screenHeight);
    }

    /**
     * Runs only once: it sets the strip width, places every layer relative to the centred
     * background image and starts each animation. It must run before updateBackgroundScroll, which
     * reads the arrays created here.
     */
    static void initBackground() {
        if (!backgroundInitialized) {
            backgroundInitialized = true;
            backgroundScrollLimit = 1024;

            // Moves the twin fires one strip left, so as the offsets scroll them right and wrap, a
            // copy always covers the gap.
            fireSlots[2] = (short) (185 - backgroundScrollLimit);
            fireSlots[3] = (short) (414 - backgroundScrollLimit);
            fireSlots[5] = (short) (543 - backgroundScrollLimit);

            // Bottom of the centred image, clamped to the screen: a 480 px screen with a 600 px
            // image gives (480+600)/2 = 540, which is clamped to 480.
            int fireY = (UiState.screenHeight + ResHub.getImageHeight(5523, 0)) / 2 > UiState.screenHeight ? UiState.screenHeight
                    : (UiState.screenHeight + ResHub.getImageHeight(5523, 0)) / 2;

            // Top of the same centred image: (480-600)/2 = -60 in that example.
            backgroundAnchors = new short[] { (short) ((UiState.screenHeight - ResHub.getImageHeight(5523, 0)) / 2), (short) fireY, };

            int fireTop = (UiState.screenHeight - ResHub.getImageHeight(5523, 0)) / 2 + fireOffset;
            for (int i = 0; i < fireImages.length; i++) {
                // Fires 4 and 5 sit fireOffset below the image top; the others stand on the
                // clamped bottom line.
                ResHub.loadRes(fireImages[i], 5667, fireSlots[i], i >= 4 ? fireTop : backgroundAnchors[1], false);
                ResHub.setAction(fireImages[i], RandomUtil.abs(2), -1);
            }

            ResHub.loadRes(horseImage1, 5666, horsePositions[0][0], backgroundAnchors[0] + horsePositions[0][1], false);
            ResHub.setAction(horseImage1, 1, -1);

            ResHub.loadRes(horseImage2, 5666, horsePositions[1][0], backgroundAnchors[0] + horsePositions[1][1], false);
            ResHub.setAction(horseImage2, 0, -1);

            // soldiers are spread between the two horse rows
            for (int i = 0; i < soldierImages.length; i++) {
                // y runs from the first horse row minus 20 across the 40 px row gap plus 10:
                // soldier i sits at top+480+50*i/8, which gives 480 for i=0 and 523 for i=7.
                ResHub.loadRes(soldierImages[i], 5665, soldierIcons[i],
                        (backgroundAnchors[0] + horsePositions[0][1] - 20)
                                + ((horsePositions[1][1] - horsePositions[0][1]) + 10) * i / soldierImages.length, false);
                ResHub.setAction(soldierImages[i], RandomUtil.abs(3), -1);
                ResHub.setFrame(soldierImages[i], ResHub.getAction(soldierImages[i]), RandomUtil.abs(5), true);
            }
            // Fireball 0 starts at the right screen edge at the drop height; fireball 1 waits 10
            // px higher, at the x chosen here.
            fireballPositions = new short[] { (short) (UiState.screenWidth / 3 + RandomUtil.abs(UiState.screenWidth * 2 / 3)),
                (short) (backgroundAnchors[0] - 550), };
            for (int i = 0; i < fireballImages.length; i++) {
                if (i == 0) {
                    ResHub.loadRes(fireballImages[i], 5669, UiState.screenWidth, fireballPositions[1], false);
                } else {
                    ResHub.loadRes(fireballImages[i], 5669, fireballPositions[0], fireballPositions[1] - 10, false);
                }
                ResHub.setAction(fireballImages[i], 1, -1);
            }
            // The two cloud strips are placed edge to edge, the second one strip width to the left
            // of the first.
            ResHub.loadRes(bakYunNames[0], 5660, 0, backgroundAnchors[0], false);

            ResHub.loadRes(bakYunNames[1], 5660, -backgroundScrollLimit, backgroundAnchors[0], false);
            ResHub.setAction(bakYunNames[0], 0, -1);
            ResHub.setAction(bakYunNames[1], 0, -1);
            // Scroll timing starts from this clock value, with all offsets at zero.
            hudStamp = GameFlow.serverClock();
            cloudOffsetA = 0;
            cloudOffsetB = 0;
            horseOffset = 0;
        }
    }

    /**
     * Called every frame. On a 30 ms step it advances the offsets and moves falling fireballs;
     * then, on every frame, it places all layers from the offsets, keeps each image's current y
     * and runs the fireball state changes. getResFlag and getResPriority are read back as an
     * image's x and y.
     */
    static void updateBackgroundScroll() {

        // advance the scroll offsets every 30 ms
        if (GameFlow.serverClock() - hudStamp >= 30) {
            // Only one step is taken per call, however long the gap was, so a slow frame slows the
            // scroll rather than making it jump.
            hudStamp = GameFlow.serverClock();
            cloudOffsetA++;
            cloudOffsetB += 2;
            horseOffset -= 5;
            // Wrapping at the strip width keeps the offsets in 0..1023, and the twin strip covers
            // the gap.
            if (cloudOffsetA >= backgroundScrollLimit) {
                cloudOffsetA = 0;
            }
            if (cloudOffsetB >= backgroundScrollLimit) {
                cloudOffsetB = 0;
            }
            // Horses and soldiers restart after moving 660 px plus one screen width to the left:
            // on an 800 px screen that is 1460 px, or 292 steps.
            if (horseOffset <= -660 - UiState.screenWidth) {
                horseOffset = 0;
            }
            for (int i = 0; i < fireballImages.length; i++) {
                // A fireball away from its waiting height is moving: with index 1 it goes 10 px
                // left and 15 px down per step; otherwise it drifts 1 px right.
                if (ResHub.getY(fireballImages[i]) != fireballPositions[1] - 10) {
                    if (ResHub.getAction(fireballImages[i]) == 1) {
                        ResHub.setPosition(fireballImages[i], ResHub.getX(fireballImages[i]) - 10,
                                ResHub.getY(fireballImages[i]) + 15);
                    } else {
                        ResHub.setPosition(fireballImages[i], ResHub.getX(fireballImages[i]) + 1,
                                ResHub.getY(fireballImages[i]));
                    }
                }
            }
        }
        for (int i = 0; i < fireImages.length; i++) {

            String resName = fireImages[i];
            int resBaseX = fireSlots[i];

            // Fires 4 and 5 scroll at the slower 1 px rate and the others at 2 px, giving two
            // depths.
            int resXOffset = i >= 4 ? cloudOffsetA : cloudOffsetB;

            int resFinalX = resBaseX + resXOffset;

            ResHub.setPosition(resName, resFinalX, ResHub.getY(fireImages[i]));
            ResHub.update(fireImages[i]);
        }
        ResHub.setPosition(horseImage1, horsePositions[0][0] + horseOffset, ResHub.getY(horseImage1));
        ResHub.update(horseImage1);
        ResHub.setPosition(horseImage2, horsePositions[1][0] + horseOffset, ResHub.getY(horseImage2));
        ResHub.update(horseImage2);
        for (int i = 0; i < soldierImages.length; i++) {
            ResHub.setPosition(soldierImages[i], soldierIcons[i] + horseOffset, ResHub.getY(soldierImages[i]));
            ResHub.update(soldierImages[i]);
        }
        for (int ball = 0; ball < fireballImages.length; ++ball) {
            ResHub.update(fireballImages[ball]);
            // A waiting fireball is released once the other ball has fallen to within 100 px of
            // the fireOffset line, or is waiting too.
            if (ResHub.getY(fireballImages[ball]) == fireballPositions[1] - 10) {
                // a waiting fireball starts once the other one is low enough or waiting too
                int other;
                if (ball == 0) {
                    other = 1;
                } else {
                    other = 0;
                }
                int otherY = ResHub.getY(fireballImages[other]);
                if (otherY >= backgroundAnchors[0] + fireOffset - 100 || otherY == fireballPositions[1] - 10) {
                    ResHub.setPosition(fireballImages[ball], ResHub.getX(fireballImages[ball]), fireballPositions[1]);
                    ResHub.setAction(fireballImages[ball], 1, -1);
                }
            } else if (ResHub.getAction(fireballImages[ball]) == 1) {
                // A falling ball gets setResPosition(0, 0) on reaching 25 px above the fireOffset
                // line; the drop step above moves only balls whose index is 1.
                int groundY = backgroundAnchors[0] + fireOffset - 25;
                if (ResHub.getY(fireballImages[ball]) >= groundY) {
                    ResHub.setAction(fireballImages[ball], 0, 0);
                }
            } else if (ResHub.getAction(fireballImages[ball]) == 0) {
                // When an index-0 ball reports load state 1, it gets a new x starting from three
                // quarters of the screen width and goes back to the waiting height, ready to drop
                // again.
                if (ResHub.getState(fireballImages[ball]) == 1) {

                    fireballPositions[0] = ((short) (UiState.screenWidth * 3 / 4 + RandomUtil.abs(UiState.screenWidth * 2 / 3)));
                    ResHub.setPosition(fireballImages[ball], fireballPositions[0], fireballPositions[1] - 10);
                    ResHub.setAction(fireballImages[ball], 1, -1);
                }
            }
        }
        // The clouds move 2 px per step, the second strip one width behind the first: with limit
        // 1024 and offset 100, the strips sit at 100 and -924.
        ResHub.setPosition(bakYunNames[0], cloudOffsetB, ResHub.getY(bakYunNames[0]));
        ResHub.setPosition(bakYunNames[1], cloudOffsetB - backgroundScrollLimit, ResHub.getY(bakYunNames[1]));
        ResHub.update(bakYunNames[0]);
        ResHub.update(bakYunNames[1]);
    }

    static int handlePasswordUpdateInput() {
        int result = -1;

        for (int i = 0; i < 4; i++) {
            String value = ViewBridge.getViewText(passwordFieldKeys[i]);
            // Empty view text never overwrites a stored value, so a field keeps its last text.
            if (!value.equals("")) {
                passwordInputValues[i] = value;
            }
            // On platform 3 the value is read back by key, and the focused field's native view is
            // shown again on each poll.
            if (Platform.getType() == 3) {
                passwordInputValues[i] = ViewBridge.getViewTextByKey(passwordFieldKeys[i], passwordInputValues[i]);
                if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == i) {
                    String[] passLabels = {
                        TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null),
                        TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                        TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null),
                    };
                    ViewBridge.showViewByType(1, passwordFieldKeys[i], passLabels[i], passwordInputValues[i], 0, 6, 12, 3, false);
                }
            }
        }

        // A non-zero timer state skips the key and list polling for this call.
        int event = TipDialog.checkTimer();
        boolean activeField = false;

        if (event == 0) {
            if (ViewBridge.isKeyDown(131072)) {
                activeField = true;
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 5);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                activeField = true;
                MenuManager.setCursor(KEY_PASSWORD_CHANGE, 6);
                ViewBridge.resetInput();
            }

            // A polled line ending in 2 counts as an activation and one ending in 1 sets event 1;
            // only event 2 leads to an action below.
            String focus = MenuManager.pollLine(KEY_PASSWORD_CHANGE, 3);
            if (focus.endsWith("2")) {
                event = 2;
            } else if (focus.endsWith("1")) {
                event = 1;
            }
        }

        if (event == 2 || activeField) {
            // Cursor 0 to 3 opens a text input for that field, type 1 on platform 3 and type 0
            // elsewhere; cursor 4 returns 4 and cursor 5 returns 3.
            if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 4) {
                String[] passLabels = {
                    TextRes.get(1366, "di_\u8d26\u53f7", (String[][]) null),
                    TextRes.get(1367, "di_\u5bc6\u7801", (String[][]) null),
                    TextRes.get(2183, "di_\u65b0\u5bc6\u7801", (String[][]) null),
                    TextRes.get(2190, "di_\u518d\u8f93\u5bc6\u7801", (String[][]) null),
                };
                int inputType = Platform.getType() != 3 ? 0 : 1;
                ViewBridge.showViewByType(inputType, passwordFieldKeys[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], passLabels[MenuManager.getCursor(KEY_PASSWORD_CHANGE)],
                        passwordInputValues[MenuManager.getCursor(KEY_PASSWORD_CHANGE)], 0, 6, 12, 3, false);
            } else if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 4) {
                result = 4;
            } else if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) == 5) {
                result = 3;
            }
        }

        return result;
    }

    /**
     * Draws the password-change dialog; initPasswordUpdate must first have built dialogCodes and
     * the list. Icons and texts are placed from the list's line positions and centred on the
     * height of image 4434.
     */
    static void drawPasswordUpdate() {
        TipDialog.drawPanel9(14, dialogCodes[0], dialogCodes[1], dialogCodes[2], dialogCodes[3]);
        MenuManager.drawList(KEY_PASSWORD_CHANGE, true, false);

        String title = TextRes.get(1596, "di_\u6b63\u786e\u8d26\u5bc6", (String[][]) null);
        TipDialog.drawTextLine(title, dialogCodes[0] + 10, dialogCodes[1] + passwordRowGap, 0, UiState.palette[0]);

        String[] inputLineNames = { "passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure",
            "passwordUpdateRetrun", };
        short[] inputIcons = {
            4420, 4416, 4417, 4421
        };

        for (int i = 0; i < 4; i++) {
            int iconX;
            // The third row's icon is drawn 6 px further left than the others.
            if (i == 2) {
                iconX = 4;
            } else {
                iconX = 10;
            }

            ResHub.drawRes(inputIcons[i], iconX + dialogCodes[0], MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[i]) + (rowHeight - ResHub.getImageHeight(inputIcons[i], 0)) / 2, 0);
        }

        cursorTick++;
        // The caret blinks as on the login form, 20 of every 40 frames, and only while a text
        // field has focus.
        if (MenuManager.getCursor(KEY_PASSWORD_CHANGE) >= 0 && MenuManager.getCursor(KEY_PASSWORD_CHANGE) < 4) {
            if (cursorTick % 40 < 20) {
                if (cursorTick > 300) {
                    cursorTick = 0;
                }
                byte index = MenuManager.getCursor(KEY_PASSWORD_CHANGE);
                // Off platform 3, any non-empty value shows as six stars; platform 3 shows one
                // star per character, so the caret follows the real length.
                String value = passwordInputValues[index].equals("") ? passwordInputValues[index] : "******";
                if (Platform.getType() == 3) {
                    value = "";
                    for (int i = 0; i < passwordInputValues[index].length(); i++) {
                        value = value + "*";
                    }
                }
                String str;
                if (index != 0) {
                    str = value;
                    int x = MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                    GraphicsFacade.drawString("|", x + GraphicsFacade.stringWidth(str), MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)])
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
                } else {
                    str = value;
                    int x = MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)]) + 5;
                    GraphicsFacade.drawString("|", x + GraphicsFacade.stringWidth(str), MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[MenuManager.getCursor(KEY_PASSWORD_CHANGE)])
                            + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
                }
            }
        }

        // Row 0 shows its text unmasked, except on platform 3, where every row is starred per
        // character.
        for (int i = 0; i < 4; i++) {
            String value = passwordInputValues[i].equals("") ? passwordInputValues[i] : "******";
            if (i == 0) {
                value = passwordInputValues[i];
            }
            if (Platform.getType() == 3) {
                value = "";
                for (int j = 0; j < passwordInputValues[i].length(); j++) {
                    value = value + "*";
                }
            }
            TipDialog.drawTextLine(value, MenuManager.getLineX(KEY_PASSWORD_CHANGE, inputLineNames[i]) + 5, MenuManager.getLineY(KEY_PASSWORD_CHANGE, inputLineNames[i])
                    + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0, UiState.palette[0]);
        }
    }

    /**
     * Lays out the password dialog inside the login panel and rebuilds its menu list; it must run
     * before drawPasswordUpdate.
     */
    static void initPasswordUpdate() {
        byte margin = 10;
        // x and y are inset by the panel margin plus 20 px, and the width loses both margins and
        // 40 px; the height is panelHeight minus 60, so 180 for the default 240.
        dialogCodes = new short[] {
            (short) (panelX + panelMargin + margin * 2), (short) (panelY + margin * 2), (short) (panelWidth - panelMargin * 2 - margin * 4),
            (short) (panelHeight - margin * 6)
        };
        // The spare height left after the button, the title line, three rows and 15 px is split
        // into seven gaps: with height 180, button 30, font 20 and rows 30, this is 25/7 = 3.
        passwordRowGap = (dialogCodes[3] - buttonHeight - UiState.fontHeight - rowHeight * 3 - 15) / 7;
        String[] inputLineNames = { "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun", };
        String[] labels = {
            "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de"
        };
        short[] icons = { -1, -1, -1, 4407, 4415 };
        int iconWidth = ResHub.getImageWidth(4420, 0);
        ResHub.getImageHeight(4420, 0);
        // Removing the list first makes each call start from an empty list.
        MenuManager.removeList(KEY_PASSWORD_CHANGE, true);
        MenuManager.addList(KEY_PASSWORD_CHANGE);
        int fieldWidth = dialogCodes[2] - 25 - iconWidth;

        int fieldX = margin + iconWidth + 5 + dialogCodes[0];
        // Fields start three gaps below the top, then one font height lower, below the title that
        // is drawn one gap down.
        int fieldY = dialogCodes[1] + passwordRowGap + passwordRowGap * 2;

        int fieldOffsetY = UiState.fontHeight + fieldY;

        // three input fields, then the confirm and back buttons
        for (int i = 0; i < inputLineNames.length; i++) {
            // Fields are stacked rowHeight plus 5 apart; the confirm button sits at the left and
            // the back button at the right edge, both one gap above the dialog bottom.
            if (i < 3) {
                TextItemStore.addIconItem(inputLineNames[i], 31, icons[i], icons[i], "", fieldWidth);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, inputLineNames[i], fieldX, fieldOffsetY);
                fieldOffsetY += rowHeight + 5;
            } else {
                TextItemStore.addIconItem(inputLineNames[i], 28, icons[i], icons[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_PASSWORD_CHANGE, inputLineNames[i], i == 3 ? dialogCodes[0] + 10 : dialogCodes[0] + dialogCodes[2] - buttonWidth2 - margin,
                        dialogCodes[1] + dialogCodes[3] - passwordRowGap - buttonHeight);
            }
        }
        // Restarts the blink so the caret is visible when the dialog opens.
        cursorTick = 0;
    }
}
