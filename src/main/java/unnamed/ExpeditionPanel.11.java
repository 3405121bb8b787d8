package unnamed;

import valneRen.data.Role;

/**
 * Expedition panel: tabs of lists (own heroes, garrison, armies, fiefs, owned cities, ally and
 * enemy entries), each with a row of buttons. All state is static, so one panel exists at a time.
 * cursor is 0 while the scroll list has focus and 1..nodeRects.length for the buttons.
 */
public class ExpeditionPanel {
    static final int GRID_SLOTS = 16;
    static short[] silverBounds;
    static long[] allyArmyIds;
    static int selectedSlot;
    static byte subTab;
    static long[] targetIds;
    static int counter;
    static byte taskState;
    static byte cursor;
    static int primaryCount;
    static int passDelay;
    static int armyRow;
    static int refreshState;
    static int viewState;
    static short cityLevel;
    static int startX;
    static int listType;
    static short[][] noticeRects;
    static short[][] nodeRects;
    static long[] roleBounds;
    static long[] cityIds;
    static int entryCount;
    static int startY;
    static int[][] allyArmyHeroTroops;
    static String[] allyArmyNames;
    static byte[] allyArmyStates;
    static short[] allyArmyX;
    static short[] allyArmyY;
    static String[] allyArmyOwnerNames;
    static int[] allyArmyTroops;
    static short[] allyArmySoldierTypes;
    static String[][] allyArmyHeroNames;
    static short[][] allyArmyHeroIcons;
    static byte[][] allyArmyHeroTypes;
    static byte[][] allyArmyHeroLevels;
    static byte[][] allyArmyHeroStates;
    static long[] enemyHeroIds;
    static String[] enemyHeroNames;
    static byte[] enemyHeroLevels;
    static String[] enemyHeroOwnerNames;
    static byte[] enemyHeroOwnerLevels;
    static String[] enemyHeroCountryNames;
    static byte[] enemyHeroOwnerStatuses;
    static String[] enemyHeroCityNames;
    static short[] enemyHeroCityX;
    static short[] enemyHeroCityY;
    static long[] enemyCityIds;
    static byte[] enemyCityLevels;
    static String[] enemyCityNames;
    static short[] enemyCityY;
    static short[] enemyCityX;
    static byte[] enemyCityRanks;
    static byte[] enemyCityMorales;
    static int[] enemyCityResourceLimits;
    static int[] enemyCityResources;
    static int[] enemyCityDefenses;
    static int[] enemyCityMaxDefenses;
    static short[] enemyCityMaxTroops;
    static short[] enemyCityTroops;
    static String[] enemyCityOwnerNames;
    static byte[] enemyCityOwnerLevels;
    static String[] enemyCityCountryNames;
    static String[] enemyCityTitles;
    static long[] enemyArmyIds;
    static String[] enemyArmyNames;
    static byte[] enemyArmyStates;
    static short[] enemyArmyX;
    static short[] enemyArmyY;
    static String[] enemyArmyOwnerNames;
    static int[] enemyArmySoldierTypes;
    static int[] enemyArmyTroops;
    static String[][] enemyArmyHeroNames;
    static byte[][] enemyArmyHeroTypes;
    static byte[][] enemyArmyHeroLevels;
    static byte[][] enemyArmyHeroStates;
    static int[][] enemyArmyHeroTroops;
    static int pageCount;
    static int currentPage;
    static String garrisonCityName;
    static short garrisonCityX;
    static short garrisonCityY;
    static String garrisonCountryName;
    static long[] garrisonHeroIds;
    static String[] garrisonHeroNames;
    static String[] garrisonOwnerNames;
    static byte[] garrisonOwnerLevels;
    static byte[] garrisonHeroLevels;
    static byte[] garrisonOwnerStatuses;
    static long[] allyHeroIds;
    static String[] allyHeroNames;
    static String[] allyHeroOwnerNames;
    static byte[] allyHeroOwnerLevels;
    static byte[] allyHeroLevels;
    static byte[] allyHeroOwnerStatuses;
    static String[] allyHeroCityNames;
    static short[] allyHeroCityX;
    static short[] allyHeroCityY;
    static String[] allyHeroCountryNames;
    static long[] allyCityIds;
    static byte[] allyCityLevels;
    static String[] allyCityNames;
    static short[] allyCityX;
    static short[] allyCityY;
    static byte[] allyCityRanks;
    static byte[] allyCityMorales;
    static int[] allyCityResourceLimits;
    static int[] allyCityResources;
    static String[] fiefOwnerNames;
    static byte[] fiefOwnerLevels;
    static String[] fiefCountryNames;
    static String[] fiefTitles;
    static int[] allyCityDefenses;
    static int[] allyCityMaxDefenses;
    static short[] allyCityMaxTroops;
    static short[] allyCityTroops;
    static String[] allyCityOwnerNames;
    static byte[] allyCityOwnerLevels;
    static String[] allyCityCountryNames;
    static String[] allyCityTitles;
    static long[] fiefIds;
    static byte[] fiefLevels;
    static String[] fiefNames;
    static short[] fiefX;
    static short[] fiefY;
    static byte[] fiefRanks;
    static byte[] fiefMorales;
    static int[] fiefResourceLimits;
    static int[] fiefResources;
    static int[] fiefDefenses;
    static int[] fiefMaxDefenses;
    static short[] fiefMaxTroops;
    static short[] fiefTroops;
    static int phase;
    static final int MODE_IDLE2 = 0;
    static final int SLOT_BUY = 3;
    static final int SLOT_SELL = 4;
    static final int SLOT_EXIT = 5;
    static final int MAX_ROWS = 10;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Margin scaled from the screen width. A 240-pixel screen gives 5, so the small, medium and
     * large widths are 50, 70 and 90. It is read once when the class loads, so later screen size
     * changes are not picked up.
     */
    static int composeMask = ExpeditionPanel.screenWidth * 5 / 240;
    static int offsetY = 0;
    static int buttonHeight = Canvas2.getButtonHeight(8);
    static int smallWidth = ExpeditionPanel.composeMask * 2 + 40;
    static int mediumWidth = ExpeditionPanel.composeMask * 2 + 60;
    static int largeWidth = ExpeditionPanel.composeMask * 2 + 80;
    static int fontHeight = io.getFontHeight();
    static long targetId = -1L;
    public static int selectedHeroIndex = -1;
    static String expeditionKey = "expedGene";
    static String inputText = "";

