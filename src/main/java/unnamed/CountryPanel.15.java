package unnamed;

import valneRen.data.Role;

// Country founding panel: static state tables and the prepare, apply, member and tool menus,
// including their drawing and input handling.
public class CountryPanel {
    public static byte nationTab = 0;
    public static byte memPageMode = 0;
    public static byte nextScreen = 0;

    static int lineHeight2 = TipDialog.getFrameHeight(8);
    static int contentWidth = TipDialog.layoutWidth - 10;
    static int buttonWidth = CountryPanel.cellWidth * 2 + 40;
    static int wideButtonWidth = CountryPanel.cellWidth * 2 + 60;

    static long allyEndTime = 0;
    static long allyCooldown = 0;
    static long cityId = 0L;

    static String nameA = null;
    static String nameD = null;
    static String capitalName = null;
    static String declaration = null;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int lineHeight3 = GraphicsFacade.getFontHeight();
    static int countA = 0;
    static int joinCount = 0;
    static boolean canOpenJoin = false;
    static short[][] resourceCounts = null;
    /**
     * [0] is the last page and [1] the current page, as read by selectMemberList.
     */
    static short[] headerInfo = null;
    static byte[] memberLevelsA = null;
    public static byte[] memberLevels = null;
    static short[] memberBoundsB = null;
    static String[] memberNamesA = null;
    public static String[] memberNames = null;
    static String[] memberNamesB = null;
    public static short memberPage = 0;
    public static short memberPageMax = 0;
    static byte[] memberLevelsB = null;
    static String[][] tabLabels = null;
    public static boolean actionBusy = false;

    static final int ROW_LIMIT = 4;

    public static byte toolMode = 0;
    public static byte tabIndex = 0;

    // cityTable
    static short[][] cityCosts2 = null;
    /**
     * Indexed by group 0 to 3, as filled by loadTable. cityCosts2 holds two cost values per group.
     */
    static String[][] cityNames2 = null;
    static String[][] cityDescs = null;
    static byte[] cityLevels = null;
    static short[] cityX = null;
    static short[] cityY = null;
    static int[] cityTimes = null;
    static int[] cityTimers = null;
    static byte[] cityFlags = null;

    static int cityCount = 0;
    static String[] pointNames = null;
    static long[] armyMemberIds = null;
    static byte[] deputyGenders = null;
    static byte[] deputyLevels = null;
    static long[] endTimes = null;
    static long[] deadlines = null;

    static short[][] armyStats = null;
    static String[][] armyMemberNames = null;
    static long[][] armyIds2 = null;
    static byte[][] armyLevels2 = null;
    static byte[][] armyCounts = null;
    static byte[][] armyMemberRanks = null;

    static long[] armyIdsA = null;
    static long[] armyIdsB = null;
    static short[] armyCounts2 = null;
    static String[] recruitNames = null;
    static long[] recruitIds = null;
    static byte[] bannerKinds = null;
    static byte[] bannerStates = null;

    static short[] armyRect = null;
    static int armyListY = 0;
    static byte armyMode2 = 0;
    static boolean armyFlagA = false;
    static boolean armyFlagB = false;
    static byte armyStateB = 0;
    static byte armyIndex3 = 0;
    static byte pendingDecision = 0;
    static byte armyPopKind = 0;

    static boolean applyPending2 = false;

    static byte armyTabIndex = 0;

    public static boolean inNation = false;

    static int allyBoxHeight = 0;
    static byte armyState = 0;
    public static short[] panelBounds2 = null;
    static byte allyApplyCountry = 0;
    static byte allyApplyChoice = 0;
    static byte allyChoice = 0;
    static short[] allyBounds = null;

    static final byte KIND_A = 2;
    static final byte KIND_B = 4;
    static final byte KIND_C = 6;
    static final byte KIND_D = 7;
    static final byte KIND_E = 8;

    static byte adjustFlag = 0;

    static short[][] rankTable = null;


    static long[][] cityStamps = null;

