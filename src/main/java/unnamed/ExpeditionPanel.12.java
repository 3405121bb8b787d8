package unnamed;
import valneRen.game.RoleManager;

public class ExpeditionPanel {

    static int screenWidth = ScreenInfo.getWidth();
    /**
     * Scales with screen width, so 240 pixels gives 5 and 480 gives 10; it is computed once, when
     * the class loads.
     */
    static int scaleUnit = 5 * screenWidth / 240;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int listLength;
    static short[] bannerPos;
    static short[] ROW_ICONS = {2969, 2970, 2971, 2972, 2973, 2974};
    static int detailTarget;
    static long[] gangEntries;
    static int tabIndex;
    static long[] cityIds;
    static String[] eventNames;
    static byte[] eventLevels;
    static byte[] eventTypes;
    static String[] eventDescs;
    static String[] ruinNames;
    static byte[] ruinLevels;
    static int selectedIndex2;
    static short[] ruinHp;
    static short[] ruinAtk;
    static long[] bankIds;
    static String[] bankNames;
    static byte[] bankLevels;
    static String[] bankTags;
    static byte[] bankFlags;
    static short[] bankHp;
    static short[] bankAtk;
    static long[] archiveIds;
    static String[] archiveNames;
    static byte[] archiveLevels;
    static String[] archiveRefs;
    static byte[] archiveHp;
    static String[] archiveTypes;
    static long[] fortIds;
    static String[] fortNames;
    static int[] fortOutputs;
    static String[][] fortUnits;
    static long[] poolIds;
    static String[] poolNames;
    static String[] poolTitles;
    static byte[] poolTitleLevels;
    static byte[] poolLevels;
    static String[] poolCounts;
    /**
     * Panel state: 0 main list, 1 detail, 3 give-up confirmation, 4 country view, 5 recall-all
     * confirmation, 6 single-troop recall confirmation.
     */
    public static int nextState = 0;
    static byte clickState = 0;
    static int pendingAction3 = 0;
    static int unitIndex;
    /**
     * These layout positions come from the dialog content edges at class load and do not follow
     * later changes to them.
     */
    static int leftX = TipDialog.layoutX + TipDialog.layoutWidth - 15;
    static int titleY = TipDialog.layoutCenterY + TipDialog.getFrameHeight(9) - 15;
    static int leftX2 = TipDialog.layoutX + 30;
    static int bottomY = TipDialog.layoutBottom - TipDialog.getFrameHeight(9) + 25;
    static byte dragState = 0;
    static String[] expedRewardNames;
    static byte[] expedCostBytes;
    static short[] expedCountValues;
    static String rewardGeneKey = "expedGene";
    static String[][] expedUnitLabels;
    static long[] ruinIds;
    static String[] capitalNames;
    static byte[] capitalLevels;
    static long detailArmy;
    static String rewardGeneLabel = "";
    static short[] attackListBounds;
    static byte phase2;
    static int count;
    static byte[] cityLocations;
    static String[] cityNames2;
    static short[] cityXs2;
    static short[] cityYs2;
    static short[] cityDefenseMax;
    static short[] cityDefense;
    static short[] siteDefense;
    static short[] siteDefenseMax;
    static String[] siteOwnerNames;
    static byte[] siteLevels;
    static int resState;
    static long[] armyCounts;
    static String[] poolDesc;
    static int viewMode;
    static String[] entryNotes;
    static String infoText = "";
    static String hintText = "";
    static int pageIndex = 1;
    static String statusText = "";

