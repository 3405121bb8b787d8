/*
 * Runs a step-by-step on-screen guide. loadData parses a table of guide entries from a data stream
 * and lays each one out for the current screen size. startStepOfType or selectById then picks an
 * entry, and show places its confirm button, pointer, portrait and scroll gauge. Each tick handles
 * the typewriter reveal and input, and on confirm it moves to the entry's next id or completes the
 * step; draw paints the dialog. All state is static and indexed by currentIndex, so show, tick and
 * draw expect loadData to have run and an entry to be selected; per-role step flags are kept in a
 * record store keyed by role id.
 */
package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

public class GuideManager {
    static final byte FINGER_KIND = 6;
    static final byte HEAD_KIND = 7;
    static String[] guideNames;
    static String[] guideTexts;
    /**
     * Screen rectangle per entry as x, y, width, height, computed by layoutGuide from
     * guideBaseBounds plus guideScales percent of the screen width or height.
     */
    static short[][] guideBounds;
    /**
     * Fixed pixel offsets read from data for each of the four guide box values; each is added to
     * its matching percentage term in guideScales.
     */
    static short[][] guideBaseBounds;
    static byte[][] guideScales;
    static short[] headIds;
    static byte[] headFlags;
    /**
     * Portrait position per entry (x, y), derived in layoutGuide from the guide box and headFlags.
     */
    static short[][] headBounds;
    static short[] fingerIds;
    static byte[] fingerFlags;
    static short[][] fingerBounds;
    /**
     * Base offsets and screen percentages for the filled highlight rectangle; highlightBounds
     * holds the resolved x, y, width, height.
     */
    static short[][] highlightBase;
    static byte[][] highlightScales;
    static short[][] highlightBounds;
    static short[] pressIds;
    static byte[] pressFlags;
    static short[][] pressBase;
    static byte[][] pressScales;
    static short[][] pressBounds;
    /**
     * Per-entry lists of panel ids that show switches on (headSubIds) or off (fingerSubIds)
     * through CityScene.setPanelState.
     */
    static byte[][] headSubIds;
    static byte[][] fingerSubIds;
    static final String STORE_NAME = "king_guide_1321313";
    public static short currentId,currentIndex,currentStep;
    public static byte state;
    public static final byte STATE_IDLE = 0;
    public static final short MENU_ITEM_ID = (short) 3526;
    public static boolean typing;
    /**
     * Number of characters revealed so far while typing; it runs five past the text length before
     * typing stops, so render clamps it.
     */
    public static int charCount;
    public static final int MIN_LEVEL = 30;
    static short[] guideIds;
    static short[] nextIds;
    static byte[] doneFlags;
    static byte[] stepTypes;
    /**
     * One flag per step type; true means the step may still be started, and completeCurrent clears
     * it.
     */
    static boolean[] completedSteps;
    static final byte TYPE_INTRO = 0;
    static final byte TYPE_TAP = 1;
    static final byte TYPE_DRAG = 2;
    static final byte TYPE_WAIT = 3;
    static final byte TYPE_MOVE = 4;
    static final byte TYPE_DONE = 5;
    public static String SURE_WIDGET = "guidesure";
    public static String FINGER_WIDGET = "guideFinger";
    public static String HEAD_WIDGET = "guideHead";
    public static String DIALOG_WIDGET = "guidedialog";
    public static long lastTickTime = -1;
    public static byte blinkPhase = 0;
    private static boolean pendingFlag = false;
    /**
     * Default size of completedSteps when no stored record exists for the current role.
     */
    private static byte MAX_STEPS = (byte) 10;
    /**
     * Role id whose progress is loaded into completedSteps; a mismatch with Role.getId() forces a
     * reload.
     */
    private static long recordOwnerId = -1;
    /**
     * Number of per-role records in the store, as read from record 1; stays 1 if no store exists,
     * so the first save goes to record 2.
     */
    static int recordCount = 1;

    /**
     * Shows the current entry only when its done flag is zero, resetting state first; the UI
     * enable call runs either way.
     */
    public static void activateCurrent() {
        if (doneFlags[currentIndex] == 0) {
            state = STATE_IDLE;
            show();
        }
        UiState.setEnabledIfSmall(true);
    }

