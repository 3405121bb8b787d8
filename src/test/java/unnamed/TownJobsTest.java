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
 * The jobs that open from the world map's menus (settings popup, sub tabs, main bar, the own-city
 * buildings), each opened the way its entry opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class TownJobsTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The title's "any key" plays intro cartoon 1 (state 64) back to the title. */
    @Test
    public void introCartoon() throws Exception {
        StartRun.start();
        StartRun.frames(150);
        CartonScene.loadStage(1);
        GameFlow.setState('@');
        boolean played = false;
        for (int i = 0; i < 150 && GameFlow.getState() == 64; i++) {
            StartRun.frames(1);
            played |= CartonScene.stage >= 1;
        }
        assertTrue(played);
        assertEquals(2, GameFlow.getState());
    }


    /** Alternate menu row 6 (CityScene.handleMenuAction): the update check, state 62. */
    @Test
    public void updateCheck() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(62);
        MenuController.checkUpdate();
        World.frames(10);
        assertEquals(62, GameFlow.getState());
        // the prompt's confirm (this version needs no update) leaves the screen
        StartRun.key("fire");
        World.frames(5);
        assertEquals(6, GameFlow.getState());
    }

}
