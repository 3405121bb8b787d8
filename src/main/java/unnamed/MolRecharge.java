/*
 * Starts a MOL purchase by fetching the gateway address from the game server and caching it, then
 * requesting the purchase page for the current Recharge.order. Server replies take a code`payload
 * form, and both methods handle them the same way.
 */
package unnamed;

import valneRen.game.Recharge;

public class MolRecharge {
    private static String PURCHASE_PATH = "/mol/charge/purchase.action?";
    private static String gatewayUrl;
    private static String ACCESS_URL_PATH = "system/gateway/access-url.action?identity=com.example.game.mol";

    /**
     * Appends the device info to the order number, e.g. 12 followed by the device string.
     */
    public static String buildOrderId(int orderNo) {
        return "" + orderNo + ScreenInfo.getDeviceInfo();
    }

    public static void requestPurchase(final int passCode, final String passName) {
        // Only a successful lookup is kept; a failure leaves gatewayUrl null, so the next call
        // asks again.
        if (gatewayUrl == null) {
            String gatewayResponse = HttpUtil.httpGet(ServerConfig.getHost() + ACCESS_URL_PATH, null);
            // Response format: "<code>`<payload>", a negative code means an error message
            final String[] urlParts = TextUtil.split(gatewayResponse, "`");
            if (urlParts.length != 2) {
                TipDialog.showConfirm("獲取充值地址錯誤，請稍後重試。");
                return;
            } else if (!urlParts[0].startsWith("-") || ScreenInfo.parseInt(urlParts[0]) >= 0) {
                gatewayUrl = urlParts[1];
            } else {
                TipDialog.showConfirm(urlParts[1]);
                return;
            }
        }
        String url = gatewayUrl + PURCHASE_PATH + "&orderId=" + Recharge.order + "&passCode=" + passCode + "&passName=" + passName;
        HttpUtil.startRequest(url, null, (byte) 10, null, "獲取MOL充值頁面中...");
    }

    public static void handleAccessResponse(String responseData) {
        String[] urlParts = TextUtil.split(responseData, "`");
        if (urlParts.length != 2) {
            TipDialog.showConfirm("獲取獲取MOL充值頁面出現異常，請稍後重試...");
        } else if (!urlParts[0].startsWith("-") || ScreenInfo.parseInt(urlParts[0]) >= 0) {
            PurchaseLauncher.openPurchase(urlParts[1]);
        } else {
            TipDialog.showConfirm(urlParts[1]);
        }
    }
}
