/*
 * Start, message and stop hooks with empty bodies, so calling them has no effect.
 */
package unnamed;

// 空实现的钩子方法
public class PlaceholderHooks {

    public static void onStart() {
    }

    public static void onMessage(String msg) {
    }

    public static void onStop() {
    }

}
