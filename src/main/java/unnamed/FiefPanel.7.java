package unnamed;

/**
 * Static state for the fief research screen. menuIndex picks the sub-screen, and both
 * runStateMachine2 and dispatchDraw branch on it, so a new state needs a branch in each.
 */
public class FiefPanel {
    static int selectedItem; // 当前选中的科技
    static int choiceIndex = -1; // 本城正在研究的科技, -1 表示没有
    public static int currentTab;

    // 界面常量
    final static int screenWidth = GraphicsFacade.getFontHeight();
    final static int screenWidth2 = ScreenInfo.getWidth();
    final static int screenHeight = ScreenInfo.getHeight();
    final static int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * Margins are scaled from a 240x320 base, so a 480-wide screen gives marginX 10.
     */
    static int marginX = 5 * screenWidth2 / 240;
    static int marginY = 5 * screenHeight / 320;
    final static int MODE_NONE = 0;
    final static int MODE_ONE = 1;
    final static int MODE_LOCKED = 2;
    final static int MODE_THREE = 3;
    final static int MODE_FOUR = 4;
    final static int FIVE = 5;
    final static int MODE_FIVE = 5;
    final static int MODE_SEVEN = 7;
    final static int MODE_EIGHT = 8;

    // 状态控制
    static byte menuIndex; // 当前界面状态
    static byte subMode;
    static int resultCode;
    static int confirmMode = -1;
    static int inputFocus = 0;

    static byte[] availableItems; // 可研究的科技列表
    static byte cdMode; // 焦点: 0 上按钮 1 下按钮 2 列表 3 返回
    static short[] cancelRect, attackBtnRect, defendBtnRect; // 操作按钮区域
    static int panelWidth = 0; // 列表宽度
    static int panelHeight = 0;
    static int footerY = 0;
    static int listHeight = 0; // 列表高度
    static int buttonHeight = TipDialog.getFrameHeight(8); // 底部按钮高度
    /**
     * With marginX 5 these widths are 50 and 70.
     */
    static int buttonWidth = 2 * marginX + 40, wideButtonWidth = 2 * marginX + 60; // 底部按钮宽度
    static int cityFlag; // 列表项高度
    static short[] cityLevels; // 信息面板区域

    final static String fTabKey = "fTab";
    final static String infoTabKey = "infotab";
    final static String changeNameKey = "changename";
    static String infoPanelKey = "infoPanelBuildstudy"; // 信息面板键

    // 状态同步
    static int cityId;
    static long cityKey = -1L;
    public static int playerSlot = 0;
    static boolean dirty = false;
    static String statusText = "";
    static boolean refreshNeeded;
    static int tabIndex;
    static int tabOffset;
    static int infoTabState;
    static int pendingCount;
    static int[] tabIds;
    static int[] tabIcons;
    static int[] tabStates;
    static int[] itemIds;
    static int[] itemLevels;
    static int[] itemFlags;
    static short[][][] rectTable;
    static short[][][] altRectTable;
    static short[][] rectList;
    static short[] listBoundsA;
    static short[] listBoundsB;

    static final short ICON_TITLE = 1622;
    static final short ICON_GOLD = 2253;
    static final short ICON_BUILD = 2254;
    static final short ICON_FOOD = 2246;
    static final short ICON_RETURN = 2255;
    static final short ICON_LEVEL = 2247;
    static final short ICON_CONFIRM = 2256;

