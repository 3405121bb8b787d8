// Stand-in for an outside channel payment SDK (passages 1101, 2801). Does nothing: unpaid.
package unnamed;

public class ChannelPay {
    public static void startOrder(String order) {
    }
}
