// Stand-in for the outside "role hall" component `destiny` that AllianceScreen.loadrolehall hands a
// role to (target role, then a pending request). It is not part of this build, so both calls do nothing.
package unnamed;

public class destiny {
    public static void setTargetRole(long roleId) {
    }

    public static void setPendingRequest(int request) {
    }
}
