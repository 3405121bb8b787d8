// Stand-in for an outside payment SDK (order-number payment). Does nothing: unpaid.
package unnamed;

public class PayStub {
    public static void reset() {
    }

    public static void onResult(String order, String orderNumber) {
    }
}
