package unnamed;

import valneRen.data.Role;

public class CopyerScreen {
    static final byte GAP = 5;
    /**
     * These are read once when the class loads. A later change in screen size is not picked up.
     */
    static int sw = ScreenInfo.getWidth();
    static int sh = ScreenInfo.getHeight();
    static int FONTH = GraphicsFacade.getFontHeight();
    static int btY2 = TipDialog.layoutWidth - 15;
    /**
     * Scales 5 pixels at a 240-pixel-wide screen. A 480-wide screen gives 10, making OK_BT_WIDTH
     * 60.
     */
    static int marginX = sw * 5 / 240;
    static int marginY = sh * 5 / 320;
    static int OK_BT_WIDTH = marginX * 2 + 40;
    static int R_UNLOCK_WIDTH = marginX * 2 + 60;
    static int btH = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static boolean needsInit = true;
    static byte pendingState;
    static byte level;
    static byte nextState;
    static final byte MODE_RETURN = 3;
    static final byte ACTION_7 = 7;
    static final byte MODE_DISBAND = 6;
    static final byte ACTION_9 = 9;
    static final byte ACTION_10 = 10;
    static final byte PAGE_COPY_LIST = 0;
    static final byte PAGE_CHAPTER = 1;
    static final byte PAGE_CONFIRM = 2;
    static final byte PAGE_GROUP = 3;
    static final byte PAGE_NET = 4;
    static short itemId;
    static byte viewMode;
    static int stageIndex;
    static int groupIndex;
    static int memberCount;
    static int currentPage;
    static boolean dirty;
    static int detailY;
    static short[] leftBounds;
    static short[] altSelectArea;
    static int cellX;
    static int cellY;
    static int listWidth;
    static int panelWidth;
    static int rowHeight2;
    static int listMode;
    static int tickCounter;
    static int auxCounter;
    static boolean inputLocked;
    static boolean redrawNeeded;
    public static short[] groupIds;
    public static boolean[][] itemUnlocked;
    public static short[][] itemIds;
    public static boolean[] chapterUnlocked;
    public static String[] copyNames;
    static int scrollOffset;
    final static short DEFAULT_ID = 1644;
    static int[] colorTable;
    static byte actionCode = 0;
    static byte dialogStep = 0;
    static boolean pendingFlag = false;
    static String unitListKey = "copyunitelist";
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static String copyInfoKey = "copyerinfopanel";
    static int rowHeight3 = 30;
    static int bottomEdge;

    public static void requestFbResultInfo(int i) {
        // The packet buffer is looked up by name, so begin, write, toBytes and release must all
        // use the same key, in this order.
        DataReader.begin("reqFBResultInfo");
        // The cast keeps only the low 8 bits of i.
        DataReader.writeByte("reqFBResultInfo", (byte) i);
        byte[] data = DataReader.toBytes("reqFBResultInfo");
        DataReader.release("reqFBResultInfo");
        ds.add((short) 6462, data);
    }

    // true when the text ends with a fullwidth-bracketed tag and the part before the last
    // opening bracket is the player's own name
    public static boolean isSelfName(String s) {
        boolean z = false;
        if (s.endsWith("\uff1e")) {
            String reversed = "";
            for (int i = s.length() - 1; i >= 0; i--) {
                reversed = reversed + s.substring(i, i + 1);
            }
            // Position just after the last fullwidth opening bracket. For "ab＜c＞" (length 5) the
            // reversed text is "＞c＜ba", the bracket sits at index 2, so i = 3 and the loop below
            // keeps "ab". With no opening bracket, indexOf gives -1 and i = length + 1, so the
            // name becomes everything but the closing bracket.
            int i = s.length() - reversed.indexOf("\uff1c");
            String name = "";
            // Stops before the closing bracket and at the character in front of position i, so the
            // name excludes the opening bracket and the tag.
            for (int i1 = 0; i1 < s.length() - 1 && i1 != i - 1; i1++) {
                name = name + s.substring(i1, i1 + 1);
            }
            if (name.equals(Role.getName())) {
                z = true;
            }
        }
        return z;
    }

