/*
 * Every per-fief array is rebuilt by loadSummary and indexed by the fief's position in cityIds.
 * Every getter taking fi therefore expects an index from indexOf or from a loop over the summary,
 * and the plain per-fief getters do not bound-check it. Replies are read with DataReader field by
 * field in a fixed order. Records for unknown fiefs, kinds or techs are still read in full and
 * then dropped, so later fields stay aligned. Time fields arrive as amounts left and are stored as
 * GameFlow.serverClock() plus that amount; left turns them back and never returns less than zero.
 * Building and tech tables are looked up by kind or tech id with a linear search, and loadTechs
 * must run before readTechQueue and loadTechEffects, which find techs through it.
 */
package unnamed;

import valneRen.data.Role;

/**
 * The player's own fiefs (封地): per fief the summary (name, level, world city, outputs, queues),
 * the building entries of its map slots, its idle and wounded soldiers and its boost timers; and
 * the building and tech script tables (scriptBuilding.sc, scriptTech.sc, scriptTechEffect.sc)
 * with the research queue. Every array is indexed by fief index fi, as returned by indexOf.
 * Times are kept as server-clock end times and handed out as milliseconds left (the boosts': seconds, as their
 * callers format them).
 */
public class CityData {
   // fief summary
   private static long[] cityIds = new long[0];
   private static String[] names = new String[0];
   /**
    * This and the other per-fief arrays down to levyEnds are created again, all zero, by allocate
    * on every loadSummary, so values set only through setters such as setBoost, setLevy or
    * setMoveTime do not survive a new summary.
    */
   private static byte[] levels;
   private static long[] positions;
   private static long[] moveTimes;
   private static int[] foodOutputs;
   private static int[] coinOutputs;
   private static int[] garrisons;
   private static int[] garrisonMaxes;
   private static int[] idleTroops;
   private static byte[] buildQueueCounts;
   private static byte[] buildQueueMaxes;
   private static byte[] recruitQueueCounts;
   private static byte[] recruitQueueMaxes;
   private static int[] primaryValues;
   private static int[] primaryLimits;
   private static int[] secondaryValues;
   private static int[] secondaryLimits;
   private static short[] boostValues;
   private static byte[] levyValues;
   private static long[] levyEnds;
   static boolean visible;
   // building entries of each fief, one per map slot
   public static long[][] memberIds = new long[0][];
   private static byte[][] slotIds;
   private static byte[][] slotTypes;
   private static byte[][] slotLevels;
   private static byte[][] slotStates;
   private static long[][] slotEnds;
   // recruit queue of each entry
   private static long[][][] queueIds;
   private static short[][][] queueUnits;
   private static int[][][] queueCounts;
   private static int[][][] queueTotals;
   private static int[][][] queueTimes;
   private static byte[][][] queueStates;
   // soldiers
   private static byte[][] soldierTypes;
   private static int[][] soldierCounts;
   private static byte[][] woundedTypes;
   private static int[][] woundedCounts;
   // boost timers: extra build queue, food boosts, coin boosts
   private static byte[][] extraQueueTypes;
   private static long[][] extraQueueEnds;
   private static byte[][] foodBoostRates;
   private static long[][] foodBoostEnds;
   private static byte[][] coinBoostRates;
   private static long[][] coinBoostEnds;
   /**
    * Boost ids shared by all fiefs: column j of foodBoostRates and foodBoostEnds belongs to
    * foodBoostIds[j], and the coin arrays are laid out the same way.
    */
   private static short[] foodBoostIds = new short[0];
   private static short[] coinBoostIds = new short[0];
   // research queue
   private static byte researchMax;
   /**
    * Parallel with techStates, techCityIds and techEnds, one position per queued research.
    */
   private static byte[] researchIds = new byte[0];
   private static byte[] techStates;
   private static long[] techCityIds;
   private static long[] techEnds;
   /**
    * Indexed like techIds, not like researchIds, and created again as all zeros by loadTechs.
    */
   private static byte[] techLevels;
   // building table (scriptBuilding.sc)
   public static int count;
   private static byte[] buildingKinds;
   private static String[] buildingNames;
   private static String[] buildingDescs;
   private static short[] buildingSprites;
   private static short[] nameSprites;
   private static short[][] buildingIcons;
   private static int[][] foodCosts;
   private static int[][] copperCosts;
   private static int[][] buildTimes;
   private static byte[][] prereqBuildings;
   private static byte[][] prereqLevels;
   private static int[][] foodOutputTable;
   private static int[][] copperOutputTable;
   private static int[][] populationTable;
   private static byte[][] recruitQueueTable;
   // tech table (scriptTech.sc, scriptTechEffect.sc)
   private static byte[] techIds = new byte[0];
   private static String[] techNames;
   private static short[] techIcons;
   private static byte[] techMaxLevels;
   private static int[][] techCopperCosts;
   private static int[][] techSilverCosts;
   private static int[][] techStudyTimes;
   private static byte[][] techPrereqBuildings;
   private static byte[][] techPrereqLevels;
   private static byte[][] techPrereqTechs;
   private static byte[][] techPrereqTechLevels;
   private static byte[] techEffectTypes;
   private static int[][] techEffectValues;
   private static String[] effectFormats;

   static {
      // Runs clear so the fief list and the arrays clear sets start as empty arrays rather than
      // null.
      clear();
   }

   public static void clear() {
      cityIds = new long[0];
      names = new String[0];
      allocate(0);
      memberIds = new long[0][];
      slotIds = slotTypes = slotLevels = slotStates = new byte[0][];
      slotEnds = new long[0][];
      soldierTypes = woundedTypes = new byte[0][];
      soldierCounts = woundedCounts = new int[0][];
      extraQueueTypes = foodBoostRates = coinBoostRates = new byte[0][];
      researchIds = new byte[0];
   }

   private static void allocate(int n) {
      levels = new byte[n];
      positions = new long[n];
      moveTimes = new long[n];
      foodOutputs = new int[n];
      coinOutputs = new int[n];
      garrisons = new int[n];
      garrisonMaxes = new int[n];
      idleTroops = new int[n];
      buildQueueCounts = new byte[n];
      buildQueueMaxes = new byte[n];
      recruitQueueCounts = new byte[n];
      recruitQueueMaxes = new byte[n];
      primaryValues = new int[n];
      primaryLimits = new int[n];
      secondaryValues = new int[n];
      secondaryLimits = new int[n];
      boostValues = new short[n];
      levyValues = new byte[n];
      levyEnds = new long[n];
   }

