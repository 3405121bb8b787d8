package unnamed;

import valneRen.data.Role;
import valneRen.game.comUI.RollField;

public class LoginController {

    public static int screenState;
    public static boolean isPaused;
    static short[][][] cellsFront;
    static short[][][] cellsBack;
    static int pendingAction;
    static int mapHeight;
    static int agreeWidth;
    static int layoutGap;
    public static final int MODE_59 = 59;
    public static final int MODE_60 = 60;
    public static final int MODE_61 = 61;

    /**
     * These sizes are read once at class load, while drawActivityList rereads the screen width
     * each frame.
     */
    private static final int screenWidth = ScreenInfo.getWidth();
    private static final int screenHeight = ScreenInfo.getHeight();
    private static final int treatyButtonHeight = TipDialog.getFrameHeight(8);
    private static final int lineHeight = GraphicsFacade.getFontHeight();
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int textHeight = GraphicsFacade.getFontHeight();
    static int panelWidth2 = LoginController.buttonPadding * 2 + 40;
    static int buttonHeight = TipDialog.getFrameHeight(8);

    // ── 国家选择 ──
    public static final int LIST_LIMIT = 20;
    public static final int BUTTON_SIZE = 36;

    static short countryIndex = 0; // 当前国家列表序号
    static short countryRowHeight; // 国家列表行高
    static byte chooseState = 0; // 选择步骤：0=列表，1=操作
    static long[][] timestamps; // 国家 ID
    static String[][] countryNames; // 国家名 [列表][行号]
    static String[][] countryNames2; // 国家备用名 [列表][行号]
    static String[][] kingNames; // 国王名 [列表][行号]
    static byte[][] countryLevels; // 等级 [列表][行号]
    static int[][] countryCastles; // 城池数量 [列表][行号]
    static short boxWidth; // 详情框宽度
    static short boxHeight; // 详情框高度

    public static byte currentStateByte;
    public static final int MODE_NONE = 0;

    public static byte backIndex = 0;
    public static byte BYTE_CODE_0 = 0;
    public static byte BYTE_CODE_1 = 1;
    public static byte BYTE_CODE_2 = 2;
    public static byte BYTE_CODE_3 = 3;
    public static byte BYTE_CODE_4 = 4;
    public static byte BYTE_CODE_5 = 5;
    public static byte BYTE_CODE_6 = 6;
    public static byte BYTE_CODE_7 = 7;
    public static byte BYTE_CODE_8 = 8;

    public static String[] args;
    static public byte TYPE_NONE = 0;

    public static int panelX; // 面板左上角 X
    public static int panelY; // 面板左上角 Y
    public static int panelWidth; // 面板宽度
    public static int panelHeight; // 面板高度

    static byte countryPage; // 页面：0=国家列表，2=详情，4=说明
    static short[] buttonCodes;
    static byte cursorMode;

    static long lastTimeMs = -1;

    static int detailHeight; // 活动列表区域高度

    static void countryPanelHook() {}

    public static void openCountryPanel() {
        screenState = 32;
        openCountryList((short) 0);
    }

    public static int updateCountryState() {
        if (countryPage == 0) {
            handleChooseCountry();
        } else if (countryPage == 2) {
            // Detail result 0 goes back to country list 0; result 1 starts the join flow.
            int i = pollDetailAction();
            if (i == 0) {
                openCountryList((short) 0);
            } else if (i == 1) {
                // The join action keeps the selected country's id in lastTimeMs; sendJoinCountry
                // passes this value to loadData, which seeks to it before reading.
                lastTimeMs = selectedCountryId();
                showHelpDialog(23);
            }
        } else if (countryPage == 4) {
            int i2 = CountryPanel.updateIllu();
            // When the illustration reports 0, the page returns to the country list.
            if (i2 == 0) {
                countryPage = 0;
            }
        }
        // Always returns -1; page changes go through countryPage and dialogs.
        return -1;
    }

