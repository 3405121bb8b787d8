package unnamed;
import valneRen.game.RoleManager;

public class FiefPanel {
    static int buildMode;
    static int pageIndex;
    static byte[] availableItems;
    static int[] slotValues;
    static byte actionType;
    static byte listFlag;
    static final byte ACTION_BACK = 8;
    static final byte ACTION_RECHARGE = 8;
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    static final int MODE_SEVEN = 7;
    static int BATCH_COUNT = 0;
    static final int MAX_UNIT_SLOTS = 9;
    static final int screenWidth = GraphicsFacade.getFontHeight();
    static final int screenWidth2 = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    /**
     * Margins scale from a 5px base at 240x320. For example, a width of 480 gives marginX 10.
     */
    static int marginX = screenWidth2 * 5 / 240;
    static int marginY = screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int listHeight = 0;
    static int buttonHeight = TipDialog.getCellWidth(8);
    static int buttonWidth = marginX * 2 + 40;
    static int wideButtonWidth = marginX * 2 + 60;
    static String iconName;
    static short iconId;
    static boolean dirty = false;
    static int STATE_DEFAULT = 0;
    static int itemCount; // 列表项的高度
    static int menuType;
    static int dataSource;
    static int buyState;
    public static int curPage;
    public static int maxPage;

    static int STATE_LOAD = 2;
    static int currentState;

    static final String STUDY_LIST_KEY = "itemlist_study";
    static final String QUEUE_KEY = "soldierque";

    public static byte moveFlag;

    static long dataTimestamp;
    public static int resultCode;
    static byte[] cacheBytes;
    static byte cacheFlag;
    static short[] cachedIds;

    public static int cityIndex = 0;
    static int chooseSound;
    static String[] chooseSounds = {"choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3"};

    static boolean isNetworkRequest = false;

    static String detailText;
    static int detailMode;

    public static long[] itemIds;
    static long[] cityIds;
    public static long[] entryIds;
    public static long[] garrisonIds;

    static int maxItems;
    static int itemCount2;
    static int orderParam;

    static final int SIX = 6;

    static byte techSelectState;
    static short[] techRect;
    static long[] techIds;

    static String lastMessage;

    public static int[] garrisonIcons;
    public static String[] garrisonNames;
    public static byte[] garrisonLevels;
    public static byte[] garrisonKinds;
    public static int[] garrisonCounts;
    public static String[] garrisonTitles;
    static boolean isCityPoolMode; // 联网城库调兵标志

    static int[] chooseRect;
    static int[] btnCloseRect;
    static int[] btnTab1Rect;
    static int[] btnTab2Rect;
    static int[] btnTab3Rect;
    static int[] btnExtraRect;
    static int activeButton = 0;

    static short[] cityEntries;
    static byte enterMode;
    static int[] itemStock;

    static void drawDetailPanel() {
        if (iconId != -1) {
            DialogPanel.drawCaptionCode(iconId);
        } else {
            DialogPanel.drawCaption(iconName);
        }
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        TipDialog.drawCenteredIcon(chooseRect[0], chooseRect[1], 8, chooseRect[2], FamousGeneralPanel.iconTable[13][0], true);
        GaugeRegistry.draw("illu", TipDialog.layoutX + TipDialog.layoutWidth - 15, GaugeRegistry.getValues("illu")[1], GaugeRegistry.getValues("illu")[3] - 10);
        // The clip is saved and restored around the stat lines so their scrolled text stays inside
        // the panel. Only detail modes 0 to 2 draw content.
        int[] saved = GraphicsFacade.getClipBounds();
        if (detailMode == 0) {
            GraphicsFacade.setClipBounds(TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 10, panelHeight - 10);
            drawStatLines();
            GraphicsFacade.setClipBounds(saved[0], saved[1], saved[2], saved[3]);
        } else if (detailMode == 1 || detailMode == 2) {
            drawDescription();
        }
    }

    static void drawDescription() {
        GraphicsFacade.setColor(DialogPanel.palette[2]);
        short offset = GaugeRegistry.getValues("illu")[5];
        GraphicsFacade.drawWrappedTextEndY(detailText, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10 - offset, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 20, panelHeight - 10);
    }

