package unnamed;

import valneRen.data.Role;

public class FiefPanel
{
    static int cityId;
    static long dataTimestamp;
    static boolean aborted;
    static final short ICON_TITLE    = 1622;
    static short[]     outerRect;
    static short[]     bufferS;
    static short[]     panelBounds;
    static short[]     bufferU;
    static short[]     queueTimes;
    static short[]     listBoundsA;
    static short[]     listBoundsB;
    static short[]     footerBounds;
    public static int currentTab;
    static int        pendingGroup;
    public static int alertTimer;
    static final int   MODE_LIST    = 5;
    static final int   MODE_DETAIL  = 6;
    static final int   MODE_CHOOSE  = 10;
    static int       garrisonState;
    static int                       currentTab2;
    static int[] costTable;
    static int[] garrisonResult;
    static int[] infoRowC;
    static int[] goldTable;
    static int[] infoRowE;
    static int[] buildTable;
    static int[] infoRowG;
    static final String INFO_TAB_KEY = "infotab";
    static int                       confirmState;
    static final int   MODE_NONE    = 0;
    static final byte  ACTION_NONE    = 0;
    public static int buildType;
    static final byte   KIND_NONE     = 0;
    static final byte  ACTION_ILLU    = 4;
    static final byte  ACTION_SWITCH  = 5;
    static final byte  ACTION_CANCEL2 = 6;
    static final int MODE_ONE   = 1;

    static byte                      garrisonPhase;
    static int[] garrisonRect;
    static int[] recruitRect;
    static short                                 defaultCmd;

    static byte            dispatchKind;
    static String          dispatchName;

    static long[] cityIds;
    static int itemCount;
    final static int        MODE_THREE = 3;
    static int                      selectedIndex;
    static short[]      cityEntries;
    static int            epValue;
    public static int         fiefId;
    static final int   MODE_FOUR    = 4;

    static String[] cityNames;
    static String[] cityCodes;
    static int[][] cityXY;
    static byte[] itemTaxRates;
    static int[] itemAddrCur;
    static int[] itemAddrMax;
    static byte[][] heavenGrants;
    static int[][] itemExtras;
    final static int        FIVE      = 5;
    public static int maxPage;
    public static int curPage;
    public static long[] garrisonIds;
    final static int        SIX       = 6;
    final static int        SEVEN     = 7;
    final static int        EIGHT = 8;
    final static int        NINE = 9;
    final static int        LEVEL_NINE_ALT = 9;
    final static int                 TYPE_TEN      = 10;

    final static int screenWidth = GraphicsFacade.getFontHeight();
    final static int screenWidth2 = ScreenInfo.getWidth();
    final static int screenHeight = ScreenInfo.getHeight();
    /**
     * This is 5 px per 240 px of screen width. Example: a 480 px width gives 10, so buttonWidth is
     * 60.
     */
    static int marginX           = screenWidth2 * 5 / 240;
    static int panelWidth = 0;
    static int panelHeight    = 0;
    static int listHeight = 0;
    static int scrollOffset2 = 0;

    static int buttonHeight  = TipDialog.getFrameHeight(8);
    static int  buttonWidth       = marginX * 2 + 40;
    static int wideButtonWidth = marginX * 2 + 60;
    static long cityKey        = -1L;

    /**
     * Seven icon pairs, one per tab, in tab order.
     */
    static final short[][] iconPairs = { { 2253, 2245 }, { 2254, 2246 }, { 2255, 2247 }, { 2256, 2248 }, { 2258, 2250 },
            { 2259, 2251 }, { 2257, 2249 } };

    static final int headerHeight = ResHub.getImageHeight(1876, 0);
    public static int playerSlot       = 0;

