package unnamed;

public class FiefPanel {
    static int boostCityId;
    static long dataTimestamp;
    static boolean pendingFlag;
    static final short ICON_TITLE = 1622;
    public static int currentTab;
    static final int MODE_WAIT = 3;
    static final int MODE_RETURN = 4;
    static final int MODE_LIMIT = 20;
    static byte subState;
    static int confirmState;
    static final int MODE_NONE = 0;
    static byte buildStep;
    static int itemLimit;
    static final String BUILD_CHECK_KEY = "buildcheck";
    static final byte KIND_ONE = 1;
    static final byte KIND_TWO = 2;
    static final byte KIND_EIGHT = 8;
    static final byte KIND_NINE = 9;
    static final int MODE_ONE = 1;
    static int selectedCityIdx;
    static short[] cityLevels;
    static int detailScrollY;
    static int actionCode;
    static int removeCityId;
    static long[] cityIds;
    public static long[] itemIds;
    static int[] btnCloseRect;
    static int[] btnTab2Rect;
    static int[] btnTab1Rect;
    static int[] btnTab3Rect;
    static boolean isCityPoolMode;
    static boolean hasCounts;
    static long[] favoriteIds;
    static int itemCount;
    static int currentState;
    static int dataSource;
    public static long[] entryIds;
    static final int MODE_THREE = 3;
    static int dialogY;
    static short[] goldPrices;
    static short[] silverPrices;
    static byte enterMode;
    static int confirmId;
    static short[] cityEntries;
    static int enterCityId;
    static final int MODE_FOUR = 4;
    static String[] cityNames;
    static String[] cityCodes;
    static int[][] cityXY;
    static byte[] itemTaxRates;
    static int[] itemAddrCur;
    static int[] itemAddrMax;
    static byte[][] heavenGrants;
    static final int MODE_FIVE = 5;
    /** Total pages */
    public static int maxPage;
    /** Current page number */
    public static int curPage;
    public static long[] garrisonIds;
    static final int MODE_SEVEN = 7;
    static final int MODE_EIGHT = 8;
    static final int MODE_NINE = 9;
    static final int screenWidth = GraphicsFacade.getFontHeight();
    static final int screenWidth2 = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * Margins scale with the screen at 5 px per 240 px of width and 5 px per 320 px of height, for
     * example a width of 480 gives marginX 10 and buttonWidth 60.
     */
    static int marginX = FiefPanel.screenWidth2 * 5 / 240;
    static int marginY = FiefPanel.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = FiefPanel.marginX * 2 + 40;
    static long noSelection = -1L;
    static String[] chooseSounds = {"choose.mp3", "choose.mp3", "choose.mp3",
                                    "choose.mp3"};
    static String infoPanelKey = "infoPanelBuildstudy";
    public static int cityIndex = 0;
    /** Waiting for server response */
    static boolean isNetworkRequest = false;
    static int selectItem = 0;
    static int defaultState = 0;
    static int entryIndex = 0;
    static String cityNameKey = "inputcityname";
    static String cityName = "";

