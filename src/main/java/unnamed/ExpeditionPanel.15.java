package unnamed;

import valneRen.data.Role;

/**
 * All state is static. phase selects the sub-screen and must mean the same in updateScreen and
 * drawScreen. The load methods parse replies in a fixed field order into parallel arrays indexed
 * by entry.
 */
public class ExpeditionPanel {
    static final int STAGE_MAP_PANEL = 15;
    static final int GRID_SLOTS = 16;
    static byte adjustState;
    static short[] cellPosRect;
    static short[] panelRect;
    static short[] attackListBounds;
    static short[] buttonRect;
    static short[] bottomBarRect;
    static short[] cancelRect;
    static short[][] expedUnitIds;
    static short[] expedSlotIds;
    static int layoutReady;
    static int phase;
    static int expedMode;
    static int expedListCount;
    static int rangeArg;
    static final int MODE_COUNTRY = 3;
    static final int MODE_CLOSE = 9;
    static long armyId;
    static short[] attackFlagList;
    static int selectedIndex;
    static byte expedFlagByte;
    static boolean loaded;
    static byte mode;
    static int[] bottomPanelRect;
    static byte attackCursor;
    static int captureState2;
    static int listCount;
    static byte clickState;
    static int listLength;
    static int pendingAction3;
    static int counter;
    static String[] expedRewardNames;
    static int[] levelArr;
    static int[] countArr;
    static byte[][] branchTypes;
    static short[][] branchIds;
    static String[] labels;
    static String detectTag;
    static int targetTime;
    static int targetCount;
    static int cityCount;
    static int cityPage;
    static String[] cityTitles;
    static String[] cityCodes;
    static short[] cityPools;
    static byte subMode;
    static String[] fiefNames;
    static byte[] fiefCodes;
    static short[] fiefX2;
    static short[] fiefY2;
    static short[] fiefTitleCounts;
    static String recallKey;
    static String fiefSuffix;
    static String eventName;
    static short eventStartA;
    static short eventStartB;
    static String eventText;
    static long[] eventIds;
    static String[] eventNames;
    static String[] eventDescs;
    static byte[] eventTypes;
    static byte[] eventLevels;
    static byte[] eventFlags;
    static long[] listTimesE;
    static byte[] listRanksE;
    static String[] listNamesE;
    static short[] listXE;
    static short[] listYE;
    static byte[] recordA;
    static byte[] listFlagsG;
    static byte[] listFlagsH;
    static int[] listSizeE;
    static int[] recordE;
    static int[] listSizeF;
    static int[] recordG;
    static int[] listTotalC;
    static int[] listCountC;
    static short[] listXF;
    static short[] listYF;
    static String[] listTitlesD;
    static byte[] listLevelD;
    static String[] listTitlesE;
    static String[] listSuffixD;
    static long[] recordLongA;
    static long[] recordLongB;
    static byte[] listFlagsI;
    static short[][] listPairsD;
    static long[][] listPairsE;
    static byte[] eventFlagArr;
    static byte eventLoadMode;
    static String[] armyKeys;
    static byte[] officerGenders;
    static byte[] officerLevels;
    static String[] officerCountries;
    static String[] officerNames;
    static byte[] officerStatus;
    static short[] officerIcons;
    static long[] officerIds;
    static String rewardTitle;
    static String officerPrefix;
    static String[] jobNames;
    static byte[] jobLevels;
    static String[] jobTitles;
    static short[] jobPosX;
    static short[] jobPosY;
    static byte[] jobCodes;
    static int expedPending;
    static int pendingResult;
    static int attackRound;
    static final int MODE_IDLE2 = 0;
    static final int STATE_TWO = 2;
    static final int SLOT_BUY = 3;
    static final int SLOT_EXIT = 5;
    static final int MAX_ROWS = 10;
    static final int STATE_TWELVE = 12;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    /**
     * Static fields initialise in textual order, so screenW must stay above this line. The values
     * are computed once at class load: a 240-wide screen gives SLOT_W 5, BAR_W 50 and LINE_H 90,
     * and 480 gives 10, 60 and 100.
     */
    static int SLOT_W = screenW * 5 / 240;
    static int BAR_W = SLOT_W * 2 + 40;
    static int LINE_H = SLOT_W * 2 + 80;
    static int TEXT_H = GraphicsFacade.getFontHeight();
    static long expedTimeKeyLong = -1L;
    public static int cityCursor = -1;
    static short[] ROW_ICONS = {2969, 2970, 2971, 2972, 2973, 2974};
    static int expedSelectIndex = -1;
    public static String message = "";
    public static boolean confirmPending = false;
    static int attackModeState = 0;
    static String expedGeneKey = "expedGene";
    static byte pendingSlot = -1;

