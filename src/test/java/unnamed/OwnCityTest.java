package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import valneRen.data.Role;
/**
 * The own city, generals and army jobs, each opened from the world map as
 * its entry opens it, with the stand-in servers: a new role's fief, its general and his soldiers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class OwnCityTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        GameFlow.setState(6);
        // the fire key these tests press is never released: the next test's first screens would see it held
        main.CanvasNM.keyHeld = 0;
    }

    /** Opens 军事/将领 from the world map as its menu entry does: the fief panel's generals tab. */
    private static void openGeneralsTab() throws Exception {
        World.enter();
        CityScene.initMenu();
        CityScene.cityTab = 0;
        CityScene.menuFlags[0] = 3;
        CityScene.dispatchStep();
        CityScene.handleStageClick();
        World.frames(5);
    }

    /** A farm built on the empty map slot 4 (the tutorial's build) rises to level 1, upgraded to 2, the role's copper down by both prices; a kind the copper doesn't cover is refused; demolished whole (0x120D). */
    @Test
    public void buildOnAnEmptySlotRaisesItsLevel() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        FiefPanel.reset();
        FiefPanel.selectFief(city, CityData.findEntry(0, 4));
        assertEquals(-1L, CityData.getBuildingId(0, FiefPanel.playerSlot));
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, FiefPanel.playerSlot), 2);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotLevel(0, CityData.findEntry(0, 4)) == 1));
        assertEquals(2, CityData.getSlotType(0, CityData.findEntry(0, 4)));
        assertEquals(1, CityData.getBuiltCount(0));
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, FiefPanel.playerSlot), 2);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotLevel(0, CityData.findEntry(0, 4)) == 2));
        assertTrue(LoginToWorldTest.tickUntil(() -> Role.getCoin() == 700L));
        assertEquals(TextRes.get(201, "di_提示铜钱不足", null) + TextRes.get(813, "di_提示建造失败", null), FiefPanel.buildTip(8, 1));
        // 拆除全部 with the demolish order, used from its item page (拆除全部 with none held opens it; its 购买 left the
        // order's goods in fiefId): the farm is gone, the order spent
        FiefPanel.setNetGoods(9);
        assertTrue(World.heard(0x1100));
        FiefPanel.enterCity(1, 4621);
        FiefPanel.layoutItemUse();
        MenuManager.setCursor("propuse", 0);
        main.CanvasNM.keyHeld = 65536;
        assertEquals(1, FiefPanel.updateItemUse());
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getBuiltCount(0) == 0));
        assertEquals(0, FriendList.getCountById(9));
    }

    /** The buildings tab, a frame after an academy is built on map slot 1: each row is as high as drawBuildList draws its slot (30 empty). */
    @Test
    public void buildingRowsKeepTheirSlotsHeights() throws Exception {
        openGeneralsTab();
        int slot = CityData.findEntry(0, 1);
        FiefPanel.sendFiefMove(0, CityData.getCityId(0), CityData.getSlotId(0, slot), 3);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotType(0, slot) == 3));
        FiefPanel.selectTab(1);
        World.frames(1);
        for (int i = 0; i < CityData.getSlotTypes()[0].length; i++) {
            assertEquals(CityData.getSlotType(0, i) == -1 ? 30 : FiefPanel.itemHeight, ListWidget.getItemHeight("buildTabName", i));
        }
    }

    /** A 箭营 under construction: its row's popup (加速, 取消, 返回) stands in the middle of the screen. */
    @Test
    public void buildPopupStandsMidScreen() throws Exception {
        World.enter();
        int slot = CityData.findEntry(0, 1);
        FiefPanel.sendFiefMove(0, CityData.getCityId(0), CityData.getSlotId(0, slot), 6);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotState(0, slot) == 2));
        FiefPanel.selectFief(CityData.getCityId(0), slot);
        short[] menu = MenuManager.getBounds("buildPop");
        assertEquals(ScreenInfo.getWidth() / 2, menu[0] + menu[2] / 2, 1);
    }

    /** 50 soldiers recruited in the fief join its idle soldiers and take their copper, 20 more evenly (全部平均) too, closing its wait box; the cured wounded return to them; 1000 more are refused; a queued recruit's cancel returns its copper, a second is refused, closing its wait box. */
    @Test
    public void recruitAddsIdleSoldiers() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        FiefPanel.sendSoldierRecruit(city, 7, 0, 50, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSoldierCount(0, 0) == 250));
        assertEquals(500L, Role.getCoin());
        FiefPanel.sendSoldierAverageRecruit(city, 0, 20, 1, 0);
        TipDialog.showWaiting(TextRes.get(791, "di_联网平均招募", null));
        assertTrue(LoginToWorldTest.tickUntil(() -> !TipDialog.tipShowing));
        assertEquals(270, CityData.getSoldierCount(0, 0));
        FiefPanel.sendGeneralWithSoldier(city, 2, -1, -1, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSoldierCount(0, 0) == 320));
        assertEquals(0, CityData.getWoundedTypes(0).length);
        FiefPanel.sendSoldierRecruit(city, 7, 0, 1000, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.tipShowing));
        assertEquals(320, CityData.getSoldierCount(0, 0));
        // 骑兵 (5 s each) recruited in a 马厩 are queued on its slot, their copper taken; the cancel takes the row away and
        // returns the copper; that row's cancel again is refused
        int stable = CityData.findEntry(0, 5);
        long coin = Role.getCoin() - 100;
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, stable), 5);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotType(0, stable) == 5 && Role.getCoin() == coin));
        FiefPanel.sendSoldierRecruit(city, CityData.getSlotId(0, stable), 1, 10, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> Role.getCoin() == coin - 100));
        assertEquals(1, CityData.getQueueIds(0, stable).length);
        assertEquals(0, CityData.getSoldierCount(0, 1));
        long row = CityData.getQueueIds(0, stable)[0];
        FiefPanel.sendSoldierRecruitCancel(city, CityData.getQueueFlag(0, stable), row);
        assertTrue(LoginToWorldTest.tickUntil(() -> Role.getCoin() == coin));
        assertEquals(null, CityData.getQueueIds(0, stable));
        TipDialog.showWaiting(TextRes.get(764, "di_联网取消招募", null));
        FiefPanel.sendSoldierRecruitCancel(city, CityData.getQueueFlag(0, stable), row);
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.bannerMessage.equals(TextRes.get(1346, "di_提示取消失败", null))));
        assertTrue(LoginToWorldTest.tickUntil(() -> !TipDialog.tipShowing));
        assertEquals(coin, Role.getCoin());
        // 10 queued again, sped up by the recruit order (募兵令, 0x1240): the row gone, the ten among the idle soldiers
        int idle = CityData.getIdleTroops(0);
        FiefPanel.sendSoldierRecruit(city, CityData.getSlotId(0, stable), 1, 10, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getQueueIds(0, stable) != null));
        FiefPanel.sendBuildItemUse(4672, city, 13, CityData.getBuildingId(0, stable));
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getQueueIds(0, stable) == null));
        assertEquals(idle + 10, CityData.getIdleTroops(0));
        assertEquals(0, FriendList.getCountById(13));
    }

    /** The own city's build queue: a 箭营 is under construction, its minute left, and fills the queue; the 徭役令 opens its extra slot, again with none held refused (提示增加失败); the build's cancel returns its copper and empties its slot; built again, the 加速令 finishes it at once (level 1), again refused (提示使用失败). */
    @Test
    public void buildQueueTimedCancelledAndSpedUp() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        int slot = CityData.findEntry(0, 1);
        long coin = Role.getCoin();
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, slot), 6);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotState(0, slot) == 2 && Role.getCoin() == coin - 100));
        assertEquals(0, CityData.getSlotLevel(0, slot));
        assertTrue(CityData.getRemainTime(0, slot) > 50000);
        assertEquals(CityData.getBuildQueueMax(0), CityData.getBuildQueueCount(0));
        FiefPanel.sendFiefItemUse(4614, city, 11);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getBuildQueueMax(0) == 2));
        FiefPanel.sendFiefItemUse(4614, city, 11);
        assertTrue(LoginToWorldTest.tickUntil(() -> TextRes.get(1339, "di_提示增加失败", null).equals(TipDialog.tipText)));
        FiefPanel.sendFiefMove(2, city, 6, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getBuildingId(0, slot) < 0 && Role.getCoin() == coin));
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, slot), 6);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotState(0, slot) == 2));
        FiefPanel.sendBuildItemUse(4616, city, 12, CityData.getBuildingId(0, slot));
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotLevel(0, slot) == 1));
        assertEquals(1, CityData.getSlotState(0, slot));
        assertEquals(0, FriendList.getCountById(12));
        FiefPanel.sendBuildItemUse(4616, city, 12, CityData.getBuildingId(0, slot));
        assertTrue(LoginToWorldTest.tickUntil(() -> TextRes.get(914, "di_提示使用失败", null).equals(TipDialog.tipText)));
    }

    /** 内政/封地: its list's row opens that fief's panel (the fief table's row, where the city table's was read) and closes the menu behind it, so that the world map takes touches after the panel's return. */
    @Test
    public void fiefListRowOpensTheFief() throws Exception {
        World.enter();
        CityScene.cursorSlot = 2;
        CityScene.initMenu();
        CityScene.menuFlags[0] = 4;
        CityScene.dispatchStep();
        CityScene.menuFlags[4] = 1;
        CityScene.handleButton();
        main.StartRun.tap(133, 318);
        assertEquals(12, GameFlow.getState());
        assertEquals(CityData.getCityId(0), FiefPanel.cityKey);
        assertEquals(0, CityScene.cursorSlot);
    }

    /** 内政/科技 lists the fief once it has an academy; its row's confirm opens the academy's techs; the tech researched is in the queue at its next level; the tech's confirm while it runs is refused; its cancel returns the copper. */
    @Test
    public void researchFromTheTechList() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, CityData.findEntry(0, 1)), 3);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getAcademyId(0) >= 0));
        CityScene.initMenu();
        CityScene.cityTab = 0;
        CityScene.menuFlags[0] = 4;
        CityScene.dispatchStep();
        CityScene.menuFlags[4] = 2;
        CityScene.handleButton();
        assertEquals(1, FiefPanel.techIds.length);
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertTrue(World.heard(0x1246));
        assertEquals(0, FiefPanel.availableItems[0]);
        FiefPanel.sendTechResearch(FiefPanel.cityKey, CityData.getSlotId(FiefPanel.cityId, FiefPanel.playerSlot), 0, 1, 0, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getTechState(0) == 0));
        assertEquals(1, CityData.getTechLevel(0));
        FiefPanel.cdMode = 2;
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertEquals(TextRes.get(801, "di_提示同时科技", null), TipDialog.tipText);
        // its cancel, confirmed: the queue empty, the copper back, the academy's list again
        FiefPanel.menuIndex = 6;
        FiefPanel.sendTechResearch(FiefPanel.cityKey, CityData.getSlotId(FiefPanel.cityId, FiefPanel.playerSlot), 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> FiefPanel.menuIndex == 0));
        assertEquals(900L, Role.getCoin());
        assertEquals(-1, CityData.getTechState(0));
        // researched to level 2, sped up by the speed order (加速令, 0x120B): the queue empty at once, level 2, the order
        // spent; the next research's speed-up with none held refused, that research still running
        long academy = CityData.getBuildingId(FiefPanel.cityId, FiefPanel.playerSlot);
        FiefPanel.sendTechResearch(FiefPanel.cityKey, CityData.getSlotId(FiefPanel.cityId, FiefPanel.playerSlot), 0, 2, 0, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getTechState(0) == 0));
        FiefPanel.sendBuildItemUse(4619, FiefPanel.cityKey, 12, academy);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getTechState(0) == -1));
        assertEquals(2, CityData.getTechLevel(0));
        assertEquals(0, FriendList.getCountById(12));
        FiefPanel.sendTechResearch(FiefPanel.cityKey, CityData.getSlotId(FiefPanel.cityId, FiefPanel.playerSlot), 0, 3, 0, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getTechState(0) == 0));
        FiefPanel.sendBuildItemUse(4619, FiefPanel.cityKey, 12, academy);
        assertTrue(LoginToWorldTest.tickUntil(() -> TextRes.get(699, "di_提示加速失败", null).equals(TipDialog.tipText)));
        assertEquals(0, CityData.getTechState(0));
    }

    /** 军事/将领 opens the fief panel's generals tab, which lists the role's general; the tavern's list request closes its wait box; the garrison tab lists him; the wounded dismissed (遣散), 遣散全部 of none refused; the general's dismiss command removes him from the list; the own city's tavern recruits a general into the fief. */
    @Test
    public void generalsTabListsTheGeneral() throws Exception {
        openGeneralsTab();
        assertEquals(2, FiefPanel.currentTab2);
        assertEquals(1, FamousGeneralPanel.generalIds.length);
        assertEquals("张辽", ArmyData.getName(0, ArmyData.indexOf(0, FamousGeneralPanel.generalIds[0])));
        FamousGeneralPanel.sendAddPoint(0);
        TipDialog.showWaiting(TextRes.get(51, "di_提示招募将领", null));
        assertTrue(LoginToWorldTest.tickUntil(() -> !TipDialog.tipShowing));
        assertEquals("张辽", ArmyData.getName(0, 0));
        FiefPanel.selectTab(6);
        assertTrue(LoginToWorldTest.tickUntil(() -> FiefPanel.garrisonIds != null));
        assertEquals("张辽", FiefPanel.garrisonNames[0]);
        // the wounded tab's 遣散 (0x1232): 步兵's wounded leave the fief, closing its wait box; 遣散全部 with none is refused, closing it
        FiefPanel.selectTab(4);
        World.frames(1);
        assertEquals(1, ListWidget.getCount("woundlist"));
        TipDialog.showWaiting(TextRes.get(845, "di_联网遣散伤兵", null));
        FiefPanel.sendGeneralWithSoldier(FiefPanel.cityKey, 0, FiefPanel.soldierTypes[0]);
        assertTrue(LoginToWorldTest.tickUntil(() -> ListWidget.getCount("woundlist") == 0 && !TipDialog.tipShowing));
        TipDialog.showWaiting(TextRes.get(845, "di_联网遣散伤兵", null));
        FiefPanel.sendGeneralWithSoldier(FiefPanel.cityKey, 1, -1);
        assertTrue(LoginToWorldTest.tickUntil(() -> !TipDialog.tipShowing));
        FiefPanel.selectTab(2);
        FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.listMode);
        World.frames(1);
        MenuManager.setCursorToLine(FamousGeneralPanel.popupKey, "dismiss");
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> FamousGeneralPanel.generalIds.length == 0));
        // the own city (the tutorial passed): its tavern lists the stand-in's three candidates; the first recruited joins the fief
        GuideController.doneFlag = 1;
        long city = CityData.getCityId(0);
        GameLoader.setPendingSaveId(city);
        GameLoader.startScene(0);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 9));
        CityMapScene.selectedSlot = 2;
        CityMapScene.onMenuAction(7);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityMapScene.menuAction == 10 && !TipDialog.tipShowing));
        assertEquals(3, FamousGeneralPanel.generalIds.length);
        FamousGeneralPanel.selectedIndex2 = 0;
        FamousGeneralPanel.showComGeneralPopup(FamousGeneralPanel.listMode);
        World.frames(1);
        MenuManager.setCursorToLine(FamousGeneralPanel.popupKey, "recruit");
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityMapScene.sceneState == 0));
        FiefPanel.selectTab(2);
        assertEquals(1, FamousGeneralPanel.generalIds.length);
        assertEquals("典韦", ArmyData.getName(0, ArmyData.indexOf(0, FamousGeneralPanel.generalIds[0])));
    }

    /** 迁封 of the role's first fief is refused (705); a second fief (洛阳) moved with the move order to 成都 stands there, the order spent; the random move order moves it elsewhere. */
    @Test
    public void movedFiefStandsInItsNewCity() throws Exception {
        openGeneralsTab();
        FiefPanel.selectTab(0);
        FiefPanel.actionCode = 4;
        FiefPanel.showSelectedPanel();
        assertEquals(TextRes.get(705, "di_提示基地迁封", null), TipDialog.tipText);
        CityMenu.sendApplyFiefRequest(1, 0L, "洛阳");
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getPosition(1) == 4L));
        FiefPanel.cityId = 1;
        FiefPanel.requestMoveCity(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> FiefPanel.cityNames != null && FiefPanel.cityNames.length == 3));
        assertEquals("成都", FiefPanel.cityNames[1]);
        FiefPanel.sendFiefMoveTo(CityData.getCityId(1), 8, 1, FiefPanel.cityIds[1], FiefPanel.cityNames[1]);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getPosition(1) == 2L));
        assertEquals(0, FriendList.getCountById(8));
        FiefPanel.sendFiefMoveTo(CityData.getCityId(1), 6, 0, -1L, null);
        assertTrue(LoginToWorldTest.tickUntil(() -> FriendList.getCountById(6) == 0));
        assertNotEquals(2L, CityData.getPosition(1));
    }

    /** 迁封 to a typed city: the move order's city list, 建业 typed in its name field, 确定, the prompt's confirm: the second fief stands in 建业 (the list's first row, 许昌, was sent). */
    @Test
    public void fiefMovedToTheTypedCity() throws Exception {
        openGeneralsTab();
        CityMenu.sendApplyFiefRequest(1, 0L, "洛阳");
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getPosition(1) == 4L));
        FiefPanel.setFief(CityData.getCityId(1));
        FiefPanel.cityEntries = new short[] {8};
        FiefPanel.entryIndex = 0;
        FiefPanel.currentTab = 2;
        FiefPanel.confirmState = 8;
        FiefPanel.initGarrisonList();
        assertTrue(LoginToWorldTest.tickUntil(() -> !TipDialog.tipShowing && FiefPanel.cityNames != null && FiefPanel.cityNames.length == 3));
        FiefPanel.cityName = "建业";
        FiefPanel.selectItem = 5;
        MenuManager.setCursor("itemlist", 1);
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertEquals(7, FiefPanel.confirmState);
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getPosition(1) == 3L));
    }

    /** The wounded tab's row popup, 治疗: 20 of 步兵's 50 wounded entered, cured with copper: 30 wounded left, 20 more idle. */
    @Test
    public void healTheEnteredCount() throws Exception {
        openGeneralsTab();
        FiefPanel.selectTab(4);
        World.frames(1);
        int idle = CityData.getSoldierCount(0, 0);
        FiefPanel.phase2 = 0;
        FiefPanel.runWoundPhase();
        MenuManager.setCursor("woundpop", 1);
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        CountryPanel.adjustValue = 20;
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        MenuManager.setCursor("healSoldier", 0);
        main.CanvasNM.keyHeld = 65536;
        World.frames(1);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getWoundedCount(0, 0) == 30));
        assertEquals(idle + 20, CityData.getSoldierCount(0, 0));
    }

    /** The copper boost order (102) used in the fief: spent, the fief's 25% row a day long; used with none held, refused (提示增产失败). */
    @Test
    public void coinBoostRunsADay() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        FiefPanel.cityEntries = new short[] {102};
        FiefPanel.entryIndex = 0;
        FiefPanel.sendFiefItemUse(4610, city, 102);
        assertTrue(LoginToWorldTest.tickUntil(() -> FriendList.getCountById(102) == 0));
        assertTrue(CityData.getCoinBoostTimeLeft(0, 0) > 86000 && CityData.getCoinBoostPercent(0, 0) == 25);
        assertEquals(0L, CityData.getCoinBoostTimeLeft(0, 1));
        FiefPanel.sendFiefItemUse(4610, city, 102);
        assertTrue(LoginToWorldTest.tickUntil(() -> TextRes.get(902, "di_提示增产失败", null).equals(TipDialog.tipText)));
        assertTrue(CityData.getCoinBoostTimeLeft(0, 0) > 86000);
    }

    /** A recruit queued in a 马厩 stays on its slot when the copper boost's use reloads the fief list (0x824A, CityData.loadSummary). */
    @Test
    public void recruitQueueOutlivesTheFiefList() throws Exception {
        World.enter();
        long city = CityData.getCityId(0);
        int stable = CityData.findEntry(0, 5);
        long coin = Role.getCoin() - 100;
        FiefPanel.sendFiefMove(0, city, CityData.getSlotId(0, stable), 5);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getSlotType(0, stable) == 5 && Role.getCoin() == coin));
        FiefPanel.sendSoldierRecruit(city, CityData.getSlotId(0, stable), 1, 10, 0);
        assertTrue(LoginToWorldTest.tickUntil(() -> CityData.getQueueIds(0, stable) != null));
        FiefPanel.cityEntries = new short[] {102};
        FiefPanel.entryIndex = 0;
        FiefPanel.sendFiefItemUse(4610, city, 102);
        assertTrue(LoginToWorldTest.tickUntil(() -> FriendList.getCountById(102) == 0));
        assertEquals(1, CityData.getQueueIds(0, stable).length);
    }

    /**
     * The military button opens the army screen, which lists the general garrisoning the fief's world city; his
     * march to 成都 sped up with the march order (0x1524) has arrived, the order spent; sped up again, refused (提示加速失败).
     */
    @Test
    public void armyScreenListsTheGeneral() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(32);
        MilitaryScreen.enter();
        assertTrue(LoginToWorldTest.tickUntil(() -> WorldDataStore.getPointTable() != null && !TipDialog.tipShowing));
        assertEquals(1, WorldDataStore.getPointTable().length);
        assertEquals("张辽", ArmyData.getName(0, ArmyData.indexOf(0, WorldDataStore.getGroupKeys(0)[0])));
        long general = ArmyData.getIds(0)[0];
        ExpeditionPanel.sendExpedition(0, new long[] {general}, 2L, (byte) 0, (byte) 0, (byte) 0, -1L);
        assertTrue(LoginToWorldTest.tickUntil(() -> WorldDataStore.indexOfKey(general) >= 0 && WorldDataStore.getRemaining(WorldDataStore.indexOfKey(general)) > 0));
        ExpeditionPanel.requestSpeedUp(general, 7);
        assertTrue(LoginToWorldTest.tickUntil(() -> FriendList.getCountById(7) == 0));
        assertEquals(0L, WorldDataStore.getRemaining(WorldDataStore.indexOfKey(general)));
        ExpeditionPanel.requestSpeedUp(general, 7);
        assertTrue(LoginToWorldTest.tickUntil(() -> TextRes.get(699, "di_提示加速失败", null).equals(TipDialog.tipText)));
    }
}
