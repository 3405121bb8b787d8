/*
 * Runs the later login screens: a server chooser with tabs, a recent-server box and a scrolling
 * list, a country list, and a resource-update sequence that ends in entering the game. All state
 * lives in static fields shared by the methods. initLayout and buildServerTabs create the widgets
 * and rectangles, drawServerList paints them every frame, and handleServerListInput and
 * updateSelectScreen read input. areaMode moves focus between the list (0), the button row (1) and
 * the recent box (2), and cursorType picks which sub-screen the update and draw dispatchers serve.
 * updateGameResources steps dialogCol through prompt, download and failure stages before calling
 * startGame.
 */
package unnamed;
import valneRen.game.comUI.RollField;

public class LoginScreen {

    static int bottomMargin;

    public static byte screenState;

    public static final int CONNECT_TIMEOUT = 3000;

    public static final int FRAME_DELAY = 0x2d;

    public static long lastTickTime;

    public static short[] anchorPos;

    public static final String KEY_BEGIN_LOGO = "beginInto_logo";

    public static final String KEY_BEGIN_WORD = "beginInto_word";

    static int selectedButton;

    public static short[] arrowPos;

    static int[] btnTabTwo;

    static int[] btnTabThree;

    static int[] btnTabFour;

    public static short[] listBounds;

    static int pageCount;

    static int compageIndex;

    static boolean compageDirty;

    static int compageHeight;

    static String[] compageList;

    static int compageCount;

    static int entryCount;

    static byte colorMode;

    static int buttonHeight;

    static int buttonWidth2;

    static int buttonWidth3;

    static int margin;

    static long startTime;

    public static String[] registerLabels;

    static int treatyWidth;

    static int treatyHeight;

    public static byte clickState;

    static long loginToken2;

    static byte cursorType;

    static byte cursorFocus;

    static byte cursorHover;

    static boolean countrySelected;

    static int serverCursor;

    static int serverTab;

    static short[] dialogBounds;

    static short[] dialogOffsets;

    static int dialogPadX;

    static int areaMode;

    static short[] recentBox;

    static int serverTabIndex;

    static int updateMode;

    static int dialogCol;

    static String dialogTitle;

    static String[] dialogBodies;

    static byte[][] resourceData;

    static long dialogStamp;

    static boolean dialogReady;

    static byte countryState;

    static byte dialogFlag;

    static int[] countryIds;

    static String[] countryNames2;

    public static final byte FLAG_FOUR = 4;

    static String[] serverTypeKeys;

    static String[] serverTabNames;

    static byte[] serverStatus;

    static String[][] serverIdGroups;

    static String[][] serverNames;

    static byte[][] challengeLevelTable;

    static long[] countryIds2;

    static String[] countryList;

    public static String gridTitle;

    public static int gridRows;

    public static int areaId;

    public static String gridKeyA;

    public static String gridKeyB;

    public static String[] gridLabels;

    public static int gridSelected;

    public static String gridHeader;

    static String[] countryLabels;

    public static final byte FLAG_SEVEN = 7;

    static final byte STATE_SMS_ALT = 2;

    public static boolean autoLogin = true;

    static int panelWidth = 360;

    static int panelHeight = 240;

    /**
     * Computed once when the class initializes, from the starting 360x240 panel, so the panel is
     * centred; on an 800x480 screen this gives 220.
     */
    static int panelX = (ScreenInfo.getWidth() - LoginScreen.panelWidth) / 2;

    static int panelY = (ScreenInfo.getHeight() - LoginScreen.panelHeight) / 2;

    public static String accountName = "";

    public static String password = "";

    static String KEY_ACTIVITY = "activity";

    static byte SUB_IDLE = 1;

    public static byte treatyPage = 0;

