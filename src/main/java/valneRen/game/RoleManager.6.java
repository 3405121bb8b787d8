package valneRen.game;

import unnamed.CityData;
import unnamed.CityMenu;
import unnamed.DataReader;
import unnamed.UiState;
import unnamed.FiefPanel;
import unnamed.FriendList;
import unnamed.GameFlow;
import unnamed.GaugeRegistry;
import unnamed.GraphicsFacade;
import unnamed.ItemConfig;
import unnamed.ListWidget;
import unnamed.MenuManager;
import unnamed.RecordTable;
import unnamed.ResHub;
import unnamed.ScreenInfo;
import unnamed.TextRes;
import unnamed.TipDialog;
import unnamed.ViewBridge;
import unnamed.WidgetManager;

public class RoleManager {
    static byte infoMode;
    public static boolean RefershFlag;
    static int[] citySayButton;
    static int[] thirdOptionRect;
    static int cityPageIndex;
    static int[] cityPanelRect;
    static long[] availableCityIds;
    public static boolean cityDetailActive;
    static int listColor;
    static long[] fiefIds;
    public static byte panelMode;
    static int selectedFiefIndex;
    static boolean garrisonLoading;
    public static int expelCount;
    static short[] cityPrevRect;
    static short[] cityNextRect;
    static short[] cityBackRect;
    static int pageIndex;
    static int cityPageCount;
    static int cityTotal;
    static int cityPageSize;
    public static boolean cityPanelDirty;
    static int panelColor;
    public static byte cityType;
    static int garrisonScroll;
    static int activeEffectCount;
    static int effectTotalCount;
    public static byte pendingAction;
    static int pendingCount;
    static int savedTreasureIndex;
    static int citySayFlag;
    static String infoText;
    static boolean hasThirdOption;
    static boolean hasSecondOption;
    static int[] equipRect;
    static short[] treasureListRect;
    static byte lastTreasureListId;
    static byte treasureListMode;
    static short[] treasureItemIds;
    static int treasureListCount;
    /**
     * A duration of -1 marks an effect with no end time, or one that has expired.
     */
    public static long[] effectDurations;
    static short[] effectIds;
    static byte[] effectKinds;
    static String[] effectNames;
    static long[] effectEndTimes;
    static boolean[] titleEnabled;
    static String[] titleKeys;
    static String[] dramaTexts;
    static String[] enabledTitleLabels;
    public static int currentPanel;
    static short[] buttonIdsC;
    /**
     * Screen size is read once when the class loads, and the layout sizes below are derived from
     * it. A 240-pixel width gives a margin of 5 and buttons 50 wide.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int margin = RoleManager.screenWidth * 5 / 240;
    static int unitHeight = RoleManager.screenHeight * 5 / 320;
    static int buttonWidth = RoleManager.margin * 2 + 40;
    static int buttonHeight = RoleManager.margin * 2 + 60;
    static int barHeight = TipDialog.getFrameHeight(8);
    static int lineHeight = GraphicsFacade.getFontHeight();
    public static boolean cityDirty = false;
    static int focusArea = 0;
    static int selectedRow = 0;
    static boolean fromTreasurePop = false;
    static boolean resultShown = false;
    static boolean autoShowEquip = true;
    /**
     * This key names the info panel's gauge in GaugeRegistry for both input and drawing.
     */
    static String infoPanelId = "infopanel_look";
    static boolean effectExpiredFlag = false;

