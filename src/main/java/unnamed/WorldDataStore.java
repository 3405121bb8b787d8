/*
 * Parses a serialized world-map string into static parallel arrays and answers lookups against
 * them. The arrays hold a point table, route tables for three modes, a list of entries keyed by
 * long ids (each with its own group-key list), a list of events, and a unit table. load reads all
 * of these in one fixed stream order through DataReader. readInfo followed by readExtraInfo reads
 * the same lists without points or routes. Relative times in the stream become absolute values
 * against GameFlow.serverClock as they are parsed, and the getters later subtract the same clock.
 * The loaded and dirty flags tell callers that fresh data or new events arrived.
 */
package unnamed;

public class WorldDataStore {

    /**
     * The arrays from coordinates through seeds, together with keys, groupKeys, groupValues and
     * flags, share one index per entry, because loadUnits allocates all of them with the same
     * count.
     */
    static short[][] coordinates;
    static byte[] types;
    static long[] targetIds;
    static byte[] statuses;
    static String[] names;
    static long[] endTimes;
    static long[] seeds;
    static byte[] flags;
    /**
     * Sized to keys by loadOverrides; a zero element means no override, and getState bounds-checks
     * against its length, so an array left from an earlier, shorter list is tolerated.
     */
    static byte[] overrides;
    /**
     * Event arrays from ids through extraIds share one index and are rebuilt together by
     * loadEvents.
     */
    static long[] ids;
    static String[] labels;
    static byte[] kinds;
    static String[] descriptions;
    static long[] rewards;
    static long[] expiries;
    static long[] extraIds;
    /**
     * Unit arrays are rebuilt together by loadUnitTable; unitFlags is sized to unitIds afterwards
     * in loadUnitFlags.
     */
    static long[] unitIds;
    static long[][] unitGroups;
    static byte[] unitKinds;
    static long[] unitCosts;
    static String[] unitNames;
    static short[][] unitCoordinates;
    static long[] unitTimes;
    static byte[] unitFlags;
    /**
     * Set true at the end of load and readExtraInfo; consumeLoaded reports it once and clears it.
     */
    static boolean loaded;
    /**
     * getState returns only STATE_0 through STATE_4, and these values index the five entries of
     * stateNames.
     */
    public static final int STATE_0 = 0;
    /**
     * Set true by loadEvents when an event id appears that was not in the previous list; cleared
     * by reset.
     */
    static boolean dirty;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;

    public static final byte SIDE_NONE = 0;
    public static final byte SIDE_FIRST = 1;
    public static final byte SIDE_SECOND = 2;
    public static final byte SIDE_THIRD = 3;
    /**
     * The mode byte read in load picks route slot mode minus one (1 to 0, 2 to 1, 3 to 2) and also
     * decides which list follows it; an override equal to MODE_FIRST or MODE_SECOND forces a state
     * in getState.
     */
    public static final byte MODE_FIRST = 1;
    public static final byte MODE_SECOND = 2;
    public static final byte MODE_THIRD = 3;

    /**
     * One row per point: column 0 is read as a byte and widened to short, column 1 is read as a
     * short.
     */
    static short[][] pointTable;
    /**
     * Indexed by route slot (mode minus one), then route number, then the short values listed for
     * that route.
     */
    static short[][][] routeTable;

    /**
     * Same shape as routeTable's first two levels, so each route has one name.
     */
    static String[][] routeNames;
    static long[] keys;
    /**
     * Each entry's own list of long ids; findPointByKey, findStatus, findName and findGroupIndex
     * search these to find the entry that owns an id.
     */
    static long[][] groupKeys;
    static byte[][] groupValues;

