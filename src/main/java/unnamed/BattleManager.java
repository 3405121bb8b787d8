/*
 * Runs the client side of a two-sided battle screen. Fight or replay snapshots from the server
 * rebuild the per-general parallel arrays and the march, reserve and formation grids. Each
 * packet's commands are queued with a run time, and runCommands replays them against a clock
 * backdated to the server's battle start. update dispatches input by battlePhase (0 field, 1
 * confirm dialog, 2 popup menu, 3 adjust panel, 4 reinforcement panel), re-requests fight info
 * every two seconds while syncing, and then calls updateBattle; paint draws the matching layer.
 * All state is static: onFightInfo or onReplayInfo must allocate the arrays before update runs,
 * and resetBattleState or exitBattle clears them.
 */
package unnamed;

import java.lang.reflect.Array;

import valneRen.data.ResIdMapping;

public class BattleManager {

	/**
	 * Per-side offset in map pixels from that side's map edge to where its march starts; set from
	 * the snapshot and also used by handleBattleInput to clamp viewX so the view stays between the
	 * two march starts.
	 */
	static int[] marchStartX;

	/**
	 * Map x of the line between the two formation grids; getCellX and getReserveCellX build every
	 * column outward from it.
	 */
	static int centerX;

	/**
	 * serverClock time at which the current pointer drag began; a press held 200 ms or longer
	 * cancels the pending cell tap.
	 */
	static long dragStartTime;

	static final int TAP_TIME = 200;

	static final int KEY_REPEAT_DELAY = 100;

	/**
	 * serverClock time at which a direction key began repeating, reset to -1 on a single press; a
	 * key repeated for more than 100 ms scrolls the view 20 pixels per update instead of moving
	 * the cursor.
	 */
	static long keyHoldStart;

	/**
	 * Gates drawHud; handleBattleInput sets it each frame and clears it while the view scrolls,
	 * and openDialog and openCellMenu clear it so the HUD is not drawn over the new layer.
	 */
	static boolean needRedraw;

	static final int WALL_EFFECT_ID = 663;

	static final int WALL_EFFECT_ID_HD = 5140;

	static final int SHADOW_IMAGE_ID = 664;

	static final int LEFT_CELL_IMAGE_ID = 885;

	static final int RIGHT_CELL_IMAGE_ID = 886;

	/**
	 * dialogMode values chosen by openDialog: 0 battle end, 1 recall, 2 return to world, and
	 * DIALOG_ATTACK_AIM (3) for the attack confirmation.
	 */
	static final int DIALOG_BATTLE_END = 0;

	static final int DIALOG_RECALL = 1;

	static final int DIALOG_RETURN = 2;

	static final int DIR_UP = 0;

	static final int DAMAGE_RISE_STEP = 2;

	/**
	 * A damage number lives 40 frames and rises 2 pixels per frame: drawn first at timer 40 with
	 * offset 0, last at timer 1 with offset (40 - 1) * 2 = 78 pixels above its start.
	 */
	static final int DAMAGE_DURATION = 40;

	/**
	 * Remaining frames for each floating damage number; 0 marks a free slot. damageX, damageY and
	 * damageValues are parallel to it, with map coordinates.
	 */
	static byte[] damageTimers;

	static short[] damageX;

	static short[] damageY;

	static int[] damageValues;

	/**
	 * Effect kinds understood by addAttackEffect; each of 13, 14 and 17 loads its own animation.
	 */
	static final int EFFECT_HIT = 13;

	static final int EFFECT_ATTACK = 14;

	static final int EFFECT_HIT_EXTRA = 17;

	static final int EFFECT_PLAY_COUNT = 1;

	/**
	 * Per-slot count of plays still pending for an attack effect; a value above 0 marks the slot
	 * busy and makes updateAttackEffects draw it.
	 */
	static byte[] effectCounts;

	static String[] effectNames;

	/**
	 * What started each effect slot (an attacker id, or a target's flag value for target effects);
	 * findEffectIndex uses it so one owner never has two effects at once, and it is set to -1 when
	 * the animation finishes.
	 */
	static long[] effectOwners;

	/**
	 * Screen coordinates taken when the effect is created (the view offset is already subtracted);
	 * updateAttackEffects decrements effectY every frame so the effect drifts upward.
	 */
	static short[] effectX;

	static short[] effectY;

	static int[] effectKinds;

	static boolean[] effectFlags;

	public static final int STYLE_0 = 0;

	public static final int STYLE_1 = 1;

	public static final int STYLE_2 = 2;

	public static final int STYLE_3 = 3;

	public static final int STYLE_4 = 4;

	public static final int STYLE_5 = 5;

	public static final int STYLE_6 = 6;

	static final int DIALOG_ATTACK_AIM = 3;

	static final int DIALOG_COUNT = 4;

	static long lastUpdateTime;

	static final int SELECT_CURSOR_ID = 1379;

	/**
	 * Screen rectangle of the minimap, recomputed by drawHud each frame and hit-tested by
	 * handleBattleInput to jump the view.
	 */
	static int minimapX;

	static int minimapY;

	static int minimapWidth;

	static int minimapHeight;

	/**
	 * The highlighted formation cell; cursorSide, cursorLane and cursorRank index
	 * formationCells[side][rank][lane] in that order.
	 */
	static int cursorSide;

	static int cursorLane;

	static int cursorRank;

	/**
	 * Item codes of the open popup menu, each an index into menuTexts; the trailing -1 stands for
	 * the return line.
	 */
	static byte[] menuItems;

	static int menuIndex;

	static int dialogMode;

	/**
	 * True while the player picks an enemy for attackerId; cell selection then accepts only cells
	 * whose general isAttackable reports true.
	 */
	static boolean targetSelectMode;

	static final int DIR_DOWN = 1;

	/**
	 * Bit 8 is set while the wall hit animation plays, so runAttackCommand loads it once per hit
	 * and clears the bit when it finishes.
	 */
	static byte wallEffectFlags;

	/**
	 * Per-side pause flag; while set, updateMarch still advances marchUpdateTimes but stops adding
	 * to marchElapsed, so marchers hold position.
	 */
	static boolean[] marchPaused;

	/**
	 * Per-side army size from the snapshot; multiplied by 8 it gives the march length in pixels
	 * before clamping.
	 */
	static short[] armySizes;

	/**
	 * Per-side march slots holding general ids, -1 when free; marchDurations, marchElapsed and
	 * marchUpdateTimes are parallel to it by [side][slot].
	 */
	static long[][] marchIds;

	/**
	 * Milliseconds a marcher needs to cover the whole march length of its side.
	 */
	static int[][] marchDurations;

	/**
	 * Milliseconds already marched, capped at the duration by updateMarch.
	 */
	static int[][] marchElapsed;

	/**
	 * serverClock time of the last march update, so each update adds only the time passed since
	 * then.
	 */
	static long[][] marchUpdateTimes;

	/**
	 * Rotating row 0 to 4 for generals entering the march by command, so consecutive arrivals
	 * stack down the five rows.
	 */
	static byte marchLane;

	/**
	 * Reserve grid [side][rank][lane] of general ids, -1 when empty; applyFightInfo stores ids at
	 * the server's lane index while placing sprites at the mapped lane.
	 */
	static long[][][] reserveCells;

	/**
	 * Battle grid [side][rank][lane] of general ids, -1 when empty; rank 0 is nearest centerX, and
	 * applyFightInfo stores ids at the lane mapped by mapColumn.
	 */
	static long[][][] formationCells;

	/**
	 * Local serverClock value minus the server's elapsed battle time, so serverClock() -
	 * battleStartTime is the battle clock in milliseconds.
	 */
	static long battleStartTime;

	/**
	 * Queue of timed commands: commandTypes holds type 1 to 10 or -1 when free, commandSlots the
	 * index into that type's own pool, and commandTimes the battle-clock time from which
	 * runCommands may run it.
	 */
	static byte[] commandTypes;

	static short[] commandSlots;

	static int[] commandTimes;

	/**
	 * Largest lag seen between the local battle clock and a command's server time; applyCommands
	 * adds it to every later command time so commands keep their relative spacing.
	 */
	static int commandDelay;

	/**
	 * Once the battle clock passes this value, applyCommands drops commandDelay back to 0 before
	 * reading the next batch.
	 */
	static int delayResetLimit;

	/**
	 * True from a good snapshot until a battle-end command or failed status; while set, update
	 * re-requests fight info every SYNC_INTERVAL milliseconds.
	 */
	static boolean syncing;

	/**
	 * From the snapshot; when false, openCellMenu offers only the display-option menu.
	 */
	static boolean canCommand;

	static long lastSyncTime;

	static final int SYNC_INTERVAL = 2000;

	/**
	 * Battle id from the snapshot, sent back with every periodic request.
	 */
	static long battleId;

	/**
	 * High byte of the snapshot's type field: above 0 allows reinforcement, 0 means the limit is
	 * reached and -1 means none allowed; resetBattleState sets -1.
	 */
	static byte reinforceQuota;

	/**
	 * Mode of the last fight request: 0 to 3 go out as packet 5890 and higher modes as 5894; a
	 * fight snapshot switches it to 1 and a replay snapshot to 5 unless it is 6, which also
	 * disables syncing and sprite substitution.
	 */
	public static int requestMode;

	public static final int STYLE_7 = 7;

	public static final int STYLE_8 = 8;

	/**
	 * Low byte of the snapshot's type field; 8 enables the reinforcement button and keys.
	 */
	public static byte battleType;

	public static final byte SIDE_LEFT = 0;

	public static final byte SIDE_RIGHT = 1;

	/**
	 * Bits of generalStates, tested with literal masks: 4 attacking, 8 hit effect playing, 16
	 * dying, 32 retreating, 64 leaving.
	 */
	static final int STATE_RESERVED = 2;

	static final int STATE_ATTACKING = 4;

	static final int STATE_EFFECT = 8;

	static final int STATE_DEAD = 16;

	static final int STATE_RETREATING = 32;

	static final int STATE_LEAVING = 64;

	/**
	 * Appended to each sprite base name so names are unique; reset to 10000 per snapshot, so the
	 * suffix has five digits, which getGeneralName and drawGenerals strip by dropping the last
	 * five characters.
	 */
	static int spriteCounter;

	/**
	 * Per-general parallel arrays share one slot index; generalIds holds -1 in a free slot. They
	 * start at 200 entries and addGeneral grows them by 100.
	 */
	static long[] generalIds;

	static byte[] generalSides;

	static String[] generalSprites;

	static short[] generalTypes;

	static short[] generalMaxTroops;

	static short[] generalTroops;

	static short[] generalCooldowns;

	/**
	 * serverClock time when the general last joined the formation or began an attack; drawGenerals
	 * measures the cooldown bar from it.
	 */
	static long[] generalActionTimes;

	static short[] generalX;

	static short[] generalY;

	static byte[] generalStates;

	/**
	 * Badge code 1 to 4 picks an image drawn beside the formation bars; 0 draws none.
	 */
	static short[] generalBadges;

	/**
	 * Taken from the first attack target with id -1 whose max hp arrives while this is 0; once
	 * positive, drawGenerals shows the wall hp bar.
	 */
	static int wallMaxHp;

	static int wallHp;

	static final int DIR_LEFT = 2;

	/**
	 * Pending move commands; the four arrays are parallel and moveSides holds -1 in a free slot.
	 */
	static byte[] moveSides;

	static long[] moveIds;

	static byte[] moveLanes;

	static byte[] moveRanks;

	public static final byte RESULT_NONE = 0;

	public static final byte RESULT_ATTACK = 1;

	public static final byte RESULT_DEFEND = 2;

	/**
	 * Pending leave commands; leaveIds holds -1 in a free slot, and a mode of 2 walks the general
	 * off the map while other modes play its death animation.
	 */
	static long[] leaveIds;

	static byte[] leaveModes;

	static final int COMMAND_TYPE_COUNT = 10;

	/**
	 * Bits of the per-entry attack flags: 0x1000 plays the attacker's animation, 0x2000 plays the
	 * target's hit reaction and damage number, 0x4000 spawns an extra effect.
	 */
	public static final short FLAG_ATTACK = 4096;

	public static final short FLAG_HIT = 8192;

	public static final short FLAG_EFFECT = 16384;

	/**
	 * Attack command pool: a slot holds the attacker list and target list of one command, with
	 * flags and done markers per entry; a null attackerIds entry is free.
	 */
	static long[][] attackerIds;

	static short[][] attackerFlags;

	static boolean[][] attackerDone;

	static long[][] targetIds;

	static short[][] targetFlags;

	/**
	 * Per-target new troop count (or wall hp); runAttackCommand rewrites it into an encoded damage
	 * value as the hit plays.
	 */
	static int[][] targetValues;

	static boolean[][] targetDone;

	static boolean[][] attackerEffectShown;

	/**
	 * Command type codes, matching the type byte read by applyCommands and dispatched by
	 * runCommands.
	 */
	public static final short CMD_ENTER_MARCH = 1;

	public static final short CMD_DEPLOY = 2;

	public static final short CMD_JOIN_BATTLE = 3;

	public static final short CMD_PAUSE_MARCH = 4;

	public static final short CMD_LEAVE = 5;

	public static final short CMD_ATTACK = 6;

	public static final short CMD_END = 7;

	public static final short CMD_RESUME_MARCH = 8;

	public static final short CMD_MOVE = 9;

	public static final short CMD_CARTON = 10;

	/**
	 * Pending enter-march commands; enterSides holds -1 in a free slot.
	 */
	static byte[] enterSides;

	static long[] enterIds;

	static int[] enterDurations;

	static byte[] deploySides;

	static long[] deployIds;

	static byte[] deployLanes;

	static byte[] deployRanks;

	static byte[] pauseSides;

	static byte[] resumeSides;

	static byte[] joinSides;

	static long[] joinIds;

	static byte[] joinLanes;

	static byte[] joinRanks;

	/**
	 * Pixel step per update toward the target cell; runJoinCommand and runMoveCommand use the
	 * literal 15.
	 */
	static final int MOVE_STEP_X = 15;

	static final int MOVE_STEP_Y = 15;

	static final int DIR_RIGHT = 3;

	/**
	 * Adjust-panel rectangles as {x, y, width, height}, built by openAdjustPanel and hit-tested by
	 * handleAdjustInput.
	 */
	static short[] backButtonRect;

	static short[] okButtonRect;

	static short[] displayRowRect;

	static short[] qualityRowRect;

	static short[] textRect;

	/**
	 * Focus in the adjust panel: 0 display row, 1 quality row, 2 scrolling text, 3 OK button, 4
	 * back button.
	 */
	static int adjustSelection;

	static int adjustRowHeight;

	static int adjustTextHeight;

	static int displayLevel;

	static int qualityLevel;

	/**
	 * Names of scripted scenes queued by type 10 commands; a null or empty entry is free.
	 */
	public static String[] cartonQueue;

	public static String currentCarton;

	static final int DIR_COUNT = 4;

	/**
	 * Which layer update and paint serve: 0 battlefield, 1 confirm dialog, 2 popup menu, 3 adjust
	 * panel, 4 reinforcement panel.
	 */
	static int battlePhase;

	static final String MAP_NAME = "battleMap";

	static final int DEFAULT_VIEW_TOP = 400;

	static final int DEFAULT_VIEW_RANGE = 400;

	static int mapWidth;

	static int mapHeight;

	static final int ICON_SIZE_W = 48;

	static final int ICON_SIZE_H = 48;

	static final int ICON_PAD = 12;

	/**
	 * Pixels a marcher covers over its full duration, per side; in layout 1 side 1 has no march
	 * and both its values are 0.
	 */
	static int[] marchLength;

	/**
	 * Captured once at class load; later screen size changes do not reach these values.
	 */
	static final int screenWidth = ScreenInfo.getWidth();

	static final int screenHeight = ScreenInfo.getHeight();

	static final int fontLineHeight = GraphicsFacade.getFontHeight();

	/**
	 * Texture used when enterBattleView creates battleMap; the snapshot sets it per layout and
	 * platform before resetBattleView runs.
	 */
	static int mapTextureId = 656;

	static int viewX = 0;

	static int viewY = 0;

	/**
	 * Vertical bounds for viewY, computed by the static initializer from the screen height.
	 */
	static int viewMinY;

	static int viewMaxY;

	static int cellWidth;

	static int cellHeight;

	static int cellGap;

	static int dragLastX;

	static int dragLastY;

	static int dragStartX;

	static int dragStartY;

	/**
	 * 1 while the view is being dragged or key-scrolled this frame; taps, soft keys and the HUD
	 * are suppressed while it is set.
	 */
	static int scrolling;

	/**
	 * General the view follows horizontally; any manual scroll or cell tap sets it to -1.
	 */
	static long focusId;

	static final int shadowWidth;

	static final int shadowHeight;

	/**
	 * Cell image per side, index 0 for the left side and 1 for the right.
	 */
	static final short[] cellImageIds;

	static final int cellImageWidth;

	static final int cellImageHeight;

	static int refreshInterval;

	static int pendingSide;

	/**
	 * Cell touched on press; a pressedLane other than -1 makes the next release open that cell's
	 * menu or aim confirmation.
	 */
	static int pressedLane;

	static int pressedRank;

	static String menuName;

	/**
	 * Labels indexed by menu item code 0 to 10; openBattleMenu rewrites entries 2 and 3.
	 */
	static String[] menuTexts;

	static short[] menuIcons;

	static short[] menuPressedIcons;

	/**
	 * Own general the popup menu acts on, or -1 when it acts on the whole army.
	 */
	static long menuTarget;

	/**
	 * Raised when the battle-end prompt opens; consumeBattleEnded reads and clears it.
	 */
	public static boolean battleEnded;

	/**
	 * General to recall, or -1 to recall the whole army.
	 */
	static long recallTarget;

	static long attackerId;

	static long aimTargetId;

	/**
	 * Army of the first living general that updateOwnArmyId can resolve; -1 blocks the army-wide
	 * commands.
	 */
	static long ownArmyId;

	/**
	 * Cached side of the player's generals, -1 until getPlayerSide finds one.
	 */
	static int playerSide;

	/**
	 * Fallback sprites: entries 0 to 3 are picked by a type's class index minus one, and the last
	 * entry is the single sprite used at quality level 2.
	 */
	static short[] unitSpriteIds;

	/**
	 * Attack sound per general type, indexed directly by the type value.
	 */
	static String[] attackSounds;

	static int battleResult;

	static final int buttonHeight;

	static int buttonMargin;

	static int buttonOffset;

	static int buttonWidth;

	static int wideButtonWidth;

	static int lineHeight;

	static String[] adjustTitles;

	static String adjustPanelKey;

	static String adjustText;

	static String[] levelNames;

	/**
	 * Bottom bar buttons for platform type 3: index 0 reinforcement, 1 recall all, 2 army-wide
	 * attack, 3 adjust panel.
	 */
	public static final short[] supportButtonIds;

	/**
	 * Screen x and y of the first support button and one button's width and height; null until
	 * updateSupportButtons lays the row out.
	 */
	public static short[] supportButtonRect;

	/**
	 * -1 when idle; a release on button i stores -(i + 100), which the same update turns into i so
	 * the button draws raised for one frame before its action runs.
	 */
	public static byte pressedButton;

	static {
		// Vertical range example: a screenHeight of 480 gives viewMaxY 880, inside 960; 640 gives
		// 1040, so the range becomes 320 to 960.
		viewMinY = 400;
		viewMaxY = 800;
		if (screenHeight > 400) {
			viewMaxY = screenHeight + 400;
			if (viewMaxY > 960) {
				viewMinY = 960 - screenHeight;
				viewMaxY = 960;
			}
		}
		cellWidth = 78;
		int extraHeight;
		// Cell height grows with the screen: a screenHeight of 480 adds 480 * 15 / 1000 = 7,
		// giving 47; at 320 or below it stays 40.
		if (screenHeight - 320 <= 0) {
			extraHeight = 0;
		} else {
			extraHeight = screenHeight * 15 / 1000;
		}
		extraHeight += 40;
		cellHeight = extraHeight;
		cellGap = 10;
		// Platform type 1 uses wider cells and gaps; there a height of 480 adds 480 * 30 / 1000 =
		// 14, giving 54.
		if (Platform.getType() == 1) {
			cellWidth = 98;
			int largeExtraHeight;
			if (screenHeight - 480 < 0) {
				largeExtraHeight = 0;
			} else {
				largeExtraHeight = screenHeight * 30 / 1000;
			}
			largeExtraHeight += 40;
			cellHeight = largeExtraHeight;
			cellGap = 20;
		}
		dragLastX = -1;
		dragLastY = -1;
		dragStartX = -1;
		dragStartY = -1;
		scrolling = 0;
		focusId = -1L;
		// Image sizes are measured once here and reused for every shadow and cell drawn.
		shadowWidth = ResHub.getImageWidth(664, 0);
		shadowHeight = ResHub.getImageHeight(664, 0);
		cellImageIds = new short[]{885, 886};
		cellImageWidth = ResHub.getImageWidth(885, 0);
		cellImageHeight = ResHub.getImageHeight(886, 0);
		refreshInterval = 2000;
		pendingSide = -1;
		pressedLane = -1;
		pressedRank = -1;
		menuName = "battlePopMenu";
		// Labels indexed by item code; entries 2 and 3 are replaced in openBattleMenu depending on
		// the formation state.
		menuTexts = new String[]{"\u8c03\u6574\u6218\u7565", "\u5168\u519b\u6218\u7565", "\u53ec\u56de",
		        "\u5168\u90e8\u53ec\u56de", "\u6700\u4f18\u653b\u51fb", "\u6700\u5f3a\u653b\u51fb",
		        "\u527f\u706d\u653b\u51fb", "\u9009\u5b9a\u76ee\u6807", "\u81ea\u52a8\u653b\u51fb",
		        "\u663e\u793a\u8c03\u6574", "\u753b\u8d28\u8c03\u8282"};
		// Icons for item codes 0 to 8; items 9 and 10 get their own icons in openBattleMenu.
		menuIcons = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
		menuPressedIcons = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
		menuTarget = -1L;
		battleEnded = false;
		recallTarget = -1L;
		attackerId = -1L;
		aimTargetId = -1L;
		ownArmyId = -1L;
		playerSide = -1;
		unitSpriteIds = new short[]{655, 1170, 990, 972, 1237};
		// One sound per general type; getAttackSound indexes this directly by type.
		attackSounds = new String[]{"Attack1.mp3", "Attack3.mp3", "Attack3.mp3", "Attack2.mp3", "Attack3.mp3",
		        "Attack5.mp3", "Attack2.mp3", "Attack1.mp3", "Attack1.mp3", "Attack3.mp3", "Attack2.mp3",
		        "Attack1.mp3", "Attack1.mp3", "Attack4.mp3", "Attack3.mp3", "Attack3.mp3", "Attack1.mp3",
		        "Attack1.mp3"};
		battleResult = -1;
		buttonHeight = TipDialog.getFrameHeight(8);
		// Button sizes scale with the screen width: 240 gives a margin of 5, button 50 and wide
		// button 70; 480 gives 10, 60 and 80.
		buttonMargin = screenWidth * 5 / 240;
		buttonOffset = 0;
		buttonWidth = buttonMargin * 2 + 40;
		wideButtonWidth = buttonMargin * 2 + 60;
		lineHeight = GraphicsFacade.getFontHeight();
		adjustTitles = new String[]{TextRes.get(966, "di_\u6218\u573a\u90e8\u961f", (String[][]) null),
		        TextRes.get(967, "di_\u6218\u573a\u6a21\u578b", (String[][]) null)};
		adjustPanelKey = "infopanel_battleadjust";
		adjustText = "";
		levelNames = new String[]{TextRes.get(968, "di_\u9ad8", (String[][]) null),
		        TextRes.get(969, "di_\u4e2d", (String[][]) null), TextRes.get(970, "di_\u4f4e", (String[][]) null)};
		supportButtonIds = new short[]{7875, 7876, 7877, 7880};
		supportButtonRect = null;
		pressedButton = -1;
	}

