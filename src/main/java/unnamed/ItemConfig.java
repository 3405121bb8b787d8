package unnamed;

/**
 * Item table (scriptItem.sc, scriptItemEffect.sc) and the item configuration the server sends on
 * request (packet 4422): the usable-item list of each use context and the VIP reward rows.
 */
public class ItemConfig {
   private static short[] ids = new short[0];
   private static String[] names;
   private static short[] iconIds;
   private static byte[] types;
   private static String[] intros;
   private static String[] details;
   // server item configuration
   private static boolean loaded;
   private static boolean requested;
   private static byte[] contexts = new byte[0];
   private static short[][] contextItems;
   private static int[] coppers = new int[0];
   private static int[] grains;
   private static int[] silvers;
   private static short[][][] rewardRows;

   /** scriptItem.sc: per item its id, name, icon, type and description. */
   public static void loadItems(String key) {
      int n = DataReader.readShort(key);
      ids = new short[n];
      names = new String[n];
      iconIds = new short[n];
      types = new byte[n];
      intros = new String[n];
      details = new String[n];
      for(int i = 0; i < n; ++i) {
         ids[i] = DataReader.readShort(key);
         names[i] = DataReader.readString(key);
         iconIds[i] = DataReader.readShort(key);
         types[i] = DataReader.readByte(key);
         intros[i] = DataReader.readString(key);
         details[i] = "";
      }
   }

   /** scriptItemEffect.sc: item id and its use-effect text. */
   public static void loadItemEffects(String key) {
      int n = DataReader.readShort(key);
      for(int i = 0; i < n; ++i) {
         int index = indexOf(DataReader.readShort(key));
         String detail = DataReader.readString(key);
         if (index >= 0) {
            details[index] = detail;
         }
      }
   }

   private static int indexOf(int id) {
      for(int i = 0; i < ids.length; ++i) {
         if (ids[i] == id) {
            return i;
         }
      }

      return -1;
   }

   public static String getName(int id) {
      int i = indexOf(id);
      return i >= 0 ? names[i] : "";
   }

   public static short getIconId(int id) {
      int i = indexOf(id);
      return i >= 0 ? iconIds[i] : -1;
   }

   public static int getType(int id) {
      int i = indexOf(id);
      return i >= 0 ? types[i] : -1;
   }

   public static String getIntro(int id) {
      int i = indexOf(id);
      return i >= 0 ? intros[i] : "";
   }

   public static String getDetail(int id) {
      int i = indexOf(id);
      return i >= 0 ? details[i] : "";
   }

   // ---- server item configuration ----

   /** True until the configuration has been requested once. */
   public static boolean isPending() {
      return !loaded && !requested;
   }

   /** True while the configuration is not there yet. */
   public static boolean isLoading() {
      return !loaded;
   }

   public static void requestData() {
      requested = true;
      DataReader.begin("reqItemConfig");
      PacketQueue.add((short)4422, DataReader.toBytes("reqItemConfig"));
      DataReader.release("reqItemConfig");
   }

   /** After an item was used: the configuration is asked for again the next time it is needed. */
   public static void update(int value) {
      loaded = false;
      requested = false;
   }

   /** Reply 4422: per use context the usable item ids, then per VIP level copper, grain, silver and item rows {id, count}. */
   public static void readConfig(String key) {
      int n = DataReader.readByte(key);
      contexts = new byte[n];
      contextItems = new short[n][];
      for(int i = 0; i < n; ++i) {
         contexts[i] = DataReader.readByte(key);
         contextItems[i] = new short[DataReader.readByte(key)];
         for(int j = 0; j < contextItems[i].length; ++j) {
            contextItems[i][j] = DataReader.readShort(key);
         }
      }

      n = DataReader.readByte(key);
      coppers = new int[n];
      grains = new int[n];
      silvers = new int[n];
      rewardRows = new short[n][][];
      for(int i = 0; i < n; ++i) {
         coppers[i] = DataReader.readInt(key);
         grains[i] = DataReader.readInt(key);
         silvers[i] = DataReader.readInt(key);
         rewardRows[i] = new short[DataReader.readByte(key)][];
         for(int j = 0; j < rewardRows[i].length; ++j) {
            rewardRows[i][j] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         }
      }

      loaded = true;
   }

   /** Usable item ids of a use context; null while the configuration is loading. */
   public static short[] getUnitTypes(int context) {
      if (!loaded) {
         return null;
      } else {
         for(int i = 0; i < contexts.length; ++i) {
            if (contexts[i] == context) {
               return contextItems[i];
            }
         }

         return new short[0];
      }
   }

   public static int getCopper(int level) {
      return level >= 0 && level < coppers.length ? coppers[level] : 0;
   }

   public static int getGrain(int level) {
      return level >= 0 && level < coppers.length ? grains[level] : 0;
   }

   public static int getSilver(int level) {
      return level >= 0 && level < coppers.length ? silvers[level] : 0;
   }

   public static short[][] getItems(int level) {
      return level >= 0 && level < coppers.length ? rewardRows[level] : new short[0][];
   }
}