    /**
     * Localized labels fetched once from TextRes by id with a fallback key; getLabel returns ""
     * for any index outside the twelve entries.
     */
    static final String[] labelTable = { TextRes.get(2214, "di_派遣", (String[][]) null), TextRes.get(632, "di_掠夺", (String[][]) null), TextRes.get(2196, "di_驻守", (String[][]) null), TextRes.get(633, "di_阻击", (String[][]) null), TextRes.get(2088, "di_攻占", (String[][]) null), TextRes.get(2181, "di_消灭", (String[][]) null), TextRes.get(167, "di_按钮返回", (String[][]) null), TextRes.get(2215, "di_侦查", (String[][]) null), TextRes.get(2216, "di_闯关", (String[][]) null), TextRes.get(2217, "di_抢城", (String[][]) null), TextRes.get(2218, "di_城主竞选", (String[][]) null), TextRes.get(2219, "di_出征副本", (String[][]) null) };
    static String[] stateNames = { TextRes.get(2220, "di_行军中", (String[][]) null), TextRes.get(2191, "di_战斗中", (String[][]) null), TextRes.get(2221, "di_返回途中", (String[][]) null), TextRes.get(2222, "di_等待中", (String[][]) null), TextRes.get(2223, "di_已返回", (String[][]) null) };

    public static String getUnitName(int i) {
        return unitNames[i];
    }

    public static long getUnitTime(int i) {
        return unitTimes[i];
    }

    /**
     * The byte is sign-extended, so a stored value of 200 comes back as -56.
     */
    public static int getUnitFlag(int i) {
        return (int) unitFlags[i];
    }

    /**
     * Returns the first entry whose status equals i and whose target id equals l, or -1. A null
     * statuses array is replaced by an empty one, so a call before any load returns -1 instead of
     * failing.
     */
    public static int findIndex(int i, long l) {
        int i1=0;

        int i2=0;
        if (statuses == null) {
            statuses = new byte[0];
        }
        while (i2 < statuses.length) {
            if ((statuses[i2] == i) && (targetIds[i2] == l)) {
                i1=i2;
                return i1;
            }
            i2++;
        }
        i1=-1;
        return i1;
    }

    /**
     * Linear search over entry keys; -1 when keys is null or l is absent. loadOverrides uses it to
     * turn a streamed key into an array position.
     */
    public static int indexOfKey(long l) {
        int i1=0;

        int i2=0;
        if (keys != null) {
            while (i2 < keys.length) {
                if (keys[i2] == l) {
                    i1=i2;
                    return i1;
                }
                i2++;
            }
        }
        i1=-1;
        return i1;
    }

    /**
     * i is a mode from 1 to 3 and is shifted to its slot; a missing table, a missing slot or an
     * out-of-range route index yields "".
     */
    public static String getRouteName(int i, int i1) {
        i+=-1;
        if ((routeNames != null) && (routeNames[i] != null) && (i1 >= 0) && (i1 < routeNames[i].length)) {
            return routeNames[i][i1];
        } else {
            return "";
        }
    }

    /**
     * Nulls the listed tables, so getEventCount and getUnitCount return 0 and hasEvents returns
     * false until the next load.
     */
    public static void reset() {
        pointTable = null;
        keys = null;
        groupKeys = null;
        groupValues = null;
        coordinates = null;
        types = null;
        targetIds = null;
        statuses = null;
        flags = null;
        names = null;
        endTimes = null;
        seeds = null;
        overrides = null;
        ids = null;
        labels = null;
        kinds = null;
        descriptions = null;
        expiries = null;
        extraIds = null;
        unitIds = null;
        unitGroups = null;
        unitKinds = null;
        unitCosts = null;
        unitNames = null;
        unitCoordinates = null;
        unitTimes = null;
        unitFlags = null;
        setDirty(false);
    }