    static int updateInput() {
        int closeResult = 0;
        boolean pageChanged = true;
        int eventType = TipDialog.checkTimer();
        boolean requestFlag;
        if(eventType == 0) {
            // A touch only records the chosen button in selectItem and marks the timer. While
            // getTimerState is non-zero the whole input block is skipped, and state 2 runs the
            // chosen action in the confirm branch below.
            if(ViewBridge.pressKey(1, FiefPanel.btnCloseRect[0], FiefPanel.btnCloseRect[1], FiefPanel.btnCloseRect[2], FiefPanel.btnCloseRect[3])) {
                selectItem = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if(ViewBridge.isKeyDown(262144)) {
                selectItem = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if(FiefPanel.isCityPoolMode) {
                if(ViewBridge.pressKey(1, FiefPanel.btnTab1Rect[0], FiefPanel.btnTab1Rect[1], FiefPanel.btnTab1Rect[2], FiefPanel.btnTab1Rect[3])) {
                    selectItem = 1;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }

                if(ViewBridge.pressKey(1, FiefPanel.btnTab2Rect[0], FiefPanel.btnTab2Rect[1], FiefPanel.btnTab2Rect[2], FiefPanel.btnTab2Rect[3])) {
                    selectItem = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }

                if(ViewBridge.pressKey(1, FiefPanel.btnTab3Rect[0], FiefPanel.btnTab3Rect[1], FiefPanel.btnTab3Rect[2], FiefPanel.btnTab3Rect[3])) {
                    selectItem = 3;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    return -1;
                }
            }

            // Focus 0 (list) and 5 (name row) navigate through their own widgets. Buttons 1 to 4
            // move with key codes 1 and 2, and only pool mode has the page buttons between them.
            if(selectItem != 0 && selectItem != 5) {
                if(ViewBridge.isKeyDown(1)) {
                    if(FiefPanel.isCityPoolMode) {
                        --selectItem;
                    }
                    else {
                        selectItem = 0;
                    }
                    requestFlag = false;
                }
                else if(ViewBridge.isKeyDown(65536)) {
                    requestFlag = true;
                }
                else {
                    if(ViewBridge.isKeyDown(2) && FiefPanel.isCityPoolMode && selectItem < 4) {
                        ++selectItem;
                    }
                    requestFlag = false;
                }

                ViewBridge.clearInput();
            }
            else {
                requestFlag = false;
            }

            // updateSelection packs several outcomes into one int: 10000 or more is an activated
            // row, the row count means the cursor ran past the last row, -1 means it left the top,
            // and -100 or less is an encoded row index. The second argument is 3 while the list
            // has focus and 2 otherwise.
            FiefPanel.cityIndex = ListWidget.update("itemlist", selectItem == 0 ? 3 : 2);
            // With an empty list, focus that would sit on the list goes to the close button
            // instead.
            if(ListWidget.getCount("itemlist") == 0) {
                if(selectItem == 0) {
                    selectItem = 4;
                }
            }
            else if(FiefPanel.cityIndex >= 10000) {
                FiefPanel.cityIndex -= 10000;
                selectItem = 0;
                requestFlag = true;
            }
            else if(FiefPanel.cityIndex == ListWidget.getCount("itemlist")) {
                FiefPanel.cityIndex = ListWidget.getCount("itemlist") - 1;
                if(FiefPanel.isCityPoolMode) {
                    selectItem = 1;
                }
                else {
                    selectItem = 4;
                }
            }
            else if(FiefPanel.cityIndex == -1) {
                selectItem = 5;
                MenuManager.setCursor("itemlist", 1);
                ViewBridge.resetInput();
            }
            else if(FiefPanel.cityIndex <= -100) {
                FiefPanel.cityIndex = -FiefPanel.cityIndex - 100;
                selectItem = 0;
                return  -1;
            }

            // An empty view text leaves the previous name in place, so cityName never goes back to
            // empty through this path.
            String inputText = ViewBridge.getViewText(FiefPanel.cityNameKey);
            if(!inputText.equals("")) {
                FiefPanel.cityName = inputText;
            }

            // In the name row, key 1 on cursor 0 is swallowed, and key 2 on cursor 1 hands focus
            // down to the list.
            if(selectItem == 5 && MenuManager.getCursor("itemlist") == 0 && ViewBridge.isKeyDown(1)) {
                ViewBridge.resetInput();
            }
            else if(selectItem == 5 && MenuManager.getCursor("itemlist") == 1 && ViewBridge.isKeyDown(2)) {
                selectItem = 0;
                ViewBridge.resetInput();
            }

            String input = MenuManager.pollLine("itemlist", selectItem == 5 ? 3 : 2);
            // A polled line ending in "2" confirms the name row, and one ending in "1" only
            // focuses it.
            if(input.endsWith("2")) {
                selectItem = 5;
                requestFlag = true;
            }
            else if(input.endsWith("1")) {
                selectItem = 5;
            }
        }
        else {
            requestFlag = false;
        }

        // A page number typed into the page input view
        String pageText = ViewBridge.getViewText("compage");
        int targetPage;
        boolean validPage;
        // Typed text counts only when it is numeric and differs from the current page. The input
        // view is removed even when the number is out of range, for example 9 with maxPage 7 is
        // dropped without a request.
        if(!pageText.equals("") && ScreenInfo.isNumeric(pageText) && !pageText.equals("" + FiefPanel.curPage)) {
            targetPage = ScreenInfo.parseInt(pageText);
            ViewBridge.removeView("compage");
            validPage = targetPage >= 1 && targetPage <= FiefPanel.maxPage;
        }
        else {
            // Page 1 is only a placeholder here, because validPage stays false and no request is
            // sent.
            targetPage = 1;
            validPage = false;
        }

        // Timer state 2 runs the recorded selectItem just as a confirm key would.
        if(requestFlag || eventType == 2) {
            // Close returns closeResult (0). Every other path returns -1 (stay) or 1 (row chosen).
            if(selectItem == 4) {
                ViewBridge.resetInput();
                return  closeResult;
            }

            if(selectItem == 5) {
                if(MenuManager.getCursor("itemlist") == 0) {
                    ViewBridge.showView(FiefPanel.cityNameKey, TextRes.get(892, "di_标题输入城池", (String[][])null), FiefPanel.cityName, 0, 1, 10, 0, true);
                }
                else if(MenuManager.getCursor("itemlist") == 1) {
                    // A name is accepted only with 1 to 10 characters, matching the input view
                    // limit of 10. confirmState 7 marks the pending move confirmation.
                    if(FiefPanel.cityName.length() == 0 ) {
                        TipDialog.showConfirm(TextRes.get(894, "di_提示城池名称", (String[][])null));
                    }
                    else if(FiefPanel.cityName.length() > 10) {
                        TipDialog.showConfirm(TextRes.get(895, "di_提示非法输入", (String[][])null));
                    }
                    else {
                        TipDialog.showPrompt(TextRes.get(714, "re_提示确定迁封", new String[][]{{"城池名", FiefPanel.cityName}}), 0);
                        confirmState = 7;
                    }
                }
            }

            // Close and name-row actions are handled above this guard, but list and page actions
            // are ignored while a response is awaited.
            if(FiefPanel.isNetworkRequest) {
                return -1;
            }

            if(selectItem == 0) {
                ViewBridge.resetInput();
                return 1;
            }

            if(FiefPanel.isCityPoolMode) {
                if(selectItem == 1) {
                    // The previous page at page 1, or the next page at maxPage, does nothing and
                    // sends no request.
                    if(FiefPanel.curPage <= 1) {
                        return -1;
                    }

                    --FiefPanel.curPage;
                    targetPage = FiefPanel.curPage;
                }
                else if(selectItem == 2) {
                    if(FiefPanel.curPage >= FiefPanel.maxPage) {
                        return -1;
                    }

                    ++FiefPanel.curPage;
                    targetPage = FiefPanel.curPage;
                }
                else {
                    if(selectItem == 3) {
                        ViewBridge.showView("compage", TextRes.get(115, "di_标题输入页码", (String[][])null), "" + FiefPanel.curPage, 0, 1, 5, 1, false);
                        return -1;
                    }

                    // Here only a typed page in range starts a request. After the previous or next
                    // page, pageChanged stays true, so the new curPage is requested.
                    pageChanged = validPage;
                }
            }
            else {
                pageChanged = validPage;
            }

            validPage = pageChanged;
            ViewBridge.resetInput();
        }

        if(validPage) {
            TipDialog.showWaiting(TextRes.get(851, "di_联网迁封城池", (String[][])null));
            FiefPanel.requestMoveCity(targetPage);
        }

        return  -1;
    }

    static void drawCityList() {
        UiState.drawCaptionCode((short)2863);
        ListWidget.drawScrollBar("itemlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5 + FiefPanel.itemCount, ListWidget.getBounds("itemlist")[3]);
        TipDialog.drawCenteredIcon(btnCloseRect[0], btnCloseRect[1], 8, btnCloseRect[2], 2547, selectItem == 4);
        if(isCityPoolMode) {
            TipDialog.drawCenteredIcon(btnTab1Rect[0], btnTab1Rect[1], 8, btnTab1Rect[2], 2612, selectItem == 1);
            TipDialog.drawCenteredIcon(btnTab2Rect[0], btnTab2Rect[1], 8, btnTab2Rect[2], 2617, selectItem == 2);
            TipDialog.drawLabeledBox(btnTab3Rect[0], btnTab3Rect[1], 8, btnTab3Rect[2], curPage + "/" + maxPage, selectItem == 3);
        }

        int x_offset = TipDialog.layoutX + 10;
        // The list scroll offset, element 4 of the bounds, is subtracted so that row Y values from
        // getItemY land inside the visible area.
        int y_offset = TipDialog.layoutCenterY + 10 - ListWidget.getBounds("itemlist")[4] + FiefPanel.itemCount;
        int itemWidth = ListWidget.getBounds("itemlist")[2] - 10;
        int itemHeight = FiefPanel.itemCount;
        TipDialog.drawPanel9(5, x_offset - 5, TipDialog.layoutCenterY + 5, itemWidth + 10, FiefPanel.itemCount - 3);
        TipDialog.drawTextLine(TextRes.get(896, "di_指定城池", (String[][]) null), x_offset, TipDialog.layoutCenterY + 5, 0,
                             UiState.palette[0]);
        // Centres the input box inside the header panel, for example itemCount 60 and screenWidth
        // 16 give 26 px below the header top.
        TipDialog.drawInputField(x_offset, TipDialog.layoutCenterY + 5 + (FiefPanel.itemCount - 3 - screenWidth - (screenWidth + 4)) / 2 + screenWidth, itemWidth * 3 / 5 - 5,
                      screenWidth + 4, cityName, true);
        MenuManager.drawList("itemlist", selectItem == 5, false);
        if(ListWidget.getCount("itemlist") != 0 && !isNetworkRequest) {
            UiState.drawEmptyLabel();
            // The clip is saved before the rows are clipped to the list area and restored after
            // the loop, so later drawing is not cut off.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x_offset - 5, TipDialog.layoutCenterY + 5 + FiefPanel.itemCount - 3, itemWidth, ListWidget.getBounds("itemlist")[3]);

            for(int i = 0; i < ListWidget.getCount("itemlist"); ++i) {
                int row_y = ListWidget.getItemY("itemlist", i);
                // Only rows inside the visible list area are drawn
                if(row_y - ListWidget.getBounds("itemlist")[4] < ListWidget.getBounds("itemlist")[3] && row_y - ListWidget.getBounds("itemlist")[4] + itemHeight > 0) {
                    TipDialog.drawPanel9(5, x_offset - 5, y_offset - 5 + row_y, itemWidth, itemHeight);
                    if(cityIndex == i && selectItem == 0) {
                        TipDialog.drawPanel9(3, x_offset - 7, y_offset - 8 + row_y, itemWidth + 4, itemHeight + 6);
                    }

                    FiefPanel.drawCityEntry2(i, x_offset, row_y + (y_offset - 3), itemWidth, itemHeight);
                }
            }

            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
        else {
            TipDialog.drawPanel9(5, x_offset - 5, TipDialog.layoutCenterY + 5, itemWidth + 10, ListWidget.getBounds("itemlist")[3]);
            TipDialog.drawShadowText(isNetworkRequest ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null),
                                     x_offset, TipDialog.layoutCenterY + 10, 13421772, 0, 0);
        }

    }

    private static void loadCityData() {
        if(dataSource == 0) {
            entryIds = CityData.getCityIds();
        } else if(dataSource == 1) {
            FiefPanel.isCityPoolMode = true;
            FiefPanel.curPage = CityMenu.regionCount;
            FiefPanel.maxPage = CityMenu.regionId;
            entryIds = CityMenu.cityIds3;
        } else if(dataSource == 2) {
            FiefPanel.isCityPoolMode = false;
            entryIds = CityData.getCityIdsOf(CityMenu.cityId4);
        } else if(dataSource == 3) {
            FiefPanel.isCityPoolMode = false;
            // Only the length follows titleNames; every id is left at 0.
            entryIds = new long[AllianceScreen.titleNames.length];
        } else if(dataSource == 4) {
            FiefPanel.curPage = ExpeditionPanel.cityPage;
            FiefPanel.maxPage = ExpeditionPanel.cityCount;
            // A null event list becomes an empty array so later length reads stay valid.
            if(ExpeditionPanel.eventIds == null) {
                entryIds = new long[0];
            } else {
                entryIds = ExpeditionPanel.eventIds;
            }

            FiefPanel.isCityPoolMode = true;
        } else if(dataSource == 5) {
            // Sized one smaller than the city list because the single id equal to expedTimeKeyLong
            // is left out. k trails i after that skip.
            FiefPanel.entryIds = new long[CityData.getCityIds().length - 1];
            int i = 0;

            for(int k = 0; i < CityData.getCityIds().length; ++i) {
                if(CityData.getCityIds()[i] == ExpeditionPanel.expedTimeKeyLong) {
                    continue;
                }

                FiefPanel.entryIds[k] = CityData.getCityIds()[i];
                ++k;
            }
        }

    }

    private static void loadBuildData() {
        if(dataSource == 0) {
            FamousGeneralPanel.setListMode((byte)1);
            itemIds = FamousGeneralPanel.generalIds;
        } else if(dataSource == 1) {
            FamousGeneralPanel.setListMode((byte)0);
            FiefPanel.itemIds = FamousGeneralPanel.generalIds;
        } else if(dataSource == 3) {
            itemIds = ArmyData.getGeneralIds(ExpeditionPanel.expedTimeKeyLong, 0);
            FiefPanel.hasCounts = true;
            // Every favourite starts at -1, and drawSoldierRow draws the marker only for values of
            // 0 or more.
            FiefPanel.favoriteIds = new long[FiefPanel.itemIds.length];

            for(int i = 0; i < FiefPanel.favoriteIds.length; ++i) {
                FiefPanel.favoriteIds[i] = -1L;
            }
        } else if(dataSource == 2) {
            FiefPanel.itemIds = ExpeditionPanel.armyIds;
        }

    }

    private static void loadPoolData() {
        if(FiefPanel.dataSource == 0) {
            FiefPanel.cityIds = RecordTable.getIds();
        }

        else if(FiefPanel.dataSource == 1) {
            FiefPanel.cityIds = RecordTable.filterIds(3, 1);
        }
        else if(FiefPanel.dataSource == 3) {
            // This source fetches page 1 from the network instead of reading a local table.
            TipDialog.showWaiting(TextRes.get(850, "di_联网城池列表", (String[][])null));
            FiefPanel.requestMoveCity(1);
            FiefPanel.isCityPoolMode = true;
        }

    }

    public static void updateState2() {
        // While a tip is showing, no tab gets input until pollTimeout reports 0 or more.
        if(TipDialog.tipShowing) {
            if(TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }

        } else {
            engineBase.res.ResManager.clearAllPngData();
            if(currentTab == 0) {
                FiefPanel.updateInput2();
            } else if(currentTab == 1) {
                int result = FiefPanel.handleItemListInput();
                if(result == 0) {
                    currentTab = 0;
                } else if(result == 1) {
                    // The tab is read before reset() so that the same tab can be reselected once
                    // the chosen entry is loaded.
                    int tabState = FiefPanel.getTabState();

                    FiefPanel.reset();
                    FiefPanel.setFief(FiefPanel.entryIds[FiefPanel.cityIndex]);
                    FiefPanel.selectTab(tabState);
                }
            } else if(currentTab == 2) {
                if(updateState3() == 0) {
                    currentTab = 0;
                    FiefPanel.layoutInfoTab();
                }
            } else if(currentTab == 3) {
                if(FiefPanel.checkDataState() == 0) {
                    currentTab = 0;
                    FiefPanel.buildTabNames();
                }
            } else if(currentTab == 4) {
                if(FamousGeneralPanel.updateState2() == 0 || FamousGeneralPanel.consumeRefreshFlag()) {
                    currentTab = 0;
                    if(FamousGeneralPanel.actionState != 0) {
                        ViewBridge.resetInput();
                        int selectedIndex = ListWidget.getSelected(FamousGeneralPanel.tabName);

                        FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.currentMode);
                        FamousGeneralPanel.selectedIndex2 = selectedIndex;
                        // Keeps the restored selection no larger than the list size after the list
                        // has changed.
                        if(ListWidget.getCount(FamousGeneralPanel.tabName) < selectedIndex) {
                            ListWidget.setSelected(FamousGeneralPanel.tabName, ListWidget.getCount(FamousGeneralPanel.tabName));
                        } else {
                            ListWidget.setSelected(FamousGeneralPanel.tabName, selectedIndex);
                        }
                    }
                }
            } else if(currentTab == 5) {
                FiefPanel.updateBuildState();
            } else if(currentTab == 6) {
                if(updateAction() == 0) {
                    currentTab = 0;
                    // The garrison list is dropped and requested again from page 1 after the
                    // action ends.
                    garrisonIds = null;
                    layoutPanels(0);
                    requestGarrisonList(noSelection, 1);
                }
            } else if(currentTab == 7) {
                if(FiefPanel.updateWoundPhase() == 0) {
                    currentTab = 0;
                    clampWoundIndex();
                }

            } else if(currentTab == 8) {
                if(FamousGeneralPanel.handleNetworkAction() == 0) {
                    currentTab = 0;
                }
            } else if(currentTab == 9) {
                if(ExpeditionPanel.currentScreenRow() >= 0) {
                    currentTab = 0;
                    FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.currentMode);
                }
            } else if(currentTab == 10) {
                if(UiState.pollConfirmInput() == 0) {
                    currentTab = 0;
                }
            }
        }
    }

    static void setItemLimit(int itemLimit) {
        FiefPanel.itemLimit = itemLimit;
    }

    public static void enterCity(int cityId, int citySlotId) {
        enterMode = 0;
        FiefPanel.enterCityId = cityId;
        FiefPanel.confirmId = citySlotId;
        FiefPanel.cityEntries = null;
        currentState = defaultState;
        // While item config data is pending, cityEntries stays null and only a data request is
        // made.
        if(ItemConfig.isPending()) {
            ItemConfig.requestData();
        } else {
            FiefPanel.cityEntries = ItemConfig.getUnitTypes(cityId);
        }

        FiefPanel.layoutPanel();
    }

    private static void drawSoldierRow(int entryIndex, int x, int y, int rowWidth, int rowHeight) {

        int detailYOffset = 20;

        int typeId = ArmyData.indexOf(0, itemIds[entryIndex]);
        short iconId = TipDialog.resolveIcon(ArmyData.getIconId(0, typeId), 0);
        int iconHeight = ResHub.getImageHeight(iconId, 0);

        int iconWidth = ResHub.getImageWidth(iconId, 0);

        int iconYOffset = (rowHeight - iconHeight) / 2;
        ResHub.drawRes(iconId, x + 5, iconYOffset + y, 0);


        // The favourite marker applies only to dataSource 3, the only source that fills
        // favoriteIds.
        if (dataSource == 3 && favoriteIds[entryIndex] >= 0L) {
            ResHub.drawRes(1640, x + 5, y + 5, 0);
        }

        int textX = x + iconWidth + 10;
        int isSelected = (cityIndex == entryIndex && selectItem == 0) ? 1 : 0;
        GraphicsFacade.setColor(isSelected != 0 ? 5242587 :  UiState.palette[2]);
        GraphicsFacade.drawString(ArmyData.getName(0, entryIndex), textX, y, 0);

        GraphicsFacade.setColor(isSelected != 0 ? 16383799 :  UiState.palette[2]);
        String stateDesc;
        // State 0 shows level and title, state 9 shows a fixed label, and any other state indexes
        // stateLabels.
        if (ArmyData.getState(0, typeId) == 0) {
            stateDesc = "(" + TextRes.get(32, "res_将领等级", new String[][]{{"等级", "" + ArmyData.getLevel(0, entryIndex)}}) + ArmyData.getTitle(0, typeId) + ")";
        } else if (ArmyData.getState(0, typeId) == 9) {
            stateDesc = "(解雇)";
        } else {
            stateDesc = "(" + FamousGeneralPanel.stateLabels[ArmyData.getState(0, typeId)] + ")";
        }
        GraphicsFacade.drawString(stateDesc, GraphicsFacade.stringWidth(ArmyData.getName(0, entryIndex)) + textX + marginX, y, 0);

        if (cityIndex == entryIndex) {
        }

        y += detailYOffset;
        GraphicsFacade.setColor(isSelected != 0 ? 5242587 :  UiState.palette[2]);


        int soldierIcon = 2004;
        int soldierIconX = textX;
        int soldierIconY = y + 4;
        ResHub.drawRes(soldierIcon, soldierIconX, soldierIconY, 0);

        int classIcon = 2013;


        long current = LongTable.getCounter(ArmyData.getTroopKey(0, typeId));
        int partIndex = LongTable.getFlagByValue(itemIds[entryIndex]);
        // Shows current/limit with the unit name only when the counter is 0 or more and a flag
        // index is found. Otherwise it shows the not-assigned text.
        String soldierLabel = current >= 0L && partIndex >= 0 ? LongTable.getCounter(ArmyData.getTroopKey(0, typeId)) + "/" + ArmyData.getMaxTroops(0, typeId) + "(" + UnitTable.getName(partIndex) + ")" : TextRes.get(30, "di_未配兵", (String[][]) null);

        GraphicsFacade.drawString(soldierLabel, ResHub.getImageWidth(classIcon, 0) + soldierIconX + 5, y, 0);
        y += detailYOffset;
        int attrIcon = 2007;

        int attrIconX = textX;
        int attrIconY = y + 3;

        ResHub.drawRes(attrIcon, attrIconX, attrIconY, 0);

        String attrText = ArmyData.getCurrentPoints(0, typeId) + "/" + ArmyData.getMaxPoints(0, typeId);
        GraphicsFacade.drawString(attrText, ResHub.getImageWidth(classIcon, 0) + attrIconX + marginX, y, 0);
    }

    static void saveGeneralSoldier(long generalId, int soldierId, int soldierCount) {
        // The payload is a long id, the soldier id cut to a short, then an int count. getBytes
        // must run before end() closes the buffer, and the bytes are queued as message 4651.
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        DataReader.writeShort("generalWithSoldier", (short) soldierId);
        DataReader.writeInt("generalWithSoldier", soldierCount);
        byte[] data = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        ds.add((short) 4651, data);
    }

    public static void applyBoost(String response) {
        // Status -1 loads failure data, and status 0 updates the matching city only when its id is
        // found locally.
        byte status = DataReader.readByte(response);
        if (status == -1) {
            CityData.loadSummary(response);
            RecordTable.load(response);
        } else if (status == 0) {
            FriendList.load(response);
            int index = CityData.indexOf(DataReader.readLong(response));
            if (index >= 0) {
                CityData.updateValue(index, DataReader.readLong(response));
                CityData.applyResponse(index, response);
            }
        }

        String message;
        if (status == 0) {
            boolean doubled = false;
            message = TextRes.get(723, "di_提示铜钱增产", (String[][])null) + "25%";
            ItemConfig.update(CityData.getValue(1));
            // Entry values 105 and 106 switch the message to 50% and ask for remaining time with
            // flag 1 instead of 0.
            if (cityEntries[entryIndex] == 105 || cityEntries[entryIndex] == 106) {
                doubled = true;
                message = TextRes.get(723, "di_提示铜钱增产", (String[][])null) + "50%";
            }

            TipDialog.showPrompt(message + "\n" + TextRes.get(1805, "di_标题剩余时间", (String[][])null) + ":" + TipDialog.setTheme(CityData.getRemainTime(boostCityId, doubled ? 1 : 0)) + "\n", 0);
        } else {
            TipDialog.showConfirm(TextRes.get(902, "di_提示增产失败", (String[][])null));
        }

    }

    public static void drawScreen() {
        UiState.flushBuffer();
        // Screen dispatch is skipped for tab 0 and tab 9.
        if(currentTab != 0 && currentTab != 9) {
            UiState.dispatchScreen();
        }

        // Tab 0 ends a drag. Any drag still active fills the whole screen with the colours of the
        // current input mode.
        if(UiState.dragging) {
            if(currentTab == 0) {
                UiState.dragging = false;
            }

            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],  UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }


        if(currentTab == 0) {
            FiefPanel.drawPanel();

        } else if(currentTab == 1) {
            FiefPanel.drawItemList2();

        } else if(currentTab == 2) {
            drawState();

        } else if(currentTab == 3) {
            FiefPanel.drawStatusBar();

        } else if(currentTab == 4) {
            FamousGeneralPanel.updateView();

        } else if(currentTab == 5) {
            updateSubState();

        } else if(currentTab == 6) {
            FiefPanel.renderAction();

        } else if(currentTab == 7) {
            drawCurrentPhase();
        } else if(currentTab == 8) {
            FamousGeneralPanel.handlePendingKind();

        } else if(currentTab == 9) {
            ExpeditionPanel.draw();
        } else if(currentTab == 10) {
            UiState.drawPrompt();
        }

        // The tip box is drawn last so it covers the active tab. Tab 9 draws its extra layer
        // first.
        if(TipDialog.tipShowing) {
            if(currentTab == 9) {
                ExpeditionPanel.render();
            }

            TipDialog.drawTipBox();

        }
    }

