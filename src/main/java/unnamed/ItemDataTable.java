/*
 * Holds the equipment-type table as parallel arrays indexed by row, which load fills in stream
 * order and lookups search linearly by id. Unknown ids give -1, 0 or an empty string.
 */
package unnamed;

/**
 * Equipment-type table (scriptEquip.sc), read through UnitRoster: per type its id, name, title,
 * category, rarity, slot count, tier, base value and flag.
 */
public class ItemDataTable {
   /**
    * Empty until load runs, so lookups made before loading find nothing instead of failing.
    */
   static short[] ids = new short[0];
   static String[] names;
   static String[] titles;
   static short[] categories;
   static byte[] rarities;
   static byte[] slotCounts;
   static byte[] tiers;
   static int[] baseValues;
   static boolean[] flags;

   /**
    * Each record is read field by field in this exact order, and load replaces every array, so a
    * count of 0 empties the table.
    */
   public static void load(String key) {
      int n = DataReader.readShort(key);
      ids = new short[n];
      names = new String[n];
      titles = new String[n];
      categories = new short[n];
      rarities = new byte[n];
      slotCounts = new byte[n];
      tiers = new byte[n];
      baseValues = new int[n];
      flags = new boolean[n];
      for(int i = 0; i < n; ++i) {
         ids[i] = DataReader.readShort(key);
         names[i] = DataReader.readString(key);
         titles[i] = DataReader.readString(key);
         categories[i] = DataReader.readByte(key);
         rarities[i] = DataReader.readByte(key);
         slotCounts[i] = DataReader.readByte(key);
         tiers[i] = DataReader.readByte(key);
         baseValues[i] = DataReader.readInt(key);
         flags[i] = DataReader.readBoolean(key);
      }
   }

   public static int indexOfId(short id) {
      for(int i = 0; i < ids.length; ++i) {
         if (ids[i] == id) {
            return i;
         }
      }

      return -1;
   }

   public static int categoryOf(short id) {
      int i = indexOfId(id);
      return i >= 0 ? categories[i] : -1;
   }

   public static int baseValueOf(short id) {
      int i = indexOfId(id);
      return i >= 0 ? baseValues[i] : 0;
   }

   public static String getName(int id) {
      // The id is cast to short first, so an int above 32767 wraps, e.g. 70000 looks up 4464.
      int i = indexOfId((short)id);
      return i >= 0 ? names[i] : "";
   }
}
