// Stand-in for the outside Alipay SDK wrapper. Not available: enabled stays false, nothing is paid.
package unnamed;

public class AlipayHelper {
    public static boolean enabled = false;

    public static void init() {
    }

    public static void pay() {
    }

    public static void report(String order, String amount) {
    }
}
