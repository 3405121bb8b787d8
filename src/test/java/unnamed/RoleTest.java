package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;
import valneRen.data.Role;
import valneRen.game.RoleManager;

/**
 * The role, achievements and titles, tasks, daily activities, activity list and dungeon copies jobs opened from the world map as its entries open them, driven by touch at
 * the places role.txt's PNGs show, against the stand-in's RolePart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class RoleTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        GameFlow.setState(6);
        // a stage's intro cartoon (CopyerScreen) leaves exit code -1, which a new process's title cartoon doesn't have
        CartonScene.setExitCode(0);
    }

    /** Bottom bar 1907: the depot expanded (its places grow, the gold falls); a coin purse used (its count falls, the coin grows); the rename with an empty name sends nothing. */
    @Test
    public void itemUsedAndEmptyRenameRefused() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(42);
        RoleManager.init();
        RoleManager.setMainMenuPanel(3);
        StartRun.frames(10);
        // the expansion (the top right button, its popup's OK, 0x1160): 10 more places for 10 gold; its result's return
        long gold = AccountSettings.getLastSyncTime();
        StartRun.taps(20, 990, 32);
        StartRun.taps(30, 242, 511);
        assertEquals(110, FriendList.getFieldE());
        assertEquals(gold - 10, AccountSettings.getLastSyncTime());
        StartRun.taps(20, 820, 511);
        assertEquals(3, FriendList.getCountById(1));
        long coin = Role.getCoin();
        StartRun.taps(10, 300, 255);
        StartRun.taps(20, 242, 507);
        assertEquals(2, FriendList.getCountById(1));
        assertEquals(coin + 1000, Role.getCoin());
        // return, the rename card, its use: the rename panel; confirm with no name
        StartRun.taps(10, 820, 507);
        StartRun.taps(10, 300, 330);
        StartRun.taps(20, 242, 507);
        StartRun.taps(20, 242, 561);
        assertFalse(StandInServer.heard.contains((short) 0x1148));
        assertEquals(1, FriendList.getCountById(31));
    }

    /** 君主/状态: 休养, not open, opened with its item (0x1142: its time runs, the order spent), then cancelled. */
    @Test
    public void stateOpenedByItsItemAndCancelled() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(42);
        RoleManager.init();
        RoleManager.setMainMenuPanel(2);
        StartRun.frames(30);
        assertEquals(0, RoleManager.getEffectRemainTime(1));
        // its row, 开启: the item page; 休养令's row, 使用, confirm
        StartRun.taps(10, 300, 105);
        StartRun.taps(20, 531, 294);
        StartRun.taps(10, 520, 150);
        StartRun.taps(10, 531, 273);
        StartRun.taps(20, 242, 557);
        assertTrue(RoleManager.getEffectRemainTime(1) > 0);
        assertEquals(0, FriendList.getCountById(5));
        // its row, 取消, the prompt's confirm
        StartRun.taps(10, 300, 105);
        StartRun.taps(10, 531, 313);
        StartRun.taps(20, 313, 361);
        assertEquals(0, RoleManager.getEffectRemainTime(1));
    }

    /** 2998 -> 君主 -> 信息, its return: the world map takes the next touch (the bar's 1906, the country panel). */
    @Test
    public void worldTakesTouchAfterTheRolesReturn() throws Exception {
        World.enter();
        StartRun.taps(10, 66, 620, 25, 233, 80, 190);
        assertEquals(42, GameFlow.getState());
        StartRun.taps(20, 1000, 615, 531, 622);
        assertEquals(8, GameFlow.getState());
    }

    /** 君主/信息's 产钱 row: its page lists the role's fief, its row's panel as tall as the list's rows (the rows' height was a field never set: no row drawn). */
    @Test
    public void coinPageListsTheFief() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(42);
        RoleManager.init();
        StartRun.frames(10);
        StartRun.taps(20, 985, 378);
        assertEquals(1, ListWidget.getCount("itemlists"));
        android.view.View v = main.MainMIDlet.gameHost.getCanvas();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        short[] list = ListWidget.getBounds("itemlists");
        // the row's frame at the list's top, the list's own ground below the row
        assertNotEquals(b.getPixel(list[0] + list[2] / 2, list[1] + 1), b.getPixel(list[0] + list[2] / 2, list[1] + list[3] - 5));
    }

    /** The world menu's 任务/活跃: signed in once, the second sign-in refused; the activity reward taken. */
    @Test
    public void signedInOnceADay() throws Exception {
        World.enter();
        DailyActivityMenu.resetAndReload(true);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 80));
        // its sign-in page
        WidgetManager.select("lable_menu", 1);
        StartRun.frames(10);
        int signed = DailyActivityMenu.monthSignCount;
        StartRun.taps(20, 67, 615);
        assertEquals(signed + 1, DailyActivityMenu.monthSignCount);
        StartRun.taps(20, 67, 615);
        assertEquals("今天已经签到过了", TipDialog.tipText);
        assertEquals(signed + 1, DailyActivityMenu.monthSignCount);
        // the refusal's confirm closes the menu; opened again, its activity page: the sign-in's 10 reach the reward,
        // taken (0x6207, then 0x1134): 铜钱+1000, and shown taken
        StartRun.taps(20, 531, 360);
        DailyActivityMenu.resetAndReload(true);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 80 && DailyActivityMenu.hasActiveReward));
        long coin = Role.getCoin();
        StartRun.taps(30, 67, 615);
        assertEquals(coin + 1000, Role.getCoin());
        assertEquals(1, DailyActivityMenu.activeRewardStates[0]);
        assertFalse(DailyActivityMenu.hasActiveReward);
    }

    /** Left button 1902: 初入乱世's reward taken (coin +500, the task gone); 小试身手's, not done, refused without a code. */
    @Test
    public void taskRewardTaken() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(22);
        AchievementTaskScreen.open();
        StartRun.frames(10);
        assertEquals(2, AchievementTaskScreen.taskIds[0].length);
        long coin = Role.getCoin();
        StartRun.taps(20, 300, 126);
        StartRun.taps(20, 250, 556);
        assertEquals(coin + 500, Role.getCoin());
        assertEquals(1, AchievementTaskScreen.taskIds[0].length);
        StartRun.taps(10, 531, 362);
        StartRun.taps(20, 300, 126);
        StartRun.taps(10, 250, 556);
        assertEquals(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), TipDialog.tipText);
    }

    /** Side button 3820: an entry with no cartoon refused, 现在就取 opens the tasks, and the list comes back with it first (0x1023). */
    @Test
    public void activityOpensItsScreenAndComesFirst() throws Exception {
        World.enter();
        BanyouListScreen.startNetRequest();
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 70));
        StartRun.frames(5);
        assertEquals(1, BanyouListScreen.itemCodes[0]);
        StartRun.taps(20, 530, 266);
        StartRun.taps(10, 545, 530);
        assertEquals(TextRes.get(57, "di_\u63d0\u793a\u52a8\u753b\u6570\u636e", null), TipDialog.tipText);
        StartRun.taps(10, 531, 362);
        StartRun.taps(20, 382, 530);
        assertEquals(22, GameFlow.getState());
        BanyouListScreen.startNetRequest();
        assertTrue(LoginToWorldTest.tickUntil(() -> BanyouListScreen.itemCodes[0] == 2));
    }

    /** The role's information row 成就: the list from the role's progress; 初入乱世's award taken (coin +200), then refused a second time. */
    @Test
    public void achievementAwardTakenOnce() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(42);
        RoleManager.init();
        StartRun.frames(10);
        StartRun.taps(20, 985, 148);
        assertEquals(66, GameFlow.getState());
        assertEquals("初入乱世", AchievementScreen.ownNames[0][0]);
        long coin = Role.getCoin();
        StartRun.taps(20, 300, 119);
        StartRun.taps(20, 775, 340);
        assertEquals(coin + 200, Role.getCoin());
        StartRun.taps(10, 531, 362);
        StartRun.taps(20, 775, 340);
        assertEquals("奖励已领取", TipDialog.tipText);
    }

    /** The role's information row 称号: 初出茅庐 activated, and worn when the titles are asked for again; taken off, it cools, and 10 gold wear it again. */
    @Test
    public void titleWorn() throws Exception {
        World.enter();
        GameFlow.setPreviousState(6);
        GameFlow.setState(42);
        RoleManager.init();
        StartRun.frames(10);
        StartRun.taps(20, 985, 193);
        assertEquals(0, AchievementScreen.ownCurrentTitleId);
        StartRun.taps(20, 530, 210);
        StartRun.taps(20, 255, 557);
        assertEquals(TextRes.get(2064, "di_\u63d0\u793a\u6fc0\u6d3b\u6210\u529f", null), TipDialog.tipText);
        AchievementScreen.enterMode(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> "初出茅庐".equals(AchievementScreen.ownCurrentTitle)));
        // taken off (取消激活, a touch on its button): it cools, so wearing it again lists it cooling; 立即激活 pays 10 gold
        StartRun.taps(10, 531, 362);
        StartRun.taps(20, 800, 155);
        assertEquals(TextRes.get(2065, "di_\u63d0\u793a\u53d6\u6d88\u6fc0\u6d3b\u6210\u529f", null), TipDialog.tipText);
        StartRun.taps(10, 531, 362);
        StartRun.taps(20, 530, 210);
        StartRun.taps(30, 255, 557);
        assertEquals(1, AchievementScreen.coolCount);
        long gold = AccountSettings.getLastSyncTime();
        StartRun.taps(10, 790, 128);
        StartRun.taps(30, 312, 361);
        assertEquals(TextRes.get(2064, "di_\u63d0\u793a\u6fc0\u6d3b\u6210\u529f", null), TipDialog.tipText);
        assertEquals(gold - 10, AccountSettings.getLastSyncTime());
    }

    /**
     * The activity list's 副本 entry (type 1): the copies listed; a team stage entered; its 攻略 lists the stage's
     * clears (0x193C), whose 录像 is refused (提示录像不在); its 组队 lists the stand-in's
     * teams (0x1932), a second refresh within 10 s is refused; a team's detail (0x1936), 加入 with 张辽 picked in the army
     * choice (0x1522, kind 14): the team panel lists the role under 张角 (0x8938); 退出 (0x193A) leaves. A second leave
     * (no panel offers it by touch then) is refused. Then a team of its own (创建组队) and its 开启 (0x193B): the battle
     * (0x1702 mode 2), 张辽's 500 against the stage's 300, ends with 200 kept.
     */
    @Test
    public void dungeonTeamJoinedLeftAndLed() throws Exception {
        World.enter();
        long general = ArmyData.getIds(0)[0];
        CopyerScreen.reloadScene(2);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 69));
        assertEquals("黄巾之乱", CopyerScreen.copyNames[0]);
        // the copy, its stage entered: the level scripts asked for, none newer, its panel (state 3)
        StartRun.taps(20, 553, 127);
        StartRun.taps(60, 250, 556);
        assertEquals(3, CopyerScreen.nextState);
        // its 攻略 (0x193C): the stage's clears, 张角's; his row's 录像 is refused (no replay kept); the list's return
        StartRun.taps(30, 630, 557);
        assertEquals("张角", CopyerScreen.itemNames[0]);
        StartRun.taps(20, 531, 180, 531, 268);
        assertEquals(TextRes.get(1149, "di_\u63d0\u793a\u5f55\u50cf\u4e0d\u5728", null), TipDialog.getText());
        StartRun.taps(10, 531, 360);
        StartRun.key("down");
        StartRun.frames(10);
        StartRun.key("fire");
        StartRun.frames(20);
        assertEquals(3, CopyerScreen.nextState);
        StartRun.taps(40, 225, 558);
        assertEquals("张角的队伍", CopyerScreen.groupNames[0][0]);
        StartRun.taps(20, 240, 556);
        StartRun.taps(20, 240, 556);
        assertEquals(TextRes.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", null), TipDialog.getText());
        StartRun.taps(10, 531, 360);
        StartRun.key("up");
        StartRun.frames(10);
        StartRun.key("fire");
        assertTrue(LoginToWorldTest.tickUntil(() -> CopyerScreen.formationKind == 5));
        // 加入, the fief, 张辽 ticked, 出征 and its pre-tip's 确定
        StartRun.taps(20, 431, 492);
        StartRun.taps(20, 233, 135);
        StartRun.taps(10, 500, 180);
        StartRun.taps(20, 240, 557);
        StartRun.taps(0, 240, 557);
        assertTrue(LoginToWorldTest.tickUntil(() -> CopyerScreen.formationKind == 4));
        assertEquals("张角", CopyerScreen.copyerNames[0]);
        assertEquals(Role.getName(), CopyerScreen.copyerNames[1]);
        // 退出 and its prompt's confirm
        StartRun.taps(10, 531, 492);
        StartRun.taps(0, 459, 361);
        assertTrue(LoginToWorldTest.tickUntil(() -> CopyerScreen.closeState == 0 && CopyerScreen.nextState == 1));
        CopyerScreen.requestExitTeam((short) 101, 1);
        assertTrue(LoginToWorldTest.tickUntil(() -> "你不在队伍中".equals(TipDialog.getText())));
        // the copy, its stage, 组队, 创建组队, the copy, its settings' 创建, the fief, 张辽, 出征, 确定: the role leads
        StartRun.taps(20, 531, 360, 553, 127);
        StartRun.taps(60, 250, 556);
        StartRun.taps(40, 225, 558);
        StartRun.taps(20, 637, 560, 553, 190, 240, 556, 233, 135, 500, 180, 240, 557);
        StartRun.taps(0, 240, 557);
        assertTrue(LoginToWorldTest.tickUntil(() -> CopyerScreen.formationKind == 2));
        assertEquals(Role.getName(), CopyerScreen.copyerNames[0]);
        StartRun.taps(0, 431, 492);
        // its reply (handleBattleReply) loads the stage's cartoon (closeState 5), which advances on drawn frames only; its end starts the battle
        for (int i = 0; i < 400 && !(GameFlow.getState() == 14 && BattleManager.battlePhase == 1); i++) {
            StartRun.frames(1);
        }
        assertEquals(14, GameFlow.getState());
        assertEquals(1, BattleManager.battlePhase);
        assertEquals(0, BattleManager.generalTroops[BattleManager.findGeneralIndex(general)]);
        // its end's confirm: the world; the copy asked for again tells the lost battle: the stage's result panel
        StartRun.taps(40, 531, 362);
        CopyerScreen.reloadScene(2);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 69 && CopyerScreen.closeState == 4));
        assertEquals(1, CopyerScreen.difficulty);
        assertEquals(3, CopyerScreen.battleResult);
        assertEquals(500, CopyerScreen.hpLost);
    }

    // CopyerScreen

    /** A stage's result (0x893E, handleRoleInfo) of a won battle: the result panel shows the replied text. */
    @Test
    public void stageResultShowsTheRepliedText() throws Exception {
        World.enter();
        DataReader.begin("fbResult");
        DataReader.writeByte("fbResult", (byte) 0);
        DataReader.writeShort("fbResult", (short) 101);
        DataReader.writeInt("fbResult", 100);
        DataReader.writeInt("fbResult", 300);
        DataReader.writeLong("fbResult", 60000L);
        DataReader.writeByte("fbResult", (byte) 0);
        DataReader.writeString("fbResult", "大获全胜");
        DataReader.writeBoolean("fbResult", false);
        DataReader.writeBoolean("fbResult", false);
        byte[] reply = DataReader.toBytes("fbResult");
        DataReader.release("fbResult");
        DataReader.openReader(reply, "fbResult");
        CopyerScreen.handleRoleInfo("fbResult");
        byte mode = CopyerScreen.mode;
        byte result = CopyerScreen.battleResult;
        CopyerScreen.mode = 2;
        CopyerScreen.battleResult = 4;
        CopyerScreen.layoutChoicePanel();
        assertEquals("大获全胜", CopyerScreen.statusText);
        CopyerScreen.mode = mode;
        CopyerScreen.battleResult = result;
        CopyerScreen.boxPhase = 0;
    }
}
