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
        // the previous test's screen would otherwise run in the first frames
        GameFlow.setState(0);
        StartRun.start();
        StartRun.frames(150);
        GameFlow.setState(71);
        LoginScreen.enterLoginScreen();
        LoginScreen.accountInput = "world" + (++accounts) + (System.nanoTime() % 1000);
        LoginScreen.passwordInput = "secret1";
        LoginScreen.confirmInput = "secret1";
        LoginScreen.agreedTerms = true;
        LoginScreen.handleState(5);
        LoginToWorldTest.tickUntil(() -> LoginScreen.serverNames != null);
        LoginScreen.areaMode = 2;
        LoginScreen.handleRoleChoice(4);
        LoginToWorldTest.tickUntil(() -> LoginScreen.screenState == 3);
        LoginScreen.roleName = "君主" + accounts;
        LoginScreen.handleCreateRoleAction(7);
        if (!LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 6)) {
            throw new AssertionError("world map not reached");
        }
    }

    /** Game frames until the stand-in server has heard the request code, or about 15 s. */
    public static boolean heard(int code) throws Exception {
        return LoginToWorldTest.tickUntil(() -> server.StandInServer.heard.contains((short) code));
    }
}
