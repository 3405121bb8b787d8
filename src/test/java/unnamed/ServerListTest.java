package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;

/**
 * The server list of the login screen (state 71), opened from role creation: it lists the servers
 * of the server-list reply that the login read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class ServerListTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void roleCreationsServerButtonListsTheServersOfTheReply() throws Exception {
        StartRun.start();
        StartRun.frames(150);
        GameFlow.setState(71);
        LoginScreen.enterLoginScreen();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.loginStatus < 0));
        LoginScreen.accountInput = "list" + (System.nanoTime() % 100000);
        LoginScreen.passwordInput = "secret1";
        LoginScreen.confirmInput = "secret1";
        LoginScreen.agreedTerms = true;
        LoginScreen.handleState(5);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.screenState == 3));

        // the server button of role creation; the frames run the list's input and drawing
        LoginScreen.handleCreateRoleAction(5);
        StartRun.frames(3);
        assertEquals(5, LoginScreen.screenState);
        assertTrue(LoginScreen.serverNames[1].length > 0);
        assertEquals(LoginScreen.serverNames[1].length, ListWidget.getCount(LoginScreen.KEY_SERVICE_LIST));
    }
}
