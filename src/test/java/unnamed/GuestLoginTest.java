package unnamed;

import static org.junit.Assert.assertEquals;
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
 * The returning player's login page (state 71) by touch: its 找回密码 line opens the settings,
 * which save a changed row and go back to the page; then 游客登录 logs the fixed guest in through
 * the passport stand-in, on to role creation and the world map. A new player's login page (state 4)
 * has the guest too: 一键注册.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class GuestLoginTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void settingsThenGuestToTheWorldMap() throws Exception {
        Rms.setContent(RuntimeEnvironment.getApplication());
        ScriptResourceManager.setPlayerInfo("无名", (short) 128);
        StartRun.start();
        StartRun.frames(250);
        StartRun.tap(533, 320);
        StartRun.frames(10);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.loginStatus < 0));

        // 找回密码 (the page's line 7): the settings; 画质设置 cycles, 确定 saves and goes back
        int quality = ScriptResourceManager.getInfoByte(1);
        StartRun.tap(1011, 258);
        StartRun.frames(10);
        assertEquals(10, LoginScreen.screenState);
        StartRun.tap(531, 231);
        StartRun.frames(5);
        StartRun.tap(365, 440);
        StartRun.frames(10);
        assertEquals(1, LoginScreen.screenState);
        assertEquals((quality + 1) % 3, ScriptResourceManager.getInfoByte(1));

        // 游客登录: the guest's register reply logs it in, the login reply asks for the role: none yet
        StartRun.tap(612, 435);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.screenState == 3));
        assertEquals("vistor4", LoginScreen.accountName);
        LoginScreen.handleCreateRoleAction(7);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 6));
        assertTrue(valneRen.data.Role.getId() > 0);
    }

    @Test
    public void newPlayersPageGuest() throws Exception {
        // no saved player and the connection direct, as a new process has them (an earlier test in this one may leave its own)
        ScriptResourceManager.soundEnabledFlag = true;
        HttpFetcher.proxyConfigured = false;
        HttpFetcher.useProxy = false;
        StartRun.start();
        StartRun.frames(210);
        StartRun.tap(533, 320);
        StartRun.frames(5);
        // the title's login button: state 4; 一键注册, then the connection check's confirm
        StartRun.tap(531, 557);
        StartRun.frames(20);
        assertEquals(4, GameFlow.getState());
        StartRun.tap(328, 570);
        StartRun.frames(25);
        StartRun.tap(531, 215);
        // the guest's register reply: its page shows the account; its login lists the servers
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 46));
        assertEquals("vistor4", LoginController.account);
        LoginController.validateAndLogin();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 28));
    }
}