    /**
     * Text resource 1958, compared against country names by loadCountryList to choose the
     * initially selected country.
     */
    static String countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][])null);

    /**
     * One pair of image ids per server tab, passed to WidgetManager.addTab; buildServerTabs
     * indexes it by tab order, so it needs an entry for every tab that can be shown.
     */
    static short[][] roleSlots = {{4391, 4390}, {4385, 4384}, {4389, 4388}};

    static String KEY_SERVICE_TAB = "lableTabChooseService";

    static String KEY_CHOOSE_SERVICE = "comlistchooseservice";

    static String KEY_SERVICE_LIST = "servicelist";

    static String KEY_COUNTRY_TAB = "lablecountrychoose";

    /**
     * Indexed by the values in challengeLevelTable to colour each server's level label; index 3 is
     * also the colour of server names.
     */
    static final int[] colorPalette = {UiState.palette[2], 16711680, 13421772, 8190976, UiState.palette[0]};

    /**
     * Writes slotId into the "data" table between openTable and closeTable and returns what
     * readBytes yields before the table is closed.
     */
    public static byte[] readSaveData(long slotId) {
        DataReader.begin("data");
        DataReader.writeLong("data", slotId);
        byte[] data = DataReader.toBytes("data");
        DataReader.release("data");
        return data;
    }

    /**
     * Writes the arguments in a fixed order (string, byte, byte, long) before reading the reply; b
     * is narrowed to a byte, so 300 is written as 44.
     */
    public static byte[] loadRecord(String table, byte a, int b, long c) {
        DataReader.begin("data");
        DataReader.writeString("data", table);
        DataReader.writeByte("data", a);
        DataReader.writeByte("data", (byte) b);
        DataReader.writeLong("data", c);
        byte[] result = DataReader.toBytes("data");
        DataReader.release("data");
        return result;
    }

    static byte getStateX() {
        return cursorHover;
    }

    static byte getStateY() {
        return cursorFocus;
    }

    /**
     * Screens of height 320 or less get a 360x320 panel, taller ones 360x360. cursorType 1 makes
     * updateSelectScreen and drawScreen serve the server list. serverTabNames and serverIdGroups
     * must already be filled, because buildServerTabs reads them.
     */
    public static void initLayout() {

        int nH = UiState.screenHeight;
        if (nH <= 320) {
            setPanelSize(360, 320);
        } else {
            setPanelSize(360, 360);
        }

        cursorType = 1;

        buildServerTabs();
    }

    /**
     * Lays out the treaty page's up, down and return buttons along the bottom of the panel and
     * shows one page of arr_labels. arr_labels must hold an entry at the current treatyPage.
     */
    public static void enter(String[] arr_labels) {
        String gsBUTTONS[] = {"treaty_up", "treaty_down", "treaty_return"};

        LoginScreen.registerLabels = arr_labels;

        // The treaty area is the panel minus a margin on each side; with width 360 and margin 10
        // that is 340 wide, and 20 less than the panel in height.
        LoginScreen.treatyWidth = (short) (LoginScreen.panelWidth - LoginScreen.margin * 2);
        LoginScreen.treatyHeight = (short) (LoginScreen.panelHeight - 20);

        int nMargin = LoginScreen.buttonWidth3;
        int m = (TipDialog.layoutWidth - nMargin * 4 - 10) / 3;

        // Removing the old list first keeps repeated calls from stacking duplicate buttons.
        MenuManager.removeList("treaty", true);

        TextItemStore.addIconItem(gsBUTTONS[0], 28, 2612, 2612, "", nMargin);
        TextItemStore.addIconItem(gsBUTTONS[1], 28, 2617, 2617, "", nMargin);
        TextItemStore.addIconItem(gsBUTTONS[2], 28, 4415, 4415, "", nMargin);

        // Button positions are added only when addList returns 0; all three share pmY, which puts
        // their bottom edge 3 pixels above the end of the treaty area.
        if (MenuManager.addList("treaty") == 0) {
            int pmY = LoginScreen.panelY + 10 + LoginScreen.treatyHeight - 3 - LoginScreen.buttonHeight;

            MenuManager.addPositionedLine("treaty", gsBUTTONS[0], LoginScreen.panelX
                            + LoginScreen.margin + 5,
                    pmY);

            // The down button sits one button width plus a 10-pixel gap to the right of the up
            // button. The return button is right-aligned 5 pixels inside the treaty area.
            MenuManager.addPositionedLine(
                    "treaty",
                    gsBUTTONS[1],
                    LoginScreen.panelX
                            + LoginScreen.margin
                            + 5
                            + LoginScreen.buttonWidth3
                            + 10,
                    pmY);

            MenuManager.addPositionedLine("treaty", gsBUTTONS[2], LoginScreen.panelX
                            + LoginScreen.margin
                            + LoginScreen.treatyWidth
                            - LoginScreen.buttonWidth3
                            - 5,
                    pmY);
        }

        // The page shown uses treatyPage as it was before this call; treatyPage and clickState are
        // reset only afterwards.
        showTreatyPage(arr_labels[treatyPage]);

        LoginScreen.clickState = 0;
        treatyPage = 0;
    }

    /**
     * Builds the tab widget, the rectangles for the list and the recent box, the select and return
     * buttons, and the list widget. It ends with focus on the list and no tab chosen yet.
     */
    static void buildServerTabs() {
        dialogPadX = bottomMargin;
        int tabHeight = ResHub.getImageHeight(1876, 0);
        int titleHeight = ResHub.getImageHeight(4418, 0);
        int recentHeight = ResHub.getImageHeight(1700, 0);

        String[] tabNames = {"\u63a8\u8350", "\u5168\u90e8", "\u6311\u6218"};

        // the first tab is skipped when there is no recent server
        int tabCount = serverTabNames.length - (serverIdGroups[0].length <= 0 ? 1 : 0);
        String[] shownTabs = new String[tabCount];

        int start;
        if (serverIdGroups[0].length <= 0) {
            start = 1;
        } else {
            start = 0;
        }

        // Only tab names equal to one of the three literals in tabNames are kept, in
        // serverTabNames order, and never more than tabCount of them.
        int shown = 0;
        for (; start < serverTabNames.length; start++) {
            for (int k = 0; k < tabNames.length; k++) {
                if (serverTabNames[start].equals(tabNames[k]) && shown < tabCount) {
                    shownTabs[shown] = serverTabNames[start];
                    shown++;
                }
            }
        }

        // Each kept tab i gets order value i, which then picks roleSlots[i] for its images.
        short[] tabOrder = new short[shown];
        int matched = 0;
        for (int i = 0; i < shownTabs.length; i++) {
            for (int k = 0; k < tabNames.length; k++) {
                if (tabNames[k].equals(shownTabs[i])) {
                    tabOrder[i] = (short) i;
                    matched++;
                    break;
                }
            }
        }

        WidgetManager.remove(KEY_SERVICE_TAB);

        // Box holding the tabs and the list: x inside the margin, y below the title and recent-box
        // rows, and height equal to what the panel leaves after the title, recent box, buttons and
        // tab strip.
        dialogBounds = new short[]{(short) (panelX + margin),
                (short) (panelY + 20 + recentHeight + titleHeight + dialogPadX - 2),
                (short) (panelWidth - margin * 2),
                (short) (panelHeight - 40 - titleHeight - dialogPadX - bottomMargin - tabHeight + 10)};

        // List area inside the tab box: moved down past the tab strip plus 5, and 20 narrower so
        // the scrollbar placed by drawServerList at its right edge fits inside the box.
        dialogOffsets = new short[]{dialogBounds[0], (short) (dialogBounds[1] + tabHeight + 5),
                (short) (dialogBounds[2] - 20), (short) (dialogBounds[3] - tabHeight - 10)};

        WidgetManager.create(KEY_SERVICE_TAB, dialogBounds);

        for (int i = 0; i < tabOrder.length; i++) {
            WidgetManager.addTab(KEY_SERVICE_TAB, roleSlots[tabOrder[i]], null);
        }

        // The recent-server box sits directly above the tab box. It is as wide as the tab box and
        // dialogPadX (equal to bottomMargin) tall.
        recentBox = new short[]{(short) (panelX + margin), (short) (panelY + 20 + recentHeight + titleHeight),
                dialogBounds[2], (short) dialogPadX};

        MenuManager.removeList(KEY_CHOOSE_SERVICE, true);
        MenuManager.addList(KEY_CHOOSE_SERVICE);

        TextItemStore.addIconItem("ServiceTabchoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth2);
        MenuManager.addPositionedLine(KEY_CHOOSE_SERVICE, "ServiceTabchoose", panelX + margin + 5,
                panelY + panelHeight - 10 - bottomMargin);

        TextItemStore.addIconItem("ServiceTabreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth2);
        MenuManager.addPositionedLine(KEY_CHOOSE_SERVICE, "ServiceTabreturn",
                panelX + panelWidth - margin - buttonWidth2 - 5, panelY + panelHeight - 10 - bottomMargin);

        ListWidget.remove(KEY_SERVICE_LIST);
        ListWidget.create(KEY_SERVICE_LIST, dialogOffsets);

        // serverTabIndex -1 marks that no tab has been chosen yet; drawServerList replaces it with
        // 0 on the first frame.
        areaMode = 0;
        serverTabIndex = -1;
    }

    /**
     * Paints the panel, tabs, buttons, title, recent box and the visible rows of the server list.
     * Highlights follow areaMode: the button row when 1, the recent box style 32 when 2, and the
     * selected list row when 0.
     */
    static void drawServerList() {
        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);

        WidgetManager.draw(KEY_SERVICE_TAB);
        MenuManager.drawList(KEY_CHOOSE_SERVICE, areaMode == 1, false);

        String prep = KEY_SERVICE_LIST;

        short nI = 4418;

        // Centres the title image horizontally; an image 120 wide in a 360 panel is drawn 120
        // pixels in from panelX.
        ResHub.drawRes(nI, LoginScreen.panelX + (LoginScreen.panelWidth - ResHub.getImageWidth(nI, 0)) / 2,
                LoginScreen.panelY + 10, 0);

        ResHub.drawRes(
                1700,
                LoginScreen.panelX + LoginScreen.margin + 5,
                LoginScreen.panelY
                        + 20
                        + ResHub.getImageHeight(nI, 0),
                0
        );

        ResHub.getImageHeight(1700, 0);

        TipDialog.drawLabeledBox(recentBox[0], recentBox[1], areaMode == 2 ? 32: 33,
                recentBox[2], "", false);

        // The recent box shows the first entry of group 0. Its name scrolls through RollField only
        // when the box has focus and the name is wider than the box minus 10. Its level label is
        // right-aligned and coloured by colorPalette[level].
        if (serverNames != null && (serverNames[0] != null && serverNames[0].length != 0)) {
            // Text is centred vertically in the box; with dialogPadX 30 and a font height of 16
            // the offset is 7.
            RollField.draw("ServerRecentlyName", serverNames[0][0], recentBox[0] + 5,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    recentBox[2] - 10,
                    areaMode == 2 && GraphicsFacade.stringWidth(serverNames[0][0]) > recentBox[2] - 10,
                    colorPalette[3]
            );

            TipDialog.drawShadowText(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[0][0]],
                    recentBox[0]
                            + recentBox[2]
                            - 20
                            - GraphicsFacade.stringWidth(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[0][0]])
                            - 10,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    colorPalette[LoginScreen.challengeLevelTable[0][0]],
                    0,
                    0
            );
        } else {
            TipDialog.drawShadowText(TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][])null),
                    recentBox[0] + 10 + 10,
                    recentBox[1]
                            + ((dialogPadX - UiState.fontHeight) / 2),
                    8321219, 0, 0
            );
        }

        // With no rows, the text depends on the tab's serverStatus: 0 selects text 1440, 100
        // selects 1441 and any other value 1442.
        if (ListWidget.getCount(prep) <= 0) {
            if (LoginScreen.serverTabIndex == -1)
                LoginScreen.serverTabIndex = 0;

            byte nStatus = serverStatus[LoginScreen.serverTabIndex];

            TipDialog.drawShadowText(
                    nStatus == 0 ? TextRes.get(1440, "di_\u65e0\u670d\u4fe1\u606f", (String[][])null)
                            : nStatus == 100
                            ? TextRes.get(1441, "di_\u670d\u52a1\u5668\u5217", (String[][])null)
                            : TextRes.get(1442, "di_\u670d\u5217\u5931\u8d25", (String[][])null),
                    dialogOffsets[0] + 10, dialogOffsets[1] + 5, 8321219,
                    0, 0);
        } else {

            if (LoginScreen.serverTabIndex == -1)
                LoginScreen.serverTabIndex = 0;

            // Scrollbar bounds sit 5 pixels right of the list area and 7 pixels in from its top
            // and bottom.
            ListWidget.drawScrollBar(prep, LoginScreen.dialogOffsets[0] + LoginScreen.dialogOffsets[2] + 5,
                    LoginScreen.dialogOffsets[1] + 7, LoginScreen.dialogOffsets[3] - 14);

            // The clip is saved and narrowed to the list area so rows scrolled partly out are cut
            // off; it is restored after the loop.
            int[] clipState = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(LoginScreen.dialogOffsets[0],
                    LoginScreen.dialogOffsets[1],
                    LoginScreen.dialogOffsets[2],
                    LoginScreen.dialogOffsets[3] - 2);

            // Metric 4 is taken as the scroll offset subtracted from each row's y. Metric 5
            // divided by the row count, minus 3, gives the row height used for centring: 200 over
            // 10 rows gives 17.
            short isLocked = ListWidget.getBounds(prep)[4];
            int ssY = ListWidget.getBounds(prep)[5]
                    / ListWidget.getCount(prep) - 3;
            int nStrWidth = dialogOffsets[2] - GraphicsFacade.stringWidth("") - 30;
            int visibleWidth = dialogOffsets[2] - 15;

            int nX = LoginScreen.dialogOffsets[0] + 3;
            int nY = LoginScreen.dialogOffsets[1] + 3;

            for (int i = 0; i < ListWidget.getCount(prep); i++) {
                int nIX = ListWidget.getItemY(prep, i) - isLocked;

                // Rows lying wholly above the top or starting below the bottom of the area are
                // skipped rather than drawn.
                if (nIX + ssY <= 0 || nIX > LoginScreen.dialogOffsets[1]
                        + LoginScreen.dialogOffsets[3]) {
                    continue;
                }

                boolean isH = ListWidget.getSelected(prep) == i
                        && LoginScreen.areaMode == 0;

                if (isH) {
                    TipDialog.drawLabeledBox(nX - 2, nY + nIX + 1, 32,
                            visibleWidth + 6, "", false);
                }

                // Rows of tab 0 show the fixed text 1439 instead of a server name and level.
                if (LoginScreen.serverTabIndex == 0) {
                    TipDialog.drawShadowText(
                            TextRes.get(1439, "di_\u65e0\u8fd1\u4fe1\u606f", (String[][])null),
                            nX + 5,
                            nY + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            8321219, 0, 0);
                } else {
                    TipDialog.drawTextLine(serverNames[LoginScreen.serverTabIndex][i], nX + 5, nY
                                    + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            0,
                            colorPalette[3]
                    );

                    // The level label is placed at a fixed x, measured from the width of
                    // qualityLabels[0], so labels line up in a column.
                    TipDialog.drawTextLine(LoginScreen.qualityLabels[LoginScreen.challengeLevelTable[LoginScreen.serverTabIndex][i]],
                            nX + visibleWidth - GraphicsFacade.stringWidth(qualityLabels[0]) - 10,
                            nY + nIX
                                    + ((ssY - UiState.fontHeight) / 2),
                            0,
                            LoginScreen.colorPalette[LoginScreen.challengeLevelTable[LoginScreen.serverTabIndex][i]]
                    );
                }
            }
            GraphicsFacade.fillRect(clipState[0], clipState[1], clipState[2],
                    clipState[3]);
        }
    }

    /**
     * Builds one 20-high row for each id in the current tab's group and selects the first row.
     * serverTabIndex must be a valid tab index, not -1.
     */
    static void refreshServerList() {
        ListWidget.clearRows(KEY_SERVICE_LIST);
        int wi = serverIdGroups[LoginScreen.serverTabIndex].length;

        for (int i = 0; i < wi; i++) {
            ListWidget.addRow(KEY_SERVICE_LIST, 20);
        }

        ListWidget.setSelected(KEY_SERVICE_LIST, 0);
    }

    /**
     * Handles one frame of server-chooser input, and only while the timer state is 0. It returns
     * -1 when nothing was chosen. Otherwise it returns getServerListStatus, based on where focus
     * ended.
     */
    static int handleServerListInput() {

        int listKeys = 3;
        int r_nResult = 0;

        int x = TipDialog.checkTimer();

        if (x == 0) {

            int prevTab = LoginScreen.serverTabIndex;

            WidgetManager.update(KEY_SERVICE_TAB, 3);
            // The tab index used for the data arrays is the widget's index plus one, so widget tab
            // 0 reads group 1.
            LoginScreen.serverTabIndex = (byte) WidgetManager.getSelected(KEY_SERVICE_TAB);

            LoginScreen.serverTabIndex = WidgetManager.getSelected(KEY_SERVICE_TAB) + 1;

            // Focus keys and the recent box are handled only on frames where the tab did not
            // change. A tab change instead triggers a request or a rebuild of the list.
            if (prevTab == LoginScreen.serverTabIndex) {
                // A press inside the recent box moves focus there and ends the frame at once, with
                // input reset so the press is not read again.
                if (ViewBridge.pressKey(1,
                        LoginScreen.recentBox[0],
                        LoginScreen.recentBox[1],
                        LoginScreen.recentBox[2],
                        LoginScreen.recentBox[3])
                ) {
                    LoginScreen.areaMode = 2;
                    TipDialog.markTimer();

                    ViewBridge.resetInput();

                    return -1;
                }

                // These two key codes move focus to the button row, onto its first line or onto
                // its last used line respectively.
                if (ViewBridge.isKeyDown(131072)) {
                    LoginScreen.areaMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor(KEY_CHOOSE_SERVICE, 0);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(262144)) {
                    LoginScreen.areaMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor(KEY_CHOOSE_SERVICE, MenuManager.findFreeLine(KEY_CHOOSE_SERVICE) - 1);
                    ViewBridge.resetInput();
                }

                if (LoginScreen.areaMode == 1) {
                    // From the first button, key 1 sends focus back to the list.
                    if (MenuManager.getCursor(KEY_CHOOSE_SERVICE) == 0 && ViewBridge.isKeyDown(1)) {
                        LoginScreen.areaMode = 0;
                        ViewBridge.resetInput();
                    }
                } else if (LoginScreen.areaMode == STATE_SMS_ALT) {
                    // In the recent box, key 2 returns focus to the list and key 65536 confirms
                    // the recent server.
                    if (ViewBridge.isKeyDown(2)) {
                        LoginScreen.areaMode = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();

                        r_nResult = 1;
                    }
                }
            } else if (LoginScreen.serverStatus[LoginScreen.serverTabIndex] < 0) {
                String nI = "";

                for (int i = 3; i < LoginScreen.serverStatus.length; i++) {
                    LoginScreen.serverStatus[i] = 100;
                    nI = nI + LoginScreen.serverTypeKeys[i] + (i != LoginScreen.serverStatus.length - 1 ? "," : "");
                }
                requestServerType(nI);
            } else {
                refreshServerList();
            }

            // The button list is polled with 3 when it has focus and 2 otherwise. A line ending in
            // "2" forces a status result, and one ending in "1" moves focus to the buttons.
            String nY = MenuManager.pollLine(KEY_CHOOSE_SERVICE, LoginScreen.areaMode == 1 ? 3 : 2);

            if (nY.endsWith("2")) {
                x = 2;
            } else if (nY.endsWith("1")) {
                LoginScreen.areaMode = 1;
            }

            String cksI = KEY_SERVICE_LIST;

            // The list is polled with 3 only while it has focus. A hit of 10000 or more confirms a
            // row, the row count moves focus to the buttons, -1 moves it to the recent box, and
            // -100 or less returns it to the list.
            int nMx = ListWidget.update(cksI, LoginScreen.areaMode != 0 ? 2
                    : listKeys);

            if (ListWidget.getCount(cksI) != 0) {
                if (nMx >= 10000) {
                    LoginScreen.areaMode = 0;
                    r_nResult = 1;
                } else if (nMx == ListWidget.getCount(cksI)) {
                    LoginScreen.areaMode = 1;
                    ViewBridge.resetInput();
                } else if (nMx == -1) {
                    LoginScreen.areaMode = 2;
                    ViewBridge.resetInput();
                } else if (nMx <= -100) {
                    LoginScreen.areaMode = 0;
                }
            }
        }

        return x != 2 && r_nResult == 0 ? -1 : getServerListStatus();
    }

    /**
     * With the button row focused, it returns 1 on the first button and 0 on any other. With the
     * list or the recent box focused it returns 2, and otherwise -1.
     */
    static int getServerListStatus() {
        int ret = 1;

        if (areaMode == 1) {
            String tab_type = KEY_CHOOSE_SERVICE;

            if (MenuManager.getCursor(tab_type) != 0)
                ret = 0;
        } else {
            if (areaMode == 2 || areaMode == 0) {
                ret = 2;
            } else
                ret = -1;
        }

        return ret;
    }

    /**
     * Applies the chosen server's token and nickname from the grid fields and then branches. If
     * the required network type is higher than the current one, it shows a message. If
     * gridSelected is 0, it enters directly with a role. Otherwise it runs a version check. It
     * always returns -1.
     */
    static int enterSelectedServer() {
        int cursor = serverCursor;
        int rows;
        int area;
        String keyA;
        String keyB;
        String[] labels;
        int selected;
        String title;
        String roleTitle;
        String header;

        if (serverTab == 2) {
            // On tab 2 nothing happens when there is no recent server.
            if (serverNames == null || (serverNames[0] == null || serverNames[0].length == 0))
                return -1;

            title = gridTitle;
            roleTitle = gridTitle;
            rows = gridRows;
            area = areaId;
            keyA = gridKeyA;
            keyB = gridKeyB;
            labels = gridLabels;
            selected = gridSelected;
            header = gridHeader;
        } else {
            title = gridTitle;
            roleTitle = gridTitle;
            rows = gridRows;
            area = areaId;
            keyA = gridKeyA;
            keyB = gridKeyB;
            labels = gridLabels;
            selected = gridSelected;
            header = gridHeader;
        }

        ServerConfig.setToken(keyB);
        ServerConfig.setNickName(header);

        // rows above the current network type stops entry with registration message 29.
        if (rows > ServerConfig.getNetworkType()) {
            TipDialog.showDialog((byte) 0,
                    LoginController.registMessages[29], (byte) 0
            );
        } else if (selected == 0) {

            ServerConfig.setDeviceId(keyA);

            TipDialog.showDialog((byte) 1,
                    TextRes.get(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272",
                            (String[][])null),
                    (byte) 0);

            enterWithRole(roleTitle);
        } else {
            checkVersion(title, rows, area, keyA, keyB, labels, selected);
        }
        return -1;
    }

    /**
     * A showing tip dialog takes priority: it is polled and closed once it returns a choice of 0
     * or more. Otherwise cursorType selects the server list, a dialog that goes back to the lobby
     * on choice 0, or the resource update.
     */
    static int updateSelectScreen() {

        int result = -1;

        if (TipDialog.tipShowing) {
            int local_nSelect = TipDialog.pollTimeoutDialog();
            if (local_nSelect >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (cursorType == 1) {
            int i = handleServerListInput();

            // Only results 1 and 2 from the list continue; -1, 0 and others are passed straight
            // back to the caller.
            if (i != 2 && i != 1) {
                return i;
            }

            // cursorFocus 2 maps to 2, and 0, 1 or 3 map to 3; any other focus leaves -1.
            if (getStateY() == 0) {
                result = 3;

            } else if (getStateY() == 1) {
                result = 3;

            } else if (getStateY() == 2) {

                result = 2;

            } else if (getStateY() == 3) {

                result = 3;

            }
        } else if (cursorType == 2) {
            if (TipDialog.pollTimeoutDialog() == 0) {
                goBackToLobby();
            }
        } else if (cursorType == 3) {
            updateGameResources();
        }

        return result;
    }

    /**
     * cursorType 1 and 2 both draw the server list, and 3 draws the update prompt. A tip dialog is
     * drawn last, over a full-screen alpha rectangle, so it sits above every sub-screen.
     */
    static void drawScreen() {
        if (cursorType == 1) {
            drawServerList();
        } else if (cursorType == 2) {
            drawServerList();
        } else if (cursorType == 3) {
            finishPrompt();
        }

        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());
            TipDialog.drawTipBoxFlat();
        }
    }

    static byte getRetryMode() {
        return LoginScreen.dialogFlag;
    }

    /**
     * Keeps the current panel height, sets the width to 360, and then rebuilds the country list.
     */
    static void resetLayout() {
        setPanelSize(360, LoginScreen.panelHeight);

        loadCountryList();
    }

    /**
     * With autoLogin on, an empty account name or password shows registration message 3 and
     * nothing is sent. Otherwise a waiting dialog is shown and the character selection is sent
     * with loginToken2.
     */
    static void startGame() {
        if (autoLogin && (accountName.equals("") || password.equals(""))) {
            TipDialog.showDialog((byte) 0, LoginController.registMessages[3], (byte) 0);
        } else {

            TipDialog.showDialog((byte) 1, LoginController.registMessages[1], (byte) 0);

            LoginController.sendSelectCharacter(loginToken2);

            HttpClient.cancelPayments();
        }
    }

    /**
     * Only countryState 1 reads input; while a tip dialog is up, the dialog is polled instead, and
     * every path except input handling returns -1.
     */
    static int updateCountryList() {

        if (TipDialog.tipShowing) {
            int result = TipDialog.pollTimeoutDialog();
            if (result >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (countryState == 1) {
            return handleCountryInput();
        } else if (countryState == 2) {

        }
        return -1;
    }

    static void drawCountryList() {
        if (countryState == 1) {
            drawCountryPage();
        } else if (countryState == 2) {

        }

        if (TipDialog.tipShowing) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());

            TipDialog.drawTipBoxFlat();
        } else {
            // countrySelected is cleared on every frame without a tip dialog.
            LoginScreen.countrySelected = false;
        }

    }

    /**
     * Matches the received country names to countryNames and stores their indices in countryIds.
     * It then selects the default country's tab and asks for that country's info. If the list is
     * empty or nothing matches, a message is shown and, depending on getRetryMode, it returns to
     * the lobby (screenState 4) or goes to role creation (screenState 3).
     */
    static void loadCountryList() {

        LoginScreen.countryNames2 = null;
        LoginScreen.countryLabels = null;

        LoginScreen.countryNames2 = LoginScreen.countryList;

        if (countryNames2.length < 1) {
            TipDialog.showDialog((byte) 0, TextRes.get(1634, "di_\u63d0\u793a\u56fd\u5217\u4e3a\u7a7a",
                    (String[][])null), (byte) 0);

            if (getRetryMode() == 1) {
                goBackToLobby();
                screenState = 4;
            } else {
                enterRoleCreation();
                screenState = 3;
            }
        } else {
            int x = 0;

            // x stays 0 when countryDefault is absent, so the first entry is selected.
            for (int i = 0; i < countryNames2.length; i++) {
                if (countryNames2[i].equals(countryDefault)) {
                    x = i;

                    break;
                }
            }

            // The array is sized to the shorter of the two lists, so at most that many matches are
            // stored.
            int[] indices = new int[countryNames2.length > countryNames.length ? countryNames.length
                    : countryNames2.length];

            int count = 0;

            for (int i = 0; i < countryNames2.length; i++) {
                for (int j = 0; j < countryNames.length; j++) {
                    // This stops the inner loop for received entries at positions beyond
                    // countryNames' length.
                    if (i >= countryNames.length)
                        break;

                    // Example: received {"A","B"} against countryNames {"B","C","A"} gives indices
                    // {2,0} and count 2.
                    if (countryNames2[i].equals(countryNames[j])) {
                        indices[count] = j;
                        count++;
                        break;
                    }
                }
            }

            if (count == 0) {
                TipDialog.showDialog((byte) 0, TextRes.get(1406,
                        "di_\u5185\u5bb9\u53d6\u5931\u8d25",
                        (String[][])null), (byte) 0);

                if (getRetryMode() == 1) {
                    goBackToLobby();
                    screenState = 4;
                } else {
                    enterRoleCreation();
                    screenState = 3;
                }
            } else {

                LoginScreen.countryIds = indices;

                countryState = 1;

                layoutCountryPage();

            }

            // Selection and the info request run on the failure path too, using countryIds2 at the
            // chosen tab index.
            WidgetManager.select(KEY_COUNTRY_TAB, x);

            requestCountryInfo(LoginScreen.countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], null, 1);
        }

    }

    static void finishPrompt() {
        if (dialogReady) {
            dialogReady = false;
        }

        TipDialog.drawTipBoxFlat();
    }

    /**
     * Advances the pre-game resource update by one step per call, driven by dialogCol: 0 loads the
     * file list, 1 waits for the user's choice, 2 downloads, and 3 handles failure. It always
     * returns -1, and every finishing path calls startGame with cursorType set back to 1.
     */
    static int updateGameResources() {

        int result = -1;
        boolean bD_Results = true;
        if (LoginScreen.updateMode == 0) {
            if (LoginScreen.dialogCol == 0) {

                // The list is requested only while dialogBodies is null, so once it arrives later
                // frames skip this.
                if (LoginScreen.dialogBodies == null) {
                    LoginScreen.dialogBodies = ScriptResourceManager.takeResourceList();

                    if (LoginScreen.dialogBodies != null) {
                        // keep only the file name after the last '/'
                        for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                            int pos = 0;

                            int start = 0;

                            // Strips every directory part: "a/b/c.bin" becomes "c.bin", and a name
                            // without '/' is left unchanged.
                            while (pos >= 0) {
                                pos = LoginScreen.dialogBodies[i].indexOf("/",
                                        start);

                                if (pos >= 0) {
                                    start = pos + 1;
                                }
                            }

                            LoginScreen.dialogBodies[i] = LoginScreen.dialogBodies[i]
                                    .substring(start, LoginScreen.dialogBodies[i]
                                            .length());
                        }

                        // resourceData is kept parallel to dialogBodies; a null entry means that
                        // file has not been fetched yet.
                        resourceData = new byte[LoginScreen.dialogBodies.length][];

                        if (LoginScreen.dialogBodies.length > 0) {
                            String prompt = TextRes.get(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4",
                                    (String[][]) null);

                            String[] fk = {TipDialog.confirmLabelKey, "进入游戏", TipDialog.cancelLabelKey};
                            String[] nK = {"确定", "进入游戏", "返回"};
                            short[] dArrr = new short[]{2570, -1, 2547};
                            // The option dialog uses keys from TipDialog plus one literal key,
                            // with image ids per option (-1 for none); pollTimeout later reports
                            // the user's choice as 0, 1 or 2.
                            TipDialog.showOptions(prompt, fk, dArrr,
                                    nK, 0);

                            TipDialog.setTipOpen(false);
                            TipDialog.setDialogActive(true);

                            dialogReady = true;

                            LoginScreen.dialogCol = 1;
                        } else {
                            LoginScreen.dialogCol = 2;
                        }
                    } else {
                        // While the list has not arrived, it keeps retrying each frame until the
                        // server clock is at least 60000 past dialogStamp, then shows the failure
                        // dialog and moves to stage 3.
                        long tick = GameFlow.serverClock();
                        if (tick - LoginScreen.dialogStamp >= 60000L) {
                            TipDialog.showDialog((byte) 2,
                                    TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25",
                                            (String[][]) null), (byte) 0);

                            MenuManager.setCursor(TipDialog.listKey, 1);

                            TipDialog.setTipOpen(false);
                            dialogReady = true;

                            LoginScreen.dialogCol = 3;
                        }
                    }

                }
            } else if (dialogCol == 1) {
                // Choice 0 starts the download stage and stamps the time, 2 goes back to the
                // lobby, and 1 clears resources and enters the game without updating.
                int x = TipDialog.pollTimeout();
                if (x == 0) {
                    LoginScreen.dialogCol = 2;
                    TipDialog.showDialog((byte) 1, "", (byte) 0);

                    TipDialog.setTipOpen(false);
                    dialogReady = true;
                    LoginScreen.dialogStamp = GameFlow.serverClock();
                } else if (x == 2) {
                    goBackToLobby();
                } else if (x == 1) {
                    ScriptResourceManager.clearScriptStores();

                    cursorType = 1;
                    startGame();

                    LoginScreen.dialogBodies = null;
                    resourceData = (byte[][]) null;
                }
            } else if (dialogCol == 2) {
                if (LoginScreen.dialogBodies != null) {
                    int bD_nResults = 0;

                    for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                        if (resourceData[i] == null) {
                            // Each missing file is fetched again on every frame. dialogStamp is
                            // refreshed on each success, so the 60000 limit counts from the last
                            // file that arrived, not from the start.
                            resourceData[i] = engineBase.res.ResManager.getData(ServerConfig.getToken(),
                                    LoginScreen.dialogTitle, LoginScreen.dialogBodies[i], false);

                            if (resourceData[i] != null) {
                                LoginScreen.dialogStamp = GameFlow.serverClock();
                            }

                        }

                        if (resourceData[i] == null) {
                            bD_Results = false;
                        } else {
                            bD_nResults += 1;
                        }
                    }

                    // Progress text is shown as text 1457 followed by [fetched/total], for example
                    // [3/5].
                    String m = TextRes.get(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0",
                            (String[][])null) + "["
                            + bD_nResults + "/"
                            + resourceData.length + "]";

                    TipDialog.setTipText(m);

                    // The dialog's auto-close time is set again on every frame of the download
                    // stage.
                    TipDialog.setAutoCloseMillis(30000);
                    if (bD_Results) {
                        if (LoginScreen.dialogBodies.length > 0) {

                            // The local timestamp is synced first when the server's is newer, and
                            // then set to three parts of the server clock packed as p1*10000 +
                            // p2*100 + p5; p2 and p5 must stay below 100 for the fields not to
                            // overlap.
                            if (ServerConfig.getTimestamp() > ScriptResourceManager.getExpireTime()) {
                                ScriptResourceManager.clearScriptStores();
                            }

                            long tick_nResults = ((GameFlow.serverClock()));
                            ScriptResourceManager.saveExpireTime(((ScreenInfo.getCalendarField(tick_nResults, 1) * 10000)
                                    + (ScreenInfo.getCalendarField(tick_nResults, 2) * 100)
                                    + (ScreenInfo.getCalendarField(tick_nResults, 5))));
                        }

                        // Files are saved only after every one has arrived, so a failed update
                        // saves nothing.
                        for (int i = 0; i < LoginScreen.dialogBodies.length; i++) {
                            ScriptResourceManager.storeScriptByName(LoginScreen.dialogBodies[i],
                                    resourceData[i]);
                        }

                        cursorType = 1;
                        startGame();

                        LoginScreen.dialogBodies = null;
                        resourceData = (byte[][]) null;
                    } else {
                        long tick = GameFlow.serverClock();
                        if (tick - LoginScreen.dialogStamp >= 60000L) {
                            TipDialog.showDialog((byte) 2,
                                    TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25",
                                            (String[][]) null), (byte) 0);

                            MenuManager.setCursor(TipDialog.listKey, 1);

                            TipDialog.setTipOpen(false);

                            LoginScreen.dialogCol = 3;
                        }
                    }
                }
            } else if (LoginScreen.dialogCol == 3) {
                // After a failure, choice 0 enters the game with the old resources and choice 1
                // returns to the lobby.
                int x = TipDialog.pollTimeout();
                if (x == 0) {

                    cursorType = 1;
                    startGame();

                    LoginScreen.dialogBodies = null;
                    resourceData = (byte[][]) null;
                } else if (x == 1) {

                    goBackToLobby();
                }
            }
        } else {
            // In any other updateMode, each missing entry is filled with the same one-byte array
            // whenever ResHub.hasRes(0) is true. The game starts once no entry is null, and
            // nothing is saved.
            if (dialogBodies != null) {
                byte[] nResults = {0};

                for (int i = 0; i < dialogBodies.length; i++) {
                    if ((resourceData[i] == null) && ResHub.hasRes(0)) {
                        resourceData[i] = nResults;
                    }

                    if (resourceData[i] == null) {
                        bD_Results = false;
                    }
                }

                if (bD_Results && bD_Results) {
                    startGame();
                }

            }
        }
        return result;
    }

}
