// Stand-in for the outside Jifeng channel login SDK. Not signed in.
package unnamed;

public class JifengLogin {
    public static void login() {
    }
}
