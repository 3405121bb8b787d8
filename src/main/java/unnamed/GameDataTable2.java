/*
 * Reads a counted table of entries from a keyed DataReader source into parallel static arrays,
 * where one position holds all of one entry's fields. Each entry carries an id, name, kind,
 * description, frame sequence, width and height. It also carries optional groups of parts, frame
 * rectangles, patch rectangles, offsets and mask bytes. indexOfId maps a stored id back to that
 * position, so load must run first; before it, ids is null and the scan throws. A failure while
 * reading is printed and swallowed, leaving the tables filled only up to the failing point.
 */
package unnamed;

class GameDataTable2 {
   static int[][] patchX;
   static int[][] patchY;
   static int[][] patchW;
   static int[][] patchH;
   static int[][] offsetX;
   static int[][] offsetY;
   static int[][] offsetZ;
   static byte[][] maskData;
   public static final short TYPE_ZERO = 0;
   public static final short TYPE_ONE = 1;
   public static final short TYPE_TWO = 2;
   public static final short TYPE_THREE = 3;
   public static final short TYPE_FOUR = 4;
   public static final short TYPE_FIVE = 5;
   public static final short TYPE_SIX = 6;
   public static final short TYPE_EIGHT = 8;
   static short[] ids;
   static byte[] kinds;
   static String[] names;
   static String[] descriptions;
   static short[] widths;
   static short[][] frameSeq;
   static short[] heights;
   static byte[][] partIds;
   static byte[][] partFlagsA;
   static byte[][] partFlagsB;
   static byte[][] partLayers;
   static byte[][] partAlpha;
   static byte[][] partOpacity;
   static int[][] partDelays;
   static int[][] frameX;
   static int[][] frameY;
   static int[][] frameW;
   static int[][] frameH;

