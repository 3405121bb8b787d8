package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

/**
 * Static state and handlers for the country pages. chooseStatus selects the active sub-page: 0
 * member rank list, 1 role info, 3 and 5 help text, 13 king dialog, 19 detail page. Every field is
 * shared, so only one such panel can be open at a time.
 */
public class CountryPanel {
    static short[] salaryButton;
    static int infoFocusMode;
    static byte aidLevel;
    static byte manageIndex2;
    static final byte STATE_CANCEL = 8;
    static final byte MAX_ROWS = 10;
    static final byte STATE_IDLE = 0;
    static final byte STATE_LIST = 2;
    static final byte RANK_TAB = 4;
    static final byte ACTION_NET_JOIN = 6;
    static final byte ACTION_CANCEL = 12;
    public static byte memberState;
    public static short[] panelRect2;
    public static byte chooseToggle;
    public static boolean manageInit;
    public static boolean closing;
    public static boolean countryLoaded;
    static final byte TIP_POPUP2 = 6;
    static short[] creditHelpButton;
    static short[] contribHelpButton;
    static short[] detailButton;
    static int[] closeButton;
    static int closeFocus;
    static int messageType;
    static String messageText;
    public static byte chooseStatus;
    public static byte manageIndex;
    static byte armyIndex2;
    static byte allySubState;
    static short[] rankButton;
    static byte infoFocus;
    static byte armyPendingIndex;
    static byte scrollPos;
    static short[] countryTabBounds;
    static short[] armyBounds;
    static short[] countryTabTwo;
    static short[] countryTabFour;
    static short[] countryTabThree;
    static int itemHeight;
    static boolean armyPopPending;
    static boolean allyPopPending;
    static short[] subPageData;
    static short[][] rankTable;
    static short[][] memberRanges;
    static String[][] memberNames2;
    static short[] iconIds;
    static long[] memberLongs1;
    static long[] memberLongs2;
    static long[] memberLongs3;
    static byte memberState2;
    static int dirty;
    static short[] panelBounds;
    static short[] panelRect;
    static short[] contentRect;
    static int screenHeight = ScreenInfo.getHeight();
    static int contentWidth = TipDialog.layoutWidth - 10;
    /**
     * Scales with screen width. At 240 pixels wide, cellWidth is 5, buttonWidth 50 and
     * wideButtonWidth 70.
     */
    static int cellWidth = screenWidth * 5 / 240;
    static int buttonWidth = cellWidth * 2 + 40;
    static int wideButtonWidth = cellWidth * 2 + 60;
    static int lineHeight3 = GraphicsFacade.getFontHeight();
    static boolean loaded = false;
    /**
     * These texts are read once, when the class is initialized, so a later text reload does not
     * reach them.
     */
    public static String infoTextUse = TextRes.getText(448, "di_说明战功作用", null);
    public static String infoTextGain = TextRes.getText(450, "di_说明战功获取", null);
    public static String battleTipKey = TextRes.getText(449, "di_说明战功衰减", null);
    static String contribEffectText = TextRes.getText(451, "di_说明贡献作用", null);
    static String contribGainText = TextRes.getText(452, "di_说明贡献获取", null);
    static String contribLossText = TextRes.getText(453, "di_说明贡献衰减", null);
    static String infoPanelName = "Infopanel_Common ";
    static String currentLeaderName = " ";