	/**
	 * Opens the battle-end prompt and raises battleEnded so another screen can learn of it through
	 * consumeBattleEnded.
	 */
	static void showBattleEndPrompt() {
		TipDialog.showConfirm(TextRes.get(65, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f1", (String[][]) null));
		TipDialog.setDialogActive(false);
		battleEnded = true;
	}

	/**
	 * Returns 2 after leaving the battle on a result of 0, so update returns before updateBattle
	 * touches the cleared arrays; otherwise returns 1 to keep the dialog.
	 */
	static int handleBattleEndChoice() {
		int result = 2;
		if (TipDialog.pollTimeout() == 0) {
			battlePhase = 0;
			exitBattle();
			UiState.bufferDirty = true;
			// When the dungeon screen awaits a refresh, all three maps and sprites are unloaded
			// and control goes back to that screen; otherwise a scene is started, chosen by
			// platform and previous state.
			if (CopyerScreen.refreshPending) {
				ResHub.unloadMap("newfiefmap", false);
				ResHub.unloadMap(FiefMapScreen.mapName, false);
				ResHub.unloadMap("battleMap", false);
				ResHub.clearSprites();
				ResHub.releaseUnused();
				UiState.bufferDirty = true;
				if (Platform.getType() == 3) {
					GameFlow.goBack();
				} else {
					CityScene.reset();
					GameFlow.setState(6);
				}
				CopyerScreen.setState((byte) 4);
			} else if (Platform.getType() == 3) {
				GameLoader.startScene(GameFlow.getPreviousState() == 6 ? 2 : 0);
			} else {
				GameLoader.startScene(2);
			}
			SoundPlayer.stopMusic();
		} else {
			result = 1;
		}
		return result;
	}

	static void drawBattleEndDialog() {
		drawBattleScene();
		TipDialog.drawTipBox();
	}

	static void showReturnPrompt() {
		TipDialog.showConfirm(TextRes.get(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", (String[][]) null));
		TipDialog.showPrompt(TextRes.get(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", (String[][]) null), 0);
		TipDialog.setDialogActive(false);
	}

	/**
	 * A result of 0 leaves the battle and returns 2; a result of 1 returns 0 so update goes back
	 * to the field; anything else returns 1 and keeps waiting.
	 */
	static int handleReturnChoice() {
		int result = 2;
		int choice = TipDialog.pollTimeout();
		if (choice == 0) {
			exitBattle();
			UiState.bufferDirty = true;
			GameLoader.startScene(2);
			SoundPlayer.stopMusic();
		} else {
			result = choice == 1 ? 0 : 1;
		}
		return result;
	}

	static void drawReturnDialog() {
		drawBattleScene();
		TipDialog.drawTipBox();
	}

	/**
	 * A recallTarget of -1 builds the whole-army text; otherwise the general's name, or "" when
	 * the id is unknown, fills the template.
	 */
	static void showRecallPrompt() {
		String name = getGeneralName(recallTarget);
		String prefix = TextRes.get(959, "di_\u63d0\u793a\u64a4\u9000\u4f24\u5175", (String[][]) null);
		String prompt;
		if (recallTarget == -1L) {
			prompt = prefix + TextRes.get(2155, "di_\u786e\u5168\u53ec\u56de", (String[][]) null);
		} else {
			prompt = prefix + TextRes.get(2156, "re_\u53ec\u56de\u5c06\u9886",
			        new String[][]{{"\u5c06\u9886", "" + name}});
		}
		TipDialog.showConfirm(prompt);
		TipDialog.showPrompt(prompt, 0);
		TipDialog.setDialogActive(false);
	}

	/**
	 * A result of 0 sends the recall (mode 1 with the own army id when recalling everyone, mode 0
	 * with the general id otherwise); results 0 and 1 both return 0 to close the dialog.
	 */
	static int handleRecallChoice() {
		int result = 0;
		int choice = TipDialog.pollTimeout();
		if (choice == 0) {
			if (recallTarget == -1L) {
				// Nothing is sent for a whole-army recall when no own army is known.
				if (ownArmyId >= 0L) {
					ExpeditionPanel.sendForceRecall(1, new long[]{ownArmyId});
				}
			} else {
				ExpeditionPanel.sendForceRecall(0, new long[]{recallTarget});
			}
		} else if (choice != 1) {
			result = 1;
		}
		return result;
	}

	static void drawRecallDialog() {
		drawBattleScene();
		TipDialog.drawTipBox();
	}

	static void showAttackAimPrompt() {
		String attackerName = getGeneralName(attackerId);
		String prompt;
		if (aimTargetId == -1L) {
			prompt = TextRes.get(960, "re_\u63d0\u793a\u786e\u5b9a\u81ea\u52a8",
			        new String[][]{{"\u5c06\u9886\u540d", attackerName}});
		} else {
			String targetName = getGeneralName(aimTargetId);
			prompt = TextRes.get(961, "re_\u63d0\u793a\u5355\u4f53\u653b\u51fb",
			        new String[][]{{"\u5c06\u9886\u540d", attackerName}, {"\u5c06\u9886\u540d1", targetName}});
		}
		TipDialog.showConfirm(prompt);
		TipDialog.showPrompt(prompt, 0);
		TipDialog.setDialogActive(false);
	}

	/**
	 * On confirm the aim is sent and the cursor moves back to the attacker's cell; results 0 and 1
	 * return 0, anything else 1 to keep waiting.
	 */
	static int handleAttackAimChoice() {
		int result = 0;
		int choice = TipDialog.pollTimeout();
		if (choice == 0) {
			sendAttackAim(attackerId, aimTargetId);
			// Cleared before selectCellAt so that call does not reject the attacker's own cell as
			// not attackable.
			targetSelectMode = false;
			boolean found = false;
			for (int side = 0; side < formationCells.length; side++) {
				for (int rank = 0; rank < formationCells[side].length; rank++) {
					for (int lane = 0; lane < formationCells[side][rank].length; lane++) {
						if (attackerId == formationCells[side][rank][lane]) {
							// The screen point is the cell's center, so selectCellAt lands on this
							// cell and sets the cursor.
							selectCellAt(getCellX(side, lane, rank) - viewX + cellWidth / 2,
							        getCellY(side, lane, rank) - viewY + cellHeight / 2);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
				if (found) {
					return result;
				}
			}
			return result;
		}
		if (choice == 1) {
			clearAttackAim();
		} else {
			result = 1;
		}
		return result;
	}

	static void drawAttackAimDialog() {
		drawBattleScene();
		TipDialog.drawTipBox();
	}

	/**
	 * Ends target selection when the attacker is gone, for example after it died or left during
	 * the pick.
	 */
	static void clearInvalidAim() {
		if (targetSelectMode && (attackerId == -1L || findGeneralIndex(attackerId) < 0)) {
			clearAttackAim();
		}
	}

	static void clearAttackAim() {
		targetSelectMode = false;
		attackerId = -1L;
		aimTargetId = -1L;
	}

	/**
	 * Draws each live damage number and counts its timer down, so drawing also ages the numbers;
	 * it runs once per frame from drawGenerals.
	 */
	static void drawDamageNumbers() {
		if (damageTimers != null) {
			int digitWidth = TipDialog.measureDigit(1);
			for (int i = 0; i < damageTimers.length; i++) {
				byte timer = damageTimers[i];
				if (timer > 0) {
					int x = damageX[i] - viewX;
					int y = damageY[i] - viewY;
					// Centers the number plus one leading glyph on the hit point: textX = x -
					// (numberWidth + digitWidth) / 2, and the glyph is drawn just left of textX.
					int textX = x - (TipDialog.measureNumber(1, damageValues[i]) + digitWidth) / 2;
					int textY = y - (DAMAGE_DURATION - timer) * DAMAGE_RISE_STEP;
					TipDialog.drawIntNumber(1, damageValues[i], -1, textX, textY, true);
					TipDialog.drawDigit(13, 1, textX - digitWidth, textY);
					damageTimers[i]--;
				}
			}
		}
	}

	/**
	 * Each busy slot drifts up one pixel, advances and draws its animation; when the animation
	 * reports state 1 the play count drops and the owner is released so it may start a new effect.
	 */
	static void updateAttackEffects() {
		if (effectCounts != null) {
			for (int i = 0; i < effectCounts.length; i++) {
				if (effectCounts[i] > 0) {
					effectY[i]--;
					ResHub.setPosition(effectNames[i], effectX[i], effectY[i]);
					ResHub.update(effectNames[i]);
					ResHub.draw(effectNames[i], 0);
					if (ResHub.getState(effectNames[i]) == 1) {
						effectCounts[i]--;
						effectOwners[i] = -1L;
					}
				}
				// Keeps counts from going negative so a slot reads as free.
				if (effectCounts[i] < 0) {
					effectCounts[i] = 0;
				}
			}
		}
	}

	/**
	 * Returns the first free command slot; when none is free the three arrays grow by 100 and the
	 * old length is returned, so a full queue of 500 returns 500 and becomes 600 long.
	 */
	public static int allocateCommandSlot() {
		int slot = -1;
		for (int i = 0; i < commandTypes.length; i++) {
			if (commandTypes[i] == -1) {
				slot = i;
				break;
			}
		}
		if (slot < 0) {
			slot = commandTypes.length;
			int newLength = slot + 100;
			byte[] grownTypes = new byte[newLength];
			short[] grownSlots = new short[newLength];
			int[] grownTimes = new int[newLength];
			for (int i = 0; i < grownTypes.length; i++) {
				grownTypes[i] = -1;
			}
			for (int i = 0; i < commandTypes.length; i++) {
				grownTypes[i] = commandTypes[i];
				grownSlots[i] = commandSlots[i];
				grownTimes[i] = commandTimes[i];
			}
			commandTypes = grownTypes;
			commandSlots = grownSlots;
			commandTimes = grownTimes;
		}
		return slot;
	}

	/**
	 * Caches the side of the first general that appears in the player's own army list; while none
	 * is found it stays -1 and the search repeats on every call.
	 */
	static int getPlayerSide() {
		if (playerSide == -1) {
			for (int i = 0; i < generalIds.length; i++) {
				if (generalIds[i] != -1L && ArmyData.indexOf(0, generalIds[i]) >= 0) {
					playerSide = generalSides[i];
					break;
				}
			}
		}
		return playerSide;
	}

	/**
	 * Five rows plus 5 pixels; with cellHeight 47 this is 240, used to scale the minimap's y axis.
	 */
	static int getFormationHeight() {
		return cellHeight * 5 + 5;
	}

	/**
	 * Map y of the top formation row; getCellY uses the same literal 576.
	 */
	static int getFormationTop() {
		return 576;
	}

	static void clearEnterCommands() {
		enterSides = null;
		enterIds = null;
		enterDurations = null;
	}

	static void clearDeployCommands() {
		deploySides = null;
		deployIds = null;
		deployLanes = null;
		deployRanks = null;
	}

	static void clearPauseCommands() {
		pauseSides = null;
	}

	static void clearResumeCommands() {
		resumeSides = null;
	}

	static void clearJoinCommands() {
		joinSides = null;
		joinIds = null;
		joinLanes = null;
		joinRanks = null;
	}

	static void clearMoveCommands() {
		moveSides = null;
		moveIds = null;
		moveLanes = null;
		moveRanks = null;
	}

	/**
	 * Tests the cell shrunk by 10 pixels on each side against the screen; callers treat a result
	 * of 1 as not on screen.
	 */
	static int checkCellVisible(int side, int lane, int rank) {
		return TextUtil.classifyRectOverlap(getCellX(side, lane, rank) - viewX + 10,
		        getCellY(side, lane, rank) - viewY + 10, cellWidth - 20, cellHeight - 20, 0, 0, screenWidth,
		        screenHeight);
	}

	/**
	 * Stores a deploy command in the first free slot, creating 100 slots on first use and growing
	 * by 100 when full; returns the slot, or -1 after logging if none was found.
	 */
	static int addDeployCommand(int side, long generalId, int lane, int rank) {
		if (deploySides != null) {
			int free = -1;
			for (int i = 0; i < deploySides.length; i++) {
				if (deploySides[i] == -1) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				int newLength = deploySides.length + 100;
				byte[] grownSides = new byte[newLength];
				long[] grownIds = new long[newLength];
				byte[] grownLanes = new byte[newLength];
				byte[] grownRanks = new byte[newLength];
				for (int i = 0; i < grownSides.length; i++) {
					grownSides[i] = -1;
				}
				for (int i = 0; i < deploySides.length; i++) {
					grownSides[i] = deploySides[i];
					grownIds[i] = deployIds[i];
					grownLanes[i] = deployLanes[i];
					grownRanks[i] = deployRanks[i];
				}
				deploySides = grownSides;
				deployIds = grownIds;
				deployLanes = grownLanes;
				deployRanks = grownRanks;
			}
		} else {
			deploySides = new byte[100];
			deployIds = new long[100];
			deployLanes = new byte[100];
			deployRanks = new byte[100];
			for (int i = 0; i < deploySides.length; i++) {
				deploySides[i] = -1;
			}
		}
		for (int i = 0; i < deploySides.length; i++) {
			if (deploySides[i] != -1) {
				continue;
			}
			deploySides[i] = (byte) side;
			deployIds[i] = generalId;
			deployLanes[i] = (byte) lane;
			deployRanks[i] = (byte) rank;
			return i;
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u52a0\u5165\u5230\u5e03\u9635\u533a\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Adds a general unless its id is already listed, growing all twelve arrays by 100 when no
	 * slot is free; a listed id returns -1 and keeps the old entry.
	 */
	static int addGeneral(int side, long generalId, String spriteBase, int type, int troops, int cooldown, int x,
	        int y, short badge) {
		boolean hasFree = false;
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == -1L) {
				hasFree = true;
				break;
			}
		}
		if (!hasFree) {
			int newLength = generalIds.length + 100;
			long[] oldIds = generalIds;
			byte[] oldSides = generalSides;
			String[] oldSprites = generalSprites;
			short[] oldTypes = generalTypes;
			short[] oldCooldowns = generalCooldowns;
			long[] oldActionTimes = generalActionTimes;
			short[] oldMaxTroops = generalMaxTroops;
			short[] oldTroops = generalTroops;
			short[] oldX = generalX;
			short[] oldY = generalY;
			byte[] oldStates = generalStates;
			short[] oldBadges = generalBadges;
			generalIds = new long[newLength];
			generalSides = new byte[newLength];
			generalSprites = new String[newLength];
			generalTypes = new short[newLength];
			generalCooldowns = new short[newLength];
			generalActionTimes = new long[newLength];
			generalMaxTroops = new short[newLength];
			generalTroops = new short[newLength];
			generalX = new short[newLength];
			generalY = new short[newLength];
			generalStates = new byte[newLength];
			generalBadges = new short[newLength];
			for (int i = 0; i < oldIds.length; i++) {
				generalIds[i] = oldIds[i];
				generalSides[i] = oldSides[i];
				generalSprites[i] = oldSprites[i];
				generalTypes[i] = oldTypes[i];
				generalCooldowns[i] = oldCooldowns[i];
				generalActionTimes[i] = oldActionTimes[i];
				generalMaxTroops[i] = oldMaxTroops[i];
				generalTroops[i] = oldTroops[i];
				generalX[i] = oldX[i];
				generalY[i] = oldY[i];
				generalStates[i] = oldStates[i];
				generalBadges[i] = oldBadges[i];
			}
			for (int i = oldIds.length; i < newLength; i++) {
				generalIds[i] = -1L;
			}
		}
		// Only new ids get a slot; the sprite is loaded, bound and set to action 3 here, the
		// action updateReserve also uses for resting generals.
		if (RandomUtil.indexOfLong(generalId, generalIds) < 0) {
			for (int i = 0; i < generalIds.length; i++) {
				if (generalIds[i] == -1L) {
					generalIds[i] = generalId;
					generalSides[i] = (byte) side;
					// The sprite name is the base name plus a running counter, e.g. a base name
					// followed by 10000; getGeneralName later strips those five digits.
					generalSprites[i] = spriteBase + spriteCounter++;
					generalTypes[i] = (short) type;
					generalMaxTroops[i] = (short) troops;
					generalTroops[i] = (short) troops;
					generalCooldowns[i] = (short) cooldown;
					generalX[i] = (short) x;
					generalY[i] = (short) y;
					generalStates[i] = 0;
					generalBadges[i] = badge;
					String sprite = generalSprites[i];
					int spriteId = getSpriteId(generalId);
					ResHub.loadRes(sprite, spriteId, 0, 0, false);
					ResHub.bindRes(sprite, spriteId);
					ResHub.setAction(sprite, 3, -1);
					return i;
				}
			}
			ScreenInfo.log("\u6218\u573a\uff1a\u5f53\u524d\u6240\u6709\u5c06\u9886\u5217\u8868\u7f13\u5b58\u533a\u6ea2\u51fa");
			return -1;
		}
		return -1;
	}

	/**
	 * Stores one attack command in the first free slot and returns it; the caller's lists are kept
	 * by reference and runAttackCommand later rewrites targetValues in place.
	 */
	static int addAttackCommand(long[] attackerList, short[] attackerFlagList, long[] targetList,
	        short[] targetFlagList, int[] valueList) {
		if (attackerIds == null) {
			attackerIds = new long[500][];
			attackerFlags = new short[500][];
			attackerDone = new boolean[500][];
			targetIds = new long[500][];
			targetFlags = new short[500][];
			targetValues = new int[500][];
			targetDone = new boolean[500][];
			attackerEffectShown = new boolean[500][];
		} else {
			boolean full = false;
			// Marks the pool full only when the walk over non-null entries reaches the last index,
			// so growth by 100 happens just when every slot is taken.
			for (int i = 0; i < attackerIds.length && attackerIds[i] != null; i++) {
				if (i == attackerIds.length - 1) {
					full = true;
				}
			}
			if (full) {
				int newLength = attackerIds.length + 100;
				long[][] grownAttackers = new long[newLength][];
				short[][] grownAttackerFlags = new short[newLength][];
				boolean[][] grownAttackerDone = new boolean[newLength][];
				long[][] grownTargets = new long[newLength][];
				short[][] grownTargetFlags = new short[newLength][];
				int[][] grownValues = new int[newLength][];
				boolean[][] grownTargetDone = new boolean[newLength][];
				boolean[][] grownEffectShown = new boolean[newLength][];
				for (int i = 0; i < grownAttackers.length; i++) {
					if (i < attackerIds.length) {
						grownAttackers[i] = attackerIds[i];
						grownAttackerFlags[i] = attackerFlags[i];
						grownAttackerDone[i] = attackerDone[i];
						grownTargets[i] = targetIds[i];
						grownTargetFlags[i] = targetFlags[i];
						grownValues[i] = targetValues[i];
						grownTargetDone[i] = targetDone[i];
						grownEffectShown[i] = attackerEffectShown[i];
					} else {
						grownAttackers[i] = null;
					}
				}
				attackerIds = grownAttackers;
				attackerFlags = grownAttackerFlags;
				attackerDone = grownAttackerDone;
				targetIds = grownTargets;
				targetFlags = grownTargetFlags;
				targetValues = grownValues;
				targetDone = grownTargetDone;
				attackerEffectShown = grownEffectShown;
			}
		}
		// The done and effect markers are fresh arrays sized by the attacker count.
		for (int i = 0; i < attackerIds.length; i++) {
			if (attackerIds[i] != null) {
				continue;
			}
			attackerIds[i] = attackerList;
			attackerFlags[i] = attackerFlagList;
			attackerDone[i] = new boolean[attackerList.length];
			targetIds[i] = targetList;
			targetFlags[i] = targetFlagList;
			targetValues[i] = valueList;
			targetDone[i] = new boolean[attackerList.length];
			attackerEffectShown[i] = new boolean[attackerList.length];
			return i;
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u653b\u51fb\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Returns the army key whose index matches the general directly, else the key of the group
	 * containing it, else -1.
	 */
	public static long resolveArmyId(long generalId) {
		long[] armyIds = WorldDataStore.getKeys();
		int armyIndex = WorldDataStore.indexOfKey(generalId);
		long result;
		if (armyIndex >= 0) {
			result = armyIds[armyIndex];
		} else {
			int generalIndex = WorldDataStore.findGroupIndex(generalId);
			result = generalIndex >= 0 ? WorldDataStore.getKeys()[generalIndex] : -1L;
		}
		return result;
	}

	public static void resetBattleView() {
		enterBattleView();
		battleResult = -1;
	}

	/**
	 * Directions: 0 and 1 move one lane up or down, 2 moves left and 3 right. On side 0 higher
	 * ranks lie further left, on side 1 further right, so left from side 1 rank 0 crosses to side
	 * 0 rank 0.
	 */
	static void moveCursor(int direction) {
		getPlayerSide();
		int newSide = cursorSide;
		int newLane = cursorLane;
		int newRank = cursorRank;
		if (direction == 0) {
			if (cursorLane > 0) {
				newLane--;
			}
		} else if (direction == 1) {
			// Both sides are assumed to have as many lanes as side 0's first rank.
			if (cursorLane < formationCells[0][0].length - 1) {
				newLane++;
			}
		} else if (direction == 2) {
			if (cursorSide == 0) {
				if (cursorRank < formationCells[0].length - 1) {
					newRank++;
				}
			} else if (--newRank < 0) {
				newRank = 0;
				newSide = 0;
			}
		} else if (direction == 3) {
			if (cursorSide == 0) {
				if (--newRank < 0) {
					newRank = 0;
					newSide = 1;
				}
			} else if (cursorRank < formationCells[1].length - 1) {
				newRank++;
			}
		}
		// The move is dropped when the new cell would be off screen, keeping the cursor visible.
		if (checkCellVisible(newSide, newLane, newRank) != 1) {
			cursorSide = newSide;
			cursorLane = newLane;
			cursorRank = newRank;
		}
	}

	/**
	 * Starts an effect in the first free slot unless the owner already has one running; slots are
	 * created 300 at a time on first use.
	 */
	static void addAttackEffect(int x, int y, int kind, long owner) {
		if (effectCounts == null) {
			effectCounts = new byte[300];
			effectNames = new String[300];
			effectOwners = new long[300];
			effectX = new short[300];
			effectY = new short[300];
			effectKinds = new int[300];
			effectFlags = new boolean[300];
		}
		for (int i = 0; i < effectCounts.length; i++) {
			// The owner check does not depend on i, so an owner that already has an effect gets no
			// second slot anywhere.
			if (effectCounts[i] > 0 || findEffectIndex(owner) >= 0) {
				continue;
			}
			effectCounts[i] = 1;
			effectNames[i] = "attackEffect" + i;
			effectOwners[i] = owner;
			// Converted to screen space once; the anchor sits 25 pixels left of and 105 above the
			// point.
			effectX[i] = (short) (x - viewX - 25);
			effectY[i] = (short) (y - viewY - 105);
			effectKinds[i] = kind;
			if (kind == 14) {
				ResHub.release(effectNames[i], false);
				ResHub.loadRes(effectNames[i], 8060, effectX[i], effectY[i], true);
				ResHub.setAction(effectNames[i], 0, 0);
			} else if (kind == 13) {
				ResHub.release(effectNames[i], false);
				ResHub.loadRes(effectNames[i], 8061, effectX[i], effectY[i], true);
				ResHub.setAction(effectNames[i], 0, 0);
			} else if (kind == 17) {
				ResHub.release(effectNames[i], false);
				ResHub.loadRes(effectNames[i], 8059, effectX[i], effectY[i], true);
				ResHub.setAction(effectNames[i], 0, 0);
			}
			break;
		}
	}

	/**
	 * When a move command arrives for a general, its queued join and move commands scheduled less
	 * than 500 ms before this command's time are retargeted to the new cell, so the sprite heads
	 * straight for the final cell.
	 */
	static void redirectPendingMoves(int time, long generalId, byte lane, byte rank) {
		if (joinSides != null) {
			for (int slot = 0; slot < joinSides.length; slot++) {
				if (joinIds[slot] == generalId) {
					for (int i = 0; i < commandSlots.length; i++) {
						// Example: a move at time 10000 retargets a join scheduled at 9700, since
						// 10000 - 9700 = 300 is below 500.
						if (commandSlots[i] == slot && commandTypes[i] == 3 && time - commandTimes[i] < 500) {
							joinLanes[slot] = lane;
							joinRanks[slot] = rank;
						}
					}
				}
			}
		}
		if (moveSides != null) {
			for (int slot = 0; slot < moveSides.length; slot++) {
				if (moveIds[slot] == generalId) {
					for (int i = 0; i < commandSlots.length; i++) {
						// Move commands must also not be scheduled after this one; joins have no
						// such lower bound.
						if (commandSlots[i] == slot && commandTypes[i] == 9 && time - commandTimes[i] < 500
						        && time - commandTimes[i] >= 0) {
							moveLanes[slot] = lane;
							moveRanks[slot] = rank;
						}
					}
				}
			}
		}
	}

	/**
	 * Puts a general into the first free march slot of its side, growing that side's arrays by 200
	 * when full, and places its sprite at the march start.
	 */
	static void addToMarch(int side, long generalId, int duration) {
		int free = -1;
		for (int i = 0; i < marchIds[side].length; i++) {
			if (marchIds[side][i] == -1L) {
				free = i;
				break;
			}
		}
		if (free < 0) {
			int newLength = marchIds[side].length + 200;
			long[] grownIds = new long[newLength];
			int[] grownDurations = new int[newLength];
			int[] grownElapsed = new int[newLength];
			long[] grownTimes = new long[newLength];
			for (int i = 0; i < grownIds.length; i++) {
				grownIds[i] = -1L;
			}
			for (int i = 0; i < marchIds[side].length; i++) {
				grownIds[i] = marchIds[side][i];
				grownDurations[i] = marchDurations[side][i];
				grownElapsed[i] = marchElapsed[side][i];
				grownTimes[i] = marchUpdateTimes[side][i];
			}
			marchIds[side] = grownIds;
			marchDurations[side] = grownDurations;
			marchElapsed[side] = grownElapsed;
			marchUpdateTimes[side] = grownTimes;
		}
		for (int i = 0; i < marchIds[side].length; i++) {
			if (marchIds[side][i] != -1L) {
				continue;
			}
			marchIds[side][i] = generalId;
			marchDurations[side][i] = duration;
			marchElapsed[side][i] = 0;
			marchUpdateTimes[side][i] = GameFlow.serverClock();
			int index = findGeneralIndex(generalId);
			if (index >= 0) {
				// Side 0 starts marchStartX[0] from the left edge; side 1 starts marchStartX[1]
				// from the right edge.
				generalX[index] = (short) (side == 0 ? marchStartX[0] : mapWidth - marchStartX[1]);
				// With cellHeight 47 the five rows sit at y 599, 646, 693, 740 and 787; marchLane
				// wraps after row 4.
				generalY[index] = (short) (getFormationTop() + cellHeight / 2 + marchLane++ * cellHeight);
				if (marchLane == 5) {
					marchLane = 0;
				}
			} else {
				ScreenInfo.log("\u6218\u573a\uff1a" + generalId + "\u6dfb\u52a0\u5230\u884c\u519b\u533a\u5931\u8d25!!");
			}
			break;
		}
	}

	public static void requestFightInfo(long armyId, int mode) {
		battleEnded = false;
		requestMode = mode;
		// Modes 0, 2, 3 and 4 start fresh, so the next snapshot reallocates everything; mode 1,
		// used by periodic resyncs, keeps the current state.
		if (mode == 0 || mode == 2 || mode == 3 || mode == 4) {
			resetBattleState();
		}
		if (mode == 0) {
			ownArmyId = armyId;
		}
		DataReader.begin("REQ_FIGHTINFO");
		DataReader.writeByte("REQ_FIGHTINFO", (byte) mode);
		DataReader.writeLong("REQ_FIGHTINFO", armyId);
		byte[] data = DataReader.toBytes("REQ_FIGHTINFO");
		DataReader.release("REQ_FIGHTINFO");
		// Modes up to 3 go out as packet 5890, higher modes as 5894.
		PacketQueue.add(mode <= 3 ? (short) 5890 : (short) 5894, data);
	}

	/**
	 * A target of -1 is sent when the player chose the automatic option, menu item 8.
	 */
	static void sendAttackAim(long attacker, long target) {
		DataReader.begin("reqSelectAttAim");
		DataReader.writeLong("reqSelectAttAim", attacker);
		DataReader.writeLong("reqSelectAttAim", target);
		byte[] data = DataReader.toBytes("reqSelectAttAim");
		DataReader.release("reqSelectAttAim");
		PacketQueue.add((short) 5892, data);
	}

	/**
	 * A non-zero status stops syncing, shows a message chosen by status and may carry unit data;
	 * status 0 allocates the battle arrays if they are missing, then reads the snapshot and its
	 * commands.
	 */
	public static void onFightInfo(String packet) {
		byte status = DataReader.readByte(packet);
		if (status != 0) {
			syncing = false;
			if (status == 2) {
				TipDialog.showConfirm(TextRes.get(963, "di_\u63d0\u793a\u519b\u961f\u7b49\u5f85", (String[][]) null));
			} else if (status == 3) {
				TipDialog.showConfirm(TextRes.get(964, "di_\u63d0\u793a\u6218\u672a\u5f00\u59cb", (String[][]) null));
			} else {
				TipDialog.showConfirm(TextRes.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][]) null));
			}
			ViewBridge.resetInput();
			if (DataReader.readBoolean(packet)) {
				WorldDataStore.loadUnits(packet);
			}
		} else {
			syncing = true;
			// commandTypes being null marks the first snapshot since a reset; the march arrays
			// stay null here and applyFightInfo sizes them from the group count.
			if (commandTypes == null) {
				TipDialog.setTipOpen(false);
				commandTypes = new byte[500];
				commandSlots = new short[500];
				commandTimes = new int[500];
				for (int i = 0; i < commandTypes.length; i++) {
					commandTypes[i] = -1;
				}
				armySizes = null;
				armySizes = new short[2];
				marchPaused = new boolean[2];
				marchIds = new long[2][];
				marchDurations = new int[2][];
				marchElapsed = new int[2][];
				marchUpdateTimes = new long[2][];
				generalIds = new long[200];
				generalSides = new byte[200];
				generalSprites = new String[200];
				generalTypes = new short[200];
				generalCooldowns = new short[200];
				generalActionTimes = new long[200];
				generalMaxTroops = new short[200];
				generalTroops = new short[200];
				generalX = new short[200];
				generalY = new short[200];
				generalStates = new byte[200];
				generalBadges = new short[200];
				for (int i = 0; i < generalIds.length; i++) {
					generalIds[i] = -1L;
				}
			}
			// Order matters: both read the same packet sequentially, and the commands refer to
			// generals the snapshot has just added.
			applyFightInfo(packet);
			applyCommands(packet);
		}
	}

	static void drawPanelTitle(short titleId) {
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, titleId, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth,
		        TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
	}

	/**
	 * Hit-tests a screen point against every formation cell and moves the cursor to the first cell
	 * containing it; returns false when nothing is hit.
	 */
	static boolean selectCellAt(int x, int y) {
		long[][][] cells = formationCells;
		for (int side = 0; side < 2; side++) {
			if (cells[side] != null) {
				for (int rank = 0; rank < cells[side].length; rank++) {
					for (int lane = 0; lane < cells[side][rank].length; lane++) {
						if (TextUtil.classifyRectOverlap(x, y, 1, 1, getCellX(side, lane, rank) - viewX,
						        getCellY(side, lane, rank) - viewY, cellWidth, cellHeight) != 1) {
							long cellId = formationCells[side][rank][lane];
							// In target mode a hit on an empty or unattackable cell stops the
							// search without moving the cursor.
							if (targetSelectMode && (cellId == -1L || !isAttackable(cellId))) {
								return false;
							}
							cursorSide = side;
							cursorLane = lane;
							cursorRank = rank;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	static void clearLeaveCommands() {
		leaveIds = null;
		leaveModes = null;
	}

	static void clearAttackCommands() {
		attackerIds = (long[][]) null;
		attackerFlags = (short[][]) null;
		attackerDone = (boolean[][]) null;
		targetIds = (long[][]) null;
		targetFlags = (short[][]) null;
		targetValues = (int[][]) null;
		targetDone = (boolean[][]) null;
		attackerEffectShown = (boolean[][]) null;
	}

	/**
	 * Runs once its time comes and opens the battle-end dialog; returning true frees the command
	 * slot.
	 */
	static boolean onBattleEndCommand() {
		ScreenInfo.log("\u6218\u573a\uff1a\u6267\u884c\u6307\u4ee4\uff1a\u6218\u6597\u7ed3\u675f");
		openDialog(0);
		return true;
	}

	/**
	 * Drops all battle arrays, pools, effects and the aim; nulling commandTypes makes the next
	 * snapshot reallocate everything.
	 */
	static void resetBattleState() {
		generalIds = null;
		generalSides = null;
		generalSprites = null;
		generalTypes = null;
		generalMaxTroops = null;
		generalTroops = null;
		generalCooldowns = null;
		generalActionTimes = null;
		generalX = null;
		generalY = null;
		generalStates = null;
		generalBadges = null;
		marchPaused = null;
		armySizes = null;
		marchIds = (long[][]) null;
		marchDurations = (int[][]) null;
		marchElapsed = (int[][]) null;
		marchUpdateTimes = (long[][]) null;
		reserveCells = (long[][][]) null;
		formationCells = (long[][][]) null;
		commandTypes = null;
		commandSlots = null;
		commandTimes = null;
		generalIds = null;
		generalIds = null;
		generalIds = null;
		generalIds = null;
		clearEnterCommands();
		clearDeployCommands();
		clearJoinCommands();
		clearAttackCommands();
		clearLeaveCommands();
		clearMoveCommands();
		clearPauseCommands();
		clearResumeCommands();
		resetCarton();
		commandDelay = 0;
		delayResetLimit = 0;
		syncing = false;
		wallMaxHp = 0;
		playerSide = -1;
		reinforceQuota = -1;
		damageTimers = null;
		damageX = null;
		damageY = null;
		damageValues = null;
		effectCounts = null;
		effectNames = null;
		effectOwners = null;
		effectX = null;
		effectY = null;
		effectKinds = null;
		effectFlags = null;
		clearAttackAim();
	}

	/**
	 * Returns 4 to close the panel, 0 or 1 after cycling a setting, and -1 otherwise. Touches only
	 * choose a row and mark the timer; the action runs on a later call when checkTimer returns 2.
	 */
	static int handleAdjustInput() {
		int state = TipDialog.checkTimer();
		int confirmed;
		if (state == 0) {
			// Back and OK can also be reached through the two soft keys.
			if (ViewBridge.pressKey(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])
			        || ViewBridge.isKeyPressed(262144)) {
				adjustSelection = 4;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if (ViewBridge.pressKey(1, okButtonRect[0], okButtonRect[1], okButtonRect[2], okButtonRect[3])
			        || ViewBridge.isKeyPressed(131072)) {
				adjustSelection = 3;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if (ViewBridge.pressKey(1, displayRowRect[0], displayRowRect[1], displayRowRect[2],
			        displayRowRect[3])) {
				adjustSelection = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if (ViewBridge.pressKey(1, qualityRowRect[0], qualityRowRect[1], qualityRowRect[2],
			        qualityRowRect[3])) {
				adjustSelection = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			// The scroll gauge consumes input differently while the text area (selection 2) has
			// focus.
			int scroll = GaugeRegistry.handleInput(adjustPanelKey, adjustSelection == 2 ? 3 : 2);
			// Focus leaves the text for OK when the gauge reports 2 or when the text is scrolled
			// to its end; scrolling back to the top hands focus to the quality row.
			if (scroll != 2 && (GaugeRegistry.getValues(adjustPanelKey)[3] < GaugeRegistry.getValues(adjustPanelKey)[7]
			        || adjustSelection != 2)) {
				if (scroll == 1 && adjustSelection == 2) {
					adjustSelection = 1;
				}
			} else {
				adjustSelection = 3;
			}
			// Key 65536 confirms the focused item at once.
			if (ViewBridge.isKeyPressed(65536)) {
				ViewBridge.resetInput();
				confirmed = 1;
			} else if (ViewBridge.isKeyPressed(2)) {
				// When the text's measured height exceeds textRect[2], down and up step through
				// all five items; otherwise the text item is skipped, moving between 1 and 3
				// directly.
				if (adjustTextHeight > textRect[2]) {
					if (adjustSelection < 4) {
						adjustSelection++;
					}
				} else if (adjustSelection < 4) {
					if (adjustSelection == 1) {
						adjustSelection = 3;
					} else {
						adjustSelection++;
					}
				}
				confirmed = 0;
			} else if (ViewBridge.isKeyPressed(1)) {
				if (adjustTextHeight > textRect[2]) {
					if (adjustSelection > 0) {
						adjustSelection--;
					}
				} else if (adjustSelection > 0) {
					if (adjustSelection == 3) {
						adjustSelection = 1;
					} else {
						adjustSelection--;
					}
				}
				confirmed = 0;
			} else {
				confirmed = 0;
			}
		} else {
			confirmed = 0;
		}
		if (confirmed != 0 || state == 2) {
			// The display level cycles through the three levelNames, 0 to 1 to 2 and back to 0,
			// and the panel is rebuilt to show the new value.
			if (adjustSelection == 0) {
				int level = ScriptResourceManager.getInfoByte(12);
				if (level < levelNames.length - 1) {
					level++;
				} else {
					level = 0;
				}
				ScriptResourceManager.setInfoByte(12, level);
				openAdjustPanel(adjustTitles[0]);
				return 0;
			}
			// The quality level cycles the same way, e.g. 2 becomes 0.
			if (adjustSelection == 1) {
				int newLevel = 0;
				int level = ScriptResourceManager.getInfoByte(11);
				if (level < levelNames.length - 1) {
					newLevel = level + 1;
				}
				ScriptResourceManager.setInfoByte(11, newLevel);
				openAdjustPanel(adjustTitles[1]);
				return 1;
			}
			// OK saves the settings and closes; back closes without saving.
			if (adjustSelection == 3) {
				if (ScriptResourceManager.getInfoByte(11) == 2) {
				}
				ScriptResourceManager.saveInfo();
				return 4;
			}
			if (adjustSelection == 4) {
				return 4;
			}
		}
		return -1;
	}

	/**
	 * Recomputes the same layout as openAdjustPanel, so the two must change together; the selected
	 * row gets a highlight frame.
	 */
	static void drawAdjustPanel() {
		TipDialog.getFrameHeight(8);
		drawPanelTitle((short) 3520);
		int textX = TipDialog.layoutX + 5;
		// The text box starts below the title image and the two 40-pixel rows.
		int textY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + adjustRowHeight * 2 + 10;
		int textHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 10 - textY;
		short scrollOffset = GaugeRegistry.getValues(adjustPanelKey)[5];
		TipDialog.drawPanel9(5, textX, textY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 7, textHeight);
		TipDialog.drawOutlinedAreaText(adjustText, textX + 5, textY + 5 - scrollOffset, textX + 5, textY + 5,
		        ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, textHeight - 15, 8321219, 0);
		GaugeRegistry.draw(adjustPanelKey, ScreenInfo.getWidth() + textX - 10 - TipDialog.layoutX * 2 - 8,
		        textY + 2, textHeight - 4);
		TipDialog.drawCenteredIcon(backButtonRect[0], backButtonRect[1], 8, backButtonRect[2], 2547, adjustSelection == 4);
		TipDialog.drawCenteredIcon(okButtonRect[0], okButtonRect[1], 8, okButtonRect[2], 2570, adjustSelection == 3);
		TipDialog.drawPanel9(5, displayRowRect[0], displayRowRect[1], displayRowRect[2], displayRowRect[3]);
		TipDialog.drawPanel9(5, qualityRowRect[0], qualityRowRect[1], qualityRowRect[2], qualityRowRect[3]);
		TipDialog.drawTextLine(TextRes.get(971, "di_\u6218\u573a\u663e\u793a\u8c03\u6574", (String[][]) null) + "\u3010"
		        + levelNames[displayLevel] + "\u3011", displayRowRect[0] + 5,
		        (displayRowRect[1] * 2 + adjustRowHeight - lineHeight) / 2, 0, 8321219);
		TipDialog.drawTextLine(TextRes.get(972, "di_\u6218\u573a\u753b\u8d28\u8c03\u8282", (String[][]) null) + "\u3010"
		        + levelNames[qualityLevel] + "\u3011", qualityRowRect[0] + 5,
		        (qualityRowRect[1] * 2 + adjustRowHeight - lineHeight) / 2, 0, 8321219);
		if (adjustSelection == 1) {
			TipDialog.drawPanel9(3, textX - 2, qualityRowRect[1] - 2, qualityRowRect[2] + 4, qualityRowRect[3] + 4);
		} else if (adjustSelection == 0) {
			TipDialog.drawPanel9(3, textX - 2, displayRowRect[1] - 2, displayRowRect[2] + 4, displayRowRect[3] + 4);
		}
	}

	/**
	 * Advances the running scripted scene; when it finishes, the scene's map fields go back to
	 * their idle values and the next queued carton may start.
	 */
	public static void updateCarton() {
		if (currentCarton != null) {
			CartonScene.tickScene();
			if (CartonScene.isFinished()) {
				currentCarton = null;
				CartonScene.mapName = "carton";
				CartonScene.mapType = -1;
			}
		}
	}

	public static void drawCarton() {
		if (currentCarton != null) {
			CartonScene.enterScene();
		}
	}

	/**
	 * Stops any scripted scene and its sounds and resets the scene's stage.
	 */
	public static void resetCarton() {
		currentCarton = null;
		CartonScene.stopSounds();
		CartonScene.stage = -1;
		CartonScene.resetScene();
	}

	/**
	 * Lays the support row out once, routes releases on its buttons and the bottom-right corner,
	 * then runs the action of a button converted on the previous call.
	 */
	public static void updateSupportButtons() {
		if (supportButtonRect == null) {
			// Example: four 60-pixel buttons on an 800-pixel screen give a total of 390 and a
			// first button at 800 - 390 + 50 = 460.
			int totalWidth = supportButtonIds.length * ResHub.getImageWidth(supportButtonIds[0], 0) + 150;
			supportButtonRect = new short[4];
			supportButtonRect[0] = (short) (UiState.screenWidth - totalWidth + 50);
			supportButtonRect[1] = (short) (UiState.screenHeight - ResHub.getImageHeight(supportButtonIds[0], 0)
			        - 5);
			supportButtonRect[2] = (short) ResHub.getImageWidth(supportButtonIds[0], 0);
			supportButtonRect[3] = (short) ResHub.getImageHeight(supportButtonIds[0], 0);
		}
		int buttonW = ResHub.getImageWidth(supportButtonIds[0], 0);
		int buttonH = ResHub.getImageHeight(supportButtonIds[0], 0);
		for (int i = 0; i < supportButtonIds.length; i++) {
			if (ViewBridge.releaseKey(1, supportButtonRect[0] + i * buttonW, supportButtonRect[1], buttonW,
			        buttonH)) {
				pressedButton = (byte) (-i - 100);
				ViewBridge.resetInput();
				break;
			}
		}
		// The 100 by 86 area in the bottom-right corner cancels target selection, or opens the
		// return prompt when none is active.
		if (ViewBridge.releaseKey(1, UiState.screenWidth - 100, UiState.screenHeight - 86, 100, 86)) {
			if (targetSelectMode) {
				clearAttackAim();
			} else {
				openDialog(2);
			}
			ViewBridge.resetInput();
		}
		if (pressedButton <= -100) {
			// A press is shown for one frame before its action runs
			pressedButton = (byte) (-pressedButton - 100);
		} else if (pressedButton >= 0) {
			// Button 0 starts reinforcement only in battle type 8 and when quota remains; a zero
			// or -1 quota shows a message instead.
			if (pressedButton == 0) {
				if (battleType == 8) {
					if (reinforceQuota > 0) {
						FamousGeneralPanel.frameTick = CityData.getCityId(0);
						ExpeditionPanel.startRecordFight(null, 14,
						        CopyerScreen.packKey(CopyerScreen.battleMapId, 0, 0, CopyerScreen.copyerId),
						        TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u3010"
						                + CopyTable.getName(CopyerScreen.battleMapId) + "\u3011");
						battlePhase = 4;
					} else if (reinforceQuota == 0) {
						TipDialog.showConfirm(TextRes.get(948, "di_\u63d0\u793a\u589e\u63f4\u4e0a\u9650", (String[][]) null));
					} else if (reinforceQuota == -1) {
						TipDialog.showConfirm(TextRes.get(949, "di_\u63d0\u793a\u4e0d\u8bb8\u589e\u63f4", (String[][]) null));
					}
				}
			} else if (pressedButton == 1) {
				// menuTarget is set to -1 before it is copied, so this button always recalls the
				// whole army.
				menuTarget = -1L;
				if (ownArmyId == -1L) {
					TipDialog.showConfirm(TextRes.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
				} else {
					recallTarget = menuTarget;
					openDialog(1);
				}
			} else if (pressedButton == 2) {
				if (ownArmyId == -1L) {
					TipDialog.showConfirm(TextRes.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
				} else {
					menuTarget = -1L;
					openBattleMenu(1);
				}
			} else if (pressedButton == 3) {
				battlePhase = 3;
				setAdjustSelection(1);
				openAdjustPanel(adjustTitles[1]);
			}
			pressedButton = -1;
		}
	}

	/**
	 * Tiles the bar background between its left piece and the right corner under a clip, then
	 * draws the buttons, raising the pressed one by 2 pixels; button 0 appears only in battle type
	 * 8.
	 */
	public static void drawSupportButtons() {
		if (supportButtonRect != null) {
			int barX = supportButtonRect[0] - 50;
			int barY = UiState.screenHeight - ResHub.getImageHeight(CityScene.frameImageIds[1], 0);
			ResHub.drawRes(CityScene.frameImageIds[2], barX, barY, 0);
			int tileX = barX + ResHub.getImageWidth(CityScene.frameImageIds[2], 0);
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(tileX, barY, UiState.screenWidth - ResHub.getImageWidth(CityScene.frameImageIds[0], 0)
			        - tileX, ResHub.getImageHeight(CityScene.frameImageIds[1], 0));
			for (; tileX < UiState.screenWidth - ResHub.getImageWidth(CityScene.frameImageIds[0], 0);
			        tileX += ResHub.getImageWidth(CityScene.frameImageIds[1], 0)) {
				ResHub.drawRes(CityScene.frameImageIds[1], tileX, barY, 0);
			}
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
			int cornerX = UiState.screenWidth - ResHub.getImageWidth(CityScene.frameImageIds[0], 0);
			int cornerY = UiState.screenHeight - ResHub.getImageHeight(CityScene.frameImageIds[0], 0);
			ResHub.drawRes(CityScene.frameImageIds[0], cornerX, cornerY, 0);
			int buttonW = ResHub.getImageWidth(supportButtonIds[0], 0);
			for (int i = 0; i < supportButtonIds.length; i++) {
				short imageId = supportButtonIds[i];
				if (i != 0 || battleType == 8) {
					ResHub.drawRes(imageId, i * buttonW + supportButtonRect[0],
					        supportButtonRect[1] - (i == pressedButton ? 2 : 0), 0);
				}
			}
			// The corner image changes while target selection is active, matching the corner's
			// cancel action.
			ResHub.drawRes(targetSelectMode ? 7881 : 7879, UiState.screenWidth - 57,
			        UiState.screenHeight - 45, 0);
		}
	}

	/**
	 * Stores an enter-march command in the first free slot; the pool starts at 100 and grows by
	 * 100 once every slot is used.
	 */
	static int addEnterCommand(int side, long generalId, int duration) {
		if (enterSides == null) {
			enterSides = new byte[100];
			enterIds = new long[100];
			enterDurations = new int[100];
			for (int i = 0; i < enterSides.length; i++) {
				enterSides[i] = -1;
			}
		} else {
			boolean full = false;
			// The walk stops at the first free slot, so full is set only when every slot is taken.
			for (int i = 0; i < enterSides.length && enterSides[i] != -1; i++) {
				if (i == enterSides.length - 1) {
					full = true;
				}
			}
			if (full) {
				int newLength = enterSides.length + 100;
				byte[] grownSides = new byte[newLength];
				long[] grownIds = new long[newLength];
				int[] grownDurations = new int[newLength];
				for (int i = 0; i < grownSides.length; i++) {
					if (i < enterSides.length) {
						grownSides[i] = enterSides[i];
						grownIds[i] = enterIds[i];
						grownDurations[i] = enterDurations[i];
					} else {
						grownSides[i] = -1;
					}
				}
				enterSides = grownSides;
				enterIds = grownIds;
				enterDurations = grownDurations;
			}
		}
		for (int i = 0; i < enterSides.length; i++) {
			if (enterSides[i] == -1) {
				enterSides[i] = (byte) side;
				enterIds[i] = generalId;
				enterDurations[i] = duration;
				return i;
			}
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u8fdb\u5165\u5230\u884c\u519b\u533a\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Stores a join command; the pool starts at 200 and grows by 200 when no slot is free.
	 */
	static int addJoinCommand(int side, long generalId, int lane, int rank) {
		if (joinSides != null) {
			int free = -1;
			for (int i = 0; i < joinSides.length; i++) {
				if (joinSides[i] == -1) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				int newLength = joinSides.length + 200;
				byte[] grownSides = new byte[newLength];
				long[] grownIds = new long[newLength];
				byte[] grownLanes = new byte[newLength];
				byte[] grownRanks = new byte[newLength];
				for (int i = 0; i < grownSides.length; i++) {
					grownSides[i] = -1;
				}
				for (int i = 0; i < joinSides.length; i++) {
					grownSides[i] = joinSides[i];
					grownIds[i] = joinIds[i];
					grownLanes[i] = joinLanes[i];
					grownRanks[i] = joinRanks[i];
				}
				joinSides = grownSides;
				joinIds = grownIds;
				joinLanes = grownLanes;
				joinRanks = grownRanks;
			}
		} else {
			joinSides = new byte[200];
			joinIds = new long[200];
			joinLanes = new byte[200];
			joinRanks = new byte[200];
			for (int i = 0; i < joinSides.length; i++) {
				joinSides[i] = -1;
			}
		}
		for (int i = 0; i < joinSides.length; i++) {
			if (joinSides[i] != -1) {
				continue;
			}
			joinSides[i] = (byte) side;
			joinIds[i] = generalId;
			joinLanes[i] = (byte) lane;
			joinRanks[i] = (byte) rank;
			return i;
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u52a0\u5165\u5230\u6218\u6597\u533a\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Once per frame: advances resources, resyncs while syncing, refreshes the own army, drops a
	 * stale aim, handles the current phase's input, then advances the battle. Any exception leaves
	 * the battle, starts scene 2 and shows an error prompt.
	 */
	public static void update() {
		try {
			ResHub.tick();
			long now = GameFlow.serverClock();
			// Re-requests fight info with the current requestMode every 2000 ms of server clock.
			if (syncing && now - lastSyncTime >= 2000L) {
				requestFightInfo(battleId, requestMode);
				lastSyncTime = now;
			}
			updateOwnArmyId();
			clearInvalidAim();
			// A prompt on screen blocks phase input (the dialog phase polls its own), but the battle keeps updating underneath.
			if (TipDialog.isTipShowing() && battlePhase != 1) {
				if (TipDialog.pollTimeout() == 0) {
					TipDialog.setDialogActive(false);
				}
			} else if (battlePhase == 0) {
				handleBattleInput();
			} else if (battlePhase == 1) {
				// A dialog result of 2 means the battle was left and its arrays cleared, so
				// updateBattle must be skipped.
				int result = handleDialogInput();
				if (result == 0) {
					battlePhase = 0;
					needRedraw = true;
				} else if (result == 2) {
					return;
				}
			} else if (battlePhase == 2) {
				if (handleBattleMenu() == 0) {
					battlePhase = 0;
					needRedraw = true;
				}
			} else if (battlePhase == 3) {
				if (handleAdjustInput() == 4) {
					battlePhase = 0;
					needRedraw = true;
				}
			} else if (battlePhase == 4) {
				// The reinforcement panel returns 0 or -100 when it is done.
				int result = ExpeditionPanel.tickState();
				if (result == 0 || result == -100) {
					battlePhase = 0;
				}
			}
			updateBattle();
		} catch (Exception e) {
			e.printStackTrace();
			exitBattle();
			GameLoader.startScene(2);
			TipDialog.showConfirm(TextRes.get(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", (String[][]) null));
		}
	}

	static void checkFirstCell(int unused) {
		long cellId = formationCells[0][0][0];
		if (targetSelectMode && cellId != -1L && !isAttackable(cellId)) {
		}
	}

	/**
	 * Starts a 40-frame damage number in the first free slot; the pool starts at 50 and grows by
	 * 50, and the new slots read as free because their timers are 0.
	 */
	static void addDamageNumber(int x, int y, int value) {
		if (damageTimers != null) {
			int free = -1;
			for (int i = 0; i < damageTimers.length; i++) {
				if (damageTimers[i] == 0) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				int newLength = damageTimers.length + 50;
				byte[] grownTimers = new byte[newLength];
				short[] grownX = new short[newLength];
				short[] grownY = new short[newLength];
				int[] grownValues = new int[newLength];
				for (int i = 0; i < damageTimers.length; i++) {
					grownTimers[i] = damageTimers[i];
					grownX[i] = damageX[i];
					grownY[i] = damageY[i];
					grownValues[i] = damageValues[i];
				}
				damageTimers = grownTimers;
				damageX = grownX;
				damageY = grownY;
				damageValues = grownValues;
			}
		} else {
			damageTimers = new byte[50];
			damageX = new short[50];
			damageY = new short[50];
			damageValues = new int[50];
		}
		for (int i = 0; i < damageTimers.length; i++) {
			if (damageTimers[i] != 0) {
				continue;
			}
			damageTimers[i] = 40;
			damageX[i] = (short) x;
			damageY[i] = (short) y;
			damageValues[i] = value;
			return;
		}
		ScreenInfo.log("\u6dfb\u52a0\u635f\u5175\u6570\u76ee\u6ea2\u51fa\uff01");
	}

	static void setGeneralX(long generalId, int x) {
		int index = findGeneralIndex(generalId);
		if (index >= 0) {
			generalX[index] = (short) x;
		}
	}

	/**
	 * Reads a fight snapshot in the server's field order; any change to the reads must match the
	 * server. Status 0, 2, 3 and 6 rebuild the scene, other statuses read only the header.
	 */
	static void applyFightInfo(String packet) {
		byte status = DataReader.readByte(packet);
		short typeInfo = DataReader.readShort(packet);
		// Example: a type field of 0x0308 gives reinforceQuota 3 and battleType 8.
		reinforceQuota = (byte) (typeInfo >>> 8);
		battleType = (byte) (typeInfo & 0xff);
		canCommand = DataReader.readBoolean(packet);
		if (status == 0 || status == 2 || status == 3 || status == 6) {
			requestMode = 1;
			spriteCounter = 10000;
			GameFlow.setState(14);
			// Layout 1 and layout 0 each pick a texture and map shift per platform, and a music
			// track.
			byte layout = DataReader.readByte(packet);
			int mapShift;
			if (layout == 1) {
				if (Platform.getType() == 1) {
					mapTextureId = 5152;
					mapShift = 600;
				} else {
					mapTextureId = 887;
					mapShift = 100;
				}
				SoundPlayer.play(0, 1, "battlefield1.mp3", -1);
			} else {
				if (Platform.getType() == 1) {
					mapTextureId = 5151;
					mapShift = 500;
				} else {
					mapTextureId = 656;
					mapShift = 0;
				}
				SoundPlayer.play(0, 1, "battlefield2.mp3", -1);
			}
			resetBattleView();
			mapWidth = ResHub.getMapWidth("battleMap");
			mapHeight = ResHub.getMapHeight("battleMap");
			// Example: cellHeight 47 on a 480-pixel screen gives viewY 47 * 5 + 576 - 480 = 331,
			// so the formation rows end at the screen's bottom edge.
			viewY = cellHeight * 5 + 576 - screenHeight;
			battleId = DataReader.readLong(packet);
			int elapsed = DataReader.readInt(packet);
			// Backdating the start by the server's elapsed time makes GameFlow.serverClock() - battleStartTime
			// equal the server battle clock. Command times are compared against that clock.
			battleStartTime = GameFlow.serverClock() - elapsed;
			focusId = -1L;
			// For each side: army size, then march groups; each group shares a duration and the
			// time already marched, and its generals go into consecutive march slots.
			for (int side = 0; side < 2; side++) {
				armySizes[side] = DataReader.readShort(packet);
				short groupCount = DataReader.readShort(packet);
				int slot = 0;
				// Side arrays are sized to the larger of 500 and five per group.
				if (marchIds[side] == null) {
					int capacity;
					if (groupCount * 5 < 500) {
						capacity = 500;
					} else {
						capacity = groupCount * 5;
					}
					marchIds[side] = new long[capacity];
					marchDurations[side] = new int[capacity];
					marchElapsed[side] = new int[capacity];
					marchUpdateTimes[side] = new long[capacity];
					for (int i = 0; i < marchIds[side].length; i++) {
						marchIds[side][i] = -1L;
					}
				}
				for (int group = 0; group < groupCount; group++) {
					int duration = DataReader.readInt(packet);
					int marched = DataReader.readInt(packet);
					byte count = DataReader.readByte(packet);
					int baseY = getFormationTop() + cellHeight / 2;
					// Groups of fewer than five start lower, by a number of rows derived from 5 -
					// count.
					int startY = count < 5 ? baseY + RandomUtil.absValue(RandomUtil.abs(5 - count)) * cellHeight : baseY;
					for (int unit = 0; unit < count; unit++) {
						long generalId = DataReader.readLong(packet);
						String name = DataReader.readString(packet);
						short type = DataReader.readShort(packet);
						int troops = DataReader.readInt(packet);
						short cooldown = DataReader.readShort(packet);
						short badge = DataReader.readShort(packet);
						marchIds[side][slot] = generalId;
						marchDurations[side][slot] = duration;
						marchElapsed[side][slot] = marched;
						marchUpdateTimes[side][slot] = GameFlow.serverClock();
						// March sprites start at their side's map edge; updateMarch moves them to
						// their real positions.
						addGeneral(side, generalId, name, type, troops, cooldown, side == 0 ? 0 : mapWidth,
						        cellHeight * unit + startY, badge);
						slot++;
						// The view follows the first general found in the player's own army.
						if (focusId == -1L && ArmyData.indexOf(0, generalId) >= 0) {
							focusId = generalId;
						}
					}
				}
			}
			// March lengths: layout 0 splits the map around its middle. Example: mapWidth 2000, no
			// shift, cellWidth 78, gap 10 give a formation width of 254, centerX 1000 and a limit
			// of 746 per side.
			marchLength = new int[2];
			marchStartX = new int[2];
			if (layout == 0) {
				centerX = mapWidth / 2 - mapShift;
				int[] limits = {centerX - (cellWidth * 3 + cellGap * 2), mapWidth - centerX - (cellWidth * 3 + cellGap * 2)};
				for (int side = 0; side < 2; side++) {
					// Continuing: armySize 50 gives 400 pixels, above the minimum 480 / 2 - 254 =
					// -14, so marchStartX is 746 - 400 = 346; armySize 200 gives 1600, clamped to
					// 746, so the march starts at the edge.
					marchLength[side] = (short) (armySizes[side] * 8);
					if (marchLength[side] > limits[side]) {
						marchLength[side] = limits[side];
					} else if (marchLength[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
						marchLength[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
					}
					marchStartX[side] = limits[side] - marchLength[side];
				}
			} else {
				// Layout 1 puts the centre one formation width from the right edge and gives only
				// side 0 a march.
				centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - mapShift;
				int limit = centerX - (cellWidth * 3 + cellGap * 2);
				int minLength;
				// The minimum length is half the screen when that exceeds the formation width plus
				// shift; otherwise it is the screen width minus two formation widths and the
				// shift.
				if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + mapShift) {
					minLength = screenWidth / 2;
				} else {
					minLength = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - mapShift;
				}
				marchLength[0] = (short) (armySizes[0] * 8);
				if (marchLength[0] > limit) {
					marchLength[0] = limit;
				} else if (marchLength[0] < minLength) {
					marchLength[0] = minLength;
				}
				marchStartX[0] = limit - marchLength[0];
				marchLength[1] = 0;
				marchStartX[1] = 0;
			}
			viewX = marchStartX[0];
			// Reserve grid: ids are stored at the server's lane index while sprites are placed at
			// the mapped lane; a negative id marks an empty cell with no further fields.
			reserveCells = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rankCount = DataReader.readByte(packet);
				reserveCells[side] = new long[rankCount][];
				for (int rank = 0; rank < rankCount; rank++) {
					byte laneCount = DataReader.readByte(packet);
					reserveCells[side][rank] = new long[laneCount];
					for (int lane = 0; lane < laneCount; lane++) {
						long generalId = DataReader.readLong(packet);
						reserveCells[side][rank][lane] = generalId;
						if (generalId >= 0L) {
							String name = DataReader.readString(packet);
							short type = DataReader.readShort(packet);
							int troops = DataReader.readInt(packet);
							short cooldown = DataReader.readShort(packet);
							short badge = DataReader.readShort(packet);
							int mappedLane = mapColumn(lane);
							addGeneral(side, generalId, name, type, troops, cooldown,
							        getReserveCellX(side, mappedLane, rank) + cellWidth / 2,
							        getReserveCellY(side, mappedLane, rank) + cellHeight / 2, badge);
						}
					}
				}
			}
			// Formation grid: ids are stored at the mapped lane and each present general starts
			// its cooldown now.
			formationCells = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rankCount = DataReader.readByte(packet);
				formationCells[side] = new long[rankCount][];
				for (int rank = 0; rank < rankCount; rank++) {
					byte laneCount = DataReader.readByte(packet);
					formationCells[side][rank] = new long[laneCount];
					for (int lane = 0; lane < laneCount; lane++) {
						long generalId = DataReader.readLong(packet);
						int mappedLane = mapColumn(lane);
						formationCells[side][rank][mappedLane] = generalId;
						if (generalId >= 0L) {
							String name = DataReader.readString(packet);
							short type = DataReader.readShort(packet);
							int troops = DataReader.readInt(packet);
							short cooldown = DataReader.readShort(packet);
							short badge = DataReader.readShort(packet);
							addGeneral(side, generalId, name, type, troops, cooldown,
							        getCellX(side, mappedLane, rank) + cellWidth / 2,
							        getCellY(side, mappedLane, rank) + cellHeight / 2, badge);
							touchActionTime(generalId);
						}
					}
				}
			}
			// With no own general to follow, the view centres on the battle line.
			if (focusId == -1L) {
				viewX = centerX - screenWidth / 2;
			}
		}
	}

	/**
	 * A general is attackable when it sits on a side other than the player's and no listed general
	 * occupies a lower rank in the same lane; returns false for -1 or while the player's side is
	 * unknown.
	 */
	static boolean isAttackable(long generalId) {
		boolean result = false;
		if (generalId != -1L) {
			int side = getGeneralSide(generalId);
			int ownSide = getPlayerSide();
			if (side != -1) {
				int lane = -1;
				int rank = -1;
				for (int r = 0; r < formationCells[side].length; r++) {
					for (int c = 0; c < formationCells[side][r].length; c++) {
						if (generalId == formationCells[side][r][c]) {
							lane = c;
							rank = r;
							break;
						}
					}
					if (rank >= 0) {
						break;
					}
				}
				// A unit standing in front of it blocks the attack
				if (rank > 0) {
					for (int front = rank - 1; front >= 0; front--) {
						if (formationCells[side][front][lane] >= 0L
						        && findGeneralIndex(formationCells[side][front][lane]) >= 0) {
							return false;
						}
					}
				}
			}
			if (side != -1 && ownSide != -1 && side != getPlayerSide()) {
				result = true;
			}
		}
		return result;
	}

	static int getReserveCellX(int side, int lane, int rank) {
		// Mirrors getCellX one formation width further out. Example: centerX 1000, cellWidth 78,
		// gap 10: side 0 rank 0 at 1000 - 254 - 78 = 668, side 1 rank 0 at 1254, each further rank
		// 78 pixels outward.
		int formationWidth = cellGap * 2 + cellWidth * 3;
		int base = centerX + (side == 0 ? -formationWidth : formationWidth);
		int offset = cellWidth * rank;
		int extent = (side == 0 ? cellWidth : 0) + offset;
		return (side == 0 ? -extent : extent) + base;
	}

	/**
	 * Stores a move command; the pool starts at 200 and grows by 100 when no slot is free.
	 */
	static int addMoveCommand(int side, long generalId, int lane, int rank) {
		if (moveSides != null) {
			int free = -1;
			for (int i = 0; i < moveSides.length; i++) {
				if (moveSides[i] == -1) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				int newLength = moveSides.length + 100;
				byte[] grownSides = new byte[newLength];
				long[] grownIds = new long[newLength];
				byte[] grownLanes = new byte[newLength];
				byte[] grownRanks = new byte[newLength];
				for (int i = 0; i < grownSides.length; i++) {
					grownSides[i] = -1;
				}
				for (int i = 0; i < moveSides.length; i++) {
					grownSides[i] = moveSides[i];
					grownIds[i] = moveIds[i];
					grownLanes[i] = moveLanes[i];
					grownRanks[i] = moveRanks[i];
				}
				moveSides = grownSides;
				moveIds = grownIds;
				moveLanes = grownLanes;
				moveRanks = grownRanks;
			}
		} else {
			moveSides = new byte[200];
			moveIds = new long[200];
			moveLanes = new byte[200];
			moveRanks = new byte[200];
			for (int i = 0; i < moveSides.length; i++) {
				moveSides[i] = -1;
			}
		}
		for (int i = 0; i < moveSides.length; i++) {
			if (moveSides[i] != -1) {
				continue;
			}
			moveSides[i] = (byte) side;
			moveIds[i] = generalId;
			moveLanes[i] = (byte) lane;
			moveRanks[i] = (byte) rank;
			return i;
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u79fb\u52a8\u5230\u6218\u6597\u533a\u6307\u5b9a\u4f4d\u7f6e\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	static int findEffectIndex(long owner) {
		return RandomUtil.indexOfLong(owner, effectOwners);
	}

	/**
	 * Phases 3 and 4 draw the scene first as a background; phases 0 to 2 draw it themselves. Any
	 * open tip box is drawn last, on top. Exceptions leave the battle like update.
	 */
	public static void paint() {
		try {
			if (battlePhase != 0 && battlePhase != 1 && battlePhase != 2) {
				drawBattleScene();
			}
			if (battlePhase == 0) {
				drawBattleScene();
			} else if (battlePhase == 1) {
				drawDialog();
			} else if (battlePhase == 2) {
				drawBattleMenu();
			} else if (battlePhase == 3) {
				drawAdjustPanel();
			} else if (battlePhase == 4) {
				ExpeditionPanel.drawCountry();
			}
			if (TipDialog.isTipShowing()) {
				TipDialog.drawTipBox();
			}
		} catch (Exception e) {
			e.printStackTrace();
			exitBattle();
			GameLoader.startScene(2);
			TipDialog.showConfirm(TextRes.get(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", (String[][]) null));
		}
	}

	/**
	 * Fills the popup menu: kind 0 for one of the player's generals, 1 for attack modes, 2 for the
	 * whole army, 3 for display options only; each list ends with -1 for the return line.
	 */
	static void openBattleMenu(int kind) {
		battlePhase = 2;
		if (kind == 0) {
			menuItems = new byte[]{0, 1, 7, 8, 2, 3, -1};
		} else if (kind == 1) {
			menuItems = new byte[]{4, 5, 6, -1};
		} else if (kind == 2) {
			menuItems = new byte[]{1, 3, 9, 10, -1};
		} else if (kind == 3) {
			menuItems = new byte[]{9, 10, -1};
		}
		// Items 2 and 3 switch texts and icons depending on whether both sides still hold
		// formation cells.
		if (bothSidesInFormation()) {
			menuTexts[2] = TextRes.get(955, "di_\u63d0\u793a\u64a4\u519b", (String[][]) null);
			menuTexts[3] = TextRes.get(954, "di_\u63d0\u793a\u5168\u90e8\u64a4\u519b", (String[][]) null);
			menuIcons[2] = 2990;
			menuIcons[3] = 2993;
			menuPressedIcons[2] = 2990;
			menuPressedIcons[3] = 2993;
		} else {
			menuTexts[2] = TextRes.get(64, "di_\u6309\u94ae\u53ec\u56de", (String[][]) null);
			menuTexts[3] = TextRes.get(2151, "di_\u5168\u90e8\u53ec\u56de", (String[][]) null);
			menuIcons[2] = 2961;
			menuIcons[3] = 2953;
			menuPressedIcons[2] = 2961;
			menuPressedIcons[3] = 2953;
		}
		// Each line takes one frame height plus 2, and the menu is 140 pixels wide and centred on
		// the screen.
		int menuHeight = menuItems.length * (TipDialog.getFrameHeight(7) + 2) + 20;
		TextItemStore.clear();
		MenuManager.clear();
		MenuManager.addMenu(menuName, (screenWidth - 140) / 2, (screenHeight - menuHeight) / 2, 140, menuHeight);
		// The trailing -1 is skipped here and replaced by the explicit return line below.
		for (int i = 0; i < menuItems.length - 1; i++) {
			byte item = menuItems[i];
			if (item == 9) {
				TextItemStore.addIconItem(menuTexts[item], 7, 3521, 3521, "\u663e\u793a\u8c03\u6574", 130);
				MenuManager.addLine(menuName, menuTexts[item]);
			} else if (item == 10) {
				TextItemStore.addIconItem(menuTexts[item], 7, 3522, 3522, "\u753b\u8d28\u8c03\u8282", 130);
				MenuManager.addLine(menuName, menuTexts[item]);
			} else {
				TextItemStore.addIconItem(menuTexts[item], 7, menuIcons[item], menuPressedIcons[item], menuTexts[item], 130);
				MenuManager.addLine(menuName, menuTexts[item]);
			}
		}
		TextItemStore.addIconItem("return", 7, 2938, 2938, "\u8fd4\u56de", 130);
		MenuManager.addLine(menuName, "return");
	}

	static void setGeneralY(long generalId, int y) {
		int index = findGeneralIndex(generalId);
		if (index >= 0) {
			generalY[index] = (short) y;
		}
	}

	/**
	 * Reads the packet's commands, stores each in its type's pool, and queues it with a run time
	 * on the battle clock.
	 */
	static void applyCommands(String packet) {
		int slot = allocateCommandSlot();
		// Local battle-clock time at receipt; commands stamped earlier than this are late by the
		// difference.
		long elapsed = GameFlow.serverClock() - battleStartTime;
		if (elapsed > delayResetLimit) {
			commandDelay = 0;
		}
		// The count and every field must be read in the server's order, since the reads share one
		// cursor.
		short count = DataReader.readShort(packet);
		for (int n = 0; n < count; n++) {
			int commandSlot = 0;
			byte type = DataReader.readByte(packet);
			int time = DataReader.readInt(packet);
			if (type == 1) {
				long generalId = DataReader.readLong(packet);
				byte side = DataReader.readByte(packet);
				String name = DataReader.readString(packet);
				short generalType = DataReader.readShort(packet);
				int troops = DataReader.readInt(packet);
				DataReader.readBoolean(packet);
				int duration = DataReader.readInt(packet);
				// Java evaluates arguments left to right, so cooldown is read before badge; the
				// general waits off screen at -100, -100 until its enter command runs.
				addGeneral(side, generalId, name, generalType, troops, DataReader.readShort(packet), -100, -100,
				        DataReader.readShort(packet));
				commandSlot = addEnterCommand(side, generalId, duration);
			} else if (type == 2) {
				long generalId = DataReader.readLong(packet);
				byte side = DataReader.readByte(packet);
				byte lane = DataReader.readByte(packet);
				byte rank = DataReader.readByte(packet);
				commandSlot = addDeployCommand(side, generalId, (byte) mapColumn(lane), rank);
			} else if (type == 3) {
				long generalId = DataReader.readLong(packet);
				byte side = DataReader.readByte(packet);
				byte lane = DataReader.readByte(packet);
				byte rank = DataReader.readByte(packet);
				commandSlot = addJoinCommand(side, generalId, (byte) mapColumn(lane), rank);
			} else if (type == 4) {
				commandSlot = addPauseCommand(DataReader.readByte(packet));
			} else if (type == 5) {
				// The id is read before the mode, again by argument order.
				commandSlot = addLeaveCommand(DataReader.readLong(packet), DataReader.readByte(packet));
			} else if (type == 6) {
				// Attackers come as id and flag pairs; targets as id, flags, max hp and new value,
				// where id -1 stands for the wall.
				byte attackerCount = DataReader.readByte(packet);
				long[] attackerList = new long[attackerCount];
				short[] attackerFlagList = new short[attackerCount];
				for (int i = 0; i < attackerCount; i++) {
					attackerList[i] = DataReader.readLong(packet);
					attackerFlagList[i] = DataReader.readShort(packet);
				}
				byte targetCount = DataReader.readByte(packet);
				long[] targetList = new long[targetCount];
				short[] targetFlagList = new short[targetCount];
				int[] valueList = new int[targetCount];
				for (int i = 0; i < targetCount; i++) {
					targetList[i] = DataReader.readLong(packet);
					targetFlagList[i] = DataReader.readShort(packet);
					int maxHp = DataReader.readInt(packet);
					if (wallMaxHp == 0 && targetList[i] == -1L) {
						wallMaxHp = maxHp;
						wallHp = wallMaxHp;
					}
					valueList[i] = DataReader.readInt(packet);
				}
				commandSlot = addAttackCommand(attackerList, attackerFlagList, targetList, targetFlagList, valueList);
			} else if (type == 7) {
				// The end result needs no pool slot; its queued command runs onBattleEndCommand.
				syncing = false;
				battleResult = DataReader.readByte(packet);
				ScreenInfo.log("\u6218\u573a\uff1a\u6218\u6597\u7ed3\u675f");
			} else if (type == 8) {
				commandSlot = addResumeCommand(DataReader.readByte(packet));
			} else if (type == 9) {
				long generalId = DataReader.readLong(packet);
				byte side = DataReader.readByte(packet);
				byte lane = DataReader.readByte(packet);
				byte rank = DataReader.readByte(packet);
				byte mappedLane = (byte) mapColumn(lane);
				commandSlot = addMoveCommand(side, generalId, mappedLane, rank);
				redirectPendingMoves(time, generalId, mappedLane, rank);
			} else if (type == 10) {
				// An empty or missing name queues no carton and leaves slot 0 for the command.
				String cartonName = NameTable.nameOf(DataReader.readShort(packet));
				if (cartonName != null && !cartonName.equals("")) {
					commandSlot = addCarton(cartonName);
				}
			}
			// The queue slot was reserved before reading, so every command occupies one whatever
			// its type.
			commandTypes[slot] = type;
			commandSlots[slot] = (short) commandSlot;
			// commandDelay only grows. Example: receipt at 12000 with commands at 11500 and 11800
			// sets the delay to 500, so they run at 12000 and 12300 and keep their 300 ms spacing.
			long delay = elapsed - time;
			if (delay > commandDelay) {
				commandDelay = (int) delay;
			}
			commandTimes[slot] = commandDelay + time;
			// The slot taken after the last command stays -1 and is free for the next packet.
			slot = allocateCommandSlot();
		}
	}

	/**
	 * Reserve rows are measured from the map bottom. Example: mapHeight 960 and cellHeight 47 give
	 * 720 + lane * 47; side and rank do not change y.
	 */
	static int getReserveCellY(int side, int lane, int rank) {
		return mapHeight - cellHeight * 5 - 5 + cellHeight * lane;
	}

	static int findGeneralIndex(long generalId) {
		return RandomUtil.indexOfLong(generalId, generalIds);
	}

	/**
	 * Stores a leave command; the pool starts at 200 and grows by 100 once every slot is used.
	 */
	static int addLeaveCommand(long generalId, int mode) {
		if (leaveIds == null) {
			leaveIds = new long[200];
			leaveModes = new byte[200];
			for (int i = 0; i < leaveIds.length; i++) {
				leaveIds[i] = -1L;
			}
		} else {
			boolean full = false;
			for (int i = 0; i < leaveIds.length && leaveIds[i] != -1L; i++) {
				if (i == leaveIds.length - 1) {
					full = true;
				}
			}
			if (full) {
				int newLength = leaveIds.length + 100;
				long[] grownIds = new long[newLength];
				byte[] grownModes = new byte[newLength];
				for (int i = 0; i < grownIds.length; i++) {
					if (i < leaveIds.length) {
						grownIds[i] = leaveIds[i];
						grownModes[i] = leaveModes[i];
					} else {
						grownIds[i] = -1L;
					}
				}
				leaveIds = grownIds;
				leaveModes = grownModes;
			}
		}
		for (int i = 0; i < leaveIds.length; i++) {
			if (leaveIds[i] == -1L) {
				leaveIds[i] = generalId;
				leaveModes[i] = (byte) mode;
				return i;
			}
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u79bb\u5f00\u6218\u6597\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Searches the formation, then the march, then the reserve for the first general neither dying
	 * nor retreating whose id resolves to an army, and stores that army; with none it sets -1.
	 */
	static void updateOwnArmyId() {
		if (formationCells != null) {
			for (int side = 0; side < formationCells.length; side++) {
				long[][] ranks = formationCells[side];
				if (ranks != null) {
					for (int rank = 0; rank < ranks.length; rank++) {
						long[] lanes = ranks[rank];
						for (int lane = 0; lane < lanes.length; lane++) {
							long generalId = lanes[lane];
							if (generalId >= 0L) {
								int index = findGeneralIndex(generalId);
								if (index >= 0) {
									byte state = generalStates[index];
									// Masks 0x10 and 0x20 are the dying and retreating bits.
									if ((state & 0x10) != 16 && (state & 0x20) != 32) {
										long armyId = resolveArmyId(generalId);
										if (armyId >= 0L) {
											ownArmyId = armyId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (marchIds != null) {
			for (int side = 0; side < marchIds.length; side++) {
				long[] ids = marchIds[side];
				for (int i = 0; i < ids.length; i++) {
					long generalId = ids[i];
					if (generalId >= 0L) {
						int index = findGeneralIndex(generalId);
						if (index >= 0) {
							byte state = generalStates[index];
							if ((state & 0x10) != 16 && (state & 0x20) != 32) {
								long armyId = resolveArmyId(generalId);
								if (armyId >= 0L) {
									ownArmyId = armyId;
									return;
								}
							}
						}
					}
				}
			}
		}
		if (reserveCells != null) {
			for (int side = 0; side < reserveCells.length; side++) {
				long[][] ranks = reserveCells[side];
				if (ranks != null) {
					for (int rank = 0; rank < ranks.length; rank++) {
						long[] lanes = ranks[rank];
						for (int lane = 0; lane < lanes.length; lane++) {
							long generalId = lanes[lane];
							if (generalId >= 0L) {
								int index = findGeneralIndex(generalId);
								if (index >= 0) {
									byte state = generalStates[index];
									if ((state & 0x10) != 16 && (state & 0x20) != 32) {
										long armyId = resolveArmyId(generalId);
										if (armyId >= 0L) {
											ownArmyId = armyId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		ownArmyId = -1L;
	}

	/**
	 * Switches to the dialog phase, shows the prompt for the given mode, and clears input so the
	 * opening tap is not read as an answer.
	 */
	static void openDialog(int mode) {
		battlePhase = 1;
		dialogMode = mode;
		if (mode == 0) {
			showBattleEndPrompt();
		} else if (mode == 1) {
			showRecallPrompt();
		} else if (mode == 2) {
			showReturnPrompt();
		} else if (mode == 3) {
			showAttackAimPrompt();
		}
		needRedraw = false;
		ViewBridge.resetInput();
	}

	/**
	 * Like onFightInfo but for replays; status 0 builds the scene, with syncing off in mode 6, and
	 * any other status stops syncing.
	 */
	public static void onReplayInfo(String packet) {
		byte status = DataReader.readByte(packet);
		if (status != 0) {
			syncing = false;
			if (status == 4) {
				TipDialog.showConfirm(TextRes.get(965, "di_\u63d0\u793a\u6218\u6597\u4e0d\u5728", (String[][]) null));
			}
			ViewBridge.resetInput();
		} else {
			TipDialog.setDialogActive(false);
			if (requestMode == 6) {
				syncing = false;
			} else {
				syncing = true;
			}
			if (commandTypes == null) {
				commandTypes = new byte[500];
				commandSlots = new short[500];
				commandTimes = new int[500];
				for (int i = 0; i < commandTypes.length; i++) {
					commandTypes[i] = -1;
				}
				armySizes = new short[2];
				marchPaused = new boolean[2];
				// Replays carry no march groups, so fixed 2 by 500 march arrays are created here.
				int[] idDimensions = {2, 500};
				marchIds = (long[][]) Array.newInstance(long.class, idDimensions);
				int[] durationDimensions = {2, 500};
				marchDurations = (int[][]) Array.newInstance(int.class, durationDimensions);
				int[] elapsedDimensions = {2, 500};
				marchElapsed = (int[][]) Array.newInstance(int.class, elapsedDimensions);
				int[] timeDimensions = {2, 500};
				marchUpdateTimes = (long[][]) Array.newInstance(long.class, timeDimensions);
				for (int side = 0; side < marchIds.length; side++) {
					for (int i = 0; i < marchIds[side].length; i++) {
						marchIds[side][i] = -1L;
					}
				}
				generalIds = new long[200];
				generalSides = new byte[200];
				generalSprites = new String[200];
				generalTypes = new short[200];
				generalCooldowns = new short[200];
				generalActionTimes = new long[200];
				generalMaxTroops = new short[200];
				generalTroops = new short[200];
				generalX = new short[200];
				generalY = new short[200];
				generalStates = new byte[200];
				generalBadges = new short[200];
				for (int i = 0; i < generalIds.length; i++) {
					generalIds[i] = -1L;
				}
			}
			applyReplayInfo(packet);
			applyCommands(packet);
		}
	}

	/**
	 * Left edge of a formation cell; lane does not change x. Example: centerX 1000, cellWidth 78,
	 * gap 10: side 0 rank 0 at 912, rank 1 at 834; side 1 rank 0 at 1010, rank 1 at 1088.
	 */
	static int getCellX(int side, int lane, int rank) {
		int gap = cellGap;
		int base = centerX + (side == 0 ? -gap : gap);
		int offset = cellWidth * rank;
		int extent = (side == 0 ? cellWidth : 0) + offset;
		return (side == 0 ? -extent : extent) + base;
	}

	/**
	 * Clears all battle state and releases UI resources; callers start the next scene afterwards.
	 */
	public static void exitBattle() {
		resetBattleState();
		UiState.releaseAll();
	}

	public static void setReinforceQuota(int quota) {
		reinforceQuota = (byte) quota;
	}

	/**
	 * Frees the slot by id, sprite, troops, side, state and badge; the other arrays keep stale
	 * values until reused.
	 */
	static void removeGeneral(long generalId) {
		int index = RandomUtil.indexOfLong(generalId, generalIds);
		if (index >= 0) {
			generalIds[index] = -1L;
			generalSprites[index] = null;
			generalTroops[index] = 0;
			generalSides[index] = -1;
			generalStates[index] = 0;
			generalBadges[index] = 0;
		}
	}

	/**
	 * Reads a replay snapshot: same header and march layout as applyFightInfo, but status 4 builds
	 * the scene, no march groups follow, and the grids store ids without adding generals or
	 * remapping lanes.
	 */
	static void applyReplayInfo(String packet) {
		byte status = DataReader.readByte(packet);
		short typeInfo = DataReader.readShort(packet);
		reinforceQuota = (byte) (typeInfo >>> 8);
		battleType = (byte) (typeInfo & 0xff);
		canCommand = DataReader.readBoolean(packet);
		// Mode 6 keeps its mode and state so a replay stays one-shot; other modes switch to 5.
		if (status == 4) {
			if (requestMode != 6) {
				requestMode = 5;
				GameFlow.setState(14);
			}
			spriteCounter = 10000;
			byte layout = DataReader.readByte(packet);
			int mapShift;
			if (layout == 1) {
				if (Platform.getType() == 1) {
					mapTextureId = 5152;
					mapShift = 600;
				} else {
					mapTextureId = 887;
					mapShift = 100;
				}
				SoundPlayer.play(0, 1, "battlefield1.mp3", -1);
			} else {
				if (Platform.getType() == 1) {
					mapTextureId = 5151;
					mapShift = 500;
				} else {
					mapTextureId = 656;
					mapShift = 0;
				}
				SoundPlayer.play(0, 1, "battlefield2.mp3", -1);
			}
			resetBattleView();
			mapWidth = ResHub.getMapWidth("battleMap");
			mapHeight = ResHub.getMapHeight("battleMap");
			viewY = cellHeight * 5 + 576 - screenHeight;
			battleId = DataReader.readLong(packet);
			int elapsed = DataReader.readInt(packet);
			battleStartTime = GameFlow.serverClock() - elapsed;
			focusId = -1L;
			for (int side = 0; side < 2; side++) {
				armySizes[side] = DataReader.readShort(packet);
			}
			marchLength = new int[2];
			marchStartX = new int[2];
			if (layout == 0) {
				centerX = mapWidth / 2 - mapShift;
				int[] limits = {centerX - (cellWidth * 3 + cellGap * 2), mapWidth - centerX - (cellWidth * 3 + cellGap * 2)};
				for (int side = 0; side < 2; side++) {
					marchLength[side] = (short) (armySizes[side] * 8);
					if (marchLength[side] > limits[side]) {
						marchLength[side] = limits[side];
					} else if (marchLength[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
						marchLength[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
					}
					marchStartX[side] = limits[side] - marchLength[side];
				}
			} else {
				centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - mapShift;
				int limit = centerX - (cellWidth * 3 + cellGap * 2);
				int minLength;
				if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + mapShift) {
					minLength = screenWidth / 2;
				} else {
					minLength = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - mapShift;
				}
				marchLength[0] = (short) (armySizes[0] * 8);
				if (marchLength[0] > limit) {
					marchLength[0] = limit;
				} else if (marchLength[0] < minLength) {
					marchLength[0] = minLength;
				}
				marchStartX[0] = limit - marchLength[0];
				marchLength[1] = 0;
				marchStartX[1] = 0;
			}
			viewX = marchStartX[0];
			reserveCells = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rankCount = DataReader.readByte(packet);
				reserveCells[side] = new long[rankCount][];
				for (int rank = 0; rank < rankCount; rank++) {
					byte laneCount = DataReader.readByte(packet);
					reserveCells[side][rank] = new long[laneCount];
					for (int lane = 0; lane < laneCount; lane++) {
						long generalId = DataReader.readLong(packet);
						reserveCells[side][rank][lane] = generalId;
					}
				}
			}
			formationCells = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rankCount = DataReader.readByte(packet);
				formationCells[side] = new long[rankCount][];
				for (int rank = 0; rank < rankCount; rank++) {
					byte laneCount = DataReader.readByte(packet);
					formationCells[side][rank] = new long[laneCount];
					for (int lane = 0; lane < laneCount; lane++) {
						long generalId = DataReader.readLong(packet);
						formationCells[side][rank][lane] = generalId;
					}
				}
			}
			if (focusId == -1L) {
				viewX = centerX - screenWidth / 2;
			}
		}
	}

	// Maps the server's column order to the on-screen lane order
	static int mapColumn(int column) {
		// Example: server column 0 shows in lane 2 and column 3 in lane 0, while 1 and 4 stay; any
		// other value passes through.
		if (column == 0) {
			column = 2;
		} else if (column == 1) {
			column = 1;
		} else if (column == 2) {
			column = 3;
		} else if (column == 3) {
			column = 0;
		} else if (column == 4) {
			column = 4;
		}
		return column;
	}

	/**
	 * Top of a cell row; lane picks the row and side and rank are ignored. Example: cellHeight 47
	 * puts lane 2 at 576 + 94 = 670.
	 */
	static int getCellY(int side, int lane, int rank) {
		return 576 + cellHeight * lane;
	}

	/**
	 * Unloads the other maps and unused resources, then recreates battleMap from mapTextureId, so
	 * the snapshot must set that texture first.
	 */
	static void enterBattleView() {
		UiState.setVisible(false);
		ResHub.unloadMap("newfiefmap", false);
		ResHub.unloadMap(FiefMapScreen.mapName, false);
		ResHub.clearSprites();
		ResHub.setAutoRelease(true);
		ResHub.releaseUnused();
		battlePhase = 0;
		ResHub.unloadMap("battleMap", false);
		ResHub.createMap("battleMap", mapTextureId, 0, 0);
	}

	/**
	 * Clears the general's slot in every side's march, freeing it for addToMarch.
	 */
	static void removeFromMarch(long generalId) {
		for (int side = 0; side < marchIds.length; side++) {
			int index = RandomUtil.indexOfLong(generalId, marchIds[side]);
			if (index >= 0) {
				marchIds[side][index] = -1L;
				marchDurations[side][index] = 0;
				marchElapsed[side][index] = 0;
				marchUpdateTimes[side][index] = 0L;
			}
		}
	}

	/**
	 * Consumes the notice's status byte only.
	 */
	public static void onBattleNotice(String packet) {
		DataReader.readByte(packet);
	}

	/**
	 * Sums troops of listed generals on one side; 0 when no arrays exist.
	 */
	static int getSideTroops(int side) {
		int total;
		if (generalIds != null) {
			total = 0;
			for (int i = 0; i < generalIds.length; i++) {
				if (generalSides[i] == side && generalIds[i] != -1L) {
					total += generalTroops[i];
				}
			}
		} else {
			total = 0;
		}
		return total;
	}

	/**
	 * Handles field input each frame: minimap taps, key scrolling and cursor moves, soft keys and
	 * pointer drags and taps, then follows the focused general and clamps the view to the march
	 * range.
	 */
	static void handleBattleInput() {
		long now = GameFlow.serverClock();
		int[] keyRects = CityScene.barMargins;
		needRedraw = true;
		if (scrolling == 0) {
			if (UiState.getDragMode() == 0) {
				if (ViewBridge.pressKey(1, minimapX, minimapY, minimapWidth, minimapHeight)) {
					// Maps the tap across the span between the march starts. Example: minimapWidth
					// 220, tap 55 pixels in, span 1308, start 346, screen 480: 55 * 1308 / 220 +
					// 346 - 240 = 433.
					viewX = (ViewBridge.getFirstState() - minimapX) * (mapWidth - marchStartX[0] - marchStartX[1]) / minimapWidth
					        + marchStartX[0] - screenWidth / 2;
					if (viewX < 0) {
						viewX = 0;
					}
					if (viewX + screenWidth > mapWidth) {
						viewX = mapWidth - screenWidth;
					}
					ViewBridge.resetInput();
					focusId = -1L;
				}
			} else {
				// Any other drag mode cancels target selection.
				clearAttackAim();
			}
		}
		if (UiState.getInputMode() == 0) {
			// Keys 4, 8, 1 and 2 scroll while held; a single press moves the cursor instead.
			if (ViewBridge.isKeyRepeated(4)) {
				if (keyHoldStart == -1L) {
					keyHoldStart = now;
				} else if (now - keyHoldStart > 100L) {
					viewX -= 20;
					scrolling = 1;
					focusId = -1L;
				}
			} else if (ViewBridge.isKeyRepeated(8)) {
				if (keyHoldStart == -1L) {
					keyHoldStart = now;
				} else if (now - keyHoldStart > 100L) {
					viewX += 20;
					scrolling = 1;
					focusId = -1L;
				}
			} else if (ViewBridge.isKeyRepeated(1)) {
				if (keyHoldStart == -1L) {
					keyHoldStart = now;
				} else if (now - keyHoldStart > 100L) {
					viewY -= 20;
					scrolling = 1;
					focusId = -1L;
				}
			} else if (ViewBridge.isKeyRepeated(2)) {
				if (keyHoldStart == -1L) {
					keyHoldStart = now;
				} else if (now - keyHoldStart > 100L) {
					viewY += 20;
					scrolling = 1;
					focusId = -1L;
				}
			} else if (ViewBridge.isKeyPressed(4)) {
				keyHoldStart = -1L;
				moveCursor(2);
			} else if (ViewBridge.isKeyPressed(8)) {
				keyHoldStart = -1L;
				moveCursor(3);
			} else if (ViewBridge.isKeyPressed(1)) {
				keyHoldStart = -1L;
				moveCursor(0);
			} else if (ViewBridge.isKeyPressed(2)) {
				keyHoldStart = -1L;
				moveCursor(1);
			} else if (ViewBridge.isKeyPressed(65536)) {
				if (checkCellVisible(cursorSide, cursorLane, cursorRank) != 1) {
					if (targetSelectMode) {
						confirmAimTarget();
					} else {
						openCellMenu();
					}
					ViewBridge.resetInput();
				} else {
					viewX = centerX - screenWidth / 2;
					viewY = mapHeight - screenHeight;
					if (viewX < 0) {
						viewX = 0;
					}
					if (viewX + screenWidth > mapWidth) {
						viewX = mapWidth - screenWidth;
					}
					if (viewY < 0) {
						viewY = 0;
					}
					if (viewY + screenHeight > mapWidth) {
						viewY = mapHeight - screenHeight;
					}
				}
			} else if (scrolling == 0
			        && (ViewBridge.isKeyPressed(131072) || ViewBridge.pressKey(1, keyRects[0], keyRects[1], keyRects[2], keyRects[3]))
			        && Platform.getType() != 3 && Platform.getType() != 3) {
				// The two soft keys, or their touch areas from CityScene.barMargins, open the cell
				// menu or confirm the aim, and cancel the aim or open the return prompt; platform
				// type 3 uses the support row instead.
				if (targetSelectMode) {
					confirmAimTarget();
				} else {
					openCellMenu();
				}
				ViewBridge.resetInput();
			} else if (scrolling == 0
			        && (ViewBridge.isKeyPressed(262144) || ViewBridge.pressKey(1, keyRects[4], keyRects[1], keyRects[2], keyRects[3]))
			        && Platform.getType() != 3 && Platform.getType() != 3) {
				if (targetSelectMode) {
					clearAttackAim();
				} else {
					openDialog(2);
				}
				ViewBridge.resetInput();
			} else if (scrolling == 0 && battleType == 8
			        && (ViewBridge.isKeyPressed(32) || ViewBridge.pressKey(1, keyRects[5], keyRects[1], keyRects[2], keyRects[3]))
			        && Platform.getType() != 3 && Platform.getType() != 3) {
				// Key 32 or its touch area asks for reinforcement in battle type 8.
				if (reinforceQuota > 0) {
					FamousGeneralPanel.frameTick = CityData.getCityId(0);
					ExpeditionPanel.startRecordFight(null, 14,
					        CopyerScreen.packKey(CopyerScreen.battleMapId, 0, 0, CopyerScreen.copyerId),
					        TextRes.get(947, "di_\u526f\u672c", (String[][]) null) + "\u3010"
					                + CopyTable.getName(CopyerScreen.battleMapId) + "\u3011");
					battlePhase = 4;
				} else if (reinforceQuota == 0) {
					TipDialog.showConfirm(TextRes.get(948, "di_\u63d0\u793a\u589e\u63f4\u4e0a\u9650", (String[][]) null));
				} else if (reinforceQuota == -1) {
					TipDialog.showConfirm(TextRes.get(949, "di_\u63d0\u793a\u4e0d\u8bb8\u589e\u63f4", (String[][]) null));
				}
			} else {
				// Pointer handling: while held the view follows the drag; on release a pending tap
				// opens the cell, otherwise a new press selects a cell.
				scrolling = 0;
				int pointerX = ViewBridge.getFirstState();
				int pointerY = ViewBridge.getLastState();
				if (ViewBridge.pressKey(8, 0, 0, screenWidth, screenHeight)) {
					focusId = -1L;
					scrolling = 1;
					// The first drag frame records the start and selects the touched cell; later
					// frames pan by the pointer's movement.
					if (dragLastX == -1) {
						dragStartTime = now;
						dragLastX = pointerX;
						dragLastY = pointerY;
						dragStartX = pointerX;
						dragStartY = pointerY;
						selectCellAt(pointerX, pointerY);
					} else {
						viewX += dragLastX - pointerX;
						viewY += dragLastY - pointerY;
						dragLastX = pointerX;
						dragLastY = pointerY;
					}
					// A long press or a drag cancels the pending cell tap
					if (now - dragStartTime >= 200L) {
						pressedLane = -1;
					}
					if (RandomUtil.absValue(pointerX - dragStartX) > 50 || RandomUtil.absValue(pointerY - dragStartY) > 50) {
						pressedLane = -1;
					}
				} else {
					dragLastX = -1;
					dragLastY = -1;
					// A pending tap fires once the pointer reports -1, meaning it was lifted.
					if (pressedLane != -1 && pointerX == -1) {
						pressedLane = -1;
						if (targetSelectMode) {
							confirmAimTarget();
						} else {
							openCellMenu();
						}
					} else if (formationCells != null && ViewBridge.pressKey(1, 0, 0, screenWidth, screenHeight)
					        && selectCellAt(pointerX, pointerY)) {
						// Remembers where the press began so a later drag beyond 50 pixels cancels
						// the tap.
						dragStartX = pointerX;
						dragStartY = pointerY;
						pressedLane = cursorLane;
						pressedRank = cursorRank;
						focusId = -1L;
					}
				}
			}
		}
		if (scrolling == 0 && (Platform.getType() == 3 || Platform.getType() == 3)) {
			updateSupportButtons();
		}
		// Keeps the followed general centred horizontally.
		if (focusId != -1L && findGeneralIndex(focusId) >= 0) {
			viewX = getGeneralX(focusId) - screenWidth / 2;
		}
		if (scrolling == 1) {
			needRedraw = false;
		}
		if (marchStartX == null) {
			marchStartX = new int[2];
		}
		// The view is clamped to the march range horizontally and to viewMinY..viewMaxY vertically
		// before the map is moved.
		if (viewX < marchStartX[0]) {
			viewX = marchStartX[0];
		}
		if (viewX + screenWidth > mapWidth - marchStartX[1]) {
			viewX = mapWidth - marchStartX[1] - screenWidth;
		}
		if (viewY < viewMinY) {
			viewY = viewMinY;
		}
		if (viewY + screenHeight > viewMaxY) {
			viewY = viewMaxY - screenHeight;
		}
		ResHub.setMapX("battleMap", viewX);
		ResHub.setMapY("battleMap", viewY);
	}

	static void removeFromReserve(long generalId) {
		for (int side = 0; side < reserveCells.length; side++) {
			long[][] ranks = reserveCells[side];
			for (int rank = 0; rank < ranks.length; rank++) {
				int index = RandomUtil.indexOfLong(generalId, ranks[rank]);
				if (index >= 0) {
					reserveCells[side][rank][index] = -1L;
				}
			}
		}
	}

	/**
	 * Lays out the adjust panel: the display and quality rows above the text box, OK on the left
	 * and back on the right, centred between the text bottom and the panel bottom; it also
	 * registers the scroll gauge.
	 */
	static void openAdjustPanel(String text) {
		displayLevel = ScriptResourceManager.getInfoByte(12);
		qualityLevel = ScriptResourceManager.getInfoByte(11);
		adjustRowHeight = 40;
		int textY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + adjustRowHeight * 2 + 10;
		int textHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 10 - textY;
		backButtonRect = new short[]{(short) (TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5),
		        (short) ((textY + textHeight + TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight) / 2),
		        (short) buttonWidth, (short) buttonHeight};
		okButtonRect = new short[]{(short) (TipDialog.layoutX + 5),
		        (short) ((textY + textHeight + TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight) / 2),
		        (short) buttonWidth, (short) buttonHeight};
		displayRowRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (textY - adjustRowHeight * 2 - 10),
		        (short) (TipDialog.layoutWidth - 10), (short) adjustRowHeight};
		qualityRowRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (textY - adjustRowHeight - 5),
		        (short) (TipDialog.layoutWidth - 10), (short) adjustRowHeight};
		adjustText = text;
		GaugeRegistry.reset();
		GaugeRegistry.remove(adjustPanelKey);
		textRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (textY + 5),
		        (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) textHeight};
		GaugeRegistry.register(adjustPanelKey, textRect);
		// The gauge scrolls when the wrapped text is taller than the visible size.
		int contentHeight = adjustTextHeight = TipDialog.measureWrappedHeight(text, TipDialog.layoutWidth - 20);
		GaugeRegistry.setRange(adjustPanelKey, textRect[2], contentHeight);
	}

	/**
	 * Stores a carton name and returns its slot for runCartonCommand; the first call creates five
	 * slots and uses slot 0.
	 */
	public static int addCarton(String cartonName) {
		int slot = 0;
		if (cartonQueue != null) {
			int free = -1;
			for (int i = 0; i < cartonQueue.length; i++) {
				if (cartonQueue[i] == null || cartonQueue[i].equals("")) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				int newLength = cartonQueue.length + 10;
				free = cartonQueue.length + 3;
				String[] grownQueue = new String[newLength];
				for (int i = 0; i < cartonQueue.length; i++) {
					grownQueue[i] = cartonQueue[i];
				}
				cartonQueue = grownQueue;
			}
			slot = free;
		} else {
			cartonQueue = new String[5];
		}
		if (slot >= 0) {
			cartonQueue[slot] = cartonName;
		}
		return slot;
	}

	/**
	 * Layer order: map, formation cells, generals with their effects, damage numbers and cursor,
	 * then HUD, then any scripted scene on top.
	 */
	static void drawBattleScene() {
		ResHub.drawMap("battleMap");
		drawBackground();
		drawGround();
		drawFormationCells();
		drawGenerals();
		drawHud();
		drawCarton();
	}

	static void removeFromFormation(long generalId) {
		for (int side = 0; side < formationCells.length; side++) {
			long[][] ranks = formationCells[side];
			for (int rank = 0; rank < ranks.length; rank++) {
				int index = RandomUtil.indexOfLong(generalId, ranks[rank]);
				if (index >= 0) {
					formationCells[side][rank][index] = -1L;
				}
			}
		}
	}

	/**
	 * Moves the general into the march and frees the slot; it finishes in one step.
	 */
	static boolean runEnterCommand(int slot) {
		if (slot >= 0) {
			addToMarch(enterSides[slot], enterIds[slot], enterDurations[slot]);
			enterSides[slot] = -1;
		}
		return true;
	}

	static int getGeneralSide(long generalId) {
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId) {
				return generalSides[i];
			}
		}
		return -1;
	}

	/**
	 * Runs due commands first so positions are current, then updates the march, reserve, wall
	 * effect and scene, and finally updates or removes each general's sprite.
	 */
	public static void updateBattle() {
		runCommands();
		updateMarch();
		updateReserve();
		updateWallEffect();
		updateCarton();
		for (int i = 0; i < generalSprites.length; i++) {
			String sprite = generalSprites[i];
			if (sprite != null) {
				long generalId = generalIds[i];
				// A general with no troops whose animation is over is removed from every
				// structure, but only when the leave pool exists and does not list it.
				if (generalTroops[i] == 0 && ResHub.getState(sprite) == 1) {
					if (leaveIds != null && RandomUtil.indexOfLong(generalId, leaveIds) < 0) {
						removeGeneral(generalId);
						removeFromMarch(generalId);
						removeFromReserve(generalId);
						removeFromFormation(generalId);
					}
				} else {
					ResHub.update(sprite);
					ResHub.update(sprite + "effect");
				}
			}
		}
	}

	static void drawPanelTitleText(String title) {
		TipDialog.drawLabeledBox(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, title, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth,
		        TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
	}

	/**
	 * Deploy needs no work beyond freeing its slot.
	 */
	static boolean runDeployCommand(int slot) {
		if (slot >= 0) {
			deploySides[slot] = -1;
		}
		return true;
	}

	static String getSpriteName(long generalId) {
		int index = RandomUtil.indexOfLong(generalId, generalIds);
		return index >= 0 ? generalSprites[index] : "";
	}

	/**
	 * Draws generals in depth order with shadow, facing, name label, and for formation generals
	 * the cooldown and troop bars, badge and hit effect; then the wall bar, damage numbers, attack
	 * effects and keypad cursor.
	 */
	static void drawGenerals() {
		long now = GameFlow.serverClock();
		int barWidth = ResHub.getImageWidth(666, 0);
		int barHeight = ResHub.getImageHeight(666, 0);
		String[] sorted = ResHub.sortByDepth(generalSprites);
		for (int n = 0; n < sorted.length; n++) {
			String sprite = sorted[n];
			int index = TipDialog.indexOfString(sprite, generalSprites);
			if (index >= 0) {
				String ownSprite = generalSprites[index];
				byte state = generalStates[index];
				// Skips generals whose death animation has ended.
				if (ResHub.getState(ownSprite) != 1 || (state & 0x10) != 16) {
					int x = generalX[index] - viewX;
					int y = generalY[index] - viewY;
					// Culls against a 120 by 150 box around the feet.
					if (TextUtil.classifyRectOverlap(x - 80, y - 100, 120, 150, 0, 0, screenWidth, screenHeight) != 1) {
						byte side = generalSides[index];
						long generalId = generalIds[index];
						boolean inFormation;
						if (getFormationSide(generalId) != -1) {
							inFormation = true;
						} else {
							inFormation = false;
						}
						// Display level 1 shows only the player's listed generals and formation
						// generals, level 2 only formation generals; replay mode 6 shows all.
						if (requestMode == 6
						        || (ScriptResourceManager.getInfoByte(12) != 1 || ArmyData.indexOf(0, generalId) >= 0 || inFormation)
						                && (ScriptResourceManager.getInfoByte(12) != 2 || inFormation)) {
							ResHub.drawRes(664, x - shadowWidth / 2, y - shadowHeight / 2, 0);
							ResHub.bindRes(sprite, getSpriteId(generalId));
							ResHub.setPosition(sprite, x, y);
							// Side 0 faces right and flips when retreating; side 1 flips unless
							// retreating.
							int flip = 0;
							if (side == 0) {
								if ((state & 0x20) == 32) {
									flip = 2;
								}
							} else if ((state & 0x20) != 32) {
								flip = 2;
							}
							ResHub.draw(sprite, flip);
							int labelY = y - 80;
							if (Platform.getType() == 1) {
								labelY -= 20;
							}
							if (inFormation) {
								labelY -= 20;
							}
							// Strips the five-digit counter from the sprite name to get the label.
							String name = sprite.substring(0, sprite.length() - 5);
							// The default colour is used while the player's side is unknown;
							// otherwise own listed generals, the player's side and enemies each
							// get a colour.
							int color = 16711935;
							int ownSide = getPlayerSide();
							if (ownSide != -1) {
								color = generalId != -1L && ArmyData.indexOf(0, generalId) >= 0 ? 1869550
								        : side == ownSide ? 16776960 : 16719647;
							}
							if (ViewBridge.keypadMode == 0 && name.startsWith("\u8d21")) {
								name = ArmyData.getName(0, 0);
							}
							if (ViewBridge.keypadMode == 0 && name.startsWith("\u674e\u56db")) {
								name = TextRes.get(2239, "di_\u9ec4\u5dfe\u6d41\u5bc7", (String[][]) null);
							}
							if (ViewBridge.keypadMode == 0 && name.startsWith("\u5f20\u4e09")) {
								name = TextRes.get(2240, "di_\u9ec4\u5dfe\u5c04\u624b", (String[][]) null);
							}
							TipDialog.drawShadowText(name, x - GraphicsFacade.stringWidth(name) / 2, labelY, color, 0, 0);
							if (!inFormation) {
								short iconId = TipDialog.resolveIcon(UnitTable.getCategory(generalTypes[index]), 1);
								if (ScriptResourceManager.getInfoByte(11) >= 1) {
									ResHub.drawRes(iconId,
									        x - GraphicsFacade.stringWidth(name) / 2 - ResHub.getImageWidth(iconId, 0) - 1,
									        labelY, 0);
								}
							} else {
								short iconId = TipDialog.resolveIcon(UnitTable.getCategory(generalTypes[index]), 1);
								if (ScriptResourceManager.getInfoByte(11) >= 1) {
									ResHub.drawRes(iconId,
									        x - barWidth / 2 - ResHub.getImageWidth(iconId, 0) - 1,
									        fontLineHeight + labelY, 0);
								}
								int barX = x - barWidth / 2;
								int barY = labelY + fontLineHeight;
								short cooldown = generalCooldowns[index];
								long actionTime = generalActionTimes[index];
								// Bars appear only for generals with a cooldown. Example: cooldown
								// 3000 and 1000 ms since the last action leave 2000, so the bar
								// fills (3000 - 2000) / 3000, one third.
								if (cooldown > 0) {
									int remaining = (int) (cooldown - (now - actionTime));
									if (remaining < 0) {
										remaining = 0;
									}
									int[] clip = GraphicsFacade.getClipBounds();
									int cooldownY = barY + 4;
									ResHub.drawRes(666, barX, cooldownY, 0);
									GraphicsFacade.setClip(barX + 1, cooldownY + 1, (cooldown - remaining) * barWidth / cooldown,
									        barHeight);
									ResHub.drawRes(667, barX + 1, cooldownY + 1, 0);
									int troopY = cooldownY + (ResHub.getImageHeight(667, 0) + 4);
									short maxTroops = generalMaxTroops[index];
									// Falls back to current troops, then to 1, so the troop bar
									// never divides by zero.
									if (maxTroops == 0) {
										maxTroops = generalTroops[index];
										if (maxTroops == 0) {
											maxTroops = 1;
										}
									}
									GraphicsFacade.setClip(barX + 1, troopY, generalTroops[index] * barWidth / maxTroops, barHeight);
									ResHub.drawRes(669, barX + 1, troopY, 0);
									GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
									int numberWidth = TipDialog.measureNumber(5, generalTroops[index]);
									int numberHeight = TipDialog.getDigitHeight(5);
									TipDialog.drawIntNumber(5, generalTroops[index], -1, (barWidth - numberWidth) / 2 + barX,
									        troopY + (ResHub.getImageHeight(669, 0) - numberHeight) / 2, true);
								}
								// The badge sits right of the bar for side 0 and left of it for
								// side 1.
								short badge = generalBadges[index];
								if (badge > 0) {
									int badgeX;
									int badgeY;
									if (side == 0) {
										badgeX = barX + barWidth;
										badgeY = barY + 4;
									} else {
										badgeX = barX - 18;
										badgeY = barY + 4;
									}
									if (badge == 1) {
										ResHub.drawRes(7982, badgeX, badgeY, 0);
									} else if (badge == 2) {
										ResHub.drawRes(7985, badgeX, badgeY, 0);
									} else if (badge == 3) {
										ResHub.drawRes(7983, badgeX, badgeY, 0);
									} else if (badge == 4) {
										ResHub.drawRes(7984, badgeX, badgeY, 0);
									}
								}
								// The hit effect is drawn only while its bit is set and its
								// animation is in state 0.
								if ((generalStates[index] & 8) == 8) {
									String effect = sprite + "effect";
									if (ResHub.getState(effect) == 0) {
										ResHub.draw(effect, 0);
									}
								}
							}
						}
					}
				}
			}
		}
		if (ResHub.getState("efficacywall") == 0) {
			ResHub.draw("efficacywall", 0);
		}
		// Wall bar width is wallHp * barWidth / wallMaxHp; at half hp it is half filled.
		if (wallMaxHp > 0) {
			int[] clip = GraphicsFacade.getClipBounds();
			int wallBarX = mapWidth - 275 - viewX;
			int wallBarY = mapHeight / 2 - 65 - viewY;
			ResHub.drawRes(666, wallBarX, wallBarY, 0);
			GraphicsFacade.setClip(wallBarX + 1, wallBarY, wallHp * barWidth / wallMaxHp, barHeight);
			int hpY = wallBarY + 6;
			ResHub.drawRes(669, wallBarX + 1, hpY, 0);
			GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
			int numberWidth = TipDialog.measureNumber(5, wallHp);
			int numberHeight = TipDialog.getDigitHeight(5);
			TipDialog.drawIntNumber(5, wallHp, -1, wallBarX + (barWidth - numberWidth) / 2,
			        hpY + (ResHub.getImageHeight(669, 0) - numberHeight) / 2, true);
		}
		drawDamageNumbers();
		int[] clip = GraphicsFacade.getClipBounds();
		GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
		updateAttackEffects();
		int lane = cursorLane;
		int cursorX = getCellX(cursorSide, lane, cursorRank) - viewX + cellWidth / 2;
		int cursorY = getCellY(cursorSide, lane, cursorRank) - viewY + cellHeight / 2;
		ResHub.loadRes("selectGeneral2", 1379, 0, 0, false);
		// The keypad cursor is drawn only in keypad mode and when on screen; its action shows
		// whether target selection is active.
		if (ViewBridge.keypadMode != 0 && TextUtil.classifyRectOverlap(cursorX - ResHub.getOffsetX("selectGeneral2"),
		        cursorY - ResHub.getOffsetY("selectGeneral2"), ResHub.getWidth("selectGeneral2"),
		        ResHub.getHeight("selectGeneral2"), 0, 0, screenWidth, screenHeight) != 1) {
			if (targetSelectMode) {
				ResHub.setAction("selectGeneral2", 0, -1);
			} else {
				ResHub.setAction("selectGeneral2", 2, -1);
			}
			ResHub.setPosition("selectGeneral2", cursorX, cursorY);
			ResHub.update("selectGeneral2");
			ResHub.draw("selectGeneral2", 0);
		}
	}

	/**
	 * Pauses the side's march and frees the slot.
	 */
	static boolean runPauseCommand(int slot) {
		if (slot >= 0) {
			marchPaused[pauseSides[slot]] = true;
			pauseSides[slot] = -1;
		}
		return true;
	}

	/**
	 * Moves each marcher of both sides by the time since its last update, unless its side is
	 * paused, and places its sprite along the march; retreating generals are skipped because
	 * runLeaveCommand moves them.
	 */
	static int updateMarch() {
		long now = GameFlow.serverClock();
		for (int side = 0; side < 2; side++) {
			long[] ids = marchIds[side];
			int count = ids.length;
			long[] updateTimes = marchUpdateTimes[side];
			int[] elapsed = marchElapsed[side];
			int[] durations = marchDurations[side];
			int startX = marchStartX[side];
			int length = marchLength[side];
			for (int i = 0; i < count; i++) {
				long generalId = ids[i];
				if (generalId >= 0L) {
					int index = findGeneralIndex(generalId);
					if (index < 0 || (generalStates[index] & 0x20) != 32) {
						String sprite = getSpriteName(generalId);
						int spriteId = getSpriteId(generalId);
						ResHub.loadRes(sprite, spriteId, 0, 0, true);
						ResHub.bindRes(sprite, spriteId);
						long delta = now - updateTimes[i];
						updateTimes[i] = now;
						if (!marchPaused[side]) {
							elapsed[i] = (int) (delta + elapsed[i]);
						}
						// Caps progress at the full duration.
						elapsed[i] = elapsed[i] > durations[i] ? durations[i] : elapsed[i];
						int progress = 0;
						if (durations[i] > 0) {
							// Example: duration 20000, elapsed 5000, length 400 give 100 pixels,
							// so a side 0 marcher starting at 346 stands at x 446.
							progress = elapsed[i] * length / durations[i];
						}
						int y = getGeneralY(generalId);
						// On texture 5152, side 1 marchers measure from 500 instead of
						// marchStartX.
						if (mapTextureId == 5152 && getGeneralSide(generalId) == 1) {
							startX = 500;
						}
						int x;
						if (side == 0) {
							x = progress + startX;
						} else {
							x = ResHub.getMapWidth("battleMap") - (progress + startX);
						}
						// Arrived marchers use action 3; still walking ones use 4 for marches
						// longer than 30000 ms and 2 otherwise.
						int action = 3;
						if (elapsed[i] < durations[i]) {
							action = durations[i] > 30000 ? 4 : 2;
						}
						ResHub.setAction(sprite, action, -1);
						ResHub.setPosition(sprite, x, y);
						setGeneralX(generalId, x);
						setGeneralY(generalId, y);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Stores a pause command; the pool starts at 50 and grows by 50 when no slot is free.
	 */
	static int addPauseCommand(int side) {
		if (pauseSides != null) {
			int free = -1;
			for (int i = 0; i < pauseSides.length; i++) {
				if (pauseSides[i] == -1) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				byte[] grownSides = new byte[pauseSides.length + 50];
				for (int i = 0; i < grownSides.length; i++) {
					grownSides[i] = -1;
				}
				for (int i = 0; i < pauseSides.length; i++) {
					grownSides[i] = pauseSides[i];
				}
				pauseSides = grownSides;
			}
		} else {
			pauseSides = new byte[50];
			for (int i = 0; i < pauseSides.length; i++) {
				pauseSides[i] = -1;
			}
		}
		for (int i = 0; i < pauseSides.length; i++) {
			if (pauseSides[i] == -1) {
				pauseSides[i] = (byte) side;
				return i;
			}
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u6682\u505c\u884c\u519b\u533a\u5185\u7684\u884c\u519b\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Returns the sprite name without its five-digit suffix, or "" for an unknown id.
	 */
	static String getGeneralName(long generalId) {
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId && generalSprites[i] != null) {
				return generalSprites[i].substring(0, generalSprites[i].length() - 5);
			}
		}
		return "";
	}

	/**
	 * Returns 0 for an unknown id.
	 */
	static int getGeneralType(long generalId) {
		int index = RandomUtil.indexOfLong(generalId, generalIds);
		return index >= 0 ? (int) generalTypes[index] : 0;
	}

	static void drawBackground() {
	}

	/**
	 * Resumes the side's march and frees the slot.
	 */
	static boolean runResumeCommand(int slot) {
		if (slot >= 0) {
			marchPaused[resumeSides[slot]] = false;
			resumeSides[slot] = -1;
		}
		return true;
	}

	/**
	 * Stores a resume command in a fixed pool of 50; it returns -1 after logging when all are in
	 * use.
	 */
	static int addResumeCommand(int side) {
		if (resumeSides == null) {
			resumeSides = new byte[50];
			for (int i = 0; i < resumeSides.length; i++) {
				resumeSides[i] = -1;
			}
		}
		for (int i = 0; i < resumeSides.length; i++) {
			if (resumeSides[i] == -1) {
				resumeSides[i] = (byte) side;
				return i;
			}
		}
		ScreenInfo.log("\u6218\u573a\uff1a\u4f7f\u884c\u519b\u533a\u5185\u7684\u90e8\u961f\u7ee7\u7eed\u884c\u8d70\u6307\u4ee4\u6ea2\u51fa");
		return -1;
	}

	/**
	 * Returns 0 for an unknown id.
	 */
	static int getMaxTroops(long generalId) {
		short troops = 0;
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId) {
				troops = generalMaxTroops[i];
				break;
			}
		}
		return troops;
	}

	/**
	 * Keeps reserve sprites loaded and in action 3 every frame.
	 */
	static void updateReserve() {
		for (int side = 0; side < 2; side++) {
			long[][] ranks = reserveCells[side];
			if (ranks != null) {
				for (int rank = 0; rank < ranks.length; rank++) {
					long[] lanes = ranks[rank];
					for (int lane = 0; lane < lanes.length; lane++) {
						long generalId = lanes[lane];
						if (generalId >= 0L) {
							String sprite = getSpriteName(generalId);
							int spriteId = getSpriteId(generalId);
							ResHub.loadRes(sprite, spriteId, 0, 0, true);
							ResHub.bindRes(sprite, spriteId);
							ResHub.setAction(sprite, 3, -1);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 for an unknown id.
	 */
	static int getTroops(long generalId) {
		short troops = 0;
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId) {
				troops = generalTroops[i];
				break;
			}
		}
		return troops;
	}

	static void drawGround() {
	}

	/**
	 * Places the general in its target cell on the first call, removing it from the march and
	 * reserve, then steps it 15 pixels per axis toward the cell centre each frame; returns false
	 * until it arrives, so the command keeps running.
	 */
	static boolean runJoinCommand(int slot) {
		boolean done = true;
		if (slot >= 0) {
			byte side = joinSides[slot];
			long generalId = joinIds[slot];
			int index = findGeneralIndex(generalId);
			// Missing or leaving generals finish at once.
			if (index >= 0 && (generalStates[index] & 0x40) != 64) {
				String sprite = generalSprites[index];
				// The cell assignment happens once; later calls only move the sprite.
				if (formationCells[side][joinRanks[slot]][joinLanes[slot]] != generalId) {
					removeFromMarch(generalId);
					removeFromReserve(generalId);
					touchActionTime(generalId);
					formationCells[side][joinRanks[slot]][joinLanes[slot]] = generalId;
					if (ResHub.getAction(sprite) == 3) {
						ResHub.setAction(sprite, 2, -1);
					}
				}
				// Example: x 900 toward 951 goes 915, 930, 945, then is clamped to 951, arriving
				// on the fourth step.
				int targetX = getCellX(side, joinLanes[slot], joinRanks[slot]) + cellWidth / 2;
				int targetY = getCellY(side, joinLanes[slot], joinRanks[slot]) + cellHeight / 2;
				if (targetX > generalX[index]) {
					generalX[index] += 15;
					if (generalX[index] > targetX) {
						generalX[index] = (short) targetX;
					}
				} else if (targetX < generalX[index]) {
					generalX[index] -= 15;
					if (generalX[index] < targetX) {
						generalX[index] = (short) targetX;
					}
				}
				if (targetY > generalY[index]) {
					generalY[index] += 15;
					if (targetY < generalY[index]) {
						generalY[index] = (short) targetY;
					}
				} else if (targetY < generalY[index]) {
					generalY[index] -= 15;
					if (targetY > generalY[index]) {
						generalY[index] = (short) targetY;
					}
				}
				// On arrival the slot is freed and a walking sprite goes back to action 3.
				if (generalX[index] == targetX && generalY[index] == targetY) {
					joinSides[slot] = -1;
					int action = ResHub.getAction(sprite);
					if (action == 2 || action == 4) {
						ResHub.setAction(sprite, 3, -1);
					}
				} else {
					done = false;
				}
			}
		}
		return done;
	}

	/**
	 * Returns 0 for an unknown id.
	 */
	static long getActionTime(long generalId) {
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId) {
				return generalActionTimes[i];
			}
		}
		return 0L;
	}

	/**
	 * Advances the wall hit animation each frame.
	 */
	static void updateWallEffect() {
		ResHub.update("efficacywall");
	}

	/**
	 * Like runJoinCommand, but first clears the general's old cell on the same side before
	 * claiming the new one; returns true once the sprite reaches the cell or the general is
	 * missing or leaving.
	 */
	static boolean runMoveCommand(int slot) {
		boolean done = false;
		if (slot < 0) {
			done = true;
		} else {
			byte side = moveSides[slot];
			long generalId = moveIds[slot];
			int index = findGeneralIndex(generalId);
			if (index < 0) {
				done = true;
			} else if ((generalStates[index] & 0x40) == 64) {
				done = true;
			} else {
				String sprite = generalSprites[index];
				if (formationCells[side][moveRanks[slot]][moveLanes[slot]] != generalId) {
					// The break ends only the lane loop, so every rank is scanned.
					for (int rank = 0; rank < formationCells[side].length; rank++) {
						for (int lane = 0; lane < formationCells[side][rank].length; lane++) {
							if (formationCells[side][rank][lane] == generalId) {
								formationCells[side][rank][lane] = -1L;
								break;
							}
						}
					}
					formationCells[side][moveRanks[slot]][moveLanes[slot]] = generalId;
					if (ResHub.getAction(sprite) == 3) {
						ResHub.setAction(sprite, 2, -1);
					}
				}
				// Each frame moves the sprite up to 15 pixels per axis, clamped at the target.
				int targetX = getCellX(side, moveLanes[slot], moveRanks[slot]) + cellWidth / 2;
				int targetY = getCellY(side, moveLanes[slot], moveRanks[slot]) + cellHeight / 2;
				if (targetX > generalX[index]) {
					generalX[index] += 15;
					if (generalX[index] > targetX) {
						generalX[index] = (short) targetX;
					}
				} else if (targetX < generalX[index]) {
					generalX[index] -= 15;
					if (generalX[index] < targetX) {
						generalX[index] = (short) targetX;
					}
				}
				if (targetY > generalY[index]) {
					generalY[index] += 15;
					if (targetY < generalY[index]) {
						generalY[index] = (short) targetY;
					}
				} else if (targetY < generalY[index]) {
					generalY[index] -= 15;
					if (targetY > generalY[index]) {
						generalY[index] = (short) targetY;
					}
				}
				if (generalX[index] == targetX && generalY[index] == targetY) {
					moveSides[slot] = -1;
					if (ResHub.getAction(sprite) == 2) {
						ResHub.setAction(sprite, 3, -1);
					}
					done = true;
				}
			}
		}
		return done;
	}

	static int getGeneralX(long generalId) {
		int index = findGeneralIndex(generalId);
		return index >= 0 ? (int) generalX[index] : -1;
	}

	/**
	 * Draws every cell's image centred in its cell and, in keypad mode, the cursor marker on the
	 * selected cell; the marker's action shows whether target selection is active.
	 */
	static void drawFormationCells() {
		long[][][] cells = formationCells;
		for (int side = 0; side < 2; side++) {
			long[][] ranks = cells[side];
			short imageId = cellImageIds[side];
			if (ranks != null) {
				for (int rank = 0; rank < ranks.length; rank++) {
					long[] lanes = ranks[rank];
					if (lanes != null) {
						for (int lane = 0; lane < lanes.length; lane++) {
							int x = getCellX(side, lane, rank) - viewX;
							int y = getCellY(side, lane, rank) - viewY;
							ResHub.drawRes(imageId, (cellWidth - cellImageWidth) / 2 + x,
							        (cellHeight - cellImageHeight) / 2 + y, 0);
							int selectedLane = cursorLane;
							if (ViewBridge.keypadMode != 0 && cursorSide == side && selectedLane == lane
							        && cursorRank == rank) {
								ResHub.loadRes("selectGeneral", 1379, 0, 0, false);
								int markX = x + cellWidth / 2;
								int markY = y + cellHeight / 2;
								if (TextUtil.classifyRectOverlap(markX - ResHub.getOffsetX("selectGeneral"),
								        markY - ResHub.getOffsetY("selectGeneral"),
								        ResHub.getWidth("selectGeneral"),
								        ResHub.getHeight("selectGeneral"), 0, 0, screenWidth,
								        screenHeight) != 1) {
									if (targetSelectMode) {
										ResHub.setAction("selectGeneral", 1, -1);
									} else {
										ResHub.setAction("selectGeneral", 3, -1);
									}
									ResHub.setPosition("selectGeneral", markX, markY);
									ResHub.update("selectGeneral");
									ResHub.draw("selectGeneral", 0);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Plays a general's exit and removes it when done; returns true when the general is gone or
	 * missing, false while the exit is still running.
	 */
	static boolean runLeaveCommand(int slot) {
		boolean done = true;
		if (slot >= 0) {
			long generalId = leaveIds[slot];
			int index = findGeneralIndex(generalId);
			if (index >= 0) {
				String sprite = getSpriteName(generalId);
				int x = getGeneralX(generalId);
				int y = getGeneralY(generalId);
				int spriteId = getSpriteId(generalId);
				// The leaving bit stops join and move commands from grabbing the general.
				generalStates[index] |= 0x40;
				// Other modes wait until any hit effect has finished.
				if (leaveModes[slot] == 2 || (generalStates[index] & 8) != 8) {
					boolean finished;
					// Mode 2 sets the retreat state once, raises the sprite 20 pixels, then walks
					// it 10 pixels per frame toward its own edge until it is 100 pixels past the
					// march start.
					if (leaveModes[slot] == 2) {
						if ((generalStates[index] & 0x20) != 32) {
							ResHub.loadRes(sprite, spriteId, x, y, true);
							ResHub.bindRes(sprite, spriteId);
							generalStates[index] |= 0x20;
							ResHub.setAction(sprite, 2, -1);
							setGeneralY(generalId, y - 20);
						}
						if (generalSides[index] == 0) {
							setGeneralX(generalId, x - 10);
							ResHub.setPosition(sprite, x, y);
							finished = x < marchStartX[0] - 100;
						} else {
							setGeneralX(generalId, x + 10);
							ResHub.setPosition(sprite, x, y);
							finished = x > mapWidth - marchStartX[1] + 100;
						}
					} else {
						// Other modes start the death animation once and finish when the sprite
						// reports state 1 or 2 and no hit effect is playing.
						if ((generalStates[index] & 0x10) != 16) {
							ResHub.loadRes(sprite, spriteId, x, y, true);
							ResHub.bindRes(sprite, spriteId);
							generalStates[index] |= 0x10;
							ResHub.setAction(sprite, 1, 0);
						}
						int spriteState = ResHub.getState(sprite);
						finished = (spriteState == 1 || spriteState == 2) && (generalStates[index] & 8) != 8;
					}
					// Finished generals leave every structure and the slot is freed.
					if (finished) {
						removeGeneral(generalId);
						removeFromMarch(generalId);
						removeFromReserve(generalId);
						removeFromFormation(generalId);
						leaveIds[slot] = -1L;
						return done;
					}
				}
				done = false;
			}
		}
		return done;
	}

	static int getGeneralY(long generalId) {
		int index = findGeneralIndex(generalId);
		return index >= 0 ? (int) generalY[index] : -1;
	}

	/**
	 * Runs each queued command whose time has come, every frame, until its runner returns true,
	 * then frees its slot; multi-frame commands such as join, move, leave and attack keep being
	 * called.
	 */
	static void runCommands() {
		if (commandTypes != null) {
			long elapsed = GameFlow.serverClock() - battleStartTime;
			for (int i = 0; i < commandTypes.length; i++) {
				if (commandTypes[i] >= 0 && elapsed >= commandTimes[i]) {
					byte type = commandTypes[i];
					short slot = commandSlots[i];
					if (type == 1 ? runEnterCommand(slot)
					        : type == 2 ? runDeployCommand(slot)
					        : type == 3 ? runJoinCommand(slot)
					        : type == 4 ? runPauseCommand(slot)
					        : type == 5 ? runLeaveCommand(slot)
					        : type == 6 ? runAttackCommand(slot)
					        : type == 7 ? onBattleEndCommand()
					        : type == 8 ? runResumeCommand(slot)
					        : type == 9 ? runMoveCommand(slot)
					        : type == 10 ? runCartonCommand(slot) : false) {
						commandTypes[i] = -1;
					}
				}
			}
		}
	}

	/**
	 * Plays one attack: attackers animate, targets react once an attacker reaches its hit frame,
	 * damage numbers appear near the end of each hit effect, and the slot is freed when everything
	 * is done.
	 */
	static boolean runAttackCommand(int slot) {
		boolean done;
		if (slot < 0) {
			done = true;
		} else {
			done = true;
			// An empty attacker list lets the targets react at once.
			boolean attackFinished = attackerIds[slot].length <= 0;
			for (int i = 0; i < attackerIds[slot].length; i++) {
				if (attackerDone[slot][i]) {
					attackFinished = true;
				}
				long generalId = attackerIds[slot][i];
				int index = findGeneralIndex(generalId);
				if (index >= 0) {
					String sprite = getSpriteName(generalId);
					int x = getGeneralX(generalId);
					int y = getGeneralY(generalId);
					int spriteId = getSpriteId(generalId);
					// Flag 0x1000 plays the attack animation; the attacking bit stops it from
					// restarting each frame.
					if ((attackerFlags[slot][i] & 0x1000) == 4096 && !attackerDone[slot][i]) {
						int created = ResHub.loadRes(sprite, spriteId, x, y, true);
						ResHub.bindRes(sprite, spriteId);
						if (created != 1 && (generalStates[index] & 4) != 4) {
							generalStates[index] |= 4;
							ResHub.setAction(sprite, 0, 0);
							touchActionTime(generalId);
						}
						// While action 0 has not reached its last frame the attack is not done;
						// reaching the unit type's attack frame lets the targets react.
						if (ResHub.getState(sprite) != 1 && (ResHub.getAction(sprite) != 0
						        || ResHub.getFrame(sprite) != ResHub.getFrameCount(sprite) - 1)) {
							if (ResHub.getAction(sprite) == 0) {
								done = false;
								if (ResHub.getFrame(sprite) >= UnitTable.getAttackFrame(getGeneralType(generalId))) {
									attackFinished = true;
								}
							}
						} else {
							// At the end the sprite returns to action 3 at a random frame, the bit
							// clears and the attacker is marked done.
							ResHub.setAction(sprite, 3, -1);
							ResHub.setFrame(sprite, 3, RandomUtil.abs(5), true);
							generalStates[index] &= ~4;
							attackerDone[slot][i] = true;
							attackFinished = true;
						}
					}
					// Flag 0x4000 with bits 0xE set spawns effect kind 14 once per attacker.
					if ((attackerFlags[slot][i] & 0x4000) == 16384 && !attackerEffectShown[slot][i]) {
						attackerEffectShown[slot][i] = true;
						if ((attackerFlags[slot][i] & 0xe) == 14) {
							addAttackEffect(x, y, 14, attackerIds[slot][i]);
						}
					}
				}
			}
			// Targets react once the attack animation has reached its hit frame
			if (done || attackFinished) {
				// Targets with id -1 are the wall, shown near the right edge of the map.
				for (int i = 0; i < targetIds[slot].length; i++) {
					long generalId = targetIds[slot][i];
					int index = findGeneralIndex(generalId);
					if (index >= 0) {
						String sprite = getSpriteName(generalId);
						int x = getGeneralX(generalId);
						int y = getGeneralY(generalId);
						if ((targetFlags[slot][i] & 0x2000) == 8192 && !targetDone[slot][i]) {
							if (generalId == -1L) {
								x = mapWidth - 250;
								y = mapHeight / 2 + 10;
								if ((wallEffectFlags & 8) != 8 && targetValues[slot][i] >= 0
								        && ResHub.loadRes("efficacywall",
								                Platform.getType() == 0 ? 663 : 5140, x, y, false) != 1) {
									wallEffectFlags |= 8;
									ResHub.setAction("efficacywall", 0, 0);
									ResHub.setFrame("efficacywall", 0, 4, true);
								}
								ResHub.setPosition("efficacywall", x - viewX, y - viewY - 30);
								// A new wall hp becomes an encoded damage. Example: wallHp 5000
								// and new value 4200 give -800, stored as -1000800, and the number
								// shown is |-1000800 + 1000000| = 800.
								if (targetValues[slot][i] >= 0) {
									int damage = targetValues[slot][i] - wallHp;
									wallHp = targetValues[slot][i];
									targetValues[slot][i] = damage - 1000000;
								}
								if (ResHub.getState("efficacywall") == 0) {
									done = false;
									// Subtracting 2000000 fails the check on later frames, so each
									// damage number appears once.
									if (ResHub.getFrame("efficacywall") == ResHub
									        .getFrameCount("efficacywall") - 2 && targetValues[slot][i] > -2000000) {
										addDamageNumber(x, y - RandomUtil.abs(10) * 5, RandomUtil.absValue(targetValues[slot][i] + 1000000));
										targetValues[slot][i] -= 2000000;
									}
								} else if (ResHub.getState("efficacywall") == 1) {
									wallEffectFlags &= ~8;
									targetDone[slot][i] = true;
								}
							} else {
								String effect = sprite + "effect";
								// Troops only go down. Example: 1000 troops and a new value of 850
								// give -150, stored as -10150 and shown as 150.
								if ((generalStates[index] & 8) != 8 && targetValues[slot][i] >= 0) {
									ResHub.loadRes(effect, Platform.getType() == 0 ? 663 : 5140, x, y, false);
									generalStates[index] |= 8;
									ResHub.setAction(effect, 0, 0);
									ResHub.setFrame(effect, 0, 4, true);
								}
								ResHub.setPosition(effect, x - viewX, y - viewY - 30);
								if (targetValues[slot][i] >= 0) {
									int damage = targetValues[slot][i] - generalTroops[index];
									if (generalTroops[index] >= targetValues[slot][i]) {
										generalTroops[index] = (short) targetValues[slot][i];
									}
									int[] values = targetValues[slot];
									damage -= 10000;
									values[i] = damage;
								}
								// Only generals still in the formation wait for the hit effect;
								// others finish at once.
								if (getFormationSide(generalId) != -1 && ResHub.getState(effect) == 0) {
									done = false;
									if (ResHub.getFrame(effect) >= ResHub.getFrameCount(effect) - 2
									        && targetValues[slot][i] > -1000000) {
										addDamageNumber(x, y - 30 - RandomUtil.abs(6) * 5, RandomUtil.absValue(targetValues[slot][i] + 10000));
										targetValues[slot][i] -= 1000000;
										done = false;
									}
								} else {
									generalStates[index] &= ~8;
									targetDone[slot][i] = true;
								}
							}
						}
						// Flag 0x4000 also spawns target effects 13 and 17, keyed by the flag
						// value.
						if ((targetFlags[slot][i] & 0x4000) == 16384) {
							if ((targetFlags[slot][i] & 0xd) == 13) {
								addAttackEffect(x, y, 13, (long) targetFlags[slot][i]);
							}
							if ((targetFlags[slot][i] & 0x11) == 17) {
								addAttackEffect(x, y, 17, (long) targetFlags[slot][i]);
							}
						}
					}
				}
			} else {
				done = false;
			}
			// Freeing the slot lets addAttackCommand reuse it.
			if (done) {
				attackerIds[slot] = null;
				attackerFlags[slot] = null;
				attackerDone[slot] = null;
				targetIds[slot] = null;
				targetFlags[slot] = null;
				targetValues[slot] = null;
				targetDone[slot] = null;
			}
		}
		return done;
	}

	/**
	 * Draws the HUD when needRedraw is set: side troop totals, battle clock, minimap with a dot
	 * per general and a frame for the view, and soft-key labels or the support row.
	 */
	static void drawHud() {
		if (needRedraw) {
			if (UiState.getInputMode() != 1) {
				int numberHeight = TipDialog.getDigitHeight(4);
				int topY;
				if (screenWidth <= 240) {
					topY = 18;
				} else {
					topY = 0;
				}
				ResHub.drawRes(670, 0, topY, 0);
				int leftTroops = getSideTroops(0);
				TipDialog.drawIntNumber(4, leftTroops, -1, (48 - TipDialog.measureNumber(6, leftTroops)) / 2 + 40,
				        topY + 36 + (14 - numberHeight) / 2, true);
				int rightTroops = getSideTroops(1);
				int rightX = screenWidth - ResHub.getImageWidth(671, 0);
				int rightWidth = TipDialog.measureNumber(6, rightTroops);
				ResHub.drawRes(671, rightX, topY, 0);
				TipDialog.drawIntNumber(4, rightTroops, -1, rightX + 40 + (48 - rightWidth) / 2,
				        topY + 36 + (14 - numberHeight) / 2, true);
				int clockHeight = TipDialog.getDigitHeight(7);
				int clockWidth = TipDialog.measureDigit(7) * 8;
				TipDialog.drawDurationDigits((GameFlow.serverClock() - battleStartTime) / 1000L, 7, (screenWidth - clockWidth) / 2, 1);
				int mapY = 1 + clockHeight;
				// The minimap spans the map between the two march starts.
				int leftSpan = centerX - marchStartX[0];
				int rightSpan = mapWidth - centerX - marchStartX[1];
				int span = mapWidth - marchStartX[0] - marchStartX[1];
				minimapWidth = screenWidth / 2 - 20;
				minimapHeight = (screenWidth <= 240 ? 6 : 9) * 5;
				minimapX = (screenWidth - minimapWidth) / 2;
				minimapY = mapY;
				TipDialog.drawPanel9(8, minimapX - 2, mapY - 2, minimapWidth + 4, minimapHeight + 4);
				GraphicsFacade.setColor(16711680);
				// Example: with span 1308 and a minimap 220 wide, a general 654 pixels past the
				// left march start lands at 110.
				int centerLineX = minimapX + leftSpan * minimapWidth / span;
				GraphicsFacade.drawLine(centerLineX, mapY, centerLineX, minimapHeight + mapY - 1);
				int[] clip = GraphicsFacade.getClipBounds();
				GraphicsFacade.setClip(minimapX, minimapY - 3, minimapWidth, minimapHeight);
				for (int i = 0; i < generalIds.length; i++) {
					if (generalIds[i] >= 0L && ResHub.getState(generalSprites[i]) != 1) {
						int offsetX = generalX[i] - marchStartX[0];
						int offsetY = generalY[i] - getFormationTop();
						GraphicsFacade.setColor(generalSides[i] == 0 ? 16711680 : 65280);
						GraphicsFacade.fillRect(minimapX + offsetX * minimapWidth / span,
						        minimapY + offsetY * minimapHeight / getFormationHeight(), 2, 2);
					}
				}
				GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
				GraphicsFacade.setColor(UiState.palette[2]);
				// The view frame is capped at the minimap width.
				int viewWidth = screenWidth * minimapWidth / span;
				int frameWidth = viewWidth > minimapWidth ? minimapWidth : viewWidth;
				int viewOffset = (viewX - marchStartX[0]) * minimapWidth / span;
				int frameX = (viewOffset <= 0 ? 0 : viewOffset) + minimapX;
				mapY++;
				GraphicsFacade.drawRect(frameX, mapY, frameWidth, minimapHeight - 3);
				if (Platform.getType() != 3 && Platform.getType() != 3) {
					int leftKey = 2998;
					int rightKey = 3001;
					// In target mode the left label appears only over an attackable cell.
					if (targetSelectMode) {
						leftKey = !isAttackable(formationCells[cursorSide][cursorRank][cursorLane]) ? -1 : 2570;
						rightKey = 2569;
					} else if (battlePhase != 0) {
						rightKey = 1762;
					}
					if (reinforceQuota >= -1 && battleType == 8) {
						int[] keyRects = CityScene.barMargins;
						if (Platform.getType() == 1) {
							short[] images = {5710, 5711};
							int imageWidth = ResHub.getImageWidth(images[0], 0);
							int imageHeight = ResHub.getImageHeight(images[0], 0);
							ResHub.drawRes(images[0], keyRects[5], keyRects[1], 0);
							int buttonLeft = keyRects[5];
							int iconX = (imageWidth - ResHub.getImageWidth(3742, 0)) / 2 + buttonLeft;
							int buttonTop = keyRects[1];
							ResHub.drawRes(3742, iconX,
							        (imageHeight - ResHub.getImageHeight(3742, 0)) / 2 + buttonTop, 0);
						} else {
							TipDialog.drawCenteredIcon(keyRects[5], keyRects[1], 14, keyRects[2], 3742, false);
						}
						if (Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
							TipDialog.drawDigit(1, 9, keyRects[5] + 2, keyRects[1] + 2);
						}
					}
					CityScene.drawOptions(leftKey, rightKey, false);
				} else {
					drawSupportButtons();
				}
			}
			if (ViewBridge.keypadMode != 0) {
				UiState.drawCursorHints();
			}
		}
	}

	static void setAdjustSelection(int selection) {
		adjustSelection = selection;
	}

	/**
	 * Restarts the cooldown of the given general.
	 */
	static void touchActionTime(long generalId) {
		for (int i = 0; i < generalIds.length; i++) {
			if (generalIds[i] == generalId) {
				generalActionTimes[i] = GameFlow.serverClock();
			}
		}
	}

	/**
	 * Returns the side whose grid holds the id, or -1.
	 */
	static int getFormationSide(long generalId) {
		if (formationCells != null) {
			for (int side = 0; side < 2; side++) {
				long[][] ranks = formationCells[side];
				for (long[] lanes : ranks) {
					if (RandomUtil.indexOfLong(generalId, lanes) != -1) {
						return side;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * True when no grid exists or both sides hold at least one general.
	 */
	static boolean bothSidesInFormation() {
		if (formationCells != null) {
			for (int side = 0; side < 2; side++) {
				boolean found = false;
				if (formationCells[side] != null) {
					for (int rank = 0; rank < formationCells[side].length; rank++) {
						for (int lane = 0; lane < formationCells[side][rank].length; lane++) {
							if (formationCells[side][rank][lane] >= 0L) {
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}
				}
				if (!found) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Starts the queued scripted scene on battleMap from tick 0 and frees its queue slot; a scene
	 * that fails to load is dropped. Returns true either way, so the command is freed.
	 */
	public static boolean runCartonCommand(int slot) {
		if (slot >= 0 && cartonQueue != null && cartonQueue[slot] != null) {
			currentCarton = cartonQueue[slot];
			CartonScene.loadStageFile(currentCarton);
			if (CartonScene.loadStageFile(currentCarton) >= 0) {
				CartonScene.currentTick = 0;
				CartonScene.setExitCode(-1);
				CartonScene.mapName = "battleMap";
				CartonScene.mapType = 0;
				cartonQueue[slot] = null;
			} else {
				currentCarton = null;
			}
		}
		return true;
	}

	/**
	 * Returns the side whose march holds the id, or -1.
	 */
	static int getMarchSide(long generalId) {
		if (marchIds != null) {
			int count = marchIds.length;
			for (int side = 0; side < count; side++) {
				if (RandomUtil.indexOfLong(generalId, marchIds[side]) != -1) {
					return side;
				}
			}
		}
		return -1;
	}

	/**
	 * Only attackable cells open the attack confirmation.
	 */
	static void confirmAimTarget() {
		long generalId = formationCells[cursorSide][cursorRank][cursorLane];
		if (isAttackable(generalId)) {
			aimTargetId = generalId;
			openDialog(3);
		}
	}

	/**
	 * Returns the side whose reserve holds the id, or -1.
	 */
	static int getReserveSide(long generalId) {
		if (reserveCells != null) {
			for (int side = 0; side < 2; side++) {
				long[][] ranks = reserveCells[side];
				for (long[] lanes : ranks) {
					if (RandomUtil.indexOfLong(generalId, lanes) != -1) {
						return side;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Without command rights only the display menu opens; one of the player's own generals opens
	 * the general menu; any other cell opens the army menu.
	 */
	static void openCellMenu() {
		int lane = cursorLane;
		int rank = cursorRank;
		long generalId = formationCells[cursorSide][rank][lane];
		if (!canCommand) {
			openBattleMenu(3);
		} else if (generalId != -1L && ArmyData.indexOf(0, generalId) >= 0) {
			menuTarget = generalId;
			openBattleMenu(0);
		} else {
			openBattleMenu(2);
		}
		needRedraw = false;
	}

	/**
	 * Returns 0 to close the menu and go back to the field, 1 otherwise; items that open a dialog
	 * or panel return 1 and leave battlePhase as they set it.
	 */
	static int handleBattleMenu() {
		String action = MenuManager.pollLine(menuName, 3);
		menuIndex = MenuManager.getCursor(menuName);
		// A polled line ending in 2 means the focused item was chosen.
		if (action.endsWith("2")) {
			int item = menuItems[menuIndex];
			if (item == -1) {
				return 0;
			}
			if (item == 0) {
				openBattleMenu(1);
			} else if (item == 1) {
				if (ownArmyId == -1L) {
					TipDialog.showConfirm(TextRes.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
					return 0;
				}
				menuTarget = -1L;
				openBattleMenu(1);
			} else if (item != 2 && item != 3) {
				// Items 4 to 6 open the timed attack panel for the general (mode 0) or the army
				// (mode 1), with attack type item - 4.
				if (item == 4 || item == 5 || item == 6) {
					long target = menuTarget == -1L ? ownArmyId : menuTarget;
					int mode = menuTarget != -1L ? 0 : 1;
					item -= 4;
					ExpeditionPanel.openTimed(mode, target, item);
					return 0;
				}
				// Item 7 enters target selection and puts the cursor on the first attackable enemy
				// cell, scanning from rank 0 outward.
				if (item == 7) {
					targetSelectMode = true;
					attackerId = menuTarget;
					int enemySide;
					if (getPlayerSide() == 0) {
						enemySide = 1;
					} else {
						enemySide = 0;
					}
					boolean found = false;
					for (int rank = 0; rank < formationCells[enemySide].length; rank++) {
						for (int lane = 0; lane < formationCells[enemySide][rank].length; lane++) {
							if (isAttackable(formationCells[enemySide][rank][lane])) {
								cursorSide = enemySide;
								cursorLane = lane;
								cursorRank = rank;
								found = true;
								break;
							}
						}
						if (found) {
							return 0;
						}
					}
					return 0;
				}
				if (item == 8) {
					attackerId = menuTarget;
					aimTargetId = -1L;
					openDialog(3);
				} else if (item == 9) {
					battlePhase = 3;
					setAdjustSelection(0);
					openAdjustPanel(adjustTitles[0]);
				} else if (item == 10) {
					battlePhase = 3;
					setAdjustSelection(1);
					openAdjustPanel(adjustTitles[1]);
				}
			} else {
				// Item 3 recalls the whole army; a recallTarget of -1 matches a free id slot here
				// and reaches the dialog.
				if (item == 3) {
					menuTarget = -1L;
					if (ownArmyId == -1L) {
						TipDialog.showConfirm(TextRes.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
						return 0;
					}
				}
				recallTarget = menuTarget;
				if (findGeneralIndex(recallTarget) == -1) {
					return 0;
				}
				// A general already retreating gets a message instead of a recall.
				if (recallTarget >= 0L && (generalStates[findGeneralIndex(recallTarget)] & 0x20) == 32) {
					TipDialog.showConfirm(TextRes.get(957, "di_\u63d0\u793a\u5c06\u5df2\u64a4\u9000", (String[][]) null));
					return 0;
				}
				openDialog(1);
			}
		}
		return 1;
	}

	/**
	 * Picks the sprite for a general's type; replay mode 6 uses the table sprite unchanged.
	 */
	static int getSpriteId(long generalId) {
		int type = getGeneralType(generalId);
		int spriteId = UnitTable.getSpriteId(type);
		if (requestMode != 6) {
			// Platform type 3, or a missing resource, falls back to the class sprite.
			if (Platform.getType() == 3 || !ResHub.hasRes(spriteId)) {
				spriteId = unitSpriteIds[UnitTable.getClassIndex(type) - 1];
			}
			// Quality 1 uses class sprites, with type 9 fixed to the second; quality 2 uses the
			// single last sprite.
			if (ScriptResourceManager.getInfoByte(11) == 1) {
				if (type == 9) {
					spriteId = unitSpriteIds[1];
				} else {
					spriteId = unitSpriteIds[UnitTable.getClassIndex(type) - 1];
				}
			} else if (ScriptResourceManager.getInfoByte(11) == 2) {
				spriteId = unitSpriteIds[unitSpriteIds.length - 1];
			}
			spriteId = ResIdMapping.getMappingId((short) spriteId);
		}
		return spriteId;
	}

	static String getAttackSound(long generalId) {
		int type = getGeneralType(generalId);
		return attackSounds[type];
	}

	static void drawBattleMenu() {
		drawBattleScene();
		short[] bounds = MenuManager.getBounds(menuName);
		// The attack menu, whose first item is 4, gets a title strip above it whose image depends
		// on general or army.
		if (menuItems != null && menuItems[0] == 4) {
			int titleHeight = ResHub.getImageHeight(2894, 0) + 5;
			int titleWidth = ResHub.getImageWidth(2894, 0);
			TipDialog.drawPanel9(4, bounds[0], bounds[1] - titleHeight, bounds[2], bounds[3] + titleHeight);
			if (menuTarget == -1L) {
				ResHub.drawRes(2894, (screenWidth - titleWidth) / 2, bounds[1] + 5 - titleHeight, 0);
			} else {
				ResHub.drawRes(2864, (screenWidth - titleWidth) / 2, bounds[1] + 5 - titleHeight, 0);
			}
		} else {
			TipDialog.drawPanel9(4, bounds[0], bounds[1], bounds[2], bounds[3]);
		}
		MenuManager.drawListFocused(menuName, true);
	}

	/**
	 * Dispatches to the open dialog's handler; an unknown mode returns 1 and keeps the dialog.
	 */
	static int handleDialogInput() {
		int result = 1;
		if (dialogMode == 0) {
			result = handleBattleEndChoice();
		} else if (dialogMode == 1) {
			result = handleRecallChoice();
		} else if (dialogMode == 2) {
			result = handleReturnChoice();
		} else if (dialogMode == 3) {
			result = handleAttackAimChoice();
		}
		return result;
	}

	static void drawDialog() {
		if (dialogMode == 0) {
			drawBattleEndDialog();
		} else if (dialogMode == 1) {
			drawRecallDialog();
		} else if (dialogMode == 2) {
			drawReturnDialog();
		} else if (dialogMode == 3) {
			drawAttackAimDialog();
		}
	}

	/**
	 * Returns whether the battle-end prompt was shown since the last call and clears the flag.
	 */
	public static boolean consumeBattleEnded() {
		boolean result = false;
		if (battleEnded) {
			battleEnded = false;
			result = true;
		}
		return result;
	}

	/** Platform type 3: the support button row is laid out again on its next update. */
	public static void adaptLayout() {
		supportButtonRect = null;
	}
}
