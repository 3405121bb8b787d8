/*
 * Plays scripted scenes. A script opened under the reader name "cartondis" is split into byte
 * blocks, and loadActions decodes each block into an action list and per-kind static tables.
 * tickScene advances currentTick at most every 30 ms, and runScript passes each due, pending
 * action to an update method that returns true when done; enterScene draws. The stage field
 * sequences start-up: -1 to 1 cover the loading screen and reading the script, and 2 and above run
 * it. An end-of-block action clears all tables and loads the next block; after the last,
 * exitToScreen moves the game on by exitCode.
 */
package unnamed;

import valneRen.data.ResIdMapping;

public class CartonScene
{
  static final int FLAG_PAUSE          = 2;
  static final int FLAG_HIDDEN        = 4;
  static final int FLAG_EFFECT       = 8;
  static final int FLAG_LOOP     = 16;
  static final int FLAG_FADE      = 32;
  static final int MODE_NONE      = 0;
  static final int MODE_ONE       = 1;
  static final int MODE_TWO       = 2;
  static final int MODE_THREE      = 3;
  static final int MODE_FOUR        = 4;
  /**
   * Sprite table, one row per slot across all six arrays. spriteIds holds -1 for a free slot.
   * spriteFlags carries run-time bits: 4 while an attack runs, 8 while a hit effect is attached,
   * 16 once a hide began. spriteStates is the draw argument passed to ResHub.draw, spriteLayers
   * keeps the value given to getZ, and spriteNames holds "cartron" plus the slot.
   */
  public static short[] spriteIds;
  public static short[][] spritePos;
  public static String[] spriteNames;
  public static byte[] spriteFlags;
  public static byte[] spriteStates;
  public static byte[] spriteLayers;
  /**
   * Anim table, one row per slot. animIds is -1 when free. animPos holds map x, y and the label
   * height above the anim. animImages is the label, where null or the text "null" means none, and
   * animNames is "sprite" plus the slot. animLayers is the draw argument and animFrames the
   * [first, last] frame range. animLoops counts remaining ticks, with -1 meaning endless.
   * animCounters paces frame steps, animTimers becomes 1 once a removal action has started, and
   * animDelays is the label colour.
   */
  public static short[] animIds;
  public static short[][] animPos;
  public static String[] animImages;
  public static String[] animNames;
  public static byte[] animLayers;
  public static byte[] animTimers;
  public static byte[][] animFrames;
  public static byte[] animCounters;
  public static byte[] animLoops;
  public static int[] animDelays;
  /**
   * Set by the first battle so the soldier table and viewport are loaded once; resetAll leaves it
   * set.
   */
  static boolean sceneStarted;
  /**
   * Action kind codes read from the script. Going by loadActions and runScript: 1 background, 5
   * camera pan, 6 dialog, 8 end of block (reads clearFlag, then runs runMenu), 9 anim setting, 10
   * anim move, 11 anim removal, 12 timed clip, 13 fade rectangle, 14 option menu, 15 draw a named
   * resource, 16 release all, 17 paused prompt sprite, 18 battle. Kinds 2, 3, 4 and 7 read no
   * fields and their handlers return false.
   */
  public static final byte ACTION_SHOW         = 1;
  public static final byte ACTION_HIDE         = 2;
  public static final byte ACTION_MOVE        = 3;
  public static final byte ACTION_PLAY       = 4;
  public static final byte ACTION_STOP          = 5;
  public static final byte ACTION_WAIT        = 6;
  public static final byte ACTION_SOUND         = 7;
  public static final byte ACTION_TEXT         = 8;
  public static final byte ACTION_SPRITE     = 9;
  public static final byte ACTION_SCALE   = 10;
  public static final byte ACTION_FADE   = 11;
  public static final byte ACTION_CAMERA       = 12;
  public static final byte ACTION_EFFECT       = 13;
  public static final byte ACTION_CLICK        = 14;
  public static final byte ACTION_DRAG        = 15;
  public static final byte ACTION_ANIM        = 16;
  public static final byte ACTION_BGM          = 17;
  public static final byte ACTION_END          = 18;
  /**
   * Action list of the current block, filled by loadActions. actionTimes is the tick at which an
   * action becomes due, and actionArgs the slot of its entry in its kind's own table. actionDone
   * stays true while the action is pending; runScript sets it false once the handler reports it
   * finished, and setCurrentTick sets it back to true.
   */
  public static byte[] actionKinds;
  public static int[] actionTimes;
  public static short[] actionArgs;
  public static boolean[] actionDone;
  /**
   * Background entries from kind 1: stopIds holds the mapped map resource id (-1 free) and stopPos
   * the map point to centre the view on.
   */
  public static short[] stopIds;
  public static short[][] stopPos;
  public static short[] hitIds;
  /**
   * Clip table: clipStates holds the clip id (-1 free; only ids above 0 are drawn), clipIds the
   * image resource id, clipPos [mode, x, y] where mode 0 means screen percentages, and clipFlags
   * the draw argument.
   */
  public static short[] clipStates;
  public static short[] clipIds;
  public static byte[] clipFlags;
  public static short[][] clipPos;
  /**
   * Filled rectangles made from fade entries. sceneIds holds the colour (-100 free). sceneFrom and
   * sceneTo are the start and end rectangles in screen percent, and scenePos is the current one.
   * sceneSpeeds and sceneEnds are the start and end ticks, and sceneFlags is the draw pass that
   * shows it. sceneStates and sceneTargets hold the start and end of the value that updateScenes
   * interpolates into sceneLayers.
   */
  public static int[] sceneIds;
  public static short[][] scenePos;
  public static short[][] sceneFrom;
  public static short[][] sceneTo;
  public static short[] sceneSpeeds;
  public static short[] sceneEnds;
  public static byte[] sceneFlags;
  public static byte[] sceneLayers;
  public static byte[] sceneTargets;
  public static byte[] sceneStates;
  /**
   * Dialog now on screen, set by updateDialog and read by drawDialog. dialogRect is in pixels.
   * dialogAlign picks the panel frame, with 100 meaning a double frame. dialogStyle 0 fits the box
   * to the text, 1 scrolls it, and 2 hands it to rich text. speakerId is the portrait resource,
   * and speakerSide places it left (0) or right (1).
   */
  static int textOffset;
  static byte dialogAlign;
  static byte dialogStyle;
  static short[] dialogRect;
  static String[] dialogLines;
  static short speakerId;
  static String speakerName;
  static byte speakerSide;
  /**
   * Prompt sprite made by startStopEffect; stopKind selects which input code dismisses it in
   * updateStops.
   */
  static String stopSprite;
  static byte stopKind;
  /**
   * Per dialog: 1 pauses the scene and waits for input once its time is up, 0 ends it on its own.
   */
  public static byte[] dialogWaitFlags;
  /**
   * Hide entries: the sprite id to hide (-1 free) and the state byte read with it.
   */
  public static short[] hideIds;
  public static byte[] hideStates;
  /**
   * Read by each end-of-block action (kind 8); when it is 1, runMenu also unloads the current map
   * unless the game state is 14.
   */
  public static byte clearFlag;
  /**
   * Anim settings applied by updateClick. See addTextEntry for how the read fields map onto these
   * arrays; updateClick later shares textFrames rows with animFrames.
   */
  public static short[] textIds;
  public static short[] textMapIds;
  public static String[] textStrings;
  public static byte[] textLayers;
  public static byte[] textKinds;
  public static byte[] textTimers;
  public static byte[][] textFrames;
  public static short[][] textPos;
  /**
   * Anim move entries for updateMoveTween; see addMove for which read field lands in which array.
   * moveStarts holds elapsed ticks and moveBases the start tick, both -1 before the move begins.
   */
  public static short[] moveIds;
  public static byte[] moveFlags;
  public static byte[] moveStates;
  public static int[] moveDurations;
  public static int[] moveStarts;
  public static int[] moveBases;
  public static short[][] moveDeltas;
  public static short[][] moveTargets;
  public static byte[] moveLayers;
  public static byte[][] moveFrames;
  /**
   * Anim removal entries for updateHitTimer: the anim id (-1 free), the action to play first (a
   * negative one removes at once) and the release mode, where 1 passes true to ResHub.release.
   */
  public static short[] cameraIds;
  public static byte[] cameraFlags;
  public static byte[] cameraStates;
  public static short[] effectIds;
  public static byte[] hitFlags;
  public static byte[] hitStates;
  public static short[][] hitPos;
  /**
   * Sprite walk entries for updateTween. tweenIds is the sprite id (-1 free) and tweenDurations
   * the length in ticks. clickTargets is the destination and clickPos the offset from the start.
   * tweenStarts holds elapsed ticks and tweenBases the start tick.
   */
  public static short[] tweenIds;
  public static int[] tweenDurations;
  public static int[] tweenStarts;
  public static int[] tweenBases;
  public static short[][] clickPos;
  public static short[][] clickTargets;
  /**
   * Attack entries for updateAttack: clickIds is the attacking sprite id (-1 free) and clickMapIds
   * the target sprite id.
   */
  public static short[] clickIds;
  public static short[] clickMapIds;
  public static byte[] clickFlags;
  /**
   * Camera pan entries from kind 5. spriteMoveIds is the duration in ticks (-1 free) and
   * spriteMovePos the map point to centre. spriteMoveBase is that point's offset from the view
   * centre at the start. spriteMoveStart is the start tick and spriteMoveDone the elapsed ticks.
   */
  public static int[] spriteMoveIds;
  public static int[] spriteMoveDone;
  public static int[] spriteMoveStart;
  public static short[][] spriteMovePos;
  public static short[][] spriteMoveBase;
  /**
   * Dialog entries from kind 6; see addDialog for the field order. dialogIds is the display time
   * in ticks (-1 free) and dialogRects the box in screen percent. dialogIndex is the portrait
   * resource, and dialogStarts is the tick the dialog appeared, or -1 while it is not showing.
   */
  public static int[] dialogIds;
  public static int[] dialogStarts;
  public static short[] dialogIndex;
  public static byte[] dialogSides;
  public static String[] dialogTexts;
  public static short[][] dialogRects;
  public static int[] dialogOffsetsArr;
  public static byte[] dialogAligns;
  public static byte[] dialogStyles;
  /**
   * Raw blocks of the loaded script; exitToScreen decodes one and sets its row to null, so each
   * block runs at most once.
   */
  public static byte[][] scriptLines;
  /**
   * Chooses where the game goes after the last block or a skip: 0 the menu, 1 and 2 a
   * LoginController restart with state 4, 3 a choice made by scriptPath, and any other value only
   * a pending reset.
   */
  public static byte exitCode;
  public static final int RESULT_NONE      = 0;
  public static final int RESULT_CONTINUE      = 1;
  public static final int RESULT_RETRY       = 2;
  public static final int RESULT_QUIT       = 3;
  public static final int RESULT_INVALID       = -1;
  /**
   * Skip button rectangle [x, y, w, h]: image 3575 placed 10 px from the right and bottom edges.
   * pollInput hit-tests it, so a loader must fill it first.
   */
  static short[] mapRect;
  /**
   * Timed clip entries for updateTimedEffect; see addEffect for the field order. effectIds is the
   * clip id (-1 free), effectMapIds the image id, effectPos [mode, x, y] as in clipPos, and
   * effectStarts the start tick or -1.
   */
  public static short[] effectMapIds;
  public static int[] effectDurations;
  public static int[] effectStarts;
  public static short[][] effectPos;
  public static byte[] effectFlags;
  /**
   * Fade entries from kind 13, which startFadeEntry turns into rectangles. fadeIds carries the
   * colour and uses -100 for a free slot, and fadeSpeeds is the length in ticks. fadePos and
   * fadeTargets are the start and end rectangles and fadeFlags the draw pass. fadeLayers and
   * fadeStates hold the start and end values.
   */
  public static int[] fadeIds;
  public static short[][] fadePos;
  public static short[][] fadeTargets;
  public static short[] fadeSpeeds;
  public static byte[] fadeFlags;
  public static byte[] fadeLayers;
  public static byte[] fadeStates;
  /**
   * Option menus from kind 14: the prompt text, the optionTexts index of each button, and one
   * parameter per button; for button 1 that parameter is the tick to jump back to.
   */
  public static String[] textLines;
  public static byte[][] textStyles;
  public static int[][] textParams;
  /**
   * Named resources from kind 15 with their draw argument; the first null name marks a free slot.
   */
  public static String[] lineNames;
  public static byte[] lineFlags;
  public static String[] lineExtra;
  /**
   * Prompt sprite entries from kind 17: resource id (only ids above 0 start), position, action,
   * and the key kind copied into stopKind.
   */
  static short[] dataIds;
  static short[][] dataPos;
  static byte[] dataFlags;
  static byte[] dataStates;
  /**
   * Battle entries from kind 18: the script file name under /script/ and the delay in ticks before
   * the scene pauses for the battle.
   */
  static String[] soundNames;
  static int[] soundDelays;
  public static final String RES_PREFIX = "cartondis";
  /**
   * Path set by loadStage and set to null by loadStageFile. exitToScreen compares it with
   * STAGE_SCRIPTS to pick what follows.
   */
  public static String scriptPath;
  /**
   * Continue button area [x, y, w, h], built when a dialog waits. A non-null value also makes
   * updateFrame and drawDialog animate and draw PAUSE_SPRITE.
   */
  public static short[] dialogBox;
  public static short[] dialogTextPos;
  static final int MAX_SPRITES = 664;
  public static final byte TXT_SURE = 0;
  public static final byte TXT_RETURN = 1;
  public static final byte TXT_GOON = 2;
  public static final byte TXT_QUIT = 3;
  /**
   * Tick stored by playSoundEntry for option button 1; picking that button passes it to
   * setCurrentTick.
   */
  public static short selectedOption;
  /**
   * Scene clock. It goes up by one per accepted tick while pauseState is 0 and holds -1 until the
   * first advance of a block. As a short it reaches at most 32767.
   */
  public static short currentTick = -1;
  /**
   * Server clock at the last accepted tick, used for the 30 ms gate; tickDelta keeps the gap seen
   * on the latest call.
   */
  public static long lastTick = -1L;
  public static long tickDelta = -1L;
  /**
   * Start-up and status: -1 after a loader, 0 and 1 during the loading screens, 2 or more while
   * running, and -100 when the script could not be found.
   */
  public static byte stage = -1;
  /**
   * Name of the animated marker drawn on the continue button.
   */
  public static String PAUSE_SPRITE = "pausespr";
  /**
   * Pause bits. Bit PAUSE_FLAG is set while a dialog waits for input, a prompt sprite shows, or a
   * battle runs. Any non-zero value stops currentTick, and while a prompt sprite exists
   * updateStops takes the input.
   */
  public static byte pauseState = 0;
  public static byte PAUSE_FLAG = 2;
  /**
   * Width and height of frame 0 of resource 664, read once at class load; updateTexts halves them
   * to centre that image on a labelled anim's point.
   */
  static final int halfSpriteW = ResHub.getImageWidth(664, 0);
  static final int halfSpriteH = ResHub.getImageHeight(664, 0);
  /**
   * Set by requestSkip when input arrives during a waiting dialog; updateDialog consumes it to end
   * the dialog at once.
   */
  public static boolean skipFlag = false;
  /**
   * Button keys for option menus; tickScene compares the chosen item with them. Index 0 ends the
   * block, 1 jumps back, 2 and 3 only close the menu, and 4 leaves the scene.
   */
  public static String[] optionTexts = { "CARTON_SURE", "CARTON_RETURN", "CARTON_GOON", "CARTON_RETURN1", "CARTON_QUIT" };
  /**
   * Colour per optionTexts entry, same indexing.
   */
  public static short[] optionColors = { 2570, 2547, 2570, 2547, 2570 };
  /**
   * Current map resource: -1 none, 0 while the battle map is in use, and above 0 a map that
   * enterScene draws and applyBackground recentres.
   */
  public static short mapType = -1;
  /**
   * Name under which the map is created; runScriptLine switches it to "battleMap".
   */
  public static String mapName = "carton";
  public static short[] mapOffsets = { 0, 0 };
  /**
   * Resource ids picked by getZ for sprites; the index must be 0 to 3.
   */
  static short[] dialogOffsets = { 655, 653, 654, 972 };
  /**
   * Battle file in progress. It is non-null from runScriptLine until updateBattle sees the battle
   * end, and battleStartTick is the tick at which the scene pauses for it.
   */
  static String battleScript = null;
  static int battleStartTick = -1;
  /**
   * Fixed stage scripts for loadStage; exitToScreen treats the first and second specially.
   */
  public static final String[] STAGE_SCRIPTS = { "/script/carton0.sc", "/script/carton1.sc", "/script/carton2.sc" };
  /**
   * Count of blocks used so far, which is also the block index runMenu loads next.
   */
  public static byte scriptCount = 0;
  /**
   * Screen size captured at class load. runScriptLine clamps the battle view with these values,
   * while the other code queries ScreenInfo each time.
   */
  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  static int screenUnit = screenWidth * 5 / 240;
  /**
   * Set when a load fails or the scene ends with an unknown exitCode; takePendingReset reads and
   * clears it.
   */
  static boolean pendingReset = false;

