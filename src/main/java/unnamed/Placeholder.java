/*
 * getText always returns an empty string, and setText discards its arguments.
 */
package unnamed;

public class Placeholder {
  public static String getText() {
    return "";
  }
  
  public static void setText(String text, int value) {}
}