    static String[][] cityNames4 = null;

    static String[][] cityDescs2 = null;

    static short[][] cityX3 = null;

    static short[][] cityY3 = null;

    static String[][] cityTags = null;

    static byte[][] cityTypes = null;

    static byte[][] cityFlags2 = null;

    static short[][] allyIds = null;

    static String[][] allyNames = null;

    static long[][] allyAddIds = null;

    static String[][] allyCountryCodes = null;

    static String[][] allyKings = null;

    static byte[][] countryRoleLevels = null;

    static short[][] allyCastles = null;

    static String[][] allyNames2 = null;

    static String[][] allyLabels = null;

    static long[][] allyExpiry = null;

    static short[][] armyLevels = null;

    static boolean[] confirmFlags = new boolean[]{false, false};
    static long nationId = 0L;
    static short capitalX = 0;
    static short capitalY = 0;

    public static void loadTable(String text) {
        // Only a leading byte of 0 is handled; any other value leaves every table untouched. The
        // rest of the record is read strictly in this order: group, two cost shorts, entry count,
        // then per entry a name, a description and the group's own fields.
        if (DataReader.readByte(text) == 0) {
            byte group = DataReader.readByte(text);
            // The four-slot outer arrays are created once, on the first record. Later records
            // replace only their own group's slot, so groups can arrive separately and in any
            // order. The group byte must be 0 to 3, or the indexing below throws.
            if (cityNames2 == null) {
                cityNames2 = new String[4][];
                cityDescs = new String[4][];
                cityCosts2 = new short[4][2];
            }
            cityCosts2[group][0] = DataReader.readShort(text);
            cityCosts2[group][1] = DataReader.readShort(text);
            byte count = DataReader.readByte(text);
            // A count of 0 yields empty arrays. A negative count byte makes the allocation throw
            // NegativeArraySizeException.
            cityNames2[group] = new String[count];
            cityDescs[group] = new String[count];
            // Each group owns different parallel arrays: 0 fills cityLevels and cityX, 1 fills
            // cityY, 2 fills cityTimes, and 3 fills cityTimers and cityFlags. Reloading a group
            // reallocates only its own arrays.
            if (group == 0) {
                cityLevels = new byte[count];
                cityX = new short[count];
            } else if (group == 1) {
                cityY = new short[count];
            } else if (group == 2) {
                cityTimes = new int[count];
            } else if (group == 3) {
                cityTimers = new int[count];
                cityFlags = new byte[count];
            }
            for (int index = 0; index < count; ++index) {
                cityNames2[group][index] = DataReader.readString(text);
                cityDescs[group][index] = DataReader.readString(text);
                if (group == 0) {
                    cityLevels[index] = DataReader.readByte(text);
                    cityX[index] = DataReader.readShort(text);
                } else if (group == 1) {
                    cityY[index] = DataReader.readShort(text);
                } else if (group == 2) {
                    cityTimes[index] = DataReader.readInt(text);
                } else if (group == 3) {
                    cityTimers[index] = DataReader.readInt(text);
                    cityFlags[index] = DataReader.readByte(text);
                }
            }
        }
    }

    static void clearTablesA() {
        allyIds = null;
        allyNames = null;
        allyCountryCodes = null;
        allyKings = null;
        allyCastles = null;
        allyAddIds = null;
        countryRoleLevels = null;
    }

    static void clearTablesB() {
        allyNames2 = null;
        allyLabels = null;
        allyExpiry = null;
    }

    static void clearTablesC() {
        armyLevels = null;
        cityStamps = null;
        cityNames4 = null;
        cityDescs2 = null;
        cityX3 = null;
        cityY3 = null;
        cityTags = null;
        cityTypes = null;
        cityFlags2 = null;
    }

    static void clearTablesD() {
        // cityCount is reset with the arrays so it never counts rows of released tables.
        cityCount = 0;
        pointNames = null;
        armyMemberIds = null;
        deputyGenders = null;
        deputyLevels = null;
        endTimes = null;
        deadlines = null;
    }

