/*
 * Holds entries read in one pass by loadItems as parallel arrays that share one index. Each lookup
 * finds the entry by code with a linear scan. When the code is absent it returns a fallback of "",
 * 0 or -1.
 */
package unnamed;

/** Guide/activity entries of the Banyou list (scriptBanyou.sc): name, description, icon, type and value per code. */
public class ActivityTable {
   /**
    * Starts empty, so a lookup before loadItems finds nothing and returns the fallback instead of
    * touching the unset arrays.
    */
   private static short[] codes = new short[0];
   private static String[] names;
   private static String[] descs;
   private static String[] icons;
   private static byte[] types;
   private static short[] values;

   public static void loadItems(String key) {
      int n = DataReader.readShort(key);
      codes = new short[n];
      names = new String[n];
      descs = new String[n];
      icons = new String[n];
      types = new byte[n];
      values = new short[n];
      // Each entry is read in this wire order: short code, three strings, a byte and a short.
      // Reordering these reads breaks parsing.
      for(int i = 0; i < n; ++i) {
         codes[i] = DataReader.readShort(key);
         names[i] = DataReader.readString(key);
         descs[i] = DataReader.readString(key);
         icons[i] = DataReader.readString(key);
         types[i] = DataReader.readByte(key);
         values[i] = DataReader.readShort(key);
      }
   }

   /**
    * The first match wins, so a duplicate code hides later entries with the same code.
    */
   private static int indexOf(int code) {
      for(int i = 0; i < codes.length; ++i) {
         if (codes[i] == code) {
            return i;
         }
      }

      return -1;
   }

   public static String getItemName(int code) {
      int i = indexOf(code);
      return i >= 0 ? names[i] : "";
   }

   public static String getItemDesc(int code) {
      int i = indexOf(code);
      return i >= 0 ? descs[i] : "";
   }

   /** "" when the entry has no guide target. */
   public static String getItemIcon(int code) {
      int i = indexOf(code);
      return i >= 0 ? icons[i] : "";
   }

   public static int getItemType(int code) {
      int i = indexOf(code);
      return i >= 0 ? types[i] : 0;
   }

   /** -1 when the entry has no icon resource. */
   public static short getItemValue(int code) {
      int i = indexOf(code);
      return i >= 0 ? values[i] : -1;
   }
}
