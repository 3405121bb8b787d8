/*
 * Starts a gold-pack purchase: a channel that StubHelper.getMode maps to 0 shows an error dialog,
 * and any other code registers the product under the current Recharge.order.
 */
package unnamed;

import valneRen.game.Recharge;

public class GoldPackRecharge {
    public static void rechargeByChannel(int channel, String productId, String productName) {
        int resultCode = StubHelper.getMode(channel);
        if (resultCode == 0) {
            TipDialog.showConfirm("充值通道不正確,獲取黃金包金額為0！");
        } else {
            StubHelper.register(productId, productName, resultCode, Recharge.order);
        }
    }
}
