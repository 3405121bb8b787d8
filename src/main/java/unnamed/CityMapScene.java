/*
 * Drives a scrollable city map built from one large map resource, offset by viewX/viewY.
 * Twenty-three building resources sit at fixed world rectangles: indexes 0–9 are fixed facilities
 * with built-in sprites, and indexes 10–22 are city slots whose type, level and timers come from
 * CityData. A bird, two patrols and soldier groups are placed on the same map. Each frame,
 * updateFrame routes input by sceneState: in state 0, processInput falls through to handleDrag,
 * which scrolls the view, hit-tests buildings and runs tips and taps. handleDrag then clamps the
 * view and rebinds buildings and actors to the map layer, while renderFrame draws the map,
 * building labels and any sub-panel. enterMap must run first, because initMapView and
 * initBirdAndSoldiers create the map and allocate birdPosition and patrolProgress.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityMapScene {
    /**
     * Same id as the literal 6766 that updateBuildings and drawBuildingLayers draw for a slot with
     * no building.
     */
    static final short EMPTY_SPRITE = 6766;
    public static final byte CMD_0 = 0;
    public static final byte CMD_1 = 1;
    public static final byte CMD_2 = 2;
    public static final byte CMD_3 = 3;
    public static final byte CMD_4 = 4;
    public static final byte CMD_5 = 5;
    public static final byte CMD_6 = 6;
    public static final byte CMD_7 = 7;
    public static final byte CMD_8 = 8;
    public static final byte CMD_9 = 9;
    public static final byte CMD_10 = 10;
    public static final byte CMD_11 = 11;
    public static final byte CMD_12 = 12;
    public static final byte CMD_13 = 13;
    public static final byte CMD_14 = 14;
    public static final byte CMD_15 = 15;
    public static final byte CMD_16 = 16;
    public static final byte CMD_17 = 17;
    public static final byte CMD_18 = 18;
    /**
     * World coordinates of the bird; null until initBirdAndSoldiers runs, and replaced with a
     * fresh array whenever the bird wraps to the other route.
     */
    public static short[] birdPosition;
    public static final short PATROL_SPRITE = 5820;
    /**
     * Per-patrol tick counters, advanced together by updateBirdAndSoldiers and compared against
     * patrolDurations.
     */
    public static int[] patrolProgress;
    /**
     * Server-clock time of the last patrol tick; updateBirdAndSoldiers uses it to advance
     * patrolProgress at most once per 30 ms.
     */
    public static long lastBirdMoveTime;
    public static final short SOLDIER_SPRITE = 5614;
    public static final short LEFT_SOLDIER_SPRITE = 6248;
    public static final short RIGHT_SOLDIER_SPRITE = 6249;
    public static final short HEAVY_SOLDIER_SPRITE = 6250;
    public static final int SOLDIER_REFRESH_MS = 10000;
    /**
     * Server-clock time of the last soldier animation burst; set at init and whenever
     * SOLDIER_REFRESH_MS has elapsed.
     */
    public static long lastSoldierRefresh;
    public static final byte ACTION_1 = 1;
    public static final byte CMD_19 = 19;
    public static final byte CMD_20 = 20;
    public static final byte CMD_21 = 21;
    public static final byte CMD_22 = 22;

    /**
     * Building resources are named with this prefix plus their buildRects index, from
     * newfief_build0 to newfief_build22.
     */
    static final String BUILD_PREFIX = "newfief_build";
    /**
     * How long the hover point must stay on a different building before it becomes pressedBuild
     * and its tip may open.
     */
    static final int STATE_DELAY_MS = 500;
    /**
     * Frame drawn behind building labels; drawCenteredBuild and drawCenteredLabel use the literal
     * 466 directly.
     */
    static final short FRAME_SPRITE = 466;
    /**
     * Frame drawn behind the level number; drawStateIcon uses the literal 467 directly.
     */
    static final short OVERLAY_SPRITE = 467;
    /**
     * State-animation resources are named with this prefix plus the slot number, where slot =
     * buildRects index - 10.
     */
    static final String STATE_PREFIX = "newfief_buildstate";
    /**
     * Per-slot state-machine value, used as an index into stateFrames; -100 means no state
     * animation. The array stays null until the first updateBuildState call and is nulled again by
     * resetBuildStates.
     */
    static byte[] buildStates;
    /**
     * Slot level seen on the previous updateBuildState call; a difference from the current level
     * triggers the completion states.
     */
    static byte[] buildLastOwner;
    public static final short BIRD_SPRITE = 5135;
    public static final String BIRD_KEY = "newfiefbird";
    /**
     * Either 0 or 1; selects both the bird's starting point in birdRoutes and its per-frame step
     * in birdSteps.
     */
    public static byte birdDirection;
    /**
     * Set by updateBuildings on every handleDrag pass and cleared by enterMap; while it is set,
     * renderFrame wraps its drawing in releaseBuffer/endBufferIfDirty.
     */
    public static boolean mapDirty;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_5 = 5;
    public static final byte MODE_6 = 6;
    public static final byte MODE_7 = 7;
    public static final byte MODE_8 = 8;
    public static final byte MODE_9 = 9;
    public static final byte MODE_10 = 10;
    public static final byte MODE_11 = 11;
    public static final byte MODE_12 = 12;
    public static final byte MODE_13 = 13;
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_20 = 20;
    public static final byte MODE_22 = 22;
    /**
     * When true, updateFrame returns before BuildTipPanel.update; enterMap clears it.
     */
    public static boolean pendingRefresh;
    /**
     * True while the view is being scrolled by a held key or a held touch; processInput then skips
     * all other widgets, and renderMap skips ChatPanel.draw.
     */
    public static boolean isDragging;
    public static final String MAP_KEY = "newfiefmap";
    public static final short MAP_SPRITE = 5150;
    /**
     * -1 when no hold is being timed; shared by the arrow-key repeat delay and the touch-drag
     * cancel threshold.
     */
    static long dragStartTime;
    static long lastTapTime;
    /**
     * Milliseconds a moving touch must last before a pending tap is cancelled; on the "PC"
     * platform, 50 ms is used instead.
     */
    static final int DRAG_THRESHOLD_A = 200;
    static final int DRAG_THRESHOLD_B = 250;
    /**
     * An arrow key must be held longer than this before each handleDrag call scrolls the view 20
     * px.
     */
    static final int STEP_THRESHOLD = 100;
    /**
     * Matches the literal 10 used throughout: buildRects indexes from 10 upward are city slots.
     */
    static final int BUILD_OFFSET = 10;
    /**
     * Number of city slots; buildStates and buildLastOwner are allocated with this size (literal
     * 13).
     */
    static final int SPECIAL_COUNT = 13;
    /**
     * Total buildRects entries; the building loops use the literal 23.
     */
    static final int BUILD_COUNT = 23;
    /**
     * Id of the displayed city; -1 until enterMap or setCurrentMap assigns one.
     */
    public static long currentMap = -1L;
    /**
     * 0 means map input; 1 means a sub-panel chosen by menuAction; 20 and 22 hand frames to
     * VipManager and VipGiftPanel until they return -1.
     */
    public static byte sceneState = 0;
    /**
     * Top-left of the viewport in map pixels; the pair (-1, -1) tells initMapView to centre on
     * buildRects[10].
     */
    public static short viewX = -1;
    public static short viewY = -1;
    /**
     * Pointer position from the previous frame of a held touch; -1 means no touch is in progress.
     */
    static int touchX = -1;
    static int touchY = -1;
    static int touchStartX = -1;
    static int touchStartY = -1;
    /**
     * Tap tracker: -100 means none, and -(i+1) marks a pending hit on building i. Once the pointer
     * reads (-1, -1) it becomes i, and on a later pass with no pointer it fires onMenuAction(7).
     * For example, a hit on index 12 is stored as -13, then 12.
     */
    static byte hitIndex = -100;
    /**
     * Rows are {x, y, width, height} in map pixels; x,y is both the hit-test centre and the draw
     * anchor. Rows 0–9 are fixed facilities and rows 10–22 are city slots 0–12.
     */
    static final short[][] buildRects = {
        {710,185,140,140},{465,259,140,140},{614,294,140,140},{1005,269,140,140},{1001,459,140,140},
        {1215,458,140,140},{1060,560,140,140},{933,702,140,140},{1104,802,140,140},{355,876,160,180},
        {825,396,200,200},
        {431,458,156,78},{334,510,156,78},{240,557,156,78},{527,506,156,78},{429,554,156,78},
        {335,603,156,78},{655,568,156,78},{557,617,156,78},{463,667,156,78},{750,615,156,78},
        {652,665,156,78},{559,713,156,78},
    };

    /**
     * Label sprite drawn in a frame above each fixed facility, indexed by buildRects index 0–9.
     */
    static final short[] buildSprites = {6289,6288,6286,6280,6285,6284,6287,6281,6282,6283};
    /**
     * Highlight sprite cached and drawn when a fixed facility 0–9 is hovered; iconOffsets gives
     * its draw offset for the same index.
     */
    static final short[] ICON_SPRITES = {4286,4284,4280,4288,4278,4294,4282,4290,4292,4274};
    static final short[][] iconOffsets = {{59,50},{51,52},{54,56},{69,56},{56,42},{73,55},{79,46},{67,62},{84,66},{37,115},{63,54}};
    /**
     * Highlight sprites for slot buildings; the row matches the position of the building type in
     * slotIndexes, and the column is the level frame index 0–4.
     */
    static final short[][] levelSprites = {
        {7832,7833,7834,7835,7836},{4307,4309,4311,4313,4315},{5879,5880,5881,5882,5883},{4337,4339,4341,4343,4345},
        {4327,4329,4331,4333,4335},{4317,4319,4321,4323,4325},{4357,4359,4361,4363,4365},{4347,4349,4351,4353,4355},
    };
    /**
     * Draw offsets for the levelSprites highlights, with the same row and column layout.
     */
    static final short[][][] slotOffsets = {
        {{63,81},{109,110},{92,116},{95,111},{114,118}},{{68,54},{66,51},{69,50},{68,55},{69,68}},
        {{70,55},{71,54},{72,55},{69,55},{69,64}},{{70,49},{69,48},{71,51},{72,58},{71,72}},
        {{70,54},{70,58},{72,67},{75,75},{70,91}},{{70,68},{71,76},{70,75},{74,74},{74,75}},
        {{68,49},{68,68},{69,76},{71,93},{73,100}},{{70,76},{72,90},{70,87},{71,92},{70,104}},
    };
    /**
     * Rows of buildRects indexes that arrow keys walk through; dSlot moves along a row and dRegion
     * moves between rows. The last row holds only index 9.
     */
    static final byte[][] regionSlots = {{0,3,5},{1,2,10,4,6},{11,14,17,20,7,8},{12,15,18,21},{13,16,19,22},{9}};
    /**
     * buildRects index of the current selection; onMenuAction(7) dispatches on it. It is -1 until
     * initMapView sets it to 10.
     */
    static byte selectedSlot = -1;
    /**
     * Animated map sprite for each building type, aligned with slotIndexes.
     */
    static short[] fieldSprites = {5110,5105,5104,5109,5107,5106,5111,5108};
    /**
     * Animated map sprite for each fixed facility 0–9.
     */
    static short[] stateSprites = {5116,5115,5113,5117,5112,5120,5114,5118,5119,5139};
    /**
     * Building types that have their own entries in fieldSprites, levelSprites and slotOffsets;
     * type 7 is absent, so lookups for it fall back to entry 0, and type 8 maps to position 7.
     */
    static byte[] slotIndexes = {0,1,2,3,4,5,6,8};
    /**
     * buildRects index under the hover point this frame, or -1; recomputed by handleDrag.
     */
    static short hoveredBuild = -1;
    /**
     * Building whose tip is active, or -1; set only after hoveredBuild has stayed on it for
     * STATE_DELAY_MS.
     */
    static short pressedBuild = -1;
    static short pressHoldIndex = -1;
    /**
     * Start of the hover delay; -1 when not timing.
     */
    static long pressStartTime = -1L;
    /**
     * Start of the 500 ms grace period after the hover point leaves pressedBuild; -1 when not
     * timing.
     */
    static long releaseStartTime = -1L;
    /**
     * State-animation sprite, indexed by the buildStates value 0–8.
     */
    static final short[] stateFrames = {5124,5123,5127,5128,5126,5129,5125,5123,5128};
    /**
     * Only the first two numbers of each row are read, as the bird's start point for birdDirection
     * 0 and 1.
     */
    public static final short[][] birdRoutes = {{0,132,1117,960},{1076,0,220,960}};
    /**
     * Per-call movement of the bird: direction 0 steps +1,+1 and direction 1 steps -1,+1.
     */
    public static short[][] birdSteps = {{1,1},{-1,1}};
    public static final String[] patrolKeys = {"patrol0","patrol1"};
    /**
     * Rows are {fromX, fromY, toX, toY}; updateBirdAndSoldiers swaps the ends of route 1, so
     * initBirdAndSoldiers rebuilds this array.
     */
    public static short[][] patrolRoutes = {{233,717,748,428},{144,564,526,765}};
    /**
     * Action index per patrol; patrol 1 alternates between 1 and 2 each time its route reverses.
     */
    public static final byte[] patrolDirections = {0,1};
    /**
     * Ticks needed to cross each patrol route, at one tick per 30 ms or more.
     */
    public static final int[] patrolDurations = {2000,1500};
    public static final String[] soldierKeys = {"SOLDIER0","SOLDIER1","SOLDIER2","SOLDIER3","SOLDIER4","SOLDIER5"};
    public static final short[][] soldierPositions = {{640,794},{693,824},{663,846},{612,821},{757,857},{723,870}};
    /**
     * Sixteen soldiers laid out in a grid from leftSoldierOrigin by initBirdAndSoldiers; how many
     * are shown depends on the troop total.
     */
    public static final String[] leftSoldierKeys = {"SOLDIERL0","SOLDIERL1","SOLDIERL2","SOLDIERL3","SOLDIERL4","SOLDIERL5","SOLDIERL6","SOLDIERL7","SOLDIERL8","SOLDIERL9","SOLDIERL10","SOLDIERL11","SOLDIERL12","SOLDIERL13","SOLDIERL14","SOLDIERL15"};
    public static final short[] leftSoldierOrigin = {762,737};
    public static final String[] rightSoldierKeys = {"SOLDIERR0","SOLDIERR1","SOLDIERR2","SOLDIERR3","SOLDIERR4","SOLDIERR5","SOLDIERR6","SOLDIERR7","SOLDIERR8","SOLDIERR9","SOLDIERR10","SOLDIERR11","SOLDIERR12","SOLDIERR13","SOLDIERR14","SOLDIERR15"};
    public static final short[] rightSoldierOrigin = {843,779};
    public static final String[] heavySoldierKeys = {"SOLDIERH0","SOLDIERH1","SOLDIERH2","SOLDIERH3","SOLDIERH4"};
    public static final short[][] heavySoldierPositions = {{861,754},{837,739},{882,762},{807,729},{910,779}};
    /**
     * Set by every onMenuAction call and cleared by actions 6, 11, 12 and 13; renderScene dims the
     * map behind the panel while it is set.
     */
    public static boolean inMenu = false;
    /**
     * Selects which sub-panel handleSceneTick and renderScene drive while sceneState is 1.
     */
    public static byte menuAction = 0;

    public static int fieldSprite(int slot) {
        // Linear search of slotIndexes; a type with no entry, such as 7 or a negative value, gets
        // fieldSprites[0].
        short sprite = fieldSprites[0];
        for (int i = 0; i < slotIndexes.length; i++) {
            if (slotIndexes[i] == slot) { sprite = fieldSprites[i]; break; }
        }
        return sprite;
    }

    public static long getCurrentMap() {
        return currentMap;
    }

    public static void moveSelection(int dRegion, int dSlot) {
        // Finds the row and column of selectedSlot in regionSlots; both stay -1 if the selection
        // is in no row.
        int col = -1;
        int region = -1;
        for (int r = 0; r < regionSlots.length && region == -1; r++) {
            for (int c = 0; c < regionSlots[r].length; c++) {
                if (regionSlots[r][c] == selectedSlot) { col = c; region = r; break; }
            }
        }
        // A column move is clamped to the current row, so pressing left at column 0 leaves the
        // column unchanged.
        if (dSlot != 0) {
            col += dSlot;
            if (col < 0) col = 0;
            else if (col >= regionSlots[region].length) col = regionSlots[region].length - 1;
        }
        // A row move clamps the row and then remaps the column. Entering the last row forces
        // column 0; moving up into the second-to-last row picks its last column; moving down into
        // row 1 maps column 1 to 2 and column 2 to 4. For example, index 5 (row 0, column 2)
        // moving down lands on index 6.
        if (dRegion != 0) {
            region += dRegion;
            if (region < 0) region = 0;
            else if (region >= regionSlots.length) region = regionSlots.length - 1;
            else if (region == regionSlots.length - 1) col = 0;
            else if (region == regionSlots.length - 2 && dRegion == -1) col = regionSlots[region].length - 1;
            else if (region == 1 && dRegion == 1) {
                // Row 1 is longer than row 0, so a column taken from row 0 is spread across it.
                if (col == 1) col = 2;
                else if (col == 2) col = regionSlots[region].length - 1;
            } else if (region == 0) {
                // Moving up into row 0 folds row 1's five columns onto three: columns 0–1 go to 0,
                // the last column goes to 2, and the rest go to 1. For example, index 4 at column
                // 3 goes to column 1, which is index 3.
                if (col <= 1) col = 0;
                else if (col == regionSlots[1].length - 1) col = 2;
                else col = 1;
            } else if (regionSlots[region].length <= col) {
                col = regionSlots[region].length - 1;
            }
        }
        // The new selection is kept only when classifyRectOverlap, given the target's screen point
        // as a 1×1 rectangle against the screen, does not return 1; otherwise selectedSlot is
        // unchanged.
        if (TextUtil.classifyRectOverlap(0, 0, UiState.screenWidth, UiState.screenHeight,
                toScreenPos(buildRects[regionSlots[region][col]])[0],
                toScreenPos(buildRects[regionSlots[region][col]])[1], 1, 1) != 1) {
            selectedSlot = regionSlots[region][col];
        }
    }

    static void drawCenteredBuild(int sprite, int x, int y, boolean flag) {
        // Draws frame 466 at (x, y), then centres the sprite inside it by half the size
        // difference; for example, a frame 100 wide with a sprite 60 wide puts the sprite 20 px
        // in.
        ResHub.drawRes(466, x, y, 0);
        int bw = ResHub.getImageWidth(466, 0);
        int bh = ResHub.getImageHeight(466, 0);
        ResHub.drawRes(sprite, x + (bw - ResHub.getImageWidth(sprite, 0)) / 2,
                y + (bh - ResHub.getImageHeight(sprite, 0)) / 2, 0);
    }

    public static void setCurrentMap(long mapId) {
        // The field is stored before FiefMapScreen.loadMap is called with it.
        currentMap = mapId;
        FiefMapScreen.loadMap(currentMap);
    }

    public static void tapBuilding(String resName, int slotIndex, int buildId, int x, int y) {
        // Callers pass the CityData map index and entry index as the two ints; the building type
        // picks the sprite through fieldSprite.
        byte buildingType = CityData.getSlotType(slotIndex, buildId);
        byte level = CityData.getSlotLevel(slotIndex, buildId);
        int sprite = fieldSprite(buildingType);
        int result = ResHub.loadRes(resName, sprite, x, y, true);
        ResHub.bindRes(resName, sprite);
        // The action index is the level frame minus one; for example, getFrameForLevel returning 3
        // gives action 2.
        int stateIdx = CityData.getFrameForLevel(level) - 1;
        // For loadRes results 0 and 2 the action is set; for result 1 an empty string is logged
        // and the action is left as loaded.
        if (result == 0) {
            ResHub.setAction(resName, stateIdx, -1);
        } else if (result == 1) {
            ScreenInfo.log("");
        } else if (result == 2) {
            ResHub.setAction(resName, stateIdx, -1);
        }
    }

    static void drawCenteredLabel(String text, int x, int y, boolean flag) {
        // Centres the text in frame 466 using the string width and UiState.fontHeight, drawn with
        // palette colour 0.
        ResHub.drawRes(466, x, y, 0);
        int bw = ResHub.getImageWidth(466, 0);
        int bh = ResHub.getImageHeight(466, 0);
        TipDialog.drawShadowText(text, x + (bw - GraphicsFacade.stringWidth(text)) / 2,
                y + (bh - UiState.fontHeight) / 2, UiState.palette[0], 0, 0);
    }

    public static void refreshBuildings(boolean flag) {
        // Releases all 23 building resources, passing the flag through to ResHub.release, then
        // drops the state animations and the buildStates array.
        for (int i = 0; i < 23; i++) {
            ResHub.release(BUILD_PREFIX + i, flag);
        }
        resetBuildStates();
    }

    // Diamond-shaped hit test around (cx, cy) spanning width x height.
    public static boolean isInsideEllipse(int x, int y, int cx, int cy, int width, int height) {
        // a and b are the half-width and half-height; a point is inside when |dx| < a, |dy| < b
        // and dy <= b*(a-dx)/a. For example, a 140×140 rect gives a = b = 70: offset (30, 30)
        // gives 70*40/70 = 40 >= 30, so it is inside, while offset (50, 30) gives 20 < 30, so it
        // is outside.
        int a = width / 2;
        int b = height / 2;
        int dx = RandomUtil.absValue(x - cx);
        int dy = RandomUtil.absValue(y - cy);
        return dx < a && dy < b && (b * (a - dx)) / a >= dy;
    }

    public static short[] toScreenPos(short[] worldPos) {
        // Returns a new array on each call; the result is cast to short without range checks.
        return new short[]{(short) (worldPos[0] - viewX), (short) (worldPos[1] - viewY)};
    }

    public static void updateFrame() {
        // While a tip dialog is showing, map input and sub-panels are suspended; the tip closes
        // once pollTimeout returns a non-negative value.
        if (TipDialog.isTipShowing()) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            engineBase.res.ResManager.clearAllPngData();
            if (sceneState == 1) {
                handleSceneTick();
            } else if (sceneState == 20) {
                // VIP screens own the frame until they report -1, which returns the scene to map
                // input.
                if (VipManager.pollStatus() == -1) {
                    sceneState = 0;
                }
            } else if (sceneState == 22) {
                if (VipGiftPanel.handleBack() == -1) {
                    sceneState = 0;
                }
            } else {
                processInput();
            }
            // Guide steps are tried in order and short-circuit: type 2 first, then type 6 for
            // levels 5–9 or type 7 for levels 10–15. When one starts, or when pendingRefresh is
            // set, BuildTipPanel.update is skipped for this frame.
            if (pendingRefresh || GuideManager.startStepOfType((byte) 2) ||
                    (Role.getLevel() >= 5 && Role.getLevel() < 10 ?
                            GuideManager.startStepOfType((byte) 6) :
                            (Role.getLevel() >= 10 && Role.getLevel() < 16 ?
                                    GuideManager.startStepOfType((byte) 7) : false))) {
                return;
            }
        }
        BuildTipPanel.update();
    }

    // Tracks state changes of a fief slot and plays the matching state animation.
    public static void updateBuildState(int slot) {
        // The arrays are allocated on first use, with every buildLastOwner entry seeded from the
        // level of the slot passed in that first call; -100 means no state yet.
        int map = CityData.indexOf(currentMap);
        int list = CityData.findEntry(map, slot);
        if (buildStates == null) {
            buildStates = new byte[13];
            buildLastOwner = new byte[13];
            for (int i = 0; i < buildStates.length; i++) {
                buildStates[i] = -100;
                buildLastOwner[i] = CityData.getSlotLevel(map, list);
            }
        }
        // Stays -100 unless a transition happens; any value of -1 or more reloads the state
        // animation at the end and is passed as setAction's third argument.
        int action = -100;
        if (CityData.getBuildingId(map, list) >= 0L) {
            int buildingType = CityData.getSlotState(map, list);
            byte currentOwner = CityData.getSlotLevel(map, list);
            // An existing building with no state yet moves to -1, which is the idle state that
            // checks for disabled or upgrading.
            if (buildStates[slot] == -100) {
                buildStates[slot] = -1;
            }
            // getSlotState 1 is the finished case. States 0 or 6 with a changed level become 1 and
            // request fief info; state 2 with a changed level becomes 3. States 0, 2 and 6 with
            // the same level become 8, because the level-change branches are tested first.
            if (buildingType == 1) {
                if ((buildStates[slot] == 0 || buildStates[slot] == 6) && buildLastOwner[slot] != currentOwner) {
                    buildStates[slot] = 1;
                    FiefPanel.sendFiefInfoReq(0, currentMap);
                    action = 0;
                } else if (buildStates[slot] == 2 && buildLastOwner[slot] != currentOwner) {
                    buildStates[slot] = 3;
                    action = 0;
                } else if (buildStates[slot] == 4) {
                    if (!CityData.isUpgrading(CityData.getBuildingId(map, list))) {
                        clearBuildState(slot);
                    }
                } else if (buildStates[slot] == 5) {
                    if (!((CityData.getDisableInfo(map, list) != null) ? true : false)) {
                        clearBuildState(slot);
                    }
                } else if (buildStates[slot] == -1) {
                    boolean disabled = CityData.getDisableInfo(map, list) != null ? true : false;
                    boolean upgrading = CityData.isUpgrading(CityData.getBuildingId(map, list));
                    if (disabled) {
                        buildStates[slot] = 5;
                        action = -1;
                    } else if (upgrading) {
                        buildStates[slot] = 4;
                        action = -1;
                    }
                } else if ((buildStates[slot] == 0 || buildStates[slot] == 6 || buildStates[slot] == 2)
                        && buildLastOwner[slot] == currentOwner) {
                    buildStates[slot] = 8;
                    action = 0;
                }
            } else if (buildingType == 2) {
                if (CityData.getSlotLevel(map, list) == 0) {
                    if (buildStates[slot] != 6) {
                        buildStates[slot] = 6;
                        action = -1;
                    }
                } else if (buildStates[slot] != 0) {
                    buildStates[slot] = 0;
                    action = -1;
                }
            } else if (buildingType == 3 && buildStates[slot] != 2) {
                buildStates[slot] = 2;
                action = -1;
            }
            buildLastOwner[slot] = (byte) currentOwner;
        } else {
            if (buildStates[slot] >= -1 && buildStates[slot] != 3) {
                buildStates[slot] = 3;
                action = 0;
            }
            buildLastOwner[slot] = 0;
        }
        // For example, a slot at state 6 whose slot state becomes 1 with level 0→1 reaches this
        // point with state 1 and action 0, so stateFrames[1] is reloaded at buildRects[slot + 10].
        if (action >= -1) {
            ResHub.release("newfief_buildstate" + slot, false);
            ResHub.loadRes("newfief_buildstate" + slot, stateFrames[buildStates[slot]],
                    toScreenPos(buildRects[slot + 10])[0], toScreenPos(buildRects[slot + 10])[1], false);
            ResHub.setAction("newfief_buildstate" + slot, 0, action);
        }
    }

    public static void centerView(int centerX, int centerY) {
        // Places the requested point at screen centre, then clamps to the map; for example, a
        // screen 800 wide with centerX 300 gives viewX -100, which clamps to 0.
        int halfW = UiState.screenWidth / 2;
        int halfH = UiState.screenHeight / 2;
        viewX = (short) (centerX - halfW);
        viewY = (short) (centerY - halfH);
        if (viewX < 0) {
            viewX = 0;
        } else if (viewX > ResHub.getMapWidth(MAP_KEY) - UiState.screenWidth) {
            viewX = (short) (ResHub.getMapWidth(MAP_KEY) - UiState.screenWidth);
        }
        if (viewY < 0) {
            viewY = 0;
        } else if (viewY > ResHub.getMapHeight(MAP_KEY) - UiState.screenHeight) {
            viewY = (short) (ResHub.getMapHeight(MAP_KEY) - UiState.screenHeight);
        }
    }

    static void drawStateIcon(int x, int y, int status, boolean flag) {
        ResHub.drawRes(467, x, y, 0);
        // Draws frame 467, then centres the number status inside it using number font 6.
        int digitH = TipDialog.getDigitHeight(6);
        int digitW = TipDialog.measureNumber(6, status);
        int bw = ResHub.getImageWidth(467, 0);
        int bh = ResHub.getImageHeight(467, 0);
        TipDialog.drawIntNumber(6, status, -1,
                x + (bw - digitW) / 2,
                y + (bh - digitH) / 2, true);
    }

    public static void enterMap(long mapId) {
        mapDirty = false;
        // An id that is negative or unknown to CityData falls back to the first city.
        if (mapId < 0L || CityData.indexOf(mapId) < 0) {
            mapId = CityData.getCityId(0);
        }
        // The view is reset only when the city changes, so re-entering the same city keeps its
        // scroll position.
        if (mapId != currentMap) {
            setCurrentMap(mapId);
            viewX = -1;
            viewY = -1;
        }
        FiefPanel.setFief(currentMap);
        initMapView();
        sceneState = 0;
        GameFlow.setPreviousState(9);
        GameFlow.setState(9);
        UiState.setEnabledIfSmall(true);
        UiState.beginBuffer(true);
        // A non-map track is stopped, and map1.mp3 starts only when no track is playing; an
        // existing track whose name starts with "map" keeps playing.
        if (SoundPlayer.getCurrentTrack() != null && !SoundPlayer.getCurrentTrack().startsWith("map")) {
            SoundPlayer.stopMusic();
        } else if (SoundPlayer.getCurrentTrack() == null) {
            SoundPlayer.setVolume(0, 100);
            SoundPlayer.play(0, 1, "map1.mp3", 0);
        }
        CityScene.initOnlineBag();
        pendingRefresh = false;
        // The guide is initialised only while GuideController.doneFlag is still -100.
        if (GuideController.doneFlag == -100) {
            GuideController.initGuide();
        }
    }

    public static int getSpriteFrame(int slot, int level) {
        // Same lookup as fieldSprite; level selects the column and must be in 0–4.
        short sprite = levelSprites[0][0];
        for (int i = 0; i < slotIndexes.length; i++) {
            if (slotIndexes[i] == slot) { sprite = levelSprites[i][level]; break; }
        }
        return sprite;
    }

    public static void renderFrame() {
        // The map, the sub-panel and the building tip are drawn between releaseBuffer and
        // endBufferIfDirty only when updateBuildings has marked the map dirty.
        if (mapDirty) {
            UiState.releaseBuffer();
        }
        renderMap();
        if (sceneState == 1) {
            renderScene();
        } else if (sceneState == 20) {
            VipManager.drawFrame();
        } else if (sceneState == 22) {
            VipGiftPanel.update();
        }
        BuildTipPanel.draw();
        if (mapDirty) {
            UiState.endBufferIfDirty();
        }
        // The tip overlay is drawn last so it covers both the map and any sub-panel.
        if (TipDialog.isTipShowing()) {
            UiState.fillRectangle(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.setDialogActive(false);
            TipDialog.drawTipBox();
        }
    }

    public static void drawBuildingState(int slot) {
        // The state animation follows the view every frame, because its position comes from
        // toScreenPos.
        String resName = STATE_PREFIX + slot;
        ResHub.setPosition(resName, toScreenPos(buildRects[slot + 10])[0], toScreenPos(buildRects[slot + 10])[1]);
        ResHub.update(resName);
        ResHub.draw(resName, 0);
        // States 0, 2 and 6 show a progress bar and a countdown above the slot.
        if (buildStates != null &&
                (buildStates[slot] == 0 || buildStates[slot] == 2 || buildStates[slot] == 6)) {
            int map = CityData.indexOf(currentMap);
            int list = CityData.findEntry(map, slot);
            byte buildingType = CityData.getSlotType(map, list);
            byte level = CityData.getSlotLevel(map, list);
            int buildingIndex = CityData.getSlotState(map, list);
            // The total time is the build time of the next level, or half the current level's time
            // when the slot state is 3. For example, with slot state 2, a 600 s build and 150 s
            // remaining, the fill is 600-150 = 450, which is 75%.
            int currentValue = CityData.getBuildTime(buildingType, (buildingIndex == 3 ? 0 : 1) + level);
            int seconds = CityData.getRemainTime(map, list) / 1000;
            int maxValue;
            // In slot state 3 the remaining time is capped at the half time; for example, a max of
            // 300 with 400 s remaining shows 300 (100%), and 120 s remaining shows 40%.
            if (buildingIndex == 3) {
                currentValue /= 2;
                if (seconds >= currentValue) {
                    maxValue = currentValue;
                } else {
                    maxValue = currentValue;
                    currentValue = seconds;
                }
            } else {
                maxValue = currentValue;
                currentValue = seconds;
            }
            short[] screenPos = toScreenPos(buildRects[slot + 10]);
            // The bar fills up for slot state 2 and drains for the other states.
            int fillAmount = (buildingIndex == 2 ? maxValue - currentValue : currentValue);
            TipDialog.drawProgressBar(screenPos[0] - 40, screenPos[1] - 100, 80,
                    (fillAmount * 100) / maxValue, 3);
            int clockFontId = 6;
            // The countdown is centred on the slot by assuming eight digit widths of font 6.
            int clockW = TipDialog.measureDigit(clockFontId) * 8;
            TipDialog.drawDurationDigits((long) seconds, clockFontId,
                    (screenPos[0]) - clockW / 2,
                    (screenPos[1] - 100) + 4);
        }
        // A state animation whose resource reports state 1 is cleared, resetting the slot to -100
        // so updateBuildState can start a new one.
        if (ResHub.getState(resName) == 1) {
            clearBuildState(slot);
        }
    }

    public static void reloadScene() {
        // Releases building, state and soldier resources; the next initMapView or updateBuildings
        // pass reloads what is needed.
        refreshBuildings(true);
        refreshSoldierPanels();
    }

    public static void clearBuildState(int slot) {
        // Requires buildStates to be allocated.
        buildStates[slot] = -100;
        ResHub.release(STATE_PREFIX + slot, false);
    }

    public static short[] getSlotOffsets(int slot, int level) {
        // Same lookup as getSpriteFrame, returning the {dx, dy} highlight offset.
        short[] offsets = slotOffsets[0][0];
        for (int i = 0; i < slotIndexes.length; i++) {
            if (slotIndexes[i] == slot) { offsets = slotOffsets[i][level]; break; }
        }
        return offsets;
    }

    public static void initMapView() {
        // An unset view centres on building 10, the first city slot, which also becomes the
        // selection.
        if (viewX == -1 && viewY == -1) {
            viewX = (short) (buildRects[10][0] - UiState.screenWidth / 2);
            viewY = (short) (buildRects[10][1] - UiState.screenHeight / 2);
        }
        selectedSlot = 10;
        // The map must exist before clamping, because its width and height come from the map
        // resource.
        ResHub.createMap(MAP_KEY, 5150, viewX, viewY);
        if (viewX + UiState.screenWidth > ResHub.getMapWidth(MAP_KEY)) {
            viewX = (short) (ResHub.getMapWidth(MAP_KEY) - UiState.screenWidth);
        } else if (viewX < 0) {
            viewX = 0;
        }
        if (viewY + UiState.screenHeight > ResHub.getMapHeight(MAP_KEY)) {
            viewY = (short) (ResHub.getMapHeight(MAP_KEY) - UiState.screenHeight);
        } else if (viewY < 0) {
            viewY = 0;
        }
        ResHub.setMapX(MAP_KEY, viewX);
        ResHub.setMapY(MAP_KEY, viewY);
        ResHub.resetMap(MAP_KEY);
        // Buildings load before the actors, and both are placed using the clamped view.
        drawBuildings();
        initBirdAndSoldiers();
        CityScene.initLayout();
    }

    public static void onMenuAction(int action) {
        // Every action marks the menu as open; actions 6, 11, 12 and 13 clear it again.
        inMenu = true;
        ViewBridge.resetInput();
        // Actions 1, 3, 4 and 5 leave this scene through GameFlow, recording the current state as
        // the previous one. Actions 2, 6, 11, 12 and 13 stay here with sceneState 1 and a
        // menuAction for handleSceneTick.
        if (action == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(15);
            ExpeditionPanel.prepareBattle(currentMap);
        } else if (action == 2) {
            FiefPanel.initMode(0, 0);
            menuAction = (byte) action;
            sceneState = 1;
        } else if (action == 3) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(8);
            CountryPanel.reset();
        } else if (action == 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(42);
            RoleManager.init();
            RoleManager.setMainMenuPanel(3);
        } else if (action == 5) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(0, 0);
        } else if (action == 6) {
            CityScene.setSelectedIndex(0);
            menuAction = (byte) action;
            sceneState = 1;
            CityScene.initMenu();
            inMenu = false;
        } else if (action == 11) {
            menuAction = (byte) action;
            sceneState = 1;
            inMenu = false;
        } else if (action == 13) {
            menuAction = (byte) action;
            sceneState = 1;
            inMenu = false;
            CityScene.openSettingsMenu();
        } else if (action == 12) {
            menuAction = (byte) action;
            sceneState = 1;
            inMenu = false;
        } else if (action == 7) {
            if (selectedSlot >= 10) {
                FiefPanel.reset();
                int slot = selectedSlot - 10;
                int mapId = CityData.indexOf(currentMap);
                int buildingIndex = CityData.findEntry(mapId, slot);
                FiefPanel.selectFief(currentMap, buildingIndex);
                GameFlow.setPreviousState(GameFlow.getState());
                menuAction = 8;
                sceneState = 1;
            } else if (selectedSlot == 0) {
                RoleManager.mode = 0;
                RoleManager.setPendingPage(0);
                RoleManager.initMode();
                menuAction = 9;
                sceneState = 1;
            } else if (selectedSlot == 1) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(26);
                MarketScreen.init();
                MarketScreen.selectTab(0);
            } else if (selectedSlot == 2) {
                FamousGeneralPanel.sendAddPoint(0);
                FamousGeneralPanel.setLoadMode(1);
                TipDialog.showWaiting(TextRes.get(51, "di_提示招募将领", (String[][]) null));
            } else if (selectedSlot == 3) {
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(currentMap);
                GameFlow.setState(12);
                FiefPanel.selectTab(2);
            } else if (selectedSlot == 4) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(22);
                AchievementTaskScreen.open();
            } else if (selectedSlot == 5) {
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(currentMap);
                GameFlow.setState(12);
                FiefPanel.selectTab(5);
            } else if (selectedSlot == 6) {
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(currentMap);
                GameFlow.setState(12);
                FiefPanel.selectTab(4);
            } else if (selectedSlot == 7) {
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(currentMap);
                GameFlow.setState(12);
                FiefPanel.selectTab(3);
            } else if (selectedSlot == 8) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(24);
                GameMenuScreen.closeAllWindows();
            } else if (selectedSlot == 9) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(32);
                MilitaryScreen.enter();
            }
        }
    }

    public static void processInput() {
        if (Platform.getType() == 3) {
            CityScene.refreshState();
        }
        // Runs every frame in map mode, before the dragging check.
        FiefMapScreen.updateModes();
        // During a drag all widgets are skipped so the scroll continues uninterrupted; no input is
        // handled at all unless ChatPanel.tick returns 0.
        if (!isDragging) {
            if (ChatPanel.tick() == 0) {
                if (!(Platform.getType() == 3 || Platform.getType() == 3)) {
                    if (AchievementTaskScreen.getCooldown() != -1L && CityScene.handleOnlineBagInput() == 1) {
                        AchievementTaskScreen.setAwardType((byte) 4);
                        AchievementTaskScreen.resetLoadState();
                        TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
                    }
                    // The widgets run in a fixed order; a role menu that consumes input (returns
                    // 1) stops everything after it, including map scrolling.
                    if (CityScene.updateRoleMenu() == 1) return;
                    CityScene.handleMenuChoice();
                    CityScene.handleMusicButton();
                    if (FiefMapScreen.updateListMenu() >= 0) {
                        onMenuAction(11);
                    }
                    CityScene.handleAction(1);
                    CityScene.handleQuestPanel();
                    // Bottom-bar results of 100 or more are selections; subtracting 100 maps 0–4
                    // to actions 1–5, so 102 opens action 3.
                    int selected = CityScene.updateBottomBar();
                    if (selected >= 100) {
                        selected -= 100;
                        if (selected == 0) {
                            onMenuAction(1);
                        } else if (selected == 1) {
                            onMenuAction(2);
                        } else if (selected == 2) {
                            onMenuAction(3);
                        } else if (selected == 3) {
                            onMenuAction(4);
                        } else if (selected == 4) {
                            onMenuAction(5);
                        }
                    }
                    // The two viewport buttons share info[1..3] for y, width and height, with x
                    // taken from info[0] and info[4]; each also has a key code.
                    int[] info = CityScene.getViewport();
                    if (ViewBridge.isKeyDown(131072)
                            || ViewBridge.pressKey(1, info[0], info[1], info[2], info[3])) {
                        onMenuAction(6);
                    } else {
                        if (ViewBridge.isKeyDown(262144)
                                || ViewBridge.pressKey(1, info[4], info[1], info[2], info[3])) {
                            // Restarts loader scene 2 and releases scene resources, then clears
                            // input so the press does not carry over.
                            GameLoader.startScene(2);
                            reloadScene();
                            ViewBridge.resetInput();
                        } else {
                            // Only reached when no widget or button took the input, so map
                            // scrolling and taps have the lowest priority.
                            handleDrag();
                        }
                    }
                } else {
                    CityScene.drawAll();
                    handleDrag();
                }
            }
        } else {
            handleDrag();
        }
    }

    public static void renderMap() {
        ResHub.bindMapDraw(MAP_KEY);
        ResHub.drawMap(MAP_KEY, UiState.screenWidth, UiState.screenHeight);
        drawBuildingLayers();
        saveBirdState();
        if (ChatPanel.getState() != 1) {
            if (!(Platform.getType() == 3 || Platform.getType() == 3)) {
                CityScene.drawInfoPanel(1);
                CityScene.drawHeader();
                CityScene.drawCityTabs();
                CityScene.drawMenuItems();
                FiefMapScreen.drawListMenu();
                CityScene.drawMusicButton();
                CityScene.drawOptions(2998, 3001, true);
                CityScene.drawQuestDetail();
                if (AchievementTaskScreen.getCooldown() != -1L) {
                    CityScene.drawOnlineBag();
                }
            } else {
                CityScene.setScreenMode(1);
            }
        }
        if (GuideController.doneFlag != 0 && !isDragging) {
            ChatPanel.draw();
        }
    }

    public static void handleDrag() {
        // isDragging is cleared first and re-set only by a scroll step or a held touch this call.
        long now = GameFlow.serverClock();
        isDragging = false;
        // Held arrow keys: the first call records the time, and after STEP_THRESHOLD ms each call
        // scrolls 20 px. Held-key checks come before the key-down checks below.
        if (ViewBridge.isKeyPressed(4)) {
            if (dragStartTime == -1L) {
                dragStartTime = now;
            } else if (now - dragStartTime > STEP_THRESHOLD) {
                viewX -= 20;
                isDragging = true;
            }
        } else if (ViewBridge.isKeyPressed(8)) {
            if (dragStartTime == -1L) {
                dragStartTime = now;
            } else if (now - dragStartTime > STEP_THRESHOLD) {
                viewX += 20;
                isDragging = true;
            }
        } else if (ViewBridge.isKeyPressed(1)) {
            if (dragStartTime == -1L) {
                dragStartTime = now;
            } else if (now - dragStartTime > STEP_THRESHOLD) {
                viewY -= 20;
                isDragging = true;
            }
        } else if (ViewBridge.isKeyPressed(2)) {
            if (dragStartTime == -1L) {
                dragStartTime = now;
            } else if (now - dragStartTime > STEP_THRESHOLD) {
                viewY += 20;
                isDragging = true;
            }
        } else if (ViewBridge.isKeyDown(4)) {
            dragStartTime = -1L;
            moveSelection(0, -1);
        } else if (ViewBridge.isKeyDown(8)) {
            dragStartTime = -1L;
            moveSelection(0, 1);
        } else if (ViewBridge.isKeyDown(1)) {
            dragStartTime = -1L;
            moveSelection(-1, 0);
        } else if (ViewBridge.isKeyDown(2)) {
            dragStartTime = -1L;
            moveSelection(1, 0);
        } else if (ViewBridge.isKeyDown(65536)) {
            onMenuAction(7);
        } else {
            // px,py is the pointer used for dragging and tapping; tx,ty is the point used for
            // hover tips.
            int px = ViewBridge.getFirstState();
            int py = ViewBridge.getLastState();
            int tx = ViewBridge.getNoneState();
            int ty = ViewBridge.getDefaultState();
            if (ViewBridge.pressKey(8, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                isDragging = true;
                // On touch down, the first building whose diamond contains the point wins when
                // rects overlap; it is selected immediately and marked as a pending tap.
                if (touchX == -1 && touchY == -1) {
                    touchX = px;
                    touchY = py;
                    touchStartX = px;
                    touchStartY = py;
                    for (int i = 0; i < buildRects.length; i++) {
                        if (isInsideEllipse(px, py,
                                toScreenPos(buildRects[i])[0], toScreenPos(buildRects[i])[1],
                                buildRects[i][2], buildRects[i][3])) {
                            selectedSlot = (byte) i;
                            hitIndex = (byte) -(i + 1);
                            break;
                        }
                    }
                } else {
                    // Timing starts once the pointer has moved on both axes.
                    if (touchX != -1 && touchY != -1
                            && touchX != px
                            && touchY != py
                            && dragStartTime == -1L) {
                        dragStartTime = now;
                    }
                    // A touch that keeps moving past the threshold cancels the pending tap, so a
                    // drag is not treated as a tap.
                    int threshold = GameConfig.getMacrosOs().equals("PC") ? 50 : DRAG_THRESHOLD_A;
                    if (dragStartTime != -1L && GameFlow.serverClock() - dragStartTime >= threshold) {
                        hitIndex = -100;
                    }
                    // The view moves opposite to the finger: a 30 px move to the right lowers
                    // viewX by 30.
                    viewX += touchX - px;
                    viewY += touchY - py;
                    touchX = px;
                    touchY = py;
                }
            } else {
                // On release the touch state resets; if the pointer still reports a position, that
                // point is hit-tested as a pending tap.
                touchX = -1;
                touchY = -1;
                dragStartTime = -1L;
                if (px != -1 && py != -1) {
                    for (int i = 0; i < buildRects.length; i++) {
                        if (isInsideEllipse(px, py,
                                toScreenPos(buildRects[i])[0], toScreenPos(buildRects[i])[1],
                                buildRects[i][2], buildRects[i][3])) {
                            selectedSlot = (byte) i;
                            hitIndex = (byte) -(i + 1);
                            break;
                        }
                    }
                }
            }
            hoveredBuild = -1;
            // The hover hit test runs only where BuildTipPanel allows a tip at tx,ty.
            if (BuildTipPanel.canShow(tx, ty)) {
                for (int i = 0; i < buildRects.length; i++) {
                    if (isInsideEllipse(tx, ty,
                            toScreenPos(buildRects[i])[0], toScreenPos(buildRects[i])[1],
                            buildRects[i][2], buildRects[i][3])) {
                        hoveredBuild = (short) i;
                        break;
                    }
                }
            }
            // Hovering a new building starts a timer, and after STATE_DELAY_MS it becomes
            // pressedBuild. After leaving, the tip stays for 500 ms before pressedBuild clears.
            if (hoveredBuild >= 0) {
                if (hoveredBuild != pressedBuild) {
                    if (pressStartTime == -1L) {
                        pressedBuild = -1;
                        pressStartTime = GameFlow.serverClock();
                    } else if (GameFlow.serverClock() - pressStartTime >= STATE_DELAY_MS) {
                        pressedBuild = (short) (byte) hoveredBuild;
                        releaseStartTime = -1L;
                        pressStartTime = -1L;
                    }
                } else if (hoveredBuild == pressedBuild) {
                    releaseStartTime = -1L;
                    pressStartTime = -1L;
                }
            } else if (pressedBuild >= 0) {
                if (releaseStartTime == -1L) {
                    releaseStartTime = GameFlow.serverClock();
                } else if (GameFlow.serverClock() - releaseStartTime >= 500L) {
                    releaseStartTime = -1L;
                    pressStartTime = -1L;
                    pressedBuild = -1;
                }
            } else {
                releaseStartTime = -1L;
                pressStartTime = -1L;
                pressedBuild = -1;
            }
            if (pressedBuild == -1) {
                BuildTipPanel.hide();
            } else if (!BuildTipPanel.isShowing() && pressedBuild >= 0) {
                boolean popupShown;
                // Fixed facilities pass their index to the tip. City slots pass the building type
                // plus a backtick-joined string of slot state, level and city id.
                if (pressedBuild < 10) {
                    popupShown = BuildTipPanel.show(1, pressedBuild, null, tx, ty);
                } else {
                    int slot = pressedBuild - 10;
                    int mapId = CityData.indexOf(currentMap);
                    int buildingIndex = CityData.findEntry(mapId, slot);
                    int buildingType = CityData.getSlotType(mapId, buildingIndex);
                    int buildingLevel = CityData.getSlotState(mapId, buildingIndex);
                    byte owner = CityData.getSlotLevel(mapId, buildingIndex);
                    popupShown = BuildTipPanel.show(0, buildingType,
                            buildingLevel + "`" + owner + "`" + currentMap,
                            tx, ty);
                }
                // If the panel refuses to show, the press is reset so that showing is tried again
                // only after a fresh hover delay.
                if (!popupShown) {
                    releaseStartTime = -1L;
                    pressStartTime = -1L;
                    pressedBuild = -1;
                }
            }
            // Once the pointer reads (-1, -1), a pending negative hit becomes the building index.
            // On a later pass with no pointer, the tap fires action 7 for selectedSlot and clears
            // input.
            if (hitIndex != -100 && hitIndex < 0 && px == -1 && py == -1) {
                hitIndex = (byte) (-hitIndex - 1);
            } else if (hitIndex >= 0 && px == -1 && py == -1) {
                BuildTipPanel.hide();
                pressedBuild = -1;
                hitIndex = -100;
                onMenuAction(7);
                ViewBridge.resetInput();
            }
        }
        // Clamps the view to the map; for example, a map 2000 wide on an 800 wide screen keeps
        // viewX within 0–1200.
        if (viewX < 0) {
            viewX = 0;
        } else if (viewX > ResHub.getMapWidth(MAP_KEY) - UiState.screenWidth) {
            viewX = (short) (ResHub.getMapWidth(MAP_KEY) - UiState.screenWidth);
        }
        if (viewY < 0) {
            viewY = 0;
        } else if (viewY > ResHub.getMapHeight(MAP_KEY) - UiState.screenHeight) {
            viewY = (short) (ResHub.getMapHeight(MAP_KEY) - UiState.screenHeight);
        }
        ResHub.setMapX(MAP_KEY, viewX);
        ResHub.setMapY(MAP_KEY, viewY);
        // Buildings and actors are rebound to the map layer between startMapLayer and stopMapLayer
        // on every handleDrag call.
        ResHub.startMapLayer(MAP_KEY);
        updateBuildings();
        updateBirdAndSoldiers();
        ResHub.stopMapLayer(MAP_KEY);
    }

    public static void drawBuildings() {
        // Releases all previous building and state resources before loading.
        refreshBuildings(false);
        for (int i = 0; i < 23; i++) {
            // City slots load only when CityData has a building id for them; empty slots get no
            // resource here.
            if (i >= 10) {
                int map = CityData.indexOf(currentMap);
                int slot = CityData.findEntry(map, i - 10);
                String resName = "newfief_build" + i;
                if (CityData.getBuildingId(map, slot) >= 0L) {
                    tapBuilding(resName, map, slot,
                            buildRects[i][0] - viewX, buildRects[i][1] - viewY);
                }
            } else if (i < 10) {
                String resName = "newfief_build" + i;
                short sprite = stateSprites[i];
                // Loaded at view-relative coordinates; updateBuildings later sets world
                // coordinates before binding to the map layer.
                ResHub.loadRes(resName, sprite,
                        buildRects[i][0] - viewX, buildRects[i][1] - viewY, true);
                ResHub.setAction(resName, 0, -1);
                ResHub.bindRes(resName, sprite);
            }
        }
    }

    public static void updateBuildings() {
        for (int i = 0; i < 23; i++) {
            String resName = "newfief_build" + i;
            short[] screenPos = toScreenPos(buildRects[i]);
            boolean hovered = hoveredBuild == i;
            if (i >= 10) {
                int slot = i - 10;
                int map = CityData.indexOf(currentMap);
                int buildingIndex = CityData.findEntry(map, slot);
                // A loaded building keeps its action in step with its level frame. Resource state
                // 2 with level 1 or more triggers a reload through tapBuilding, and any other case
                // releases the resource.
                if (CityData.getBuildingId(map, buildingIndex) >= 0L && ResHub.getState(resName) != 2) {
                    byte level = CityData.getSlotLevel(map, buildingIndex);
                    int stateIdx = CityData.getFrameForLevel(level) - 1;
                    if (stateIdx != ResHub.getAction(resName)) {
                        ResHub.setAction(resName, stateIdx, -1);
                    }
                    // The highlight cached here is what drawBuildingLayers later draws for the
                    // hovered building.
                    if (hovered && level > 0) {
                        ResHub.cacheImage(resName, getSpriteFrame(CityData.getSlotType(map, buildingIndex), stateIdx),
                                -1, 50, 50, 50);
                    }
                } else if (CityData.getBuildingId(map, buildingIndex) >= 0L && ResHub.getState(resName) == 2
                        && CityData.getSlotLevel(map, buildingIndex) >= 1) {
                    tapBuilding(resName, map, buildingIndex, screenPos[0], screenPos[1]);
                } else {
                    ResHub.release(resName, false);
                    if (hovered) {
                        ResHub.cacheImage(resName, 6766, -1, 50, 50, 50);
                    }
                }
                // Runs the state machine for every slot each pass, whether or not it has a
                // building.
                updateBuildState(slot);
            } else {
                // Facility 9 shows action 0 while WorldDataStore has an event id at index 0, and
                // action 1 when that id is -1.
                if (i == 9) {
                    if (WorldDataStore.getEventId(0) != -1L && ResHub.getAction(resName) == 1) {
                        ResHub.setAction(resName, 0, -1);
                    } else if (WorldDataStore.getEventId(0) == -1L && ResHub.getAction(resName) == 0) {
                        ResHub.setAction(resName, 1, -1);
                    }
                }
                if (hovered) {
                    ResHub.cacheImage(resName, ICON_SPRITES[i], -1, 50, 50, 50);
                }
            }
            ResHub.setPosition(resName, buildRects[i][0], buildRects[i][1]);
            ResHub.bindMapLayer(MAP_KEY, 0, resName, 0);
        }
        mapDirty = true;
    }

    public static void drawBuildingLayers() {
        for (int i = 0; i < 23; i++) {
            String resName = "newfief_build" + i;
            short[] screenPos = toScreenPos(buildRects[i]);
            boolean hovered = false;
            if (hoveredBuild == i) hovered = true;
            if (i >= 10) {
                int slot = i - 10;
                int map = CityData.indexOf(currentMap);
                int buildingIndex = CityData.findEntry(map, slot);
                byte buildingType = CityData.getSlotType(map, buildingIndex);
                if (buildingType >= 0) {
                    byte owner = CityData.getSlotLevel(map, buildingIndex);
                    // The label row is the level frame followed by the name frame, overlapping by
                    // 5 px, and it sits two-thirds of the rect height above the anchor. For
                    // example, a rect height of 78 puts it 52 + 21 px up.
                    int frameW = ResHub.getImageWidth(FRAME_SPRITE, 0);
                    int overlayW = ResHub.getImageWidth(OVERLAY_SPRITE, 0);
                    int combinedW = frameW + overlayW;
                    // Draws the highlight that updateBuildings cached, shifted by getSlotOffsets
                    // for this type and level frame.
                    if (hovered && CityData.getSlotLevel(map, buildingIndex) > 0) {
                        int state = CityData.getFrameForLevel(CityData.getSlotLevel(map, buildingIndex)) - 1;
                        short[] offsets = getSlotOffsets(buildingType, state);
                        ResHub.drawCached(getSpriteFrame(buildingType, state), resName,
                                screenPos[0] - offsets[0], screenPos[1] - offsets[1], 0, false);
                    }
                    drawCenteredBuild(CityData.getNameSprite(buildingType),
                            screenPos[0] - combinedW / 2 + overlayW - 5,
                            screenPos[1] - buildRects[i][3] * 2 / 3 - 21, true);
                    drawStateIcon(screenPos[0] - combinedW / 2,
                            screenPos[1] - buildRects[i][3] * 2 / 3 - 20, owner, true);
                } else {
                    if (Platform.getType() == 3 || Platform.getType() == 3) {
                        ResHub.drawRes(6766, screenPos[0] - ResHub.getImageWidth(6766, 0) / 3,
                                screenPos[1] - ResHub.getImageHeight(6766, 0) * 2 / 3, 0);
                    }
                    // An empty slot draws sprite 6766 when hovered, offset by a third of its width
                    // and two-thirds of its height.
                    if (hovered) {
                        ResHub.cacheImage(resName, 6766, -1, 50, 50, 50);
                        ResHub.drawCached(6766, resName,
                                screenPos[0] - ResHub.getImageWidth(6766, 0) / 3,
                                screenPos[1] - ResHub.getImageHeight(6766, 0) * 2 / 3,
                                0, false);
                    }
                }
                // Draws the state animation and any progress bar for every slot after its label.
                drawBuildingState(slot);
            } else {
                if (hovered) {
                    ResHub.drawCached(ICON_SPRITES[i], resName,
                            screenPos[0] - iconOffsets[i][0],
                            screenPos[1] - iconOffsets[i][1], 0, false);
                }
                // Fixed facilities centre their label frame horizontally on the anchor, half the
                // rect height above it.
                drawCenteredBuild(buildSprites[i],
                        screenPos[0] - ResHub.getImageWidth(FRAME_SPRITE, 0) / 2,
                        screenPos[1] - buildRects[i][3] / 2, true);
            }
        }
    }

    public static void resetBuildStates() {
        // Releases state resources by name for indexes 0–22, then drops the array so the next
        // updateBuildState reseeds it.
        for (int i = 0; i < 23; i++) {
            ResHub.release(STATE_PREFIX + i, false);
        }
        buildStates = null;
    }

    public static final void initBirdAndSoldiers() {
        birdDirection = 0;
        // The bird starts at route 0, converted to screen coordinates for loading.
        ResHub.loadRes(BIRD_KEY, BIRD_SPRITE,
                birdRoutes[birdDirection][0] - viewX, birdRoutes[birdDirection][1] - viewY, true);
        ResHub.setAction(BIRD_KEY, 0, -1);
        birdPosition = new short[]{birdRoutes[birdDirection][0], birdRoutes[birdDirection][1]};
        // Patrol directions and routes are restored because updateBirdAndSoldiers mutates both for
        // patrol 1.
        patrolDirections[0] = 0;
        patrolDirections[1] = 1;
        patrolRoutes = new short[][]{{233, 717, 748, 428}, {144, 564, 526, 765}};
        for (int i = 0; i < patrolKeys.length; i++) {
            ResHub.loadRes(patrolKeys[i], PATROL_SPRITE, patrolRoutes[i][0], patrolRoutes[i][1], false);
            ResHub.setAction(patrolKeys[i], patrolDirections[i], -1);
        }
        patrolProgress = new int[]{0, 0};
        for (int i = 0; i < soldierKeys.length; i++) {
            ResHub.loadRes(soldierKeys[i], SOLDIER_SPRITE, soldierPositions[i][0], soldierPositions[i][1], false);
            ResHub.setAction(soldierKeys[i], 0, -1);
            // Each plain soldier starts on the frame given by RandomUtil.abs of its frame count.
            ResHub.setFrame(soldierKeys[i], 0, RandomUtil.abs(ResHub.getFrameCount(soldierKeys[i])), true);
        }
        for (int i = 0; i < leftSoldierKeys.length; i++) {
            // Grid of four per column, stepping 23 left and 15 down, with each group of four
            // shifted 20 right and 10 down. For example, i = 5 gives (762-23+20, 737+15+10) =
            // (759, 762).
            int x = leftSoldierOrigin[0] - i % 4 * 23 + i / 4 * 20;
            int y = leftSoldierOrigin[1] + i % 4 * 15 + i / 4 * 10;
            ResHub.loadRes(leftSoldierKeys[i], LEFT_SOLDIER_SPRITE, x, y, false);
            ResHub.setAction(leftSoldierKeys[i], 0, -1);
            ResHub.setFrame(leftSoldierKeys[i], 0, 0, true);
        }
        for (int i = 0; i < rightSoldierKeys.length; i++) {
            int x = rightSoldierOrigin[0] - i % 4 * 23 + i / 4 * 20;
            int y = rightSoldierOrigin[1] + i % 4 * 15 + i / 4 * 10;
            ResHub.loadRes(rightSoldierKeys[i], RIGHT_SOLDIER_SPRITE, x, y, false);
            ResHub.setAction(rightSoldierKeys[i], 0, -1);
            ResHub.setFrame(rightSoldierKeys[i], 0, 0, true);
        }
        for (int i = 0; i < heavySoldierKeys.length; i++) {
            ResHub.loadRes(heavySoldierKeys[i], HEAVY_SOLDIER_SPRITE, heavySoldierPositions[i][0],
                    heavySoldierPositions[i][1], false);
            ResHub.setAction(heavySoldierKeys[i], 0, -1);
            ResHub.setFrame(heavySoldierKeys[i], 0, 0, true);
        }
        // Starts the 10-second clock for the left and right soldier animation bursts.
        lastSoldierRefresh = GameFlow.serverClock();
    }

    public static void updateBirdAndSoldiers() {
        birdPosition[0] += birdSteps[birdDirection][0];
        birdPosition[1] += birdSteps[birdDirection][1];
        // When the bird leaves the map it switches direction and restarts from the other route's
        // start point.
        if (birdPosition[0] >= ResHub.getMapWidth(MAP_KEY) || birdPosition[0] < 0
                || birdPosition[1] >= ResHub.getMapHeight(MAP_KEY) || birdPosition[1] < 0) {
            birdDirection = (byte) (birdDirection == 0 ? 1 : 0);
            birdPosition = new short[]{birdRoutes[birdDirection][0], birdRoutes[birdDirection][1]};
        }
        ResHub.setPosition(BIRD_KEY, birdPosition[0] - viewX, birdPosition[1] - viewY);
        ResHub.update(BIRD_KEY);
        // Both patrols advance one tick at most once per 30 ms, whatever the frame rate.
        if (GameFlow.serverClock() - lastBirdMoveTime >= 30L) {
            lastBirdMoveTime = GameFlow.serverClock();
            patrolProgress[0]++;
            patrolProgress[1]++;
        }
        for (int i = 0; i < patrolKeys.length; i++) {
            if (patrolProgress[i] < patrolDurations[i]) {
                // Linear interpolation with integer division. For example, patrol 0 at tick 1000
                // of 2000 gives x = 233+515*1000/2000 = 490 and y = 717+(-289*1000)/2000 = 573.
                int x = patrolRoutes[i][0] + (patrolRoutes[i][2] - patrolRoutes[i][0]) * patrolProgress[i] / patrolDurations[i];
                int y = patrolRoutes[i][1] + (patrolRoutes[i][3] - patrolRoutes[i][1]) * patrolProgress[i] / patrolDurations[i];
                ResHub.setPosition(patrolKeys[i], x, y);
                ResHub.bindMapLayer(MAP_KEY, 0, patrolKeys[i], 0);
            } else if (patrolProgress[i] == patrolDurations[i]) {
                if (i == 1) {
                    patrolProgress[i] = 0;
                    ResHub.bindMapLayer(MAP_KEY, 0, patrolKeys[i], 0);
                    short[] route = patrolRoutes[i];
                    patrolRoutes[i] = new short[]{route[2], route[3], route[0], route[1]};
                    patrolDirections[i] = (byte) (patrolDirections[i] == 1 ? 2 : 1);
                }
                ResHub.setAction(patrolKeys[i], patrolDirections[i], -1);
            } else if (patrolProgress[i] >= patrolDurations[i] + 500) {
                patrolProgress[i] = 0;
            }
        }
        int map = CityData.indexOf(currentMap);
        int total = 0;
        for (int i = 0; i < CityData.getTroopTypes()[map].length; i++) {
            total += CityData.getSoldierCount(map, CityData.getTroopTypes()[map][i]);
        }
        int level;
        // The troop total over all troop types picks a tier: 0, 1–99, 100–999, 1000–9999, or 10000
        // and above.
        if (total <= 0) level = 0;
        else if (total > 0 && total < 100) level = 1;
        else if (total >= 100 && total < 1000) level = 2;
        else if (total >= 1000 && total < 10000) level = 3;
        else level = 4;
        // Rows give the visible count per tier for heavy, left, right and plain soldiers; for
        // example, tier 2 shows 2 heavy, 8 left, 8 right and 4 plain.
        short[][] soldierCaps = {{0,1,2,3,5},{0,4,8,12,16},{0,4,8,12,16},{0,2,4,6,6}};
        for (int i = 0; i < soldierKeys.length && i < soldierCaps[3][level]; i++) {
            ResHub.bindMapLayer(MAP_KEY, 0, soldierKeys[i], 0);
        }
        boolean refresh = false;
        if (GameFlow.serverClock() - lastSoldierRefresh >= SOLDIER_REFRESH_MS) {
            lastSoldierRefresh = GameFlow.serverClock();
            refresh = true;
        }
        for (int i = 0; i < leftSoldierKeys.length && i < soldierCaps[1][level]; i++) {
            // Every SOLDIER_REFRESH_MS the visible left and right soldiers play action 1, passing
            // 3 to setAction; each returns to action 0 once its resource reports state 1.
            if (refresh) ResHub.setAction(leftSoldierKeys[i], 1, 3);
            else if (ResHub.getState(leftSoldierKeys[i]) == 1) ResHub.setAction(leftSoldierKeys[i], 0, -1);
            ResHub.bindMapLayer(MAP_KEY, 0, leftSoldierKeys[i], 0);
        }
        for (int i = 0; i < rightSoldierKeys.length && i < soldierCaps[2][level]; i++) {
            if (refresh) ResHub.setAction(rightSoldierKeys[i], 1, 3);
            else if (ResHub.getState(rightSoldierKeys[i]) == 1) ResHub.setAction(rightSoldierKeys[i], 0, -1);
            ResHub.bindMapLayer(MAP_KEY, 0, rightSoldierKeys[i], 0);
        }
        for (int i = 0; i < heavySoldierKeys.length && i < soldierCaps[0][level]; i++) {
            if (ResHub.getState(heavySoldierKeys[i]) == 1) ResHub.setAction(heavySoldierKeys[i], 0, -1);
            ResHub.bindMapLayer(MAP_KEY, 0, heavySoldierKeys[i], 0);
        }
    }

    public static void saveBirdState() {
        // Draws the bird resource, with birdDirection passed as the draw argument.
        ResHub.draw(BIRD_KEY, birdDirection);
    }

    public static void refreshSoldierPanels() {
        // Releases only the left, right and heavy soldier groups; plain soldiers, patrols and the
        // bird keep their resources.
        for (int i = 0; i < leftSoldierKeys.length; i++) {
            ResHub.release(leftSoldierKeys[i], true);
        }
        for (int i = 0; i < rightSoldierKeys.length; i++) {
            ResHub.release(rightSoldierKeys[i], true);
        }
        for (int i = 0; i < heavySoldierKeys.length; i++) {
            ResHub.release(heavySoldierKeys[i], true);
        }
    }

    public static int handleSceneTick() {
        // Each branch polls its panel and returns the scene to map mode on that panel's finish
        // code; the branches for menuAction 5 and 12 never change sceneState.
        if (menuAction == 1) {
            int status = ExpeditionPanel.currentScreenRow();
            // Status 1 from the expedition panel jumps straight to fief tab 2.
            if (status == 0) {
                sceneState = 0;
            } else if (status == 1) {
                sceneState = 0;
                GameFlow.setPreviousState(GameFlow.getState());
                FiefPanel.reset();
                FiefPanel.setFief(currentMap);
                GameFlow.setState(12);
                FiefPanel.selectTab(2);
            }
        } else if (menuAction == 2) {
            int status = FiefPanel.handleItemListInput();
            if (status == 0) {
                sceneState = 0;
            } else if (status == 1) {
                sceneState = 0;
                // An item index past the city list falls back to the first city; scene 0 reloads
                // only when the chosen city differs from the current one.
                int idx = FiefPanel.getItemIndex();
                long nextMap = CityData.getCityId(0);
                if (idx < CityData.getCityIds().length) {
                    nextMap = CityData.getCityId(idx);
                }
                if (nextMap != currentMap) {
                    GameLoader.setPendingSaveId(nextMap);
                    GameLoader.startScene(0);
                }
            }
        } else if (menuAction == 9) {
            if (RoleManager.runMode() == 0) {
                sceneState = 0;
            }
        } else if (menuAction == 10) {
            int status = FamousGeneralPanel.updateState2();
            if (status == 0 || FamousGeneralPanel.consumeRefreshFlag()) {
                sceneState = 0;
                if (FamousGeneralPanel.actionState != 0) {
                    ViewBridge.resetInput();
                    int idx = ListWidget.getSelected(FamousGeneralPanel.tabName);
                    FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.currentMode);
                    FamousGeneralPanel.selectedIndex2 = idx;
                    // After the popup refreshes, the previous list selection is restored, capped
                    // at the list count when the index is higher.
                    if (ListWidget.getCount(FamousGeneralPanel.tabName) < idx) {
                        ListWidget.setSelected(FamousGeneralPanel.tabName, ListWidget.getCount(FamousGeneralPanel.tabName));
                    } else {
                        ListWidget.setSelected(FamousGeneralPanel.tabName, idx);
                    }
                }
            }
        } else if (menuAction == 5) {
        } else if (menuAction == 6) {
            if (CityScene.handleInput() == -1) {
                sceneState = 0;
            }
        } else if (menuAction == 8) {
            if (FiefPanel.update() == 0) {
                sceneState = 0;
            }
        } else if (menuAction == 12) {
            AchievementTaskScreen.handleTaskInput();
        } else if (menuAction == 11) {
            if (FiefMapScreen.updateListMenu() == -1) {
                sceneState = 0;
            }
        } else if (menuAction == 13) {
            if (CityScene.runSettingsMenu() == 4) {
                sceneState = 0;
            }
        }
        // Every path returns -1.
        return -1;
    }

    public static void renderScene() {
        // The map is dimmed behind an open menu when the layout mode is 0 or the game has left
        // state 9.
        if (inMenu && (UiState.getLayoutMode() == 0 || GameFlow.getState() != 9)) {
            GraphicsFacade.drawAlphaRect(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
        }
        // Draw dispatch mirrors handleSceneTick's menuAction branches; actions 5 and 11 draw
        // nothing here.
        if (menuAction == 1) {
            ExpeditionPanel.update();
        } else if (menuAction == 2) {
            FiefPanel.drawItemList2();
        } else if (menuAction == 9) {
            RoleManager.runStage();
        } else if (menuAction == 10) {
            FamousGeneralPanel.updateView();
        } else if (menuAction == 5) {
        } else if (menuAction == 6) {
            CityScene.drawMenu();
        } else if (menuAction == 8) {
            FiefPanel.draw();
        } else if (menuAction == 11) {
        } else if (menuAction == 12) {
            AchievementTaskScreen.drawTaskDetail();
        } else if (menuAction == 13) {
            CityScene.drawSettingsPopup();
        }
    }
}