    /**
     * Returns 0 to leave the screen and -1 to stay. In sub-screens a helper's status 0 goes back
     * to the list, and 1 (2 for tryRemoveBuilding) leaves the whole screen.
     */
    public static int runStateMachine2() {
        int result = 0;
        int uiStatus;
        if (menuIndex == 0) {
            result = findMatchingItem();
        } else {
            if (menuIndex == 1) {
                // 建造
                uiStatus = processBuildInput();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    return result;
                }
            } else if (menuIndex == 2) {
                uiStatus = processRemoveInput();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    menuIndex = 3;
                }
            } else if (menuIndex == 3) {
                uiStatus = tryRemoveBuilding();
                if (uiStatus == 0) {
                    menuIndex = 2;
                    layoutRemovePanel();
                } else if (uiStatus == 1) {
                    menuIndex = 4;
                } else if (uiStatus == 2) {
                    return result;
                }
            } else if (menuIndex == 4) {
                uiStatus = updateState();
                if (uiStatus == 0) {
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    return result;
                }
            } else if (menuIndex == 5) {
                if (processSchoolInput() == 0) {
                    menuIndex = 0;
                }
            } else if (menuIndex == 6) {
                // 提示取消升级
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    TipDialog.showTip(TextRes.get(799, "di_提示取消升级", null));
                    // Cancel is sent for the tech recorded in choiceIndex at the position GameData
                    // reports for this city and slot.
                    sendCancelStudyRequest(cityKey, CityData.getSlotId(cityId, playerSlot), choiceIndex);
                } else if (uiStatus == 1) {
                    initMilitaryPanel();
                }
            } else if (menuIndex == 7) {
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    // Requests the level after the current one. States 7 and 8 differ only in the
                    // last argument, 1 here and 0 in state 8.
                    sendStudyRequest(cityKey, CityData.getSlotId(cityId, playerSlot),
                            availableItems[selectedItem],
                            CityData.getTechLevel(availableItems[selectedItem]) + 1, 0, 1);
                    TipDialog.showTip(TextRes.get(800, "di_联网研究科技", null));
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    // Declining the confirm rebuilds the upgrade panel before returning to state
                    // 5, so its buttons and info panel exist again.
                    showUpgradePanel();
                    menuIndex = 5;
                }
            } else if (menuIndex == 8) {
                uiStatus = TipDialog.pollTimeout();
                if (uiStatus == 0) {
                    sendStudyRequest(cityKey, CityData.getSlotId(cityId, playerSlot),
                            availableItems[selectedItem],
                            CityData.getTechLevel(availableItems[selectedItem]) + 1, 0, 0);
                    TipDialog.showTip(TextRes.get(800, "di_联网研究科技", null));
                    menuIndex = 0;
                    reloadItems();
                } else if (uiStatus == 1) {
                    showUpgradePanel();
                    menuIndex = 5;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void dispatchDraw() {
        if (menuIndex == 0) {
            drawItemList();
        } else if (menuIndex == 1) {
            drawBuildPanel();
        } else if (menuIndex == 2) {
            drawRemovePanel();
        } else if (menuIndex == 3) {
            showRemoveConfirm();
        } else if (menuIndex == 4) {
            drawStatePanel();
        } else if (menuIndex == 5) {
            drawSchoolPanel();
        } else if (menuIndex == 6) {
            // States 6, 7 and 8 all draw the shared confirm dialog. Only the handling in
            // runStateMachine2 tells them apart.
            TipDialog.drawTipBox();
        } else if (menuIndex == 7) {
            TipDialog.drawTipBox();
        } else if (menuIndex == 8) {
            TipDialog.drawTipBox();
        }
    }

    // 重新加载可研究的科技列表
    static void reloadItems() {
        availableItems = CityData.getTechIds();
        // Clearing choiceIndex here means that if a tech is still in progress, the next
        // findMatchingItem sees a change and switches to the relayoutListFast layout.
        choiceIndex = -1;
        layoutItemList();
    }

    // 查找本城正在研究的科技, 变化时重新布局
    static int findMatchingItem() {
        int i;
        int before = choiceIndex;
        choiceIndex = -1;
        for (i = 0; i < availableItems.length; i++) {
            if (CityData.getTechState(availableItems[i]) == 0
                    && CityData.getTechCityId(availableItems[i]) == cityKey) {
                choiceIndex = availableItems[i];
                break;
            }
        }
        if (before != choiceIndex) {
            if (choiceIndex >= 0)
                relayoutListFast();
            else
                layoutItemList();
        }
        return handleInput();
    }

    static void layoutItemList() {
        int i;
        i = Images.height(TipDialog.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
        int h = TipDialog.getFrameHeight(12);
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        panelHeight = i + 6;
        // List height is what remains of the content area after the header panel, a heading row of
        // height h, the bottom buttons and 20 pixels of padding.
        listHeight = TipDialog.layoutBottom - panelHeight - 20
                - h - buttonHeight;
        int x = TipDialog.layoutX + panelWidth - buttonWidth;
        int y = TipDialog.layoutCenterY;
        int cancelButtonY = TipDialog.layoutY + TipDialog.layoutHeight - 5
                - buttonHeight;
        // Row height is two text lines but never under 60, so a font height of 16 still gives rows
        // 60 high.
        cityFlag = GraphicsFacade.getFontHeight() * 2;
        if (cityFlag < 60)
            cityFlag = 60;
        // The two side buttons share the row height cityFlag with equal gaps. With cityFlag 60 and
        // buttonHeight 16 the gap is (60-32)/3 = 9, so the top button starts at y+9 and the lower
        // one at y+18+16 = y+34.
        attackBtnRect = new short[] { (short) x,
                (short) ((cityFlag - buttonHeight * 2) / 3 + y),
                (short) buttonWidth, (short) buttonHeight };
        defendBtnRect = new short[] {
                (short) x,
                (short) (y + (cityFlag - buttonHeight * 2) * 2 / 3 + buttonHeight),
                (short) buttonWidth, (short) buttonHeight };
        cancelRect = new short[] { (short) x, (short) cancelButtonY,
                (short) buttonWidth, (short) buttonHeight };
        ListWidget.remove("itemlist_study");
        // Rows are added only when init returns 0. Each available tech gets one row of height
        // cityFlag, and the draw loop indexes rows by the same position.
        if (ListWidget.create("itemlist_study", new short[] { (short) (TipDialog.layoutX + 5),
                (short) (h + (TipDialog.layoutCenterY + 10) + panelHeight),
                (short) (TipDialog.layoutWidth - 10),
                (short) listHeight }) == 0)
            for (i = 0; i < availableItems.length; i++)
                ListWidget.addRow("itemlist_study", cityFlag);
        cdMode = MODE_NONE;
    }

    static int handleInput() {
        int result = 0;
        int inputEventType, needUpdate = 0;
        // 处理输入
        if ((inputEventType = TipDialog.checkTimer()) == 0) {
            if (ViewBridge.pressKey(1,
                    cancelRect[0], cancelRect[1], cancelRect[2],
                    cancelRect[3])) {
                cdMode = 3;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.pressKey(1,
                    attackBtnRect[0], attackBtnRect[1], attackBtnRect[2],
                    attackBtnRect[3])) {
                cdMode = 0;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.pressKey(1,
                    defendBtnRect[0], defendBtnRect[1], defendBtnRect[2],
                    defendBtnRect[3])) {
                cdMode = 1;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                cdMode = 3;
                TipDialog.markTimer();
                ViewBridge.clearInput();
            } else {
                // While the list has focus, keys are left for ListView.update. Otherwise up and
                // down move focus within 0..3 and stop at the ends.
                if (cdMode != 2) {
                    if (ViewBridge.isKeyPressed(2)) {
                        if (cdMode < 3) {
                            cdMode++;
                        }
                    } else if (ViewBridge.isKeyPressed(1)) {
                        if (cdMode > 0) {
                            cdMode--;
                        }
                    } else if (ViewBridge.isKeyPressed(65536))
                        needUpdate = 1;
                    ViewBridge.resetInput();
                }
                // >= 10000 表示确认该项, <= -100 表示选中该项
                selectedItem = ListWidget.update("itemlist_study",
                        cdMode == 2 ? 3 : 2);
                if (selectedItem >= 10000) {
                    selectedItem -= 10000;
                    needUpdate = 1;
                } else if (selectedItem <= -100) {
                    cdMode = 2;
                    selectedItem = -selectedItem - 100;
                } else if (selectedItem == availableItems.length)
                    cdMode = MODE_THREE;
                else if (selectedItem == -1) {
                    selectedItem = 0;
                    cdMode = 1;
                }
            }
        }

        // A tap on a button never acts in the same call, because taps are only read when pollInput
        // returned 0. The action runs when pollInput reports 2 or when a confirm key or list
        // confirm has set needUpdate.
        if (inputEventType == 2 || needUpdate != 0) {
            // When a tech is already in progress only a message is shown, so only one research
            // runs at a time from this screen.
            if (cdMode == 2) {
                if (choiceIndex >= 0) {
                    TipDialog.showConfirm(TextRes.get(801, "di_提示同时科技", null));
                } else {
                    if (CityData.getTechLevel(availableItems[selectedItem]) >= CityData
                            .getTechMaxLevel(availableItems[selectedItem])) {
                        menuIndex = 5;
                        showUpgradePanel();
                    } else {
                        menuIndex = 5;
                        showUpgradePanel();
                    }
                }
            } else if (cdMode == 0) {
                if (choiceIndex >= 0) {
                    // While researching, the top button opens the state panel; otherwise it opens
                    // the build panel.
                    initStatePanel(0, 4619);
                    menuIndex = 4;
                } else {
                    menuIndex = 1;
                    layoutBuildPanel();
                }
            } else if (cdMode == 1) {
                // While researching, the lower button asks to cancel the research; otherwise it
                // opens the remove panel.
                if (choiceIndex >= 0) {
                    // 取消升级提示
                    TipDialog.showPrompt(TextRes.get(803, "di_提示取消科技", null),
                            0);
                    menuIndex = 6;
                } else {
                    menuIndex = 2;
                    layoutRemovePanel();
                }
            } else if (cdMode == 3) {
                // Returning 0 tells runStateMachine2 to leave the screen.
                return result;
            }
        }
        return -1;
    }

    static void drawItemList() {
        UiState.drawCaptionCode((short) 2773);
        int headerHeight = 5;
        int bgX = TipDialog.layoutX + headerHeight, bgY = TipDialog.layoutCenterY
                + headerHeight;
        TipDialog.drawPanel9(5, bgX, bgY, panelWidth, panelHeight);
        byte buildingType = CityData.getSlotType(cityId, playerSlot);
        byte rank = CityData.getSlotLevel(cityId, playerSlot);
        short bookTitleIcon = TipDialog.resolveIcon(CityData.getBuildingIcon(buildingType, rank), 0);
        Images.height(bookTitleIcon, 0);
        int bookTitleIconWidth = Images.width(bookTitleIcon, 0);
        Images.draw(bookTitleIcon, bgX + 5, bgY + 3, 0);
        // 书院（等级）
        TipDialog.drawShadowText(TextRes.get(804, "di_书院", null)
                        + "("
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + (int) rank } })
                        + ")", bgX + bookTitleIconWidth + 10, bgY, 16383799, 0, 0);
        TipDialog.drawTextLine(TextRes.get(805, "di_研究科技", null),
                bgX + bookTitleIconWidth + 10, lineHeight + bgY,
                0, 13421772);
        // 正在研究的科技
        bgY += panelHeight;
        if (choiceIndex >= 0) {
            Images.draw(2538, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            short selectedItemIcon = TipDialog.resolveIcon(CityData
                    .getTechIcon(choiceIndex), 0);
            Images.height(selectedItemIcon, 0);
            int selectedItemIconWidth = Images.width(selectedItemIcon, 0);
            // 等级
            int level = CityData.getTechLevel(choiceIndex);
            int nextCost = CityData.getTechStudyTime(choiceIndex, level + 1);
            // 剩余时间
            int need = CityData.getTechTimeLeft(choiceIndex);
            // 科技背景
            TipDialog.drawPanel9(5, bgX, bgY, panelWidth, panelHeight);
            Images.draw(selectedItemIcon, bgX + 5, bgY + 3, 0);
            // 科技名
            TipDialog.drawTextLine(
                    CityData.getTechName(choiceIndex),
                    bgX + 10 + selectedItemIconWidth, bgY + 3, 0,
                    16383799);
            TipDialog.drawTextLine("(" + level + ">" + (level + 1) + ")", bgX + 10
                    + selectedItemIconWidth
                    + GraphicsFacade.stringWidth(CityData.getTechName(choiceIndex)), bgY + 3, 0,
                    UiState.palette[2]);
            TipDialog.drawTextLine(TipDialog.formatDuration((long) need),
                    marginX * 2 + bgX + selectedItemIconWidth, GraphicsFacade.getFontHeight()
                            + bgY, 0, UiState.palette[2]);
            // 当前研究进度
            TipDialog.drawProgressBar(bgX + 10 + selectedItemIconWidth, GraphicsFacade.getFontHeight() * 2
                    + bgY + 3, panelWidth - selectedItemIconWidth
                    - 20 - buttonWidth, (nextCost - need) * 100 / nextCost,
                    1);
            bgY += panelHeight;
            Images.draw(2534, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            TipDialog.drawCenteredIcon(attackBtnRect[0], attackBtnRect[1], 8,
                    attackBtnRect[2], 2585, cdMode == 0);
            TipDialog.drawCenteredIcon(defendBtnRect[0], defendBtnRect[1], 8,
                    defendBtnRect[2], 2569, cdMode == 1);
            TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8,
                    cancelRect[2], 2547, cdMode == 3);
        } else {
            Images.draw(2534, bgX, (lineHeight - 16) / 2 + bgY,
                    0);
            bgY += lineHeight;
            TipDialog.drawCenteredIcon(attackBtnRect[0], attackBtnRect[1], 8,
                    attackBtnRect[2], 2573, cdMode == 0);
            TipDialog.drawCenteredIcon(defendBtnRect[0], defendBtnRect[1], 8,
                    defendBtnRect[2], 2552, cdMode == 1);
            TipDialog.drawCenteredIcon(cancelRect[0], cancelRect[1], 8,
                    cancelRect[2], 2547, cdMode == 3);
        }
        ListWidget.drawScrollBar("itemlist_study", panelWidth + bgX - 5, bgY, listHeight);
        int[] oldState = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(bgX, bgY - 3, panelWidth,
                listHeight);
        // Element 4 of the bounds is taken as the scroll offset. Rows lying wholly above or below
        // the visible list height are skipped.
        short topSpace = ListWidget.getBounds("itemlist_study")[4];
        bgY -= topSpace;
        for (int i = 0; i < availableItems.length; ++i) {
            int now = ListWidget.getItemY("itemlist_study", i);
            if (now - topSpace >= listHeight
                    || now - topSpace + cityFlag <= 0)
                continue;
            TipDialog.drawPanel9(5, bgX, bgY + now,
                    panelWidth - 10, cityFlag);
            boolean react = false;
            // The selected row is highlighted only while the list itself has focus.
            if (i == selectedItem && cdMode == 2)
                react = true;
            if (react)
                TipDialog.drawPanel9(3, bgX - 2,
                        bgY + now - 3,
                        panelWidth - 6, cityFlag + 6);
            short icon = TipDialog.resolveIcon(CityData.getTechIcon(availableItems[i]), 0);
            int iconWidth = Images.height(icon, 0);
            Images.draw(icon, marginX + bgX, (cityFlag - iconWidth)
                    / 2 + bgY + now, 0);
            TipDialog.drawTextLine(CityData.getTechName(availableItems[i]), marginX * 2 + bgX
                    + iconWidth, bgY + now, 0,
                            react ? 3381657 : UiState.palette[2]);
            int level = CityData.getTechLevel(availableItems[i]);
            if (CityData.getTechState(availableItems[i]) == 0) {
                int index = CityData.indexOf(CityData.getTechCityId(availableItems[i]));
                // A negative index means the researching city is not found among the fiefs, so the
                // level is shown instead of the fief name.
                if (index < 0) {
                    String str = "("
                            + TextRes.get(
                                    32,
                                    "res_将领等级",
                                    new String[][] { {
                                            "等级",
                                            level + "" } })
                            + ")";
                    int textX = marginX * 2 + bgX + iconWidth;
                    TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                            bgY + now, 0, react ? 16383799 : UiState.palette[2]);
                } else {
                    // 在其他封地研究
                    String str = TextRes.get(806, "re_在封升级",
                            new String[][] { {
                                    "封地名",
                                    CityData.getCityName(index) } });
                    int textX = marginX * 2 + bgX + iconWidth;
                    TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                            bgY + now, 0, react ? 16383799 : UiState.palette[2]);
                }
            } else {
                String str = "("
                        + TextRes.get(32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        level + "" } })
                        + ")";
                int textX = marginX * 2 + bgX + iconWidth;
                TipDialog.drawTextLine(str, GraphicsFacade.stringWidth(CityData.getTechName(availableItems[i])) + textX,
                        bgY + now, 0, react ? 16383799 : UiState.palette[2]);
            }

            String str;
            int need = CityData.getTechEffectType(availableItems[i]);
            boolean max = false;
            if (level >= CityData.getTechMaxLevel(availableItems[i]))
                max = true;
            // A maxed tech shows its effect at the current level; otherwise the effect at the next
            // level is shown.
            str = CityData.formatEffect(need,
                    CityData.getTechEffectValue(availableItems[i], max ? level : level + 1));
            final int maxStrLen = (panelWidth / 3);
            int len = GraphicsFacade.stringWidth(TextRes.get(808,
                    "di_是", null)) * maxStrLen;
            if (len < str.length()) {
                str = str.substring(0, len) + "...";
            }
            TipDialog.drawClippedText(
                    max ? TextRes.get(802, "di_提示已满级",
                            null)
                            + ":" + str : TextRes.get(807, "di_升级",
                            null)
                            + ":" + str,
                    marginX * 2 + bgX + iconWidth,
                    now + (cityFlag / 2 + bgY),
                    panelWidth - iconWidth
                            - marginX * 3,
                    react ? 8321219 : UiState.palette[2]);
        }
        // The clip saved before the list is restored, so later drawing is not cut to the list
        // area.
        GraphicsFacade.fillRect(oldState[0], oldState[1], oldState[2],
                oldState[3]);
    }

    /**
     * Layout used while a tech is being researched. It stacks two header panels (the building and
     * the tech in progress) and two label rows above the list. The side buttons sit next to the
     * second panel instead of the first.
     */
    public static void relayoutListFast() {
        int headerHeight = 5, footerHeight = 5, cancelButtonY;
        int i = Images.height(TipDialog.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        panelHeight = i + 10;
        listHeight = TipDialog.layoutBottom - panelHeight * 2
                - 15 - lineHeight * 2
                - buttonHeight;
        int x = TipDialog.layoutX + panelWidth - buttonWidth;
        int y = TipDialog.layoutCenterY + headerHeight + lineHeight
                + panelHeight;
        cancelButtonY = TipDialog.layoutY + TipDialog.layoutHeight
                - footerHeight - buttonHeight;

        attackBtnRect = new short[] {
                (short) x,
                (short) ((panelHeight - buttonHeight * 2) / 3 + y),
                (short) buttonWidth, (short) buttonHeight };
        defendBtnRect = new short[] {
                (short) x,
                (short) (y + buttonHeight + (panelHeight - buttonHeight * 2) * 2 / 3),
                (short) buttonWidth, (short) buttonHeight };
        cancelRect = new short[] { (short) x, (short) cancelButtonY,
                (short) buttonWidth, (short) buttonHeight };
        // The tech list is fetched again here so the row count matches what drawItemList iterates.
        availableItems = CityData.getTechIds();
        ListWidget.remove("itemlist_study");
        short[] rect = new short[] {
                (short) (TipDialog.layoutX + headerHeight),
                (short) (TipDialog.layoutCenterY + lineHeight * 2 + panelHeight * 2),
                (short) (TipDialog.layoutWidth - 10),
                (short) listHeight };
        cityFlag = GraphicsFacade.getFontHeight() * 2;
        if (cityFlag < 60)
            cityFlag = 60;
        if (ListWidget.create("itemlist_study", rect) == 0)
            for (i = 0; i < availableItems.length; i++)
                ListWidget.addRow("itemlist_study",
                        cityFlag);
        cdMode = MODE_NONE;
    }

    // 科技升级详情界面
    static void showUpgradePanel() {
        int index;
        int effectType;
        int i;
        int bgX, offset, bgY;
        // On a 320-high screen this gives marginY 3.
        marginY = screenHeight * 3 / 320;
        panelWidth = TipDialog.layoutWidth - 10; // 列表宽度
        footerY = TipDialog.layoutBottom - 15 - buttonHeight;
        String nameKey[] = { "schoollevel_level",
                "schoollevel_gold", "schoollevel_return" };
        bgX = TipDialog.layoutX + 5;
        bgY = TipDialog.layoutY + TipDialog.layoutHeight - 5
                - buttonHeight;
        MenuManager.removeList("schoollevel", true);
        // Upgrade and gold buttons exist only below max level. The return button is always
        // defined.
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                .getTechMaxLevel(availableItems[selectedItem])) {
            TextItemStore.addIconItem(nameKey[0],
                    8, 2573, 2573, "", buttonWidth);
            TextItemStore.addIconItem(
                    nameKey[1],
                    8,
                    2875,
                    2875,
                    TextRes.get(2228,
                            "di_黄金升级", null),
                    wideButtonWidth);
        }
        TextItemStore.addIconItem(nameKey[2], 8,
                2547, 2547, "",
                buttonWidth);

        // Buttons are placed only when layoutState reports 0.
        if (MenuManager.addList("schoollevel") == 0) {
            if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                    .getTechMaxLevel(availableItems[selectedItem])) {
                MenuManager.addPositionedLine("schoollevel",
                        nameKey[0], bgX, bgY);
                // The gold button is centred on the screen. For example, width 240 with
                // wideButtonWidth 70 places it at x 85.
                MenuManager.addPositionedLine("schoollevel",
                        nameKey[1],
                        (screenWidth2 - wideButtonWidth) / 2, bgY);
            }
            MenuManager.addPositionedLine("schoollevel",
                    nameKey[2],
                    panelWidth + bgX - buttonWidth,
                    bgY);
        }

        InfoPanel.reset(infoPanelKey);
        cityLevels = new short[] {
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5),
                (short) (TipDialog.layoutWidth - 20 - 5),
                (short) (TipDialog.layoutBottom - 10 - UiState.lineHeight - 10) };

        InfoPanel.init(infoPanelKey,
                cityLevels);
        // index is the next level, so level 0 gives index 1 and the "none" text for the current
        // effect.
        index = CityData
                .getTechLevel(availableItems[selectedItem]) + 1;
        effectType = CityData.getTechEffectType(availableItems[selectedItem]);
        String[] str = { TextRes.get(740,
                "di_需要铜钱", null)
                + ":",
                TextRes.get(2301, "di_需要白银",
                        null)
                        + ":",
                TextRes.get(741, "di_前提建筑", null)
                        + ":", TextRes.get(820, "di_前提科技", null),
                TextRes.get(778, "di_需要时间", null)
                        + ":" };
        String[] data = {
                "" + CityData.getTechCopperCost(availableItems[selectedItem], index),
                "" + CityData.getTechSilverCost(availableItems[selectedItem], index),
                CityData.getBuildingName(GameData
                        .requiredBuilding(availableItems[selectedItem], index))
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + GameData
                                                .requiredBuildingLevel(availableItems[selectedItem],
                                                        index) } }),
                CityData.getTechName(GameData
                        .requiredTech(availableItems[selectedItem], index))
                        + TextRes.get(
                                32,
                                "res_将领等级",
                                new String[][] { {
                                        "等级",
                                        "" + GameData
                                                .requiredTechLevel(availableItems[selectedItem],
                                                        index) } }),
                TipDialog.formatDuration((long) CityData.getTechStudyTime(
                        availableItems[selectedItem], index))
        };
        // 计算描述信息总高度
        offset = Images.height(7992, 0) + 0;
        if (index <= 1)
            offset = TipDialog.measureWrappedHeight(
                    TextRes.get(2043, "di_标题无",
                            null), panelWidth - 20) + offset;
        else {
            String temp = CityData.getTechName(availableItems[selectedItem])
                    + TextRes.get(32, "res_将领等级",
                            new String[][] { {
                                    "等级",
                                    "" + (index - 1) } })
                    + ":";
            offset = TipDialog.measureWrappedHeight(
                    temp
                            + CityData.formatEffect(
                                    effectType,
                                    CityData.getTechEffectValue(
                                            availableItems[selectedItem],
                                            index - 1)),
                    panelWidth - 20) + offset;
        }
        offset = Images.height(2488, 0) + offset;
        int totalHeight;
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData
                .getTechMaxLevel(availableItems[selectedItem])) {
            String temp = CityData.getTechName(availableItems[selectedItem])
                    + TextRes.get(32, "res_将领等级",
                            new String[][] { {
                                    "等级",
                                    "" + index } })
                    + ":";
            offset = TipDialog.measureWrappedHeight(
                    temp
                            + CityData.formatEffect(
                                    effectType,
                                    CityData.getTechEffectValue(
                                            availableItems[selectedItem],
                                            index)), panelWidth - 20) + offset;
            offset = Images.height(7993, 0) + offset;
            for (i = 0; i < str.length; ++i) {
                // Requirement rows count only when they apply: a nonzero copper or silver cost
                // (compared as strings), a required building id other than 0, or a required tech
                // level other than 0. Study time always counts.
                if ((i == 0 && !data[i].equals("0"))
                        || (i == 1 && !data[i].equals("0"))
                        || (i == 2 && GameData
                                .requiredBuilding(availableItems[selectedItem],
                                        index) != 0)
                        || (i == 3 && GameData
                                .requiredTechLevel(availableItems[selectedItem],
                                        index) != 0)
                        || i == 4)
                    offset += TipDialog
                            .measureWrappedHeight(str[i] + data[i],
                                    panelWidth - 20);
            }
            totalHeight = TipDialog.measureWrappedHeight(TextRes.get(809,
                    "di_提示如果铜钱", null),
                    panelWidth - 20) + offset;
        } else {
            // At max level the max-level text is counted twice, once in offset and once in
            // totalHeight.
            offset = TipDialog.measureWrappedHeight(
                    TextRes.get(802, "di_提示已满级",
                            null), panelWidth - 20) + offset;
            offset = Images.height(7993, 0) + offset;
            totalHeight = TipDialog.measureWrappedHeight(
                    TextRes.get(802, "di_提示已满级",
                            null), panelWidth - 20) + offset;
        }
        // Theme.padding is added below the measured content.
        InfoPanel.setContentHeight(infoPanelKey,
                cityLevels[2],
                totalHeight + UiState.unitSize);
        // resultCode is reset on every opening of the panel.
        resultCode = 0;
    }
}
