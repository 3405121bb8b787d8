/*
 * Event-tracking and lifecycle hooks with empty bodies; each call returns at once without any
 * effect.
 */
package unnamed;

// 空实现的事件追踪方法
public class EventStubs {
    public static void onCreate() {
    }

    public static void onEvent(String event) {
    }

    public static void onEventPair(String event, String value) {
    }

    public static void onEventFull(String event, String page, String label,
            String value, String key1, String key2, String key3) {
    }

    public static void onResume() {
    }

    public static void onError(String error) {
    }

    public static void onPause() {
    }

    /**
     * Returns false for any key and is not called anywhere in this class.
     */
    private static boolean check(String key) {
        return false;
    }

    public static void onDestroy() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onExit() {
    }
}
