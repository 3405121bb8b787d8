package unnamed;

import main.StartRun;

/**
 * Test fixture for the jobs that open from the world map: the game started from MainMIDlet, an
 * account registered and logged in through the login screen's own handlers with the stand-in
 * servers, a role created, and the world map (state 6) entered, as LoginToWorldTest does it.
 */
public class World {

    static int accounts;

    public static void enter() throws Exception {
        server.StandInServer.heard.clear();
        StartRun.start();
        StartRun.frames(150);
        // the daily menu that the day's first world frames open by themselves (RoleTest) stays shut
        DailyActivityMenu.firstLoad = false;
        GameFlow.setState(71);
        LoginScreen.enterLoginScreen();
        // the connection check of the login screen runs before it takes input
        LoginToWorldTest.tickUntil(() -> LoginScreen.loginStatus < 0);
        LoginScreen.accountInput = "world" + (++accounts) + "x" + (System.nanoTime() % 1000);
        LoginScreen.passwordInput = "secret1";
        LoginScreen.confirmInput = "secret1";
        LoginScreen.agreedTerms = true;
        LoginScreen.handleState(5);
        // the register reply logs in and chooses the server: role creation
        LoginToWorldTest.tickUntil(() -> LoginScreen.screenState == 3);
        LoginScreen.roleName = "君主" + accounts;
        LoginScreen.handleCreateRoleAction(7);
        if (!LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 6)) {
            throw new AssertionError("world map not reached");
        }
        // the entry's own requests answered (its centring 0x1008 on the other endpoint: a late answer moves the map)
        LoginToWorldTest.tickUntil(() -> PacketQueue.count == 0 && !PacketPoller.pending[0] && !PacketPoller.pending[1]);
    }

    /** Game frames (their logic, no drawing), 40 ms apart as the game's timer runs them. */
    public static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            GameFlow.tick();
            Thread.sleep(40);
        }
    }

    /** Game frames until the stand-in server has heard the request code, or about 15 s. */
    public static boolean heard(int code) throws Exception {
        return LoginToWorldTest.tickUntil(() -> server.StandInServer.heard.contains((short) code));
    }
}
