/*
 * Provides one empty static method that does nothing when called.
 */
package unnamed;

public class NoopHelper {
    public static void noop() {
    }
}
