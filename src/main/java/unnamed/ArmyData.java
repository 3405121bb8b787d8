/*
 * Keeps the general roster as fourteen parallel arrays indexed by group and slot, plus a
 * profession table and a team list, all static and filled from DataReader under a message key.
 * loadGroup replaces a whole group, readArmy updates or appends one general, and removeFromList
 * compacts a group. Each of these rebuilds all per-general arrays together through allocate, so
 * one slot index keeps naming the same general in every array. General getters take a group and a
 * slot, usually from indexOf, and return a neutral value for an out-of-range slot. The team
 * getters index their arrays directly.
 */
package unnamed;

/**
 * The general roster (武将): group 0 the player's own generals, group 1 the captured ones
 * (prisoners). Per general: id, name, level, rank, portrait icon, profession, state, troop key (a
 * LongTable key), troop limit, the fief it stays in, strength points, loyalty and growth. Also the
 * profession names (scriptRoleProf.sc) and the player's teams with the generals they carry.
 */
public class ArmyData {
   /**
    * Only ids starts with empty groups. The other per-general arrays stay unset until clear,
    * loadGroup or readArmy's allocation, so a group must be loaded or cleared before its getters
    * or readArmy are used.
    */
   private static long[][] ids = new long[][]{new long[0], new long[0], new long[0]};
   private static String[][] names = new String[3][];
   private static byte[][] levels = new byte[3][];
   private static byte[][] ranks = new byte[3][];
   private static short[][] icons = new short[3][];
   private static byte[][] types = new byte[3][];
   private static byte[][] states = new byte[3][];
   private static long[][] troopKeys = new long[3][];
   private static int[][] maxTroops = new int[3][];
   private static long[][] fiefIds = new long[3][];
   private static int[][] points = new int[3][];
   private static int[][] maxPoints = new int[3][];
   private static byte[][] loyalties = new byte[3][];
   private static int[][] growths = new int[3][];
   private static String[] rankTitles = new String[0];
   private static byte[] professionIds = new byte[0];
   private static String[] professionNames = new String[0];
   // teams
   private static long[] teamIds = new long[0];
   /**
    * Set only by loadExtra. clear resets teamIds alone, and the team count is taken from teamIds.
    */
   private static byte[] teamStates;
   private static short[][] teamPositions;
   private static int[] teamTroops;

   public static void clear() {
      for(int g = 0; g < 3; ++g) {
         allocate(g, 0);
      }

      teamIds = new long[0];
   }

   /**
    * Replaces every array of group g with fresh ones of length n and drops the old content. grow
    * and removeFromList keep references to the old arrays before calling this.
    */
   private static void allocate(int g, int n) {
      ids[g] = new long[n];
      names[g] = new String[n];
      levels[g] = new byte[n];
      ranks[g] = new byte[n];
      icons[g] = new short[n];
      types[g] = new byte[n];
      states[g] = new byte[n];
      troopKeys[g] = new long[n];
      maxTroops[g] = new int[n];
      fiefIds[g] = new long[n];
      points[g] = new int[n];
      maxPoints[g] = new int[n];
      loyalties[g] = new byte[n];
      growths[g] = new int[n];
   }

   /** The rank titles that follow a general's level. */
   public static void loadBase(String key) {
      // A byte count followed by that many strings. A general's rank indexes this table in
      // getTitle.
      rankTitles = new String[DataReader.readByte(key)];
      for(int i = 0; i < rankTitles.length; ++i) {
         rankTitles[i] = DataReader.readString(key);
      }
   }

   /** The whole list of group g. */
   public static void loadGroup(int g, String key) {
      int n = DataReader.readShort(key);
      allocate(g, n);
      for(int i = 0; i < n; ++i) {
         // Each general's id comes before its body, which readGeneral reads in the same order
         // readArmy relies on.
         ids[g][i] = DataReader.readLong(key);
         readGeneral(g, i, key);
      }
   }

