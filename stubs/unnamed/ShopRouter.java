// Stand-in for the hosting platform's pay and VIP pages (Q-point recharge, yellow diamond). Opens nothing.
package unnamed;

public class ShopRouter {
    public static void open(int page) {
    }

    public static void openQPointRecharge() {
    }

    public static void openYellowDiamond(int kind) {
    }
}
