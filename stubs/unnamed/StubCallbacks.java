// Stand-in for an outside channel login SDK (token login and validation report). Not signed in.
package unnamed;

public class StubCallbacks {
    public static void init() {
    }

    public static void report(String account, String validateUrl, String roleName) {
    }
}
