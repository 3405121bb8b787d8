/*
 * Static audio entry points for resetting, playing a named sound, pausing and resuming; every body
 * is empty.
 */
package unnamed;

public class AudioControl {
   private static String sfxName;
   private static String bgmName;

   public static void reset() {
   }

   public static void playSound(String name) {
   }

   public static void resume() {
   }

   public static void pause() {
   }
}