  /**
   * Drops the camera pan table; addSpriteMove rebuilds all five of its arrays once spriteMoveIds
   * is null. It also drops the walk start and elapsed arrays, which clearHitsB drops too.
   */
  public static void clearSpriteMoves()
  {
    spriteMoveIds = null;
    spriteMovePos = (short[][]) null;
    spriteMoveBase = (short[][]) null;
    tweenBases = null;
    tweenStarts = null;
  }

  /**
   * Drops the attack table; addClick rebuilds it when clickIds is null.
   */
  public static void clearClicks()
  {
    clickIds = null;
    clickFlags = null;
    clickMapIds = null;
  }

  public static void clearHides()
  {
    hideIds = null;
    hideStates = null;
  }

  /**
   * Drops the dialog entries; addDialog reallocates every array, dialogWaitFlags included, once
   * dialogIds is null.
   */
  public static void clearDialogs()
  {
    dialogIds = null;
    dialogTexts = null;
    dialogRects = (short[][]) null;
    dialogStarts = null;
    dialogOffsetsArr = null;
    dialogAligns = null;
    dialogStyles = null;
    dialogIndex = null;
    dialogSides = null;
  }

  /**
   * Releases each sprite's named resource before dropping the table, so no loaded resource is left
   * without a slot.
   */
  public static void clearSprites()
  {
    int idx;
    if (spriteNames != null)
      for (idx = 0; idx < spriteNames.length; idx++)
        if ((spriteNames[idx] != null) && (!spriteNames[idx].equals("")))
          ResHub.release(spriteNames[idx], false);
    spriteIds = null;
    spriteNames = null;
    spriteFlags = null;
    spritePos = (short[][]) null;
    spriteStates = null;
    spriteLayers = null;
  }

  /**
   * Drops the current block's action list. runScript checks actionKinds for null after each
   * handler and stops when this has happened.
   */
  public static void clearAnimsA()
  {
    actionTimes = null;
    actionKinds = null;
    actionArgs = null;
    actionDone = null;
  }

  public static void clearTexts()
  {
    textIds = null;
    textMapIds = null;
    textKinds = null;
    textLayers = null;
    textPos = (short[][]) null;
    textTimers = null;
    textStrings = null;
    textFrames = (byte[][]) null;
  }

  public static void clearAnimsB()
  {
    cameraIds = null;
    cameraFlags = null;
    cameraStates = null;
  }

  public static void clearMoves()
  {
    moveIds = null;
    moveDurations = null;
    moveTargets = (short[][]) null;
    moveDeltas = (short[][]) null;
    moveStarts = null;
    moveBases = null;
    moveFlags = null;
    moveStates = null;
    moveFrames = (byte[][]) null;
    moveLayers = null;
  }

  /**
   * Releases the resource behind each anim slot, then drops the anim table.
   */
  public static void clearAnims()
  {
    int idx;
    if (animNames != null)
      for (idx = 0; idx < animNames.length; idx++)
        if ((animNames[idx] != null) && (!animNames[idx].equals("")))
          ResHub.release(animNames[idx], false);
    animIds = null;
    animPos = (short[][]) null;
    animNames = null;
    animLayers = null;
    animTimers = null;
    animImages = null;
    animLoops = null;
    animFrames = (byte[][]) null;
    animCounters = null;
    animDelays = null;
  }

  public static void clearEffects()
  {
    effectIds = null;
    effectMapIds = null;
    effectFlags = null;
    effectDurations = null;
    effectPos = (short[][]) null;
    effectStarts = null;
  }

  public static void clearClips()
  {
    clipStates = null;
    clipIds = null;
    clipFlags = null;
    clipPos = (short[][]) null;
  }

  public static void clearFades()
  {
    fadeIds = null;
    fadePos = (short[][]) null;
    fadeTargets = (short[][]) null;
    fadeSpeeds = null;
    fadeFlags = null;
    fadeLayers = null;
    fadeStates = null;
  }

  public static void clearTextLines()
  {
    textLines = null;
    textStyles = (byte[][]) null;
    textParams = (int[][]) null;
  }

  public static void clearLines()
  {
    lineNames = null;
    lineFlags = null;
  }

  public static void clearStops()
  {
    dataIds = null;
    dataPos = (short[][]) null;
    dataFlags = null;
  }

  public static void clearSounds()
  {
    soundNames = null;
    soundDelays = null;
  }

  /**
   * Places image 3575 in the bottom-right corner with a 10 px margin. For example, on a 240x320
   * screen with a 40x20 image the rectangle is (190, 290, 40, 20).
   */
  public static void computeMapRect()
  {
    int a1 = ResHub.getImageWidth(3575, 0);
    int b1 = ResHub.getImageHeight(3575, 0);
    mapRect = new short[] { (short)(screenWidth - a1 - 10), (short)(screenHeight - 10 - b1), (short)a1, (short)b1 };
  }

  /**
   * Handles the skip button and returns 0 when the scene was ended, otherwise -1. A checkTimer
   * result of 0 lets a tap inside mapRect, or input code 262144, call markTimer, so mapRect must
   * already be set.
   */
  public static int pollInput()
  {
    int result = -1;
    int touchState = TipDialog.checkTimer();
    if ((touchState == 0) && ((ViewBridge.pressKey(1, mapRect[0], mapRect[1], mapRect[2], mapRect[3])) || (ViewBridge.isKeyPressed(262144))))
      TipDialog.markTimer();
    // Input code 65536, or a checkTimer result of 2, ends the scene at once. The exit branches
    // follow exitToScreen's but take no account of scriptPath.
    if ((ViewBridge.isKeyPressed(65536)) || (touchState == 2))
    {
      resetScene();
      if (exitCode == 0)
      {
        GameFlow.setState(2);
        MainMenu2.initMenu();
        SoundPlayer.play(0, 1, "login.mp3", -1);
      }
      else if (exitCode == 1)
      {
        LoginController.restart();
        LoginController.showHelpDialog(36);
        GameFlow.setState(4);
      }
      else if (exitCode == 2)
      {
        GameFlow.setState(4);
        LoginController.restart();
      }
      else if (exitCode == 3)
        GameFlow.setState(3);
      else
        setPendingReset();
      // 0 tells tickScene the scene was torn down, so it skips the rest of that tick.
      result = 0;
    }
    return result;
  }

  /**
   * Draws the skip button each frame, computing mapRect first if no loader has.
   */
  public static void ensureScreenRect()
  {
    if (mapRect == null)
    {
      int a1 = ResHub.getImageWidth(3575, 0);
      int b1 = ResHub.getImageHeight(3575, 0);
      mapRect = new short[] { (short)(screenWidth - a1 - 10), (short)(screenHeight - 10 - b1), (short)a1, (short)b1 };
    }
    ResHub.drawRes(3575, mapRect[0], mapRect[1], 0);
  }

  static void setPendingReset()
  {
    pendingReset = true;
  }

  static void clearPendingReset()
  {
    pendingReset = false;
  }

  /**
   * Read and clear: returns true only on the first call after setPendingReset.
   */
  public static boolean takePendingReset()
  {
    boolean wasPending = false;
    if (pendingReset)
    {
      pendingReset = false;
      wasPending = true;
    }
    return wasPending;
  }

  /**
   * Returns the stage value, for example -100 after a failed load.
   */
  public static int getSpeed()
  {
    return stage;
  }