    static int buildMenuState() {
        int result = 0;
        short[][] rows = new short[10][];
        // Row indices must match the highlight indices in drawButtons and are the values
        // layoutReady holds. They are 0 for the top button, 1 to 6 for the unit rows, 7 for the
        // bottom bar, 8 for the slot button and 9 for cancel.
        rows[0] = buttonRect;
        rows[7] = bottomBarRect;
        rows[8] = expedSlotIds;
        rows[9] = cancelRect;

        for (int row = 1; row < 7; ++row) {
            rows[row] = expedUnitIds[row - 1];
        }

        // These keys only move the highlight to row 7 or row 9 and mark the timer. The action
        // itself still needs a confirm through navigateRows.
        if (!ViewBridge.isKeyDown(131072) && !ViewBridge.isKeyDown(32)) {
            if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
                layoutReady = 9;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
        } else {
            layoutReady = 7;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        // 100 or more: the row (selected - 100) was confirmed; -100 or less: the row (-selected - 100) was touched
        int selected = navigateRows(layoutReady, rows);
        if (selected >= 100) {
            selected -= 100;
            layoutReady = selected;
            if (layoutReady == 0) {
                prepareAttackTargets(1);
                attackRound = 15;
                UiState.dragging = true;
            } else if (layoutReady == 5) {
                expedPending = 1;
                enterAttackMode();
            } else if (layoutReady == 7) {
                FiefPanel.setFief(expedTimeKeyLong);
                FiefPanel.reset();
                FiefPanel.selectTab(2);
                GameFlow.setState(12);
            } else if (layoutReady == 8) {
                UiState.dragging = true;
                if (UiState.pendingMessages != null && UiState.pendingMessages[4] != null) {
                    attackRound = 16;
                    UiState.showPrompt(UiState.pendingMessages[4], (short) 3503, null, 0);
                } else {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", (String[][]) null));
                    UiState.sendUseItem((byte) 4);
                }
            } else {
                // Only a confirmed row 9 returns 0, and every other path of this method returns
                // -1.
                if (layoutReady == 9) {
                    ViewBridge.resetInput();
                    return result;
                }

                // Rows 1 to 6 first clear expedPending and must pass checkArmyStatus. When it
                // reports 0 or less, none of their actions run and the adjust menu opens instead.
                expedPending = 0;
                if (checkArmyStatus(expedTimeKeyLong, expedPending) > 0) {
                    if (layoutReady == 1) {
                        openRange(1, RecordTable.getWeight(CityData.getPosition(cityCursor)), RecordTable.getQuota(CityData.getPosition(cityCursor)));
                    } else if (layoutReady == 2) {
                        openRange(0, RecordTable.getWeight(CityData.getPosition(cityCursor)), RecordTable.getQuota(CityData.getPosition(cityCursor)));
                    } else if (layoutReady == 3) {
                        openShop();
                    } else if (layoutReady == 4) {
                        exitAttackMode();
                    } else if (layoutReady == 5) {
                        enterAttackMode();
                    } else if (layoutReady == 6) {
                        commitAttack();
                    }
                } else {
                    pendingResult = 10;
                    UiState.dragging = true;
                    attackRound = 12;
                    initAdjustMenu();
                }
            }
        } else if (selected >= 0 && selected < rows.length) {
            layoutReady = selected;
        } else if (selected <= -100) {
            layoutReady = -selected - 100;
        }

        return -1;
    }

    /**
     * Joins the labels for bits 2, 4, 8 and 16 in that fixed order, with the separator placed only
     * between labels. Bit 1 and higher bits are ignored, and 0 gives the empty string. For
     * example, flags 6 gives the bit-2 label, the separator, then the bit-4 label.
     */
    static final String describeFlags(int flags) {
        String text = "";
        if ((flags & 2) > 0) {
            text = text + TextRes.get(659, "di_资源", (String[][]) null);
        }

        if ((flags & 4) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(661, "di_装备", (String[][]) null);
        }

        if ((flags & 8) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(1651, "di_宝物", (String[][]) null);
        }

        if ((flags & 16) > 0) {
            if (!text.equals("")) {
                text = text + "、";
            }

            text = text + TextRes.get(660, "di_宝箱", (String[][]) null);
        }

        return text;
    }

    public static void loadRecords(String data) {
        // The count is a signed byte, so at most 127 records, and a negative count throws when the
        // arrays are created. Every array is replaced, keeping them parallel by record index.
        int count = DataReader.readByte(data);
        listTimesE = new long[count];
        listRanksE = new byte[count];
        listNamesE = new String[count];
        listXE = new short[count];
        listYE = new short[count];
        recordA = new byte[count];
        listFlagsG = new byte[count];
        listFlagsH = new byte[count];
        listSizeE = new int[count];
        recordE = new int[count];
        listSizeF = new int[count];
        recordG = new int[count];
        listTotalC = new int[count];
        listCountC = new int[count];
        listXF = new short[count];
        listYF = new short[count];
        listTitlesD = new String[count];
        listLevelD = new byte[count];
        listTitlesE = new String[count];
        listSuffixD = new String[count];
        recordLongA = new long[count];
        recordLongB = new long[count];
        listFlagsI = new byte[count];
        listPairsD = new short[count][];
        listPairsE = new long[count][];

        for (int i = 0; i < count; i++) {
            listTimesE[i] = DataReader.readLong(data);
            listRanksE[i] = DataReader.readByte(data);
            listNamesE[i] = DataReader.readString(data);
            listXE[i] = DataReader.readShort(data);
            listYE[i] = DataReader.readShort(data);
            recordA[i] = DataReader.readByte(data);
            listFlagsG[i] = DataReader.readByte(data);
            listFlagsH[i] = DataReader.readByte(data);
            listSizeE[i] = DataReader.readInt(data);
            recordE[i] = DataReader.readInt(data);
            listSizeF[i] = DataReader.readInt(data);
            recordG[i] = DataReader.readInt(data);
            // The wire order puts the count before the total here and Y before X two lines down,
            // which differs from the field declarations. Reordering any read shifts every later
            // field of the record and of all following records.
            listCountC[i] = DataReader.readInt(data);
            listTotalC[i] = DataReader.readInt(data);
            listYF[i] = DataReader.readShort(data);
            listXF[i] = DataReader.readShort(data);
            listTitlesD[i] = DataReader.readString(data);
            listLevelD[i] = DataReader.readByte(data);
            listTitlesE[i] = DataReader.readString(data);
            listSuffixD[i] = DataReader.readString(data);
            listFlagsI[i] = DataReader.readByte(data);
            // Both bytes are widened to short, keeping their sign.
            listPairsD[i] = new short[]{(short) DataReader.readByte(data), (short) DataReader.readByte(data)};
            listPairsE[i] = new long[]{DataReader.readLong(data), DataReader.readLong(data), DataReader.readLong(data)};
            recordLongA[i] = DataReader.readLong(data);
            recordLongB[i] = DataReader.readLong(data);
        }

        // Only when attackCursor is 1 does the visible list take the new record count and refresh.
        if (attackCursor == 1) {
            pendingAction3 = listTimesE.length;
            refreshRecordList();
        }
    }

    /**
     * Sets the same bit values that describeFlags reads. Returns 0 when no reward names are loaded
     * or index is past their end. branchIds[index] must be at least as long as branchTypes[index].
     */
    static final int countFlags(int index) {
        int flags = 0;
        if (expedRewardNames != null) {
            if (index >= expedRewardNames.length) {
                return 0;
            }

            if (levelArr[index] > 0 || countArr[index] > 0) {
                flags |= 2;
            }

            for (int item = 0; item < branchTypes[index].length; ++item) {
                if (branchTypes[index][item] == 1) {
                    flags |= 4;
                } else if (ItemConfig.getType(branchIds[index][item]) == 3) {
                    flags |= 16;
                } else {
                    flags |= 8;
                }
            }
        }

        return flags;
    }

    static void drawButtons() {
        drawFiefHeader();
        UiState.drawIcon();
        TipDialog.drawPanel9(4, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);

        for (int i = 0; i < 6; ++i) {
            // ROW_ICONS holds one icon per unit row, so it and expedUnitIds must both keep six
            // entries.
            TipDialog.drawCenteredIcon(expedUnitIds[i][0], expedUnitIds[i][1], 22, expedUnitIds[i][2], ROW_ICONS[i], layoutReady == i + 1);
        }

        TipDialog.drawCenteredIcon(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2548, layoutReady == 0);
        TipDialog.drawCenteredIcon(bottomBarRect[0], bottomBarRect[1], 8, bottomBarRect[2], 2680, layoutReady == 7);
        TipDialog.drawCenteredIcon(expedSlotIds[0], expedSlotIds[1], 8, expedSlotIds[2], 3503, layoutReady == 8);
        // The number on the bottom bar is drawn only when both Platform and ScriptResourceManager
        // report 0.
        if (ServerConfig.getMode() == 0 && Platform.getType() == 0) {
            TipDialog.drawIntNumber(9, 1, -1, bottomBarRect[0], bottomBarRect[1] + bottomBarRect[3] - TipDialog.getDigitHeight(9), true);
        }

        TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2547, layoutReady == 9);
    }