   /** The fief list: ids, names, levels, world cities, outputs and queue sizes, then the boosts' ids and per fief their rates and time left. Details read by loadDetails are kept for ids still present. */
   public static void loadSummary(String key) {
      // The old references are kept so the details of fiefs still present can be moved to their
      // new index below.
      long[] oldIds = cityIds;
      long[][] oldMembers = memberIds;
      byte[][] oldSlotIds = slotIds, oldTypes = slotTypes, oldLevels = slotLevels, oldStates = slotStates;
      long[][] oldEnds = slotEnds;
      byte[][] oldSoldierTypes = soldierTypes, oldWoundedTypes = woundedTypes;
      int[][] oldSoldierCounts = soldierCounts, oldWoundedCounts = woundedCounts;
      long[][][] oldQueueIds = queueIds;
      short[][][] oldQueueUnits = queueUnits;
      int[][][] oldQueueCounts = queueCounts, oldQueueTotals = queueTotals, oldQueueTimes = queueTimes;
      byte[][][] oldQueueStates = queueStates;
      // Read order of the reply: count, then per fief its id, name, level, world city and the
      // thirteen readCity values, then the food and coin boost id lists, then the boost rows.
      int n = DataReader.readByte(key);
      cityIds = new long[n];
      names = new String[n];
      allocate(n);
      memberIds = new long[n][];
      slotIds = new byte[n][];
      slotTypes = new byte[n][];
      slotLevels = new byte[n][];
      slotStates = new byte[n][];
      slotEnds = new long[n][];
      queueIds = new long[n][][];
      queueUnits = new short[n][][];
      queueCounts = new int[n][][];
      queueTotals = new int[n][][];
      queueTimes = new int[n][][];
      queueStates = new byte[n][][];
      soldierTypes = new byte[n][];
      soldierCounts = new int[n][];
      woundedTypes = new byte[n][];
      woundedCounts = new int[n][];
      extraQueueTypes = new byte[n][];
      extraQueueEnds = new long[n][];
      foodBoostRates = new byte[n][];
      foodBoostEnds = new long[n][];
      coinBoostRates = new byte[n][];
      coinBoostEnds = new long[n][];
      for(int i = 0; i < n; ++i) {
         cityIds[i] = DataReader.readLong(key);
         names[i] = DataReader.readString(key);
         levels[i] = DataReader.readByte(key);
         positions[i] = DataReader.readLong(key);
         readCity(i, key);
         // Details start empty for every fief and are then replaced by the old ones with the same
         // id; the old inner arrays are taken over by reference, not copied.
         memberIds[i] = new long[0];
         slotIds[i] = new byte[0];
         slotTypes[i] = new byte[0];
         slotLevels[i] = new byte[0];
         slotStates[i] = new byte[0];
         slotEnds[i] = new long[0];
         soldierTypes[i] = new byte[0];
         soldierCounts[i] = new int[0];
         woundedTypes[i] = new byte[0];
         woundedCounts[i] = new int[0];
         // slotIds[i] was just set to an empty array, so these start with zero rows.
         queueIds[i] = new long[slotIds[i].length][];
         queueUnits[i] = new short[slotIds[i].length][];
         queueCounts[i] = new int[slotIds[i].length][];
         queueTotals[i] = new int[slotIds[i].length][];
         queueTimes[i] = new int[slotIds[i].length][];
         queueStates[i] = new byte[slotIds[i].length][];
         // Matching is by fief id, so a fief whose position changed keeps its buildings and
         // soldiers, while a new id keeps the empty defaults until loadDetails runs.
         for(int j = 0; oldIds != null && j < oldIds.length && j < oldMembers.length; ++j) {
            if (oldIds[j] == cityIds[i]) {
               memberIds[i] = oldMembers[j];
               slotIds[i] = oldSlotIds[j];
               slotTypes[i] = oldTypes[j];
               slotLevels[i] = oldLevels[j];
               slotStates[i] = oldStates[j];
               slotEnds[i] = oldEnds[j];
               soldierTypes[i] = oldSoldierTypes[j];
               soldierCounts[i] = oldSoldierCounts[j];
               woundedTypes[i] = oldWoundedTypes[j];
               woundedCounts[i] = oldWoundedCounts[j];
               queueIds[i] = oldQueueIds[j];
               queueUnits[i] = oldQueueUnits[j];
               queueCounts[i] = oldQueueCounts[j];
               queueTotals[i] = oldQueueTotals[j];
               queueTimes[i] = oldQueueTimes[j];
               queueStates[i] = oldQueueStates[j];
               break;
            }
         }
      }

      foodBoostIds = new short[DataReader.readByte(key)];
      for(int i = 0; i < foodBoostIds.length; ++i) {
         foodBoostIds[i] = DataReader.readShort(key);
      }

      coinBoostIds = new short[DataReader.readByte(key)];
      for(int i = 0; i < coinBoostIds.length; ++i) {
         coinBoostIds[i] = DataReader.readShort(key);
      }

      // per fief the rate and ms left of each boost of the two lists (the fief state's rows)
      for(int i = 0; i < n; ++i) {
         foodBoostRates[i] = new byte[foodBoostIds.length];
         foodBoostEnds[i] = new long[foodBoostIds.length];
         for(int j = 0; j < foodBoostIds.length; ++j) {
            foodBoostRates[i][j] = DataReader.readByte(key);
            // Stored as an end time, e.g. 60000 left read when serverClock is 1000000 is kept as
            // 1060000.
            foodBoostEnds[i][j] = GameFlow.serverClock() + DataReader.readInt(key);
         }

         coinBoostRates[i] = new byte[coinBoostIds.length];
         coinBoostEnds[i] = new long[coinBoostIds.length];
         for(int j = 0; j < coinBoostIds.length; ++j) {
            coinBoostRates[i][j] = DataReader.readByte(key);
            coinBoostEnds[i][j] = GameFlow.serverClock() + DataReader.readInt(key);
         }
      }
   }

