package unnamed;
import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityScene {
    static int stateCounter;
    static boolean isPlaying;
    static final int PADDING = 2;
    static final short ROW_HEIGHT = 16;
    static long lastTime;
    static int frameCount;
    public static final short RES_FRAME_EDGE = 5748;
    static int cursorSlot;
    static int panelX;
    static int panelY;
    static final short ICON_SIZE = 15;
    static String[] NAMES;
    public static final short RES_FRAME_TOP = 5744;
    public static final short RES_FRAME_MIDDLE = 5745;
    public static final short RES_FRAME_BOTTOM = 5746;
    public static final short RES_HONOR_BAR = 5957;
    public static final short RES_HONOR_BAR_BG = 5956;
    static short[] iconIds;
    static int listOffset;
    static int listCount;
    static int listTotal;
    static final short LINE_GAP = 13;
    static byte[] cityPayload;
    public static byte pageMode;
    static short[] infoRect;
    static final short TITLE_HEIGHT = 18;
    static final short ORIGIN = 0;
    static final short HEADER_WIDTH = 141;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    public static String mapName;
    static int panelWidth;
    static int panelHeight;
    static int scrollY;
    static int scrollMax;
    static int pointerX;
    static boolean autoScroll;
    static boolean dragging;
    static String[] labels;
    static final short[] layoutValues;
    static int selectedCity;
    static short cachedIcon;
    static short cursorIconAlt;
    static int iconLeft;
    static int cursorIconId;
    public static byte screenMode;
    static short[] buttonIds;
    static short[] shopTableB;
    static short[] shopTableC;
    static byte shopMode;
    static short[] roleIcons;
    static byte roleSelection;
    static String[] shopNames;
    public static short[][] shopGridA;
    public static short[][] shopGridB;
    public static byte shopFlag;
    public static boolean questOpen;
    public static short questX;
    public static short questY;
    public static short questW;
    public static short questH;

    /**
     * Always returns -1; its work is done entirely through side effects.
     */
    public static int pollPageState() {
        if (TipDialog.isTipShowing()) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else if (pageMode == 0) {
            if (handleCountryInput() == 0) {
            }
        } else if (pageMode == 1 && handleMapInput() == 0) {
            GameLoader.startScene(2);
        }

        return -1;
    }

    public static void reloadScreen() {
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        // The music stops only when the current track is absent or is not a "map" track, so map
        // music keeps playing across the reload.
        if (SoundPlayer.getCurrentName() == null || SoundPlayer.getCurrentName() != null && !SoundPlayer.getCurrentName().startsWith("map")) {
            if (isPlaying) {
                SoundPlayer.stop();
            }
        }

        resetCityView();
        ResHub.resetMap(mapName);
        ChatPanel.toggleMode();
        // Platform type 3 only calls the empty placeholder and skips every panel initialisation
        // below.
        if (Platform.getPlatformType() == 3 || Platform.getPlatformType() == 3) {
            drawPlaceholder();
        } else {
            initAlliance();
            initMiniMap();
            initOnlineBag();
            initLayout();
        }

        // The dialog's earlier visibility is buffered before it is forced visible.
        DialogPanel.beginBuffer(DialogPanel.isVisible());
        DialogPanel.setVisible(true);
        DialogPanel.setEnabledIfSmall(true);
        GameFlow.setPreviousState(6);
    }

    static void handleAction(int tab) {
        int btnTabH = ResHub.getImageHeight(1919, 0);
        if (Platform.getType() == 1) {
            btnTabH = 30;
        }

        // Fires on key code 32768, or on a touch released over the panel including its tab strip,
        // which is counted only when autoScroll is set.
        if (ViewBridge.keyPressed(32768) || autoScroll && ViewBridge.pressKey(1, panelX, 0, panelWidth, btnTabH + panelHeight)) {
            long cityId;
            if (tab == 1) {
                // The fief id comes from FiefMapScreen in screen mode 0 and from the city map
                // otherwise.
                if (Platform.getType() == 0) {
                    cityId = FiefMapScreen.mapId;
                } else {
                    cityId = CityMapScene.getCurrentMap();
                }

                // The current state has to be saved before switching to 12 so that the fief screen
                // can return here.
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(cityId);
                GameFlow.setState(12);
            } else {
                layoutWindow();
            }

            ViewBridge.resetInput();
        }
    }

    static void centerView(int x, int y) {
        if (x < 0) {
            x = 0;
        }

        // Clamp first, so the view never runs past the right or bottom edge of the map; the
        // clamped position is the one cached.
        if (screenWidth + x > ResHub.getMapOffsetX(mapName)) {
            x = ResHub.getMapOffsetX(mapName) - screenWidth;
        }

        if (y < 0) {
            y = 0;
        }

        if (screenHeight + y > ResHub.getMapOffsetY(mapName)) {
            y = ResHub.getMapOffsetY(mapName) - screenHeight;
        }

        saveCityCache(x, y);
        // After caching, the view is shifted so the point sits mid-screen; for example, a 480 px
        // wide screen moves x left by (480 - 128) / 2 = 176.
        x = x - (ScreenInfo.getWidth() - 128) / 2;
        // Vertical centring applies only when the view stops short of the map's bottom edge.
        if (screenHeight + y < ResHub.getMapOffsetY(mapName)) {
            y -= (ScreenInfo.getHeight() - 64) / 2;
        }

        // Centring can push the position negative near the top-left corner, so it is clamped to 0
        // again.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        setScroll(x, y);
        cursorSlot = 0;
        showListPage(1);
    }

    static void drawToggleButton(int x, int y, boolean selected) {
        int resId = 1883;
        if (selected) {
            resId = 1882;
        }

        // Screen mode 1 uses a different pair of images, and the selected-state choice is kept.
        if (Platform.getType() == 1) {
            resId = 5707;
            if (selected) {
                resId = 5708;
            }
        }

        ResHub.drawRes(resId, x, y, 0);
    }

    public static void addMessage(String state) {
        // Empty strings are ignored, and a null argument throws a NullPointerException. Messages
        // fill the first free of 10 slots; once all are taken, new ones are dropped.
        if (!state.equals("")) {
            if (NAMES == null) {
                NAMES = new String[10];
            }

            for (int i = 0; i < 10; i++) {
                if (NAMES[i] == null) {
                    NAMES[i] = state;
                    return;
                }
            }
        }
    }

    public static void setData(byte[] data) {
        cityPayload = data;
    }

    static int hitTestIcon() {
        int result = 1;
        // Refreshes the icon only when a positive status differs from the cached value.
        if (HeaderHolder.getStatus() > 0 && cachedIcon != HeaderHolder.getStatus()) {
            cachedIcon = TipDialog.pickIconOrDefault(HeaderHolder.getStatus(), 0);
        }

        // Returns 1 only when a touch is released inside infoRect; otherwise -1.
        if (!ViewBridge.releaseKey(1, infoRect[0], infoRect[1], infoRect[2], infoRect[3])) {
            result = -1;
        }

        return result;
    }

    static void drawTopBar() {
        ResHub.drawRes(cachedIcon, infoRect[0], infoRect[1], 0);
        int iconHeight = ResHub.getImageHeight(cachedIcon, 0);
        GraphicsFacade.setColor(0);
        GraphicsFacade.fillRect(infoRect[0], infoRect[1], infoRect[2], iconHeight);
        if (HeaderHolder.getMode2() != -1) {
            if (ScriptResourceManager.isJ2meBuild() && HeaderHolder.getMode2() == 0) {
                if (ResHub.loadRes("copyer_SPR", 7153, infoRect[0] + infoRect[2] / 2 + 10, infoRect[1] + infoRect[3] - 5) == 0) {
                    ResHub.setResPosition("copyer_SPR", 0, -1);
                }

                ResHub.flushRes("copyer_SPR");
                ResHub.alignRes("copyer_SPR", 0);
                ResHub.drawRes(cursorIconAlt, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(cursorIconAlt, 0)) / 2, infoRect[1] + iconHeight, 0);
            } else {
                ResHub.drawRes(iconLeft, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(iconLeft, 0)) / 2 - 1, infoRect[1] + iconHeight, 0);
                int[] clip = GraphicsFacade.getClipBounds();
                // Clip width is the status code as a percent of the rect width, so 50 on a 140 px
                // rect shows 70 px of the bar.
                GraphicsFacade.setClipBounds(infoRect[0], clip[1], HeaderHolder.getStatusCode() * infoRect[2] / 100, clip[3]);
                ResHub.drawRes(cursorIconId, infoRect[0] + (infoRect[2] - ResHub.getImageWidth(cursorIconId, 0)) / 2 - 1, infoRect[1] + iconHeight,
                        0);
                GraphicsFacade.setClipBounds(clip[0], clip[1], clip[2], clip[3]);
                int x = infoRect[0] + (infoRect[2] - ResHub.getImageWidth(iconLeft, 0)) / 2 - 1;
                // Places the number to the right of the bar; the icon slot is drawn after the
                // number, at the width returned by drawPaddedNumber.
                int cellWidth = (infoRect[2] - ResHub.getImageWidth(1670, 0) * 3 / 16) / 2;
                x += cellWidth + 8;
                TipDialog.drawIconSlot(10, 5, x + TipDialog.drawPaddedNumber(5, HeaderHolder.getStatusCode(), -1, x, infoRect[1] + iconHeight, true), infoRect[1] + iconHeight);
            }
        }
    }

    static short getCachedIcon() {
        return cachedIcon;
    }

    public static void drawPlaceholder() {
    }

    public static void drawAll() {
        drawSideBar();
        handleSubTabs();
        handleQuestButton();
        runMainMenu();
    }

    public static void drawSideBar() {
        // Every table is built on the first call, with shopTableC as the marker; drawHonorPanel
        // draws nothing until this has run.
        if (shopTableC == null) {
            buttonIds = new short[]{7776, 7779, 7777, 7778};
            shopTableB = new short[] {7817, 7818, 7819};
            // Entries 0 and 1 are the button column origin and entry 3 is the row step; entry 2 is
            // not read in this class.
            shopTableC = new short[] {5, 95, 30, 48};
            // Holds the origin of the role grid plus the cell width and height taken from the cell
            // image; cells run five per row, so slot 7 is at column 2, row 1.
            roleIcons = new short[]{226, 27, (short) ResHub.getImageWidth(7840, 0), (short) ResHub.getImageHeight(7840, 0)};
            shopNames = new String[] {"FOREUI_FAST1", "FOREUI_FAST2", "FOREUI_FAST3"};
        }

        applyMode(8, EventScreen.hasEvents());
        applyMode(2, AchievementTaskScreen.itemsDirty());
        applyMode(1, GameMenuScreen.dataDirtyState());
        int shotWidth = ResHub.getImageWidth(shopTableB[0], 0);
        int shotHeight = ResHub.getImageHeight(shopTableB[0], 0);

        for (int i = 0; i < shopTableB.length; i++) {
            // The animated marker on a button follows a flag: button 1 uses flag 2, button 2 uses
            // flag 1, and button 0 uses flag 8 or flag 0. The same test is repeated in
            // drawHonorPanel.
            if (i == 1 && isFlagSet(2) || i == 2 && isFlagSet(1) || i == 0 && (isFlagSet(8) || isFlagSet(0))) {
                if (ResHub.loadResAt(shopNames[i], 7874, shopTableC[0] + 15, shopTableC[1] + shopTableC[3] * i - 4, false) == 0) {
                    ResHub.setResPosition(shopNames[i], 0, -1);
                }

                ResHub.setResOrigin(shopNames[i], shopTableC[0] + 15, shopTableC[1] + shopTableC[3] * i - 4);
                ResHub.flushRes(shopNames[i]);
            }

            // A value of -100 or below marks a press; the next pass turns it into the selected index.
            if (ViewBridge.releaseKey(1, shopTableC[0], shopTableC[1] + shopTableC[3] * i, shotWidth, shotHeight)) {
                // A press stores -i-100 rather than i, so that this frame only highlights the
                // button (drawHonorPanel offsets the button at index i by 2 px once it is decoded)
                // and the action runs on the following call. The byte cast keeps i from 0 to 28;
                // larger indexes would wrap.
                shopMode = (byte) (-i - 100);
                ViewBridge.resetInput();
            }
        }

        if (ViewBridge.releaseKey(1, 0, 0, ResHub.getImageWidth(buttonIds[0], 0) / 2, ResHub.getImageHeight(buttonIds[0], 0))) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            ViewBridge.resetInput();
        }

        long[] cityIds = CityData.getCityIds();

        for (int i = 0; i < cityIds.length; i++) {
            // A negative city id marks an empty slot, which cannot be tapped or drawn, except that
            // slot 0 always gets its own image.
            if (cityIds[i] >= 0L) {
                if (ViewBridge.releaseKey(1, roleIcons[0] + i % 5 * roleIcons[2], roleIcons[1] + i / 5 * roleIcons[3], roleIcons[2], roleIcons[3])) {
                    // The same -i-100 press encoding as the shop buttons; it is decoded further
                    // down in this call and acted on in the next call, so a role slot above 28
                    // would not fit in the byte.
                    roleSelection = (byte) (-i - 100);
                    ViewBridge.resetInput();
                    break;
                }
            }
        }

        // Three states: -100 or below means pressed this frame and is decoded to the slot index; 0
        // or above means the scene switch runs now; -1 means idle.
        if (roleSelection <= -100) {
            roleSelection = (byte) (-roleSelection - 100);
        } else if (roleSelection >= 0) {
            // A scene switch is requested when the chosen city differs from the current map, or
            // always when screenMode is 0.
            if (cityIds[roleSelection] != CityMapScene.getCurrentMap() || screenMode == 0) {
                GameLoader.setPendingSaveId(cityIds[roleSelection]);
                GameLoader.startScene(0);
            }

            roleSelection = -1;
        }

        // Decoded index 0 opens the military screen, 1 the achievement tasks and 2 the game menu;
        // afterwards the field always returns to -1.
        if (shopMode <= -100) {
            shopMode = (byte) (-shopMode - 100);
        } else if (shopMode >= 0) {
            if (shopMode == 0) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(32);
                MilitaryScreen.enter();
            } else if (shopMode == 1) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(22);
                AchievementTaskScreen.open();
            } else if (shopMode == 2) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(24);
                GameMenuScreen.closeAllWindows();
            }

            shopMode = -1;
        }
    }

    public static void drawHonorPanel() {
        if (shopTableC != null) {
            ResHub.drawRes(buttonIds[0], 0, 0, 0);
            ResHub.drawRes(buttonIds[1], 0, ResHub.getImageHeight(buttonIds[0], 0) + 0, 0);
            short[] rankIcons = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
            short[] ranks = new short[]{128, 129, 130, 131, 132, 717, 718, 719};
            short honorIcon = 7842;

            for (int i = 0; i < ranks.length; i++) {
                if (Role.getHeadIdx() == ranks[i]) {
                    honorIcon = rankIcons[i];
                    break;
                }
            }

            ResHub.drawRes(honorIcon, 7, 4, 0);
            GraphicsFacade.setFont(-1, 14);
            int rankY = 30 + (20 - GraphicsFacade.getFontHeight()) / 2;
            TipDialog.drawShadowText(TextRes.getText(332, "di_\u6392\u540d", (String[][]) null) + Role.getHonorRank(), 92, rankY, DialogPanel.palette[0], 0, 0);
            GraphicsFacade.useDefaultFont();
            TipDialog.drawPaddedNumber(5, Role.getLevel(), 2, 192, 34, true);
            drawCenteredPlate(GameData.getOwnerName(), 1, 4, 22, 14);
            int[] clip = GraphicsFacade.getClipBounds();
            // Progress counts only honor earned within the current level, floored at 0. For
            // example, a level start of 1000, 1500 points and a next level at 2000 fill 500/1000
            // of the bar width.
            long curLvHonorPoint = Role.getCurLvHonorPoint();
            long honor = Role.getHonorPoint() - curLvHonorPoint;
            if (honor < 0L) {
                honor = 0L;
            }

            long levelHon = Role.getNextLvlHonorPoint() - curLvHonorPoint;
            // When the level span is 0 the full next-level total becomes the divisor, so the span
            // itself is never used to divide.
            if (levelHon == 0L) {
                levelHon = Role.getNextLvlHonorPoint();
            }

            // The clip width scales the fill image to the progress ratio; the old clip is restored
            // right after.
            GraphicsFacade.setClipBounds(88, 54, (int) (honor * ResHub.getImageWidth(5957, 0) / levelHon), 20);
            ResHub.drawRes(7806, 88, 54, 0);
            GraphicsFacade.setClipBounds(clip[0], clip[1], clip[2], clip[3]);
            short[] nums = new short[]{7768, 7767, 7766};
            String[] nums2 = new String[nums.length];
            nums2[0] = "" + Role.getCoin();
            nums2[1] = "" + Role.getFood();
            nums2[2] = "" + Role.getPopulation();
            long[] nums3 = new long[]{Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};
            int x = 0;

            // First pass measures the total width of the amount bar so that the background can be
            // tiled to fit before anything is drawn.
            for (int i = 0; i < nums.length; i++) {
                x += 5;
                x += 5 + ResHub.getImageWidth(nums[i], 0);
                // Amounts of 100000 or more are shown in units of 10000 with a suffix icon, one
                // digit wide: 1234567 is drawn as 123 plus the icon.
                if (nums3[i] >= 100000L) {
                    x += (("" + (int) (nums3[i] / 10000L)).length() + 1) * TipDialog.measureDigit(5);
                } else {
                    x += nums2[i].length() * TipDialog.measureDigit(5);
                }

                x += 30;
            }

            // The measuring pass starts at 0 and adds 104 here, matching the drawing pass, which
            // starts at u = 104.
            x += 104;
            int u = ResHub.getImageWidth(buttonIds[0], 0);
            int uw = ResHub.getImageWidth(buttonIds[2], 0);

            // Background pieces are tiled from the end of the left cap until they cover the
            // measured width; the right cap goes where the tiling stopped, and that position is
            // also stored as the tip x.
            for (; u < x; u += uw) {
                ResHub.drawRes(buttonIds[2], u, 0, 0);
            }

            ImageTipHolder.tipX = (short) u;
            ResHub.drawRes(buttonIds[3], u, 0, 0);
            u = 104;

            // Amounts are not drawn while GuideController.doneFlag is 0.
            for (int i = 0; i < nums.length && GuideController.doneFlag != 0; i++) {
                u += 5;
                ResHub.drawRes(nums[i], u, 5 + (17 - ResHub.getImageHeight(nums[i], 0)) / 2, 0);
                u += 5 + ResHub.getImageWidth(nums[i], 0);
                if (nums3[i] >= 100000L) {
                    int n = (int) (nums3[i] / 10000L);
                    TipDialog.drawPaddedNumber(5, n, -1, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                    TipDialog.drawIconSlot(19, 5, u + ("" + n).length() * TipDialog.measureDigit(5), 5 + (17 - TipDialog.getDigitHeight(5)) / 2);
                    u += (("" + n).length() + 1) * TipDialog.measureDigit(5);
                } else {
                    TipDialog.drawNumberField(5, nums3[i], -1, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                    u += nums2[i].length() * TipDialog.measureDigit(5);
                }

                // Population, the last amount, is followed by an icon and the maximum population,
                // which is the fourth entry of nums3.
                if (i == nums.length - 1) {
                    TipDialog.drawIconSlot(11, 5, u, 5 + (17 - TipDialog.getDigitHeight(5)) / 2);
                    TipDialog.drawNumberField(5, nums3[nums.length], -1, u + TipDialog.measureDigit(5), 5 + (17 - TipDialog.getDigitHeight(5)) / 2, true);
                }

                u += 30;
            }

            for (int i = 0; i < shopTableB.length; i++) {
                short res = shopTableB[i];
                int x2 = shopTableC[0] + 5;
                int y = shopTableC[1] + shopTableC[3] * i + 5;
                ResHub.drawRes(res, x2 + (shopMode == i ? 2 : 0), y, 0);
                if (i == 1 && isFlagSet(2) || i == 2 && isFlagSet(1) || i == 0 && (isFlagSet(8) || isFlagSet(0))) {
                    ResHub.alignRes(shopNames[i], 0);
                }
            }

            long[] cityIds = CityData.getCityIds();

            for (int i = 0; i < cityIds.length; i++) {
                boolean flag = false;
                if (i == roleSelection) {
                    flag = true;
                }

                int x2 = roleIcons[0] + i % 5 * roleIcons[2] + (flag ? 1 : 0);
                int y = roleIcons[1] + i / 5 * roleIcons[3] + (flag ? 1 : 0);
                if (i == 0) {
                    ResHub.drawRes(7839, x2, y, 0);
                } else if (cityIds[i] >= 0L) {
                    ResHub.drawRes(7840, x2, y, 0);
                }

                if (cityIds[i] >= 0L && cityIds[i] == CityMapScene.getCurrentMap()) {
                    ResHub.drawRes(7841, x2, y, 0);
                }
            }
        }
    }

    public static void handleSubTabs() {
        if (shopGridB == null) {
            // Anchors are right-aligned to the dialog width: a vertical column under the header
            // image and a horizontal row at y 108, each with 23 px cells.
            shopGridB = new short[][]{{(short) (DialogPanel.screenWidth - ResHub.getImageWidth(7774, 0) + 15), 32}, {(short) (DialogPanel.screenWidth - 69), 108}};
            shopGridA = new short[][]{{7773, 7772}, {7771, 7770, 7769}};
        }

        handleAction(screenMode);

        for (int i = 0; i < shopGridA[0].length; i++) {
            if (ViewBridge.releaseKey(1, shopGridB[0][0], shopGridB[0][1] + i * 23, 23, 23)) {
                shopFlag = (byte) (-i - 100);
                ViewBridge.resetInput();
                break;
            }
        }

        for (int i = 0; i < shopGridA[1].length; i++) {
            if (ViewBridge.releaseKey(1, shopGridB[1][0] + i * 23, shopGridB[1][1], 23, 23)) {
                // Bottom-row buttons continue the numbering after the side column, so with two
                // column buttons the row holds flags 2, 3 and 4.
                shopFlag = (byte) (-(i + shopGridA[0].length) - 100);
                ViewBridge.resetInput();
                break;
            }
        }

        // Uses the same press, decode and act sequence as shopMode, so a tab highlights for one
        // frame before its screen opens.
        if (shopFlag <= -100) {
            shopFlag = (byte) (-shopFlag - 100);
        } else if (shopFlag >= 0) {
            if (shopFlag == 0) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(34);
                RankScreen.open();
            } else if (shopFlag == 1) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(62);
                MenuController.openHome();
            } else if (shopFlag == 2) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(20);
                AllianceScreen.exitToMain();
                AllianceScreen.openMainMenu(3);
            } else if (shopFlag == 3) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(8);
                CountryPanel.reset();
                CountryPanel.setCountry(3);
            } else if (shopFlag == 4) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(20);
                AllianceScreen.exitToMain();
                AllianceScreen.openMainMenu(0);
            }

            shopFlag = -1;
        }
    }

    public static void drawSubTabs() {
        if (shopGridB != null) {
            ResHub.drawRes(7774, DialogPanel.screenWidth - ResHub.getImageWidth(7774, 0), 0, 0);
            short tipX = shopGridB[0][0];
            short startY = shopGridB[0][1];

            for (int i = 0; i < shopGridA[0].length; i++) {
                short out = shopGridA[0][i];
                // Despite its name, tipY is a horizontal position: the icon is centred in a 23 px
                // cell at tipX.
                int tipY = tipX + (23 - ResHub.getImageWidth(shopGridA[0][i], 0)) / 2;
                int y = startY + (23 - ResHub.getImageHeight(shopGridA[0][i], 0)) / 2 + i * 23;
                ResHub.drawRes(out, tipY, y + (shopFlag == i ? 2 : 0), 0);
            }

            short x = shopGridB[1][0];
            short y2 = shopGridB[1][1];

            for (int i = 0; i < shopGridA[1].length; i++) {
                short out = shopGridA[1][i];
                int tabX = x + i * 23 + (23 - ResHub.getImageWidth(shopGridA[1][i], 0)) / 2;
                int tabY = y2 + (23 - ResHub.getImageHeight(shopGridA[1][i], 0)) / 2;
                // Bottom-row highlight has to subtract the column length, because shopFlag numbers
                // the two groups as one sequence.
                ResHub.drawRes(out, tabX + (shopFlag - shopGridA[0].length == i ? 2 : 0), tabY, 0);
            }

            drawInfoPanel(screenMode);
        }
    }

    public static void handleQuestButton() {
        int resWidth = ResHub.getImageWidth(7756, 0);
        int resHeight = ResHub.getImageHeight(7756, 0);
        int x = DialogPanel.screenWidth - resWidth;
        int y = ResHub.getImageHeight(7774, 0);
        // The header tab toggles the list. While it is open, the 100 px area below it opens the
        // achievement screen instead.
        if (ViewBridge.releaseKey(1, x, y, resWidth, resHeight)) {
            questOpen = !questOpen;
            ViewBridge.resetInput();
        } else if (questOpen && ViewBridge.releaseKey(1, x, ResHub.getImageHeight(7756, 0) + y, resWidth, 100)) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(22);
            AchievementTaskScreen.open();
            ViewBridge.resetInput();
        }

        // Task info is requested once, when the panel is open and there are no tasks and no load
        // in progress.
        if (questOpen && AchievementTaskScreen.taskIds == null && AchievementTaskScreen.loadingFlag == 0) {
            AchievementTaskScreen.loadTaskInfo();
        }
    }

    public static void handleQuestPanel() {
        if (Platform.getType() == 1) {
            questW = (short) panelWidth;
            int resHeight = ResHub.getImageHeight(1919, 0);
            questX = (short) panelX;
            questY = (short) (panelY + panelHeight + 3);
            questH = 100;
            // Moves panelY down by the tab height plus 3 px as a side effect.
            panelY += resHeight + 3;
            if (ViewBridge.releaseKey(1, questX, questY, questW, resHeight + 10)) {
                questOpen = !questOpen;
                ViewBridge.resetInput();
            } else if (questOpen && ViewBridge.releaseKey(1, questX, resHeight + questY, questW, 100)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(22);
                AchievementTaskScreen.open();
                ViewBridge.resetInput();
            }

            if (questOpen && AchievementTaskScreen.taskIds == null && AchievementTaskScreen.loadingFlag == 0) {
                AchievementTaskScreen.loadTaskInfo();
            }
        }
    }

    public static void drawQuestDetail() {
        if (Platform.getType() == 1) {
            questW = (short) panelWidth;
            questX = (short) panelX;
            questY = (short) (panelY + panelHeight + 3);
            questH = 100;
            short x = questX;
            int y = questY;
            int len = questW;
            short height = questH;
            drawRectPanel(x, y, len);
            // While GuideController.doneFlag is 0 only the closed header is drawn, whatever
            // questOpen says.
            if (GuideController.doneFlag == 0) {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                y += 7;
                ResHub.drawRes(7947, x + len - 20, y, 0);
            } else if (questOpen) {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                ResHub.drawRes(7947, x + len - 20, y + 7, 0);
                y += ResHub.getImageHeight(1919, 0);
                len += 5;
                TipDialog.drawPanel9(22, x - 5, y, len, height);
                y += 5;
                if (AchievementTaskScreen.taskIds == null) {
                    if (AchievementTaskScreen.loadingFlag == 0) {
                        TipDialog.drawShadowText(TextRes.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a", (String[][]) null), x, y, DialogPanel.palette[0], 0, 0);
                    } else {
                        TipDialog.drawShadowText(TextRes.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", (String[][]) null), x, y, DialogPanel.palette[0], 0, 0);
                    }
                } else {
                    GraphicsFacade.setFont(-1, 12);
                    // Spreads four rows over the panel height less 10 px: a height of 100 with a
                    // 15 px font gives 10 px gaps.
                    int v = (height - 10 - GraphicsFacade.getFontHeight() * 4) / 3;
                    int i = 0;
                    // Shows the first task list unless it is empty, then the second; at most four
                    // entries, and taskIds[0] must be non-null.
                    if (AchievementTaskScreen.taskIds != null && AchievementTaskScreen.taskIds[0].length != 0) {
                        i = 0;
                    } else {
                        i = 1;
                    }

                    for (int j = 0; AchievementTaskScreen.taskIds[i] != null && j < AchievementTaskScreen.taskIds[i].length && j < 4; j++) {
                        String suffix = TextRes.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                        if (AchievementTaskScreen.taskStatus[i][j] == 1) {
                            suffix = TextRes.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
                        }

                        TipDialog.drawShadowText(AchievementTaskScreen.taskTitles[i][j] + suffix, x, y, DialogPanel.palette[0], 0, 0);
                        y += GraphicsFacade.getFontHeight() + v;
                    }

                    GraphicsFacade.useDefaultFont();
                }
            } else {
                ResHub.drawRes(7780, x + 5, y + 3, 0);
                y += 7;
                ResHub.drawRes(7948, x + len - 20, y, 0);
            }
        }
    }

    public static void drawQuestSidebar() {
        int resWidth = ResHub.getImageWidth(7756, 0);
        int resWidth2 = DialogPanel.screenWidth - resWidth;
        int y = ResHub.getImageHeight(7774, 0);
        ResHub.drawRes(7756, resWidth2, y, 0);
        ResHub.drawRes(7780, resWidth2 + 15, y + 9, 0);
        if (GuideController.doneFlag == 0) {
            ResHub.drawRes(7794, resWidth + resWidth2 - 6 - ResHub.getImageWidth(7795, 0), y + 15, 0);
        } else if (questOpen) {
            ResHub.drawRes(7794, resWidth2 + resWidth - 6 - ResHub.getImageWidth(7795, 0), y + 15, 0);
            y += ResHub.getImageHeight(7756, 0);
            resWidth -= 5;
            TipDialog.drawPanel9(22, resWidth2 + 5, y, resWidth, 100);
            resWidth2 += 10;
            y += 5;
            if (AchievementTaskScreen.taskIds == null) {
                if (AchievementTaskScreen.loadingFlag == 0) {
                    TipDialog.drawShadowText(TextRes.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a", (String[][]) null), resWidth2, y, DialogPanel.palette[0], 0, 0);
                } else {
                    TipDialog.drawShadowText(TextRes.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", (String[][]) null), resWidth2, y, DialogPanel.palette[0], 0, 0);
                }
            } else {
                GraphicsFacade.setFont(-1, 14);
                // Spreads four rows over 90 px: a 16 px font gives (90 - 64) / 3 = 8 px gaps.
                int v = (90 - GraphicsFacade.getFontHeight() * 4) / 3;
                int i = 0;
                if (AchievementTaskScreen.taskIds != null && AchievementTaskScreen.taskIds[0].length != 0) {
                    i = 0;
                } else {
                    i = 1;
                }

                for (int j = 0; AchievementTaskScreen.taskIds[i] != null && j < AchievementTaskScreen.taskIds[i].length && j < 4; j++) {
                    String suffix = TextRes.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (AchievementTaskScreen.taskStatus[i][j] == 1) {
                        suffix = TextRes.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
                    }

                    TipDialog.drawShadowText(AchievementTaskScreen.taskTitles[i][j] + suffix, resWidth2, y, DialogPanel.palette[0], 0, 0);
                    y += GraphicsFacade.getFontHeight() + v;
                }

                GraphicsFacade.useDefaultFont();
            }
        } else {
            ResHub.drawRes(7795, resWidth2 + resWidth - 6 - ResHub.getImageWidth(7795, 0), y + 11, 0);
        }
    }
}