   /**
    * Field order: name string, byte level, byte rank, short icon, byte profession, byte state,
    * long troop key, int troop limit, long fief, int points, int max points, byte loyalty, int
    * growth. Both loaders depend on it.
    */
   private static void readGeneral(int g, int i, String key) {
      names[g][i] = DataReader.readString(key);
      levels[g][i] = DataReader.readByte(key);
      ranks[g][i] = DataReader.readByte(key);
      icons[g][i] = DataReader.readShort(key);
      types[g][i] = DataReader.readByte(key);
      states[g][i] = DataReader.readByte(key);
      troopKeys[g][i] = DataReader.readLong(key);
      maxTroops[g][i] = DataReader.readInt(key);
      fiefIds[g][i] = DataReader.readLong(key);
      points[g][i] = DataReader.readInt(key);
      maxPoints[g][i] = DataReader.readInt(key);
      loyalties[g][i] = DataReader.readByte(key);
      growths[g][i] = DataReader.readInt(key);
   }

   /** One general of group g, added when its id is new. */
   public static void readArmy(int g, String key) {
      long id = DataReader.readLong(key);
      // A known id is overwritten in place and keeps its slot. A new id grows the group by one and
      // takes the last slot, so a group of 3 gets slot 3 and length 4.
      int i = indexOf(g, id);
      if (i < 0) {
         i = ids[g].length;
         grow(g, i + 1);
         ids[g][i] = id;
      }

      readGeneral(g, i, key);
   }

   /** Drops the general whose id is read from group g. */
   public static void removeFromList(int g, String key) {
      int i = indexOf(g, DataReader.readLong(key));
      // An unknown id is read and ignored. After a removal, the remaining generals keep their
      // order and every slot after i shifts down by one, so slot indexes held elsewhere must be
      // looked up again.
      if (i >= 0) {
         long[] oldIds = ids[g];
         String[] oldNames = names[g];
         byte[] oldLevels = levels[g], oldRanks = ranks[g], oldTypes = types[g], oldStates = states[g], oldLoyalties = loyalties[g];
         short[] oldIcons = icons[g];
         long[] oldKeys = troopKeys[g], oldFiefs = fiefIds[g];
         int[] oldMax = maxTroops[g], oldPoints = points[g], oldMaxPoints = maxPoints[g], oldGrowths = growths[g];
         allocate(g, oldIds.length - 1);
         // j walks the old arrays and k the new ones. Removing slot 1 of 4 moves old slots 0, 2
         // and 3 to 0, 1 and 2.
         for(int j = 0, k = 0; j < oldIds.length; ++j) {
            if (j != i) {
               ids[g][k] = oldIds[j];
               names[g][k] = oldNames[j];
               levels[g][k] = oldLevels[j];
               ranks[g][k] = oldRanks[j];
               icons[g][k] = oldIcons[j];
               types[g][k] = oldTypes[j];
               states[g][k] = oldStates[j];
               troopKeys[g][k] = oldKeys[j];
               maxTroops[g][k] = oldMax[j];
               fiefIds[g][k] = oldFiefs[j];
               points[g][k] = oldPoints[j];
               maxPoints[g][k] = oldMaxPoints[j];
               loyalties[g][k] = oldLoyalties[j];
               growths[g][k] = oldGrowths[j];
               ++k;
            }
         }
      }
   }

