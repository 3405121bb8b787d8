package unnamed;

/**
 * Social relations: lists of other roles by relation type (师门 master and apprentices, 结拜 sworn
 * brothers, friends, enemies ...), each entry with name, level, title, gender, hatred and entry
 * level, plus the role's own place in its 师门 and the sizes of the pending application lists.
 */
public class GameDataTable {
   static final int TYPE_COUNT = 5;
   /** relation type whose list holds the sworn brothers */
   static final int TYPE_BROTHER = 4;
   private static long[][] ids;
   private static String[][] names;
   private static short[][] levels;
   private static String[][] titles;
   private static byte[][] genders;
   private static int[][] hatreds;
   private static byte[][] entryLevels;
   private static boolean[] changed;
   private static int[] listSizes = new int[3];
   private static int lastSync;
   private static int nextSync;
   // own 师门 status: -1 not loaded, 0 master, 1 apprentice, 2 none (AllianceScreen.drawPanel: 未有师徒)
   private static int state = -1;
   private static String roleName = "";
   private static String textValue = "";
   private static int categoryA;
   private static int categoryB;

   static {
      resetTables();
   }

   public static void resetTables() {
      ids = new long[TYPE_COUNT][0];
      names = new String[TYPE_COUNT][0];
      levels = new short[TYPE_COUNT][0];
      titles = new String[TYPE_COUNT][0];
      genders = new byte[TYPE_COUNT][0];
      hatreds = new int[TYPE_COUNT][0];
      entryLevels = new byte[TYPE_COUNT][0];
      changed = new boolean[TYPE_COUNT];
      listSizes = new int[3];
      state = -1;
      roleName = "";
      textValue = "";
   }

   /** One relation list: its type, then per role id, name, level, title, gender, hatred and entry level. */
   public static void loadData(String key) {
      int type = DataReader.readByte(key);
      int n = DataReader.readShort(key);
      ids[type] = new long[n];
      names[type] = new String[n];
      levels[type] = new short[n];
      titles[type] = new String[n];
      genders[type] = new byte[n];
      hatreds[type] = new int[n];
      entryLevels[type] = new byte[n];
      for(int i = 0; i < n; ++i) {
         ids[type][i] = DataReader.readLong(key);
         names[type][i] = DataReader.readString(key);
         levels[type][i] = DataReader.readShort(key);
         titles[type][i] = DataReader.readString(key);
         genders[type][i] = DataReader.readByte(key);
         hatreds[type][i] = DataReader.readInt(key);
         entryLevels[type][i] = DataReader.readByte(key);
      }

      changed[type] = true;
   }

   /** The role's own 师门 status: state, the other role's name, title, gender and level. */
   public static void readHeader(String key) {
      state = DataReader.readByte(key);
      roleName = DataReader.readString(key);
      textValue = DataReader.readString(key);
      categoryA = DataReader.readByte(key);
      categoryB = DataReader.readShort(key);
   }

   /** The list of that type changed on the server. */
   public static void reloadList(int type) {
      if (type >= 0 && type < TYPE_COUNT) {
         changed[type] = true;
      }
   }

   /** True once after the list of that type changed. */
   public static boolean needsRefresh(int type) {
      boolean result = changed[type];
      changed[type] = false;
      return result;
   }

   public static void setFirstListSize(int size) {
      listSizes[0] = size;
   }

   public static void setSecondListSize(int size) {
      listSizes[1] = size;
   }

   public static void setThirdListSize(int size) {
      listSizes[2] = size;
   }

   public static void setLastSync(int time) {
      lastSync = time;
   }

   public static void setNextSync(int time) {
      nextSync = time;
   }

   public static long[] getKeys(int type) {
      return ids[type];
   }

   private static int find(int type, long id) {
      for(int i = 0; i < ids[type].length; ++i) {
         if (ids[type][i] == id) {
            return i;
         }
      }

      return -1;
   }

   public static String getName(int type, long id) {
      int i = find(type, id);
      return i >= 0 ? names[type][i] : "";
   }

   public static int getLevel(int type, long id) {
      int i = find(type, id);
      return i >= 0 ? levels[type][i] : 0;
   }

   public static String getTitle(int type, long id) {
      int i = find(type, id);
      return i >= 0 ? titles[type][i] : "";
   }

   public static int getGender(int type, long id) {
      int i = find(type, id);
      return i >= 0 ? genders[type][i] : 0;
   }

   public static int getHatred(long id) {
      for(int type = 0; type < TYPE_COUNT; ++type) {
         int i = find(type, id);
         if (i >= 0) {
            return hatreds[type][i];
         }
      }

      return 0;
   }

   /** Level at which the apprentice entered the 师门. */
   public static int lookupByte(long id) {
      int i = find(3, id);
      return i >= 0 ? entryLevels[3][i] : 0;
   }

   public static int getState() {
      return state;
   }

   public static int getCategoryA() {
      return categoryA;
   }

   public static int getCategoryB() {
      return categoryB;
   }

   /** Pending applications of the first list. */
   public static int getPrimaryValue() {
      return listSizes[0];
   }

   public static int getSecondaryValue() {
      return listSizes[1];
   }

   public static String getRoleName() {
      return roleName;
   }

   public static String getTextValue() {
      return textValue;
   }

   /** 1 when the named role is already in the 师门 list, else 0. */
   public static int checkRole(String name) {
      for(int i = 0; i < names[3].length; ++i) {
         if (names[3][i].equals(name)) {
            return 1;
         }
      }

      return 0;
   }

   /** The role has a master. */
   public static boolean isRestartPending() {
      return state == 1;
   }

   /** The role has sworn brothers. */
   public static boolean isSessionFlag() {
      return ids[TYPE_BROTHER].length > 0;
   }
}
