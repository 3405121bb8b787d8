package unnamed;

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

/** The world map, the system menu's settings and server transfer, the title's and the world's help, the login's bulletins, the resource list, with the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class SystemTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        GameFlow.setState(6);
    }

    /** The map opens on the first world city, whose answer lists it; the top-right window's name search refuses an unknown city; its force map lists the countries. */
    @Test
    public void worldMapShowsTheCityInView() throws Exception {
        World.enter();
        assertTrue(LoginToWorldTest.tickUntil(() -> CityScene.cityLabels != null && Arrays.asList(CityScene.cityLabels).contains("许昌")));
        assertTrue(CityScene.selectedCell != null && CityScene.selectedCell[0] == 100);
        CityScene.layoutWindow();
        World.frames(5);
        assertEquals(3, CityScene.cursorSlot);
        CityScene.saveCityData("无此城");
        assertTrue(LoginToWorldTest.tickUntil(() -> CityScene.hintIndex == 4));
        // the window's force-map button (3616, CityScene.handleInput2): the force map, its countries and their cities' cells
        CityScene.resetData(GameData.getStartTime());
        CityScene.cursorSlot = 6;
        assertTrue(LoginToWorldTest.tickUntil(() -> CityScene.cityCoords2 != null));
        assertEquals("魏", CityScene.cityNames2[0]);
        assertEquals(100, CityScene.cityCoords2[0][0][0]);
    }

    /** 系统 → 游戏设置 from the soft key's root menu: the music row turned off is kept in the record store, and read again when the game starts anew. */
    @Test
    public void settingsKeepTheMusicFlag() throws Exception {
        World.enter();
        CityScene.cursorSlot = 2;
        CityScene.initMenu();
        CityScene.menuFlags[0] = 10;
        CityScene.dispatchStep();
        assertEquals(13, CityScene.cityTab);
        CityScene.menuFlags[13] = 2;
        CityScene.handleMenuAction();
        World.frames(2);
        assertEquals(36, LoginController.screenState);
        int music = ScriptResourceManager.getInfoByte(2);
        // a tap on the music row turns it; confirm
        StartRun.tap(500, 198);
        StartRun.tap(240, 557);
        assertEquals(0, CityScene.cursorSlot);
        // a new process (its statics as the class loader makes them) starts the activity again: the kept setting is read
        ScriptResourceManager.infoBytes = new byte[13];
        restart();
        assertEquals(1 - music, ScriptResourceManager.getInfoByte(2));
        ScriptResourceManager.setInfoByte(2, music);
    }

    /** The game sent to the background pauses its music, and plays it on when it comes back. */
    @Test
    public void musicPlaysOnWhenTheGameComesBack() throws Exception {
        World.enter();
        assertTrue(SoundPlayer.isPlaying());
        main.MainMIDlet.gameHost.pause();
        assertFalse(SoundPlayer.isPlaying());
        main.MainMIDlet.gameHost.resume();
        assertTrue(SoundPlayer.isPlaying());
    }

    /** The title's 新手 (state 3) by taps: a topic of its second row, the topic's page, then back to the title. */
    @Test
    public void offlineHelpPagesThroughAndBack() throws Exception {
        World.enter();
        GameFlow.setState(3);
        MainMenu.enterMenu();
        World.frames(2);
        StartRun.tap(531, 206);
        assertEquals("城池建设", MainMenu.names[MainMenu.indexOfId(MainMenu.itemIds[ListWidget.getSelected("secondmenu")])]);
        StartRun.tap(531, 118);
        assertEquals("n在城内点一块空地，选一种建筑来建造。", MainMenu.lines[0]);
        StartRun.tap(815, 563);
        StartRun.tap(822, 565);
        StartRun.tap(778, 532);
        assertEquals(2, GameFlow.getState());
    }

    /** 系统 → MM帮助 (state 62) by taps: a topic's page, then 常见问题's page from FAQ.txt and back. */
    @Test
    public void helpOpensItsPages() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(62);
        MenuController.openHome();
        World.frames(2);
        StartRun.tap(531, 174);
        StartRun.tap(531, 118);
        assertEquals(3, MenuController.state);
        assertEquals("n在城内点一块空地，选一种建筑来建造。%n建筑升级后产出更多粮食与铜钱。", MenuController.names[MenuController.indexOf(MenuController.pendingId)]);
        StartRun.tap(815, 563);
        StartRun.tap(822, 565);
        StartRun.tap(531, 550);
        assertEquals(4, MenuController.state);
        assertTrue(MenuController.lines[0].startsWith("问："));
        StartRun.tap(820, 557);
        assertEquals(0, MenuController.state);
    }

    /** Taps the tutorial (state 74) to its end: its marked rects where a step marks one, else its dialogs and its
     *  prompts' button; each step (the battle's, phase 1, as 101..106) is handed to seen before its tap. */
    static void tapThroughTutorial(java.util.function.IntConsumer seen) throws Exception {
        for (int i = 0; i < 120 && GameFlow.getState() == 74; i++) {
            int s = GuideController.step + GuideController.phase * 100;
            short[] r = GuideController.targetRect;
            boolean prompt = s == 5 || s == 9 || s == 13 || s == 22 || s == 106;
            seen.accept(s);
            if (s == 4 && GuideController.step4Phase == 1 || s >= 6 && s <= 8 || s == 12 && GuideController.step12Phase == 1 || s >= 14 && s <= 21) {
                StartRun.tap((r[0] + r[2] / 2) * 1066 / UiState.screenWidth, (r[1] + r[3] / 2) * 1066 / UiState.screenWidth);
            } else {
                StartRun.taps(s > 100 ? 15 : 0, prompt ? 531 : 500, prompt ? 361 : 300);
            }
        }
    }

    /** A new player's first entry into the own city starts the tutorial (state 74); taps on its dialogs, its
     *  marked rects and its prompts' button take it through the farm's build (answered by the stand-in) and the
     *  expedition panel's steps (the target's detail, its confirm button, the general, 出征) to step 20, then the battle of
     *  /script/battle.rp (its generals enter, meet and attack; its end's prompt) and the closing steps to the own city. */
    @Test
    public void tutorialRunsByTaps() throws Exception {
        World.enter();
        ScriptResourceManager.setInfoByte(9, 0);
        CityScene.applyMode(-1, CityData.getCityId(0));
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 74));
        int[] left = {-1};
        boolean[] ticked = {false};
        tapThroughTutorial(s -> {
            if (s == 106) {
                left[0] = BattleManager.generalTroops[1];
            }
            if (s == 19) {
                // step 18's tap ticked the fief's general in the generals list
                ticked[0] = ExpeditionPanel.selectedArmyIds[0] == ExpeditionPanel.slotUnits[0];
            }
        });
        // at the end's prompt the replay's attack had left the enemy general 40 of his 100; the guide ends in the own city
        assertEquals(40, left[0]);
        assertTrue(ticked[0]);
        assertEquals(1, GuideController.doneFlag);
        assertEquals(9, GameFlow.getState());
    }

    /** 系统 → 角色管理 (state -3), 自由转服: the rules come from the server; 转服 lists the passport's other server,
     *  the transfer asked there is answered; asked again, 转服 is refused. */
    @Test
    public void serverTransferAskedAndRefusedAgain() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(-3);
        ServerShift.resetState();
        World.frames(2);
        ServerShift.initShiftOperateMenu();
        ServerShift.sendShiftIllu(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> ServerShift.pendingUrls != null && ServerShift.pendingUrls[1] != null));
        assertTrue(ServerShift.pendingUrls[1].startsWith("每个角色"));
        ServerShift.state = ServerShift.STATE_CONFIRM;
        ServerShift.sendShiftQualifyRequest();
        assertTrue(LoginToWorldTest.tickUntil(() -> ServerShift.state == ServerShift.STATE_CHECK));
        int i = ServerShift.serverIndexes[0];
        assertEquals("本机二服", LoginController.friendRoles[2][i]);
        // the list's row confirmed (STATE_PROMPT, choice 0)
        ServerShift.sendShiftCommit(LoginController.friendGroups[2][i], LoginController.friendRoles[2][i]);
        assertTrue(LoginToWorldTest.tickUntil(() -> "已申请转到本机二服，下次登录时生效".equals(TipDialog.tipText)));
        ServerShift.sendShiftQualifyRequest();
        assertTrue(LoginToWorldTest.tickUntil(() -> "已经申请转服，请等待完成".equals(TipDialog.tipText)));
        assertEquals(-3, GameFlow.getState());
    }

    /** The state-71 lobby's 密码管理, then 密码修改 (HTTP type 52): a wrong old password is refused; the changed one logs in. */
    @Test
    public void passwordChangedThenLogsIn() throws Exception {
        World.enter();
        GameFlow.resetToLogin();
        StartRun.frames(60);
        // the lobby, as the state-71 login leaves it
        LoginScreen.screenState = 4;
        LoginScreen.goBackToLobby();
        StartRun.frames(5);
        tapLine(LoginScreen.KEY_COM_LIST_LOGIN, "passwordmanager");
        tapLine(LoginScreen.KEY_COM_LIST_LOGIN, "passwordChange");
        LoginScreen.passwordInputValues = new String[] {"wrong1", "secret2", "secret2"};
        tapLine(LoginScreen.KEY_PASSWORD_CHANGE, "passwordUpdateSure");
        assertEquals("提示旧密有误", TipDialog.tipText);
        StartRun.tap(531, 361);
        LoginScreen.passwordInputValues = new String[] {"secret1", "secret2", "secret2"};
        tapLine(LoginScreen.KEY_PASSWORD_CHANGE, "passwordUpdateSure");
        // its confirm prompt's confirm
        StartRun.tap(162, 361);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.loginState == 8));
        assertEquals("secret2", LoginScreen.password);
        // its notice's OK: the lobby again
        StartRun.tap(531, 361);
        assertEquals(1, LoginScreen.loginState);
        LoginScreen.serverNames = null;
        LoginScreen.sendAccountLogin();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.serverNames != null));
    }

    static void tapLine(String list, String line) throws Exception {
        StartRun.tap((MenuManager.getLineX(list, line) + TextItemStore.getWidth(line) / 2) * 1066 / UiState.screenWidth,
                (MenuManager.getLineY(list, line) + TextItemStore.getHeight(line) / 2) * 1066 / UiState.screenWidth);
        StartRun.frames(5);
    }

    /** The login page (state 71) lists the passport's bulletins; one opened shows its text; an unknown one is refused. */
    @Test
    public void bulletinsListedAndRead() throws Exception {
        main.StartRun.start();
        main.StartRun.frames(150);
        GameFlow.setState(71);
        LoginScreen.enterLoginScreen();
        LoginScreen.loginState = 9;
        LoginScreen.resetMenu();
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.entryTitles != null && LoginScreen.entryTitles.length == 2));
        assertEquals("本机测试服开服", LoginScreen.entryTitles[0]);
        LoginScreen.requestBulletinContent(LoginScreen.compageKeysList[0]);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.compageUrls[0] != null));
        assertTrue(LoginScreen.compageUrls[0].startsWith("本机测试服今日开服"));
        LoginScreen.requestBulletinContent("9");
        assertTrue(LoginToWorldTest.tickUntil(() -> "没有这条公告".equals(TipDialog.tipText)));
    }

    /** The returning player's login page (state 71): 游戏设置's 访问官网, confirmed, hands the site's address to the system. */
    @Test
    public void siteHandedToTheSystem() throws Exception {
        engineBase.io.Rms.setContent(org.robolectric.RuntimeEnvironment.getApplication());
        ScriptResourceManager.setPlayerInfo("无名", (short) 128);
        StartRun.start();
        StartRun.frames(250);
        StartRun.tap(533, 320);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginScreen.loginStatus < 0));
        StartRun.taps(10, 1011, 217, 531, 325, 162, 361);
        assertEquals("http://127.0.0.1:18080/", org.robolectric.Shadows.shadowOf(main.MainMIDlet.instance).getNextStartedActivity().getDataString());
    }

    /** A screen's rule text (0x1018, here the country's kind 5) comes from the server and shows in a prompt. */
    @Test
    public void ruleTextShown() throws Exception {
        World.enter();
        UiState.sendUseItem((byte) 5);
        assertTrue(LoginToWorldTest.tickUntil(() -> UiState.pendingMessages != null && UiState.pendingMessages[5] != null));
        assertEquals("国家每周评选国王。", UiState.pendingMessages[5]);
    }

    /** A server whose latest version is past this client's (本机三服, as its row calls checkVersion) offers the
     *  update; its 版本更新 asks the client's address (type 92), which the code hands to the system. */
    @Test
    public void newerVersionOffersTheClient() throws Exception {
        StartRun.start();
        StartRun.frames(150);
        GameFlow.setState(4);
        LoginController.restart();
        String base = "http://127.0.0.1:18080/";
        LoginController.checkVersion("本机三服", 0, 101, base, base, new String[] {"/"}, 4);
        assertEquals(53, LoginController.screenState);
        tapLine(TipDialog.listKey, "update");
        org.robolectric.shadows.ShadowActivity a = org.robolectric.Shadows.shadowOf(main.MainMIDlet.instance);
        assertTrue(LoginToWorldTest.tickUntil(() -> a.peekNextStartedActivity() != null));
        assertEquals(base + "resource/client/android/101.apk", a.getNextStartedActivity().getDataString());
    }

    /** The second server chosen at the state-4 login (as its row calls checkVersion): its resource list (type 91)
     *  names FAQ.txt, which the prompt's 确定 fetches and stores as the script store's record 18 (the store cleared first: its
     *  latest version 100 is past no expire time); each later start's tables read it, and the bundled files for the cleared records. */
    @Test
    public void resourceFetchedStoredAndRead() throws Exception {
        // a new process's first start (an earlier test in this one may leave a saved player): the title
        ScriptResourceManager.soundEnabledFlag = true;
        StartRun.start();
        StartRun.frames(150);
        // the title's login button (MainMenu2.updateScene)
        GameFlow.setState(4);
        LoginController.restart();
        String base = "http://127.0.0.1:18080/";
        LoginController.checkVersion("本机二服", 0, 100, base, base, new String[] {"/game/2/res/", "/game/2/other/"}, 4);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.expOffset == 1));
        StartRun.tap(312, 364);
        assertTrue(LoginToWorldTest.tickUntil(() -> LoginController.screenState == 28));
        DataReader.openStore("king_script1.34");
        byte[] faq = DataReader.readRecord("king_script1.34", 18);
        DataReader.closeStore("king_script1.34");
        assertTrue(new String(faq, "UTF-8").contains("本机二服"));
        // two new starts (a new process's statics): the start's loads read it each time
        for (int i = 0; i < 2; i++) {
            ScriptResourceManager.expireTime = 0;
            MenuController.lines = null;
            restart();
            assertTrue("start " + i, MenuController.lines[0].startsWith("问：本机二服"));
        }
    }

    /** The activity started again as a new process starts it (the statics the caller set as the class loader makes them). */
    static void restart() throws Exception {
        StandInServer.stop();
        StartupScreen.logoLoaded = false;
        StartRun.start();
        StartRun.frames(60);
    }
}
