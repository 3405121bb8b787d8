package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import engineBase.io.Rms;
import main.StartRun;
import server.StandInServer;

/**
 * The platform-1 login path at the protocol level, through the login screen's own methods with the
 * stand-in server: register (an empty password refused), log in (the login reply chooses the
 * server), create a role, enter the world.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class LoginToWorldTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Game frames (network queues and the current screen), until done or about 15 s. */
    static boolean tickUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            GameFlow.tick();
            Thread.sleep(40);
        }
        return done.getAsBoolean();
    }

    @Test
    public void registerLogInChooseCreateAndEnterTheWorld() throws Exception {
        // a returning player (record 2 saved as the first start saves it): the logo goes on to the
        // login screen (state 71), whose adapting tip checks the connection before it takes input
        Rms.setContent(RuntimeEnvironment.getApplication());
        ScriptResourceManager.setPlayerInfo("无名", (short) 128);
        StartRun.start();
        StartRun.frames(250);
        // the daily menu that the day's first world frames open by themselves (RoleTest) stays shut
        DailyActivityMenu.firstLoad = false;
        assertEquals(71, GameFlow.getState());
        assertTrue(tickUntil(() -> LoginScreen.loginStatus < 0));

        // register: an empty password is refused before anything is sent
        LoginScreen.accountInput = "tester1";
        LoginScreen.passwordInput = "";
        LoginScreen.confirmInput = "";
        LoginScreen.agreedTerms = true;
        LoginScreen.handleState(5);
        assertNull(HttpClient.pendingData[0]);
        assertNull(HttpClient.pendingData[1]);
        LoginScreen.passwordInput = "secret1";
        LoginScreen.confirmInput = "secret1";
        LoginScreen.handleState(5);
        // the register reply logs in at once (type 50); that reply chooses the recommended server
        // and sends 0x1003, answered by 0x8003 (no role yet): role creation
        assertTrue(tickUntil(() -> LoginScreen.screenState == 3));
        assertEquals("tester1", LoginScreen.accountName);
        assertEquals("http://127.0.0.1:18080/kingWapServer/HttpClient", ServerConfig.getServerUrl());

        // back to the login view and log in with the password: the same way to role creation
        LoginScreen.handleCreateRoleAction(6);
        LoginScreen.handleAction(3);
        assertTrue(tickUntil(() -> LoginScreen.screenState == 3));

        // create the role (0x1006), join the country (0x100B), game login (0x1004): the role's data
        // comes in and GameLoader enters the world map
        LoginScreen.roleName = "测试君主";
        LoginScreen.handleCreateRoleAction(7);
        assertTrue(tickUntil(() -> GameFlow.getState() == 6));
        assertEquals("测试君主", valneRen.data.Role.getName());
        assertTrue(valneRen.data.Role.getId() > 0);
        // the world map came after the game login (0x800D, CityScene.loadSaveData)
        assertTrue(ResHub.getMapWidth(CityScene.mapName) > 0);
        // the role information (0x8110) followed the game login: the wait box closed, and the
        // role's world city was read into the map's current city
        assertTrue(!TipDialog.tipShowing && CityScene.currentCity == valneRen.data.Role.getCounty());
        // the world map keeps running its frames
        for (int i = 0; i < 50; i++) {
            GameFlow.tick();
            Thread.sleep(40);
        }
        assertEquals(6, GameFlow.getState());
    }
}
