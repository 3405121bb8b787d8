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

    /** Job 6: a city of the world map chosen from its menu: the city info request. */
    @Test
    public void cityMenuAsksForTheCity() throws Exception {
        World.enter();
        long city = RecordTable.getIds()[0];
        GameFlow.setPreviousState(6);
        CityMenu.sendCityInfoRequest(0, city, null);
        CityMenu.setActionType(0);
        assertTrue(World.heard(0x1318));
        World.frames(10);
    }

    /** Job 7: the expedition's thief list as the activity list opens it (type 2): state 15 and the list request. */
    @Test
    public void expeditionAsksForTheThiefList() throws Exception {
        World.enter();
        GameFlow.setState(15);
        ExpeditionPanel.initLayout();
        ExpeditionPanel.attackRound = 0;
        ExpeditionPanel.openRange(1, RecordTable.getWeight(CityData.getPosition(0)), RecordTable.getQuota(CityData.getPosition(0)));
        assertTrue(World.heard(0x1540));
        assertEquals(15, GameFlow.getState());
    }

    /** Job 8: watching a city's battle from the city menu: the fight info request. */
    @Test
    public void watchBattleAsksForTheFight() throws Exception {
        World.enter();
        MilitaryScreen.submitAction(RecordTable.getIds()[0], 3);
        assertTrue(World.heard(0x1702));
        World.frames(10);
        assertEquals(6, GameFlow.getState());
    }

    /** Job 9: the battle icon of the main bar: state 60 and the battle info request. */
    @Test
    public void battleModeOpens() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(60);
        BattleScreen.enterBattle(0, 0);
        assertTrue(World.heard(0x1900));
        assertEquals(60, GameFlow.getState());
    }
}