   /**
    * Linear scan that returns the first matching position, or -1 when the id is absent; for
    * example, with ids {5, 9}, id 9 gives 1.
    */
   static int indexOfId(int id) {
      for(int i = 0; i < ids.length; ++i) {
         if(id == ids[i]) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Replaces kinds, names and descriptions with fresh arrays sized to ids.length, discarding
    * their loaded values; every other table keeps its contents.
    */
   static void allocateTables() {
      int length = ids.length;
      kinds = new byte[length];
      names = new String[length];
      descriptions = new String[length];
   }

   // entries inside each group are stored at their 1-based slot number
   static void load(String key) {
      try {
         // This count sizes every table below; a negative value makes the first allocation throw,
         // which the catch at the end absorbs.
         short count = DataReader.readShort(key);
         // Every table is reassigned, so calling load again replaces all data from an earlier load
         // rather than appending to it.
         ids = new short[count];
         kinds = new byte[count];
         names = new String[count];
         descriptions = new String[count];
         widths = new short[count];
         frameSeq = new short[count][];
         heights = new short[count];
         partIds = new byte[count][];
         partFlagsA = new byte[count][];
         partFlagsB = new byte[count][];
         partLayers = new byte[count][];
         partAlpha = new byte[count][];
         partOpacity = new byte[count][];
         partDelays = new int[count][];
         frameX = new int[count][];
         frameY = new int[count][];
         frameW = new int[count][];
         frameH = new int[count][];
         patchX = new int[count][];
         patchY = new int[count][];
         patchW = new int[count][];
         patchH = new int[count][];
         offsetX = new int[count][];
         offsetY = new int[count][];
         offsetZ = new int[count][];
         maskData = new byte[count][];

         for(int index = 0; index < count; ++index) {
            ids[index] = DataReader.readShort(key);
            // The byte after the id is read and dropped only to keep the stream aligned with the
            // name that follows.
            DataReader.readByte(key);
            names[index] = DataReader.readString(key);
            kinds[index] = DataReader.readByte(key);
            // A short between kind and description is read and dropped for the same alignment
            // reason.
            DataReader.readShort(key);
            descriptions[index] = DataReader.readString(key);
            // Because the count is a byte, a sequence holds at most 127 ids, and a negative value
            // throws at the allocation.
            byte seqLength = DataReader.readByte(key);
            frameSeq[index] = new short[seqLength];

            for(int i = 0; i < seqLength; ++i) {
               frameSeq[index][i] = DataReader.readShort(key);
            }

            widths[index] = DataReader.readShort(key);
            heights[index] = DataReader.readShort(key);
            // Only a group whose type byte is 0 has a body here; any other type reads nothing
            // beyond that byte. An entry with no type-0 group keeps null in every part array, and
            // a second type-0 group replaces the first.
            byte partGroups = DataReader.readByte(key);

            for(int group = 0; group < partGroups; ++group) {
               if(DataReader.readByte(key) == 0) {
                  byte partCount = DataReader.readByte(key);
                  partIds[index] = new byte[partCount];
                  partFlagsA[index] = new byte[partCount];
                  partFlagsB[index] = new byte[partCount];
                  partLayers[index] = new byte[partCount];
                  partAlpha[index] = new byte[partCount];
                  partOpacity[index] = new byte[partCount];
                  partDelays[index] = new int[partCount];

                  for(int i = 0; i < partCount; ++i) {
                     // A stored slot of 0 or above partCount throws
                     // ArrayIndexOutOfBoundsException. Slots never written keep zero.
                     int slot = DataReader.readByte(key) - 1;
                     // The short is narrowed to a byte, keeping only its low 8 bits; for example,
                     // 300 becomes 44.
                     partIds[index][slot] = (byte)DataReader.readShort(key);
                     partFlagsA[index][slot] = DataReader.readByte(key);
                     partFlagsB[index][slot] = DataReader.readByte(key);
                     partLayers[index][slot] = (byte)DataReader.readShort(key);
                     partAlpha[index][slot] = DataReader.readByte(key);
                     partOpacity[index][slot] = (byte)DataReader.readShort(key);
                     partDelays[index][slot] = DataReader.readInt(key);
                     // Each part ends with one more byte that is read only to advance the stream.
                     DataReader.readByte(key);
                  }
               }
            }

            // A type 0 group fills the frame rectangles and a type 1 group fills the patch
            // rectangles. Any other type reads no body, and an entry lacking a group keeps null
            // for that set.
            byte rectGroups = DataReader.readByte(key);

            for(int group = 0; group < rectGroups; ++group) {
               byte groupType = DataReader.readByte(key);
               if(groupType == 0) {
                  byte rectCount = DataReader.readByte(key);
                  frameX[index] = new int[rectCount];
                  frameY[index] = new int[rectCount];
                  frameW[index] = new int[rectCount];
                  frameH[index] = new int[rectCount];

                  for(int i = 0; i < rectCount; ++i) {
                     // Same 1-based placement as the parts: a stored slot of 3 writes index 2 of
                     // each of the four rectangle arrays.
                     int slot = DataReader.readByte(key) - 1;
                     frameX[index][slot] = DataReader.readInt(key);
                     frameY[index][slot] = DataReader.readInt(key);
                     frameW[index][slot] = DataReader.readInt(key);
                     frameH[index][slot] = DataReader.readInt(key);
                  }
               } else if(groupType == 1) {
                  byte rectCount = DataReader.readByte(key);
                  patchX[index] = new int[rectCount];
                  patchY[index] = new int[rectCount];
                  patchW[index] = new int[rectCount];
                  patchH[index] = new int[rectCount];

                  for(int i = 0; i < rectCount; ++i) {
                     int slot = DataReader.readByte(key) - 1;
                     patchX[index][slot] = DataReader.readInt(key);
                     patchY[index][slot] = DataReader.readInt(key);
                     patchW[index][slot] = DataReader.readInt(key);
                     patchH[index][slot] = DataReader.readInt(key);
                  }
               }
            }

            // Offset groups follow the same rule: only type 0 carries a body, which holds x, y and
            // z ints per slot.
            byte offsetGroups = DataReader.readByte(key);

            for(int group = 0; group < offsetGroups; ++group) {
               if(DataReader.readByte(key) == 0) {
                  byte offsetCount = DataReader.readByte(key);
                  offsetX[index] = new int[offsetCount];
                  offsetY[index] = new int[offsetCount];
                  offsetZ[index] = new int[offsetCount];

                  for(int i = 0; i < offsetCount; ++i) {
                     int slot = DataReader.readByte(key) - 1;
                     offsetX[index][slot] = DataReader.readInt(key);
                     offsetY[index][slot] = DataReader.readInt(key);
                     offsetZ[index][slot] = DataReader.readInt(key);
                  }
               }
            }

            // Mask groups likewise read a body only for type 0, storing one byte per 1-based slot.
            byte maskGroups = DataReader.readByte(key);

            for(int group = 0; group < maskGroups; ++group) {
               if(DataReader.readByte(key) == 0) {
                  byte maskCount = DataReader.readByte(key);
                  maskData[index] = new byte[maskCount];

                  for(int i = 0; i < maskCount; ++i) {
                     int slot = DataReader.readByte(key) - 1;
                     maskData[index][slot] = DataReader.readByte(key);
                  }
               }
            }
         }
      } catch (Exception e) {
         // The exception is printed and not rethrown, so callers cannot tell a partial load from a
         // full one. Later entries keep null sub-arrays and zero values.
         e.printStackTrace();
      }
   }
}
