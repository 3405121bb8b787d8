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

    /** The title's "any key" plays intro cartoon 1 (state 64) back to the title; its newbie button opens the offline help (state 3). */
    @Test
    public void introCartoonAndNewbieHelp() throws Exception {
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
        GameFlow.setState(3);
        MainMenu.enterMenu();
        StartRun.frames(5);
        assertEquals(3, GameFlow.getState());
        assertTrue(MainMenu.ids != null);
    }

    /** Settings row 2 (CityScene.runSettingsMenu): help, state 62. */
    @Test
    public void help() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(62);
        MenuController.openHome();
        World.frames(10);
        assertEquals(62, GameFlow.getState());
    }

    /** Own-city building slot 1 (CityMapScene.onMenuAction): the market, state 26. */
    @Test
    public void market() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(26);
        MarketScreen.init();
        MarketScreen.selectTab(0);
        assertTrue(World.heard(0x1150));
        assertEquals(26, GameFlow.getState());
    }

    /** Settings row 3: server transfer, state -3; the transfer row asks for the role's qualification (0x1922). */
    @Test
    public void serverTransfer() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(-3);
        ServerShift.resetState();
        World.frames(5);
        // its "free transfer" row opens the operate menu, whose "transfer" row asks whether the role may move
        ServerShift.initShiftOperateMenu();
        ServerShift.state = ServerShift.STATE_CONFIRM;
        ServerShift.sendShiftQualifyRequest();
        assertTrue(World.heard(0x1922));
        assertEquals(-3, GameFlow.getState());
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

    /** Main bar mall button (CityScene.runMainMenu): the mall, state 28, asks for its first tab's goods. */
    @Test
    public void mall() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(28);
        MallPanel.open();
        assertTrue(World.heard(0x1101));
        assertEquals(28, GameFlow.getState());
    }

    /** The mall's recharge button (MallPanel focus 0): the charge list is asked for and stays unpaid. */
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(28);
        MallPanel.open();
        MallPanel.currentState = 24;
        valneRen.game.Recharge.init();
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.tipText != null && TipDialog.tipText.contains("未支付")));
        assertEquals(null, valneRen.game.Recharge.channelId);
    }

    /** The login lobby's bulletin row (LoginScreen loginState 9): the notice board's first page comes from the passport. */
    @Test
    public void notices() throws Exception {
        StartRun.start();
        StartRun.frames(150);
        GameFlow.setState(71);
        LoginScreen.enterLoginScreen();
        LoginScreen.loginState = 9;
        LoginScreen.resetMenu();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.bulletinCountB == 1));
    }
}