   /** For each fief of the summary: its buildings, soldiers, wounded and boost timers; then the research queue. */
   public static void loadDetails(String key) {
      // The reply must list fiefs in summary order: buildings go to the fief whose id is read, but
      // soldiers go to position i.
      for(int i = 0; i < cityIds.length; ++i) {
         readBuildings(DataReader.readLong(key), key);
         readSoldiers(i, key);
      }

      readTechQueue(key);
   }

   /** The numbers of one fief: outputs, garrison, idle troops, queue sizes and the two resource pairs. */
   public static void readCity(int fi, String key) {
      // Java evaluates array initializers left to right, so the thirteen reads happen in stream
      // order: five ints, four bytes, four ints.
      int[] values = new int[]{
         DataReader.readInt(key), DataReader.readInt(key), DataReader.readInt(key), DataReader.readInt(key), DataReader.readInt(key),
         DataReader.readByte(key), DataReader.readByte(key), DataReader.readByte(key), DataReader.readByte(key),
         DataReader.readInt(key), DataReader.readInt(key), DataReader.readInt(key), DataReader.readInt(key)
      };
      // A negative index still consumes all thirteen values, so the stream stays aligned for the
      // fields after them.
      if (fi >= 0) {
         foodOutputs[fi] = values[0];
         coinOutputs[fi] = values[1];
         garrisons[fi] = values[2];
         garrisonMaxes[fi] = values[3];
         idleTroops[fi] = values[4];
         buildQueueCounts[fi] = (byte)values[5];
         buildQueueMaxes[fi] = (byte)values[6];
         recruitQueueCounts[fi] = (byte)values[7];
         recruitQueueMaxes[fi] = (byte)values[8];
         primaryValues[fi] = values[9];
         primaryLimits[fi] = values[10];
         secondaryValues[fi] = values[11];
         secondaryLimits[fi] = values[12];
      }
   }

   /**
    * fi must be a valid index; both lists are replaced whole, idle first and then wounded, each
    * given as a count followed by type and count pairs.
    */
   static void readSoldiers(int fi, String key) {
      int n = DataReader.readByte(key);
      soldierTypes[fi] = new byte[n];
      soldierCounts[fi] = new int[n];
      for(int i = 0; i < n; ++i) {
         soldierTypes[fi][i] = DataReader.readByte(key);
         soldierCounts[fi][i] = DataReader.readInt(key);
      }

      n = DataReader.readByte(key);
      woundedTypes[fi] = new byte[n];
      woundedCounts[fi] = new int[n];
      for(int i = 0; i < n; ++i) {
         woundedTypes[fi][i] = DataReader.readByte(key);
         woundedCounts[fi][i] = DataReader.readInt(key);
      }
   }

   /** The outputs of every fief (id, food and coin per hour). */
   public static void readResources(String key) {
      int n = DataReader.readByte(key);
      // An id that is not in the summary gives fi -1; its two values are still read and then
      // dropped.
      for(int i = 0; i < n; ++i) {
         int fi = indexOf(DataReader.readLong(key));
         int food = DataReader.readInt(key);
         int coin = DataReader.readInt(key);
         if (fi >= 0) {
            foodOutputs[fi] = food;
            coinOutputs[fi] = coin;
         }
      }
   }

   /** The building entries of fief fid: per entry its id, map slot, kind, level, state and ms left, then its recruit queue. */
   public static void readBuildings(long fid, String key) {
      int fi = indexOf(fid);
      int n = DataReader.readByte(key);
      long[] ids = new long[n];
      byte[] slots = new byte[n];
      byte[] types = new byte[n];
      byte[] lvls = new byte[n];
      byte[] states = new byte[n];
      long[] ends = new long[n];
      long[][] qIds = new long[n][];
      short[][] qUnits = new short[n][];
      int[][] qCounts = new int[n][];
      int[][] qTotals = new int[n][];
      int[][] qTimes = new int[n][];
      byte[][] qStates = new byte[n][];
      for(int i = 0; i < n; ++i) {
         ids[i] = DataReader.readLong(key);
         slots[i] = DataReader.readByte(key);
         types[i] = DataReader.readByte(key);
         lvls[i] = DataReader.readByte(key);
         states[i] = DataReader.readByte(key);
         ends[i] = GameFlow.serverClock() + DataReader.readInt(key);
         int q = DataReader.readByte(key);
         // An entry with an empty queue keeps null queue rows, so getRecruitIds and the other
         // queue getters return null for it.
         if (q > 0) {
            qIds[i] = new long[q];
            qUnits[i] = new short[q];
            qCounts[i] = new int[q];
            qTotals[i] = new int[q];
            qTimes[i] = new int[q];
            qStates[i] = new byte[q];
            for(int j = 0; j < q; ++j) {
               qIds[i][j] = DataReader.readLong(key);
               qUnits[i][j] = DataReader.readShort(key);
               qCounts[i][j] = DataReader.readInt(key);
               qTotals[i][j] = DataReader.readInt(key);
               qTimes[i][j] = DataReader.readInt(key);
               qStates[i][j] = DataReader.readByte(key);
            }
         }
      }

      // Everything is read before this check, so an unknown fief id keeps the stream aligned and
      // leaves the stored data unchanged.
      if (fi >= 0) {
         memberIds[fi] = ids;
         slotIds[fi] = slots;
         slotTypes[fi] = types;
         slotLevels[fi] = lvls;
         slotStates[fi] = states;
         slotEnds[fi] = ends;
         queueIds[fi] = qIds;
         queueUnits[fi] = qUnits;
         queueCounts[fi] = qCounts;
         queueTotals[fi] = qTotals;
         queueTimes[fi] = qTimes;
         queueStates[fi] = qStates;
      }
   }

   public static void readBuildings(String key) {
      readBuildings(DataReader.readLong(key), key);
   }

   /** One building entry, known by its id: kind, level, state and ms left. */
   public static void readBuilding(long bid, String key) {
      // The fields are read before the search, so they are consumed even when no entry has id bid.
      byte type = DataReader.readByte(key);
      byte level = DataReader.readByte(key);
      byte state = DataReader.readByte(key);
      int left = DataReader.readInt(key);
      // There is no break, so every entry with id bid in any fief gets the update.
      for(int fi = 0; fi < memberIds.length; ++fi) {
         for(int i = 0; i < memberIds[fi].length; ++i) {
            if (memberIds[fi][i] == bid) {
               slotTypes[fi][i] = type;
               slotLevels[fi][i] = level;
               slotStates[fi][i] = state;
               slotEnds[fi][i] = GameFlow.serverClock() + left;
            }
         }
      }
   }

