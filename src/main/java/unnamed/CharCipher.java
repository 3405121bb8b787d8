/*
 * Encodes and decodes text over a 62-character alphabet of letters and digits. encrypt adds the
 * cycling bytes of the stored key to each character's alphabet index, and decrypt subtracts the
 * bytes of a given secret. Both wrap the result back into the alphabet through alphabetAt.
 */
package unnamed;

// Shifts each character within the alphabet by the bytes of a key
public class CharCipher {
  private static String key = "PLACEHOLDER_KEY";
  
  static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
  
  /**
   * Java's % keeps the sign, so an index of -1 stays -1 and is lifted to 61, which gives '9'.
   */
  public static char alphabetAt(int position) {
    position %= alphabet.length;
    if (position < 0)
      position += alphabet.length; 
    return alphabet[position];
  }
  
  public static int indexOfChar(char ch) {
    int i = 0;
    int length = alphabet.length;
    int index;
    while (true) {
      if (i < length) {
        if (alphabet[i] == ch) {
          index = i;
          break;
        } 
      } else {
        index = -1;
        break;
      } 
      i++;
    } 
    return index;
  }
  
  /**
   * This is the inverse of encrypt only when secret has the same bytes as the key. With key byte
   * 66, 'A' encrypts to index 66 % 62 = 4, which is 'E', and 4 - 66 = -62 wraps back to 0, which
   * is 'A'.
   */
  public static String decrypt(String text, String secret) {
    char[] chars = text.toCharArray();
    byte[] keyBytes = secret.getBytes();
    int k = 0;
    for (int i = 0; i < chars.length; i++) {
      char c = alphabetAt(indexOfChar(chars[i]) - keyBytes[k]);
      chars[i] = c;
      k++;
      if (k == keyBytes.length)
        k = 0; 
    } 
    return new String(chars);
  }
  
  public static void setKey(String newKey) {
    key = newKey;
  }
  
  public static String encrypt(String text) {
    char[] chars = text.toCharArray();
    byte[] keyBytes = key.getBytes();
    int k = 0;
    for (int i = 0; i < chars.length; i++) {
      char c = alphabetAt(indexOfChar(chars[i]) + keyBytes[k]);
      chars[i] = c;
      k++;
      if (k == keyBytes.length)
        k = 0; 
    } 
    return new String(chars);
  }
}
