/*
 * Runs the battle screen as a set of static tables driven by a per-frame state machine.
 * sendBattleRequest queues a request carrying a start flag and a battle key. parseBattleInfo reads
 * each reply into four kinds of shared state: a unit table (key, name, flag, time), per-side lists
 * of units still marching in, a queue of up to 30 rounds of board grids, and three fixed order
 * buffers. A battle's first reply also loads the map and enters game state 14. Each frame,
 * update() re-sends the request every 2000 ms while orderPending holds, dispatches on battleState
 * (0 map input, 1 a confirm dialog, 2 a pop-up menu) and moves the sprites, while updateState()
 * draws the matching view. advanceRound drops the front round and frees its order slots, and
 * clearBattleData nulls the tables so the next battle's first reply rebuilds them.
 */
package unnamed;

public class BattleMap {
    // #region fields

    static final int MARK_SIZE = 8;
    static final int BAR_SIZE = 16;
    /**
     * Length of the round queue: parseBattleInfo sizes every per-round table with it and logs an
     * overflow once all of its slots are taken.
     */
    static final int MAX_ROUNDS = 30;

    static final int FLAG_NONE = 0;
    static final int FLAG_FIRST = 1;
    static final int FLAG_SECOND = 2;

    static final int ROW_Y = 10;
    /**
     * Per round, the kind byte of each order read from the packet: 0 normal attack, 1 skill, 2
     * retreat, 10 end of fighting. Index 0 is the round on screen, and a null entry is a free
     * round slot.
     */
    static byte[][] orderGroups;
    /**
     * Parallel to orderGroups: for each order, the index of the slot it took in its kind's buffer,
     * which advanceRound frees when the round is dropped.
     */
    static byte[][] orderParams;
    static int[] teamIcons;
    static final int MAX_ORDERS = 100;
    /**
     * Normal-attack buffer of MAX_ORDERS entries, where a normalOrderKind of -1 marks a free slot.
     * The kind and target bytes are cell indices numbered across both sides, side 0's cells first.
     */
    static byte[] normalOrderKind;
    static byte[] normalOrderTarget;
    static short[] normalOrderCost;
    /**
     * Skill buffer, where a skillOrderKind of -1 marks a free slot and the other three arrays
     * share its index.
     */
    static short[] skillOrderId;
    static byte[] skillOrderKind;
    static byte[] skillOrderSlot;
    static short[] skillOrderCost;
    /**
     * Retreat buffer, where a retreatOrderSlot of -1 marks a free slot and retreatOrderTarget
     * holds the cell index of the retreating unit.
     */
    static byte[] retreatOrderSlot;
    static byte[] retreatOrderTarget;
    /**
     * Server-clock time of the last battle request; update() sends the next poll once 2000 ms have
     * passed since it.
     */
    static long lastRecallTime;
    static final int RECALL_DELAY = 2000;
    static final int MODE_MAP = 0;
    static final int MODE_BATTLE = 1;
    /**
     * Key given to the first request (start 0); checkRecall sends it when everything is recalled
     * (recallKey -1).
     */
    static long battleId;
    static final int SPRITE_ID_A = 885;
    static final int SPRITE_ID_B = 886;
    static final int ACTION_NONE = 0;
    static final int ACTION_ADJUST = 1;
    static final int ACTION_RECALL = 2;
    static final int ACTION_SKILL = 3;
    static final int ACTION_RETREAT = 4;
    /**
     * Cell last hit by findTarget: cursorCol is the inner grid index and cursorRow the combined
     * side and outer index built there. drawGenerals highlights this cell and pickAttackTarget
     * reads it.
     */
    static int cursorCol;
    static int cursorRow;
    static int hoverIndex;
    /**
     * Set when a parsed round carries at least one order, and cleared by a start-0 request.
     */
    static boolean hasPendingOrder;
    static final int SIDE_COUNT = 2;
    static final int ROW_HEIGHT = 40;
    /**
     * Animation queue of 50 entries, allocated by the first addEffect call: each timer counts the
     * frames left, and 0 marks a free entry.
     */
    static byte[] effectTimers;

    // 目标格索引，-1 表示城墙
    static byte[] effectSides;

    // 显示的数值
    static short[] effectSlots;

    /**
     * Indices into menuLabels for the open menu, ending in -1 for the trailing return line;
     * processCommand maps the menu cursor through it.
     */
    static byte[] menuOrder;
    static final int STATE_MENU = 2;
    /**
     * Screen state read by update() and updateState(): 0 map input, 1 a confirm dialog chosen by
     * battleMode, 2 the pop-up menu.
     */
    static int battleState;
    static final String MAP_NAME = "battleMap";
    static final int MAP_RES_ID = 656;
    /**
     * Battle map size in pixels, read from the map resource on a battle's first packet; every
     * slot, track and scroll position derives from it.
     */
    static int mapWidth;
    static int mapHeight;
    static final int CELL_W = 78;
    static final int CELL_H = 40;
    static final int MARGIN = 10;
    /**
     * Per side, the pixel length of the marching track: sideCounts * 8, capped at half the map
     * width minus 528. sideOffsetEnd is the rest of that half; it marks where the track starts and
     * bounds scrolling.
     */
    static int[] sideOffsetX;
    static int[] sideOffsetEnd;
    /**
     * True unless a press is held this frame; handleInput sets it false while a press is held, and
     * drawMinimap draws the HUD and ChatPanel only while it is true.
     */
    static boolean dragging;
    static final int SPRITE_MAP_ID = 663;
    static final int SPRITE_CURSOR_ID = 664;
    /**
     * Battle key from the latest packet, sent with start 1 on every repeat poll.
     */
    static long firstBattleId;
    static int menuIndex;

    /** 0:战斗结束提示, 1:召回确认 */
    static int battleMode;
    /**
     * Server-clock time the battle began, 0 until the first packet sets it; drawMinimap shows the
     * seconds elapsed since it.
     */
    static long battleStartTime;
    /**
     * Parallel unit table of SIDE_COUNT * 100 entries, where a key of -1 marks a free slot.
     */
    static long[] unitKeys;
    /**
     * Name, flag, time and first attack value of the unit whose key sits at the same index in
     * unitKeys. The name is also the unit's sprite resource key.
     */
    static String[] unitNames;
    static byte[] unitFlags;
    static long[] unitTimes;
    static short[] unitDamage;
    /**
     * Per-side count read from each packet. On the first packet it sets the march track length,
     * and each frame it sets the minimap width.
     */
    static short[] sideCounts;
    /**
     * Units still marching in, per side, in parallel arrays. A unit's sideCurHp grows in
     * drawHpBars by elapsed milliseconds toward its sideMaxHp, sideLastTick holds the last time it
     * grew, and sideHpX holds its map y. A key of -1 marks a unit that has reached the board.
     */
    static long[][] sideKeys;
    static int[][] sideMaxHp;
    static int[][] sideCurHp;
    static long[][] sideLastTick;
    static short[][] sideHpX;
    /**
     * sideHpMax is the x a finished marcher glides to, and sideHpDisplay its current glide x (0
     * before the glide starts); sideDone turns true when it arrives.
     */
    static short[][] sideHpMax;
    static short[][] sideHpDisplay;
    static boolean[][] sideDone;
    /**
     * Round queue of board grids indexed [round][side][outer][inner]: the outer index is the
     * horizontal position and the inner one the vertical, and a key of -1 is an empty cell.
     * cellKeys and cellLevels come from the first grid of each round, and the host arrays from the
     * second.
     */
    static long[][][][] cellKeys;
    static short[][][][] cellLevels;
    /**
     * Second grid of each round, holding per cell a unit key, an attack value, a timer length in
     * ms (cellHp) and a flag byte; drawGenerals and findTarget use its round 0.
     */
    static long[][][][] cellHostKeys;
    static short[][][][] cellAttack;
    static short[][][][] cellHp;
    static byte[][][][] cellFlags;
    static byte skipCount;

    static final int SIDE_NUM = 2;
    static final int SLOT_COUNT = 4;
    /**
     * -1 while the battle is running. The end packet sets it to 2, and an order of kind 10 sets it
     * from the packet. drawGenerals shows the timer and attack bars only while it is -1.
     */
    static int selectedOrder = -1;
    /**
     * True while the battle is live, and update() polls the server only then. Any live packet sets
     * it; the end packet or an order of kind 10 clears it.
     */
    static boolean orderPending = false;
    static final int SCREEN_W = ScreenInfo.getWidth();
    static final int SCREEN_H = ScreenInfo.getHeight();
    static final int TOP_OFFSET = GraphicsFacade.getFontHeight();
    /**
     * Top-left of the view in map pixels, clamped each input frame by handleInput and pushed to
     * the map layer.
     */
    static int scrollX = 0;
    static int scrollY = 0;
    /**
     * Last finger position of the current drag, -1 when no press is held. pressStart keeps where
     * the press began, for the 50-pixel tap test.
     */
    static int dragStartX = -1;
    static int dragStartY = -1;
    static int pressStartX = -1;
    static int pressStartY = -1;
    /**
     * 1 on frames where a press is held; handleInput resets it at the start of touch handling.
     */
    static int pressState = 0;

    /**
     * Size of image 664, the base drawn under each unit sprite; it is used to centre the base on
     * the sprite.
     */
    static final int CURSOR_W = ResHub.getImageWidth(664, 0);
    static final int CURSOR_H = ResHub.getImageHeight(664, 0);
    /**
     * Cell tile per side, drawn by drawGenerals.
     */
    static final short[] sideSprites = { 885, 886 };
    /**
     * Tile size, used to centre the tile inside a CELL_W by CELL_H cell.
     */
    static final int SOLDIER_W = ResHub.getImageWidth(885, 0);
    static final int SOLDIER_H = ResHub.getImageHeight(886, 0);

    /**
     * Cell armed by a press in handleInput, -1 when none. A release while it is set opens the
     * menu, and moving more than 50 pixels from the press start disarms it.
     */
    static int hoverCol = -1;
    static int hoverRow = -1;
    /**
     * X of the viewport marker on the minimap, relative to the minimap's left edge; recomputed on
     * each draw.
     */
    static int minimapCursor = 20;
    static String POP_MENU_KEY = "battlePopMenu";
    /**
     * Default labels, which buildPopMenu replaces from TextRes. Indices 0 to 3 are the adjust and
     * recall actions, and 4 to 6 the attack modes that processCommand handles.
     */
    static String[] menuLabels = { "调整战略", "全部调整", "召回", "全部召回", "最优攻击", "最强攻击", "最弱攻击" };
    /**
     * Icon ids passed with each label, -1 for every entry here.
     */
    static short[] menuTypes = { -1, -1, -1, -1, -1, -1, -1 };
    /**
     * Unit picked for the menu actions; -1 means the action applies to all.
     */
    static long selectedKey = -1;
    /**
     * Unit whose recall is being confirmed, -1 when recalling all; showRecall and checkRecall read
     * it.
     */
    static long recallKey = -1;

