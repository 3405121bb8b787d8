package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import valneRen.game.RoleManager;

/**
 * Jobs 13-18 (JOBS.md §2.2) opened from the world map as its menus open them: role and items,
 * achievements, tasks, daily sign-in, the activity list and dungeon copies.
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

    /** Main bar icon 3: the role panel on its item tab asks for the depot (0x1104). */
    @Test
    public void roleAndItems() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(42);
        RoleManager.init();
        RoleManager.setMainMenuPanel(3);
        assertTrue(World.heard(0x1104));
        assertEquals(42, GameFlow.getState());
    }

    /** Activity list entry of type 16 (BanyouListScreen.handleAction): the title list asks for the titles (0x1186). */
    @Test
    public void achievements() throws Exception {
        World.enter();
        GameFlow.setState(66);
        AchievementScreen.enterMode(1);
        AchievementScreen.setSource(3);
        assertTrue(World.heard(0x1186));
        assertEquals(66, GameFlow.getState());
    }

    /** Side bar button 1 (CityScene.drawSideBar): the task screen asks for the tasks (0x1130). */
    @Test
    public void tasks() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(22);
        AchievementTaskScreen.open();
        assertTrue(World.heard(0x1130));
        assertEquals(22, GameFlow.getState());
    }

    /** Activity menu entry 0 (CityScene.backToMainFromStage): the daily page asks for its data (0x6200). */
    @Test
    public void dailySignIn() throws Exception {
        World.enter();
        DailyActivityMenu.resetAndReload(true);
        assertTrue(World.heard(0x6200));
    }

    /** The world's lower box (CityScene.runMainMenu): the activity list asks for its entries (0x1022). */
    @Test
    public void banyouList() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        BanyouListScreen.startNetRequest();
        assertTrue(World.heard(0x1022));
    }

    /** The world's info box (CityScene.runMainMenu): the dungeon screen asks for its groups (0x1938). */
    @Test
    public void dungeonCopies() throws Exception {
        World.enter();
        CopyerScreen.reloadScene(4);
        assertTrue(World.heard(0x1938));
    }
}
