package unnamed;

import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityScene {
    static long[] cityIds;
    static short[][] cityCells;
    static String[] cityLabels;
    static byte[] buffer;
    static byte[] cityProductionType;
    static byte[] cityBonusPercent;
    static byte[] cityTaxRate;
    static String[] cityText;
    static byte[] cityFlag;
    static String[] cityNames;
    static String[] cityKinds;
    static int[][] cityPairs;
    static short[][] boundsList;
    static int targetScrollX;
    static int targetScrollY;
    static int[][] boxCoords;
    static int[][] allianceGrid;
    static boolean[] enabledFlags;
    static final short HEADER_HEIGHT = 16;
    static boolean active;
    static int cityPageA;
    static int cityMode;
    static int cursorSlot;
    static short[] selectedCell;
    static int selectedIndex;
    // x, y, width and height of the VIP badge
    static short[] vipBadgeBounds;
    static int pendingCount;
    static int itemCount;
    static int itemIndex;
    static int itemHeight;
    static final short ROW_HEIGHT = 13;
    static final short ICON_H = 143;
    private static long lastSwitchTime;
    static final short ALT_ICON_ID = (short)141;
    static final String CITY_SELECT_1 = "citySelect1";
    static final int CITY_LIMIT = 50;
    static final short[] ICON_TABLE = { 0, (short)143, (short)140, (short)141, (short)142 };
    static final short[] ICON_RES_TABLE = { (short)4178, (short)4177, (short)4181, (short)4180, (short)4179 };
    static int panelWidth = 155;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int gridOffsetX;
    static int gridOffsetY;
    public static String mapName;
    static int cellWidth2;
    static int cellHeight2;
    static short[] enabledIds;
    static boolean autoScroll;
    static boolean loaded;
    static boolean dirty;
    public static String panelHandle;
    static String[] countryList;
    static int[] keyCodes;
    static int menuX;
    static int headerIndex;
    static final short[] menuButtonIds;
    static int pressedIndex;
    static int bottomInset;
    static short[] listIcons;
    static final byte[] hintTypes;
    static final short[][] hintIdsA;
    static final short[][] hintIdsB;
    static int hintIndex;
    public static byte screenMode;
    public static final short HONOR_ICON_ID = 5747;
    public static final short HONOR_POINTS_ICON_ID = 5745;

    public static void showListPage(int index) {
        String[] texts = null;
        hintIndex = index;
        short left = (short)((ScreenInfo.getWidth() - 200) / 2);
        // hintIdsB[index] is read at the same positions, so it must be at least as long as
        // hintIdsA[index]. texts stays null when there are no ids.
        if (hintIdsA[index] != null && hintIdsA[index].length > 0) {
            // Every item uses the first icon's width plus 40 as its text offset.
            int x0 = ResHub.getImageWidth(hintIdsA[index][0], 0) + 40;
            texts = new String[hintIdsA[index].length];
            for (int k = 0; k < hintIdsA[index].length; k++) {
                texts[k] = "" + (int)hintIdsA[index][k];
                TextItemStore.addIconItem(texts[k], 8, hintIdsA[index][k], hintIdsB[index][k], null, x0);
            }
        }
        // Page 0 uses 1000, hint type 1 uses 30000, and everything else uses 0.
        TipDialog.setOptionsLayout(left, 50, 200, 120, texts, (index == 0) ? 1000 : ((CityScene.hintTypes[CityScene.hintIndex] == 1) ? 30000 : 0), CityScene.hintTypes[CityScene.hintIndex], 0);
    }

    /** The hint page shown by showListPage closes on any answer. */
    static void handleTimerResult() {
        if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
            hintIndex = -1;
        }
    }

    /** Moves the world map so that (x, y) is its top-left corner, as showCityView does. */
    static void scrollMapTo(int x, int y) {
        CityScene.targetScrollX = x;
        CityScene.targetScrollY = y;
        ResHub.setMapX(CityScene.mapName, x);
        ResHub.setMapY(CityScene.mapName, y);
    }

    static void showCityView() {
        // The selected cell plus a 134 px panel (104+30) must fit on screen. If not, scroll right
        // just enough.
        if ((CityScene.selectedCell[0] * CityScene.cellWidth2 - CityScene.targetScrollX + CityScene.cellWidth2 * 3 / 2 + 104 + 30) > CityScene.screenWidth) {
            CityScene.targetScrollX = CityScene.selectedCell[0] * CityScene.cellWidth2 + CityScene.cellWidth2 * 3 / 2 + 134 - CityScene.screenWidth;
        }
        int cellW = TipDialog.getFrameHeight(8);
        // The icon column is (cellW+4)*n-4 tall. Example: cellW 20 and 5 icons give 116. offY is
        // the column's top on screen when it is centred on the cell.
        int offY = CityScene.selectedCell[1] * CityScene.cellHeight2 - CityScene.targetScrollY + (CityScene.cellHeight2 - ((cellW + 4) * CityScene.listIcons.length - 4)) / 2;
        // When the column would start above the screen or run past its bottom, scroll with a
        // further 50 px margin.
        if (offY < 0) {
            CityScene.targetScrollY += offY - 50;
        }
        else if ((cellW + 4) * CityScene.listIcons.length - 4 + offY > CityScene.screenHeight) {
            int oldY = CityScene.targetScrollY;
            CityScene.targetScrollY = (cellW + 4) * CityScene.listIcons.length - 4 + offY - CityScene.screenHeight + oldY;
            CityScene.targetScrollY += 50;
        }
        // The scroll is kept within the map height reported for mapName and not above 0.
        if (CityScene.targetScrollY + CityScene.screenHeight > ResHub.getMapHeight(CityScene.mapName)) {
            CityScene.targetScrollY = ResHub.getMapHeight(CityScene.mapName) - CityScene.screenHeight;
        }
        else if (CityScene.targetScrollY < 0) {
            CityScene.targetScrollY = 0;
        }
        ResHub.setMapX(CityScene.mapName, CityScene.targetScrollX);
        ResHub.setMapY(CityScene.mapName, CityScene.targetScrollY);
        GameFlow.setPreviousState(6);
        // Every per-city array is indexed by selectedIndex, so all of them must hold at least
        // selectedIndex+1 entries.
        CityMenu.setCityDetails(CityScene.cityLabels[CityScene.selectedIndex], CityScene.cityText[CityScene.selectedIndex], CityScene.cityFlag[CityScene.selectedIndex], CityScene.cityNames[CityScene.selectedIndex], CityScene.cityKinds[CityScene.selectedIndex], CityScene.cityIds[CityScene.selectedIndex], CityScene.boxCoords[CityScene.selectedIndex][0], CityScene.boxCoords[CityScene.selectedIndex][1], CityScene.allianceGrid[CityScene.selectedIndex][0], CityScene.allianceGrid[CityScene.selectedIndex][1], CityScene.cityCells[CityScene.selectedIndex][0], CityScene.cityCells[CityScene.selectedIndex][1], CityScene.cityPairs[CityScene.selectedIndex][0], CityScene.cityPairs[CityScene.selectedIndex][1], CityScene.buffer[CityScene.selectedIndex], CityScene.cityTaxRate[CityScene.selectedIndex], CityScene.cityProductionType[CityScene.selectedIndex], CityScene.cityBonusPercent[CityScene.selectedIndex], CityScene.boundsList[CityScene.selectedIndex][0], CityScene.boundsList[CityScene.selectedIndex][1], CityScene.enabledFlags[CityScene.selectedIndex], "", (byte)(-1), null, null);
        CityMenu.reopenCityMenu();
        CityScene.setViewMode(1);
        CityScene.cursorSlot = 4;
    }

    public static void setScreenMode(int mode) {
        // The mode is stored before the panels redraw.
        CityScene.screenMode = (byte)mode;
        CityScene.drawHonorPanel();
        CityScene.drawSubTabs();
        CityScene.drawQuestSidebar();
        CityScene.drawMainMenu();
    }

    private static int hashKeyAt(int index) {
        return readNameWidth(CityScene.cityKinds[index]);
    }

    static void updateMenu() {
        if (!CityScene.active) {
            return;
        }
        if (ChatPanel.getState() != 1) {
            if ((Platform.getType() != 3) && (Platform.getType() != 3)) {
                if (CityScene.autoScroll) {
                    drawInfoPanel(0);
                }
                if (CityScene.loaded) {
                    drawHeader();
                    if (AchievementTaskScreen.getCooldown() != -1L) {
                        drawOnlineBag();
                    }
                    drawSideButton();
                    drawTopBar();
                    drawQuestDetail();
                    drawMusicButton();
                }
                drawResourceBar();
            }
            else {
                CityScene.setScreenMode(0);
            }
        }
        // On cursor slot 1, the options bar, menu rows and popup are all skipped.
        if (CityScene.cursorSlot != 1) {
            if ((ChatPanel.getState() != 1) && (Platform.getType() != 3) && (Platform.getType() != 3)) {
                // The menu rows are drawn only when dirty. handleMenuChoice tests touch on the
                // same flag.
                if (CityScene.dirty) {
                    drawMenuItems();
                }
                // The second label is 2999 on cursor slot 0 and 1762 otherwise.
                CityScene.drawOptions(2998, ((CityScene.cursorSlot != 0) ? 1762 : 2999), true);
            }
            if (GuideController.doneFlag != 0) {
                ChatPanel.draw();
            }
        }
    }

    static void refreshState() {
        CityScene.cityPageA = ScriptResourceManager.getInfoByte(7);
        CityScene.cityMode = ScriptResourceManager.getInfoByte(1);
        CityScene.autoScroll = false;
        CityScene.loaded = false;
        CityScene.dirty = false;
        // With cursorSlot 2 and a non-zero mode, all three flags stay false. Otherwise, page 0
        // with mode other than 2 sets all three. Page 1 sets only loaded, and page 2 sets none.
        if ((CityScene.cursorSlot != 2) || (CityScene.cityMode == 0)) {
            if ((CityScene.cityPageA == 0) && (CityScene.cityMode != 2)) {
                CityScene.autoScroll = true;
            }
            if ((CityScene.cityPageA != 2) && (CityScene.cityMode != 2)) {
                CityScene.loaded = true;
            }
            if ((CityScene.cityPageA == 0) && (CityScene.cityMode != 2)) {
                CityScene.dirty = true;
            }
        }
    }

    public static int updateRoleMenu() {
        return handleStartInput();
    }

    static void drawHeader() {
        CityScene.drawRoleInfo();
    }

    public static int tryStartGame() {
        int result = 1;
        int pressed = ViewBridge.isKeyDown(4096) ? 1 : 0;
        // The honor icon only takes touches once loaded is set. Key 4096 works either way. The
        // return is 1 when the press was handled, 0 otherwise.
        if (CityScene.loaded && ViewBridge.pressKey(1, 0, 0, ResHub.getImageWidth(5747, 0), ResHub.getImageHeight(5747, 0))) {
            pressed = 1;
            ViewBridge.resetInput();
        }
        if (pressed != 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            ViewBridge.resetInput();
        }
        else {
            result = 0;
        }
        return result;
    }

    public static void drawHonorBar() {
        ResHub.drawRes(5747, 0, 0, 0);
        ResHub.drawRes(ResIdMapping.getMappingId(Role.getHeadIdx()), 0, 0, 0);
        int rowY = ResHub.getImageHeight(5747, 0);
        ResHub.drawRes(5957, 0, rowY, 0);
        ResHub.drawRes(5956, 0, rowY + 2, 0);
        TipDialog.drawIntNumber(6, Role.getLevel(), 2, ResHub.getImageWidth(5956, 0) + 2, rowY + 1, true);
        drawLabel(GameData.getOwnerName(), ResHub.getImageWidth(5957, 0) - 22, rowY, 22, 14);
        int barY = rowY + ResHub.getImageHeight(5957, 0);
        ResHub.drawRes(5744, 0, barY, 0);
        // The caller's clip is saved and put back after the partial fill so that later drawing is
        // not cut to the bar.
        int[] clip = GraphicsFacade.getClipBounds();
        long curLvHonorPoint = Role.getCurLvHonorPoint();
        long honorDiff = Role.getHonorPoint() - curLvHonorPoint;
        long honorClamped = (honorDiff < 0L) ? 0L : honorDiff;
        long nextDiff = Role.getNextLvlHonorPoint() - curLvHonorPoint;
        // Same fill rule as drawRoleInfo, scaled to the width of image 5957.
        long nextRange = (nextDiff == 0L) ? Role.getNextLvlHonorPoint() : nextDiff;
        // clip the bar fill to the share of honor gained on this level
        GraphicsFacade.fillRect(0, barY, (int)(honorClamped * ResHub.getImageWidth(5957, 0) / nextRange), 20);
        ResHub.drawRes(5745, 0, barY, 0);
        GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void initLayout() {
        ResHub.loadRes(CityScene.panelHandle, 7017, 52, 81, true);
        short headIdx = Role.getHeadIdx();
        short[] slots = { 128, 129, 130, 131, 132, 717, 718, 719 };
        ResHub.setAction(CityScene.panelHandle, 0, -1);
        ResHub.setPosition(CityScene.panelHandle, 39, 80);
        ResHub.setFrame(CityScene.panelHandle, 0, 0, true);
        // The head frame is the position of the role's head index in slots. If the index is not
        // listed, frame 0 set above stays.
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] == headIdx) {
                ResHub.setFrame(CityScene.panelHandle, 0, i, true);
            }
        }
        // The badge is placed so that its right edge meets the horizontal middle of image 1924,
        // and 20 px below the bottom of its height range.
        CityScene.vipBadgeBounds = new short[] { (short)(ResHub.getImageWidth(1924, 0) / 2 - ResHub.getImageWidth(7988, 0)), (short)(ResHub.getImageHeight(1924, 0) - ResHub.getImageHeight(7988, 0) + 20), (short)ResHub.getImageWidth(7988, 0), (short)ResHub.getImageHeight(7988, 0) };
    }

    public static int handleStartInput() {
        int result = 1;
        // vipBadgeBounds is read just below, so the layout must be built before any touch test.
        if (ResHub.loadRes(CityScene.panelHandle, 7017, 52, 81, true) == 0) {
            initLayout();
        }
        if (!TipDialog.tipShowing) {
            // The VIP badge sits inside the head-panel touch area, so it must be tested first.
            // Otherwise a tap on the badge would also start the game. The hit box reaches 4 px
            // left and up and 6 px right and down past the badge.
            if (CityScene.loaded && ViewBridge.pressKey(1, CityScene.vipBadgeBounds[0] - 4, CityScene.vipBadgeBounds[1] - 4, CityScene.vipBadgeBounds[2] + 10, CityScene.vipBadgeBounds[3] + 10)) {
                ViewBridge.resetInput();
                VipMenu.openVipPanel(1);
            }
            else {
                int pressed = ViewBridge.isKeyDown(4096) ? 1 : 0;
                if (CityScene.loaded && ViewBridge.pressKey(1, 0, 0, ResHub.getImageWidth(1924, 0) / 2, ResHub.getImageHeight(1924, 0) + 20)) {
                    pressed = 1;
                    ViewBridge.resetInput();
                }
                if (pressed != 0) {
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(42);
                    RoleManager.init();
                    ViewBridge.resetInput();
                }
                else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static void drawRoleInfo() {
        int digitW = TipDialog.measureDigit(5);
        int digitH = TipDialog.getDigitHeight(5);
        ResHub.drawRes(1924, 1, 20, 0);
        ResHub.draw(CityScene.panelHandle, 0);
        CityScene.drawLabel(GameData.getOwnerName(), 6, 43, 22, 22);
        int level = Role.getLevel();
        TipDialog.drawIntNumber(5, level, -1, (22 - TipDialog.measureNumber(5, level)) / 2 + 7, (20 - digitH) / 2 + 65, true);
        if ((Platform.getType() == 0) && ((Platform.getType() == 0) && GameConfig.getMacrosOs().equals("j2me"))) {
            TipDialog.drawDigit(8, 9, 59, 63);
        }
        ResHub.drawRes(1922, 81, (18 - ResHub.getImageHeight(1922, 0)) / 2 + 26, 0);
        int nameX = ResHub.getImageWidth(1922, 0) + 76;
        TipDialog.drawDigit(16, 5, nameX + 5, (18 - digitH) / 2 + 25);
        int rankX = nameX + digitW;
        int honorRank = Role.getHonorRank();
        rankX += 5;
        // Ranks above 9999 are shown as 9999 to fit the label space.
        TipDialog.drawIntNumber(5, (honorRank > 9999) ? 9999 : honorRank, -1, rankX, (18 - digitH) / 2 + 25, true);
        int a2 = ResHub.getImageWidth(1926, 0);
        int b3 = ResHub.getImageHeight(1926, 0);
        long curLvHonorPoint = Role.getCurLvHonorPoint();
        long l1 = Role.getHonorPoint() - curLvHonorPoint;
        // Honor below the current level's start is shown as an empty bar, not a negative fill.
        if (l1 < 0L) {
            l1 = 0L;
        }
        // If the next threshold equals the current one, the full next threshold is used as the
        // range. Example: current 1000, honor 1500, next 2000 gives 500/1000, so the fill is half
        // of a2 and the label reads 50.
        long l2 = Role.getNextLvlHonorPoint() - curLvHonorPoint;
        if (l2 == 0L) {
            l2 = Role.getNextLvlHonorPoint();
        }
        // Multiply before dividing, in long, so small gains are not rounded away.
        GraphicsFacade.fillRect(71, 43, (int)(a2 * l1 / l2), b3);
        ResHub.drawRes(1926, 71, 43, 0);
        // The clip is reset to the full screen so that later drawing is not cut to the bar.
        GraphicsFacade.fillRect(0, 0, CityScene.screenWidth, CityScene.screenHeight);
        int h2 = TipDialog.getDigitHeight(5);
        int percent = (int)(l1 * 100L / l2);
        int pctX = (a2 - TipDialog.measureNumber(5, percent)) / 2 + 71;
        int pctY = (b3 - h2) / 2 + 43;
        TipDialog.drawDigit(10, 5, TipDialog.drawIntNumber(5, percent, -1, pctX, pctY, true) + pctX, pctY);
        GraphicsFacade.setColor(16777215);
        ResHub.drawRes(7988, CityScene.vipBadgeBounds[0], CityScene.vipBadgeBounds[1], 0);
        byte vipLevel = Role.getVipLevel();
        if (vipLevel > 0) {
            // 7987 holds the digits 0-9 side by side
            int digitStep = ResHub.getImageWidth(7987, 0) / 10;
            int glyphH = ResHub.getImageHeight(7987, 0);
            // Two digits are drawn for levels 10 and up. Example: level 12 takes the glyph at x =
            // 1*digitStep, then the one at 2*digitStep. The label 8085 is shifted left by the
            // width of both digits so the group stays centred.
            if (vipLevel > 9) {
                ResHub.drawRes(8085, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8085, 0) - digitStep * 2) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8085, 0)) / 2, 0);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0) - digitStep * 2) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel / 10 * digitStep, 0, digitStep, glyphH, 0, true);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0)) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel % 10 * digitStep, 0, digitStep, glyphH, 0, true);
            }
            else {
                ResHub.drawRes(8085, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8085, 0) - digitStep) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8085, 0)) / 2, 0);
                ResHub.drawRegion(7987, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] + ResHub.getImageWidth(8085, 0) - digitStep) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - glyphH) / 2, vipLevel * digitStep, 0, digitStep, glyphH, 0, true);
            }
        }
        else {
            ResHub.drawRes(8086, CityScene.vipBadgeBounds[0] + (CityScene.vipBadgeBounds[2] - ResHub.getImageWidth(8086, 0)) / 2, CityScene.vipBadgeBounds[1] + (CityScene.vipBadgeBounds[3] - ResHub.getImageHeight(8086, 0)) / 2, 0);
        }
    }

    static int handleMenuChoice() {
        int choice = 0;
        // itemIndex == 0 means not yet measured. After the first call it holds the item width, so
        // this sizing runs once.
        if (CityScene.itemIndex == 0) {
            CityScene.itemIndex = ResHub.getImageWidth(CityScene.enabledIds[0], 0);
            CityScene.itemHeight = ResHub.getImageHeight(CityScene.enabledIds[0], 0);
            CityScene.itemCount = (CityScene.screenHeight - CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.headerIndex)) / 2;
            if (CityScene.screenHeight < 320) {
                CityScene.itemCount = CityScene.bottomInset + ResHub.getImageHeight(1924, 0);
            }
            if ((CityScene.screenHeight >= 320) && (CityScene.itemCount + CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.headerIndex) > ChatPanel.panelY)) {
                CityScene.itemCount = ChatPanel.panelY - CityScene.itemCount + CityScene.enabledIds.length * (CityScene.itemHeight + CityScene.headerIndex);
            }
        }
        int found = 0;
        while (true) {
            // The first key in keyCodes that is down wins. found is -1 when none is down.
            if (found >= CityScene.keyCodes.length) {
                found = -1;
                break;
            }
            if (ViewBridge.isKeyDown(CityScene.keyCodes[found])) {
                break;
            }
            ++found;
        }
        pick: {
            // Touch is only checked when no key matched and the menu is drawn (dirty).
            if ((found == -1) && CityScene.dirty) {
                int startY = CityScene.itemCount;
                int gap;
                if (GameConfig.getMacrosTypeNum().equals("005")) {
                    startY -= 10;
                    gap = 0;
                }
                else {
                    // This start and gap must match drawMenuItems, or touches land on the wrong
                    // row. Example: height 480 and icon height 40 give start 120 and gap 58. The
                    // gap is capped at 35, so start becomes (480-120-70)/2 = 145.
                    startY = (CityScene.screenHeight > 320) ? (CityScene.screenHeight / 2 / 2) : (CityScene.screenHeight / 2 / 2 + 7);
                    gap = (CityScene.screenHeight / 2 - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3) / 2 - 2;
                    if (gap > 35) {
                        startY = (CityScene.screenHeight - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3 - 70) / 2;
                        gap = 35;
                    }
                }
                for (; choice < CityScene.enabledIds.length; ++choice) {
                    if (ViewBridge.pressKey(1, CityScene.menuX, startY, CityScene.itemIndex, CityScene.itemHeight)) {
                        // Leaving the block keeps choice as the touched index. Falling through
                        // replaces it with the key result, which may be -1.
                        break pick;
                    }
                    startY += CityScene.headerIndex + CityScene.itemHeight + gap;
                }
            }
            choice = found;
        }
        if (choice >= 0) {
            // Input is cleared before switching state so the same press is not read again by the
            // next screen.
            ViewBridge.resetInput();
            switch (choice) {
                case 0:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(32);
                    MilitaryScreen.enter();
                    break;
                case 1:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(24);
                    GameMenuScreen.closeAllWindows();
                    break;
                case 2:
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(22);
                    AchievementTaskScreen.open();
                    break;
                case 3:
                    if (ServerConfig.getChannel() == "0000070000") {
                        NoOpHooks.getCount();
                        break;
                    }
                    break;
            }
        }
        return choice;
    }

    static void drawMenuItems() {
        setFlag(8, WorldDataStore.hasEvents());
        setFlag(2, AchievementTaskScreen.isDirty());
        setFlag(1, GameMenuScreen.dataDirtyState());
        int digitH = TipDialog.getDigitHeight(5);
        int length = CityScene.enabledIds.length;
        // These are the per-row counts for the first three items. A null event table counts as 0.
        int[] counts = { (WorldDataStore.getPointTable() == null) ? 0 : WorldDataStore.getPointTable().length, GameMenuScreen.countMailsOfType(0), AchievementTaskScreen.getTotalCount() };
        int[] slotIds = { 0, 3, 6 };
        int rowY = CityScene.itemCount;
        int gap;
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            rowY -= 10;
            gap = 0;
        }
        else {
            rowY = ((CityScene.screenHeight > 320) ? (CityScene.screenHeight / 2 / 2) : (CityScene.screenHeight / 2 / 2 + 7));
            gap = (CityScene.screenHeight / 2 - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3) / 2 - 2;
            if (gap > 35) {
                rowY = (CityScene.screenHeight - ResHub.getImageHeight(CityScene.enabledIds[0], 0) * 3 - 70) / 2;
                gap = 35;
            }
        }
        for (int k = 0; k < length; ++k) {
            int a1 = ResHub.getImageWidth(CityScene.enabledIds[k], 0);
            int b1 = ResHub.getImageHeight(CityScene.enabledIds[k], 0);
            short s1 = CityScene.enabledIds[k];
            int bm1 = CityScene.menuX;
            ResHub.drawRes(s1, (CityScene.itemIndex - a1) / 2 + bm1, (CityScene.itemHeight - b1) / 2 + rowY, 0);
            // Item 0 also flashes when flag 8, set from WorldDataStore.hasEvents(), is on.
            if (CityScene.isFlagSet(k) || (k == 0 && isFlagSet(8))) {
                drawImage("flickerShow" + k, CityScene.menuX + CityScene.itemIndex / 2, CityScene.itemHeight / 2 + rowY - 1);
            }
            if (k < slotIds.length) {
                if ((Platform.getType() == 0) && GameConfig.getMacrosOs().equals("j2me")) {
                    TipDialog.drawDigit(slotIds[k], 9, CityScene.menuX, rowY);
                }
                final int textY = CityScene.itemHeight + rowY - digitH;
                TipDialog.drawIntNumber(6, counts[k], -1, CityScene.menuX, textY, true);
                rowY = CityScene.headerIndex + CityScene.itemHeight + gap + rowY;
            }
        }
    }

    public static void startTimer() {
        CityScene.lastSwitchTime = GameFlow.serverClock();
    }

    public static void clearTimer() {
        CityScene.lastSwitchTime = 0L;
    }

    // 0: not running, 1: still running, 2: just elapsed
    public static int getTimerState() {
        int state;
        if (CityScene.lastSwitchTime == 0L) {
            state = 0;
        }
        else if (GameFlow.serverClock() - CityScene.lastSwitchTime >= 100L) {
            CityScene.lastSwitchTime = 0L;
            state = 2;
        }
        else {
            state = 1;
        }
        return state;
    }

    static int pollPressedButton() {
        int pollState = getTimerState();
        int result;
        if (pollState == 0) {
            // Only the first released button in menuButtonIds order is taken, and it starts the
            // timer.
            for (int k = 0; k < CityScene.menuButtonIds.length; ++k) {
                if (ViewBridge.isKeyReleased(CityScene.menuButtonIds[k])) {
                    CityScene.pressedIndex = k;
                    startTimer();
                    break;
                }
            }
        }
        else if (pollState == 2) {
            // released button index offset by 100 once the timer has elapsed
            result = CityScene.pressedIndex + 100;
            CityScene.pressedIndex = -1;
            return result;
        }
        else {
            // While the timer runs, input is discarded so that no second button can register
            // before the first one is reported.
            ViewBridge.resetInput();
        }
        result = CityScene.pressedIndex;
        return result;
    }

    // x of the resource bar's right cap, stored where the bar is drawn (CityScene.7)
    static short tipX;
}
