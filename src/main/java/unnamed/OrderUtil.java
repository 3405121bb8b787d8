/*
 * Passes through to Placeholder: getOrder returns its text, and setOrder hands it Recharge.order
 * together with a quantity.
 */
package unnamed;

import valneRen.game.Recharge;

public class OrderUtil {

    public static String getOrder() {
        return Placeholder.getText();
    }
    public static void setOrder(int quantity) {
        Placeholder.setText(Recharge.order, quantity);
    }

}
