/*
 * Keeps a list of records keyed by 64-bit ids in parallel arrays sharing one index per record.
 * load replaces the list from a stream of summaries, carrying detail fields over for ids seen
 * before; parseRecord fills in one known id; the getters and setters find the id with indexOf,
 * returning -1, "", 0 or {0, 0} and ignoring writes when it is absent. load raises changed and
 * ready, which are cleared on read. armed, waiting and timestamp limit refresh requests:
 * startWaiting sends one and blocks more until load arrives or 60000 clock units pass.
 */
package unnamed;

import valneRen.data.ResIdMapping;
import valneRen.data.Role;

public class RecordTable {
   /**
    * These detail arrays are filled by parseRecord or the setters and carried across loads by id.
    */
   private static short[] costs;
   private static short[] caps;
   private static String[] labels;
   private static byte[] tiers;
   private static String[] descriptions;
   private static int[][] rewardPairs;
   private static int[][] costPairs;
   private static byte[] kinds;
   private static int[] timeAs;
   private static int[] timeBs;
   private static int[] timeCs;
   private static long[] expireTimes;
   private static byte[] marks;
   public static final short TYPE_0 = 0;
   public static final short TYPE_1 = 1;
   public static final short TYPE_2 = 2;
   public static final short TYPE_3 = 3;
   public static final short TYPE_4 = 4;
   /**
    * 1 marks an own record for isOwn and getOwnIds; load takes it from the high nibble,
    * parseRecord sets 1 on a name match with the role, and setCamp stores any value.
    */
   static byte[] ownFlags;
   /**
    * Only setLevel writes it; load neither reads nor carries it over, so every level is 0 after a
    * load.
    */
   public static short[] levels;
   /**
    * Raised by load and by refresh; cleared by consumeChanged.
    */
   static boolean changed;
   static boolean ready;
   /**
    * Allows one refresh request: set by updateTimeout while not waiting, cleared by startWaiting.
    */
   static boolean armed;
   /**
    * True from a sent request until load arrives or updateTimeout sees 60000 clock units past
    * timestamp.
    */
   static boolean waiting;
   static long timestamp;
   /**
    * Number of records read by the last load; allocate sizes every array to it.
    */
   private static int count;
   private static long[] ids;
   private static byte[] ranks;
   private static String[] names;
   private static short[] weights;
   private static short[] quotas;
   private static byte[] qualityAs;
   private static byte[] qualityBs;
   private static short[] steps;
   private static int[] rewards;
   private static int[] limits;
   /**
    * Indexed 0 to 4 by cityName.
    */
   static final String[] cityNames = new String[]{
      TextRes.get(251, "di_\u90fd\u57ce", (String[][])null),
      TextRes.get(897, "di_\u5dde\u57ce", (String[][])null),
      TextRes.get(898, "di_\u90e1\u57ce", (String[][])null),
      TextRes.get(900, "di_\u53bf\u57ce", (String[][])null),
      TextRes.get(899, "di_\u5c0f\u57ce", (String[][])null)
   };
   /**
    * Indexed 0 to 4 by mappingIdOf.
    */
   static final short[] mappingKeys = new short[]{60, 56, 63, 67, 68};
   /**
    * Indexed by type minus 1 in getItemTitle.
    */
   static final String[] itemTitles = new String[]{
      TextRes.get(1783, "di_\u6807\u9898\u4ea7\u7cae", (String[][])null),
      TextRes.get(1782, "di_\u6807\u9898\u4ea7\u94b1", (String[][])null),
      TextRes.get(2205, "di_\u5f81\u5175", (String[][])null)
   };

   /**
    * Returns 0 for a known id with a label, 1 for a known id without one, 2 for an unknown id; a
    * new id's label stays null until parseRecord stores one.
    */
   public static int stateOf(long id) {
      int index = indexOf(id);
      return index >= 0 ? (labels[index] != null ? 0 : 1) : 2;
   }

   public static String cityName(int type) {
      return cityNames[type];
   }

   /**
    * Drops every array and the count; load must run again before any lookup, as indexOf reads the
    * ids array.
    */
   public static void reset() {
      count = 0;
      ids = null;
      ranks = null;
      ownFlags = null;
      names = null;
      weights = null;
      quotas = null;
      qualityAs = null;
      qualityBs = null;
      steps = null;
      timeAs = null;
      timeBs = null;
      timeCs = null;
      kinds = null;
      expireTimes = null;
      rewards = null;
      limits = null;
      costs = null;
      caps = null;
      labels = null;
      tiers = null;
      descriptions = null;
      rewardPairs = (int[][])null;
      costPairs = (int[][])null;
      levels = null;
      kinds = null;
      timeAs = null;
      timeBs = null;
      timeCs = null;
      expireTimes = null;
      marks = null;
   }