   /** Build-queue use of fief fid. */
   public static void readQueue(long fid, String key) {
      int fi = indexOf(fid);
      byte used = DataReader.readByte(key);
      byte max = DataReader.readByte(key);
      if (fi >= 0) {
         buildQueueCounts[fi] = used;
         buildQueueMaxes[fi] = max;
      }
   }

   public static void readBuildQueue(String key) {
      readQueue(DataReader.readLong(key), key);
   }

   /** One soldier line of a fief after recruiting or healing: fief id, type, new count. */
   public static void readTroopEntry(String key) {
      int fi = indexOf(DataReader.readLong(key));
      byte type = DataReader.readByte(key);
      int value = DataReader.readInt(key);
      if (fi >= 0) {
         // An existing type is overwritten; a new type is appended to both arrays so they stay
         // parallel, e.g. types [1, 4] with counts [10, 5] and entry (7, 3) become [1, 4, 7] and
         // [10, 5, 3].
         for(int i = 0; i < soldierTypes[fi].length; ++i) {
            if (soldierTypes[fi][i] == type) {
               soldierCounts[fi][i] = value;
               return;
            }
         }

         setSoldierTypes(fi, append(soldierTypes[fi], type));
         int[] counts = new int[soldierCounts[fi].length + 1];
         System.arraycopy(soldierCounts[fi], 0, counts, 0, soldierCounts[fi].length);
         counts[counts.length - 1] = value;
         setSoldierCounts(fi, counts);
      }
   }

   /**
    * Returns a new array one element longer and leaves the argument unchanged.
    */
   private static byte[] append(byte[] array, byte value) {
      byte[] result = new byte[array.length + 1];
      System.arraycopy(array, 0, result, 0, array.length);
      result[array.length] = value;
      return result;
   }

   /** The research queue: its size, then per tech in research its id, state, fief, ms left and level. */
   public static void readTechQueue(String key) {
      researchMax = DataReader.readByte(key);
      int n = DataReader.readByte(key);
      researchIds = new byte[n];
      techStates = new byte[n];
      techCityIds = new long[n];
      techEnds = new long[n];
      for(int i = 0; i < n; ++i) {
         researchIds[i] = DataReader.readByte(key);
         techStates[i] = DataReader.readByte(key);
         techCityIds[i] = DataReader.readLong(key);
         techEnds[i] = GameFlow.serverClock() + DataReader.readInt(key);
         // The level is stored in the tech table via techIndex, so the level of a tech that
         // loadTechs did not load is dropped.
         setTechLevel(researchIds[i], DataReader.readByte(key));
      }
   }

   /** A boost reply for fief fi: the new boost value and its ms left. */
   public static void updateValue(int fi, long value) {
      if (fi >= 0) {
         // The cast keeps only the low 16 bits, e.g. 70000 becomes 4464.
         boostValues[fi] = (short)value;
      }
   }

   public static void applyResponse(int fi, String key) {
      DataReader.readInt(key);
   }

   public static int getValue(int fi) {
      return fi >= 0 && fi < boostValues.length ? boostValues[fi] : 0;
   }

   public static void setVisible(boolean value) {
      visible = value;
   }

   // ---- fief list ----

   public static long[] getCityIds() {
      // The stored array itself is returned; a later loadSummary builds a new one, so a caller
      // holding this reference keeps the old list.
      return cityIds;
   }

   public static String[] getNames() {
      return names;
   }

   public static long getCityId(int i) {
      // Gives -1 for any index outside the list.
      return i >= 0 && i < cityIds.length ? cityIds[i] : -1L;
   }

   public static int indexOf(long fid) {
      // Linear search that returns the first match; the -1 for an id not in the summary is what
      // the readers use to drop data.
      for(int i = 0; i < cityIds.length; ++i) {
         if (cityIds[i] == fid) {
            return i;
         }
      }

      return -1;
   }

   public static String getCityName(int fi) {
      return fi >= 0 && fi < names.length ? names[fi] : "";
   }

   public static void setName(int fi, String name) {
      // Only a negative index is guarded; fi must also be below the list length.
      if (fi >= 0) {
         names[fi] = name;
      }
   }

   public static int getLevel(int fi) {
      return fi >= 0 && fi < levels.length ? levels[fi] : 0;
   }

   /** The world city (RecordTable id) the fief stands in. */
   public static long getPosition(int fi) {
      return fi >= 0 && fi < positions.length ? positions[fi] : -1L;
   }

   /** Own fiefs standing in world city cid. */
   public static long[] getCityIdsOf(long cid) {
      // Two passes, counting and then filling, so the result has exactly the right size and keeps
      // summary order.
      int found = 0;
      for(int i = 0; i < positions.length; ++i) {
         if (positions[i] == cid) {
            ++found;
         }
      }

      long[] result = new long[found];
      found = 0;
      for(int i = 0; i < positions.length; ++i) {
         if (positions[i] == cid) {
            result[found++] = cityIds[i];
         }
      }

      return result;
   }

   /** Own fiefs in the world city of that name; empty when the name is unknown. */
   public static long[] getCityIdsOfName(String cityName) {
      // The index found by name is turned into a world city id through RecordTable.getIds.
      int index = RecordTable.findByName(cityName);
      return index < 0 ? new long[0] : getCityIdsOf(RecordTable.getIds()[index]);
   }

   public static void setMoveTime(int fi, long time) {
      if (fi >= 0) {
         moveTimes[fi] = time;
      }
   }

   // ---- per-fief numbers ----

   public static int getBuildQueueCount(int fi) {
      // These plain getters do not check fi; a negative or too large index throws
      // ArrayIndexOutOfBoundsException.
      return buildQueueCounts[fi];
   }

   public static int getBuildQueueMax(int fi) {
      return buildQueueMaxes[fi];
   }

   public static int getRecruitQueueCount(int fi) {
      return recruitQueueCounts[fi];
   }

   public static int getRecruitQueueMax(int fi) {
      return recruitQueueMaxes[fi];
   }

   public static int getResearchQueueCount() {
      // Count of queued researches, compared against the maximum read by readTechQueue.
      return researchIds.length;
   }

   public static int getResearchQueueMax() {
      return researchMax;
   }