    // #endregion

    // #region methods

    static void refreshBattleView() {
        // Draws the board, then the tip box over it; updateRender uses it while the recall prompt
        // is up.
        drawAll();
        TipDialog.drawTipBox();
    }

    /**
     * 清空战斗数据
     */
    public static void clearBattleData() {
        // Nulling sideCounts and orderGroups makes parseBattleInfo allocate fresh tables on the
        // next battle's first packet, and zeroing battleStartTime makes it set the next start.
        battleStartTime = 0;
        // Every key lookup below loops over unitKeys.length, so none of them may run until
        // parseBattleInfo allocates the table again.
        unitKeys = null;
        unitNames = null;
        unitFlags = null;
        unitDamage = null;
        sideCounts = null;
        // With sideKeys null, the next battle carries over no marching units.
        sideKeys = null;
        sideMaxHp = null;
        sideCurHp = null;
        sideHpX = null;
        cellKeys = null;
        cellLevels = null;
        cellHostKeys = null;
        cellAttack = null;
        unitTimes = null;
        cellHp = null;
        cellFlags = null;
        orderGroups = null;
        orderParams = null;
        normalOrderKind = null;
        normalOrderTarget = null;
        normalOrderCost = null;
        skillOrderId = null;
        skillOrderKind = null;
        skillOrderSlot = null;
        skillOrderCost = null;
        retreatOrderSlot = null;
        retreatOrderTarget = null;
    }

    /**
     * 计算指定方格在地图上的 X 坐标
     */
    static int getSlotX(int side, int row, int col) {
        // Gives a cell's left edge. Only the third argument, the outer index, moves it; the second
        // is ignored. Side 0 grows leftward from 10 pixels left of the map centre, starting one
        // cell out so its nearest cell ends there; side 1 grows rightward from 10 pixels right of
        // the centre. Example with mapWidth 2000 and index 1: side 0 gives 990 - (78 + 78) = 834,
        // and side 1 gives 1010 + 78 = 1088.
        int centerX = mapWidth / 2 + (side == 0 ? -10 : 10);
        int xOffset = (side == 0 ? 78 : 0) + col * CELL_W;
        return (side == 0 ? -xOffset : xOffset) + centerX;
    }

