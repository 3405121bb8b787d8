package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.StartRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** From the world map: city war, expedition, battles, battle mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class WarTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        GameFlow.setState(6);
        // the expedition's fief is the next test's role's no more
        ExpeditionPanel.resetSelection();
    }

    /**
     * A world city's popup, then 进入城池: the city page (state 10) with the stand-in's tax and wall; its
     * road repaired with food; the notice's edit refused; back to the popup.
     */
    @Test
    public void cityPageShowsTheCity() throws Exception {
        World.enter();
        StartRun.frames(5);
        CityScene.selectedIndex = 0;
        CityScene.selectedCell = CityScene.cityCells[0];
        CityScene.showCityView();
        long city = CityMenu.cityId3;
        // 进入城池 on a city of rank 1 asks for its data first
        CityMenu.sendCityInfoRequest(0, city, null);
        CityMenu.setActionType(1);
        StartRun.frames(20);
        assertEquals(10, GameFlow.getState());
        assertEquals(city, CityMenu.cityId4);
        assertEquals(10, RecordTable.getQualityA(city));
        assertEquals(1000, RecordTable.getRewardPairs(city)[1]);
        // the popup behind the page (the reply's record form) keeps the tax and the garrison's max as the page reads them
        assertEquals(10, CityMenu.cityRankA);
        assertEquals(10, CityMenu.cityHpNow);
        // the info tab's 修路, 修 with all 1000 food, confirm twice (0x1304): the road rises 1000 / 300
        StartRun.taps(10, 983, 365, 255, 556, 245, 557, 312, 361);
        assertEquals(103, RecordTable.getCostPairs(city)[0]);
        assertEquals(0, valneRen.data.Role.getFood());
        // the mistake: the notice of a city the role does not own (公告, 修改) is refused
        StartRun.taps(10, 821, 557, 983, 565, 243, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("修改公告"));
        // the page's return (after the notice's): the world map's popup of the city again
        StartRun.taps(10, 531, 360, 821, 557, 1015, 615);
        assertEquals(6, GameFlow.getState());
        assertEquals(-1, CityMenu.handleCityInfoInput());
    }

    /**
     * The city page's tabs, switched by their bar: the garrison (0x1302: the stand-in's two), the city's roles
     * (0x130D: the role among them), the manage tab's 天赋 refused to a non-owner; the wall repaired with food, then its
     * rank tab (0x1306) lists the role with the points it gave.
     */
    @Test
    public void cityPageTabsList() throws Exception {
        World.enter();
        StartRun.frames(5);
        CityScene.selectedIndex = 0;
        CityScene.selectedCell = CityScene.cityCells[0];
        CityScene.showCityView();
        CityMenu.sendCityInfoRequest(0, CityMenu.cityId3, null);
        CityMenu.setActionType(1);
        StartRun.frames(20);
        StartRun.taps(20, 78, 68);
        assertEquals(1, CityMenu.menuIndex);
        assertEquals(2, FiefPanel.defenseCurrent);
        assertEquals("北风部将", FiefPanel.garrisonNames[0]);
        StartRun.taps(20, 120, 68);
        assertTrue(java.util.Arrays.asList(CityMenu.dataNames).contains(valneRen.data.Role.getName()));
        // the manage tab, 天赋's row focused, then opened: refused
        StartRun.taps(10, 206, 68, 533, 150, 533, 150);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("提升天赋"));
        // its confirm, the info tab, 修路, the wall's tab, 修 with all 1000 food, confirm twice (0x1304), the wall rank tab
        StartRun.taps(10, 531, 360, 35, 68, 983, 365, 220, 110, 255, 556, 245, 557, 312, 361, 348, 110);
        StartRun.frames(20);
        assertEquals(16, CityMenu.cityTimes[0]);
        assertEquals(valneRen.data.Role.getName(), CityMenu.cityNameGrid[0][0]);
    }

    /**
     * 洛阳's popup 竞选 (0x131B, then 0x1344 and 0x1340) opens the campaign's enrolment tab; 报名 (0x1346) with no
     * other candidate makes the role the city's owner; its city page's 税率 (0x1326), 驻防管理's permission (0x132B) and 天赋 (0x1322) are then the owner's;
     * its 驱逐 (0x1300, 0x1320) expels 寒江's fief there; the trait page's left button (0x1324) raises the talent to 10%, then
     * is refused at its most (提示天赋最值); its 让贤 (0x132D) is refused for the role itself and gives 北风 the city; a
     * 报名 against him opens the campaign's battle page, which asks 0x1305 once its battle begins.
     */
    @Test
    public void campaignMakesTheOwner() throws Exception {
        World.enter();
        StartRun.frames(5);
        openLuoyangFief();
        // the prompt's return, the popup, 竞选
        StartRun.taps(10, 752, 361, 533, 320);
        StartRun.taps(30, 810, 513);
        assertEquals(12, CityMenu.cityMode);
        assertEquals(4, CityMenu.menuState);
        // 报名
        StartRun.taps(30, 821, 560);
        assertTrue(CityMenu.announceText2, CityMenu.announceText2.contains("成为洛阳城主"));
        // its return, the popup, 进入城池, the manage tab, 税率 focused and opened, confirmed at 30%
        StartRun.taps(20, 821, 495, 533, 320, 531, 556, 206, 68, 533, 191, 533, 191, 242, 557);
        assertEquals(valneRen.data.Role.getName(), RecordTable.getLabel(CityMenu.cityId4));
        assertEquals(30, RecordTable.getQualityA(CityMenu.cityId4));
        // 驻防管理 focused and opened (0x1302), its permission's list, a key down (the second line focused), the fifth
        // tapped (0x132B); the page's return, 驻防管理 again: the permission kept as the city's mark, the tax unchanged
        StartRun.taps(30, 533, 229, 533, 229, 820, 165);
        StartRun.key("down");
        StartRun.frames(5);
        StartRun.taps(30, 531, 339, 821, 554, 533, 229, 533, 229);
        assertEquals(5, RecordTable.getMark(CityMenu.cityId4));
        assertEquals(30, RecordTable.getQualityA(CityMenu.cityId4));
        StartRun.taps(20, 821, 554);
        // 驱逐 focused and opened; three keys up to the list, 寒江's row, 免除, the 驱逐令's 使用, confirmed; tab 2
        StartRun.taps(20, 533, 112, 533, 112);
        assertEquals("寒江", CityMenu.dataDescriptions3[0]);
        for (int i = 0; i < 3; i++) {
            StartRun.key("up");
            StartRun.frames(5);
        }
        StartRun.taps(30, 533, 130, 532, 228, 533, 145, 532, 273, 245, 552, 120, 68);
        assertEquals(1, CityMenu.dataNames.length);
        // tab 4's 天赋, focused and opened: the owner's trait page (0x1322: 0x8322 keeps the city's rank, 州)
        StartRun.taps(10, 206, 68, 533, 150, 533, 150);
        StartRun.frames(10);
        assertEquals(40, valneRen.game.RoleManager.panelMode);
        assertEquals(1, RecordTable.getKind(CityMenu.cityId4));
        // its left button (0x1324): raised; its return, the page's, the popup's, 进入城池 (0x1318): the talent 10%
        StartRun.taps(20, 242, 557);
        assertTrue(TipDialog.bannerMessage, TipDialog.bannerMessage.contains("请求成功"));
        StartRun.taps(20, 821, 557, 1015, 615, 810, 557, 533, 320, 531, 556);
        assertEquals(10, RecordTable.getStep(CityMenu.cityId4));
        // tab 4's 天赋 again, its left button: refused at its most (提示天赋最值)
        StartRun.taps(20, 206, 68, 533, 150, 533, 150, 242, 557);
        assertTrue(TipDialog.bannerMessage, TipDialog.bannerMessage.contains("天赋最值"));
        // its return: the city page
        StartRun.taps(20, 821, 557);
        // the manage tab's 让贤: the role's own name, 确定, the prompt's confirm; then 北风's
        StartRun.taps(20, 206, 68, 533, 304, 533, 304, 533, 197);
        SocietyTest.type(valneRen.data.Role.getName());
        StartRun.taps(30, 242, 561, 313, 361);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("指定自己"));
        StartRun.taps(20, 531, 360, 533, 304, 533, 304, 533, 197);
        SocietyTest.type("北风");
        StartRun.taps(30, 242, 561, 313, 361, 531, 360, 531, 556);
        assertEquals("北风", RecordTable.getLabel(CityMenu.cityId4));
        // the page's return, the popup's; the map moved away and back (the world list asked again), the popup: 城主 北风
        StartRun.taps(10, 1015, 615, 810, 557);
        locate("成都");
        locate("洛阳");
        StartRun.taps(10, 533, 320);
        assertEquals("北风", CityMenu.cityLabel);
        // 竞选: 北风's city offers the role the 报名 page; 报名 against him
        StartRun.taps(30, 810, 513);
        assertEquals(4, CityMenu.menuState);
        StartRun.taps(30, 821, 560);
        assertTrue(CityMenu.announceText2, CityMenu.announceText2.contains("争夺洛阳"));
        // its return, the popup, 竞选: the battle page (0x8340's mode 1), the city's guards defending
        StartRun.taps(20, 821, 495, 533, 320);
        StartRun.taps(30, 810, 513);
        assertEquals(12, CityMenu.menuState);
        assertEquals(300, CityMenu.defenderCount);
        // the battle begins: the page asks 0x1305, whose reply (0x8305) gives the city's rank, 州, then 0x8340's mode 2
        assertEquals(0, RecordTable.getLevel(CityMenu.cityId3));
        drawnUntil(() -> CityMenu.menuState == 22);
        drawnUntil(() -> CityMenu.menuState == 22);
        assertEquals(1, RecordTable.getLevel(CityMenu.cityId3));
        // its left button, the fief, 张辽 ticked, 出征, 确定, the return; the popup, 竞选: the battle page; at its end the
        // role's 500 soldiers beat the 300 guards and the 100 wall: the owner's page, the role the owner
        StartRun.taps(20, 290, 560, 500, 135, 500, 180, 240, 557, 240, 557, 821, 557, 533, 320, 810, 513);
        drawnUntil(() -> CityMenu.menuState == 6);
        drawnUntil(() -> CityMenu.menuState == 6);
        assertEquals(valneRen.data.Role.getName(), CityMenu.nameList[0]);
    }

    /**
     * The locator finds 成都 (a city of 蜀); its popup's attackenemy (0x131C) opens the attack info; 攻击,
     * the fief, 出征 with no general ticked is refused (616); with the general ticked the pre-tip (0x1520), then
     * the march (0x1522) lists; the general's 调整 to 最强 (0x1528) is kept with the march (0x8528); the march view's
     * recall-all and its prompt (0x1526) end it, the general is back.
     */
    @Test
    public void expeditionMarchesAndIsRecalled() throws Exception {
        World.enter();
        StartRun.frames(5);
        long general = ArmyData.getIds(0)[0];
        locate("成都");
        StartRun.tap(533, 320);
        StartRun.frames(10);
        // attackenemy
        StartRun.tap(435, 557);
        StartRun.frames(20);
        assertEquals(19, CityMenu.cityMode);
        // 攻击, the fief, 出征
        StartRun.taps(20, 240, 557, 500, 135, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, the general, 出征
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        assertEquals(0, ExpeditionPanel.errorCode);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("(300,200)"));
        // 确定
        StartRun.tap(240, 557);
        StartRun.frames(20);
        assertEquals(11, ExpeditionPanel.errorCode);
        assertEquals(general, WorldDataStore.keys[0]);
        assertEquals(1, ArmyData.getState(0, 0));
        // the second tab, 张辽's popup, its 调整, 最强 (0x1528): his strategy in the march's world data (0x8528)
        StartRun.taps(10, 252, 112, 400, 170, 531, 320);
        StartRun.taps(20, 531, 278);
        assertEquals(1, WorldDataStore.findGroupValue(0, general));
        assertTrue(!TipDialog.tipShowing);
        // the march view's second tab, its recall-all (全军召回), the prompt's confirm (0x1526)
        StartRun.taps(10, 252, 112, 255, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("全军召回"));
        StartRun.taps(20, 313, 361);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("行动完毕"));
        assertEquals(0, WorldDataStore.keys.length);
        assertEquals(0, ArmyData.getState(0, 0));
    }

    /**
     * The march to 成都 asked for its battle on its way is refused (964); once it has arrived, the march
     * view's button (0x1702) opens the battle (state 14): 张辽's 500 against the city's 300 guards, 200 kept; its
     * end's prompt leads back to the world, where 张辽 is idle with his 200.
     */
    @Test
    public void marchFightsOnArrival() throws Exception {
        World.enter();
        StartRun.frames(5);
        long general = ArmyData.getIds(0)[0];
        locate("成都");
        // the popup, attackenemy, 攻击, the fief, the general, 出征, 确定
        StartRun.taps(20, 533, 320, 435, 557, 240, 557, 500, 135, 500, 180, 240, 557, 240, 557);
        MilitaryScreen.submitAction(general, 0);
        StartRun.frames(20);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("战未开始"));
        StartRun.tap(531, 360);
        StartRun.frames(500);
        // the march view's first tab, its button
        StartRun.tap(209, 112);
        StartRun.frames(5);
        StartRun.tap(255, 557);
        StartRun.frames(200);
        assertEquals(14, GameFlow.getState());
        assertEquals(1, BattleManager.battlePhase);
        assertEquals(200, BattleManager.generalTroops[BattleManager.findGeneralIndex(general)]);
        StartRun.tap(531, 360);
        StartRun.frames(20);
        assertEquals(6, GameFlow.getState());
        // the role's information after the battle: 张辽 idle in the fief with the 200 he kept
        assertEquals(0, ArmyData.getState(0, 0));
        assertEquals(200, LongTable.getCounter(ArmyData.getTroopKey(0, 0)));
        // the bar's 1904, its first row: the stand-in's thieves (0x8540) listed
        StartRun.taps(20, 366, 622, 531, 135);
        assertEquals("山贼", ExpeditionPanel.expedNames[0]);
        // its return: the menu again
        StartRun.taps(10, 1008, 614);
        assertEquals(10, ExpeditionPanel.attackRound);
    }

    /** The locator (0x1008) centres the city (World.enter waits for the entry's own centring first). */
    static void locate(String city) throws Exception {
        CityScene.saveCityData(city);
        StartRun.frames(20);
    }

    /** 洛阳's popup, 开辟封地, confirmed (0x130B) with the role's coin: the role's second fief, its prompt up. */
    static void openLuoyangFief() throws Exception {
        locate("洛阳");
        StartRun.taps(10, 533, 320, 240, 556, 313, 361);
        drawnUntil(() -> CityData.getCityIds().length == 2 && TipDialog.tipText.contains("开辟封地成功"));
    }

    /** The world bar's battle mode: its rules and ranking (0x8900); joining lists the role, a second join is refused. */
    @Test
    public void battleModeJoins() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(60);
        BattleScreen.enterBattle(0, 0);
        StartRun.frames(10);
        assertTrue(BattleScreen.info.length() > 0);
        int before = BattleScreen.rows.length;
        for (int i = 0; i < 2; i++) {
            TipDialog.setTipOpen(false);
            // 参战
            StartRun.tap(213, 576);
            StartRun.frames(10);
        }
        assertEquals(before + 1, BattleScreen.rows.length);
        assertTrue(BattleScreen.rows[before].endsWith(valneRen.data.Role.getName()));
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("已经参战"));
    }

    /**
     * The thieves list's 查找 opens its page, which returns; 山贼's row opens its detail, whose 攻击
     * refuses 出征 with no general (616); 张辽's march to 山贼, sped up with the action order (0x1524), fights its 100
     * on arrival (0x1702): he keeps 400, and the list (0x1540) then holds 黄巾余党 alone.
     */
    @Test
    public void thiefIsBeaten() throws Exception {
        World.enter();
        StartRun.frames(5);
        // first of the class: a class run before it (RoleTest) leaves its role's fief chosen
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // the bar's 1904, its first row, 查找: the coordinates page; its return
        StartRun.taps(20, 366, 622, 531, 135, 55, 614);
        assertEquals(8, ExpeditionPanel.phase);
        StartRun.taps(10, 735, 425);
        assertEquals(0, ExpeditionPanel.phase);
        // 山贼's row: its detail; 攻击, 出征 with no general ticked
        StartRun.taps(10, 531, 130);
        assertEquals(2, ExpeditionPanel.phase);
        StartRun.taps(20, 240, 567, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, 张辽, 出征 (0x1520)
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("山贼(102,101)"));
        // 确定 (0x1522), the march view's first tab (its purpose the tip's word); its button once the 10 s march has arrived
        StartRun.taps(20, 240, 557, 209, 112);
        drawnUntil(() -> WorldDataStore.keys.length > 0);
        assertEquals("消灭", WorldDataStore.getLabel(WorldDataStore.getType(0)));
        // its 加速: use 13's page (行军令, item 14); its row, 使用, confirmed (0x1524): arrived at once, the order spent
        StartRun.taps(20, 255, 557, 530, 150, 531, 273, 243, 557);
        drawnUntil(() -> FriendList.getCountById(14) == 0);
        assertEquals(0, FriendList.getCountById(14));
        assertEquals(0L, WorldDataStore.getRemaining(0));
        StartRun.frames(260);
        StartRun.tap(255, 557);
        StartRun.frames(200);
        assertEquals(14, GameFlow.getState());
        assertEquals(400, BattleManager.generalTroops[BattleManager.findGeneralIndex(general)]);
        // the end's prompt, the world; 1904, its first row: 山贼 listed no more
        StartRun.taps(20, 531, 360, 366, 622, 531, 135);
        assertEquals(1, ExpeditionPanel.expedNames.length);
        assertEquals("黄巾余党", ExpeditionPanel.expedNames[0]);
    }

    /**
     * The expedition menu's second row: the resource points near the role's city (0x1542); 铜矿's detail, whose 攻击 refuses 出征
     * with no general (616); 张辽's march to it fights its 50 guards on arrival (he keeps 450), and the list then
     * shows it held by the role. 内政 -> 资源点 lists it; its detail refuses 召回 with no army there (654) and gives
     * it up (0x1576).
     */
    @Test
    public void pointIsTakenAndGivenUp() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // the bar's 1904, its second row: the points; 铜矿's row: its detail; 攻击, 出征 with no general ticked
        StartRun.taps(20, 366, 622, 531, 207);
        drawnUntil(() -> ExpeditionPanel.expedSelectIndex > 0);
        assertEquals("铜矿", ExpeditionPanel.expedRewardNames[0]);
        assertEquals(null, ExpeditionPanel.fiefOwners[0]);
        StartRun.taps(10, 531, 130);
        assertEquals(2, ExpeditionPanel.phase);
        StartRun.taps(20, 240, 567, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, 张辽, 出征 (0x1520), 确定 (0x1522); the march view's button once the 10 s march has arrived
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("许昌铜矿(98,99)"));
        StartRun.taps(20, 240, 557, 209, 112);
        // the march view's first tab: its purpose the tip's word, its target the point's name
        drawnUntil(() -> WorldDataStore.keys.length > 0);
        assertEquals("攻占", WorldDataStore.getLabel(WorldDataStore.getType(0)));
        assertEquals("许昌铜矿", WorldDataStore.getName(0));
        StartRun.frames(260);
        StartRun.tap(255, 557);
        drawnUntil(() -> GameFlow.getState() == 14 && BattleManager.battlePhase == 1);
        assertEquals(450, BattleManager.generalTroops[BattleManager.findGeneralIndex(general)]);
        // the end's prompt, the world; 1904, its second row: 铜矿 is the role's
        StartRun.taps(20, 531, 360, 366, 622, 531, 207);
        drawnUntil(() -> ExpeditionPanel.expedSelectIndex > 0);
        assertEquals(valneRen.data.Role.getName(), ExpeditionPanel.fiefOwners[0]);
        // the list's and the menu's returns; 2998 -> 内政 -> 资源点 (0x1574): the role's points, 许昌铜矿
        StartRun.taps(10, 1008, 614, 1000, 615, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length > 0);
        assertEquals("许昌铜矿", FriendModule.getName(0));
        // its row (focused, then opened): the detail; 召回 with no general stationed there is refused
        StartRun.taps(10, 531, 180, 531, 180, 628, 557);
        assertEquals(1, ExpeditionPanel.nextState);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("没有驻扎"));
        // the confirm, 放弃 and its prompt's confirm (0x1576): the point is given up, the list; its return, the panel
        // opened again (0x1574): none
        StartRun.taps(10, 531, 360, 435, 557, 313, 361);
        drawnUntil(() -> !TipDialog.tipShowing);
        assertEquals(0, ExpeditionPanel.nextState);
        StartRun.taps(20, 820, 557, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length == 0);
        assertEquals(0, FriendModule.getResourceIds().length);
    }

    /**
     * The expedition menu's rows 3 and 6: the capture screen and the attack list (its first page, 0x1500: the other countries' two
     * capitals, page 1 of 1) open and leave by their return buttons to the menu.
     */
    @Test
    public void captureAndAttackListsReturn() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 277);
        assertEquals(2, ExpeditionPanel.attackRound);
        StartRun.taps(20, 988, 615);
        assertEquals(10, ExpeditionPanel.attackRound);
        StartRun.taps(20, 531, 492);
        drawnUntil(() -> ExpeditionPanel.listCounters != null);
        assertEquals(1, ExpeditionPanel.listCounters[0]);
        assertEquals(2, ExpeditionPanel.pendingAction3);
        StartRun.taps(20, 988, 615);
        assertEquals(10, ExpeditionPanel.attackRound);
    }

    @Test
    public void captureListsOtherCountriesFiefs() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        // the menu's third row: tab 0 lists the countries other than the role's (0x1550)
        StartRun.taps(20, 366, 622, 531, 277);
        drawnUntil(() -> ExpeditionPanel.listCount > 0);
        assertEquals(2, ExpeditionPanel.listCount);
        assertEquals("蜀国", ExpeditionPanel.cityTitles[0]);
        // tab 2: their roles' fiefs (0x1562); 细雨's (新手保护) is refused
        StartRun.taps(20, 173, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 5 && ExpeditionPanel.listCount > 0);
        assertEquals("细雨的封地", ExpeditionPanel.heroCountries[1]);
        StartRun.taps(10, 500, 198, 500, 198);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("提示对方新手"));
        // the confirm; 青山's fief opens its card
        StartRun.taps(10, 532, 361, 500, 125, 500, 125);
        assertEquals(2, ExpeditionPanel.comfiefState);
        assertEquals("青山的封地", CityMenu.cityName2);
        assertEquals("蜀", CityMenu.cityTitle);
    }

    /**
     * The expedition menu's sixth row: the attack list (0x1500) shows the other countries' capitals; 成都's detail, whose 攻击 refuses
     * 出征 with no general (616); with 张辽 ticked the march's info (0x1520) names 成都.
     */
    @Test
    public void attackListListsAndAttacks() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 492);
        drawnUntil(() -> ExpeditionPanel.pendingAction3 > 0);
        assertEquals(2, ExpeditionPanel.pendingAction3);
        assertEquals("成都", ExpeditionPanel.targetNames[0]);
        StartRun.taps(20, 531, 130);
        assertEquals(2, ExpeditionPanel.attackPhase);
        StartRun.taps(20, 240, 557, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("成都(300,200)"));
    }

    /**
     * The expedition menu's row 4 (garrisons): its first tab lists the role's fief; its second asks the role's points (0x1574:
     * none held, an empty list); its return leads to the menu.
     */
    @Test
    public void garrisonsListTheFief() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349);
        assertEquals(5, ExpeditionPanel.attackRound);
        assertEquals(1, ListWidget.getCount("garrsion"));
        StartRun.taps(10, 109, 60);
        drawnUntil(() -> ExpeditionPanel.listLength >= 0);
        assertEquals(2, ExpeditionPanel.tabIndex);
        assertEquals(0, ListWidget.getCount("garrsion"));
        StartRun.taps(20, 995, 615);
        assertEquals(10, ExpeditionPanel.attackRound);
    }

    /**
     * The expedition menu's sixth row, its second tab (0x1502): the other countries' capitals; 建业's detail: 侦查's prompt (0x152D),
     * its confirm (0x152B) pays 100 coin; 收藏 (0x1512) keeps 建业 (收藏成功), a second 收藏 is refused (您已收藏).
     */
    @Test
    public void attackListSecondTabScoutsAndKeeps() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 492, 109, 62);
        drawnUntil(() -> ExpeditionPanel.attackCursor == 1 && ExpeditionPanel.pendingAction3 > 0);
        assertEquals(2, ExpeditionPanel.pendingAction3);
        assertEquals("建业", ExpeditionPanel.listNamesE[1]);
        // 建业's row: its detail; 侦查: the prompt; its confirm
        long coin = valneRen.data.Role.getCoin();
        StartRun.taps(20, 531, 210, 435, 557);
        assertEquals("建业", ExpeditionPanel.cityName);
        drawnUntil(() -> String.valueOf(TipDialog.tipText).contains("侦查目标"));
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("侦查目标"));
        StartRun.taps(20, 313, 361);
        drawnUntil(() -> valneRen.data.Role.getCoin() < coin);
        assertEquals(coin - 100, valneRen.data.Role.getCoin());
        // 收藏, then again
        StartRun.taps(20, 628, 557);
        drawnUntil(() -> !TipDialog.tipShowing);
        assertEquals(3, ExpeditionPanel.bankIds[0]);
        assertTrue(TipDialog.bannerMessage, TipDialog.bannerMessage.contains("收藏成功"));
        // the refusal (0x8512's -1) opens the 您已收藏 popup (attackPhase 10), the favourites unchanged
        StartRun.taps(20, 628, 557);
        drawnUntil(() -> ExpeditionPanel.attackPhase == 10);
        assertEquals(10, ExpeditionPanel.attackPhase);
        assertEquals(1, ExpeditionPanel.bankIds.length);
    }

    /**
     * The expedition menu's row 4 (garrisons): its button (0x1300) lists the fiefs of the role's city, the role's first; that fief's
     * detail, whose 驻防 refuses 出征 with no general (616); the third tab (0x1572) lists the role's country's city,
     * whose detail opens; the fourth (0x1570) the fiefs of the role's countrymen.
     */
    @Test
    public void garrisonsButtonAndTabsList() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349, 531, 567);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 1 && ExpeditionPanel.listLength > 0);
        assertEquals(valneRen.data.Role.getName() + "的领地", ExpeditionPanel.eventNames[0]);
        assertTrue(java.util.Arrays.asList(ExpeditionPanel.eventNames).contains("北风的封地"));
        // the role's fief, focused, then opened: its detail; its 驻防, 出征 with none ticked
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(2, ExpeditionPanel.attackAux);
        assertEquals(valneRen.data.Role.getName() + "的领地", ExpeditionPanel.dataText);
        StartRun.taps(20, 255, 557, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, the generals' return (to the list); the third tab: 许昌, its detail
        StartRun.taps(20, 531, 360, 820, 556, 173, 62);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 3 && ExpeditionPanel.listLength > 0);
        assertEquals("许昌", ExpeditionPanel.cityNames2[0]);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(1, ExpeditionPanel.panelType);
        assertEquals("许昌", ExpeditionPanel.cityName);
        // its return; the fourth tab: no allied city, 北风's and 寒江's fiefs
        StartRun.taps(20, 820, 557, 237, 62);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 5 && ExpeditionPanel.listLength > 0);
        assertEquals(2, ExpeditionPanel.listLength);
        assertEquals("寒江的封地", ExpeditionPanel.poolNames[1]);
    }

    /**
     * From the world map after login: 1904, the second row, 铜矿's detail, 攻击, 张辽, 出征, 确定; the march view's button
     * once arrived: the battle won, at its end. Returns 张辽's id.
     */
    static long takeCopperMine() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        StartRun.taps(20, 366, 622, 531, 207);
        drawnUntil(() -> ExpeditionPanel.expedSelectIndex > 0);
        StartRun.taps(20, 531, 130, 240, 567, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.taps(20, 240, 557, 209, 112);
        StartRun.frames(260);
        StartRun.tap(255, 557);
        drawnUntil(() -> GameFlow.getState() == 14 && BattleManager.battlePhase == 1);
        return general;
    }

    /** Drawn frames (replies may come late on a loaded machine) until done, or about 16 s. */
    static void drawnUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            StartRun.frames(5);
        }
    }

    /**
     * The expedition menu's third row: a country's row lists its cities (0x1552: 成都 with its six fiefs); a role's fief's 攻打 refuses
     * 出征 with no general (616); with 张辽 ticked the march's info (0x1520) names the fief, and 确定 (0x1522) lists the
     * march to it.
     */
    @Test
    public void captureListsCitiesAndMarchesOnAFief() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // the menu's third row, its tab 0 (the row opens on the tab left last): the countries; 蜀国's row
        StartRun.taps(20, 366, 622, 531, 277, 45, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 1 && ExpeditionPanel.listCount > 0);
        assertEquals("成都", ExpeditionPanel.cityNames[0]);
        assertEquals(6, ExpeditionPanel.cityFiefCounts[0]);
        // the cities' return, tab 2: 青山's fief opens its card; 攻打, 出征 with no general ticked
        StartRun.taps(20, 988, 615);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        StartRun.taps(20, 173, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 5 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125, 500, 125, 436, 556, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, 张辽, 出征 (0x1520), 确定 (0x1522)
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("青山的封地(300,200)"));
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        assertEquals(general, WorldDataStore.keys[0]);
        assertEquals("青山的封地", WorldDataStore.names[0]);
    }

    /**
     * The records tabs (0x1510, the role's favourites): the capture menu's fief card collects 青山's fief (收藏,
     * 0x1512), a second 收藏 is refused (您已收藏, comfiefState 10); the menu's fourth tab then lists it, and its row
     * opens its card.
     */
    @Test
    public void collectedFiefListsInTheCaptureTab() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        // the bar's 1904, the third row, its third tab (0x1562); 青山's fief (focused, opened): its card; 收藏
        StartRun.taps(20, 366, 622, 531, 277, 173, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 5 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125, 500, 125, 630, 556);
        drawnUntil(() -> !TipDialog.tipShowing);
        // the mistake: 收藏 again
        StartRun.taps(10, 630, 556);
        drawnUntil(() -> ExpeditionPanel.comfiefState == 10);
        assertEquals(10, ExpeditionPanel.comfiefState);
        // the popup's return, the card's; the fourth tab: the one fief collected
        StartRun.taps(10, 820, 511, 820, 556, 237, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 6 && ExpeditionPanel.listCount >= 0);
        assertEquals(1, ExpeditionPanel.listCount);
        assertEquals("青山的封地", ExpeditionPanel.archiveNames[0]);
        StartRun.taps(10, 500, 125, 500, 125);
        assertEquals(2, ExpeditionPanel.comfiefState);
        assertEquals("青山的封地", CityMenu.cityName2);
        assertEquals(ExpeditionPanel.archiveIds[0], CityMenu.cityId2);
    }

    /**
     * The records tabs: 成都 collected from its popup (citycollect, 0x1512) lists in the attack list's third tab
     * (0x1510), whose row opens its detail, and in the garrisons' fifth tab.
     */
    @Test
    public void collectedCityListsInTheAttackAndGarrisonTabs() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        locate("成都");
        StartRun.taps(10, 533, 320, 630, 557);
        drawnUntil(() -> !TipDialog.tipShowing);
        // the popup's return; the bar's 1904, the sixth row, its third tab
        StartRun.taps(20, 810, 557, 366, 622, 531, 492, 173, 62);
        drawnUntil(() -> ExpeditionPanel.actionType == 2 && ExpeditionPanel.pendingAction3 >= 0);
        assertEquals(1, ExpeditionPanel.pendingAction3);
        assertEquals("成都", ExpeditionPanel.bankNames[0]);
        // its row: the city's detail; its return, the list's; the fourth row, its fifth tab
        StartRun.taps(20, 531, 130);
        assertEquals(2, ExpeditionPanel.attackPhase);
        assertEquals(2L, ExpeditionPanel.attackTargetId);
        StartRun.taps(20, 820, 557, 988, 615, 531, 349, 301, 60);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 6 && ExpeditionPanel.listLength >= 0);
        assertEquals(1, ExpeditionPanel.listLength);
        assertEquals(1, ListWidget.getCount("garrsion"));
    }

    /**
     * The expedition menu's third row, a fief card's 侦查 (0x152D type 1): its prompt; confirmed (0x152B), it pays 100 coin. The
     * mistake: scouting on until less than 100 coin is left, the confirm is refused (-13, 提示铜钱不足), the coin kept.
     */
    @Test
    public void captureFiefCardScouts() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        // the bar's 1904, the third row, its third tab (0x1562); 青山's fief (focused, opened): its card
        StartRun.taps(20, 366, 622, 531, 277, 173, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 5 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125, 500, 125);
        long coin = valneRen.data.Role.getCoin();
        for (int i = 0; i <= coin / 100; i++) {
            long before = valneRen.data.Role.getCoin();
            // 侦查: the prompt; its confirm
            StartRun.taps(20, 242, 556);
            drawnUntil(() -> ExpeditionPanel.comfiefState == 8 && String.valueOf(TipDialog.tipText).contains("侦查目标"));
            assertTrue(TipDialog.tipText, TipDialog.tipText.contains("侦查目标"));
            StartRun.taps(20, 313, 361);
            drawnUntil(() -> valneRen.data.Role.getCoin() < before || String.valueOf(TipDialog.tipText).contains("铜钱不足"));
            assertEquals(i == 0 ? coin - 100 : valneRen.data.Role.getCoin(), valneRen.data.Role.getCoin());
        }
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("铜钱不足"));
        assertEquals(coin % 100, valneRen.data.Role.getCoin());
    }

    /**
     * The expedition menu's third row: a city's row lists its fiefs (0x1300, loadEvents): 细雨's (新手保护) is refused (641); 青山's
     * opens its card, in 成都 (300,200).
     */
    @Test
    public void captureCityListsItsFiefs() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 277, 45, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 1 && ExpeditionPanel.listCount > 0);
        // 成都's row: its fiefs
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 2 && ExpeditionPanel.listCount > 0);
        assertEquals(5, ExpeditionPanel.listCount);
        assertEquals("青山的封地", ExpeditionPanel.eventNames[0]);
        StartRun.taps(10, 500, 205);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("提示对方新手"));
        // the confirm; 青山's fief: its card
        StartRun.taps(10, 531, 360, 500, 125);
        assertEquals(2, ExpeditionPanel.comfiefState);
        assertEquals("青山的封地", CityMenu.cityName2);
        assertEquals("成都", CityMenu.cityName);
        assertEquals(300, CityMenu.cityPosX);
    }

    /**
     * The expedition menu's fourth row, its first tab: the role's fief opens its detail (the fief, its city, the city's kind as the
     * row shows it); its 驻防 lists the fief's generals and refuses 出征 with none ticked (616).
     */
    @Test
    public void garrisonsFirstTabOpensTheRolesFief() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 0 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(2, ExpeditionPanel.attackAux);
        assertEquals(valneRen.data.Role.getName() + "的领地", ExpeditionPanel.dataText);
        assertEquals("许昌", ExpeditionPanel.dataName);
        assertEquals(RecordTable.getRank(CityData.getPosition(0)), ExpeditionPanel.dataKind);
        StartRun.taps(20, 255, 557);
        assertEquals(ArmyData.getIds(0)[0], ExpeditionPanel.slotUnits[0]);
        StartRun.taps(20, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
    }

    /**
     * The expedition menu's third row: a city's fiefs page (0x1300's page, five a page): 成都's second page lists 松涛's fief, its
     * next page asks nothing past the last; the previous page, then the returns: the cities, the countries, the menu.
     */
    @Test
    public void captureCityFiefsPage() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 277, 45, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 1 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 2 && ExpeditionPanel.listCount > 0);
        assertEquals(2, ExpeditionPanel.cityCount);
        // the next page (PartitionPostPage); again on the last page: the list stays
        StartRun.taps(10, 180, 614);
        drawnUntil(() -> ExpeditionPanel.cityPage == 2 && ExpeditionPanel.listCount > 0);
        StartRun.taps(20, 180, 614);
        assertEquals(2, ExpeditionPanel.cityPage);
        assertEquals("松涛的封地", ExpeditionPanel.eventNames[ExpeditionPanel.listCount - 1]);
        // the previous page (PartitionPrePage)
        StartRun.taps(10, 50, 614);
        drawnUntil(() -> ExpeditionPanel.cityPage == 1 && ExpeditionPanel.listCount > 0);
        assertEquals("青山的封地", ExpeditionPanel.eventNames[0]);
        // the fiefs' return: 蜀国's cities; the cities': the countries; the countries': the menu
        StartRun.taps(10, 988, 615);
        drawnUntil(() -> ExpeditionPanel.listType == 1 && ExpeditionPanel.listCount > 0);
        assertEquals("成都", ExpeditionPanel.cityNames[0]);
        StartRun.taps(10, 988, 615);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        assertEquals("蜀国", ExpeditionPanel.cityTitles[0]);
        StartRun.taps(20, 988, 615);
        assertEquals(10, ExpeditionPanel.attackRound);
    }

    /**
     * The expedition menu's fourth row: 驻防 to a countryman's fief (北风's, the fourth tab's) asks the social info (0x1800, under 是否仇人);
     * its answer (0x8800) marks the enemies list to read again and opens no wait of its own (联网更新社交 is logged); the
     * sender's wait only times out (联网超时): no code goes on to the generals list, so the detail shows again.
     */
    @Test
    public void garrisonToACountrymansFiefAsksTheSocialInfo() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349, 237, 62);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 5 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals("北风的封地", ExpeditionPanel.dataText);
        // the enemies list's mark, cleared; 驻防
        GameDataTable.needsRefresh(2);
        StartRun.taps(10, 255, 557);
        boolean[] marked = new boolean[1];
        drawnUntil(() -> marked[0] = GameDataTable.needsRefresh(2));
        assertTrue(marked[0]);
        assertTrue(TipDialog.tipText, TipDialog.tipShowing && TipDialog.tipText.contains("是否仇人"));
        // 30 s on (the wait's own time): the timeout's confirm, the detail again
        StartRun.frames(750);
        drawnUntil(() -> TipDialog.tipText.contains("联网超时"));
        StartRun.taps(10, 531, 360);
        assertTrue(!TipDialog.tipShowing && ExpeditionPanel.attackAux == 2);
    }

    /**
     * The expedition menu's fifth row: 洛阳 (a city of the role's country with no fief of the role's) offers 开辟封地: its prompt; with
     * less than its 1000 coin (a scout paid) the confirm is refused (铜钱不足); with a coin purse used, confirmed (0x130B)
     * it opens the role's second fief there, which the fifth row lists (kind 8); 张辽's march there (0x1520/0x1522) names
     * it, and its recall (0x1526) brings him back.
     */
    @Test
    public void secondFiefIsOpenedAndMarchedTo() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // a scout (0x152B) pays 100 of the role's 1000 coin
        ExpeditionPanel.sendReqDetect(0, 0, 3);
        drawnUntil(() -> valneRen.data.Role.getCoin() == 900);
        locate("洛阳");
        // the popup, 开辟封地: its prompt; confirmed: refused
        StartRun.taps(10, 533, 320, 240, 556);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("开辟封地"));
        StartRun.taps(20, 313, 361);
        assertTrue(TipDialog.bannerMessage, TipDialog.bannerMessage.contains("铜钱不足"));
        assertEquals(1, CityData.getCityIds().length);
        // a coin purse (0x1144); 开辟封地 again, confirmed (0x130B): two fiefs, 1000 coin paid
        valneRen.game.RoleManager.reqUseItem(1);
        drawnUntil(() -> valneRen.data.Role.getCoin() == 1900);
        StartRun.taps(10, 240, 556, 313, 361);
        drawnUntil(() -> CityData.getCityIds().length == 2);
        assertTrue(CityData.getNames()[1], CityData.getNames()[1].endsWith("的洛阳领地"));
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("开辟封地成功"));
        assertEquals(900, valneRen.data.Role.getCoin());
        // the prompt's return; the bar's 1904, the fifth row: the second fief
        StartRun.taps(20, 752, 361, 366, 622, 531, 420);
        assertEquals(1, FiefPanel.entryIds.length);
        assertEquals(CityData.getCityIds()[1], FiefPanel.entryIds[0]);
        // its row, 张辽, 出征 (0x1520 kind 8), 确定 (0x1522): the march to it
        StartRun.taps(20, 500, 125, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("洛阳领地(130,100)"));
        StartRun.taps(20, 240, 557);
        assertEquals(general, WorldDataStore.keys[0]);
        assertEquals(1, ArmyData.getState(0, 0));
        // the march view's second tab, its recall-all, the prompt's confirm (0x1526)
        StartRun.taps(10, 252, 112, 255, 557, 313, 361);
        drawnUntil(() -> WorldDataStore.keys.length == 0);
        assertEquals(0, ArmyData.getState(0, 0));
    }

    /**
     * The favourites: 青山's fief, collected from its card, lists in the capture menu's fourth tab (0x1510), whose card's
     * 攻打 marches 张辽 there (0x1522); its 收藏 again (您已收藏) offers 取消收藏 (0x1512, remove): the tab lists none.
     * 成都, collected from its popup, then lists alone in the garrisons' fifth tab; its row opens its detail, whose 驻防
     * refuses 张辽 (驻防城池需要15级).
     */
    @Test
    public void favouriteIsAttackedAndRemoved() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        // the bar's 1904, the third row, its third tab (0x1562); 青山's fief (focused, opened): its card; 收藏
        StartRun.taps(20, 366, 622, 531, 277, 173, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 5 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125, 500, 125, 630, 556);
        drawnUntil(() -> !TipDialog.tipShowing);
        // the card's return, the fourth tab: its row's card; 攻打, 张辽, 出征 (0x1520), 确定 (0x1522): the march
        StartRun.taps(10, 820, 556, 237, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 6 && ExpeditionPanel.listCount > 0);
        StartRun.taps(20, 500, 125, 500, 125, 436, 556, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        assertEquals("青山的封地", WorldDataStore.names[0]);
        // the recall-all and its confirm (0x1526): the menu; the third row, its fourth tab, the card; 收藏: 您已收藏
        StartRun.taps(10, 252, 112, 255, 557, 313, 361);
        drawnUntil(() -> ExpeditionPanel.attackRound == 10);
        StartRun.taps(20, 531, 277, 237, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 6 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 125, 500, 125, 630, 556);
        drawnUntil(() -> ExpeditionPanel.comfiefState == 10);
        // the popup's 取消收藏 (0x1512, remove); the card's return: the tab lists none
        StartRun.tap(246, 511);
        drawnUntil(() -> ExpeditionPanel.comfiefState == 2);
        StartRun.taps(10, 820, 556);
        assertEquals(0, ExpeditionPanel.listCount);
        assertEquals(0, ExpeditionPanel.archiveIds.length);
        // tab 0 again (the third row opens on the tab left last), the list's return, the menu's; 成都's popup's 收藏;
        // 1904, the fourth row, its fifth tab: 成都 alone
        StartRun.taps(20, 45, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        StartRun.taps(20, 988, 615, 1000, 615);
        locate("成都");
        StartRun.taps(10, 533, 320, 630, 557);
        drawnUntil(() -> !TipDialog.tipShowing);
        StartRun.taps(20, 810, 557, 366, 622, 531, 349, 301, 60);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 6 && ExpeditionPanel.listLength >= 0);
        assertEquals(1, ExpeditionPanel.listLength);
        // its row: its detail; 驻防, 张辽 ticked: refused
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(1, ExpeditionPanel.panelType);
        assertEquals("成都", ExpeditionPanel.cityName);
        StartRun.taps(20, 255, 557, 500, 180);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("需要15级"));
    }

    /**
     * The expedition menu's fifth row: 洛阳's 开辟封地, confirmed (0x130B) with the role's 1000 coin, asks 开辟封地成功，是否马上进入洛阳封地？;
     * its 确定 enters the new fief (CityScene.applyMode): its fief map, where the session's first fief visit starts the
     * tutorial (state 74), whose farm (0x1200 with the new fief's id) is built there: its 13 map slots came with the
     * 0x8246 after 0x830B, kept apart from the first fief's.
     */
    @Test
    public void secondFiefIsEntered() throws Exception {
        World.enter();
        StartRun.frames(5);
        // a coin purse first (0x1144): 2000 coin, 1000 left for the tutorial's farm
        valneRen.game.RoleManager.reqUseItem(1);
        drawnUntil(() -> valneRen.data.Role.getCoin() == 2000);
        openLuoyangFief();
        StartRun.tap(313, 361);
        drawnUntil(() -> GameFlow.getState() == 74);
        assertEquals(CityData.getCityIds()[1], CityMapScene.currentMap);
        assertEquals(74, GameFlow.getState());
        // the tutorial by taps (as SystemTest.tutorialRunsByTaps) through its farm's build (0x1200 with the new fief's
        // id), built in the second fief at level 1 for 100 coin (the first fief's slot still empty), to its next prompt
        for (int i = 0; i < 40 && GuideController.step < 9; i++) {
            int s = GuideController.step;
            short[] r = GuideController.targetRect;
            if (s == 4 && GuideController.step4Phase == 1 || s >= 6) {
                StartRun.tap((r[0] + r[2] / 2) * 1066 / UiState.screenWidth, (r[1] + r[3] / 2) * 1066 / UiState.screenWidth);
            } else {
                StartRun.tap(s == 5 ? 531 : 500, s == 5 ? 361 : 300);
            }
        }
        assertEquals(9, GuideController.step);
        assertEquals(1, CityData.getSlotLevel(1, CityData.findEntry(1, 4)));
        assertEquals(0, CityData.getSlotLevel(0, CityData.findEntry(0, 4)));
        drawnUntil(() -> valneRen.data.Role.getCoin() == 900);
        assertEquals(900, valneRen.data.Role.getCoin());
    }

    /**
     * The attack list's details, their first tab: 成都's from the first tab (0x1500), 建业's from the second (0x1502), each
     * with its rank (都城) from the row's second byte and its talent (产粮+5%) from the seventh, as the third tab's detail
     * and the list read them; the city's name in the header and its country under 国家.
     */
    @Test
    public void attackDetailsFirstTabShowRankAndTalent() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 492);
        drawnUntil(() -> ExpeditionPanel.pendingAction3 > 0);
        // 成都's row: its detail, its first tab
        StartRun.taps(20, 531, 130, 220, 110);
        assertEquals(0, ExpeditionPanel.attackSelect);
        assertEquals("成都", ExpeditionPanel.cityName);
        assertEquals("蜀", ExpeditionPanel.attackTargetCode);
        assertTrue(RecordTable.cityName(ExpeditionPanel.cityLevel).contains("都城"));
        assertTrue(RecordTable.getItemTitle(ExpeditionPanel.cityKind).contains("产粮"));
        assertEquals(5, ExpeditionPanel.bonusPercent);
        // the detail's return; the second tab: 建业's detail, its first tab
        StartRun.taps(20, 820, 557, 109, 62);
        drawnUntil(() -> ExpeditionPanel.attackCursor == 1 && ExpeditionPanel.pendingAction3 > 0);
        StartRun.taps(20, 531, 210, 220, 110);
        assertEquals(0, ExpeditionPanel.attackSelect);
        assertEquals("建业", ExpeditionPanel.cityName);
        assertEquals("吴", ExpeditionPanel.attackTargetCode);
        assertTrue(RecordTable.cityName(ExpeditionPanel.cityLevel).contains("都城"));
        assertTrue(RecordTable.getItemTitle(ExpeditionPanel.cityKind).contains("产粮"));
    }

    /**
     * The garrisons' third tab's button lists the cities where the role has a fief (许昌); its row opens its detail
     * (asked by 0x1318 first: 许昌, 国家 魏, 州, 产粮+5%, road, wall, garrison 2/10, fiefs 1/100, each under its own
     * title), whose 驻防 refuses 张辽 (驻防城池需要15级).
     */
    @Test
    public void garrisonsOwnCitiesOpenTheirDetail() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349, 173, 62);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 3 && ExpeditionPanel.listLength > 0);
        StartRun.taps(20, 531, 567);
        assertEquals(4, ExpeditionPanel.tabIndex);
        assertEquals(1, ExpeditionPanel.listLength);
        assertEquals("许昌", RecordTable.getName(ExpeditionPanel.cityIds[0]));
        StartRun.taps(10, 500, 150, 500, 150);
        drawnUntil(() -> ExpeditionPanel.attackAux == 2);
        assertEquals(1, ExpeditionPanel.panelType);
        assertEquals("许昌", ExpeditionPanel.cityName);
        assertEquals("魏", ExpeditionPanel.attackTargetCode);
        assertTrue(RecordTable.cityName(ExpeditionPanel.cityLevel).contains("州城"));
        assertTrue(RecordTable.getItemTitle(ExpeditionPanel.cityKind).contains("产粮"));
        // 道路, 城墙, 驻防将领 and 封地 as the city page shows them (the stand-in's road 100, wall 100)
        assertEquals(100, ExpeditionPanel.guardCount);
        assertEquals(100, ExpeditionPanel.fortCount);
        assertEquals(2, ExpeditionPanel.rowMinB);
        assertEquals(10, ExpeditionPanel.rowMaxA);
        assertEquals(1, ExpeditionPanel.ownedCities);
        assertEquals(100, ExpeditionPanel.rowX);
        StartRun.taps(20, 255, 557, 500, 180);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("需要15级"));
    }

    /**
     * The capture menu's second tab (0x1560): a role's row lists its fiefs (0x1310): 青山's opens its card; 细雨's is
     * refused (新手保护, 641).
     */
    @Test
    public void captureRoleListsItsFiefs() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 277, 109, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 3 && ExpeditionPanel.listCount > 0);
        assertEquals("青山", ExpeditionPanel.armyKeys[0]);
        // 青山's row (the first, chosen): his fiefs; its row: its card
        StartRun.taps(10, 500, 125);
        drawnUntil(() -> ExpeditionPanel.listType == 4 && ExpeditionPanel.listCount > 0);
        assertEquals("青山的封地", ExpeditionPanel.jobNames[0]);
        StartRun.taps(10, 500, 125);
        assertEquals(2, ExpeditionPanel.comfiefState);
        assertEquals("青山的封地", CityMenu.cityName2);
        assertEquals("成都", CityMenu.cityName);
        // the card's return, the list's: the roles; 细雨's fiefs: hers is refused
        StartRun.taps(10, 820, 556, 988, 615);
        drawnUntil(() -> ExpeditionPanel.listType == 3 && ExpeditionPanel.listCount > 0);
        StartRun.taps(10, 500, 198, 500, 198);
        drawnUntil(() -> ExpeditionPanel.listType == 4 && ExpeditionPanel.listCount > 0);
        assertEquals("细雨的封地", ExpeditionPanel.jobNames[0]);
        StartRun.taps(10, 500, 125);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("提示对方新手"));
        // the confirm, the list's return; tab 0 again (the third row opens on the tab left last)
        StartRun.taps(10, 532, 361, 988, 615);
        drawnUntil(() -> ExpeditionPanel.listType == 3 && ExpeditionPanel.listCount > 0);
        StartRun.taps(20, 45, 62);
        drawnUntil(() -> ExpeditionPanel.listType == 0 && ExpeditionPanel.listCount > 0);
        assertEquals(0, ExpeditionPanel.listType);
    }

    /**
     * The expedition menu's fourth row, its second tab (0x1574): a point the role holds (铜矿, taken as the second row's test does)
     * opens its detail from the tab's own points (FriendModule): its name, cell, output and reserve; its 驻防 lists
     * the fief's generals and refuses 出征 with none ticked (616); 张辽's march there (0x1520/0x1522 kind 7) lists,
     * and is recalled (0x1526).
     */
    @Test
    public void heldPointOpensItsDetail() throws Exception {
        long general = takeCopperMine();
        // the end's prompt, the world; 1904, the fourth row, its second tab: 许昌铜矿, its row focused, then opened
        StartRun.taps(20, 531, 360, 366, 622, 531, 349, 109, 60);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 2 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(2, ExpeditionPanel.attackAux);
        assertEquals(2, ExpeditionPanel.panelType);
        assertEquals(FriendModule.getResourceIds()[0], ExpeditionPanel.fiefId);
        assertEquals("许昌铜矿", ExpeditionPanel.fiefName);
        assertEquals("(98,99)", "(" + ExpeditionPanel.fiefX + "," + ExpeditionPanel.fiefY + ")");
        assertEquals(100, ExpeditionPanel.infoA);
        assertEquals(5000, ExpeditionPanel.infoB);
        assertEquals(0, ExpeditionPanel.infoLabels.length);
        // 驻防: the fief's generals; 出征 with none ticked is refused
        StartRun.taps(20, 255, 557);
        assertEquals(general, ExpeditionPanel.slotUnits[0]);
        StartRun.taps(20, 240, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选择将领"));
        // the confirm, 张辽, 出征 (0x1520 kind 7), 确定 (0x1522): the march to the point
        StartRun.taps(20, 531, 360, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertTrue(ExpeditionPanel.bannerText, ExpeditionPanel.bannerText.contains("许昌铜矿(98,99)"));
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        assertEquals(general, WorldDataStore.keys[0]);
        assertEquals("许昌铜矿", WorldDataStore.names[0]);
        // its purpose: 驻守 (labelTable 2)
        assertEquals(2, WorldDataStore.getType(0));
        // the recall-all and its confirm (0x1526): the menu, 张辽 back
        StartRun.taps(10, 252, 112, 255, 557, 313, 361);
        drawnUntil(() -> ExpeditionPanel.attackRound == 10);
        assertEquals(0, WorldDataStore.keys.length);
        assertEquals(0, ArmyData.getState(0, 0));
    }

    /**
     * The expedition menu's resource points: a 驻防 march (kind 7) from a held point's detail (内政 -> 资源点) is stationed there once
     * arrived (0x8574): 张辽 stays away from the fief, so 1904 offers the adjust dialog; row 4's second tab's detail (the
     * row's call, exitAttackMode, which that check closes to touch) lists him with his level and profession where
     * drawGarrison reads them; the point's detail lists him, its 召回 (0x1526) brings him back idle and the detail,
     * asked again, lists none; a second 召回 is refused (654); 放弃 in the same detail gives the point up (0x1576) and
     * returns to the list.
     */
    @Test
    public void pointGarrisonIsListedAndRecalled() throws Exception {
        long general = takeCopperMine();
        // the end's prompt, the world; 2998 -> 内政 -> 资源点: 许昌铜矿's detail, its 驻防: 张辽, 出征, 确定; the march view's return
        StartRun.taps(20, 531, 360, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length > 0);
        StartRun.taps(10, 531, 180, 531, 180);
        assertEquals(0, ListWidget.getCount("osge"));
        StartRun.taps(20, 240, 557, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        StartRun.taps(20, 820, 557);
        // once the 10 s march has arrived, 1904: no idle general, the adjust dialog; row 4's call, its second tab, the row
        StartRun.frames(260);
        StartRun.taps(30, 366, 622);
        assertEquals(12, ExpeditionPanel.attackRound);
        ExpeditionPanel.exitAttackMode();
        StartRun.taps(30, 109, 60);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 2 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(2, ExpeditionPanel.panelType);
        assertEquals("张辽", ExpeditionPanel.infoLabels[0]);
        assertEquals(ArmyData.getLevel(0, 0), ExpeditionPanel.infoBytesB[0]);
        assertEquals(ArmyData.getType(0, 0), ExpeditionPanel.infoBytesA[0]);
        assertEquals(LongTable.getCounterByValue(general), ExpeditionPanel.infoInts[0]);
        // its return (a touched button: the list held the focus), the list's (驻防:1/5), the menu's; 内政 -> 资源点: the
        // point's detail lists 张辽, away from the fief
        StartRun.taps(20, 820, 556);
        assertEquals(0, ExpeditionPanel.attackAux);
        StartRun.taps(20, 995, 615, 1000, 615, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length > 0);
        StartRun.taps(10, 531, 180, 531, 180);
        assertEquals(1, ListWidget.getCount("osge"));
        assertEquals(general, FriendModule.getGeneralIds(0)[0]);
        assertEquals(1, ArmyData.getState(0, 0));
        // 召回 and its confirm (0x1526): 张辽 idle in the fief, the detail (0x1574 again) lists none
        StartRun.taps(10, 628, 557, 313, 361);
        drawnUntil(() -> ArmyData.getState(0, 0) == 0 && ListWidget.getCount("osge") == 0);
        assertEquals(0, ArmyData.getState(0, 0));
        assertEquals(0, FriendModule.getGeneralIds(0).length);
        assertEquals(0, ListWidget.getCount("osge"));
        // the mistake: 召回 with no army stationed is refused
        StartRun.taps(20, 628, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("没有驻扎"));
        // its confirm; 放弃 and its prompt's confirm (0x1576) in the same detail: the list again
        StartRun.taps(20, 531, 360, 435, 557, 313, 361);
        drawnUntil(() -> !TipDialog.tipShowing);
        assertEquals(0, ExpeditionPanel.nextState);
        // the list's return; 内政 -> 资源点 (0x1574): none
        StartRun.taps(20, 820, 557, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length == 0);
        assertEquals(0, FriendModule.getResourceIds().length);
    }

    /**
     * The expedition menu's fifth row: 张辽 dispatched (kind 8, 0x1522) to the role's second fief; once its 20 s have passed, 军事 -> 军情
     * (0x1600) finds the march arrived: 张辽 idle in the second fief, which the expedition's fief choice offers with
     * him, the role's first fief with none.
     */
    @Test
    public void dispatchArrivesInTheSecondFief() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        openLuoyangFief();
        long first = CityData.getCityIds()[0];
        long second = CityData.getCityIds()[1];
        // the prompt's return; 1904, the fifth row, the second fief's row, 张辽, 出征 (0x1520), 确定 (0x1522): the march
        StartRun.taps(20, 752, 361, 366, 622, 531, 420, 500, 125, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        assertEquals(1, ArmyData.getState(0, 0));
        // the march view's return; 2998 -> 军事 -> 军情 (0x1600) while it marches; 20 s on, its row on the kept list (arrived
        // by the client's clock): a garrison's popup (0x8600's third list holds it at its row's index)
        StartRun.taps(10, 820, 557, 66, 620, 25, 276, 80, 405);
        StartRun.frames(520);
        StartRun.taps(10, 500, 130);
        assertEquals(2, MilitaryScreen.actionKind);
        assertEquals(5, MilitaryScreen.screenState);
        // 返回; 刷新, as two minutes on (its floor between two loads)
        MilitaryScreen.lastSyncTime -= 120000L;
        StartRun.taps(10, 533, 367, 62, 615);
        drawnUntil(() -> ArmyData.getGeneralIds(second, 0).length == 1);
        assertEquals(1, ArmyData.getGeneralIds(second, 0).length);
        assertEquals(general, ArmyData.getGeneralIds(second, 0)[0]);
        assertEquals(0, ArmyData.getGeneralIds(first, 0).length);
        assertEquals(0, ArmyData.getState(0, 0));
        assertEquals(1, ExpeditionPanel.checkArmyStatus(second, 1));
        assertEquals(0, ExpeditionPanel.checkArmyStatus(first, 1));
    }

    /**
     * Values of row 4 and 内政 -> 资源点: a held point's 储量 is the same in 内政 -> 资源点 (FriendModule's storage) as in
     * row 4's second tab (its reserve); row 4's first tab's fief (the role's own) is garrisoned (kind 6) at its world
     * city's cell, 许昌 (100,100), in the 10 s of a march within that city.
     */
    @Test
    public void garrisonValuesOfTheRolesFiefAndPoint() throws Exception {
        takeCopperMine();
        // the end's prompt, the world; 2998 -> 内政 -> 资源点: 许昌铜矿
        StartRun.taps(20, 531, 360, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length > 0);
        assertEquals(FriendModule.getReserve(0), FriendModule.getStorage(0));
        assertEquals(5000, FriendModule.getStorage(0));
        // the panel's return; 1904, the fourth row: the role's fief, its detail, its 驻防; 张辽, 出征 (0x1520 kind 6)
        StartRun.taps(20, 820, 557, 366, 622, 531, 349);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 0 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(valneRen.data.Role.getName() + "的领地", ExpeditionPanel.dataText);
        StartRun.taps(20, 255, 557, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        assertEquals(6, ExpeditionPanel.attackIndex);
        assertEquals("(100,100)", "(" + ExpeditionPanel.targetX + "," + ExpeditionPanel.targetY + ")");
        assertEquals(10, ExpeditionPanel.marchDuration);
    }

    /**
     * Row 4's button list pages the fiefs of the role's city (0x1300's page, five a page): with three more roles of 魏
     * (their fiefs in 许昌 beside the role's, 北风's and 寒江's), its next page asks 许昌's second page.
     */
    @Test
    public void garrisonsCityFiefsPage() throws Exception {
        for (int i = 0; i < 3; i++) {
            World.enter();
            StandInServer.stop();
        }
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        StartRun.taps(20, 366, 622, 531, 349, 531, 567);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 1 && ExpeditionPanel.listLength > 0);
        assertTrue(ExpeditionPanel.cityCount > 1);
        StartRun.taps(20, 686, 614);
        drawnUntil(() -> ExpeditionPanel.cityPage == 2 && ExpeditionPanel.listLength >= 0);
        assertEquals(2, ExpeditionPanel.cityPage);
        assertEquals("许昌", ExpeditionPanel.eventName);
        assertTrue(ExpeditionPanel.listLength > 0);
    }

    /**
     * The march view and 军事 -> 军情 (0x1600) show a march as the stand-in keeps it: 张辽's march to 成都 (the sixth row,
     * kind 0) is 攻占, its tip's word; 军情 lists the march (not 张辽 at home), its army screen its arrival; a refresh
     * within two minutes is refused (提示刷新过快, closed at once by the code); once arrived, its row offers the battle.
     */
    @Test
    public void militaryListsTheMarch() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // 1904, the sixth row, its first tab (it opens on the tab left last), 成都's row, 攻击, 张辽, 出征 (0x1520), 确定
        // (0x1522): the march view's first tab
        StartRun.taps(20, 366, 622, 531, 492, 45, 62);
        drawnUntil(() -> ExpeditionPanel.attackCursor == 0 && ExpeditionPanel.pendingAction3 > 0);
        StartRun.taps(20, 531, 130, 240, 557, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11 && WorldDataStore.indexOfKey(general) >= 0);
        StartRun.taps(10, 209, 112);
        assertEquals("攻占", WorldDataStore.getLabel(WorldDataStore.getType(WorldDataStore.indexOfKey(general))));
        // its return; 2998 -> 军事 -> 军情 (0x1600): the march on its way to 成都
        StartRun.taps(10, 820, 557, 66, 620, 25, 276, 80, 405);
        drawnUntil(() -> WorldDataStore.getPointTable() != null && WorldDataStore.getPointTable().length > 0 && !TipDialog.tipShowing);
        assertEquals(1, WorldDataStore.getPointTable().length);
        assertEquals("成都", WorldDataStore.getName(0));
        assertEquals("攻占", WorldDataStore.getLabel(WorldDataStore.getType(0)));
        assertEquals(0, WorldDataStore.getState(0));
        // its row, the popup's 查看: the army screen, its arrival (军队到达) the march's end
        StartRun.taps(10, 500, 130, 533, 322);
        assertEquals(2, MilitaryScreen.screenState);
        assertTrue(Math.abs(WorldDataStore.getSeed(0) - WorldDataStore.endTimes[0]) < 5000);
        // its return; the mistake: 刷新 within two minutes of the request is refused (its text shown until its confirm, nothing asked)
        StartRun.taps(10, 820, 557, 62, 615);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("刷新过快"));
        assertEquals(true, TipDialog.tipShowing);
        StartRun.taps(10, 531, 360);
        assertEquals(false, TipDialog.tipShowing);
        // once arrived (20 s), its row's popup offers the battle (指挥战斗), as for the army's march view
        StartRun.frames(450);
        assertEquals(1, WorldDataStore.getState(0));
        StartRun.taps(10, 500, 130);
        assertEquals(4, MilitaryScreen.actionKind);
    }

    /**
     * 军事 -> 军情 (0x1600): 张辽 at home is a garrison (【驻守】张辽驻守许昌); his row's popup reads 0x8600's third list at
     * the row's index (派遣, 查看), and its 查看 opens the garrison with him.
     */
    @Test
    public void militaryGarrisonRowOpens() throws Exception {
        World.enter();
        StartRun.frames(5);
        long general = ArmyData.getIds(0)[0];
        StartRun.taps(10, 66, 620, 25, 276, 80, 405);
        drawnUntil(() -> WorldDataStore.getPointTable() != null && WorldDataStore.getPointTable().length > 0 && !TipDialog.tipShowing);
        StartRun.taps(10, 500, 130, 533, 322);
        assertEquals(4, MilitaryScreen.screenState);
        assertEquals(general, MilitaryScreen.selectedArmyIds[0]);
    }

    /**
     * The expedition menu's fifth row: with 张辽 dispatched to the role's second fief and arrived there, the second fief entered from its
     * city's popup (进入封地) starts the session's tutorial, whose expedition steps (15-19) find him there (step 18 ticks
     * him): it runs by taps to its end, in the second fief.
     */
    @Test
    public void tutorialEndsInTheSecondFiefWithItsGeneral() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long general = ArmyData.getIds(0)[0];
        // a coin purse (0x1144): 2000 coin, 1000 left after 开辟封地 for the tutorial's farm
        valneRen.game.RoleManager.reqUseItem(1);
        drawnUntil(() -> valneRen.data.Role.getCoin() == 2000);
        openLuoyangFief();
        long second = CityData.getCityIds()[1];
        // the prompt's return; 1904, the fifth row, the second fief's row, 张辽, 出征 (0x1520), 确定 (0x1522); 20 s on, 军情
        StartRun.taps(20, 752, 361, 366, 622, 531, 420, 500, 125, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        StartRun.taps(10, 820, 557);
        StartRun.frames(520);
        StartRun.taps(10, 66, 620, 25, 276, 80, 405);
        drawnUntil(() -> ArmyData.getGeneralIds(second, 0).length == 1);
        // 军情's return; 洛阳's popup, 进入封地: the second fief's map, the tutorial (as SystemTest.tutorialRunsByTaps)
        StartRun.taps(10, 1000, 615);
        locate("洛阳");
        StartRun.taps(10, 533, 320, 240, 556);
        drawnUntil(() -> GameFlow.getState() == 74);
        assertEquals(second, CityMapScene.currentMap);
        boolean[] ticked = {false};
        SystemTest.tapThroughTutorial(s -> ticked[0] |= s == 19 && ExpeditionPanel.selectedArmyIds[0] == general);
        assertTrue(ticked[0]);
        assertEquals(1, GuideController.doneFlag);
        assertEquals(9, GameFlow.getState());
        assertEquals(second, CityMapScene.currentMap);
    }

    /**
     * The expedition menu's fourth row with a stationed army, by touch: the own city's tavern (fixed building 2) recruits 典韦 (0x121F), who
     * has no soldiers, into the role's fief; the fifth row's generals list (a 派遣 takes a general with none) refuses
     * 批量补兵 with none ticked (617) and, 典韦 ticked, fills him from the fief's idle soldiers (0x1229). With 张辽 stationed
     * on the role's 许昌铜矿 (驻防 from 内政 -> 资源点), 1904 opens the menu's rows for 典韦, and the fourth row's second
     * tab opens the point's detail with 张辽 there. 军情 lists him as a garrison elsewhere (kind 1): its 召回 (0x1526) brings
     * him home, and the list is built again from the reply (his row kind 0); 典韦's (idle at home) keeps both rows.
     */
    @Test
    public void stationedPointIsReachedByTouchWithASecondGeneral() throws Exception {
        World.enter();
        StartRun.frames(5);
        ExpeditionPanel.resetSelection();
        long first = CityData.getCityId(0);
        // 洛阳's 开辟封地 (the fifth row lists the role's other fiefs); the prompt's return
        openLuoyangFief();
        StartRun.taps(20, 752, 361);
        // the own city (the tutorial passed, as OwnCityTest has it): 许昌's popup, 进入封地; the tavern, 典韦's row (focused,
        // then opened), 招募; the world (the fief map's right soft key)
        GuideController.doneFlag = 1;
        locate("许昌");
        StartRun.taps(10, 533, 320, 240, 556);
        drawnUntil(() -> GameFlow.getState() == 9);
        StartRun.taps(20, 272, 205);
        drawnUntil(() -> CityMapScene.menuAction == 10 && !TipDialog.tipShowing);
        StartRun.taps(20, 500, 130, 500, 130, 531, 237);
        drawnUntil(() -> CityMapScene.sceneState == 0);
        assertEquals(2, ArmyData.getGeneralIds(first, 0).length);
        long general = ArmyData.getGeneralIds(first, 0)[0];
        long second = ArmyData.getGeneralIds(first, 0)[1];
        assertEquals("典韦", ArmyData.getName(0, ArmyData.indexOf(0, second)));
        StartRun.taps(20, 1000, 615);
        // 张辽 takes 铜矿 (1904, the second row, as takeCopperMine); the end's prompt
        StartRun.taps(20, 366, 622, 531, 207);
        drawnUntil(() -> ExpeditionPanel.expedSelectIndex > 0);
        StartRun.taps(20, 531, 130, 240, 567, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.taps(20, 240, 557, 209, 112);
        StartRun.frames(260);
        StartRun.tap(255, 557);
        drawnUntil(() -> GameFlow.getState() == 14 && BattleManager.battlePhase == 1);
        // 1904, the fifth row, 洛阳领地's row: 张辽 and 典韦; 批量补兵 with none ticked: refused; 典韦 ticked, 批量补兵
        StartRun.taps(20, 531, 360, 366, 622, 531, 420, 500, 125, 531, 557, 531, 557);
        assertTrue(TipDialog.tipText, TipDialog.tipText.contains("选中将领"));
        assertEquals(0, LongTable.getCounterByValue(second));
        StartRun.taps(20, 531, 361, 500, 260, 531, 557, 531, 557);
        drawnUntil(() -> LongTable.getCounterByValue(second) > 0);
        assertTrue(LongTable.getCounterByValue(second) > 0);
        // the generals' return, the list's, the menu's; 内政 -> 资源点: 许昌铜矿's detail, 驻防: 张辽, 出征, 确定; the view's return
        StartRun.taps(20, 820, 557, 820, 557, 1000, 615, 66, 620, 25, 318, 80, 404);
        drawnUntil(() -> FriendModule.getResourceIds().length > 0);
        StartRun.taps(10, 531, 180, 531, 180);
        StartRun.taps(20, 240, 557, 500, 180, 240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 0);
        StartRun.tap(240, 557);
        drawnUntil(() -> ExpeditionPanel.errorCode == 11);
        StartRun.taps(20, 820, 557);
        // once arrived (10 s), 1904: 典韦 opens the rows; the fourth row, its second tab, 许昌铜矿's row: 张辽 stationed
        StartRun.frames(260);
        StartRun.taps(30, 366, 622, 531, 349);
        assertEquals(5, ExpeditionPanel.attackRound);
        StartRun.taps(30, 109, 60);
        drawnUntil(() -> ExpeditionPanel.tabIndex == 2 && ExpeditionPanel.listLength > 0);
        StartRun.taps(10, 500, 150, 500, 150);
        assertEquals(2, ExpeditionPanel.panelType);
        assertEquals(1, ArmyData.getState(0, ArmyData.indexOf(0, general)));
        assertEquals("张辽", ExpeditionPanel.infoLabels[0]);
        // the detail's return, the list's, the menu's; 军事 -> 军情 (0x1600): 张辽's row first; its 召回, the prompt's confirm
        StartRun.taps(20, 820, 556, 995, 615, 1000, 615, 66, 620, 25, 276, 80, 405);
        drawnUntil(() -> WorldDataStore.getPointTable() != null && WorldDataStore.getPointTable().length > 0 && !TipDialog.tipShowing);
        assertEquals(1, WorldDataStore.getUnitKind(0));
        StartRun.taps(10, 500, 130, 533, 278, 313, 361);
        drawnUntil(() -> ArmyData.getState(0, ArmyData.indexOf(0, general)) == 0);
        assertEquals(2, WorldDataStore.getPointTable().length);
        assertEquals(0, WorldDataStore.getUnitKind(0));
        // the popup's return; 典韦's row (idle at home), 查看, its 召回, the prompt's confirm: the list keeps both rows
        StartRun.taps(20, 533, 367, 500, 230, 533, 322, 249, 557, 313, 361);
        drawnUntil(() -> ExpeditionPanel.resultId == second);
        assertEquals(second, ExpeditionPanel.resultId);
        assertEquals(2, WorldDataStore.getPointTable().length);
    }

    /** A battle's cartoon (CartonScene): a sprite removed by its script frees its slot, which the next sprite takes. */
    @Test
    public void cartoonSpriteSlotIsTakenAgain() throws Exception {
        World.enter();
        CartonScene.resetAll();
        int slot = CartonScene.addSprite((short) 1, (short) 10, (short) 20, (byte) 0, (byte) 0);
        CartonScene.removeSprite((short) 1);
        assertEquals(slot, CartonScene.addSprite((short) 2, (short) 30, (short) 40, (byte) 0, (byte) 0));
        assertEquals(30, CartonScene.spritePos[slot][0]);
        CartonScene.resetAll();
    }

    /**
     * A cartoon's transitions run linearly from their start to their end values; one whose end tick is its start
     * tick shows its end values; a pan of no duration centres at once.
     */
    @Test
    public void cartoonTransitionsRunLinearly() throws Exception {
        World.enter();
        CartonScene.resetAll();
        CartonScene.currentTick = 5;
        int slot = CartonScene.addScene((short) 5, (short) 15, (byte) 0, 1, (byte) 0, (byte) 100, new short[]{0, 0, 0, 0}, new short[]{100, 100, 100, 100});
        int instant = CartonScene.addScene((short) 5, (short) 5, (byte) 0, 1, (byte) 0, (byte) 100, new short[]{0, 0, 0, 0}, new short[]{50, 50, 50, 50});
        CartonScene.updateScenes();
        assertEquals(50, CartonScene.scenePos[instant][0]);
        CartonScene.currentTick = 10;
        CartonScene.updateScenes();
        assertEquals(50, CartonScene.scenePos[slot][0]);
        CartonScene.currentTick = 11;
        CartonScene.updateScenes();
        assertEquals(60, CartonScene.scenePos[slot][0]);
        short mapType = CartonScene.mapType;
        CartonScene.mapType = 0;
        assertTrue(CartonScene.updateSpriteMove(CartonScene.addSpriteMove(0, (short) 100, (short) 100)));
        CartonScene.mapType = mapType;
        CartonScene.currentTick = -1;
        CartonScene.resetAll();
    }

    /**
     * A cartoon's dialogs end by time: a rich-text one (style 2), and two plain ones, the later ending first; the
     * box goes with the one it shows.
     */
    @Test
    public void cartoonDialogsEnd() throws Exception {
        World.enter();
        CartonScene.resetAll();
        CartonScene.currentTick = 0;
        int rich = CartonScene.addDialog(2, (short) -1, (byte) 4, (byte) 2, 0, "甲", (short) 10, (short) 10, (short) 80, (short) 30, (byte) 0, (byte) 0);
        assertEquals(false, CartonScene.updateDialog(rich));
        CartonScene.currentTick = 2;
        assertTrue(CartonScene.updateDialog(rich));
        assertEquals(null, CartonScene.dialogRect);
        int first = CartonScene.addDialog(4, (short) -1, (byte) 4, (byte) 0, 0, "乙", (short) 10, (short) 10, (short) 80, (short) 30, (byte) 0, (byte) 0);
        CartonScene.updateDialog(first);
        CartonScene.currentTick = 3;
        int second = CartonScene.addDialog(2, (short) -1, (byte) 4, (byte) 0, 0, "丙", (short) 10, (short) 10, (short) 80, (short) 30, (byte) 0, (byte) 0);
        CartonScene.updateDialog(second);
        CartonScene.currentTick = 5;
        assertTrue(CartonScene.updateDialog(second));
        assertEquals(null, CartonScene.dialogRect);
        CartonScene.currentTick = 6;
        assertTrue(CartonScene.updateDialog(first));
        CartonScene.currentTick = -1;
        CartonScene.resetAll();
    }
}
