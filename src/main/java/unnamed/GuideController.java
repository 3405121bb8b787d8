/*
 * Runs a scripted tutorial as a state machine held in static fields: `phase` picks the city-map
 * flow (0) or the battle flow (1), and `step` picks the stage within it, so each frame updateGuide
 * and drawGuide branch on those two values. Each start method sets `phase` and `step` and fills
 * `targetRect`, the {x, y, width, height} region the next tap must land in. The matching update
 * method waits for a release inside that region and then calls the next start method, while the
 * draw method dims everything outside it through drawFrame. Dialog stages split their text into
 * pages with setDialogText, reveal it over time with advanceDialog and paint it with
 * drawDialogBox. initGuide has to run before any stage that writes into `targetRect`; the city
 * flow goes through steps 0 to 20, startBattle can switch to a replayed battle in phase 1, and the
 * end of that battle resumes the city flow at step 21 up to markDone at step 23.
 */
package unnamed;

import valneRen.data.Role;

public class GuideController {
    public static final int SLOT_COUNT = 4;
    /**
     * Keys under which setupWidgets registers the guide's animated sprites with ResHub. The
     * drawing code passes the same strings as literals rather than through these constants, so
     * renaming one means changing the literals too.
     */
    public static final String fingerName1 = "guideFingerName1";
    public static final String fingerName2 = "guideFingerName2";
    public static final String mouseName = "guideMouseName";
    public static final String flashRectName = "guideFlashRectName";
    /**
     * Server-clock time of the last reveal tick in advanceDialog. It is reset to -1 or 0 so that
     * the next tick falls due at once.
     */
    public static long charTimer;
    public static final int CHAR_INTERVAL_MS = 30;
    /**
     * -1 until initGuide or startBattle sets it to 0 while the guide runs; markDone sets it to 1.
     */
    public static byte doneFlag = -1;
    /**
     * 0 while the city-map steps run and 1 during the battle, where the same `step` numbers stand
     * for different stages.
     */
    public static byte phase = 0;
    public static byte step = 0;
    public static byte[] scratchBytes = new byte[0];
    /**
     * Tap and spotlight region as {x, y, width, height}, null until initGuide, startDialog4 or
     * startStep14 creates it. Some start methods replace the array and others write into it, so a
     * reference kept across steps may go stale.
     */
    public static short[] targetRect = null;
    /**
     * Set by start methods that change the map or the expedition panel. updateGuide clears it
     * after running one extra refresh.
     */
    public static boolean needsRefresh = false;
    /**
     * Portrait resource used as the side-0 speaker icon. setupWidgets chooses it from the role's
     * head index and falls back to 7842.
     */
    public static short headTargetId = -1;
    /**
     * Sub-stage of step 4: 0 while its dialog plays, 1 while it waits for a tap on the quest bar.
     */
    public static byte step4Phase = 0;
    /**
     * Sub-stage of step 12, with the same meaning as step4Phase.
     */
    public static byte step12Phase = 0;
    /**
     * Sub-stage of step 18: 0 waits for the first list slot, 1 waits for the expedition button.
     */
    static byte step18Phase = 0;
    /**
     * Battle-dialog latches, so each trigger in updateBattle fires only once per battle.
     */
    public static boolean dialog9Shown = false;
    public static boolean dialog10Shown = false;
    public static boolean dialog11Shown = false;
    /**
     * Clock time at which dialog 11 opened, or -1 when no timer runs; dialog 12 follows 8000 ms
     * later.
     */
    public static long dialog12Timer = -1L;
    public static boolean dialog12Shown = false;
    /**
     * Thirteen dialog texts loaded in the static block and indexed by dialog number (0 to 12).
     */
    public static final String[] dialogTexts;
    /**
     * Pixel width of dialogTexts[2] in the font current at class initialisation. It is the upper
     * cap for the dialog text width in setDialogText and drawDialogBox.
     */
    public static final int textMaxWidth;
    /**
     * True from setDialogText until the last page has been fully revealed, either by the timer or
     * by a tap.
     */
    public static boolean dialogActive;
    /**
     * Counts 30 ms intervals; every third one adds a character, so text appears at most one
     * character per 90 ms.
     */
    public static int charTick;
    /**
     * Number of characters of the current page that are shown; advanceDialog never lets it pass
     * the page length.
     */
    public static int charCount;
    public static String dialogText;
    public static String[] dialogLines;
    /**
     * Page index while a page is being revealed, or (-index - 100) once a page is fully shown and
     * waits for a tap. setDialogText must set it to 0 before the box is drawn, because the initial
     * -1 decodes to -99.
     */
    public static byte lineIndex;

    /**
     * Covers the screen with the translucent overlay and draws the tip box on top; drawStep uses
     * it while the step-9 confirmation is open.
     */
    public static void clearScreen() {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        TipDialog.drawTipBox();
    }

    /**
     * Dialog 5 comes after the farm-building confirmation and is spoken from side 1, as the even
     * dialogs are.
     */
    public static void startDialog5() {
        phase = 0;
        step = 10;
        setDialogText(dialogTexts[5], 1);
    }

    public static void startDialog6() {
        phase = 0;
        step = 11;
        setDialogText(dialogTexts[6], 0);
    }

    /**
     * Starts dialog 7 and computes the quest-bar region that step 12 spotlights once the dialog is
     * over. startDialog4, startStep8 and startStep21 repeat the same computation.
     */
    public static void startDialog7Layout() {
        phase = 0;
        step = 12;
        setDialogText(dialogTexts[7], 1);
        // Off platform type 3 the region is (questX - 3, questY) with width questW + 3 and height
        // image 1919's height + 100; with questW = 100 the width is 103.
        int barLeft = CityScene.questW + 3;
        int imageTop = ResHub.getImageHeight(1919, 0) + 100;
        int questLeft = CityScene.questX - 3;
        short questTop = CityScene.questY;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            targetRect[0] = (short)questLeft;
            targetRect[1] = (short)questTop;
            targetRect[2] = (short)barLeft;
            targetRect[3] = (short)imageTop;
        } else {
            // On type 3 the region starts at screenWidth - iconW + 7 and is iconW - 10 wide, so
            // its right edge sits 3 pixels in from the screen edge; with iconW 120 on an 800-wide
            // screen it spans x 687 to 797.
            int iconW = ResHub.getImageWidth(7756, 0);
            int lastY = ResHub.getImageHeight(7756, 0) + 100 - 1;
            int rightX = UiState.screenWidth - iconW + 1;
            int topY = ResHub.getImageHeight(7774, 0) + 1;
            targetRect[0] = (short)(rightX + 6);
            targetRect[1] = (short)topY;
            targetRect[2] = (short)(iconW - 10);
            targetRect[3] = (short)lastY;
        }

