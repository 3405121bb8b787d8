package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;

/** The shop's jobs: mall (19), market (20), VIP gift (24), recharge (25), by touch from the world map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class ShopTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The world's bottom-right strip opens the mall; a buy over the role's 100 gold is refused, two coin purses (60 gold) land in the depot. */
    @Test
    public void mall() throws Exception {
        World.enter();
        StartRun.tap(999, 620);
        StartRun.frames(20);
        assertEquals(28, GameFlow.getState());
        assertEquals(2, MallPanel.tabItemIds[1].length);
        // the first row (coin purse, 30 gold): the buy panel; five typed, then the currency menu's gold
        StartRun.tap(300, 205);
        StartRun.frames(5);
        FiefPanel.count = 5;
        StartRun.tap(243, 557);
        StartRun.tap(532, 282);
        assertEquals(TextRes.get(2098, "di_黄金不足", null), TipDialog.tipText);
        assertFalse(StandInServer.heard.contains((short) 0x1102));
        StartRun.tap(531, 360);
        FiefPanel.count = 2;
        StartRun.tap(243, 557);
        StartRun.tap(532, 282);
        StartRun.tap(313, 361);
        StartRun.frames(20);
        assertEquals(40, AccountSettings.getLastSyncTime());
        assertEquals(1, FriendList.friendIds[0]);
        assertEquals(2, FriendList.friendCounts[0]);
    }

    @Test
    public void probeCity() throws Exception {
        World.enter();
        StartRun.tap(449, 622);
        StartRun.frames(30);
        System.out.println("PROBE state=" + GameFlow.getState() + " view=" + CityMapScene.viewX + "," + CityMapScene.viewY + " tip=" + TipDialog.isTipShowing() + " " + TipDialog.tipText + " sw=" + UiState.screenWidth + "x" + UiState.screenHeight);
    }
}
