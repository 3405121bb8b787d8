package unnamed;

public class CopyerScreen {
    static boolean waiting;
    public static boolean flagDirty;
    static byte nextState;
    static final byte MODE_ROLE = 2;
    static final byte MODE_COPY = 4;
    static final byte MODE_BUY = 5;
    static final byte ACTION_CONFIRM = 8;
    static int selectedSlot;
    static boolean dataPending;
    static int stageIndex;
    static int stageCount;
    static int currentPage;
    static byte groupMode;
    static int rowHeight;
    static int createPhase;
    static int menuCursor;
    static int listCursor;
    static long lastActionTime;
    static short[] slotRectA;
    static short[] slotRectB;
    static short[] slotRectC;
    static int panelHeight;
    static int cardIndex;
    static int cursorCol;
    public static byte battleResult;
    public static byte lastResultType;
    public static short cursorPos;
    public static byte roleType;
    static byte cmdType;
    public static short[][] itemIds;
    public static short[] cardIds;
    public static int[][] groupMembers;
    public static String[] copyerNames;
    static int contentHeight;
    static int contentWidth;
    static int contentX;
    static int contentY;
    static int headerY;
    static int bottomY;
    static int gap;
    static int buttonWidth;
    static int infoHeight;
    static int detailIndex;
    public static long[] clearTimes;
    public static long[] itemValuesB;
    static long battleId;
    static byte battleLevel;
    static short battleMapId;
    static int battleRound;
    static int hpLost;
    static int enemyHpLost;
    static long elapsedMillis;
    static byte commentCount;
    static boolean firstClear;
    static byte[] chosenBoxes;
    static String[] awardNames;
    static short lastStageId;
    public static String[][] listLines;
    public static int[] memberCounts;
    public static long[] itemKeys;
    public static String[] itemNames;
    public static String[] itemDescs;
    static int bottomEdge;
    static int tickCount;
    static int[] slotValues;
    static boolean copyPending;
    static boolean visible;
    static byte closeState;
    static final byte SUB_THIRD = (byte)3;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();

    static int fontHeight = GraphicsFacade.getFontHeight();
    static int bottomBtnY = TipDialog.layoutWidth - 15;
    /**
     * Scales with screen width against a 240-pixel base: a 240-wide screen gives 5, a 480-wide
     * screen gives 10. listButtonWidth below is then 50 or 60.
     */
    static int cellWidth = CopyerScreen.screenWidth * 5 / 240;
    static int cellHeight = CopyerScreen.screenHeight * 5 / 320;
    static int listButtonWidth = CopyerScreen.cellWidth * 2 + 40;
    static int backButtonY = CopyerScreen.cellWidth * 2 + 60;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int colorIndex = 0;
    static boolean panelEnabled = true;
    static byte actionCode = (byte)0;
    static byte loginStep = (byte)0;
    static byte dialogStep = (byte)0;
    static String backImageKey = "copyergroupbakimage";
    static boolean clicked = false;
    static String copyInfoKey = "copyerinfopanel";
    static int infoRowHeight = 30;
    static byte boxPhase = (byte)0;
    static String createComKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static boolean autoHideArmed = false;
    static String groupInfoKey = "itemlistgrounpinfo";
    static String detailListKey = "generaldetaillist";

    public static short pendingItem = -1;

    static String resultText = "";
    static String firstClearText = "";