    public static void drawPanel() {
        if (countryPage == 0) {
            drawCountryList();
        } else if (countryPage == 2) {
            drawCountryDetail();
        } else if (countryPage == 4) {
            CountryPanel.drawIllustration(null, (short) 3139);
        }
    }

    static void handleChooseCountry() {
        int i = TipDialog.checkTimer();
        int requestCount = 0;
        if (i == 0) {
            if (ViewBridge.isKeyDown(131072)) {
                chooseState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("chooseCountry", 0);
                ViewBridge.resetInput();
                return;
            } else if (ViewBridge.isKeyDown(262144)) {
                chooseState = (byte) 1;
                TipDialog.markTimer();
                MenuManager.setCursor("chooseCountry", MenuManager.findFreeLine("chooseCountry") - 1);
                ViewBridge.resetInput();
                return;
            } else {
                // While the first button has focus, key code 1 returns focus to the list; if key 1
                // is only reported as pressed, input is cleared instead.
                if (chooseState == 1 && MenuManager.getCursor("chooseCountry") == 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        chooseState = (byte) 0;
                    } else if (ViewBridge.isKeyPressed(1)) {
                        ViewBridge.resetInput();
                    }
                }
                // Poll mode is 3 while the buttons have focus and 2 otherwise. A result ending in
                // "2" requests the action; one ending in "1" moves focus to the buttons.
                String pollLine = MenuManager.pollLine("chooseCountry", chooseState == 1 ? 3 : 2);
                if (pollLine.endsWith("2")) {
                    requestCount = 1;
                    ViewBridge.resetInput();
                } else if (pollLine.endsWith("1")) {
                    chooseState = (byte) 1;
                    return;
                }
                int scrollBy = ListWidget.update("chooseCountry", chooseState != 0 ? 2 : 3);
                // With an empty list and focus on the list, scroll results are ignored, so focus
                // cannot move to the buttons and no row can be confirmed.
                if (ListWidget.getCount("chooseCountry") > 0 || chooseState != 0) {
                    // While the list has focus, a result equal to the row count hands focus to the
                    // buttons. Results at or below -100 and at or above 10000 both return focus to
                    // the list; only the latter also confirms the selected row.
                    if (scrollBy == ListWidget.getCount("chooseCountry") && chooseState == 0) {
                        chooseState = (byte) 1;
                        ViewBridge.resetInput();
                    } else if (scrollBy <= -100) {
                        chooseState = (byte) 0;
                    } else if (scrollBy >= 10000) {
                        chooseState = (byte) 0;
                        requestCount = 1;
                    }
                }
            }
        }
        // Acts only when the timer reaches state 2 or a confirm was seen this frame; otherwise
        // nothing changes.
        if (i != 2 && requestCount == 0) {
            return;
        }
        if (chooseState == 0) {
            CountryPanel.setTabIndex(0);
            CountryPanel.requestCountryInfo(timestamps[countryIndex][ListWidget.getSelected("chooseCountry")], null, 1);
            showHelpDialog(30);
        } else if (chooseState == 1) {
            byte b = MenuManager.getCursor("chooseCountry");
            if (b == 0) {
                // Button 0 swaps between list 0 and list 1 and relabels itself; any other
                // countryIndex does nothing here.
                if (countryIndex == 0) {
                    openCountryList((short) 1);
                    TextItemStore.setOffset("countrylist_change", 3137, 3137);
                } else if (countryIndex == 1) {
                    openCountryList((short) 0);
                    TextItemStore.setOffset("countrylist_change", 3138, 3138);
                }
            } else if (b == 1) {
                countryPage = 4;
                CountryPanel.showIllustration(TextRes.get(1548, "di_说明国家城池", (String[][]) null));
            } else if (b == 2) {
                buildLoginLayout();
            }
        }
    }

    static void sendJoinCountry() {
        ds.add((short) 4107, loadData(lastTimeMs));
        showHelpDialog(24);
    }

    static void drawCountryList() {
        ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
        TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2872, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - (TipDialog.getFrameHeight(9)));
        MenuManager.drawList("chooseCountry", chooseState == 1, true);
        short s = ListWidget.getBounds("chooseCountry")[0];
        short s2 = ListWidget.getBounds("chooseCountry")[1];
        short s3 = ListWidget.getBounds("chooseCountry")[2];
        short s4 = ListWidget.getBounds("chooseCountry")[3];
        if (ListWidget.getCount("chooseCountry") <= 0) {
            TipDialog.drawPanel9(5, s, s2, s3, s4);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            return;
        }
        ListWidget.drawScrollBar("chooseCountry", s + s3, s2, s4);
        // Row height is the list content height at bounds index 5 split evenly over the rows,
        // minus a 3-pixel gap; 300 over 5 rows gives 57. The empty-list return above keeps this
        // from dividing by zero.
        int height = (ListWidget.getBounds("chooseCountry")[5] / ListWidget.getCount("chooseCountry")) - 3;
        short s5 = ListWidget.getBounds("chooseCountry")[4];
        int[] clipBounds = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(s, s2 - 3, s3, s4);
        for (int i = 0; i < ListWidget.getCount("chooseCountry"); i++) {
            int itemY = ListWidget.getItemY("chooseCountry", i);
            // A row is drawn only if part of it lies inside the viewport after subtracting the
            // scroll offset at bounds index 4; rows fully above or below are skipped.
            if (itemY + height - s5 > 0 && itemY - s5 <= s4) {
                boolean z = ListWidget.getSelected("chooseCountry") == i && chooseState == 0;
                TipDialog.drawPanel9(5, s, s2 + itemY - s5, s3, height);
                int i2 = (s2 - s5) + itemY;
                // buttonCodes is indexed by row alone, not by countryIndex, so it must hold at
                // least as many entries as the current list has rows.
                short pickIconOrDefault = TipDialog.resolveIcon(buttonCodes[i], 0);
                int imageWidth = ResHub.getImageWidth(pickIconOrDefault, 0);
                int imageHeight = ResHub.getImageHeight(pickIconOrDefault, 0);
                ResHub.drawRes(pickIconOrDefault, s + 5, i2 + ((countryRowHeight - imageHeight) / 2), 0);
                TipDialog.drawShadowText(countryNames[countryIndex][i] + "(" + countryNames2[countryIndex][i] + ")", s + imageWidth + 15, i2, 8321219, 0, 0);
                TipDialog.drawShadowText(TextRes.get(330, "di_国王", (String[][]) null) + ":" + kingNames[countryIndex][i] + "(" + TextRes.get(2267, "re_等级", new String[][]{new String[]{"等级", countryLevels[countryIndex][i] + ""}}) + ")", s + imageWidth + 15, i2 + (countryRowHeight / 3), 3381657, 0, 0);
                TipDialog.drawShadowText(TextRes.get(148, "di_城池", (String[][]) null) + ":" + countryCastles[countryIndex][i], s + imageWidth + 15, i2 + (countryRowHeight / 3) + 16, 3381657, 0, 0);
                if (z) {
                    // The highlight frame extends 2 pixels beyond each side and 3 pixels above and
                    // below the row.
                    TipDialog.drawPanel9(3, s - 2, (s2 + itemY) - 3 - s5, s3 + 4, height + 6);
                }
            }
        }
        // Restores the clip rectangle saved before the row loop.
        GraphicsFacade.fillRect(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        TipDialog.drawLabeledBox(s, s2 + s4, 10, s3, "", false);
    }

    static void countryDetailHook() {}

    static void openCountryDetail() {
        countryPage = 2;
        clearRequestState();
        String[] strArr = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
        // Button width scales with screen width: 360 pixels gives i = 10 and a width of 70.
        int i = (screenWidth * 5) / 180;
        int cellWidth = TipDialog.getFrameHeight(8);
        int i2 = (i * 2) + 50;
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) ((TipDialog.layoutBottom - 15) - cellWidth);
        MenuManager.removeList("countrydetail", true);
        // A player with a country (getCounty at least 0) gets the change-join and map buttons;
        // otherwise only the direct-join button.
        if (Role.getCounty() >= 0) {
            TextItemStore.addIconItem(strArr[0], 8, 2869, 2869, "更换加入", i2);
            TextItemStore.addIconItem(strArr[2], 8, 3616, 3616, "势力地图", i2);
        } else {
            TextItemStore.addIconItem(strArr[0], 8, 2851, 2851, "直接加入", i2);
        }
        TextItemStore.addIconItem(strArr[1], 8, 2547, 2547, "", i2);
        // Lines are placed only when addList returns 0.
        if (MenuManager.addList("countrydetail") == 0) {
            int i3 = (TipDialog.layoutY + TipDialog.layoutHeight) - 5;
            if (Role.getCounty() >= 0) {
                MenuManager.addPositionedLine("countrydetail", strArr[2], TipDialog.layoutX + 5, i3 - cellWidth);
                MenuManager.addPositionedLine("countrydetail", strArr[0], (screenWidth2 - i2) / 2, i3 - cellWidth);
            } else {
                MenuManager.addPositionedLine("countrydetail", strArr[0], TipDialog.layoutX + 5, i3 - cellWidth);
            }
            MenuManager.addPositionedLine("countrydetail", strArr[1], (TipDialog.layoutX + TipDialog.layoutWidth) - 5 - i2, i3 - cellWidth);
        }
        GaugeRegistry.remove("countrydetail");
        GaugeRegistry.register("countrydetail", new short[]{
            (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), boxWidth, boxHeight
        });
        ListWidget.getSelected("chooseCountry");
        int imageHeight = ResHub.getImageHeight(2126, 0);
        String str = CountryPanel.countryEmblem;
        // Scroll content height: image 2126's height plus 5 pixels, eight text lines, then the
        // wrapped text measured at the box width less 20.
        GaugeRegistry.setRange("countrydetail", boxWidth, imageHeight + 5 + (lineHeight * 8) + TipDialog.measureWrappedHeight(str, boxWidth - 20));
        cursorMode = (byte) 1;
    }

    static int pollDetailAction() {
        int i = -1;
        if (GaugeRegistry.handleInput("countrydetail", cursorMode == 0 ? 3 : 2) == 2) {
            cursorMode = (byte) 1;
            ViewBridge.resetInput();
        }
        // Once the gauge value at index 3 reaches the one at index 7 while the text has focus,
        // focus moves to the buttons.
        if (GaugeRegistry.getValues("countrydetail")[3] >= GaugeRegistry.getValues("countrydetail")[7] && cursorMode == 0) {
            cursorMode = (byte) 1;
            ViewBridge.resetInput();
        }
        // On the first button, key code 1 hands focus back to the scrolling text.
        if (cursorMode == 1 && MenuManager.getCursor("countrydetail") == 0 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
            cursorMode = (byte) 0;
            ViewBridge.resetInput();
        }
        if (ViewBridge.isKeyDown(131072)) {
            cursorMode = (byte) 1;
            TipDialog.markTimer();
            MenuManager.setCursor("countrydetail", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            cursorMode = (byte) 1;
            TipDialog.markTimer();
            MenuManager.setCursor("countrydetail", MenuManager.findFreeLine("countrydetail") - 1);
            ViewBridge.resetInput();
        }
        String pollLine = MenuManager.pollLine("countrydetail", cursorMode == 1 ? 3 : 2);
        // Maps the chosen line to a result: join gives 1, return 0, force 2; anything else stays
        // -1.
        if (pollLine.endsWith("2")) {
            String[] strArr = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
            if (pollLine.startsWith(strArr[0])) {
                i = 1;
            } else if (pollLine.startsWith(strArr[1])) {
                i = 0;
            } else if (pollLine.startsWith(strArr[2])) {
                i = 2;
            }
        }
        return i;
    }

    static long selectedCountryId() {
        return timestamps[countryIndex][ListWidget.getSelected("chooseCountry")];
    }

    static void drawCountryDetail() {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2835, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - (TipDialog.getFrameHeight(9)));
        MenuManager.drawList("countrydetail", cursorMode == 1, false);
        int i = TipDialog.layoutX + 5;
        int i2 = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, i, i2, boxWidth, boxHeight);
        int i3 = i + 5;
        int i4 = i2 + 5;
        short pickIconOrDefault = TipDialog.resolveIcon(CityScene.getCountryCode(CountryPanel.countryLeader), 0);
        int imageHeight = ResHub.getImageHeight(pickIconOrDefault, 0);
        int imageWidth = ResHub.getImageWidth(pickIconOrDefault, 0);
        ResHub.drawRes(pickIconOrDefault, i3, i4, 0);
        TipDialog.drawTextLine(CountryPanel.countryCapital + "(" + CountryPanel.countryLeader + ")", i3 + imageWidth + 5, i4 + 3, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(330, "di_国王", (String[][]) null) + ":" + CountryPanel.countryAlias, imageWidth + i3 + 5, (imageHeight / 2) + i4, 0, 13421772);
        int i5 = i4 + imageHeight + 5;
        TipDialog.drawLabeledBox(i3, i5 - 2, 10, boxWidth - 10, "", false);
        GaugeRegistry.draw("countrydetail", (i3 + boxWidth) - 15, i5 + 3, (boxHeight - imageHeight) - 20);
        int[] clipBounds = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(i3, i5, boxWidth, (boxHeight - imageHeight) - 15);
        // Text starts at the box top shifted up by the gauge offset at index 5, so the rows scroll
        // with it.
        int fontHeight = i5 - GaugeRegistry.getValues("countrydetail")[5];
        // Labels and values are paired by index, so both arrays must keep the same length; the
        // wrapped text below starts after strArr2.length lines.
        String[] strArr = {TextRes.get(190, "di_规模", (String[][]) null), TextRes.get(331, "di_效率", (String[][]) null), TextRes.get(332, "di_排名", (String[][]) null), TextRes.get(1892, "di_标题科技", (String[][]) null) + ":", TextRes.get(1891, "di_标题城池数", (String[][]) null) + ":", TextRes.get(1895, "di_标题成员", (String[][]) null) + ":", TextRes.get(1896, "di_标题战功", (String[][]) null) + ":"};
        String[] strArr2 = {CountryPanel.countryMotto, CountryPanel.countryGold + "%", "" + CountryPanel.countryFood, "" + TextRes.get(2267, "re_等级", new String[][]{new String[]{"等级", CountryPanel.countryTroops + ""}}), "" + CountryPanel.countryShips, "" + CountryPanel.countryPopulation, "" + CountryPanel.countryAreaId};
        for (int i6 = 0; i6 < strArr.length; i6++) {
            TipDialog.drawTextLine(strArr[i6], i3, (lineHeight * i6) + fontHeight, 0, 3381657);
            TipDialog.drawTextLine(strArr2[i6], GraphicsFacade.stringWidth(strArr[i6]) + i3, (lineHeight * i6) + fontHeight, 0, 8321219);
        }
        int fontHeight2 = fontHeight + (lineHeight * strArr2.length);
        GraphicsFacade.setColor(3328089);
        GraphicsFacade.drawWrappedTextEndY(CountryPanel.countryEmblem, i3, fontHeight2, i3, i5, boxWidth - 20, (boxHeight - imageHeight) - 15);
        GraphicsFacade.fillRect(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
    }

    // ── 活动列表 ──
    static final short OP_MAP_VIEW = 1627;

    public static short[] expItems = (short[]) null; // 活动列表区域（4 元素：X, Y, W, H）
    public static short[] activityBtns = (short[]) null; // 底部返回按钮
    static boolean visible = true;
    public static int maxPage; // 活动列表总页数
    public static int curPage; // 活动列表当前页
    static boolean busy2; // 是否正在请求活动列表
    public static int groupEndY;
    static final String helpLabel = TextRes.get(1372, "di_标注内容", (String[][]) null);
    static int expLevel; // 活动列表行数
    static int expCount;
    public static String[] groupLabels; // 活动开始时间
    public static String[] endTimes; // 活动结束时间
    public static String[] activityNames; // 活动名称
    static int currentServer; // 当前选中活动索引
    static String activityKey = "activity";
    public static final int BAR_H = 38;
    static int activitySel = 0; // 焦点：0=列表，1=上一页，2=页码，3=下一页，4=返回
    static int[] tabRectA = (int[]) null; // 上一页按钮区域
    static int[] tabRectB = (int[]) null; // 下一页按钮区域
    static int[] tabRectC = (int[]) null; // 页码按钮区域
    public static final int BUTTON_H = 48;
    public static final int MARGIN = 50;

    static void initActivityList() {
        TipDialog.getFrameHeight(9);
        int i = panelWidth2;
        // Gap between the four bottom buttons. With layoutWidth 400 and button width 60, (400 - 10
        // - 240) / 3 = 50, which spaces previous, page, next and return 50 pixels apart.
        int layoutWidth = (TipDialog.layoutWidth - 10 - (i * 4)) / 3;
        boxWidth = (short) (TipDialog.layoutWidth - 15);
        detailHeight = (TipDialog.layoutBottom - 15) - buttonHeight;
        activityBtns = new short[]{
            (short) ((TipDialog.layoutX + TipDialog.layoutWidth) - 5 - i),
            (short) ((TipDialog.layoutY + TipDialog.layoutHeight) - 5 - buttonHeight),
            (short) i, (short) buttonHeight
        };
        expItems = new short[]{
            (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), boxWidth, (short) (detailHeight - 5)
        };
        tabRectA = new int[]{TipDialog.layoutX + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        tabRectB = new int[]{TipDialog.layoutX + 5 + (i * 2) + (layoutWidth * 2), (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        tabRectC = new int[]{TipDialog.layoutX + 5 + i + layoutWidth, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight, i, buttonHeight};
        ListWidget.remove(activityKey);
        // With no names loaded, requests the current page, or page 1 while curPage is still 0.
        if (activityNames == null) {
            expCount = 0;
            if (curPage == 0) {
                requestBulletinPage(1);
            } else {
                requestBulletinPage(curPage);
            }
        } else {
            restoreActivityList();
        }
        activitySel = 0;
    }

    static void restoreActivityList() {
        ListWidget.remove(activityKey);
        // Row height is two text lines but at least 50 pixels; a 30-pixel font gives 60, a
        // 20-pixel font gives 50.
        int fontHeight = textHeight * 2;
        if (fontHeight < 50) {
            fontHeight = 50;
        }
        // Rows are added only when setArea returns 0.
        if (ListWidget.create(activityKey, expItems) == 0) {
            for (int i = 0; i < expLevel; i++) {
                ListWidget.addRow(activityKey, fontHeight);
            }
        }
    }

    static int handleActivityInput() {
        boolean z = false;
        // busy2 stays true while neither names nor a count have arrived; it blocks the page-number
        // jump below and turns on the glass overlay.
        if (activityNames == null && expCount == 0) {
            busy2 = true;
        } else {
            busy2 = false;
            // Because expCount is set from groupEndY here, the rebuild below runs only when names
            // exist and groupEndY is 0.
            expCount = groupEndY;
        }
        if (activityNames != null && expCount == 0) {
            restoreActivityList();
        }
        int i = TipDialog.checkTimer();
        if (i == 0) {
            // Touch regions are checked before keys; key 262144 also selects return and key 131072
            // also selects the previous page.
            if (ViewBridge.pressKey(1, activityBtns[0], activityBtns[1], activityBtns[2], activityBtns[3])
                    || ViewBridge.isKeyDown(262144)) {
                activitySel = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectA[0], tabRectA[1], tabRectA[2], tabRectA[3])
                    || ViewBridge.isKeyDown(131072)) {
                activitySel = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectB[0], tabRectB[1], tabRectB[2], tabRectB[3])) {
                activitySel = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.pressKey(1, tabRectC[0], tabRectC[1], tabRectC[2], tabRectC[3])) {
                activitySel = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            } else {
                if (activitySel != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if (activitySel <= 4) {
                            activitySel--;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (activitySel >= 1) {
                            activitySel++;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(65536)) {
                        z = true;
                        ViewBridge.resetInput();
                    }
                }
                // Takes the highlighted row before scrolling can move it.
                currentServer = ListWidget.getSelected(activityKey);
                int scrollBy = ListWidget.update(activityKey, 3);
                if (ListWidget.getCount(activityKey) != 0) {
                    if (scrollBy == ListWidget.getCount(activityKey)) {
                        if ((ListWidget.getCount(activityKey) - 1) == (ListWidget.getCount(activityKey) - 1)) {
                            activitySel = 1;
                        }
                    } else if (scrollBy <= -100) {
                        activitySel = 0;
                    } else if (scrollBy >= 10000) {
                        activitySel = 0;
                        ViewBridge.resetInput();
                        z = true;
                    }
                }
            }
        }
        String viewText = ViewBridge.getViewText("compage");
        // A typed page number is applied only when it is numeric, curPage is not 0, it differs
        // from curPage, no request is pending, and it lies between 1 and maxPage.
        if (!viewText.equals("") && ScreenInfo.isNumeric(viewText)) {
            if (curPage != 0 && !viewText.equals("" + curPage) && !busy2) {
                int parseInt = ScreenInfo.parseInt(viewText);
                if (parseInt >= 1 && parseInt <= maxPage) {
                    curPage = parseInt;
                    clearActivityList();
                    // Names were cleared first, so initActivityList requests the new page instead
                    // of restoring the old rows.
                    initActivityList();
                    busy2 = true;
                    ViewBridge.removeView("compage");
                }
            }
        }
        if (busy2) {
            TipDialog.enableGlass();
        }
        // Returns the focused element (0 list, 1 to 4 buttons) only on confirm or timer state 2;
        // every other frame returns -1.
        if (z || i == 2) {
            if (activitySel == 0) {
                return 0;
            }
            if (activitySel == 1) {
                return 1;
            }
            if (activitySel == 2) {
                return 2;
            }
            if (activitySel == 3) {
                return 3;
            }
            if (activitySel == 4) {
                return 4;
            }
            return -1;
        }
        return -1;
    }

    static void drawActivityList() {
        // While activityNames is null the empty panel shows the requesting text rather than the
        // empty-list text.
        boolean z = activityNames == null;
        UiState.drawCaptionCode((short) 3499);
        short s = expItems[0];
        short s2 = expItems[1];
        short s3 = expItems[2];
        short s4 = expItems[3];
        if (ListWidget.getCount(activityKey) <= 0) {
            TipDialog.drawPanel9(5, s, s2, s3, s4);
            if (z) {
                TipDialog.drawShadowText(TextRes.get(219, "di_请求中", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), s + 5, s2 + 10, 8321219, 0, 0);
            }
        } else {
            int screenWidth = (ScreenInfo.getWidth() - (TipDialog.layoutX * 2)) - 20;
            TipDialog.drawLabeledBox(s, (TipDialog.layoutY + TipDialog.layoutHeight) - 2 - buttonHeight - (buttonHeight / 2), 10, screenWidth, "", false);
            ListWidget.drawScrollBar(activityKey, s + s3, s2, s4);
            int height = (ListWidget.getBounds(activityKey)[5] / ListWidget.getCount(activityKey)) - 3;
            short s5 = ListWidget.getBounds(activityKey)[4];
            int[] clipBounds = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(s, s2 - 3, s3, s4);
            int i7 = 0;
            while (i7 < ListWidget.getCount(activityKey)) {
                // groupLabels, endTimes and activityNames are read per row and need at least as
                // many entries as the list has rows.
                String str = "(" + TextRes.get(121, "di_开始时间", (String[][]) null) + groupLabels[i7] + "    " + TextRes.get(1405, "di_结束时间", (String[][]) null) + endTimes[i7] + ")";
                int itemY = ListWidget.getItemY(activityKey, i7);
                if (itemY + height - s5 > 0 && itemY - s5 <= s4) {
                    boolean z2 = ListWidget.getSelected(activityKey) == i7 && activitySel == 0;
                    TipDialog.drawPanel9(5, s, (s2 + itemY) - s5, s3, height);
                    // Centers two text lines in the row: (2*s2 + height - 2*textHeight)/2 equals
                    // s2 plus half the spare height; with s2 100, row 57 and text 20 it gives 108.
                    // The second line sits one textHeight lower.
                    TipDialog.drawTextLine((i7 + 1) + "、" + activityNames[i7], s + 5, (((s2 + s2) + height) - (textHeight * 2)) / 2 + itemY - s5, 0, 3381657);
                    // The time line scrolls only for the selected row and only when it is wider
                    // than the row less 10 pixels; each row keeps its own scroll key.
                    RollField.draw("ActivityTime" + i7, str, s + 5, (((((s2 + s2) + height) - (textHeight * 2)) / 2) + itemY) - s5 + textHeight, s3 - 10, z2 && s3 - 10 < GraphicsFacade.stringWidth(str), 3328089);
                    if (z2) {
                        TipDialog.drawPanel9(3, s - 2, (s2 + itemY) - 3 - s5, s3 + 4, height + 6);
                    }
                }
                i7++;
            }
            GraphicsFacade.fillRect(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        }
        TipDialog.drawCenteredIcon(activityBtns[0], activityBtns[1], 8, activityBtns[2], 2547, activitySel == 4);
        TipDialog.drawCenteredIcon(tabRectA[0], tabRectA[1], 8, tabRectA[2], 2612, activitySel == 1);
        TipDialog.drawCenteredIcon(tabRectB[0], tabRectB[1], 8, tabRectB[2], 2617, activitySel == 3);
        TipDialog.drawLabeledBox(tabRectC[0], tabRectC[1], 8, tabRectC[2], curPage + "/" + maxPage, activitySel == 2);
    }

    static void clearActivityList() {
        activityNames = (String[]) null;
        expCount = 0;
    }

    public static void start(String[] strArr) {
        args = strArr;
        String[] strArr2 = {"treaty_up", "treaty_down", "treaty_return"};
        boxWidth = (short) (TipDialog.layoutWidth - 10);
        boxHeight = (short) (TipDialog.layoutBottom - 15 - treatyButtonHeight);
        // Button width grows with screen width; 480 pixels gives 480 * 10 / 240 + 40 = 60.
        int width = (((ScreenInfo.getWidth() * 10) / 240) + 40);
        int layoutWidth = (TipDialog.layoutWidth - (width * 4) - 10) / 3;
        MenuManager.removeList("treaty", true);
        TextItemStore.addIconItem(strArr2[0], 8, 2612, 2612, "", width);
        TextItemStore.addIconItem(strArr2[1], 8, 2617, 2617, "", width);
        TextItemStore.addIconItem(strArr2[2], 8, 2547, 2547, "", width);
        if (MenuManager.addList("treaty") == 0) {
            int cellWidth = (TipDialog.layoutY + TipDialog.layoutHeight) - 5 - TipDialog.getFrameHeight(8);
            MenuManager.addPositionedLine("treaty", strArr2[0], TipDialog.layoutX + 5, cellWidth);
            MenuManager.addPositionedLine("treaty", strArr2[1], TipDialog.layoutX + 5 + width + layoutWidth, cellWidth);
            MenuManager.addPositionedLine("treaty", strArr2[2], (TipDialog.layoutX + TipDialog.layoutWidth) - 5 - width, cellWidth);
        }
        // Reads args at the old backIndex before the next line resets it to 0, so the entry shown
        // is the one chosen before this call; args must hold more than backIndex entries.
        drawTreatyText(args[backIndex]);
        currentStateByte = MODE_NONE;
        backIndex = 0;
    }

    /**
     * Opens, seeks to j, reads and closes "data" on every call, returning what readBytes gives.
     */
    public static byte[] loadData(long j) {
        DataReader.begin("data");
        DataReader.writeLong("data", j);
        byte[] readBytes = DataReader.toBytes("data");
        DataReader.release("data");
        return readBytes;
    }
}
