package unnamed;

public class AllianceScreen {

    static byte currentMasterSlot;
    static boolean discipleRequested;
    static short[] applyBounds;
    static byte armyIndex;
    static byte selectedTab;
    static boolean enemyRequested;
    static final byte TAB_COUNT = 3;
    public static byte brotherSlot;
    public static boolean brotherDirty;
    static byte armyState;
    public static long[] brotherIds;
    public static boolean friendRequested;
    public static byte relationState;
    public static byte relationType;
    public static short[] relationBtnMain;
    public static short[] relationBtnLeft;
    public static short[] relationBtnRight;
    static boolean deleteInProgress;
    static boolean cancelFlag;
    static byte chooseState;
    static boolean loading;
    static String kingName;
    static boolean applyLoading;
    static byte activeTab;
    static String chatLastText;
    static byte[][] applyLevels;
    static String[][] applyTitles;
    static boolean refreshFlag;
    static long[][] cacheLongsC;
    static byte[][] cacheBytesD;
    static String[][] cacheStringsE;
    static short panelX;
    static short panelY;
    static long[][] applyIds;
    static String[][] applyNames;
    static byte[][] applyGenders;
    static byte armyRank;
    static byte dataFlagB;
    static long fiefCount;
    static short replyShortD;
    static short hideLevel;
    static short replyShortF;
    static long[] cityIds;
    static int[] cityIntsA;
    static int[] cityIntsB;
    static int[] cityIntsC;
    static int[] cityIntsD;
    static String kingName2;
    static long kingId;
    static byte npcFlag;
    static byte flagStatus;
    static byte flagP;
    static String countryCode;
    static String kingRankName;
    static long friendCount;
    static int countT;
    static String officeName;
    static String armyName;
    static byte armyRole;
    static long contribution;
    static short cityCountA;
    static byte cityCountB;
    static byte currentState;
    static short[] brotherRectAlt;
    static short[] bounds;
    static short[] listRect;
    static int buttonIndex;
    static int menuIndex;
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static int rowHeight;
    static int panelWidth;
    static int panelHeight;
    static int buttonHeight;
    static int buttonWidth;
    static int buttonWidthLarge;
    static final short[][] buttonIconIds;
    static String emptyText = "";
    static byte pendingState;

    static {
        // Row height scales with screen height using integer division: a 320-pixel screen gives 5,
        // 640 gives 10, and 240 gives 3 because 3.75 is truncated.
        rowHeight = AllianceScreen.screenHeight * 5 / 320;
        panelWidth = 0;
        panelHeight = 0;
        buttonHeight = TipDialog.getFrameHeight(8);
        // The standard button is twice baseUnit plus 40 pixels, and the large one below is always
        // 20 pixels wider.
        buttonWidth = AllianceScreen.baseUnit * 2 + 40;
        buttonWidthLarge = AllianceScreen.baseUnit * 2 + 60;
        buttonIconIds = new short[][]{{3096, 3095}, {3100, 3099}};
        AllianceScreen.pendingState = 0;
    }

    public static void loadrolehall(long roleId) {
        destiny.setTargetRole(roleId);
        destiny.setPendingRequest(1);
    }

    public static void exitToMain() {
        // Everything is reset before the state returns to 0, so layoutMenu works from a clean
        // state.
        resetAll();
        AllianceScreen.currentState = 0;
        layoutMenu();
        UiState.setEnabledIfSmall(false);
    }

    static void clearPendingFlag() {
        AllianceScreen.pendingState = 0;
    }

    static int getPendingState() {
        return AllianceScreen.pendingState;
    }