    // draws the screen that belongs to the current state
    static void paint() {
        // States 1 and 5 share the list, 8 and 16 share the prompt, 7 and 13 the country view, and
        // 14 and 17 the tip box. Unlisted states draw nothing.
        if (nextState == 1) {
            drawList();
        } else if (nextState == 2) {
            drawChapterScreen();
        } else if (nextState == 3) {
            drawResultPanel();
        } else if (nextState == 4) {
            drawGroupPanel();
        } else if (nextState == 5) {
            drawList();
        } else if (nextState == 6) {
            drawGroupSetMenu();
        } else if (nextState == 7) {
            ExpeditionPanel.drawCountry();
        } else if (nextState == 8) {
            UiState.drawPrompt();
        } else if (nextState == 16) {
            UiState.drawPrompt();
        } else if (nextState == 9) {
            drawInfoPanel();
        } else if (nextState == 10) {
            drawInfoPanel();
            drawInfoExtra();
        } else if (nextState == 11) {
            CartonScene.enterScene();
        } else if (nextState == 12) {
            ScriptResourceManager.drawScriptProgress();
        } else if (nextState == 13) {
            ExpeditionPanel.drawCountry();
        } else if (nextState == 14) {
            TipDialog.drawTipBox();
        } else if (nextState == 15) {
            AllianceScreen.renderKingState();
        } else if (nextState == 17) {
            TipDialog.drawTipBox();
        } else if (nextState == 18) {
            FiefPanel.drawShop();
        } else if (nextState == 19) {
            refreshStatus();
        }
    }

    static boolean isPending() {
        return pendingFlag;
    }

