package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.CanvasNM;
import main.StartRun;
import server.StandInServer;

/**
 * Job 2's tutorial and job 24 (VIP), each opened the way the program opens
 * it, with the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class MoreJobsTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        GameFlow.setState(6);
    }

    /** One key held for one game frame, as a short press reaches the game. */
    static void press(int key) throws Exception {
        CanvasNM.keyHeld |= key;
        CanvasNM.keyPressed |= key;
        GameFlow.tick();
        CanvasNM.resetKeys();
        World.frames(2);
    }

    /** Job 2: a new player's first entry into the own city (main bar icon 1, fiefs shown as a scene) starts the tutorial. */
    @Test
    public void tutorialStartsInTheOwnCity() throws Exception {
        World.enter();
        ScriptResourceManager.setInfoByte(9, 0);
        CityScene.applyMode(-1, CityData.getCityId(0));
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 74));
        assertEquals(0, GuideController.step);
        // taps on the screen show the first dialog's pages to its end, then go on to the second
        for (int i = 0; i < 10 && GuideController.step == 0; i++) {
            StartRun.tap(500, 300);
        }
        assertEquals(1, GuideController.step);
        assertEquals(74, GameFlow.getState());
    }
}