    /**
     * Reads the guide table in a fixed field order, so every read must stay in step with the data
     * layout. Entry count comes first, then for each entry: ids, step type, next id, four
     * base/percent pairs, portrait and pointer ids with flags, name and text, four highlight
     * pairs, press id, flag and two pairs, then two length-prefixed panel id lists.
     */
    public static void loadData(String str) {
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        int[] iArr3 = new int[2];
        int[] iArr4 = new int[2];
        int[] iArr5 = new int[2];
        int[] iArr6 = new int[2];
        int[] iArr7 = new int[2];
        int[] iArr8 = new int[2];
        int[] iArr9 = new int[2];
        int[] iArr10 = new int[2];
        int[] iArr11 = new int[2];
        // The entry count sizes every per-entry array; a count of zero leaves empty arrays and no
        // guide can be selected.
        short sDataSize = DataReader.readShort(str);
        doneFlags = new byte[sDataSize];
        guideIds = new short[sDataSize];
        stepTypes = new byte[sDataSize];
        nextIds = new short[sDataSize];
        iArr11[0] = sDataSize;
        iArr11[1] = 4;
        // Array.newInstance with the dimension array builds a rectangular [count][4] table, the
        // same shape as new short[count][4].
        guideBounds = (short[][]) Array.newInstance(Short.TYPE, iArr11);
        iArr10[0] = sDataSize;
        iArr10[1] = 4;
        guideBaseBounds = (short[][]) Array.newInstance(Short.TYPE, iArr10);
        iArr9[0] = sDataSize;
        iArr9[1] = 4;
        guideScales = (byte[][]) Array.newInstance(Byte.TYPE, iArr9);
        headIds = new short[sDataSize];
        headFlags = new byte[sDataSize];
        iArr8[0] = sDataSize;
        iArr8[1] = 2;
        headBounds = (short[][]) Array.newInstance(Short.TYPE, iArr8);
        fingerIds = new short[sDataSize];
        fingerFlags = new byte[sDataSize];
        iArr7[0] = sDataSize;
        iArr7[1] = 2;
        fingerBounds = (short[][]) Array.newInstance(Short.TYPE, iArr7);
        guideNames = new String[sDataSize];
        guideTexts = new String[sDataSize];
        iArr6[0] = sDataSize;
        iArr6[1] = 4;
        highlightBase = (short[][]) Array.newInstance(Short.TYPE, iArr6);
        iArr5[0] = sDataSize;
        iArr5[1] = 4;
        highlightScales = (byte[][]) Array.newInstance(Byte.TYPE, iArr5);
        iArr4[0] = sDataSize;
        iArr4[1] = 4;
        highlightBounds = (short[][]) Array.newInstance(Short.TYPE, iArr4);
        pressIds = new short[sDataSize];
        pressFlags = new byte[sDataSize];
        iArr3[0] = sDataSize;
        iArr3[1] = 2;
        pressBase = (short[][]) Array.newInstance(Short.TYPE, iArr3);
        iArr2[0] = sDataSize;
        iArr2[1] = 2;
        pressScales = (byte[][]) Array.newInstance(Byte.TYPE, iArr2);
        iArr[0] = sDataSize;
        iArr[1] = 2;
        pressBounds = (short[][]) Array.newInstance(Short.TYPE, iArr);
        headSubIds = new byte[sDataSize][];
        fingerSubIds = new byte[sDataSize][];
        for (int i=0; i < sDataSize; i++) {
            guideIds[i] = DataReader.readShort(str);
            stepTypes[i] = DataReader.readByte(str);
            nextIds[i] = DataReader.readShort(str);
            guideBaseBounds[i][0] = DataReader.readShort(str);
            guideScales[i][0] = DataReader.readByte(str);
            guideBaseBounds[i][1] = DataReader.readShort(str);
            guideScales[i][1] = DataReader.readByte(str);
            guideBaseBounds[i][2] = DataReader.readShort(str);
            guideScales[i][2] = DataReader.readByte(str);
            guideBaseBounds[i][3] = DataReader.readShort(str);
            guideScales[i][3] = DataReader.readByte(str);
            headIds[i] = DataReader.readShort(str);
            headFlags[i] = DataReader.readByte(str);
            fingerIds[i] = DataReader.readShort(str);
            fingerFlags[i] = DataReader.readByte(str);
            guideNames[i] = DataReader.readString(str);
            guideTexts[i] = DataReader.readString(str);
            highlightBase[i][0] = DataReader.readShort(str);
            highlightScales[i][0] = DataReader.readByte(str);
            highlightBase[i][1] = DataReader.readShort(str);
            highlightScales[i][1] = DataReader.readByte(str);
            highlightBase[i][2] = DataReader.readShort(str);
            highlightScales[i][2] = DataReader.readByte(str);
            highlightBase[i][3] = DataReader.readShort(str);
            highlightScales[i][3] = DataReader.readByte(str);
            pressIds[i] = DataReader.readShort(str);
            pressFlags[i] = DataReader.readByte(str);
            pressBase[i][0] = DataReader.readShort(str);
            pressScales[i][0] = DataReader.readByte(str);
            pressBase[i][1] = DataReader.readShort(str);
            pressScales[i][1] = DataReader.readByte(str);
            // Each panel id list is prefixed by its length byte; a zero length gives an empty
            // array, which show loops over harmlessly.
            int b = DataReader.readByte(str);
            headSubIds[i] = new byte[b];
            for (int i3 = 0; i3 < b; i3++) {
                headSubIds[i][i3] = DataReader.readByte(str);
            }
            int b2 = DataReader.readByte(str);
            fingerSubIds[i] = new byte[b2];
            for (int i4 = 0; i4 < b2; i4++) {
                fingerSubIds[i][i4] = DataReader.readByte(str);
            }
            // these builds carry one more text entry per guide, which is skipped
            if (3 == Platform.getType() || GameConfig.getChannelMotherId().equals("FanTi")) {
                DataReader.readString(str);
            }
        }
        // Layout runs only after every entry is read, because layoutGuide finds entries through
        // indexOf over the complete guideIds.
        layoutAll();
    }

