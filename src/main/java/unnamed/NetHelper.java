/*
 * Static label and list setters with empty bodies; getLabel returns null for every index.
 */
package unnamed;

public class NetHelper {
    public static void setPair(String label, String value) {
    }

    public static void setItems(int count, String[] labels) {
    }

    public static String getLabel(int idx) {
        return null;
    }

    public static void setList(String[] items) {
    }

    public static void reset() {
    }

}