    /**
     * 查找 key 在 unitKeys 中的索引位置
     */
    static int indexOfKey(long key) {
        int index = 0;
        // Each key has one entry in the unit table. This lookup and the others below return it,
        // and a missing key gives -1, "", 0 or 0.
        while (index < unitKeys.length) {
            if (unitKeys[index] == key) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * 重置战场地图状态
     */
    public static void reset() {
        // resetMapState returns battleState to 0 and rebuilds the map resource; clearing
        // selectedOrder turns the timer bars back on.
        resetMapState();
        selectedOrder = -1;
    }

    /**
     * 构建弹出菜单：0 为调整/召回，1 为攻击方式
     */
    static void buildPopMenu(int screenSeq) {
        // Labels are reloaded from TextRes on each open, and the new menu replaces whatever
        // TextItemStore and MenuManager held.
        menuLabels = new String[] { TextRes.get(62, "di_按钮调整战略", null), TextRes.get(63, "di_按钮全部调整", null),
                TextRes.get(64, "di_按钮召回", null), TextRes.get(2151, "di_全部召回", null), TextRes.get(37, "di_最优攻击", null),
                TextRes.get(38, "di_最强攻击", null), TextRes.get(2199, "di_最弱攻击", null) };
        // State 2 makes update() route input to processCommand and updateState() draw via
        // showFinished.
        battleState = 2;
        // Menu 0 lists labels 0 to 3 and menu 1 labels 4 to 6; the trailing -1 stands for the
        // return line added after the loop. Any other argument keeps the previous menuOrder.
        if (screenSeq == 0) {
            menuOrder = new byte[] { 0, 1, 2, 3, -1 };
        } else if (screenSeq == 1) {
            menuOrder = new byte[] { 4, 5, 6, -1 };
        }
        int extraH = 20;
        int menuWidth = 130;
        // Each line, the return line included, takes one frame height plus 2 pixels, and 20 more
        // are added. Example: with a frame height of 20, menu 0 has five entries and is 5 * 22 +
        // 20 = 130 pixels tall.
        int menuHeight = menuOrder.length * (TipDialog.getFrameHeight(7) + 2) + extraH;
        TextItemStore.clear();
        MenuManager.clear();
        // The menu is centred on screen and is 140 pixels wide.
        MenuManager.addMenu(POP_MENU_KEY, (SCREEN_W - (menuWidth + 10)) / 2, (SCREEN_H - menuHeight) / 2, menuWidth + 10, menuHeight);
        int i = 0;
        // The loop stops before the -1 entry, so the return line lands at index menuOrder.length -
        // 1, where processCommand finds -1.
        while (i < menuOrder.length - 1) {
            byte menuIndex = menuOrder[i];
            int center = 7;
            String labelStr = menuLabels[menuIndex];
            TextItemStore.addIconItem(labelStr, center, menuTypes[menuIndex], menuTypes[menuIndex], labelStr, menuWidth);
            MenuManager.addLine(POP_MENU_KEY, menuLabels[menuIndex]);
            i++;
        }
        TextItemStore.addIconItem("return", 7, (short) -1, (short) -1, "返回", menuWidth);
        MenuManager.addLine(POP_MENU_KEY, "return");
    }

    /**
     * 向服务器发送战斗信息请求
     */
    public static void sendBattleRequest(long sendBetterItem, int start) {
        // Start 0 begins watching a battle: its key is kept for whole recalls and the order flag
        // is cleared. update() sends start 1 with firstBattleId for each repeat poll.
        if (start == 0) {
            battleId = sendBetterItem;
            hasPendingOrder = false;
        }
        // Stamped before sending, so update() waits 2000 ms from this send.
        lastRecallTime = GameFlow.serverClock();
        // The payload is the start byte followed by the 8-byte key, queued as packet type 5888;
        // the named buffer is released after toBytes.
        DataReader.begin("reqBattleInfo");
        DataReader.writeByte("reqBattleInfo", (byte) start);
        DataReader.writeLong("reqBattleInfo", sendBetterItem);
        byte[] send = DataReader.toBytes("reqBattleInfo");
        DataReader.release("reqBattleInfo");
        PacketQueue.add((short) 5888, send);
    }

    /**
     * 解析服务器的战斗数据包，更新本地缓存和状态
     */
    public static void parseBattleInfo(String recv) {
        // A first byte other than 1 ends the battle: polling stops, selectedOrder 2 hides the cell
        // bars, the end notice is shown, the UI is made visible and input is reset. An optional
        // unit block follows.
        if (DataReader.readByte(recv) != 1) {
            orderPending = false;
            selectedOrder = 2;
            TipDialog.showConfirm(TextRes.get(61, "di_提示战斗结束", null));
            UiState.setVisible(true);
            ViewBridge.resetInput();
            if (DataReader.readBoolean(recv)) {
                WorldDataStore.loadUnits(recv);
            }
        } else {
            // Any live packet clears the tip-open flag.
            TipDialog.setTipOpen(false);
            // On a battle's first packet both this block and the state-14 block at the end run.
            // GameFlow.setState(14) comes last, so the map size read here is already set when the side
            // offsets are computed.
            if (GameFlow.getState() != 14) {
                // Only on a battle's first packet: images are cleared, the map is rebuilt and its
                // size read, and the view starts at the map's bottom edge.
                engineBase.res.ResManager.clearAllImg(true);
                reset();
                mapWidth = ResHub.getMapWidth("battleMap");
                mapHeight = ResHub.getMapHeight("battleMap");
                scrollY = mapHeight - SCREEN_H;
            }
            // Keeps update() polling until an end packet or a kind-10 order arrives.
            orderPending = true;
            firstBattleId = DataReader.readLong(recv);
            // Next come the elapsed battle time, a flag (flatRecv) saying whether unit names and
            // flags are sent inline with the grids, and two ints that drawMinimap prints in the
            // top corners.
            long turnElapsed = DataReader.readLong(recv);
            boolean flatRecv = DataReader.readBoolean(recv);
            // The start time is set only once a battle (clearBattleData zeroes it), from the server
            // clock minus the elapsed time the packet reports, so drawMinimap's clock counts from
            // the server-side start.
            if (battleStartTime == 0) {
                battleStartTime = GameFlow.serverClock() - turnElapsed;
            }
            int friendlyGKey = DataReader.readInt(recv);
            int enemyGKey = DataReader.readInt(recv);
            teamIcons = new int[] { friendlyGKey, enemyGKey };
            // On a battle's first packet the side tables and the 200-entry unit table are built,
            // with every unit key set to -1, marking it free.
            if (sideCounts == null) {
                sideCounts = new short[SIDE_COUNT];
                sideKeys = new long[SIDE_COUNT][];
                sideMaxHp = new int[SIDE_COUNT][];
                sideCurHp = new int[SIDE_COUNT][];
                sideLastTick = new long[SIDE_COUNT][];
                sideHpX = new short[SIDE_COUNT][];
                sideHpMax = new short[SIDE_COUNT][];
                sideHpDisplay = new short[SIDE_COUNT][];
                sideDone = new boolean[SIDE_COUNT][];
                unitKeys = new long[SIDE_COUNT * 100];
                unitNames = new String[SIDE_COUNT * 100];
                unitFlags = new byte[SIDE_COUNT * 100];
                unitTimes = new long[SIDE_COUNT * 100];
                unitDamage = new short[SIDE_COUNT * 100];
                int k = 0;
                while (k < unitKeys.length) {
                    unitKeys[k] = -1;
                    k++;
                }
            }
            // New unit records are appended from the first slot still holding -1. A key already in
            // the table keeps its first entry, and the slot of its new copy is set back to -1, so
            // the SIDE_COUNT * 100 = 200 entries hold each key once.
            int recvIndex = 0;
            int i = 0;
            while (i < unitKeys.length) {
                if (unitKeys[i] == -1) {
                    recvIndex = i;
                    break;
                }
                i++;
            }
            // Per side, the packet holds a short count, then a column count; each column has two
            // ints, a row count, and per row a key, a name and a flag.
            int side = 0;
            while (side < SIDE_COUNT) {
                sideCounts[side] = DataReader.readShort(recv);
                int totalCount = 0;
                // Scratch arrays of 200 entries; unused entries keep key 0 and are dropped when
                // the side is compacted below.
                long[] sKeys = new long[200];
                int[] sMaxHp = new int[200];
                int[] sCurHp = new int[200];
                long[] sLastTick = new long[200];
                short[] sHpX = new short[200];
                short[] sHpMax = new short[200];
                short[] sHpDisplay = new short[200];
                boolean[] sDone = new boolean[200];
                int sideIdx = 0;
                int n;
                // The side's previous marching units are carried over at their old indices, and
                // new units follow the last of them. Entries that advanceRound set to -1 are
                // skipped, so units that have reached the board drop out here.
                if (sideKeys[side] != null) {
                    n = 0;
                    while (n < sideKeys[side].length) {
                        if (sideKeys[side][n] != -1) {
                            sKeys[n] = sideKeys[side][n];
                            sMaxHp[n] = sideMaxHp[side][n];
                            sCurHp[n] = sideCurHp[side][n];
                            sLastTick[n] = sideLastTick[side][n];
                            sHpX[n] = sideHpX[side][n];
                            sHpMax[n] = sideHpMax[side][n];
                            sHpDisplay[n] = sideHpDisplay[side][n];
                            sDone[n] = sideDone[side][n];
                            sideIdx = n + 1;
                            totalCount++;
                        }
                        n++;
                    }
                }
                // The carried-over units are already in place, so the columns read here only add
                // or refresh units.
                int colCount = DataReader.readByte(recv);
                int n0 = 0;
                while (n0 < colCount) {
                    int mapId = DataReader.readInt(recv);
                    int sideHpMaxTest = DataReader.readInt(recv);
                    byte rowCount = DataReader.readByte(recv);
                    // Marching rows start 180 pixels above the map bottom. A column with fewer
                    // than 5 rows is shifted down by |RandomUtil.abs(5 - rowCount)| whole cells.
                    // Example: rowCount 3 and a random result of 1 shift it by 40 pixels.
                    int startPos = mapHeight - 200 + 20;
                    if (rowCount < 5) {
                        startPos += RandomUtil.absValue(RandomUtil.abs(5 - rowCount)) * CELL_H;
                    }
                    int rowIdx = 0;
                    while (rowIdx < rowCount) {
                        long serverHp = DataReader.readLong(recv);
                        String name = DataReader.readString(recv);
                        byte icon = DataReader.readByte(recv);
                        // Every unit record also goes into the unit table at recvIndex, stamped
                        // with the current server time.
                        unitKeys[recvIndex] = serverHp;
                        unitNames[recvIndex] = name;
                        unitFlags[recvIndex] = icon;
                        unitTimes[recvIndex] = GameFlow.serverClock();
                        int m = 0;
                        boolean isNew = true;
                        // A key that is already marching keeps its place and its y, and only takes
                        // the two new ints.
                        while (m < sKeys.length) {
                            if (sKeys[m] == serverHp) {
                                sMaxHp[m] = mapId;
                                sCurHp[m] = sideHpMaxTest;
                                sLastTick[sideIdx] = GameFlow.serverClock();
                                isNew = false;
                                break;
                            }
                            m++;
                        }
                        // A new key is appended after the last used index, with its y taken from
                        // its row at 40 pixels per row.
                        if (isNew) {
                            sKeys[sideIdx] = serverHp;
                            sMaxHp[sideIdx] = mapId;
                            sCurHp[sideIdx] = sideHpMaxTest;
                            sLastTick[sideIdx] = GameFlow.serverClock();
                            sHpX[sideIdx] = (short) (startPos + rowIdx * CELL_H);
                            totalCount++;
                            sideIdx++;
                        }
                        rowIdx++;
                        // indexOfKey finds the first copy of the key. If that is this slot, the
                        // entry is new and recvIndex moves on; otherwise this slot is freed for
                        // the next record. Example: key 77 already at index 3 and written again at
                        // 10 gives 3, so slot 10 goes back to -1 and the first entry keeps its old
                        // name, flag and time.
                        if (indexOfKey(unitKeys[recvIndex]) == recvIndex) {
                            recvIndex++;
                        } else {
                            unitKeys[recvIndex] = -1;
                        }
                    }
                    n0++;
                }
                // Compaction keeps the nonzero keys in index order. Example: old keys 5, -1, 9
                // plus a new key 12 give the scratch list 5, 0, 9, 12 and the final list 5, 9, 12,
                // with totalCount 3.
                sideKeys[side] = new long[totalCount];
                sideMaxHp[side] = new int[totalCount];
                sideCurHp[side] = new int[totalCount];
                sideLastTick[side] = new long[totalCount];
                sideHpX[side] = new short[totalCount];
                sideHpMax[side] = new short[totalCount];
                sideHpDisplay[side] = new short[totalCount];
                sideDone[side] = new boolean[totalCount];
                int resultIndex = 0;
                int p = 0;
                while (p < sKeys.length) {
                    if (sKeys[p] != 0) {
                        sideKeys[side][resultIndex] = sKeys[p];
                        sideMaxHp[side][resultIndex] = sMaxHp[p];
                        sideCurHp[side][resultIndex] = sCurHp[p];
                        sideLastTick[side][resultIndex] = sLastTick[p];
                        sideHpX[side][resultIndex] = sHpX[p];
                        sideHpMax[side][resultIndex] = sHpMax[p];
                        sideHpDisplay[side][resultIndex] = sHpDisplay[p];
                        sideDone[side][resultIndex] = sDone[p];
                        resultIndex++;
                    }
                    p++;
                }
                side++;
            }
            // Round and order tables are built once per battle, and each order buffer entry starts
            // free with -1.
            if (orderGroups == null) {
                cellKeys = new long[MAX_ROUNDS][SIDE_COUNT][][];
                cellLevels = new short[MAX_ROUNDS][SIDE_COUNT][][];
                cellHostKeys = new long[MAX_ROUNDS][SIDE_COUNT][][];
                cellAttack = new short[MAX_ROUNDS][SIDE_COUNT][][];
                cellHp = new short[MAX_ROUNDS][SIDE_COUNT][][];
                cellFlags = new byte[MAX_ROUNDS][SIDE_COUNT][][];
                orderGroups = new byte[MAX_ROUNDS][];
                orderParams = new byte[MAX_ROUNDS][];
                normalOrderKind = new byte[100];
                normalOrderTarget = new byte[100];
                normalOrderCost = new short[100];
                skillOrderId = new short[100];
                skillOrderKind = new byte[100];
                skillOrderSlot = new byte[100];
                skillOrderCost = new short[100];
                retreatOrderSlot = new byte[100];
                retreatOrderTarget = new byte[100];
                int j = 0;
                while (j < 100) {
                    normalOrderKind[j] = -1;
                    skillOrderKind[j] = -1;
                    retreatOrderSlot[j] = -1;
                    j++;
                }
            }
            // New rounds go into consecutive slots, starting at the first empty one; when every
            // slot is taken, the groups are not read.
            byte groupCount = DataReader.readByte(recv);
            int mIndex = -1;
            int g = 0;
            while (g < orderGroups.length) {
                if (orderGroups[g] == null) {
                    mIndex = g;
                    break;
                }
                g++;
            }
            if (mIndex < 0) {
                ScreenInfo.log("指令组缓冲区溢出！");
            } else {
                int group = 0;
                while (group < groupCount) {
                    // Stops when the queue fills part way through the packet.
                    if (mIndex >= orderGroups.length) {
                        ScreenInfo.log("指令组缓冲区溢出！");
                        break;
                    }
                    // First grid: per side a byte width, per column a byte height, and per cell a
                    // key. A key other than -1 is followed by a short level and, when flatRecv is
                    // set, the unit's name and flag.
                    cellKeys[mIndex] = new long[SIDE_COUNT][][];
                    cellLevels[mIndex] = new short[SIDE_COUNT][][];
                    int row = 0;
                    while (row < SIDE_COUNT) {
                        byte w = DataReader.readByte(recv);
                        cellKeys[mIndex][row] = new long[w][];
                        cellLevels[mIndex][row] = new short[w][];
                        int col = 0;
                        while (col < w) {
                            byte h = DataReader.readByte(recv);
                            cellKeys[mIndex][row][col] = new long[h];
                            cellLevels[mIndex][row][col] = new short[h];
                            int slot = 0;
                            while (slot < h) {
                                cellKeys[mIndex][row][col][slot] = DataReader.readLong(recv);
                                if (cellKeys[mIndex][row][col][slot] != -1) {
                                    cellLevels[mIndex][row][col][slot] = DataReader.readShort(recv);
                                    if (flatRecv) {
                                        // Inline unit records use the same append-and-dedupe step
                                        // as the marching list.
                                        unitKeys[recvIndex] = cellKeys[mIndex][row][col][slot];
                                        unitNames[recvIndex] = DataReader.readString(recv);
                                        unitFlags[recvIndex] = DataReader.readByte(recv);
                                        unitTimes[recvIndex] = GameFlow.serverClock();
                                        if (indexOfKey(unitKeys[recvIndex]) == recvIndex) {
                                            recvIndex++;
                                        } else {
                                            unitKeys[recvIndex] = -1;
                                        }
                                    }
                                }
                                slot++;
                            }
                            col++;
                        }
                        row++;
                    }
                    // Second grid: the same shape, but an occupied cell carries an attack short
                    // and a timer short before any inline name and flag.
                    cellHostKeys[mIndex] = new long[SIDE_COUNT][][];
                    cellAttack[mIndex] = new short[SIDE_COUNT][][];
                    cellHp[mIndex] = new short[SIDE_COUNT][][];
                    cellFlags[mIndex] = new byte[SIDE_COUNT][][];
                    row = 0;
                    while (row < SIDE_COUNT) {
                        byte w = DataReader.readByte(recv);
                        cellHostKeys[mIndex][row] = new long[w][];
                        cellAttack[mIndex][row] = new short[w][];
                        cellHp[mIndex][row] = new short[w][];
                        cellFlags[mIndex][row] = new byte[w][];
                        int col = 0;
                        while (col < w) {
                            byte h = DataReader.readByte(recv);
                            cellHostKeys[mIndex][row][col] = new long[h];
                            cellAttack[mIndex][row][col] = new short[h];
                            cellHp[mIndex][row][col] = new short[h];
                            cellFlags[mIndex][row][col] = new byte[h];
                            int slot = 0;
                            while (slot < h) {
                                cellHostKeys[mIndex][row][col][slot] = DataReader.readLong(recv);
                                if (cellHostKeys[mIndex][row][col][slot] != -1) {
                                    cellAttack[mIndex][row][col][slot] = DataReader.readShort(recv);
                                    cellHp[mIndex][row][col][slot] = DataReader.readShort(recv);
                                    if (flatRecv) {
                                        unitKeys[recvIndex] = cellHostKeys[mIndex][row][col][slot];
                                        unitNames[recvIndex] = DataReader.readString(recv);
                                        unitFlags[recvIndex] = DataReader.readByte(recv);
                                        unitTimes[recvIndex] = GameFlow.serverClock();
                                        if (indexOfKey(unitKeys[recvIndex]) == recvIndex) {
                                            recvIndex++;
                                        } else {
                                            unitKeys[recvIndex] = -1;
                                        }
                                    }
                                    // 记录将领首次出现时的数值
                                    int found = indexOfKey(cellHostKeys[mIndex][row][col][slot]);
                                    // Only the first nonzero value is kept, so drawGenerals
                                    // measures every later attack value of the unit against it.
                                    if (found >= 0 && unitDamage[found] == 0) {
                                        unitDamage[found] = cellAttack[mIndex][row][col][slot];
                                    }
                                    cellFlags[mIndex][row][col][slot] = (byte) 2;
                                }
                                slot++;
                            }
                            col++;
                        }
                        row++;
                    }
                    // Then comes an order count; each order starts with a kind byte that selects
                    // the buffer and the fields that follow.
                    byte orderCount = DataReader.readByte(recv);
                    if (orderCount > 0) {
                        hasPendingOrder = true;
                    }
                    orderGroups[mIndex] = new byte[orderCount];
                    orderParams[mIndex] = new byte[orderCount];
                    int o = 0;
                    while (o < orderCount) {
                        orderGroups[mIndex][o] = DataReader.readByte(recv);
                        // 指令在对应缓冲区中的位置
                        int slotIndex = 0;
                        if (orderGroups[mIndex][o] == 0) {
                            int i2 = 0;
                            boolean complete = false;
                            while (i2 < normalOrderKind.length) {
                                if (normalOrderKind[i2] == -1) {
                                    normalOrderKind[i2] = DataReader.readByte(recv);
                                    normalOrderTarget[i2] = DataReader.readByte(recv);
                                    normalOrderCost[i2] = DataReader.readShort(recv);
                                    // Cell indices run across both sides. Side 0 holds its outer
                                    // length times its first column's height; higher indices
                                    // belong to side 1 once that count is subtracted. Example: a 3
                                    // by 5 side 0 gives 15, so index 17 is side 1, local 2, which
                                    // with side 1 columns of 5 is outer 0, inner 2.
                                    int sideSplit = cellHostKeys[mIndex][0].length * cellHostKeys[mIndex][0][0].length;
                                    int srcSide = normalOrderKind[i2] < sideSplit ? 0 : 1;
                                    int srcLocal = normalOrderKind[i2] >= sideSplit ? normalOrderKind[i2] - sideSplit
                                            : normalOrderKind[i2];
                                    int srcRow = srcLocal / cellHostKeys[mIndex][srcSide][0].length;
                                    int srcCol = srcLocal % cellHostKeys[mIndex][srcSide][0].length;
                                    ScreenInfo.log(getKeyName(cellHostKeys[mIndex][srcSide][srcRow][srcCol]) + " 攻击 ");

                                    // A negative target is the wall and is only logged.
                                    int tgtType = normalOrderTarget[i2];
                                    if (tgtType < 0) {
                                        ScreenInfo.log("城墙");
                                    } else {
                                        int tgtSide = tgtType < sideSplit ? 0 : 1;
                                        int tgtLocal = tgtType >= sideSplit ? tgtType - sideSplit : tgtType;
                                        int tgtRow = tgtLocal / cellHostKeys[mIndex][tgtSide][0].length;
                                        int tgtCol = tgtLocal % cellHostKeys[mIndex][tgtSide][0].length;
                                    }
                                    complete = true;
                                    slotIndex = i2;
                                    break;
                                }
                                i2++;
                            }
                            // When all 100 slots are busy, the order is logged and not stored.
                            if (!complete) {
                                ScreenInfo.log("普通攻击指令缓冲溢出");
                            }
                        } else if (orderGroups[mIndex][o] == 1) {
                            boolean flag3 = false;
                            int i2 = 0;
                            while (i2 < skillOrderKind.length) {
                                if (skillOrderKind[i2] == -1) {
                                    // Skill orders carry three bytes and a short; the first byte
                                    // is widened to a short.
                                    skillOrderId[i2] = (short) DataReader.readByte(recv);
                                    skillOrderKind[i2] = DataReader.readByte(recv);
                                    skillOrderSlot[i2] = DataReader.readByte(recv);
                                    skillOrderCost[i2] = DataReader.readShort(recv);
                                    flag3 = true;
                                    slotIndex = i2;
                                    break;
                                }
                                i2++;
                            }
                            if (!flag3) {
                                ScreenInfo.log("技能攻击指令缓冲溢出");
                            }
                        } else if (orderGroups[mIndex][o] == 2) {
                            boolean flag4 = false;
                            int i2 = 0;
                            while (i2 < retreatOrderSlot.length) {
                                // Retreat orders carry the slot byte and the retreating unit's
                                // cell index, which is decoded with the same side split as above
                                // to log the unit's name.
                                if (retreatOrderSlot[i2] == -1) {
                                    retreatOrderSlot[i2] = DataReader.readByte(recv);
                                    retreatOrderTarget[i2] = DataReader.readByte(recv);
                                    int sideSplit2 = cellHostKeys[mIndex][0].length * cellHostKeys[mIndex][0][0].length;
                                    int ti = retreatOrderTarget[i2];
                                    int srcSide2 = ti < sideSplit2 ? 0 : 1;
                                    int srcLocal2 = ti >= sideSplit2 ? ti - sideSplit2 : ti;
                                    int srcRow2 = srcLocal2 / cellHostKeys[mIndex][srcSide2][0].length;
                                    int srcCol2 = srcLocal2 % cellHostKeys[mIndex][srcSide2][0].length;
                                    ScreenInfo.log(getKeyName(cellHostKeys[mIndex][srcSide2][srcRow2][srcCol2]) + " 撤退！");
                                    flag4 = true;
                                    slotIndex = i2;
                                    break;
                                }
                                i2++;
                            }
                            if (!flag4) {
                                ScreenInfo.log("撤退指令缓冲溢出");
                            }
                        } else if (orderGroups[mIndex][o] == 10) {
                            orderPending = false;
                            selectedOrder = DataReader.readByte(recv);
                        }
                        // Records which buffer slot this order took, so advanceRound can free it.
                        orderParams[mIndex][o] = (byte) slotIndex;
                        o++;
                    }
                    group++;
                    mIndex++;
                }
            }
            // Because of the &&, the second boolean is read only when the first is true; both true
            // means a unit block follows.
            if (DataReader.readBoolean(recv) && DataReader.readBoolean(recv)) {
                WorldDataStore.loadUnits(recv);
            }
            if (GameFlow.getState() != 14) {
                GameFlow.setState(14);
                sideOffsetX = new int[SIDE_COUNT];
                sideOffsetEnd = new int[SIDE_COUNT];
                // March track per side: 8 pixels per counted unit, capped at half the map width
                // minus 528. Example: mapWidth 2400 gives a cap of 672; a count of 30 gives a
                // 240-pixel track starting 432 pixels in, and a count of 100 is capped to 672,
                // starting at 0.
                int halfWidth = mapWidth / 2;
                int borderWidth = 528;
                int maxHalf = halfWidth - borderWidth;
                int s2 = 0;
                while (s2 < SIDE_COUNT) {
                    sideOffsetX[s2] = (short) (sideCounts[s2] * 8);
                    if (sideOffsetX[s2] > maxHalf) {
                        sideOffsetX[s2] = maxHalf;
                    }
                    sideOffsetEnd[s2] = maxHalf - sideOffsetX[s2];
                    s2++;
                }
                // The view opens at the left scroll bound, where side 0's track starts.
                scrollX = sideOffsetEnd[0];
            }
        }
    }

    /**
     * 根据触屏坐标确定选中的方格
     */
    static boolean findTarget(int targetX, int targetY) {
        // Hit-tests a 1 by 1 point against every cell of round 0's host grid, empty ones included,
        // and stops at the first cell where classifyRectOverlap does not return 1.
        long[][][] saImgKey = cellHostKeys[0];
        byte[][][] saFlag = cellFlags[0];
        short[][][] saRes = cellAttack[0];
        int side = 0;
        while (side < SIDE_COUNT) {
            if (saImgKey[side] == null) {
                side++;
            } else {
                int row = 0;
                while (row < saImgKey[side].length) {
                    int col = 0;
                    while (col < saImgKey[side][row].length) {
                        int v = 1;
                        // The outer index sets x and the inner index sets y, since getSlotX reads
                        // its third argument and getSlotY its second.
                        int slotX = getSlotX(side, col, row) - scrollX;
                        int slotY = getSlotY(side, col, row) - scrollY;
                        int blockW = CELL_W;
                        int blockH = CELL_H;
                        if (TextUtil.classifyRectOverlap(targetX, targetY, v, v, slotX, slotY, blockW, blockH) != 1) {
                            // cursorCol is the inner index. cursorRow spans both sides: side 0's
                            // outer index is counted from its far end, and side 1's is offset by
                            // side 0's outer length. Example: with 3 outer entries per side, side
                            // 0 index 0 becomes 2 and side 1 index 0 becomes 3.
                            cursorCol = col;
                            if (side == 0) {
                                cursorRow = saImgKey[side].length - 1 - row;
                            } else {
                                cursorRow = saImgKey[0].length + row;
                            }
                            return true;
                        }
                        col++;
                    }
                    row++;
                }
                side++;
            }
        }
        return false;
    }

    /**
     * 计算指定方格在地图上的 Y 坐标
     */
    static int getSlotY(int side, int col, int row) {
        return mapHeight - 200 - MARGIN / 2 + col * CELL_H;
    }

    /**
     * 获取战斗中指定 key 对应的将领名称
     */
    static String getKeyName(long key) {
        String genName = "";
        int i = 0;
        while (i < unitKeys.length) {
            if (unitKeys[i] == key) {
                genName = unitNames[i];
                break;
            }
            i++;
        }
        return genName;
    }

    /**
     * 每帧更新战斗状态：定时请求战斗信息、处理提示框、状态机驱动
     */
    public static void update() {
        // While the battle is live, a poll with start 1 goes out every 2000 ms of server time.
        if (orderPending) {
            if (GameFlow.serverClock() - lastRecallTime >= 2000) {
                sendBattleRequest(firstBattleId, 1);
            }
        }
        // While the tip box reports showing, it is polled here and the state machine waits; a
        // result of 0 closes it.
        if (TipDialog.isTipShowing()) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                TipDialog.setTipOpen(false);
            }
        } else {
            if (battleState == 0) {
                handleInput();
            } else if (battleState == 1) {
                // stepTurn returns 0 when the dialog is done, which returns to input. It returns 2
                // when checkEnded has cleared the battle, so this method returns before drawUnits,
                // whose loops would read the nulled side tables. It returns 1 to keep waiting.
                int status = stepTurn();
                if (status == 0) {
                    battleState = status;
                } else if (status == 2) {
                    return;
                }
            } else if (battleState == 2) {
                // 0 closes the menu. processCommand returns 1 both while the menu stays open and
                // after setMode has switched to state 1 for the recall prompt, so that state is
                // kept.
                if (processCommand() == 0) {
                    battleState = 0;
                }
            }
        }
        // Sprite positions and actions are updated every frame, even while a dialog or the menu is
        // up.
        drawUnits();
    }