    static void drawStatLines() {
        int cx = TipDialog.layoutX;
        int cy = TipDialog.layoutCenterY;
        int cw = panelWidth;
        int[] saved = GraphicsFacade.getClipBounds();
        int scrollOffset = GaugeRegistry.getValues("illu")[5];
        // The scroll offset from the "illu" gauge moves all lines up together.
        int lineY = cy + 10 - scrollOffset;
        int drawX = cx + 10;
        int drawW = cw - 10;
        int lineH = GraphicsFacade.getFontHeight() * 3;
        // Each stat draws an icon, advances by its height, then continues from where the wrapped
        // text ended. The order sets the vertical layout.
        ResHub.drawRes(2490, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2490, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.getText(853, "di_1\u70b9\u6b66\u529b", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2491, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2491, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.getText(854, "di_1\u70b9\u667a\u529b", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2489, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2489, 0);
        lineY = GraphicsFacade.drawWrappedTextEndY(TextRes.getText(855, "di_1\u70b9\u7edf\u5e05", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
        ResHub.drawRes(2493, drawX, lineY, 0);
        lineY += ResHub.getImageHeight(2493, 0);
        GraphicsFacade.drawWrappedTextEndY(TextRes.getText(856, "di_\u8bf4\u660e\u6210\u957f\u503c", null), drawX, lineY, saved[0], saved[1], saved[2], saved[3]);
    }

    public static void reset() {
        // List data is released before resources, and the dirty flag is cleared afterward.
        releaseListData();
        releaseResources();
        FiefPanel.dirty = false;
        DialogPanel.setEnabledIfSmall(false);
    }

    static void setSelectedIndex(int index) {
        FiefPanel.buildMode = index;
    }

    public static int updateState() {
        // A null cityEntries means not yet loaded. The load is retried each update until
        // ItemConfig finishes, then the panel is laid out once with the loaded entries.
        if (cityEntries == null && !ItemConfig.isLoading()) {
            cityEntries = ItemConfig.getUnitTypes(enterCityId);
            layoutPanel();
        }
        int result;
        if (currentState == STATE_DEFAULT) {
            result = handleChooseClick();
        } else if (currentState == STATE_LOAD) {
            result = updateItemUse();
        } else if (currentState == STATE_BUY) {
            int buyResult = updateShop();
            // Results 1 and 0 both return to the default state with a fresh layout. Other values
            // keep the shop open, and the buy state always returns -1.
            if (buyResult == 1) {
                currentState = FiefPanel.STATE_DEFAULT;
                FiefPanel.layoutPanel();
            } else if (buyResult == 0) {
                currentState = FiefPanel.STATE_DEFAULT;
                FiefPanel.layoutPanel();
            }
            result = -1;
        } else if (currentState == STATE_LIST) {
            handlePopupButton();
            result = -1;
        } else if (currentState == STATE_QUERY_COST) {
            // A poll result of -100 cancels back to the default state. Any other negative value
            // leaves the state unchanged, so polling repeats on the next update.
            long queryResult = CountryPanel.updateAdjustValue();
            if (queryResult == -100) {
                currentState = FiefPanel.STATE_DEFAULT;
                return -1;
            } else if (queryResult >= 0) {
                FiefPanel.BATCH_COUNT = (int) queryResult;
                // The polled value becomes BATCH_COUNT. The use request goes out only when the
                // stock at entryIndex covers it; otherwise only the count prompt appears and the
                // state stays as it is.
                if (itemStock[entryIndex] >= FiefPanel.BATCH_COUNT) {
                    String msg = TextRes.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
                    TipDialog.showSimple(msg);
                    FamousGeneralPanel.requestUseItem(FiefPanel.confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemConfig.getUnitTypes(4)[entryIndex], FiefPanel.BATCH_COUNT);
                    return -1;
                } else {
                    String msg = TextRes.getText(857, "di_\u63d0\u793a\u5175\u4e66\u6570\u91cf", null);
                    TipDialog.showConfirm(msg);
                }
            }
            result = -1;
        } else {
            result = -1;
        }
        return result;
    }

    public static void initMode(int viewType, int params) {
        menuType = viewType;
        dataSource = params;
        int scrollCount;
        isCityPoolMode = false;
        if (menuType == 0) {
            loadCityData();
            // Type 3 uses garrisonIds as they already are and loads nothing. Type 2 accepts a null
            // cityIds as zero rows, and unknown types also get zero rows.
            scrollCount = entryIds.length;
        } else if (menuType == 1) {
            loadBuildData();
            scrollCount = itemIds.length;
        } else if (menuType == 2) {
            loadPoolData();
            scrollCount = (cityIds != null) ? cityIds.length : 0;
        } else if (menuType == 3) {
            isCityPoolMode = true;
            scrollCount = garrisonIds.length;
        } else {
            scrollCount = 0;
        }
        int logWidth = marginX * 2 + 40;
        int buttonR = TipDialog.getCellWidth(8);
        int tabAreaLeft = TipDialog.layoutX + 5;
        int tabAreaRight = TipDialog.layoutX + TipDialog.layoutWidth - 5;
        // The space left after three buttons and 30px of padding is split into three. For example,
        // layoutWidth 240 with logWidth 50 gives (240-10-150-30)/3 = 16. Below a width of 190 the
        // gap turns negative and tab 3 shifts left onto tab 2.
        int tabGap = (TipDialog.layoutWidth - 10 - logWidth * 3 - 30) / 3;
        btnCloseRect = new int[]{tabAreaRight - logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        if (isCityPoolMode) {
            btnTab1Rect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab2Rect = new int[]{tabAreaLeft + logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab3Rect = new int[]{tabAreaLeft + logWidth * 2 + tabGap, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        // The extra button and tab 1 both use activeButton 1. In initMode the extra button needs
        // menuType 1 and the tabs need menuType 3, so they do not appear together.
        if (menuType == 1 && dataSource == 3) {
            btnExtraRect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        ListWidget.clearList("itemlist");
        // Types 0 to 3 use a fixed 60px row. Any other type uses three font lines with a 60px
        // floor; for example, a font height of 16 gives 48, which is raised to 60.
        if (menuType == 0 || menuType == 1 || menuType == 2 || menuType == 3) {
            itemCount = 60;
        } else {
            itemCount = GraphicsFacade.getFontHeight() * 3;
            if (itemCount < 60) {
                itemCount = 60;
            }
        }
        // The list stops short of the bottom button row (15px padding plus one button height).
        // Every value is narrowed to short.
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - buttonR)};
        // Clearing first drops any earlier list with this name. Rows are added only when
        // createList returns 0, one per entry of the chosen data set.
        if (ListWidget.createList("itemlist", listRect) == 0) {
            for (int i = 0; i < scrollCount; i++) {
                ListWidget.addItem("itemlist", itemCount);
            }
        }
        ListWidget.setSelected("itemlist", 0);

        // 初始化 选中第一项
        cityIndex = 0;
        activeButton = 0;
    }

    static int STATE_LIST = 3;
    static int STATE_BUY = 4;
    static int STATE_QUERY_COST = 5;

    static int entryIndex = 0;
    static int confirmId = 0;
    static int enterCityId;

    /**
     * Fields are read in a fixed order: result byte, message, the block PacketHandler consumes,
     * then four values for MallPanel. Java evaluates the MallPanel arguments left to right, so the
     * reader order must match the order the server writes them.
     */
    public static void applyServerData(String data) {
        byte resultType = DataReader.readByte(data);
        String resultMsg = DataReader.readString(data);
        FriendList.load(data);
        MallPanel.refresh(DataReader.readNumber(data), DataReader.readCount(data), DataReader.readValue(data), DataReader.readValue(data));
        // The view is rebuilt from the same confirmId, either for the entered city or for the
        // cached unit types, before any dialog opens.
        if (enterMode == 0) {
            enterCity(enterCityId, confirmId);
        } else {
            setUnitTypes(cityEntries, confirmId);
        }
        lastMessage = resultMsg;
        // A result type of 0 only closes the tip, plus a popup when moveFlag is 1. Any other value
        // shows the message in a popup when moveFlag is 1, otherwise in a one-button choice
        // dialog.
        if (resultType == 0) {
            TipDialog.setTipOpen(false);
            if (FiefPanel.moveFlag == 1) {
                RoleManager.showPopup(resultMsg, (short) 3117, null, null, (short) 3111, true);
            }
        } else {
            if (FiefPanel.moveFlag == 1) {
                TipDialog.setTipOpen(false);
                RoleManager.showPopup(resultMsg, (short) 3117, null, null, (short) 3111, true);
            } else {
                TipDialog.showChoice(resultMsg, 1);
            }
        }
    }

    public static void initTechList() {
        techIds = CityData.getTechList();
        // panelWidth and panelHeight set here are shared with drawTechList and drawDetailPanel.
        panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
        panelWidth = TipDialog.layoutWidth - 10;
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) panelWidth, (short) panelHeight};
        ListWidget.clearList("owntech");
        if (ListWidget.createList("owntech", listRect) == 0 && techIds != null) {
            for (int i = 0; i < techIds.length; i++) {
                ListWidget.addItem("owntech", 60);
            }
        }
        techRect = new short[]{(short) (TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight), (short) wideButtonWidth, (short) buttonHeight};
        // State 0 focuses the list and 1 focuses the confirm button; drawTechList highlights using
        // the same values.
        techSelectState = 0;
    }

    public static void onLeave() {
    }

    /** Returns 0 when the confirm button is chosen, -1 otherwise. */
    public static int updateTechList() {
        int scrollMode = 3;
        int action = TipDialog.getTimerState();
        // Input is read only when the timer state is 0. Key 262144 acts like touching the confirm
        // rect.
        if (action == 0) {
            if (ViewBridge.pressKey(1, techRect[0], techRect[1], techRect[2], techRect[3])) {
                techSelectState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(262144)) {
                techSelectState = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                if (techSelectState != 0) {
                    // These keys apply only while the button has focus: 2 keeps focus on the
                    // button, 1 returns to the list, and 65536 triggers the action.
                    if (ViewBridge.isKeyDown(2)) {
                        techSelectState = 1;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(1)) {
                        techSelectState = 0;
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        action = 2;
                        ViewBridge.resetInput();
                    }
                }
                // While the confirm button has focus, the list gets mode 2 instead of 3.
                int listResult = ListWidget.updateInput("owntech", techSelectState != 0 ? 2 : scrollMode);
                // List results of 10000 or more activate the selection. Results of -100 or less
                // move focus back to the list, and a result equal to the row count moves focus to
                // the confirm button.
                if (listResult >= 10000) {
                    action = 2;
                } else if (listResult <= -100) {
                    techSelectState = 0;
                } else if (listResult == ListWidget.getItemCount("owntech")) {
                    techSelectState = 1;
                }
            }
        }
        if (action == 2) {
            // With the list focused, the action opens the selected building. Field 0 of the packed
            // id is the field id, and the slot comes from the same id.
            if (techSelectState == 0) {
                buyState = 1;
                int selected = ListWidget.getSelected("owntech");
                long fieldId = CityData.unpackField(techIds[selected], 0);
                int slot = CityData.getSlot(techIds[selected]);
                setTechTarget(fieldId, slot);
                refreshTechView();
                requestTechInfo(fieldId, slot);
            } else if (techSelectState == 1) {
                return 0;
            }
        }
        return -1;
    }

    static int handleTouchInput() {
        int result = 0;
        int action = TipDialog.getTimerState();
        // A touch on the choose rect or key 262144 only marks the timer and does not act in the
        // same update. Key 65536 acts at once.
        if (action == 0) {
            if (ViewBridge.pressKey(1, chooseRect[0], chooseRect[1], chooseRect[2], chooseRect[3])) {
                ViewBridge.resetInput();
                TipDialog.markTimer();
            }
            GaugeRegistry.handleInput("illu", 3);
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
                action = 2;
            }
        }
        // The close action clears detailText and returns 0. Every other path returns -1.
        if (action == 2) {
            detailText = "";
        } else {
            result = -1;
        }
        return result;
    }

    public static void drawItemList2() {
        if (menuType == 0) {
            if (dataSource == 5) {
                DialogPanel.drawCaptionCode((short)2849);
            } else {
                DialogPanel.drawCaptionCode((short)2753);
            }
        } else if (menuType == 1) {
            DialogPanel.drawCaptionCode((short)2744);
        } else if (menuType == 2) {
            DialogPanel.drawCaptionCode((short)2863);
        } else if (menuType == 3) {
            DialogPanel.drawCaptionCode((short)2916);
        }
        ListWidget.drawScrollBar("itemlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("itemlist")[3]);

        // activeButton 4 highlights close, and 1 to 3 highlight the tabs; tab 3 shows the page as
        // curPage/maxPage.
        TipDialog.drawCenteredIcon(btnCloseRect[0], btnCloseRect[1], 8, btnCloseRect[2], 2547, activeButton == 4);
        if (isCityPoolMode) {
            TipDialog.drawCenteredIcon(btnTab1Rect[0], btnTab1Rect[1], 8, btnTab1Rect[2], 2612, activeButton == 1);
            TipDialog.drawCenteredIcon(btnTab2Rect[0], btnTab2Rect[1], 8, btnTab2Rect[2], 2617, activeButton == 2);
            TipDialog.drawLabeledBox(btnTab3Rect[0], btnTab3Rect[1], 8, btnTab3Rect[2], curPage + "/" + maxPage, activeButton == 3);
        }
        if (menuType == 1 && dataSource == 3) {
            TipDialog.drawCenteredIcon(btnExtraRect[0], btnExtraRect[1], 8, btnExtraRect[2], 2546, activeButton == 1);
        }

        int layoutX = TipDialog.layoutX;
        int layoutY = TipDialog.layoutCenterY;
        int scrollY = ListWidget.getBounds("itemlist")[4];
        int drawX = layoutX + 10;
        int drawY = layoutY + 10 - scrollY;
        int drawW = ListWidget.getBounds("itemlist")[2] - 10;
        int itemH = FiefPanel.itemCount;
        // Rows are drawn only when the list has items and no network request is pending. Otherwise
        // a single panel shows either the request text or the empty text.
        if (ListWidget.getItemCount("itemlist") != 0 && !isNetworkRequest) {
            DialogPanel.drawEmptyLabel();
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClipBounds(drawX - 5, layoutY + 5 - 3, drawW, ListWidget.getBounds("itemlist")[3]);
            for (int ii = 0; ii < ListWidget.getItemCount("itemlist"); ii++) {
                int saved = ListWidget.getItemOffset("itemlist", ii);
                // Culls rows outside the visible window: a row's top must be above the list bottom
                // and its bottom below the list top.
                if (saved - ListWidget.getBounds("itemlist")[4] < ListWidget.getBounds("itemlist")[3] && saved - ListWidget.getBounds("itemlist")[4] + itemH > 0) {
                    TipDialog.drawPanel9(5, drawX - 5, drawY - 5 + saved, drawW, itemH);
                    if (FiefPanel.cityIndex == ii && FiefPanel.activeButton == 0) {
                        TipDialog.drawPanel9(3, drawX - 7, drawY - 8 + saved, drawW + 4, itemH + 6);
                    }
                    if (menuType == 0) {
                        drawItemRow(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 1) {
                        drawSoldierRow(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 2) {
                        drawCityEntry(ii, drawX, saved + (drawY - 5), drawW, itemH);
                    } else if (menuType == 3) {
                        drawGarrisonEntry(ii, drawX, saved + drawY - 5, drawW, itemH);
                    }
                }
            }
            // Restores the clip saved before the loop so later drawing is not limited to the list
            // area.
            GraphicsFacade.setClipBounds(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            // 列表为空时绘制空面板
            TipDialog.drawPanel9(5, drawX - 5, layoutY + 5, drawW + 10, ListWidget.getBounds("itemlist")[3]);
            String emptyMsg = isNetworkRequest ? TextRes.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : TextRes.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawShadowText(emptyMsg, drawX, layoutY + 10, 0xCCCCCC, 0, 0);
        }
    }

    public static void drawTechList() {
        DialogPanel.drawCaptionCode((short)2772);
        TipDialog.drawCenteredIcon(techRect[0], techRect[1], 8, techRect[2], 2547, FiefPanel.techSelectState == 1);

        int offsetX = TipDialog.layoutX + 5;
        int listTopY = TipDialog.layoutCenterY + 5;
        if (techIds != null && techIds.length != 0) {
            int[] clip = GraphicsFacade.getClipBounds();
            ListWidget.drawScrollBar("owntech", panelWidth + offsetX - 5, listTopY, panelHeight);
            TipDialog.drawLabeledBox(offsetX, listTopY + panelHeight, 10, panelWidth, "", false);
            GraphicsFacade.setClipBounds(offsetX, listTopY - 3, panelWidth, panelHeight);
            int rowW = panelWidth - 10;
            // Row height is the total content height divided by the row count, minus 3. For
            // example, 189 over 3 rows gives 60. The division relies on initTechList having added
            // one row per tech id.
            int itemH = ListWidget.getBounds("owntech")[5] / ListWidget.getItemCount("owntech") - 3;
            short scrollY = ListWidget.getBounds("owntech")[4];
            for (int i = 0; i < techIds.length; i++) {
                int dataOffset = ListWidget.getItemOffset("owntech", i);
                // A row is drawn only if part of it falls between the list top and panelHeight
                // after scrolling.
                if (dataOffset + itemH - scrollY > 0 && dataOffset - scrollY < panelHeight) {
                    TipDialog.drawPanel9(5, offsetX, listTopY + dataOffset - scrollY, rowW, itemH);
                    // 选中效果
                    if (FiefPanel.techSelectState == 0 && ListWidget.getSelected("owntech") == i) {
                        TipDialog.drawPanel9(3, offsetX - 2, listTopY + dataOffset - scrollY - 3, rowW + 6, itemH + 6);
                    }
                    int iconX = offsetX + 5;
                    int cityIdx = (int) CityData.unpackField(techIds[i], 1);
                    long fieldId = CityData.unpackField(techIds[i], 0);
                    int slot = CityData.getSlot(techIds[i]);
                    byte level = CityData.getSlotLevel(cityIdx, slot);
                    int status = CityData.getSlotState(cityIdx, slot);
                    short icon = TipDialog.pickIconOrDefault(CityData.getBuildingIcon(3, level), 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    ResHub.drawRes(icon, iconX, (itemH - ResHub.getImageHeight(icon, 0)) / 2 + listTopY + dataOffset - scrollY, 0);
                    int drawX = iconX + (iconWidth + 5);
                    int selected;
                    if (FiefPanel.techSelectState == 0 && i == ListWidget.getSelected("owntech")) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    TipDialog.drawTextLine(TextRes.getText(804, "di_\u4e66\u9662", null), drawX, listTopY + dataOffset - scrollY, 0, 8321219);
                    GraphicsFacade.setColor(3328089);
                    String belongText = TextRes.getText(2092, "di_\u5f52\u5c5e", null) + "\uff1a" + CityData.getCityName(cityIdx);
                    GraphicsFacade.drawString(belongText, drawX, listTopY + 20 + dataOffset - scrollY, 0);
                    if (status == 1) {
                        TipDialog.drawTextLine("(" + TextRes.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", level + ""}}) + ")",
                                GraphicsFacade.stringWidth(TextRes.getText(804, "di_\u4e66\u9662", null)) + drawX, listTopY + dataOffset - scrollY, 0, 8321219);
                        String displayUnit = "";
                        // 查找正在研究该建筑的队列
                        for (int j = 0; j < CityData.getResearchList().length; j++) {
                            byte queueId = CityData.getResearchList()[j];
                            if (CityData.getTechState(queueId) == 0 && CityData.getTechCityId(queueId) == fieldId) {
                                displayUnit = TextRes.getText(731, "di_\u6b63\u5728\u7814\u7a76", null) + CityData.getTechName(queueId);
                                break;
                            }
                        }
                        if (!displayUnit.equals("")) {
                            TipDialog.drawClippedText(displayUnit, drawX, listTopY + dataOffset - scrollY + 40, rowW - iconWidth - 10, 3328089);
                        } else {
                            TipDialog.drawTextLine(TextRes.getText(732, "di_\u7a7a\u95f2\u4e2d", null), drawX, listTopY + 40 + dataOffset - scrollY, 0, 3328089);
                        }
                    } else if (status == 2) {
                        // Progress is a percentage of the next level's upgrade time. For example,
                        // total 600 and 150000 ms remaining gives 150, and (600-150)*100/600 = 75.
                        int totalCost = CityData.getBuildTime(3, level + 1);
                        int textOffset = CityData.getRemainTime(cityIdx, slot) / 1000;
                        TipDialog.drawProgressBar(drawX, listTopY + 40 + 4 + dataOffset - scrollY, rowW - iconWidth - 15, (totalCost - textOffset) * 100 / totalCost, 1);
                        GraphicsFacade.setColor(selected != 0 ? 15204202 : DialogPanel.palette[2]);
                        GraphicsFacade.drawString("(" + TextRes.getText(734, "di_\u5347\u7ea7\u4e2d", null) + ":" + TipDialog.formatDuration((long) textOffset) + ")",
                                GraphicsFacade.stringWidth(TextRes.getText(804, "di_\u4e66\u9662", null)) + drawX, dataOffset + listTopY - scrollY, 0);
                    } else if (status == 3) {
                        int totalCost = CityData.getBuildTime(3, level + 1);
                        int textOffset = CityData.getRemainTime(cityIdx, slot) / 1000;
                        TipDialog.drawProgressBar(drawX, listTopY + 40 + 4 + dataOffset - scrollY, rowW - iconWidth - 15, (totalCost - textOffset) * 100 / totalCost, 1);
                        GraphicsFacade.setColor(selected != 0 ? 15204202 : DialogPanel.palette[2]);
                        GraphicsFacade.drawString("(" + TextRes.getText(893, "di_\u8054\u7f51\u62c6\u9664\u4e2d", null) + ":" + TipDialog.formatDuration((long) textOffset) + ")",
                                GraphicsFacade.stringWidth(TextRes.getText(804, "di_\u4e66\u9662", null)) + drawX, dataOffset + listTopY - scrollY, 0);
                    }
                }
            }
            GraphicsFacade.setClipBounds(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // A null techIds shows the initial hint, and an empty array shows the empty-list text.
            TipDialog.drawPanel9(5, offsetX, listTopY, panelWidth, panelHeight);
            String emptyHint = TextRes.getText(650, "di_\u521d\u59cb\u5217\u8868", null);
            TipDialog.drawShadowText(techIds != null && techIds.length == 0 ? TextRes.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null) : emptyHint,
                    offsetX + 5, listTopY + 10, 8321219, 0, 0);
        }
    }

    static void initGarrisonList() {
        isCityPoolMode = false;
        String msg = TextRes.getText(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", null);
        String defaultMessage = msg;
        TipDialog.showSimple(defaultMessage);
        // The waiting tip is shown and pool page 1 is requested before layout. scrollCount uses
        // whatever cityIds holds at this moment.
        requestCityPool(1);
        isCityPoolMode = true;
        int scrollCount = (cityIds != null) ? cityIds.length : 0;
        int logWidth = marginX * 2 + 40;
        int buttonR = TipDialog.getCellWidth(8);
        int tabAreaLeft = TipDialog.layoutX + 5;
        int tabAreaRight = TipDialog.layoutX + TipDialog.layoutWidth - 5;
        int tabGap = (TipDialog.layoutWidth - 10 - logWidth * 3 - 30) / 3;
        btnCloseRect = new int[]{tabAreaRight - logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        if (isCityPoolMode) {
            btnTab1Rect = new int[]{tabAreaLeft, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab2Rect = new int[]{tabAreaLeft + logWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
            btnTab3Rect = new int[]{tabAreaLeft + logWidth * 2 + tabGap, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonR, logWidth, buttonR};
        }
        ListWidget.clearList("itemlist");
        itemCount = 60;
        int[] code = new int[]{-1, 2570};
        String[] name = new String[]{"selectimput", "selectsure"};
        MenuManager.init("itemlist", true);
        MenuManager.reset("itemlist");
        TextItemStore.createInput(name[0], (TipDialog.layoutWidth - 5) * 3 / 5, screenWidth);
        TextItemStore.createButton(name[1], 8, code[1], code[1], "", buttonWidth);
        // The input box is centred in the 60px strip above the list. For example, with screenWidth
        // 16: (60-3-16-20)/2 + 16 = 26px below the strip top.
        MenuManager.place("itemlist", name[0], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5 + (itemCount - 3 - screenWidth - (screenWidth + 4)) / 2 + screenWidth);
        // The confirm button is bottom-aligned in the same strip, 3px above its lower edge.
        MenuManager.place("itemlist", name[1], TipDialog.layoutX + TipDialog.layoutWidth - 10 - buttonWidth, TipDialog.layoutCenterY + 5 + itemCount - 3 - buttonHeight - 3);
        // The list begins below the itemCount strip that holds the input and confirm button, and
        // is shorter by the same amount.
        short[] listRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + itemCount + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 15 - buttonR - itemCount)};
        if (ListWidget.createList("itemlist", listRect) == 0) {
            for (int i = 0; i < scrollCount; i++) {
                ListWidget.addItem("itemlist", itemCount);
            }
        }
        ListWidget.setSelected("itemlist", 0);

        // 初始化 选中第一项
        cityIndex = 0;
        activeButton = 0;
    }

    /**
     * The last parameter is overwritten with the highlight flag, so the value passed in is never
     * read.
     */
    private static void drawGarrisonEntry(int idx, int ox, int oy, int lw, int i) {
        if (idx == cityIndex && activeButton == 0) {
            i = 1;
        } else {
            i = 0;
        }

        int index = 5;
        short icon = TipDialog.pickIconOrDefault(garrisonIcons[idx], 0);
        ResHub.drawRes(icon, ox + index, oy + index, 0);
        int iconWidth = ResHub.getImageWidth(icon, 0);
        TipDialog.drawTextLine(garrisonNames[idx], ox + index + marginX + iconWidth, oy, 0, i != 0 ? 8321219 : DialogPanel.palette[2]);
        String text = "(" + TextRes.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", garrisonLevels[idx] + ""}}) + ")";
        TipDialog.drawTextLine(text, ox + index + marginX * 2 + iconWidth + GraphicsFacade.stringWidth(garrisonNames[idx]), oy, 0, i != 0 ? 16383799 : DialogPanel.palette[2]);
        // Layout: name and level on the top line, troop type and count at +20, title at +40. Each
        // text line is highlighted only on the focused row.
        TipDialog.drawTextLine(TextRes.getText(31, "di_\u5e26\u5175", null) + UnitTable.getName(garrisonKinds[idx]) + garrisonCounts[idx], ox + index + marginX + iconWidth, oy + 20, 0, i != 0 ? 6280918 : DialogPanel.palette[2]);
        text = TextRes.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "\uff1a" + garrisonTitles[idx];
        TipDialog.drawTextLine(text, iconWidth + (ox + index + marginX), oy + 40, 0, i != 0 ? 16383799 : DialogPanel.palette[2]);
    }

    /**
     * Fields go out in this order and width: long city id, then one byte. packetBytes is taken
     * before endPacket releases the builder.
     */
    static void requestGarrisonList(long cityId, int contentType) {
        DataReader.beginPacket("reqGarrisonList");
        DataReader.writeLong("reqGarrisonList", cityId);
        DataReader.writeByte("reqGarrisonList", (byte)contentType);
        byte[] payload = DataReader.packetBytes("reqGarrisonList");
        DataReader.endPacket("reqGarrisonList");
        PacketBuffer.add((short) 4652, payload);
    }

    static void sendGeneralWithSoldier(long generalId, int soldierType, int itemId) {
        DataReader.beginPacket("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        // soldierType is narrowed to a byte and itemId to a short. Larger values wrap, for example
        // (byte) 300 = 44.
        DataReader.writeByte("generalWithSoldier", (byte) soldierType);
        DataReader.writeShort("generalWithSoldier", (short) itemId);
        byte[] payload = DataReader.packetBytes("generalWithSoldier");
        DataReader.endPacket("generalWithSoldier");
        PacketBuffer.add((short) 4658, payload);
    }

    /**
     * All four trailing fields are written as full ints. The same key string must be used for
     * begin, write, bytes and end.
     */
    public static void sendSoldierAverageRecruit(long cityId, int soldierType, int soldierLevel, int itemId, int amount) {
        DataReader.beginPacket("soldierAverageRecuit");
        DataReader.writeLong("soldierAverageRecuit", cityId);
        DataReader.writeInt("soldierAverageRecuit", soldierType);
        DataReader.writeInt("soldierAverageRecuit", soldierLevel);
        DataReader.writeInt("soldierAverageRecuit", itemId);
        DataReader.writeInt("soldierAverageRecuit", amount);
        byte[] payload = DataReader.packetBytes("soldierAverageRecuit");
        DataReader.endPacket("soldierAverageRecuit");
        PacketBuffer.add((short) 4680, payload);
    }
}