    /**
     * The name takes precedence over the id. A flag byte of 1 precedes the name, otherwise 0
     * precedes the long id. Only the low 8 bits of a are sent.
     */
    public static void sendCountryMemberCtrl(final long attackerRoleId, final String attackerRoleName, final int a) {
        DataReader.begin("reqCountryMemberCtrl");
        if (attackerRoleName != null) {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 1);
            DataReader.writeString("reqCountryMemberCtrl", attackerRoleName);
        }
        else {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 0);
            DataReader.writeLong("reqCountryMemberCtrl", attackerRoleId);
        }
        DataReader.writeByte("reqCountryMemberCtrl", (byte) a);
        // The bytes are taken before the named buffer is released. Reversing these two steps would
        // lose the payload.
        final byte[] stream = DataReader.toBytes("reqCountryMemberCtrl");
        DataReader.release("reqCountryMemberCtrl");
        ds.add((short) 5120, stream);
    }

    /**
     * This uses the same name-or-id header as sendCountryMemberCtrl, followed by two single-byte
     * arguments.
     */
    public static void sendRoleRelation(final long attackerRoleId, final String attackerRoleName, final int a,
            final int a2) {
        DataReader.begin("ReqActRoleRelation");
        if (attackerRoleName != null) {
            DataReader.writeByte("ReqActRoleRelation", (byte) 1);
            DataReader.writeString("ReqActRoleRelation", attackerRoleName);
        }
        else {
            DataReader.writeByte("ReqActRoleRelation", (byte) 0);
            DataReader.writeLong("ReqActRoleRelation", attackerRoleId);
        }
        DataReader.writeByte("ReqActRoleRelation", (byte) a);
        DataReader.writeByte("ReqActRoleRelation", (byte) a2);
        final byte[] stream = DataReader.toBytes("ReqActRoleRelation");
        DataReader.release("ReqActRoleRelation");
        ds.add((short) 4386, stream);
    }

    static void requestRoleInfo(final long attackerRoleId, final String attackerRoleName) {
        // The state code is reset before sending. The pending flag is cleared after queueing, so
        // getPendingState reads 0 until setPendingResult runs.
        setStateCode(0);
        DataReader.begin("reqRoleInfo");
        if (attackerRoleName != null) {
            DataReader.writeByte("reqRoleInfo", (byte) 1);
            DataReader.writeString("reqRoleInfo", attackerRoleName);
        }
        else {
            DataReader.writeByte("reqRoleInfo", (byte) 0);
            DataReader.writeLong("reqRoleInfo", attackerRoleId);
        }
        final byte[] stream = DataReader.toBytes("reqRoleInfo");
        DataReader.release("reqRoleInfo");
        ds.add((short) 4384, stream);
        clearPendingFlag();
    }

    /**
     * pendingState is 1 for true, -1 for false and 0 once cleared.
     */
    static void setPendingResult(final boolean msgLoading) {
        if (msgLoading) {
            AllianceScreen.pendingState = 1;
        }
        else {
            AllianceScreen.pendingState = -1;
        }
    }

    static void sendRefreshRequest() {
        // The refresh request carries a single zero byte.
        ds.add((short) 6157, new byte[]{0});
    }

    /**
     * Returns 0 when one of the relation buttons is tapped, 1 when the right key moves past the
     * last button, and -1 in every other case. relationState tracks focus: 0 is the list, 1 the
     * left button (type 0 only), 2 the main button and 3 the right button (type 1 only).
     */
    public static int handleRelationInput() {
        int result;
        if (ViewBridge.pressKey(1, relationBtnMain[0], relationBtnMain[1], relationBtnMain[2],
                relationBtnMain[3])) {
            TipDialog.markTimer();
            relationState = 2;
            ViewBridge.resetInput();
            result = 0;
        }
        else if (relationType == 0 && ViewBridge.pressKey(1, relationBtnLeft[0], relationBtnLeft[1],
                relationBtnLeft[2], relationBtnLeft[3])) {
            TipDialog.markTimer();
            relationState = 1;
            ViewBridge.resetInput();
            result = 0;
        }
        else if (relationType == 1 && ViewBridge.pressKey(1, relationBtnRight[0], relationBtnRight[1],
                relationBtnRight[2], relationBtnRight[3])) {
            TipDialog.markTimer();
            relationState = 3;
            ViewBridge.resetInput();
            result = 0;
        }
        else {
            if (relationState != 0 && buttonIndex == 0) {
                if (ViewBridge.isKeyDown(2)) {
                    ViewBridge.resetInput();
                    // Type 1 ends at the right button (3) and other types end at the main button
                    // (2). A right key press at the end returns 1 instead of wrapping.
                    if (relationState >= ((relationType == 1) ? 3
                            : 2)) {
                        return 1;
                    }
                    relationState++;
                }
                else if (ViewBridge.isKeyDown(1)) {
                    if (relationType == 0) {
                        if (relationState > 0) {
                            relationState--;
                        }
                    }
                    else if (relationState == 2) {
                        relationState = 0;
                    }
                    else if (relationState > 0) {
                        relationState--;
                    }
                    ViewBridge.resetInput();
                }
                else if (ViewBridge.isKeyDown(65536)) {
                    selectRelationAction();
                    ViewBridge.resetInput();
                }
            }
            // The list takes input mode 3 only while it holds focus and mode 2 otherwise.
            final int listState = ListWidget.update("relation",
                    (relationState == 0 && buttonIndex == 0) ? 3 : 2);
            // An empty list cannot hold focus, so focus is moved off it at once.
            if (ListWidget.getCount("relation") <= 0 && relationState == 0 && buttonIndex == 0) {
                relationState = 1;
            }
            else if (listState == ListWidget.getCount("relation") && relationState == 0
                    && buttonIndex == 0) {
                if (relationType == 0) {
                    relationState = 1;
                }
                else {
                    relationState = 2;
                }
                ViewBridge.resetInput();
            }
            else {
                // Results of -100 or less drop focus back to the list and return 0. Results of
                // 10000 or more confirm the selected row.
                if (listState <= -100) {
                    relationState = 0;
                    return 0;
                }
                if (listState >= 10000) {
                    selectRelationAction();
                }
            }
            if (friendRequested) {
                TipDialog.enableGlass();
            }
            result = -1;
        }
        return result;
    }

    /**
     * The action depends on which element has focus. State 0 also queues a role info request for
     * the selected id and shows a tip while it loads.
     */
    public static void selectRelationAction() {
        if (relationState == 1) {
            handleShituAction(6);
            UiState.dragging = true;
            currentState = 2;
        }
        else if (relationState == 2) {
            UiState.dragging = true;
            handleShituAction(0);
            currentState = 2;
        }
        else if (relationState == 0) {
            UiState.dragging = true;
            handleShituAction(4);
            currentState = 2;
            requestRoleInfo(brotherIds[ListWidget.getSelected("relation")], null);
            TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
        }
        else if (relationState == 3) {
            UiState.dragging = true;
            // Slot 8 of the pending messages is used directly when it is already cached. Otherwise
            // it is requested and a loading tip is shown.
            if (UiState.pendingMessages != null && UiState.pendingMessages[8] != null) {
                handleShituAction(8);
                currentState = 2;
            }
            else {
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                UiState.sendUseItem((byte) 8);
            }
        }
    }

    public static void drawRelationList() {
        final short x = ListWidget.getBounds("relation")[0];
        final short y = ListWidget.getBounds("relation")[1];
        final short width = ListWidget.getBounds("relation")[2];
        final short height = ListWidget.getBounds("relation")[3];
        if (ListWidget.getCount("relation") <= 0 || friendRequested) {
            TipDialog.drawPanel9(5, x, y, width, height);
            TipDialog.drawShadowText(friendRequested ? TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        }
        else {
            ListWidget.drawScrollBar("relation", x + width, y, height);
            // The row height is derived from the content height: bounds[5] of 99 over 3 rows gives
            // 99 / 3 - 3 = 30.
            final int lineHeight = ListWidget.getBounds("relation")[5] / ListWidget.getCount("relation") - 3;
            final short vScroll = ListWidget.getBounds("relation")[4];
            // The caller's clip is saved here and restored after the loop, so rows scrolled past
            // the edge do not paint outside the list.
            final int[] cl = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getCount("relation"); ++i) {
                final int cy = ListWidget.getItemY("relation", i);
                // A row is drawn only when some part of it overlaps the visible range 0 to height
                // after scrolling.
                if (cy + lineHeight - vScroll > 0 && cy - vScroll <= height) {
                    final boolean isSel = ListWidget.getSelected("relation") == i && relationState == 0
                            && buttonIndex == 0;
                    TipDialog.drawPanel9(5, x, y + cy - vScroll, width, lineHeight);
                    final int sy = y - vScroll + cy;
                    final String name = GameDataTable.getName(relationType, brotherIds[i]);
                    final String title = GameDataTable.getTitle(relationType, brotherIds[i]);
                    final int level = GameDataTable.getLevel(relationType, brotherIds[i]);
                    final String str = "  " + ((GameDataTable.getGender(relationType, brotherIds[i]) == 0)
                            ? TextRes.get(222, "di_\u5973", (String[][]) null)
                            : TextRes.get(221, "di_\u7537", (String[][]) null)) + " (" + title + " "
                            + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + level}})
                            + ")";
                    // The text is centred in a 30-pixel row: a 16-pixel font gives an offset of
                    // (30 - 16) / 2 = 7.
                    TipDialog.drawShadowText(name, x + 5, (30 - AllianceScreen.lineHeight) / 2 + sy, 8321219, 0,
                            0);
                    TipDialog.drawShadowText(str,
                            GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                            sy + (30 - AllianceScreen.lineHeight) / 2, 3381657, 0, 0);
                    // Only type 2 rows show a second line with the hatred value, which is why
                    // initRelationButtons makes those rows two lines tall.
                    if (relationType == 2) {
                        final int hatredNum = GameDataTable.getHatred(brotherIds[i]);
                        final String hatred = TextRes.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)
                                + hatredNum;
                        TipDialog.drawShadowText(hatred, x + 5,
                                (30 - AllianceScreen.lineHeight) / 2 + sy + AllianceScreen.lineHeight, 3328089, 0,
                                0);
                    }
                    if (isSel) {
                        final int ext = 4;
                        TipDialog.drawPanel9(3, x - 2, sy - 3, width + ext, lineHeight + ext + 2);
                    }
                }
            }
            GraphicsFacade.fillRect(cl[0], cl[1], cl[2], cl[3]);
        }
        // The buttons drawn for each type must match the ones initRelationButtons lays out and
        // handleRelationInput tests.
        if (relationType == 0) {
            TipDialog.drawCenteredIcon(relationBtnLeft[0],
                    relationBtnLeft[1], 8, relationBtnLeft[2], 2792,
                    relationState == 1 && buttonIndex == 0);
        }
        else if (relationType == 1) {
            TipDialog.drawCenteredIcon(relationBtnRight[0],
                    relationBtnRight[1], 8, relationBtnRight[2], 2659,
                    relationState == 3 && buttonIndex == 0);
        }
        TipDialog.drawCenteredIcon(relationBtnMain[0],
                relationBtnMain[1], 8, relationBtnMain[2], 2643,
                relationState == 2 && buttonIndex == 0);
    }

    static void resetDeleteFlags() {
        deleteInProgress = false;
        cancelFlag = false;
    }

    public static void showMenuPage(final int pagecode) {
        menuIndex = -1;
        WidgetManager.select("maimenu", pagecode);
    }

    /**
     * The relation type is taken from menuIndex, so menuIndex must be set before this call. All
     * buttons sit 3 pixels below brotherRectAlt. Type 0 puts the large left button first with the
     * main button 5 pixels to its right. Other types put the main button at the left edge, and
     * type 1 centres a right button. Button arrays that are not rebuilt here keep their previous
     * values.
     */
    public static void initRelationButtons() {
        final String[] iconList = {"relation_delete"};
        relationType = (byte) menuIndex;
        if (relationType == 0) {
            relationBtnMain = new short[]{(short) (brotherRectAlt[0]
                    + buttonWidthLarge + 5), (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidth,
                    (short) buttonHeight};
            relationBtnLeft = new short[]{brotherRectAlt[0], (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidthLarge,
                    (short) buttonHeight};
        }
        else {
            relationBtnMain = new short[]{brotherRectAlt[0], (short) (brotherRectAlt[1]
                    + brotherRectAlt[3] + 3), (short) buttonWidthLarge,
                    (short) buttonHeight};
            if (relationType == 1) {
                relationBtnRight = new short[]{(short) (brotherRectAlt[0]
                        + brotherRectAlt[2] / 2 - buttonWidth / 2), (short) (brotherRectAlt[1]
                        + brotherRectAlt[3] + 3), (short) buttonWidth,
                        (short) buttonHeight};
            }
        }
        int h = 30;
        if (relationType == 2) {
            // Type 2 rows hold two text lines plus 6 pixels: a 16-pixel font gives 38.
            h = lineHeight * 2 + 6;
        }
        ListWidget.clearRows("relation");
        // Rows are added only when the list is created and ids exist, one row per id, so row i
        // always maps to brotherIds[i].
        if (ListWidget.create("relation", new short[]{bounds[0],
                bounds[1], bounds[2], bounds[3]}) == 0
                && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; ++i) {
                ListWidget.addRow("relation", h);
            }
        }
        // Focus always starts on the list.
        relationState = 0;
    }

    /**
     * Reads one apply list into slot i1. The field order must match the packet: a short count,
     * then per entry a long id, a name, a short that is read and discarded to keep the stream
     * aligned, a gender byte, a level byte and a title. A negative count makes the array
     * allocation throw NegativeArraySizeException.
     */
    static void readApplyList(final int i1, final String pkg) {
        final short d1 = DataReader.readShort(pkg);
        applyIds[i1] = new long[d1];
        applyNames[i1] = new String[d1];
        applyGenders[i1] = new byte[d1];
        applyLevels[i1] = new byte[d1];
        applyTitles[i1] = new String[d1];
        for (int i2 = 0; i2 < d1; ++i2) {
            applyIds[i1][i2] = DataReader.readLong(pkg);
            applyNames[i1][i2] = DataReader.readString(pkg);
            DataReader.readShort(pkg);
            applyGenders[i1][i2] = DataReader.readByte(pkg);
            applyLevels[i1][i2] = DataReader.readByte(pkg);
            applyTitles[i1][i2] = DataReader.readString(pkg);
        }
        // Only slots 0 to 2 report their size, and any higher slot is stored silently.
        if (i1 == 0) {
            GameDataTable.setFirstListSize(applyIds[i1].length);
        }
        else if (i1 == 1) {
            GameDataTable.setSecondListSize(applyIds[i1].length);
        }
        else if (i1 == 2) {
            GameDataTable.setThirdListSize(applyIds[i1].length);
        }
        refreshFlag = true;
        // The panel is rebuilt only when the list just read belongs to the tab on screen. Other
        // tabs keep their loading state.
        if (i1 == activeTab) {
            applyLoading = false;
            showManaPanel(i1);
        }
    }

    public static void initMailForm(final String s) {
        chatLastText = s;
        final String[] a = {"mail_inputTitle", "mail_inputCont", "mail_send",
                "mail_return"};
        final int h = TipDialog.getFrameHeight(9);
        // The mail panel covers three quarters of the layout area and is centred on the screen.
        panelWidth = TipDialog.layoutWidth * 3 / 4;
        panelHeight = TipDialog.layoutBottom * 3 / 4;
        panelX = (short) ((screenWidth - panelWidth) / 2);
        panelY = (short) ((screenHeight - panelHeight) / 2);
        // Spare height is split into quarters to space the fields. With panelHeight 300, item
        // height 20 and buttonHeight 30, n is (300 - 20 - 15 - 30 - 75) / 4 = 40.
        final int n = (panelHeight - h - 15 - buttonHeight - 75) / 4;
        // The old list is removed first so that a repeated call does not stack duplicate lines.
        MenuManager.removeList("mail", true);
        TextItemStore.addIconItem(a[0], 11, -1, -1, "", panelWidth / 2);
        TextItemStore.addIconItem(a[1], 11, -1, -1, "", panelWidth / 2);
        TextItemStore.addIconItem(a[2], 8, 2833, 2833, "", buttonWidth);
        TextItemStore.addIconItem(a[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("mail") == 0) {
            // Each input field starts just after the width of its label string, so the label and
            // the field share one row.
            MenuManager.addPositionedLine(
                    "mail",
                    a[0],
                    panelX
                            + 10
                            + GraphicsFacade.stringWidth("\u6807\u9898\uff1a"),
                    panelY + h + 5 + n * 2 + 25
                            + (25 - TipDialog.getFrameHeight(11)) / 2);
            MenuManager.addPositionedLine(
                    "mail",
                    a[1],
                    panelX
                            + 10
                            + GraphicsFacade.stringWidth("\u5185\u5bb9\uff1a"),
                    panelY + h + 5 + n * 3 + 25 * 2
                            + (25 - TipDialog.getFrameHeight(11)) / 2);
            // Send is pinned to the bottom-left and return to the bottom-right, 5 pixels in from
            // the panel edge.
            MenuManager.addPositionedLine("mail", a[2], panelX + 10,
                    panelY + panelHeight - 5 - buttonHeight);
            MenuManager.addPositionedLine("mail", a[3],
                    panelX + panelWidth - 5 - buttonWidth,
                    panelY + panelHeight - 5 - buttonHeight);
        }
    }

    /**
     * Only the first matching city is updated, and an unknown id changes nothing. Both value
     * arrays need at least two elements. The four int arrays must be parallel to cityIds.
     */
    public static void updateCityValues(final long l1, final int[] cdValues, final int[] abValues) {
        if (cityIds != null) {
            for (int i = 0; i < cityIds.length; ++i) {
                if (l1 == cityIds[i]) {
                    cityIntsC[i] = cdValues[0];
                    cityIntsD[i] = cdValues[1];
                    cityIntsA[i] = abValues[0];
                    cityIntsB[i] = abValues[1];
                    break;
                }
            }
        }
    }

    /**
     * The kingName parameter is stored in kingName2. The kingName field is left untouched.
     */
    public static void setRoleInfo(final String kingName, final byte npcFlag, final long kingId, final byte flagStatus, final byte flagP, final String countryCode, final String kingRankName, final long friendCount, final int countT, final String officeName, final long contribution, final short cityCountA, final byte cityCountB, final byte armyRank, final long fiefCount, final byte dataFlagB, final String armyName, final byte armyRole, final short replyShortD, final short hideLevel, final short replyShortF) {
        AllianceScreen.kingName2 = kingName;
        AllianceScreen.npcFlag = npcFlag;
        AllianceScreen.kingId = kingId;
        AllianceScreen.flagStatus = flagStatus;
        AllianceScreen.flagP = flagP;
        AllianceScreen.countryCode = countryCode;
        AllianceScreen.kingRankName = kingRankName;
        AllianceScreen.friendCount = friendCount;
        AllianceScreen.countT = countT;
        AllianceScreen.officeName = officeName;
        AllianceScreen.contribution = contribution;
        AllianceScreen.cityCountA = cityCountA;
        AllianceScreen.cityCountB = cityCountB;
        AllianceScreen.armyRank = armyRank;
        AllianceScreen.fiefCount = fiefCount;
        AllianceScreen.dataFlagB = dataFlagB;
        AllianceScreen.armyName = armyName;
        AllianceScreen.armyRole = armyRole;
        AllianceScreen.replyShortD = replyShortD;
        AllianceScreen.hideLevel = hideLevel;
        AllianceScreen.replyShortF = replyShortF;
    }

    /**
     * Bottom-left is delete all and bottom-right is return. Rows are built only when cached
     * entries exist for brotherSlot, one per entry.
     */
    public static void initArmyButtons() {
        final String[] a = {"armyact_alldel", "armyact_return"};
        MenuManager.removeList("armyact", true);
        TextItemStore.addIconItem(a[0], 8, 2640, 2640, "\u5168\u90e8\u5220\u9664",
                buttonWidthLarge);
        TextItemStore.addIconItem(a[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("armyact") == 0) {
            MenuManager.addPositionedLine("armyact", a[0], TipDialog.layoutX
                    + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5
                    - buttonHeight);
            MenuManager.addPositionedLine("armyact", a[1], TipDialog.layoutX
                    + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5
                            - buttonHeight);
        }
        ListWidget.clearRows("armyact");
        if (ListWidget.create("armyact", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 10),
                (short) (TipDialog.layoutBottom - 15 - buttonHeight)}) == 0
                && cacheLongsC != null
                && cacheLongsC[brotherSlot] != null) {
            for (int i = 0; i < cacheLongsC[brotherSlot].length; ++i) {
                ListWidget.addRow("armyact", 30);
            }
        }
        armyState = 0;
    }

    public static void clearArmyView() {
    }

    /**
     * Input is handled only while the timer state is 0. operateCode 2 means confirm. Returns 0
     * when return is chosen and the list is torn down, and -1 otherwise.
     */
    public static int handleArmyInput() {
        int operateCode = TipDialog.checkTimer();
        if (operateCode == 0) {
            if (armyState == 1) {
                // A left key press on the first button gives focus back to the list.
                final byte btnIdx = MenuManager.getCursor("armyact");
                if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))
                        && btnIdx == 0) {
                    armyState = 0;
                    ViewBridge.resetInput();
                }
            }
            // These two keys jump focus straight to the first or the last button.
            if (ViewBridge.isKeyDown(131072)) {
                armyState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("armyact", 0);
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(262144)) {
                armyState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("armyact",
                        MenuManager.findFreeLine("armyact") - 1);
                ViewBridge.resetInput();
            }
            final String b = MenuManager.pollLine("armyact",
                    (armyState == 1) ? 3 : 2);
            // A polled line ending in "2" confirms the focused button. One ending in "1" only
            // moves focus to the buttons.
            if (b.endsWith("2")) {
                operateCode = 2;
            }
            else if (b.endsWith("1")) {
                armyState = (byte) 1;
            }
            final int index = ListWidget.update("armyact",
                    (armyState != 0) ? 2 : 3);
            if (ListWidget.getCount("armyact") <= 0 && armyState == 0) {
                armyState = (byte) 1;
            }
            else if (index == ListWidget.getCount("armyact")
                    && armyState == 0) {
                armyState = (byte) 1;
                ViewBridge.resetInput();
            }
            else if (index <= -100) {
                armyState = 0;
            }
            else if (index >= 10000) {
                armyState = 0;
                operateCode = 2;
            }
        }
        if (operateCode == 2) {
            if (armyState == 0) {
                ListWidget.getSelected("armyact");
            }
            else if (armyState == 1) {
                final byte btnIdx2 = MenuManager.getCursor("armyact");
                // Button 1 closes the view and frees both the menu and the list. Button 0 only
                // shows a tip.
                if (btnIdx2 == 1) {
                    MenuManager.removeList("armyact", true);
                    ListWidget.clearRows("armyact");
                    return 0;
                }
                if (btnIdx2 == 0) {
                    TipDialog.showConfirm(TextRes.get(284, "di_\u63d0\u793a\u6218\u672a\u5f00\u653e",
                            (String[][]) null));
                }
            }
        }
        return -1;
    }

    public static void drawArmyReport() {
        UiState.drawCaption(TextRes.get(1077, "di_\u6807\u9898\u5171\u4eab\u6218\u62a5",
                (String[][]) null));
        MenuManager.drawList("armyact", armyState == 1, false);
        final short x = ListWidget.getBounds("armyact")[0];
        final short y = ListWidget.getBounds("armyact")[1];
        final short w = ListWidget.getBounds("armyact")[2];
        final short h = ListWidget.getBounds("armyact")[3];
        if (ListWidget.getCount("armyact") <= 0 || brotherDirty) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(
                    brotherDirty ? TextRes.get(1078, "di_\u6218\u62a5\u66f4\u65b0", (String[][]) null)
                            : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        }
        else {
            ListWidget.drawScrollBar("armyact", x + w, y, h);
            final int lineHeight = ListWidget.getBounds("armyact")[5] / ListWidget.getCount("armyact") - 3;
            final short vScroll = ListWidget.getBounds("armyact")[4];
            final int[] cl = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("armyact"); ++i) {
                final int cy = ListWidget.getItemY("armyact", i);
                if (cy + lineHeight - vScroll > 0 && cy - vScroll <= h) {
                    final boolean isSel = ListWidget.getSelected("armyact") == i
                            && armyState == 0;
                    TipDialog.drawPanel9(5, x, y + cy - vScroll, w, lineHeight);
                    int sy = y - vScroll + cy;
                    // A zero flag byte picks the first icon and any other value picks the second.
                    // The icon is centred vertically in the row.
                    final int imageId = (cacheBytesD[brotherSlot][i] == 0) ? 1993 : 1994;
                    final int ctlSize = ResHub.getImageHeight(imageId, 0);
                    final int ctlWidth = ResHub.getImageWidth(imageId, 0);
                    final String s = cacheStringsE[brotherSlot][i];
                    ResHub.drawRes(imageId, x + 5, (lineHeight - ctlSize) / 2 + sy, 0);
                    // The text width leaves three 5-pixel gaps (left, after the icon, right) plus
                    // the icon width.
                    TipDialog.drawClippedText(s, x + 5 + 5 + ctlWidth, sy, w
                            - 5 * 3 - ctlWidth, 8321219);
                    if (isSel) {
                        sy -= 3;
                        TipDialog.drawPanel9(3, x - 2, sy, w + 4, lineHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(cl[0], cl[1], cl[2], cl[3]);
        }
    }

    public static int getArmyResult() {
        return -1;
    }

    public static void drawArmyPanel() {
    }

}