    /**
     * Runs one frame of input. It returns 0 only when the last button is confirmed; every other
     * path returns -1.
     */
    static int update() {
        int result = 0;
        // The owned-city list can change while it is shown. When its row count no longer matches,
        // it is reloaded and the buttons are rebuilt so rows and data stay the same length.
        if (taskState == 2 && listType == 4 && primaryCount != RecordTable.getOwnIds().length) {
            refreshState = -1;
            loadList(4, 1);
            rebuildButtons();
        }
        int action = Canvas2.pollAction();
        int confirmed;
        if (action == 0) {
            byte oldTab = taskState;
            CanvasUi.update("garrison", 3);
            taskState = (byte) CanvasUi.getSelected("garrison");
            // This key sends focus straight to the last button, which is always noticeRects[4].
            if (Input.isKeyPressed(262144)) {
                cursor = (byte) nodeRects.length;
                Canvas2.clearAction();
                Input.clearKeys();
            }
            // A tab switch reloads instead of handling the list, so a stale row index is never
            // applied to the new list.
            if (oldTab == taskState) {
                int listResult = handleList();
                if (listResult == 1) {
                    cursor = 1;
                } else if (listResult == 0) {
                    cursor = 0;
                }
            } else {
                // Tab to list mapping: tab 0 to list 0, 1 to 2, 2 to 3, 3 to 5, 4 to 6. Lists 1
                // and 4 are reached only through the first button.
                if (taskState == 0) {
                    loadList(0, 1);
                } else if (taskState == 1) {
                    loadList(2, 1);
                } else if (taskState == 2) {
                    loadList(3, 1);
                } else if (taskState == 3) {
                    loadList(5, 1);
                } else if (taskState == 4) {
                    loadList(6, 1);
                }
                rebuildButtons();
            }
            if (cursor == 0) {
                Input.resetFocus();
            }
            // navigateActions takes a zero-based button index. Results of 100 or more mean
            // confirmed at index nav-100, so 102 becomes cursor 3, confirmed. Results of -100 or
            // less mean moved to index -nav-100. -1 returns focus to the list (cursor 0). Any
            // other index is shifted to the 1-based cursor.
            int nav = navigateActions(cursor - 1, nodeRects);
            if (nav >= 100) {
                nav -= 100;
                nav++;
                confirmed = 1;
            } else if (nav <= -100) {
                nav = -nav - 100 + 1;
                confirmed = 0;
            } else if (nav == -1) {
                nav = 0;
                confirmed = 0;
            } else if (nav == nodeRects.length) {
                nav = nodeRects.length;
                confirmed = 0;
            } else {
                nav++;
                confirmed = 0;
            }
            cursor = (byte) nav;
        } else {
            confirmed = 0;
        }
        // 页码输入框返回的跳页
        String text = Input.getText("cityFief");
        // A typed page only jumps when it is numeric, a page count exists, it differs from the
        // current page and lies within 1..pageCount. The text is cleared only after a jump, so
        // rejected input stays in the box.
        if (!text.equals("") && ScreenInfo.isNumber(text) && pageCount != 0 && !text.equals("" + currentPage)) {
            int page = ScreenInfo.parseInt(text);
            if (page >= 1 && page <= pageCount) {
                String cityName = RecordTable.getName(ArmyData.getCityId(0, selectedHeroIndex));
                resetRows(1);
                requestPage(cityName, page);
                // A negative primaryCount marks the page as loading, which keeps the refresh
                // request below firing until rows are rebuilt.
                primaryCount = -1;
                Input.clearText("cityFief");
            }
        }
        if (action == 2 || confirmed != 0) {
            if (cursor == 0) {
                openSelected();
            } else {
                // The last button goes back. Keys are cleared so the same press does not act again
                // on the next screen.
                if (cursor == nodeRects.length) {
                    Input.clearKeys();
                    return result;
                }
                // The first button toggles between paired lists: 0 and 1, and 3 and 4. Other lists
                // have no such pair and only rebuild.
                if (cursor == 1) {
                    if (listType == 0) {
                        loadList(1, 1);
                    } else if (listType == 1) {
                        loadList(0, 1);
                    } else if (listType == 3) {
                        loadList(4, 1);
                    } else if (listType == 4) {
                        loadList(3, 1);
                    }
                    rebuildButtons();
                    Input.clearKeys();
                    return -1;
                }
                // Pager buttons for list 1: 2 opens page input, 3 goes to the previous page, 4 to
                // the next page. The first and last pages ignore moves past the ends.
                if (listType == 1) {
                    if (cursor == 2) {
                        Input.openNumberInput("cityFief", Lang.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                                "" + currentPage, 0, 1, 5, 1, false);
                    } else if (cursor == 3) {
                        if (currentPage > 1) {
                            String cityName = RecordTable.getName(ArmyData.getCityId(0, selectedHeroIndex));
                            resetRows(1);
                            requestPage(cityName, currentPage - 1);
                            primaryCount = -1;
                        }
                    } else if (cursor == 4 && currentPage < pageCount) {
                        String cityName = RecordTable.getName(ArmyData.getCityId(0, selectedHeroIndex));
                        resetRows(1);
                        requestPage(cityName, currentPage + 1);
                        primaryCount = -1;
                    }
                }
            }
        }
        if (primaryCount < 0) {
            Canvas2.requestRefresh();
        }
        return -1;
    }

