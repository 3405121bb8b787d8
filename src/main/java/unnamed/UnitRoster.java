/*
 * Keeps entries in two groups of parallel columns holding id, item id, payload bytes, count, a
 * byte pair and score. Group 0 is a list that loadFirstGroup replaces in one pass. Group 1 is 84
 * reusable slots that loadEntries fills and that are freed by id or by owner key, with -1 marking
 * a free slot. Each reader first calls locate, which leaves the match in the shared fields
 * foundGroup and foundIndex. The reader then resolves the entry's item id through ItemDataTable
 * and, for value figures, through its category's curve in CurveTable. Payload byte 0 serves as a
 * curve level and byte 1 as a step.
 */
package unnamed;

public class UnitRoster {
    public static final short KIND_BASE = 0;
    public static final short KIND_ALLY = 1;
    public static final short KIND_ENEMY = 2;
    public static final short KIND_BOSS = 3;
    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;

    // parallel columns indexed by group: 0 = loaded list, 1 = 84 reusable slots
    static long[][] ids;
    /**
     * Item id per entry, resolved by ItemDataTable.indexOfId and categoryOf; loadEntries stores
     * its itemCount value here.
     */
    static short[][] kinds;
    /**
     * Per-entry byte arrays; the value readers index bytes 0 and 1, so they expect at least two
     * bytes per entry.
     */
    static byte[][][] payloads;
    /**
     * Per-entry short that getRank returns.
     */
    static short[][] counts;
    /**
     * Two bytes per entry, picked by getPayloadByte.
     */
    static byte[][][] pairs;
    static short[][] scores;
    /**
     * Owner key for each group-1 slot, -1 when the slot is free; group 0 has no keys.
     */
    static long[] keys;

    /**
     * Written by every locate call and read straight after it by the getters; -1 in both fields
     * means the last lookup missed.
     */
    static int foundGroup;
    static int foundIndex;

    /**
     * Indexed by the value of ItemDataTable.categoryOf, so callers rely on categories 0 to 3.
     */
    public static final String[] CATEGORY_NAMES = {TextRes.get(2089, "di_\u653b\u51fb", (String[][]) null), TextRes.get(2224, "di_\u751f\u547d", (String[][]) null), TextRes.get(2083, "di_\u9632\u5fa1", (String[][]) null), TextRes.get(2225, "di_\u7edf\u5175", (String[][]) null)};
    public static final String[] RANK_NAMES = {TextRes.get(1214, "di_\u666e\u901a", (String[][]) null), TextRes.get(1215, "di_\u826f\u597d", (String[][]) null), TextRes.get(1216, "di_\u4f18\u79c0", (String[][]) null), TextRes.get(1217, "di_\u5353\u8d8a", (String[][]) null)};
    public static String pendingText = "";

    /**
     * Creates only the two-group outer arrays, and only once; each group's columns stay null until
     * a loader fills them.
     */
    static void initArrays() {
        if (ids == null) {
            ids = new long[2][];
            kinds = new short[2][];
            payloads = new byte[2][][];
            counts = new short[2][];
            pairs = new byte[2][][];
            scores = new short[2][];
        }
    }

    /**
     * Drops both groups; locate and removeEntry dereference ids without checking it, so a loader
     * must run before the next lookup.
     */
    public static void reset() {
        ids = null;
        kinds = null;
        payloads = null;
        counts = null;
        pairs = null;
        scores = null;
        keys = null;
    }

    public static void loadItems(String script) {
        ItemDataTable.load(script);
    }

    public static void loadTable(String script) {
        CurveTable.load(script);
    }

    public static void loadGroups(String script) {
        FormatTable.load(script);
    }

    /**
     * Reads a short n, then n records, each laid out as a long id, a short item id, a byte length
     * followed by that many payload bytes, a short count, two pair bytes and a short score. Group
     * 0 is replaced wholesale, so a second call discards the earlier list. For example, n = 2
     * gives columns of length 2.
     */
    public static void loadFirstGroup(String dataScript) {
        initArrays();
        short n = DataReader.readShort(dataScript);
        ids[0] = new long[n];
        kinds[0] = new short[n];
        payloads[0] = new byte[n][];
        counts[0] = new short[n];
        // Pair arrays are created with length 2 here and filled inside the loop, unlike group 1,
        // which stores a fresh array per record.
        pairs[0] = new byte[n][2];
        scores[0] = new short[n];
        for (int i = 0; i < n; i++) {
            ids[0][i] = DataReader.readLong(dataScript);
            kinds[0][i] = DataReader.readShort(dataScript);
            byte payloadCount = DataReader.readByte(dataScript);
            payloads[0][i] = new byte[payloadCount];
            for (int j = 0; j < payloadCount; j++) {
                payloads[0][i][j] = DataReader.readByte(dataScript);
            }
            counts[0][i] = DataReader.readShort(dataScript);
            pairs[0][i][0] = DataReader.readByte(dataScript);
            pairs[0][i][1] = DataReader.readByte(dataScript);
            scores[0][i] = DataReader.readShort(dataScript);
        }
    }