    /**
     * Starts the first entry whose step type equals b, provided that step is still flagged in
     * completedSteps; b must be below the length of completedSteps.
     */
    public static boolean startStepOfType(byte b) {
        // No guide is started while the city scene is in screen mode 1.
        if (1 == CityScene.screenMode) {
            return false;
        }
        // Progress is reloaded on first use or when the active role differs from the one it was
        // loaded for.
        if (completedSteps == null || recordOwnerId != Role.getId()) {
            loadProgress();
        }
        if (!completedSteps[b]) {
            return false;
        }
        // Scans entries in table order; indexOf maps the id back to its first index, so with
        // duplicate ids the earliest entry wins.
        for (int i=0; i < guideIds.length; i++) {
            int indexOf = indexOf(guideIds[i]);
            if (stepTypes[indexOf] == b) {
                currentId = guideIds[i];
                currentIndex = (short) indexOf;
                currentStep = (short) b;
                pendingFlag = true;
                activateCurrent();
                return true;
            }
        }
        return false;
    }

    /**
     * Jumps to the entry with id s without changing currentStep, so a chain of next ids stays
     * inside the step that started it.
     */
    public static boolean selectById(short s) {
        int indexOf = indexOf(s);
        if (indexOf >= 0) {
            currentId = s;
            currentIndex = (short) indexOf;
            pendingFlag = true;
            activateCurrent();
            return true;
        }
        return false;
    }

    /**
     * Returns handleTick's result (0 when the guide finishes) and -1 otherwise; within this class
     * state is only ever set to STATE_IDLE.
     */
    public static int tick() {
        if (state == 0) {
            return handleTick();
        }
        return -1;
    }

