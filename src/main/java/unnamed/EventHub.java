/*
 * Two static event hooks with empty bodies, so calling either does nothing.
 */
package unnamed;

public class EventHub {
    public static void onEnter() {
    }

    public static void onEvent(String formName) {
    }
}