    /**
     * 显示提示框：0 为战斗结束，1 为召回确认
     */
    static void setMode(int screenSeq) {
        // State 1 sends update() to stepTurn and updateState() to updateRender. battleMode 0 is
        // the end notice and 1 the recall prompt.
        battleState = 1;
        battleMode = screenSeq;
        if (battleMode == 0) {
            showEnd();
        } else if (battleMode == 1) {
            showRecall();
        }
    }

    /**
     * 获取战斗中指定 key 对应的标记
     */
    static int getKeyFlag(long key) {
        // The flag picks the unit's sprite through UnitTable.getSpriteId.
        byte foundFlag = 0;
        int i = 0;
        while (i < unitKeys.length) {
            if (unitKeys[i] == key) {
                foundFlag = unitFlags[i];
                break;
            }
            i++;
        }
        return foundFlag;
    }

    /**
     * 战斗场景绘图入口，按状态分发绘制
     */
    public static void updateState() {
        // Draws to match update()'s state, then draws the tip box over whatever view is shown.
        if (battleState == 0) {
            drawAll();
        } else if (battleState == 1) {
            updateRender();
        } else if (battleState == 2) {
            showFinished();
        }
        if (TipDialog.isTipShowing()) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * 将新的动画特效加入队列
     */
    static void addEffect(int target, int value, int duration) {
        // The 50-entry queue is made on first use. An effect takes the first entry whose timer is
        // 0 and is dropped when all are busy. Target uses the combined cell numbering of the order
        // buffers, and duration counts frames and is stored in a byte.
        if (effectTimers == null) {
            int maxEffects = 50;
            effectTimers = new byte[maxEffects];
            effectSides = new byte[maxEffects];
            effectSlots = new short[maxEffects];
        }
        int k = 0;
        while (k < effectTimers.length) {
            if (effectTimers[k] == 0) {
                effectTimers[k] = (byte) duration;
                effectSides[k] = (byte) target;
                effectSlots[k] = (short) value;
                break;
            }
            k++;
        }
    }

    /**
     * 获取指定 key 记录的初始数值
     */
    static int getKeyValue(long key) {
        // Returns the first attack value recorded for the key, which drawGenerals uses as the full
        // length of the attack bar.
        short foundValue = 0;
        int i = 0;
        while (i < unitKeys.length) {
            if (unitKeys[i] == key) {
                foundValue = unitDamage[i];
                break;
            }
            i++;
        }
        return foundValue;
    }

    /**
     * 选中光标处的将领并打开指令菜单
     */
    static void pickAttackTarget() {
        // row takes the inner index from cursorCol and col the combined index from cursorRow.
        int row = cursorCol;
        int col = cursorRow;
        // cursorRow is split back into side and outer index using side 0's outer length. The menu
        // opens only for an occupied cell whose key ArmyData.indexOf(0, key) finds.
        int la = cellHostKeys[0][0].length;
        int side = 0;
        if (cursorRow >= la) {
            side = 1;
            col = cursorRow - la;
        }
        // Side 0's outer index is flipped back. Example: with 3 outer columns on side 0, cursorRow
        // 2 and cursorCol 4 read side 0, outer 0, inner 4, while cursorRow 4 reads side 1, outer
        // 1.
        long key = cellHostKeys[0][side][side == 0 ? cellHostKeys[0][side].length - 1 - col : col][row];
        if (key != -1 && ArmyData.indexOf(0, key) >= 0) {
            // The chosen key becomes the target of the menu's single-unit actions; menu 0 offers
            // the adjust and recall items.
            selectedKey = key;
            buildPopMenu(0);
        }
    }

    /**
     * 获取指定 key 的最后一次更新时间（毫秒）
     */
    static long getKeyTime(long key) {
        // Returns the time stored on the key's first entry, which drawGenerals uses as the start
        // of the cell's countdown.
        long keyTime = 0;
        int i = 0;
        while (i < unitKeys.length) {
            if (unitKeys[i] == key) {
                keyTime = unitTimes[i];
                break;
            }
            i++;
        }
        return keyTime;
    }

    /**
     * 重置战场地图状态
     */
    static void resetMapState() {
        // State 0 is map input; the map resource is rebuilt from resource 656 at offset 0, 0.
        battleState = 0;
        ResHub.createMap("battleMap", MAP_RES_ID, 0, 0);
    }

    /**
     * 处理按键滚动、拖动和点选
     */
    static void handleInput() {
        // Assumed free of a held press until the touch test below says otherwise.
        dragging = true;
        // ChatPanel.tick runs only on frames that start with no press held over from the last one.
        if (pressState == 0 && ChatPanel.tick() == 0) {
        }
        // Input is taken only while ChatPanel is in state 0. Key 4 moves the view left and 8
        // right, 1 up and 2 down, 20 pixels a frame while pressed or repeating; the first match
        // wins.
        if (ChatPanel.getState() == 0) {
            if (!ViewBridge.isKeyPressed(4) && !ViewBridge.isKeyRepeated(4)) {
                if (!ViewBridge.isKeyPressed(8) && !ViewBridge.isKeyRepeated(8)) {
                    if (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) {
                        scrollY -= 20;
                    } else {
                        if (ViewBridge.isKeyPressed(2) || ViewBridge.isKeyRepeated(2)) {
                            scrollY += 20;
                        } else {
                            // Key 65536, or 131072 and 262144 when no press is held, skips touch
                            // handling for the frame.
                            boolean flag = ViewBridge.isKeyPressed(65536);
                            if (!flag) {
                                flag = pressState == 0 && ViewBridge.isKeyPressed(131072);
                            }
                            if (!flag) {
                                flag = pressState == 0 && ViewBridge.isKeyPressed(262144);
                            }
                            if (!flag) {
                                // pressState is 1 only on frames where ViewBridge.pressKey(8, ...)
                                // reports the whole-screen area.
                                pressState = 0;
                                int mX = ViewBridge.getFirstState();
                                int mY = ViewBridge.getLastState();
                                if (ViewBridge.pressKey(8, 0, 0, SCREEN_W, SCREEN_H)) {
                                    pressState = 1;
                                    // The first frame of a press records where it began and moves
                                    // the cursor to the cell under it; later frames pan by the
                                    // finger's movement. Example: a drag 30 pixels to the left
                                    // raises scrollX by 30.
                                    if (dragStartX == -1) {
                                        dragStartX = mX;
                                        dragStartY = mY;
                                        pressStartX = mX;
                                        pressStartY = mY;
                                        findTarget(mX, mY);
                                    } else {
                                        scrollX = scrollX + (dragStartX - mX);
                                        scrollY = scrollY + (dragStartY - mY);
                                        dragStartX = mX;
                                        dragStartY = mY;
                                    }
                                    // Moving more than 50 pixels from the press start disarms the
                                    // pending tap.
                                    if (RandomUtil.absValue(mX - pressStartX) > 50 || RandomUtil.absValue(mY - pressStartY) > 50) {
                                        hoverCol = -1;
                                    }
                                } else {
                                    dragStartX = -1;
                                    dragStartY = -1;
                                    // A release with a tap armed, while getFirstState returns -1,
                                    // opens the menu for the cursor cell.
                                    if (hoverCol != -1 && mX == -1) {
                                        hoverCol = -1;
                                        pickAttackTarget();
                                    } else {
                                        // Otherwise, a pressKey(1, ...) hit on a cell arms a tap
                                        // at that cell.
                                        if (cellHostKeys[0] != null
                                                && ViewBridge.pressKey(1, 0, 0, SCREEN_W, SCREEN_H)) {
                                            if (findTarget(mX, mY)) {
                                                pressStartX = mX;
                                                pressStartY = mY;
                                                hoverCol = cursorCol;
                                                hoverRow = cursorRow;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    scrollX += 20;
                }
            } else {
                scrollX -= 20;
            }
        }
        if (pressState == 1) {
            dragging = false;
        }
        // Clamps the view: x to the band between the two tracks' start offsets, y to the map.
        // Example: mapWidth 2400, offsets 432 and 0 and an 800-pixel screen allow x from 432 to
        // 1600. The upper bounds are applied last, so they win when the view is larger than the
        // range.
        if (scrollX < sideOffsetEnd[0]) {
            scrollX = sideOffsetEnd[0];
        }
        if (scrollX + SCREEN_W > mapWidth - sideOffsetEnd[1]) {
            scrollX = mapWidth - sideOffsetEnd[1] - SCREEN_W;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY + SCREEN_H > mapHeight) {
            scrollY = mapHeight - SCREEN_H;
        }
        // The clamped offsets are pushed to the map layer.
        ResHub.setMapX("battleMap", scrollX);
        ResHub.setMapY("battleMap", scrollY);
        ResHub.stopMapLayer("battleMap");
    }

    /**
     * 将指定 key 的最后使用时间更新为当前时间
     */
    static void touchKey(long key) {
        int i = 0;
        while (i < unitKeys.length) {
            if (unitKeys[i] == key) {
                unitTimes[i] = GameFlow.serverClock();
            }
            i++;
        }
    }

    /**
     * 绘制战场地图、将领和小地图
     */
    static void drawAll() {
        // Later calls paint over earlier ones: the map, the marching units' bases and names, the
        // board units' bases and names, the cells and bars, then the HUD.
        ResHub.bindMapDraw("battleMap");
        drawLabels();
        drawSlotsB();
        drawGenerals();
        drawMinimap();
    }

    /**
     * 更新行进中的将领和阵中将领
     */
    static void drawUnits() {
        // Updates sprite state only; drawOverlay draws nothing and returns 0.
        drawHpBars();
        drawSlotsA();
        drawOverlay();
    }

    /**
     * 更新行进中将领的位置和动作
     */
    static int drawHpBars() {
        // Each marcher's sideCurHp grows by the milliseconds since its last tick, capped at
        // sideMaxHp, and that ratio places the marcher on its side's track.
        long now = GameFlow.serverClock();
        int side = 0;
        while (side < SIDE_COUNT) {
            int idx = 0;
            while (idx < sideKeys[side].length) {
                long key = sideKeys[side][idx];
                if (key < 0) {
                    idx++;
                } else {
                    String name = getKeyName(key);
                    int flag = getKeyFlag(key);
                    // The unit's name is its sprite key, its flag picks the sprite, and sideHpX is
                    // its map y.
                    ResHub.loadRes(name, UnitTable.getSpriteId(flag), 0, sideHpX[side][idx], false);
                    long delta = now - sideLastTick[side][idx];
                    sideLastTick[side][idx] = now;
                    sideCurHp[side][idx] = (int) (delta + sideCurHp[side][idx]);
                    if (sideCurHp[side][idx] > sideMaxHp[side][idx]) {
                        sideCurHp[side][idx] = sideMaxHp[side][idx];
                    }
                    int drawX;
                    // While still marching, or with no glide target set, x is cur * track / max
                    // from the track start, mirrored from the right edge for side 1. Action 2 is
                    // set while moving and 3 on arrival. Example: cur 3000 of 6000, a 240 track
                    // and a 432 start give 552 for side 0, and 2400 - 552 = 1848 for side 1 on a
                    // 2400-wide map.
                    if (sideCurHp[side][idx] < sideMaxHp[side][idx] || sideHpMax[side][idx] <= 0) {
                        int flagValue = 3;
                        int hpPixel = sideCurHp[side][idx] * sideOffsetX[side] / sideMaxHp[side][idx];
                        drawX = side == 0 ? hpPixel + sideOffsetEnd[side]
                                : ResHub.getMapWidth("battleMap") - (hpPixel + sideOffsetEnd[side]);
                        if (sideCurHp[side][idx] < sideMaxHp[side][idx]) {
                            flagValue = 2;
                        }
                        ResHub.setAction(name, flagValue, -1);
                    } else {
                        // Once arrived with a glide target, the glide starts at the track end and
                        // moves 5 pixels a frame toward sideHpMax, rightward for side 0 and
                        // leftward for side 1, and is clamped there. When the two are equal,
                        // action 3 is set and sideDone marks the unit for advanceRound.
                        if (sideHpDisplay[side][idx] != sideHpMax[side][idx]) {
                            if (sideHpDisplay[side][idx] == 0) {
                                int displayHpPixel = sideCurHp[side][idx] * sideOffsetX[side] / sideMaxHp[side][idx];
                                sideHpDisplay[side][idx] = (short) (side == 0
                                        ? displayHpPixel + sideOffsetEnd[side]
                                        : ResHub.getMapWidth("battleMap")
                                                - (displayHpPixel + sideOffsetEnd[side]));
                            }
                            if (side == 0) {
                                sideHpDisplay[side][idx] += 5;
                                if (sideHpDisplay[side][idx] > sideHpMax[side][idx]) {
                                    sideHpDisplay[side][idx] = sideHpMax[side][idx];
                                }
                            } else {
                                sideHpDisplay[side][idx] -= 5;
                                if (sideHpDisplay[side][idx] < sideHpMax[side][idx]) {
                                    sideHpDisplay[side][idx] = sideHpMax[side][idx];
                                }
                            }
                            ResHub.setAction(name, 2, -1);
                        } else {
                            ResHub.setAction(name, 3, -1);
                            sideDone[side][idx] = true;
                        }
                        drawX = sideHpDisplay[side][idx];
                    }
                    // Map coordinates become screen coordinates by subtracting the scroll.
                    ResHub.setPosition(name, drawX - scrollX, sideHpX[side][idx] - scrollY);
                    ResHub.update(name);
                    idx++;
                }
            }
            side++;
        }
        return 0;
    }

    /**
     * 绘制行进中将领的底座和名字
     */
    static void drawLabels() {
        // Draws a base and a name under each marcher whose sprite, placed by drawHpBars, lies
        // within 80 pixels of the screen horizontally.
        int side = 0;
        while (side < SIDE_COUNT) {
            int idx = 0;
            while (idx < sideKeys[side].length) {
                long key = sideKeys[side][idx];
                if (key < 0) {
                    idx++;
                } else {
                    String name = getKeyName(key);
                    int x = ResHub.getX(name);
                    int y = ResHub.getY(name);
                    if (x + 80 <= 0 || x - 80 >= SCREEN_W) {
                        idx++;
                    } else {
                        int cx = x - CURSOR_W / 2;
                        int cy = y - CURSOR_H / 2;
                        int layer = 0;
                        ResHub.drawRes(SPRITE_CURSOR_ID, cx, cy, layer);
                        // Side 0 draws with align 0 and side 1 with 2, and each side's name is
                        // drawn in its own colour, 20 pixels below the sprite's offset.
                        int align = side == 0 ? 0 : 2;
                        ResHub.draw(name, align);
                        int nameShift = GraphicsFacade.stringWidth(name);
                        int nameX = x - nameShift / 2;
                        int nameY = y - ResHub.getOffsetY(name) + 20;
                        int nameColor = side == 0 ? 16711935 : 65280;
                        int typeShadow = 0;
                        int shadowLayer = 0;
                        TipDialog.drawShadowText(name, nameX, nameY, nameColor, typeShadow, shadowLayer);
                        idx++;
                    }
                }
            }
            side++;
        }
    }

    /**
     * 更新阵中将领的精灵
     */
    static void drawSlotsA() {
        // Places round 0's first-grid units. Their columns start 254 pixels from the map centre
        // instead of getSlotX's 10, one cell wide each, and run leftward for side 0; rows are 40
        // pixels apart, starting at mapHeight - 185. Example with mapWidth 2000: side 0 outer 0
        // centres at 1000 - 254 - 117 = 629, and side 1 outer 0 at 1000 + 254 + 39 = 1293.
        int side = 0;
        int fi = mapHeight - 200 - MARGIN / 2;
        long[][][] fk = cellKeys[0];
        while (side < SIDE_COUNT) {
            if (fk[side] == null) {
                side++;
            } else {
                int sideOffset = 254;
                int centerX = mapWidth / 2;
                if (side == 0) {
                    sideOffset = -sideOffset;
                }
                int basePos = centerX + sideOffset;
                int row = 0;
                while (row < fk[side].length) {
                    int xOffset = side == 0 ? CELL_W : 0;
                    int xPos = xOffset + row * CELL_W;
                    int centerPos = xPos + CELL_W / 2;
                    if (side == 0) {
                        centerPos = -centerPos;
                    }
                    int drawX = centerPos + basePos - scrollX;
                    int col = 0;
                    while (col < fk[side][row].length) {
                        long key = fk[side][row][col];
                        if (key < 0) {
                            col++;
                        } else {
                            int cy = col * CELL_H + fi + 20;
                            int drawY = cy - scrollY;
                            String name = getKeyName(key);
                            int keyFlag = getKeyFlag(key);
                            int flagResult = UnitTable.getSpriteId(keyFlag);
                            ResHub.loadRes(name, flagResult, drawX, drawY, false);
                            int state = 3;
                            ResHub.setAction(name, state, -1);
                            ResHub.setPosition(name, drawX, drawY);
                            ResHub.update(name);
                            col++;
                        }
                    }
                    row++;
                }
                side++;
            }
        }
    }

    /**
     * 绘制阵中将领的底座和名字
     */
    static void drawSlotsB() {
        // Draws bases and names for round 0's first-grid units, skipping any more than 80 pixels
        // off screen horizontally. Side 0 columns sit at basePos - 78 - 78 * outer + 39, and side
        // 1 columns at basePos + 78 * outer + 39.
        long[][][] fk = cellKeys[0];
        int fi = mapHeight - 200 - MARGIN / 2;
        int side = 0;
        while (side < SIDE_COUNT) {
            if (fk[side] == null) {
                side++;
            } else {
                int sideOffset = 254;
                int centerX = mapWidth / 2;
                if (side == 0) {
                    sideOffset = -sideOffset;
                }
                int basePos = centerX + sideOffset;
                int row = 0;
                while (row < fk[side].length) {
                    int xOffset = side == 0 ? CELL_W : 0;
                    int xPos = xOffset + row * CELL_W;
                    if (side == 0) {
                        xPos = -xPos;
                    }
                    int centerX2 = xPos + basePos - scrollX + CELL_W / 2;
                    int col = 0;
                    while (col < fk[side][row].length) {
                        int centerY = col * CELL_H + fi - scrollY + CELL_H / 2;
                        long key = fk[side][row][col];
                        if (key < 0) {
                            col++;
                        } else {
                            String name = getKeyName(key);
                            if (centerX2 + 80 <= 0 || centerX2 - 80 >= SCREEN_W) {
                                col++;
                            } else {
                                int cx = centerX2 - CURSOR_W / 2;
                                int cy = centerY - CURSOR_H / 2;
                                int layer = 0;
                                ResHub.drawRes(SPRITE_CURSOR_ID, cx, cy, layer);
                                int align = side == 0 ? 0 : 2;
                                ResHub.draw(name, align);
                                int nameShift = GraphicsFacade.stringWidth(name);
                                int nameX = centerX2 - nameShift / 2;
                                int nameY = centerY - ResHub.getOffsetY(name) + 20;
                                int nameColor = side == 0 ? 16711935 : 65280;
                                int typeShadow = 0;
                                int shadowLayer = 0;
                                TipDialog.drawShadowText(name, nameX, nameY, nameColor, typeShadow, shadowLayer);
                                col++;
                            }
                        }
                    }
                    row++;
                }
                side++;
            }
        }
    }

    static int drawOverlay() {
        return 0;
    }

    /**
     * 绘制方格、选中框、将领计时条和兵力条
     */
    static void drawGenerals() {
        // Draws round 0's host grid: a tile per cell, the cursor highlight, and for each visible
        // unit its base, sprite, name, timer bar and attack bar, then the effects.
        long now = GameFlow.serverClock();
        TipDialog.getDigitHeight(6);
        // A 4 by 4 mark at the map's horizontal centre, 10 pixels from the top of the screen.
        GraphicsFacade.fillRect(mapWidth / 2 - scrollX, 10, 4, 4);
        long[][][] fk = cellHostKeys[0];
        byte[][][] kf = cellFlags[0];
        short[][][] ka = cellAttack[0];
        int drawType;
        // cursorRow is split back into side and outer index, as in pickAttackTarget.
        if (cursorRow >= fk[0].length) {
            drawType = 1;
        } else {
            drawType = 0;
        }
        int rowPos = drawType == 0 ? fk[drawType].length - 1 - cursorRow
                : cursorRow - (drawType == 1 ? fk[0].length : 0);
        int cc = 0;
        while (cc < SIDE_COUNT) {
            if (fk[cc] == null) {
                cc++;
            } else {
                int lineStart = 0;
                while (lineStart < fk[cc].length) {
                    int local7 = 0;
                    while (local7 < fk[cc][lineStart].length) {
                        // The outer index sets x and the inner index sets y.
                        int slotX2 = getSlotX(cc, local7, lineStart) - scrollX;
                        int slotY = getSlotY(cc, local7, lineStart) - scrollY;
                        int offsetX = (CELL_W - SOLDIER_W) / 2;
                        int offsetY = (CELL_H - SOLDIER_H) / 2;
                        ResHub.drawRes(sideSprites[cc], offsetX + slotX2, offsetY + slotY, 0);
                        // The highlight is drawn only on the cursor cell, and only where
                        // Platform.getType() is not 1.
                        if (Platform.getType() != 1 && drawType == cc && cursorCol == local7
                                && rowPos == lineStart) {
                            if (ResHub.loadRes("selectGeneral", 155, 0, 0, false) == 0) {
                                ResHub.setAction("selectGeneral", 0, -1);
                            }
                            ResHub.setPosition("selectGeneral", slotX2 + 39, slotY + 20);
                            ResHub.update("selectGeneral");
                            ResHub.draw("selectGeneral", 0);
                        }
                        long key = fk[cc][lineStart][local7];
                        if (key >= 0) {
                            String name = getKeyName(key);
                            // Sprites are placed at the cell centre, 39 and 20 pixels in.
                            int centerX = slotX2 + 39;
                            slotY += 20;
                            ResHub.setPosition(name, centerX, slotY);
                            if (centerX + 39 + 80 > 0 && slotY + 40 - 80 < SCREEN_W) {
                                byte flag = kf[cc][lineStart][local7];
                                // The base, sprite, name and bars are drawn only while
                                // ResHub.getState returns 0 for the unit.
                                if (ResHub.getState(name) == 0) {
                                    ResHub.drawRes(664, centerX - CURSOR_W / 2, slotY - CURSOR_H / 2, 0);
                                    ResHub.draw(name, cc == 0 ? 0 : 2);
                                    int w = ResHub.getImageWidth(666, 0);
                                    int h = ResHub.getImageHeight(666, 0);
                                    int hpX = centerX - w / 2;
                                    int hpY = slotY - ResHub.getOffsetY(name) + 28;
                                    // cellHp is the timer length in milliseconds, counted from the
                                    // key's stored time, and the bar fills with elapsed time.
                                    // Example: 10000 ms with 4000 elapsed leaves 6000, so the clip
                                    // is 4000 * w / 10000, two fifths of the bar. The first copy
                                    // of a key keeps its first time, so the count runs from when
                                    // the unit was first recorded unless touchKey moves it.
                                    short totalTime = cellHp[0][cc][lineStart][local7];
                                    long startTime = getKeyTime(fk[cc][lineStart][local7]);
                                    // The totalTime > 0 test also keeps the division below off
                                    // zero.
                                    if (selectedOrder == -1 && totalTime > 0) {
                                        int remaining = (int) (totalTime - (now - startTime));
                                        if (remaining < 0) {
                                            remaining = 0;
                                        }
                                        // The current clip is saved and restored, so the bar clips
                                        // do not cut later drawing.
                                        int[] clip = GraphicsFacade.getClipBounds();
                                        ResHub.drawRes(666, hpX, hpY, 0);
                                        GraphicsFacade.setClip(hpX + 1, hpY + 1, (totalTime - remaining) * w / totalTime, h);
                                        ResHub.drawRes(667, hpX + 1, hpY + 1, 0);
                                        int barY = hpY + (ResHub.getImageHeight(667, 0) + 4);
                                        // The attack bar is the current attack over the first
                                        // recorded one, falling back to the current value and then
                                        // to 1, so it never divides by zero. Example: a first
                                        // value of 500 and a current 250 fill half the width.
                                        int damageVal = getKeyValue(key);
                                        if (damageVal == 0) {
                                            damageVal = ka[cc][lineStart][local7];
                                            if (damageVal == 0) {
                                                damageVal = 1;
                                            }
                                        }
                                        GraphicsFacade.setClip(hpX + 1, barY, ka[cc][lineStart][local7] * w / damageVal, h);
                                        ResHub.drawRes(669, hpX + 1, barY, 0);
                                        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
                                        int digitW = TipDialog.measureNumber(5, ka[cc][lineStart][local7]);
                                        int digitH = TipDialog.getDigitHeight(5);
                                        TipDialog.drawIntNumber(5, ka[cc][lineStart][local7], -1, (w - digitW) / 2 + hpX,
                                                (ResHub.getImageHeight(669, 0) - digitH) / 2 + barY, true);
                                    }
                                    int nameY = hpY - TOP_OFFSET;
                                    TipDialog.drawShadowText(name, centerX - GraphicsFacade.stringWidth(name) / 2, nameY,
                                            cc == 0 ? 16711935 : 65280, 0, 0);
                                }
                                // Flag bit 8 adds the resource keyed "efficacy" plus the name; the
                                // resource keyed "remove" plus the name is drawn whenever its
                                // state is 0.
                                if ((flag & 8) == 8) {
                                    String efficacyKey = "efficacy" + name;
                                    if (ResHub.getState(efficacyKey) == 0) {
                                        ResHub.draw(efficacyKey, 0);
                                    }
                                }
                                String removeKey = "remove" + name;
                                if (ResHub.getState(removeKey) == 0) {
                                    ResHub.draw(removeKey, 0);
                                }
                            }
                        }
                        local7++;
                    }
                    lineStart++;
                }
                cc++;
            }
        }
        if (ResHub.getState("efficacywall") == 0) {
            ResHub.draw("efficacywall", 0);
        }
        // Effects are drawn last, above every cell.
        drawEffects();
    }

    /**
     * 绘制双方数字、战斗时间和小地图
     */
    static void drawMinimap() {
        // The HUD is drawn only while no press is held. ChatPanel state 1 hides the HUD, but
        // ChatPanel itself still draws.
        if (dragging) {
            if (ChatPanel.getState() != 1) {
                int digitH = TipDialog.getDigitHeight(4);
                ResHub.drawRes(670, 0, 0, 0);
                // The two packet ints are printed centred in 48-pixel fields, 40 pixels into the
                // corner panels.
                int leftW = TipDialog.measureNumber(6, teamIcons[0]);
                TipDialog.drawIntNumber(4, teamIcons[0], -1, (48 - leftW) / 2 + 40, (14 - digitH) / 2 + 36, true);
                int rightX = SCREEN_W - ResHub.getImageWidth(671, 0);
                int rightW = TipDialog.measureNumber(6, teamIcons[1]);
                ResHub.drawRes(671, rightX, 0, 0);
                TipDialog.drawIntNumber(4, teamIcons[1], -1, rightX + 40 + (48 - rightW) / 2, (14 - digitH) / 2 + 36, true);
                int timeH = TipDialog.getDigitHeight(7);
                int timeW = TipDialog.measureDigit(7) * 8;
                // Shows the seconds elapsed since battleStartTime, centred on a width of eight
                // digits.
                TipDialog.drawDurationDigits((GameFlow.serverClock() - battleStartTime) / 1000L, 7, (SCREEN_W - timeW) / 2, 1);
                int top = 1 + timeH;
                // The minimap width is both side counts plus 48, placed so side 0's share lies
                // left of the centre. Example: counts of 30 and 40 give a width of 118, starting
                // 54 pixels left of the centre.
                int width = sideCounts[0] + 48 + sideCounts[1];
                int left = SCREEN_W / 2 - (sideCounts[0] + 24);
                TipDialog.drawPanel9(8, left - 2, top - 2, width + 4, 49);
                GraphicsFacade.setColor(16711680);
                GraphicsFacade.drawLine(SCREEN_W / 2, top, SCREEN_W / 2, top + 45 - 1);
                long[][][] hostKeys = cellHostKeys[0];
                if (hostKeys != null) {
                    for (int side = 0; side < 2; side++) {
                        GraphicsFacade.setColor(side == 0 ? 16711680 : 65280);
                        for (int row = 0; row < hostKeys[side].length; row++) {
                            for (int col = 0; col < hostKeys[side][row].length; col++) {
                                if (hostKeys[side][row][col] >= 0L) {
                                    // Host-grid cells become 2 by 2 dots: 8 pixels per outer index
                                    // out from the centre (side 0 mirrored and starting one step
                                    // out) and 9 pixels per inner index down. Example: side 0
                                    // outer 1 sits at the centre - 16 + 3, that is centre - 13.
                                    int dotX = (side == 0 ? 8 : 0) + 8 * row;
                                    int midX = SCREEN_W / 2;
                                    if (side == 0) {
                                        dotX = -dotX;
                                    }
                                    GraphicsFacade.fillRect(dotX + midX + 3, col * 9 + top + 3, 2, 2);
                                }
                            }
                        }
                    }
                }
                long[][][] keys = cellKeys[0];
                if (keys != null) {
                    for (int side = 0; side < 2; side++) {
                        GraphicsFacade.setColor(side == 0 ? 16711680 : 65280);
                        for (int row = 0; row < keys[side].length; row++) {
                            for (int col = 0; col < keys[side][row].length; col++) {
                                if (keys[side][row][col] >= 0L) {
                                    // First-grid cells sit 24 pixels farther out, matching their
                                    // wider offset on the map.
                                    int dotX = (side == 0 ? 8 : 0) + 8 * row + 24;
                                    int midX = SCREEN_W / 2;
                                    if (side == 0) {
                                        dotX = -dotX;
                                    }
                                    GraphicsFacade.fillRect(dotX + midX + 3, col * 9 + top + 3, 2, 2);
                                }
                            }
                        }
                    }
                }
                for (int side = 0; side < 2; side++) {
                    GraphicsFacade.setColor(side == 0 ? 16711680 : 65280);
                    for (int idx = 0; idx < sideKeys[side].length; idx++) {
                        long key = sideKeys[side][idx];
                        if (key >= 0L) {
                            String name = getKeyName(key);
                            // Marchers map from world to minimap: x by width over map width, and y
                            // from the bottom 200 pixels of the map into 45. Example: world x 1200
                            // on a 2400-wide map with width 118 gives left + 59.
                            int worldX = ResHub.getX(getKeyName(key)) + scrollX;
                            int worldY = ResHub.getY(name) + scrollY;
                            GraphicsFacade.fillRect(worldX * width / ResHub.getMapWidth("battleMap") + left,
                                    (worldY - (ResHub.getMapHeight("battleMap") - 200)) * 45 / 200 + top, 2, 2);
                        }
                    }
                }
                GraphicsFacade.setColor(UiState.palette[2]);
                // The viewport marker centres on where the screen middle sits along the scrollable
                // range. Example: scrollX 432 (the lower bound) with an 800-pixel screen, width
                // 118 and a range of 2400 - 432 - 0 = 1968 gives 400 * 118 / 1968 = 23, so the
                // 54-pixel box starts at left - 4.
                minimapCursor = (scrollX - sideOffsetEnd[0] + SCREEN_W / 2) * width
                        / (ResHub.getMapWidth("battleMap") - sideOffsetEnd[0] - sideOffsetEnd[1]);
                GraphicsFacade.fillRect(minimapCursor + left - 27, top + 1, 54, 42);
            }
            ChatPanel.draw();
        }
    }

    /**
     * 推进到下一组指令，并移除已进入阵中的行进将领
     */
    static void advanceRound() {
        // Moves the round queue forward; with no queue built, nothing happens.
        if (orderGroups != null) {
            // True when every marcher has finished its glide, and also when there are none.
            boolean allDone = true;
            for (int i1 = 0; i1 < sideDone.length; i1++) {
                for (int i2 = 0; i2 < sideDone[i1].length; i2++) {
                    allDone = !sideDone[i1][i2] ? false : allDone;
                }
            }
            // While any marcher is still moving, it waits until both round 0 and round 1 are
            // present.
            if (!allDone) {
                for (int i1 = 0; i1 < orderGroups.length; i1++) {
                    if (orderGroups[i1] == null && i1 < 2) {
                        return;
                    }
                }
            }
            skipCount = 0;
            byte[] kinds = orderGroups[0];
            byte[] slots = orderParams[0];
            // Frees the buffer slots of round 0's orders, so parseBattleInfo can reuse them.
            for (int i1 = 0; i1 < kinds.length; i1++) {
                byte slot = slots[i1];
                if (kinds[i1] == 0) {
                    normalOrderKind[slot] = -1;
                } else if (kinds[i1] == 1) {
                    skillOrderKind[slot] = -1;
                } else if (kinds[i1] == 2) {
                    retreatOrderSlot[slot] = -1;
                }
            }
            orderGroups[0] = orderGroups[1];
            orderParams[0] = orderParams[1];
            // Grids move up only when a next round exists, so with none the board keeps its last
            // grids while round 0's orders become null.
            if (orderGroups[1] != null) {
                cellKeys[0] = cellKeys[1];
                cellLevels[0] = cellLevels[1];
                cellHostKeys[0] = cellHostKeys[1];
                cellAttack[0] = cellAttack[1];
                cellHp[0] = cellHp[1];
                cellFlags[0] = cellFlags[1];
            }
            // The remaining rounds shift down one slot and the last is cleared, so
            // parseBattleInfo's search for the first empty slot finds room at the end.
            for (int i1 = 1; i1 < orderGroups.length - 1; i1++) {
                orderGroups[i1] = orderGroups[i1 + 1];
                orderParams[i1] = orderParams[i1 + 1];
                cellKeys[i1] = cellKeys[i1 + 1];
                cellLevels[i1] = cellLevels[i1 + 1];
                cellHostKeys[i1] = cellHostKeys[i1 + 1];
                cellAttack[i1] = cellAttack[i1 + 1];
                cellHp[i1] = cellHp[i1 + 1];
                cellFlags[i1] = cellFlags[i1 + 1];
            }
            int last = orderGroups.length - 1;
            orderGroups[last] = null;
            orderParams[last] = null;
            cellKeys[last] = null;
            cellLevels[last] = null;
            cellHostKeys[last] = null;
            cellAttack[last] = null;
            cellHp[last] = null;
            cellFlags[last] = null;
            // A marcher whose key now appears on round 0's host grid or first grid is set to -1,
            // and the drawing loops skip it from then on.
            for (int side = 0; side < sideKeys.length; side++) {
                for (int idx = 0; idx < sideKeys[side].length; idx++) {
                    boolean found = false;
                    if (cellHostKeys[0][side] != null) {
                        for (int row = 0; row < cellHostKeys[0][side].length; row++) {
                            for (int col = 0; col < cellHostKeys[0][side][row].length; col++) {
                                if (cellHostKeys[0][side][row][col] == sideKeys[side][idx]) {
                                    sideKeys[side][idx] = -1L;
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (!found && cellKeys[0][side] != null) {
                        for (int row = 0; row < cellKeys[0][side].length; row++) {
                            for (int col = 0; col < cellKeys[0][side][row].length; col++) {
                                if (cellKeys[0][side][row][col] == sideKeys[side][idx]) {
                                    sideKeys[side][idx] = -1L;
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                }
            }
        } else if (!orderPending) {
        }
    }

    /**
     * 绘制飘字数值特效
     */
    static void drawEffects() {
        if (effectTimers != null) {
            // Draws each live effect as a number rising from its cell and counts its timer down by
            // one per frame; at 0 the entry is free again.
            long[][][] fk = cellHostKeys[0];
            int sep = fk[0].length * fk[0][0].length;
            for (int e = 0; e < effectTimers.length; e++) {
                if (effectTimers[e] > 0) {
                    int target = effectSides[e];
                    int startX;
                    int startY;
                    // The wall effect starts at side 1's outer index 2, inner 0; other targets are
                    // split into side, outer and inner like order cell indices.
                    if (target == -1) {
                        startX = getSlotX(1, 0, 2) + 39 - scrollX;
                        startY = getSlotY(1, 0, 2) - scrollY;
                    } else {
                        int flag = target < sep ? 0 : 1;
                        if (target >= sep) {
                            target -= sep;
                        }
                        int row = target / fk[flag][0].length;
                        int col = target % fk[flag][0].length;
                        startX = getSlotX(flag, col, row) + 39 - scrollX;
                        startY = getSlotY(flag, col, row) - scrollY;
                    }
                    int digitW = TipDialog.measureDigit(1);
                    // The number and the TipDialog.drawDigit(13, 1, ...) glyph one digit width to
                    // its left are centred together on the cell's middle.
                    int sx = startX - (TipDialog.measureNumber(1, effectSlots[e]) + digitW) / 2;
                    // Rises 2 pixels per frame from a timer of 40; a timer of 10 draws 60 pixels
                    // above the cell top.
                    int sy = startY - (40 - effectTimers[e]) * 2;
                    TipDialog.drawIntNumber(1, effectSlots[e], -1, sx, sy, true);
                    TipDialog.drawDigit(13, 1, sx - digitW, sy);
                    effectTimers[e]--;
                }
            }
        }
    }

    /**
     * 处理选中菜单项指令响应
     */
    static int processCommand() {
        // Only a poll result ending in "2" acts, and the menu cursor goes through menuOrder to a
        // label index. The method returns 0 to close the menu and 1 to leave battleState as it is.
        String selectedItem = MenuManager.pollLine(POP_MENU_KEY, 3);
        menuIndex = MenuManager.getCursor(POP_MENU_KEY);
        if (selectedItem.endsWith("2")) {
            int i = menuOrder[menuIndex];
            if (i == -1) {
                return 0;
            }
            // Adjust keeps the picked unit and adjust-all clears it to -1; both open the
            // attack-mode menu.
            if (i == 0) {
                buildPopMenu(1);
            } else if (i == 1) {
                selectedKey = -1;
                buildPopMenu(1);
            } else {
                // Recall-all clears the key first; then both recall items copy it to recallKey and
                // open the confirm prompt.
                if (i != 2) {
                    if (i != 3) {
                        // Attack modes 4, 5 and 6 go to ExpeditionPanel as 1, 2 and 3, with the
                        // first argument 1 when the action applies to all.
                        if (i == 4 || i == 5 || i == 6) {
                            int with = 0;
                            if (selectedKey == -1) {
                                with = 1;
                            }
                            ExpeditionPanel.openTimed(with, selectedKey, i - 3);
                            return 0;
                        }
                        return 1;
                    }
                    selectedKey = -1;
                }
                recallKey = selectedKey;
                setMode(1);
                return 1;
            }
        }
        return 1;
    }

    /**
     * 绘制战场和弹出菜单
     */
    static void showFinished() {
        // Draws the board, a panel behind the menu at the bounds MenuManager holds, then the menu
        // with focus.
        drawAll();
        int panelType = 4;
        short[] data = MenuManager.getBounds(POP_MENU_KEY);
        TipDialog.drawPanel9(panelType, data[0], data[1], data[2], data[3]);
        MenuManager.drawListFocused(POP_MENU_KEY, true);
    }

    /**
     * 处理当前提示框的结果
     */
    static int stepTurn() {
        // 1 keeps the dialog up, and a battleMode other than 0 or 1 stays at 1.
        int res = 1;
        if (battleMode == 0) {
            res = checkEnded();
        } else if (battleMode == 1) {
            res = checkRecall();
        }
        return res;
    }

    /**
     * 按提示框类型绘制战斗场景
     */
    static void updateRender() {
        if (battleMode == 0) {
            endBattle();
        } else if (battleMode == 1) {
            refreshBattleView();
        }
    }

    /**
     * 显示战斗结束确认弹窗
     */
    static void showEnd() {
        // Shows the end notice, then clears the tip-open flag; checkEnded reads the answer through
        // pollTimeout.
        String response = TextRes.get(65, "di_提示战斗结束1", null);
        TipDialog.showConfirm(response);
        TipDialog.setTipOpen(false);
    }

    /**
     * 等待用户点击确认以完成战斗
     */
    static int checkEnded() {
        // Answer 0 leaves the battle: tables and images are cleared, the UI is restored, game
        // state 6 is entered and the city screen reloaded. Returning 2 makes update() skip drawing
        // from the nulled tables.
        int ans = TipDialog.pollTimeout();
        if (ans == 0) {
            clearBattleData();
            engineBase.res.ResManager.clearAllImg(true);
            boolean visible = true;

            UiState.setVisible(visible);
            GameFlow.setState(6);
            CityScene.reloadScreen();
            ViewBridge.resetInput();
            return 2;
        }
        return 1;
    }

    /**
     * 绘制战场和提示框
     */
    static void endBattle() {
        drawAll();
        TipDialog.drawTipBox();
    }

    /**
     * 显示召回确认弹窗
     */
    static void showRecall() {
        // recallKey -1 asks about recalling everything; otherwise the unit's name is appended to
        // the prompt.
        int fr = 1;
        String s = null;
        if (recallKey == -1) {
            s = TextRes.get(33, "di_提示全军召回", null);
        } else {
            s = TextRes.get(66, "di_提示是否召回", null) + getKeyName(recallKey);
        }
        TipDialog.showPrompt(s, fr);
    }

    /**
     * 等待用户点击确认以完成召回
     */
    static int checkRecall() {
        // Choice 0 sends the recall, in mode 1 with battleId for all or mode 0 with recallKey for
        // one. Choice 1 closes without sending, and any other value keeps waiting.
        int result = 0;
        int choice = TipDialog.pollTimeout();
        if (choice == 0) {
            if (recallKey == -1) {
                ExpeditionPanel.sendForceRecall(1, new long[] { battleId });
            } else {
                ExpeditionPanel.sendForceRecall(0, new long[] { recallKey });
            }
        } else if (choice != 1) {
            result = 1;
        }
        return result;
    }

    // #endregion
}
