// Stand-in for an outside channel payment SDK. Does nothing: unpaid.
package unnamed;

public class PayCallback {
    public static void onInit() {
    }

    public static void onResult(int amount, String payChannel) {
    }
}
