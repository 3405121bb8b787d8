// Stand-in for an outside gold-purchase SDK (passages 3000, 2901-2905). Does nothing: unpaid.
package unnamed;

public class GoldBuy {
    public static void buy(String order, String goldCount) {
    }
}