    /**
     * Lists 0, 3 and 4 draw one action button and the back button. List 1 draws the full pager of
     * five. Lists 2, 5 and 6 draw only back. The cursor numbers must match nodeRects as built in
     * rebuildButtons.
     */
    static void draw() {
        drawBackground();
        CanvasUi.draw("garrison");
        drawList();
        if (listType != 0 && listType != 3 && listType != 4) {
            if (listType == 1) {
                Canvas2.drawButton(noticeRects[0][0], noticeRects[0][1], 8, noticeRects[0][2], 2633, cursor == 1);
                Canvas2.drawTextButton(noticeRects[1][0], noticeRects[1][1], 8, noticeRects[1][2], currentPage + " / " + pageCount, cursor == 2);
                Canvas2.drawButton(noticeRects[2][0], noticeRects[2][1], 8, noticeRects[2][2], 2612, cursor == 3);
                Canvas2.drawButton(noticeRects[3][0], noticeRects[3][1], 8, noticeRects[3][2], 2617, cursor == 4);
                Canvas2.drawButton(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 5);
            } else {
                Canvas2.drawButton(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 1);
            }
        } else {
            int textId = -1;
            if (listType == 0) {
                textId = 2831;
            } else if (listType == 3) {
                textId = 2920;
            } else if (listType == 4) {
                textId = 2575;
            }
            Canvas2.drawButton(noticeRects[0][0], noticeRects[0][1], 8, noticeRects[0][2], textId, cursor == 1);
            Canvas2.drawButton(noticeRects[4][0], noticeRects[4][1], 8, noticeRects[4][2], 2547, cursor == 2);
        }
    }

