/*
 * Holds dungeon stage data in parallel static arrays indexed by load order: load fills them from
 * one script stream, then loadText patches in descriptions from another. Each getter maps a stage
 * id to an array position by a linear search of ids. When the id is absent, a getter falls back to
 * an empty string, -1, a zeroed pair or an empty array. Call load before loadText: before load
 * every lookup misses, so texts read earlier are dropped, and a later load resets every
 * description to an empty string.
 */
package unnamed;

/**
 * Dungeon (副本) stage table: scriptFB.sc gives per stage its name, icon, texts, team and level
 * limits, the cartoon scenes played before and after it, its rewards and requirements;
 * scriptFBEvent.sc gives the stage descriptions.
 */
public class CopyTable {
   /**
    * Starts as an empty array rather than null, so indexOf and every getter answer "not found"
    * before load has run instead of failing.
    */
   private static short[] ids = new short[0];
   private static String[] names;
   private static short[] icons;
   private static String[] subtitles;
   private static String[] hints;
   private static String[] tips;
   private static String[] details;
   private static String[] descriptions;
   private static boolean[] selectable;
   private static short[][] memberLimits;
   private static short[][] playerRanges;
   private static short[][] teamLimits;
   private static short[] introScenes;
   private static short[] endScenes;
   private static short[][][] params;
   private static short[][][] requirements;
   private static String[][] scriptNames;

   /** scriptFB.sc. */
   public static void load(String key) {
      // The stage count comes first in the stream and sizes every array, so position i holds the
      // same stage in all of them.
      int n = DataReader.readShort(key);
      ids = new short[n];
      names = new String[n];
      icons = new short[n];
      subtitles = new String[n];
      hints = new String[n];
      tips = new String[n];
      details = new String[n];
      descriptions = new String[n];
      selectable = new boolean[n];
      memberLimits = new short[n][];
      playerRanges = new short[n][];
      teamLimits = new short[n][];
      introScenes = new short[n];
      endScenes = new short[n];
      params = new short[n][][];
      requirements = new short[n][][];
      scriptNames = new String[n][];
      // Fields are read in a fixed order that must match the stream layout; adding or reordering a
      // read shifts every value after it.
      for(int i = 0; i < n; ++i) {
         ids[i] = DataReader.readShort(key);
         names[i] = DataReader.readString(key);
         icons[i] = DataReader.readShort(key);
         subtitles[i] = DataReader.readString(key);
         hints[i] = DataReader.readString(key);
         tips[i] = DataReader.readString(key);
         details[i] = DataReader.readString(key);
         // Descriptions come from a separate stream, so each starts empty; a stage with no entry
         // there keeps an empty string.
         descriptions[i] = "";
         selectable[i] = DataReader.readBoolean(key);
         // Java evaluates initializer elements left to right, so the first short read becomes
         // element 0.
         memberLimits[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         playerRanges[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         teamLimits[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
         introScenes[i] = DataReader.readShort(key);
         endScenes[i] = DataReader.readShort(key);
         params[i] = readPairs(key);
         requirements[i] = readPairs(key);
         // A byte count precedes the script names, so a stage may list none.
         scriptNames[i] = new String[DataReader.readByte(key)];
         for(int j = 0; j < scriptNames[i].length; ++j) {
            scriptNames[i][j] = DataReader.readString(key);
         }
      }
   }

   private static short[][] readPairs(String key) {
      // The layout is a byte count followed by that many pairs of shorts; a zero count yields an
      // empty array, not null.
      short[][] pairs = new short[DataReader.readByte(key)][];
      for(int i = 0; i < pairs.length; ++i) {
         pairs[i] = new short[]{DataReader.readShort(key), DataReader.readShort(key)};
      }

      return pairs;
   }

   /** scriptFBEvent.sc: stage id and its description. */
   public static void loadText(String key) {
      int n = DataReader.readShort(key);
      for(int i = 0; i < n; ++i) {
         // The id and the text are both read even when the id matches no loaded stage, which keeps
         // the stream aligned; that text is then discarded.
         int index = indexOf(DataReader.readShort(key));
         String text = DataReader.readString(key);
         if (index >= 0) {
            descriptions[index] = text;
         }
      }
   }

   /**
    * Returns the first match, so with duplicate ids only the earliest stage is reachable.
    */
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

   public static short getIcon(int id) {
      int i = indexOf(id);
      return i >= 0 ? icons[i] : -1;
   }

   public static String getSubtitle(int id) {
      int i = indexOf(id);
      return i >= 0 ? subtitles[i] : "";
   }

   public static String getHint(int id) {
      int i = indexOf(id);
      return i >= 0 ? hints[i] : "";
   }

   public static String getTip(int id) {
      int i = indexOf(id);
      return i >= 0 ? tips[i] : "";
   }

   /** The battle the stage is fought on. */
   public static String getDetail(int id) {
      int i = indexOf(id);
      return i >= 0 ? details[i] : "";
   }

   public static String getDescription(int id) {
      int i = indexOf(id);
      return i >= 0 ? descriptions[i] : "";
   }

   /** The level scripts played before the stage. */
   public static String[] getDetails(int id) {
      int i = indexOf(id);
      // Returns the stored array itself, so a caller that writes into it changes the table; the
      // pair and list getters below behave the same way.
      return i >= 0 ? scriptNames[i] : new String[0];
   }

   public static boolean isSelectable(int id) {
      int i = indexOf(id);
      return i >= 0 && selectable[i];
   }

   /** {least, most} members. */
   public static short[] getMemberLimits(int id) {
      int i = indexOf(id);
      // An unknown id gives a fresh {0, 0} rather than null, so callers can read [0] and [1]
      // without checking.
      return i >= 0 ? memberLimits[i] : new short[2];
   }

   /** {lowest, highest} player level. */
   public static short[] getPlayerRange(int id) {
      int i = indexOf(id);
      return i >= 0 ? playerRanges[i] : new short[2];
   }

   public static short[] getTeamLimits(int id) {
      int i = indexOf(id);
      return i >= 0 ? teamLimits[i] : new short[2];
   }

   /** Cartoon stage played before the stage. */
   public static int getIntroScene(int id) {
      int i = indexOf(id);
      return i >= 0 ? introScenes[i] : -1;
   }

   /** Cartoon stage played after the battle. */
   public static int getEndScene(int id) {
      int i = indexOf(id);
      return i >= 0 ? endScenes[i] : -1;
   }

   /** Rewards {itemId, count}. */
   public static short[][] getParams(int id) {
      int i = indexOf(id);
      return i >= 0 ? params[i] : new short[0][];
   }

   /** Required items {itemId, count}. */
   public static short[][] getRequirements(int id) {
      int i = indexOf(id);
      return i >= 0 ? requirements[i] : new short[0][];
   }
}