    /**
     * On the first call this allocates the 84-slot group 1 with every id and key set to -1. It
     * then reads a byte count of records in the same layout as group 0, except that an id of -1
     * carries no further fields. A record whose id is already in a slot overwrites that slot.
     * Otherwise it takes the first free slot. When all 84 slots hold other ids, the record is read
     * but not stored.
     */
    public static void loadEntries(String dataScript, long ownerKey) {
        if (ids == null) {
            initArrays();
        }
        if (ids[1] == null) {
            ids[1] = new long[84];
            kinds[1] = new short[84];
            payloads[1] = new byte[84][];
            counts[1] = new short[84];
            pairs[1] = new byte[84][];
            scores[1] = new short[84];
            for (int i = 0; i < ids[1].length; i++) {
                ids[1][i] = -1L;
            }
            keys = new long[84];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = -1L;
            }
        }
        // The count is a signed byte; a value above 127 reads as negative and the loop does not
        // run.
        byte activeLen = DataReader.readByte(dataScript);
        for (int i = 0; i < activeLen; i++) {
            long entryId = DataReader.readLong(dataScript);
            // A -1 id is followed by no fields, so reading continues with the next id.
            if (entryId != -1) {
                short itemCount = DataReader.readShort(dataScript);
                byte payloadCount = DataReader.readByte(dataScript);
                byte[] byteArray = new byte[payloadCount];
                for (int j = 0; j < payloadCount; j++) {
                    byteArray[j] = DataReader.readByte(dataScript);
                }
                short countValue = DataReader.readShort(dataScript);
                byte[] pair = new byte[]{
                        DataReader.readByte(dataScript),
                        DataReader.readByte(dataScript),
                };
                short score = DataReader.readShort(dataScript);
                int i2 = 0;
                boolean flag;
                // overwrite an existing slot with the same id, else take the first free one
                while (true) {
                    if (i2 < ids[1].length) {
                        if (ids[1][i2] == entryId) {
                            ids[1][i2] = entryId;
                            kinds[1][i2] = itemCount;
                            payloads[1][i2] = byteArray;
                            counts[1][i2] = countValue;
                            pairs[1][i2] = pair;
                            scores[1][i2] = score;
                            // The owner key is replaced too, so the entry now belongs to ownerKey
                            // for removeByKey.
                            keys[i2] = ownerKey;
                            flag = true;
                            break;
                        }
                        i2++;
                    } else {
                        flag = false;
                        break;
                    }
                }
                // Because a new id is placed only when no slot already holds it, each id appears
                // in at most one group-1 slot. The record's bytes were consumed either way, so the
                // stream stays aligned even if no slot is free.
                if (!flag) {
                    for (int slot = 0; slot < ids[1].length; slot++) {
                        if (ids[1][slot] == -1) {
                            ids[1][slot] = entryId;
                            kinds[1][slot] = itemCount;
                            payloads[1][slot] = byteArray;
                            counts[1][slot] = countValue;
                            pairs[1][slot] = pair;
                            scores[1][slot] = score;
                            keys[slot] = ownerKey;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the single group-1 slot holding the id and stops there, relying on ids being unique
     * within group 1. Requires ids to be non-null.
     */
    public static void removeEntry(long entries) {
        if (ids[1] != null) {
            for (int i = 0; i < ids[1].length; i++) {
                if (ids[1][i] == entries) {
                    ids[1][i] = -1L;
                    kinds[1][i] = 0;
                    payloads[1][i] = null;
                    counts[1][i] = 0;
                    pairs[1][i] = null;
                    scores[1][i] = 0;
                    keys[i] = -1;
                    return;
                }
            }
        }
    }

    /**
     * Unlike removeEntry, this keeps scanning and frees every slot owned by the key. A key of -1
     * matches only free slots, which are rewritten with the same free values.
     */
    public static void removeByKey(long key) {
        if (ids != null && ids[1] != null) {
            for (int i = 0; i < ids[1].length; i++) {
                if (keys[i] == key) {
                    ids[1][i] = -1L;
                    kinds[1][i] = 0;
                    payloads[1][i] = null;
                    counts[1][i] = 0;
                    pairs[1][i] = null;
                    scores[1][i] = 0;
                    keys[i] = -1;
                }
            }
        }
    }

    // sets foundGroup/foundIndex to the slot holding the id, or -1 when absent
    static void locate(long entries) {
        foundGroup = -1;
        foundIndex = -1;
        // Group 0 is searched first, so an id present in both groups resolves to group 0.
        for (int group = 0; group < 2; group++) {
            long[] array = ids[group];
            boolean flag = false;
            if (array != null) {
                for (int index = 0; index < array.length; index++) {
                    // Testing against -1 keeps locate(-1) from matching a free slot; it then
                    // reports -1/-1.
                    if (array[index] != -1 && array[index] == entries) {
                        foundGroup = group;
                        foundIndex = index;
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                return;
            }
        }
    }

    public static String getStatName(int order) {
        // maps a display position to a category index
        byte index = (new byte[]{1, 2, 0, 3})[order];
        return CATEGORY_NAMES[index];
    }

    /**
     * Returns ItemDataTable.categories for the entry's item, or -1 when the id is absent or its
     * item id is not in the table.
     */
    public static int getKind(long kinds) {
        short i = -1;
        locate(kinds);
        if (foundGroup != -1 && foundIndex != -1) {
            // The parameter shadows the kinds field, so the column needs the class qualifier here.
            int idx = ItemDataTable.indexOfId(UnitRoster.kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                i = ItemDataTable.categories[idx];
            }
        }
        return i;
    }

    /**
     * As in the other item getters, the entry is located and its item id resolved; a missing entry
     * or an unknown item (negative index) gives the fallback value.
     */
    public static boolean getFlag(long count) {
        locate(count);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.flags[idx];
            }
        }
        return false;
    }

    public static int getSlotCount(long item2) {
        locate(item2);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.slotCounts[idx];
            }
        }
        return 0;
    }

    public static int getTierValue(long item2) {
        locate(item2);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.tiers[idx];
            }
        }
        return 0;
    }

    public static String getNameOf(long count) {
        locate(count);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.names[idx];
            }
        }
        return "";
    }

    /**
     * Takes an item index directly and performs no entry lookup.
     */
    public static String getLabel(int n) {
        return ItemDataTable.getName(n);
    }

    public static String getTitle(long count) {
        locate(count);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.titles[idx];
            }
        }
        return "";
    }

    public static int getRarity(long counts) {
        locate(counts);
        if (foundGroup != -1 && foundIndex != -1) {
            int idx = ItemDataTable.indexOfId(kinds[foundGroup][foundIndex]);
            if (idx >= 0) {
                return ItemDataTable.rarities[idx];
            }
        }
        return 0;
    }

    /**
     * Unlike the getters above, this uses categoryOf with no table-index check before picking the
     * description.
     */
    public static String getDescription(long category) {
        locate(category);
        if (foundGroup != -1 && foundIndex != -1) {
            int cat = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            return CurveTable.descriptionOf(cat);
        }
        return "";
    }

    public static String getCategoryNameOf(long categorys) {
        locate(categorys);
        if (foundGroup != -1 && foundIndex != -1) {
            int cat = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            return CATEGORY_NAMES[cat];
        }
        return "";
    }

    /**
     * Difference of total values, where absent ids count as 0. For example, totals 107 and 40 give
     * 67; a positive result means v1 is larger.
     */
    public static int compareValue(long v1, long v3) {
        return getTotalValue(v1) - getTotalValue(v3);
    }

    public static String getDisplayText(long entry) {
        String text;
        locate(entry);
        if (foundGroup != -1 && foundIndex != -1) {
            int category = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            short[] table = CurveTable.curveOf(category);
            // The level is clamped into the curve's range, while the step is used as stored. For
            // example, a curve of length 10 with level 12 uses index 9.
            byte level = payloads[foundGroup][foundIndex][0];
            if (level < 0) {
                level = 0;
            }
            if (level >= table.length) {
                level = (byte) (table.length - 1);
            }
            int base = ItemDataTable.baseValueOf(kinds[foundGroup][foundIndex]);
            byte step = payloads[foundGroup][foundIndex][1];
            short baseValue = table[level];
            // Formats curve value times step plus the item's base value, which matches
            // getTotalValue when the curve exists.
            text = CurveTable.formatValue(category, baseValue * step + base);
        } else {
            text = "";
        }
        return text;
    }

    public static String getSubtypeName(long item2) {
        String str;
        locate(item2);
        if (foundGroup == -1 || foundIndex == -1) {
            str = "";
        } else {
            int categoryType = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            // Builds its own four-name array on each call; the third and fourth entries use
            // different text ids from CATEGORY_NAMES, and the category indexes it.
            String[] stringArray = {TextRes.get(2089, "di_\u653b\u51fb", (String[][]) null), TextRes.get(2224, "di_\u751f\u547d", (String[][]) null), TextRes.get(2226, "di_\u62a4\u7532", (String[][]) null), TextRes.get(1223, "di_\u7edf\u5e05", (String[][]) null)};
            String[] strArray = stringArray;
            str = strArray[categoryType];
        }
        return str;
    }

    public static int getBaseValue(long value) {
        locate(value);
        if (foundGroup != -1 && foundIndex != -1) {
            int base = ItemDataTable.baseValueOf(kinds[foundGroup][foundIndex]);
            return base;
        }
        return 0;
    }

    public static short[] getSeries(long series) {
        short[] result;
        locate(series);
        if (foundGroup != -1 && foundIndex != -1) {
            int cat = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            // Requests step + 1 values from the level; for example, level 3 with step 2 passes
            // start 3 and count 3 to sliceCurve. Returns null when the id is absent.
            int count = payloads[foundGroup][foundIndex][1] + 1;
            result = CurveTable.sliceCurve(cat, payloads[foundGroup][foundIndex][0], count);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Curve value times step without the base value; for example, curve value 40 at step 3 gives
     * 120, and an absent id gives 0.
     */
    public static int getScaledValue(long entries) {
        int value;
        locate(entries);
        if (foundGroup != -1 && foundIndex != -1) {
            int category = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            short[] table = CurveTable.curveOf(category);
            byte level = payloads[foundGroup][foundIndex][0];
            if (level < 0) {
                level = 0;
            }
            if (level >= table.length) {
                level = (byte) (table.length - 1);
            }
            byte step = payloads[foundGroup][foundIndex][1];
            value = table[level] * step;
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Returns the clamped curve value alone, and -1 rather than 0 for an absent id.
     */
    public static int getLevelValue(long entries) {
        short value;
        locate(entries);
        if (foundGroup != -1 && foundIndex != -1) {
            int category = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            short[] table = CurveTable.curveOf(category);
            byte level = payloads[foundGroup][foundIndex][0];
            if (level < 0) {
                level = 0;
            }
            if (level >= table.length) {
                level = (byte) (table.length - 1);
            }
            value = table[level];
        } else {
            value = -1;
        }
        return value;
    }

    /**
     * Total is curve[level] * step + base, with the level clamped as in getDisplayText. For
     * example, curve value 50, step 2 and base 7 give 107. When the category has no curve, only
     * the base value is returned, and an absent id gives 0.
     */
    public static int getTotalValue(long id) {
        int result = 0;
        locate(id);
        if (foundGroup != -1 && foundIndex != -1) {
            int category = ItemDataTable.categoryOf(kinds[foundGroup][foundIndex]);
            int base = ItemDataTable.baseValueOf(kinds[foundGroup][foundIndex]);
            short[] table = CurveTable.curveOf(category);
            byte level = payloads[foundGroup][foundIndex][0];
            if (level < 0) {
                level = 0;
            }
            if (table != null && level >= table.length) {
                level = (byte) (table.length - 1);
            }
            if (table != null) {
                short[] curve = CurveTable.curveOf(category);
                byte step = payloads[foundGroup][foundIndex][1];
                short curveValue = curve[level];
                result = curveValue * step + base;
            } else {
                result = base;
            }
        }
        return result;
    }

    public static int getRank(long id) {
        locate(id);
        if (foundGroup != -1 && foundIndex != -1) {
            // Reads the counts column, not a payload byte.
            int rank = counts[foundGroup][foundIndex];
            return rank;
        }
        return 0;
    }

    /**
     * The rank name comes from payload byte 0 clamped to 0..3, not from getRank. For example, byte
     * 5 gives RANK_NAMES[3], and an absent id gives RANK_NAMES[0].
     */
    public static String getRankName(long ranks) {
        int index = getPayloadA(ranks);
        if (index < 0) {
            index = 0;
        }
        if (index >= RANK_NAMES.length) {
            index = RANK_NAMES.length - 1;
        }
        return RANK_NAMES[index];
    }

    public static int getScore(long item2) {
        locate(item2);
        if (foundGroup != -1 && foundIndex != -1) {
            int score = scores[foundGroup][foundIndex];
            return score;
        }
        return 0;
    }

    public static int getPayloadA(long item2) {
        locate(item2);
        int value = 0;
        if (foundGroup != -1 && foundIndex != -1) {
            value = payloads[foundGroup][foundIndex][0];
        }
        return value;
    }

    public static int getPayloadB(long item2) {
        locate(item2);
        int value = 0;
        if (foundGroup != -1 && foundIndex != -1) {
            value = payloads[foundGroup][foundIndex][1];
        }
        return value;
    }

    /**
     * true picks the second pair byte, false the first; an absent id gives 0.
     */
    public static int getPayloadByte(long count, boolean isoctet) {
        locate(count);
        byte value = 0;
        if (foundGroup != -1 && foundIndex != -1) {
            byte[] item2 = pairs[foundGroup][foundIndex];
            value = item2[isoctet ? 1 : 0];
        }
        return value;
    }

    /**
     * 0 or 1 for the group holding the id, or -1 when it is absent.
     */
    public static int getGroupIndex(long entries) {
        locate(entries);
        return foundGroup;
    }

    public static int getFirstGroupCount() {
        return ids != null && ids[0] != null ? ids[0].length : 0;
    }

    /**
     * Returns the group-0 column itself, so writes to the result change the roster.
     */
    public static long[] getFirstGroupIds() {
        return ids != null && ids[0] != null ? ids[0] : new long[0];
    }

    /**
     * Only group-1 entries have owner keys; a group-0 hit or a miss returns -1.
     */
    public static long getKeyOf(long target) {
        locate(target);
        return foundGroup == 1 ? keys[foundIndex] : -1;
    }

    /**
     * Two passes over group 1: the first counts ids that are >= 0 to size the array, and the
     * second copies them in slot order. Free -1 slots are skipped.
     */
    public static long[] getActiveIds() {
        long[] arr;
        if (ids == null || ids[1] == null) {
            arr = new long[0];
        } else {
            int activeCount = 0;
            int i;
            for (i = 0; i < ids[1].length; i++) {
                if (ids[1][i] >= 0) {
                    activeCount++;
                }
            }
            arr = new long[activeCount];
            i = 0;
            int pos = 0;
            while (i < ids[1].length) {
                if (ids[1][i] >= 0) {
                    arr[pos++] = ids[1][i];
                }
                i++;
            }
        }
        return arr;
    }

    /**
     * Bit 1 of band includes group 0 and bit 2 includes the occupied slots of group 1, each
     * filtered by category type. active keeps accumulating across both groups, so the final array
     * holds group-0 matches followed by group-1 matches. For example, band 3 with two matches in
     * group 0 and one in group 1 gives three ids in that order, and band 0 gives an empty array.
     * Requires ids to be non-null.
     */
    public static long[] listIdsByType(int band, int type) {
        int active = 0;
        int pos;
        int i;
        long[] arr = null;
        int valid;
        if (ids[0] != null && (band & 1) == 1) {
            for (pos = 0; pos < ids[0].length; pos++) {
                if (ItemDataTable.categoryOf(kinds[0][pos]) == type) {
                    active++;
                }
            }
            arr = new long[active];
            valid = 0;
            i = 0;
            while (i < ids[0].length) {
                if (ItemDataTable.categoryOf(kinds[0][i]) == type) {
                    arr[valid++] = ids[0][i];
                }
                i++;
            }
        }
        if (ids[1] != null && (band & 2) == 2) {
            for (pos = 0; pos < ids[1].length; pos++) {
                if (ids[1][pos] >= 0 && ItemDataTable.categoryOf(kinds[1][pos]) == type) {
                    active++;
                }
            }
            // When group 0 was skipped, an empty array lets the copy loop run zero times and sets
            // the append offset to 0.
            if (arr == null) {
                arr = new long[0];
            }
            long[] rebuilt = new long[active];
            for (i = 0; i < arr.length; i++) {
                rebuilt[i] = arr[i];
            }
            valid = 0;
            for (i = 0; i < ids[1].length; i++) {
                if (ids[1][i] >= 0 && ItemDataTable.categoryOf(kinds[1][i]) == type) {
                    rebuilt[arr.length + valid] = ids[1][i];
                    valid++;
                }
            }
            arr = rebuilt;
        }
        if (arr == null) {
            arr = new long[0];
        }
        return arr;
    }
}
