package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;

/**
 * A new player through LoginController (state 4, the title menu's login) with the stand-in servers,
 * by its own handlers and the fire key on its dialogs and lists: register (an empty password refused), log in,
 * choose the server, create the role, join a country, enter the world map. steps/start.txt plays
 * the same by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class NewPlayerTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** One game frame with the fire key pressed, as a press between two frames gives it. */
    static void fire() {
        main.CanvasNM.keyPressed |= main.CanvasNM.KEY_FIRE;
        main.CanvasNM.keyHeld |= main.CanvasNM.KEY_FIRE;
        GameFlow.tick();
        main.CanvasNM.keyPressed &= ~main.CanvasNM.KEY_FIRE;
        main.CanvasNM.keyHeld &= ~main.CanvasNM.KEY_FIRE;
    }

    @Test
    public void registerLogInChooseServerCreateRoleJoinCountryAndEnterTheWorld() throws Exception {
        StandInServer.heard.clear();
        StartRun.start();
        StartRun.frames(150);
        // no game session or role data and the connection direct, as a new process has them (an
        // earlier test in this one may leave its own), then the title menu's login button
        // (MainMenu2.handleMenuInput)
        PacketQueue.resetSession();
        valneRen.data.Role.destroyAllData();
        DataReader.applySetting((byte) 2);
        GameFlow.setState(4);
        LoginController.restart();

        // register: an empty password is refused before anything is sent
        LoginController.layoutRegister();
        LoginController.registerFields[0] = "newbie2";
        LoginController.registerFields[1] = "";
        LoginController.registerFields[2] = "";
        String[] queued = HttpClient.pendingData.clone();
        LoginController.submitRegister2();
        assertArrayEquals(queued, HttpClient.pendingData);
        LoginController.registerFields[1] = "secret1";
        LoginController.registerFields[2] = "secret1";
        LoginController.submitRegister2();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 46));

        // its login button: the passport lists the servers; the first server's row
        LoginController.validateAndLogin();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 28 && !TipDialog.isTipShowing()));
        LoginController.partitionMode = 0;
        LoginController.updateLogin();
        // the game login (0x1001) finds no role: role creation (0x1006)
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 30));
        LoginController.playerName = "新君主";
        LoginController.submitRegister();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.helpIndex == 18));

        // created, no country yet: the country list; the first country's card, join it (0x100B),
        // the game login (0x1004) enters the world map
        fire();
        assertEquals(32, LoginController.screenState);
        fire();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.countryPage == 2));
        fire();
        assertEquals(23, LoginController.helpIndex);
        fire();
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 6));
        assertEquals("新君主", valneRen.data.Role.getName());
        assertEquals(1, valneRen.data.Role.getCounty());
        assertTrue(StandInServer.heard.containsAll(Arrays.asList((short) 0x1001, (short) 0x1006, (short) 0x100B, (short) 0x1004)));
        // LoginController's own way in: no LoginScreen game session (0x1003)
        assertFalse(StandInServer.heard.contains((short) 0x1003));
        // 系统 -> 角色管理 -> 自由转服 -> 转服 (0x1922): its list reads the tables that this state-4 login filled
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(-3);
        ServerShift.resetState();
        ServerShift.state = ServerShift.STATE_CONFIRM;
        ServerShift.sendShiftQualifyRequest();
        assertTrue(LoginToWorldTest.tickUntil(() -> ServerShift.state == ServerShift.STATE_CHECK));
        assertEquals("本机二服", LoginController.friendRoles[2][ServerShift.serverIndexes[0]]);
    }

    // 记住密码 unticked (row 2 of the login page): the login keeps the account but stores no password
    @Test
    public void aLoginWithoutRememberStoresNoPassword() throws Exception {
        StartRun.start();
        StartRun.frames(150);
        PacketQueue.resetSession();
        DataReader.applySetting((byte) 2);
        GameFlow.setState(4);
        LoginController.restart();
        LoginController.rememberAccount = false;
        LoginController.layoutRegister();
        String name = "fg" + (10000 + System.nanoTime() % 90000);
        LoginController.registerFields[0] = name;
        LoginController.registerFields[1] = "secret1";
        LoginController.registerFields[2] = "secret1";
        LoginController.submitRegister2();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 46));
        LoginController.validateAndLogin();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 28 && !TipDialog.isTipShowing()));
        AccountSettings.loadAccount();
        assertEquals(name, AccountSettings.getAccount());
        assertEquals("", AccountSettings.getToken());
    }
}