    static int getEntryCount() {
        return entryCount;
    }

    static void rebuildButtons() {
        // Tab 1 shows army list 2, whose rows come from roleBounds, so the row count is taken from
        // there.
        if (roleBounds != null && taskState == 1) {
            primaryCount = roleBounds.length;
        }
        int titleHeight = TextLayout.getTitleHeight(2511, 0);
        int buttonH = Canvas2.getButtonHeight(8);
        // The list area is the panel minus the title and one button row. For example, height 300
        // with a 30 title and 40 button leaves 230.
        short[] contentRect = {silverBounds[0], (short) (silverBounds[1] + titleHeight), silverBounds[2],
                (short) (silverBounds[3] - titleHeight - buttonH)};
        if (listType != 0 && listType != 3 && listType != 4) {
            if (listType == 1) {
                nodeRects = noticeRects;
            } else {
                // 仅保留返回按钮, 列表区域不再留出按钮高度
                nodeRects = new short[1][];
                nodeRects[0] = noticeRects[4];
                contentRect = new short[]{silverBounds[0], (short) (silverBounds[1] + titleHeight), silverBounds[2],
                        (short) (silverBounds[3] - titleHeight)};
            }
        } else {
            nodeRects = new short[2][];
            nodeRects[0] = noticeRects[0];
            nodeRects[1] = noticeRects[4];
        }
        // "garrsion" is the scroll-list key. It must be spelled the same in every call here.
        ScrollList.reset("garrsion");
        if (ScrollList.init("garrsion", contentRect) == 0) {
            // Rows are added only when init returns 0, each 60 high, one per primaryCount entry.
            for (int i = 0; i < primaryCount; i++) {
                ScrollList.addRow("garrsion", 60);
            }
        }
        if (getEntryCount() == 0) {
            ScrollList.select("garrsion", 0);
            cursor = (byte) nodeRects.length;
            cursor = 0;
        }
    }

