// Stand-in for the hosting platform's SDK (open key, friend invite, pay-order confirmation). Not signed in: no open key, nothing pending.
package unnamed;

public class HostPlatform {
    public static String getOpenKey() {
        return "";
    }

    public static void confirmOrder(String serial) {
    }

    public static int takePendingRequest() {
        return -1;
    }

    public static void inviteFriends() {
    }
}
