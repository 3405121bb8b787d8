// Stand-in for an outside channel login and payment SDK. Not signed in, unpaid.
package unnamed;

public class ChannelSdk {
    public static void showLogin() {
    }

    public static void pay(String order) {
    }
}