    /**
     * Returns 1 to move focus to the buttons, 0 to put focus back on the list, or -1 to stay.
     * passDelay keeps the selected row index.
     */
    static int handleList() {
        passDelay = ScrollList.handle("garrsion", cursor == 0 ? 3 : 2);
        // Values of 10000 and above carry an activated row as index+10000.
        if (passDelay >= 10000) {
            passDelay -= 10000;
            openSelected();
            Input.clearKeys();
        } else {
            if (passDelay <= -100) {
                passDelay = -passDelay - 100;
                Input.clearKeys();
                return 0;
            }
            // Stepping past the last row, or having an empty list while it has focus, hands focus
            // to the first button.
            if (passDelay == primaryCount && primaryCount > 0) {
                Input.clearKeys();
                return 1;
            }
            if (cursor == 0 && primaryCount <= 0) {
                Input.clearKeys();
                return 1;
            }
            if (passDelay == -1) {
                passDelay = 0;
            }
        }
        return -1;
    }

    /**
     * Opens the detail view for row passDelay of the current list. Every per-row array it reads
     * must be as long as the list.
     */
    static void openSelected() {
        if (listType == 0) {
            long id = HeroList.heroIds[passDelay];
            int index = ArmyData.indexOf(0, id);
            long cityId = ArmyData.getCityId(0, index);
            showHeroDetail(id, ArmyData.getName(0, index), (byte) ArmyData.getLevel(0, index), RecordTable.getName(cityId),
                    (byte) RecordTable.getLevel(cityId), GameData.getDescription(), GameData.getSeasonTitle(), Role.getName(),
                    (short) Role.getLevel(), (short) RecordTable.getWeight(cityId), (short) RecordTable.getQuota(cityId),
                    (byte) Role.getStatus());
        } else if (listType == 1) {
            showHeroDetail(garrisonHeroIds[passDelay], garrisonHeroNames[passDelay], garrisonHeroLevels[passDelay],
                    garrisonCityName, (byte) 0, garrisonCountryName, Lang.get(185, "di_\u672a\u77e5", (String[][]) null),
                    garrisonOwnerNames[passDelay], (short) garrisonOwnerLevels[passDelay], garrisonCityX, garrisonCityY,
                    garrisonOwnerStatuses[passDelay]);
        } else if (listType == 2) {
            long id = roleBounds[passDelay];
            int index = ArmyData.indexOf(id);
            int heroCount = ArmyData.getHeroIds(index).length;
            int extraCount = ArmyData.getExtraHeroIds(index).length;
            // The merged hero list puts own heroes, read from HeroPool, first and extra heroes
            // from ArmyData after them. Index row-heroCount addresses the extras.
            long[] heroIds = new long[heroCount + extraCount];
            String[] heroNames = new String[heroCount + extraCount];
            byte[] heroLevels = new byte[heroCount + extraCount];
            byte[] heroTypes = new byte[heroCount + extraCount];
            int[] heroTroops = new int[heroCount + extraCount];
            byte[] heroStates = new byte[heroCount + extraCount];
            short[] heroIcons = new short[extraCount + heroCount];
            // 先是本方武将, 后接附带武将
            for (int row = 0; row < heroIds.length; row++) {
                if (row < heroCount) {
                    heroIds[row] = ArmyData.getHeroIds(index)[row];
                    int poolIndex = ArmyData.indexOf(0, heroIds[row]);
                    heroNames[row] = ArmyData.getName(0, poolIndex);
                    heroLevels[row] = (byte) ArmyData.getLevel(0, poolIndex);
                    heroTypes[row] = (byte) ArmyData.getType(0, poolIndex);
                    heroTroops[row] = (int) LongTable.getCounter(ArmyData.getTroopKey(0, poolIndex));
                    heroStates[row] = (byte) LongTable.getFlagByValue(heroIds[row]);
                    heroIcons[row] = ArmyData.getIconId(0, poolIndex);
                } else {
                    heroIds[row] = ArmyData.getExtraHeroIds(index)[row - heroCount];
                    heroNames[row] = ArmyData.getExtraHeroNames(index)[row - heroCount];
                    heroLevels[row] = ArmyData.getExtraHeroLevels(index)[row - heroCount];
                    heroTypes[row] = ArmyData.getExtraHeroTypes(index)[row - heroCount];
                    heroTroops[row] = ArmyData.getExtraHeroTroops(index)[row - heroCount];
                    heroStates[row] = ArmyData.getExtraHeroStates(index)[row - heroCount];
                    heroIcons[row] = ArmyData.getExtraHeroIcons(index)[row - heroCount];
                }
            }
            // The army source is set before showing detail: 0 for own armies, 1 for allies, 2 for
            // enemies. This matches the array set passed.
            setArmySource(0);
            showArmyDetail(id, ArmyData.getNameText(ArmyData.getNameId(index)), (byte) ArmyData.getState(index),
                    ArmyData.getPosition(index)[0], ArmyData.getPosition(index)[1], Role.getName(),
                    ArmyData.getSoldierType(index), ArmyData.getTroops(index), heroNames, heroLevels, heroTypes,
                    heroTroops, heroStates, heroIcons);
        } else if (listType == 3) {
            showCityDetail(fiefIds[passDelay], fiefNames[passDelay], fiefLevels[passDelay], fiefRanks[passDelay],
                    fiefMorales[passDelay], fiefX[passDelay], fiefY[passDelay], fiefDefenses[passDelay],
                    fiefMaxDefenses[passDelay], fiefCountryNames[passDelay], fiefTitles[passDelay],
                    fiefOwnerNames[passDelay], (short) fiefOwnerLevels[passDelay], fiefTroops[passDelay],
                    fiefMaxTroops[passDelay], fiefResources[passDelay], fiefResourceLimits[passDelay]);
        } else if (listType == 4) {
            long id = cityIds[passDelay];
            // 城池数据尚未加载时先联网获取
            if (RecordTable.stateOf(id) == 1) {
                Net.requestCity(0, id, null);
                Net.setState(3);
                Canvas2.showLoading(Lang.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                return;
            }
            RecordTable.refresh(id);
            showCityDetail(id, RecordTable.getName(id), (byte) RecordTable.getLevel(id), (byte) RecordTable.getRank(id),
                    (byte) RecordTable.getStep(id), (short) RecordTable.getWeight(id), (short) RecordTable.getQuota(id),
                    (short) RecordTable.getCost(id), (short) RecordTable.getCap(id), GameData.getDescription(),
                    GameData.getSeasonTitle(), RecordTable.getLabel(id), (short) RecordTable.getTier(id),
                    RecordTable.getRewards(id), RecordTable.getLimit(id), RecordTable.getRewardPairs(id)[0],
                    RecordTable.getCostPairs(id)[0]);
        } else if (listType == 5) {
            // Ally and enemy lists are one list of cities, then heroes, then armies. With 3 cities
            // and 2 heroes, row 4 is hero 1 and row 5 is army 0.
            if (passDelay < allyCityIds.length) {
                showCityDetail(allyCityIds[passDelay], allyCityNames[passDelay], allyCityLevels[passDelay],
                        allyCityRanks[passDelay], allyCityMorales[passDelay], allyCityX[passDelay], allyCityY[passDelay],
                        allyCityDefenses[passDelay], allyCityMaxDefenses[passDelay], allyCityCountryNames[passDelay],
                        allyCityTitles[passDelay], allyCityOwnerNames[passDelay], (short) allyCityOwnerLevels[passDelay],
                        allyCityTroops[passDelay], allyCityMaxTroops[passDelay], allyCityResources[passDelay],
                        allyCityResourceLimits[passDelay]);
            } else if (passDelay < allyCityIds.length + allyHeroIds.length) {
                int row = passDelay - (allyCityIds != null ? allyCityIds.length : 0);
                showHeroDetail(allyHeroIds[row], allyHeroNames[row], allyHeroLevels[row], allyHeroCityNames[row],
                        (byte) 0, allyHeroCountryNames[row], Lang.get(185, "di_\u672a\u77e5", (String[][]) null),
                        allyHeroOwnerNames[row], (short) allyHeroOwnerLevels[row], allyHeroCityX[row],
                        allyHeroCityY[row], allyHeroOwnerStatuses[row]);
            } else if (passDelay < allyCityIds.length + allyHeroIds.length + allyArmyIds.length) {
                int row = passDelay - (allyCityIds != null ? allyCityIds.length : 0)
                        - (allyHeroIds != null ? allyHeroIds.length : 0);
                // Only ally armies record their row in armyRow.
                armyRow = row;
                setArmySource(1);
                showArmyDetail(allyArmyIds[row], allyArmyNames[row], allyArmyStates[row], allyArmyX[row],
                        allyArmyY[row], allyArmyOwnerNames[row], allyArmySoldierTypes[row], allyArmyTroops[row],
                        allyArmyHeroNames[row], allyArmyHeroLevels[row], allyArmyHeroTypes[row],
                        allyArmyHeroTroops[row], allyArmyHeroStates[row], allyArmyHeroIcons[row]);
            }
        } else if (listType == 6) {
            if (passDelay < enemyCityIds.length) {
                showCityDetail(enemyCityIds[passDelay], enemyCityNames[passDelay], enemyCityLevels[passDelay],
                        enemyCityRanks[passDelay], enemyCityMorales[passDelay], enemyCityX[passDelay],
                        enemyCityY[passDelay], enemyCityDefenses[passDelay], enemyCityMaxDefenses[passDelay],
                        enemyCityCountryNames[passDelay], enemyCityTitles[passDelay], enemyCityOwnerNames[passDelay],
                        (short) enemyCityOwnerLevels[passDelay], enemyCityTroops[passDelay],
                        enemyCityMaxTroops[passDelay], enemyCityResources[passDelay],
                        enemyCityResourceLimits[passDelay]);
            } else if (passDelay < enemyCityIds.length + enemyHeroIds.length) {
                showHeroDetail(enemyHeroIds[passDelay - enemyCityIds.length],
                        enemyHeroNames[passDelay - enemyCityIds.length],
                        enemyHeroLevels[passDelay - enemyCityIds.length],
                        enemyHeroCityNames[passDelay - enemyCityIds.length], (byte) 0,
                        enemyHeroCountryNames[passDelay - enemyCityIds.length],
                        Lang.get(185, "di_\u672a\u77e5", (String[][]) null),
                        enemyHeroOwnerNames[passDelay - enemyCityIds.length],
                        (short) enemyHeroOwnerLevels[passDelay - enemyCityIds.length],
                        enemyHeroCityX[passDelay - enemyCityIds.length],
                        enemyHeroCityY[passDelay - enemyCityIds.length],
                        enemyHeroOwnerStatuses[passDelay - enemyCityIds.length]);
            } else if (passDelay < enemyCityIds.length + enemyHeroIds.length + enemyArmyIds.length) {
                int row = passDelay - enemyCityIds.length - enemyHeroIds.length;
                setArmySource(2);
                showArmyDetail(enemyArmyIds[row], enemyArmyNames[row], enemyArmyStates[row], enemyArmyX[row],
                        enemyArmyY[row], enemyArmyOwnerNames[row], enemyArmySoldierTypes[row], enemyArmyTroops[row],
                        enemyArmyHeroNames[row], enemyArmyHeroLevels[row], enemyArmyHeroTypes[row],
                        enemyArmyHeroTroops[row], enemyArmyHeroStates[row], null);
            }
        }
        // The screen is marked dirty before the detail view opens so that it repaints.
        Screen.dirty = true;
        openDetailView();
        viewState = 2;
    }
}