   public static int getFoodOutput(int fi) {
      return foodOutputs[fi];
   }

   public static int getCoinOutput(int fi) {
      return coinOutputs[fi];
   }

   public static int getGarrison(int fi) {
      return garrisons[fi];
   }

   public static int getGarrisonMax(int fi) {
      return garrisonMaxes[fi];
   }

   public static int getIdleTroops(int fi) {
      return idleTroops[fi];
   }

   public static int getPrimaryValue(int fi) {
      return primaryValues[fi];
   }

   public static int getPrimaryLimit(int fi) {
      return primaryLimits[fi];
   }

   public static int getSecondaryValue(int fi) {
      return secondaryValues[fi];
   }

   public static int getSecondaryLimit(int fi) {
      return secondaryLimits[fi];
   }

   public static void setBoost(int fi, short value) {
      boostValues[fi] = value;
   }

   public static void setLevy(int fi, byte value) {
      levyValues[fi] = value;
   }

   public static String getLevyInfo(int fi) {
      return "" + levyValues[fi];
   }

   public static long getLevyTime(int fi, int n) {
      return left(levyEnds[fi]);
   }

   private static long left(long end) {
      // e.g. end 5000 with clock 3000 gives 2000; clock 6000 gives 0.
      long remain = end - GameFlow.serverClock();
      return remain > 0L ? remain : 0L;
   }

   // ---- boost and extra-queue timers ----

   /** Extra build queue (types and ms left), as a tab reply sends them. */
   public static void setQueueTypes(int fi, byte[] types) {
      extraQueueTypes[fi] = types;
   }

   public static void setQueueTimes(int fi, int[] times) {
      // The amounts left are turned into end times using the clock at the moment of this call.
      extraQueueEnds[fi] = ends(times);
   }

   private static long[] ends(int[] times) {
      long[] result = new long[times.length];
      for(int i = 0; i < times.length; ++i) {
         result[i] = GameFlow.serverClock() + times[i];
      }

      return result;
   }

   /** ms left on extra build queue n of the fief; 0 when it is not bought. */
   public static long getQueueTime(int fi, int n) {
      // Only the upper bound of n is checked; a null row means no extra queue.
      return extraQueueEnds[fi] != null && n < extraQueueEnds[fi].length ? left(extraQueueEnds[fi][n]) : 0L;
   }

   public static int getBuildSlotCount(int fi, int n) {
      return extraQueueTypes[fi] != null && n < extraQueueTypes[fi].length ? extraQueueTypes[fi][n] : 0;
   }

   public static int getFoodBoostCount() {
      return foodBoostIds.length;
   }

   public static int getCoinBoostCount() {
      return coinBoostIds.length;
   }

   public static short getFoodBoostId(int j) {
      return foodBoostIds[j];
   }

   public static short getCoinBoostId(int j) {
      return coinBoostIds[j];
   }

   public static long getFoodBoostTimeLeft(int fi, int j) {
      // Converted to seconds by truncating division, e.g. 2500 ms left gives 2.
      return foodBoostEnds[fi] != null && j < foodBoostEnds[fi].length ? left(foodBoostEnds[fi][j]) / 1000L : 0L;
   }

   public static long getCoinBoostTimeLeft(int fi, int j) {
      return coinBoostEnds[fi] != null && j < coinBoostEnds[fi].length ? left(coinBoostEnds[fi][j]) / 1000L : 0L;
   }

   public static int getFoodBoostPercent(int fi, int j) {
      return foodBoostRates[fi] != null && j < foodBoostRates[fi].length ? foodBoostRates[fi][j] : 0;
   }

   public static int getCoinBoostPercent(int fi, int j) {
      return coinBoostRates[fi] != null && j < coinBoostRates[fi].length ? coinBoostRates[fi][j] : 0;
   }

   // ---- soldiers ----

   public static byte[] getIdleSoldierTypes(int fi) {
      return soldierTypes[fi];
   }

   public static byte[][] getTroopTypes() {
      return soldierTypes;
   }

   public static int[][] getSoldiers() {
      return soldierCounts;
   }

   public static int getSoldierCount(int fi, int type) {
      // Returns the count of the first entry of that type, or 0 when the fief has none.
      for(int i = 0; i < soldierTypes[fi].length; ++i) {
         if (soldierTypes[fi][i] == type) {
            return soldierCounts[fi][i];
         }
      }

      return 0;
   }

   public static int getUnitCount(int fi, int pos) {
      // pos is a position in the arrays, not a soldier type.
      return soldierCounts[fi][pos];
   }

   public static void setUnitCount(int fi, int pos, int value) {
      soldierCounts[fi][pos] = value;
   }

   public static void setSoldierTypes(int fi, byte[] types) {
      soldierTypes[fi] = types;
   }

   public static void setSoldierCounts(int fi, int[] counts) {
      soldierCounts[fi] = counts;
   }

   public static byte[] getWoundedTypes(int fi) {
      return woundedTypes[fi];
   }

   public static int[] getWoundedCounts(int fi) {
      return woundedCounts[fi];
   }

   public static int[][] getWoundedSoldiers() {
      return woundedCounts;
   }

   public static int getWoundedCount(int fi, int type) {
      for(int i = 0; i < woundedTypes[fi].length; ++i) {
         if (woundedTypes[fi][i] == type) {
            return woundedCounts[fi][i];
         }
      }

      return 0;
   }

   // ---- building entries ----

   public static byte[][] getSlotTypes() {
      return slotTypes;
   }

   public static byte getSlotType(int fi, int i) {
      // Only the sign of fi is checked, not its upper bound; an i outside the entries gives -1.
      return fi >= 0 && i >= 0 && i < slotTypes[fi].length ? slotTypes[fi][i] : -1;
   }

   public static byte getSlotLevel(int fi, int i) {
      return fi >= 0 && i >= 0 && i < slotLevels[fi].length ? slotLevels[fi][i] : 0;
   }

   /** 0 idle, 2 upgrading, 3 demolishing. */
   public static int getSlotState(int fi, int i) {
      return fi >= 0 && i >= 0 && i < slotStates[fi].length ? slotStates[fi][i] : 0;
   }

   /** The map slot the entry stands on. */
   public static byte getSlotId(int fi, int i) {
      return fi >= 0 && i >= 0 && i < slotIds[fi].length ? slotIds[fi][i] : -1;
   }

