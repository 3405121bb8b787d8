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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class StartTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void logoPassesToTheTitleOnItsOwnAndTheTitleAnswersATap() throws Exception {
        // no saved player, as a new process has it (an earlier test in this one may leave its own)
        ScriptResourceManager.soundEnabledFlag = true;
        StartRun.start();
        assertEquals(0, GameFlow.getState());
        StartRun.frames(150);
        // the title menu, or the intro cartoon on the way to it
        assertTrue("state " + GameFlow.getState(), GameFlow.getState() == 2 || GameFlow.getState() == 64);
        StartRun.frames(60);
        assertEquals(2, GameFlow.getState());
        // the title waits for a touch or key, which plays the cartoon (state 64) before the menu
        assertEquals(2, MainMenu2.sceneState);
        StartRun.tap(533, 320);
        assertEquals(0, MainMenu2.sceneState);
        // then a tap on the highlighted login button opens the login screen (state 4)
        StartRun.tap(531, 557);
        assertEquals(4, GameFlow.getState());
    }

    /** The title's third row: the login screen's help pages from page 1, the next page, the map help (state 20), whose
     *  return is the login page. */
    @Test
    public void titleThirdRowPagesTheHelpAndReturnsToTheLoginPage() throws Exception {
        ScriptResourceManager.soundEnabledFlag = true;
        StartRun.start();
        StartRun.frames(210);
        StartRun.tap(533, 320);
        StartRun.tap(531, 608);
        assertEquals(21, LoginController.screenState);
        StartRun.tap(530, 603);
        assertEquals(1, LoginController.helpCursor);
        StartRun.tap(716, 603);
        assertEquals(20, LoginController.screenState);
        StartRun.tap(815, 563);
        StartRun.tap(531, 374);
        assertEquals(0, LoginController.screenState);
    }
}
