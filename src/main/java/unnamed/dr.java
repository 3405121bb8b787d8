/*
 * Returns constants and ignores all input: isEnabled is always true, the other getters return
 * fixed values, and every remaining method has an empty body.
 */
package unnamed;

public class dr {

    public static boolean isEnabled() {
        return true;
    }

    public static String name() {
        return "";
    }

    public static int count() {
        return 0;
    }

    public static int size() {
        return 0;
    }

    public static String[][] table() {
        return null;
    }

    public static void clear() {
    }

    public static void accept(String name) {
    }

    public static void accept(String name, String value) {
    }

    public static void accept(String[] values) {
    }

    public static void close() {
    }
}