   /** Building id of the entry; -1 when the slot is empty. */
   public static long getBuildingId(int fi, int i) {
      return fi >= 0 && i >= 0 && i < memberIds[fi].length ? memberIds[fi][i] : -1L;
   }

   /** Entry index of map slot pos in fief fi; -1 when nothing is built there. */
   public static int findEntry(int fi, int pos) {
      // Returns the entry index that getSlotType and the other entry getters take; a negative fi
      // ends the loop at once and gives -1.
      for(int i = 0; fi >= 0 && i < slotIds[fi].length; ++i) {
         if (slotIds[fi][i] == pos) {
            return i;
         }
      }

      return -1;
   }

   /** Entry index of building bid within its fief. */
   public static int getBuildingSlot(long bid) {
      // Returns only the entry index in the first fief that holds bid, not which fief it is.
      for(int fi = 0; fi < memberIds.length; ++fi) {
         for(int i = 0; i < memberIds[fi].length; ++i) {
            if (memberIds[fi][i] == bid) {
               return i;
            }
         }
      }

      return -1;
   }

   /** Building id of the academy (书院, kind 3) of the fief; -1 when it has none. */
   public static long getAcademyId(int fi) {
      // Takes the first entry of kind 3; the result is a building id, not an entry index.
      for(int i = 0; fi >= 0 && i < slotTypes[fi].length; ++i) {
         if (slotTypes[fi][i] == 3) {
            return memberIds[fi][i];
         }
      }

      return -1L;
   }

   public static int getRemainTime(int fi, int i) {
      return (int)left(slotEnds[fi][i]);
   }

   public static boolean isUpgrading(long bid) {
      for(int i = 0; i < researchIds.length; ++i) {
         // True when some queued research with state 0 runs in the fief whose academy id equals
         // bid.
         if (techStates[i] == 0 && getAcademyOf(techCityIds[i]) == bid) {
            return true;
         }
      }

      return false;
   }

   private static long getAcademyOf(long fid) {
      return getAcademyId(indexOf(fid));
   }

   /** null when the entry may be used, otherwise the reason (a building in work). */
   public static Object getDisableInfo(int fi, int i) {
      // The non-null result is the fief's whole state array, so callers can only test it for null.
      return getSlotState(fi, i) == 0 ? null : slotStates[fi];
   }

   /** 1 when the map slot lies beyond what the fief level opens. */
   public static int getFlagState(int fi, int i) {
      // Compares the entry's level with the fief level; a negative i always gives 0.
      return i >= 0 && getSlotLevel(fi, i) > getLevel(fi) ? 1 : 0;
   }

   /** Number of map slots a fief has. */
   public static int getMaxId() {
      return Role.getBuildingMax();
   }

   public static int getBuiltCount(int fi) {
      int n = 0;
      for(int i = 0; i < memberIds[fi].length; ++i) {
         // Entries with a negative id are not counted.
         if (memberIds[fi][i] >= 0L) {
            ++n;
         }
      }

      return n;
   }

   /** Highest level a building kind may reach in fief fid: its table maximum, kept under the fief level except for the town hall. */
   public static int getMaxLevel(long fid, int kind) {
      int k = kindIndex(kind);
      // A kind's table has one row per level plus the empty site at level 0, so the last index is
      // the top level, e.g. 21 rows give 20; an unknown kind gives 0.
      int max = k < 0 ? 0 : buildTimes[k].length - 1;
      int fiefLevel = getLevel(indexOf(fid));
      // e.g. fief level 5 and table maximum 20 give 5 for kind 2 but 20 for kind 0.
      return kind != 0 && fiefLevel < max ? fiefLevel : max;
   }

   /** Number of buildings built in fief fid. */
   public static int countBuilt(long fid) {
      return getBuiltCount(indexOf(fid));
   }

   public static short[] getRecruitIds(int fi, int i) {
      return queueUnits[fi][i];
   }

   public static long[] getQueueIds(int fi, int i) {
      return queueIds[fi][i];
   }

   public static int[] getQueueCounts(int fi, int i) {
      return queueCounts[fi][i];
   }

   public static int[] getQueueTotals(int fi, int i) {
      return queueTotals[fi][i];
   }

   public static int[] getQueueTimes(int fi, int i) {
      return queueTimes[fi][i];
   }

   public static byte[] getQueueStates(int fi, int i) {
      return queueStates[fi][i];
   }

   /** Building id a recruit-cancel request names. */
   public static long getQueueFlag(int fi, int i) {
      return getBuildingId(fi, i);
   }

   /** Academy entries of all fiefs, packed as fief index * 256 + entry index (see unpackField, getSlot). */
   public static long[] getTechList() {
      int n = 0;
      for(int fi = 0; fi < cityIds.length; ++fi) {
         if (getAcademyId(fi) >= 0L) {
            ++n;
         }
      }

      long[] result = new long[n];
      n = 0;
      for(int fi = 0; fi < cityIds.length; ++fi) {
         if (getAcademyId(fi) >= 0L) {
            // e.g. fief index 2 with its academy at entry 5 packs to 517, and unpackField and
            // getSlot read back 2 and 5; the entry index comes from getBuildingSlot, which
            // searches from the first fief.
            result[n++] = (long)fi * 256L + getBuildingSlot(getAcademyId(fi));
         }
      }

      return result;
   }

   /** part 0: the fief id, part 1: the fief index. */
   public static long unpackField(long packed, int part) {
      int fi = (int)(packed / 256L);
      return part == 0 ? getCityId(fi) : (long)fi;
   }

   public static int getSlot(long packed) {
      return (int)(packed % 256L);
   }

   // ---- building table ----

