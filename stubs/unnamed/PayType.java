// Stand-in for an outside payment SDK's channel type. -1 matches no passage code of the server list.
package unnamed;

public class PayType {
    public static int getTypeCode() {
        return -1;
    }
}
