/*
 * Holds two tables read from DataReader slots. load fills the per-type name and icon arrays.
 * readPoints rebuilds a set of parallel arrays, one entry per resource point, reading the fields
 * in the exact order of the stream. Lookups go by point index, which indexOf finds from an id, and
 * per-point lists such as troops, generals and other armies are nested arrays. Type lookups fall
 * back to icon 133 or an empty name for types outside the table.
 */
package unnamed;

/**
 * Resource points (mines): the static type table of scriptMine.sc (name and icon per type) and the
 * player's resource points with the troops, generals and other armies on each.
 */
public class FriendModule {
    /**
     * Parallel with typeIcons and indexed by mine type; both are replaced only by load.
     */
    static String[] typeNames = new String[0];
    static short[] typeIcons = new short[0];

    /**
     * Point ids; the position of an id here is the index into every per-point array below.
     */
    static long[] ids = new long[0];
    static String[] names;
    static byte[] levels;
    static String[] titles;
    static byte[] types;
    static int[] outputs;
    static long[] storages;
    static long[] reserves;
    static int[] capacities;
    static short[][] positions;
    static long[][] troops;
    static long[][] generalIds;
    static long[][] armyIds;
    static String[][] armyNames;
    static short[][] armyIcons;
    static byte[][] armyLevels;
    static int[][] armyTroops;
    static byte[][] armyTypes;
    static byte[][] armyUnits;

    /** Role reset: the player's points are dropped, the type table stays. */
    public static void reset() {
        // Only ids is replaced, so indexOf and getCapacity find nothing until readPoints runs
        // again, while the other arrays keep their old rows.
        ids = new long[0];
    }

    /** scriptMine.sc: per type its name and icon, in type order. */
    public static void load(String key) {
        // The count is a signed byte, so up to 127 types fit; an empty slot reads 0 and leaves
        // both tables empty.
        int n = DataReader.readByte(key);
        typeNames = new String[n];
        typeIcons = new short[n];
        for (int i = 0; i < n; i++) {
            typeNames[i] = DataReader.readString(key);
            typeIcons[i] = DataReader.readShort(key);
        }
    }

    /** The player's resource points: per point its fields, then the id lists on it. */
    public static void readPoints(String key) {
        // The point count is a signed short, up to 32767. Every array is reallocated to that size
        // before any entry is read, so a shorter list drops the old rows.
        int n = DataReader.readShort(key);
        ids = new long[n];
        names = new String[n];
        levels = new byte[n];
        titles = new String[n];
        types = new byte[n];
        outputs = new int[n];
        storages = new long[n];
        reserves = new long[n];
        capacities = new int[n];
        positions = new short[n][];
        troops = new long[n][];
        generalIds = new long[n][];
        armyIds = new long[n][];
        armyNames = new String[n][];
        armyIcons = new short[n][];
        armyLevels = new byte[n][];
        armyTroops = new int[n][];
        armyTypes = new byte[n][];
        armyUnits = new byte[n][];
        for (int i = 0; i < n; i++) {
            // Each read advances the shared stream, so the fields must stay in this order; reading
            // one out of order shifts every field after it.
            ids[i] = DataReader.readLong(key);
            names[i] = DataReader.readString(key);
            levels[i] = DataReader.readByte(key);
            titles[i] = DataReader.readString(key);
            types[i] = DataReader.readByte(key);
            outputs[i] = DataReader.readInt(key);
            storages[i] = DataReader.readLong(key);
            reserves[i] = DataReader.readLong(key);
            // Capacity arrives as a short but is kept as an int.
            capacities[i] = DataReader.readShort(key);
            // Array initializer elements are evaluated left to right, so x is read before y.
            positions[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
            troops[i] = readIds(key);
            generalIds[i] = readIds(key);
            // Other armies' count is a signed byte; each army then carries id, name, icon, level,
            // troop count, type and unit, in that order.
            int m = DataReader.readByte(key);
            armyIds[i] = new long[m];
            armyNames[i] = new String[m];
            armyIcons[i] = new short[m];
            armyLevels[i] = new byte[m];
            armyTroops[i] = new int[m];
            armyTypes[i] = new byte[m];
            armyUnits[i] = new byte[m];
            for (int j = 0; j < m; j++) {
                armyIds[i][j] = DataReader.readLong(key);
                armyNames[i][j] = DataReader.readString(key);
                armyIcons[i][j] = DataReader.readShort(key);
                armyLevels[i][j] = DataReader.readByte(key);
                armyTroops[i][j] = DataReader.readInt(key);
                armyTypes[i][j] = DataReader.readByte(key);
                armyUnits[i][j] = DataReader.readByte(key);
            }
        }
    }

    static long[] readIds(String key) {
        // A signed-byte count followed by that many longs; a count of 3 uses 1 + 24 bytes of the
        // stream.
        long[] list = new long[DataReader.readByte(key)];
        for (int i = 0; i < list.length; i++) {
            list[i] = DataReader.readLong(key);
        }
        return list;
    }

    public static long[] getResourceIds() {
        return ids;
    }

    public static int indexOf(long id) {
        // Linear scan; with duplicate ids the first index wins.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public static String getName(int i) {
        return names[i];
    }

    public static int getLevel(int i) {
        return levels[i];
    }

    public static String getTitle(int i) {
        return titles[i];
    }

    public static int getType(int i) {
        return types[i];
    }

    public static int getOutput(int i) {
        return outputs[i];
    }

    public static long getStorage(int i) {
        return storages[i];
    }

    public static long getReserve(int i) {
        return reserves[i];
    }

    /** The cell (x, y) of point i. */
    public static short[] getPosition(int i) {
        return positions[i];
    }

    public static int getCapacity(long id) {
        int i = indexOf(id);
        // An unknown id gives capacity 0 rather than an error.
        return i < 0 ? 0 : capacities[i];
    }

    /** The player's own armies on point i. */
    public static long[] getTroops(int i) {
        return troops[i];
    }

    public static long[] getGeneralIds(int i) {
        return generalIds[i];
    }

    /** Other players' armies on point i. */
    public static long[] getArmyIds(int i) {
        return armyIds[i];
    }

    public static String[] getArmyNames(int i) {
        return armyNames[i];
    }

    public static short[] getArmyIcons(int i) {
        return armyIcons[i];
    }

    public static byte[] getArmyLevels(int i) {
        return armyLevels[i];
    }

    public static int[] getArmyTroops(int i) {
        return armyTroops[i];
    }

    /** The other armies' professions (ArmyData.getCareerName) and soldier types (UnitTable). */
    public static byte[] getArmyTypes(int i) {
        return armyTypes[i];
    }

    public static byte[] getArmyUnits(int i) {
        return armyUnits[i];
    }

    /** Icon of mine type t (133 for an unknown type). */
    public static short getIconId(int t) {
        // Types out of range, negatives included, get icon 133; with 4 types loaded, t = 4 returns
        // 133.
        return t >= 0 && t < typeIcons.length ? typeIcons[t] : 133;
    }

    public static String nameFor(int t) {
        // Same range check as getIconId, with an empty name as the fallback.
        return t >= 0 && t < typeNames.length ? typeNames[t] : "";
    }
}
