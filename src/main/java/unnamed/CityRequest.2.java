package unnamed;

import valneRen.data.Role;

public class CityRequest {
    static int cityId;
    static short[] panelBounds;

    static int[] garrisonResult;
    static int[] infoRowC;

    public static int currentTab;
    static int garrisonState;
    static final int MODE_NONE = 0;

    static int costValue;
    static int availableWounded;
    static byte checkhouseFlag;
    static final byte KIND_NONE = 0;
    static final byte KIND_WOUND = 1;
    static final byte KIND_HEAL = 2;
    static final byte KIND_PRISON = 3;
    static byte currentTabState;
    static final byte ACTION_HEAL = 1;
    static final byte ACTION_DISMISS = 2;
    static final byte ACTION_RETURN2 = 3;
    static final byte ACTION_ILLU = 4;
    static final byte ACTION_SWITCH = 5;
    static final byte ACTION_CANCEL2 = 6;
    static final byte ACTION_EXIT = 7;
    static final byte ACTION_BACK = 8;
    static final byte ACTION_NEXT = 9;
    static final String QUEUE_KEY = "soldierque";
    static int[] cachedStats;
    static final int MODE_ONE = 1;
    static long[] cityIds;
    public static long[] itemIds;
    static int[] btnCloseRect;
    static int[] btnTab2Rect;
    static int[] btnTab1Rect;
    static int[] btnTab3Rect;
    static int[] btnExtraRect;
    static boolean isCityPoolMode;

    static long[] favoriteIds;
    static int phase2;
    static String command;
    static byte[] soldierTypes;
    static int healIndex;
    static int nextStep;
    static byte dismissMode;
    static byte healMode;
    static String selectedName;
    static int healAmount;
    static int selectedType;

    static int prisonSelection;
    static long[] prisonUnits;
    static int prisonRowHeight;

    static int menuType;
    static int dataSource;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    public static int maxPage;
    public static int curPage;
    static final int MODE_SEVEN = 7;

    static final int screenWidth2 = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    /**
     * Margins scale a 5-pixel base from a 240x320 layout, so a 480-wide screen gets 10.
     */
    static int marginX = screenWidth2 * 5 / 240;
    static int marginY = screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int scrollOffset2 = 0;
    static long cityKey = -1L;
    public static int cityIndex = 0;
    static boolean isNetworkRequest = false;
    static int activeButton = 0;
    public static long goldReserve = -1L;