    static void drawGarrisonList() {
        // A changed record count on tab 4 means the cached list is stale, so it is reselected from
        // page 1 and the buttons rebuilt; pendingAction3 = -1 marks the reload so an empty result
        // shows the initial-list text instead of the empty-list text.
        if (clickState == 2 && tabIndex == 4 && listLength != CityData.getCityIds().length) {
            pendingAction3 = -1;
            selectExpedition(4, 1);
            rebuildButtons();
        }
        // List content starts below the tab header; the height of the default header image is used
        // for every tab.
        int headerHeight = ResHub.getImageHeight(2511, 0);
        TipDialog.getFrameHeight(8);
        int listX = attackListBounds[0];
        int listY = attackListBounds[1] + headerHeight;
        // Ten pixels are kept on the right for the scroll bar, which is drawn 3 pixels past the
        // row width.
        int listWidth = attackListBounds[2] - 10;
        short htData = ListWidget.getBounds("garrsion")[3];
        // header image of the current tab
        int res = 2511;
        if (tabIndex == 0) {
            res = 2518;
        } else if (tabIndex == 1) {
            res = 2516;
        } else if (tabIndex == 2) {
            res = 2517;
        } else if (tabIndex == 3) {
            res = 2515;
        } else if (tabIndex == 4) {
            res = 2509;
        } else if (tabIndex == 5) {
            res = 2521;
        } else if (tabIndex == 6) {
            res = 2510;
        }
        ResHub.drawRes(res, listX, attackListBounds[1], 0);
        if (listLength <= 0) {
            String s = TextRes.get(5, "di_列表为空", (String[][]) null);
            if (pendingAction3 == -1) {
                s = TextRes.get(650, "di_初始列表", (String[][]) null);
            }
            TipDialog.drawPanel9(5, listX, listY, attackListBounds[2], htData);
            listY += 5;
            TipDialog.drawTextLine(s, listX + 5, listY, 0, 0x339999);
        } else {
            // Row height is the total content height shared among the items, less a 3 pixel gap; a
            // content height of 300 with 5 items gives 57.
            int unitLen = ListWidget.getBounds("garrsion")[5] / ListWidget.getCount("garrsion") - 3;
            ListWidget.drawScrollBar("garrsion", listX + listWidth + 3, listY, htData);
            int[] saved = GraphicsFacade.getClipBounds();
            // The clip starts 3 pixels above the list so the selection frame, which reaches 3
            // pixels above its row, is not cut on the first visible row.
            GraphicsFacade.fillRect(listX, listY - 3, listWidth, htData);
            // Row offsets are measured from the unscrolled top, so the scroll offset is subtracted
            // once here and every row moves with it.
            listY -= ListWidget.getBounds("garrsion")[4];
            for (int row = 0; row < ListWidget.getCount("garrsion"); row++) {
                int rowY = ListWidget.getItemY("garrsion", row);
                // skip rows outside the visible area
                if (rowY - ListWidget.getBounds("garrsion")[4] > htData || rowY - ListWidget.getBounds("garrsion")[4] + unitLen <= 0) {
                    continue;
                }

                TipDialog.drawPanel9(5, listX, listY + rowY, listWidth, unitLen);
                // The default icon also supplies the width and height used to place text and
                // centre the icon, so icons chosen below are laid out as if they had its size.
                int index = 134;
                int res2 = ResHub.getImageWidth(134, 0);
                int dh = ResHub.getImageHeight(134, 0);

                if (tabIndex == 0) {
                    int cityIndex = CityData.indexOf(FiefPanel.entryIds[row]);
                    long position = CityData.getPosition(cityIndex);
                    index = CityData.getBuildingIcon(0, CityData.getLevel(cityIndex));
                    // Only the first character of the region name is shown next to the
                    // coordinates.
                    String s = RecordTable.cityName(RecordTable.getRank(position)).substring(0, 1);
                    // The three text lines sit at 0, one third and two thirds of the row height;
                    // with a row of 57 they fall at 0, 19 and 38.
                    TipDialog.drawTextLine(CityData.getCityName(cityIndex) + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + CityData.getLevel(cityIndex)}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(246, "di_所在", (String[][]) null) + ":" + RecordTable.getName(position) + "(" + s + " " + RecordTable.getWeight(position) + "," + RecordTable.getQuota(position) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + CityData.getGarrison(cityIndex) + "/" + CityData.getGarrisonMax(cityIndex), res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0x32c859);
                } else if (tabIndex == 1) {
                    index = CityData.getBuildingIcon(0, (int) eventLevels[row]);
                    TipDialog.drawTextLine(eventNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", eventLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + eventDescs[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", eventTypes[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + TextRes.get(185, "di_未知", (String[][]) null), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                } else if (tabIndex == 2) {
                    long entryId = gangEntries[row];
                    int friendIndex = FriendModule.indexOf(entryId);
                    // An entry that FriendModule cannot find leaves the row with only its frame
                    // and the default icon.
                    if (friendIndex != -1) {
                        index = FriendModule.getIconId(FriendModule.getType(friendIndex));
                        TipDialog.drawTextLine(FriendModule.getTitle(friendIndex) + FriendModule.getName(friendIndex), listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1787, "di_标题储量", (String[][]) null) + FriendModule.getReserve(friendIndex), listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                        // The garrison count is own troops plus allied troops, shown against the
                        // capacity of the entry.
                        int cx0 = FriendModule.getTroops(friendIndex).length;
                        int cy0 = FriendModule.getArmyIds(friendIndex).length;
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + (cy0 + cx0) + "/" + FriendModule.getCapacity(entryId), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                    }

                } else if (tabIndex == 3) {
                    index = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLocations[row]), 0);
                    String s = RecordTable.cityName(cityLocations[row]).substring(0, 1);
                    TipDialog.drawTextLine(cityNames2[row] + "(" + s + " " + cityXs2[row] + "," + cityYs2[row] + ")" + poolDesc[row], listX + res2 + 10, listY + rowY + 2, 0, 0x7ef8c3);
                    TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + capitalNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", capitalLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                    TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + cityDefense[row] + "/" + cityDefenseMax[row], res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                } else if (tabIndex == 4) {
                    long cityId = cityIds[row];
                    // The record is loaded before any of its fields are read for this row.
                    RecordTable.stateOf(cityId);
                    int c = RecordTable.getRank(cityId);
                    int xz = RecordTable.mappingIdOf(c);
                    index = TipDialog.resolveIcon(xz, 0);
                    // A city without an owner gets a single line, centred vertically in the row.
                    if (RecordTable.getLabel(cityId) == null) {
                        TipDialog.drawTextLine(RecordTable.getName(cityId) + "(" + RecordTable.cityName(RecordTable.getRank(cityId)) + " " + RecordTable.getWeight(cityId) + "," + RecordTable.getQuota(cityId) + ")", res2 + listX + 10, listY + rowY + (unitLen - fontHeight) / 2, 0, 0x7ef8c3);
                    } else {
                        TipDialog.drawTextLine(RecordTable.getName(cityId) + "(" + RecordTable.cityName(RecordTable.getRank(cityId)) + " " + RecordTable.getWeight(cityId) + "," + RecordTable.getQuota(cityId) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + RecordTable.getLabel(cityId) + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + RecordTable.getTier(cityId)}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0x32c859);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + RecordTable.getRewards(cityId) + "/" + RecordTable.getLimit(cityId), res2 + listX + 10, listY + rowY + unitLen / 3 + 16, 0, 0x32c859);
                    }
                } else if (tabIndex == 5) {
                    // Tab 5 is three lists joined: ruins, then pool entries, then one entry per
                    // armyCounts slot. With 2 ruins and 3 pool entries, row 4 is pool offset 2 and
                    // row 5 is offset 0 of the third part. The exped arrays must hold at least
                    // armyCounts.length entries.
                    if (row < ruinIds.length) {
                        index = TipDialog.resolveIcon(RecordTable.mappingIdOf(ruinLevels[row]), 0);
                        TipDialog.drawTextLine(ruinNames[row] + "(" + ruinHp[row] + "," + ruinAtk[row] + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + siteOwnerNames[row] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", siteLevels[row] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + siteDefense[row] + "/" + siteDefenseMax[row], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < ruinIds.length + poolIds.length) {
                        int offset = row - ruinIds.length;
                        int xz = CityData.getLevel(offset);
                        xz = CityData.getBuildingIcon(0, xz);
                        index = xz;
                        TipDialog.drawTextLine(poolNames[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", poolLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + poolTitles[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", poolTitleLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(148, "di_城池", (String[][]) null) + ":" + poolCounts[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < ruinIds.length + poolIds.length + armyCounts.length) {
                        int offset = row - ruinIds.length - poolIds.length;
                        index = FriendModule.getIconId((int) expedCostBytes[offset]);
                        TipDialog.drawTextLine(expedRewardNames[offset], listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + expedUnitLabels[offset].length + "/15", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + expedCountValues[offset] + "/" + TextRes.get(614, "di_小时", (String[][]) null), res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    }
                } else if (tabIndex == 6) {
                    // Tab 6 joins bank, archive and fort entries in that order, with the same
                    // offset arithmetic as tab 5.
                    if (row < bankIds.length) {
                        index = TipDialog.resolveIcon(RecordTable.mappingIdOf(bankLevels[row]), 0);
                        TipDialog.drawTextLine(bankNames[row] + "(" + bankAtk[row] + "," + bankHp[row] + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        // An empty tag shows the no-owner text and drops the level suffix.
                        TipDialog.drawTextLine(TextRes.get(192, "di_城主", (String[][]) null) + (bankTags[row].equals("") ? TextRes.get(2043, "di_标题无", (String[][]) null) : bankTags[row]) + (bankTags[row].equals("") ? "" : "(" + ((int) bankFlags[row]) + TextRes.get(1586, "di_级", (String[][]) null) + ")"), listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(195, "di_驻防", (String[][]) null) + ":" + "1 / 15", res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < bankIds.length + archiveIds.length) {
                        int offset = row - bankIds.length;
                        index = CityData.getBuildingIcon(0, (int) archiveLevels[offset]);
                        TipDialog.drawTextLine(archiveNames[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", archiveLevels[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + ":" + archiveRefs[offset] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", archiveHp[offset] + ""}}) + ")", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(148, "di_城池", (String[][]) null) + ":" + archiveTypes[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    } else if (row < bankIds.length + archiveIds.length + fortIds.length) {
                        index = FriendModule.getIconId(0);
                        int offset = row - bankIds.length - archiveIds.length;
                        TipDialog.drawTextLine(fortNames[offset], listX + res2 + 10, listY + rowY, 0, 0x7ef8c3);
                        TipDialog.drawTextLine(TextRes.get(246, "di_所在", (String[][]) null) + ":" + fortUnits.length + "/ 15", listX + res2 + 10, listY + rowY + unitLen / 3, 0, 0xf9ff37);
                        TipDialog.drawTextLine(TextRes.get(613, "di_产量", (String[][]) null) + fortOutputs[offset], res2 + listX + 10, listY + rowY + (unitLen * 2) / 3, 0, 0xe7ff6a);
                    }
                }
                // The icon is drawn after the text and centred on the default icon's height.
                ResHub.drawRes(index, listX + 5, listY + rowY + (unitLen - dh) / 2, 0);
                // Only the selected row gets the highlight, and none is drawn while a drag is in
                // progress.
                if (selectedIndex2 != row || dragState != 0) {
                    continue;
                }
                // highlight of the selected row
                TipDialog.drawPanel9(3, listX - 2, rowY + listY - 3, listWidth + 4,
                        unitLen + 6);
            }

            // The clip is restored before the bottom bar, because the bar lies at the lower edge
            // of the visible area.
            GraphicsFacade.fillRect(saved[0], saved[1], saved[2], saved[3]);
            // The bar's y is the list top plus the header plus the visible height, which is the
            // bottom of the visible list.
            TipDialog.drawLabeledBox(listX - 2, attackListBounds[1] + htData - 1 + headerHeight, 10, listWidth + 13, "", false);
        }
    }

    public static void openPanel() {
        nextState = 0;
        initPanel();
        requestFiefLeave();
        phase2 = 1;
        // Setting dragging makes renderPanel paint the full-screen colour overlay.
        UiState.dragging = true;
    }

    /**
     * Returns -1 while the panel stays open. In state 0 it returns whatever runPanel returns, and
     * from state 4 it returns 0 when tickState reports -100. While a tip is showing nothing else
     * runs until the tip times out.
     */
    public static int updatePanel() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                TipDialog.tipShowing = false;
            }
        } else if (nextState == 0) {
            return runPanel();
        } else {
            if (nextState == 1) {
                // A result of 0 from target selection returns to the main list and reinitialises
                // it.
                int checkResult = handleTargetSelect();
                if (checkResult == 0) {
                    nextState = 0;
                    initPanel();
                }
            } else if (nextState == 2) {
                // unused state
            } else if (nextState == 3) {
                int answer = TipDialog.pollTimeout();
                // Answer 0 confirms giving up the resource and returns to the list; answer 1 goes
                // back to the detail view.
                if (answer == 0) {
                    giveUpResource(detailArmy);
                    TipDialog.showTip(TextRes.get(651, "di_提示放弃资源", (String[][]) null));
                    nextState = 0;
                } else if (answer == 1) {
                    nextState = 1;
                }
            } else if (nextState == 4) {
                int tickResult = tickState();
                if (tickResult == 0) {
                    nextState = 0;
                    initPanel();
                } else if (tickResult == -100) {
                    return 0;
                }
            } else if (nextState == 5) {
                int checkResult = TipDialog.pollTimeout();
                if (checkResult == 0) {
                    // resState records which recall request was sent: 4 for all troops of the
                    // target, 5 for a single troop.
                    resState = 4;
                    sendForceRecall(0, FriendModule.getTroops(detailTarget));
                    TipDialog.showTip(TextRes.get(34, "di_联网提示召回", (String[][]) null));
                } else if (checkResult == 1) {
                    nextState = 1;
                }
            } else if (nextState == 6) {
                int checkResult = TipDialog.pollTimeout();
                if (checkResult == 0) {
                    resState = 5;
                    // Only the troop at unitIndex in the target's troop list is recalled.
                    sendForceRecall(0, new long[]{FriendModule.getTroops(detailTarget)[unitIndex]});
                    TipDialog.showTip(TextRes.get(19, "di_单兵召回", (String[][]) null));
                } else if (checkResult == 1) {
                    nextState = 1;
                }
            }
        }
        return -1;
    }

    public static void renderPanel() {
        UiState.flushBuffer();
        // Outside state 0 the main panel is drawn first, under the overlay and the active view.
        if (nextState != 0) {
            drawPanel();
        }
        if (UiState.dragging) {
            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],
                    UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // A showing tip replaces every other view for this frame.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        } else if (nextState == 0) {
            drawPanel();
        } else if (nextState == 1) {
            drawDetailPanel();
        } else if (nextState == 2) {
            // unused state

        } else if (nextState == 3) {
            TipDialog.drawTipBox();
        } else if (nextState == 4) {
            drawCountry();
        } else if (nextState == 5) {
            TipDialog.drawTipBox();
        } else if (nextState == 6) {
            TipDialog.drawTipBox();
        }
    }

    public static void onIdle() {
    }

    public static void initPanel() {
        RoleManager.initInfoResoPanel();
    }

    public static int runPanel() {
        return RoleManager.runInfoResoPanel();
    }

    public static void drawPanel() {
        RoleManager.drawInfoResoPanel();
    }
}
