/*
 * Empty lifecycle hooks; each call returns at once.
 */
package unnamed;

public class LifecycleStub {
    public static void onCreate() {}
    public static void onMessage(String message) {}
    public static void onDestroy() {}
}