    static void runWoundPhase() {
        // In phase 0 the wound list has focus, and the popup opens for the selected row. In phase
        // 1 the buttons below the list have focus.
        if (phase2 == 0) {
            UiState.dragging = true;
            nextStep = 6;
            initWoundPopup();
            healIndex = ListWidget.getSelected("woundlist");
            selectedType = soldierTypes[healIndex];
        } else if (phase2 == 1) {
            if (command.equals("woundlist_healall")) {
                // Heal-all uses mode 2 with -1 for both type and amount. updateWoundPhase relies
                // on healMode 2 to skip the selected-type check.
                healMode = 2;
                nextStep = 8;
                healAmount = -1;
                sendSoldierCurePre(cityKey, -1, -1);
                showHealPanel(2, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
            } else if (command.equals("woundlist_dismissall")) {
                dismissMode = 1;
                TipDialog.showPrompt(TextRes.get(839, "di_提示遣散全部", (String[][]) null), 0);
                nextStep = 9;
            } else if (command.equals("woundlist_illu")) {
                nextStep = 4;
                showTip(1, TextRes.get(840, "di_说明伤兵", (String[][]) null), (short) 2776);
            }
        }
        currentTab = 7;
    }

    static void drawWoundList2() {
        short left = ListWidget.getBounds("woundlist")[0];
        short top = ListWidget.getBounds("woundlist")[1];
        short width = ListWidget.getBounds("woundlist")[2];
        short height = ListWidget.getBounds("woundlist")[3];
        if (ListWidget.getCount("woundlist") <= 0) {
            TipDialog.drawPanel9(5, left, top, width, height);
            TipDialog.drawShadowText(TextRes.get(841, "di_封无伤兵", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("woundlist", left + width, top, height);
            // Row height is the list's content height split evenly across the rows, minus 3
            // pixels. For example, 300 over 5 rows gives 57.
            int rowHeight = (ListWidget.getBounds("woundlist")[5] / ListWidget.getCount("woundlist")) - 3;
            short scrollY = ListWidget.getBounds("woundlist")[4];
            // The clip is saved and restored so rows scrolled past the edges do not draw over
            // neighbouring panels.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(left, top - 3, width, height);
            for (int idx = 0; idx < ListWidget.getCount("woundlist"); idx++) {
                int rowOffset = ListWidget.getItemY("woundlist", idx);
                // Only rows that overlap the visible window after scrolling are drawn.
                if (rowOffset + rowHeight - scrollY > 0 && rowOffset - scrollY <= height) {
                    // The row highlight shows only while the list itself has focus. In phase 1 the
                    // button list is drawn focused instead.
                    boolean highlight = ListWidget.getSelected("woundlist") == idx && garrisonState == 1 && phase2 == 0;
                    TipDialog.drawPanel9(5, left, top + rowOffset - scrollY, width, rowHeight);
                    short iconId = TipDialog.resolveIcon(UnitTable.getIconId(soldierTypes[idx]), 0);
                    int iconWidth = ResHub.getImageWidth(iconId, 0);
                    ResHub.drawRes(iconId, left + 5, top + (rowHeight - ResHub.getImageHeight(iconId, 0)) / 2 + rowOffset - scrollY, 0);
                    TipDialog.drawTextLine(TextRes.get(843, "di_兵种", (String[][]) null) + UnitTable.getName(soldierTypes[idx]), left + 5 + marginY + iconWidth, top + rowOffset - scrollY, 0, highlight ? 6280918 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(842, "di_伤兵人数", (String[][]) null) + CityData.getWoundedCounts(cityId)[idx], left + 5 + marginY + iconWidth, top + rowOffset + 27 - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    if (highlight) {
                        TipDialog.drawPanel9(3, left - 2, rowOffset + top - 3 - scrollY, width + 4, rowHeight + 6);
                    }
                }
            }

            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }

        MenuManager.drawList("woundlist", phase2 == 1 && garrisonState == 1, false);
    }

    /**
     * Returns 0 to leave the wound phase and -1 to stay. nextStep picks the sub-screen: 2 building
     * detail, 4 tip, 6 popup, 8 heal panel, 1 gold confirmation, 9 dismiss confirmation.
     */
    static int updateWoundPhase() {
        int result = 0;
        reloadWoundList();
        // The type check is skipped while the heal panel (8) or dismiss confirmation (9) is open,
        // and for heal-all (healMode 2). This lets those flows go on after the chosen type has
        // left the list.
        if (nextStep == 8 || nextStep == 9 || (nextStep == 1 && healMode == 2) || (nextStep == 9 && dismissMode == 1)) {
            ;
        } else {
            // Leave when the selected soldier type is no longer in the list
            for (int idx = 0; idx < soldierTypes.length; ++idx) {
                if (selectedType == soldierTypes[idx]) {
                    break;
                }

                // The loop only returns once it reaches the last index without a match. An empty
                // soldierTypes runs no iterations, so the phase goes on.
                if (idx == soldierTypes.length - 1) {
                    return result;
                }
            }
        }

        if (nextStep == 2) {
            int reply = handleOnlineRecruit();
            if (reply == 0) {
                return result;
            }

            if (reply == 1) {
                // Heals as many wounded as are available, but never more than costValue. With 30
                // available and costValue 20, it sends 20.
                healAmount = availableWounded;
                if (healAmount > costValue) {
                    healAmount = costValue;
                }

                sendSoldierCurePre(cityKey, selectedType, healAmount);
                nextStep = 8;
                showHealPanel(0, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
            }
        } else if (nextStep == 4) {
            if (handleTouchInput() == 0) {
                return result;
            }
        } else if (nextStep == 6) {
            return handleWoundPopupChoice();
        } else if (nextStep == 8) {
            return handleHealPhase();
        } else if (nextStep == 1) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
                MenuManager.removeList("healSoldier", true);
                // The last argument is 1 for the heal confirmed in step 1. The heal sent from the
                // first panel line in handleHealPhase passes 0.
                sendGeneralWithSoldier(cityKey, healMode, selectedType, healAmount, 1);
                TipDialog.showWaiting(TextRes.get(844, "di_联网治愈伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                nextStep = 8;
            }
        } else if (nextStep == 9) {
            int choice = TipDialog.pollTimeout();
            if (choice == 0) {
                if (dismissMode == 1) {
                    sendDismissSoldier(cityKey, 1, -1);
                } else if (dismissMode == 0) {
                    sendDismissSoldier(cityKey, 0, soldierTypes[healIndex]);
                }

                TipDialog.showWaiting(TextRes.get(845, "di_联网遣散伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                return result;
            }
        }

        return -1;
    }

    static void drawCurrentPhase() {
        if (nextStep == 2) {
            endOnlineSession();
        } else if (nextStep == 4) {
            drawDetailPanel();
        } else if (nextStep == 6) {
            drawWoundPopup();
        } else if (nextStep == 8) {
            drawHealPhase();
        } else if (nextStep == 1) {
            TipDialog.drawTipBox();
        } else if (nextStep == 9) {
            TipDialog.drawTipBox();
        }
    }

    static void initWoundPopup() {
        MenuManager.removeList("woundpop", true);
        TextItemStore.addIconItem("woundpop_healall", 8, 2598, 2598, "治疗全部", marginX * 2 + 60);
        TextItemStore.addIconItem("woundpop_heal", 8, 2599, 2599, "治疗", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_dismiss", 8, 2596, 2596, "遣散", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_return", 8, 2547, 2547, "返回", marginX * 2 + 40);
        TextItemStore.addIconItem("woundpop_illu", 8, 2776, 2776, "伤兵说明", marginX * 2 + 60);
        // The menu has five lines, each one cell height plus 3 pixels of spacing, and is centred
        // on screen.
        int height = (TipDialog.getFrameHeight(7) + 3) * 5;
        int width = marginX * 2 + 60;
        // addMenu returns 0 only when it created the menu, so the lines are added just once.
        if (MenuManager.addMenu("woundpop", (screenWidth2 - width) / 2, (screenHeight - height) / 2, width, height) == 0) {
            MenuManager.addLine("woundpop", "woundpop_healall");
            MenuManager.addLine("woundpop", "woundpop_heal");
            MenuManager.addLine("woundpop", "woundpop_dismiss");
            MenuManager.addLine("woundpop", "woundpop_return");
            MenuManager.addLine("woundpop", "woundpop_illu");
        }
    }

    static int handleWoundPopupChoice() {
        // A line result ending in "2" means the line was confirmed. The cursor index follows the
        // order in which initWoundPopup added the lines.
        if (MenuManager.pollLine("woundpop", 3).endsWith("2")) {
            byte choice = MenuManager.getCursor("woundpop");
            // Cursor 0 heals every wounded soldier of the selected type only, taking the count
            // from the registry.
            if (choice == 0) {
                nextStep = 8;
                healAmount = CityData.getWoundedCount(cityId, selectedType);
                sendSoldierCurePre(cityKey, selectedType, healAmount);
                showHealPanel(0, TextRes.get(836, "di_现有铜钱", (String[][]) null) + Role.getCoin() + "\n" + TextRes.get(837, "di_现有黄金", (String[][]) null) + AccountSettings.getLastSyncTime() + "\n" + TextRes.get(838, "di_治疗请求", (String[][]) null));
                MenuManager.removeList("woundpop", true);
            } else if (choice == 1) {
                showBuildingDetail(3, soldierTypes[healIndex]);
                nextStep = 2;
            } else if (choice == 2) {
                dismissMode = 0;
                TipDialog.showPrompt(TextRes.get(846, "re_遣散兵种", new String[][]{{"兵种名", "" + UnitTable.getName(soldierTypes[healIndex])}}), 0);
                nextStep = 9;
                MenuManager.removeList("woundpop", true);
            } else {
                if (choice == 3) {
                    MenuManager.removeList("woundpop", true);
                    return 0;
                }

                if (choice == 4) {
                    nextStep = 4;
                    showTip(1, TextRes.get(840, "di_说明伤兵", (String[][]) null), (short) 2776);
                }
            }
        }

        return -1;
    }

    static void drawWoundPopup() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("woundpop")[0] - 10, MenuManager.getBounds("woundpop")[1] - 10, MenuManager.getBounds("woundpop")[2] + 20, MenuManager.getBounds("woundpop")[3] + 20);
        MenuManager.drawListFocused("woundpop", true);
    }

    static int handleHealPhase() {
        int result = 0;
        // These two keys jump the cursor to the first and the last line of the heal panel. The
        // last line is findFreeLine minus one.
        if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("healSoldier", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("healSoldier", MenuManager.findFreeLine("healSoldier") - 1);
            ViewBridge.resetInput();
        }

        if (MenuManager.pollLine("healSoldier", 3).endsWith("2")) {
            byte choice = MenuManager.getCursor("healSoldier");
            if (choice == 0) {
                MenuManager.removeList("healSoldier", true);
                sendGeneralWithSoldier(cityKey, healMode, selectedType, healAmount, 0);
                TipDialog.showWaiting(TextRes.get(844, "di_联网治愈伤兵", (String[][]) null));
                return result;
            }

            if (choice == 1) {
                // The confirmation opens only when the value shown under the gold label in the
                // heal panel exceeds goldReserve. Otherwise a shortfall tip appears and the panel
                // stays.
                if (AccountSettings.getLastSyncTime() > goldReserve) {
                    nextStep = 1;
                    TipDialog.showPrompt(TextRes.get(847, "di_提示黄金治愈", (String[][]) null), 0);
                } else {
                    MailDialog.showGoldTip(GameFlow.getState(), TextRes.get(2098, "di_黄金不足", (String[][]) null));
                }
            } else if (choice == 2) {
                MenuManager.removeList("healSoldier", true);
                return result;
            }
        }

        return -1;
    }

    static void drawHealPhase() {
        UiState.drawCaptionCode((short) 2599);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        int x = TipDialog.layoutX + 10;
        int y = TipDialog.layoutCenterY + 10;
        GraphicsFacade.setColor(13421772);
        TipDialog.drawOutlinedAreaText(selectedName, x, y, x, y, panelWidth - 10, panelHeight - 10, 13421772, 0);
        MenuManager.drawList("healSoldier", true, false);
    }

    public static void loadPrisonList() {
        int idx = 0;
        ListWidget.remove("prison");
        // Each row holds two text lines and is at least 60 pixels tall. A 16-pixel font still
        // gives 60.
        prisonRowHeight = GraphicsFacade.getFontHeight() * 2;
        if (prisonRowHeight < 60) {
            prisonRowHeight = 60;
        }

        prisonUnits = ArmyData.getGeneralIds(cityKey, 1);
        // The list is 5 pixels shorter than the panel. Rows are added only when create returns 0.
        if (ListWidget.create("prison", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5)}) == 0) {
            for (; idx < prisonUnits.length; ++idx) {
                ListWidget.addRow("prison", prisonRowHeight);
            }
        }

    }

    public static void refreshPrisonList() {
        prisonUnits = ArmyData.getGeneralIds(cityKey, 1);
        // The list is rebuilt only when the number of prisoners changed, so selection and scroll
        // survive ordinary frames.
        if (prisonUnits.length != ListWidget.getCount("prison")) {
            int prevIndex = ListWidget.getSelected("prison");
            short scrollY = ListWidget.getBounds("prison")[4];
            ListWidget.remove("prison");
            prisonRowHeight = GraphicsFacade.getFontHeight() * 2;
            if (prisonRowHeight < 60) {
                prisonRowHeight = 60;
            }

            if (ListWidget.create("prison", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5)}) == 0) {
                for (int idx = 0; idx < prisonUnits.length; ++idx) {
                    ListWidget.addRow("prison", prisonRowHeight);
                }
            }

            // The old selection is clamped to the new row count. The scroll offset is written back
            // only when the old index is still in range.
            if (prevIndex < 0) {
                ListWidget.setSelected("prison", 0);
            } else if (prevIndex >= ListWidget.getCount("prison")) {
                ListWidget.setSelected("prison", ListWidget.getCount("prison") - 1);
            } else {
                ListWidget.setSelected("prison", prevIndex);
                ListWidget.getBounds("prison")[4] = scrollY;
            }
        }

    }

    /**
     * Returns 3 to leave, 2 when nothing happened, and 1 when the cursor moved, with
     * prisonSelection then holding the row. It returns 0 otherwise, including after a row was
     * opened.
     */
    static int handlePrisonInput() {
        int result = 2;
        if (prisonUnits == null || prisonUnits.length <= 0) {
            if (ViewBridge.isKeyDown(2)) {
                return 3;
            }

            if (ViewBridge.isKeyDown(1)) {
                return result;
            }
        } else {
            refreshPrisonList();
            prisonSelection = ListWidget.update("prison", 3);
            if (prisonSelection == -1) {
                return result;
            }

            if (prisonSelection == ListWidget.getCount("prison")) {
                return 3;
            }

            // pollSelection packs its result into one int. -1 means nothing happened, and the row
            // count means focus moved past the last row. Index + 10000 is a confirmed row, and
            // -(index + 100) is a moved cursor. So 10002 opens row 2, and -103 selects row 3.
            if (prisonSelection >= 10000) {
                prisonSelection -= 10000;
                openSelectedUnit();
            } else if (prisonSelection <= -100) {
                prisonSelection = -prisonSelection - 100;
                return 1;
            }
        }

        return 0;
    }

    /**
     * prisonSelection must already be decoded into a row index.
     */
    static void openSelectedUnit() {
        currentTab = 8;
        FamousGeneralPanel.showDetail(prisonUnits[prisonSelection], 1);
    }

    static void drawPrisonList() {
        int rowTop = panelBounds[1] + 3;
        short left = panelBounds[0];
        if (ListWidget.getCount("prison") <= 0) {
            TipDialog.drawPanel9(5, left, panelBounds[1], panelBounds[2], panelBounds[3]);
            TipDialog.drawShadowText(TextRes.get(848, "di_提示封无俘虏", (String[][]) null), left + 5, rowTop + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("prison", panelBounds[0] + panelBounds[2] - 5, panelBounds[1] + 5, panelBounds[3] - 10);
            int[] savedClip = GraphicsFacade.getClipBounds();
            short scrollY = ListWidget.getBounds("prison")[4];
            GraphicsFacade.fillRect(panelBounds[0], panelBounds[1] - 3, panelBounds[2], panelBounds[3]);

            for (int idx = 0; idx < prisonUnits.length; ++idx) {
                int rowOffset = ListWidget.getItemY("prison", idx);
                if (rowOffset - ListWidget.getBounds("prison")[4] < ListWidget.getBounds("prison")[3] && rowOffset - ListWidget.getBounds("prison")[4] + prisonRowHeight > 0) {
                    boolean highlight = garrisonState == 1 && prisonSelection == idx;
                    TipDialog.drawPanel9(5, left, rowTop + rowOffset - scrollY, panelBounds[2] - 10, prisonRowHeight);
                    int unitType = ArmyData.indexOf(1, prisonUnits[idx]);
                    short iconId = TipDialog.resolveIcon(ArmyData.getIconId(1, unitType), 0);
                    int iconWidth = ResHub.getImageWidth(iconId, 0);
                    ResHub.drawRes(iconId, left + 5, rowTop + rowOffset + 3 - scrollY, 0);
                    TipDialog.drawTextLine(ArmyData.getName(1, unitType), left + iconWidth + marginX + 5, rowTop + rowOffset - scrollY, 0, highlight ? 3381657 : UiState.palette[2]);
                    String levelText = "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + ArmyData.getLevel(1, unitType)}}) + ArmyData.getTitle(1, unitType) + ")";
                    int nameX = left + iconWidth + marginX * 2 + 5;
                    TipDialog.drawTextLine(levelText, GraphicsFacade.stringWidth(ArmyData.getName(1, unitType)) + nameX, rowTop + rowOffset - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(1995, "di_标题成长", (String[][]) null) + ":" + ArmyData.getGrowth(1, unitType), left + iconWidth + marginX + 5, rowTop + rowOffset + prisonRowHeight / 2 - scrollY, 0, highlight ? 6280918 : UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(849, "di_忠诚", (String[][]) null) + ArmyData.getLoyalty(1, unitType), left + iconWidth + marginX * 2 + 5 + GraphicsFacade.stringWidth(TextRes.get(1995, "di_标题成长", (String[][]) null) + ":" + ArmyData.getGrowth(1, unitType)), rowTop + rowOffset + prisonRowHeight / 2 - scrollY, 0, highlight ? 16383799 : UiState.palette[2]);
                    if (highlight) {
                        TipDialog.drawPanel9(3, left - 2, rowOffset + (rowTop - 3) - scrollY, panelBounds[2] - 6, prisonRowHeight + 6);
                    }
                }
            }

            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static long getSelectedItemId() {
        // Returns -1 when no item list is loaded.
        return cityIds != null && cityIds.length != 0 ? cityIds[cityIndex] : -1L;
    }

    public static int getItemIndex() {
        return cityIndex;
    }

    /**
     * Returns 0 when closed, 1 when a choice is done and -1 to stay. activeButton 0 is the list
     * and 4 is close. In pool mode, 1 to 3 are previous page, next page and page entry.
     */
    public static int handleItemListInput() {
        int doneResult = 1;

        int touchState = TipDialog.checkTimer();

        int moved = 0;
        // Input is only read while the state is 0
        if (touchState == 0) {
            // Close button is checked first
            if (ViewBridge.pressKey(1, CityRequest.btnCloseRect[0], CityRequest.btnCloseRect[1], CityRequest.btnCloseRect[2], CityRequest.btnCloseRect[3])) {
                CityRequest.activeButton = 4;
                // markTimer only arms the button. Its action runs on a later call, once
                // getTimerState reports 2.
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyDown(262144)) {
                CityRequest.activeButton = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if (CityRequest.isCityPoolMode) {
                // Paging buttons
                if (ViewBridge.pressKey(1, CityRequest.btnTab1Rect[0], CityRequest.btnTab1Rect[1], CityRequest.btnTab1Rect[2], CityRequest.btnTab1Rect[3])) {
                    // During a network page request, touch cannot arm the previous and next
                    // buttons. Page entry and close still can be armed.
                    if (!CityRequest.isNetworkRequest) {
                        CityRequest.activeButton = 1;
                        TipDialog.markTimer();
                    }

                    ViewBridge.resetInput();
                }
                else if (ViewBridge.pressKey(1, CityRequest.btnTab2Rect[0], CityRequest.btnTab2Rect[1], CityRequest.btnTab2Rect[2], CityRequest.btnTab2Rect[3])) {
                    if (!CityRequest.isNetworkRequest) {
                        CityRequest.activeButton = 2;
                        TipDialog.markTimer();
                    }

                    ViewBridge.resetInput();
                }
                else if (ViewBridge.pressKey(1, CityRequest.btnTab3Rect[0], CityRequest.btnTab3Rect[1], CityRequest.btnTab3Rect[2], CityRequest.btnTab3Rect[3])) {
                    CityRequest.activeButton = 3;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                }
            }
            else if (menuType == 1 && dataSource == 3 && ViewBridge.pressKey(1, CityRequest.btnExtraRect[0], CityRequest.btnExtraRect[1], CityRequest.btnExtraRect[2], CityRequest.btnExtraRect[3])) {
                CityRequest.activeButton = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (CityRequest.activeButton != 0) {
                // Key 1 moves focus up through the buttons. In pool mode, going up from button 1
                // returns focus to the list (0).
                if (ViewBridge.isKeyDown(1)) {
                    if (CityRequest.isCityPoolMode) {
                        CityRequest.activeButton--;
                    } else if (menuType == 1 && dataSource == 3) {
                        if (CityRequest.activeButton == 3) {
                            CityRequest.activeButton = 1;
                        } else {
                            CityRequest.activeButton--;
                        }
                    } else {
                        CityRequest.activeButton = 0;
                    }

                    ViewBridge.clearInput();
                }
                else if (ViewBridge.isKeyDown(65536)) {
                    moved = 1;
                    ViewBridge.clearInput();
                }
                else if (ViewBridge.isKeyDown(2)) {
                    if (CityRequest.isCityPoolMode) {
                        if (CityRequest.activeButton < 4) {
                            CityRequest.activeButton++;
                        }
                    } else if (menuType == 1 && dataSource == 3) {
                        // With the extra button the only stops are 1 and 4, so down jumps from 1
                        // straight to close.
                        if (CityRequest.activeButton == 1) {
                            CityRequest.activeButton = 4;
                        }
                    }

                    ViewBridge.clearInput();
                }
            }

            // This uses the same encoding as the prison list. The list is polled in mode 3 only
            // while activeButton is 0, and in mode 2 while a button has focus.
            CityRequest.cityIndex = ListWidget.update("itemlist", CityRequest.activeButton == 0 ? 3 : 2);
            if (ListWidget.getCount("itemlist") != 0) {
                if (CityRequest.cityIndex >= 10000) {
                    CityRequest.cityIndex -= 10000;
                    CityRequest.activeButton = 0;
                    moved = 1;
                    ViewBridge.resetInput();
                }
                else if (CityRequest.cityIndex == ListWidget.getCount("itemlist")) {
                    CityRequest.cityIndex = ListWidget.getCount("itemlist") - 1;
                    if (CityRequest.isCityPoolMode) {
                        CityRequest.activeButton = 1;
                    } else if (menuType == 1 && dataSource == 3) {
                        CityRequest.activeButton = 1;
                    } else {
                        CityRequest.activeButton = 4;
                    }
                }
                else if (CityRequest.cityIndex == -1) {
                    CityRequest.cityIndex = 0;
                }
                else if (CityRequest.cityIndex <= -100) {
                    CityRequest.cityIndex = -CityRequest.cityIndex - 100;
                    CityRequest.activeButton = 0;
                }
            } else if (CityRequest.activeButton == 0) {
                CityRequest.activeButton = 4;
            }
        }

        // Defaults
        String compage = "";
        int page = 1;

        // Default to False but we'll check if it's been set by the text view
        boolean pageChanged = false;

        // Check whether the page view holds a valid number
        compage = ViewBridge.getViewText("compage");
        if (!compage.equals("") && ScreenInfo.isNumeric(compage)) {
            // Test that the data we received is not the current page so we don't reload it again
            if (!compage.equals("" + curPage)) {
                page = ScreenInfo.parseInt(compage);
                ViewBridge.removeView("compage");
                // Final validation to check the input is valid
                if (page >= 1 && page <= maxPage)
                    pageChanged = true;
            }
        }

        // Act on a confirmed selection
        if (moved != 0 || touchState == 2) {
            if (CityRequest.activeButton == 4) {
                ViewBridge.resetInput();
                return 0;
            }

            // While a network page request runs, only close is honoured.
            if (CityRequest.isNetworkRequest) {
                return -1;
            }

            if (CityRequest.activeButton == 0) {
                if (menuType != 1 || dataSource != 3) {
                    ViewBridge.resetInput();
                    return doneResult;
                }

                // Toggle the item, at most 5 at once
                if (CityRequest.favoriteIds[CityRequest.cityIndex] < 0L && ArmyData.getState(0, ArmyData.indexOf(0, CityRequest.itemIds[CityRequest.cityIndex])) == 0
                        && LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, CityRequest.itemIds[CityRequest.cityIndex]))) >= 0L) {

                    // Count the items already selected
                    int count = 0;
                    for (int idx = 0; idx < CityRequest.favoriteIds.length; idx++) {
                        if (CityRequest.favoriteIds[idx] >= 0L) {
                            count++;
                        }
                    }

                    // At most 5 items can be picked. A sixth pick shows a notice and changes
                    // nothing.
                    if (count < 5) {
                        CityRequest.favoriteIds[CityRequest.cityIndex] = CityRequest.itemIds[CityRequest.cityIndex];
                    } else {
                        TipDialog.showConfirm(TextRes.get(630, "di_提示同时5个", (String[][]) null));
                    }
                } else {
                    CityRequest.favoriteIds[CityRequest.cityIndex] = -1L;
                }
            } else if (CityRequest.isCityPoolMode) {
                if (CityRequest.activeButton == 1) {
                    // Paging before the first page or past the last page is ignored.
                    if (CityRequest.curPage <= 1) {
                        return -1;
                    }

                    CityRequest.curPage--;
                    page = CityRequest.curPage;
                    ViewBridge.removeView("compage");
                    pageChanged = true;
                }
                else if (CityRequest.activeButton == 2) {
                    if (CityRequest.curPage >= CityRequest.maxPage) {
                        return -1;
                    }

                    CityRequest.curPage++;
                    page = CityRequest.curPage;
                    ViewBridge.removeView("compage");
                    pageChanged = true;
                } else if (CityRequest.activeButton == 3) {
                    // The typed page number comes back through the "compage" view on a later call.
                    ViewBridge.showView("compage", TextRes.get(115, "di_标题输入页码", (String[][]) null), "" + CityRequest.curPage, 0, CityRequest.MODE_ONE, 5, CityRequest.MODE_ONE, false);
                    return -1;
                }
            }
            else if (menuType == 1 && dataSource == 3) {
                if (CityRequest.activeButton == 1) {
                    ViewBridge.resetInput();
                    return doneResult;
                }
            }

            ViewBridge.resetInput();
        }

        if (pageChanged) {
            // Request the list to refresh based on the source and current page
            if (menuType == 3) {
                if (ExpeditionPanel.panelType == 0) {
                    requestGarrisonList(CityRequest.cityKey, page);
                } else {
                    Dialog.sendCityGarrisonList(Dialog.listType, null, page);
                }

                TipDialog.showWaiting(TextRes.get(102, "di_联网刷新中", (String[][]) null));
            }
            else if (menuType == 0) {
                if (dataSource == 1) {
                    Dialog.setMode(1);
                    Dialog.sendCityFiefList(Dialog.listType, Dialog.filterId, page);
                    TipDialog.showWaiting(TextRes.get(386, "di_联网翻页中", (String[][]) null));
                } else if (dataSource == 4) {
                    ExpeditionPanel.setRowHeight(0);
                    ExpeditionPanel.sendCityFiefRequest(Dialog.targetId, page);
                    ExpeditionPanel.eventLoadMode = 0;
                    // Further paging stays blocked until this flag is cleared.
                    CityRequest.isNetworkRequest = true;
                }
            }
            else if (menuType == 2 && dataSource == 3) {
                TipDialog.showWaiting(TextRes.get(851, "di_联网迁封城池", (String[][]) null));
                requestMoveCity(page);
            }
        }

        return -1;
    }

}