   /**
    * Expects n to be at least the old length; readArmy passes length plus one. Slots beyond the
    * old length hold zero or null until readGeneral fills them.
    */
   private static void grow(int g, int n) {
      long[] oldIds = ids[g];
      String[] oldNames = names[g];
      byte[] oldLevels = levels[g], oldRanks = ranks[g], oldTypes = types[g], oldStates = states[g], oldLoyalties = loyalties[g];
      short[] oldIcons = icons[g];
      long[] oldKeys = troopKeys[g], oldFiefs = fiefIds[g];
      int[] oldMax = maxTroops[g], oldPoints = points[g], oldMaxPoints = maxPoints[g], oldGrowths = growths[g];
      allocate(g, n);
      System.arraycopy(oldIds, 0, ids[g], 0, oldIds.length);
      System.arraycopy(oldNames, 0, names[g], 0, oldIds.length);
      System.arraycopy(oldLevels, 0, levels[g], 0, oldIds.length);
      System.arraycopy(oldRanks, 0, ranks[g], 0, oldIds.length);
      System.arraycopy(oldIcons, 0, icons[g], 0, oldIds.length);
      System.arraycopy(oldTypes, 0, types[g], 0, oldIds.length);
      System.arraycopy(oldStates, 0, states[g], 0, oldIds.length);
      System.arraycopy(oldKeys, 0, troopKeys[g], 0, oldIds.length);
      System.arraycopy(oldMax, 0, maxTroops[g], 0, oldIds.length);
      System.arraycopy(oldFiefs, 0, fiefIds[g], 0, oldIds.length);
      System.arraycopy(oldPoints, 0, points[g], 0, oldIds.length);
      System.arraycopy(oldMaxPoints, 0, maxPoints[g], 0, oldIds.length);
      System.arraycopy(oldLoyalties, 0, loyalties[g], 0, oldIds.length);
      System.arraycopy(oldGrowths, 0, growths[g], 0, oldIds.length);
   }

