/*
 * Keeps up to 21 slots of long key, long value, byte flag and int counter in parallel static
 * arrays, where a negative key marks a free slot. init or load must run first, because lookups
 * read keys without a null check. The put methods update the slot of an existing key or claim the
 * first free one. Some queries go by key, and others scan by value and use the first slot whose
 * value matches.
 */
package unnamed;

public class LongTable {
  static long[] keys;
  
  static long[] values;
  
  static byte[] flags;
  
  static int[] counters;
  
  public static int indexOfKey(long key) {
    int index = 0;
    int length = keys.length;
    while (true) {
      if (index < length) {
        if (keys[index] == key)
          return index; 
      } else {
        return -1;
      } 
      index++;
    } 
  }
  
  static void init() {
    keys = new long[21];
    values = new long[21];
    flags = new byte[21];
    counters = new int[21];
    for (int i = 0; i < keys.length; i++)
      keys[i] = -1L; 
  }
  
  /**
   * When the key is new and no slot is free, the loop ends without storing anything. In a newly
   * claimed slot the other fields keep what they held: 0 after init, -1 after remove. putValue and
   * putCounter work the same way.
   */
  public static void putFlag(long key, int flag) {
    int index = indexOfKey(key);
    if (index < 0) {
      for (int i = 0; i < keys.length; i++) {
        if (keys[i] < 0L) {
          keys[i] = key;
          flags[i] = (byte)flag;
          break;
        } 
      } 
    } else {
      flags[index] = (byte)flag;
    } 
  }
  
  public static void putValue(long key, long value) {
    int index = indexOfKey(key);
    if (index < 0) {
      for (int i = 0; i < keys.length; i++) {
        if (keys[i] < 0L) {
          keys[i] = key;
          values[i] = value;
          break;
        } 
      } 
    } else {
      values[index] = value;
    } 
  }
  
  /**
   * Resets all 21 slots, then reads a byte count and fills slots in order from 0 with key, value,
   * flag and counter.
   */
  public static void load(String source) {
    init();
    byte count = DataReader.readByte(source);
    for (int i = 0; i < count; i++) {
      keys[i] = DataReader.readLong(source);
      values[i] = DataReader.readLong(source);
      flags[i] = DataReader.readByte(source);
      counters[i] = DataReader.readInt(source);
    } 
  }
  
  public static void clear() {
    keys = null;
    values = null;
    flags = null;
    counters = null;
  }
  
  public static void putCounter(long key, int counter) {
    int index = indexOfKey(key);
    if (index < 0) {
      for (int i = 0; i < keys.length; i++) {
        if (keys[i] < 0L) {
          keys[i] = key;
          counters[i] = counter;
          break;
        } 
      } 
    } else {
      counters[index] = counter;
    } 
  }
  
  public static long findKeyByValue(long value) {
    int index = 0;
    int length = values.length;
    while (true) {
      if (index < length) {
        if (values[index] == value)
          return keys[index]; 
      } else {
        return -1L;
      } 
      index++;
    } 
  }
  
  public static int getFlagByValue(long value) {
    int index = 0;
    int length = values.length;
    while (true) {
      if (index < length) {
        if (values[index] == value)
          return flags[index]; 
      } else {
        return -1;
      } 
      index++;
    } 
  }
  
  /**
   * Unlike the other lookups, a value that is not found yields 0 rather than -1.
   */
  public static int getCounterByValue(long value) {
    int counter = 0;
    int index = 0;
    int length = values.length;
    while (true) {
      if (index < length) {
        if (values[index] == value) {
          counter = counters[index];
          break;
        } 
      } else {
        break;
      } 
      index++;
    } 
    return counter;
  }
  
  public static long getValue(long key) {
    int index = indexOfKey(key);
    return (index >= 0) ? values[index] : -1L;
  }
  
  public static int getFlag(long key) {
    int index = indexOfKey(key);
    return (index >= 0) ? flags[index] : -1;
  }
  
  /**
   * Frees the first slot whose value matches by setting all four fields to -1, so a later put can
   * reuse that slot.
   */
  public static void remove(long value) {
    if (values != null) {
      int index = 0;
      int length = values.length;
      while (true) {
        if (index < length) {
          if (values[index] == value) {
            keys[index] = -1L;
            values[index] = -1L;
            flags[index] = -1;
            counters[index] = -1;
            break;
          } 
        } else {
          break;
        } 
        index++;
      } 
    } 
  }
  
  /**
   * Returns the int counter widened to long, or -1 when the key is absent.
   */
  public static long getCounter(long key) {
    int index = indexOfKey(key);
    return (index >= 0) ? counters[index] : -1L;
  }
}