    /**
     * Rebuilds the bottom button row and the copyer list for group modes 0 to 4. The old button
     * list is always removed first, so any other mode ends with no buttons. Buttons sit 5 pixels
     * inside the TipDialog layout, on a row whose bottom is 5 pixels above the layout's bottom
     * edge.
     */
    static void setupGroupMode(byte mode){
        int removeList = 0;
        groupMode = mode;
        rowHeight = 30;
        String[] spriteKeys = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit"};
        int[] uiNumbers = new int[]{2628, 2586, 2574, 2566, 2547, 2546};
        bottomBtnY = TipDialog.layoutWidth - 15;
        bottomEdge = TipDialog.layoutBottom - 15 - buttonHeight;
        // The list must be removed before its items and positions are added again under the same
        // key. Otherwise the earlier mode's buttons would remain.
        MenuManager.removeList(createComKey, true);
        if(groupMode == 0 ){
            // Each icon item is registered under its sprite key before the list exists.
            // addPositionedLine looks the items up by those same keys, so the two sets of keys
            // must match.
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[1], TipDialog.layoutX + (TipDialog.layoutWidth - listButtonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }
        } else if(groupMode == 1 || groupMode == 2 ){
            TextItemStore.addIconItem(spriteKeys[3], 8, uiNumbers[3], uiNumbers[3], "\u5f00\u542f", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[3], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                // With four buttons, the spacing is (layoutWidth - 10 - 4 * listButtonWidth) / 3,
                // using integer division. For example, layoutWidth 230 and button width 50 give a
                // spacing of 6, which puts the buttons at offsets 5, 61, 117 and 175.
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5 + listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[1], TipDialog.layoutX + 5 + (listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3) * 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        } else if(groupMode == 3 ){
            TextItemStore.addIconItem(spriteKeys[0], 8, uiNumbers[0], uiNumbers[0], "\u51fa\u5f81", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5 + listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[5], TipDialog.layoutX + 5 + (listButtonWidth + (TipDialog.layoutWidth - 10 - listButtonWidth * 4) / 3) * 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        } else if(groupMode == 4){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", listButtonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", listButtonWidth);
            if(MenuManager.addList(createComKey) == 0){
                MenuManager.addPositionedLine(createComKey, spriteKeys[2], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[5], TipDialog.layoutX + 5 + (TipDialog.layoutWidth - listButtonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
                MenuManager.addPositionedLine(createComKey, spriteKeys[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - listButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
            }

        }
        ListWidget.remove(createGroupListKey);
        int itemHeight = CopyerScreen.fontHeight * 4;
        // A row shorter than 80 pixels is raised to 90. For example, fontHeight 16 gives 64, which
        // becomes 90, while fontHeight 20 keeps 80.
        if(itemHeight < 80){
            itemHeight = 90;
        }
        // The list has one row per copyer name. A null name array gives zero rows, because
        // removeList starts at 0 and also serves as the loop counter.
        int count = CopyerScreen.copyerNames != null ? CopyerScreen.copyerNames.length:removeList;
        short x = (short)(TipDialog.layoutX + 5);
        short y = (short)(TipDialog.layoutCenterY + CopyerScreen.rowHeight + 5 + 5);
        short width = (short)(CopyerScreen.bottomBtnY - 5);
        // Mode 0 reserves one header row above the list, and the other modes reserve two rows plus
        // 3 pixels. With bottomEdge 250 and rowHeight 30, the list height is 210 in mode 0 and 177
        // otherwise.
        short height = (short)(CopyerScreen.groupMode == 0 ? CopyerScreen.bottomEdge - CopyerScreen.rowHeight - 5 - 5 : CopyerScreen.bottomEdge - CopyerScreen.rowHeight * 2 - 5 - 5 - 3);
        if(ListWidget.create(createGroupListKey, new short[]{x, y, width, height}) == 0){
            while(removeList < count){
                ListWidget.addRow(createGroupListKey, itemHeight);
                ++removeList;
            }
        }
        // The time is stored in whole seconds, taken from the server clock rather than the device
        // clock.
        CopyerScreen.lastActionTime = GameFlow.serverClock() / 1000L;
        CopyerScreen.autoHideArmed = true;
        // The cursor is restored into the button menu in phase 1 and into the list in phase 0. Any
        // other phase leaves both at whatever the rebuild produced.
        if(CopyerScreen.createPhase == 1){
            MenuManager.setCursor(CopyerScreen.createComKey, CopyerScreen.menuCursor);
        }else if(CopyerScreen.createPhase == 0){
            ListWidget.setSelected(CopyerScreen.createGroupListKey, CopyerScreen.listCursor);
        }
    }

    /**
     * Lays out the detail list between the info block and the bottom buttons. There is one row per
     * line in listLines[detailIndex], so detailIndex must index a non-null entry.
     */
    static void layoutCopyerList(int groupIndex){
        // The list starts below image 2933 and the info block, with a 10-pixel margin above and
        // below the image.
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;
        int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        int itemHeight = CopyerScreen.fontHeight * 3;
        if(itemHeight < 60){
            itemHeight = 60;
        }
        ListWidget.remove(CopyerScreen.detailListKey);
        // The width is the full screen width minus layoutX on both sides and 15 more pixels. For
        // example, a 240-wide screen with layoutX 10 gives 205.
        if(ListWidget.create(CopyerScreen.detailListKey, new short[]{(short)(TipDialog.layoutX + 5), (short)(y + 5), (short)(ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 5), (short)(height - 8)}) == 0){
            int itemIndex = 0;
            while(itemIndex < CopyerScreen.listLines[CopyerScreen.detailIndex].length){
                ListWidget.addRow(CopyerScreen.detailListKey, itemHeight);
                ++itemIndex;
            }
        }
    }

    /**
     * Reads a status byte and then a message string, always both and in that order. Status 0
     * resets and resends; any other status shows the string in a confirm dialog.
     */
    public static void handleCommand(String str) {
        byte bytea = DataReader.readByte(str);
        String stringa = DataReader.readString(str);
        if(bytea == 0){
            CopyerScreen.resetAndSend();
        } else {
            TipDialog.showConfirm(stringa);
        }
    }

    static void reset(){
    }

    /**
     * Lays out the three-column panel and its buttons for modes 0 to 5. contentHeight is the
     * horizontal size and contentWidth the vertical one. For example, contentWidth is 235 when
     * panelHeight is 240, and 302 when it is 320.
     */
    static void setupPanel(byte mode){
        int i = 0;
        CopyerScreen.gap = 1;
        CopyerScreen.groupMode = mode;
        rowHeight = 30;
        if(CopyerScreen.isSmallScreen()){
            CopyerScreen.panelHeight = 240;
        }else {
            CopyerScreen.panelHeight = 320;
        }
        contentHeight = 221;
        contentWidth = panelHeight < 320 ? panelHeight - 5 : 302;
        contentX = (240 - CopyerScreen.contentHeight) / 2 + ScreenInfo.getWidth() > 240 ? (ScreenInfo.getWidth() - CopyerScreen.contentHeight) / 2 : 0;
        contentY = (320 - contentWidth) / 2 + ScreenInfo.getHeight() > 320 ? (ScreenInfo.getHeight() - CopyerScreen.contentWidth) / 2 : 0;
        CopyerScreen.headerY = CopyerScreen.contentY + TipDialog.getFrameHeight(9);
        CopyerScreen.bottomY = CopyerScreen.contentY + contentWidth - CopyerScreen.headerY;
        int x = CopyerScreen.contentX + 5;
        int y2 = CopyerScreen.headerY + CopyerScreen.rowHeight * 2 + 10 + 1;
        int width = 0;
        if(CopyerScreen.isSmallScreen()){
            // On small screens each column loses 10 more pixels. With contentHeight 221 and gap 1,
            // the column width is 66 on small screens and 69 otherwise.
            width = (CopyerScreen.contentHeight - 10 - 10 - CopyerScreen.gap * 2) / 3;
        }else {
            width = (CopyerScreen.contentHeight - 10 - CopyerScreen.gap * 2) / 3;
        }
        // With rowHeight 30, rowHeight * 11 / 2 is 165. The column height is therefore 302 - 165 +
        // 5 = 142 on large screens and 75 on small ones.
        int height = CopyerScreen.contentWidth - CopyerScreen.rowHeight * 11 / 2 + 5;
        // Each slot is {x, y, width, height}. The three slots sit side by side, separated by gap
        // pixels.
        slotRectA = new short[]{(short)x, (short)y2, (short)width, (short)height};
        slotRectB = new short[]{(short)(x + width + CopyerScreen.gap), (short)y2, (short)width, (short)height};
        slotRectC = new short[]{(short)(x + width * 2 + CopyerScreen.gap * 2), (short)y2, (short)width, (short)height};
        String[] spriteKeys = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit", "creategroup_join"};
        int[] uiNumbers = new int[]{2628, 2586, 2574, 2566, 2547, 2546, 3776};
        CopyerScreen.bottomBtnY = contentHeight - 15;
        CopyerScreen.bottomEdge = CopyerScreen.bottomY - 15 - CopyerScreen.buttonHeight;
        // This screen uses a fixed 50-pixel button width, independent of listButtonWidth.
        CopyerScreen.buttonWidth = 50;
        MenuManager.removeList(CopyerScreen.createComKey, true);
        if(CopyerScreen.groupMode == 0 || CopyerScreen.groupMode == 1){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[1], CopyerScreen.contentX + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth) / 2, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
        }else if(CopyerScreen.groupMode == 2){
            TextItemStore.addIconItem(spriteKeys[3], 8, uiNumbers[3], uiNumbers[3], "\u5f00\u542f", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[1], 8, uiNumbers[1], uiNumbers[1], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[3], CopyerScreen.contentX + 10, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                // The four-button spacing is (221 - 20 - 200) / 3, which is 0. The buttons
                // therefore touch, at contentX plus 10, 60, 110 and 161.
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10 + CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 4) / 3, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[1], CopyerScreen.contentX + 10 + (CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 4) / 3) * 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
        }else if(CopyerScreen.groupMode == 3){
            TextItemStore.addIconItem(spriteKeys[0], 8, uiNumbers[0], uiNumbers[0], "\u51fa\u5f81", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                // The expedition button sits inside the first slot, centred on the column width,
                // with its bottom 20 pixels above the slot's bottom edge.
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[0], CopyerScreen.contentX + 5 + (width - CopyerScreen.buttonWidth) / 2, slotRectA[1] + slotRectA[3] - CopyerScreen.buttonHeight - 20);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                // Three buttons use a spacing of (221 - 20 - 150) / 2 = 25, which places the
                // middle one at contentX + 85.
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[5], CopyerScreen.contentX + 10 + CopyerScreen.buttonWidth + (CopyerScreen.contentHeight - 20 - CopyerScreen.buttonWidth * 3) / 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }else if(CopyerScreen.groupMode == 4){
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[5], 8, 3712, 3712, "\u9000\u51fa", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[5], CopyerScreen.contentX + 10 + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth - 20) / 2, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }else if(CopyerScreen.groupMode == 5){
            TextItemStore.addIconItem(spriteKeys[6], 8, uiNumbers[6], uiNumbers[6], "\u5237\u65b0", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[2], 8, uiNumbers[2], uiNumbers[2], "\u89e3\u6563", CopyerScreen.buttonWidth);
            TextItemStore.addIconItem(spriteKeys[4], 8, uiNumbers[4], uiNumbers[4], "\u8fd4\u56de", CopyerScreen.buttonWidth);
            if(MenuManager.addList(CopyerScreen.createComKey) == 0){
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[6], CopyerScreen.contentX + 10, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[2], CopyerScreen.contentX + (CopyerScreen.contentHeight - CopyerScreen.buttonWidth) / 2, CopyerScreen.contentY + contentWidth - 7 - CopyerScreen.buttonHeight);
                MenuManager.addPositionedLine(CopyerScreen.createComKey, spriteKeys[4], CopyerScreen.contentX + CopyerScreen.contentHeight - 10 - CopyerScreen.buttonWidth, CopyerScreen.contentY + CopyerScreen.contentWidth - 7 - CopyerScreen.buttonHeight);
            }
            
        }
        // Mode 5 always starts on the first button. Phase 3 restores menuCursor, phases 1 and 2
        // keep the menu's existing cursor, and every other phase resets it to 0.
        if(CopyerScreen.groupMode == 5){
            MenuManager.setCursor(createComKey, 0);
        }else if(CopyerScreen.createPhase == 3){
            MenuManager.setCursor(CopyerScreen.createComKey, CopyerScreen.menuCursor);
        }else if(CopyerScreen.createPhase != 1 && CopyerScreen.createPhase != 2){
            MenuManager.setCursor(CopyerScreen.createComKey, 0);
        }
        CopyerScreen.lastActionTime = GameFlow.serverClock() / 1000L;
        CopyerScreen.autoHideArmed = true;
        // On small screens only, one list spans all three columns (3 * width + 6 pixels). Row
        // height is the image height of model 0, and memberCounts must be non-null. There are
        // memberCounts[index] + 1 rows, where index comes from TipDialog.indexOfMax; an entry of 5
        // gives 6 rows.
        if(CopyerScreen.isSmallScreen()){
            int sh = ResHub.getImageHeight(UnitTable.getIconId(0), 0);
            int index = TipDialog.indexOfMax(CopyerScreen.memberCounts);
            ListWidget.remove(CopyerScreen.groupInfoKey);
            ListWidget.create(CopyerScreen.groupInfoKey, new short[]{(short)(CopyerScreen.slotRectA[0] + 5), (short)(CopyerScreen.slotRectA[1] + UiState.fontHeight), (short)(width * 3 + 6), (short)(CopyerScreen.slotRectA[3] - UiState.fontHeight)});
            while(i < CopyerScreen.memberCounts[index] + 1){
                ListWidget.addRow(CopyerScreen.groupInfoKey, sh);
                ++i;
            }
        }
    }

    public static void setCursorPos(int i) {
        CopyerScreen.cursorPos = (short)i;
    }

    /**
     * A non-negative header short is followed by a byte count and then that many records. Each
     * record is a long key, a name, a description, a long clear time and a long value. All five
     * arrays are replaced together and share one length, including length 0. A negative count byte
     * makes the array allocation throw NegativeArraySizeException.
     */
    public static void loadItemList(String str) {
        byte b2 = 0;
        short n = DataReader.readShort(str);
        if(n >= 0){
            byte by = DataReader.readByte(str);
            CopyerScreen.itemKeys = new long[by];
            CopyerScreen.itemNames = new String[by];
            CopyerScreen.itemDescs = new String[by];
            CopyerScreen.clearTimes = new long[by];
            CopyerScreen.itemValuesB = new long[by];
            b2 = 0;
            while(b2 < by){
                CopyerScreen.itemKeys[b2] = DataReader.readLong(str);
                CopyerScreen.itemNames[b2] = DataReader.readString(str);
                CopyerScreen.itemDescs[b2] = DataReader.readString(str);
                CopyerScreen.clearTimes[b2] = DataReader.readLong(str);
                CopyerScreen.itemValuesB[b2] = DataReader.readLong(str);
                ++b2;
            }
        } else if(n == -1){
            CopyerScreen.dataPending = false;
        }
    }

    static void clearState(){
    }

    public static void setBattleResult(byte by) {
        CopyerScreen.battleResult = by;
    }

    public static void setPendingItem(int n) {
        CopyerScreen.pendingItem = (short)n;
    }

    /**
     * Results 1 and 2 carry, in order: a long battle id, a byte level, a short map id and an int
     * round. Other results carry nothing further and only show the end prompt. setClosing(false)
     * runs on every path.
     */
    public static void handleBattleReply(String str) {
        TipDialog.setTipOpen(false);
        CopyerScreen.battleResult = DataReader.readByte(str);
        if(CopyerScreen.battleResult == 1 || CopyerScreen.battleResult == 2){
            CopyerScreen.battleId = DataReader.readLong(str);
            CopyerScreen.battleLevel = DataReader.readByte(str);
            CopyerScreen.battleMapId = DataReader.readShort(str);
            CopyerScreen.battleRound = DataReader.readInt(str);
            BattleManager.setSupportCount(CopyerScreen.battleLevel);
            CopyerScreen.hasStateChanged();
            if(GameFlow.getState() == 69 ||CopyerScreen.isJoined()){
                if(CopyerScreen.lastResultType != -1){
                    ScriptResourceManager.loadLevelTable();
                    int i = 0;
                    boolean isRei = false;
                    // When the map id is found, the loop stops with i at the matching row. When it
                    // is not found, isRei stays false, and the check below short-circuits before
                    // levelTable[i] is read with i equal to levelCount.
                    while(i < ScriptResourceManager.levelCount){
                        if(ScriptResourceManager.levelTable[i][0] == CopyerScreen.battleMapId){
                            isRei = true;
                            break;
                        }
                        ++i;
                    }
                    // The scene plays unless the macro type is "003", the level row's column 2 is
                    // 1, or the channel is one of the two listed ids. markLevel is then called
                    // with column index 2, the same column tested here.
                    if(!GameConfig.getMacrosTypeNum().equals("003") && (!isRei || ScriptResourceManager.levelTable[i][2] != 1) && !GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi")){
                        GameFlow.setState(69);
                        CopyerScreen.closeState = 5;
                        CopyerScreen.loginStep = (byte)0;
                        MainMenu2.setInitialized(true);
                        CartonScene.loadStage(CopyTable.getEndScene(CopyerScreen.battleMapId));
                        CopyerScreen.flagDirty = true;
                        CartonScene.setStep(-1);
                        ScriptResourceManager.updateLevelTable(CopyerScreen.battleMapId, ScriptResourceManager.levelTable, 2, ScriptResourceManager.levelCount);
                    } else {
                        MilitaryScreen.submitAction(CopyerScreen.battleId, 2);
                        CopyerScreen.setRefreshPending(true);
                    }
                } else {
                    GameFlow.setPreviousState(69);
                    MilitaryScreen.submitAction(CopyerScreen.battleId, 2);
                    CopyerScreen.setRefreshPending(true);
                }
            }
        }else if(GameFlow.getState() == 69 ||CopyerScreen.isJoined()){
			TipDialog.showConfirm(TextRes.get(1187, "di_\u63d0\u793a\u526f\u6218\u7ed3\u675f", (String[][])null));
		}
        CopyerScreen.setClosing(false);
    }

    public static void setRoleType(int n) {
        CopyerScreen.roleType = (byte)n;
    }

    static void resumeState(){
        if(nextState == 1){
            setScreenMode((byte)0);
            CopyerScreen.copyPending = true;
        } else if(nextState == 2){
            CopyerScreen.setupChapterButtons();
        }
    }

    public static void setCmdType(byte by) {
        CopyerScreen.cmdType = by;
    }

    /**
     * boxPhase and the glass change are applied before the status byte is read, so they also take
     * effect on the failure path.
     */
    public static void handleRoleInfo(String str) {
        TipDialog.setTipOpen(false);
        boxPhase = 2;
        TipDialog.disableGlass();
        // On status 0 the fields are read in this order: a short stage id, an int own HP lost, an
        // int enemy HP lost, a long elapsed milliseconds, a byte comment count and a result
        // string. An optional first-clear string follows, then optional box data made of a byte
        // count of box bytes and a byte count of award names.
        if(DataReader.readByte(str) == 0){
            CopyerScreen.lastStageId = DataReader.readShort(str);
            CopyerScreen.hpLost = DataReader.readInt(str);
            CopyerScreen.enemyHpLost = DataReader.readInt(str);
            CopyerScreen.elapsedMillis = DataReader.readLong(str);
            CopyerScreen.commentCount = DataReader.readByte(str);
            resultText = DataReader.readString(str);
            boolean firstFlag = DataReader.readBoolean(str);
            CopyerScreen.firstClear = firstFlag;
            // firstClearText, chosenBoxes and awardNames are only overwritten when their flag is
            // set. Otherwise they keep the values from an earlier reply.
            if(firstFlag){
                firstClearText = DataReader.readString(str);
            }
            boolean bl = DataReader.readBoolean(str);
            if(bl){
                int n = DataReader.readByte(str);
                chosenBoxes = new byte[n];
                for (int i = 0; i < n; i++){
                    chosenBoxes[i] = DataReader.readByte(str);
                }
                int n2 = DataReader.readByte(str);
                awardNames = new String[n2];
                for (int i = 0; i < n2; i++){
                    awardNames[i] = DataReader.readString(str);
                }
            }
            // A battle result of 3 moves straight into state 69 with transition mode 4.
            if(CopyerScreen.battleResult == 3){
                GameFlow.setState(69);
                CopyerScreen.setTransitionMode((byte)4);
                CopyerScreen.advanceStep((byte)0);
            }
        }else {
            CopyerScreen.resetAndSend();
            TipDialog.showWaiting(TextRes.get(1188, "di_\u63d0\u793a\u91cd\u65b0\u5237\u526f", (String[][])null));
        }
    }

    // Advances the screen's state machine by one step.
    static int runStateMachine(){
        // The return convention is -1 to keep control on this screen; other values come from
        // sub-handlers and are passed upward. Unknown states fall through and also return -1.
        int n2 = 0;
        if(nextState == 1){
            n2 = CopyerScreen.handleListInput();
            // State 1 differs from the others. A handler result of 0 is returned upward with no
            // state change, and any other result stays in state 1.
            if(n2 == 0){
                return n2;
            }
        } else if(nextState == 2){
            if(CopyerScreen.handleChapterInput() == 0){
                nextState = 1;
                CopyerScreen.setScreenMode((byte)0);
            }
        } else if(nextState == 3){
            n2 = CopyerScreen.updateChoiceInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 2;
            CopyerScreen.setupChapterButtons();
            CopyerScreen.scrollTo(currentPage);
        } else if(nextState == 4){
            n2 = CopyerScreen.handleCopyerMenuInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 3;
            CopyerScreen.layoutChoicePanel();
        } else if(nextState == 5){
            // This is the same list handler as state 1, but here a result of 0 advances to state
            // 4.
            n2 = CopyerScreen.handleListInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 4;
            CopyerScreen.initCopyerMenu();
        } else if(nextState == 6){
            n2 = CopyerScreen.handleGroupSetInput();
            if(n2 != 0){
                return n2;
            }
            nextState = 5;
            CopyerScreen.setScreenMode((byte)1);
        } else if(nextState == 7){
            int n = ExpeditionPanel.tickState();
            if(n == 0){
                nextState = 3;
                CopyerScreen.layoutChoicePanel();
            } else if(n == -100){
                // n2 is still 0 at this point, so a tick result of -100 returns 0 and stays in
                // state 7.
                return n2;
            }
        } else if(nextState == 8){
            if(UiState.pollConfirmInput() == 0){
                nextState = 1;
                CopyerScreen.setScreenMode((byte)0);
            }
        } else if(nextState == 16){
            if(UiState.pollConfirmInput() == 0){
                nextState = 4;
                CopyerScreen.initCopyerMenu();
            }
        } else if(nextState == 9){
            if(CopyerScreen.updateCopyerInput() == 0){
                nextState = 3;
                CopyerScreen.layoutChoicePanel();
            }
        } else if(nextState == 10){
            n2 = CopyerScreen.handleStatePopup();
            if(n2 != 0){
                return n2;
            }
            // Unlike the other transitions, moving to state 9 here does not call a layout routine.
            nextState = 9;
        } else if(nextState == 11){
            CartonScene.tickScene();
            if(CartonScene.takePendingReset()){
                // After the scene finishes, selectable stages open the choice panel in mode 0 and
                // others in mode 1. itemIds[stageIndex][currentPage] must be in range.
                if(CopyTable.isSelectable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage])){
                    CopyerScreen.setMode((byte)0);
                } else {
                    CopyerScreen.setMode((byte)1);
                }
                CopyerScreen.layoutChoicePanel();
                nextState = 3;
            }
        } else if(nextState == 12){
            int n3 = ScriptResourceManager.pollResourceDownload();
            // Only poll statuses 0 to 3 act. Any other status leaves the machine in state 12 for
            // the next tick.
            if(n3 == 0 || n3 == 1 || n3 == 2 || n3 == 3){
                ScriptResourceManager.loadLevelTable();
                int i = 0;
                boolean isRei = false;
                while(i < ScriptResourceManager.levelCount){
                    if(ScriptResourceManager.levelTable[i][0] == CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage]){
                        isRei = true;
                        break;
                    }
                    ++i;
                }
                // This is the same gate as the battle reply, but it tests column 1 of the level
                // row, and markLevel is given column index 1 to match.
                if(!GameConfig.getMacrosTypeNum().equals("003") && (!isRei || ScriptResourceManager.levelTable[i][1] != 1) && !GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi")){
                    nextState = 11;
                    MainMenu2.setInitialized(true);
                    CartonScene.loadStage(CopyTable.getIntroScene(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage]));
                    CopyerScreen.flagDirty = true;
                    CartonScene.setStep(-1);
                    ScriptResourceManager.updateLevelTable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage], ScriptResourceManager.levelTable, 1, ScriptResourceManager.levelCount);
                    return -1;
                }
                if(CopyTable.isSelectable(CopyerScreen.itemIds[CopyerScreen.stageIndex][CopyerScreen.currentPage])){
                    CopyerScreen.setMode((byte)0);
                } else {
                    CopyerScreen.setMode((byte)1);
                }
                CopyerScreen.layoutChoicePanel();
                nextState = 3;
                return -1;
            }
            if(n3 == 3){
                nextState = 2;
            }
        } else if(nextState == 13){
            int n4 = ExpeditionPanel.tickState();
            // Both 0 and -100 take the else branch, which returns to state 5. Any other value
            // stays in state 13.
            if(n4 != 0 && n4 != -100){
                if(n4 == -100){
                    return n2;
                }
            } else {
                nextState = 5;
                CopyerScreen.setScreenMode((byte)1);
            }
        } else if(nextState == 14){
            int n5 = TipDialog.pollTimeout();
            if(n5 == 0){
                nextState = 4;
                TipDialog.showWaiting(TextRes.get(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", (String[][])null));
                // The join request uses cardIds[cardIndex] and groupMembers[cardIndex][cursorCol],
                // so both indices must be valid for the current arrays.
                CopyerScreen.requestJoinTeam(CopyerScreen.cardIds[CopyerScreen.cardIndex], CopyerScreen.groupMembers[CopyerScreen.cardIndex][CopyerScreen.cursorCol]);
            } else if(n5 == 1){
                nextState = 4;
                CopyerScreen.layoutChoicePanel();
            }
        } else if(nextState == 15){
            int n6 = AllianceScreen.getPendingState();
            if(n6 == 0){
                nextState = 9;
                CopyerScreen.openReturnPanel();
            } else if(n6 == -1){
                AllianceScreen.clearPendingFlag();
            } else if(n6 == 1 && AllianceScreen.processKingAction() == 0){
                nextState = 9;
                CopyerScreen.openReturnPanel();
            }
        } else if(nextState == 17){
            int n7 = TipDialog.pollTimeout();
            if(n7 == 0){
                FiefPanel.setNetGoods(CopyerScreen.findReadyCopy(CopyerScreen.cardIds[CopyerScreen.cardIndex]));
                FiefPanel.setTabStatus(1);
                nextState = 18;
            } else if(n7 == 1){
                nextState = 4;
            }
        } else if(nextState == 18){
            n2 = FiefPanel.updateShop();
            // Shop results 0 and 1 both return to state 4 with a fresh layout. Every other result
            // is passed upward.
            if(n2 != 0 && n2 != 1){
                return n2;
            }
            nextState = 4;
            CopyerScreen.layoutChoicePanel();
        } else if(nextState == 19){
            n2 = CopyerScreen.tryUseItem();
            if(n2 != 0){
                return n2;
            }
            nextState = 3;
            CopyerScreen.layoutChoicePanel();
        }
        return -1;
    }
}
