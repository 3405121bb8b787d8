// Stand-in for the outside prepaid-card payment gateway. Always answers "0" (网络连接失败): unpaid.
package unnamed;

public class OrderBuilder {
    public static String build(String orderId, String cents, String yuan, String cardNo, String cardPassword, String channel) {
        return "0";
    }
}