  /**
   * Maps a sprite's layer value to its resource id; a value outside 0 to 3 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int getZ(byte layer)
  {
    return dialogOffsets[layer];
  }

  /**
   * Adds an anim move and returns its slot. Going by where each value lands, moveId is the
   * duration in ticks, targetId the anim id and flags the action. state and layer are the first
   * and last frame, target the loop count, frame the draw argument, and baseX, baseY the
   * destination in map coordinates.
   */
  public static int addMove(int moveId, short targetId, byte flags, byte state, byte layer, byte target, byte frame, short baseX, short baseY)
  {
    // First use allocates 100 rows and marks every id -1, so indexOfId(-1) finds the free rows.
    if (moveIds == null)
    {
      moveIds = new short[100];
      moveFlags = new byte[100];
      moveStates = new byte[100];
      moveDurations = new int[100];
      moveTargets = new short[100][2];
      moveDeltas = new short[100][2];
      moveStarts = new int[100];
      moveBases = new int[100];
      moveLayers = new byte[100];
      moveFrames = new byte[100][2];
      for (int idx = 0; idx < moveIds.length; idx++)
        moveIds[idx] = -1;
    }
    else if (indexOfId(-1, moveIds) < 0)
    {
      int newSize = moveIds.length + 100;
      short[] newIds = new short[newSize];
      byte[] newFlags = new byte[newSize];
      byte[] newStates = new byte[newSize];
      int[] newDurations = new int[newSize];
      short[][] newTargets = new short[newSize][2];
      short[][] newDeltas = new short[newSize][2];
      int[] newStarts = new int[newSize];
      int[] newBases = new int[newSize];
      byte[] newLayers = new byte[newSize];
      byte[][] newFrames = new byte[newSize][2];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < moveIds.length; idx++)
      {
        newIds[idx] = moveIds[idx];
        newFlags[idx] = moveFlags[idx];
        newStates[idx] = moveStates[idx];
        newDurations[idx] = moveDurations[idx];
        newTargets[idx] = moveTargets[idx];
        newDeltas[idx] = moveDeltas[idx];
        newStarts[idx] = moveStarts[idx];
        newBases[idx] = moveBases[idx];
        newLayers[idx] = moveLayers[idx];
        newFrames[idx] = moveFrames[idx];
      }
      moveIds = newIds;
      moveFlags = newFlags;
      moveStates = newStates;
      moveDurations = newDurations;
      moveTargets = newTargets;
      moveDeltas = newDeltas;
      moveStarts = newStarts;
      moveBases = newBases;
      moveLayers = newLayers;
      moveFrames = newFrames;
    }
    // After growth the first free row is the old length, for example 100 on the first growth.
    int slot = indexOfId(-1, moveIds);
    if (slot >= 0)
    {
      moveIds[slot] = targetId;
      moveStates[slot] = frame;
      moveFlags[slot] = flags;
      moveDurations[slot] = moveId;
      moveTargets[slot][0] = baseX;
      moveTargets[slot][1] = baseY;
      moveDeltas[slot][0] = 0;
      moveDeltas[slot][1] = 0;
      // A start and elapsed of -1 with zero deltas is the not-started state that updateMoveTween
      // checks for.
      moveStarts[slot] = -1;
      moveBases[slot] = -1;
      moveLayers[slot] = target;
      moveFrames[slot][0] = state;
      moveFrames[slot][1] = layer;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a dialog and returns its slot, with the same free marker and growth scheme as addMove but
   * in steps of 30. dialogId is the display time in ticks and startX the portrait resource. rx to
   * rh are the box in screen percent, flagA the wait flag and flagB the portrait side.
   */
  public static int addDialog(int dialogId, short startX, byte align, byte style, int offset, String text, short rx, short ry, short rw, short rh, byte flagA, byte flagB)
  {
    if (dialogIds == null)
    {
      dialogIds = new int[30];
      dialogTexts = new String[30];
      dialogRects = new short[30][4];
      dialogStarts = new int[30];
      dialogOffsetsArr = new int[30];
      dialogAligns = new byte[30];
      dialogStyles = new byte[30];
      dialogIndex = new short[30];
      dialogWaitFlags = new byte[30];
      dialogSides = new byte[30];
      for (int idx = 0; idx < dialogIds.length; idx++)
        dialogIds[idx] = -1;
    }
    else if (RandomUtil.indexOfInt(-1, dialogIds) < 0)
    {
      int newSize = dialogIds.length + 30;
      int[] newIds = new int[newSize];
      String[] newTexts = new String[newSize];
      short[][] newRects = new short[newSize][4];
      int[] newStarts = new int[newSize];
      int[] newOffsets = new int[newSize];
      byte[] newAligns = new byte[newSize];
      byte[] newStyles = new byte[newSize];
      short[] newIndex = new short[newSize];
      byte[] newWaitFlags = new byte[newSize];
      byte[] newSides = new byte[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < dialogIds.length; idx++)
      {
        newIds[idx] = dialogIds[idx];
        newTexts[idx] = dialogTexts[idx];
        newRects[idx] = dialogRects[idx];
        newStarts[idx] = dialogStarts[idx];
        newOffsets[idx] = dialogOffsetsArr[idx];
        newAligns[idx] = dialogAligns[idx];
        newStyles[idx] = dialogStyles[idx];
        newIndex[idx] = dialogIndex[idx];
        newWaitFlags[idx] = dialogWaitFlags[idx];
        newSides[idx] = dialogSides[idx];
      }
      dialogIds = newIds;
      dialogTexts = newTexts;
      dialogRects = newRects;
      dialogStarts = newStarts;
      dialogOffsetsArr = newOffsets;
      dialogAligns = newAligns;
      dialogStyles = newStyles;
      dialogIndex = newIndex;
      dialogWaitFlags = newWaitFlags;
      dialogSides = newSides;
    }
    int slot = RandomUtil.indexOfInt(-1, dialogIds);
    if (slot >= 0)
    {
      dialogIds[slot] = dialogId;
      dialogAligns[slot] = align;
      dialogStyles[slot] = style;
      dialogTexts[slot] = text;
      dialogOffsetsArr[slot] = offset;
      dialogRects[slot][0] = rx;
      dialogRects[slot][1] = ry;
      dialogRects[slot][2] = rw;
      dialogRects[slot][3] = rh;
      // -1 makes updateDialog set the dialog up on its next call.
      dialogStarts[slot] = -1;
      dialogIndex[slot] = startX;
      dialogWaitFlags[slot] = flagA;
      dialogSides[slot] = flagB;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a camera pan lasting moveId ticks towards map point (x1, y1); the table starts with 10
   * rows and grows by 10.
   */
  public static int addSpriteMove(int moveId, short x1, short y1)
  {
    if (spriteMoveIds == null)
    {
      spriteMoveIds = new int[10];
      spriteMovePos = new short[10][2];
      spriteMoveBase = new short[10][2];
      spriteMoveStart = new int[10];
      spriteMoveDone = new int[10];
      for (int idx = 0; idx < spriteMoveIds.length; idx++)
        spriteMoveIds[idx] = -1;
    }
    else if (RandomUtil.indexOfInt(-1, spriteMoveIds) < 0)
    {
      int newSize = spriteMoveIds.length + 10;
      int[] newIds = new int[newSize];
      short[][] newPos = new short[newSize][2];
      short[][] newBase = new short[newSize][2];
      int[] newStart = new int[newSize];
      int[] newDone = new int[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < spriteMoveIds.length; idx++)
      {
        newIds[idx] = spriteMoveIds[idx];
        newPos[idx] = spriteMovePos[idx];
        newBase[idx] = spriteMoveBase[idx];
        newStart[idx] = spriteMoveStart[idx];
        newDone[idx] = spriteMoveDone[idx];
      }
      spriteMoveIds = newIds;
      spriteMovePos = newPos;
      spriteMoveBase = newBase;
      spriteMoveStart = newStart;
      spriteMoveDone = newDone;
    }
    int slot = RandomUtil.indexOfInt(-1, spriteMoveIds);
    if (slot >= 0)
    {
      spriteMoveIds[slot] = moveId;
      spriteMovePos[slot][0] = x1;
      spriteMovePos[slot][1] = y1;
      spriteMoveBase[slot][0] = 0;
      spriteMoveBase[slot][1] = 0;
      // Both -1 together with a zero offset mark the pan as not started.
      spriteMoveStart[slot] = -1;
      spriteMoveDone[slot] = -1;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a sprite walk: tweenId is the duration in ticks, baseX the sprite id, and (targetX,
   * targetY) the destination. clickPos and clickTargets belong to this table and are dropped by
   * clearHitsB.
   */
  public static int addTween(int tweenId, short baseX, short targetX, short targetY)
  {
    if (tweenIds == null)
    {
      tweenIds = new short[100];
      tweenDurations = new int[100];
      clickTargets = new short[100][2];
      clickPos = new short[100][2];
      tweenStarts = new int[100];
      tweenBases = new int[100];
      for (int idx = 0; idx < tweenIds.length; idx++)
        tweenIds[idx] = -1;
    }
    else if (indexOfId(-1, tweenIds) < 0)
    {
      int newSize = tweenIds.length + 100;
      short[] newIds = new short[newSize];
      int[] newDurations = new int[newSize];
      short[][] newTargets = new short[newSize][2];
      short[][] newPos = new short[newSize][2];
      int[] newStarts = new int[newSize];
      int[] newBases = new int[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < tweenIds.length; idx++)
      {
        newIds[idx] = tweenIds[idx];
        newDurations[idx] = tweenDurations[idx];
        newTargets[idx] = clickTargets[idx];
        newPos[idx] = clickPos[idx];
        newStarts[idx] = tweenStarts[idx];
        newBases[idx] = tweenBases[idx];
      }
      tweenIds = newIds;
      tweenDurations = newDurations;
      clickTargets = newTargets;
      clickPos = newPos;
      tweenStarts = newStarts;
      tweenBases = newBases;
    }
    int slot = indexOfId(-1, tweenIds);
    if (slot >= 0)
    {
      tweenIds[slot] = baseX;
      tweenDurations[slot] = tweenId;
      clickTargets[slot][0] = targetX;
      clickTargets[slot][1] = targetY;
      clickPos[slot][0] = 0;
      clickPos[slot][1] = 0;
      tweenStarts[slot] = -1;
      tweenBases[slot] = -1;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a timed clip: effectId is the duration, mapId the clip id and x1 the image id, while y1,
   * x2 and y2 become [mode, x, y]. The table starts with 50 rows and grows by 50.
   */
  public static int addEffect(int effectId, short mapId, short x1, short y1, short x2, short y2, byte flags)
  {
    if (effectIds == null)
    {
      effectIds = new short[50];
      effectMapIds = new short[50];
      effectFlags = new byte[50];
      effectDurations = new int[50];
      effectPos = new short[50][3];
      effectStarts = new int[50];
      for (int idx = 0; idx < effectIds.length; idx++)
        effectIds[idx] = -1;
    }
    else if (indexOfId(-1, effectIds) < 0)
    {
      int newSize = effectIds.length + 50;
      short[] newIds = new short[newSize];
      short[] newMapIds = new short[newSize];
      byte[] newFlags = new byte[newSize];
      short[][] newPos = new short[newSize][3];
      int[] newDurations = new int[newSize];
      int[] newStarts = new int[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < effectIds.length; idx++)
      {
        newIds[idx] = effectIds[idx];
        newMapIds[idx] = effectMapIds[idx];
        newFlags[idx] = effectFlags[idx];
        newPos[idx] = effectPos[idx];
        newDurations[idx] = effectDurations[idx];
        newStarts[idx] = effectStarts[idx];
      }
      effectIds = newIds;
      effectMapIds = newMapIds;
      effectFlags = newFlags;
      effectPos = newPos;
      effectDurations = newDurations;
      effectStarts = newStarts;
    }
    int slot = indexOfId(-1, effectIds);
    if (slot >= 0)
    {
      effectIds[slot] = mapId;
      effectMapIds[slot] = x1;
      effectFlags[slot] = flags;
      effectDurations[slot] = effectId;
      effectPos[slot][0] = y1;
      effectPos[slot][1] = x2;
      effectPos[slot][2] = y2;
      effectStarts[slot] = -1;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  // Index of the first entry equal to value, or -1.
  public static int indexOfId(int value, short[] ids)
  {
    int idx = -1;
    if (ids != null)
    {
      for (idx = 0; idx < ids.length; idx++)
        if (ids[idx] == value)
          return idx;
      idx = -1;
    }
    return idx;
  }

  /**
   * Stores a prompt entry keyed by dataId and returns its row. The first call uses row 0. Later
   * calls overwrite the row holding the same id if RandomUtil.indexOfShort finds one; otherwise
   * the arrays grow by 10 and the old length is used. For example, ids 5 then 7 land in rows 0 and
   * 10.
   */
  public static int addDataEntry(int dataId, short[] data, byte flags, byte states)
  {
    int slot = 0;
    if (dataIds == null)
    {
      dataIds = new short[10];
      dataPos = new short[10][];
      dataFlags = new byte[10];
      dataStates = new byte[10];
    }
    else
    {
      int found = RandomUtil.indexOfShort(dataId, dataIds);
      if (found < 0)
      {
        int newSize = dataIds.length + 10;
        found = dataIds.length;
        short[] newIds = new short[newSize];
        short[][] newPos = new short[newSize][];
        byte[] newFlags = new byte[newSize];
        byte[] newStates = new byte[newSize];
        for (; slot < dataIds.length; slot++)
        {
          newIds[slot] = dataIds[slot];
          newPos[slot] = dataPos[slot];
          newFlags[slot] = dataFlags[slot];
          newStates[slot] = dataStates[slot];
        }
        dataIds = newIds;
        dataPos = newPos;
        dataFlags = newFlags;
        dataStates = newStates;
      }
      slot = found;
    }
    if (slot >= 0)
    {
      dataIds[slot] = (short)dataId;
      dataPos[slot] = data;
      dataFlags[slot] = flags;
      dataStates[slot] = states;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Returns 0 after loading. It returns -100, with the pending reset set, when the name is empty
   * or ScriptResourceManager.d gives 0 or less. stage is set back to -1 before the checks, so only a failure
   * leaves -100.
   */
  public static int loadStageFile(String name)
  {
    byte result = 0;
    // Resetting these first makes enterScene run the loading screen steps again for the new
    // script.
    stage = -1;
    pauseState = 0;
    currentTick = -1;
    lastTick = -1L;
    scriptPath = null;
    if ((name != null) && (!name.equals("")))
    {
      // An index of 0 or below counts as not found.
      int stageId = ScriptResourceManager.findDynamicScriptIndex(name);
      if (stageId <= 0)
      {
        setPendingReset();
        stage = -100;
        result = stage;
      }
      else
      {
        // The script bytes are opened under "cartondis", which startScene reads once stage reaches
        // 0.
        DataReader.openReader(ScriptResourceManager.loadDynamicScript(stageId), "cartondis");
        clearPendingReset();
        computeMapRect();
        UiState.flushBuffer();
        // Unloads the other maps and frees unused resources before the scene builds its own.
        ResHub.unloadMap(FiefMapScreen.mapName, false);
        ResHub.unloadMap("newfiefmap", false);
        ResHub.unloadMap(mapName, false);
        ResHub.clearSprites();
        ResHub.releaseUnused();
        GameLoader.lastSceneId = -1;
      }
    }
    else
    {
      setPendingReset();
      stage = -100;
      result = stage;
    }
    return result;
  }

  /**
   * Adds a named resource for kind 15 in the first null slot and returns the slot. The table
   * starts with 5 slots and grows by 5 when none is free.
   */
  public static int addText(String name, byte style)
  {
    int slot = 0;
    int found;
    if (lineNames != null)
    {
      found = -1;
      for (int idx = 0; idx < lineNames.length; idx++)
        if (lineNames[idx] == null)
        {
          found = idx;
          break;
        }
      if (found == -1)
      {
        int newSize = lineNames.length + 5;
        found = lineNames.length;
        String[] newNames = new String[newSize];
        byte[] newFlags = new byte[newSize];
        for (; slot < lineNames.length; slot++)
        {
          newNames[slot] = lineNames[slot];
          newFlags[slot] = lineFlags[slot];
        }
        lineNames = newNames;
        lineFlags = newFlags;
      }
    }
    else
    {
      lineNames = new String[5];
      lineFlags = new byte[5];
      found = 0;
    }
    if (found >= 0)
    {
      lineNames[found] = name;
      lineFlags[found] = style;
    }
    else
    {
      found = -1;
    }
    return found;
  }

  /**
   * Adds a battle entry in the first null slot, starting with 5 slots and growing by 2.
   * runScriptLine nulls the slot once it is used, so the slot can be reused.
   */
  public static int addSound(String name, int delay)
  {
    int slot = 0;
    int found;
    if (soundNames != null)
    {
      found = -1;
      for (int idx = 0; idx < soundNames.length; idx++)
        if (soundNames[idx] == null)
        {
          found = idx;
          break;
        }
      if (found < 0)
      {
        int newSize = soundNames.length + 2;
        found = soundNames.length;
        String[] newNames = new String[newSize];
        int[] newDelays = new int[newSize];
        for (; slot < soundNames.length; slot++)
        {
          newNames[slot] = soundNames[slot];
          newDelays[slot] = soundDelays[slot];
        }
        soundNames = newNames;
        soundDelays = newDelays;
      }
    }
    else
    {
      soundNames = new String[5];
      soundDelays = new int[5];
      found = 0;
    }
    if (found >= 0)
    {
      soundNames[found] = name;
      soundDelays[found] = delay;
    }
    else
    {
      found = -1;
    }
    return found;
  }

  /**
   * Stores an option menu in the first null slot of a fixed table of 10. There is no growth, and
   * it returns -1 while all ten slots hold a prompt.
   */
  public static int addTextLine(String name, byte[] styles, int[] params)
  {
    int idx;
    if (textLines == null)
    {
      textLines = new String[10];
      textStyles = new byte[10][];
      textParams = new int[10][];
    }
    for (idx = 0; idx < textLines.length; idx++)
      if (textLines[idx] == null)
      {
        textLines[idx] = name;
        textStyles[idx] = styles;
        textParams[idx] = params;
        return idx;
      }
    idx = -1;
    return idx;
  }

  /**
   * Adds a hide entry for sprite hideId, using the -1 free marker; the table starts with 50 rows
   * and grows by 50.
   */
  public static int addHide(short hideId, byte state)
  {
    int idx = 0;
    if (hideIds == null)
    {
      hideIds = new short[50];
      hideStates = new byte[50];
      for (; idx < hideIds.length; idx++)
        hideIds[idx] = -1;
    }
    else if (indexOfId(-1, hideIds) < 0)
    {
      int newSize = hideIds.length + 50;
      short[] newIds = new short[newSize];
      byte[] newStates = new byte[newSize];
      for (int idx2 = 0; idx2 < newIds.length; idx2++)
        newIds[idx2] = -1;
      for (; idx < hideIds.length; idx++)
      {
        newIds[idx] = hideIds[idx];
        newStates[idx] = hideStates[idx];
      }
      hideIds = newIds;
      hideStates = newStates;
    }
    int slot = indexOfId(-1, hideIds);
    if (slot >= 0)
    {
      hideIds[slot] = hideId;
      hideStates[slot] = state;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds an anim removal entry; the table starts with 50 rows and grows by 50 while keeping the
   * rows aligned.
   */
  public static int addCamera(short cameraId, byte flags, byte state)
  {
    int idx = 0;
    if (cameraIds == null)
    {
      cameraIds = new short[50];
      cameraFlags = new byte[50];
      cameraStates = new byte[50];
      for (; idx < cameraIds.length; idx++)
        cameraIds[idx] = -1;
    }
    else if (indexOfId(-1, cameraIds) < 0)
    {
      int newSize = cameraIds.length + 50;
      short[] newIds = new short[newSize];
      byte[] newFlags = new byte[newSize];
      byte[] newStates = new byte[newSize];
      for (int idx2 = 0; idx2 < newIds.length; idx2++)
        newIds[idx2] = -1;
      for (; idx < cameraIds.length; idx++)
      {
        newIds[idx] = cameraIds[idx];
        newFlags[idx] = cameraFlags[idx];
        newStates[idx] = cameraStates[idx];
      }
      cameraIds = newIds;
      cameraFlags = newFlags;
      cameraStates = newStates;
    }
    int slot = indexOfId(-1, cameraIds);
    if (slot >= 0)
    {
      cameraIds[slot] = cameraId;
      cameraFlags[slot] = flags;
      cameraStates[slot] = state;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Accepts its arguments and returns -1 in every case, which callers treat as no slot.
   */
  public static int addUnsupported(short a1, byte b1, byte b2, short s2, short s3)
  {
    return -1;
  }

  /**
   * Adds a fade entry: fadeId becomes the length in ticks and duration the colour. Free rows hold
   * -100, so a colour of -100 would leave its row looking free.
   */
  public static int addFade(short fadeId, byte flags, int duration, byte layer, byte state, short[] from, short[] to)
  {
    int slot;
    if (fadeIds == null)
    {
      fadeIds = new int[100];
      fadePos = new short[100][];
      fadeTargets = new short[100][];
      fadeSpeeds = new short[100];
      fadeFlags = new byte[100];
      fadeLayers = new byte[100];
      fadeStates = new byte[100];
      for (int idx = 0; idx < fadeIds.length; idx++)
        fadeIds[idx] = -100;
      slot = 0;
    }
    else
    {
      slot = RandomUtil.indexOfInt(-100, fadeIds);
      if (slot < 0)
      {
        int newSize = fadeIds.length + 100;
        slot = fadeIds.length;
        int[] newIds = new int[newSize];
        short[][] newPos = new short[newSize][];
        short[][] newTargets = new short[newSize][];
        short[] newSpeeds = new short[newSize];
        byte[] newFlags = new byte[newSize];
        byte[] newLayers = new byte[newSize];
        byte[] newStates = new byte[newSize];
        for (int idx = 0; idx < newIds.length; idx++)
          newIds[idx] = -100;
        for (int idx = 0; idx < fadeIds.length; idx++)
        {
          newIds[idx] = fadeIds[idx];
          newPos[idx] = fadePos[idx];
          newTargets[idx] = fadeTargets[idx];
          newSpeeds[idx] = fadeSpeeds[idx];
          newFlags[idx] = fadeFlags[idx];
          newLayers[idx] = fadeLayers[idx];
          newStates[idx] = fadeStates[idx];
        }
        fadeIds = newIds;
        fadePos = newPos;
        fadeTargets = newTargets;
        fadeSpeeds = newSpeeds;
        fadeFlags = newFlags;
        fadeLayers = newLayers;
        fadeStates = newStates;
      }
    }
    if (slot >= 0)
    {
      fadeIds[slot] = duration;
      fadePos[slot] = from;
      fadeTargets[slot] = to;
      fadeSpeeds[slot] = fadeId;
      fadeFlags[slot] = flags;
      fadeLayers[slot] = layer;
      fadeStates[slot] = state;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds an attack of sprite clickId on sprite mapId; the table starts with 100 rows and grows by
   * 100.
   */
  public static int addClick(short clickId, byte flags, short mapId)
  {
    int idx = 0;
    if (clickIds == null)
    {
      clickIds = new short[100];
      clickFlags = new byte[100];
      clickMapIds = new short[100];
      for (; idx < clickIds.length; idx++)
        clickIds[idx] = -1;
    }
    else if (indexOfId(-1, clickIds) < 0)
    {
      int newSize = clickIds.length + 100;
      short[] newIds = new short[newSize];
      byte[] newFlags = new byte[newSize];
      short[] newMapIds = new short[newSize];
      for (int idx2 = 0; idx2 < newIds.length; idx2++)
        newIds[idx2] = -1;
      for (; idx < clickIds.length; idx++)
      {
        newIds[idx] = clickIds[idx];
        newFlags[idx] = clickFlags[idx];
        newMapIds[idx] = clickMapIds[idx];
      }
      clickIds = newIds;
      clickFlags = newFlags;
      clickMapIds = newMapIds;
    }
    int slot = indexOfId(-1, clickIds);
    if (slot >= 0)
    {
      clickIds[slot] = clickId;
      clickFlags[slot] = flags;
      clickMapIds[slot] = mapId;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a rectangle. sceneId is the start tick, sceneX the end tick and duration the colour.
   * flags picks the draw pass, while layer and target are the start and end of the interpolated
   * value.
   */
  public static int addScene(short sceneId, short sceneX, byte flags, int duration, byte layer, byte target, short[] from, short[] to)
  {
    int slot;
    if (sceneIds == null)
    {
      sceneIds = new int[100];
      scenePos = new short[100][];
      sceneFrom = new short[100][];
      sceneTo = new short[100][];
      sceneSpeeds = new short[100];
      sceneEnds = new short[100];
      sceneFlags = new byte[100];
      sceneLayers = new byte[100];
      sceneStates = new byte[100];
      sceneTargets = new byte[100];
      for (int idx = 0; idx < sceneIds.length; idx++)
        sceneIds[idx] = -100;
      slot = 0;
    }
    else
    {
      slot = RandomUtil.indexOfInt(-100, sceneIds);
      if (slot < 0)
      {
        int newSize = sceneIds.length + 100;
        slot = sceneIds.length;
        int[] newIds = new int[newSize];
        short[][] newPos = new short[newSize][];
        short[][] newFrom = new short[newSize][];
        short[][] newTo = new short[newSize][];
        short[] newSpeeds = new short[newSize];
        short[] newEnds = new short[newSize];
        byte[] newFlags = new byte[newSize];
        byte[] newLayers = new byte[newSize];
        byte[] newTargets = new byte[newSize];
        byte[] newStates = new byte[newSize];
        for (int idx = 0; idx < newIds.length; idx++)
          newIds[idx] = -100;
        for (int idx = 0; idx < sceneIds.length; idx++)
        {
          newIds[idx] = sceneIds[idx];
          newPos[idx] = scenePos[idx];
          newFrom[idx] = sceneFrom[idx];
          newTo[idx] = sceneTo[idx];
          newSpeeds[idx] = sceneSpeeds[idx];
          newEnds[idx] = sceneEnds[idx];
          newFlags[idx] = sceneFlags[idx];
          newLayers[idx] = sceneLayers[idx];
          newStates[idx] = sceneStates[idx];
          newTargets[idx] = sceneTargets[idx];
        }
        sceneIds = newIds;
        scenePos = newPos;
        sceneFrom = newFrom;
        sceneTo = newTo;
        sceneSpeeds = newSpeeds;
        sceneEnds = newEnds;
        sceneFlags = newFlags;
        sceneLayers = newLayers;
        sceneStates = newStates;
        sceneTargets = newTargets;
      }
    }
    if (slot >= 0)
    {
      sceneIds[slot] = duration;
      // The current rectangle starts as a copy, so interpolation writes only into scenePos and the
      // from array stays the fixed start.
      scenePos[slot] = from == null ? null : from.clone();
      sceneFrom[slot] = from;
      sceneTo[slot] = to;
      sceneSpeeds[slot] = sceneId;
      sceneEnds[slot] = sceneX;
      sceneFlags[slot] = flags;
      // layer seeds both the start value and the current interpolated value.
      sceneStates[slot] = layer;
      sceneTargets[slot] = target;
      sceneLayers[slot] = layer;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds an anim setting. Going by its use in updateClick and addAnim, layer is the action and
   * kind and timer the first and last frame. frame is the loop count, pos the draw argument, and
   * px, py the map position.
   */
  public static int addTextEntry(short textId, short mapId, String text, byte layer, byte kind, byte timer, byte frame, byte pos, short px, short py)
  {
    // The raw resource id is translated through ResIdMapping before it is stored.
    short mappingId = ResIdMapping.getMappingId(mapId);
    if (textIds == null)
    {
      textIds = new short[50];
      textMapIds = new short[50];
      textKinds = new byte[50];
      textStrings = new String[50];
      textLayers = new byte[50];
      textTimers = new byte[50];
      textPos = new short[50][2];
      textFrames = new byte[50][2];
      for (int idx = 0; idx < textIds.length; idx++)
        textIds[idx] = -1;
    }
    else if (indexOfId(-1, textIds) < 0)
    {
      int newSize = textIds.length + 50;
      short[] newIds = new short[newSize];
      short[] newMapIds = new short[newSize];
      byte[] newKinds = new byte[newSize];
      String[] newStrings = new String[newSize];
      byte[] newLayers = new byte[newSize];
      byte[] newTimers = new byte[newSize];
      short[][] newPos = new short[newSize][2];
      byte[][] newFrames = new byte[newSize][2];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < textIds.length; idx++)
      {
        newIds[idx] = textIds[idx];
        newMapIds[idx] = textMapIds[idx];
        newKinds[idx] = textKinds[idx];
        newLayers[idx] = textLayers[idx];
        newPos[idx] = textPos[idx];
        newTimers[idx] = textTimers[idx];
        newStrings[idx] = textStrings[idx];
        newFrames[idx] = textFrames[idx];
      }
      textIds = newIds;
      textMapIds = newMapIds;
      textKinds = newKinds;
      textLayers = newLayers;
      textPos = newPos;
      textTimers = newTimers;
      textStrings = newStrings;
      textFrames = newFrames;
    }
    int slot = indexOfId(-1, textIds);
    if (slot >= 0)
    {
      textIds[slot] = textId;
      textMapIds[slot] = mappingId;
      textKinds[slot] = layer;
      textLayers[slot] = pos;
      textPos[slot][0] = px;
      textPos[slot][1] = py;
      textTimers[slot] = frame;
      textStrings[slot] = text;
      textFrames[slot][0] = kind;
      textFrames[slot][1] = timer;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds an anim and loads its resource. action and frameStart give the starting action and frame,
   * and frameStart to frameEnd the loop range. loops is the tick count (-1 endless), px and py the
   * map position, transform the draw argument, and label the text drawn above the anim.
   */
  public static int addAnim(short animId, short resId, String label, byte action, byte frameStart, byte frameEnd, byte loops, short px, short py, byte transform)
  {
    if (animIds == null)
    {
      animIds = new short[50];
      animPos = new short[50][3];
      animImages = new String[50];
      animNames = new String[50];
      animLayers = new byte[50];
      animLoops = new byte[50];
      animCounters = new byte[50];
      animFrames = new byte[50][2];
      animTimers = new byte[50];
      animDelays = new int[50];
      for (int idx = 0; idx < animIds.length; idx++)
        animIds[idx] = -1;
    }
    else if (indexOfId(-1, animIds) < 0)
    {
      int newSize = animIds.length + 50;
      short[] newIds = new short[newSize];
      short[][] newPos = new short[newSize][3];
      String[] newImages = new String[newSize];
      String[] newNames = new String[newSize];
      byte[] newLayers = new byte[newSize];
      byte[] newTimers = new byte[newSize];
      byte[] newLoops = new byte[newSize];
      byte[][] newFrames = new byte[newSize][2];
      byte[] newCounters = new byte[newSize];
      int[] newDelays = new int[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < animIds.length; idx++)
      {
        newIds[idx] = animIds[idx];
        newPos[idx] = animPos[idx];
        newNames[idx] = animNames[idx];
        newImages[idx] = animImages[idx];
        newLayers[idx] = animLayers[idx];
        newTimers[idx] = animTimers[idx];
        newLoops[idx] = animLoops[idx];
        newFrames[idx] = animFrames[idx];
        newCounters[idx] = animCounters[idx];
        newDelays[idx] = animDelays[idx];
      }
      animIds = newIds;
      animPos = newPos;
      animNames = newNames;
      animImages = newImages;
      animLayers = newLayers;
      animTimers = newTimers;
      animLoops = newLoops;
      animFrames = newFrames;
      animCounters = newCounters;
      animDelays = newDelays;
    }
    int slot = indexOfId(-1, animIds);
    if (slot >= 0)
    {
      animIds[slot] = animId;
      animPos[slot][0] = px;
      animPos[slot][1] = py;
      animLayers[slot] = transform;
      animTimers[slot] = 0;
      animImages[slot] = label;
      animLoops[slot] = loops;
      animFrames[slot][0] = frameStart;
      animFrames[slot][1] = frameEnd;
      animCounters[slot] = 0;
      animDelays[slot] = -1;
      // The resource name comes from the slot, so a freed and reused slot reuses the same name.
      String animName = "sprite" + slot;
      animNames[slot] = animName;
      if ((animImages[slot] != null) && (!animImages[slot].equals("null"))) {}
      // The position is stored in map coordinates, but the resource is placed relative to the
      // current map scroll.
      ResHub.loadRes(animName, resId, px - ResHub.getMapX(mapName), py - ResHub.getMapY(mapName), false);
      ResHub.bindRes(animName, resId);
      ResHub.setFrame(animName, action, frameStart, false);
      // Label height above the sprite depends on the platform
      if (Platform.getType() == 1)
        animPos[slot][2] = 100;
      else
        animPos[slot][2] = 80;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a background entry, translating the id through ResIdMapping; the table starts with 10
   * rows and grows by 5.
   */
  public static int addStop(short stopId, short x1, short y1)
  {
    short mappingId = ResIdMapping.getMappingId(stopId);
    if (stopIds == null)
    {
      stopIds = new short[10];
      stopPos = new short[10][2];
      for (int idx = 0; idx < stopIds.length; idx++)
        stopIds[idx] = -1;
    }
    else if (indexOfId(-1, stopIds) < 0)
    {
      int newSize = stopIds.length + 5;
      short[] newIds = new short[newSize];
      short[][] newPos = new short[newSize][2];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < stopIds.length; idx++)
      {
        newIds[idx] = stopIds[idx];
        newPos[idx] = stopPos[idx];
      }
      stopIds = newIds;
      stopPos = newPos;
    }
    int slot = indexOfId(-1, stopIds);
    if (slot >= 0)
    {
      stopIds[slot] = mappingId;
      stopPos[slot][0] = x1;
      stopPos[slot][1] = y1;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Adds a sprite and loads its resource, picked with getZ(flags), so flags must be 0 to 3. The
   * table starts with 100 rows and grows by 50. The sprite starts on action 3 with -1 as its third
   * argument.
   */
  public static int addSprite(short spriteId, short x1, short y1, byte flags, byte layer)
  {
    if (spriteIds == null)
    {
      spriteIds = new short[100];
      spriteNames = new String[100];
      spriteFlags = new byte[100];
      spritePos = new short[100][2];
      spriteStates = new byte[100];
      spriteLayers = new byte[100];
      for (int idx = 0; idx < spriteIds.length; idx++)
        spriteIds[idx] = -1;
    }
    else if (indexOfId(-1, spriteIds) < 0)
    {
      int newSize = spriteIds.length + 50;
      short[] newIds = new short[newSize];
      byte[] newFlags = new byte[newSize];
      String[] newNames = new String[newSize];
      short[][] newPos = new short[newSize][2];
      byte[] newStates = new byte[newSize];
      byte[] newLayers = new byte[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < spriteIds.length; idx++)
      {
        newIds[idx] = spriteIds[idx];
        newFlags[idx] = spriteFlags[idx];
        newNames[idx] = spriteNames[idx];
        newPos[idx] = spritePos[idx];
        newStates[idx] = spriteStates[idx];
        newLayers[idx] = spriteLayers[idx];
      }
      spriteIds = newIds;
      spriteFlags = newFlags;
      spriteNames = newNames;
      spritePos = newPos;
      spriteStates = newStates;
      spriteLayers = newLayers;
    }
    int slot = indexOfId(-1, spriteIds);
    if (slot >= 0)
    {
      spriteIds[slot] = spriteId;
      spriteFlags[slot] = 0;
      spritePos[slot][0] = x1;
      spritePos[slot][1] = y1;
      spriteStates[slot] = layer;
      spriteLayers[slot] = flags;
      String name = "cartron" + slot;
      spriteNames[slot] = name;
      int resId = getZ(flags);
      ResHub.loadRes(name, resId, x1 - ResHub.getMapX(mapName), y1 - ResHub.getMapY(mapName), false);
      ResHub.bindRes(name, resId);
      ResHub.setAction(name, 3, -1);
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  public static int addClip(short clipId, short mapId, short x1, short y1, short y2, byte flags)
  {
    if (clipStates == null)
    {
      clipStates = new short[50];
      clipIds = new short[50];
      clipPos = new short[50][3];
      clipFlags = new byte[50];
      for (int idx = 0; idx < clipStates.length; idx++)
        clipStates[idx] = -1;
    }
    else if (indexOfId(-1, clipStates) < 0)
    {
      int newSize = clipStates.length + 50;
      short[] newIds = new short[newSize];
      short[] newMaps = new short[newSize];
      short[][] newPos = new short[newSize][3];
      byte[] newFlags = new byte[newSize];
      for (int idx = 0; idx < newIds.length; idx++)
        newIds[idx] = -1;
      for (int idx = 0; idx < clipStates.length; idx++)
      {
        newIds[idx] = clipStates[idx];
        newMaps[idx] = clipIds[idx];
        newPos[idx] = clipPos[idx];
        newFlags[idx] = clipFlags[idx];
      }
      clipStates = newIds;
      clipIds = newMaps;
      clipPos = newPos;
      clipFlags = newFlags;
    }
    int slot = indexOfId(-1, clipStates);
    if (slot >= 0)
    {
      // Image id 1844 is handled by MainMenu2, which loads its background here and draws it in
      // updateClips.
      if (mapId == 1844)
        MainMenu2.loadBackground();
      clipStates[slot] = clipId;
      clipIds[slot] = mapId;
      clipPos[slot][0] = x1;
      clipPos[slot][1] = y1;
      clipPos[slot][2] = y2;
      clipFlags[slot] = flags;
    }
    else
    {
      slot = -1;
    }
    return slot;
  }

  /**
   * Reads the stage script from the "cartondis" reader and starts its first block; tickScene calls
   * it when stage is 0.
   */
  public static void startScene()
  {
    loadScriptLines("cartondis");
  }

  /**
   * Loads one of STAGE_SCRIPTS by index (0 to 2). Like loadStageFile it sets stage back to -1 so
   * the loading screens run again, but it keeps scriptPath for exitToScreen and unloads only the
   * current map.
   */
  public static void loadStage(int stageIndex)
  {
    ResHub.unloadMap(mapName, false);
    stage = -1;
    pauseState = 0;
    currentTick = -1;
    lastTick = -1L;
    scriptPath = STAGE_SCRIPTS[stageIndex];
    DataReader.openResource(scriptPath, "cartondis");
    clearPendingReset();
    computeMapRect();
  }

  /**
   * Frees the first slot holding spriteId and releases its resource; an id that is not present
   * changes nothing.
   */
  public static void removeSprite(short spriteId)
  {
    int idx;
    if (spriteIds != null)
    {
      for (idx = 0; idx < spriteIds.length; idx++)
      {
        if (spriteIds[idx] != spriteId)
          continue;
        spriteIds[idx] = -1;
        ResHub.release(spriteNames[idx], false);
        spriteNames[idx] = null;
        spriteFlags[idx] = -1;
        spritePos[idx] = new short[2];
        spriteStates[idx] = -1;
        break;
      }
    }
  }

  // Camera offset centred on (x, y), clamped to the map bounds.
  public static short[] clampOffset(int x, int y)
  {
    int[] offset = { 0, 0 };
    int width = ScreenInfo.getWidth();
    int height = ScreenInfo.getHeight();
    offset[0] = (x - width / 2);
    offset[1] = (y - height / 2);
    // Example: screen 240x320, map 800x600, point (100, 500) gives (-20, 340). x is raised to 0
    // and y lowered to 600 - 320 = 280. When the map is smaller than the screen, the later check
    // leaves 0.
    if (offset[0] + width > ResHub.getMapWidth(mapName))
      offset[0] = (ResHub.getMapWidth(mapName) - width);
    if (offset[0] < 0)
      offset[0] = 0;
    if (offset[1] + height > ResHub.getMapHeight(mapName))
      offset[1] = (ResHub.getMapHeight(mapName) - height);
    if (offset[1] < 0)
      offset[1] = 0;
    return new short[] { (short)offset[0], (short)offset[1] };
  }

  /**
   * One logic step of the scene; it returns -1 on every path.
   */
  public static int tickScene()
  {
    // First call after the loading screen: stage becomes 1 and the script is read, with nothing
    // else done this tick.
    if (stage == 0)
    {
      stage = 1;
      startScene();
    }
    else if ((stage != -1) && (stage != -100))
    {
      // While an option menu is open the scene is frozen and only the menu's result is handled.
      if (TipDialog.isTipShowing())
      {
        int pressed = TipDialog.pollTimeout();
        if (pressed >= 0)
        {
          String key = TipDialog.getListItem(pressed);
          TipDialog.setTipOpen(false);
          if (key.equals(optionTexts[0]))
            runMenu();
          else
          {
            if (key.equals(optionTexts[1]))
            {
              // Jump back: actions due at or after the stored tick become pending again, and
              // returning here skips ViewBridge.resetInput.
              setCurrentTick(selectedOption);
              return -1;
            }
            if (key.equals(optionTexts[2]))
              TipDialog.setTipOpen(false);
            else if (key.equals(optionTexts[3]))
              TipDialog.setTipOpen(false);
            else if (key.equals(optionTexts[4]))
            {
              TipDialog.setTipOpen(false);
              GameFlow.setState(GameFlow.getPreviousState());
              resetScene();
            }
          }
        }
      }
      else
      {
        // A skip through pollInput tears the scene down, so the tick ends here.
        if ((MainMenu2.isInitialized()) && (GameFlow.getState() != 14) && (pollInput() == 0))
          return -1;
        tickDelta = GameFlow.serverClock() - lastTick;
        // Scene logic advances at most once every 30 ms
        if (GameFlow.serverClock() - lastTick < 30L)
          return -1;
        lastTick = GameFlow.serverClock();
        // While paused the clock stands still, so no new actions fall due; only a prompt sprite is
        // checked for dismissal.
        if (pauseState == 0)
          currentTick += 1;
        else if (stopSprite != null)
          updateStops();
        if (mapType > 0)
        {
          ResHub.startMapLayer(mapName);
          ResHub.stopMapLayer(mapName);
        }
        // Input is read before runScript, so a skip requested this tick ends a waiting dialog in
        // the same pass.
        updateInput();
        runScript();
        updateFrame();
        updateAnimFrames();
        updateBattle2();
        updateScenes();
        updateBattle();
      }
      ViewBridge.resetInput();
    }
    return -1;
  }

  /**
   * Fills every live rectangle whose draw pass equals layer. enterScene draws pass 0 under the
   * clips and anims and pass 1 above the dialog. Coordinates are screen percentages, for example
   * 25 on a 240-wide screen gives 60.
   */
  public static void drawSceneLayer(int layer)
  {
    if ((sceneIds == null) || (sceneFlags == null))
      return;
    for (int idx = 0; idx < sceneIds.length; idx++)
    {
      if (sceneIds[idx] < 0)
        continue;
      if (layer != sceneFlags[idx])
        continue;
      GraphicsFacade.setColor(sceneIds[idx]);
      int x1 = ScreenInfo.getWidth() * scenePos[idx][0] / 100;
      int y1 = ScreenInfo.getHeight() * scenePos[idx][1] / 100;
      int x2 = ScreenInfo.getWidth() * scenePos[idx][2] / 100;
      int y2 = ScreenInfo.getHeight() * scenePos[idx][3] / 100;
      UiState.fillRectangle(sceneIds[idx], sceneLayers[idx], x1, y1, x2, y2);
    }
  }

  /**
   * Expects an int block count, then for each block an int length followed by that many bytes. It
   * releases the reader and then starts block 0.
   */
  public static void loadScriptLines(String name)
  {
    int count = DataReader.readInt(name);
    scriptLines = new byte[count][];
    for (int idx = 0; idx < count; idx++)
    {
      int len = DataReader.readInt(name);
      scriptLines[idx] = new byte[len];
      DataReader.readBytes(name, scriptLines[idx]);
    }
    DataReader.release(name);
    if ((scriptLines != null) && (scriptLines[0] != null))
      exitToScreen(0);
  }

  /**
   * Frees the first clip with this id; its position row is left as it is.
   */
  public static void removeClip(short clipId)
  {
    int idx;
    if (clipStates != null)
    {
      for (idx = 0; idx < clipStates.length; idx++)
      {
        if (clipStates[idx] != clipId)
          continue;
        clipStates[idx] = -1;
        clipIds[idx] = -1;
        clipFlags[idx] = 0;
        break;
      }
    }
  }

  /**
   * Frees the first anim with this id and releases its resource, passing true to ResHub.release
   * only for mode 1.
   */
  public static void removeAnim(short animId, byte mode)
  {
    int idx;
    if (animIds != null)
    {
      for (idx = 0; idx < animIds.length; idx++)
      {
        if (animIds[idx] != animId)
          continue;
        animIds[idx] = -1;
        ResHub.release(animNames[idx], mode == 1);
        animNames[idx] = null;
        animLayers[idx] = -1;
        animTimers[idx] = 0;
        animCounters[idx] = 1;
        animLoops[idx] = 0;
        animDelays[idx] = -1;
        break;
      }
    }
  }

  public static void enterScene()
  {
    // Stages -1 and 1 only draw the loading screen and step stage to 0 or 2, while -100 draws
    // nothing.
    if ((stage != -1) && (stage != 1))
    {
      if (stage != -100)
      {
        if (mapType > 0)
        {
          ResHub.bindMapDraw(mapName);
          ResHub.drawMap(mapName, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // Draw order: battle scene, rectangle pass 0, clips, anims with labels, dialog, rectangle
        // pass 1, prompt sprite, option menu, the prompt again while paused, and the skip button.
        fightSync();
        drawSceneLayer(0);
        updateClips();
        updateTexts();
        drawDialog();
        drawSceneLayer(1);
        stopSounds();
        if (!ScriptResourceManager.isSoundOn()) {}
        if (TipDialog.isTipShowing())
          TipDialog.drawTipBox();
        if ((pauseState != 0) && (stopSprite != null))
          ResHub.draw(stopSprite, 0);
        if ((MainMenu2.isInitialized()) && (GameFlow.getState() != 14))
          ensureScreenRect();
      }
    }
    else
    {
      // Loading screen while the scene script is prepared
      stage++;
      GraphicsFacade.setColor(0);
      GraphicsFacade.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      TipDialog.drawShadowText(TextRes.get(144, "di_\u8f7d\u5165\u52a8\u753b", (String[][]) null),
          (ScreenInfo.getWidth() - GraphicsFacade.stringWidth(TextRes.get(144, "di_\u8f7d\u5165\u52a8\u753b", (String[][]) null))) / 2,
          (ScreenInfo.getHeight() - GraphicsFacade.getFontHeight()) / 2, UiState.palette[0], 0, 0);
    }
  }

  /**
   * Decodes the action list of one block: an int count, then per action a byte kind, a short due
   * tick, and the kind's own fields. The kind's add method stores those fields, and the returned
   * slot goes into actionArgs.
   */
  public static void loadActions(String name)
  {
    int count = DataReader.readInt(name);
    actionKinds = new byte[count];
    actionTimes = new int[count];
    actionArgs = new short[count];
    actionDone = new boolean[count];
    for (int idx = 0; idx < count; idx++)
    {
      actionKinds[idx] = DataReader.readByte(name);
      actionTimes[idx] = DataReader.readShort(name);
      // Every action starts out pending.
      actionDone[idx] = true;
      int slot = -1;
      byte kind = actionKinds[idx];
      if (kind == ACTION_SHOW)
      {
        // Java evaluates arguments left to right, so the nested reads consume the fields in the
        // order the parameters are declared.
        slot = addStop(DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name));
      }
      else if ((kind != ACTION_HIDE) && (kind != ACTION_MOVE) && (kind != ACTION_PLAY))
      {
        if (kind == ACTION_STOP)
          slot = addSpriteMove(DataReader.readInt(name), DataReader.readShort(name), DataReader.readShort(name));
        else if (kind == ACTION_WAIT)
          slot = addDialog(DataReader.readInt(name), DataReader.readShort(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readInt(name), DataReader.readString(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readByte(name), DataReader.readByte(name));
        else if (kind != ACTION_SOUND)
        {
          if (kind == ACTION_TEXT)
          {
            clearFlag = DataReader.readByte(name);
            slot = 0;
          }
          else if (kind == ACTION_SPRITE)
            slot = addTextEntry(DataReader.readShort(name), DataReader.readShort(name), DataReader.readString(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readShort(name), DataReader.readShort(name));
          else if (kind == ACTION_FADE)
            slot = addCamera(DataReader.readShort(name), DataReader.readByte(name), DataReader.readByte(name));
          else if (kind == ACTION_SCALE)
            slot = addMove(DataReader.readInt(name), DataReader.readShort(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readByte(name), DataReader.readShort(name), DataReader.readShort(name));
          else if (kind == ACTION_CAMERA)
            slot = addEffect(DataReader.readInt(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readShort(name), DataReader.readByte(name));
          else if (kind == ACTION_EFFECT)
          {
            short d1 = DataReader.readShort(name);
            byte c1 = DataReader.readByte(name);
            int e2 = DataReader.readInt(name);
            byte c2 = DataReader.readByte(name);
            byte c3 = DataReader.readByte(name);
            short[] from = new short[4];
            short[] to = new short[4];
            from[0] = DataReader.readShort(name);
            from[1] = DataReader.readShort(name);
            from[2] = DataReader.readShort(name);
            from[3] = DataReader.readShort(name);
            to[0] = DataReader.readShort(name);
            to[1] = DataReader.readShort(name);
            to[2] = DataReader.readShort(name);
            to[3] = DataReader.readShort(name);
            slot = addFade(d1, c1, e2, c2, c3, from, to);
          }
          else if (kind == ACTION_CLICK)
          {
            String s2 = DataReader.readString(name);
            int e2 = DataReader.readInt(name);
            byte[] styles = new byte[e2];
            int[] params = new int[e2];
            for (int idx2 = 0; idx2 < styles.length; idx2++)
            {
              styles[idx2] = DataReader.readByte(name);
              params[idx2] = DataReader.readInt(name);
            }
            slot = addTextLine(s2, styles, params);
          }
          else if (kind == ACTION_DRAG)
            slot = addText(DataReader.readString(name), DataReader.readByte(name));
          else if (kind == ACTION_ANIM)
            slot = 0;
          else if (kind == ACTION_BGM)
            slot = addDataEntry(DataReader.readInt(name), new short[] { DataReader.readShort(name), DataReader.readShort(name) }, DataReader.readByte(name), DataReader.readByte(name));
          else if (kind == ACTION_END)
            slot = addSound(DataReader.readString(name), DataReader.readInt(name));
        }
      }
      // A failed add leaves actionArgs at its default 0, which points the action at slot 0.
      if (slot >= 0)
        actionArgs[idx] = (short)slot;
    }
  }

  /**
   * Switches to the background map of entry idx and centres it on the stored point; it returns
   * true in every case, so the action runs once.
   */
  public static boolean applyBackground(int idx)
  {
    if ((stopIds != null) && (idx >= 0) && (idx < stopIds.length) && (stopIds[idx] >= 0))
    {
      // A change of map type unloads the old map first.
      if (mapType != stopIds[idx])
      {
        ResHub.unloadMap(mapName, false);
        mapType = stopIds[idx];
      }
      // The map is recreated on every call, then scrolled so the stored point is centred as far as
      // the map edges allow.
      if (mapType > 0)
      {
        mapName = "carton";
        ResHub.unloadMap(mapName, false);
        ResHub.createMap(mapName, mapType, 0, 0);
        short[] pos = clampOffset(stopPos[idx][0], stopPos[idx][1]);
        ResHub.setMapX(mapName, pos[0]);
        ResHub.setMapY(mapName, pos[1]);
      }
    }
    return true;
  }

  /**
   * Moves every live sprite to its map-relative position and steps its animation.
   */
  public static void playIntro()
  {
    int idx;
    if (spriteIds != null)
    {
      for (idx = 0; idx < spriteIds.length; idx++)
      {
        if (spriteIds[idx] < 0)
          continue;
        String name = spriteNames[idx];
        ResHub.setX(name, spritePos[idx][0] - ResHub.getMapX(mapName));
        ResHub.setY(name, spritePos[idx][1] - ResHub.getMapY(mapName));
        ResHub.update(name);
        if ((spriteFlags[idx] & 0x8) != 8)
          continue;
        String effectName = name + "effect";
        ResHub.update(effectName);
        if ((ResHub.getState(effectName) != 1) && (ResHub.getState(effectName) != 2))
          continue;
        // Once the hit effect reports state 1 or 2, bit 8 is cleared and the effect released,
        // which lets updateHide go ahead.
        spriteFlags[idx] = (byte)(spriteFlags[idx] & 0xFFFFFFF7);
        ResHub.release(effectName, false);
      }
    }
  }

  /**
   * Returns false in every case.
   */
  public static boolean isNotDone(int idx)
  {
    return false;
  }

  /**
   * Draws each live sprite with its draw argument, and its hit effect while that effect reports
   * state 0.
   */
  public static void leaveScene()
  {
    int idx;
    if (spriteIds != null)
    {
      for (idx = 0; idx < spriteIds.length; idx++)
      {
        if (spriteIds[idx] < 0)
          continue;
        String name = spriteNames[idx];
        ResHub.draw(name, spriteStates[idx]);
        if ((spriteFlags[idx] & 0x8) != 8)
          continue;
        String effectName = name + "effect";
        if (ResHub.getState(effectName) != 0)
          continue;
        ResHub.draw(effectName, 0);
      }
    }
  }

  /**
   * Walks a sprite in a straight line to its target over tweenDurations ticks and returns true on
   * arrival, or at once when the entry or the sprite is missing.
   */
  public static boolean updateTween(int idx)
  {
    boolean done;
    if ((tweenIds == null) || (idx < 0) || (idx >= tweenIds.length) || (tweenIds[idx] < 0))
    {
      done = true;
    }
    else
    {
      int slot = indexOfId(tweenIds[idx], spriteIds);
      if (slot < 0)
      {
        done = true;
      }
      else
      {
        short targetX = clickTargets[idx][0];
        short targetY = clickTargets[idx][1];
        // A zero offset with -1 start and elapsed means not started. The first call records the
        // offset and start tick and picks action 4 for durations over 5000 ticks, otherwise action
        // 2.
        if ((clickPos[idx][0] == 0) && (clickPos[idx][0] == 0) && (tweenStarts[idx] == -1) && (tweenBases[idx] == -1))
        {
          clickPos[idx][0] = (short)(clickTargets[idx][0] - spritePos[slot][0]);
          clickPos[idx][1] = (short)(clickTargets[idx][1] - spritePos[slot][1]);
          tweenStarts[idx] = 0;
          tweenBases[idx] = currentTick;
          int steps = tweenDurations[idx] > 5000 ? 4 : 2;
          // Moving left, that is with a negative x offset, sets the sprite's draw argument to 2.
          if (clickPos[idx][0] < 0)
            spriteStates[slot] = 2;
          ResHub.setAction(spriteNames[slot], steps, -1);
        }
        if (tweenDurations[idx] > 0)
        {
          tweenStarts[idx] = (currentTick - tweenBases[idx]);
          if (tweenStarts[idx] > tweenDurations[idx])
            tweenStarts[idx] = tweenDurations[idx];
          // Linear step. With start x 100, target 160 and duration 30 the offset is 60; 15 ticks
          // in, 60 * 15 / 30 = 30, so x = 30 + 160 - 60 = 130.
          int dx = clickPos[idx][0] * tweenStarts[idx] / tweenDurations[idx];
          int dy = clickPos[idx][1] * tweenStarts[idx] / tweenDurations[idx];
          spritePos[slot][0] = (short)(dx + (clickTargets[idx][0] - clickPos[idx][0]));
          spritePos[slot][1] = (short)(dy + (clickTargets[idx][1] - clickPos[idx][1]));
        }
        ResHub.setPosition(spriteNames[slot], spritePos[slot][0] - ResHub.getMapX(mapName), spritePos[slot][1] - ResHub.getMapY(mapName));
        // On arrival the sprite goes back to action 3 with a frame from RandomUtil.abs(5) and the
        // entry is reset. A duration of 0 skips the interpolation and finishes on the first call.
        if (tweenStarts[idx] == tweenDurations[idx])
        {
          ResHub.setAction(spriteNames[slot], 3, -1);
          ResHub.setFrame(spriteNames[slot], 3, RandomUtil.abs(5), false);
          tweenStarts[idx] = -1;
          tweenBases[idx] = -1;
          clickPos[idx][0] = 0;
          clickPos[idx][1] = 1;
          done = true;
        }
        else
        {
          done = false;
        }
      }
    }
    return done;
  }

  /**
   * Steps the continue-button marker while a waiting dialog shows it.
   */
  public static void updateFrame()
  {
    if (dialogBox != null)
      ResHub.update(PAUSE_SPRITE);
  }

  /**
   * Pans the map view towards a point over spriteMoveIds[idx] ticks. It returns true when the pan
   * ends, when the entry is missing, or when no map is active (mapType below 0).
   */
  public static boolean updateSpriteMove(int idx)
  {
    boolean done;
    if ((spriteMoveIds == null) || (idx < 0) || (idx >= spriteMoveIds.length) || (spriteMoveIds[idx] < 0))
    {
      done = true;
    }
    else if (mapType < 0)
    {
      done = true;
    }
    else
    {
      int screenW = ScreenInfo.getWidth();
      int screenH = ScreenInfo.getHeight();
      int x1 = spriteMovePos[idx][0];
      int y1 = spriteMovePos[idx][1];
      if ((spriteMoveBase[idx][0] == 0) && (spriteMoveBase[idx][0] == 0) && (spriteMoveDone[idx] == -1) && (spriteMoveStart[idx] == -1))
      {
        // Offset from the current view centre to the target. For example, with target x 400 and
        // the view at 100 on a 240-wide screen, 400 - (120 + 100) = 180.
        spriteMoveBase[idx][0] = (short)(spriteMovePos[idx][0] - (screenW / 2 + ResHub.getMapX(mapName)));
        spriteMoveBase[idx][1] = (short)(spriteMovePos[idx][1] - (screenH / 2 + ResHub.getMapY(mapName)));
        spriteMoveDone[idx] = 0;
        spriteMoveStart[idx] = currentTick;
      }
      if (spriteMoveIds[idx] > 0)
      {
        spriteMoveDone[idx] = (currentTick - spriteMoveStart[idx]);
        if (spriteMoveDone[idx] > spriteMoveIds[idx])
          spriteMoveDone[idx] = spriteMoveIds[idx];
        int dx = spriteMoveBase[idx][0] * spriteMoveDone[idx] / spriteMoveIds[idx];
        int dy = spriteMoveBase[idx][1] * spriteMoveDone[idx] / spriteMoveIds[idx];
        // The centre runs from target minus offset up to the target; halfway through the example
        // above, x is 400 - 180 + 90 = 310.
        x1 = spriteMovePos[idx][0] - spriteMoveBase[idx][0] + dx;
        y1 = spriteMovePos[idx][1] - spriteMoveBase[idx][1] + dy;
      }
      // clampOffset turns the centre into a top-left scroll that stays inside the map.
      short[] pos = clampOffset(x1, y1);
      ResHub.setMapX(mapName, pos[0]);
      ResHub.setMapY(mapName, pos[1]);
      // On the battle map the battle view is kept in step.
      if (mapName.equals("battleMap"))
      {
        BattleManager.viewX = pos[0];
        BattleManager.viewY = pos[1];
      }
      if (spriteMoveDone[idx] == spriteMoveIds[idx])
      {
        spriteMoveIds[idx] = -1;
        spriteMoveDone[idx] = -1;
        spriteMoveStart[idx] = -1;
        spriteMoveBase[idx][0] = 0;
        spriteMoveBase[idx][1] = 0;
        done = true;
      }
      else
      {
        done = false;
      }
    }
    return done;
  }

  /**
   * Draws the current dialog panel, its text, the speaker portrait and name, and the continue
   * button if one is set.
   */
  public static void drawDialog()
  {
    GameFlow.serverClock();
    // Style 2 draws without dialogLines, while the other styles need both the rectangle and the
    // lines.
    if ((dialogRect != null) && ((dialogLines != null) || (dialogStyle == 2)))
    {
      if (dialogAlign == 100)
      {
        TipDialog.drawPanel9(4, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
        TipDialog.drawPanel9(5, dialogRect[0] + 5, dialogRect[1] + 5, dialogRect[2] - 10, dialogRect[3] - 10);
      }
      else
      {
        TipDialog.drawPanel9(dialogAlign, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
      }
      if (dialogStyle == 2)
      {
        int layoutX = dialogRect[0] + 10;
        int layoutW = dialogRect[2] - 20;
        TipDialog.drawRichText(layoutX, dialogTextPos[1], layoutX, dialogRect[1] + 10, layoutW, dialogRect[3] - 20);
      }
      else
      {
        int layoutX = dialogRect[0] + 10;
        int layoutW = dialogRect[2] - 20;
        int line = 0;
        int lineY = 0;
        while (line < dialogLines.length)
        {
          String text = dialogLines[line];
          int lineH = GraphicsFacade.getFontHeight() * 2;
          int textX;
          // A line that fits takes one font height; a longer line is left-aligned and given two.
          if (GraphicsFacade.stringWidth(text) <= layoutW)
          {
            // Lines without a speaker portrait are centred
            textX = speakerId < 0 ? (int)(short)((layoutW - GraphicsFacade.stringWidth(text)) / 2 + layoutX) : layoutX;
            lineH = GraphicsFacade.getFontHeight();
          }
          else
          {
            textX = layoutX;
          }
          TipDialog.drawOutlinedAreaText(text, textX, dialogTextPos[1] + lineY, layoutX, dialogRect[1] + 10, layoutW, dialogRect[3] - 20, textOffset, 0);
          line++;
          lineY += lineH;
        }
      }
      // The portrait goes 5 px outside the left edge for side 0 or the right edge for side 1, and
      // at (0, 0) for any other side. The name goes 3 px below it.
      if ((speakerId > 0) && (speakerId >= 0))
      {
        int portraitW = ResHub.getImageWidth(speakerId, 0);
        int portraitH = ResHub.getImageHeight(speakerId, 0);
        int portraitX;
        short portraitY;
        if (speakerSide == 0)
        {
          portraitX = dialogRect[0] - 5 - portraitW;
          portraitY = dialogRect[1];
        }
        else if (speakerSide == 1)
        {
          portraitX = dialogRect[0] + dialogRect[2] + 5;
          portraitY = dialogRect[1];
        }
        else
        {
          portraitY = 0;
          portraitX = 0;
        }
        if (speakerName != null)
        {
          // A "#" speaker is replaced by the player's name, with ScriptResourceManager.serverPort
          // as the portrait id. The change stays in the static fields.
          if (speakerName.equals("#"))
          {
            speakerId = ScriptResourceManager.serverPort;
            speakerName = ScriptResourceManager.playerName;
          }
          TipDialog.drawShadowText(speakerName, portraitX, portraitH + portraitY + 3, UiState.palette[0], 0, 0);
        }
        ResHub.drawRes(speakerId, portraitX, portraitY, 0);
      }
      // A waiting dialog also shows its continue button and the animated marker.
      if (dialogBox != null)
      {
        TipDialog.drawLabeledBox(dialogBox[0], dialogBox[1], 8, dialogBox[2], "", true);
        ResHub.draw(PAUSE_SPRITE, 0);
      }
    }
  }

  /**
   * Bit 4 marks a running attack on the attacker, and bit 8 a hit effect on the target. The effect
   * is attached once as name + "effect" and placed 30 px above the target. Returns true only when
   * ResHub.getState(name) gives 1 while bit 4 is set.
   */
  public static boolean updateAttack(int idx)
  {
    boolean done;
    if ((clickIds != null) && (idx >= 0) && (idx < clickIds.length) && (clickIds[idx] >= 0))
    {
      int attacker = indexOfId(clickIds[idx], spriteIds);
      int target = indexOfId(clickMapIds[idx], spriteIds);
      int hit;
      if (attacker >= 0)
      {
        String name = spriteNames[attacker];
        short ax = spritePos[attacker][0];
        short ay = spritePos[attacker][1];
        // The first call starts action 0 on the attacker and sets bit 4.
        if ((spriteFlags[attacker] & 4) != 4)
        {
          spriteFlags[attacker] |= 4;
          ResHub.setAction(name, 0, 0);
        }
        if ((ResHub.getState(name) == 1) && ((spriteFlags[attacker] & 4) == 4))
        {
          ResHub.setAction(name, 3, -1);
          ResHub.setFrame(name, 3, RandomUtil.abs(5), true);
          spriteFlags[attacker] &= ~4;
          done = true;
          hit = 1;
        }
        else if ((ResHub.getAction(name) == 0) && (ResHub.getFrame(name) >= 2))
        {
          done = false;
          hit = 1;
        }
        else
        {
          done = false;
          hit = 0;
        }
      }
      else
      {
        done = false;
        hit = 0;
      }
      if ((hit != 0) && (target >= 0))
      {
        String name = spriteNames[target];
        short tx = spritePos[target][0];
        short ty = spritePos[target][1];
        String effectName = name + "effect";
        if ((spriteFlags[target] & 8) != 8)
        {
          ResHub.loadRes(effectName, Platform.getType() == 0 ? 663 : 5140, tx, ty, false);
          spriteFlags[target] |= 8;
          ResHub.setAction(effectName, 0, 0);
          ResHub.setFrame(effectName, 0, 4, true);
        }
        // The effect is repositioned on every call, so it follows the target as the map scrolls.
        ResHub.setPosition(effectName, tx - ResHub.getMapX(mapName), ty - ResHub.getMapY(mapName) - 30);
      }
    }
    else
    {
      done = true;
    }
    return done;
  }

  /**
   * Moves every live anim to its map-relative position and steps its frame within the anim's
   * range.
   */
  public static void updateAnimFrames()
  {
    if (animIds != null)
    {
      for (int idx = 0; idx < animIds.length; idx++)
      {
        if (animIds[idx] < 0)
          continue;
        String name = animNames[idx];
        ResHub.setX(name, animPos[idx][0] - ResHub.getMapX(mapName));
        ResHub.setY(name, animPos[idx][1] - ResHub.getMapY(mapName));
        int frame = ResHub.getFrame(name);
        int action = ResHub.getAction(name);
        // Only anims with a loop count advance, and only while unpaused. A positive count drops by
        // one per tick, and the anim freezes once the count reaches 0.
        if (((animLoops[idx] > 0) || (animLoops[idx] == -1)) && (pauseState == 0))
        {
          if (animLoops[idx] > 0)
          {
            animLoops[idx]--;
            if (animLoops[idx] == 0)
              continue;
          }
          // Advance one frame every third tick within the frame range
          animCounters[idx]++;
          // Example: range [2, 5] with 8 frames steps 2, 3, 4, 5, 2 once every three ticks, and a
          // frame below 2 jumps to 2. An end of 0, or one at or past the frame count, means the
          // last frame.
          if (animCounters[idx] == 3)
          {
            animCounters[idx] = 0;
            int lastFrame = animFrames[idx][1];
            if ((animFrames[idx][1] == 0) || (lastFrame >= ResHub.getFrameCount(name)))
              lastFrame = ResHub.getFrameCount(name) - 1;
            if ((frame >= animFrames[idx][0]) && (frame < lastFrame))
              frame++;
            else if (frame < animFrames[idx][0])
              frame = animFrames[idx][0];
            else if (frame == lastFrame)
              frame = animFrames[idx][0];
          }
        }
        // The frame is set on every tick, which also keeps a frozen anim on its frame.
        ResHub.setFrame(name, action, frame, false);
      }
    }
  }

  /**
   * Plays the hide action once, marked by bit 0x10. The sprite is removed when ResHub.getState(name)
   * gives 2, or gives 1 after the hide began. A missing sprite, or one still carrying bit 8, keeps
   * the action pending.
   */
  public static boolean updateHide(int idx)
  {
    boolean done = true;
    if ((hideIds != null) && (idx >= 0) && (idx < hideIds.length) && (hideIds[idx] >= 0))
    {
      short spriteId = hideIds[idx];
      int slot = indexOfId(spriteId, spriteIds);
      if ((slot >= 0) && ((spriteFlags[slot] & 8) != 8))
      {
        String name = spriteNames[slot];
        if ((spriteFlags[slot] & 0x10) != 16)
        {
          spriteFlags[slot] |= 0x10;
          ResHub.setAction(name, 1, 0);
        }
        if ((((spriteFlags[slot] & 0x10) != 16) || (ResHub.getState(name) != 1)) && (ResHub.getState(name) != 2))
          done = false;
      }
      else
      {
        done = false;
      }
      // Removal frees the sprite slot, so later actions naming this id find nothing.
      if (done)
        removeSprite(spriteId);
    }
    return done;
  }

  /**
   * Anims are visited in the order ResHub.sortByDepth(animNames) returns and matched back to their slot by
   * name. Only anims whose box overlaps the screen are drawn. A "#" label becomes ScriptResourceManager.playerName in
   * a fixed colour.
   */
  public static void updateTexts()
  {
    if (animIds == null)
      return;
    String[] names = ResHub.sortByDepth(animNames);
    for (int idx = 0; idx < names.length; idx++)
    {
      int slot = 0;
      while (slot < animNames.length)
      {
        if ((animNames[slot] == null) || (animNames[slot].equals("")) || (!names[idx].equals(animNames[slot])))
        {
          slot++;
          continue;
        }
        String name = names[idx];
        // An anim is drawn only if its box, starting at x minus its offset and spanning its width,
        // and likewise vertically, overlaps the screen.
        if ((ResHub.getX(name) - ResHub.getOffsetX(name) + ResHub.getWidth(name) >= 0) && (ResHub.getX(name) - ResHub.getOffsetX(name) <= ScreenInfo.getWidth())
            && (ResHub.getY(name) - ResHub.getOffsetY(name) + ResHub.getHeight(name) >= 0) && (ResHub.getY(name) - ResHub.getOffsetY(name) <= ScreenInfo.getHeight()))
        {
          // Labelled anims get image 664 centred on their point, drawn beneath the anim.
          if ((animImages[slot] != null) && (!animImages[slot].equals("null")))
            ResHub.drawRes(664, animPos[slot][0] - ResHub.getMapX(mapName) - halfSpriteW / 2, animPos[slot][1] - ResHub.getMapY(mapName) - halfSpriteH / 2, 0);
          ResHub.draw(name, animLayers[slot]);
          if ((animImages[slot] != null) && (!animImages[slot].equals("null")))
          {
            int color = animDelays[slot];
            String text = animImages[slot];
            if (text.equals("#"))
            {
              color = 10040013;
              text = ScriptResourceManager.playerName;
            }
            // The label is centred over the anim, animPos[slot][2] pixels above its y.
            TipDialog.drawShadowText(text, ResHub.getX(name) - GraphicsFacade.stringWidth(text) / 2, ResHub.getY(name) - animPos[slot][2], color, 0, 0);
          }
        }
        break;
      }
    }
  }

  /**
   * Runs a dialog through setup, timing and teardown. It returns true once the dialog ends, or at
   * once when the entry is missing.
   */
  public static boolean updateDialog(int idx)
  {
    boolean done = false;
    if ((dialogTexts != null) && (idx >= 0) && (idx < dialogTexts.length) && (dialogIds[idx] >= 0))
    {
      // The first call after the dialog falls due copies the entry into the on-screen dialog
      // fields.
      if (dialogStarts[idx] == -1)
      {
        dialogStarts[idx] = currentTick;
        textOffset = dialogOffsetsArr[idx];
        // "name：text" gives the speaker name before the full-width colon
        String[] parts = TextUtil.split(dialogTexts[idx], "\uff1a");
        String text;
        if (parts.length > 1)
        {
          text = parts[1];
          speakerName = parts[0];
        }
        else
        {
          text = parts[0];
          speakerName = null;
        }
        dialogAlign = dialogAligns[idx];
        dialogTextPos = new short[2];
        dialogStyle = dialogStyles[idx];
        speakerId = dialogIndex[idx];
        speakerSide = dialogSides[idx];
        // Percent rectangle to pixels: for example 10, 70, 80, 25 on 240x320 gives x 24, y 224,
        // width 192 and height 80.
        int x1 = ScreenInfo.getWidth() * dialogRects[idx][0] / 100;
        int y1 = ScreenInfo.getHeight() * dialogRects[idx][1] / 100;
        int x2 = ScreenInfo.getWidth() * dialogRects[idx][2] / 100;
        dialogRect = new short[] { (short)x1, (short)y1, (short)x2, (short)(ScreenInfo.getHeight() * dialogRects[idx][3] / 100) };
        dialogTextPos[1] = (short)(dialogRect[1] + 10);
        // The first "#" in the text becomes the player's name.
        String replaced = ScreenInfo.replaceAt(text, text.indexOf("#"), ScriptResourceManager.playerName);
        if (dialogStyle == 2)
        {
          TipDialog.setFormatParts(replaced);
        }
        else
        {
          dialogLines = TextUtil.split(replaced, "<br/>");
          // Style 0 sets the height to the wrapped lines plus 30 px. A single short line also
          // shrinks the width to the text plus 20 px, keeping the right edge fixed for sides 1 and
          // 3.
          if (dialogStyle == 0)
          {
            int total = 0;
            for (int k = 0; k < dialogLines.length; k++)
              total += TipDialog.measureWrappedHeight(dialogLines[k], x2 - 20);
            short[] rect = dialogRect;
            total += 30;
            rect[3] = (short)total;
            if ((dialogLines.length == 1) && (GraphicsFacade.stringWidth(dialogLines[0]) < x2 - 20))
            {
              if ((speakerSide == 1) || (speakerSide == 3))
                dialogRect[0] = (short)(dialogRect[0] + dialogRect[2] - GraphicsFacade.stringWidth(dialogLines[0]) - 20);
              dialogRect[2] = (short)(GraphicsFacade.stringWidth(dialogLines[0]) + 20);
            }
          }
        }
      }
      // Timing stops while skipping or while the scene already waits on input.
      if ((!skipFlag) && ((pauseState & PAUSE_FLAG) == 0))
      {
        // Style 1 scrolls the text upwards over the dialog's duration
        if ((dialogStyle == 1) && (dialogRect != null))
        {
          // Example: box y 100, height 60, duration 30 ticks. At 15 ticks the shift is 30 and the
          // text top is 130; it stops at 110, 10 px inside the top.
          int shift = dialogRect[3] * (currentTick - dialogStarts[idx]) / dialogIds[idx];
          dialogTextPos[1] = (short)(dialogRect[1] + dialogRect[3] - shift);
          if (dialogTextPos[1] <= dialogRect[1] + 10)
            dialogTextPos[1] = (short)(dialogRect[1] + 10);
        }
        // With wait flag 1, once the time is up the scene pauses and the continue button area goes
        // into dialogBox for updateInput to hit-test. At a width of 240 the button width adds 10 +
        // 6 to the ResHub.getImageWidth(3523, 0) value.
        if ((currentTick - dialogStarts[idx] >= dialogIds[idx]) && (dialogWaitFlags[idx] == 1))
        {
          pauseState = (byte)(pauseState | PAUSE_FLAG);
          int btnW = ResHub.getImageWidth(3523, 0) + 10 + ScreenInfo.getWidth() * 6 / 240;
          dialogBox = new short[] { (short)(dialogRect[0] + dialogRect[2] - 5 - btnW), (short)(dialogRect[1] + dialogRect[3] - TipDialog.getFrameHeight(8) - 5), (short)btnW, (short)TipDialog.getFrameHeight(8) };
          ResHub.release(PAUSE_SPRITE, false);
          ResHub.loadRes(PAUSE_SPRITE, 3526, dialogRect[0] + dialogRect[2] - 5 - (btnW + ResHub.getImageWidth(3526, 0)) / 2, dialogRect[1] + dialogRect[3] - (TipDialog.getFrameHeight(8) + ResHub.getImageHeight(3526, 0)) / 2 - 3, false);
          ResHub.setAction(PAUSE_SPRITE, 0, -1);
        }
      }
      // The dialog ends when its time is up without a wait flag, or on a skip; a waiting dialog
      // ends only through the skip.
      if (((currentTick - dialogStarts[idx] >= dialogIds[idx]) && (dialogWaitFlags[idx] == 0)) || (skipFlag))
      {
        skipFlag = false;
        dialogStarts[idx] = -1;
        String[] parts = TextUtil.split(dialogTexts[idx], "\uff1a");
        String text;
        if (parts.length > 1)
          text = parts[1];
        else
          text = parts[0];
        String replaced = ScreenInfo.replaceAt(text, text.indexOf("#"), ScriptResourceManager.playerName);
        String[] split;
        if (dialogStyle == 2)
        {
          TipDialog.setFormatParts(replaced);
          split = null;
        }
        else
        {
          split = TextUtil.split(replaced, "<br/>");
        }
        // Only clear the box if it still shows this dialog
        if ((split == null) || ((dialogLines != null) && (dialogLines[0].equals(split[0]))))
        {
          dialogLines = null;
          dialogRect = null;
          dialogTextPos = null;
          speakerName = null;
          dialogBox = null;
        }
        done = true;
      }
    }
    else
    {
      done = true;
    }
    return done;
  }

  public static void updateBattle2()
  {
  }

  /**
   * Applies an anim setting. An existing anim with a live loop waits until it is back on its first
   * frame, then takes the new action, frames, position, label and loops. An unknown id makes a new
   * anim through addAnim. It returns false only while waiting.
   */
  public static boolean updateClick(int idx)
  {
    boolean done;
    if ((textIds != null) && (idx >= 0) && (idx < textIds.length) && (textIds[idx] >= 0))
    {
      int slot = indexOfId(textIds[idx], animIds);
      if (slot >= 0)
      {
        if ((animLoops[slot] != 0) && (ResHub.getFrame(animNames[slot]) != animFrames[slot][0]))
          return false;
        ResHub.setAction(animNames[slot], textKinds[idx], -1);
        // A start frame past the action's frame count wraps to 0, and the 0 is written back into
        // the entry.
        if (textFrames[idx][0] >= ResHub.getFrameCount(animNames[slot]))
          textFrames[idx][0] = 0;
        ResHub.setFrame(animNames[slot], textKinds[idx], textFrames[idx][0], true);
        ResHub.setX(animNames[slot], textPos[idx][0] - ResHub.getMapX(mapName));
        ResHub.setY(animNames[slot], textPos[idx][1] - ResHub.getMapY(mapName));
        animImages[slot] = textStrings[idx];
        animPos[slot][0] = textPos[idx][0];
        animPos[slot][1] = textPos[idx][1];
        animLayers[slot] = textLayers[idx];
        animLoops[slot] = textTimers[idx];
        // The entry's frame pair is now the same array as the anim's, so later writes to either
        // show in both.
        animFrames[slot] = textFrames[idx];
        animCounters[slot] = 0;
      }
      else
      {
        slot = addAnim(textIds[idx], textMapIds[idx], textStrings[idx], textKinds[idx], textFrames[idx][0], textFrames[idx][1], textTimers[idx], textPos[idx][0], textPos[idx][1], textLayers[idx]);
      }
      done = true;
    }
    else
    {
      done = true;
    }
    return done;
  }

  /**
   * Draws every clip with an id above 0, in slot order.
   */
  public static void updateClips()
  {
    if (clipStates != null)
      for (int idx = 0; idx < clipStates.length; idx++)
      {
        if (clipStates[idx] <= 0)
          continue;
        int x1;
        int y1;
        // Mode 0 positions are screen percentages, otherwise map coordinates
        if (clipPos[idx][0] == 0)
        {
          x1 = ScreenInfo.getWidth() * clipPos[idx][1] / 100;
          y1 = ScreenInfo.getHeight() * clipPos[idx][2] / 100;
        }
        else
        {
          x1 = clipPos[idx][1] - ResHub.getMapX(mapName);
          y1 = clipPos[idx][2] - ResHub.getMapY(mapName);
        }
        if (clipIds[idx] == 1844)
          MainMenu2.drawBackground();
        else
          ResHub.drawRes(clipIds[idx], x1, y1, clipFlags[idx]);
      }
  }

  /**
   * Moves an anim in a straight line, as updateTween does for sprites, after first switching it to
   * the entry's action, frame range, loops and draw argument. It returns true when finished or
   * when no anim has that id.
   */
  public static boolean updateMoveTween(int idx)
  {
    boolean done = true;
    if ((moveIds != null) && (idx >= 0) && (idx < moveIds.length) && (moveIds[idx] >= 0))
    {
      int slot = indexOfId(moveIds[idx], animIds);
      if (slot >= 0)
      {
        short targetX = moveTargets[idx][0];
        short targetY = moveTargets[idx][1];
        if ((moveDeltas[idx][0] == 0) && (moveDeltas[idx][0] == 0) && (moveStarts[idx] == -1) && (moveBases[idx] == -1))
        {
          moveDeltas[idx][0] = (short)(moveTargets[idx][0] - animPos[slot][0]);
          moveDeltas[idx][1] = (short)(moveTargets[idx][1] - animPos[slot][1]);
          moveStarts[idx] = 0;
          moveBases[idx] = currentTick;
          ResHub.setAction(animNames[slot], moveFlags[idx], -1);
          ResHub.setFrame(animNames[slot], moveFlags[idx], moveFrames[idx][0], true);
          animLayers[slot] = moveStates[idx];
          animLoops[slot] = moveLayers[idx];
          animFrames[slot] = moveFrames[idx];
          animCounters[slot] = 0;
        }
        if (moveDurations[idx] > 0)
        {
          moveStarts[idx] = (currentTick - moveBases[idx]);
          if (moveStarts[idx] > moveDurations[idx])
            moveStarts[idx] = moveDurations[idx];
          int dx = moveDeltas[idx][0] * moveStarts[idx] / moveDurations[idx];
          int dy = moveDeltas[idx][1] * moveStarts[idx] / moveDurations[idx];
          animPos[slot][0] = (short)(dx + (moveTargets[idx][0] - moveDeltas[idx][0]));
          animPos[slot][1] = (short)(dy + (moveTargets[idx][1] - moveDeltas[idx][1]));
        }
        ResHub.setPosition(animNames[slot], animPos[slot][0] - ResHub.getMapX(mapName), animPos[slot][1] - ResHub.getMapY(mapName));
        // A duration of 0 skips the interpolation and finishes on the first call.
        if (moveStarts[idx] == moveDurations[idx])
        {
          moveStarts[idx] = -1;
          moveBases[idx] = -1;
          moveDeltas[idx][0] = 0;
          moveDeltas[idx][1] = 0;
        }
        else
        {
          done = false;
        }
      }
    }
    return done;
  }

  /**
   * Removes rectangles whose end tick has passed and interpolates the rest.
   */
  public static void updateScenes()
  {
    if ((sceneIds == null) || (sceneEnds == null))
      return;
    for (int idx = 0; idx < sceneIds.length; idx++)
    {
      if (sceneIds[idx] < 0)
      {
        continue;
      }
      // The test is strictly past, so a rectangle still shows on its end tick.
      if (sceneEnds[idx] < currentTick)
      {
        sceneIds[idx] = -100;
        sceneEnds[idx] = -1;
        scenePos[idx] = null;
        sceneFrom[idx] = null;
        sceneTo[idx] = null;
        sceneSpeeds[idx] = -1;
        sceneFlags[idx] = -1;
        sceneLayers[idx] = -1;
      }
      else if (sceneEnds[idx] > 0)
      {
        // Interpolate rectangle and alpha between start and end ticks
        int elapsed = currentTick - sceneSpeeds[idx];
        // Example: ticks 10 to 30, x from 0 to 50, now tick 20 gives 0 + 50 * 10 / 20 = 25. Equal
        // start and end ticks give the end values.
        int span = sceneEnds[idx] - sceneSpeeds[idx];
        if (span == 0)
        {
          elapsed = 1;
          span = 1;
        }
        scenePos[idx][0] = (short)(sceneFrom[idx][0] + (sceneTo[idx][0] - sceneFrom[idx][0]) * elapsed / span);
        scenePos[idx][1] = (short)(sceneFrom[idx][1] + (sceneTo[idx][1] - sceneFrom[idx][1]) * elapsed / span);
        scenePos[idx][2] = (short)(sceneFrom[idx][2] + (sceneTo[idx][2] - sceneFrom[idx][2]) * elapsed / span);
        scenePos[idx][3] = (short)(sceneFrom[idx][3] + (sceneTo[idx][3] - sceneFrom[idx][3]) * elapsed / span);
        byte[] layers = sceneLayers;
        byte startValue = sceneStates[idx];
        layers[idx] = (byte)(elapsed * (sceneTargets[idx] - sceneStates[idx]) / span + startValue);
      }
    }
  }

  /**
   * Plays the removal action once, then removes the anim when its loop count is 0, or at once for
   * a negative action. It returns false while waiting or while no anim has that id.
   */
  public static boolean updateHitTimer(int idx)
  {
    boolean done = true;
    if ((cameraIds != null) && (idx >= 0) && (idx < cameraIds.length) && (cameraIds[idx] >= 0))
    {
      short cameraId = cameraIds[idx];
      int slot = indexOfId(cameraId, animIds);
      int ready;
      if (slot >= 0)
      {
        String name = animNames[slot];
        if ((animTimers[slot] != 1) && (cameraFlags[idx] >= 0))
        {
          animTimers[slot] = 1;
          ResHub.setAction(name, cameraFlags[idx], 0);
          ResHub.setFrame(name, cameraFlags[idx], 0, true);
        }
        if (((animTimers[slot] == 1) && (animLoops[slot] == 0)) || (cameraFlags[idx] < 0))
          ready = 1;
        else
          ready = 0;
      }
      else
      {
        ready = 0;
      }
      if (ready != 0)
        removeAnim(cameraId, cameraStates[idx]);
      else
        done = false;
    }
    return done;
  }

  /**
   * Drops the rectangle table; addScene rebuilds it once sceneIds is null.
   */
  public static void resetSceneLists()
  {
    sceneIds = null;
    scenePos = (short[][]) null;
    sceneTo = (short[][]) null;
    sceneSpeeds = null;
    sceneEnds = null;
    sceneFlags = null;
    sceneLayers = null;
    sceneStates = null;
    sceneTargets = null;
  }

  /**
   * Shows a clip for a set number of ticks. The first call updates an existing clip with that id,
   * or adds one, and records the start tick; once the duration has passed the clip is removed. It
   * returns true at the end or when the entry is missing.
   */
  public static boolean updateTimedEffect(int idx)
  {
    boolean done;
    if ((effectIds != null) && (idx >= 0) && (idx < effectIds.length) && (effectIds[idx] >= 0))
    {
      if (effectStarts[idx] < 0)
      {
        int slot = indexOfId(effectIds[idx], clipStates);
        if (slot >= 0)
        {
          clipPos[slot][0] = effectPos[idx][0];
          clipPos[slot][1] = effectPos[idx][1];
          clipPos[slot][2] = effectPos[idx][2];
          clipFlags[slot] = effectFlags[idx];
        }
        else
        {
          slot = addClip(effectIds[idx], effectMapIds[idx], effectPos[idx][0], effectPos[idx][1], effectPos[idx][2], effectFlags[idx]);
        }
        if (slot >= 0)
          effectStarts[idx] = currentTick;
      }
      if (currentTick - effectStarts[idx] >= effectDurations[idx])
      {
        removeClip(effectIds[idx]);
        effectStarts[idx] = -1;
        done = true;
      }
      else
      {
        done = false;
      }
    }
    else
    {
      done = true;
    }
    return done;
  }

  /**
   * Steps the paused prompt sprite and clears it, together with all of pauseState, when the
   * expected input arrives or a release lands in a box twice its size centred on it.
   */
  public static void updateStops()
  {
    ResHub.update(stopSprite);
    int x1 = ResHub.getX(stopSprite) - ResHub.getOffsetX(stopSprite);
    int y1 = ResHub.getY(stopSprite) - ResHub.getOffsetY(stopSprite);
    int w1 = ResHub.getWidth(stopSprite);
    int h1 = ResHub.getHeight(stopSprite);
    // The expected key (by stopKind) or a tap near the sprite dismisses it
    if (((ViewBridge.isKeyPressed(8192)) && (stopKind == 0)) || ((ViewBridge.isKeyPressed(16)) && (stopKind == 1)) || ((ViewBridge.isKeyPressed(32)) && (stopKind == 2))
        || ((ViewBridge.isKeyPressed(64)) && (stopKind == 3)) || ((ViewBridge.isKeyPressed(128)) && (stopKind == 4)) || ((ViewBridge.isKeyPressed(256)) && (stopKind == 5))
        || ((ViewBridge.isKeyPressed(512)) && (stopKind == 6)) || ((ViewBridge.isKeyPressed(1024)) && (stopKind == 7)) || ((ViewBridge.isKeyPressed(2048)) && (stopKind == 8))
        || ((ViewBridge.isKeyPressed(4096)) && (stopKind == 9)) || ((ViewBridge.isKeyPressed(131072)) && (stopKind == 10)) || ((ViewBridge.isKeyPressed(262144)) && (stopKind == 11))
        || ((ViewBridge.isKeyPressed(65536)) && (stopKind == 12)) || ((ViewBridge.isKeyPressed(32768)) && (stopKind == 13)) || ((ViewBridge.isKeyPressed(16384)) && (stopKind == 14))
        || (ViewBridge.releaseKey(1, x1 - w1 / 2, y1 - h1 / 2, w1 * 2, h1 * 2)))
    {
      ResHub.release(stopSprite, false);
      stopSprite = null;
      stopKind = -1;
      pauseState = 0;
    }
  }

  /**
   * Turns a fade entry into a rectangle that runs from now for fadeSpeeds ticks, then frees the
   * entry. At tick 40 with length 20, the rectangle spans ticks 40 to 60.
   */
  public static boolean startFadeEntry(int idx)
  {
    if ((fadeIds != null) && (idx >= 0) && (idx < fadeIds.length) && (fadeIds[idx] > -100))
    {
      addScene(currentTick, (short)(currentTick + fadeSpeeds[idx]), fadeFlags[idx], fadeIds[idx], fadeLayers[idx], fadeStates[idx], fadePos[idx], fadeTargets[idx]);
      fadeIds[idx] = -100;
      fadePos[idx] = null;
      fadeTargets[idx] = null;
    }
    return true;
  }

  /**
   * Draws the prompt sprite if one exists.
   */
  public static void stopSounds()
  {
    if (stopSprite != null)
      ResHub.draw(stopSprite, 0);
  }

  /**
   * Opens an option menu with one button per stored index, and tickScene handles the choice. A
   * button with index 1 stores its parameter as the jump-back tick.
   */
  public static boolean playSoundEntry(int idx)
  {
    if ((textLines != null) && (idx >= 0) && (idx < textLines.length) && (textLines[idx] != null))
    {
      String[] names = new String[textStyles[idx].length];
      short[] colors = new short[textStyles[idx].length];
      for (int k = 0; k < textStyles[idx].length; k++)
      {
        names[k] = optionTexts[textStyles[idx][k]];
        colors[k] = optionColors[textStyles[idx][k]];
        if (textStyles[idx][k] == 1)
          selectedOption = (short)textParams[idx][k];
      }
      TipDialog.showOptions(textLines[idx], names, colors, new String[textStyles.length], 0);
      TipDialog.setTipOpen(true);
    }
    return true;
  }

  /**
   * From battleStartTick on, the scene pauses. The battle ends, and pauseState returns to 0, when
   * BattleManager.consumeBattleEnded() is true at or after that tick. Before that tick only BattleManager.battleEnded is
   * set.
   */
  public static void updateBattle()
  {
    if (battleScript != null)
    {
      if ((pauseState == 0) && (currentTick >= battleStartTick))
        pauseState = (byte)(pauseState | PAUSE_FLAG);
      BattleManager.updateBattle();
      ViewBridge.resetInput();
      BattleManager.needRedraw = true;
      if (BattleManager.consumeBattleEnded())
      {
        if (currentTick >= battleStartTick)
        {
          BattleManager.exitBattle();
          ResHub.unloadMap(mapName, false);
          battleStartTick = -1;
          battleScript = null;
          pauseState = 0;
        }
        else
        {
          BattleManager.battleEnded = true;
        }
      }
    }
  }

  /**
   * Jumps the clock and makes every action due at or after the new tick pending again; earlier
   * actions keep their state. The value is cut to a short.
   */
  public static void setCurrentTick(int tick)
  {
    currentTick = (short)tick;
    for (int idx = 0; idx < actionKinds.length; idx++)
      if (actionTimes[idx] >= tick)
        actionDone[idx] = true;
  }

  public static void fightSync()
  {
    if (battleScript != null)
      BattleManager.drawBattleScene();
  }

  /**
   * Shows the prompt sprite named "stop" plus its resource id, pauses the scene, and clears the
   * entry so it fires only once. It returns false while the entry is missing, which keeps the
   * action pending.
   */
  public static boolean startStopEffect(int idx)
  {
    boolean done = true;
    if ((dataIds != null) && (idx >= 0) && (idx < dataIds.length) && (dataIds[idx] > 0))
    {
      pauseState = (byte)(pauseState | PAUSE_FLAG);
      stopSprite = "stop" + (int)dataIds[idx];
      stopKind = dataStates[idx];
      ResHub.loadRes(stopSprite, dataIds[idx], dataPos[idx][0], dataPos[idx][1], false);
      ResHub.setAction(stopSprite, dataFlags[idx], -1);
      dataIds[idx] = -1;
      dataPos[idx] = null;
      dataFlags[idx] = -1;
      dataStates[idx] = -1;
    }
    else
    {
      done = false;
    }
    return done;
  }

  /**
   * Any listed input code, or a tap inside dialogBox, clears only the PAUSE_FLAG bit and requests
   * a skip. Without that bit set nothing changes, and ViewBridge.resetInput() runs in every case.
   */
  public static void updateInput()
  {
    if (((ViewBridge.isKeyPressed(131072)) || (ViewBridge.isKeyPressed(262144)) || (ViewBridge.isKeyPressed(8192)) || (ViewBridge.isKeyPressed(16)) || (ViewBridge.isKeyPressed(32)) || (ViewBridge.isKeyPressed(64)) || (ViewBridge.isKeyPressed(128)) || (ViewBridge.isKeyPressed(256)) || (ViewBridge.isKeyPressed(512)) || (ViewBridge.isKeyPressed(1024)) || (ViewBridge.isKeyPressed(2048)) || (ViewBridge.isKeyPressed(4096)) || (ViewBridge.isKeyPressed(4096)) || (ViewBridge.isKeyPressed(65536)) || (ViewBridge.isKeyPressed(32768)) || (ViewBridge.isKeyPressed(16384)) || ((dialogBox != null) && (ViewBridge.releaseKey(1, dialogBox[0], dialogBox[1], dialogBox[2], dialogBox[3])))) && (pauseState > 0) && ((pauseState & PAUSE_FLAG) > 0))
    {
      pauseState = (byte)(pauseState & ~PAUSE_FLAG);
      requestSkip();
    }
    ViewBridge.resetInput();
  }

  /**
   * Draws the named resource and returns true, so runScript retires the action after this one
   * draw.
   */
  public static boolean refreshTextEntry(int idx)
  {
    if ((lineNames != null) && (lineNames[idx] != null))
      ResHub.draw(lineNames[idx], lineFlags[idx]);
    return true;
  }

  /**
   * Visits actions in list order and calls the handler of each one that is due and still pending.
   * A true result retires the action, while false retries it on the next tick.
   */
  public static void runScript()
  {
    if (actionKinds != null)
    {
      for (int idx = 0; idx < actionKinds.length; idx++)
      {
        byte kind = actionKinds[idx];
        if ((kind < 0) || (currentTick < actionTimes[idx]) || (!actionDone[idx]))
          continue;
        boolean finished;
        if (kind == 1)
          finished = applyBackground(actionArgs[idx]);
        else if (kind == 2)
          finished = false;
        else if (kind == 3)
          finished = false;
        else if (kind == 4)
          finished = false;
        else if (kind == 5)
          finished = updateSpriteMove(actionArgs[idx]);
        else if (kind == 6)
          finished = updateDialog(actionArgs[idx]);
        else if (kind == 7)
          finished = false;
        else if (kind == 8)
        {
          // An end-of-block action replaces the action list, so the loop has to stop here.
          finished = runMenu();
          if (finished)
            return;
        }
        else if (kind == 9)
          finished = updateClick(actionArgs[idx]);
        else if (kind == 11)
          finished = updateHitTimer(actionArgs[idx]);
        else if (kind == 10)
          finished = updateMoveTween(actionArgs[idx]);
        else if (kind == 12)
          finished = updateTimedEffect(actionArgs[idx]);
        else if (kind == 13)
          finished = startFadeEntry(actionArgs[idx]);
        else if (kind == 14)
          finished = playSoundEntry(actionArgs[idx]);
        else if (kind == 15)
          finished = refreshTextEntry(actionArgs[idx]);
        else if (kind == 16)
        {
          // Kind 16 releases every loaded resource through ResHub.releaseAll.
          ResHub.releaseAll();
          finished = true;
        }
        else if (kind == 17)
          finished = startStopEffect(actionArgs[idx]);
        else if (kind == 18)
          finished = runScriptLine(actionArgs[idx]);
        else
          finished = false;
        // The action may have reset the whole scene
        if (actionKinds == null)
          return;
        if (finished)
          actionDone[idx] = false;
      }
    }
  }

  /**
   * Starts a battle. It stores the file and the pause tick, loads the soldier table once, opens
   * the battle file under "fight", and switches to "battleMap" with the view clamped inside the
   * battle map. The entry is freed either way, and the method always returns true.
   */
  public static boolean runScriptLine(int idx)
  {
    if ((soundNames != null) && (soundNames[idx] != null))
    {
      if (battleScript == null)
      {
        battleScript = soundNames[idx];
        battleStartTick = currentTick + soundDelays[idx];
        ResHub.unloadMap(mapName, false);
        if (!sceneStarted)
        {
          sceneStarted = true;
          DataReader.openResource("/script/scriptSoldier.sc", "soldier");
          UnitTable.load("soldier");
          DataReader.release("soldier");
          CityScene.layoutViewport();
        }
        BattleManager.requestMode = 6;
        DataReader.openResource("/script/" + soundNames[idx], "fight");
        BattleManager.applyReplayInfo("fight");
        DataReader.release("fight");
        mapName = "battleMap";
        mapType = 0;
        // Example: view x 900, screen 240, map width 1200 and marchStartX[1] 100 give 900 + 240 >
        // 1100, so x becomes 860.
        if (BattleManager.viewX + screenWidth > BattleManager.mapWidth - BattleManager.marchStartX[1])
          BattleManager.viewX = (BattleManager.mapWidth - BattleManager.marchStartX[1] - screenWidth);
        if (BattleManager.viewY + screenHeight > BattleManager.mapHeight)
          BattleManager.viewY = (BattleManager.mapHeight - screenHeight);
        ResHub.setMapX(mapName, BattleManager.viewX);
        ResHub.setMapY(mapName, BattleManager.viewY);
      }
      soundNames[idx] = null;
      soundDelays[idx] = -1;
    }
    return true;
  }

  /**
   * Clears every table, unloads the map, frees sprites and unused resources, and drops all script
   * blocks.
   */
  public static void resetScene()
  {
    resetAll();
    ResHub.unloadMap(mapName, false);
    ResHub.clearSprites();
    ResHub.releaseUnused();
    scriptLines = (byte[][]) null;
    scriptCount = 0;
  }

  /** True once the stage failed to load, or ran and its script ended. */
  public static boolean isFinished()
  {
    return stage == -100 || (stage > 1 && scriptLines == null);
  }

  public static void setExitCode(int code)
  {
    exitCode = (byte)code;
  }

  /**
   * Clears every table, leaves any running battle, drops the on-screen dialog and releases
   * PAUSE_SPRITE. The clock, stage, pauseState and exitCode are left as they are.
   */
  public static void resetAll()
  {
    clearClicks();
    clearDialogs();
    clearHides();
    clearHitsA();
    clearBackgrounds();
    clearHitsB();
    clearSpriteMoves();
    clearTexts();
    clearMoves();
    clearAnimsB();
    clearFades();
    clearEffects();
    clearTextLines();
    clearLines();
    clearStops();
    clearSounds();
    clearAnimsA();
    clearSprites();
    clearAnims();
    clearClips();
    resetSceneLists();
    if (battleScript != null)
      BattleManager.exitBattle();
    dialogRect = null;
    dialogLines = null;
    dialogTextPos = null;
    dialogBox = null;
    battleScript = null;
    ResHub.release(PAUSE_SPRITE, true);
  }

  /**
   * Loads block code if it exists and has not run yet; otherwise it ends the scene and moves the
   * game on by exitCode.
   */
  public static void exitToScreen(int code)
  {
    if ((scriptLines != null) && (code < scriptLines.length) && (scriptLines[code] != null))
    {
      DataReader.openReader(scriptLines[code], "command");
      loadActions("command");
      DataReader.release("command");
      // Nulling the row means a block can run only once.
      scriptLines[code] = null;
      scriptCount++;
      // The new block's actions are timed from -1 again.
      currentTick = -1;
    }
    else
    {
      scriptLines = (byte[][]) null;
      scriptCount = 0;
      currentTick = -1;
      resetScene();
      if (exitCode == 0)
      {
        GameFlow.setState(2);
        if (STAGE_SCRIPTS[0].equals(scriptPath))
        {
          MainMenu2.enterMainMenuState();
        }
        else
        {
          MainMenu2.initMenu();
          SoundPlayer.play(0, 1, "login.mp3", -1);
        }
      }
      else if (exitCode == 1)
      {
        LoginController.restart();
        LoginController.showHelpDialog(36);
        GameFlow.setState(4);
      }
      else if (exitCode == 2)
      {
        GameFlow.setState(4);
        LoginController.restart();
      }
      else if (exitCode == 3)
      {
        // For exitCode 3, the first stage script returns to the main menu, the second continues
        // with stage 2, and any other script goes back to the previous game state.
        if (STAGE_SCRIPTS[0].equals(scriptPath))
        {
          MainMenu2.enterMainMenuState();
          GameFlow.setState(2);
        }
        else if (STAGE_SCRIPTS[1].equals(scriptPath))
          loadStage(2);
        else
          GameFlow.setState(GameFlow.getPreviousState());
      }
      else
      {
        setPendingReset();
      }
    }
  }

  /**
   * Ends the current block: it clears every table, unloads the map when clearFlag asks for it,
   * then loads block scriptCount. It always returns true.
   */
  public static boolean runMenu()
  {
    resetAll();
    if ((clearFlag == 1) && (GameFlow.getState() != 14))
      ResHub.unloadMap(mapName, false);
    exitToScreen(scriptCount);
    return true;
  }

  public static void requestSkip()
  {
    skipFlag = true;
  }

  public static void clearBackgrounds()
  {
    stopIds = null;
    stopPos = (short[][]) null;
  }

  public static void clearHitsA()
  {
    hitIds = null;
    hitFlags = null;
    hitStates = null;
    hitPos = (short[][]) null;
  }

  /**
   * Drops the sprite walk table; addTween rebuilds it once tweenIds is null.
   */
  public static void clearHitsB()
  {
    tweenIds = null;
    tweenDurations = null;
    clickTargets = (short[][]) null;
    clickPos = (short[][]) null;
    tweenStarts = null;
    tweenBases = null;
  }
}