    // checks the item needed for the copy, then sends the start request and waits for its result
    static int tryUseItem(){
            // Returns -1 while the screen stays active and 0 when it should close.
            if (level == 1) {
                int i = TipDialog.pollTimeout();
                if (i == 0) {
                    short cn = findReadyCopy(itemId);
                    if (cn >= 0) {
                        nextState = 3;
                        layoutChoicePanel();
                        TipDialog.showConfirm(
                                TextRes.get(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3"
                                        , new String[][]{
                                                {"\u9053\u5177\u540d", ItemNames.getItemName(cn)}
                                        }));
                        return -1;
                    }else{
                        FamousGeneralPanel.frameTick = CityData.getCityId(0);
                        // Level 2 is set before the request is sent, so the next tick waits on
                        // ExpeditionPanel.tickState instead of asking again.
                        level = 2;
                        setReady(true);
                        ExpeditionPanel.startRecordFight(null, 14, packKey(itemId, 4, 0, -1L),
                                TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a" + CopyTable.getName(itemId) + "\u300b");
                        return -1;
                    }
                }
                if(i == 1){
                    return 0;
                }
            }else if(level == 2){
                int r2 = ExpeditionPanel.tickState();
                // 0 and -100 both end the wait with 0. Any other state keeps it at -1.
                switch (r2){
                    case 0:
                    case -100:
                        return 0;
                }
            }
        return -1;
    }

    static void refreshStatus(){
            if(level == 1) {
                drawResultPanel();
                TipDialog.drawTipBox();
            }else if(level == 2){
                ExpeditionPanel.drawCountry();
            }
    }

    static void initListLayout() {
        int rowHeight = 60;
        // Rows are at least 60 pixels, or three font lines when that is taller. For example, FONTH
        // 24 gives 72.
        int fontRows = FONTH * 3;
        if (fontRows >= 60) {
            rowHeight = fontRows;
        }
        short[] bounds = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rowHeight2 + 5), (short) (viewMode == 0 ? btY2 + 5 : btY2), (short) (bottomEdge - rowHeight2 - 5)};
        // Rows are only added when create returns 0. The row count is the group count in view mode
        // 0, and otherwise the units of the current page's copy.
        if (ListWidget.create(unitListKey, bounds) == 0) {
            for (int row = 0; row < (viewMode == 0 ? groupIds.length : unitsOf(itemIds[stageIndex][currentPage]).length); row++) {
                ListWidget.addRow(unitListKey, rowHeight);
            }
        }
        ListWidget.setSelected(unitListKey, 0);
    }

    static int handleListInput() {
        int ret = 0;
        boolean back = false;
        if (viewMode == 0 && copyNames != null) {
            if (dirty) {
                dirty = false;
                initListLayout();
            }
        }
        String keyStr = unitListKey;
        int state = TipDialog.checkTimer();
        if (viewMode == 0) {
            stageIndex = ListWidget.getSelected(keyStr);
        } else if (viewMode == 1) {
            groupIndex = ListWidget.getSelected(keyStr);
        }
        byte cursor = MenuManager.getCursor(keyStr);
        // memberCount acts as the focus flag: 0 means the scroll list has focus, 1 means the
        // button row does.
        if(state == 0) {
            if(memberCount == 1) {
                if(MenuManager.getCursor(keyStr) == 0&&ViewBridge.isKeyDown(1)){
                    memberCount = 0;
                    ViewBridge.resetInput();
                }
            }
            // These two keys jump focus to the button row, either on the last free line or on the
            // first button. The input is consumed so the list does not see the same key.
            if (ViewBridge.isKeyDown(262144)){
                memberCount = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(keyStr, MenuManager.findFreeLine(keyStr)-1);
                ViewBridge.resetInput();
                return -1;
            } else if (ViewBridge.isKeyDown(131072)){
                memberCount = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(keyStr, 0);
                ViewBridge.resetInput();
                return -1;
            }
            // Poll mode 3 is passed to whichever part has focus and 2 to the other. A reply ending
            // in "2" means activation and one ending in "1" means focus was taken.
            String s = MenuManager.pollLine(keyStr, memberCount == 1 ? 3 : 2);
            if (s.endsWith("2")) {
                back = true;
                ViewBridge.resetInput();
            } else if (s.endsWith("1")) {
                memberCount = 1;
                ViewBridge.resetInput();
                return -1;
            }
            if(ListWidget.getCount(keyStr) > 0 || memberCount != 0){
                int r = ListWidget.update(keyStr, memberCount == 0 ? 3 : 2);
                // Moving past the last row hands focus to the button row. Results at or below -100
                // give focus back to the list, and results at or above 10000 count as an
                // activation.
                if (r == ListWidget.getCount(keyStr)&&memberCount == 0) {
                    memberCount = 1;
                    ViewBridge.resetInput();
                } else if (r <= -100) {
                    memberCount = 0;
                } else if (r >= 10000) {
                    memberCount = 0;
                    back = true;
                    ViewBridge.resetInput();
                }
            }else{
                memberCount = 1;
            }
        }
        if (dirty) {
            TipDialog.enableGlass();
        }
        if(state == 2 ||(back == true)) {
            if(viewMode == 0){
                if(memberCount == 0) {
                    if (chapterUnlocked[stageIndex]) {
                        // The back flag is reused here to mean "a locked copy was found".
                        int ti = 0;
                        for (ti = 0; ti < itemUnlocked[stageIndex].length; ti++) {
                            if(itemUnlocked[stageIndex][ti]==false){
                                back = true;
                                break;
                            }
                        }
                        // Checked after the scan so that an empty chapter never reaches
                        // currentPage or scrollTo, where length - 1 would be -1.
                        if(itemUnlocked[stageIndex].length <= 0){
                            TipDialog.showConfirm(TextRes.get(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", (String[][]) null));
                            return -1;
                        }
                        setTransitionMode((byte) 0);
                        // Opens on the last unlocked copy before the first locked one. If every
                        // copy is unlocked, ti ends at the array length, so ti - 1 is the last
                        // index, the same as the other branch. This also covers back already being
                        // true from input.
                        currentPage = back == true ? (ti > 0 ? ti - 1 : 0) : (itemUnlocked[stageIndex].length > 0 ? (itemUnlocked[stageIndex].length - 1) : 0);
                        setupChapterButtons();
                        scrollTo(back == true ? (ti > 0 ? ti - 1 : 0) : (itemUnlocked[stageIndex].length > 0 ? (itemUnlocked[stageIndex].length - 1) : 0));
                        nextState = 2;
                        return -1;
                    } else {
                        TipDialog.showConfirm(TextRes.get(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", (String[][]) null));
                    }
                }else if(memberCount == 1){
                    // Button 0 shows a cached message if there is one (slot 10 here, 11 in group
                    // mode). Otherwise it shows the network-request text and sends the request.
                    if(cursor == 0){
                        if (UiState.pendingMessages != null && UiState.pendingMessages[10] != null) {
                            nextState = 8;
                            UiState.showPrompt(UiState.pendingMessages[10], (short)3706, null, 0);
                        } else {
                            TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                            UiState.sendUseItem((byte)10);
                        }
                        return -1;
                    }else if(cursor == 1){
                        // Returns 0 so the caller leaves this screen. Every other path returns -1
                        // and stays.
                        return ret;
                    }
                }
            }else if(viewMode == 1) {
                if(memberCount == 0){
                    resetRows();
                    nextState = 6;
                    layoutGroupSetMenu();
                }else if(memberCount == 1) {
                    if (cursor == 0) {
                        if (UiState.pendingMessages != null && UiState.pendingMessages[11] != null) {
                            nextState = 16;
                            UiState.showPrompt(UiState.pendingMessages[11], (short)3706, null, 0);
                        } else {
                            TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                            UiState.sendUseItem((byte)11);
                        }
                        return -1;
                    } else if (cursor == 1) {
                        return ret;
                    }
                }
            }
        }
            return -1;
    }

    static void drawList(){
        boolean empty = copyNames == null;
        if(viewMode == 0) {
            UiState.drawCaptionCode((short) 3735);
        }else{
            UiState.drawCaptionCode((short)3714);
        }
        MenuManager.drawList(unitListKey, memberCount == 1, false);
        short[] r = new short[]{
                (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + rowHeight2 + 5), (short)(viewMode == 0 ? btY2 + 5 : btY2), (short)(bottomEdge - rowHeight2 - 5)
        };
        int hitBarX = r[0];
        int hitBarY = r[1];
        int hitBarW = r[2] - 5;
        int hitBarH = r[3];
        if(viewMode == 1){
            TipDialog.drawPanel9(5, hitBarX, (int)(hitBarY - rowHeight2 - 3), hitBarW + 5, rowHeight2);
            String ttl = TextRes.get(1135, "di_\u521b\u5efa\u7ec4\u961f", (String[][]) null);

            TipDialog.drawTextLine(ttl,
                    (hitBarW + 10 - GraphicsFacade.stringWidth(ttl)) / 2 + hitBarX,
                    (int)(hitBarY - rowHeight2 - 3) + (rowHeight2 - FONTH) / 2,
                    0, colorTable[colorIndex]);
        }
        if (ListWidget.getCount(unitListKey)>0) {
            int pw2 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(unitListKey, hitBarX + hitBarW, hitBarY, hitBarH);
            // Row height is the total scroll height divided by the row count, minus 3 pixels for
            // the gap between panels.
            int drawCount = ListWidget.getBounds(unitListKey)[5] / ListWidget.getCount(unitListKey);
            int scrollerY = ListWidget.getBounds(unitListKey)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(hitBarX, hitBarY - 3, hitBarW, hitBarH);
            drawCount -= 3;
            for (int i = 0; i < ListWidget.getCount(unitListKey); i++) {
                int t = ListWidget.getItemY(unitListKey, i);
                // Only rows that overlap the viewport are drawn.
                if (t + drawCount - scrollerY > 0 && t - scrollerY <= hitBarH) {
                    int bx = 5;
                    int by = t;
                    int bw = hitBarW - 10;
                    int bh = drawCount;
                    boolean currentSel = ListWidget.getSelected(unitListKey) == i && memberCount == 0;
                    TipDialog.drawPanel9(bx, hitBarX, hitBarY + by - scrollerY, bw, bh);
                    if(viewMode == 0){
                        drawBoxSlot(i, hitBarX + bx, hitBarY + by - scrollerY, hitBarW, bh);
                    }else if(viewMode == 1){
                        drawConsumeItem(i, hitBarX - bx + 3, hitBarY + by - scrollerY, hitBarW, bh);
                    }
                    if (currentSel) {
                        TipDialog.drawPanel9(3, hitBarX - bx + 3, hitBarY + t - 3 - scrollerY, bw + 4, bh + 6);
                    }
                }
            }
            // Restores the clip saved above so later drawing is not cut to the list area.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] dr = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + rowHeight2 + 5), (short)(viewMode == 0 ? btY2 + 5 : btY2), (short)(bottomEdge - rowHeight2 - 5)};
            TipDialog.drawPanel9(5, dr[0], dr[1], dr[2] - 5, dr[3]);
            // A null copyNames means the data has not arrived yet, so the request text is shown
            // instead of "list empty".
            TipDialog.drawShadowText(empty?TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null):
                    TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), dr[0] + 5, dr[1] + 10, 8321219, 0, 0);
        }
    }

    // builds the enter/return buttons and the strip of selectable copies of the current chapter
    static void setupChapterButtons() {
        scrollOffset = 0;
        MenuManager.removeList(chooseComKey, true);
        TextItemStore.addIconItem("chooseenter", 8, 3736, 3736, "\u8fdb\u5165\u5173\u5361", R_UNLOCK_WIDTH);
        TextItemStore.addIconItem("choosereturn", 8, 2547, 2547, "", OK_BT_WIDTH);
        // Button positions are only set while the list is empty, so existing positions are not
        // overwritten.
        if (MenuManager.addList(chooseComKey) == 0) {
            MenuManager.setLinePosition(chooseComKey, "chooseenter", TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - btH);
            MenuManager.setLinePosition(chooseComKey, "choosereturn", TipDialog.layoutX + TipDialog.layoutWidth - 5 - OK_BT_WIDTH, TipDialog.layoutY + TipDialog.layoutHeight - 5 - btH);
        }
        String[] names = new String[itemIds[stageIndex].length];
        for (int i = 0; i < itemIds[stageIndex].length; i++) {
            names[i] = "sel" + i;
        }
        MenuManager.removeList(chooseSelKey, true);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 + 10;
        panelWidth = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        // The cell size comes from the chapter's first copy, so itemIds[stageIndex] must not be
        // empty and all icons are laid out at that size.
        short iconId = TipDialog.resolveIcon(CopyTable.getIcon(itemIds[stageIndex][0]), 0);
        int cellH = ResHub.getImageHeight(iconId, 0);
        int cellW = ResHub.getImageWidth(iconId, 0);
        int arrowW = ResHub.getImageWidth(1644, 2);
        int arrowH = ResHub.getImageHeight(1644, 2);
        // Strip width between the two arrows: panelWidth - 10 - 2 * arrowW.
        listWidth = panelWidth + left - 5 - arrowW - (left + 5 + arrowW);
        // Each cell takes its icon width plus 6. With listWidth 210 and cellW 34, 5 cells fit and
        // the 10 spare pixels give a centring offset of 5.
        int visible = listWidth / (cellW + 6);
        cellX = left + 5 + arrowW + 3 + currentPage * (cellW + 6) + (listWidth - (cellW + 6) * visible) / 2 - 3;
        cellY = RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top - 3;
        leftBounds = new short[]{(short) (left + 5), (short) (RandomUtil.absValue(rowHeight3 - arrowH) / 2 + top + 3), (short) arrowW, (short) arrowH};
        altSelectArea = new short[]{(short) (panelWidth + left - 5 - arrowW), (short) (RandomUtil.absValue(rowHeight3 - arrowH) / 2 + top + 3), (short) arrowW, (short) arrowH};
        for (int i = 0; i < names.length; i++) {
            TextItemStore.addTextItem(names[i], cellW, cellH);
            // Cells get their base position the first time. Later calls keep cells that fit
            // between the arrows at the current scrollOffset and push the rest one screen width to
            // the right.
            if (MenuManager.addList(chooseSelKey) == 0) {
                MenuManager.setLinePosition(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            } else if (left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + scrollOffset >= left + arrowW + 5
                    && left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + scrollOffset + (cellW + 3) <= panelWidth + left - 5 - arrowW) {
                MenuManager.setLinePosition(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            } else {
                // cells outside the visible strip are moved off screen
                MenuManager.setLinePosition(chooseSelKey, names[i], left + 5 + arrowW + 3 + (cellW + 6) * i + (listWidth - (cellW + 6) * visible) / 2 + sw,
                        RandomUtil.absValue((rowHeight3 * 2 - cellH) / 2) + top);
            }
        }
        MenuManager.setCursor(chooseSelKey, 0);
        listMode = 0;
        updateChapterInfo();
    }

    static int handleChapterInput() {
        int ret = 0;
        int nextNeed = 3;
        boolean back = false;
        int state = TipDialog.checkTimer();
        int startY = (TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + rowHeight3 +10);
        // Height left for the detail text between the strip and the buttons, minus one font line.
        int realHeight = (TipDialog.layoutY + TipDialog.layoutHeight-4 - btH -5) - startY - rowHeight3 * 2 - 5 - FONTH;
        if (state == 0) {
            if (ViewBridge.pressKey(1, leftBounds[0], leftBounds[1], leftBounds[2], leftBounds[3])) {
                scrollSelectionBackward();
                ViewBridge.resetInput();
            }else if(ViewBridge.pressKey(1, altSelectArea[0], altSelectArea[1], altSelectArea[2], altSelectArea[3])){
                scrollSelectionForward();
                ViewBridge.resetInput();
            }
            // listMode 0 is the copy strip, 1 is the scrollable info panel and 2 is the button
            // row. Mode 1 is only entered when detailY exceeds realHeight, meaning the details do
            // not fit.
            if (listMode == 0) {
                if (ViewBridge.isKeyDown(2)) {
                    if(detailY>realHeight){
                        listMode = 1;
                    }else {
                        listMode = 2;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(1)) {
                    ViewBridge.resetInput();
                }
            } else if(listMode == 2) {
                if (MenuManager.getCursor(chooseComKey) == 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        if(detailY>realHeight){
                            listMode = 1;
                        }else {
                            listMode = 0;
                        }
                        ViewBridge.resetInput();
                    }
                }
            }
            // Left and right always move the selection and return focus to the strip, whatever had
            // focus before.
            if (ViewBridge.isKeyDown(4)){
                listMode = 0;
                scrollSelectionBackward();
                ViewBridge.resetInput();
            }else if (ViewBridge.isKeyDown(8)){
                listMode = 0;
                scrollSelectionForward();
                ViewBridge.resetInput();
            }else if (ViewBridge.isKeyDown(131072)){
                listMode = 2;
                MenuManager.setCursor(chooseComKey,0);
                back = true;
            } else if (ViewBridge.isKeyDown(262144)){
                listMode = 2;
                MenuManager.setCursor(chooseComKey, 1);
                back = true;
            }
            String s = MenuManager.pollLine(chooseComKey, listMode == 2 ? 3 : 2);
            if(s.endsWith("2")){
                state = 2;
            }else if(s.endsWith("1")){
                listMode = 2;
                return -1;
            }
            s = MenuManager.pollLine(chooseSelKey, listMode == 0 ? 3 : 2);
            currentPage = MenuManager.getCursor(chooseSelKey);
            if(s.endsWith("2")){
                state = 2;
            }else if(s.endsWith("1")){
                listMode = 0;
                return -1;
            }
            nextNeed = listMode == 1 ? 3 :2;
            int hoverResult = GaugeRegistry.handleInput(copyInfoKey, nextNeed);
            if(listMode == 1){
                if (hoverResult == 2) {
                    listMode = 2;
                } else if (hoverResult == 1) {
                    listMode = 0;
                }
                ViewBridge.resetInput();
            }
        }
        if(state == 2||back == true) {
            if(listMode == 0){
                // Locked copies ignore activation, both from the strip and from the enter button.
                if(itemUnlocked[stageIndex][currentPage]) {
                    openChapter();
                }
            }else if(listMode == 2){
                if(MenuManager.getCursor(chooseComKey) == 0 ){
                    if(itemUnlocked[stageIndex][currentPage]) {
                        openChapter();
                    }
                }else if(MenuManager.getCursor(chooseComKey) == 1){
                    // Return button: 0 tells the caller to leave. Otherwise the method returns -1.
                    return ret;
                }
            }else if(listMode == 1){

            }
        }
        return -1;
    }

    // starts the level script of the selected copy unless it is already prepared or the channel is "003"
    static void openChapter() {
            ScriptResourceManager.prepareLevels();
            boolean find = false;
            int sIndex = 0;
            for (int i = 0; i < ScriptResourceManager.levelCount; i++) {
                if (ScriptResourceManager.levelTable[i][0] == itemIds[stageIndex][currentPage]) {
                    sIndex = i;
                    find = true;
                    break;
                }
            }
                // The level script is only started when the channel type is not "003" and the copy
                // has no table entry or its status is not 1. Otherwise the choice panel opens
                // right away.
                if (!GameConfig.getMacrosTypeNum().equals("003")&&(!find||ScriptResourceManager.levelTable[sIndex][1] != 1)){
                    String script = "";
                    String[] names = CopyTable.getDetails(itemIds[stageIndex][currentPage]);
                    for (int i = 0;i<names.length;i++){
                        script += names[i];
                        if(i!=names.length-1)
                            script+=",";
                    }
                    long time = -1;
                    // Names not yet known are registered first. time keeps the smallest
                    // dynamicScriptTime read across all names, starting from the first one read.
                    for (int i = 0;i<names.length;i++){
                        if(ScriptResourceManager.indexOfLevel(names[i]) == -1)
                            ScriptResourceManager.registerLevel(names[i]);
                        if(time == -1L)
                            time = ScriptResourceManager.dynamicScriptTime;
                        if(ScriptResourceManager.dynamicScriptTime<time)
                            time = ScriptResourceManager.dynamicScriptTime;
                    }
                    nextState = 12;
                    ScriptResourceManager.startLevelScript(script, time, 1);
                    TipDialog.dialogActive = false;
                }else{
                    if(CopyTable.isSelectable(itemIds[stageIndex][currentPage]))
                        setMode((byte) 0);
                    else
                        setMode((byte) 1);
                    layoutChoicePanel();
                    nextState = 3;
                }
    }
}
