/*
 * Holds item records in parallel static arrays filled by load, so one position is shared by ids,
 * names and types. Lookups by id scan linearly, and an absent id gives -1 or an empty name. Each
 * per-type getter sizes its cached array from countOfType on first use, then copies the matching
 * names into it in table order on every call.
 */
package unnamed;

public class ItemTable {
  static short[] ids;
  
  static String[] names;
  
  static byte[] types;
  
  static String[] type1Items;
  
  static String[] type2Items;
  
  static String[] type3Items;
  
  static String[] type4Items;
  
  public static int indexOfId(short id) {
    if (ids != null) {
      int i = 0;
      for (int j = ids.length; i < j; i++) {
        if (ids[i] == id)
          return i; 
      } 
    } 
    return -1;
  }
  
  /**
   * Reads a short record count, then an id, a name and a type byte for each record. This must run
   * before any type query, because types is read without a null check.
   */
  public static void load(String source) {
    short count = DataReader.readShort(source);
    ids = new short[count];
    names = new String[count];
    types = new byte[count];
    for (int i = 0; i < count; i++) {
      ids[i] = DataReader.readShort(source);
      names[i] = DataReader.readString(source);
      types[i] = DataReader.readByte(source);
    } 
  }
  
  /**
   * The other type getters follow the same scheme. For example, types {2,1,2} yields the names at
   * positions 0 and 2.
   */
  public static String[] getType2Items() {
    if (type2Items == null)
      type2Items = new String[countOfType((byte)2)]; 
    int n = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == 2) {
        type2Items[n] = names[i];
        n++;
      } 
    } 
    return type2Items;
  }
  
  public static String getNameById(short id) {
    int index = indexOfId(id);
    return (index >= 0) ? names[index] : "";
  }
  
  public static String[] getType3Items() {
    if (type3Items == null)
      type3Items = new String[countOfType((byte)3)]; 
    int n = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == 3) {
        type3Items[n] = names[i];
        n++;
      } 
    } 
    return type3Items;
  }
  
  public static byte getTypeById(short id) {
    int index = indexOfId(id);
    return (index >= 0) ? types[index] : -1;
  }
  
  public static String[] getType4Items() {
    if (type4Items == null)
      type4Items = new String[countOfType((byte)4)]; 
    int n = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == 4) {
        type4Items[n] = names[i];
        n++;
      } 
    } 
    return type4Items;
  }
  
  public static String[] getType1Items() {
    if (type1Items == null)
      type1Items = new String[countOfType((byte)1)]; 
    int n = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == 1) {
        type1Items[n] = names[i];
        n++;
      } 
    } 
    return type1Items;
  }
  
  /**
   * Scans every record, so the result is 0 for a type that never occurs.
   */
  public static int countOfType(byte type) {
    int count = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == type)
        count++; 
    } 
    return count;
  }
}
