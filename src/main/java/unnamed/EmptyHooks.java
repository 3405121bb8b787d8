/*
 * Supplies show, move, hide and release callbacks whose bodies are all empty, so calling any of
 * them changes nothing.
 */
package unnamed;

public class EmptyHooks {
    private static int lastX = 0;
    private static int lastY = 0;

    public static void onShow() {
    }

    public static void onMove(int y, int x) {
    }

    public static void onHide() {
    }

    public static void onRelease(int y, int x) {
    }
}