    static void clearTablesE() {
        armyStats = null;
        armyMemberNames = null;
        armyIds2 = null;
        armyLevels2 = null;
        armyCounts = null;
        armyMemberRanks = null;
        armyIdsA = null;
        armyIdsB = null;
    }

    static void clearTablesF() {
        armyCounts2 = null;
        recruitNames = null;
        recruitIds = null;
        bannerKinds = null;
        bannerStates = null;
        // Leaving these tables also clears inNation.
        inNation = false;
    }

    static void sendJoinRequest() {
        // Each request carries a one-byte zero body under its own opcode.
        ds.add((short) 5183, new byte[]{0});
    }

    public static void sendQuitRequest() {
        ds.add((short) 4427, new byte[]{0});
    }

    static long getRemainingTime() {
        // Clamped so an expired end time shows as zero, never negative. The draw divides by 1000
        // first, so a difference of 90500 is formatted as 90.
        long remaining = allyEndTime - GameFlow.serverClock();
        return remaining >= 0L ? remaining : 0L;
    }

    static void sendKickRequest() {
        ds.add((short) 5199, new byte[]{0});
    }

    public static void sendInviteRequest() {
        ds.add((short) 5165, new byte[]{0});
    }

    private static void noOp() {
    }

    public static void showPrepareMenu() {
        String[] keys = {"prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit"};
        // Height left for the declaration box under the six info rows and the resource block. For
        // example, layoutBottom 400 and lineHeight2 20 give 400-15-3-150-60-20 = 152. It can be
        // negative, and then drawPrepareInfo skips the box.
        allyBoxHeight = TipDialog.layoutBottom - 15 - 3 - 150 - 60 - lineHeight2;
        // Leaves room for the right-hand button column.
        contentWidth = TipDialog.layoutWidth - 15 - buttonWidth;
        MenuManager.removeList("prepare", true);
        TextItemStore.addIconItem(keys[0], 8, 2545, 2545, "\u67e5\u770b", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2823, 2823, "\u7ba1\u7406", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2898, 2898, "\u5ba1\u6838", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2545, 2545, "\u67e5\u770b", buttonWidth);
        TextItemStore.addIconItem(keys[4], 8, 3274, 3274, "\u53c2\u4e0e\u5efa\u56fd", wideButtonWidth);
        TextItemStore.addIconItem(keys[6], 8, 3676, 3676, "\u9000\u51fa\u5efa\u56fd", wideButtonWidth);
        TextItemStore.addIconItem(keys[5], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        // Items are registered first; positioned lines are added only when addList returns 0.
        if (MenuManager.addList("prepare") == 0) {
            int x = TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth;
            int y = TipDialog.layoutCenterY + 5 + 25 + 1;
            MenuManager.addPositionedLine("prepare", keys[0], x, y);
            // nameD must be non-null here. The manage, review and tool buttons appear only when
            // nameD equals the current role's name. Each later button sits 26 pixels (25 high plus
            // 1 gap) below the previous one.
            if (nameD.equals(Role.getName())) {
                String name = keys[1];
                y += 78;
                MenuManager.addPositionedLine("prepare", name, x, y);
                String name2 = keys[2];
                y = y + 25 + 1;
                MenuManager.addPositionedLine("prepare", name2, x, y);
                MenuManager.addPositionedLine("prepare", keys[3], x, y + 25 + 1);
            }
            // A player other than nameD sees quit when canOpenJoin is set, otherwise join. The
            // player named by nameD sees neither.
            if (nameD != null && !nameD.equals(Role.getName())) {
                if (canOpenJoin) {
                    MenuManager.addPositionedLine("prepare", keys[6], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
                } else {
                    MenuManager.addPositionedLine("prepare", keys[4], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
                }
            }
            MenuManager.addPositionedLine("prepare", keys[5], x, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2);
        }
        MenuManager.setCursorToLine("prepare", keys[4]);
    }

    public static int handlePrepareClick() {
        String[] keys = {"prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit"};
        // Moves the cursor to the last positioned line, the return button, and consumes the key.
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("prepare", MenuManager.findFreeLine("prepare") - 1);
            ViewBridge.resetInput();
        }
        String code = MenuManager.pollLine("prepare", 3);
        // A polled code ending in "2" marks activation; stripping that digit leaves the item key.
        if (code.endsWith("2")) {
            String base = code.substring(0, code.length() - 1);
            if (base.equals(keys[0])) {
                long cityKey = cityId;
                // The city opens directly only when canOpenJoin is set and RecordTable holds the
                // city with state 0. State 1 re-requests with action type 0. Other states do
                // nothing. An unknown city is requested with action type 1, and nextScreen 5 waits
                // for the reply.
                if (canOpenJoin) {
                    if (RecordTable.indexOf(cityKey) >= 0) {
                        int state = RecordTable.stateOf(cityKey);
                        if (state == 0) {
                            CityMenu.setCityId(cityKey);
                            CityMenu.show();
                            GameFlow.setState(10);
                        } else if (state == 1) {
                            CityMenu.setActionType(0);
                            CityMenu.sendCityInfoRequest(0, cityKey, null);
                            TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                        }
                    } else {
                        CityMenu.setActionType(1);
                        CityMenu.sendCityInfoRequest(1, cityKey, null);
                        CityMenu.setMode2((byte) 1);
                        nextScreen = 5;
                        TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                    }
                } else {
                    CityMenu.setActionType(1);
                    CityMenu.sendCityInfoRequest(1, cityKey, null);
                    CityMenu.setMode2((byte) 1);
                    nextScreen = 5;
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                }
            } else if (base.equals(keys[1])) {
                // Both member views start at page 1 and block paging until the list arrives.
                actionBusy = true;
                sendCountryCreateRoleRequest(nationId, null, 1);
                nextScreen = 1;
                memPageMode = 0;
                showPrepareMemPopup(0);
            } else if (base.equals(keys[2])) {
                sendApplyRoleList(1);
                actionBusy = true;
                nextScreen = 1;
                showPrepareMemPopup(1);
            } else if (base.equals(keys[3])) {
                nextScreen = 3;
                showToolMenu();
            } else if (base.equals(keys[4])) {
                sendChooseCountry(nationId);
                TipDialog.showWaiting(TextRes.get(523, "di_\u63d0\u793a\u53c2\u4e0e\u5efa\u56fd", null));
                // Returns 0 when the panel is left or handed off; -1 means stay.
                return 0;
            } else if (base.equals(keys[5])) {
                MenuManager.removeList("prepare", true);
                return 0;
            } else if (base.equals(keys[6])) {
                sendKickRequest();
                TipDialog.showWaiting(TextRes.get(524, "di_\u63d0\u793a\u9000\u51fa\u5efa\u56fd", null));
                return 0;
            }
        }
        return -1;
    }

    public static void drawPrepareInfo() {
        UiState.drawCaptionCode((short) 2879);
        MenuManager.drawList("prepare", true, true);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutCenterY + 5;
        String[] labels = new String[]{TextRes.get(518, "di_\u56fd\u540d", null), TextRes.get(329, "di_\u56fd\u90fd", null), TextRes.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null), TextRes.get(499, "di_\u5efa\u56fd\u8005", null), TextRes.get(525, "di_\u53c2\u4e0e\u4eba\u6570", null), TextRes.get(526, "di_\u7533\u8bf7\u4eba\u6570", null)};
        String[] values = new String[]{nameA, capitalName + "(" + capitalX + "," + capitalY + ")", TipDialog.formatDuration(getRemainingTime() / 1000L), nameD, countA + "", joinCount + ""};
        for (int idx = 0; idx < labels.length; ++idx) {
            TipDialog.drawPanel9(5, x, y, contentWidth, 25);
            // Text is vertically centred in the 25-pixel row. For example, a font height of 15
            // gives an offset of 5. The value starts 5 pixels after its label's width.
            TipDialog.drawTextLine(labels[idx], x + 5, y + (25 - lineHeight3) / 2, 0, 6280918);
            TipDialog.drawTextLine(values[idx], x + GraphicsFacade.stringWidth(labels[idx]) + 5, y + (25 - lineHeight3) / 2, 0, 13421772);
            y += 26;
        }
        TipDialog.drawPanel9(5, x, y, contentWidth, 60);
        // Each resource shows [i][1]/[i][0], so resourceCounts needs four rows of at least two
        // entries. The first two share a line; the second begins at half the content width.
        TipDialog.drawTextLine(TextRes.get(527, "di_\u7389\u73ba", null) + resourceCounts[0][1] + "/" + resourceCounts[0][0], x + 5, y + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(528, "di_\u864e\u7b26", null) + resourceCounts[1][1] + "/" + resourceCounts[1][0], contentWidth / 2 + x, y + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(529, "di_\u5370\u7ef6", null) + resourceCounts[2][1] + "/" + resourceCounts[2][0], x + 5, y + 20 + (20 - lineHeight3) / 2, 0, 6280918);
        TipDialog.drawTextLine(TextRes.get(530, "di_\u4ee4\u724c", null) + resourceCounts[3][1] + "/" + resourceCounts[3][0], x + 5, y + 40 + (20 - lineHeight3) / 2, 0, 6280918);
        // 60-pixel resource block plus a 1-pixel gap.
        int boxY = y + 61;
        if (allyBoxHeight >= 0) {
            TipDialog.drawPanel9(5, x, boxY, TipDialog.layoutWidth - 10, allyBoxHeight);
        }
        // A box fitting one text line but not two gets a clipped single line. Two or more lines
        // get wrapped text. A shorter box shows no text.
        if (allyBoxHeight >= lineHeight3 && allyBoxHeight < lineHeight3 * 2) {
            TipDialog.drawClippedText(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", null) + declaration, x + 5, boxY + (allyBoxHeight - lineHeight3) / 2, TipDialog.layoutWidth - 20, 3328089);
        } else if (allyBoxHeight >= lineHeight3 * 2) {
            GraphicsFacade.setColor(3328089);
            GraphicsFacade.drawWrappedTextEndY(TextRes.get(510, "di_\u5efa\u56fd\u5ba3\u8a00", null) + declaration, x + 5, boxY, x + 5, boxY, TipDialog.layoutWidth - 20, allyBoxHeight - 6);
        }
    }

    public static void showApplyMenu() {
        int next = 0;
        String[] keys = {"prepareapply_agree", "prepareapply_rejust", "prepareapply_return"};
        String[] labels = new String[]{"\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        short[] iconA = new short[]{3494, 3493, 2938};
        short[] iconB = new short[]{3494, 3493, 2938};
        MenuManager.removeList("prepareapply", true);
        for (int idx = 0; idx < keys.length; ++idx) {
            TextItemStore.addIconItem(keys[idx], 7, iconA[idx], iconB[idx], labels[idx], buttonWidth);
        }
        int height = TipDialog.getFrameHeight(7) * 3 + 10;
        // The menu is centred on screen, three cells tall plus 10 pixels of padding. Lines are
        // added only when addMenu returns 0.
        if (MenuManager.addMenu("prepareapply", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for (; next < keys.length; ++next) {
                MenuManager.addLine("prepareapply", keys[next]);
            }
        }
    }

    public static int handleApplyClick() {
        if (MenuManager.pollLine("prepareapply", 3).endsWith("2")) {
            // Cursor order matches the key order: agree, reject, return. Agree and reject need a
            // valid selected row in prepareMem and use memberNames and memberPage from
            // selectMemberList.
            byte cursor = MenuManager.getCursor("prepareapply");
            if (cursor == 0) {
                requestCountryCreateRole(0, -1L, memberNames[ListWidget.getSelected("prepareMem")], memberPage);
                TipDialog.showWaiting(TextRes.get(531, "di_\u8054\u7f51\u540c\u610f\u53c2\u4e0e", null));
                return 0;
            }
            if (cursor == 1) {
                requestCountryCreateRole(1, -1L, memberNames[ListWidget.getSelected("prepareMem")], memberPage);
                TipDialog.showWaiting(TextRes.get(532, "di_\u8054\u7f51\u62d2\u7edd\u53c2\u4e0e", null));
                return 0;
            }
            if (cursor == 2) {
                MenuManager.removeList("prepareapply", true);
                return 0;
            }
        }
        return -1;
    }

    public static void drawApplyFrame() {
        // The frame extends 5 pixels beyond the menu on every side.
        TipDialog.drawPanel9(4, MenuManager.getBounds("prepareapply")[0] - 5, MenuManager.getBounds("prepareapply")[1] - 5, MenuManager.getBounds("prepareapply")[2] + 10, MenuManager.getBounds("prepareapply")[3] + 10);
        MenuManager.drawList("prepareapply", true, false);
    }


    public static void selectMemberList() {
        if (nationTab == 0) {
            memberNames = memberNamesA;
            memberLevels = memberLevelsA;
            if (headerInfo != null) {
                // headerInfo and memberBoundsB both hold [0] as the last page and [1] as the
                // current page. Without them the page shows as 0/0.
                memberPage = headerInfo[1];
                memberPageMax = headerInfo[0];
            } else {
                memberPageMax = 0;
                memberPage = 0;
            }
        } else if (nationTab == 1) {
            memberNames = memberNamesB;
            memberLevels = memberLevelsB;
            if (memberBoundsB != null) {
                memberPage = memberBoundsB[1];
                memberPageMax = memberBoundsB[0];
            } else {
                memberPageMax = 0;
                memberPage = 0;
            }
        }
    }

    public static int handleMemberClick() {
        int code = TipDialog.checkTimer();
        if (code == 0) {
            // memPageMode 0 means the row list has focus; 1 means the page buttons have focus.
            // Pressing key 1 on the first button hands focus back to the list.
            if (memPageMode == 1) {
                byte cursor = MenuManager.getCursor("prepareMem");
                if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && cursor == 0) {
                    memPageMode = 0;
                    ViewBridge.resetInput();
                }
            }
            // Jumps straight to the last positioned line, the return button, and clears input so
            // the same press is not handled twice.
            if (ViewBridge.isKeyDown(262144)) {
                memPageMode = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("prepareMem", MenuManager.findFreeLine("prepareMem") - 1);
                ViewBridge.resetInput();
                return -1;
            }
            String text = MenuManager.pollLine("prepareMem", memPageMode == 1 ? 3 : 2);
            if (text.endsWith("2")) {
                code = 2;
            } else if (text.endsWith("1")) {
                memPageMode = 1;
            }
            // A return equal to the row count means the cursor moved past the last row, so focus
            // passes to the page buttons. A value of -100 or less returns focus to the list. A
            // value of 10000 or more counts as activating the selected row.
            int lastValue = ListWidget.update("prepareMem", memPageMode == 0 ? 3 : 2);
            // An empty list always forces button mode, so the page and return buttons stay
            // reachable.
            if (ListWidget.getCount("prepareMem") <= 0 && memPageMode == 0) {
                memPageMode = 1;
            } else if (lastValue == ListWidget.getCount("prepareMem") && memPageMode == 0) {
                memPageMode = 1;
                ViewBridge.resetInput();
            } else if (lastValue <= -100) {
                memPageMode = 0;
            } else if (lastValue >= 10000) {
                memPageMode = 0;
                code = 2;
            }
        }
        if (code == 2) {
            if (memPageMode == 0) {
                int slot = ListWidget.getSelected("prepareMem");
                // On the member tab, confirming a row asks whether to remove that member. slot
                // must index into memberNames.
                if (nationTab == 0) {
                    nextScreen = 2;
                    TipDialog.showPrompt(TextRes.get(533, "re_\u63d0\u793a\u786e\u5b9a\u5254\u9664", new String[][]{{"\u541b\u4e3b\u540d", memberNames[slot]}}), 0);
                } else if (nationTab == 1 && memberNames != null && memberNames.length > 0) {
                    showApplyMenu();
                    nextScreen = 4;
                }
            } else if (memPageMode == 1) {
                byte cursor = MenuManager.getCursor("prepareMem");
                if (cursor == 0) {
                    // Paging needs a page on that side and no outstanding request. With 0/0 from
                    // selectMemberList both buttons do nothing. The list is cleared before the
                    // request, and actionBusy makes the draw show a placeholder until data
                    // returns.
                    if (memberPage > 1 && !actionBusy) {
                        actionBusy = true;
                        ListWidget.clearRows("prepareMem");
                        if (nationTab == 0) {
                            sendCountryCreateRoleRequest(nationId, null, memberPage - 1);
                        } else if (nationTab == 1) {
                            sendApplyRoleList(memberPage - 1);
                        }
                    }
                } else if (cursor != 1) {
                    if (cursor == 2) {
                        if (memberPage < memberPageMax && !actionBusy) {
                            actionBusy = true;
                            ListWidget.clearRows("prepareMem");
                            if (nationTab == 0) {
                                sendCountryCreateRoleRequest(nationId, null, memberPage + 1);
                            } else if (nationTab == 1) {
                                sendApplyRoleList(memberPage + 1);
                            }
                        }
                    } else if (cursor == 3) {
                        MenuManager.removeList("prepareMem", true);
                        ListWidget.clearRows("prepareMem");
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    public static void drawMemberList2() {
        if (nationTab == 0) {
            UiState.drawCaptionCode((short) 3291);
        } else if (nationTab == 1) {
            UiState.drawCaptionCode((short) 2829);
        }
        TextItemStore.setIcon("prepareMem_page", memberPage + "/" + memberPageMax);
        MenuManager.drawList("prepareMem", memPageMode == 1, false);
        short boxX = ListWidget.getBounds("prepareMem")[0];
        short boxY = ListWidget.getBounds("prepareMem")[1];
        short boxW = ListWidget.getBounds("prepareMem")[2];
        short boxH = ListWidget.getBounds("prepareMem")[3];
        if (ListWidget.getCount("prepareMem") > 0 && !actionBusy) {
            ListWidget.drawScrollBar("prepareMem", boxX + boxW, boxY, boxH);
            // Row height is the total content height split evenly, minus a 3-pixel gap. For
            // example, content height 150 with 5 rows gives 150/5-3 = 27.
            int rowH = ListWidget.getBounds("prepareMem")[5] / ListWidget.getCount("prepareMem") - 3;
            short scroll = ListWidget.getBounds("prepareMem")[4];
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(boxX, boxY - 3, boxW, boxH);
            for (int row = 0; row < ListWidget.getCount("prepareMem"); ++row) {
                int rowY = ListWidget.getItemY("prepareMem", row);
                // Only rows overlapping the visible box after scrolling by bounds[4] are drawn.
                // The clip set above keeps partial rows inside the box.
                if (rowY + rowH - scroll > 0 && rowY - scroll <= boxH) {
                    // The highlight shows only while the list has focus. Its frame extends 3
                    // pixels above, 2 pixels past each side and 6 pixels taller than the row.
                    boolean selected = ListWidget.getSelected("prepareMem") == row && memPageMode == 0;
                    TipDialog.drawPanel9(5, boxX, boxY - scroll + rowY, boxW, rowH);
                    int textY = boxY - scroll + rowY;
                    TipDialog.drawTextLine(row + 1 + "." + memberNames[row] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", memberLevels[row] + ""}}) + ")", boxX + 5, textY + 3, 0, selected ? 13421772 : 3381657);
                    if (selected) {
                        textY -= 3;
                        TipDialog.drawPanel9(3, boxX - 2, textY, boxW + 4, rowH + 6);
                    }
                }
            }
            // Restores the caller's clip so later drawing is not limited to the list box.
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
            TipDialog.drawLabeledBox(boxX, boxY + boxH, 10, boxW, "", false);
        } else {
            TipDialog.drawPanel9(5, boxX, boxY, boxW, boxH);
            if (nationTab == 0) {
                TipDialog.drawShadowText(actionBusy ? TextRes.get(534, "di_\u5efa\u56fd\u6210\u5458", null) : TextRes.get(535, "di_\u6ca1\u5efa\u6210\u5458", null), boxX + 5, boxY + 10, 8321219, 0, 0);
            } else if (nationTab == 1) {
                TipDialog.drawShadowText(actionBusy ? TextRes.get(536, "di_\u7533\u8bf7\u5217\u8868", null) : TextRes.get(537, "di_\u6ca1\u5efa\u7533\u8bf7", null), boxX + 5, boxY + 10, 8321219, 0, 0);
            }
        }
    }

    public static void showToolMenu() {
        int titleH = ResHub.getImageHeight(1876, 0);
        panelBounds2 = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleH + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleH - 10)};
        armyListY = panelBounds2[3] - lineHeight2 - 5;
        String[] keys = {"preparetool_up", "preparetool_page", "preparetool_down", "preparetool_return"};
        short[][] tabIcons = new short[][]{{3783, 3782}, {3784, 3780}, {3785, 3781}};
        String[] tabNames = new String[]{"\u864e\u7b26", "\u5370\u7ef6", "\u4ee4\u724c"};
        WidgetManager.remove("preparetool");
        WidgetManager.create("preparetool", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        for (int idx = 0; idx < tabIcons.length; ++idx) {
            WidgetManager.addTab("preparetool", tabIcons[idx], null);
        }
        MenuManager.removeList("preparetool", true);
        TextItemStore.addIconItem(keys[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[1], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(keys[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("preparetool") == 0) {
            int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2;
            int btnX = TipDialog.layoutX + 5;
            // Spreads four buttons across the width with 5-pixel margins. For example, layoutWidth
            // 480 and buttonWidth 100 give (480-400-10)/3 = 23 between buttons.
            int gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            MenuManager.addPositionedLine("preparetool", keys[0], btnX, btnY);
            MenuManager.addPositionedLine("preparetool", keys[1], btnX + buttonWidth + gap, btnY);
            MenuManager.addPositionedLine("preparetool", keys[2], btnX + (buttonWidth + gap) * 2, btnY);
            MenuManager.addPositionedLine("preparetool", keys[3], btnX + (gap + buttonWidth) * 3, btnY);
        }
        // refreshToolList reads tabIndex, so this call uses the value set before this method. The
        // reset to -1 below applies only to later refreshes.
        refreshToolList();
        toolMode = 0;
        tabIndex = -1;
    }

    public static void refreshToolList() {
        int idx = 0;
        ListWidget.clearRows("preparetool");
        int itemH = lineHeight3 + 3;
        // The list is rebuilt on each call. It starts one item height below the panel top and
        // leaves room for the button row and a 5-pixel gap.
        ListWidget.create("preparetool", new short[]{(short) (TipDialog.layoutX + 5), (short) (panelBounds2[1] + itemH), (short) (TipDialog.layoutWidth - 15), (short) (panelBounds2[3] - itemH - 5 - lineHeight2)});
        // Rows are added only for a chosen tab with labels, one per label, each lineHeight3+3
        // tall.
        if (tabIndex >= 0 && tabLabels != null && tabLabels[tabIndex] != null) {
            for (; idx < tabLabels[tabIndex].length; ++idx) {
                ListWidget.addRow("preparetool", lineHeight3 + 3);
            }
        }
    }

}