    public static void showTargetHint(String data) {
        targetCount = DataReader.readInt(data);
        // Count comes before time on the wire. The time is widened to long for formatting.
        targetTime = DataReader.readInt(data);
        TipDialog.setTipOpen(false);
        TipDialog.showPrompt(TextRes.get(701, "re_提示侦查目标",
                new String[][]{{"目标", detectTag}, {"数量", "" + targetCount}, {"时间", "" + TipDialog.formatDuration((long) targetTime)}, {"目标", detectTag}}),
                0);
    }

    static int updateScreen() {
        int result = -100;
        // While a tip is open it owns the frame. Phase logic is skipped and -1 is returned until
        // pollTimeout reports 0 or more.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (phase == 0) {
                return updatePointer();
            }
            if (phase == STATE_TWO) {
                return updateDetail();
            }
            if (phase == 4) {
                int state = tickState();
                if (state == 0) {
                    phase = 0;
                    // Reopens the range view with the mode, count and argument saved before phase
                    // 4 began. A result of -100 is passed up unchanged.
                    openRange(expedMode, expedListCount, rangeArg);
                } else if (state == -100) {
                    return result;
                }
            } else if (phase == 8) {
                // For phases 8, 10 and 12 a non-zero result is passed up. A result of 0 returns to
                // phase 0, and this frame then yields -1.
                result = handleDetail();
                if (result != 0) {
                    return result;
                }
                phase = 0;
            } else if (phase == 10) {
                result = BattleScreen.handleInput();
                if (result != 0) {
                    return result;
                }
                phase = 0;
            } else if (phase == STATE_TWELVE) {
                result = CopyerScreen.pollState();
                if (result != 0) {
                    return result;
                }
                phase = 0;
            }
        }
        return -1;
    }

    public static void setPendingSlot(int slot) {
        // The cast wraps values outside -128 to 127, so 200 is stored as -56.
        pendingSlot = (byte) slot;
    }

    public static void loadCoinReward(String data) {
        byte status = DataReader.readByte(data);
        // The int and the long are read only to move past them to the coin value.
        DataReader.readInt(data);
        DataReader.readLong(data);
        Role.setCoin(DataReader.readLong(data));
        if (status == 0) {
            TipDialog.setTipOpen(false);
        } else {
            showResultTip(status, "");
        }
    }

    /**
     * Must cover the same phases as updateScreen. Phases 8, 10 and 12 draw the base panels first
     * so the sub-screen lies on top, and the tip box is drawn last for the same reason.
     */
    static void drawScreen() {
        if (phase == 0) {
            drawPanels();
        } else if (phase == STATE_TWO) {
            drawDetailView();
        } else if (phase == 4) {
            drawCountry();
        } else if (phase == 8) {
            drawPanels();
            clearSelection();
        } else if (phase == 10) {
            drawPanels();
            BattleScreen.update2();
        } else if (phase == STATE_TWELVE) {
            drawPanels();
            CopyerScreen.update();
        }

        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }

    }

    public static void requestCountryList(int type) {
        // Cleared so the list stays null until loadCountries runs.
        cityTitles = null;
        DataReader.begin("reqEnemyCountryList");
        DataReader.writeByte("reqEnemyCountryList", (byte) type);
        byte[] payload = DataReader.toBytes("reqEnemyCountryList");
        DataReader.release("reqEnemyCountryList");
        ds.add((short) 5456, payload);
    }

    public static void loadCountries(String county) {
        cityCount = DataReader.readByte(county);
        cityPage = DataReader.readByte(county);
        byte count = DataReader.readByte(county);
        cityTitles = new String[count];
        cityCodes = new String[count];
        cityPools = new short[count];

        for (int i = 0; i < count; ++i) {
            cityTitles[i] = DataReader.readString(county);
            cityCodes[i] = DataReader.readString(county);
            cityPools[i] = DataReader.readShort(county);
        }

        // captureState2 decides which loader feeds listCount: 0 for countries, items and events,
        // and 1 for shops and rewards.
        if (captureState2 == 0) {
            listCount = cityTitles.length;
            resetCountryCapture();
        }
    }

    static void showPointHint() {
        WidgetManager.remove("point");
        int icon;
        if (expedMode == 0) {
            icon = 2337;
        } else {
            icon = 2336;
        }

        short[][] tabs = new short[][]{
                {(short) icon, (short) icon}, {3203, 3202}, {3717, 3716}
        };
        // Tabs are added only when create returns true. The first tab uses the same icon for both
        // states, and that icon depends on expedMode.
        if (WidgetManager.create("point", new short[]{panelRect[0], panelRect[1], panelRect[2], panelRect[3]})) {
            WidgetManager.addTab("point", tabs[0], null);
            WidgetManager.addTab("point", tabs[1], null);
            WidgetManager.addTab("point", tabs[2], null);
        }

        // -1 matches no tab, so the next updatePointer sees a change and builds the content of
        // whichever tab is selected.
        mode = -1;
    }

    static void setSubMode(int value) {
        subMode = (byte) value;
    }

    public static void loadItems(String data) {
        if (DataReader.readByte(data) == 0) {
            recallKey = DataReader.readString(data);
            fiefSuffix = DataReader.readString(data);
            cityCount = DataReader.readByte(data);
            cityPage = DataReader.readByte(data);
            byte count = DataReader.readByte(data);
            fiefNames = new String[count];
            fiefCodes = new byte[count];
            fiefX2 = new short[count];
            fiefY2 = new short[count];
            fiefTitleCounts = new short[count];

            for (int i = 0; i < count; ++i) {
                fiefNames[i] = DataReader.readString(data);
                fiefCodes[i] = DataReader.readByte(data);
                fiefX2[i] = DataReader.readShort(data);
                fiefY2[i] = DataReader.readShort(data);
                fiefTitleCounts[i] = DataReader.readShort(data);
            }

            if (captureState2 == 0) {
                listCount = fiefNames.length;
                resetCountryCapture();
            }
        } else if (captureState2 == 0) {
            listCount = -1;
        }
    }

    static int updatePointer() {
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            byte previousMode = mode;
            WidgetManager.update("point", 3);
            mode = (byte) WidgetManager.getSelected("point");
            // On the frame a tab changes, only its content is built. Input for the new tab is
            // handled from the next frame, and this frame returns -1.
            if (mode != previousMode) {
                if (mode == 0) {
                    showSearchMenu();
                } else if (mode == 1 || mode == 2) {
                    if (mode == 2 && message.equals("")) {
                        // Opening tab 2 with no message sends one request. confirmPending keeps
                        // the glass overlay on in drawPanels while the reply is awaited.
                        confirmPending = true;
                        UiState.sendUseItem((byte) 10);
                    }

                    clearPending();
                }
            } else {
                if (mode == 0) {
                    return handleInput();
                }

                if (mode == 1 || mode == 2) {
                    return updatePointHurdle();
                }
            }
        }

        // Timer state 2 runs the pending action of the current tab.
        if (timerState == 2) {
            if (mode == 0) {
                return handleBack();
            }

            if (mode == 1 || mode == 2) {
                return applyPointHurdleAction();
            }
        }

        if (loaded) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    public static void loadEvents(String data) {
        if (DataReader.readByte(data) == 0) {
            eventName = DataReader.readString(data);
            eventStartA = DataReader.readShort(data);
            eventStartB = DataReader.readShort(data);
            eventText = DataReader.readString(data);
            // This message carries cityCount and cityPage as ints, unlike loadCountries and
            // loadItems, which read them as bytes.
            cityCount = DataReader.readInt(data);
            cityPage = DataReader.readInt(data);
            byte count = DataReader.readByte(data);
            eventIds = new long[count];
            eventNames = new String[count];
            eventDescs = new String[count];
            eventLevels = new byte[count];
            eventTypes = new byte[count];
            eventFlags = new byte[count];
            eventFlagArr = new byte[count];

            for (int i = 0; i < count; ++i) {
                eventIds[i] = DataReader.readLong(data);
                eventNames[i] = DataReader.readString(data);
                eventLevels[i] = DataReader.readByte(data);
                eventDescs[i] = DataReader.readString(data);
                eventTypes[i] = DataReader.readByte(data);
                eventFlags[i] = DataReader.readByte(data);
                // values of 100 and above carry an extra marker on top of the flag
                if (eventFlags[i] >= 100) {
                    // For example, a stored 103 becomes flag 3 with eventFlagArr set to 1. Because
                    // the field is a byte, only 100 to 127 can carry the marker.
                    eventFlags[i] -= 100;
                    eventFlagArr[i] = 1;
                }
            }

            TipDialog.setTipOpen(false);
            if (eventLoadMode == 0) {
                FiefPanel.isNetworkRequest = false;
                FiefPanel.initMode(0, 4);
            } else if (eventLoadMode == 1) {
                if (attackRound == 2) {
                    if (captureState2 == 0) {
                        listCount = eventNames.length;
                        resetCountryCapture();
                    }
                } else if (attackRound == 5 && clickState == 0) {
                    listLength = eventNames.length;
                    rebuildButtons();
                }
            }

        } else {
            // On failure the tip still closes and the same routing runs, but the counts are set to
            // 0 and the old event arrays are kept.
            TipDialog.setTipOpen(false);
            if (eventLoadMode == 0) {
                FiefPanel.isNetworkRequest = false;
                FiefPanel.initMode(0, 4);
            } else if (eventLoadMode == 1) {
                if (attackRound == 2) {
                    if (captureState2 == 0) {
                        listCount = 0;
                    }
                } else if (attackRound == 5 && clickState == 0) {
                    listLength = 0;
                }
            }

        }
    }

    static void drawPanels() {
        drawFiefHeader();
        // The panel starts one cell lower so the tab strip created in showPointHint sits above it.
        TipDialog.drawPanel9(4, panelRect[0], panelRect[1] + TipDialog.getFrameHeight(4), panelRect[2], panelRect[3] - TipDialog.getFrameHeight(4));
        WidgetManager.draw("point");
        if (mode == 0) {
            drawPoints();
        } else if (mode == 1 || mode == 2) {
            drawPointHurdle();
            if (mode == 2 && confirmPending) {
                TipDialog.enableGlass();
            }
        }

    }

    public static void loadShops(String data) {
        byte count = DataReader.readByte(data);
        armyKeys = new String[count];
        officerGenders = new byte[count];
        officerLevels = new byte[count];
        officerCountries = new String[count];
        officerNames = new String[count];
        officerStatus = new byte[count];
        officerIcons = new short[count];

        for (int i = 0; i < count; ++i) {
            armyKeys[i] = DataReader.readString(data);
            officerGenders[i] = DataReader.readByte(data);
            officerLevels[i] = DataReader.readByte(data);
            officerCountries[i] = DataReader.readString(data);
            officerNames[i] = DataReader.readString(data);
            officerStatus[i] = DataReader.readByte(data);
            officerIcons[i] = DataReader.readShort(data);
        }

        if (captureState2 == 1) {
            listCount = armyKeys.length;
            resetCountryCapture();
        }

    }

    static void showSearchMenu() {
        ListWidget.remove("point");
        // Rows are added only when init returns 0. With expedSelectIndex at its initial -1, no
        // rows are added.
        if (ListWidget.create("point", new short[]{attackListBounds[0], attackListBounds[1], (short) (attackListBounds[2] - 10), (short) (attackListBounds[3] - 3)}) == 0) {
            for (int i = 0; i < expedSelectIndex; ++i) {
                ListWidget.addRow("point", 60);
            }
        }

        // Names and icons are parallel. The first and last buttons are 10 wider than the rest, and
        // only the first gets a text label.
        String[] buttonNames = new String[]{"movefind", "moveup", "movedown", "moveleft", "moveright", "pointreturn"};
        short[] buttonIcons = new short[]{3777, 2843, 2844, 2845, 2846, 2547};

        int buttonY = panelRect[1] + panelRect[3] + 2;
        int gap;
        int buttonW;
        int startX;
        if (UiState.screenWidth <= 240) {
            startX = attackListBounds[0] - 10 + 5;
            buttonW = SLOT_W * 2 + 20;
            // The gap spreads the free width over five spaces, with integer division. At width
            // 240, buttonW is 30 and BAR_W is 50, so a panel 220 wide gives (220 - 150 - 40 - 10)
            // / 5 = 4.
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        } else if (UiState.getLayoutMode() != 0) {
            startX = attackListBounds[0] - 10 + 15;
            buttonW = SLOT_W * 2 + 30;
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        } else {
            startX = attackListBounds[0] - 10;
            buttonW = SLOT_W * 2 + 30;
            gap = (panelRect[2] - buttonW * 5 - (BAR_W - 10) - 10) / 5;
        }

        MenuManager.removeList("point", true);
        MenuManager.addList("point");

        for (int i = 0; i < buttonIcons.length; ++i) {
            if (i == buttonIcons.length - 1) {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "", buttonW + 10);
            } else if (i == 0) {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "查找", buttonW + 10);
            } else {
                TextItemStore.addIconItem(buttonNames[i], 8, buttonIcons[i], buttonIcons[i], "", buttonW);
            }
        }

        for (int i = 0; i < buttonNames.length; ++i) {
            // The first button is 10 wider, so every later button is shifted right by 10. With
            // buttonW 30 and gap 4, button 1 lands at startX + 34 + 10.
            MenuManager.addPositionedLine("point", buttonNames[i], (i == 0 ? 0 : 10) + (startX + (buttonW + gap) * i), buttonY);
        }

        // Selection starts at the first row and focus on the button line.
        selectedIndex = 0;
        expedFlagByte = 1;
    }

    public static void loadRewards(String data) {
        int i = 0;
        if (DataReader.readByte(data) == 0) {
            rewardTitle = DataReader.readString(data);
            officerPrefix = DataReader.readString(data);
            byte count = DataReader.readByte(data);
            officerIds = new long[count];
            jobNames = new String[count];
            jobLevels = new byte[count];
            jobTitles = new String[count];
            jobPosX = new short[count];
            jobPosY = new short[count];
            jobCodes = new byte[count];

            for (; i < count; ++i) {
                officerIds[i] = DataReader.readLong(data);
                jobNames[i] = DataReader.readString(data);
                jobLevels[i] = DataReader.readByte(data);
                jobTitles[i] = DataReader.readString(data);
                jobCodes[i] = DataReader.readByte(data);
                jobPosX[i] = DataReader.readShort(data);
                jobPosY[i] = DataReader.readShort(data);
            }

            if (captureState2 == 1) {
                listCount = jobNames.length;
                resetCountryCapture();
            }

        } else {
            if (captureState2 == 1) {
                listCount = 0;
            }

        }
    }

    static int handleInput() {
        int idleMode = 3;
        // Key 1 on the first button, while the button line has focus, moves focus into the list.
        if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("point") == 0 && expedFlagByte == 1) {
            expedFlagByte = 0;
            ViewBridge.resetInput();
        }

        // Each key below gives the button line focus and moves its cursor. Cursors 1 to 4 are the
        // move buttons in the order showSearchMenu adds them, and 0 is the find button.
        if (ViewBridge.isKeyDown(32)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(2048)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 2);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(128)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 3);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(512)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 4);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", MenuManager.findFreeLine("point") - 1);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            expedFlagByte = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("point", 0);
            ViewBridge.resetInput();
        }

        // expedFlagByte picks which widget gets which mode. At 1 the button line is polled in mode
        // 3 and the list in mode 2, and at 0 the modes swap. The button line is checked first, so
        // its action wins over the list in the same frame.
        String line = MenuManager.pollLine("point", expedFlagByte == 1 ? 3 : 2);
        if (line.endsWith("2")) {
            ViewBridge.resetInput();
            return handleBack();
        } else if (line.endsWith("1")) {
            expedFlagByte = 1;
            ViewBridge.resetInput();
            return -1;
        } else {
            // 10000 or more: the row (picked - 10000) was confirmed; -100 or less: the row (-picked - 100) was touched
            int picked = ListWidget.update("point", expedFlagByte != 0 ? 2 : idleMode);
            if (picked >= 10000) {
                picked -= 10000;
                selectedIndex = picked;
                return handleBack();
            } else {
                if (picked <= -100) {
                    expedFlagByte = 0;
                    selectedIndex = -picked - 100;
                    ViewBridge.resetInput();
                } else if (picked < expedSelectIndex) {
                    // -1 leaves the current selection unchanged.
                    if (picked != -1) {
                        selectedIndex = picked;
                    }
                } else if (picked == expedSelectIndex) {
                    expedFlagByte = 1;
                    ViewBridge.resetInput();
                }

                if (loaded) {
                    TipDialog.enableGlass();
                }

                return -1;
            }
        }
    }
}
