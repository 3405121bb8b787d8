// Stand-in for the outside 360 channel login SDK. Not signed in.
package unnamed;

public class M360Sdk {
    public static void login() {
    }
}
