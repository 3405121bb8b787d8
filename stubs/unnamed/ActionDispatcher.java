// Stand-in for an outside payment SDK's order submission. Does nothing: unpaid.
package unnamed;

public class ActionDispatcher {
    public static void dispatch(String areaKey, String order) {
    }
}
