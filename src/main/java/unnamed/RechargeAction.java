/*
 * Starts a recharge by dispatching the current area key and Recharge.order to ActionDispatcher.
 */
package unnamed;

import valneRen.game.Recharge;

/*
 * 发起充值
 */
public class RechargeAction {

    public static void recharge() {
        ActionDispatcher.dispatch(LoginController.areaKey, Recharge.order);
    }

}
