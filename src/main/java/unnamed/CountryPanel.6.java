package unnamed;

import valneRen.data.Role;

public class CountryPanel {
    static byte viewStep;
    static final byte SLOT_FIRST = 0;
    static final byte SLOT_THIRD = 2;
    static byte dataStep;
    public static byte memberState;
    public static byte manageIndex;
    public static boolean manageInit;
    public static boolean closing;
    public static boolean countryLoaded;
    static final byte STEP_SET = 2;
    static final byte STEP_CONFIRM = 3;
    static byte recruitMode;
    static byte armyPhase;
    static byte armyMode2;
    public static byte requisitionMode;
    public static byte requisitionTab;
    public static byte requisitionIndex;
    static final byte ACTION_NONE = 0;
    static final byte ACTION_VIEW = 2;
    static final byte ACTION_LIST = 22;
    static final byte ACTION_EDIT = 4;
    static byte[] listKinds;
    static byte[] listFlags;
    static int allyBoxHeight;
    static int listCursor;
    static byte detailTab;
    static short[] iconIds;
    static short[] pageInfo;
    static short[] listX;
    public static short[] panelBounds;
    static String declaration2;
    static short[][] rankTable;
    static final byte LAYOUT_TEXT = 9;
    static final byte LAYOUT_BTN = 19;
    public static boolean tabDirty;
    public static byte tabIndex;
    public static byte nationTab;
    public static boolean actionBusy;
    static final byte ACTION_NET_JOIN = 6;
    static final byte ACTION_NET_LEAVE = 7;
    static short[][] memberTable;
    static String[][] memberNames2;
    static byte[][] genders;
    static byte[][] levels;
    static byte panelState;
    static String[] listNames;
    static String[] pointNames;
    static int joinCount;
    static short[][] resourceCounts;
    static short[] headerInfo;
    static String[] memberNamesA;
    static byte[] memberLevelsA;
    static short[] memberBoundsB;
    static String[] memberNamesB;
    static byte[] memberLevelsB;
    static short[][] tabItems;
    static String[][] tabLabels;
    static short[][] tabValues;
    static short[][] armyTypes;
    static short[][] armyCounts3;
    static long nationId;
    static String nameA;
    static String nameB;
    static long cityId;
    static String capitalName2;
    static short capitalX;
    static short capitalY;
    static long allyEndTime;
    static String nameD;
    static int countA;
    static final int MAX_SLOTS = 4;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int contentWidth = TipDialog.layoutWidth - 10;
    /**
     * This scales with screen height. For example, 320 gives 5 and 480 gives 7.
     */
    static int cellHeight = CountryPanel.screenHeight * 5 / 320;
    static int lineHeight2 = TipDialog.getFrameHeight(8);
    /**
     * With a font size of 12 this gives 64, and the wide buttons get 84.
     */
    static int buttonWidth = CountryPanel.fontSize * 2 + 40;
    static int wideButtonWidth = CountryPanel.fontSize * 2 + 60;
    static boolean loaded = false;
    static final short[][] tabButtonImages = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    public static int[] armyIds = {115, 114, 113};
    static byte STATE_ALL = 0;
    static byte STATE_SINGLE = 1;
    /**
     * -1 means the join mode has not been received yet.
     */
    static int selectedIndex = -1;
    /**
     * Member page input. memberState 0 means focus is on the member list and 1 means it is on the
     * button row. The list reports a return value equal to its row count when the cursor moves
     * past the last row, a value of -100 or less to hand focus back, and 10000 or more when a row
     * is activated.
     */
    public static int handleManageInput(){
        int key = TipDialog.checkTimer();
        boolean needUpdate = false;
        if (key == 0) {
            int back = ListWidget.update("member", memberState == 0 ? 3 : 2);
            if (ListWidget.getCount("member") == 0 && memberState == 0) {
                memberState = 1;
            } else if (back == ListWidget.getCount("member") && memberState == 0) {
                memberState = 1;
                ViewBridge.resetInput();
            } else if (back <= -100) {
                memberState = 0;
            } else if (back >= 10000) {
                memberState = 0;
                needUpdate = true;
            }
            // The action is polled again because the list's own input handling may have queued
            // one. Button handling only runs when nothing is pending.
            key = TipDialog.checkTimer();
            if (key == 0) {
                if (MenuManager.getCursor("member") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
                    memberState = 0;
                    ViewBridge.resetInput();
                }
                // Key 262144 jumps focus to the last button on the row.
                if (ViewBridge.isKeyPressed(262144)) {
                    memberState = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("member", (int) (MenuManager.findFreeLine("member")) - 1);
                    ViewBridge.resetInput();
                }
                // A result ending in "2" means the button was activated, and one ending in "1"
                // means it only took focus.
                String pressed = MenuManager.pollLine("member", memberState == 1 ? 3 : 2);
                if (pressed.endsWith("2")) {
                    ViewBridge.resetInput();
                    needUpdate = true;
                } else if (pressed.endsWith("1")) {
                    memberState = 1;
                }
            }
        }
        // A typed page is only acted on when it is numeric, differs from the current page, and
        // lies within 1..total. rankTable[0] holds {total pages, current page}.
        String input = ViewBridge.getViewText("compage");
        if (!input.equals("")) {
            if (ScreenInfo.isNumeric(input)) {
                if (rankTable != null && rankTable[0] != null && !input.equals("" + rankTable[0][1])) {
                    final int newPage = ScreenInfo.parseInt(input);
                    if (newPage >= 1 && newPage <= rankTable[0][0]) {
                        TipDialog.showWaiting(TextRes.get(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", null));
                        sendRolesRequest(4, newPage);
                        panelState = 0;
                        ViewBridge.removeView("compage");
                    }
                }
            }
        }
        // Activation is handled here only when focus is on the buttons. Buttons 0..4 are back,
        // previous page, page entry, next page and close.
        if (key == 2 || needUpdate) {
            if (memberState != 0 && memberState == 1) {
                byte btn = MenuManager.getCursor("member");
                if (btn == 0) {
                    dataStep = 0;
                    initManageLayout();
                    UiState.bufferDirty = true;
                } else if (btn == 1) {
                    if (rankTable[0][1] > 1) {
                        TipDialog.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", null));
                        sendRolesRequest(4, rankTable[0][1] - 1);
                        panelState = 0;
                    }
                } else if (btn == 2) {
                    ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), rankTable[0][1] + "", 0, 1, 5, 1, false);
                } else if (btn == 3) {
                    if (rankTable[0][1] < rankTable[0][0]) {
                        TipDialog.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", null));
                        sendRolesRequest(4, rankTable[0][1] + 1);
                        panelState = 0;
                    }
                } else if (btn == 4) {
                    // Returning 0 tells the caller to close the page, after the widgets and button
                    // layouts are cleared.
                    TextItemStore.clear();
                    MenuManager.clear();
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * Fields are read in the exact order the message lays them out, so reordering any read shifts
     * every later field. A negative nationId stops reading and leaves the previous values in
     * place.
     */
    public static void loadPageInfo(String argStr) {
        nationId = DataReader.readLong(argStr);
        if (nationId >= 0) {
            nameA = DataReader.readString(argStr);
            nameB = DataReader.readString(argStr);
            cityId = DataReader.readLong(argStr);
            capitalName2 = DataReader.readString(argStr);
            capitalX = DataReader.readShort(argStr);
            capitalY = DataReader.readShort(argStr);
            // The message carries the time remaining, and adding the current clock turns it into
            // an absolute end time.
            allyEndTime = GameFlow.serverClock() + DataReader.readLong(argStr);
            nameD = DataReader.readString(argStr);
            countA = DataReader.readShort(argStr);
            joinCount = DataReader.readShort(argStr);
            // There are four resource entries, each stored as a pair of shorts.
            resourceCounts = new short[4][];
            for (int i = 0; i < resourceCounts.length; i++) {
                resourceCounts[i] = new short[]{
                        DataReader.readShort(argStr),
                        DataReader.readShort(argStr)
                };
            }
            declaration2 = DataReader.readString(argStr);
        }
    }
    public static void drawManageList() {
        UiState.drawCaptionCode((short)0x0a7b);
        if(rankTable != null) {
            TextItemStore.setIcon("page", rankTable[0][1] + "/" + rankTable[0][0]);
        }
        MenuManager.drawList("member", memberState == 1, false);
        short x = ListWidget.getBounds("member")[0];
        short y = ListWidget.getBounds("member")[1];
        short w = ListWidget.getBounds("member")[2];
        short h = ListWidget.getBounds("member")[3];
        if(ListWidget.getCount("member") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(loaded ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
                    x + 5, y + 10, 8321219, 0x000000, 0);
        } else {
            ListWidget.drawScrollBar("member", x + w, y, h);
            // Rows share the content height equally, less a 3-pixel gap. For example, a content
            // height of 300 with 10 rows gives 300 / 10 - 3 = 27.
            int itemHeight = ListWidget.getBounds("member")[5] / ListWidget.getCount("member") - 3;
            short contentPos = ListWidget.getBounds("member")[4];
            // The caller's clip is saved here and restored after the loop, so rows scrolled out of
            // view cannot paint over the buttons.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for(int i = 0; i < ListWidget.getCount("member"); i ++) {
                int yStart = ListWidget.getItemY("member", i);
                // A row is drawn only if any part of it overlaps the visible window once the
                // scroll offset is subtracted.
                if(yStart + itemHeight - contentPos > 0 && yStart - contentPos <= h) {
                    // The highlight frame appears only while the list has focus.
                    boolean isSelected = (ListWidget.getSelected("member") == i) && (memberState == 0);
                    TipDialog.drawPanel9(5, x, y + yStart - contentPos, w, itemHeight);
                    // Only the first row of the gender, name and level tables is read. The icon
                    // ids are indexed by row directly.
                    String sex = genders[0][i] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
                    TipDialog.drawTextLine(GameData.lookupSlotName((int)iconIds[i]), x + 5, y + 3 + yStart - contentPos,
                            0, 6280918);
                    TipDialog.drawTextLine(memberNames2[0][i].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", null)
                                    : " " + memberNames2[0][i] + "(" + sex + " " + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                    new String[][]{{"等级", "" + levels[0][i]}}) + ")",
                            x + 5 + GraphicsFacade.stringWidth(GameData.lookupSlotName((int)iconIds[i])), y + 3 + yStart - contentPos, 0,
                            8321219);
                    if(isSelected) {
                        TipDialog.drawPanel9(3, x - 2, yStart + y - 3 - contentPos, w + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledBox(x, y + h, 10, w, "", false);
        }
    }
    /**
     * The notice list is parsed only when the leading byte is not 1. The busy flag is cleared
     * either way so another action can be sent.
     */
    public static void applyManageData(String manageData) {
        if(DataReader.readByte(manageData) != 1) {
            loadNoticeList(manageData);
        }
        actionBusy = false;
        if(nationTab == 0) {
            refreshNationTab(0);
        }
    }
    /**
     * Clearing the three load flags makes each tab send its first data request again the next time
     * it is opened.
     */
    public static void initManageLayout() {
        int topY = ResHub.getImageHeight(1876, 0);
        // The content area starts below the header image and is inset 5 pixels from the panel
        // edges.
        panelBounds = new short[]{
                (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutY + topY + 5),
                (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutHeight - topY - 10)
        };
        short[][] buttonImages = {
                {2179, 2175},
                {2180, 2176},
                {2181, 2177},
        };
        WidgetManager.remove("manage");
        WidgetManager.create("manage", new short[]{
                (short) TipDialog.layoutX,
                (short) TipDialog.layoutY,
                (short) TipDialog.layoutWidth,
                (short) TipDialog.layoutHeight
        });
        for (int i = 0; i < buttonImages.length; i++) {
            WidgetManager.addTab("manage", buttonImages[i], "");
        }
        manageIndex = -1;
        manageInit = false;
        closing = false;
        countryLoaded = false;
    }
    public static void loadNoticeList(final String argStr) {
        headerInfo = new short[]{
                DataReader.readShort(argStr),
                DataReader.readShort(argStr)
        };
        // The count is a signed byte, and it sizes both parallel arrays, which are filled pairwise
        // in message order.
        byte count = DataReader.readByte(argStr);
        memberNamesA = new String[count];
        memberLevelsA = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNamesA[i] = DataReader.readString(argStr);
            memberLevelsA[i] = DataReader.readByte(argStr);
        }
    }
    /**
     * When the selected tab changes, only the first visit to each tab sends a request, guarded by
     * its flag. On frames without a change, input goes to the tab that was already showing.
     */
    public static int updateManageState() {
        int result = -1;
        byte before = manageIndex;
        WidgetManager.update("manage", 3);
        manageIndex = (byte) WidgetManager.getSelected("manage");
        if (before != manageIndex) {
            if (manageIndex == 0 && !manageInit) {
                // Reloads the current recruit page if one is known and otherwise requests page 1.
                sendCountryJoinRequest((listX != null && listX[0] > 1) ? listX[0] : 1);
                manageInit = true;
                initRecruitLayout();
            } else if (manageIndex == 1 && !closing) {
                // pointNames is nulled first so that the check below can tell whether the duty
                // panel already had data. If it did not, the list is cleared and a request is
                // sent.
                pointNames = null;
                showDutyPanel();
                if (pointNames == null) {
                    ListWidget.remove("point");
                    sendPing();
                    closing = true;
                }
            } else if (manageIndex == 2 && !countryLoaded) {
                // pageInfo[1] is used as the page to request, falling back to 1.
                short page = (pageInfo != null && pageInfo[1] > 1) ? pageInfo[1] : 1;
                countryLoaded = true;
                sendVagrantRequest(page);
                initWalkerMenu();
            }
        } else {
            // The previous index is tested here, so a frame that switches tabs does not also
            // forward input to the new tab.
            if (before == 0) {
                result = handleRecruitInput();
            } else if (before == 1) {
                result = updateDutyPanel();
            } else if (before == 2) {
                result = updateWalkerMenu0();
            }
        }
        return result;
    }
    public static void applyRecruitData(String argStr) {
        if(DataReader.readByte(argStr) != 1) {
            loadRecruitNotices(argStr);
        }
        actionBusy = false;
        if(nationTab == 1) {
            refreshNationTab(1);
        }
    }
    public static void drawManagePanel() {
        TipDialog.drawPanel9(6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 60);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, LAYOUT_TEXT, TipDialog.layoutWidth, 0x0a7d, false);
        WidgetManager.draw("manage");
        if(manageIndex == 0) {
            drawRecruitList();
        } else if(manageIndex == 1) {
            drawPointList();
        } else if(manageIndex == 2) {
            drawWalkerList();
        }
    }
    public static void loadRecruitNotices(String argStr) {
        memberBoundsB = new short[]{
                DataReader.readShort(argStr),
                DataReader.readShort(argStr)
        };
        byte count = DataReader.readByte(argStr);
        memberNamesB = new String[count];
        memberLevelsB = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNamesB[i] = DataReader.readString(argStr);
            memberLevelsB[i] = DataReader.readByte(argStr);
        }
    }
    public static void initRecruitLayout() {
        String[] buttonNames = new String[]{
                "allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"
        };
        TextItemStore.clear();
        MenuManager.removeList("recruit", true);
        TextItemStore.addIconItem(buttonNames[0], 8, 2701, 2701, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[1], 8, 2640, 2640, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[2], 8, 2709, 2709, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonNames[3], 8, 2612, 2612, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[4], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(buttonNames[5], 8, 2617, 2617, "", buttonWidth);
        TextItemStore.addIconItem(buttonNames[6], 8, 2547, 2547, "", buttonWidth);
        // Positions are assigned only when the layout has none yet, so earlier placements are
        // kept.
        if (MenuManager.addList("recruit") == 0) {
            int x1 = TipDialog.layoutX + 5, y1 = TipDialog.layoutY + TipDialog.layoutHeight - 10 - lineHeight2 * 2,
                    y2 = TipDialog.layoutY + TipDialog.layoutHeight - 5 -lineHeight2, width2 = TipDialog.layoutWidth - 10;
            // The leftover width is spread over the gaps between buttons, with three wide buttons
            // and two gaps on the top row. For example, a width of 300 with wide buttons of 84
            // gives (300 - 252) / 2 = 24.
            int xpad = (width2 - wideButtonWidth * 3) / 2;
            // The bottom row has four buttons and three gaps.
            int xpad2 = (width2 - buttonWidth * 4) / 3;
            MenuManager.addPositionedLine("recruit", buttonNames[0], x1, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[1], x1 + wideButtonWidth + xpad, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[2], x1 + (wideButtonWidth + xpad) * 2, y1);
            MenuManager.addPositionedLine("recruit", buttonNames[3], x1, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[4], x1 + buttonWidth + xpad2, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[5], x1 + (buttonWidth + xpad2) * 2, y2);
            MenuManager.addPositionedLine("recruit", buttonNames[6], x1 + (buttonWidth + xpad2) * 3, y2);
        }
        ListWidget.remove("recruit");
        ListWidget.create("recruit", new short[]{
                panelBounds[0],
                panelBounds[1],
                panelBounds[2],
                (short) (panelBounds[3] - lineHeight2 * 2 - 10)
        });
        recruitMode = 0;
    }
    /**
     * The first byte picks the tab slot, and only three slots exist. The arrays are allocated
     * once, and later messages replace a single slot.
     */
    public static void loadTabItems(String argStr) {
        byte tabDatalen = DataReader.readByte(argStr);
        if (tabItems == null) {
            tabItems = new short[3][];
            tabLabels = new String[3][];
            tabValues = new short[3][];
        }
        tabItems[tabDatalen] = new short[] {
                DataReader.readShort(argStr), DataReader.readShort(argStr)
        };
        int length = DataReader.readByte(argStr);
        tabLabels[tabDatalen] = new String[length];
        tabValues[tabDatalen] = new short[length];
        for (int col = 0; col < length; col++) {
            tabLabels[tabDatalen][col] = DataReader.readString(argStr);
            tabValues[tabDatalen][col] = DataReader.readShort(argStr);
        }
        // The view is refreshed only when the data belongs to the tab currently on screen.
        if (tabDatalen == tabIndex) {
            tabDirty = false;
            refreshTabView();
        }
    }
    /**
     * This uses the same focus scheme as the member page: recruitMode 0 is the list and 1 is the
     * button row.
     */
    public static int handleRecruitInput() {
        int key = TipDialog.checkTimer();
        boolean needUpdate = false;
        if (key == 0) {
            int back = ListWidget.update("recruit", recruitMode == 0 ? 3 : 2);
            if (ListWidget.getCount("recruit") == 0 && recruitMode == 0) {
                recruitMode = 1;
            } else if (back == ListWidget.getCount("recruit") && recruitMode == 0) {
                recruitMode = 1;
                ViewBridge.resetInput();
            } else if (back <= -100) {
                recruitMode = 0;
            } else if (back >= 10000) {
                recruitMode = 0;
                needUpdate = true;
            }
            key = TipDialog.checkTimer();
            if (key == 0) {
                if (MenuManager.getCursor("recruit") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
                    recruitMode = 0;
                    ViewBridge.resetInput();
                }
                if (ViewBridge.isKeyPressed(262144)) {
                    recruitMode = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor("recruit", (int) (MenuManager.findFreeLine("recruit")) - 1);
                    ViewBridge.resetInput();
                }
                String pressed = MenuManager.pollLine("recruit", recruitMode == 1 ? 3 : 2);
                if (pressed.endsWith("2")) {
                    needUpdate = true;
                }else if (pressed.endsWith("1")) {
                    recruitMode = 1;
                }
            }
        }
        if (key == 2 || needUpdate){
            // Activating a list row opens the single-entry popup, while the settings button opens
            // the join-mode panel for all entries.
            if (recruitMode == 0) {
                dataStep = 2;
                armyPhase = STATE_SINGLE;
                dispatchRecruitAction();
            } else if (recruitMode == 1) {
                byte btn = MenuManager.getCursor("recruit");
                if (btn == 0) {
                    // Approve-all and delete-all act on the current page, listX[0]. listX holds
                    // {current page, total pages}.
                    sendJoinRequest(0, -1L, null, listX[0]);
                    TipDialog.showWaiting(TextRes.get(411, "di_\u8054\u7f51\u5168\u90e8\u6279\u51c6", null));
                } else if (btn == 1) {
                    sendJoinRequest(1, -1L, null, listX[0]);
                    TipDialog.showWaiting(TextRes.get(412, "di_\u8054\u7f51\u5168\u90e8\u5220\u9664", null));
                } else if (btn == 2) {
                    dataStep = 2;
                    armyPhase = STATE_ALL;
                    dispatchRecruitAction();
                } else if (btn == 3) {
                    // Page requests are sent only inside 1..listX[1]. Button 4 is the page label
                    // and has no action.
                    if(listX[0] > 1) {
                        sendCountryJoinRequest(listX[0] - 1);
                        loaded = true;
                    }
                    TipDialog.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", null));
                } else if(btn == 5) {
                    if(listX[0] < listX[1]) {
                        sendCountryJoinRequest(listX[0] + 1);
                        loaded = true;
                    }
                    TipDialog.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", null));
                }else if(btn == 6) {
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * The leading byte is skipped. A following byte of 0 means an updated list and counts come
     * after the message.
     */
    public static void applyRecruitHeader(String argStr) {
        DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        if(DataReader.readByte(argStr) == 0) {
            loadRecruitNotices(argStr);
            countA = DataReader.readShort(argStr);
            joinCount = DataReader.readShort(argStr);
        }
        TipDialog.showPrompt(msg, 1);
        if(nationTab == 1) {
            refreshNationTab(1);
        }
    }
    public static void drawRecruitList(){
        if(listX != null) {
            TextItemStore.setIcon("page", listX[0] + "/" + listX[1]);
        }
        MenuManager.drawList("recruit", recruitMode == 1, false);
        short x = ListWidget.getBounds("recruit")[0];
        short y = ListWidget.getBounds("recruit")[1];
        short w = ListWidget.getBounds("recruit")[2];
        short h = ListWidget.getBounds("recruit")[3];
        if(ListWidget.getCount("recruit") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(manageInit?TextRes.get(414, "di_\u62db\u6536\u5217\u8868", null) : TextRes.get(415, "di_\u52a0\u5165\u8bf7\u6c42", null),
                    x + 5, y + 10, 8321219, 0x000000, 0);
        } else {
            ListWidget.drawScrollBar("recruit", x + w, y, h);
            int itemHeight = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            short contentPos = ListWidget.getBounds("recruit")[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for(int i = 0; i < ListWidget.getCount("recruit"); i ++) {
                int yStart = ListWidget.getItemY("recruit", i);
                if(yStart + itemHeight - contentPos > 0 && yStart - contentPos <= h) {
                    boolean isSelected = (ListWidget.getSelected("recruit") == i) && (recruitMode == 0);
                    TipDialog.drawPanel9(5, x, y + yStart - contentPos, w, itemHeight);
                    String sex = listKinds[i] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
                    TipDialog.drawTextLine(listNames[i] + " (" + sex  + " "  +
                                    TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"等级", "" + listFlags[i]}}) + ")",
                            x, y + 3 + yStart - contentPos, 0, 3381657);
                    if(isSelected) {
                        TipDialog.drawPanel9(3, x - 2, yStart + y - 3 - contentPos, w + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledBox(x, y + h, 10, w, "", false);
        }
    }
    public static void applyRecruitNotice(String argStr) {
        DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        loadPageInfo(argStr);
        TipDialog.showPrompt(msg, 1);
    }
    public static void dispatchRecruitAction() {
        if (armyPhase == STATE_ALL) {
            initRecruit(selectedIndex);
        } else if (armyPhase == STATE_SINGLE) {
            showRecruitPopup();
        }
    }
    static boolean allyDataEmpty;
    /**
     * The list is parsed before the error code is checked, so the stream stays aligned whatever
     * the result. Code 0 dismisses the waiting box, and any other code shows the message instead.
     */
    public static void applyRecruitState(String argStr) {
        byte err = DataReader.readByte(argStr);
        String msg = DataReader.readString(argStr);
        if (DataReader.readByte(argStr) == 0) {
            loadNoticeList(argStr);
            countA = DataReader.readShort(argStr);
        }
        if (err == 0) {
            TipDialog.setTipOpen(false);
            if(nationTab == 0) {
                refreshNationTab(0);
            }
        } else TipDialog.showPrompt(msg, 1);
    }
    /**
     * readRecruitSetState returns -100 to close, 0..2 for the chosen join mode, and -1 while
     * nothing has been chosen. Each mode is sent with its own index.
     */
    public static int handleRecruitSetInput() {
        int result = -1;
        if (armyPhase == STATE_ALL) {
            int text2 = readRecruitSetState();
            if (text2 == -100) {
                result = 0;
            } else if (text2 >= 0) {
                if (text2 == 0) {
                    TipDialog.showWaiting(TextRes.get(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", null));
                    sendCountryJoinSet(0);
                } else if (text2 == 1) {
                    TipDialog.showWaiting(TextRes.get(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", null));
                    sendCountryJoinSet(1);
                } else if (text2 == 2) {
                    TipDialog.showWaiting(TextRes.get(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", null));
                    sendCountryJoinSet(2);
                }
            }
        } else if (armyPhase == STATE_SINGLE) {
            result = handleRecruitPopup();
        }
        return result;
    }
    public static void loadRowItems(String getTabData) {
        // A byte is widened to a short, and it picks one of three slots allocated on first use.
        short tabIndex = DataReader.readByte(getTabData);
        if(armyTypes == null) {
            armyTypes = new short[3][];
            armyCounts3 = new short[3][];
        }
        int rowCount = DataReader.readByte(getTabData);
        armyTypes[tabIndex] = new short[rowCount];
        armyCounts3[tabIndex] = new short[rowCount];
        for(int c = 0; c < rowCount; ++c) {
            armyTypes[tabIndex][c] = DataReader.readShort(getTabData);
            armyCounts3[tabIndex][c] = DataReader.readShort(getTabData);
        }
        showRequisitionPanel(tabIndex);
    }
    public static void dispatchRecruitSetAction() {
        if (armyPhase == STATE_ALL) {
            drawRecruitSetPanel();
        } else if (armyPhase == STATE_SINGLE) {
            closePopup();
        }
    }
    /**
     * The population fields follow only when the leading byte is 0, and the message is shown in
     * every case.
     */
    public static void applyPopulationData(String data) {
        byte prevTab = DataReader.readByte(data);
        String popData = DataReader.readString(data);
        if(prevTab == 0) {
            GameData.setStatus(DataReader.readByte(data));
            FriendList.load(data);
            Role.setPopulation(DataReader.readLong(data));
            Role.setPopulationMax(DataReader.readLong(data));
            // Per-city counts are read and stored only when the city id is known locally.
            // Otherwise the remaining rows are left unread.
            int idx = CityData.indexOf(DataReader.readLong(data));
            if (idx >= 0) {
                byte rows = DataReader.readByte(data);
                // The arrays are built fresh for each message before being handed to the registry.
                byte[] typesCopy = new byte[rows];
                int[] countsCopy = new int[rows];
                for (int i = 0; i < rows; i++) {
                    typesCopy[i] = DataReader.readByte(data);
                    countsCopy[i] = DataReader.readInt(data);
                }
                CityData.setSoldierTypes(idx, typesCopy);
                CityData.setSoldierCounts(idx, countsCopy);
            }
        }
        TipDialog.showPrompt(popData, 1);
    }
    public static int readRecruitSetState() {
        // Key 262144 moves focus to the last button, the one that closes the panel.
        if(ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("recruitSet", (int)(MenuManager.findFreeLine("recruitSet")) - 1);
            ViewBridge.resetInput();
        }
        String pressed = MenuManager.pollLine("recruitSet", 3);
        if(pressed.endsWith("2")) {
            byte btn = MenuManager.getCursor("recruitSet");
            // the fourth button closes the panel
            if(btn == 3) {
                return -100;
            }
            return btn;
        }
        return -1;
    }
    /**
     * The buffer is serialised before it is closed, because the bytes are needed after the writer
     * is released. 5167 is the message id.
     */
    public static void sendAbdicateRequest(String upLevel) {
        DataReader.begin("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", upLevel);
        byte[] data = DataReader.toBytes("reqCountryAbdicate");
        DataReader.release("reqCountryAbdicate");
        ds.add((short) 5167, data);
    }
    public static void drawRecruitSetPanel() {
        UiState.drawCaptionCode((short) 2709);
        MenuManager.drawList("recruitSet", true, false);
        int y = TipDialog.layoutY + 5;
        int x = TipDialog.layoutX + 5;
        int lineHeight = ResHub.getImageHeight(2464, 0);
        ResHub.drawRes(2464, x, y, 0);

        y += lineHeight;
        TipDialog.drawPanel9(5, x, y, contentWidth, allyBoxHeight);
        // selectedIndex stays -1 until the current mode is known, and a pending text is shown
        // meanwhile. Values 0..2 index the three mode names.
        if(selectedIndex >= 0) {
            String modes[] = new String[] {
                    TextRes.get(419, "di_\u81ea\u7531\u52a0\u5165", null),
                    TextRes.get(420, "di_\u5ba1\u6279\u52a0\u5165", null),
                    TextRes.get(421, "di_\u62d2\u7edd\u52a0\u5165", null)
            };
            TipDialog.drawShadowText(modes[selectedIndex], x + 5, y + 10, 8321219, 0, 0);
        } else {
            TipDialog.drawShadowText(TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", null), x + 5, y + 10, 8321219, 0, 0);
        }
        ResHub.drawRes(3490, x, y + allyBoxHeight + 5, 0);
    }
}
