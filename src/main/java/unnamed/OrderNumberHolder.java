/*
 * Keeps an order number parsed from text as an int; sendOrderNumber passes it as text, together
 * with Recharge.order, to PayStub.onResult.
 */
package unnamed;

import valneRen.game.Recharge;

public class OrderNumberHolder {
	private static int orderNumber;

	public static void setOrderNumber(String orderNumberStr) {
		orderNumber = Integer.parseInt(orderNumberStr);
	}

	public static void sendOrderNumber() {
		PayStub.onResult(Recharge.order, "" + orderNumber);
	}
}
