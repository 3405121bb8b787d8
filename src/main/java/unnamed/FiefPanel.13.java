package unnamed;

import valneRen.data.Role;

public class FiefPanel
{

    static final int MODE_NONE = 0;

    static final int MODE_ONE = 1;

    static final int MODE_FOUR = 4;

    static final int MODE_SEVEN = 7;

    static final int NINE = 9;

    static final int MODE_NINE = 9;

    static final int TYPE_TEN = 10;

    static final byte TYPE_EIGHT = 8;

    static final byte TYPE_NINE = 9;

    static final short ICON_ID = 2256;

    final static int screenWidth = GraphicsFacade.getFontHeight();

    final static int screenHeight = ScreenInfo.getHeight();

    /**
     * The margin scales as 5px per 240px, so 480 gives 10. Button width is then 2 * 10 + 40 = 60.
     */
    static int marginX = FiefPanel.screenWidth2 * 5 / 240;

    static int marginY = FiefPanel.screenHeight * 5 / 320;

    static short[] panelBounds;

    static int panelWidth = 0;

    static int panelHeight = 0;

    static int listHeight = 0;

    static int scrollOffset2 = 0;

    static int footerY = 0;

    static int buttonHeight = TipDialog.getFrameHeight(8);

    static int buttonWidth = FiefPanel.marginX * 2 + 40;

    public static int currentTab;

    static long cityKey = -1L;

    static int lastResult = -1;

    static String statusText = "";

    static int inputFocus = 0;

    static String[] soundFiles = { "choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3" };

    static String buildStudyView = "infoPanelBuildstudy";

    static int entryIndex = 0;

    static int actionCode;

    public static int cityIndex = 0;

    static int healAmount;

    public static byte autoMode;

    static int confirmState;

    static String cityName = "";

    public static long goldReserve = -1L;

    static int confirmId;

    public static byte moveFlag;

    static int activeButton = 0;

    static int gold;

    static int garrisonState;

    public static int alertTimer;

    static int cityFlag;

    static byte stateFlag;

    static int cityId;

    static int cityLevel;

    static short[][][] cellGrid;

    static short[][][] areaSizes;

    static short[][] areaIcons;

    static short[] cityEntries;

    static String[] cityNames;

    static long[] cityIds;

    static int[] costTable;

    static int[] garrisonResult;

    static int[] infoRowC;

    static int[] goldTable;

    static int[] infoRowE;

    static int[] buildTable;

    static int[] infoRowG;

    /**
     * The reply is read in order, so the reads must keep the server's field order. -1 is an error
     * block. 0 and -2 both carry a city, and only 0 also carries fief store data.
     */
    public static void handleTrainResult(String key)
    {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0 || status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);

