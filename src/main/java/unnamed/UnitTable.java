/*
 * load reads a count, then one record per type whose fields come in a fixed order, into parallel
 * arrays indexed by row. Each getter finds the row with indexOf, a linear search over ids, and
 * returns its own default when the type is missing. Until load runs, ids is empty and every lookup
 * returns a default. computeMaxBuildable combines the per-unit costs with the Role's current
 * resources.
 */
package unnamed;

import valneRen.data.Role;

/**
 * Soldier-type table (scriptSoldier.sc): per type its name, description, icon, the barracks kind
 * and level that train it, the per-unit costs and the stats shown in the recruit panel and used
 * in battle.
 */
public class UnitTable {
   /**
    * Empty rather than null, so lookups before load find no row instead of failing.
    */
   private static byte[] ids = new byte[0];
   private static String[] names;
   private static String[] descriptions;
   private static short[] iconIds;
   private static byte[] kinds;
   private static byte[] ranks;
   private static int[] coinCosts;
   private static int[] foodCosts;
   private static int[] populations;
   private static int[] attacks;
   private static int[] defenses;
   private static int[] lives;
   private static int[] attackSpeeds;
   private static int[] moveSpeeds;
   private static int[] trainTimes;
   private static int[] carries;
   private static int[] troops;
   private static byte[] categories;
   private static byte[] classIndexes;
   private static short[] spriteIds;
   private static byte[] attackFrames;

   public static void load(String key) {
      // The count is one signed byte, so at most 127 types can load.
      int n = DataReader.readByte(key);
      ids = new byte[n];
      names = new String[n];
      descriptions = new String[n];
      iconIds = new short[n];
      kinds = new byte[n];
      ranks = new byte[n];
      coinCosts = new int[n];
      foodCosts = new int[n];
      populations = new int[n];
      attacks = new int[n];
      defenses = new int[n];
      lives = new int[n];
      attackSpeeds = new int[n];
      moveSpeeds = new int[n];
      trainTimes = new int[n];
      carries = new int[n];
      troops = new int[n];
      categories = new byte[n];
      classIndexes = new byte[n];
      spriteIds = new short[n];
      attackFrames = new byte[n];
      // The reads must follow the file's field order exactly. Moving one read shifts every later
      // field and every later record.
      for(int i = 0; i < n; ++i) {
         ids[i] = DataReader.readByte(key);
         names[i] = DataReader.readString(key);
         descriptions[i] = DataReader.readString(key);
         iconIds[i] = DataReader.readShort(key);
         kinds[i] = DataReader.readByte(key);
         ranks[i] = DataReader.readByte(key);
         coinCosts[i] = DataReader.readInt(key);
         foodCosts[i] = DataReader.readInt(key);
         populations[i] = DataReader.readInt(key);
         attacks[i] = DataReader.readInt(key);
         defenses[i] = DataReader.readInt(key);
         lives[i] = DataReader.readInt(key);
         attackSpeeds[i] = DataReader.readInt(key);
         moveSpeeds[i] = DataReader.readInt(key);
         trainTimes[i] = DataReader.readInt(key);
         carries[i] = DataReader.readInt(key);
         troops[i] = DataReader.readInt(key);
         categories[i] = DataReader.readByte(key);
         classIndexes[i] = DataReader.readByte(key);
         spriteIds[i] = DataReader.readShort(key);
         attackFrames[i] = DataReader.readByte(key);
      }
   }

   /**
    * The first matching row wins if ids repeat. The return is -1 when the type is absent.
    */
   private static int indexOf(int type) {
      for(int i = 0; i < ids.length; ++i) {
         if (ids[i] == type) {
            return i;
         }
      }

      return -1;
   }

   public static byte[] getIds() {
      return ids;
   }

   public static String getName(int type) {
      int i = indexOf(type);
      // Defaults for a missing type: "" for text; -1 for icon, kind and sprite; 0 for rank, stats,
      // category and attack frame; 1 for class index.
      return i >= 0 ? names[i] : "";
   }

   public static String getDescription(int type) {
      int i = indexOf(type);
      return i >= 0 ? descriptions[i] : "";
   }

   public static short getIconId(int type) {
      int i = indexOf(type);
      return i >= 0 ? iconIds[i] : -1;
   }