    /**
     * Stream order: point count (short), then a byte and a short per point; route-block count
     * (byte); each block starts with its mode byte, followed by that mode's routes and then its
     * list. Slots are chosen by mode, not by block position, so blocks with modes 3,1,2 still fill
     * slots 2,0,1.
     */
    public static void load(String s) {

        short num_point = (short) DataReader.readShort(s);
        pointTable = new short[num_point][2];
        for (int i = 0; i < num_point; i++) {
            pointTable[i][0] = (short) DataReader.readByte(s);
            pointTable[i][1] = DataReader.readShort(s);
        }
        int num_route_type = DataReader.readByte(s);
        routeTable = new short[num_route_type][][];
        routeNames = new String[num_route_type][];

        for (int i = 0; i < num_route_type; i++) {
            byte type = DataReader.readByte(s);
            if (type == MODE_FIRST) {
                int num_route = DataReader.readShort(s);
                routeTable[0] = new short[num_route][];
                routeNames[0] = new String[num_route];
                for (int j = 0; j < num_route; j++) {
                    routeNames[0][j] = DataReader.readString(s);
                    // Each route is stored as its name, a short count, then that many short
                    // values.
                    short num_point_route = DataReader.readShort(s);
                    routeTable[0][j] = new short[num_point_route];
                    for (int k = 0; k < num_point_route; k++) {
                        routeTable[0][j][k] = DataReader.readShort(s);
                    }
                }
                // The entry list follows mode-1 routes directly in the stream, so it must be
                // parsed here to keep the reader aligned.
                loadUnits(s);
            } else if (type == MODE_SECOND) {
                int num_route = DataReader.readShort(s);
                routeTable[1] = new short[num_route][];
                routeNames[1] = new String[num_route];
                for (int j = 0; j < num_route; j++) {
                    routeNames[1][j] = DataReader.readString(s);
                    short num_point_route = DataReader.readShort(s);
                    routeTable[1][j] = new short[num_point_route];

                    for (int k = 0; k < num_point_route; k++) {
                        routeTable[1][j][k] = DataReader.readShort(s);
                    }
                }
                loadEvents(s);
            } else if (type == MODE_THIRD) {
                int num_route = DataReader.readShort(s);
                routeTable[2] = new short[num_route][];
                routeNames[2] = new String[num_route];
                for (int j = 0; j < num_route; j++) {
                    routeNames[2][j] = DataReader.readString(s);
                    short num_point_route = DataReader.readShort(s);
                    routeTable[2][j] = new short[num_point_route];
                    for (int k = 0; k < num_point_route; k++) {
                        routeTable[2][j][k] = DataReader.readShort(s);
                    }
                }
                loadUnitTable(s);
            }
        }

        // Overrides and unit flags are read after the lists because they are resolved through
        // indexOfKey and indexOfUnit against the arrays just built.
        loadOverrides(s);
        loadUnitFlags(s);
        ArmyData.loadGroup(0, s);
        ArmyData.loadGroup(1, s);
        LongTable.load(s);
        loaded = true;
    }

    /** The short form of the role info: the three lists without their routes. */
    public static void readInfo(String s) {
        loadUnits(s);
        loadEvents(s);
        loadUnitTable(s);
    }

    /** Follows readInfo: the overrides and unit flags, resolved against the lists just read. */
    public static void readExtraInfo(String s) {
        loadOverrides(s);
        loadUnitFlags(s);
        loaded = true;
    }

    public static void setDirty(boolean flag) {
        dirty = flag;
    }


    public static short[] getPoint(int i) {
        return pointTable[i];
    }

    /**
     * Looks up key l only within entry i's group list and returns its paired byte sign-extended;
     * -1 on a miss, which cannot be told apart from a stored value of -1.
     */
    public static int findGroupValue(int i, long l) {
        int i1=0;

        for (int j = 0; j < groupKeys[i].length; j++) {
            if (groupKeys[i][j] == l) {
                i1=(int) ((byte) groupValues[i][j]);
                return i1;
            }
        }
        i1=-1;
        return i1;
    }