    /**
     * 处理成员排名列表的输入与翻页。
     * 返回 0 表示返回上级，1 表示选中了列表条目，-1 表示继续。
     */
    public static int handleMemberRank() {
        // Return codes are 0 to go back to the caller, 1 when a list row is chosen, and -1 to keep
        // going. allySubState 0 means the list has focus; 1 means the page button bar has focus.
        int result = 1; // 选中列表条目时的返回值
        int mode = TipDialog.getTimerState();
        WidgetManager.setTabIndex("memberrank", 3);
        int tab = WidgetManager.getTabIndex("memberrank");
        boolean isTop = false;
        
        if (mode == STATE_IDLE) {
            if (armyIndex2 == tab) {
                // The result is compared against item count and the sentinels -100 and 10000.
                // Reaching the item count while the list has focus moves focus to the bar. 10000
                // or more returns focus to the list and also counts as a confirm, through isTop.
                int pos = ListWidget.scrollBy("memberrank", (allySubState == 0 ? 3 : 2));
                if (ListWidget.itemCount("memberrank") == 0 && allySubState == 0) {
                    allySubState = 1;
                } else if (pos == ListWidget.itemCount("memberrank") && allySubState == 0) {
                    allySubState = 1;
                } else if (pos <= -100) {
                    allySubState = 0;
                } else if (pos >= 10000) {
                    allySubState = 0;
                    isTop = true;
                }
                
                mode = TipDialog.getTimerState();
                if (mode == STATE_IDLE) {
                    if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && ButtonBar.getCursor("memberrank") == 0) {
                        allySubState = 0;
                        ViewBridge.resetInput();
                    }
                    // Key code 262144 moves focus to the last button in the bar and arms the
                    // timer. The action itself runs later, when the timer state reaches 2.
                    if (ViewBridge.isKeyDown(262144)) {
                        allySubState = 1;
                        TipDialog.markTimer();
                        ButtonBar.setCursor("memberrank", ButtonBar.findFreeLine("memberrank") - 1);
                        ViewBridge.resetInput();
                    }
                    String pick = ButtonBar.pollLine("memberrank", allySubState == 1 ? 3 : 2);
                    // A poll result ending in "2" focuses the bar and confirms in the same frame.
                    // A result ending in "1" only moves focus.
                    if (pick.endsWith("2")) {
                        allySubState = 1;
                        ViewBridge.resetInput();
                        isTop = true;
                    } else if (pick.endsWith("1")) {
                        allySubState = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else if (armyIndex2 != tab) {
                // On a tab change, a page is requested only if no request for that tab is in
                // flight. The in-flight marker is the tab's bit, 2^tab, in the flag set. It asks
                // for the cached current page, or page 1 when nothing is cached yet.
                armyIndex2 = (byte) tab;
                memberState2 = 1;
                if ((memberRanges == null || memberRanges[tab] == null || memberNames2 != null) && !hasFlag((byte) RandomUtil.power(2, tab))) {
                    ListWidget.resetList("memberrank");
                    setFlag((byte) RandomUtil.power(2, tab));
                    sendRolesRequest(tab, (memberRanges != null && memberRanges[tab] != null && memberRanges[tab][1] > 0 ? memberRanges[tab][1] : 1));
                }
            }
        }
        
        // 处理页码输入框的结果
        String pageInput = ViewBridge.getViewText("compage");
        // memberRanges[t][0] is the page count and [1] is the current page. Typed input is ignored
        // when it is not numeric, equals the current page, or arrives while a request is pending.
        // A number outside 1..page count leaves the input view open.
        if (!pageInput.equals("") && ScreenInfo.isNumber(pageInput) && memberRanges != null && memberRanges[armyIndex2] != null && !pageInput.equals("" + memberRanges[armyIndex2][1]) && !hasFlag((byte) RandomUtil.power(2, tab))) {
            int page = ScreenInfo.parseNumber(pageInput);
            if (page >= 1 && page <= memberRanges[armyIndex2][0]) {
                sendRolesRequest(armyIndex2, page);
                setFlag((byte) RandomUtil.power(2, tab));
                memberState2 = 1;
                ViewBridge.removeView("compage");
            }
        }
        
        // Mode 2 is the timer finishing after markTimer. With list focus it reports the selected
        // row through result 1.
        if (mode == 2 || isTop) {
            if (allySubState == 0) {
                return result;
            }
            if (allySubState == 1) {
                byte op;
                op = ButtonBar.getCursor("memberrank");
                // Bar buttons 0 to 3 are previous page, jump to page, next page and back. Previous
                // and next check the page bounds, so they never request page 0 or a page past the
                // count.
                if (op == 0) {
                    // 上一页
                    if (memberRanges != null && memberRanges[armyIndex2][1] > 1 && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
                        memberState2 = 1;
                        sendRolesRequest(armyIndex2, memberRanges[armyIndex2][1] - 1);
                        setFlag((byte) RandomUtil.power(2, tab));
                        ViewBridge.removeView("compage");
                    }
                } else if (op == 1) {
                    // 跳页
                    ViewBridge.showView("compage", TextRes.getText (115,"di_标题输入页码", null), "" + memberRanges[armyIndex2][1], 0, 1, 5, 1, false);
                } else if (op == 2) {
                    // 下一页
                    if (memberRanges != null && memberRanges[armyIndex2][1] < memberRanges[armyIndex2][0] && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
                        memberState2 = 1;
                        sendRolesRequest(armyIndex2, memberRanges[armyIndex2][1] + 1);
                        setFlag((byte) RandomUtil.power(2, tab));
                        ViewBridge.removeView("compage");
                    }
                } else if (op == 3) {
                    // 返回上级
                    memberNames2 = null;
                    memberRanges = null;
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制成员排名列表
     */
    public static void drawMemberList() {
        // Draws the header and list. Rows are only drawn when items exist and no request is
        // pending; otherwise a single message panel is shown.
        TipDialog.drawPanel9 (6, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2683, false);
        WidgetManager.render("memberrank");
        if (memberRanges != null && armyIndex2 != -1) { 
            TextItemStore.setIcon("page", memberRanges[armyIndex2][1] + "/" + memberRanges[armyIndex2][0]);
        }
        ButtonBar.setSelectedState("memberrank", allySubState == 1, false);
        short left = ListWidget.getGeometry("memberrank")[0];
        short top = ListWidget.getGeometry("memberrank")[1];
        short width = ListWidget.getGeometry("memberrank")[2];
        short height = ListWidget.getGeometry("memberrank")[3];
        if (ListWidget.itemCount("memberrank") > 0 && !hasFlag((byte) RandomUtil.power(2, armyIndex2))) {
            ListWidget.setViewport("memberrank", left + width, top, height);
            // Each row's height is the content height divided evenly, minus 3. For example, 300
            // pixels over 10 items gives 27.
            int rowHeight = ListWidget.getGeometry("memberrank")[5] / ListWidget.itemCount("memberrank") - 3;
            short scrollOffset = ListWidget.getGeometry("memberrank")[4];
            // The list is drawn under a clip matching the list rect. The caller's clip is restored
            // afterward, so anything drawn next is not cut off.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClipBounds(left, top - 3, width, height);
            for (int i = 0; i < ListWidget.itemCount("memberrank"); i++) {
                int itemY = ListWidget.getItemOffset("memberrank", i);
                // Only rows that overlap the visible window, after applying the scroll offset, are
                // drawn.
                if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= height) {
                    // The selection frame is shown only while the list, not the button bar, has
                    // focus.
                    int selected = (ListWidget.getSelectedIndex("memberrank") == i && allySubState == 0) ? 1 : 0;
                    TipDialog.drawPanel9(5, left, top + itemY - scrollOffset, width - 5, rowHeight);
                    String itemName = memberNames2[armyIndex2][i];
                    // Tab 0 rows show a slot name followed by the member name, with the "none"
                    // text when the name is empty. Tabs 1 to 3 show the name plus the value from
                    // memberLongs1, 2 or 3 respectively.
                    if (armyIndex2 == 0) {
                        TipDialog.drawTextLine(GameData.lookupSlotName(iconIds[i]), left + 5, top + 3 + itemY - scrollOffset, 0, 15204202);
                        TipDialog.drawTextLine(itemName.equals("") ? TextRes.getText (2043,"di_标题无", null) : (" "+itemName), left + 5 + GraphicsFacade.stringWidth(GameData.lookupSlotName(iconIds[i])), top + 3 + itemY - scrollOffset, 0, 6280918);
                    } else {
                        TipDialog.drawTextLine(itemName, left + 5, top + itemY - scrollOffset, 0, 6280918);
                        if (armyIndex2 == 1) {
                            TipDialog.drawTextLine("(" + memberLongs1[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        } else if (armyIndex2 == 2) {
                            TipDialog.drawTextLine("(" + memberLongs2[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        } else if (armyIndex2 == 3) {
                            TipDialog.drawTextLine("(" + memberLongs3[i] + ")", GraphicsFacade.stringWidth(itemName) + (left + 10), top + itemY - scrollOffset, 0, 15204202);
                        }
                    }
                    if (selected != 0) {
                        TipDialog.drawPanel9 (3, left - 2, itemY + top - 3 - scrollOffset, width - 5 + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClipBounds(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            // 列表为空或正在请求数据
            TipDialog.drawPanel9 (5, left, top, width, height);
            TipDialog.drawShadowText(
                hasFlag((byte) RandomUtil.power(2, armyIndex2)) ? 
                    TextRes.getText(53, "di_联网数据请求", null) : 
                    TextRes.getText(5, "di_列表为空", null),
                left + 5, top + 10, 
                8321219, 0, 0);
        }
    }

    /**
     * 计算国家信息页各按钮的位置。
     */
    public static void initCountryInfo() {
        // Buttons are right-aligned 5 pixels inside contentRect and stacked by lineStep. Credit
        // help is on row 0, contribution help on row 1, rank on row 2 and detail on row 4. The
        // salary button sits 3 pixels below panelRect and is 10 pixels wider. Focus starts on
        // salary.
        int rowH = TipDialog.getCellWidth(8);
        int colWidth = cellWidth * 2 + 40;
        int lineStep = TipDialog.getCellWidth(8) + 5;
        rankButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5 + lineStep * 2),
            (short)colWidth, (short)rowH};
        salaryButton = new short[]{panelRect[0], (short)(panelRect[1] + panelRect[3] + 3),
            (short)(colWidth + 10), (short)rowH};
        creditHelpButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5),
            (short)colWidth, (short)rowH};
        contribHelpButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - colWidth), (short)(contentRect[1] + 5 + lineStep),
            (short)colWidth, (short)rowH};
        detailButton = new short[]{(short)(contentRect[0] + contentRect[2] - 5 - buttonWidth), (short)(lineStep * 4 + (contentRect[1] + 5)),
            (short)buttonWidth, (short)rowH};
        infoFocus = 1;
        infoFocusMode = 1;
    }

    /**
     * 国家信息页的输入处理：点击或方向键切换按钮焦点，确认键执行当前按钮。
     */
    public static int handleCountryInfo() {
        // Focus ids are 0 rank, 1 salary, 2 credit help, 3 contribution help and 4 detail. A tap
        // only moves focus; key code 65536 runs the focused action.
        int result = 2;
        if (ViewBridge.isPointerIn(1, rankButton[0], rankButton[1], rankButton[2], rankButton[3])) {
            infoFocusMode = 1;
            infoFocus = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isPointerIn(1, salaryButton[0], salaryButton[1], salaryButton[2], salaryButton[3])) {
            infoFocusMode = 1;
            infoFocus = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(131072)) {
            infoFocusMode = 1;
            infoFocus = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isPointerIn(1, creditHelpButton[0], creditHelpButton[1], creditHelpButton[2], creditHelpButton[3])) {
            infoFocusMode = 1;
            infoFocus = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isPointerIn(1, contribHelpButton[0], contribHelpButton[1], contribHelpButton[2], contribHelpButton[3])) {
            infoFocusMode = 1;
            infoFocus = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isPointerIn(1, detailButton[0], detailButton[1], detailButton[2], detailButton[3])) {
            infoFocusMode = 1;
            infoFocus = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (infoFocusMode == 1) {
            // Key code 2 walks 2→3→0→4→1. Pressing it on 1 returns 2, leaving the page below. Key
            // code 1 walks back, and pressing it on 2 returns 0, leaving the page above. The order
            // matches the buttons' vertical layout.
            if (ViewBridge.isKeyDown(2)) {
                ViewBridge.resetInput();
                if (infoFocus == 1) {
                    return result;
                }
                if (infoFocus == 0) {
                    infoFocus = 4;
                } else if (infoFocus == 2) {
                    infoFocus = 3;
                } else if (infoFocus == 3) {
                    infoFocus = 0;
                } else if (infoFocus == 4) {
                    infoFocus = 1;
                }
            } else if (ViewBridge.isKeyDown(1)) {
                ViewBridge.resetInput();
                if (infoFocus == 0) {
                    infoFocus = 3;
                } else if (infoFocus == 3) {
                    infoFocus = 2;
                } else {
                    if (infoFocus == 2) {
                        return 0;
                    }
                    if (infoFocus == 1) {
                        infoFocus = 4;
                    } else if (infoFocus == 4) {
                        infoFocus = 0;
                    }
                }
            } else if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
                performCountryAction();
            }
        }
        return -1;
    }

    /**
     * 执行国家信息页当前焦点按钮对应的操作。
     */
    public static void performCountryAction() {
        if (infoFocus == 0) {
            // chooseStatus must be 0 before openMainPage, which only builds the rank menu when it
            // is idle.
            dirty = 2;
            chooseStatus = 0;
            openMainPage();
            openRankTab(0);
        } else if (infoFocus == 1) {
            String duty = GameData.lookupSlotName(Role.getCountryDuty());
            // The salary button is refused to the two listed non-official duties. For a king it
            // opens the king menu: mode 1 while an abdication countdown is running, mode 0
            // otherwise. Any other duty sends the salary request directly.
            if (!duty.equals(TextRes.getText(434, "di_游民", null))
                    && !duty.equals(TextRes.getText(435, "di_国民", null))) {
                if (duty.equals(TextRes.getText(330, "di_国王", null))) {
                    DialogPanel.dragging = true;
                    dirty = 2;
                    chooseStatus = 13;
                    if (GameData.getCooldownJ() > 0L) {
                        openKingMenu(1);
                    } else {
                        openKingMenu(0);
                    }
                } else {
                    sendSalaryRequest(1);
                    TipDialog.showSimple(TextRes.getText(437, "di_领取俸禄", null));
                }
            } else {
                TipDialog.showTip(TextRes.getText(436, "di_提示官员领取", null));
            }
        } else if (infoFocus == 2) {
            dirty = 2;
            chooseStatus = 3;
            initMessageBox(1);
            setMessageText(TextRes.getText(438, "di_战功作用", null) + "\n" + infoTextUse
                    + TextRes.getText(439, "di_战功获取", null) + infoTextGain
                    + TextRes.getText(440, "di_战功衰减", null) + battleTipKey);
        } else if (infoFocus == 3) {
            dirty = 2;
            chooseStatus = 5;
            initMessageBox(2);
            setMessageText(TextRes.getText(441, "di_贡献作用", null) + "\n" + contribEffectText
                    + TextRes.getText(442, "di_贡献获取", null) + contribGainText
                    + TextRes.getText(443, "di_贡献衰减", null) + contribLossText);
        } else if (infoFocus == 4) {
            DialogPanel.dragging = true;
            // When slot 5 of the page data is not cached yet, this only requests it. The user has
            // to press again once it has arrived.
            if (DialogPanel.pageData != null && DialogPanel.pageData[5] != null) {
                dirty = 2;
                chooseStatus = 19;
                DialogPanel.showPage(DialogPanel.pageData[5], (short) 2822, null, 0);
            } else {
                TipDialog.showSimple(TextRes.getText(53, "di_联网数据请求", null));
                DialogPanel.requestPageData((byte) 5);
            }
        }
    }

    /**
     * 绘制国家信息页：战功、贡献、官职、轮选时间及各按钮。
     */
    public static void drawCountryInfo() {
        TipDialog.drawPanel9(5, contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        TipDialog.drawCenteredIcon(rankButton[0], rankButton[1], 8, rankButton[2], 2545, infoFocus == 0 && infoFocusMode == 1);
        int textX = contentRect[0] + 5;
        int textY = contentRect[1] + 5;
        int lineStep = TipDialog.getCellWidth(8) + 5;
        TipDialog.drawShadowText(TextRes.getText(1896, "di_标题战功", null) + ": " + Role.getFigCredit(), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.getText(444, "di_贡献", null) + Role.getOffer(), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.getText(224, "di_官职", null) + GameData.lookupSlotName(Role.getCountryDuty()), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TextRes.getText(445, "di_轮选时间", null), textX, textY, 8321219, 0, 0);
        textY += lineStep;
        TipDialog.drawShadowText(TipDialog.formatTime(GameData.getCooldownI()), textX, textY, 6280918, 0, 0);
        if (GameData.getCooldownJ() > 0L) {
            textY += lineStep;
            TipDialog.drawShadowText(TextRes.getText(446, "di_国王让位", null) + GameData.getAbdicateTarget(), textX, textY, 8321219, 0, 0);
            // The abdication remaining time is divided by 1000 before formatting, unlike the
            // election time, so 90000 is shown as 90. This pair of lines takes two rows below the
            // election time.
            TipDialog.drawShadowText(TextRes.getText(447, "di_还剩余", null) + TipDialog.formatTime(GameData.getCooldownJ() / 1000L),
                    textX, textY + lineStep, 6280918, 0, 0);
        }
        // The king's button icon changes depending on whether an abdication countdown is running.
        if (GameData.lookupSlotName(Role.getCountryDuty()).equals(TextRes.getText(330, "di_国王", null))) {
            if (GameData.getCooldownJ() > 0L) {
                TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 3268, infoFocus == 1 && infoFocusMode == 1);
            } else {
                TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 2862, infoFocus == 1 && infoFocusMode == 1);
            }
        } else {
            TipDialog.drawCenteredIcon(salaryButton[0], salaryButton[1], 8, salaryButton[2], 2828, infoFocus == 1 && infoFocusMode == 1);
        }
        TipDialog.drawCenteredIcon(creditHelpButton[0], creditHelpButton[1], 8, creditHelpButton[2], 2659, infoFocus == 2 && infoFocusMode == 1);
        TipDialog.drawCenteredIcon(contribHelpButton[0], contribHelpButton[1], 8, contribHelpButton[2], 2659, infoFocus == 3 && infoFocusMode == 1);
        TipDialog.drawCenteredIcon(detailButton[0], detailButton[1], 8, detailButton[2], 2659, infoFocus == 4 && infoFocusMode == 1);
    }

    /**
     * 说明文字框的输入处理；关闭时返回 0，否则返回 -1。
     */
    static int handleMessageBox() {
        // Key code 65536 closes the box at once. A close tap or key code 262144 sets closeFocus to
        // 0 and arms the timer, and the box closes when the timer state reaches 2.
        int consumed = 1;
        int result = 0;
        int mode = TipDialog.getTimerState();
        if (mode == 0) {
            if (ViewBridge.isPointerIn(1, closeButton[0], closeButton[1], closeButton[2], closeButton[3]) || ViewBridge.isKeyDown(262144)) {
                closeFocus = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
            } else {
                consumed = 0;
            }
            ScrollPane.handleScroll(infoPanelName, 3);
        } else {
            consumed = 0;
        }
        // && binds tighter than ||. The result is -1 while nothing closed the box, or whenever
        // closeFocus is nonzero; otherwise it is 0.
        return consumed == 0 && mode != 2 || closeFocus != 0 ? -1 : result;
    }

    /**
     * 绘制说明文字框及其滚动条和关闭按钮。
     */
    static void drawMessageBox() {
        int rowH = TipDialog.getCellWidth(8);
        if (messageType == 1) {
            DialogPanel.setTitleIcon((short) 2748);
        } else if (messageType == 2) {
            DialogPanel.setTitleIcon((short) 3297);
        }
        int boxX = TipDialog.layoutX + 5;
        int boxY = TipDialog.layoutY + 10 + TipDialog.getCellWidth(9);
        // The box fills from below the title to one button row plus 22 pixels above the layout
        // bottom.
        int boxH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH - 20 - boxY;
        short scrollOffset = ScrollPane.getGeometry(infoPanelName)[5];
        TipDialog.drawPanel9(5, boxX, boxY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, boxH);
        if (messageType == 1) {
            TipDialog.drawScrollText(messageText, boxX + 5, boxY + 5 - scrollOffset, boxX + 5, boxY + 5,
                    ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, boxH - 15, 8321219, 0);
        } else if (messageType == 2) {
            TipDialog.drawScrollText(messageText, boxX + 5, boxY + 5 - scrollOffset, boxX + 5, boxY + 5,
                    ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, boxH - 15, 8321219, 0);
        }
        ScrollPane.draw(infoPanelName, ScreenInfo.getWidth() + boxX - 10 - TipDialog.layoutX * 2 - 8, boxY + 2, boxH - 4);
        TipDialog.drawCenteredIcon(closeButton[0], closeButton[1], 8, closeButton[2], 2547, closeFocus == 0);
    }

    public static void openMainPage()
    {
        DialogPanel.dragging = true;
        if (chooseStatus == STATE_IDLE) {
            initMemberRankMenu();
        }
    }

    /**
     * 页面主更新方法 — 处理输入，返回退出码，-1 表示继续。
     *
     * @return 退出码
     */
    public static int updatePage() {
        // Returns -1 to continue. Sub-pages that return a nonzero code pass it on. Closing a help
        // box or detail page only clears dirty and leaves chooseStatus unchanged.
        int result = 0;
        if (chooseStatus == STATE_IDLE) {
            int menuResult = handleMemberRank();
            if (menuResult == 0) {
                return result;
            }
            if (menuResult == 1) {
                // Choosing your own name opens the local role manager instead of requesting role
                // info. On tab 0, rows with an empty name cannot be chosen.
                if (Role.getName().equals(memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")])) {
                    RoleManager.init();
                    GameFlow.setState(42);
                } else if (armyIndex2 != 0 || !memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")].equals("")) {
                    chooseStatus = 1;
                    AllianceScreen.sendRoleInfoRequest(-1L, memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")]);
                    AllianceScreen.resetPage(0);
                    TipDialog.showSimple(TextRes.getText (1902, "di_提示查看君主信息", null));
                }
            }
        } else if (chooseStatus == 1) {
            // A pending flag of -1 returns to the list.
            if (AllianceScreen.getPendingFlag() == -1) {
                AllianceScreen.clearPendingFlag();
                chooseStatus = 0;
                return -1;
            }
            if (AllianceScreen.processKingAction() == 0) {
                chooseStatus = 0;
                return -1;
            }
        } else if (chooseStatus == 3) {
            result = handleMessageBox();
            if (result != 0) {
                return result;
            }
            dirty = 0;
        } else if (chooseStatus == 5) {
            result = handleMessageBox();
            if (result != 0) {
                return result;
            }
            dirty = 0;
        } else if (chooseStatus == 13) {
            if (handleNetworkDialog() == 0) {
                dirty = 0;
            }
        } else if (chooseStatus == 19) {
            result = DialogPanel.pollConfirmInput();
            if (result != 0) {
                return result;
            }
            dirty = 0;
        }
        return -1;
    }

    /**
     * 页面绘制分发 — 根据当前 chooseStatus 分发到子页面绘制。
     */
    public static void drawPage()
    {
        if (chooseStatus == 0) {
            drawMemberList();
        } else if (chooseStatus == 1) {
            AllianceScreen.renderKingState();
        } else if (chooseStatus == 3) {
            drawMessageBox();
        } else if (chooseStatus == 5) {
            drawMessageBox();
        } else if (chooseStatus == 13) {
            drawNetworkDialog();
        } else if (chooseStatus == 19) {
            DialogPanel.drawPrompt();
        }
    }

    /**
     * 国王让位流程的输入处理：确认、选择让位对象、取消让位。
     */
    static int handleNetworkDialog()
    {
        // manageIndex steps: 7 asks for confirmation, 9 picks a member, 11 confirms the chosen
        // target, and 15 and 17 send the invite request. A return of 0 ends the dialog, and the
        // caller then clears dirty.
        if(manageIndex == 7)
        {
            int pressed = TipDialog.pollTimeout();
            if(pressed == 0)
            {
                DialogPanel.dragging = true;
                dirty = 2;
                manageIndex = 9;
                initMemberRankMenu();
            }else if(pressed == 1)
            {
                return 0;
            }
        }else if(manageIndex == 9){
            int menuResult = handleMemberRank();
            if(menuResult == 0)
            {
                return 0;
            }
            if (menuResult == 1) {
                // Empty name slots cannot be chosen as the abdication target.
                if(memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")].equals(""))
                {
                    return  -1;
                }
                DialogPanel.dragging = true;
                manageIndex = 11;
                TipDialog.showChoice(TextRes.getText(456, "re_提示让位对象",new String[][]{{"君主名",memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")]}}), 0);
            }
        }else if (manageIndex == 11){
            int pressed = TipDialog.pollTimeout();
            if(pressed == 0)
            {
                // The target name is stored before the request is sent.
                currentLeaderName = memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")];
                sendAbdicateRequest(memberNames2[armyIndex2][ListWidget.getSelectedIndex ("memberrank")]);
                TipDialog.showSimple(TextRes.getText(458,"di_联网让位中", null));
                return 0;
            }else if (pressed == 1){
                // Declining the confirmation goes back to the list without resending anything.
                manageIndex = 9;
            }
        }else if (manageIndex == 15){
            int choice = RoleManager.pollInfoSelection();
            if (choice == 0) {
                return 0;
            }else if (choice == 1){
                TipDialog.showSimple(TextRes.getText(459,"di_联网取消中", null));
                sendInviteRequest();
                return 0;
            }
        }else if (manageIndex == 17)
        {
            int pressed = TipDialog.pollTimeout();
            if (pressed == 0) 
            {
                TipDialog.showSimple(TextRes.getText(459,"di_联网取消中", null));
                sendInviteRequest();
                return 0;
                
            }else if(pressed == 1)
            {
                return 0;
            }
        }
        return -1;
        
    }

    static void drawNetworkDialog()
    {
        if(manageIndex == 7)
        {
            TipDialog.drawQuery();
        }else if(manageIndex == 9){
            drawMemberList();
        }else if(manageIndex == 17){
            TipDialog.drawQuery();
        }else if(manageIndex == 11)
        {
            TipDialog.drawQuery();
        }else if (manageIndex == 15){
            RoleManager.drawPopup();
        }
    }

    public static void initLayout()
    {
        // Two text lines plus 2 pixels of padding each. A 12-pixel font gives 28.
        itemHeight = (short)((lineHeight3 + 2) * 2);
        if (itemHeight < itemHeight) {
            itemHeight = 50;
        }
        ListWidget.resetAll();
        ListWidget.setRect("trends", new short[]{contentRect[0], (short)(contentRect[1] + TipDialog.getCellWidth(12)), contentRect[2], (short)(contentRect[3] - TipDialog.getCellWidth(12))});

        int colWidth = cellWidth * 2 + 40;
        int arrowH = TipDialog.getCellWidth(12);
        // Spare width is split into gaps between the three bottom tabs, which span four column
        // widths. For example, a width of 230 with colWidth 50 gives a gap of 10.
        int gap = (contentRect[2] - colWidth * 4) / 3;

        countryTabBounds = new short[]{(short)(contentRect[0] + 5), contentRect[1],
            (short)colWidth, (short)arrowH};
        armyBounds = new short[]{(short)(contentRect[0] + 5 + colWidth + 5), contentRect[1],
            (short)colWidth, (short)arrowH};

        short bottom = (short)(panelRect[1] + panelRect[3] + 3);
        countryTabTwo = new short[]{panelRect[0], bottom,
            (short)colWidth, (short)arrowH};
        countryTabThree = new short[]{(short)(panelRect[0] + gap + colWidth), bottom,
            (short)colWidth, (short)arrowH};
        countryTabFour = new short[]{(short)((gap + colWidth) * 2 + panelRect[0]), bottom,
            (short)colWidth, (short)arrowH};

        // Clears scroll position and pending pop-ups, and closes any page input view left from an
        // earlier visit.
        scrollPos = 0;
        armyPendingIndex = -1;
        armyPopPending = false;
        allyPopPending = false;
        ViewBridge.removeView("CountryTrepage");
    }
}
