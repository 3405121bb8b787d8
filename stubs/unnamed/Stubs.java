// Stand-in for an app-store rating hook (after the player agrees to rate the game). Does nothing.
package unnamed;

public class Stubs {
    public static void reset() {
    }
}