   /** The player's teams: the team-name table, then per team its id, name, state, position, soldier type, troops, own generals and carried generals. */
   public static void loadExtra(String key) {
      // The team-name table is read and discarded so that the stream stays aligned for the team
      // records.
      int n = DataReader.readByte(key);
      for(int i = 0; i < n; ++i) {
         DataReader.readString(key);
      }

      n = DataReader.readShort(key);
      teamIds = new long[n];
      teamStates = new byte[n];
      teamPositions = new short[n][];
      teamTroops = new int[n];
      for(int i = 0; i < n; ++i) {
         teamIds[i] = DataReader.readLong(key);
         // Fields that are not kept are still consumed in order; skipping a read would misalign
         // every field after it.
         DataReader.readShort(key);
         teamStates[i] = DataReader.readByte(key);
         // The position is kept as a two-element pair in the order read.
         teamPositions[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         DataReader.readByte(key);
         teamTroops[i] = DataReader.readInt(key);
         int m = DataReader.readByte(key);
         // The team's own generals are listed by id and skipped.
         for(int j = 0; j < m; ++j) {
            DataReader.readLong(key);
         }

         m = DataReader.readByte(key);
         // Carried generals have seven fields each, all read and discarded.
         for(int j = 0; j < m; ++j) {
            DataReader.readLong(key);
            DataReader.readString(key);
            DataReader.readByte(key);
            DataReader.readByte(key);
            DataReader.readInt(key);
            DataReader.readByte(key);
            DataReader.readShort(key);
         }
      }
   }

   /** scriptRoleProf.sc: profession id and name. */
   public static void loadProfessions(String key) {
      int n = DataReader.readByte(key);
      professionIds = new byte[n];
      professionNames = new String[n];
      for(int i = 0; i < n; ++i) {
         professionIds[i] = DataReader.readByte(key);
         professionNames[i] = DataReader.readString(key);
      }
   }

   /**
    * Linear search by profession id; "" when no entry matches.
    */
   public static String getCareerName(int prof) {
      for(int i = 0; i < professionIds.length; ++i) {
         if (professionIds[i] == prof) {
            return professionNames[i];
         }
      }

      return "";
   }

   // ---- generals ----

   public static int indexOf(int g, long id) {
      for(int i = 0; i < ids[g].length; ++i) {
         if (ids[g][i] == id) {
            return i;
         }
      }

      return -1;
   }

   public static long[] getIds(int g) {
      return ids[g];
   }

   /** Generals of group g staying in fief fid. */
   public static long[] getGeneralIds(long fid, int g) {
      // Two passes: count first, then fill, so the result is exactly sized. Ids follow slot order,
      // and the array is empty when no general matches.
      int n = 0;
      for(int i = 0; i < ids[g].length; ++i) {
         if (fiefIds[g][i] == fid) {
            ++n;
         }
      }

      long[] result = new long[n];
      n = 0;
      for(int i = 0; i < ids[g].length; ++i) {
         if (fiefIds[g][i] == fid) {
            result[n++] = ids[g][i];
         }
      }

      return result;
   }

   public static String getName(int g, int i) {
      return i >= 0 && i < names[g].length ? names[g][i] : "";
   }

   public static int getLevel(int g, int i) {
      return i >= 0 && i < levels[g].length ? levels[g][i] : 0;
   }

   public static String getTitle(int g, int i) {
      // An invalid slot gives rank -1, and any rank outside the title table also yields "".
      int rank = i >= 0 && i < ranks[g].length ? ranks[g][i] : -1;
      return rank >= 0 && rank < rankTitles.length ? rankTitles[rank] : "";
   }

   public static short getIconId(int g, int i) {
      return i >= 0 && i < icons[g].length ? icons[g][i] : -1;
   }

   /** The profession of the general. */
   public static int getType(int g, int i) {
      return i >= 0 && i < types[g].length ? types[g][i] : 0;
   }

   public static int getState(int g, int i) {
      return i >= 0 && i < states[g].length ? states[g][i] : -1;
   }

   public static void setState(int g, int i, int state) {
      // A negative index, which indexOf returns for an unknown id, is ignored.
      if (i >= 0) {
         states[g][i] = (byte)state;
      }
   }

   public static long getTroopKey(int g, int i) {
      return i >= 0 && i < troopKeys[g].length ? troopKeys[g][i] : -1L;
   }

   public static int getMaxTroops(int g, int i) {
      return i >= 0 && i < maxTroops[g].length ? maxTroops[g][i] : 0;
   }

   /** The world city of the fief the general stays in. */
   public static long getCityId(int g, int i) {
      // Maps the general's fief to a CityData entry and returns that entry's position. The -1
      // fallback covers only an invalid slot.
      return i >= 0 && i < fiefIds[g].length ? CityData.getPosition(CityData.indexOf(fiefIds[g][i])) : -1L;
   }

   public static int getCurrentPoints(int g, int i) {
      return i >= 0 && i < points[g].length ? points[g][i] : 0;
   }

   public static int getMaxPoints(int g, int i) {
      return i >= 0 && i < maxPoints[g].length ? maxPoints[g][i] : 0;
   }

   public static int getLoyalty(int g, int i) {
      return i >= 0 && i < loyalties[g].length ? loyalties[g][i] : 0;
   }

   public static int getGrowth(int g, int i) {
      return i >= 0 && i < growths[g].length ? growths[g][i] : 0;
   }

   /** An own general that is idle. */
   public static boolean isAvailable(long id) {
      // An unknown id gives slot -1 and state -1, so false. Only state 0 counts as idle.
      return getState(0, indexOf(0, id)) == 0;
   }

   /** An own general with strength points left to march. */
   public static boolean hasEnoughStrength(long id) {
      // An unknown id gives 0 points, so false.
      return getCurrentPoints(0, indexOf(0, id)) > 0;
   }

   // ---- teams ----

   public static int indexOf(long teamId) {
      // Team indexes are separate from general slots. Pass the result to the team getters below,
      // which do no bounds checks.
      for(int i = 0; i < teamIds.length; ++i) {
         if (teamIds[i] == teamId) {
            return i;
         }
      }

      return -1;
   }

   public static int getState(int t) {
      return teamStates[t];
   }

   public static short[] getPosition(int t) {
      return teamPositions[t];
   }

   public static int getTroops(int t) {
      return teamTroops[t];
   }
}