    public static int findGroupIndex(long l) {
        // coordinates.length equals groupKeys.length since loadUnits allocates both with the same
        // count.
        for (int i = 0; i < coordinates.length; i++) {
            for (int j = 0; j < groupKeys[i].length; j++) {
                if (groupKeys[i][j] == l) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Zeroes at most one expired end time and at most one expired event expiry per call: the break
     * leaves the end-time scan but still runs the expiry scan, while return ends the call. With
     * two expired end times, two calls are needed. A zeroed end time makes getRemaining return 0.
     */
    public static void clearExpired() {
        long l = GameFlow.serverClock();
        if (endTimes != null) {
            for (int i = 0; i < endTimes.length; i++) {
                if ((endTimes[i] != 0L) && (l >= endTimes[i])) {
                    endTimes[i] = 0L;
                    break;
                }
            }
        }
        if (expiries != null) {
            for (int j = 0; j < expiries.length; j++) {
                if ((expiries[j] != 0L) && (l >= expiries[j])) {
                    expiries[j] = 0L;
                    return;
                }
            }

        }
    }

    /**
     * Stream layout: a short count, then pairs of a long key and a byte value. Both parts are read
     * before the key is checked, so keys not found are skipped without misaligning the reader.
     */
    public static void loadOverrides(String s) {
        overrides = new byte[keys == null ? 0 : keys.length];
        short i = DataReader.readShort(s);
        for (int j = 0; j < i; j++) {
            int k = indexOfKey(DataReader.readLong(s));
            byte value = DataReader.readByte(s);
            if (k >= 0) {
                overrides[k] = value;
            }
        }
    }

    /**
     * Same mode-to-slot shift as getRouteName; a miss returns a new empty array rather than null.
     */
    public static short[] getRoute(int i, int i1) {
        i+=-1;
        if ((routeTable != null) && (routeTable[i] != null) && (i1 >= 0) && (i1 < routeTable[i].length)) {
            return routeTable[i][i1];
        } else {
            return new short[0];
        }
    }

    /**
     * Returns the live slot array or null, unlike getRoute which never returns null.
     */
    public static short[][] getRouteTable(int i) {
        i+=-1;
        if ((routeTable != null) && (routeTable[i] != null)) {
            return routeTable[i];
        } else {
            return null;
        }
    }

    /**
     * An override of MODE_SECOND gives STATE_1 and MODE_FIRST gives STATE_3; otherwise time
     * decides. Once the end time has passed, type 6 gives STATE_4 and other types STATE_1; before
     * that, type 6 gives STATE_2 and others STATE_0. Example: a type-6 entry with 30 left is
     * STATE_2, and after expiry it becomes STATE_4.
     */
    public static int getState(int i) {
        short w = 0;
        long l = endTimes[i] - GameFlow.serverClock();
        if ((overrides != null) && (i < overrides.length) && (overrides[i] == MODE_SECOND)) {
            w = STATE_1;
        } else if ((overrides != null) && (i < overrides.length) && (overrides[i] == MODE_FIRST)) {
            w = STATE_3;
        } else {
            if (l <= 0L) {
                if (types[i] == 6) {
                    w = STATE_4;
                    return w;
                } else {
                    w=STATE_1;
                    return w;
                }
            }if (types[i] == 6) {
            w=STATE_2;
        } else {
            w=STATE_0;
        }
        }

        return w;
    }

    /**
     * Resolves the entry through findIndex(status, target) and returns its type, or -1 when no
     * entry matches.
     */
    public static int getTypeById(int i, long l) {
        int i1=0;

        int j = findIndex(i, l);
        if (j >= 0) {
            i1=types[j];
            return i1;
        } else {
            i1=-1;
            return i1;
        }
    }

    /**
     * Per entry: key (long), group count (byte), that many long/byte pairs, target id (long),
     * status (byte), name, x and y (shorts), a packed byte, a relative duration (long) and a seed
     * (long). All entry arrays are replaced, so earlier indices become invalid.
     */
    public static void loadUnits(String s) {
        int i = DataReader.readShort(s);
        keys = new long[i];
        groupKeys = new long[i][];
        groupValues = new byte[i][];
        coordinates = new short[i][2];
        types = new byte[i];
        targetIds = new long[i];
        statuses = new byte[i];
        flags = new byte[i];
        names = new String[i];
        endTimes = new long[i];
        seeds = new long[i];
        for (int j = 0; j < i; j++) {
            keys[j] = DataReader.readLong(s);
            short groupCount = DataReader.readByte(s);
            groupKeys[j] = new long[groupCount];
            groupValues[j] = new byte[groupCount];

            for (int k = 0; k < groupCount; k++) {
                groupKeys[j][k] = DataReader.readLong(s);
                groupValues[j][k] = DataReader.readByte(s);
            }
            targetIds[j] = DataReader.readLong(s);
            statuses[j] = DataReader.readByte(s);
            names[j] = DataReader.readString(s);

            coordinates[j][0] = DataReader.readShort(s);
            coordinates[j][1] = DataReader.readShort(s);

            // high nibble holds the type, low nibble the flags
            short packed = DataReader.readByte(s);
            // A packed 0x63 gives type 6 and flags 3. A byte such as 0xA3 arrives sign-extended as
            // -93, yet the shift plus mask still yields 0xA.
            types[j] = (byte) (packed >>> 4 & 0xf);
            flags[j] = (byte) (packed & 0xf);
            // Stored as an absolute deadline (clock plus duration), which getRemaining and
            // getState compare against the clock.
            endTimes[j] = GameFlow.serverClock() + DataReader.readLong(s);
            seeds[j] = DataReader.readLong(s);
        }
    }

    /**
     * Returns true at most once per completed load, letting one caller react to fresh data.
     */
    public static boolean consumeLoaded() {
        boolean flag = loaded;
        loaded = false;
        return flag;
    }

    /**
     * Returns the coordinates of the first entry whose group list contains l. A hit returns the
     * stored row itself, so writing to it changes the store; a miss returns a new {0, 0}.
     */
    public static short[] findPointByKey(long l) {
        short[] point=null;

        int i=0;
        loop0:
        while (true) {
            if (i >= coordinates.length) {

                break;
            }
            int j = 0;
            do {
                if (j >= groupKeys[i].length) {
                    break;
                }
                if (groupKeys[i][j] == l) {
                    point=coordinates[i];

                    break loop0;


                }
                j++;
            } while (true);
            i++;
        }
        if (point==null){
            return new short[] { 0, 0 };
        }


        return point;


    }

    /**
     * Status of the first entry owning group key l, or -1.
     */
    public static int findStatus(long l) {
        int i1=0;

        for (int i = 0; i < statuses.length; i++) {
            for (int j = 0; j < groupKeys[i].length; j++) {
                if (groupKeys[i][j] == l) {
                    i1=(int) statuses[i];
                    return i1;
                }
            }
        }
        i1=-1;
        return  i1;

    }

    public static String getStateName(int i) {
        return stateNames[i];
    }

    /**
     * Per event: id (long), label, kind (byte), description, reward (long), relative expiry
     * (long), extra id (long). The old ids are copied first so the new list can be compared with
     * them.
     */
    public static void loadEvents(String s) {
        boolean flag = false;
        short i = DataReader.readShort(s);
        int j = -1;
        long previousIds[] = null;
        if (ids != null) {
            j = ids.length;
            previousIds = new long[j];
            for (int k = 0; k < j; k++) {
                previousIds[k] = ids[k];
            }

        }
        ids = new long[i];
        labels = new String[i];
        kinds = new byte[i];
        descriptions = new String[i];
        rewards = new long[i];
        expiries = new long[i];
        extraIds = new long[i];
        for (int l = 0; l < i; l++) {
            ids[l] = DataReader.readLong(s);
            labels[l] = DataReader.readString(s);
            kinds[l] = DataReader.readByte(s);
            descriptions[l] = DataReader.readString(s);
            rewards[l] = DataReader.readLong(s);
            expiries[l] = GameFlow.serverClock() + DataReader.readLong(s);
            extraIds[l] = DataReader.readLong(s);
        }

        // Marks relation list 2 (enemies) for reloading only when a previous list existed, its
        // length differs, and that relation list is present.
        boolean countChanged = (GameDataTable.getKeys(2) != null) && (j != -1) && (j != i);
        if (countChanged) {
            GameDataTable.reloadList(2);
        }
        int i1 = 0;

        // any id that was not present before marks the data as changed
        if (previousIds != null) {
            for (i1 = 0; i1 < ids.length; i1++) {
                boolean found = false;

                for (int k = 0; k < previousIds.length; k++) {
                    if (ids[i1] == previousIds[k]) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    flag = true;
                    break;
                }
            }

        } else if ((ids != null) && (ids.length > 0)) {
            String platform = GameConfig.getMacrosOs();
            if (platform.equals("j2me")) {
                SoundPlayer.play(1, 1, "choose.mav", 1);
                flag = true;
            } else {
                flag = true;
            }
        }
        // Only ever sets dirty to true here; clearing happens through reset or an explicit
        // setDirty(false).
        if (flag) {
            setDirty(flag);
        }

    }

    public static short[][] getPointTable() {
        return pointTable;
    }

    /**
     * Name of the first entry owning group key l, or "" when none does.
     */
    public static String findName(long l) {
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < groupKeys[i].length; j++) {
                if (groupKeys[i][j] == l) {
                    return names[i];
                }
            }
        }
        return "";
    }

    /**
     * Per unit: id (long), group count (byte), that many longs, cost (long), kind (byte), name, x
     * and y (shorts), elapsed time (long).
     */
    public static void loadUnitTable(String s) {
        int i = DataReader.readShort(s);
        unitIds = new long[i];
        unitGroups = new long[i][];
        unitCoordinates = new short[i][2];
        unitKinds = new byte[i];
        unitCosts = new long[i];
        unitNames = new String[i];
        unitTimes = new long[i];
        for (int j = 0; j < i; j++) {
            unitIds[j] = DataReader.readLong(s);
            short groupCount = DataReader.readByte(s);
            unitGroups[j] = new long[groupCount];
            for (int k = 0; k < groupCount; k++) {
                unitGroups[j][k] = DataReader.readLong(s);
            }
            unitCosts[j] = DataReader.readLong(s);
            unitKinds[j] = DataReader.readByte(s);
            unitNames[j] = DataReader.readString(s);
            unitCoordinates[j][0] = DataReader.readShort(s);
            unitCoordinates[j][1] = DataReader.readShort(s);
            // Subtracts, unlike endTimes and expiries, so this stores a past starting moment: an
            // elapsed time of 50 at clock 1000 stores 950.
            unitTimes[j] = GameFlow.serverClock() - DataReader.readLong(s);
        }
    }

    public static long[] getKeys() {
        return keys;
    }

    public static long[] getGroupKeys(int i) {
        return groupKeys[i];
    }

    /**
     * Counts through labels, which loadEvents sizes the same as ids.
     */
    public static int getEventCount() {
        if (labels == null) {
            return 0;
        } else {
            return labels.length;
        }
    }

    /**
     * Requires events to have been loaded, since ids is read without a null check; -1 on a miss.
     */
    public static int indexOfEvent(long l) {
        int i1=0;

        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == l) {
                i1=i;
                return i1;
            }
        }
        i1=-1;
        return i1;


    }

    /**
     * Same pair layout as loadOverrides. When unitIds is null, unitFlags is not reallocated, but
     * indexOfUnit then returns -1, so the pairs are consumed without writes.
     */
    public static void loadUnitFlags(String s) {
        if (unitIds != null) {
            unitFlags = new byte[unitIds.length];
        }
        short i = DataReader.readShort(s);
        for (int j = 0; j < i; j++) {
            long l = DataReader.readLong(s);
            byte value = DataReader.readByte(s);
            int k = indexOfUnit(l);
            if (k >= 0) {
                unitFlags[k] = value;
            }
        }
    }

    public static short[] getGroupPoint(int i) {
        return coordinates[i];
    }

    public static int getType(int i) {
        return types[i];
    }

    /**
     * -1 when the unit table is absent or l is not among its ids.
     */
    public static int indexOfUnit(long l) {
        int i1=0;

        if (unitIds != null) {
            for (int i = 0; i < unitIds.length; i++) {
                if (unitIds[i] == l) {
                    i1=i;
                    return i1;
                }
            }
            i1=-1;
            return i1;


        } else {
            i1=-1;
            return i1;
        }
    }

    public static boolean hasEvents() {
        if ((ids != null) && (ids.length > 0)) {
            return true;
        } else {
            return false;
        }
    }

    public static int getUnitCount() {
        if (unitIds == null) {
            return 0;
        } else {
            return unitIds.length;
        }
    }

    /**
     * Index of the first unit whose group list contains l, or -1.
     */
    public static int findUnitGroup(long l) {
        for (int i = 0; i < unitGroups.length; i++) {
            for (int j = 0; j < unitGroups[i].length; j++) {
                if (unitGroups[i][j] == l) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getLabel(int i) {
        if ((i >= 0) && (i < labelTable.length)) {
            return labelTable[i];
        } else {
            return "";
        }
    }

    public static int getFlag(int i) {
        return flags[i];
    }

    public static String findUnitName(long l) {
        for (int i = 0; i < unitNames.length; i++) {
            for (int j = 0; j < unitGroups[i].length; j++) {
                if (unitGroups[i][j] == l) {
                    return unitNames[i];
                }
            }
        }
        return "";
    }

    public static long getTargetId(int i) {
        return targetIds[i];
    }

    public static byte getStatus(int i) {
        return statuses[i];
    }

    public static String getName(int i) {
        return names[i];
    }

    /**
     * Clamped at zero: an end time of 1000 at clock 1200 gives 0, not -200.
     */
    public static long getRemaining(int i) {
        long l = endTimes[i] - GameFlow.serverClock();
        if (l >= 0L) {
            return l;
        } else {
            return 0L;
        }
    }

    public static long getSeed(int i) {
        return seeds[i];
    }

    /**
     * Returns -1 as a sentinel for a null list or an out-of-range index.
     */
    public static long getEventId(int i) {
        if ((ids == null) || (i < 0) || (i >= ids.length)) {
            return -1L;
        } else {
            return ids[i];
        }
    }

    public static String getEventLabel(int i) {
        return labels[i];
    }

    public static byte getEventKind(int i) {
        return kinds[i];
    }

    /**
     * Kind 1 maps to the text with id 632 and every other kind to id 2088; these are the same text
     * ids as labelTable entries 1 and 4.
     */
    public static String getEventKindName(int i) {
        if (kinds[i] == 1) {
            return TextRes.get(632, "di_掠夺", (String[][]) null);
        } else {
            return TextRes.get(2088, "di_攻占", (String[][]) null);
        }
    }

    public static String getDescription(int i) {
        return descriptions[i];
    }

    public static long getReward(int i) {
        return rewards[i];
    }

    /**
     * Same clamping as getRemaining, applied to event expiries.
     */
    public static long getEventRemaining(int i) {
        long l = expiries[i] - GameFlow.serverClock();
        if (l >= 0L) {
            return l;
        } else {
            return 0L;
        }
    }

    public static long getExtraId(int i) {
        return extraIds[i];
    }

    public static long[] getUnitGroup(int i) {
        return unitGroups[i];
    }

    /**
     * Range-checked, but unitIds must be non-null.
     */
    public static long getUnitId(int i) {
        if ((i >= 0) && (i < unitIds.length)) {
            return unitIds[i];
        } else {
            return -1L;
        }
    }

    public static byte getUnitKind(int i) {
        return unitKinds[i];
    }

    public static long getUnitCost(int i) {
        return unitCosts[i];
    }
    /** Armies that set out from fief fid and are in the given state. */
    public static long[] listFor(long fid, int state) {
        // Two passes over the entries, counting matches by seed and status and then filling them
        // in, so the result has exactly the needed size and follows key order; with keys null it
        // is empty.
        int n = 0;
        for (int j = 0; keys != null && j < keys.length; j++) {
            if (seeds[j] == fid && statuses[j] == state) {
                n++;
            }
        }
        long[] result = new long[n];
        n = 0;
        for (int j = 0; keys != null && j < keys.length; j++) {
            if (seeds[j] == fid && statuses[j] == state) {
                result[n++] = keys[j];
            }
        }
        return result;
    }
}