    public static void showProductionResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == -1)
        {
            CityData.loadSummary(text);
            RecordTable.load(text);
        } else if (type == 0)
        {
            FriendList.load(text);
            int cityId = CityData.indexOf(DataReader.readLong(text));
            if (cityId >= 0)
            {
                CityData.setBoost(cityId, DataReader.readShort(text));
                CityData.readCity(cityId, text);
            }
        }
        if (type == 0)
        {
            // Here cityId is the static field, not the index parsed above, because that local only
            // exists inside the else-if block.
            String min = TextRes.get(722, "di_提示粮食增产", null) + "25%";
            boolean high;
            // Entries 103 and 104 get the 50% text and the second boost timer. Every other entry
            // gets 25% and the first timer.
            if (cityEntries[entryIndex] == 103 || cityEntries[entryIndex] == 104)
            {
                min = TextRes.get(722, "di_提示粮食增产", null) + "50%";
                high = true;
            } else
            {
                high = false;
            }
            min += ("\n" + TextRes.get(1805, "di_标题剩余时间", null) + ":"
                    + TipDialog.formatDuration(CityData.getBoostTime(cityId, high ? 1 : 0)) + "\n");
            TipDialog.showPrompt(min, 0);
        } else
        {
            TipDialog.showConfirm(TextRes.get(902, "di_提示增产失败", null)); // 增产失败
        }
    }


    public static void closeSubPanels()
    {
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
    }

    static byte cancelState = 0;

    static byte cancelChoice = 0;

    static int entryIndex = 0;

    /**
     * Opens the cancel-build confirmation for the given index and resets its state.
     */
    static void cancelBuild(int cityIdx)
    {
        cancelChoice = (byte) cityIdx;
        cancelState = 0;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        // The old list is removed first so that reopening does not stack a second pair of buttons.
        MenuManager.removeList("cancelbuild", true);
        TextItemStore.addIconItem("cancelbuild_sure", 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem("cancelbuild_return", 8, 2547, 2547, "", buttonWidth);
        // The buttons are placed only when the list is newly added. They are pinned to the
        // bottom-left and bottom-right of the tip layout.
        if (MenuManager.addList("cancelbuild") == 0)
        {
            int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("cancelbuild", "cancelbuild_sure", TipDialog.layoutX + 5, btnY);
            MenuManager.addPositionedLine("cancelbuild", "cancelbuild_return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, btnY);
        }
    }

    private static void drawCityEntry2(int cityIdx, int x, int y, int w, int rowH)
    {
        String[] typeNames = { TextRes.get(251, "di_都城", null), TextRes.get(897, "di_州城", null),
                TextRes.get(898, "di_郡城", null), TextRes.get(900, "di_县城", null), TextRes.get(899, "di_小城", null) };
        // index of the city type; falls back to 0 when no type matches
        int typeIdx = 0;
        // A code that matches no type name keeps index 0.
        for (int i = 0; i < typeNames.length; i++)
        {
            if (cityCodes[cityIdx].equals(typeNames[i]))
            {
                typeIdx = i;
                break;
            }
        }
        int iconId = RecordTable.mappingIdOf(typeIdx);
        int iconW = ResHub.getImageWidth(iconId, 0);
        int iconH = ResHub.getImageHeight(iconId, 0);
        ResHub.drawRes(iconId, x, y + (rowH - iconH) / 2, 0);
        int textX = x + iconW + marginX;
        // Takes the first character of the code, so the code must not be empty. Example output:
        // "Name(X 120 , 45)".
        String cityInfo = cityCodes[cityIdx].substring(0, 1);
        cityInfo = cityNames[cityIdx] + "(" + cityInfo + " " + cityXY[cityIdx][0] + " , " + cityXY[cityIdx][1] + ")";
        TipDialog.drawTextLine(cityInfo, textX, y, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(194, "di_税率", null) + itemTaxRates[cityIdx]
                + "%", textX, y + 18, 0, 6280918);
        // Only the first talent is shown, so each city needs at least one entry in heavenGrants.
        String tianfu = TextRes.get(193, "di_天赋", null) + RecordTable.getItemTitle(heavenGrants[cityIdx][0]);
        // The talent text is placed just right of the tax text, with a marginX gap.
        TipDialog.drawTextLine(tianfu, textX + GraphicsFacade.stringWidth(TextRes.get(194, "di_税率", null) + itemTaxRates[cityIdx]
                + "%") + marginX, y + 18, 0, 15204202);
        TipDialog.drawTextLine(
                TextRes.get(1984, "di_标题封地", null) + ":" + itemAddrCur[cityIdx] + "/"
                        + itemAddrMax[cityIdx],
                textX, y + 36, 0, 13421772);
    }

    public static void showOrderResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == -1)
        {
            CityData.loadSummary(text);
            RecordTable.load(text);
        } else if (type == 0)
        {
            FriendList.load(text);
            int cityId = CityData.indexOf(DataReader.readLong(text));
            if (cityId >= 0)
            {
                CityData.setLevy(cityId, DataReader.readByte(text));
                CityData.readCity(cityId, text);
            }
        }
        if (type == 0)
        {
            // cityId here is the static field. The index found from the reply was only used inside
            // the block above.
            TipDialog.showPrompt(TextRes.get(903, "di_徭役令使", null) + CityData.getLevyInfo(cityId) + "\n"
                    + TextRes.get(1805, "di_标题剩余时间", null) + ":"
                    + TipDialog.formatDuration(CityData.getLevyTime(cityId, 0)), 1);

        } else
        {
            TipDialog.showConfirm(TextRes.get(1339, "di_提示增加失败", null)); // 显示失败
        }
    }

    public static int getTabState()
    {
        return WidgetManager.getSelected("fTab");
    }

    static void layoutPanels(int mode)
    {
        ExpeditionPanel.panelType = (byte) mode;
        short[] dlgSize = UiState.computeDisplaySize();
        short dlgW = dlgSize[0];
        short dlgH = dlgSize[1];
        outerRect = new short[] { (short) ((screenWidth2 - dlgW) / 2), (short) ((screenHeight - dlgH) / 2), dlgW,
                dlgH };
        bufferS = new short[] { (short) (outerRect[0] + 10), (short) (outerRect[1] + 35), (short) (outerRect[2] - 20),
                (short) (outerRect[3] - 70) };
        panelBounds = new short[] { (short) (bufferS[0] + 5), (short) (bufferS[1] + headerHeight + 5),
                (short) (bufferS[2] - 10), (short) (bufferS[3] - headerHeight - 10) };
        panelWidth = panelBounds[2] - 10;
        // Two text lines, each with 3 px of padding.
        panelHeight = (GraphicsFacade.getFontHeight() + 3) * 2;
        scrollOffset2 = panelHeight;

        int cellH = TipDialog.getFrameHeight(8);
        listHeight = panelBounds[3] - cellH * 2 - panelHeight - 15;
        ListWidget.remove("garrison");
        // The list starts below two button rows and the two-line info block, so it must stay in
        // step with listHeight above.
        short[] rect = { (short) (panelBounds[0] + 5), (short) (panelBounds[1] + buttonHeight * 2 + panelHeight + 5 + 5 + 2),
                (short) (panelWidth - 15), (short) listHeight };
        defaultCmd = 60;
        if (ListWidget.create("garrison", rect) == 0 && garrisonIds != null)
        {
            final byte DUTYTYPE_GENERAL = 5;
            // Garrison rows are added only when the player's country duty type is not 5. With duty
            // type 5 the list is created but left empty.
            if (Role.getCountryDutytype() != DUTYTYPE_GENERAL)
            {
                for (int i = 0; i < garrisonIds.length; i++)
                {
                    ListWidget.addRow("garrison", defaultCmd);
                }
            }
        }
        int rowH = TipDialog.getFrameHeight(8);
        int buttonW = marginX * 2 + 40;
        int extraN = marginX * 2 + 50;
        garrisonRect = new int[] { panelBounds[0] + panelBounds[2] - buttonW - 5, panelBounds[1] + 5, buttonW,
                rowH };
        recruitRect = new int[] { panelBounds[0] + panelBounds[2] - extraN - 5, cellH + (panelBounds[1] + panelHeight) + 10, extraN,
                rowH };
        garrisonPhase = 0;
    }

    public static void showRenameResult(String text)
    {
        byte type = DataReader.readByte(text);
        if (type == 0)
        {
            long cityKey = DataReader.readLong(text);
            String newName = DataReader.readString(text);
            int cityId = CityData.indexOf(cityKey);
            if (cityId >= 0)
            {
                CityData.setName(cityId, newName);
            }
        }
        // Type 0 only hides the tip. Types 1 and 2 show their error. Any other value shows
        // nothing, but the info tab is reset in every case.
        if (type == 0)
        {
            TipDialog.tipShowing = false;
        } else if (type == 1)
        {
            TipDialog.showConfirm(TextRes.get(904, "di_提示名称不符", null)); // 显示失败
        } else if (type == 2)
        {
            TipDialog.showConfirm(TextRes.get(905, "di_提示道具不足", null)); // 显示失败
        }
        currentTab = 0;
        layoutInfoTab();
    }

    public static void initLayout()
    {
        currentTab = 0;

        short[] dlgSize = UiState.computeDisplaySize();
        short dlgW = dlgSize[0];
        short dlgH = dlgSize[1];

        outerRect = new short[] { (short) ((screenWidth2 - dlgW) / 2), (short) ((screenHeight - dlgH) / 2), dlgW,
                dlgH };

        bufferS = new short[] { (short) (outerRect[0] + 10), (short) (outerRect[1] + 35), (short) (outerRect[2] - 20),
                (short) (outerRect[3] - 70) };

        panelBounds = new short[] { (short) (bufferS[0] + 5), (short) (bufferS[1] + headerHeight + 5),
                (short) (bufferS[2] - 10), (short) (bufferS[3] - headerHeight - 10) };

        int buttonHeight = TipDialog.getFrameHeight(8);

        int buttonWidth2 = marginX * 2 + 40;
        // The top-right button is centred vertically in the header strip, between outerRect's top
        // plus 6 and bufferS's top.
        bufferU = new short[] { (short) (bufferS[0] + bufferS[2] - buttonWidth2 - 2),
                (short) (outerRect[1] + 6 + (bufferS[1] - outerRect[1] - 3 - buttonHeight) / 2), (short) buttonWidth2,
                (short) buttonHeight };

        // The left footer buttons queueTimes and footerBounds share one origin but differ in
        // width.
        queueTimes = new short[] { (short) (bufferS[0] + 2), (short) (bufferS[1] + bufferS[3] + 3), (short) wideButtonWidth,
                (short) buttonHeight };

        footerBounds = new short[] { (short) (bufferS[0] + 2), (short) (bufferS[1] + bufferS[3] + 3), (short) buttonWidth2,
                (short) buttonHeight };

        listBoundsA = new short[] { (short) (bufferS[0] + bufferS[2] - buttonWidth2 - 2), (short) (bufferS[1] + bufferS[3] + 3),
                (short) buttonWidth2, (short) buttonHeight };
        // The centre footer button is offset 5 px right of true centre.
        listBoundsB = new short[] {
                (short) (bufferS[0] + bufferS[2] / 2 - buttonWidth2 / 2 + 5), (short) (bufferS[1] + bufferS[3] + 3),
                (short) buttonWidth2, (short) buttonHeight };

        WidgetManager.remove("fTab");
        WidgetManager.create("fTab", bufferS);
        // One tab is added per iconPairs entry, giving seven tabs numbered 0 to 6 as currentTab2.
        for (int i = 0; i < iconPairs.length; i++)
        {
            WidgetManager.addTab("fTab", iconPairs[i], null);
        }
        currentTab2 = WidgetManager.getSelected("fTab");

        layoutInfoTab();
        // Focus starts on the tab content.
        garrisonState = 1;
        UiState.layoutButton();
    }

    static void showRecallPrompt(int type)
    {
        dispatchKind = (byte) type;
        // Kind 2 asks to recall. Kind 0 fills the prompt with the expel wording and any other kind
        // with the dispatch wording, plus dispatchName.
        if (dispatchKind == 2)
        {
            String prompt = TextRes.get(832, "di_提示召回将领", null);
            TipDialog.showPrompt(prompt, 0);
        } else
        {
            String prompt = TextRes.get(833, "re_提示是否操作",
                    new String[][] { { "类型", dispatchKind == 0 ? TextRes.get(2149, "di_驱逐", null) : TextRes.get(2214, "di_派遣", null) },
                            { "目标封地名", "" + dispatchName } });
            TipDialog.showPrompt(prompt, 0);
        }
    }

    public static void loadItemList(String text)
    {
        // A zero status byte skips parsing and keeps the arrays from the previous load. The rows
        // are still rebuilt from them below.
        if (DataReader.readByte(text) != 0)
        {
            maxPage = DataReader.readShort(text);
            curPage = DataReader.readShort(text);
            // The count is one byte, so a page holds at most 127 entries.
            byte count = DataReader.readByte(text);
            cityIds = new long[count];
            cityNames = new String[count];
            cityCodes = new String[count];
            cityXY = new int[count][2];
            itemTaxRates = new byte[count];
            itemAddrCur = new int[count];
            itemAddrMax = new int[count];
            heavenGrants = new byte[count][];
            itemExtras = new int[count][];
            for (int i = 0; i < count; i++)
            {
                // The fields must be read in exactly this order, because DataReader consumes the
                // text sequentially.
                cityIds[i] = DataReader.readLong(text);
                cityNames[i] = DataReader.readString(text);
                itemTaxRates[i] = DataReader.readByte(text);
                cityCodes[i] = DataReader.readString(text);
                cityXY[i][0] = DataReader.readInt(text);
                cityXY[i][1] = DataReader.readInt(text);
                itemAddrCur[i] = DataReader.readInt(text);
                itemAddrMax[i] = DataReader.readInt(text);
                // This local shadows the static itemCount. It only sizes the talent arrays, while
                // the row height below uses the static field.
                int itemCount = DataReader.readInt(text);
                heavenGrants[i] = new byte[itemCount];
                itemExtras[i] = new int[itemCount];
                // Each talent entry is a byte id followed by an int value.
                for (int j = 0; j < itemCount; j++)
                {
                    heavenGrants[i][j] = DataReader.readByte(text);
                    itemExtras[i][j] = DataReader.readInt(text);
                }
            }
            for (int i = 0; i < count; i++)
            {
            }
        }
        TipDialog.setTipOpen(false);
        ListWidget.clearRows("itemlist");
        for (int i = 0; i < cityIds.length; i++)
        {
            // The row height passed here is the static itemCount, not a per-city count.
            ListWidget.addRow("itemlist", itemCount);
        }
        ListWidget.setSelected("itemlist", 0);
    }

    static void updateInput2()
    {
        int tipState = TipDialog.checkTimer();
        boolean triggerAction = false;
        if (tipState == 0)
        {
            // The centre button (listBoundsB) exists only on tab 5. It is tested before the other
            // buttons, so a tap there sets focus 4.
            if (currentTab2 == 5 && ViewBridge.pressKey(1, listBoundsB[0], listBoundsB[1], listBoundsB[2], listBoundsB[3]))
            {
                garrisonState = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Focus values: 0 is the top-right button, 1 the tab content, 2 the left footer
            // button, 3 the right footer button, 4 the centre footer button on tab 5. A hit only
            // marks the timer, and the action runs further down.
            if (ViewBridge.pressKey(1, bufferU[0], bufferU[1], bufferU[2], bufferU[3]))
            {
                garrisonState = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, queueTimes[0], queueTimes[1], queueTimes[2], queueTimes[3]) && currentTab2 != 4)
            {
                garrisonState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, listBoundsA[0], listBoundsA[1], listBoundsA[2], listBoundsA[3]))
            {
                garrisonState = 3;
                TipDialog.markTimer();

                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1)
            {
                garrisonState = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(131072))
            {
                garrisonState = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else
            {
                // Up and down only move focus between buttons while focus is not on the tab
                // content. When it is on the content, the tab's own handler moves it.
                if (garrisonState != 1)
                {
                    if (ViewBridge.isKeyDown(1))
                    {
                        // On tab 5 the footer order going up is 3 -> 4 -> 2 -> 1.
                        if (currentTab2 == 5)
                        {
                            if (garrisonState == 3)
                                garrisonState = 4;
                            else if (garrisonState == 4)
                                garrisonState = 2;
                            else if (garrisonState == 2)
                                garrisonState = 1;
                        } else if (currentTab2 == 4 && garrisonState == 3)
                        {
                            garrisonState = 1;
                        } else if (garrisonState > 0)
                        {
                            garrisonState--;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2))
                    {
                        // On tab 5 going down, 2 -> 4 -> 3. Down from the content (1) is left to
                        // the tab handler.
                        if (currentTab2 == 5)
                        {
                            if (garrisonState == 2)
                                garrisonState = 4;
                            else if (garrisonState == 4)
                                garrisonState = 3;

                        } else
                        {
                            // Elsewhere down stops at 3, the last footer button.
                            if (garrisonState < 3)
                            {
                                garrisonState++;
                            }
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536))
                    {
                        ViewBridge.resetInput();
                        triggerAction = true;
                    }
                }
                // A tab switch is detected by comparing the selection before and after the tab
                // widget handles input. Only an unchanged tab passes input to that tab's content
                // handler.
                int beforeState = currentTab2;
                WidgetManager.update("fTab", 3);
                int afterState = WidgetManager.getSelected("fTab");
                if (beforeState == afterState)
                {
                    int state;
                    if (currentTab2 == 0)
                    {
                        state = handleTabInput();
                    } else if (currentTab2 == 1)
                    {
                        state = handleTabOne();
                    } else if (currentTab2 == 2)
                    {
                        state = FamousGeneralPanel.pollInput();
                    } else if (currentTab2 == 3)
                    {
                        state = handleSoldierInput();
                    } else if (currentTab2 == 4)
                    {
                        state = updateWoundList();
                    } else if (currentTab2 == 5)
                    {
                        state = handlePrisonInput();
                    } else if (currentTab2 == 6)
                    {
                        state = handleGarrisonInput();
                    } else
                    {
                        state = 0;
                    }
                    // Handler results: 1 moves focus into the content, 2 moves it to the top
                    // button, 3 moves it to the footer. On the wound tab 3 lands on the right
                    // button, since there is no left one.
                    if (state == 1)
                    {
                        garrisonState = 1;
                    } else if (state == 2)
                    {
                        garrisonState = 0;
                    } else if (state == 3)
                    {
                        if (currentTab2 == 4)
                            garrisonState = 3;
                        else
                            garrisonState = 2;
                    }
                } else
                {
                    selectTab(afterState);
                }
            }
        }
        // State 2 from getTimerState, or the confirm key above, runs the action for the focused
        // element.
        if (tipState == 2 || triggerAction)
        {
            if (garrisonState == 0)
            {
                UiState.dragging = true;
                initMode(0, 0);
                currentTab = 1;
                ViewBridge.resetInput();
            } else if (garrisonState == 1)
            {
                if (currentTab2 == 0)
                {
                    showSelectedPanel();
                } else if (currentTab2 == 1)
                {
                    confirmTabOne();
                } else if (currentTab2 == 2)
                {
                    FamousGeneralPanel.onRecruitButton();
                } else if (currentTab2 == 3)
                {
                    enterSelectMode();
                } else if (currentTab2 == 4)
                {
                    runWoundPhase();
                } else if (currentTab2 == 5)
                {
                    openSelectedUnit();
                } else if (currentTab2 == 6)
                {
                    UiState.dragging = true;
                    confirmGarrisonAction();
                }
            } else if (garrisonState == 2)
            {
                // On tab 2 the left footer opens the expedition panel. On the other tabs except 4
                // it leaves for the scene.
                if (currentTab2 == 2)
                {
                    currentTab = 9;
                    ExpeditionPanel.open(cityKey);
                } else if (currentTab2 != 4)
                {
                    // Scene mode 3 only shows a notice and never changes state.
                    if (Platform.getType() == 3)
                    {
                        TipDialog.showConfirm(TextRes.get(704, "di_提示场景体验", null));
                    } else
                    {
                        // Returning from state 13 re-enters the map scene directly. Any other path
                        // loads the scene for cityKey.
                        if (GameFlow.getPreviousState() == 13)
                        {
                            FiefMapScreen.enterScene();
                            GameFlow.setState(13);
                        } else
                        {
                            GameLoader.setPendingSaveId(cityKey);
                            GameLoader.startScene(0);
                        }
                    }
                }
            } else if (garrisonState == 3)
            {
                // The right footer closes the panel. Menus and text items are cleared before
                // goBack so the previous screen does not inherit them.
                garrisonState = 3;
                ViewBridge.resetInput();
                MenuManager.clear();
                TextItemStore.clear();
                GameFlow.goBack();
            } else if (garrisonState == 4 && currentTab2 == 5)
            {
                UiState.dragging = true;
                // The reply cached in pendingMessages[3] is shown when present. Otherwise a
                // request is sent and a waiting tip is shown.
                if (UiState.pendingMessages == null || UiState.pendingMessages[3] == null)
                {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    UiState.sendUseItem((byte) 3);
                } else
                {
                    currentTab = 10;
                    UiState.showPrompt(UiState.pendingMessages[3], (short) 2592, null, 0);
                }
            }
        }
    }

    static void setEpValue(int mode)
    {
        epValue = mode;
    }

    public static void showMoveResult(String text)
    {
        byte res = DataReader.readByte(text);
        // Only a 0 result carries a payload. Error codes carry nothing further.
        if (res == 0)
        {
            cityKey = DataReader.readLong(text);
            dataTimestamp = DataReader.readLong(text);
            int cityId = CityData.indexOf(cityKey);
            CityData.setMoveTime(cityId, dataTimestamp);
            byte count = DataReader.readByte(text);
            // The friend list and the optional record table follow only when this count byte is 0.
            if (count == 0)
            {
                FriendList.load(text);
                if (DataReader.readBoolean(text))
                {
                    RecordTable.load(text);
                }
            }
        }
        TipDialog.setTipOpen(false);
        // Codes -1 to -9 each have their own message. Any other nonzero code gets the generic move
        // failure.
        if (res == -1)
        {
            TipDialog.showConfirm(TextRes.get(906, "di_提示没有指定", null)); // 显示失败
        } else if (res == -2)
        {
            TipDialog.showConfirm(TextRes.get(907, "di_提示迁封无效", null)); // 显示失败
        } else if (res == -3)
        {
            TipDialog.showConfirm(TextRes.get(908, "di_提示没有空封", null)); // 显示失败
        } else if (res == -4)
        {
            TipDialog.showConfirm(TextRes.get(909, "di_提示无可迁城", null)); // 显示失败
        } else if (res == -5)
        {
            TipDialog.showConfirm(TextRes.get(910, "di_提示原封地城池", null)); // 显示失败
        } else if (res == -6)
        {
            TipDialog.showConfirm(TextRes.get(314, "di_提示其他错误", null)); // 显示失败
        } else if (res == -7)
        {
            TipDialog.showConfirm(TextRes.get(705, "di_提示基地迁封", null)); // 显示失败
        } else if (res == -8)
        {
            TipDialog.showConfirm(TextRes.get(137, "di_提示没有城池", null)); // 显示失败
        } else if (res == -9)
        {
            TipDialog.showConfirm(TextRes.get(911, "di_提示不属于您", null)); // 显示失败
        } else if (res == 0)
        {
            // On success the role info and the fief info for the new cityKey are requested again.
            AllianceScreen.requestRoleInfo(-1L, Role.getName());
            sendFiefInfoReq(0, cityKey);
        } else
        {
            TipDialog.showConfirm(TextRes.get(912, "di_提示迁封失败", null)); // 显示失败
        }
        if (res == 0)
        {
            currentTab = 0;
            layoutInfoTab();
        } else
        {
            // Any failure leaves the info tab as it is and sets confirmState to 8.
            confirmState = 8;
        }
    }

    static void drawPanel()
    {
        UiState.drawBackgroundImage();
        TipDialog.drawPanel9(1, outerRect[0], outerRect[1], outerRect[2], outerRect[3]);
        // The header strip runs from 6 px below the dialog top to just past the tab area. The next
        // call draws the footer strip under the content.
        TipDialog.drawPanel9(6, bufferS[0], outerRect[1] + 6, bufferS[2], bufferS[1] - outerRect[1] - 3 + TipDialog.getFrameHeight(4) - 2);
        TipDialog.drawPanel9(6, bufferS[0], bufferS[1] + bufferS[3] - 3, bufferS[2], buttonHeight + 9);

        UiState.drawIcon();

        WidgetManager.draw("fTab");

        if (currentTab2 == 0)
        {
            drawPanel2();
        } else if (currentTab2 == 1)
        {
            drawTabOne();
        } else if (currentTab2 == 2)
        {
            FamousGeneralPanel.drawGeneralList();
        } else if (currentTab2 == 3)
        {
            drawIdleSoldiers();
        } else if (currentTab2 == 4)
        {
            drawWoundList2();

        } else if (currentTab2 == 5)
        {
            drawPrisonList();
        } else if (currentTab2 == 6)
        {
            drawGarrisonPanel();
        }
        String szNameTmp = CityData.getCityName(cityId);
        if (szNameTmp != null)
        {
            TipDialog.drawShadowText(szNameTmp, bufferS[0] + 2, bufferU[1] + (bufferU[3] - GraphicsFacade.getFontHeight()) / 2, 8321219, 0, 0);
        }

        TipDialog.drawCenteredIcon(bufferU[0], bufferU[1], 8, bufferU[2], 2548, garrisonState == 0);

        // The middle footer button differs by tab. Tab 2 uses its own icon, tab 4 has none, and
        // tab 5 also draws the centre button.
        if (currentTab2 == 2)
        {
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2546, garrisonState == 2);
        } else if (currentTab2 == 4)
        {
            // the wound tab has no middle button
        } else if (currentTab2 == 5)
        {
            TipDialog.drawCenteredIcon(listBoundsB[0], listBoundsB[1], 8, listBoundsB[2], 2659, garrisonState == 4);
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2883, garrisonState == 2);
        } else
        {
            TipDialog.drawCenteredIcon(queueTimes[0], queueTimes[1], 8, queueTimes[2], 2883, garrisonState == 2);
        }

        TipDialog.drawCenteredIcon(listBoundsA[0], listBoundsA[1], 8, listBoundsA[2], 2547, garrisonState == 3);
    }

    public static void setNetGoods(int id)
    {
        fiefId = id;
        // The request goes out before the waiting tip and the layout. Its reply is handled
        // elsewhere.
        requestMallGoods(fiefId);
        TipDialog.showWaiting(TextRes.get(861, "di_联网商品列表", null));
        layoutBuyAdjust();
    }

    public static void showSealResult(String text)
    {
        byte type = DataReader.readByte(text);
        // Type -6 is handled exactly like success: the list is parsed and the screen reloads.
        if (type == 0 || type == -6)
        {
            CityData.loadSummary(text);
            byte count = DataReader.readByte(text);
            if (count == 0)
            {
                RecordTable.load(text);
            }
        }
        TipDialog.setTipOpen(false);
        if (type == 0 || type == -6)
        {
            engineBase.res.ResManager.clearAllImg(true);
            // On the "j2me" platform only the images are cleared. Other platforms also drop the
            // buffers before the city screen reloads.
            if (!GameConfig.getMacrosOs().equals("j2me"))
            {
                engineBase.res.ResManager.clearAllBuffer(true);
            }
            CityScene.reloadScreen();
            GameFlow.setState(6);
        } else
        {
            TipDialog.showConfirm(TextRes.get(913, "di_提示弃封失败", null)); // 显示失败
            currentTab = 0;
            layoutInfoTab();
        }
    }

    static void layoutInfoTab()
    {
        // The info list takes three quarters of the panel width and leaves one button row at the
        // bottom.
        short[] listRect = { panelBounds[0], panelBounds[1],
                (short) (panelBounds[2] * 3 / 4),
                (short) (panelBounds[3] - 10 - TipDialog.getFrameHeight(8)) };
        ListWidget.remove(INFO_TAB_KEY);
        // The row height is the font height minus 3, but never less than the standard cell height.
        int itemHeight = GraphicsFacade.getFontHeight() - 3;
        if (itemHeight < TipDialog.getFrameHeight(8))
            itemHeight = TipDialog.getFrameHeight(8);
        if (ListWidget.create(INFO_TAB_KEY, listRect) == 0)
        {
            // The info tab always has exactly 9 rows. The right-column buttons below are aligned
            // to rows 0, 5 and 6.
            for (int i = 0; i < 9; i++)
            {
                ListWidget.addRow(INFO_TAB_KEY, itemHeight);
            }
        }
        int extraBtnWidth = marginX * 2 + 40;
        // This spreads four buttons across the bottom row. Example: with marginX 5 and panel width
        // 210, the buttons are 50 px wide and the gap is (210-200)/3 = 3. That puts them at
        // offsets 0, 53, 106 and 160.
        int infogap = (panelBounds[2] - extraBtnWidth * 4) / 3;
        costTable = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 0), extraBtnWidth,
                TipDialog.getFrameHeight(8) };
        goldTable = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 5),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowC = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth - 5,
                panelBounds[1] + ListWidget.getItemY(INFO_TAB_KEY, 6),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        buildTable = new int[] {
                panelBounds[0],
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowE = new int[] {
                panelBounds[0] + infogap + extraBtnWidth,
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        infoRowG = new int[] {
                (infogap + extraBtnWidth) * 2 + panelBounds[0],
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
        garrisonResult = new int[] {
                panelBounds[0] + panelBounds[2] - extraBtnWidth,
                panelBounds[1] + panelBounds[3] - TipDialog.getFrameHeight(8),
                extraBtnWidth, TipDialog.getFrameHeight(8) };
    }

    static void setSelectedIndex(int idx)
    {
        selectedIndex = idx;
    }
}