    static void setupRemoveDialog(int removeCityEntry) {
        FiefPanel.removeCityId = removeCityEntry;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        MenuManager.removeList("removesure", true);
        TextItemStore.addIconItem("removesure_sure", 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem("removesure_return", 8, 2547, 2547, "", buttonWidth);
        // Buttons are positioned only when addList returns 0. Confirm sits bottom-left and return
        // bottom-right, both buttonHeight + 5 above the layout bottom.
        if(MenuManager.addList("removesure") == 0) {
            int buttonY = TipDialog.layoutHeight + TipDialog.layoutY - 5 - buttonHeight;
            MenuManager.addPositionedLine("removesure", "removesure_sure", TipDialog.layoutX + 5, buttonY);
            MenuManager.addPositionedLine("removesure", "removesure_return", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, buttonY);
        }

    }

    static void drawResourceBar(int x, int y) {
        TipDialog.drawTextLine(TextRes.get(868, "di_售价", (String[][])null), x, y, 0, 6280918);
        int priceX = x + GraphicsFacade.stringWidth(TextRes.get(868, "di_售价", (String[][])null));
        ResHub.drawRes(2006, priceX, y + 5, 0);
        GraphicsFacade.drawString("" + (int) goldPrices[0], ResHub.getImageWidth(2006, 0) + priceX + 2, y, 0);

        // The silver price is shown as an alternative only when it is above 0. Only element 0 of
        // both price arrays is read.
        if(silverPrices[0] > 0) {
            GraphicsFacade.drawString(TextRes.get(869, "di_或", (String[][])null), ResHub.getImageWidth(2006, 0) + priceX + 2 + GraphicsFacade.stringWidth("" + (int) goldPrices[0]), y, 0);
            ResHub.drawRes(2005, GraphicsFacade.stringWidth((int) goldPrices[0] + TextRes.get(869, "di_或", (String[][])null)) + priceX + ResHub.getImageWidth(2006, 0), y + 5, 0);
            GraphicsFacade.drawString("" + (int) silverPrices[0],
                    GraphicsFacade.stringWidth((int) goldPrices[0] + TextRes.get(869, "di_或", (String[][])null)) + priceX + ResHub.getImageWidth(2006, 0) * 2, y, 0);
        }

        int goldY = y + lineHeight;
        int goldX = x + GraphicsFacade.stringWidth(TextRes.get(837, "di_现有黄金", (String[][])null));
        TipDialog.drawTextLine(TextRes.get(837, "di_现有黄金", (String[][])null), x, goldY, 0, 6280918);
        ResHub.drawRes(2006, goldX, goldY + 5, 0);
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawString("" + AccountSettings.getLastSyncTime(), goldX + ResHub.getImageWidth(2006, 0) + 2, goldY, 0);
        int silverY = goldY + lineHeight;
        int silverX = GraphicsFacade.stringWidth(TextRes.get(870, "di_现有白银", (String[][])null) + ":") + x;
        TipDialog.drawTextLine(TextRes.get(870, "di_现有白银", (String[][])null) + ":", x, silverY, 0, 6280918);
        ResHub.drawRes(2005, silverX, silverY + 5, 0);
        GraphicsFacade.setColor(8321219);
        GraphicsFacade.drawString("" + AccountSettings.getLastCheckTime(), silverX + ResHub.getImageWidth(2006, 0) + 2, silverY, 0);
        // The Y of the last line is kept so that later content can be placed below the bar.
        dialogY = silverY;
    }

    private static void drawCityEntry(int index, int x, int y, int itemW, int itemH) {
        int imageId = RecordTable.mappingIdOf(RecordTable.getRank(cityIds[index]));
        int imageWidth = ResHub.getImageWidth(imageId, 0);
        ResHub.drawRes(imageId, x, (itemH - ResHub.getImageHeight(imageId, 0)) / 2 + y, 0);
        int textX = x + (FiefPanel.marginX + imageWidth);
        // Sources 0 and 1 read names and ranks from RecordTable, while other sources read the
        // arrays indexed by the same row.
        if(FiefPanel.dataSource != 0 && FiefPanel.dataSource != 1) {
            String cityIndicator = cityCodes[index].substring(0, 1);
            TipDialog
                    .drawTextLine(cityNames[index] + "(" + cityIndicator + " " + cityXY[index][0] + cityXY[index][1] + ")", textX, y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(194, "di_税率", (String[][])null) + (int) itemTaxRates[index] + "%", textX, y + 18, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(193, "di_天赋", (String[][])null) + RecordTable.getRank(heavenGrants[index][0]),
                    GraphicsFacade.stringWidth(TextRes.get(194, "di_税率", (String[][])null) + (int) itemTaxRates[index] + "%") + textX + marginX,
                    y + 18, 0, 15204202);
            TipDialog.drawTextLine(TextRes.get(1984, "di_标题封地", (String[][])null) + itemAddrCur[index] + "/" + itemAddrMax[index],
                    textX, y + 36, 0, 13421772);
        } else {
            RecordTable.indexOf(cityIds[index]);
            TipDialog.drawTextLine(RecordTable.getName(cityIds[index]), textX, y, 0, 16383799);
            TipDialog.drawTextLine(TextRes.get(190, "di_规模", (String[][])null) + RecordTable.cityName(RecordTable.getRank(cityIds[index])),
                    textX, y + 18, 0, 6280918);
            TipDialog.drawTextLine(TextRes.get(852, "di_坐标", (String[][])null) + "(" + RecordTable.getWeight(cityIds[index]) + ","
                    + RecordTable.getQuota(cityIds[index]) + ")", textX, y + 36, 0, 13421772);
        }

    }
}
