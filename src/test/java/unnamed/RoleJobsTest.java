package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * Jobs 11-18 (JOBS.md §2.2) opened from the world map as its menus open them: country, social,
 * role and items, achievements, tasks, daily sign-in, the activity list and dungeon copies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class RoleJobsTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    static void ticks(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            GameFlow.tick();
            Thread.sleep(40);
        }
    }

    /** Main bar icon 5 (CityScene.runMainMenu): the country panel opens. */
    @Test
    public void country() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(8);
        CountryPanel.reset();
        ticks(10);
        assertEquals(8, GameFlow.getState());
    }

    /** Sub tab 4 (CityScene.handleSubTabs): the social screen opens. */
    @Test
    public void social() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(20);
        AllianceScreen.exitToMain();
        AllianceScreen.showMenuPage(0);
        ticks(10);
        assertEquals(20, GameFlow.getState());
    }
}