   /** scriptBuilding.sc: per kind its name, description, sprites and per level icon, costs, time, prerequisites and outputs. */
   public static void loadBuildings(String key) {
      count = DataReader.readByte(key);
      buildingKinds = new byte[count];
      buildingNames = new String[count];
      buildingDescs = new String[count];
      buildingSprites = new short[count];
      nameSprites = new short[count];
      buildingIcons = new short[count][];
      foodCosts = new int[count][];
      copperCosts = new int[count][];
      buildTimes = new int[count][];
      prereqBuildings = new byte[count][];
      prereqLevels = new byte[count][];
      foodOutputTable = new int[count][];
      copperOutputTable = new int[count][];
      populationTable = new int[count][];
      recruitQueueTable = new byte[count][];
      for(int i = 0; i < count; ++i) {
         buildingKinds[i] = DataReader.readByte(key);
         buildingNames[i] = DataReader.readString(key);
         buildingDescs[i] = DataReader.readString(key);
         buildingSprites[i] = DataReader.readShort(key);
         nameSprites[i] = DataReader.readShort(key);
         // level 0 is the empty site
         int n = DataReader.readByte(key) + 1;
         buildingIcons[i] = new short[n];
         foodCosts[i] = new int[n];
         copperCosts[i] = new int[n];
         buildTimes[i] = new int[n];
         prereqBuildings[i] = new byte[n];
         prereqLevels[i] = new byte[n];
         foodOutputTable[i] = new int[n];
         copperOutputTable[i] = new int[n];
         populationTable[i] = new int[n];
         recruitQueueTable[i] = new byte[n];
         for(int j = 0; j < n; ++j) {
            buildingIcons[i][j] = DataReader.readShort(key);
            foodCosts[i][j] = DataReader.readInt(key);
            copperCosts[i][j] = DataReader.readInt(key);
            buildTimes[i][j] = DataReader.readInt(key);
            prereqBuildings[i][j] = DataReader.readByte(key);
            prereqLevels[i][j] = DataReader.readByte(key);
            // One byte per level is read and not kept, so the fields after it stay aligned.
            DataReader.readByte(key);
            foodOutputTable[i][j] = DataReader.readInt(key);
            copperOutputTable[i][j] = DataReader.readInt(key);
            populationTable[i][j] = DataReader.readInt(key);
            recruitQueueTable[i][j] = DataReader.readByte(key);
         }

         // the build menu category the kind is listed under
         DataReader.readByte(key);
      }
   }

   private static int kindIndex(int kind) {
      // Linear search in table order; gives -1 before loadBuildings has run.
      for(int i = 0; buildingKinds != null && i < count; ++i) {
         if (buildingKinds[i] == kind) {
            return i;
         }
      }

      return -1;
   }

   private static int at(int[][] table, int kind, int lvl) {
      int k = kindIndex(kind);
      // An unknown kind or a level outside the table gives 0.
      return k >= 0 && lvl >= 0 && lvl < table[k].length ? table[k][lvl] : 0;
   }

   private static int at(byte[][] table, int kind, int lvl) {
      int k = kindIndex(kind);
      // The byte tables give -1, not 0, for an unknown kind or a level outside the table.
      return k >= 0 && lvl >= 0 && lvl < table[k].length ? table[k][lvl] : -1;
   }

   public static String getBuildingName(int kind) {
      int k = kindIndex(kind);
      return k >= 0 ? buildingNames[k] : "";
   }

   public static String getBuildingDesc(int kind) {
      int k = kindIndex(kind);
      return k >= 0 ? buildingDescs[k] : "";
   }

   public static short getBuildingIcon(int kind, int lvl) {
      int k = kindIndex(kind);
      if (k < 0) {
         return -1;
      } else {
         // Levels past the table use the last icon, e.g. a table of 3 icons and level 7 give icon
         // index 2; a negative level throws.
         return buildingIcons[k][lvl < buildingIcons[k].length ? lvl : buildingIcons[k].length - 1];
      }
   }

   public static int getSpriteId(int kind) {
      int k = kindIndex(kind);
      return k >= 0 ? buildingSprites[k] : -1;
   }

   public static int getNameSprite(int kind) {
      int k = kindIndex(kind);
      return k >= 0 ? nameSprites[k] : -1;
   }

   /** Sprite stage (1-based) a building level is drawn with: one stage per five levels. */
   public static int getFrameForLevel(int lvl) {
      // Levels 1 to 5 give 1, 6 to 10 give 2, 12 gives 3, and 0 or below gives 1.
      return lvl <= 0 ? 1 : (lvl - 1) / 5 + 1;
   }

   public static int getFoodCost(int kind, int lvl) {
      return at(foodCosts, kind, lvl);
   }

   public static int getCopperCost(int kind, int lvl) {
      return at(copperCosts, kind, lvl);
   }

   public static int getBuildTime(int kind, int lvl) {
      return at(buildTimes, kind, lvl);
   }

   public static int getPrereqBuilding(int kind, int lvl) {
      return at(prereqBuildings, kind, lvl);
   }

   public static int getPrereqLevel(int kind, int lvl) {
      return at(prereqLevels, kind, lvl);
   }

   public static int getFoodOutput(int kind, int lvl) {
      return at(foodOutputTable, kind, lvl);
   }

   public static int getCopperOutput(int kind, int lvl) {
      return at(copperOutputTable, kind, lvl);
   }

   public static int getPopulationBonus(int kind, int lvl) {
      return at(populationTable, kind, lvl);
   }

   /** Recruit-queue size of a barracks kind at a level. */
   public static int getMaxBuildable(int kind, int lvl) {
      return at(recruitQueueTable, kind, lvl);
   }

   public static int[] getBuildingTypes() {
      // Copied into a new int array in table order.
      int[] result = new int[count];
      for(int i = 0; i < count; ++i) {
         result[i] = buildingKinds[i];
      }

      return result;
   }

   // ---- tech table and research queue ----