        step12Phase = 0;
    }

    /**
     * Step 12 has two taps: a release anywhere once the dialog has finished moves to phase 1, and
     * a release inside the quest-bar region then opens the task-guide tip.
     */
    public static void updateStep12() {
        if (step12Phase == 0) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                step12Phase = 1;
                ViewBridge.resetInput();
            }
        } else if (step12Phase == 1 && ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startTaskGuide();
            ViewBridge.resetInput();
        }

    }

    /**
     * Phase 0 shows the dialog; phase 1 spotlights the quest bar with the side-pointing finger and
     * draws the quest label inside it.
     */
    public static void drawStep12() {
        if (step12Phase == 0) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
        } else if (step12Phase == 1) {
            String text = TextRes.get(2236, "di_讨伐黄巾贼", (String[][])null);
            String fullText;
            int labelId;
            if (Platform.getType() != 3 && Platform.getType() != 3) {
                fullText = "[" + TextRes.get(1809, "di_标题任务", (String[][])null) + "]" + text;
                drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 3);
                labelId = 1919;
            } else {
                // On type 3 the spotlight starts 3 pixels lower and is 3 pixels shorter than the
                // stored region.
                drawFrame(targetRect[0], targetRect[1] + 3, targetRect[2], targetRect[3] - 3, 3);
                fullText = TextRes.get(2234, "di_新手任务", (String[][])null) + text;
                labelId = 7756;
            }

            // The panel starts one pixel above the bottom of the label image and is 100 high; the
            // text baseline is 7 pixels below the label image.
            int boxY = targetRect[1] + ResHub.getImageHeight(labelId, 0) - 1;
            TipDialog.drawPanel9(22, targetRect[0], boxY, targetRect[2], 100);
            GraphicsFacade.setFont(-1, 12);
            int textX = targetRect[0] + 3;
            short textBaseY = targetRect[1];
            TipDialog.drawTextLine(fullText, textX, ResHub.getImageHeight(labelId, 0) + textBaseY + 7, 0, 5361956);
            GraphicsFacade.useDefaultFont();
            // The flash sprite is advanced every frame but drawn only while its state reads 0.
            ResHub.update("guideFlashRectName");
            if (ResHub.getState("guideFlashRectName") == 0) {
                ResHub.draw("guideFlashRectName", 0);
            }
        }

    }

    /**
     * Opens an option tip with a single "task_guide" entry; updateTaskGuide waits for it.
     */
    public static void startTaskGuide() {
        phase = 0;
        step = 13;
        TipDialog.showOptions(TextRes.get(2237, "di_新手讨伐黄巾贼", (String[][])null), new String[]{"task_guide"}, new short[]{7903}, new String[]{TextRes.get(1914, "di_标题任务指引", (String[][])null)}, 0);
    }

    /**
     * Any non-negative result from pollTimeout ends the tip. The next step is prepared before the
     * tip is closed.
     */
    public static void updateTaskGuide() {
        if (TipDialog.pollTimeout() >= 0) {
            startStep14();
            TipDialog.setTipOpen(false);
        }

    }

    /**
     * Same overlay as clearScreen, used while the step-13 tip is open.
     */
    public static void clearScreenAfterTask() {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        TipDialog.drawTipBox();
    }

    /**
     * Replaces targetRect with a fresh array built from the city layout, so later writes to it do
     * not change CityScene's arrays.
     */
    public static void startStep14() {
        phase = 0;
        step = 14;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            // Off type 3 the region is taken from cellWidth2, cellHeight2, barY and barHeight, in
            // that order, as x, y, width and height.
            targetRect = new short[]{(short)CityScene.cellWidth2, (short)CityScene.cellHeight2, (short)CityScene.barY, (short)CityScene.barHeight};
        } else {
            targetRect = new short[]{CityScene.layoutRects[0][0], CityScene.layoutRects[0][1], CityScene.layoutRects[0][2], CityScene.layoutRects[0][3]};
        }

    }

    public static void updateStep14() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep15();
            ViewBridge.resetInput();
        }

    }

    /**
     * Dims the whole screen, then puts the finger at the top centre of the region and draws the
     * first bottom or menu icon at its origin after the overlay, so that icon shows undimmed.
     */
    public static void drawStep14() {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        ResHub.setPosition("guideFingerName1", targetRect[0] + targetRect[2] / 2, targetRect[1]);
        ResHub.update("guideFingerName1");
        ResHub.draw("guideFingerName1", 0);
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            ResHub.drawRes(CityScene.bottomIconIds[0], targetRect[0], targetRect[1], 0);
        } else {
            ResHub.drawRes(CityScene.menuIcons[0], targetRect[0], targetRect[1], 0);
        }

    }

    /**
     * Opens menu action 1 and keeps game state 74, the state initGuide sets, then writes the first
     * expedition row's bounds into the existing targetRect.
     */
    public static void startStep15() {
        phase = 0;
        step = 15;
        CityMapScene.onMenuAction(1);
        GameFlow.setState(74);
        targetRect[0] = ExpeditionPanel.rowRects[0][0];
        targetRect[1] = ExpeditionPanel.rowRects[0][1];
        targetRect[2] = ExpeditionPanel.rowRects[0][2];
        targetRect[3] = ExpeditionPanel.rowRects[0][3];
    }

    public static void updateStep15() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep16();
            ViewBridge.resetInput();
        }

    }

    /**
     * The panel is updated from the draw pass so that it is current under the spotlight.
     */
    public static void drawStep15() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Fills ExpeditionPanel with a scripted list of one enemy entry with two unit types (200 and
     * 100 troops) instead of server data. Every per-entry array has length 1.
     * RecordTable.getOwnIds() must return at least one id, or the [0] read throws.
     */
    public static void startStep16() {
        phase = 0;
        step = 16;
        long cityId = RecordTable.getOwnIds()[0];
        ExpeditionPanel.armyIds2 = new long[]{0L};
        ExpeditionPanel.expedNames = new String[]{TextRes.get(2238, "di_2级黄巾", (String[][])null)};
        ExpeditionPanel.expedPowerIds = new short[]{822};
        ExpeditionPanel.tableBytesA = new byte[]{0};
        ExpeditionPanel.expedMinIds = new short[]{(short)RecordTable.getWeight(cityId)};
        ExpeditionPanel.expedMaxIds = new short[]{(short)RecordTable.getQuota(cityId)};
        ExpeditionPanel.tableIntsA = new int[]{0};
        ExpeditionPanel.tableIntsB = new int[]{0};
        ExpeditionPanel.tableSubBytesA = new byte[1][];
        ExpeditionPanel.tableSubShortsA = new short[1][];
        ExpeditionPanel.tableSubBytesB = new byte[1][];
        ExpeditionPanel.expedUnitNames = new String[1][];
        ExpeditionPanel.expedUnitPowers = new short[1][];
        ExpeditionPanel.expedUnitLevels = new byte[1][];
        ExpeditionPanel.expedUnitKinds = new byte[1][];
        ExpeditionPanel.expedUnitTypes = new byte[1][];
        ExpeditionPanel.expedUnitCounts = new int[1][];
        ExpeditionPanel.expedAltNames = new String[]{TextRes.get(2043, "di_标题无", (String[][])null)};

        // Runs once for the single scripted entry; the bound has to match the length-1 arrays
        // created above.
        for(int i = 0; i < 1; ++i) {
            ExpeditionPanel.tableSubBytesA[i] = new byte[0];
            ExpeditionPanel.tableSubShortsA[i] = new short[0];
            ExpeditionPanel.tableSubBytesB[i] = new byte[0];
            ExpeditionPanel.expedUnitNames[i] = new String[]{TextRes.get(2239, "di_黄巾流寇", (String[][])null), TextRes.get(2240, "di_黄巾射手", (String[][])null)};
            ExpeditionPanel.expedUnitPowers[i] = new short[]{822, 823};
            ExpeditionPanel.expedUnitLevels[i] = new byte[]{1, 1};
            ExpeditionPanel.expedUnitKinds[i] = new byte[]{0, 1};
            ExpeditionPanel.expedUnitTypes[i] = new byte[]{0, 2};
            ExpeditionPanel.expedUnitCounts[i] = new int[]{200, 100};
        }

        // List count and index come from the position of the panel's current city cursor, not from
        // the cityId read above.
        ExpeditionPanel.expedListCount = RecordTable.getWeight(CityData.getPosition(ExpeditionPanel.cityCursor));
        ExpeditionPanel.expedIndex = RecordTable.getQuota(CityData.getPosition(ExpeditionPanel.cityCursor));
        ExpeditionPanel.attackRound = 0;
        // Resets the panel to its first phase with entry 1 selected and marks the data as not
        // loaded.
        ExpeditionPanel.expedMode = 1;
        ExpeditionPanel.phase = 0;
        ExpeditionPanel.expedSelectIndex = 1;
        ExpeditionPanel.showPointHint();
        ExpeditionPanel.loaded = false;
        ExpeditionPanel.expedFlagByte = 0;
        // Spotlights the first row of the attack list: 3 pixels below the list top, 5 narrower
        // than the list, and a fixed 60 high.
        targetRect[0] = ExpeditionPanel.attackListBounds[0];
        targetRect[1] = (short)(ExpeditionPanel.attackListBounds[1] + 3);
        targetRect[2] = (short)(ExpeditionPanel.attackListBounds[2] - 5);
        targetRect[3] = 60;
        needsRefresh = true;
    }

    public static void updateStep16() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep17();
            ViewBridge.resetInput();
        }

    }

    public static void drawStep16() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Enters panel phase 2 on the scripted entry, opens the expedition menu and its detail panels,
     * and points at the confirm button.
     */
    public static void startStep17() {
        phase = 0;
        step = 17;
        // the tapped first row of step 16's list, as the panel's own list takes a touched row
        ExpeditionPanel.selectedIndex = 0;
        ExpeditionPanel.phase = 2;
        ExpeditionPanel.openExpedMenu();
        ExpeditionPanel.initDetailPanels();
        UiState.dragging = true;
        targetRect[0] = (short)ExpeditionPanel.confirmButtonRect[0];
        targetRect[1] = (short)ExpeditionPanel.confirmButtonRect[1];
        targetRect[2] = (short)ExpeditionPanel.confirmButtonRect[2];
        targetRect[3] = (short)ExpeditionPanel.confirmButtonRect[3];
        needsRefresh = true;
    }

    public static void updateStep17() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep18();
            ViewBridge.resetInput();
        }

    }

    public static void drawStep17() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Starts the record fight for the scripted army and name, moves the panel to phase 4 and
     * spotlights the first item of the "expedGene" list, using item 0's height.
     */
    public static void startStep18() {
        phase = 0;
        step = 18;
        step18Phase = 0;
        ExpeditionPanel.startRecordFight(null, 3, ExpeditionPanel.armyIds2[0], ExpeditionPanel.expedNames[0]);
        ExpeditionPanel.phase = 4;
        short[] slot = ListWidget.getBounds("expedGene");
        targetRect[0] = slot[0];
        targetRect[1] = slot[1];
        targetRect[2] = slot[2];
        targetRect[3] = (short)ListWidget.getItemHeight("expedGene", 0);
    }

    /**
     * Two taps share this step. The first puts slotUnits[0] into selectedArmyIds[0], raises
     * markedCount to match and moves the region to the "expedGene_exped" button; the second goes
     * to step 19.
     */
    public static void updateStep18() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            if (step18Phase == 0) {
                step18Phase = 1;
                ExpeditionPanel.selectedArmyIds[0] = ExpeditionPanel.slotUnits[0];
                ExpeditionPanel.markedCount++;
                targetRect[0] = (short)MenuManager.getLineX("expedGene", "expedGene_exped");
                targetRect[1] = (short)MenuManager.getLineY("expedGene", "expedGene_exped");
                targetRect[2] = (short)TextItemStore.getWidth("expedGene_exped");
                targetRect[3] = (short)TextItemStore.getHeight("expedGene_exped");
            } else if (step18Phase == 1) {
                startStep19();
            }
        }

    }

    public static void drawStep18() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * After the compaction below, fills the expedition info with start time now, state 99 and the
     * first own city's coordinates as the target, builds its text, and points at the "exped_sure"
     * line.
     */
    public static void startStep19() {
        phase = 0;
        step = 19;
        // Compacts selectedArmyIds into armyIds, skipping negative entries. markedCount must equal the
        // number of non-negative entries, or the copy overruns armyIds; it ends at that same
        // count.
        ExpeditionPanel.armyIds = new long[ExpeditionPanel.markedCount];
        ExpeditionPanel.markedCount = 0;

        // For example selectedArmyIds {-1, 42, -1, 7} with markedCount 2 gives armyIds {42, 7} and
        // markedCount 2 again.
        for(int i = 0; i < ExpeditionPanel.selectedArmyIds.length; ++i) {
            if (ExpeditionPanel.selectedArmyIds[i] >= 0L) {
                ExpeditionPanel.armyIds[ExpeditionPanel.markedCount] = ExpeditionPanel.selectedArmyIds[i];
                ++ExpeditionPanel.markedCount;
            }
        }

        ExpeditionPanel.expedInfoId = 0;
        ExpeditionPanel.expedStartTime = GameFlow.serverClock();
        ExpeditionPanel.expedArriveTime = 0L;
        ExpeditionPanel.expedInfoState = 99;
        long cityId = RecordTable.getOwnIds()[0];
        ExpeditionPanel.expedTargetX = (short)RecordTable.getWeight(cityId);
        ExpeditionPanel.expedTargetY = (short)RecordTable.getQuota(cityId);
        ExpeditionPanel.errorCode = 0;
        ExpeditionPanel.setupExpedInfo();
        ExpeditionPanel.buildExpedText();
        targetRect[0] = (short)MenuManager.getLineX("expedinfo", "exped_sure");
        targetRect[1] = (short)MenuManager.getLineY("expedinfo", "exped_sure");
        targetRect[2] = (short)TextItemStore.getWidth("exped_sure");
        targetRect[3] = (short)TextItemStore.getHeight("exped_sure");
    }

    public static void updateStep19() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep20();
            ViewBridge.resetInput();
        }

    }

    /**
     * Order matters: the region array must exist and the sprites must be loaded before dialog 0 is
     * set up and drawn. doneFlag 0 marks the guide as running.
     */
    public static void initGuide() {
        targetRect = new short[4];
        setupWidgets();
        startDialog0();
        GameFlow.setState(74);
        doneFlag = 0;
    }

    /**
     * Dims the screen in four bands and leaves the region as an undimmed hole. For region (100,
     * 200, 50, 40) on a 480x800 screen the bands are 480x200 at the top, 100x40 to the left,
     * 330x40 to the right from x 150, and 480x560 below from y 240.
     */
    public static void drawFrame(int x, int y, int w, int h, int mode) {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, y);
        GraphicsFacade.drawAlphaRect(0, 50, 0, y, x, h);
        GraphicsFacade.drawAlphaRect(0, 50, x + w, y, UiState.screenWidth - (x + w), h);
        GraphicsFacade.drawAlphaRect(0, 50, 0, y + h, UiState.screenWidth, UiState.screenHeight - (y + h));
        // Mode 1 puts the finger at the region's top centre; mode 3 puts the second finger at its
        // left edge, centred vertically. Any other mode draws only the overlay.
        if (mode == 1) {
            ResHub.setPosition("guideFingerName1", w / 2 + x, y);
            ResHub.update("guideFingerName1");
            ResHub.draw("guideFingerName1", 0);
        } else if (mode == 3) {
            ResHub.setPosition("guideFingerName2", x, (h - ResHub.getHeight("guideFingerName2")) / 2 + y);
            ResHub.update("guideFingerName2");
            ResHub.draw("guideFingerName2", 0);
        }

    }

    /**
     * Draws the dialog bar along the bottom edge, the current page's revealed prefix, the speaker
     * icon on `side` (0 left, 1 right) and the prompt sprite. setDialogText must have run first;
     * the `text` argument is not read.
     */
    public static void drawDialogBox(int side, String text, boolean clear) {
        if (clear) {
            GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        }

        short headId = headTargetId;
        int fingerDefault = 7930;
        int boxRes = 7926;
        int barRes = 7927;
        int fingerRes;
        int mouseRes;
        int labelRes;
        // Resource ids differ between platform type 3 and the rest; the values are used only as
        // ids.
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            fingerRes = 7928;
            mouseRes = 7929;
            labelRes = 7945;
        } else {
            fingerDefault = 7891;
            boxRes = 7887;
            barRes = 7888;
            fingerRes = 7889;
            mouseRes = 7890;
            labelRes = 7886;
        }

        short[] iconIds = new short[]{headTargetId, (short)labelRes};
        short[] iconIds2 = new short[]{(short)fingerDefault, (short)mouseRes};
        int boxH = ResHub.getImageHeight(boxRes, 0);
        int boxW = ResHub.getImageWidth(boxRes, 0);
        int barH = ResHub.getImageHeight(boxRes, 0);
        // The bar is one corner image at each end and a tiled strip between them. The strip count
        // rounds up, so innerW 500 with 64-wide strips gives 7 + 1 = 8; the clip trims the last
        // strip to innerW.
        int innerW = UiState.screenWidth - boxW * 2;
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(ResHub.getImageWidth(boxRes, 0), UiState.screenHeight - barH, innerW, barH);
        int stripW = ResHub.getImageWidth(barRes, 0);
        int stripCount = innerW / stripW + (innerW % stripW > 0 ? 1 : 0);

        for(int k = 0; k < stripCount; ++k) {
            ResHub.drawRes(barRes, k * stripW + boxW, UiState.screenHeight - barH, 0);
        }

        // The caller's clip is restored before the corners are drawn. The right corner uses draw
        // flag 2.
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        ResHub.drawRes(boxRes, 0, UiState.screenHeight - barH, 0);
        ResHub.drawRes(boxRes, UiState.screenWidth - boxW, UiState.screenHeight - barH, 2);
        // Decodes a waiting page index back to its page and shows the first charCount characters
        // of it.
        String line = dialogLines[lineIndex >= 0 ? lineIndex : -lineIndex - 100].substring(0, charCount);
        GraphicsFacade.setFont(-1, 14);
        // Text width is the screen minus both icon widths, one corner width and 20. Above
        // textMaxWidth it is capped and centred; below 220 it is forced to 220 and placed next to
        // the speaker icon on the chosen side.
        int lineW = UiState.screenWidth - ResHub.getImageWidth(iconIds[0], 0) - ResHub.getImageWidth(iconIds[1], 0) - boxW - 20;
        int lineX = (UiState.screenWidth - lineW) / 2;
        if (lineW > textMaxWidth) {
            lineW = textMaxWidth;
            lineX = (UiState.screenWidth - lineW) / 2;
        } else if (lineW < 220) {
            lineW = 220;
            if (side == 0) {
                lineX = boxW / 2 + ResHub.getImageWidth(iconIds[0], 0) + 10;
            } else {
                lineX = UiState.screenWidth - ResHub.getImageWidth(iconIds[1], 0) - boxW / 2 - 10 - 220;
            }
        } else {
            lineX = (UiState.screenWidth - lineW) / 2;
        }

        // Four rows of (font height + 3), centred vertically in the box height.
        int lineH = (3 + GraphicsFacade.getFontHeight()) * 4;
        int lineY = UiState.screenHeight - boxH + (boxH - lineH) / 2;
        TipDialog.drawOutlinedAreaText(line, lineX, lineY, lineX, lineY, lineW, lineH, 16776960, 0);
        GraphicsFacade.useDefaultFont();
        int iconW = ResHub.getImageWidth(iconIds[side], 0);
        int iconH = ResHub.getImageHeight(iconIds[side], 0);
        int iconX;
        if (side == 0) {
            iconX = boxW / 2;
            ResHub.drawRes(iconIds[side], iconX, UiState.screenHeight - iconH, 0);
        } else {
            iconX = UiState.screenWidth - (boxW / 2 + iconW);
            ResHub.drawRes(iconIds[side], iconX, UiState.screenHeight - iconH, 0);
        }

        // The frame image is right-aligned with the speaker icon and centred on it vertically; the
        // side's inner image is then centred inside that frame.
        int fingerX = iconX + (ResHub.getImageWidth(iconIds[side], 0) - ResHub.getImageWidth(fingerRes, 0));
        int fingerBaseY = UiState.screenHeight - iconH;
        int fingerY = (iconH - ResHub.getImageHeight(fingerRes, 0)) / 2 + fingerBaseY;
        ResHub.drawRes(fingerRes, fingerX, fingerY, 0);
        ResHub.drawRes(iconIds2[side], fingerX + (ResHub.getImageWidth(fingerRes, 0) - ResHub.getImageWidth(iconIds2[side], 0)) / 2, fingerY + (ResHub.getImageHeight(fingerRes, 0) - ResHub.getImageHeight(iconIds2[side], 0)) / 2, 0);
        // The prompt sits at the right end of the centred text. On side 1 it is pulled left when
        // it would overlap the right icon.
        int mouseX = (UiState.screenWidth + lineW) / 2;
        if (mouseX > UiState.screenWidth - (boxW / 2 + iconW) && side == 1) {
            mouseX = UiState.screenWidth - (iconW + boxW / 2) - ResHub.getWidth("guideMouseName") + 10;
        }

        ResHub.setPosition("guideMouseName", mouseX, UiState.screenHeight - (Platform.getType() != 3 && Platform.getType() != 3 ? 5 : ResHub.getHeight("guideMouseName")));
        ResHub.update("guideMouseName");
        ResHub.draw("guideMouseName", 0);
    }

    /**
     * Stores the text and splits it into at most two pages if it wraps taller than four rows. The
     * width rule matches drawDialogBox except that the lower bound is 150 rather than 220. It ends
     * by resetting the reveal state so the first page types out from empty.
     */
    public static void setDialogText(String text, int side) {
        dialogText = text;
        int labelRes = 7945;
        short headId = headTargetId;
        int boxRes = 7926;
        if (Platform.getType() == 3 || Platform.getType() == 3) {
            labelRes = 7886;
            boxRes = 7887;
        }

        short[] iconIds = new short[]{headTargetId, (short)labelRes};
        int boxW = ResHub.getImageWidth(boxRes, 0);
        int lineH = (GraphicsFacade.getFontHeight() + 3) * 4;
        int maxW = UiState.screenWidth - ResHub.getImageWidth(iconIds[0], 0) - ResHub.getImageWidth(iconIds[1], 0) - boxW - 20;
        if (maxW > textMaxWidth) {
            maxW = textMaxWidth;
        } else if (maxW < 150) {
            maxW = 150;
        }

        String[] punctuation = new String[]{"，", "。", "？", "！"};
        // Text too tall for the box is split after a punctuation mark into two pages
        if (TipDialog.measureWrappedHeight(dialogText, maxW) > lineH) {
            int cut = -1;

            for(int p = 0; p < punctuation.length; ++p) {
                int last = 0;

                int found;
                while((found = dialogText.indexOf(punctuation[p], last)) >= 0) {
                    last = found + 1;
                }

                if (last > cut) {
                    cut = last;
                }
            }

            String part = dialogText.substring(0, cut);

            // While the first page is still too tall, the cut moves back to the mark before it: in
            // the example only "，" at index 2 lies before index 5, so cut becomes 3, giving
            // "AB，..." and "CD。EF".
            while(TipDialog.measureWrappedHeight(part, maxW) > lineH) {
                int newCut = -1;

                for(int p = 0; p < punctuation.length; ++p) {
                    int last = 0;

                    int found;
                    while((found = dialogText.indexOf(punctuation[p], last)) >= 0 && found < cut - 1) {
                        last = found + 1;
                    }

                    if (last > newCut) {
                        newCut = last;
                    }
                }

                if (newCut < 0) {
                    break;
                }

                part = dialogText.substring(0, newCut);
                cut = newCut;
            }

            // The first page gets "..." appended; the second page is the rest of the text, and its
            // height is not checked.
            dialogLines = new String[]{dialogText.substring(0, cut) + "...", dialogText.substring(cut)};
        } else {
            dialogLines = new String[]{dialogText};
        }

        lineIndex = 0;
        dialogActive = true;
        charTimer = -1L;
        charTick = 0;
        charCount = 0;
    }

    public static void drawStep19() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Error code 11 and the first menu update prepare the battle menu in mode 1 with no battle
     * selected. targetRect is not set here; updateStep20 loads it.
     */
    public static void startStep20() {
        phase = 0;
        step = 20;
        ExpeditionPanel.errorCode = 11;
        ExpeditionPanel.initExpedMenu();
        // the menu's first update opens its first tab (initAccel: accelRect, read below)
        ExpeditionPanel.updateExpedMenu();
        ExpeditionPanel.battleMode = 1;
        ExpeditionPanel.selectedBattleId = -1L;
        needsRefresh = true;
    }

    /**
     * Without a tap, the region is copied from accelRect on every frame, so it follows the panel's
     * accelerate control.
     */
    public static void updateStep20() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startBattle();
            ViewBridge.resetInput();
        } else {
            targetRect[0] = ExpeditionPanel.accelRect[0];
            targetRect[1] = ExpeditionPanel.accelRect[1];
            targetRect[2] = ExpeditionPanel.accelRect[2];
            targetRect[3] = ExpeditionPanel.accelRect[3];
        }

    }

    public static void drawStep20() {
        ExpeditionPanel.update();
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Spotlights the quest bar again after the battle, using the same geometry as
     * startDialog7Layout, and asks for a map refresh.
     */
    public static void startStep21() {
        phase = 0;
        step = 21;
        int barLeft = CityScene.questW + 3;
        int imageTop = ResHub.getImageHeight(1919, 0) + 100;
        int questLeft = CityScene.questX - 3;
        short questTop = CityScene.questY;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            targetRect[0] = (short)questLeft;
            targetRect[1] = (short)questTop;
            targetRect[2] = (short)barLeft;
            targetRect[3] = (short)imageTop;
        } else {
            int iconW = ResHub.getImageWidth(7756, 0);
            int lastY = ResHub.getImageHeight(7756, 0) + 100 - 1;
            int rightX = UiState.screenWidth - iconW + 1;
            int topY = ResHub.getImageHeight(7774, 0) + 1;
            targetRect[0] = (short)(rightX + 6);
            targetRect[1] = (short)topY;
            targetRect[2] = (short)(iconW - 10);
            targetRect[3] = (short)lastY;
        }

        needsRefresh = true;
    }

    public static void updateStep21() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep22();
            ViewBridge.resetInput();
        }

    }

    /**
     * Like drawStep12 phase 1, but the label text carries the completion suffix.
     */
    public static void drawStep21() {
        String label = TextRes.get(2236, "di_讨伐黄巾贼", (String[][])null);
        int labelId = 1919;
        String fullText;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            fullText = label + TextRes.get(2020, "di_附加完成", (String[][])null);
            drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 3);
        } else {
            drawFrame(targetRect[0], targetRect[1] + 3, targetRect[2], targetRect[3] - 3, 3);
            fullText = TextRes.get(2234, "di_新手任务", (String[][])null) + label + TextRes.get(2020, "di_附加完成", (String[][])null);
            labelId = 7756;
        }

        int boxY = targetRect[1] + ResHub.getImageHeight(labelId, 0) - 1;
        TipDialog.drawPanel9(22, targetRect[0], boxY, targetRect[2], 100);
        GraphicsFacade.setFont(-1, 12);
        int textX = targetRect[0] + 3;
        short textBaseY = targetRect[1];
        TipDialog.drawTextLine(fullText, textX, ResHub.getImageHeight(labelId, 0) + textBaseY + 7, 0, 5361956);
        GraphicsFacade.useDefaultFont();
        ResHub.update("guideFlashRectName");
        if (ResHub.getState("guideFlashRectName") == 0) {
            ResHub.draw("guideFlashRectName", 0);
        }

    }

    /**
     * Opens the completion confirmation; updateStep22 waits for it and closes it.
     */
    public static void startStep22() {
        phase = 0;
        step = 22;
        TipDialog.showConfirm(TextRes.get(2241, "di_完成讨伐黄巾贼", (String[][])null));
    }

    public static void updateStep22() {
        if (TipDialog.pollTimeout() >= 0) {
            startStep23();
            TipDialog.setTipOpen(false);
        }

    }

    public static void drawStep22() {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        TipDialog.drawTipBox();
    }

    /**
     * Dialog 8 is the last dialog; its end in updateStep calls markDone.
     */
    public static void startStep23() {
        phase = 0;
        step = 23;
        setDialogText(dialogTexts[8], 1);
    }

    /**
     * Dispatches the city-flow update on `step`. The dialog steps 0-3, 10, 11 and 23 share one
     * pattern: let advanceDialog reveal the text and, once it has finished, take a release
     * anywhere to move on.
     */
    public static void updateStep() {
        if (step == 0) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog1();
                ViewBridge.resetInput();
            }
        } else if (step == 1) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog2();
                ViewBridge.resetInput();
            }
        } else if (step == 2) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog3();
                ViewBridge.resetInput();
            }
        } else if (step == 3) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog4();
                ViewBridge.resetInput();
            }
        } else if (step == 4) {
            updateStep4();
        } else if (step == 5) {
            updateStep5();
        } else if (step == 6) {
            updateStep6();
        } else if (step == 7) {
            updateStep7();
        } else if (step == 8) {
            updateStep8();
        } else if (step == 9) {
            updateStep9();
        } else if (step == 10) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog6();
                ViewBridge.resetInput();
            }
        } else if (step == 11) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                startDialog7Layout();
                ViewBridge.resetInput();
            }
        } else if (step == 12) {
            updateStep12();
        } else if (step == 13) {
            updateTaskGuide();
        } else if (step == 14) {
            updateStep14();
        } else if (step == 15) {
            updateStep15();
        } else if (step == 16) {
            updateStep16();
        } else if (step == 17) {
            updateStep17();
        } else if (step == 18) {
            updateStep18();
        } else if (step == 19) {
            updateStep19();
        } else if (step == 20) {
            updateStep20();
        } else if (step == 21) {
            updateStep21();
        } else if (step == 22) {
            updateStep22();
        } else if (step == 23) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                markDone();
                ViewBridge.resetInput();
            }
        }

    }

    /**
     * Dispatches the city-flow overlay. Dialog sides match the side given to setDialogText for
     * each dialog: even dialogs use side 1, odd ones side 0.
     */
    public static void drawStep() {
        if (step == 0) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
        } else if (step == 1) {
            drawDialogBox(0, null, true);
        } else if (step == 2) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
        } else if (step == 3) {
            drawDialogBox(0, null, true);
        } else if (step == 4) {
            drawStep4();
        } else if (step == 5) {
            drawStep5();
        } else if (step == 6) {
            drawStep6();
        } else if (step == 7) {
            drawStep7();
        } else if (step == 8) {
            drawStep8();
        } else if (step == 9) {
            clearScreen();
        } else if (step == 10) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
        } else if (step == 11) {
            drawDialogBox(0, null, true);
        } else if (step == 12) {
            drawStep12();
        } else if (step == 13) {
            clearScreenAfterTask();
        } else if (step == 14) {
            drawStep14();
        } else if (step == 15) {
            drawStep15();
        } else if (step == 16) {
            drawStep16();
        } else if (step == 17) {
            drawStep17();
        } else if (step == 18) {
            drawStep18();
        } else if (step == 19) {
            drawStep19();
        } else if (step == 20) {
            drawStep20();
        } else if (step == 21) {
            drawStep21();
        } else if (step == 22) {
            drawStep22();
        } else if (step == 23) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
            // On type 3, once the last dialog has finished, the finger points at the bottom centre
            // of the second city layout rectangle.
            if (!dialogActive && (Platform.getType() == 3 || Platform.getType() == 3)) {
                ResHub.setPosition("guideFingerName1", CityScene.layoutRects[1][0] + CityScene.layoutRects[1][2] / 2, CityScene.layoutRects[1][1] + CityScene.layoutRects[1][3]);
                ResHub.update("guideFingerName1");
                ResHub.draw("guideFingerName1", 0);
            }
        }

    }

    /**
     * The replay is loaded off platform type 3, and on type 3 only when "sc/battleScene.sc" cannot
     * be read; when it can, scene 4 is started instead and the guide state is left as it was.
     */
    public static void startBattle() {
        if ((Platform.getType() != 3 && Platform.getType() != 3 ? 1 : Platform.readFile("sc/battleScene.sc") == null ? 1 : 0) == 0) {
            GameLoader.startScene(4);
        } else {
            phase = 1;
            step = 1;
            DataReader.openResource("/script/battle.rp", "loadBattle");
            // the replay whole, as its reply is read: the header, then the commands that bring its generals
            BattleManager.onReplayInfo("loadBattle");
            // The resource is released once BattleManager has taken the replay, and the sprites
            // are reloaded for the battle screen.
            DataReader.release("loadBattle");
            GameFlow.setState(74);
            // Fixed general id that the camera follows and that the dialog-9 trigger tests.
            BattleManager.focusId = 102780476L;
            setupWidgets();
            resumeBattle();
            doneFlag = 0;
            if (Platform.getType() == 3) {
                BattleManager.adaptLayout();
            }
        }

    }

    /**
     * Battle step 1 means the battle runs with no dialog open; drawBattle then paints only the
     * battle.
     */
    public static void resumeBattle() {
        phase = 1;
        step = 1;
    }

    /**
     * Each battle dialog sets its own step (2 to 5), which updateBattle and drawBattle use to run
     * the dialog over the battle. Dialogs 9 and 10 latch as soon as they are shown.
     */
    public static void showBattleDialog9() {
        phase = 1;
        step = 2;
        setDialogText(dialogTexts[9], 1);
        dialog9Shown = true;
    }

    public static void showBattleDialog10() {
        phase = 1;
        step = 3;
        setDialogText(dialogTexts[10], 1);
        dialog10Shown = true;
    }

    /**
     * Dialog 11 latches in updateBattle's step-4 branch instead, and starts the 8-second timer for
     * dialog 12.
     */
    public static void showBattleDialog11() {
        phase = 1;
        step = 4;
        setDialogText(dialogTexts[11], 1);
        dialog12Timer = GameFlow.serverClock();
    }

    public static void showBattleDialog12() {
        phase = 1;
        step = 5;
        setDialogText(dialogTexts[12], 1);
    }

    /**
     * Step 6 waits for pollTimeout to return a non-negative result before leaving the battle; the
     * tip list's cursor is reset to 0.
     */
    public static void finishBattle() {
        phase = 1;
        step = 6;
        TipDialog.setTipOpen(false);
        MenuManager.setCursor(TipDialog.listKey, 0);
    }

    /**
     * Runs the active dialog or the end-of-battle wait first, then the dialog triggers, the camera
     * and the battle update. The triggers are checked in every step except the final exit, so a
     * newly met trigger replaces a dialog that is still open.
     */
    public static void updateBattle() {
        if (step == 2) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                resumeBattle();
                ViewBridge.resetInput();
            }
        } else if (step == 3) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                resumeBattle();
                ViewBridge.resetInput();
            }
        } else if (step == 4) {
            dialog11Shown = true;
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                resumeBattle();
                ViewBridge.resetInput();
            }
        } else if (step == 5) {
            dialog12Shown = true;
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                resumeBattle();
                ViewBridge.resetInput();
            }
        } else if (step == 6 && TipDialog.pollTimeout() >= 0) {
            // Battle over: return to the city map and continue the guide there
            BattleManager.exitBattle();
            ResHub.clearSprites();
            // Sprites are cleared and unused resources released before the city map is re-entered,
            // centred on building slot 14.
            ResHub.setAutoRelease(true);
            ResHub.releaseUnused();
            CityMapScene.enterMap(CityMapScene.currentMap);
            GameFlow.setState(74);
            CityMapScene.centerView(CityMapScene.buildRects[14][0], CityMapScene.buildRects[14][1]);
            setupWidgets();
            startStep21();
            ViewBridge.resetInput();
            return;
        }

        // Dialog 9 fires when the followed general is halfway from marchStartX[0] to centerX; with
        // 100 and 900 the threshold is x 500. An x of 0 or less never fires it.
        if (!dialog9Shown && BattleManager.getGeneralX(BattleManager.focusId) > 0 && BattleManager.getGeneralX(BattleManager.focusId) >= BattleManager.marchStartX[0] + (BattleManager.centerX - BattleManager.marchStartX[0]) / 2) {
            showBattleDialog9();
        }

        // Dialog 10 fires when the second general comes within four cells and three gaps right of
        // centre; with cellWidth 60 and cellGap 10 that is x 1170 or less.
        if (!dialog10Shown && BattleManager.getGeneralX(BattleManager.generalIds[1]) > 0 && BattleManager.getGeneralX(BattleManager.generalIds[1]) <= BattleManager.centerX + (BattleManager.cellWidth * 4 + BattleManager.cellGap * 3)) {
            showBattleDialog10();
        }

        if (!dialog11Shown && BattleManager.generalTroops[1] <= 50) {
            showBattleDialog11();
        }

        // Dialog 12 shows once at least 8000 ms after dialog 11 opened; resetting the timer to -1
        // stops it firing again.
        if (dialog12Timer >= 0L && GameFlow.serverClock() - dialog12Timer >= 8000L) {
            dialog12Timer = -1L;
            showBattleDialog12();
        }

        // Keep the camera on the followed unit, clamped to the map
        BattleManager.needRedraw = true;
        // Centres the view horizontally on the followed general while that general exists.
        if (BattleManager.focusId != -1L && BattleManager.findGeneralIndex(BattleManager.focusId) >= 0) {
            BattleManager.viewX = BattleManager.getGeneralX(BattleManager.focusId) - BattleManager.screenWidth / 2;
        }

        // A missing marchStartX is replaced by zero margins, so the clamps below fall back to the
        // map edges.
        if (BattleManager.marchStartX == null) {
            BattleManager.marchStartX = new int[2];
        }

        if (BattleManager.viewX < BattleManager.marchStartX[0]) {
            BattleManager.viewX = BattleManager.marchStartX[0];
        }

        // Keeps the view inside the margins. For example mapWidth 2000, margins {100, 100} and a
        // screen 800 wide: a follow position of 1300 would end at 2100 > 1900, so it is pulled
        // back to 1100.
        if (BattleManager.viewX + BattleManager.screenWidth > BattleManager.mapWidth - BattleManager.marchStartX[1]) {
            BattleManager.viewX = BattleManager.mapWidth - BattleManager.marchStartX[1] - BattleManager.screenWidth;
        }

        if (BattleManager.viewY < BattleManager.viewMinY) {
            BattleManager.viewY = BattleManager.viewMinY;
        }

        if (BattleManager.viewY + BattleManager.screenHeight > BattleManager.viewMaxY) {
            BattleManager.viewY = BattleManager.viewMaxY - BattleManager.screenHeight;
        }

        // The clamped view is pushed to the battle map layer before BattleManager.update, so this
        // frame's update uses it.
        ResHub.setMapX("battleMap", BattleManager.viewX);
        ResHub.setMapY("battleMap", BattleManager.viewY);
        BattleManager.update();
        if (BattleManager.consumeBattleEnded()) {
            finishBattle();
        }

    }

    /**
     * Dialog steps draw the box without clearing, so the battle stays visible behind it; step 6
     * dims the battle under the tip box.
     */
    public static void drawBattle() {
        BattleManager.paint();
        if (step != 2 && step != 3 && step != 4 && step != 5) {
            if (step == 6) {
                GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
                TipDialog.drawTipBox();
            }
        } else {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), false);
        }

    }

    public static void advanceDialog() {
        // A line index of (-index - 100) marks a fully shown page waiting for a tap
        if (dialogActive) {
            // A tap on a waiting page opens the next one: -100 gives page 1 and -101 gives page 2,
            // with the reveal restarted. A tap while a page is typing shows the whole page, which
            // ends the dialog on the last page or leaves an earlier page waiting.
            if (ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                if (lineIndex <= -100) {
                    lineIndex = (byte)(-lineIndex - 100 + 1);
                    charTick = 0;
                    charCount = 0;
                    // A timer of 0 makes the next reveal tick fall due at once.
                    charTimer = 0L;
                } else if (lineIndex == dialogLines.length - 1) {
                    dialogActive = false;
                    charCount = dialogLines[lineIndex].length();
                } else {
                    charCount = dialogLines[lineIndex].length();
                    lineIndex = (byte)(-lineIndex - 100);
                    charTick = 0;
                    charTimer = 0L;
                }

                ViewBridge.resetInput();
            } else if (GameFlow.serverClock() - charTimer >= 30L && lineIndex >= 0) {
                charTimer = GameFlow.serverClock();
                ++charTick;
                if (charTick == 3) {
                    charTick = 0;
                    ++charCount;
                    if (dialogLines[lineIndex].length() == charCount) {
                        if (lineIndex == dialogLines.length - 1) {
                            dialogActive = false;
                        } else {
                            lineIndex = (byte)(-lineIndex - 100);
                        }
                    }
                }
            }
        }

    }

    /**
     * Reloads the four guide sprites (release first, then load) and resets the quest layout fields
     * to their defaults. The flash sprite is placed at the middle of the quest bar, whose size
     * depends on the platform.
     */
    public static void setupWidgets() {
        ResHub.release("guideFingerName1", false);
        ResHub.loadRes("guideFingerName1", 7900, 0, 0, false);
        ResHub.setAction("guideFingerName1", 0, -1);
        ResHub.release("guideFingerName2", false);
        ResHub.loadRes("guideFingerName2", 7898, 0, 0, false);
        ResHub.setAction("guideFingerName2", 0, -1);
        int mouseRes = Platform.getType() == 3 || Platform.getType() == 3 ? 7893 : 7953;
        ResHub.release("guideMouseName", false);
        ResHub.loadRes("guideMouseName", mouseRes, 0, 0, false);
        ResHub.setAction("guideMouseName", 0, -1);
        ResHub.release("guideFlashRectName", false);
        int barW = 136;
        int questX = UiState.screenWidth - 100;
        int questH = ResHub.getImageHeight(2099, 0) * 2 + 9 + ResHub.getImageHeight(1919, 0) * 2 + 15;
        // The quest layout fields always get the non-type-3 values; the type-3 branch below
        // changes only the local values used to place the flash sprite.
        CityScene.questW = 100;
        CityScene.questH = 100;
        CityScene.questX = (short)questX;
        int innerY = ResHub.getImageHeight(2099, 0) * 2 + 9;
        CityScene.questY = (short)(ResHub.getImageHeight(1919, 0) + innerY);
        if (Platform.getType() == 3 || Platform.getType() == 3) {
            barW = ResHub.getImageWidth(7756, 0);
            questX = UiState.screenWidth - barW + 1;
            int innerH = ResHub.getImageHeight(7774, 0) + 14;
            questH = ResHub.getImageHeight(7756, 0) + innerH;
        }

        ResHub.loadRes("guideFlashRectName", 7910, questX + barW / 2, questH, false);
        ResHub.setAction("guideFlashRectName", 0, -1);
        short[] ids = new short[]{7938, 7931, 7932, 7933, 7934, 7935, 7936, 7937};
        if (Platform.getType() == 3 || Platform.getType() == 3) {
            ids = new short[]{7892, 7911, 7912, 7913, 7914, 7915, 7916, 7917};
        }

        // headIds and ids are matched by position, so both arrays must keep the same length and
        // order. The first match wins, and with no match the default stays.
        short[] headIds = new short[]{128, 129, 130, 131, 132, 717, 718, 719};
        headTargetId = 7842;

        for(int i = 0; i < headIds.length; ++i) {
            if (Role.getHeadIdx() == headIds[i]) {
                headTargetId = ids[i];
                break;
            }
        }

    }

    /**
     * Ends the guide: doneFlag 1 and game state 9.
     */
    public static void markDone() {
        doneFlag = 1;
        GameFlow.setState(9);
    }

    /**
     * In the city flow input is reset after every update, so a tap that the current step did not
     * use is dropped. The battle flow calls resetInput itself only where a tap was used.
     */
    public static void updateGuide() {
        if (phase == 0) {
            updateStep();
            ViewBridge.resetInput();
            if (needsRefresh) {
                needsRefresh = false;
                // The extra refresh runs once after a start method has changed the layout. The
                // panel update is needed only for steps 16, 17 and 20, whose start methods rebuilt
                // panel state.
                CityMapScene.updateFrame();
                if (step == 16 || step == 17 || step == 20) {
                    ExpeditionPanel.update();
                }
            }
        } else if (phase == 1) {
            updateBattle();
        }

    }

    /**
     * The city map is rendered under the step overlay; in the battle drawBattle paints everything.
     */
    public static void drawGuide() {
        if (phase == 0) {
            CityMapScene.renderFrame();
            drawStep();
        } else if (phase == 1) {
            drawBattle();
        }

    }

    /**
     * needsRefresh makes the first update also refresh the city map under the opening dialog.
     */
    public static void startDialog0() {
        phase = 0;
        step = 0;
        needsRefresh = true;
        setDialogText(dialogTexts[0], 1);
    }

    public static void startDialog1() {
        phase = 0;
        step = 1;
        setDialogText(dialogTexts[1], 0);
    }

    public static void startDialog2() {
        phase = 0;
        step = 2;
        setDialogText(dialogTexts[2], 1);
    }

    public static void startDialog3() {
        phase = 0;
        step = 3;
        setDialogText(dialogTexts[3], 0);
    }

    /**
     * Allocates a fresh region, resets the quest layout to the setupWidgets defaults and computes
     * the quest-bar region before dialog 4 starts; step 4 spotlights that region after the dialog.
     */
    public static void startDialog4() {
        phase = 0;
        step = 4;
        targetRect = new short[4];
        CityScene.questW = 100;
        CityScene.questH = 100;
        CityScene.questX = (short)(UiState.screenWidth - 100);
        CityScene.questY = (short)(ResHub.getImageHeight(2099, 0) * 2 + 9 + ResHub.getImageHeight(1919, 0));
        int barLeft = CityScene.questW + 3;
        int imageTop = ResHub.getImageHeight(1919, 0) + 100;
        int questLeft = CityScene.questX - 3;
        short questTop = CityScene.questY;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            targetRect[0] = (short)questLeft;
            targetRect[1] = (short)questTop;
            targetRect[2] = (short)barLeft;
            targetRect[3] = (short)imageTop;
        } else {
            int iconW = ResHub.getImageWidth(7756, 0);
            int lastY = ResHub.getImageHeight(7756, 0) + 100 - 1;
            int rightX = UiState.screenWidth - iconW + 1;
            int topY = ResHub.getImageHeight(7774, 0) + 1;
            targetRect[0] = (short)(rightX + 6);
            targetRect[1] = (short)topY;
            targetRect[2] = (short)(iconW - 10);
            targetRect[3] = (short)lastY;
        }

        setDialogText(dialogTexts[4], 1);
        step4Phase = 0;
    }

    /**
     * Same two-tap pattern as updateStep12: first a release anywhere after the dialog, then a
     * release inside the quest bar.
     */
    public static void updateStep4() {
        if (step4Phase == 0) {
            advanceDialog();
            if (!dialogActive && ViewBridge.releaseKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight)) {
                step4Phase = 1;
                ViewBridge.resetInput();
            }
        } else if (step4Phase == 1 && ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep5();
            ViewBridge.resetInput();
        }

    }

    /**
     * Same layout as drawStep12, but with the farm-building task text.
     */
    public static void drawStep4() {
        if (step4Phase == 0) {
            drawDialogBox(1, TextRes.get(2021, "di_名字小婵", (String[][])null), true);
        } else if (step4Phase == 1) {
            String text = TextRes.get(2233, "di_兴建农场", (String[][])null);
            String fullText;
            int labelId;
            if (Platform.getType() != 3 && Platform.getType() != 3) {
                fullText = "[" + TextRes.get(1648, "di_新手", (String[][])null) + "]" + text;
                drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 3);
                labelId = 1919;
            } else {
                drawFrame(targetRect[0], targetRect[1] + 3, targetRect[2], targetRect[3] - 3, 3);
                fullText = TextRes.get(2234, "di_新手任务", (String[][])null) + text;
                labelId = 7756;
            }

            int boxY = targetRect[1] + ResHub.getImageHeight(labelId, 0) - 1;
            TipDialog.drawPanel9(22, targetRect[0], boxY, targetRect[2], 100);
            GraphicsFacade.setFont(-1, 12);
            int textX = targetRect[0] + 3;
            short textBaseY = targetRect[1];
            TipDialog.drawTextLine(fullText, textX, ResHub.getImageHeight(labelId, 0) + textBaseY + 7, 0, 5361956);
            GraphicsFacade.useDefaultFont();
            ResHub.update("guideFlashRectName");
            if (ResHub.getState("guideFlashRectName") == 0) {
                ResHub.draw("guideFlashRectName", 0);
            }
        }

    }

    /**
     * Opens the same single-option task-guide tip as startTaskGuide, for the farm-building task.
     */
    public static void startStep5() {
        phase = 0;
        step = 5;
        TipDialog.showOptions(TextRes.get(2235, "di_新手兴建农场", (String[][])null), new String[]{"task_guide"}, new short[]{7903}, new String[]{TextRes.get(1914, "di_标题任务指引", (String[][])null)}, 0);
    }

    public static void updateStep5() {
        if (TipDialog.pollTimeout() >= 0) {
            startStep6();
            TipDialog.setTipOpen(false);
        }

    }

    public static void drawStep5() {
        GraphicsFacade.drawAlphaRect(0, 50, 0, 0, UiState.screenWidth, UiState.screenHeight);
        TipDialog.drawTipBox();
    }

    /**
     * Selects building slot 14 and centres the view on it. The region is converted to screen space
     * only after centring, and is image 7902's size centred on that point, 3 pixels higher:
     * position (240, 300) with an 80x60 image gives (200, 267, 80, 60).
     */
    public static void startStep6() {
        phase = 0;
        step = 6;
        CityMapScene.selectedSlot = 14;
        CityMapScene.centerView(CityMapScene.buildRects[14][0], CityMapScene.buildRects[14][1]);
        short[] pos = CityMapScene.toScreenPos(CityMapScene.buildRects[14]);
        int frameWidth = ResHub.getImageWidth(7902, 0);
        int frameHeight = ResHub.getImageHeight(7902, 0);
        targetRect[0] = (short)(pos[0] - frameWidth / 2);
        targetRect[1] = (short)(pos[1] - frameHeight / 2 - 3);
        targetRect[2] = (short)frameWidth;
        targetRect[3] = (short)frameHeight;
        needsRefresh = true;
    }

    public static void updateStep6() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep7();
            ViewBridge.resetInput();
        }

    }

    /**
     * Image 7902 is drawn before the overlay and sits inside the hole, so it stays undimmed.
     */
    public static void drawStep6() {
        ResHub.drawRes(7902, targetRect[0], targetRect[1], 0);
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Opens menu action 7 with the second house choice selected, then replaces the region with the
     * "buildHouse_create" line of the build menu.
     */
    public static void startStep7() {
        phase = 0;
        step = 7;
        CityMapScene.onMenuAction(7);
        WidgetManager.select("choosehouse", 1);
        FiefPanel.openHouseChooser();
        targetRect = new short[]{(short)MenuManager.getLineX("buildHouse", "buildHouse_create"), (short)MenuManager.getLineY("buildHouse", "buildHouse_create"), (short)TextItemStore.getWidth("buildHouse_create"), (short)TextItemStore.getHeight("buildHouse_create")};
    }

    public static void updateStep7() {
        if (ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            CityMapScene.sceneState = 0;
            startStep8();
            ViewBridge.resetInput();
        }

    }

    public static void drawStep7() {
        drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 1);
    }

    /**
     * Shows a waiting tip and sends the build request for the chosen house in the player's slot,
     * then points the region at the quest bar for when the farm is done.
     */
    public static void startStep8() {
        phase = 0;
        step = 8;
        CityMapScene.sceneState = 0;
        TipDialog.showWaiting(TextRes.get(737, "di_建造", (String[][])null) + "...");
        FiefPanel.sendFiefMove(0, FiefPanel.cityKey, CityData.getSlotId(FiefPanel.cityId, FiefPanel.playerSlot), FiefPanel.choiceIds[FiefPanel.lastChoice]);
        int barLeft = CityScene.questW + 3;
        int imageTop = ResHub.getImageHeight(1919, 0) + 100;
        int questLeft = CityScene.questX - 3;
        short questTop = CityScene.questY;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            targetRect[0] = (short)questLeft;
            targetRect[1] = (short)questTop;
            targetRect[2] = (short)barLeft;
            targetRect[3] = (short)imageTop;
        } else {
            int iconW = ResHub.getImageWidth(7756, 0);
            int lastY = ResHub.getImageHeight(7756, 0) + 100 - 1;
            int rightX = UiState.screenWidth - iconW + 1;
            int topY = ResHub.getImageHeight(7774, 0) + 1;
            targetRect[0] = (short)(rightX + 6);
            targetRect[1] = (short)topY;
            targetRect[2] = (short)(iconW - 10);
            targetRect[3] = (short)lastY;
        }

    }

    /**
     * Each frame refreshes the "newfiefmap" layer and the buildings, so step 8 moves on only after
     * the slot found by findEntry(cityIdx, 4) reports level 1 and a tap lands on the quest bar.
     */
    public static void updateStep8() {
        ResHub.startMapLayer("newfiefmap");
        CityMapScene.updateBuildings();
        int cityIdx = CityData.indexOf(CityMapScene.currentMap);
        if (CityData.getSlotLevel(cityIdx, CityData.findEntry(cityIdx, 4)) == 1 && ViewBridge.releaseKey(1, targetRect[0], targetRect[1], targetRect[2], targetRect[3])) {
            startStep9();
        }

    }

    /**
     * Nothing is drawn until that slot reaches level 1; the completion label then uses the same
     * layout as drawStep4.
     */
    public static void drawStep8() {
        int cityIdx = CityData.indexOf(CityMapScene.currentMap);
        if (CityData.getSlotLevel(cityIdx, CityData.findEntry(cityIdx, 4)) == 1) {
            String label = TextRes.get(2233, "di_兴建农场", (String[][])null);
            int labelId = 1919;
            String fullText;
            if (Platform.getType() != 3 && Platform.getType() != 3) {
                fullText = label + TextRes.get(2020, "di_附加完成", (String[][])null);
                drawFrame(targetRect[0], targetRect[1], targetRect[2], targetRect[3], 3);
            } else {
                drawFrame(targetRect[0], targetRect[1] + 3, targetRect[2], targetRect[3] - 3, 3);
                fullText = "【" + TextRes.get(2234, "di_新手任务", (String[][])null) + "】" + label + TextRes.get(2020, "di_附加完成", (String[][])null);
                labelId = 7756;
            }

            int boxY = targetRect[1] + ResHub.getImageHeight(labelId, 0) - 1;
            TipDialog.drawPanel9(22, targetRect[0], boxY, targetRect[2], 100);
            GraphicsFacade.setFont(-1, 12);
            int textX = targetRect[0] + 3;
            short textBaseY = targetRect[1];
            TipDialog.drawTextLine(fullText, textX, ResHub.getImageHeight(labelId, 0) + textBaseY + 7, 0, 5361956);
            GraphicsFacade.useDefaultFont();
            ResHub.update("guideFlashRectName");
            if (ResHub.getState("guideFlashRectName") == 0) {
                ResHub.draw("guideFlashRectName", 0);
            }
        }

    }

    /**
     * Opens the farm-completion confirmation; updateStep9 waits for it and then starts dialog 5.
     */
    public static void startStep9() {
        phase = 0;
        step = 9;
        TipDialog.showConfirm(TextRes.get(2235, "di_新手兴建农场", (String[][])null));
    }

    public static void updateStep9() {
        if (TipDialog.pollTimeout() >= 0) {
            startDialog5();
            TipDialog.setTipOpen(false);
        }

    }

    static {
        // Loads the thirteen dialog texts by id; each TextRes.get call also carries a key string.
        dialogTexts = new String[]{TextRes.get(2242, "di_对话0", (String[][])null), TextRes.get(2243, "di_对话1", (String[][])null), TextRes.get(2244, "di_对话2", (String[][])null), TextRes.get(2245, "di_对话3", (String[][])null), TextRes.get(2246, "di_对话4", (String[][])null), TextRes.get(2247, "di_对话5", (String[][])null), TextRes.get(2248, "di_对话6", (String[][])null), TextRes.get(2249, "di_对话7", (String[][])null), TextRes.get(2250, "di_对话8", (String[][])null), TextRes.get(2251, "di_对话9", (String[][])null), TextRes.get(2252, "di_对话10", (String[][])null), TextRes.get(2253, "di_对话11", (String[][])null), TextRes.get(2254, "di_对话12", (String[][])null)};
        // Measured once here in the font current at class load, so later font changes do not alter
        // the cap.
        textMaxWidth = GraphicsFacade.stringWidth(dialogTexts[2]);
        dialogActive = false;
        charTick = 0;
        charCount = 0;
        dialogText = null;
        dialogLines = null;
        lineIndex = -1;
    }
}