   public static void setQualityB(long id, byte value) {
      int index = indexOf(id);
      if (index >= 0) {
         qualityBs[index] = value;
      }
   }

   /**
    * The cast keeps the low 8 bits: 300 is stored as 44.
    */
   public static void setQualityA(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         qualityAs[index] = (byte)value;
      }
   }

   public static void setDescription(long id, String value) {
      int index = indexOf(id);
      if (index >= 0) {
         descriptions[index] = value;
      }
   }

   /**
    * The cast keeps the low 16 bits: 70000 is stored as 4464.
    */
   public static void setCost(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         costs[index] = (short)value;
      }
   }

   /**
    * Stores the caller's array itself.
    */
   public static void setRewardPairs(long id, int[] value) {
      int index = indexOf(id);
      if (index >= 0) {
         rewardPairs[index] = value;
      }
   }

   /** Reads the list from the stream, keeping the detail data of ids that were already known. */
   public static void load(String source) {
      // The snapshot comes first because allocate below replaces every array; it holds the same
      // strings and pair arrays, so carried pairs are shared, not copied.
      long[] oldIds = new long[count];
      byte[] oldKinds = new byte[count];
      int[] oldTimeAs = new int[count];
      int[] oldTimeBs = new int[count];
      int[] oldTimeCs = new int[count];
      long[] oldExpireTimes = new long[count];
      byte[] oldMarks = new byte[count];
      byte[] oldQualityAs = new byte[count];
      byte[] oldQualityBs = new byte[count];
      short[] oldSteps = new short[count];
      int[] oldRewards = new int[count];
      int[] oldLimits = new int[count];
      short[] oldCosts = new short[count];
      short[] oldCaps = new short[count];
      String[] oldLabels = new String[count];
      byte[] oldTiers = new byte[count];
      String[] oldDescriptions = new String[count];
      int[][] oldRewardPairs = new int[count][];
      int[][] oldCostPairs = new int[count][];

      for(int i = 0; i < count; ++i) {
         oldIds[i] = ids[i];
         oldKinds[i] = kinds[i];
         oldTimeAs[i] = timeAs[i];
         oldTimeBs[i] = timeBs[i];
         oldTimeCs[i] = timeCs[i];
         oldExpireTimes[i] = expireTimes[i];
         oldMarks[i] = marks[i];
         oldQualityAs[i] = qualityAs[i];
         oldQualityBs[i] = qualityBs[i];
         oldSteps[i] = steps[i];
         oldRewards[i] = rewards[i];
         oldLimits[i] = limits[i];
         oldCosts[i] = costs[i];
         oldCaps[i] = caps[i];
         oldLabels[i] = labels[i];
         oldTiers[i] = tiers[i];
         oldDescriptions[i] = descriptions[i];
         oldRewardPairs[i] = rewardPairs[i];
         oldCostPairs[i] = costPairs[i];
      }

      // allocate starts every id at -1 and every mark at -1.
      count = DataReader.readShort(source);
      allocate(count);

      int i;
      for(i = 0; i < count; ++i) {
         ids[i] = DataReader.readLong(source);
         // low nibble is the rank, high nibble the own flag
         int packed = DataReader.readByte(source);
         // Example: a packed byte of 0x13 gives rank 3 and own flag 1.
         ranks[i] = (byte)(packed & 15);
         ownFlags[i] = (byte)(packed >> 4 & 15);
         names[i] = DataReader.readString(source);
         weights[i] = DataReader.readShort(source);
         quotas[i] = DataReader.readShort(source);

         // Each new id is searched among the old ones; on a match every detail field except levels
         // is copied over, while new ids keep the allocate defaults of zeros, nulls and mark -1.
         for(int j = 0; j < oldIds.length; ++j) {
            if (oldIds[j] == ids[i]) {
               kinds[i] = oldKinds[j];
               timeAs[i] = oldTimeAs[j];
               timeBs[i] = oldTimeBs[j];
               timeCs[i] = oldTimeCs[j];
               expireTimes[i] = oldExpireTimes[j];
               marks[i] = oldMarks[j];
               qualityAs[i] = oldQualityAs[j];
               qualityBs[i] = oldQualityBs[j];
               steps[i] = oldSteps[j];
               rewards[i] = oldRewards[j];
               limits[i] = oldLimits[j];
               costs[i] = oldCosts[j];
               caps[i] = oldCaps[j];
               labels[i] = oldLabels[j];
               tiers[i] = oldTiers[j];
               descriptions[i] = oldDescriptions[j];
               rewardPairs[i] = oldRewardPairs[j];
               costPairs[i] = oldCostPairs[j];
               break;
            }
         }
      }

      // Clearing waiting lets updateTimeout arm the next refresh at once.
      changed = true;
      ready = true;
      waiting = false;
   }

   /**
    * Only a true argument acts. Example: timestamp 100000 and clock 160000 differ by 60000, so
    * waiting is cleared and armed becomes true; while still waiting, armed is left as it was.
    */
   public static void updateTimeout(boolean enable) {
      if (enable) {
         if (waiting) {
            long now = GameFlow.serverClock();
            if (now - timestamp >= 60000L) {
               waiting = false;
            }
         }

         if (!waiting) {
            armed = enable;
         }
      }
   }

   /**
    * Counts first, then fills, so the result is exactly as long as the matches; owner 2 matches
    * any own flag and negative ids are skipped. Example: ranks 1, 3, 2 with flags 1, 0, 1, maxRank
    * 2 and owner 1 return the first and third ids.
    */
   public static long[] filterIds(int maxRank, int owner) {
      int found = 0;

      int i;
      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L && (ownFlags[i] == owner || owner == 2) && ranks[i] <= maxRank) {
            ++found;
         }
      }

      long[] result = new long[found];
      found = 0;

      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L && (ownFlags[i] == owner || owner == 2) && ranks[i] <= maxRank) {
            result[found] = ids[i];
            ++found;
         }
      }

      return result;
   }

   /**
    * type indexes mappingKeys, so it must be 0 to 4.
    */
   public static int mappingIdOf(int type) {
      return ResIdMapping.getMappingId(mappingKeys[type]);
   }

   /**
    * Scans from the end, so for a repeated id the last index wins; -1 when absent. Every getter
    * and setter pays this linear scan.
    */
   public static int indexOf(long id) {
      for(int i = getIds().length - 1; i >= 0; --i) {
         if (getIds()[i] == id) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Returns the id after reading the whole detail record in the fixed order below, or -1 having
    * consumed only the id when the id is not in the list.
    */
   public static long parseRecord(String source) {
      long id = DataReader.readLong(source);
      int index = indexOf(id);
      if (index >= 0) {
         // The rank is read here as a whole byte, not a nibble.
         ranks[index] = DataReader.readByte(source);
         names[index] = DataReader.readString(source);
         // The own flag is only raised to 1 here, never lowered.
         if (names[index].equals(Role.getName())) {
            ownFlags[index] = 1;
         }

         weights[index] = DataReader.readShort(source);
         quotas[index] = DataReader.readShort(source);
         qualityAs[index] = DataReader.readByte(source);
         qualityBs[index] = DataReader.readByte(source);
         steps[index] = DataReader.readShort(source);
         rewards[index] = DataReader.readInt(source);
         limits[index] = DataReader.readInt(source);
         costs[index] = DataReader.readShort(source);
         caps[index] = DataReader.readShort(source);
         labels[index] = DataReader.readString(source);
         tiers[index] = DataReader.readByte(source);
         descriptions[index] = DataReader.readString(source);
         // Each pair is read as two ints, first then second, into a fresh array.
         rewardPairs[index] = new int[]{DataReader.readInt(source), DataReader.readInt(source)};
         costPairs[index] = new int[]{DataReader.readInt(source), DataReader.readInt(source)};
         return id;
      } else {
         return -1L;
      }
   }

   /**
    * Acts only when armed, so one request goes out per arming; timestamp opens the 60000-unit
    * window that updateTimeout checks.
    */
   public static void startWaiting() {
      if (armed) {
         armed = false;
         waiting = true;
         timestamp = GameFlow.serverClock();
         sendRefresh();
      }
   }

   public static void setStep(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         steps[index] = (short)value;
      }
   }

   public static void setCostPairs(long id, int[] value) {
      int index = indexOf(id);
      if (index >= 0) {
         costPairs[index] = value;
      }
   }

   public static int getRank(long id) {
      int index = indexOf(id);
      return index >= 0 ? ranks[index] : -1;
   }

   /**
    * Returns the index, not the id, of the last record with that name; null names are skipped.
    */
   public static int findByName(String name) {
      for(int i = ids.length - 1; i >= 0; --i) {
         if (names[i] != null && names[i].equals(name)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * type 1 gives the first title, 3 the last.
    */
   public static String getItemTitle(int type) {
      return itemTitles[type - 1];
   }

   public static void sendRefresh() {
      CityMenu.sendCityFiefList(-1L, Role.getName(), 0);
   }

   public static void setKind(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         kinds[index] = (byte)value;
      }
   }

   public static String getName(long id) {
      int index = indexOf(id);
      return index >= 0 ? names[index] : "";
   }

   private static void allocate(int size) {
      ids = new long[size];
      ranks = new byte[size];
      ownFlags = new byte[size];
      names = new String[size];
      weights = new short[size];
      quotas = new short[size];
      qualityAs = new byte[size];
      qualityBs = new byte[size];
      steps = new short[size];
      kinds = new byte[size];
      timeAs = new int[size];
      timeBs = new int[size];
      timeCs = new int[size];
      expireTimes = new long[size];
      rewards = new int[size];
      limits = new int[size];
      costs = new short[size];
      caps = new short[size];
      labels = new String[size];
      tiers = new byte[size];
      descriptions = new String[size];
      rewardPairs = new int[size][];
      costPairs = new int[size][];
      levels = new short[size];
      marks = new byte[size];

      for(int i = 0; i < size; ++i) {
         ids[i] = -1L;
         marks[i] = (byte)-1;
      }

   }

   public static void setTimeA(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         timeAs[index] = value;
      }
   }

   /**
    * Read-and-clear: only the first caller after a change sees true.
    */
   public static boolean consumeChanged() {
      boolean result = changed;
      changed = false;
      return result;
   }

   public static int getWeight(long id) {
      int index = indexOf(id);
      return index >= 0 ? weights[index] : -1;
   }

   public static void setTimeB(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         timeBs[index] = value;
      }
   }

   public static boolean consumeReady() {
      boolean result = ready;
      ready = false;
      return result;
   }

   public static int count() {
      return count;
   }

   public static int getQuota(long id) {
      int index = indexOf(id);
      return index >= 0 ? quotas[index] : -1;
   }

   public static void setTimeC(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         timeCs[index] = value;
      }
   }

   public static int getQualityA(long id) {
      int index = indexOf(id);
      return index >= 0 ? qualityAs[index] : -1;
   }

   /**
    * Stores an absolute expiry, the clock now plus delay, which remainingTime counts down against.
    */
   public static void setExpireIn(long id, int delay) {
      int index = indexOf(id);
      if (index >= 0) {
         expireTimes[index] = GameFlow.serverClock() + (long)delay;
      }
   }

   /**
    * Returns the live array, not a copy.
    */
   public static long[] getIds() {
      return ids;
   }

   public static int getQualityB(long id) {
      int index = indexOf(id);
      return index >= 0 ? qualityBs[index] : -1;
   }

   public static void setLevel(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         levels[index] = (short)value;
      }
   }

   public static int getStep(long id) {
      int index = indexOf(id);
      return index >= 0 ? steps[index] : -1;
   }

   public static void setRewards(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         rewards[index] = value;
      }
   }

   public static long[] getActiveIds() {
      int found = 0;

      int i;
      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L) {
            ++found;
         }
      }

      long[] result = new long[found];
      found = 0;

      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L) {
            result[found] = ids[i];
            ++found;
         }
      }

      return result;
   }

   /**
    * Collects ids with own flag 1, in list order.
    */
   public static long[] getOwnIds() {
      int found = 0;
      Role.getName();

      int i;
      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L && ownFlags[i] == 1) {
            ++found;
         }
      }

      long[] result = new long[found];
      found = 0;

      for(i = 0; i < ids.length; ++i) {
         if (ids[i] >= 0L && ownFlags[i] == 1) {
            result[found] = ids[i];
            ++found;
         }
      }

      return result;
   }

   public static int getKind(long id) {
      int index = indexOf(id);
      return index >= 0 ? kinds[index] : -1;
   }

   public static void setMark(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         marks[index] = (byte)value;
      }
   }

   public static int getTimeA(long id) {
      int index = indexOf(id);
      return index >= 0 ? timeAs[index] : -1;
   }

   public static int getTimeB(long id) {
      int index = indexOf(id);
      return index >= 0 ? timeBs[index] : -1;
   }

   public static int getTimeC(long id) {
      int index = indexOf(id);
      return index >= 0 ? timeCs[index] : -1;
   }

   /**
    * Example: expiry 130000 at clock 100000 gives 30000; from 130000 on it stays 0, and -1 means
    * only that the id is unknown.
    */
   public static int remainingTime(long id) {
      int index = indexOf(id);
      if (index >= 0) {
         long remaining = expireTimes[index] - GameFlow.serverClock();
         return (int)(remaining >= 0L ? remaining : 0L);
      } else {
         return -1;
      }
   }

   public static String getLabel(long id) {
      int index = indexOf(id);
      return index >= 0 ? labels[index] : "";
   }

   /**
    * Unknown ids give 0 here rather than -1.
    */
   public static int getTier(long id) {
      int index = indexOf(id);
      return index >= 0 ? tiers[index] : 0;
   }

   public static boolean isOwn(long id) {
      int index = indexOf(id);
      return index >= 0 ? ownFlags[index] == 1 : false;
   }

   public static String getDescription(long id) {
      int index = indexOf(id);
      return index >= 0 ? descriptions[index] : "";
   }

   /**
    * A known id with no pair stored yields null; an unknown id gets a fresh {0, 0}.
    */
   public static int[] getRewardPairs(long id) {
      int index = indexOf(id);
      return index >= 0 ? rewardPairs[index] : new int[]{0, 0};
   }

   public static int[] getCostPairs(long id) {
      int index = indexOf(id);
      return index >= 0 ? costPairs[index] : new int[]{0, 0};
   }

   public static int getLevel(long id) {
      int index = indexOf(id);
      return index >= 0 ? levels[index] : 0;
   }

   public static int getRewards(long id) {
      int index = indexOf(id);
      return index >= 0 ? rewards[index] : -1;
   }

   public static int getLimit(long id) {
      int index = indexOf(id);
      // Rank 0 reports 999999 whatever limit is stored.
      return index >= 0 ? (ranks[index] == 0 ? 999999 : limits[index]) : -1;
   }

   public static int getCost(long id) {
      int index = indexOf(id);
      return index >= 0 ? costs[index] : -1;
   }

   public static int getCap(long id) {
      int index = indexOf(id);
      return index >= 0 ? caps[index] : -1;
   }

   /**
    * -1 comes both from an unknown id and from the default mark set by allocate.
    */
   public static int getMark(long id) {
      int index = indexOf(id);
      return index >= 0 ? marks[index] : -1;
   }
   /** Sets the own/camp flag of a city (a transferred city). */
   public static void setCamp(long id, byte camp) {
      int index = indexOf(id);
      if (index >= 0) {
         ownFlags[index] = camp;
      }
   }

   /**
    * Builds a new array keeping the other half, or 0 if no pair exists yet: {4, 9} with value 7
    * becomes {7, 9}, and arrays returned earlier are left unchanged.
    */
   public static void setCapA(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         rewardPairs[index] = new int[]{value, rewardPairs[index] != null ? rewardPairs[index][1] : 0};
      }
   }

   public static void setCapB(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         rewardPairs[index] = new int[]{rewardPairs[index] != null ? rewardPairs[index][0] : 0, value};
      }
   }

   /**
    * Same pattern on costPairs: {4, 9} with value 7 becomes {7, 9}.
    */
   public static void setStockA(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         costPairs[index] = new int[]{value, costPairs[index] != null ? costPairs[index][1] : 0};
      }
   }

   public static void setStockB(long id, int value) {
      int index = indexOf(id);
      if (index >= 0) {
         costPairs[index] = new int[]{costPairs[index] != null ? costPairs[index][0] : 0, value};
      }
   }

   /** The city is shown again: consumers of consumeChanged redraw it. */
   public static void refresh(long id) {
      // The id is not used.
      changed = true;
   }

   /** High 32 bits of a 64-bit id, sent as an int. */
   public static int highPart(long id) {
      // Example: id 5 * 2^32 + 7 gives 5; the shift keeps the sign, so id -1 gives -1.
      return (int)(id >> 32);
   }

   /** Low 32 bits of a 64-bit id. */
   public static int lowPart(long id) {
      // Example: id 5 * 2^32 + 7 gives 7.
      return (int)id;
   }
}
