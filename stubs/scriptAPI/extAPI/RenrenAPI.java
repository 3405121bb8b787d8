// Stand-in for the outside Renren platform SDK bridge (like Rx360API and RxBaoruanAPI). Not signed in: no UID.
package scriptAPI.extAPI;

public class RenrenAPI {
    public static void reqUID() {
    }

    public static String getUID() {
        return null;
    }

    public static String getSessionId() {
        return null;
    }
}