    public static void drawTreasureList() {
        // The flag is consumed before drawing so a pending refresh rebuilds the list in this same
        // frame.
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            flushTreasureList();
        }
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2648, false);
        WidgetManager.draw("treasureList");
        MenuManager.drawList("treasureList", (treasureListMode == 1), false);
        // The list height is shortened by the bottom bar plus 15 pixels of spacing.
        final short[] listRect = { RoleManager.treasureListRect[0], RoleManager.treasureListRect[1], RoleManager.treasureListRect[2], (short) (RoleManager.treasureListRect[3] - 5 - 10 - RoleManager.barHeight) };
        final short x = listRect[0];
        final short y = listRect[1];
        final short w = listRect[2];
        final short h = listRect[3];
        if (ListWidget.getCount("treasureList") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText((!RoleManager.garrisonLoading && !RoleManager.RefershFlag) ? TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null) : TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), x + 5, y + 10, 8321219, 0, 0);
        }
        else {
            UiState.beginBuffer(true);
            ListWidget.drawScrollBar("treasureList", x + w, y, h);
            // The row height is metrics[5] split evenly across the rows, minus 3 for the gap, e.g.
            // 300 over 5 rows gives 57. This relies on every row being added with the same height.
            final int h2 = ListWidget.getBounds("treasureList")[5] / ListWidget.getCount("treasureList") - 3;
            final short start_Y = ListWidget.getBounds("treasureList")[4];
            final int[] clip = GraphicsFacade.getClipBounds();
            // Clipping starts 3 pixels above the list so the selection frame, drawn 3 above a row,
            // still shows. The previous clip is restored after the loop so later drawing is not
            // clipped.
            GraphicsFacade.fillRect(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("treasureList"); ++i) {
                final int index = i;
                final int item_Y = ListWidget.getItemY("treasureList", index);
                // Only rows overlapping the viewport are drawn. Row positions are shifted by the
                // scroll offset start_Y.
                if (item_Y + h2 - start_Y > 0 && item_Y - start_Y <= h) {
                    boolean flag = false;
                    if (ListWidget.getSelected("treasureList") == index && RoleManager.treasureListMode == 0) {
                        flag = true;
                    }
                    TipDialog.drawPanel9(5, x, y + item_Y - start_Y, w - 5, h2);
                    final short icon = TipDialog.resolveIcon(ItemConfig.getIconId(RoleManager.treasureItemIds[index]), 0);
                    int icon_w = ResHub.getImageWidth(icon, 0);
                    int icon_h = ResHub.getImageHeight(icon, 0);
                    // missing icon: reserve a default 48x48 slot
                    if (icon == -1) {
                        icon_w = 48;
                        icon_h = 48;
                    }
                    ResHub.drawRes(icon, x + 5, y + item_Y - start_Y + (h2 - icon_h) / 2, 0);
                    TipDialog.drawTextLine(ItemConfig.getName(RoleManager.treasureItemIds[index]), x + 5 + 5 + icon_w, y + item_Y - start_Y + (h2 - icon_h) / 2, 0, 15204202);
                    // The count source must follow the same id mapping as flushTreasureList so
                    // index points into the matching array. Id 0 uses all items, id 5 uses type 5,
                    // and any other id n uses type n-1.
                    if (RoleManager.lastTreasureListId == 0) {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCounts()[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    else if (RoleManager.lastTreasureListId == 5) {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCountsByType(5)[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    else {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    if (flag) {
                        TipDialog.drawPanel9(3, x - 2, y + item_Y - 3 - start_Y, w - 5 + 4, h2 + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTreasurePop() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("treasurepop")[0] - 10, MenuManager.getBounds("treasurepop")[1] - 10, MenuManager.getBounds("treasurepop")[2] + 20, MenuManager.getBounds("treasurepop")[3] + 20);
        MenuManager.drawList("treasurepop", true, false);
    }

    public static void drawTrends() {
        // Even types 0 to 12 all go to drawCommon with the same value. Types 14 and 22 draw
        // nothing, and so does any type not listed.
        if (RoleManager.cityType == 0) {
            drawCommon(0);
        }
        else if (RoleManager.cityType == 2) {
            drawCommon(2);
        }
        else if (RoleManager.cityType == 4) {
            drawCommon(4);
        }
        else if (RoleManager.cityType == 6) {
            drawCommon(6);
        }
        else if (RoleManager.cityType == 8) {
            drawCommon(8);
        }
        else if (RoleManager.cityType == 10) {
            drawCommon(10);
        }
        else if (RoleManager.cityType == 12) {
            drawCommon(12);
        }
        else if (RoleManager.cityType == 14) {}
        else if (RoleManager.cityType == 16) {
            // With a single city the item list is not drawn.
            if (CityData.getCityIds().length != 1) {
                FiefPanel.drawItemList2();
            }
        }
        else if (RoleManager.cityType == 22) {}
        else if (RoleManager.cityType == 28) {
            FiefPanel.drawTrendPage();
        }
    }

    public static void drawprofood(final int panel_id, final int left, final int top, final int w, final int h) {
        boolean item_flag = false;
        // A row is highlighted only when focus is on area 0 and it is the selected fief.
        if (RoleManager.focusArea == 0 && RoleManager.selectedFiefIndex == panel_id) {
            item_flag = true;
        }
        final int index = CityData.indexOf(RoleManager.fiefIds[panel_id]);
        final short icon = TipDialog.resolveIcon(CityData.getBuildingIcon(2, CityData.getLevel(index)), 0);
        final int icon_h = ResHub.getImageHeight(icon, 0);
        final int icon_w = ResHub.getImageWidth(icon, 0);
        // The icon is centred vertically in the row. The second text line sits one font height
        // below the first.
        ResHub.drawRes(icon, left, (h - icon_h) / 2 + top, 0);
        TipDialog.drawTextLine(CityData.getCityName(index), left + 5 + icon_w, top + (h - icon_h) / 2, 0, item_flag ? 8321219 : 8421504);
        TipDialog.drawTextLine(new StringBuilder().append(CityData.getFoodOutput(index)).append("/").append(TextRes.get(1785, "di_\u6807\u9898\u65f6", null)).toString(), left + 5 + icon_w, top + (h - icon_h) / 2 + GraphicsFacade.getFontHeight(), 0, item_flag ? UiState.palette[0] : 8421504);
    }

    public static void drawpromoney(final int panel_id, final int left, final int top, final int w, final int h) {
        boolean item_flag = false;
        if (RoleManager.focusArea == 0 && RoleManager.selectedFiefIndex == panel_id) {
            item_flag = true;
        }
        final int index = CityData.indexOf(RoleManager.fiefIds[panel_id]);
        final short icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityData.getLevel(index)), 0);
        final int icon_h = ResHub.getImageHeight(icon, 0);
        final int icon_w = ResHub.getImageWidth(icon, 0);
        ResHub.drawRes(icon, left, (h - icon_h) / 2 + top, 0);
        TipDialog.drawTextLine(CityData.getCityName(index), left + 5 + icon_w, top + (h - icon_h) / 2, 0, item_flag ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(new StringBuilder().append(CityData.getCoinOutput(index)).append("/").append(TextRes.get(1785, "di_\u6807\u9898\u65f6", null)).toString(), left + 5 + icon_w, top + (h - icon_h) / 2 + GraphicsFacade.getFontHeight(), 0, item_flag ? UiState.palette[0] : 8421504);
    }

    public static void refreshExpelList() {
        // Without item names the existing list is left untouched.
        if (CityMenu.itemNames == null) {
            return;
        }
        final int h = TipDialog.getFrameHeight(8);
        ListWidget.remove("expellist");
        // Row height is three font lines with a floor of 60: a 16-pixel font gives 60, a 24-pixel
        // font gives 72.
        RoleManager.listColor = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listColor < 60) {
            RoleManager.listColor = 60;
        }
        if (ListWidget.create("expellist", new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - h - 15) }) == 0) {
            for (int i = 0; i < RoleManager.expelCount; ++i) {
                ListWidget.addRow("expellist", RoleManager.listColor);
            }
        }
        ListWidget.setSelected("expellist", 0);
    }

    static void loadEffectData(final String path) {
        final long l_time = GameFlow.serverClock();
        // The count is a signed byte, so a value above 127 comes out negative and the array
        // allocations below throw.
        final byte size = DataReader.readByte(path);
        RoleManager.effectDurations = new long[size];
        RoleManager.effectIds = new short[size];
        RoleManager.effectNames = new String[size];
        RoleManager.effectEndTimes = new long[size];
        RoleManager.effectKinds = new byte[size];
        for (int i = 0; i < size; ++i) {
            RoleManager.effectIds[i] = DataReader.readShort(path);
            RoleManager.effectKinds[i] = DataReader.readByte(path);
            RoleManager.effectNames[i] = DataReader.readString(path);
            RoleManager.effectDurations[i] = DataReader.readLong(path);
            // The second long is read only when the duration is not -1, so the record layout
            // depends on that value. A duration of -1 means no end time, and its end time stays 0.
            // Otherwise the end time is the server clock at load plus the stored remainder, e.g.
            // clock 1000 plus 300 gives 1300.
            if (RoleManager.effectDurations[i] != -1L) {
                RoleManager.effectEndTimes[i] = l_time + DataReader.readLong(path);
            }
        }
        final int title_size = DataReader.readByte(path);
        RoleManager.titleEnabled = new boolean[title_size];
        RoleManager.titleKeys = new String[title_size];
        // Only three title labels exist, so an enabled title at index 3 or higher has no label and
        // the copy loop below would throw.
        final String[] titleNames = { TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", null), TextRes.get(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null), TextRes.get(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null) };
        for (int j = 0; j < title_size; ++j) {
            RoleManager.titleEnabled[j] = DataReader.readBoolean(path);
            RoleManager.titleKeys[j] = DataReader.readString(path);
        }
        int count = 0;
        // Count the enabled titles first so the packed arrays are sized exactly. Then copy keys
        // and labels in their original order, e.g. flags {true, false, true} give keys and labels
        // from slots 0 and 2.
        for (int k = 0; k < RoleManager.titleEnabled.length; ++k) {
            if (RoleManager.titleEnabled[k]) {
                ++count;
            }
        }
        RoleManager.dramaTexts = new String[count];
        RoleManager.enabledTitleLabels = new String[count];
        int index = 0;
        for (int l = 0; l < RoleManager.titleEnabled.length; ++l) {
            if (RoleManager.titleEnabled[l]) {
                RoleManager.dramaTexts[index] = RoleManager.titleKeys[l];
                RoleManager.enabledTitleLabels[index] = titleNames[l];
                ++index;
            }
        }
    }

    static void refreshGarrisonList() {
        final int icon_h = ResHub.getImageHeight(2468, 0);
        if (FiefPanel.garrisonIds == null) {
            return;
        }
        final int h = TipDialog.getFrameHeight(8);
        RoleManager.listColor = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listColor < 60) {
            RoleManager.listColor = 60;
        }
        // The list leaves two icon heights plus 50 pixels above it, and three icon heights plus
        // the bar below it.
        final short[] list_rect = { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + icon_h * 2 + 20 + 25 + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - h - 10 - 25 - icon_h * 3) };
        ListWidget.remove("garrisonlist");
        ListWidget.create("garrisonlist", list_rect);
        for (int i = 0; i < FiefPanel.garrisonIds.length; ++i) {
            ListWidget.addRow("garrisonlist", RoleManager.listColor);
        }
        ListWidget.setSelected("garrisonlist", 0);
        // A rebuilt garrison list always starts at the top, with row 0 selected and scroll at 0.
        RoleManager.selectedRow = 0;
        RoleManager.garrisonScroll = 0;
    }

    public static void flushTreasureList() {
        ListWidget.clearRows("treasureList");
        RoleManager.treasureItemIds = null;
        if (RoleManager.lastTreasureListId == 5) {
            RoleManager.treasureItemIds = FriendList.getIdsByType(5);
            if (RoleManager.treasureItemIds != null) {
                for (int i = 0; i < FriendList.getIdsByType(5).length; ++i) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        else if (RoleManager.lastTreasureListId == 0) {
            RoleManager.treasureItemIds = FriendList.getIds();
            if (RoleManager.treasureItemIds != null) {
                for (int i = 0; i < RoleManager.treasureItemIds.length; ++i) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        else {
            RoleManager.treasureItemIds = FriendList.getIdsByType(RoleManager.lastTreasureListId - 1);
            if (RoleManager.treasureItemIds != null) {
                for (int j = 0; j < FriendList.getIdsByType(RoleManager.lastTreasureListId - 1).length; ++j) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        // Normally the selection goes back to row 0. Right after a use request it is kept once,
        // and the flag is cleared.
        if (!RoleManager.resultShown) {
            ListWidget.setSelected("treasureList", 0);
        }
        else {
            RoleManager.resultShown = false;
        }
        // The saved index is clamped to the last row. An empty list gives -1.
        if (RoleManager.lastTreasureListId == 0) {
            if (RoleManager.savedTreasureIndex > RoleManager.treasureItemIds.length - 1) {
                ListWidget.setSelected("treasureList", RoleManager.treasureItemIds.length - 1);
            }
            else {
                ListWidget.setSelected("treasureList", RoleManager.savedTreasureIndex);
            }
        }
        else if (RoleManager.savedTreasureIndex > FriendList.getIdsByType(RoleManager.lastTreasureListId - 1).length - 1) {
            ListWidget.setSelected("treasureList", FriendList.getIdsByType(RoleManager.lastTreasureListId - 1).length - 1);
        }
        else {
            ListWidget.setSelected("treasureList", RoleManager.savedTreasureIndex);
        }
        if (getSelectionMode() != 0) {
            if (getSelectionMode() == 1) {
                RoleManager.treasureListMode = 0;
            }
            else {
                RoleManager.treasureListMode = 0;
            }
        }
    }

    static void refreshRoleStatusList() {
        // The selection is read before reset so it can be restored once the rows are rebuilt.
        int selected = ListWidget.getSelected("roleStatusList");
        ListWidget.remove("roleStatusList");
        ListWidget.create("roleStatusList", new short[] { RoleManager.buttonIdsC[0], RoleManager.buttonIdsC[1], (short)(RoleManager.buttonIdsC[2] - 10), RoleManager.buttonIdsC[3] });
        // With no effect data loaded, the list is recreated with no rows and the counters keep
        // their old values.
        if (RoleManager.effectDurations != null) {
            RoleManager.activeEffectCount = 0;
            int count = RoleManager.effectDurations.length;
            if (RoleManager.titleEnabled != null) {
                for (int i = 0; i < RoleManager.titleEnabled.length; ++i) {
                    if (RoleManager.titleEnabled[i]) {
                        ++count;
                    }
                }
            }
            else {
                count = RoleManager.effectDurations.length;
            }
            RoleManager.effectTotalCount = count;
            // title rows come first, effect rows after them
            for (int j = 0; j < count; ++j) {
                int item_height = GraphicsFacade.getFontHeight();
                // Title rows occupy the first slots and effect rows follow. For example, 2 enabled
                // titles and 3 effects give count 5, with rows 0-1 as titles and rows 2-4 mapping
                // to effect indexes 0-2. Only effects with time left get the taller row and count
                // as active.
                if (j < count - RoleManager.effectDurations.length) {
                    item_height += 12;
                }
                else {
                    final int index = j - (count - RoleManager.effectDurations.length);
                    // This lookup has side effects: building the layout can mark effects as
                    // expired and set effectExpiredFlag.
                    if (getEffectRemainTime(RoleManager.effectIds[index]) > 0L) {
                        item_height += RoleManager.lineHeight + 18;
                        ++RoleManager.activeEffectCount;
                    }
                    else {
                        item_height += 12;
                    }
                }
                ListWidget.addRow("roleStatusList", item_height);
            }
            if (selected >= 0) {
                ListWidget.setSelected("roleStatusList", selected);
            }
        }
    }

    /**
     * Returns 0 for an unknown id, for an effect with no end time, and for an expired effect. The
     * first call after expiry also rewrites the entry to -1, so -1 stands for both "never ends"
     * and "ended".
     */
    public static long getEffectRemainTime(final long effect_id) {
        for (int i = 0; i < RoleManager.effectIds.length; ++i) {
            if (effect_id == RoleManager.effectIds[i] && RoleManager.effectDurations[i] != -1L) {
                final long ret = RoleManager.effectEndTimes[i] - GameFlow.serverClock();
                // expired: mark the effect as ended
                if (ret < 0L) {
                    RoleManager.effectDurations[i] = -1L;
                    RoleManager.effectEndTimes[i] = 0L;
                    RoleManager.effectExpiredFlag = true;
                    return 0L;
                }
                return ret;
            }
        }
        return 0L;
    }

    static int handleTreasureInput() {
        int flag = 0;
        boolean isSelectOnce=false;
        // citySayFlag holds the focused option: 0 for the first button, 2 for the second option, 1
        // for the third option. The value 4 hands input to the info gauge.
        final int state = TipDialog.checkTimer();
        if (state == 0) {
            if ( !hasSecondOption) {
                GaugeRegistry.handleInput(infoPanelId, 3);
            }
            else if (hasThirdOption && autoShowEquip) {
                // The gauge runs in mode 3 only while citySayFlag is 4. Because && binds tighter
                // than ||, a result of 2 always returns focus to option 1. The values[3] >=
                // values[7] check applies only while the flag is 4.
                final int process_result = GaugeRegistry.handleInput(infoPanelId, (citySayFlag == 4) ? 3 : 2);
                if (process_result == 2 || GaugeRegistry.getValues(infoPanelId)[3] >= GaugeRegistry.getValues(infoPanelId)[7] && citySayFlag == 4) {
                    citySayFlag = 1;
                }
                if (citySayFlag == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    citySayFlag = 4;
                    ViewBridge.resetInput();
                }
            }
            else {
                final int process_result = GaugeRegistry.handleInput(infoPanelId, (citySayFlag == 4) ? 3 : 2);
                if (process_result == 2 || GaugeRegistry.getValues(infoPanelId)[3] >= GaugeRegistry.getValues(infoPanelId)[7] && citySayFlag == 4) {
                    citySayFlag = 2;
                }
                if (citySayFlag == 2 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    citySayFlag = 4;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.pressKey(1, RoleManager.citySayButton[0], RoleManager.citySayButton[1], RoleManager.citySayButton[2], RoleManager.citySayButton[3]) || ViewBridge.isKeyDown(262144)) {
                citySayFlag = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (RoleManager.hasSecondOption && ViewBridge.pressKey(1, RoleManager.equipRect[0], RoleManager.equipRect[1], RoleManager.equipRect[2], RoleManager.equipRect[3])) {
                citySayFlag = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (RoleManager.hasThirdOption && RoleManager.autoShowEquip && (ViewBridge.pressKey(1, RoleManager.thirdOptionRect[0], RoleManager.thirdOptionRect[1], RoleManager.thirdOptionRect[2], RoleManager.thirdOptionRect[3]) || ViewBridge.isKeyDown(131072))) {
                citySayFlag = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // With three options, key 1 cycles 1 to 0 to 2 to 1. With two, it toggles between 0
            // and 2.
            if (ViewBridge.isKeyDown(1)) {
                if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                    if (citySayFlag == 1) {
                        citySayFlag = 0;
                    }
                    else if (citySayFlag == 0) {
                        citySayFlag = 2;
                    }
                    else if (citySayFlag == 2) {
                        citySayFlag = 1;
                    }
                }
                else if (citySayFlag == 2) {
                    citySayFlag = 0;
                }
                else if (citySayFlag == 0) {
                    citySayFlag = 2;
                }
                ViewBridge.resetInput();
            }
            // Key 2 moves 1 to 2 to 0 and leaves 0 in place. Without the third option, it only
            // moves 2 to 0.
            if (ViewBridge.isKeyDown(2)) {
                if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                    if (citySayFlag == 1) {
                        citySayFlag = 2;
                    }
                    else if (citySayFlag == 2) {
                        citySayFlag = 0;
                    }
                }
                else if (citySayFlag == 2) {
                    citySayFlag = 0;
                }
                ViewBridge.resetInput();
            }
            // Key 65536 confirms in the same way as view state 2.
            if (ViewBridge.isKeyDown(65536)) {
                isSelectOnce = true;
                ViewBridge.resetInput();
            }
        }
        // A selection made from the treasure pop reads the "treasure" list against all items.
        // Otherwise it reads "treasureList" against the filtered ids of the current page.
        if (isSelectOnce || state == 2) {
            if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                if (citySayFlag == 0) {
                    if (RoleManager.fromTreasurePop) {
                        return flag;
                    }
                    RoleManager.pendingAction = 0;
                }
                else if (citySayFlag == 1) {
                    if (RoleManager.fromTreasurePop) {
                        // Item 31 is not sent as a use request. It switches to pending action 11
                        // and refreshes the role data instead.
                        if (FriendList.getIds()[ListWidget.getSelected("treasure")] == 31) {
                            RoleManager.pendingAction = 11;
                            refreshRoleData();
                        }
                        else {
                            setUseItemStatus(0);
                            reqUseItem(FriendList.getIds()[ListWidget.getSelected("treasure")]);
                            if (treasureListCount == 1) {
                                TipDialog.showWaiting(TextRes.get(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null));
                            } else {
                                TipDialog.showWaiting(TextRes.get(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                            }
                            // This keeps the next flushTreasureList from resetting the selection
                            // to row 0.
                            RoleManager.resultShown = true;
                        }
                    }
                    else if (RoleManager.treasureItemIds[ListWidget.getSelected("treasureList")] == 31) {
                        RoleManager.pendingAction = 11;
                        refreshRoleData();
                    }
                    else {
                        setUseItemStatus(0);
                        reqUseItem(RoleManager.treasureItemIds[ListWidget.getSelected("treasureList")]);
                        if (treasureListCount == 1) {
                            TipDialog.showWaiting(TextRes.get(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null));
                        } else {
                            TipDialog.showWaiting(TextRes.get(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                        }
                        RoleManager.resultShown = true;
                    }
                }
                else if (citySayFlag == 2) {
                    if (RoleManager.hasSecondOption) {
                        ListWidget.getSelected("treasure");
                        short item_id;
                        short count;
                        if (RoleManager.fromTreasurePop) {
                            final int select = ListWidget.getSelected("treasure");
                            item_id = FriendList.getIds()[select];
                            count = FriendList.getCounts()[select];
                        }
                        else {
                            final int select = ListWidget.getSelected("treasureList");
                            item_id = RoleManager.treasureItemIds[select];
                            if (RoleManager.lastTreasureListId == 0) {
                                count = FriendList.getCounts()[select];
                            }
                            else {
                                count = FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[select];
                            }
                        }
                        RoleManager.pendingAction = 4;
                        showDropMessage(0, item_id, count, -1L);
                    }
                    else {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                    }
                }
            }
            else if (citySayFlag == 0) {
                if (RoleManager.fromTreasurePop) {
                    RoleManager.autoShowEquip = true;
                    return flag;
                }
                RoleManager.autoShowEquip = true;
                RoleManager.pendingAction = 0;
            }
            else if (citySayFlag == 2) {
                if (RoleManager.hasSecondOption) {
                    ListWidget.getSelected("treasure");
                    short item_id;
                    short count;
                    if (RoleManager.fromTreasurePop) {
                        final int select = ListWidget.getSelected("treasure");
                        item_id = FriendList.getIds()[select];
                        count = FriendList.getCounts()[select];
                    }
                    else {
                        final int select = ListWidget.getSelected("treasureList");
                        item_id = RoleManager.treasureItemIds[select];
                        if (RoleManager.lastTreasureListId == 0) {
                            count = FriendList.getCounts()[select];
                        }
                        else if (RoleManager.lastTreasureListId == 5) {
                            count = FriendList.getCountsByType(5)[select];
                        }
                        else {
                            count = FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[select];
                        }
                    }
                    RoleManager.pendingAction = 4;
                    showDropMessage(0, item_id, count, -1L);
                }
                else {
                    TipDialog.showConfirm(TextRes.get(1849, "di_\u63d0\u793a\u4e22\u5f03", null));
                }
            }
        }
        // The early returns for option 0 from the treasure pop yield 0; every other path yields
        // -1.
        return -1;
    }

    static void drawMenuOptions() {
        final int off_x = TipDialog.layoutX + 5;
        drawSimplePopup((short)2545);
        final int cur_y = TipDialog.layoutX + 5;
        final int cur_x = TipDialog.layoutY + 10 + ResHub.getImageHeight(2545, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, cur_y, cur_x, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - RoleManager.barHeight - 5 - 4);
        // Each button is highlighted when citySayFlag holds its code: 0, 2 or 1.
        TipDialog.drawCenteredIcon(RoleManager.citySayButton[0], RoleManager.citySayButton[1], 8, RoleManager.citySayButton[2], 2547, RoleManager.citySayFlag == 0);
        if (RoleManager.hasSecondOption) {
            TipDialog.drawCenteredIcon(RoleManager.equipRect[0], RoleManager.equipRect[1], 8, RoleManager.equipRect[2], 2865, RoleManager.citySayFlag == 2);
        }
        if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
            // The icon choice tests the same treasureListCount == 1 condition that picks the
            // message after a use request.
            TipDialog.drawCenteredIcon(RoleManager.thirdOptionRect[0], RoleManager.thirdOptionRect[1], 8, RoleManager.thirdOptionRect[2], (RoleManager.treasureListCount == 1) ? 2899 : 2566, RoleManager.citySayFlag == 1);
        }
        // The info text is drawn shifted up by values[5] of the info gauge.
        final short offset = GaugeRegistry.getValues(RoleManager.infoPanelId)[5];
        TipDialog.drawOutlinedAreaText(RoleManager.infoText, cur_y + 5, cur_x + 5 - offset, cur_y + 5, cur_x + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, GaugeRegistry.getValues(RoleManager.infoPanelId)[3], UiState.palette[0], 0);
        GaugeRegistry.draw(RoleManager.infoPanelId, ScreenInfo.getWidth() + off_x - 10 - TipDialog.layoutX * 2 - 8 + 3, cur_x + 3, GaugeRegistry.getValues(RoleManager.infoPanelId)[3]);
    }

    public static void init() {
        // The order is fixed: destroy, build the main menu, select panel 0, and only then send the
        // request.
        destroy();
        initMainMenu();
        RoleManager.currentPanel = 0;
        UiState.setEnabledIfSmall(false);
        FriendList.sendRequest();
    }

    public static void initCityDetail() {
        RoleManager.cityDetailActive = false;
        CityMenu.MAX_ALPHA = 100;
        CityMenu.cityMode = 100;
        final long[] city_ids = RecordTable.getActiveIds();
        int own_count = 0;
        for (int i = 0; i < city_ids.length; ++i) {
            if (RecordTable.isOwn(RecordTable.getIds()[i])) {
                ++own_count;
            }
        }
        // With no owned records the panel switches to mode 7. Otherwise the owned ids are
        // collected into an exact-size array and mode 6 opens on page 0.
        if (own_count == 0) {
            RoleManager.panelMode = 7;
            initCitySay();
        }
        else {
            RoleManager.availableCityIds = new long[own_count];
            int index = 0;
            for (int j = 0; j < city_ids.length; ++j) {
                if (RecordTable.isOwn(RecordTable.getIds()[j])) {
                    RoleManager.availableCityIds[index] = RecordTable.getActiveIds()[j];
                    ++index;
                }
            }
            RoleManager.panelMode = 6;
            RoleManager.pageIndex = 0;
            initCityPanel();
        }
    }

    public static void initCityPanel() {
        RoleManager.cityPanelDirty = false;
        final int b_height = ResHub.getImageHeight(2784, 0);
        RoleManager.cityPageSize = 10;
        // Page count is the ceiling of the owned total over 10: 23 gives 3, 20 gives 2, 0 gives 0.
        if (RecordTable.getOwnIds().length % RoleManager.cityPageSize == 0) {
            RoleManager.cityPageCount = RecordTable.getOwnIds().length / RoleManager.cityPageSize;
        }
        else {
            RoleManager.cityPageCount = RecordTable.getOwnIds().length / RoleManager.cityPageSize + 1;
        }
        // With fewer than 10 owned records the page shows only that many rows, and none when there
        // are none.
        if (RoleManager.cityPageSize > RecordTable.getOwnIds().length) {
            RoleManager.cityPageSize = RecordTable.getOwnIds().length;
        }
        RoleManager.cityTotal = RecordTable.getOwnIds().length;
        final int b_w = RoleManager.margin * 8 + 40;
        final int s_w = RoleManager.margin * 2 + 40;
        final int s_h = TipDialog.getFrameHeight(8);
        // Four button slots of width s_w share the row with equal gaps, e.g. width 230 and s_w 50
        // give a gap of 6. Prev takes slot 0, back slot 1, next slot 2, and cityPanelRect sits at
        // the right edge.
        final int y_off = (TipDialog.layoutWidth - 10 - s_w * 4) / 3;
        RoleManager.cityPanelRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - s_w - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h, s_w, s_h };
        RoleManager.cityPrevRect = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        RoleManager.cityNextRect = new short[] { (short)(TipDialog.layoutX + 5 + s_w * 2 + y_off * 2), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        RoleManager.cityBackRect = new short[] { (short)(TipDialog.layoutX + 5 + s_w + y_off), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        ListWidget.remove("citylist");
        RoleManager.listColor = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listColor < 60) {
            RoleManager.listColor = 60;
        }
        // Rows are added only when create returns 0. The selection is still set to 0 either way.
        if (ListWidget.create("citylist", new short[] { (short)(TipDialog.layoutX + 5), (short)(b_height + TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - s_h - 10) }) == 0) {
            for (int j = 0; j < RoleManager.cityPageSize; ++j) {
                ListWidget.addRow("citylist", RoleManager.listColor);
            }
        }
        ListWidget.setSelected("citylist", 0);
        RoleManager.cityPageIndex = 0;
        RoleManager.selectedRow = 0;
        ViewBridge.removeView("compage");
    }

}
