/*
 * Loads an id-to-name table from a keyed DataReader source and answers lookups by linear scan.
 * Each record's remaining fields are read only to keep the stream aligned. Before load runs,
 * indexOf returns -1 and nameOf returns an empty string.
 */
package unnamed;

public class NameTable {
   public static short[] ids;
   public static String[] names;

   /**
    * Returns an empty string for an unknown id.
    */
   public static String nameOf(short id) {
      int index = indexOf(id);
      return index >= 0 && names != null?names[index]:"";
   }

   // reads the whole table but keeps only ids and names
   public static void load(String key) {
      short count = DataReader.readShort(key);
      ids = new short[count];
      names = new String[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = DataReader.readShort(key);
         names[i] = DataReader.readString(key);
         // Two counted lists of shorts follow the name and are read only to advance the stream.
         byte firstCount = DataReader.readByte(key);

         for(int j = 0; j < firstCount; ++j) {
            DataReader.readShort(key);
         }

         byte secondCount = DataReader.readByte(key);

         for(int j = 0; j < secondCount; ++j) {
            DataReader.readShort(key);
         }

         DataReader.readByte(key);
         byte blockCount = DataReader.readByte(key);

         for(int j = 0; j < blockCount; ++j) {
            // Entry width depends on the block type: type 0 has two bytes, type 1 a short and a
            // byte, and type 2 one short. Any other type reads nothing beyond its type byte.
            byte blockType = DataReader.readByte(key);
            if(blockType == 0) {
               byte entryCount = DataReader.readByte(key);

               for(int k = 0; k < entryCount; ++k) {
                  DataReader.readByte(key);
                  DataReader.readByte(key);
               }
            } else if(blockType == 1) {
               byte entryCount = DataReader.readByte(key);

               for(int k = 0; k < entryCount; ++k) {
                  DataReader.readShort(key);
                  DataReader.readByte(key);
               }
            } else if(blockType == 2) {
               byte entryCount = DataReader.readByte(key);

               for(int k = 0; k < entryCount; ++k) {
                  DataReader.readShort(key);
               }
            }
         }
      }

   }

   /**
    * The first match wins, so a later duplicate id can never be found.
    */
   public static int indexOf(short id) {
      if(ids != null) {
         for(int i = 0; i < ids.length; ++i) {
            if(ids[i] == id) {
               return i;
            }
         }
      }

      return -1;
   }
}
