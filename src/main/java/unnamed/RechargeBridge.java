/*
 * Forwards the channel lookup to Status.getLabel, and passes a recharge id together with
 * Recharge.order to Status.setEntry.
 */
package unnamed;

import valneRen.game.Recharge;

/**
 * 计费桥
 *
 *
 */
public class RechargeBridge {
	public static String getChannelId() {
		return Status.getLabel();
	}

	public static void startRecharge(int id){
		Status.setEntry(id,Recharge.order);
	}
}