    /**
     * Resolves one entry's layout against the current screen. Each coordinate is base plus percent
     * of the width or height, e.g. width 800, percent 10, base 20 gives 800 * 10 / 100 + 20 = 100.
     */
    static void layoutGuide(short s) {
        int indexOf = indexOf(s);
        if (indexOf >= 0) {
            int width = ScreenInfo.getWidth();
            int height = ScreenInfo.getHeight();
            guideBounds[indexOf][0] = (short) ((width * guideScales[indexOf][0]) / 100 + guideBaseBounds[indexOf][0]);
            guideBounds[indexOf][1] = (short) ((height * guideScales[indexOf][1]) / 100 + guideBaseBounds[indexOf][1]);
            guideBounds[indexOf][2] = (short) ((width * guideScales[indexOf][2]) / 100 + guideBaseBounds[indexOf][2]);
            // The text height is measured at the box width minus 25, the same width used when
            // drawing, plus 20 for padding.
            int measureWrappedHeight = TipDialog.measureWrappedHeight(guideNames[indexOf] + ":" + guideTexts[indexOf], guideBounds[indexOf][2] - 25) + 20;
            int height2 = ((guideScales[indexOf][3] * ScreenInfo.getHeight()) / 100) + guideBaseBounds[indexOf][3];
            // If the text fits the configured height, the box shrinks to the text but never below
            // 70: measured 50 gives 70, and measured 120 with room for 200 gives 120. If the text
            // is taller, e.g. 250 against 200, the configured height stays and the dialog gauge
            // scrolls.
            if (measureWrappedHeight <= height2) {
                if (measureWrappedHeight < 70) {
                    height2 = 70;
                } else {
                    height2 = measureWrappedHeight;
                }
            }
            guideBounds[indexOf][3] = (short) height2;
            // Head flag 1 puts the portrait at the box's left edge; any other value puts it at the
            // right edge, x plus width.
            headBounds[indexOf][1] = guideBounds[indexOf][1];
            if (headFlags[indexOf] == 1) {
                headBounds[indexOf][0] = guideBounds[indexOf][0];
            } else {
                headBounds[indexOf][0] = (short) (guideBounds[indexOf][0] + guideBounds[indexOf][2]);
            }
            highlightBounds[indexOf][0] = (short) ((width * highlightScales[indexOf][0]) / 100 + highlightBase[indexOf][0]);
            highlightBounds[indexOf][1] = (short) ((height * highlightScales[indexOf][1]) / 100 + highlightBase[indexOf][1]);
            highlightBounds[indexOf][2] = (short) ((width * highlightScales[indexOf][2]) / 100 + highlightBase[indexOf][2]);
            highlightBounds[indexOf][3] = (short) ((height * highlightScales[indexOf][3]) / 100 + highlightBase[indexOf][3]);
            pressBounds[indexOf][0] = (short) ((width * pressScales[indexOf][0]) / 100 + pressBase[indexOf][0]);
            pressBounds[indexOf][1] = (short) ((height * pressScales[indexOf][1]) / 100 + pressBase[indexOf][1]);
        }
    }

