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

/**
 * The fief, army and battle jobs, each opened from the world map the way its menu entry opens it,
 * with the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class FiefJobsTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        // Back on the world map, as World.enter left it: the next game start draws the state it finds.
        GameFlow.setState(6);
    }

    /** Job 4: the fief icon of the main bar, with the setting that opens the fief as a panel: the buildings tab. */
    @Test
    public void fiefPanelOpensOnTheBuildingsTab() throws Exception {
        World.enter();
        ScriptResourceManager.setInfoByte(9, 1);
        long city = CityData.getCityId(0);
        assertEquals(1, CityScene.applyMode(-1, city));
        FiefPanel.selectTab(1);
        World.frames(25);
        assertEquals(12, GameFlow.getState());
        assertEquals(1, FiefPanel.currentTab2);
        assertEquals(city, FiefPanel.cityKey);
    }

    /** Job 5: the recruit-general activity: the fief panel's generals tab asks for the generals. */
    @Test
    public void recruitGeneralsAsksForTheList() throws Exception {
        World.enter();
        FiefPanel.setFief(CityData.getCityId(0));
        GameFlow.setState(12);
        FiefPanel.reset();
        WidgetManager.select("fTab", 2);
        FamousGeneralPanel.sendAddPoint(0);
        assertTrue(World.heard(0x121B));
        assertEquals(12, GameFlow.getState());
    }

    /** Job 10: the military button of the side bar: state 32 and the army request. */
    @Test
    public void armyScreenAsksForTheArmy() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(32);
        MilitaryScreen.enter();
        assertTrue(World.heard(0x1600));
        assertEquals(32, GameFlow.getState());
    }
}
