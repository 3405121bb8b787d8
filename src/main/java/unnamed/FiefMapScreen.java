/*
 * Runs the fief map screen: a scrollable map with one center building and a grid of 4 rows by 6
 * building slots, each slot drawn with its building, level badge, progress bar and effect sprites.
 * Per frame the caller runs update(), which refreshes the view flags in updateModes, dispatches
 * input by the shared `state` code (handleTouch for the plain map), then lets guide steps force
 * `state` back to 0; draw() uses the same `state` to choose which overlay to paint over drawMap.
 * Scroll offsets, focus, the list-menu state and the per-slot state caches are static fields
 * shared by every method. initMap, reached through enterScene or enterMap, must run before update
 * or draw, because it allocates slotLocked, slotStates and slotLevels and measures the sprite
 * sizes that all layout math uses.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

//开地图
public class FiefMapScreen {
    /**
     * Screen size in pixels, read once in the static block; every visibility test clips against
     * 0,0,viewWidth,viewHeight, and the list menu is anchored to the right edge through viewWidth.
     */
    static final int viewWidth;
    static final int viewHeight;
    /**
     * Font height from GraphicsFacade; sets the width of the slot menu (lineHeight * 4 + 40) and
     * centers list text vertically.
     */
    static final int lineHeight;
    /**
     * Pointer position seen on the previous frame of a drag, or -1 when no drag is in progress;
     * each held frame scrolls by the difference to the current pointer and then stores the new
     * position here.
     */
    static int touchX;
    static int touchY;
    /**
     * Pointer position where the current press began; the press-time slot hit test uses it, and a
     * move of more than 50 px away from it cancels the pending tap.
     */
    static int pressX;
    static int pressY;
    /**
     * Set to 1 on any frame that scrolled the view, by drag or by a held direction key; while it
     * is 1 the bottom bar, the refocus logic and the menu shortcuts are skipped, and the end of
     * handleTouch hides slot icons. The touch branch resets it to 0 before testing the pointer
     * again.
     */
    static int touchState;
    /**
     * Slot picked when the press began; selCol == -1 means no tap is pending. A release while
     * selCol is still set calls startAction(0), so timeouts and drift clear selCol to turn the
     * press into a plain drag.
     */
    static int selRow;
    static int selCol;
    /**
     * Prefix of the per-slot building sprite tags; the slot id is appended as a decimal number, so
     * slot 5 uses "buildShow5".
     */
    static String buildPrefix;
    /**
     * Focused slot as row and column into slotIds; focusRow == -1 stands for the center building,
     * and slotX/slotY map that case to the center coordinates.
     */
    static int focusRow;
    static int focusCol;
    /**
     * Slot ids by row and column, filled in the static block; each id is the key passed to
     * CityData.findEntry and is also the suffix of the slot's building sprite tag.
     */
    static byte[][] slotIds;
    /**
     * Map coordinates of column 0 of each row; column i sits slotSpacingX * i to the left and
     * slotSpacingY * i lower. Row 1, column 2 is at (750 - 62*2, 240 + 33*2) = (626, 306), before
     * the scroll offset is subtracted.
     */
    static short[][] slotPositions;
    static short slotSpacingX;
    static short slotSpacingY;
    static boolean ready;
    /**
     * Sprite loaded under both selection tags: selectSpriteKey marks the focused slot and
     * selectSpriteKey1 is drawn 20 px above it, except when viewMode is 2.
     */
    static final short selectSpriteId = 155;
    static final String selectSpriteKey = "bSelect";
    static final String selectSpriteKey1 = "bSelect1";
    /**
     * Milliseconds a direction key must stay held before each further frame scrolls the map by 20
     * px; until then the key only arms pressStartTime.
     */
    static final int holdDelay = 100;
    /**
     * Server time at which selectSlot last moved the focus.
     */
    static long touchStartTime;
    static long dragStartTime;
    /**
     * A press held for this many milliseconds or longer stops counting as a tap on release.
     */
    static final int swipeTimeLimit = 200;
    static final int longPressMs = 100;
    /**
     * Server time at which the current direction key started being held, or -1 when none is; a
     * key-down that moves the focus resets it to -1.
     */
    static long pressStartTime;

    static final int noneFlag = 0;

    static int unusedIndex;
    /**
     * Index into rewardLabels of the entry shown in the side list header; key 32768 cycles it and
     * the dropdown cursor sets it.
     */
    static int menuChoice;
    /**
     * Side list header geometry, laid out on the first updateListMenu call, while menuPanelWidth
     * is still 0.
     */
    static int menuX;
    static int menuY;
    static int menuPanelWidth;
    static int menuItemHeight;
    /**
     * Written by drawListMenu while drawing item rows and read by updateListMenu on the next frame
     * as the hit areas of those rows, so hit tests always use the previous frame's layout.
     */
    static int menuItemCount;
    static int menuItemWidth;
    static int menuItemRowHeight;
    /**
     * Server time of the last side-list interaction, also set by markTime; updateListMenu
     * collapses the list once longPressTimeout has passed since it.
     */
    static long menuOpenTime;
    static final int maxWaitMs = 3000;
    static final int maxIdleMs = 30000;

    /**
     * Per-slot cache for drawSlotStatus: slotStates holds the state type seen on the previous
     * frame and slotLevels the level at the last change; initMap seeds both so no effect plays
     * when the screen opens.
     */
    static byte[][] slotStates;
    static byte[][] slotLevels;

    /**
     * The same previous-frame state type for the center building, which uses city entry 0.
     */
    static int centerState;

    /**
     * Map coordinates of the center building; slot-style drawing for the center uses an anchor 110
     * px above this point.
     */
    static final short centerX = 812;
    static final short centerY = 258;

    /**
     * True for slots whose id is at or above CityData.getMaxId() or whose flag state is 1; locked
     * slots draw a placeholder, cannot take focus, and get the single-option menu.
     */
    static boolean[][] slotLocked;

    /**
     * False while the map is being dragged or the slot menu is open; it hides slot icons, progress
     * bars and all HUD parts drawn at the end of drawMap.
     */
    static boolean drawSlots;

    static boolean drawHeader;

    /**
     * Rebuilds the map for the current mapId and mapIndex without changing them, then resets the
     * scene layout and UI flags.
     */
    public static void enterScene() {
        initMap();
        CityScene.initLayout();
        UiState.clearFlagBit();
        UiState.setEnabledIfSmall(false);
    }

    /**
     * Draws one slot at row z, column i: the base sprite halves, the building and its overlays
     * when unlocked, and the selection marker when the slot has focus.
     */
    static void drawSlot(int z, int i) {
        boolean isFocus = false;
        if (z == focusRow && i == focusCol) {
            isFocus = true;
        }
        int x = slotPositions[z][0] - slotSpacingX * i - scrollX;
        int y = slotPositions[z][1] + slotSpacingY * i - scrollY;

        //不在屏幕内的slot不绘制
        int flag = hitSlot(z, i);
        // hitSlot tests the full two-half width of the slot; result 1 is treated as fully off
        // screen, so nothing of the slot is drawn.
        if (flag == 1) {
            return;
        }

        // The base is drawn as two halves: one at x and a second slotWidth to the left with
        // transform flag 0x2, giving a footprint from x - slotWidth to x + slotWidth.
        if (slotLocked[z][i]) {
            ResHub.drawRes(slotSpriteId, x, y, 0);
            ResHub.drawRes(slotSpriteId, x - slotWidth, y, 0x2);
        } else {
            ResHub.drawRes(barSpriteId, x, y, 0);
            ResHub.drawRes(barSpriteId, x - slotWidth, y, 0x2);
            int cityIndex1 = CityData.findEntry(mapIndex, slotIds[z][i]);

            byte typeCode = CityData.getSlotType(mapIndex, cityIndex1);
            byte level = CityData.getSlotLevel(mapIndex, cityIndex1);
            int stateType = CityData.getSlotState(mapIndex, cityIndex1);

            // Position of the type icon frame: centered on the slot and placed 20 px plus the
            // frame height above its top.
            int drawX = x - menuWidth / 2;
            int drawY = y - 20 - menuHeight;

            // State 1 draws only the building; states 2 and 3 also draw the progress bar and
            // countdown. State 0 draws no building.
            if (stateType != 0) {
                if (stateType == 1) {
                    drawBuildLabel(slotIds[z][i], x, y + slotHeight - 5);
                } else if (stateType == 2 || stateType == 3) {
                    drawBuildLabel(slotIds[z][i], x, y + slotHeight - 5);
                    drawSlotInfo(z, i);
                }
            }

            // Type icon and level badge appear only for built slots, and only when drawSlots is
            // set, so they vanish while dragging.
            if (stateType != 0 && drawSlots) {
                drawCenterIcon(typeCode, drawX, drawY, isFocus);
                drawHeaderIcon(x - headerWidth / 2, y + slotHeight - headerHeight - 7, level, isFocus);
            }
            drawSlotStatus(z, i);

            // The recruit animation tag is keyed by city entry index; loadRes returning 0 sets a
            // looping action (repeat -1), later frames only advance and draw it, and the else
            // branch releases it once the entry has no recruit ids.
            String recruteTag = sprPrefix + "recruite" + cityIndex1;
            if (CityData.getRecruitIds(mapIndex, cityIndex1) != null) {
                if (ResHub.loadRes(recruteTag, 3031, 0, 0, false) == 0) {
                    ResHub.setAction(recruteTag, 0, -1);
                }
                ResHub.update(recruteTag);
                ResHub.setPosition(recruteTag, x, y + slotHeight / 2);
                ResHub.draw(recruteTag, 0);
            } else {
                ResHub.release(recruteTag, false);
            }

            // The research animation follows the same load, loop and release pattern, driven by
            // whether the building id is upgrading.
            String researchTag = sprPrefix + "research" + cityIndex1;
            if (CityData.isUpgrading(CityData.getBuildingId(mapIndex, cityIndex1))) {
                if (ResHub.loadRes(researchTag, 3032, 0, 0, false) == 0) {
                    ResHub.setAction(researchTag, 0, -1);
                }
                ResHub.update(researchTag);
                ResHub.setPosition(researchTag, x, y + slotHeight / 2);
                ResHub.draw(researchTag, 0);
            } else {
                ResHub.release(researchTag, false);
            }
        }

        if (isFocus) {
            // Selection marker action 4 is used for grid slots, and drawMap uses action 6 for the
            // center building.
            ResHub.setAction(selectSpriteKey, 4, -1);
            int selX = slotX(focusRow, focusCol) + 5;
            int selY = slotY(focusRow, focusCol) + slotHeight / 2 - 3;
            ResHub.setPosition(selectSpriteKey, selX, selY);
            ResHub.setPosition(selectSpriteKey1, selX, selY - 20);
            ResHub.draw(selectSpriteKey, 0);
            if (viewMode != 2) {
                ResHub.draw(selectSpriteKey1, 0);
            }
        }
    }

    /**
     * Draws the building sprite for slot id `tag` at (x, y), but only after runSlotAction reports
     * it loaded with an action set.
     */
    static void drawBuildLabel(int tag, int x, int y) {
        boolean isReady = false;
        String buildTag = buildPrefix + tag;
        isReady = runSlotAction(tag);
        if (isReady) {
            ResHub.setPosition(buildTag, x, y);
            ResHub.update(buildTag);
            ResHub.draw(buildTag, 0);
        }
    }

    /**
     * Draws the type icon centered in the frame sprite, shown on every slot when viewMode is 0 and
     * only on the focused slot otherwise. With a 60 px frame and a 40 px icon the icon is offset
     * (60 - 40) / 2 = 10 px.
     */
    static void drawCenterIcon(int typeCode, int x, int y, boolean isFocus) {
        if (viewMode == 0 || isFocus) {
            ResHub.drawRes(menuSpriteId, x, y, 0);
            //自定义Icon
            int spriteId = CityData.getSpriteId(typeCode);
            ResHub.drawRes(spriteId,
                    x + (menuWidth - ResHub.getImageWidth(spriteId, 0)) / 2,
                    y + (menuHeight - ResHub.getImageHeight(spriteId, 0)) / 2, 0);
        }
    }

    /**
     * Switches the screen to another city id: looks up its index, points FiefPanel at it, rebuilds
     * the map and restarts the list-menu timer before refreshing the scene.
     */
    public static void enterMap(long id) {
        mapId = id;
        mapIndex = CityData.indexOf(mapId);
        FiefPanel.setFief(mapId);
        initMap();
        markTime(3000);
        CityScene.setFlag(4, false);
        CityScene.refreshState();
        CityScene.initLayout();
        UiState.clearFlagBit();
        UiState.setEnabledIfSmall(false);
    }

    // 加载建筑动画，返回是否已可绘制
    static boolean runSlotAction(int slotId) {
        // Returns true only when a loadRes result of 0 or 2 set the action; result 1 logs and
        // returns false, and a negative building id skips loading and returns false.
        boolean loaded = false;
        int cityIndex = CityData.findEntry(mapIndex, slotId);
        int loadState;
        if (CityData.getBuildingId(mapIndex, cityIndex) >= 0L) {
            // The tag uses the slot id stored in the city entry, which is the id drawBuildLabel
            // appends to the same prefix.
            byte buildId = CityData.getSlotId(mapIndex, cityIndex);
            byte typeCode = CityData.getSlotType(mapIndex, cityIndex);
            byte level = CityData.getSlotLevel(mapIndex, cityIndex);
            String buildTag = buildPrefix + (int) buildId;
            int spriteId = getBuildSprite(typeCode);
            loadState = ResHub.loadRes(buildTag, spriteId, 0, 0, true);
            ResHub.bindRes(buildTag, spriteId);
            // The action index is one less than the frame number CityData gives for the level.
            int frame = CityData.getFrameForLevel(level) - 1;
            if (loadState == 0) {
                ResHub.setAction(buildTag, frame, -1);
            } else if (loadState == 1) {
                ScreenInfo.log("");
            } else if (loadState == 2) {
                ResHub.setAction(buildTag, frame, -1);
            }
        } else {
            loadState = -1;
        }
        return loadState == 0 || loadState == 2 ? true : loaded;
    }

    public static int getMapIndex() {
        return mapIndex;
    }

    /**
     * Returns the building sprite for a type code: the CityData sprite when that resource exists
     * and viewMode is not 2, otherwise the slotSpriteIds entry paired with the code in slotKeys. A
     * code missing from slotKeys, such as 7, keeps the CityData sprite.
     */
    static int getBuildSprite(int typeCode) {
        int spriteId = CityData.getSpriteId(typeCode);
        if (!ResHub.hasRes(spriteId) || viewMode == 2) {
            // The scan does not stop at a match, so the last matching key would win; each code
            // appears once in slotKeys.
            for (int j = 0; j < slotKeys.length; j++) {
                if (slotKeys[j] == typeCode) {
                    spriteId = slotSpriteIds[j];
                }
            }
        }
        return spriteId;
    }

    /**
     * Draws two effect sprites plus the progress bar and countdown for a slot in state 2 or 3; z
     * == -1 selects the center building with city entry 0 and slot id 0.
     */
    static void drawSlotInfo(int z, int i) {
        if (drawSlots) {
            int level = centerState;
            int x = centerX - scrollX;
            int y = centerY - scrollY - 110;
            int topY = y - 32 - menuHeight;
            int cityIndex = 0;
            byte slotId = 0;
            if (z != -1) {
                x = slotPositions[z][0] - slotSpacingX * i - scrollX;
                y = slotPositions[z][1] + slotSpacingY * i - scrollY;
                topY = y - 20 - menuHeight;
                cityIndex = CityData.findEntry(mapIndex, slotIds[z][i]);
                slotId = slotIds[z][i];
                // `level` holds the cached previous state type, not a building level; it only
                // decides which action the first effect sprite starts with.
                level = slotStates[z][i];
                byte flagState = slotLevels[z][i];
            }
            int stateType = CityData.getSlotState(mapIndex, cityIndex);
            byte typeCode = CityData.getSlotType(mapIndex, cityIndex);
            byte buildLevel = CityData.getSlotLevel(mapIndex, cityIndex);
            // Two sprites with tags sprPrefix + slot id + j; when ResHub reports state 1 for one,
            // sprite 0 restarts with action 1 (cached state 0) or 2, and sprite 1 with action 0.
            for (int j = 0; j < 2; j++) {
                String tag = sprPrefix + (int) slotId + j;
                ResHub.loadRes(tag, 428, 0, 0, false);
                if (ResHub.getState(tag) == 1) {
                    if (level == 0) {
                        ResHub.setAction(tag, j == 0 ? 1 : 0, -1);
                    } else {
                        ResHub.setAction(tag, j == 0 ? 2 : 0, -1);
                    }
                }
                ResHub.setPosition(tag, x, slotHeight + y);
                ResHub.update(tag);
                ResHub.draw(tag, 0);
            }
            // Duration of the running job: the build time of the next level normally, or of the
            // current level in state 3, where it is also halved below.
            int totalTime = CityData.getBuildTime(typeCode, (stateType == 3 ? 0 : 1) + buildLevel);
            // The remaining time is reported in milliseconds and is converted to whole seconds
            // here.
            int remainTime = CityData.getRemainTime(mapIndex, cityIndex) / 1000;
            if (stateType == 3) {
                totalTime /= 2;
            }
            // State 2 shows elapsed time as a percentage and state 3 shows remaining time. With
            // total 600 s and 150 s left, state 2 gives (600 - 150) * 100 / 600 = 75.
            TipDialog.drawProgressBar(x - slotWidth / 2, menuHeight + topY + 2, slotWidth,
                    (stateType == 2 ? totalTime - remainTime : remainTime) * 100 / totalTime, 3);
            // The countdown is centered on the slot assuming eight glyphs of font 6 width and sits
            // 4 px below the bar.
            TipDialog.drawDurationDigits((long) remainTime, 6, x - TipDialog.measureDigit(6) * 8 / 2, topY + menuHeight + 2 + 4);
        }
    }

    /**
     * Draws the level badge with the number centered in it, shown on every slot in viewMode 0 and
     * only on the focused slot otherwise.
     */
    static void drawHeaderIcon(int x, int y, int level, boolean isFocus) {
        if (viewMode == 0 || isFocus) {
            ResHub.drawRes(headerSpriteId, x, y, 0);
            int digitHeight = TipDialog.getDigitHeight(6);
            int numberWidth = TipDialog.measureNumber(6, level);
            TipDialog.drawIntNumber(6, level, -1, (headerWidth - numberWidth) / 2 + x,
                    y + (headerHeight - digitHeight) / 2, true);
        }
    }

    /**
     * Screen x of a slot; z == -1 gives the center building, whatever i is.
     */
    static int slotX(int z, int i) {
        if (z == -1) {
            return centerX - scrollX;
        }
        return slotPositions[z][0] - slotSpacingX * i - scrollX;
    }

    /**
     * Paints the frame for the current `state`: every state except 8 draws the map first and then
     * its overlay; state 8 draws only the VIP gift panel, so mapActive stays false. The tip box
     * always goes on top.
     */
    public static void draw() {
        // Cleared here and set again by drawMap, so isMapActive tells whether the map was drawn
        // this frame.
        mapActive = false;
        UiState.releaseBuffer();
        if (state == 0) {
            drawMap();
        } else if (state == 1) {
            drawMap();
            drawMenuFrame();
        } else if (state == 2) {
            drawMap();
            onDestroy();
        } else if (state == 3) {
            drawMap();
            if (!TipDialog.tipShowing) {
                CityScene.drawMenu();
            }
        } else if (state == 4) {
            drawMap();
            drawConfirm();
        } else if (state == 5) {
            drawMap();
        } else if (state == 6) {
            drawMap();
            AchievementTaskScreen.resetTipPosition();
        } else if (state == 7) {
            drawMap();
            AchievementTaskScreen.drawTaskDetail();
        } else if (state == 8) {
            VipGiftPanel.update();
        }
        UiState.addFlags(1);
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Restarts the side-list collapse timer; the argument is not read.
     */
    static void markTime(int which) {
        //控制菜单框打开时间
        menuOpenTime = GameFlow.serverClock();
    }

    /**
     * Screen y of a slot; for the center building this is the anchor 110 px above centerY, the
     * same point drawSlotInfo and drawSlotStatus use.
     */
    static int slotY(int z, int i) {
        if (z == -1) {
            return centerY - 110 - scrollY;
        }
        return slotPositions[z][1] + slotSpacingY * i - scrollY;
    }


    /**
     * Releases the building sprite of every grid slot, so later runSlotAction calls load them
     * again; the center tag "buildShow0" is not in slotIds and is left alone.
     */
    public static void resetSlotMarks() {
        for (int i = 0; i < slotIds.length; i++) {
            for (int j = 0; j < slotIds[i].length; j++) {
                String buildTag = buildPrefix + slotIds[i][j];
                ResHub.release(buildTag, false);
            }
        }
    }

    /**
     * Per-frame logic: view flags are refreshed first so input handlers see this frame's modes.
     * While a tip is shown it takes all input, and it closes once pollTimeout returns 0 or more.
     */
    public static void update() {
        updateModes();

        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else if (state == 0) {
            handleTouch();
        } else if (state == 1) {
            handleMenu();
        } else if (state == 2) {
            onStop();
        } else if (state == 3) {
            // States 3, 5 and 8 return to the plain map when their handler reports -1.
            if (CityScene.handleInput() == -1) {
                state = 0;
            }
        } else if (state == 4) {
            updateConfirm();
        } else if (state == 5) {
            if (updateListMenu() == -1) {
                state = 0;
            }
        } else if (state == 6) {
            AchievementTaskScreen.checkTipState();
        } else if (state == 7) {
            AchievementTaskScreen.handleTaskInput();
        } else if (state == 8) {
            if (VipGiftPanel.handleBack() == -1) {
                state = 0;
            }
        }

        // Guide steps run after input: step type 2 is tried on every frame, type 6 at role levels
        // 5 to 9, and type 7 at levels 10 to 15 except for one channel id. Any step that starts
        // forces `state` to 0 so the guide sees the plain map.
        if (GuideManager.startStepOfType((byte) 2)) {
            state = 0;
        } else {
            if (Role.getLevel() >= 5 && Role.getLevel() < 10) {
                if (GuideManager.startStepOfType((byte) 6)) {
                    state = 0;
                }
            } else if (Role.getLevel() >= 10 && Role.getLevel() < 16 && !GameConfig.getChannelMotherId()
                    .equals(
                            "txdt")) {
                if (GuideManager.startStepOfType((byte) 7)) {
                    state = 0;
                }
            }
        }
    }

    /**
     * Moves focus to slot (z, i) only if it is unlocked and the lower half of its base lies fully
     * inside the screen (result 2). Otherwise focus stays put and true is returned, though callers
     * ignore the result.
     */
    static boolean selectSlot(int z, int i) {
        boolean renew = false;
        long serverTime = GameFlow.serverClock();
        int x = slotX(z, i);
        int y = slotY(z, i);
        if (slotLocked[z][i]) {
            renew = true;
        } else {
            int action = TextUtil.classifyRectOverlap(x - slotWidth / 2, y + slotHeight / 2, slotWidth, slotHeight / 2, 0, 0,
                    viewWidth, viewHeight);
            if (action == 2) {
                focusRow = z;
                focusCol = i;
                touchStartTime = serverTime;
            } else {
                renew = true;
            }
        }
        return renew;
    }

    /**
     * Returns the overlap class of the slot's full footprint, from x - slotWidth across 2 *
     * slotWidth and slotHeight tall, against the screen.
     */
    static int hitSlot(int z, int i) {
        int x = slotPositions[z][0] - slotSpacingX * i - scrollX;
        int y = slotPositions[z][1] + slotSpacingY * i - scrollY;
        int action = TextUtil.classifyRectOverlap(x - slotWidth, y, slotWidth * 2, slotHeight, 0, 0, viewWidth, viewHeight);
        return action;
    }

    /**
     * Records the action code and switches to the confirm state 4, whose panel updateConfirm and
     * drawConfirm choose by pendingAction.
     */
    static void startAction(int reason) {
        pendingAction = reason;
        state = 4;

        // Codes 21 and 22 have already prepared their own panels (expedition and item list), so
        // the fief panel is not opened for them.
        if (pendingAction == 21 || pendingAction == 22) {
            return;
        }

        // The center building uses city entry 0; a grid slot uses its looked-up entry.
        int cityId1 = 0;
        if (focusRow >= 0) {
            cityId1 = CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]);
        }
        // A locked focused slot cancels straight back to the map instead of opening the fief
        // panel.
        if (focusRow >= 0 && slotLocked[focusRow][focusCol]) {
            state = 0;
        } else {
            FiefPanel.clearMenus();
            FiefPanel.selectFief(mapId, cityId1);
            GameFlow.setPreviousState(13);
        }
    }

    /**
     * Input for the plain map: bottom bar and HUD when idle, key scrolling and focus moves, menu
     * shortcuts, and touch drag and tap. It ends by clamping the scroll and pushing it to the map
     * layer.
     */
    static void handleTouch() {
        long serverTime = GameFlow.serverClock();
        drawSlots = true;
        int action;

        // The map layer is opened for this frame and closed by stopMapLayer at the end; mapWidth
        // and mapHeight bound the scroll clamp.
        ResHub.startMapLayer(mapName);
        int mapWidth, mapHeight;
        mapWidth = ResHub.getMapWidth(mapName);
        mapHeight = ResHub.getMapHeight(mapName);

        // Focus position on screen as of the start of the frame, before any scrolling this frame.
        int selX = slotX(focusRow, focusCol);
        int selY = slotY(focusRow, focusCol);
        int[] val = CityScene.getViewport();

        // HUD input and refocusing only run when the previous frame did not scroll.
        if (touchState == 0) {
            if (ChatPanel.tick() == 0) {
                if (AchievementTaskScreen.getCooldown() != -1 && CityScene.handleOnlineBagInput() == 1) {
                    AchievementTaskScreen.setAwardType((byte) 2);
                    AchievementTaskScreen.resetLoadState();
                    TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
                }

                // A handled role menu returns at once, skipping the rest of this frame's input,
                // the clamp and the map-layer calls below.
                if (CityScene.updateRoleMenu() == 1) {
                    return;
                }

                CityScene.handleMenuChoice();
                CityScene.handleAction(1);
                CityScene.handleQuestPanel();

                if (updateListMenu() >= 0) {
                    state = 5;
                }

                // Bottom bar results of 100 or more carry button index + 100; index 0 opens the
                // expedition (code 21), 1 the item list (code 22), and 2 to 4 switch GameFlow to
                // other screens after saving the current state as previous.
                action = CityScene.updateBottomBar();
                if (action >= 100) {
                    action = action - 100;
                    if (action == 0) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        ExpeditionPanel.prepareBattle(mapId);
                        startAction(21);
                    } else if (action == 1) {
                        FiefPanel.initMode(0, 0);
                        startAction(22);
                    } else if (action == 2) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(8);
                        CountryPanel.reset();
                    } else if (action == 3) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(42);
                        RoleManager.init();
                        RoleManager.setMainMenuPanel(3);
                    } else if (action == 4) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(60);
                        BattleScreen.enterBattle(0, 0);
                    }
                }
            }

            int mapCenterX = viewWidth / 2;
            int mapCenterY = viewHeight / 2;

            // 选中项离开可视区域时，选取离屏幕中心最近的slot
            action = TextUtil.classifyRectOverlap(selX, selY + slotHeight / 2, 5, 5, 30, 30, viewWidth - 60, viewHeight - 60);
            if (action == 1) {
                // Refocus: when the focus point leaves the screen inset by 30 px, focus moves to
                // the center building or the unlocked slot nearest the screen center by Manhattan
                // distance, and 2000 is the starting bound. A slot at (300, 200) with the screen
                // center at (240, 160) scores 60 + 40 = 100.
                int bestDist = 2000;
                int centerX = slotX(-1, 0);
                int centerY = slotY(-1, 0);
                action = TextUtil.classifyRectOverlap(centerX - slotWidth / 2, centerY, slotWidth, slotHeight, 30, 30,
                        viewWidth - 60, viewHeight - 60);
                if (action == 2) {
                    bestDist = RandomUtil.absValue(centerX - mapCenterX) + RandomUtil.absValue(centerY - mapCenterY);
                    focusRow = -1;
                    focusCol = 0;
                }

                // A slot replaces the current choice only with a strictly smaller distance, so on
                // ties the center, and then the earlier row and column, wins.
                for (int j = 0; j < slotIds.length; ++j) {
                    for (int k = 0; k < slotIds[j].length; ++k) {
                        int x = slotX(j, k);
                        int y = slotY(j, k);
                        if (!slotLocked[j][k]) {
                            action = TextUtil
                                    .classifyRectOverlap(x - slotWidth / 2, y, slotWidth, slotHeight, 30, 30, viewWidth - 60,
                                            viewHeight - 60);
                            if (action == 2) {
                                int curDist = RandomUtil.absValue(x - mapCenterX) + RandomUtil.absValue(y - mapCenterY);
                                if (curDist < bestDist) {
                                    focusRow = j;
                                    focusCol = k;
                                    bestDist = curDist;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Keyboard and touch input is handled only when ChatPanel reports state 0.
        if (ChatPanel.getState() == 0) {
            int mapDX, mapDY;

            // Held codes 4 and 8 scroll horizontally and codes 1 and 2 vertically by 20 px per
            // frame, once the key has been held longer than holdDelay.
            if (ViewBridge.isKeyPressed(4)) {
                if (pressStartTime == -1) {
                    pressStartTime = serverTime;
                } else if (serverTime - pressStartTime > holdDelay) {
                    mapDX = -20;
                    scrollX += mapDX;
                    touchState = 1;
                }
            } else if (ViewBridge.isKeyPressed(8)) {
                if (pressStartTime == -1) {
                    pressStartTime = serverTime;
                } else if (serverTime - pressStartTime > holdDelay) {
                    mapDX = 20;
                    scrollX += mapDX;
                    touchState = 1;
                }
            } else {
                if (ViewBridge.isKeyPressed(1)) {
                    if (pressStartTime == -1) {
                        pressStartTime = serverTime;
                    } else if (serverTime - pressStartTime > holdDelay) {
                        mapDY = -20;
                        scrollY += mapDY;
                        touchState = 1;
                    }
                } else if (ViewBridge.isKeyPressed(2)) {
                    if (pressStartTime == -1) {
                        pressStartTime = serverTime;
                    } else {
                        if (serverTime - pressStartTime > holdDelay) {
                            mapDY = 20;
                            scrollY += mapDY;
                            touchState = 1;
                        }
                    }
                } else if (ViewBridge.isKeyDown(4)) {
                    pressStartTime = -1;
                    // Row moves need focusRow > 0 to go up; going down from the center (focusRow
                    // -1) lands on row 0 in the same column.
                    if (focusRow > 0) {
                        boolean renew = selectSlot(focusRow - 1, focusCol);
                        int cityId = CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]);
                        if (CityData.getSlotState(mapIndex, cityId) == 2) {
                            SoundPlayer.play(1, 1, "menu.mid", 1);
                        }
                    }
                } else if (ViewBridge.isKeyDown(8)) {
                    pressStartTime = -1;
                    if (focusRow < slotIds.length - 1) {
                        boolean renew = selectSlot(focusRow + 1, focusCol);
                        int cityId0 = focusRow >= 0 ? CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]) : 0;
                        if (CityData.getSlotState(mapIndex, cityId0) == 2) {
                            SoundPlayer.play(1, 1, "menu.mid", 1);
                        }
                    }
                } else {
                    if (ViewBridge.isKeyDown(1)) {
                        pressStartTime = -1;
                        // Stepping back from column 0 focuses the center building; the sound check
                        // then uses city entry 0.
                        if (focusCol == 0) {
                            focusRow = -1;
                            if (CityData.getSlotState(mapIndex, 0) == 2) {
                                SoundPlayer.play(1, 1, "menu.mid", 1);
                            }
                        } else if (focusCol > 0) {
                            boolean refresh = selectSlot(focusRow, focusCol - 1);
                            int idx = CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]);
                            if (CityData.getSlotState(mapIndex, idx) == 2) {
                                SoundPlayer.play(1, 1, "menu.mid", 1);
                            }
                        }
                    } else if (ViewBridge.isKeyDown(2)) {
                        pressStartTime = -1;
                        // Stepping forward from the center focuses row 1 with the current
                        // focusCol.
                        if (focusRow == -1) {
                            focusRow = 1;
                            if (CityData.getSlotState(mapIndex, 0) == 2) {
                                SoundPlayer.play(1, 1, "menu.mid", 1);
                            }
                        } else if (focusCol < slotIds[focusRow].length - 1) {
                            boolean refresh = selectSlot(focusRow, focusCol + 1);
                            int idx = CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]);
                            if (CityData.getSlotState(mapIndex, idx) == 2) {
                                SoundPlayer.play(1, 1, "menu.mid", 1);
                            }
                        }
                    } else if (ViewBridge.isKeyDown(65536)) {
                        // Centers the view on the focused slot; the final clamp at the end of the
                        // method also keeps the result inside the map.
                        mapDX = scrollX + selX;
                        mapDY = scrollY + selY;
                        scrollX = mapDX - viewWidth / 2;
                        scrollY = mapDY + slotHeight / 2 - viewHeight / 2;
                        if (scrollX < 0) {
                            scrollX = 0;
                        }
                        if (scrollX + viewWidth > mapWidth) {
                            scrollX = mapWidth - viewWidth;
                        }
                        if (scrollY < 0) {
                            scrollY = 0;
                        }
                        if (scrollY + viewHeight > mapWidth) {
                            scrollY = mapHeight - viewHeight;
                        }
                        // The visibility test uses selX and selY computed at the start of the
                        // frame, before this recentering; unless the slot was fully off screen
                        // (result 1), the focused slot's action opens.
                        int k = TextUtil
                                .classifyRectOverlap(selX - slotWidth, selY, slotWidth * 2, slotHeight, 0, 0, viewWidth,
                                        viewHeight);
                        if (k != 1) {
                            startAction(0);
                        }
                    } else {
                        // Code 131072, or a press on the first viewport rectangle, opens the city
                        // scene menu (state 3); these shortcuts only work when the previous frame
                        // did not scroll.
                        if (touchState == 0 && (ViewBridge.isKeyDown(131072) || ViewBridge
                                .pressKey(1, val[0], val[1], val[2], val[3]))) {
                            CityScene.setSelectedIndex(0);
                            state = 3;
                            CityScene.initMenu();
                        } else {
                            if (touchState == 0 && (ViewBridge.isKeyDown(262144) || ViewBridge
                                    .pressKey(1, val[4], val[1], val[2], val[3]))) {
                                if (GameFlow.getState() == 13) {
                                    GameLoader.startScene(2);
                                }
                            } else if (touchState == 0 && ViewBridge.isKeyDown(8192)) {
                                int action2 = ScriptResourceManager.getInfoByte(8) + 1;
                                if (action2 > 2) {
                                    action2 = 0;
                                }
                                ScriptResourceManager.setInfoByte(8, action2);
                            } else {
                                // Touch branch: pressKey(8, ...) is true while the pointer is down
                                // anywhere on screen; otherwise the release branch runs.
                                touchState = 0;
                                int curX = ViewBridge.getFirstState();
                                int curY = ViewBridge.getLastState();
                                if (ViewBridge.pressKey(8, 0, 0, viewWidth, viewHeight)) {
                                    touchState = 1;
                                    // First frame of a press: remember the position and pick the
                                    // unlocked slot whose base middle band contains the point. The
                                    // break only leaves the column loop, so a hit in a later row
                                    // replaces an earlier one.
                                    if (touchX == -1) {
                                        touchX = curX;
                                        touchY = curY;
                                        pressX = curX;
                                        pressY = curY;
                                        dragStartTime = serverTime;
                                        for (int j = 0; j < slotIds.length; ++j) {
                                            int k = 0;
                                            while (k < slotIds[j].length) {
                                                int x = slotX(j, k);
                                                int y = slotY(j, k);
                                                action = TextUtil
                                                        .classifyRectOverlap(x - slotWidth / 2, y + slotHeight / 4, slotWidth,
                                                                slotHeight / 2, pressX, pressY, 1, 1);
                                                if (action != 1 && !slotLocked[j][k]) {
                                                    selRow = j;
                                                    selCol = k;
                                                    focusRow = j;
                                                    focusCol = k;
                                                    break;
                                                }
                                                ++k;
                                            }
                                        }
                                    } else {
                                        // Later frames drag the map by the pointer movement since
                                        // the previous frame.
                                        scrollX += touchX - curX;
                                        scrollY += touchY - curY;
                                        touchX = curX;
                                        touchY = curY;
                                    }
                                    // Holding 200 ms or longer, or drifting more than 50 px on
                                    // either axis, cancels the pending tap, so a release only
                                    // scrolls.
                                    if (serverTime - dragStartTime >= swipeTimeLimit) {
                                        selCol = -1;
                                    }
                                    if (RandomUtil.absValue(curX - pressX) > 50
                                            || RandomUtil.absValue(curY - pressY) > 50) {
                                        selCol = -1;
                                    }
                                } else {
                                    touchX = -1;
                                    touchY = -1;
                                    // Release with a pending tap, where curX == -1 means no
                                    // pointer is reported, opens the selected slot's action.
                                    if (selCol != -1 && curX == -1) {
                                        startAction(0);
                                        selCol = -1;
                                    } else {
                                        // Otherwise a press on the center building area, 2 *
                                        // slotWidth wide and 110 px tall, focuses the center.
                                        if (ViewBridge.pressKey(1, slotX(-1, 0) - slotWidth, slotY(-1, 0), slotWidth * 2,
                                                110)) {
                                            selRow = -1;
                                            selCol = 0;
                                            focusRow = -1;
                                            focusCol = 0;
                                            if (CityData.getSlotState(mapIndex, 0) == 2) {
                                                SoundPlayer.play(1, 1, "menu.mid", 1);
                                            }
                                        } else {
                                            // Otherwise a release over an unlocked slot's middle
                                            // band focuses it; the break again leaves only the
                                            // column loop, so later rows are still scanned.
                                            for (int j = 0; j < slotIds.length; ++j) {
                                                int k = 0;
                                                while (k < slotIds[j].length) {
                                                    int x = slotX(j, k);
                                                    int y = slotY(j, k);
                                                    if (slotLocked[j][k] || !ViewBridge
                                                            .releaseKey(1, x - slotWidth / 2, y + slotHeight / 4,
                                                                    slotWidth, slotHeight / 2)) {
                                                        ++k;
                                                    } else {
                                                        pressX = curX;
                                                        pressY = curY;
                                                        selRow = j;
                                                        selCol = k;
                                                        focusRow = j;
                                                        focusCol = k;
                                                        int cityId = CityData
                                                                .findEntry(mapIndex, slotIds[focusRow][focusCol]);
                                                        if (CityData.getSlotState(mapIndex, cityId) == 2) {
                                                            SoundPlayer.play(1, 1, "menu.mid", 1);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Slot icons and the HUD stay hidden for the frame after any scroll.
        if (touchState == 1) {
            drawSlots = false;
        }
        // Clamps the scroll so the view stays inside the map, then hands the result to the map
        // layer.
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX + viewWidth > mapWidth) {
            scrollX = mapWidth - viewWidth;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY + viewHeight > mapHeight) {
            scrollY = mapHeight - viewHeight;
        }
        ResHub.setMapX(mapName, scrollX);
        ResHub.setMapY(mapName, scrollY);
        ResHub.stopMapLayer(mapName);
        ResHub.update(selectSpriteKey);
        ResHub.update(selectSpriteKey1);

        // Starts buffering unless UiState already has the flag bit set.
        if (!UiState.isFlagBitSet()) {
            UiState.beginBuffer(true);
        }
    }

    /**
     * Draws the map background, the center building with its icons, progress and effects, every
     * grid slot, and then the HUD when drawSlots is set.
     */
    static void drawMap() {
        mapActive = true;
        ResHub.bindMapDraw(mapName);
        ResHub.drawMap(mapName, viewWidth, viewHeight);
        boolean isFocus;
        if (focusRow == -1) {
            isFocus = true;
        } else {
            isFocus = false;
        }
        // The center building is drawn like a slot with slot id 0 and city entry 0, but its icon
        // sits 110 + 32 px above centerY.
        int x = centerX - scrollX;
        int y = centerY - scrollY;
        drawBuildLabel(0, x, y);
        drawCenterIcon(0, x - menuWidth / 2, y - 110 - 32 - menuHeight, isFocus);
        drawHeaderIcon(x - headerWidth / 2, y - headerHeight - 7, CityData.getSlotLevel(mapIndex, 0), isFocus);
        int stateType = CityData.getSlotState(mapIndex, 0);
        if (stateType == 2 || stateType == 3) {
            drawSlotInfo(-1, -1);
        }
        drawSlotStatus(-1, -1);
        // The center selection marker uses action 6 at 48 px above the base, and the second marker
        // goes 20 px above a point 55 px up.
        if (isFocus) {
            ResHub.setPosition(selectSpriteKey, x, y - 55 + 7);
            ResHub.setAction(selectSpriteKey, 6, -1);
            ResHub.draw(selectSpriteKey, 0);
            y -= 55;
            ResHub.setPosition(selectSpriteKey1, x, y - 20);
            if (viewMode != 2) {
                ResHub.draw(selectSpriteKey1, 0);
            }
        }
        // Slots are drawn row by row, so later rows paint over earlier ones where they overlap.
        for (int row = 0; row < slotIds.length; row++) {
            for (int col = 0; col < slotIds[row].length; col++) {
                drawSlot(row, col);
            }
        }
        // HUD parts follow the flags set in updateModes; the bar drawn by drawOptions gets a
        // different resource when `state` is not 0.
        if (drawSlots) {
            if (ChatPanel.getState() != 1) {
                CityScene.setScreenMode(1);
                if (showSlotButtons) {
                    CityScene.drawHeader();
                    if (AchievementTaskScreen.getCooldown() != -1L) {
                        CityScene.drawOnlineBag();
                    }
                }
                if (GameConfig.getChannelMotherId().equals("txdt") && !GameConfig.getChannelId().equals("txdtSG")) {
                    VipGiftPanel.draw();
                }
                CityScene.drawCityTabs();
                if (showUpgradeButtons) {
                    CityScene.drawMenuItems();
                }
                CityScene.drawOptions(2998, state != 0 ? 1762 : 3001, true);
                if (showListButtons) {
                    drawListMenu();
                }
                CityScene.drawQuestDetail();
            }
            ChatPanel.draw();
        }
    }

    public static boolean isMapActive() {
        return mapActive;
    }

    /**
     * Reads opMode (info byte 8) and viewMode (info byte 1) and derives the HUD flags. All flags
     * stay false while the city menu is open (state 3) with viewMode other than 0; viewMode 2
     * clears them all, and opMode 2 also clears placing and slot buttons, while upgrade and list
     * buttons need opMode 0.
     */
    static void updateModes() {
        opMode = ScriptResourceManager.getInfoByte(8);
        viewMode = ScriptResourceManager.getInfoByte(1);
        canPlace = false;
        showSlotButtons = false;
        showUpgradeButtons = false;
        showListButtons = false;
        if (state != 3 || viewMode == 0) {
            if (opMode != 2 && viewMode != 2) {
                canPlace = true;
            }
            if (opMode != 2 && viewMode != 2) {
                showSlotButtons = true;
            }
            if (opMode == 0 && viewMode != 2) {
                showUpgradeButtons = true;
            }
            if (opMode == 0 && viewMode != 2) {
                showListButtons = true;
            }
        }
    }

    static boolean isPlaceEnabled() {
        return canPlace;
    }

    /**
     * Plays one-shot effects when a slot's state type changes and draws any effect still running;
     * z == -1 handles the center building.
     */
    static void drawSlotStatus(int z, int i) {
        // Effect tags are "endSpr" + z + i with "0" or "1" appended, so the center uses
        // "endSpr-1-1".
        String tag = "endSpr" + z + i;
        int x = centerX - scrollX;
        int y = centerY - 110 - scrollY;
        int cachedState = centerState;
        byte cachedLevel = 0;
        int stateType = CityData.getSlotState(mapIndex, 0);
        int cityId0;
        byte typeCode;

        if (z != -1) {
            x = slotPositions[z][0] - slotSpacingX * i - scrollX;
            y = slotPositions[z][1] + slotSpacingY * i - scrollY;
            cachedState = slotStates[z][i];
            cachedLevel = slotLevels[z][i];
            cityId0 = CityData.findEntry(mapIndex, slotIds[z][i]);
            typeCode = slotIds[z][i];
            stateType = CityData.getSlotState(mapIndex, cityId0);
        } else {
            cityId0 = 0;
            typeCode = 0;
        }

        // slotStates and centerState hold the state type seen on the previous frame. slotLevels
        // holds the level byte read at the last change of state type. A change of state type triggers the
        // effect sprites, and the new state is stored so the effect starts only once per change.
        if (cachedState != stateType) {
            // Leaving state 2 with a level different from the cached one plays a sound, starts
            // effect 1 with action 4, and reloads the building sprite with an action equal to the
            // new level, capped at 4. For example, level 3 cached and level 4 read gives action 4.
            if (cachedState == 2 && cachedLevel != CityData.getSlotLevel(mapIndex, cityId0)) {
                SoundPlayer.play(1, 1, "choose.mp3", 1);
                ResHub.loadRes(tag + 1, 428, 0, 0, false);
                ResHub.setAction(tag + 1, 4, 0);
                byte typeCode_ = CityData.getSlotType(mapIndex, cityId0);
                // typeCode here holds the slot id, so this is the same tag drawBuildLabel draws;
                // the sprite itself is chosen by the entry's type code.
                ResHub.loadRes(buildPrefix + typeCode, getBuildSprite(typeCode_), 0, 0, false);
                byte baseIndex1 = CityData.getSlotLevel(mapIndex, cityId0);
                if (baseIndex1 >= 4) {
                    baseIndex1 = 4;
                }
                ResHub.setAction(buildPrefix + typeCode, baseIndex1, -1);

            }
            // Effect 0 starts with action 3 on every change of state type, using repeat 0 where
            // persistent animations use -1.
            ResHub.loadRes(tag + 0, 428, 0, 0, false);
            ResHub.setAction(tag + 0, 3, 0);
            if (z != -1) {
                slotStates[z][i] = (byte) stateType;
                slotLevels[z][i] = CityData.getSlotLevel(mapIndex, cityId0);
            } else {
                centerState = stateType;
            }
        }

        // Only effects whose ResHub state is 0 are drawn and advanced, and an effect is released
        // once its state turns 1, so each effect plays through once.
        for (int j = 0; j < 2; ++j) {
            if (ResHub.getState(tag + j) == 0) {
                ResHub.setPosition(tag + j, x, slotHeight + y);
                ResHub.draw(tag + j, 0);
                ResHub.update(tag + j);
                if (ResHub.getState(tag + j) == 1) {
                    ResHub.release(tag + j, false);
                }
            }
        }
    }

    /**
     * Resets the screen to the plain map: measures the slot, frame and badge sprites, creates the
     * map layer, restores and clamps the scroll, loads the selection sprites, and rebuilds the
     * per-slot arrays from CityData.
     */
    static void initMap() {
        state = 0;
        int mapWidth;
        int mapHeight;
        slotWidth = ResHub.getImageWidth(barSpriteId, 0);
        slotHeight = ResHub.getImageHeight(barSpriteId, 0);
        menuWidth = ResHub.getImageWidth(menuSpriteId, 0);
        menuHeight = ResHub.getImageHeight(menuSpriteId, 0);
        headerWidth = ResHub.getImageWidth(headerSpriteId, 0);
        headerHeight = ResHub.getImageHeight(headerSpriteId, 0);
        // The map keeps its scroll position across rebuilds; getMapX and getMapY read it back
        // before clamping.
        ResHub.createMap(mapName, mapLayer, 540, 100);
        scrollX = ResHub.getMapX(mapName);
        scrollY = ResHub.getMapY(mapName);
        mapWidth = ResHub.getMapWidth(mapName);
        mapHeight = ResHub.getMapHeight(mapName);
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX + viewWidth > mapWidth) {
            scrollX = mapWidth - viewWidth;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY + viewHeight > mapHeight) {
            scrollY = mapHeight - viewHeight;
        }
        ResHub.setMapX(mapName, scrollX);
        ResHub.setMapY(mapName, scrollY);
        ResHub.resetMap(mapName);
        // The focus marker is first placed at row 1, column 0, and drawSlot or drawMap move it on
        // the first frame.
        ResHub
                .loadRes(selectSpriteKey, selectSpriteId, slotPositions[1][0] - scrollX,
                        slotPositions[1][1] + slotHeight / 2 - scrollY, false);
        ResHub.setAction(selectSpriteKey, 3, -1);
        ResHub.loadRes(selectSpriteKey1, selectSpriteId, 0, 0, false);
        ResHub.setAction(selectSpriteKey1, 0, -1);
        // The arrays take the width of row 0; every row of slotIds has 6 entries.
        slotLocked = new boolean[slotIds.length][slotIds[0].length];
        slotStates = new byte[slotIds.length][slotIds[0].length];
        slotLevels = new byte[slotIds.length][slotIds[0].length];
        for (int j = 0; j < slotIds.length; ++j) {
            for (int k = 0; k < slotIds[j].length; ++k) {
                int cityIndex = CityData.findEntry(mapIndex, slotIds[j][k]);
                // Locked slots keep state and level 0 in the caches, since their entries are never
                // read.
                slotLocked[j][k] =
                        slotIds[j][k] >= CityData.getMaxId() || CityData.getFlagState(mapIndex, cityIndex) == 1;
                if (!slotLocked[j][k]) {
                    slotStates[j][k] = (byte) CityData.getSlotState(mapIndex, cityIndex);
                    slotLevels[j][k] = CityData.getSlotLevel(mapIndex, cityIndex);
                }
            }
        }
        // Seeding the caches with the current state types means drawSlotStatus sees no change on
        // the first frame, so no effect plays on entry.
        int cityId0 = 0;
        centerState = CityData.getSlotState(mapIndex, cityId0);
        // Preloads building sprites for ids 0 to CityData.count - 1, passed as slot ids to
        // runSlotAction.
        for (int j = 0; j < CityData.count; ++j) {
            runSlotAction(j);
        }
        menuWidth = ResHub.getImageWidth(menuSpriteId, 0);
        menuHeight = ResHub.getImageHeight(menuSpriteId, 0);
        CityScene.layoutViewport();
        drawSlots = true;
    }

    /**
     * Input for the confirm state 4: the expedition screen for code 21, the item list for code 22,
     * or the fief panel otherwise; choice 0 closes, and a panel update returning 0 also returns to
     * the map.
     */
    static void updateConfirm() {
        if (pendingAction == 21) {
            int choice = ExpeditionPanel.currentScreenRow();
            if (choice == 0) {
                state = 0;
            } else if (choice == 1) {
                state = 0;

                // Confirming the expedition opens the fief screen (GameFlow state 12) on tab 2 for
                // this map.
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(mapId);
                //进入打开城
                GameFlow.setState(12);
                FiefPanel.selectTab(2);
            }
        } else if (pendingAction == 22) {
            int c = FiefPanel.handleItemListInput();
            if (c == 0) {
                state = 0;
            } else if (c == 1) {
                state = 0;
                int idx0 = FiefPanel.getItemIndex();
                // The list index picks a city id, falling back to the first city when it is out of
                // range; the map only rebuilds when the chosen city differs from the current one.
                long mapId0 = CityData.getCityId(0);
                if (idx0 < CityData.getCityIds().length) {
                    mapId0 = CityData.getCityId(idx0);
                }
                if (mapId0 != mapId) {
                    enterMap(mapId0);
                }
            }
        } else if (FiefPanel.update() == 0) {
            state = 0;
        }
    }

    static void drawConfirm() {
        if (pendingAction == 21) {
            ExpeditionPanel.drawScreen();
        } else if (pendingAction == 22) {
            FiefPanel.drawItemList();
        } else {
            FiefPanel.draw();
        }
    }

    /**
     * Opens the centered slot menu (state 1) with options chosen by the focus: center {3, 7},
     * locked {0, 7}, then by state type 0 {1, 7}, 1 {3, 2, 7}, 2 {3, 4, 5, 7}, 3 {3, 6, 7}. Any
     * other state type keeps {7}, and each number indexes menuLabels and both sprite tables.
     */
    static void openMenu() {
        int i = 0;
        state = 1;
        drawSlots = false;
        menuOptions = new int[]{7};
        if (focusRow == -1) {
            menuOptions = new int[]{3, 7};
        } else if (slotLocked[focusRow][focusCol]) {
            menuOptions = new int[]{0, 7};
        } else {
            int cityIndex = CityData.findEntry(mapIndex, slotIds[focusRow][focusCol]);
            int stateType = CityData.getSlotState(mapIndex, cityIndex);
            if (stateType == 0) {
                menuOptions = new int[]{1, 7};
            } else if (stateType == 1) {
                menuOptions = new int[]{3, 2, 7};
            } else if (stateType == 2) {
                menuOptions = new int[]{3, 4, 5, 7};
            } else if (stateType == 3) {
                menuOptions = new int[]{3, 6, 7};
            }
        }
        MenuManager.removeList(menuListName, false);
        // Size example: with lineHeight 20 the menu is 120 px wide; three options with a frame
        // height of 30 give 3 * (30 + 2) + 10 = 106 px tall.
        int menuW = lineHeight * 4 + 40;
        int menuH = menuOptions.length * (TipDialog.getFrameHeight(7) + 2) + 10;
        MenuManager.addMenu(menuListName, (viewWidth - menuW) / 2, (viewHeight - menuH) / 2, menuW, menuH);
        // Items for all eight labels are registered first, and the chosen options are registered
        // again with the menu width before being added as lines.
        for (int j = 0; j < menuLabels.length; j++) {
            TextItemStore.addIconItem(menuLabels[j], 7, buttonSpriteIdsA[j], buttonSpriteIdsB[j], menuLabels[j],
                    lineHeight * 4 + 40);
        }
        for (; i < menuOptions.length; i++) {
            int option = menuOptions[i];
            TextItemStore.addIconItem(menuLabels[option], 7, buttonSpriteIdsA[option], buttonSpriteIdsB[option],
                    menuLabels[option], menuW);
            MenuManager.addLine(menuListName, menuLabels[option]);
        }
    }

    /**
     * On a line selection (poll result ending in "2") the option under the cursor is read; the
     * chain of tests reduces to option == 7, which closes the menu and shows slot icons again.
     * Input is reset after any selection.
     */
    static void handleMenu() {
        if (MenuManager.pollLine(menuListName, 3).endsWith("2")) {
            int option = menuOptions[MenuManager.getCursor(menuListName)];
            if (option != 0 && option != 1 && option != 2 && option != 3 && option != 4 && option != 5
                    && option != 6 && option == 7) {
                state = 0;
                drawSlots = true;
            }
            ViewBridge.resetInput();
        }
    }

    /**
     * Draws the menu frame 5 px larger than the list bounds on every side, then the list with
     * focus.
     */
    static void drawMenuFrame() {
        short[] bounds = MenuManager.getBounds(menuListName);
        TipDialog.drawPanel9(4, bounds[0] - 5, bounds[1] - 5, bounds[2] + 10, bounds[3] + 10);
        MenuManager.drawListFocused(menuListName, true);
    }

    /**
     * Sets the current city id and index only; the map is not rebuilt until enterScene or enterMap
     * runs.
     */
    public static void loadMap(long id) {
        mapId = id;
        mapIndex = CityData.indexOf(mapId);
    }

    /**
     * Handles the side list and returns listState: 0 while the dropdown of rewardLabels is open,
     * -1 when the header shows the item rows for menuChoice, -2 when collapsed to an icon.
     * handleTouch enters state 5 while the result is 0 or more.
     */
    static int updateListMenu() {
        long serverTime = GameFlow.serverClock();
        if (menuPanelWidth == 0) {
            menuPanelWidth = 60;
            menuItemHeight = ResHub.getImageHeight(1919, 0);
            menuX = viewWidth - menuPanelWidth;
            menuY = viewHeight / 3;
        }
        boolean isPressed = false;
        checkPress:
        {
            // Tapping the header opens the dropdown from -1, rebuilding its list with the cursor
            // on menuChoice, and from 0 or -2 goes back to -1 and restarts the timer.
            if (showListButtons && ViewBridge.pressKey(1, menuX, menuY, menuPanelWidth, menuItemHeight)) {
                if (listState == -1) {
                    listState = 0;
                    MenuManager.removeList(keyListName, true);
                    MenuManager.addMenu(keyListName, menuX + menuPanelWidth - 80, menuY + menuItemHeight, 80,
                            TipDialog.getFrameHeight(17) * rewardLabels.length);
                    for (int j = 0; j < rewardLabels.length; ++j) {
                        String label = rewardLabels[j];
                        TextItemStore.addIconItem(label, 0, -1, -1, label, 80);
                        MenuManager.addLine(keyListName, label);
                    }
                    MenuManager.setCursor(keyListName, menuChoice);
                } else {
                    listState = -1;
                    menuOpenTime = serverTime;
                }
                ViewBridge.resetInput();
            } else if (listState == -1 || listState == -2) {
                // Code 32768 cycles menuChoice, wrapping after the last label, and expands the
                // list again.
                if (ViewBridge.isKeyDown(32768)) {
                    ++menuChoice;
                    if (menuChoice >= rewardLabels.length) {
                        menuChoice = 0;
                    }
                    listState = -1;
                    menuOpenTime = serverTime;
                } else if (listState == -1) {
                    // With generals chosen and none present, the placeholder icon area opens the
                    // fief screen on tab 2; otherwise a tap on one of the drawn item rows sets
                    // isPressed and leaves the block through the labelled break.
                    long[] armyList = ArmyData.getGeneralIds(mapId, menuChoice == 0 ? 0 : 1);
                    if (menuChoice == 0 && armyList.length == 0) {
                        if (showListButtons && ViewBridge.pressKey(1, viewWidth - menuItemWidth,
                                menuY + menuItemHeight, menuItemWidth, menuItemRowHeight)) {
                            GameFlow.setPreviousState(GameFlow.getState());
                            FiefPanel.reset();
                            if (Platform.getType() == 1) {
                                FiefPanel.setFief(CityMapScene.getCurrentMap());
                            } else {
                                FiefPanel.setFief(mapId);
                            }
                            GameFlow.setState(12);
                            FiefPanel.selectTab(2);
                            listState = -1;
                            ViewBridge.resetInput();
                            return listState;
                        }
                    } else if (showListButtons) {
                        for (int j = 0; j < menuItemCount; ++j) {
                            if (ViewBridge.pressKey(1, viewWidth - menuItemWidth,
                                    menuY + menuItemHeight + menuItemRowHeight * j, menuItemWidth,
                                    menuItemRowHeight)) {
                                ViewBridge.resetInput();
                                isPressed = true;
                                break checkPress;
                            }
                        }
                    }
                }
            }
        }
        // In the dropdown, code 8 closes it; the poll updates menuChoice from the cursor, and a
        // selection or any press on the screen closes it. Because the press test comes after the
        // poll, a tap on a row both picks it and closes the list.
        if (listState == 0) {
            if (ViewBridge.isKeyDown(8)) {
                listState = -1;
                ViewBridge.resetInput();
                menuOpenTime = serverTime;
            } else {
                String line = MenuManager.pollLine(keyListName, 3);
                menuChoice = MenuManager.getCursor(keyListName);
                if (line.endsWith("2")) {
                    listState = -1;
                    menuOpenTime = serverTime;
                }
                // A press anywhere on screen closes the dropdown and clears input.
                if (ViewBridge.pressKey(1, 0, 0, viewWidth, viewHeight)) {
                    listState = -1;
                    ViewBridge.resetInput();
                }
            }
        } else if (serverTime - menuOpenTime >= longPressTimeout && menuChoice != 0) {
            // 超时后收起列表
            listState = -2;
        }
        // A tapped item row opens the fief screen on the tab for the current choice: choices 0 to
        // 3 map to tabs 2 to 5.
        if (isPressed) {
            listState = -1;
            menuOpenTime = serverTime;
            GameFlow.setPreviousState(GameFlow.getState());
            FiefPanel.reset();
            if (Platform.getType() == 1) {
                FiefPanel.setFief(CityMapScene.getCurrentMap());
            } else {
                FiefPanel.setFief(mapId);
            }
            GameFlow.setState(12);
            if (menuChoice == 0) {
                FiefPanel.selectTab(2);
            } else if (menuChoice == 1) {
                FiefPanel.selectTab(3);
            } else if (menuChoice == 2) {
                FiefPanel.selectTab(4);
            } else if (menuChoice == 3) {
                FiefPanel.selectTab(5);
            }
        }
        return listState;
    }

    /**
     * Draws the side list for listState: -2 a small icon at the right edge, otherwise the header
     * with the current label, plus either the dropdown (0) or up to two item rows for menuChoice
     * (-1). menuItem fields are written here for the next hit test.
     */
    static void drawListMenu() {
        int iconWidth = ResHub.getImageWidth(1932, 0);
        int iconHeight = ResHub.getImageHeight(1932, 0);
        int barX = menuX;
        // The collapsed icon sits 5 px from the right edge, and barX follows it so the digit drawn
        // at the end moves too.
        if (listState == -2) {
            barX = viewWidth - iconWidth - 5;
            CityScene.drawScrollBar(barX, menuY, menuPanelWidth);
            ResHub
                    .drawRes(1933, viewWidth - iconWidth - 5, menuY + (menuItemHeight - iconHeight) / 2, 0);
        } else {
            CityScene.drawScrollBar(menuX, menuY, menuPanelWidth);
            ResHub.drawRes(1932, menuX + 3, menuY + (menuItemHeight - iconHeight) / 2, 0);
            TipDialog.drawShadowText(rewardLabels[menuChoice], iconWidth + menuX + 3 + 5,
                    menuY + (menuItemHeight - lineHeight) / 2, 0xB0FFDD, 0, 0);

            // Dropdown rows are cellHeight tall with centered labels; the row at menuChoice gets a
            // highlight frame 3 px larger.
            if (listState == 0) {
                short[] bounds = MenuManager.getBounds(keyListName);
                TipDialog.drawPanel9(9, bounds[0], bounds[1], bounds[2], bounds[3]);
                int cellHeight = TipDialog.getFrameHeight(17);
                int rowY = bounds[1];
                String label;
                for (int j = 0; j < rewardLabels.length; ++j) {
                    label = rewardLabels[j];
                    int labelWidth = GraphicsFacade.stringWidth(label);
                    TipDialog.drawShadowText(label, bounds[0] + (bounds[2] - labelWidth) / 2,
                            rowY + (cellHeight - lineHeight) / 2, 0xF0DC81, 0x331700, 0);
                    if (j == menuChoice) {
                        TipDialog.drawPanel9(3, bounds[0] - 1, rowY - 3, bounds[2] + 2, cellHeight + 6);
                    }
                    rowY += cellHeight;
                }
            } else if (listState == -1) {
                // Counts restart at 0 each frame, so rows not drawn this frame cannot be hit next
                // frame.
                menuItemCount = 0;
                int digitWidth = TipDialog.measureDigit(9);
                TipDialog.getDigitHeight(9);
                int digitHeight = TipDialog.getDigitHeight(6);
                if (menuChoice == 0 || menuChoice == 3) {
                    long[] armyList = ArmyData.getGeneralIds(mapId, menuChoice == 0 ? 0 : 1);
                    if (armyList.length != 0) {
                        for (int j = 0; j < armyList.length; ++j) {
                            int nameId = ArmyData.getIconId(menuChoice == 0 ? 0 : 1,
                                    ArmyData.indexOf(menuChoice == 0 ? 0 : 1, armyList[j]));
                            short iconId = TipDialog.resolveIcon(nameId, 0);
                            int rowY = menuY + menuItemHeight + menuItemRowHeight * j;
                            menuItemCount = j + 1;
                            menuItemWidth = ResHub.getImageWidth(iconId, 0);
                            menuItemRowHeight = ResHub.getImageHeight(iconId, 0);
                            int itemX = viewWidth - menuItemWidth;
                            // After two icons a third row draws sprite 1966 and stops;
                            // menuItemCount is already 3 then, so that row is also tappable. The
                            // row position uses the row height left from the previous icon.
                            if (j > 1) {
                                ResHub.drawRes(1966, itemX + (menuItemWidth - ResHub.getImageWidth(1966, 0)) / 2, rowY, 0);
                                break;
                            }
                            ResHub.drawRes(iconId, itemX, rowY, 0);
                            if (menuChoice == 0) {
                                TipDialog.drawIntNumber(6, LongTable.getCounterByValue(armyList[j]), -1,
                                        itemX + 2, rowY + menuItemRowHeight - digitHeight, true);
                            }
                            int numberX = itemX + (menuItemWidth - digitWidth * 2) / 2;
                            int numberY = rowY + menuItemRowHeight;
                        }
                    } else {
                        int iconId;
                        if (menuChoice == 0) {
                            iconId = 1967;
                        } else {
                            iconId = 1965;
                        }
                        int iconX = menuX + (menuPanelWidth - ResHub.getImageWidth(iconId, 0)) / 2;
                        int iconY = menuY + menuItemHeight;
                        menuItemWidth = ResHub.getImageWidth(iconId, 0);
                        menuItemRowHeight = ResHub.getImageHeight(iconId, 0);
                        ResHub.drawRes(iconId, iconX, iconY, 0);
                        int numberX = iconX + (ResHub.getImageWidth(iconId, 0) - digitWidth * 2) / 2;
                        int numberY = iconY + ResHub.getImageHeight(iconId, 0);
                    }
                } else if (menuChoice == 1 || menuChoice == 2) {
                    byte[] ids;
                    if (menuChoice == 1) {
                        ids = CityData.getIdleSoldierTypes(mapIndex);
                    } else {
                        ids = CityData.getWoundedTypes(mapIndex);
                    }
                    int rowY = menuY + menuItemHeight;
                    // Idle soldiers (choice 1) or wounded (choice 2) are listed by type with their
                    // counts in the lower-left corner, using the same two-row limit.
                    if (ids.length == 0) {
                        ResHub.drawRes(1965, menuX + (menuPanelWidth - ResHub.getImageWidth(1965, 0)) / 2,
                                rowY, 0);
                    } else {
                        for (int j = 0; j < ids.length; ++j) {
                            menuItemCount = j + 1;
                            int itemX = viewWidth - menuItemWidth;
                            if (j > 1) {
                                ResHub.drawRes(1966, itemX + (menuItemWidth - ResHub.getImageWidth(1966, 0)) / 2, rowY, 0);
                                break;
                            }
                            short iconId = TipDialog.resolveIcon(UnitTable.getIconId(ids[j]), 0);
                            int count;
                            if (menuChoice == 1) {
                                count = CityData.getSoldierCount(mapIndex, ids[j]);
                            } else {
                                count = CityData.getWoundedCount(mapIndex, ids[j]);
                            }
                            menuItemWidth = ResHub.getImageWidth(iconId, 0);
                            menuItemRowHeight = ResHub.getImageHeight(iconId, 0);
                            ResHub.drawRes(iconId, itemX, rowY, 0);
                            itemX += 2;
                            TipDialog.drawIntNumber(6, count, -1, itemX,
                                    rowY + menuItemRowHeight - digitHeight, true);
                            rowY += menuItemRowHeight;
                        }
                    }
                }
            }

        }
        // Platform type 0 also draws digit 11 of font 9 just left of the header.
        if (Platform.getType() == 0) {
            barX -= 8;
            TipDialog.drawDigit(11, 9, barX, menuY - 1);
        }
    }

    public static void onResume() {
    }

    static void onPause() {
    }

    static void onStop() {
    }

    static void onDestroy() {
    }

    static {
        // Static setup of screen metrics, slot layout, sprite tables, labels and initial touch,
        // focus and list state.
        viewWidth = ScreenInfo.getWidth();
        viewHeight = ScreenInfo.getHeight();
        lineHeight = GraphicsFacade.getFontHeight();
        slotPositions = new short[][]{
                {685, 207},
                {
                        750, 240,
                },
                {
                        880, 306,
                },
                {
                        945, 339,

                }
        };
        ready = true;
        slotSpriteId = 194;
        // Paired by index with slotKeys: type code slotKeys[j] uses sprite slotSpriteIds[j] in
        // getBuildSprite.
        slotSpriteIds = new short[]{
                1268, 1270, 1273,
                1269, 1271, 1272, 1275, 1274,
        };
        slotKeys = new byte[]{0, 1, 2, 3, 4, 5, 6, 8,};
        buttonSpriteIdsA = new short[]{
                2950,// 解锁 0
                2946,// 建造 1
                2931,// 升级 2
                2933,// 查看 3
                2945,// 加速 4
                2951,// 加速取消 5
                2937,// 拆除取消 6
                2938,// 返回 7
        };
        buttonSpriteIdsB = new short[]{
                2950,// 解锁 0
                2946,// 建造 1
                2931,// 升级 2
                2933,// 查看 3
                2945,// 加速 4
                2951,// 加速取消 5
                2937,// 拆除取消 6
                2938,// 返回 7
        };
        // Indexes 0 to 7 match the numbered comments of buttonSpriteIdsA and the option numbers
        // used by openMenu.
        menuLabels = new String[]{
                "\u89e3\u9501", "\u5efa\u9020", "\u5347\u7ea7", "\u67e5\u770b",
                "\u52a0\u901f", "\u52a0\u901f\u53d6\u6d88", "\u62c6\u9664\u53d6\u6d88", "\u8fd4\u56de"};
        menuListName = "fiefMenuList";
        // The side list starts expanded, showing items rather than the dropdown.
        listState = -1;
        // Side list choices 0 to 3; drawListMenu lists generals (0), idle soldiers (1), wounded
        // (2) and the second general kind (3), and updateListMenu maps them to fief tabs 2 to 5.
        rewardLabels = new String[]{
                TextRes.get(710, "di_\u5c06\u9886", (String[][]) null),
                TextRes.get(711, "di_\u95f2\u5175", (String[][]) null),
                TextRes.get(945, "di_\u4f24\u5175", (String[][]) null),
                TextRes.get(1982, "di_\u6807\u9898\u4fd8\u864f", (String[][]) null),
        };
        keyListName = "keyList";
        longPressTimeout = 3000L;
        touchX = -1;
        touchY = -1;
        pressX = -1;
        pressY = -1;
        touchState = 0;
        selRow = -1;
        selCol = -1;
        buildPrefix = "buildShow";
        focusRow = -1;
        // Row order matches slotPositions; row 1 holds ids 1 to 6, and initMap locks every id at
        // or above CityData.getMaxId().
        slotIds = new byte[][]{
                {
                        13, 14, 15, 16, 17, 18
                },
                {
                        1, 2, 3, 4, 5, 6,
                },
                {
                        7, 8, 9, 10, 11, 12,
                },
                {
                        19, 20, 21, 22, 23, 24,
                }
		};
        slotSpacingX = 62;
        slotSpacingY = 33;
        mapLayer = 1;
        mapName = "fiefMap";
    }

    /**
     * City id shown by this screen; mapIndex is its CityData index and is used in every per-slot
     * lookup.
     */
    public static long mapId;
    static int mapIndex;
    static int opMode;
    static int viewMode;
    static boolean mapActive;
    static final short barSpriteId = 189;
    static int mapLayer;
    static String mapName;
    static int scrollX;
    static int scrollY;
    static final short slotSpriteId;
    static short[] slotSpriteIds;
    static byte[] slotKeys;
    static int slotWidth;
    static int slotHeight;
    static final short headerSpriteId = 467;
    static int headerWidth;
    static int headerHeight;
    static final short menuSpriteId = 466;
    static int menuWidth;
    static int menuHeight;
    static final short buttonSpriteId = 428;
    static final String sprPrefix = "buildShowSpr";
    static int pendingAction;
    static short[] buttonSpriteIdsA;
    static short[] buttonSpriteIdsB;
    static String[] menuLabels;
    static int[] menuOptions;
    static final int stateOne = 1;
    static final int stateTwo = 2;
    static final int stateThree = 3;
    static final int stateFour = 4;
    static final int stateFive = 5;
    static final int stateSix = 6;
    static final int stateSeven = 7;
    static final int stateEight = 8;
    static String menuListName;
    /**
     * Screen mode shared by update and draw: 0 plain map, 1 slot menu, 3 city menu, 4 confirm
     * panel, 5 side dropdown, 6 and 7 task views, 8 VIP gifts.
     */
    static int state;
    static boolean canPlace;
    static boolean showSlotButtons;
    static boolean showUpgradeButtons;
    static boolean showListButtons;
    static int listState;
    static String[] rewardLabels;
    static String keyListName;
    static long longPressTimeout;
    static int unusedCount;

}