            if (status == 0) {
                FriendList.load(key);
            }
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    static int handleTabInput() {
        int mode = 1;
        // Each rect array is x, y, width, height, in the order pressKey takes them. A tap on one
        // of the seven buttons selects it and returns 1.
        if (ViewBridge.pressKey(1, costTable[0], costTable[1], costTable[2], costTable[3])) {
            actionCode = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, garrisonResult[0], garrisonResult[1], garrisonResult[2], garrisonResult[3])) {
            actionCode = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowC[0], infoRowC[1], infoRowC[2], infoRowC[3])) {
            actionCode = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, goldTable[0], goldTable[1], goldTable[2], goldTable[3])) {
            actionCode = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowE[0], infoRowE[1], infoRowE[2], infoRowE[3])) {
            actionCode = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, buildTable[0], buildTable[1], buildTable[2], buildTable[3])) {
            actionCode = 5;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, infoRowG[0], infoRowG[1], infoRowG[2], infoRowG[3])) {
            actionCode = 6;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            // With no tap, up/down move the focus through actionCode 0..6. Moving past either end
            // hands focus out of the panel: 2 above the first button, 3 below the last.
            boolean flash = false;
            if (ViewBridge.isKeyDown(1)) {
                if (actionCode <= 0) {
                    ListWidget.scrollToRow("infotab", 0);
                    return 2;
                }
                --actionCode;
                // Only the first three buttons sit inside the scrolling list. The list is scrolled
                // to the row that carries the focused button (0 -> row 0, 1 -> row 5, 2 -> row 6)
                // so it stays visible.
                if (actionCode == 2) {
                    ListWidget.scrollToRow("infotab", 6);
                } else if (actionCode == 1) {
                    ListWidget.scrollToRow("infotab", 5);
                } else if (actionCode == 0) {
                    ListWidget.scrollToRow("infotab", 0);
                }
            } else if (ViewBridge.isKeyDown(2)) {
                if (actionCode >= 6) {
                    return 3;
                }
                ++actionCode;
                if (actionCode == 2) {
                    ListWidget.scrollToRow("infotab", 6);
                } else if (actionCode == 1) {
                    ListWidget.scrollToRow("infotab", 5);
                } else if (actionCode == 0) {
                    ListWidget.scrollToRow("infotab", 0);
                }
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
                flash = true;
            }
            ListWidget.update("infotab", 3);
            TipDialog.resetTimer();

            // the first three buttons scroll with the list, so their rects follow the rows
            int bTopY = ListWidget.getBounds("infotab")[4];
            int bw = (marginX << 1) + 40;
            int bh = TipDialog.getFrameHeight(8);

            costTable = new int[4];
            costTable[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            costTable[1] = panelBounds[1] + ListWidget.getItemY("infotab", 0) - bTopY;
            costTable[2] = bw;
            costTable[3] = bh;

            garrisonResult = new int[4];
            garrisonResult[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            garrisonResult[1] = panelBounds[1] + ListWidget.getItemY("infotab", 5) - bTopY;
            garrisonResult[2] = bw;
            garrisonResult[3] = bh;

            infoRowC = new int[4];
            infoRowC[0] = panelBounds[0] + panelBounds[2] - bw - 5;
            infoRowC[1] = panelBounds[1] + ListWidget.getItemY("infotab", 6) - bTopY;
            infoRowC[2] = bw;
            infoRowC[3] = bh;

            // Runs after the rects are rebuilt, so the action uses this frame's layout.
            if (flash) {
                showSelectedPanel();
            }
            // 0 means the panel keeps the focus this frame.
            mode = 0;
        }
        return mode;
    }

    /**
     * The goods id is cut to a short before it is written.
     */
    static void requestMallGoods(int goodsId) {
        DataReader.begin("reqItemMallGoods");
        DataReader.writeShort("reqItemMallGoods", (short)goodsId);
        byte[] data = DataReader.toBytes("reqItemMallGoods");
        DataReader.release("reqItemMallGoods");
        ds.add((short)4352, data);
    }

    /**
     * On success the building block may be followed by an extra block, which is present only when
     * the following byte is 0.
     */
    public static void handleBuildResult(String key) {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0) {
            CityData.readBuildings(key);

            byte leaveOpt = DataReader.readByte(key);
            if (leaveOpt == 0) {
                CityData.readBuildQueue(key);
            }

            FriendList.load(key);
        } else if (status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    /**
     * Runs the action of the focused button. Actions 4 to 6 only show a notice when cityId is 0.
     */
    static void showSelectedPanel() {
        UiState.dragging = true;
        if (actionCode == 0) {
            long fiefId = CityData.getPosition(cityId);
            int stateType = RecordTable.stateOf(fiefId);

            // State 0 opens the city dialog at once. State 1 first requests city info from the
            // server and shows a waiting tip.
            if (stateType == 0) {
                GameFlow.setState(10);
                Dialog.show();
                Dialog.setCityId(fiefId);
            } else if (stateType == 1) {
                Dialog.sendCityInfoRequest(0, fiefId, null);
                Dialog.setActionType(1);
                TipDialog.showWaiting(TextRes.get(188, "di_联网城池数据", null));
            }
        } else if (actionCode == 1) {
            currentTab = 2;
            confirmState = 2;
            enterCity(MODE_SEVEN, 4610);
        } else if (actionCode == 2) {
            currentTab = 2;
            confirmState = 2;
            enterCity(8, 4612);
        } else if (actionCode == 3) {
            currentTab = 2;
            setScreen(4);
        } else if (actionCode == 4) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(705, "di_提示基地迁封", null));
            } else {
                enterCity(10, 4626);
                confirmState = 2;
                currentTab = 2;
            }
        } else if (actionCode == 5) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(706, "di_提示基地改名", null));
            } else {
                currentTab = 2;
                setScreen(0);
            }
        } else if (actionCode == 6) {
            if (cityId == 0) {
                TipDialog.showConfirm(TextRes.get(707, "di_提示基地放弃", null));
            } else {
                currentTab = 2;
                confirmState = 6;
                confirmAbandon();
            }
        }
    }

    public static void setTabStatus(int state) {
        autoMode = (byte) state;
    }

    /**
     * Every status shows or clears the tip. Then alertTimer and the build stage are refreshed
     * either way.
     */
    public static void handleSpeedUp(String key) {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);
        } else if (status == 0) {
            CityData.readBuildings(key);
            FriendList.load(key);

            // The count is a signed byte, so at most 127 pairs of type byte and time int follow. A
            // negative count makes the array allocation throw.
            byte extraCount = DataReader.readByte(key);
            byte[] buildingIds = new byte[extraCount];
            int[] levels = new int[extraCount];
            for (int j = 0; j < extraCount; j++) {
                buildingIds[j] = DataReader.readByte(key);
                levels[j] = DataReader.readInt(key);
            }
            // The queue is stored under the current cityId index, not under the fief id read
            // above.
            CityData.setQueueTypes(cityId, buildingIds);
            CityData.setQueueTimes(cityId, levels);
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
        } else {
            TipDialog.showConfirm(TextRes.get(699, "di_提示加速失败", null));
        }

        alertTimer = 3;
        updateBuildStage();
    }

    static void drawPanel2()
    {
        int panelTitleH = 15;
        int padding = TipDialog.getFrameHeight(8);
        // The list viewport takes the panel height minus a 15px title and one button height. Its
        // right edge is 5px inside the panel.
        ListWidget.drawScrollBar("infotab", panelBounds[0] + panelBounds[2] - 5, panelBounds[1],
                panelBounds[3] - panelTitleH - padding);

        short[] sl = ListWidget.getBounds("infotab");
        int topY = sl[4];
        int startX = panelBounds[0] + 5;
        // Rows are drawn at startY + itemY, so subtracting the scroll top here shifts all rows by
        // the scroll offset.
        int startY = panelBounds[1] - topY;

        String[] filePoolName = new String[9];
        filePoolName[0] = TextRes.get(708, "di_提示所在城池", null) + ":";
        filePoolName[1] = TextRes.get(709, "di_建筑", null) + ":";
        filePoolName[2] = TextRes.get(710, "di_将领", null) + ":";
        filePoolName[3] = TextRes.get(711, "di_闲兵", null) + ":";
        filePoolName[4] = TextRes.get(195, "di_驻防", null) + ":";
        filePoolName[5] = TextRes.get(1782, "di_标题产钱", null) + ":";
        filePoolName[6] = TextRes.get(1783, "di_标题产粮", null) + ":";
        filePoolName[7] = TextRes.get(712, "di_建筑队列", null) + ":";
        filePoolName[8] = TextRes.get(1804, "di_标题征兵队列", null) + ":";

        String[] filePoolValue = new String[9];
        filePoolValue[0] = RecordTable.getName(CityData.getPosition(cityId));
        filePoolValue[1] = CityData.getBuiltCount(cityId) + "/" + valneRen.data.Role.getBuildingMax();
        filePoolValue[2] = ArmyData.getGeneralIds(cityKey, 0).length + "/" + Role.getRoleNumMax();
        filePoolValue[3] = "" + CityData.getIdleTroops(cityId);
        filePoolValue[4] = CityData.getGarrison(cityId) + "/" + CityData.getGarrisonMax(cityId);
        filePoolValue[5] = CityData.getCoinOutput(cityId) + "/" + TextRes.get(614, "di_小时", null);
        filePoolValue[6] = CityData.getFoodOutput(cityId) + "/" + TextRes.get(614, "di_小时", null);
        filePoolValue[7] = CityData.getBuildQueueCount(cityId) + "/" + CityData.getBuildQueueMax(cityId);
        filePoolValue[8] = CityData.getRecruitQueueCount(cityId) + "/" + CityData.getRecruitQueueMax(cityId);

        // Clip to the list viewport so rows and the three scrolling buttons do not spill outside
        // it. The old clip is restored before the fixed buttons are drawn.
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(
                startX - 5, startY + topY,
                panelBounds[2], ListWidget.getBounds("infotab")[3]);

        // Even share of the list's content height per row, less 3px for a gap. For example, 270 /
        // 9 - 3 = 27.
        int defaultLineH = ListWidget.getBounds("infotab")[5] / ListWidget.getCount("infotab") - 3;

        for (int i = 0; i < filePoolName.length; ++i) {
            int itemY = ListWidget.getItemY("infotab", i);

            // only rows overlapping the visible area are drawn
            if (itemY - topY < ListWidget.getBounds("infotab")[3] && itemY - topY + defaultLineH > 0) {
                TipDialog.drawPanel9(5, startX - 5, startY + itemY,
                        ListWidget.getBounds("infotab")[2], defaultLineH);

                GraphicsFacade.setColor(UiState.palette[2]);

                GraphicsFacade.drawString(filePoolName[i], startX, startY + itemY, 0);
                // The value starts right after its label, so label and value read as one line.
                GraphicsFacade.drawString(filePoolValue[i],
                        GraphicsFacade.stringWidth(filePoolName[i]) + startX, itemY + startY, 0);
            }
        }

        // A button is drawn highlighted only when it has the focus and garrisonState is 1.
        TipDialog.drawCenteredIcon(costTable[0], costTable[1], 8, costTable[2],
                2047, actionCode == 0 && garrisonState == 1);

        TipDialog.drawCenteredIcon(garrisonResult[0], garrisonResult[1], 8, garrisonResult[2],
                1654 + 895, actionCode == 1 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowC[0], infoRowC[1], 8, infoRowC[2],
                1654 + 895, actionCode == 2 && garrisonState == 1);

        // The remaining four buttons are fixed in place, so they are drawn outside the list clip.
        GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        TipDialog.drawCenteredIcon(goldTable[0], goldTable[1], 8, goldTable[2],
                524 + 2784, actionCode == 3 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowE[0], infoRowE[1], 8, infoRowE[2],
                2428 + 335, actionCode == 4 && garrisonState == 1);

        TipDialog.drawCenteredIcon(buildTable[0], buildTable[1], 8, buildTable[2],
                1579 + 1003, actionCode == 5 && garrisonState == 1);

        TipDialog.drawCenteredIcon(infoRowG[0], infoRowG[1], 8, infoRowG[2],
                1568 + 1083, actionCode == 6 && garrisonState == 1);
    }

    public static void setRemoveFlag(int flag) {
        moveFlag = (byte) flag;
    }

    /**
     * A successful demolish rebuilds the tab names, because the building set changed.
     */
    public static void handleDemolish(String key)
    {
        byte status = DataReader.readByte(key);
        if (status == -1) {
            CityData.loadSummary(key);
            RecordTable.load(key);
        } else if (status == 0 || status == -2) {
            long fiefId = DataReader.readLong(key);
            CityData.readCity(CityData.indexOf(fiefId), key);

            if (status == 0) {
                FriendList.load(key);
            }
        }

        if (status == 0) {
            TipDialog.tipShowing = false;
            buildTabNames();
        } else {
            TipDialog.showConfirm(TextRes.get(915, "di_提示拆除失败", null));
        }
    }

    /**
     * Steps the sub-state held in confirmState. Returns 0 when a sub-state ends with no follow-up
     * state, and -1 while the panel stays open.
     */
    static int updateState3() {
        int exitCode = 0;
        if (confirmState == 0) {
            exitCode = handleRename();
            return exitCode;
        }

        if (confirmState == 2) {
            int stateResult = updateState();
            if (stateResult == 1) {
                // For 4626 the selected entry decides the move. Type 8 first opens a list to pick
                // from. Type 6 is sent at once with mode 0 and no target city.
                if (confirmId == 4626) {
                    if (cityEntries[entryIndex] == 8) {
                        confirmState = 8;
                        initGarrisonList();
                    } else if (cityEntries[entryIndex] == 6) {
                        TipDialog.showWaiting(TextRes.get(713, "di_联网封地迁封", null));
                        sendFiefMoveTo(cityKey, cityEntries[entryIndex], 0, -1L, null);
                    }
                } else if (confirmId == 4623) {
                    confirmState = 0;
                    initLayout2();
                } else if (confirmId == 4614) {
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else if (lastResult == 4) {
                    lastResult = -1;
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else {
                    return exitCode;
                }
            } else if (stateResult == 0) {
                if (lastResult == 4) {
                    lastResult = -1;
                    confirmState = MODE_FOUR;
                    layoutTabs();
                } else {
                    return exitCode;
                }
            }
        } else if (confirmState == MODE_FOUR) {
            exitCode = updateTabStates();
            return exitCode;
        } else if (confirmState == 5) {
            int stateResult = handleItemListInput();
            if (stateResult == 0) {
                return exitCode;
            }
            if (stateResult == 1) {
                TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封",
                        new String[][] { { "城池名", "" + cityNames[cityIndex] } }), 0);
                confirmState = 7;
            }
        } else if (confirmState == 6) {
            confirmOnlineAbandon();
        } else if (confirmState == 7) {
            // 0 confirms and sends the move, and 1 returns to the city list. activeButton 0 sends
            // the picked city's id and name. activeButton 5 sends no id and the typed cityName.
            int pendingAction = TipDialog.pollTimeout();
            if (pendingAction == 0) {
                TipDialog.showWaiting(TextRes.get(713, "di_联网封地迁封", null));
                if (activeButton == 0) {
                    sendFiefMoveTo(cityKey, cityEntries[entryIndex], 1, cityIds[cityIndex], cityNames[cityIndex]);
                } else if (activeButton == 5) {
                    sendFiefMoveTo(cityKey, cityEntries[entryIndex], 1, -1L, cityName);
                }
            } else if (pendingAction == 1) {
                confirmState = 8;
            }
        } else if (confirmState == 8) {
            int inputResult = updateInput();
            if (inputResult == 0) {
                return exitCode;
            }
            if (inputResult == 1) {
                TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封",
                        new String[][] { { "城池名", "" + cityNames[cityIndex] } }), 0);
                confirmState = 7;
            }
        }

        exitCode = -1;
        return exitCode;
    }

    /**
     * Field order is county, then action as a short, then the current city's id, sent as command
     * 4624.
     */
    static void requestMoveCity(int action) {
        DataReader.begin("fiefMoveAbleCitys");
        DataReader.writeLong("fiefMoveAbleCitys", Role.getCounty());
        DataReader.writeShort("fiefMoveAbleCitys", (short)action);
        DataReader.writeShort("fiefMoveAbleCitys", CityData.getPosition(cityId));
        byte[] dataBuffer = DataReader.toBytes("fiefMoveAbleCitys");
        DataReader.release("fiefMoveAbleCitys");
        ds.add((short)4624, dataBuffer);
    }

    /**
     * Statuses 0 and 6 count as success. Any status not listed shows an empty message.
     */
    public static void handleMoveFailure(String key) {
        byte status = DataReader.readByte(key);
        // the action byte is skipped
        DataReader.readByte(key);
        long fiefId = DataReader.readLong(key);
        // City data is read only for fiefs already held in the registry.
        if (CityData.indexOf(fiefId) >= 0) {
            CityData.readCity(CityData.indexOf(fiefId), key);
        }
        if (status == 0 || status == 6) {
            TipDialog.setTipOpen(false);
            buildTabNames();
        } else {
            String errorMsg = "";
            if (status == 1) {
                errorMsg = TextRes.get(916, "di_提示封地不在", null);
            } else if (status == 2) {
                errorMsg = TextRes.get(917, "di_提示建筑不在", null);
            } else if (status == 3) {
                errorMsg = TextRes.get(918, "di_提示位置错误", null);
            } else if (status == 4) {
                errorMsg = TextRes.get(919, "di_提示条件不足", null);
            } else if (status == -1) {
                errorMsg = TextRes.get(920, "di_提示前提不足", null);
            } else if (status == -2) {
                errorMsg = TextRes.get(921, "di_提示前提不足1", null);
            } else if (status == -3) {
                errorMsg = TextRes.get(922, "di_提示君主不足", null);
            } else if (status == -4) {
                errorMsg = TextRes.get(923, "di_提示人口数量", null);
            } else if (status == -5) {
                errorMsg = TextRes.get(924, "di_提示前提不足2", null);
            } else if (status == -6) {
                errorMsg = TextRes.get(201, "di_提示铜钱不足", null);
            } else if (status == -7) {
                errorMsg = TextRes.get(302, "di_提示粮食不够", null);
            } else if (status == -8) {
                errorMsg = TextRes.get(925, "di_提示正在训练", null);
            } else if (status == -9) {
                errorMsg = TextRes.get(926, "di_提示书院一个", null);
            } else if (status == -10) {
                errorMsg = TextRes.get(2302, "di_建造已满级", null);
            } else if (status == 5) {
                errorMsg = TextRes.get(940, "di_提示队列已满1", null);
            } else if (status == 7) {
                errorMsg = TextRes.get(738, "di_提示5个队列", null);
            }
            TipDialog.showConfirm(errorMsg);
        }
    }

    /**
     * The states here must match the ones stepped in updateState3.
     */
    static void drawState() {
        if (confirmState == 0) {
            drawRenameDialog();
        } else if (confirmState == 2) {
            drawPanelByState();
        } else if (confirmState == MODE_FOUR) {
            drawTimers();
        } else if (confirmState == 5) {
            drawItemList2();
        } else if (confirmState == 6) {
            resetPanel();
        } else if (confirmState == 7) {
            TipDialog.drawTipBox();
        } else if (confirmState == 8) {
            drawCityList();
        }
    }

    /**
     * A count of 0 ends the reply with nothing more to read.
     */
    public static void handleCancelQueue(String key) {
        byte cancelCount = DataReader.readByte(key);

        if (cancelCount != 0) {
            for (int i = 0; i < cancelCount; i++) {
                long fiefId = DataReader.readLong(key);
                if (CityData.indexOf(fiefId) >= 0) {
                    CityData.readCity(CityData.indexOf(fiefId), key);
                }
            }
        }
    }

    /**
     * Builds the three cells of the rename screen: 0 is the name field, 1 is the left bottom
     * button, and 2 is the right bottom button.
     */
    static void initLayout2() {
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;

        int[] counties = ItemNames.getIds(11);
        // cityLevel is the held count of the first id in group 11. It picks the icon of button 1
        // and whether the name field can be edited.
        cityLevel = FriendList.getCountById((long) counties[0]);

        cellGrid = new short[3][1][2];
        areaSizes = new short[3][1][2];
        areaIcons = new short[3][1];

        int row2y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;

        int nameLabelEndX = TipDialog.layoutX + 5 + (marginX << 1)
                + GraphicsFacade.stringWidth(TextRes.get(1797, "di_标题新名字", null));
        cellGrid[0][0][0] = (short) nameLabelEndX;
        // The field's y is one font height plus half of the screen height left over after four
        // font heights. For example, 16 + (320 - 64) / 2 = 144.
        cellGrid[0][0][1] = (short) (GraphicsFacade.getFontHeight()
                + (screenHeight - 4 * GraphicsFacade.getFontHeight()) / 2);
        // The field takes three quarters of the panel width left after the label.
        areaSizes[0][0][0] = (short) ((panelWidth
                - GraphicsFacade.stringWidth(TextRes.get(1797, "di_标题新名字", null))) * 3 / 4);
        areaSizes[0][0][1] = (short) TipDialog.getFrameHeight(8);

        cellGrid[1][0][0] = (short) (TipDialog.layoutX + 5);
        cellGrid[1][0][1] = (short) row2y;
        areaIcons[1][0] = (short) (cityLevel <= 0 ? 2560 : 2560 + 10);
        areaSizes[1][0][0] = (short) ((marginX << 1) + 40);
        areaSizes[1][0][1] = (short) TipDialog.getFrameHeight(8);

        cellGrid[2][0][0] = (short) (TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth);
        cellGrid[2][0][1] = (short) row2y;
        areaIcons[2][0] = 2547;
        areaSizes[2][0][0] = (short) ((marginX << 1) + 40);
        areaSizes[2][0][1] = (short) TipDialog.getFrameHeight(8);

        // Focus starts on the left button, not on the field.
        inputFocus = 1;
    }

    /**
     * The first long is skipped. A negative building id builds the treat-all text, and any other
     * id builds the single-unit text, which also shows healAmount.
     */
    public static void showTreatDialog(String fiefName) {
        DataReader.readLong(fiefName);
        short buildingId = DataReader.readShort(fiefName);
        goldReserve = DataReader.readLong(fiefName);
        long treatCost = DataReader.readLong(fiefName);

        String title;
        if (buildingId < 0) {
            title = TextRes.get(836, "di_现有铜钱", null) + Role.getCoin() + "\n"
                    + TextRes.get(837, "di_现有黄金", null) + AccountSettings.getLastSyncTime() + "\n"
                    + TextRes.get(927, "re_提示治疗全部", new String[][] {
                            { "数量", "" + treatCost },
                            { "数量1", "" + goldReserve } });
        } else {
            String bName = UnitTable.getName(buildingId);
            title = TextRes.get(836, "di_现有铜钱", null) + Role.getCoin() + "\n"
                    + TextRes.get(837, "di_现有黄金", null) + AccountSettings.getLastSyncTime() + "\n"
                    + TextRes.get(928, "re_提示治疗单兵", new String[][] {
                            { "数量", "" + healAmount },
                            { "兵种名称", "" + bName },
                            { "数量1", "" + treatCost },
                            { "数量2", "" + goldReserve } });
        }

        setSelectedName(title);
    }


    /**
     * Returns 0 only when cell 2 is confirmed, and -1 otherwise.
     */
    static int handleRename() {
        int exitCode = 0;
        if (cityLevel <= 0 && inputFocus == 1) {
            ViewBridge.isKeyDown(1);
        }

        // These two keys move the focus straight to cell 1 or cell 2.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            inputFocus = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            inputFocus = 2;
            ViewBridge.resetInput();
        }

        inputFocus = TipDialog.moveSelection(inputFocus, cellGrid, areaSizes, 0, 0, 3);
        statusText = ViewBridge.getViewText("changename");

        // values of 100 and above mark a confirmed selection
        if (inputFocus >= 100) {
            inputFocus -= 100;

            // The name field opens an editor only when cityLevel is above 0.
            if (inputFocus == 0 && cityLevel > 0) {
                ViewBridge.showView("changename",
                        TextRes.get(1797, "di_标题新名字", null),
                        statusText, 0, 3, 10, 0, false);
            } else if (inputFocus == 1) {
                if (cityLevel > 0) {
                    if (statusText != null && !statusText.equals("")) {
                        // Accepted names are 3 to 10 characters long, both ends included.
                        if (statusText.length() < 3) {
                            TipDialog.showConfirm(TextRes.get(716, "di_提示名字最小", null));
                        } else if (statusText.length() > 10) {
                            TipDialog.showConfirm(TextRes.get(717, "di_提示名字最大", null));
                        } else {
                            sendFiefRename(cityKey, statusText);
                            TipDialog.showWaiting(TextRes.get(718, "di_提示封地改名", null));
                        }
                    } else {
                        TipDialog.showConfirm(TextRes.get(715, "di_提示名字不为空", null));
                    }
                } else {
                    enterCity(11, 4623);
                    confirmState = 2;
                }
            } else if (inputFocus == 2) {
                return exitCode;
            }
        } else if (inputFocus <= -100) {
            inputFocus = -inputFocus - 100;
        }
        return -1;
    }
}