    /**
     * Linear search returning the first index holding id s, or -1 when it is absent.
     */
    static int indexOf(short s) {
        int i=0;
        while (i < guideIds.length) {
            if (guideIds[i] != s) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    public static void draw() {
        if (state == 0) {
            render();
        }
    }

    /**
     * Dropping completedSteps forces the next startStepOfType to reload progress from the store.
     */
    public static void reset() {
        completedSteps = null;
        pendingFlag = false;
    }

    /**
     * Rebuilds the widgets for the current entry. Each widget is released before it is optionally
     * reloaded, so an entry with a negative id leaves no widget behind from the previous entry.
     */
    public static void show() {
        state = STATE_IDLE;
        ResHub.release(SURE_WIDGET, false);
        if (fingerIds[currentIndex] >= 0) {
            // The confirm button sits just below the box, right-aligned 5 pixels inside it: x =
            // box right edge minus image width minus 5, y = box bottom plus 2.
            fingerBounds[currentIndex][0] = (short) ((guideBounds[currentIndex][0] + guideBounds[currentIndex][2]) - ResHub.getImageWidth(MENU_ITEM_ID, 0) - 5);
            fingerBounds[currentIndex][1] = (short) (guideBounds[currentIndex][1] + guideBounds[currentIndex][3] + 2);
            ResHub.loadRes(SURE_WIDGET, MENU_ITEM_ID, fingerBounds[currentIndex][0], fingerBounds[currentIndex][1], false);
            ResHub.setAction(SURE_WIDGET, 0, -1);
        }
        ResHub.release(FINGER_WIDGET, false);
        if (pressIds[currentIndex] >= 0) {
            ResHub.loadRes(FINGER_WIDGET, pressIds[currentIndex], pressBounds[currentIndex][0], pressBounds[currentIndex][1], false);
            // Flags are stored one-based; subtracting one gives the action index, clamped to 0 for
            // flags of 0 or below.
            int i = pressFlags[currentIndex] - 1;
            if (i < 0) {
                i = 0;
            }
            ResHub.setAction(FINGER_WIDGET, i, -1);
        }
        ResHub.release(HEAD_WIDGET, false);
        if (headIds[currentIndex] >= 0) {
            ResHub.loadRes(HEAD_WIDGET, headIds[currentIndex], headBounds[currentIndex][0], headBounds[currentIndex][1], false);
            int i2 = headFlags[currentIndex] - 1;
            if (i2 < 0) {
                i2 = 0;
            }
            ResHub.setAction(HEAD_WIDGET, i2, -1);
        }
        // Panels listed in fingerSubIds are switched off before those in headSubIds are switched
        // on, so an id in both lists ends up on.
        for (int i=0; i < fingerSubIds[currentIndex].length; i++) {
            CityScene.setPanelState(fingerSubIds[currentIndex][i], false);
        }
        for (int i=0; i < headSubIds[currentIndex].length; i++) {
            CityScene.setPanelState(headSubIds[currentIndex][i], true);
        }
        // The scroll gauge is re-registered over the box's text area (inset 5 from the top, 20
        // shorter) with a range equal to the wrapped text height.
        GaugeRegistry.remove(DIALOG_WIDGET);
        short s = guideBounds[currentIndex][0];
        short s2 = (short) (guideBounds[currentIndex][1] + 5);
        short s3 = guideBounds[currentIndex][2];
        GaugeRegistry.register(DIALOG_WIDGET, new short[]{s, s2, s3, (short) (guideBounds[currentIndex][3] - 20)});
        GaugeRegistry.setRange(DIALOG_WIDGET, guideBounds[currentIndex][2], TipDialog.measureWrappedHeight(guideTexts[currentIndex], guideBounds[currentIndex][2] - 25));
        blinkPhase = 0;
        lastTickTime = -1;
        charCount = 0;
        // Typing is turned on only when Platform.getType() is 3; otherwise it keeps its earlier
        // value.
        if (3 == Platform.getType()) {
            typing = true;
        }
    }

    /**
     * Per-frame logic: handles input, advances the typewriter reveal, then either moves to the
     * next entry or completes the step. Returns 0 when the step completes and -1 otherwise.
     */
    public static int handleTick() {
        boolean advance = true;
        // Input is handled only when the timer check returns 0; a result of 2 forces an advance
        // further down.
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // A release inside an area three times the confirm button's size, reaching one button
            // width and height beyond it on each side, starts the dialog timer instead of
            // advancing at once. E.g. a 40-pixel-wide button gives a 120-pixel-wide target.
            if (!typing && fingerIds[currentIndex] >= 0
                    && ViewBridge.releaseKey(1, (fingerBounds[currentIndex][0] - ResHub.getOffsetX(SURE_WIDGET)) - ResHub.getWidth(SURE_WIDGET), (fingerBounds[currentIndex][1] - ResHub.getOffsetY(SURE_WIDGET)) - ResHub.getHeight(SURE_WIDGET), ResHub.getWidth(SURE_WIDGET) * 3, ResHub.getHeight(SURE_WIDGET) * 3)) {
                TipDialog.markTimer();
                ViewBridge.resetInput();
                advance = false;
            } else {
                // Only while key mask 65536 is down does advance stay true; every other path
                // through this branch clears it.
                if (ViewBridge.isKeyDown(65536)) {
                    ViewBridge.resetInput();
                } else {
                    advance = false;
                }
                GaugeRegistry.handleInput(DIALOG_WIDGET, 3);
                ResHub.update(SURE_WIDGET);
                ResHub.update(FINGER_WIDGET);
                ResHub.update(HEAD_WIDGET);
            }
        } else {
            advance = false;
        }
        // reveals the text a character at a time while typing
        if (typing && GameFlow.serverClock() - lastTickTime >= 30) {
            lastTickTime = GameFlow.serverClock();
            blinkPhase = (byte) (blinkPhase + 1);
            if (blinkPhase == 3) {
                blinkPhase = 0;
                charCount++;
                if (guideTexts[currentIndex].length() + 5 == charCount) {
                    typing = false;
                }
            }
        }
        // A negative next id ends the guide; so does a next id that is not in the table.
        if (timerState == 2 || advance) {
            if (nextIds[currentIndex] < 0) {
                completeCurrent();
                return 0;
            } else if (!selectById(nextIds[currentIndex])) {
                completeCurrent();
                return 0;
            } else {
                activateCurrent();
            }
        }
        return -1;
    }

    /**
     * Draws the outer panel, an inner panel inset by 5 on every side, and the scroll gauge 10
     * pixels inside the right edge. Text starts 10 pixels in and is shifted up by the gauge's
     * scroll value.
     */
    public static void render() {
        TipDialog.drawPanel9(4, guideBounds[currentIndex][0], guideBounds[currentIndex][1], guideBounds[currentIndex][2], guideBounds[currentIndex][3]);
        TipDialog.drawPanel9(5, guideBounds[currentIndex][0] + 5, guideBounds[currentIndex][1] + 5, guideBounds[currentIndex][2] - 10, guideBounds[currentIndex][3] - 10);
        GaugeRegistry.draw(DIALOG_WIDGET, (guideBounds[currentIndex][0] + guideBounds[currentIndex][2]) - 10, guideBounds[currentIndex][1] + 8, guideBounds[currentIndex][3] - 16);
        int i = guideBounds[currentIndex][0] + 10;
        int i2 = guideBounds[currentIndex][1] + 10;
        if (typing) {
            short s = GaugeRegistry.getValues(DIALOG_WIDGET)[5];
            // charCount can exceed the text length by up to five, so it is clamped to keep
            // substring within bounds.
            int length = charCount > guideTexts[currentIndex].length() ? guideTexts[currentIndex].length() : charCount;
            GraphicsFacade.setColor(8321219);
            GraphicsFacade.drawWrappedText(guideTexts[currentIndex].substring(0, length), i, i2 - s, i, i2, guideBounds[currentIndex][2] - 25, guideBounds[currentIndex][3] - 20, 2);
            if (blinkPhase == 1 || blinkPhase != 3) {
            }
        } else {
            short s2 = GaugeRegistry.getValues(DIALOG_WIDGET)[5];
            GraphicsFacade.setColor(8321219);
            GraphicsFacade.drawWrappedTextEndY(guideTexts[currentIndex], i, i2 - s2, i, i2, guideBounds[currentIndex][2] - 25, guideBounds[currentIndex][3] - 20);
            TipDialog.drawLabeledBox(fingerBounds[currentIndex][0] - 5, guideBounds[currentIndex][1] + guideBounds[currentIndex][3], 8, ResHub.getImageWidth(MENU_ITEM_ID,0) + 10, "", true);
            ResHub.draw(SURE_WIDGET, 0);
        }
        // The highlight rectangle's color depends on whether the pointer widget is showing frame
        // 2.
        GraphicsFacade.setColor(ResHub.getFrame(FINGER_WIDGET) == 2 ? 16711680 : 8321219);
        GraphicsFacade.fillRect(highlightBounds[currentIndex][0], highlightBounds[currentIndex][1], highlightBounds[currentIndex][2], highlightBounds[currentIndex][3]);
        ResHub.draw(FINGER_WIDGET, 0);
        ResHub.draw(HEAD_WIDGET, 0);
    }

    /**
     * Clears the flag of the step that started this chain so it is not offered again, then
     * persists all flags.
     */
    public static void completeCurrent() {
        completedSteps[currentStep] = false;
        pendingFlag = false;
        saveStore();
        if (currentStep == 7) {
        }
    }

    public static boolean isPending() {
        return pendingFlag;
    }

    public static void clearPending() {
        pendingFlag = false;
    }

    /**
     * Lays out every entry for the current screen size; callable again after the screen dimensions
     * change.
     */
    static void layoutAll() {
        for (int i=0; i < guideIds.length; i++) {
            layoutGuide(guideIds[i]);
        }
    }

    /**
     * Starts with every step enabled, then lets a stored record for this role replace the array,
     * possibly with a different length.
     */
    static void loadProgress() {
        completedSteps = new boolean[MAX_STEPS];
        for (int i=0; i < completedSteps.length; i++) {
            completedSteps[i] = true;
        }
        readStore();
        // Roles at level 30 or above get every step disabled, and that state is saved at once.
        if (Role.getLevel() >= 30) {
            for (int i2=0; i2 < completedSteps.length; i2++) {
                completedSteps[i2] = false;
            }
            saveStore();
        }
    }

    // record 1 holds the number of role records; each role's progress is stored from record 2 on
    public static void readStore() {
        // Reads the role count from record 1, then scans records 2 to count + 1 for one whose
        // leading long equals the role id. A match loads its step flags. If the last record
        // checked does not match, the count grows by one and the role takes the new last slot,
        // count + 1.
        int i2 = 0;
        if (DataReader.storeExists(STORE_NAME)) {
            DataReader.openStore(STORE_NAME);
            DataReader.openReader(DataReader.readRecord(STORE_NAME, 1), STORE_NAME);
            recordCount = DataReader.readInt(STORE_NAME);
            DataReader.release(STORE_NAME);
            if (recordCount > 0) {
                for (int i = 0; i < recordCount; i++) {
                    if (DataReader.hasRecord(STORE_NAME, i + 2)) {
                        byte[] readRecord = DataReader.readRecord(STORE_NAME, i + 2);
                        if (readRecord != null) {
                            DataReader.openReader(readRecord, STORE_NAME);
                            long readLong = DataReader.readLong(STORE_NAME);
                            if (readLong == Role.getId()) {
                                recordOwnerId = readLong;
                                byte readByte = DataReader.readByte(STORE_NAME);
                                completedSteps = new boolean[readByte];
                                for (; i2 < readByte; i2++) {
                                    completedSteps[i2] = DataReader.readBoolean(STORE_NAME);
                                }
                                DataReader.release(STORE_NAME);
                                break;
                            }
                            DataReader.release(STORE_NAME);
                        }
                    }
                    if (i == recordCount - 1) {
                        recordCount++;
                        recordOwnerId = Role.getId();
                        break;
                    }
                }
            }
            DataReader.closeStore(STORE_NAME);
        }
    }

    /**
     * Writes two records: this role's record (role id, flag count as a byte, one boolean per step)
     * and record 1 with the role count.
     */
    public static void saveStore() {
        if (completedSteps == null) {
            return;
        }
        // Both payloads are serialized before the store is opened, because findSlot opens and
        // closes the store on its own.
        DataReader.begin(STORE_NAME);
        DataReader.writeLong(STORE_NAME, Role.getId());
        DataReader.writeByte(STORE_NAME, (byte) completedSteps.length);
        for (int i=0; i < completedSteps.length; i++) {
            DataReader.writeBoolean(STORE_NAME, completedSteps[i]);
        }
        byte[] finishWrite = DataReader.toBytes(STORE_NAME);
        DataReader.release(STORE_NAME);
        DataReader.begin(STORE_NAME);
        DataReader.writeInt(STORE_NAME, recordCount);
        byte[] finishWrite2 = DataReader.toBytes(STORE_NAME);
        DataReader.release(STORE_NAME);
        // An existing record for this role is overwritten; otherwise the role goes to record
        // recordCount + 1, the slot readStore reserved when it grew the count.
        int findSlot = findSlot();
        if (findSlot < 2) {
            findSlot = recordCount + 1;
        }
        DataReader.openStore(STORE_NAME);
        DataReader.writeRecord(STORE_NAME, findSlot, finishWrite);
        DataReader.writeRecord(STORE_NAME, 1, finishWrite2);
        DataReader.closeStore(STORE_NAME);
    }

    /**
     * Returns the record index (2 or more) holding the current role's progress, or -1 when the
     * store is missing or has no such record.
     */
    public static int findSlot() {
        if (DataReader.storeExists(STORE_NAME)) {
            DataReader.openStore(STORE_NAME);
            DataReader.openReader(DataReader.readRecord(STORE_NAME, 1), STORE_NAME);
            int countRecords = DataReader.readInt(STORE_NAME);
            DataReader.release(STORE_NAME);
            if (countRecords > 0) {
                for (int i=0; i < countRecords; i++) {
                    if (DataReader.hasRecord(STORE_NAME, i + 2)) {
                        byte[] readRecord = DataReader.readRecord(STORE_NAME, i + 2);
                        if (readRecord != null) {
                            DataReader.openReader(readRecord, STORE_NAME);
                            long readLong = DataReader.readLong(STORE_NAME);
                            if (readLong == Role.getId()) {
                                DataReader.release(STORE_NAME);
                                DataReader.closeStore(STORE_NAME);
                                return i + 2;
                            }
                            DataReader.release(STORE_NAME);
                        }
                    }
                }
            }
            DataReader.closeStore(STORE_NAME);
            return -1;
        }
        return -1;
    }
}