   /** scriptTech.sc: per tech its id, name, icon, maximum level and per level costs, time and prerequisites. */
   public static void loadTechs(String key) {
      int n = DataReader.readByte(key);
      techIds = new byte[n];
      techNames = new String[n];
      techIcons = new short[n];
      techMaxLevels = new byte[n];
      // techLevels is created again here as all zeros, so this must run before readTechQueue fills
      // in the levels.
      techLevels = new byte[n];
      techCopperCosts = new int[n][];
      techSilverCosts = new int[n][];
      techStudyTimes = new int[n][];
      techPrereqBuildings = new byte[n][];
      techPrereqLevels = new byte[n][];
      techPrereqTechs = new byte[n][];
      techPrereqTechLevels = new byte[n][];
      techEffectTypes = new byte[n];
      techEffectValues = new int[n][];
      for(int i = 0; i < n; ++i) {
         techIds[i] = DataReader.readByte(key);
         techNames[i] = DataReader.readString(key);
         techIcons[i] = DataReader.readShort(key);
         techMaxLevels[i] = DataReader.readByte(key);
         int levelCount = techMaxLevels[i] + 1;
         techCopperCosts[i] = new int[levelCount];
         techSilverCosts[i] = new int[levelCount];
         techStudyTimes[i] = new int[levelCount];
         techPrereqBuildings[i] = new byte[levelCount];
         techPrereqLevels[i] = new byte[levelCount];
         techPrereqTechs[i] = new byte[levelCount];
         techPrereqTechLevels[i] = new byte[levelCount];
         // Zeros until loadTechEffects replaces the row for this tech.
         techEffectValues[i] = new int[levelCount];
         // Level 0 is left at zero; the file holds rows for levels 1 up to the maximum.
         for(int j = 1; j < levelCount; ++j) {
            techCopperCosts[i][j] = DataReader.readInt(key);
            techSilverCosts[i][j] = DataReader.readInt(key);
            techStudyTimes[i][j] = DataReader.readInt(key);
            techPrereqBuildings[i][j] = DataReader.readByte(key);
            techPrereqLevels[i][j] = DataReader.readByte(key);
            techPrereqTechs[i][j] = DataReader.readByte(key);
            techPrereqTechLevels[i][j] = DataReader.readByte(key);
         }
      }
   }

   /** scriptTechEffect.sc: the effect text formats, then per tech its effect type and per level value. */
   public static void loadTechEffects(String key) {
      effectFormats = new String[DataReader.readByte(key)];
      for(int i = 0; i < effectFormats.length; ++i) {
         effectFormats[i] = DataReader.readString(key);
      }

      int n = DataReader.readByte(key);
      for(int i = 0; i < n; ++i) {
         // Needs loadTechs first; the record of an unknown tech is still read in full and then
         // dropped.
         int t = techIndex(DataReader.readByte(key));
         byte type = DataReader.readByte(key);
         int levelCount = DataReader.readByte(key);
         // The length of this row comes from this file, and it is filled from index 0, unlike the
         // cost rows.
         int[] values = new int[levelCount];
         for(int j = 0; j < levelCount; ++j) {
            values[j] = DataReader.readInt(key);
         }

         if (t >= 0) {
            techEffectTypes[t] = type;
            techEffectValues[t] = values;
         }
      }
   }

   private static int techIndex(int tech) {
      for(int i = 0; i < techIds.length; ++i) {
         if (techIds[i] == tech) {
            return i;
         }
      }

      return -1;
   }

   private static int techAt(int[][] table, int tech, int lvl) {
      int t = techIndex(tech);
      // An unknown tech or a level outside the row gives 0.
      return t >= 0 && lvl >= 0 && lvl < table[t].length ? table[t][lvl] : 0;
   }

   private static int techAt(byte[][] table, int tech, int lvl) {
      int t = techIndex(tech);
      // Unlike the at lookup for building byte tables, this gives 0 rather than -1.
      return t >= 0 && lvl >= 0 && lvl < table[t].length ? table[t][lvl] : 0;
   }

   public static byte[] getTechIds() {
      return techIds;
   }

   public static String getTechName(int tech) {
      int t = techIndex(tech);
      return t >= 0 ? techNames[t] : "";
   }

   public static short getTechIcon(int tech) {
      int t = techIndex(tech);
      return t >= 0 ? techIcons[t] : -1;
   }

   public static int getTechLevel(int tech) {
      int t = techIndex(tech);
      return t >= 0 ? techLevels[t] : 0;
   }

   private static void setTechLevel(int tech, byte level) {
      int t = techIndex(tech);
      if (t >= 0) {
         techLevels[t] = level;
      }
   }

   public static int getTechMaxLevel(int tech) {
      int t = techIndex(tech);
      return t >= 0 ? techMaxLevels[t] : 0;
   }

   public static int getTechCopperCost(int tech, int lvl) {
      return techAt(techCopperCosts, tech, lvl);
   }

   public static int getTechSilverCost(int tech, int lvl) {
      return techAt(techSilverCosts, tech, lvl);
   }

   public static int getTechStudyTime(int tech, int lvl) {
      return techAt(techStudyTimes, tech, lvl);
   }

   public static int getTechPrereqBuilding(int tech, int lvl) {
      return techAt(techPrereqBuildings, tech, lvl);
   }

   public static int getTechPrereqLevel(int tech, int lvl) {
      return techAt(techPrereqLevels, tech, lvl);
   }

   public static int getTechPrereqTech(int tech, int lvl) {
      return techAt(techPrereqTechs, tech, lvl);
   }

   public static int getTechPrereqTechLevel(int tech, int lvl) {
      return techAt(techPrereqTechLevels, tech, lvl);
   }

   public static int getTechEffectType(int tech) {
      int t = techIndex(tech);
      return t >= 0 ? techEffectTypes[t] : 0;
   }

   public static int getTechEffectValue(int tech, int lvl) {
      return techAt(techEffectValues, tech, lvl);
   }

   /** The effect text of an effect type with its value put in for "%d". */
   public static String formatEffect(int type, int value) {
      if (type >= 0 && type < effectFormats.length) {
         // String.replace swaps every "%d", e.g. format "+%d" with value 15 gives "+15"; a type
         // outside the list gives just the number, and loadTechEffects must have run first.
         return effectFormats[type].replace("%d", "" + value);
      } else {
         return "" + value;
      }
   }

   /** The research queue: ids of the techs in research. */
   public static byte[] getResearchList() {
      // The stored array itself, replaced by each readTechQueue.
      return researchIds;
   }

   private static int researchIndex(int tech) {
      // First match; a tech id appearing twice is seen only at its first position.
      for(int i = 0; i < researchIds.length; ++i) {
         if (researchIds[i] == tech) {
            return i;
         }
      }

      return -1;
   }

   /** 0 in research, 1 waiting; -1 when the tech is not queued. */
   public static int getTechState(int tech) {
      int r = researchIndex(tech);
      return r >= 0 ? techStates[r] : -1;
   }

   /** Fief id whose academy researches the tech. */
   public static long getTechCityId(int tech) {
      int r = researchIndex(tech);
      return r >= 0 ? techCityIds[r] : -1L;
   }

   /** ms left on the research of the tech. */
   public static int getTechTimeLeft(int tech) {
      int r = researchIndex(tech);
      // The time left is cast to int.
      return r >= 0 ? (int)left(techEnds[r]) : 0;
   }
}
