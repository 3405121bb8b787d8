/*
 * Holds strings keyed by a short id and a byte type, filled from a DataReader stream by loadTable
 * and read back by getString.
 */
package unnamed;

class StringTable {
    static short[] ids;
    static String[][] strings;
    static byte[][] types;

    /**
     * Linear scan returning the first matching position, or -1; the table must be loaded first.
     */
    static int findIndex(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return i;
        }
        return -1;
    }

    /**
     * Returns the first string whose type matches, or "" when either the id or the type is absent.
     */
    static String getString(int id, int type) {
        String result = "";
        int entryIndex = findIndex(id);
        if (entryIndex >= 0) {
            for (int j = 0; j < types[entryIndex].length; j++) {
                if (types[entryIndex][j] == type) {
                    result = strings[entryIndex][j];
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Format: a count, then per entry an id, a byte n, and n pairs of a type byte and a string for
     * types 0–2. Other types read no string and leave null.
     */
    static void loadTable(String key) {
        try {
            short count = DataReader.readShort(key);
            ids = new short[count];
            strings = new String[count][];
            types = new byte[count][];
            for (int i = 0; i < count; i++) {
                ids[i] = DataReader.readShort(key);
                byte n = DataReader.readByte(key);
                strings[i] = new String[n];
                types[i] = new byte[n];
                for (int j = 0; j < n; j++) {
                    types[i][j] = DataReader.readByte(key);
                    if (types[i][j] == 0) strings[i][j] = DataReader.readString(key);
                    else if (types[i][j] == 1) strings[i][j] = DataReader.readString(key);
                    else if (types[i][j] == 2) strings[i][j] = DataReader.readString(key);
                }
            }
        } catch (Exception e) {
            // A failed read is only printed, leaving whatever part of the table was already
            // filled.
            e.printStackTrace();
        }
    }
}