   /** The barracks kind that trains the type. */
   public static int getKind(int type) {
      int i = indexOf(type);
      return i >= 0 ? kinds[i] : -1;
   }

   /** The barracks level the type needs. */
   public static int getRank(int type) {
      int i = indexOf(type);
      return i >= 0 ? ranks[i] : 0;
   }

   /** Types a barracks kind trains. */
   public static byte[] getSoldierTypes(int buildingKind) {
      // Two passes: the first counts, the second fills an array of exactly that size. For ids
      // {10,11,12} with kinds {1,2,1}, kind 1 gives {10,12}, and an unknown kind gives an empty
      // array.
      int n = 0;
      for(int i = 0; i < ids.length; ++i) {
         if (kinds[i] == buildingKind) {
            ++n;
         }
      }

      byte[] result = new byte[n];
      n = 0;
      for(int i = 0; i < ids.length; ++i) {
         if (kinds[i] == buildingKind) {
            result[n++] = ids[i];
         }
      }

      return result;
   }

   /**
    * Shared lookup for the int stat columns, giving 0 for an unknown type.
    */
   private static int stat(int[] table, int type) {
      int i = indexOf(type);
      return i >= 0 ? table[i] : 0;
   }

   public static int getCoinPerUnit(int type) {
      return stat(coinCosts, type);
   }

   public static int getFoodPerUnit(int type) {
      return stat(foodCosts, type);
   }

   public static int getPopulationPerUnit(int type) {
      return stat(populations, type);
   }

   public static int getAttack(int type) {
      return stat(attacks, type);
   }

   public static int getDefense(int type) {
      return stat(defenses, type);
   }

   public static int getLife(int type) {
      return stat(lives, type);
   }

   public static int getAttackSpeed(int type) {
      return stat(attackSpeeds, type);
   }

   public static int getMoveSpeed(int type) {
      return stat(moveSpeeds, type);
   }

   public static int getTrainTime(int type) {
      return stat(trainTimes, type);
   }

   public static int getCarry(int type) {
      return stat(carries, type);
   }

   public static int getTroops(int type) {
      return stat(troops, type);
   }

   public static int getCategory(int type) {
      int i = indexOf(type);
      return i >= 0 ? categories[i] : 0;
   }

   /** 1-based class of the type. */
   public static int getClassIndex(int type) {
      int i = indexOf(type);
      // 1 is the default so an unknown type still has a valid 1-based class.
      return i >= 0 ? classIndexes[i] : 1;
   }

   public static int getSpriteId(int type) {
      int i = indexOf(type);
      return i >= 0 ? spriteIds[i] : -1;
   }

   public static int getAttackFrame(int type) {
      int i = indexOf(type);
      return i >= 0 ? attackFrames[i] : 0;
   }

   /**
    * How many units of the type the role's coin, food and free population pay for: the least of
    * the three. In mode 1 each unit costs twice the coin and food.
    */
   public static int computeMaxBuildable(int type, int mode) {
      int factor = mode == 1 ? 2 : 1;
      // Starts at Long.MAX_VALUE and only costs above 0 lower it, so a free resource sets no
      // limit.
      long max = Long.MAX_VALUE;
      if (getCoinPerUnit(type) > 0) {
         // Integer division rounds down. Example: coin 1000, food 500, population 20 of 50, and
         // unit costs 100 coin, 80 food, 2 population. Mode 0 gives min(10, 6, 15) = 6. Mode 1
         // gives min(5, 3, 15) = 3.
         max = Math.min(max, Role.getCoin() / (factor * getCoinPerUnit(type)));
      }

      if (getFoodPerUnit(type) > 0) {
         max = Math.min(max, Role.getFood() / (factor * getFoodPerUnit(type)));
      }

      if (getPopulationPerUnit(type) > 0) {
         // When population exceeds its maximum, this goes negative, and the clamp below turns it
         // into 0.
         max = Math.min(max, (Role.getPopulationMax() - Role.getPopulation()) / getPopulationPerUnit(type));
      }

      // A type with no positive cost gives 0, not an unlimited count.
      return max == Long.MAX_VALUE ? 0 : (int)Math.max(0L, max);
   }
}
