package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertEquals(3, MallPanel.tabItemIds[1].length);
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
        // the two bought beside the three coin purses a new role starts with
        assertEquals(1, FriendList.friendIds[0]);
        assertEquals(5, FriendList.friendCounts[0]);
    }

    /** Own-city area 1 opens the market (CityMapScene.onMenuAction); one gold buys 100 coin, more gold than the role has is refused. */
    @Test
    public void market() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(26);
        MarketScreen.init();
        MarketScreen.selectTab(0);
        assertTrue(LoginToWorldTest.tickUntil(() -> MarketScreen.goldRate == 100 && MarketScreen.tradeMode == 0));
        // the buy tab's price prompt answered: one gold for coin (type 2)
        MarketScreen.sendExchange(2, 1);
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.tipText != null && TipDialog.tipText.equals(TextRes.get(1703, "di_\u63d0\u793a\u8d2d\u4e70\u6210\u529f", null))));
        assertEquals(1100, valneRen.data.Role.getCoin());
        assertEquals(99, AccountSettings.getLastSyncTime());
        assertEquals(49, MarketScreen.goldBalance);
        MarketScreen.sendExchange(2, 500);
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.tipText.equals(TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null) + ".")));
        assertEquals(1100, valneRen.data.Role.getCoin());
    }

    /** The world's first VIP icon: the level-up gift's page, its gain gives 500 coin and a coin purse; a second claim is refused; the invite icon's page, its task's claim refused. */
    @Test
    public void vipGift() throws Exception {
        World.enter();
        assertTrue(LoginToWorldTest.tickUntil(() -> VipManager.loadReady));
        StartRun.tap(541, 66);
        StartRun.frames(20);
        assertEquals(2, VipManager.currentPage);
        StartRun.tap(320, 535);
        StartRun.frames(20);
        assertTrue(TipDialog.tipText.contains("\u94dc\u94b1500"));
        assertEquals(1500, valneRen.data.Role.getCoin());
        assertEquals(1, FriendList.friendIds[0]);
        assertEquals(4, FriendList.friendCounts[0]);
        StartRun.tap(531, 360);
        StartRun.frames(10);
        StartRun.tap(541, 66);
        StartRun.frames(20);
        assertEquals("\u60a8\u9700\u8981\u8fbe\u523010\u7ea7\u624d\u80fd\u9886\u53d6", TipDialog.tipText);
        // the invite icon: the friend page opens on the stand-in's invite text (0x6001) and news (0x6004)
        StartRun.tap(531, 360);
        StartRun.frames(10);
        StartRun.tap(655, 66);
        StartRun.frames(20);
        assertEquals(1, VipManager.pageState);
        assertEquals(1, VipManager.newsLines.length);
        // its task's claim (0x6003): refused, nobody invited
        StartRun.tap(830, 225);
        StartRun.frames(20);
        assertEquals("\u9080\u8bf7\u597d\u53cb\uff1a\u5df2\u9080\u8bf70\u4f4d\u597d\u53cb\uff0c\u5c1a\u672a\u5b8c\u6210", TipDialog.tipText);
        assertEquals(1500, valneRen.data.Role.getCoin());
    }

    /**
     * The mall's VIP button: the VIP panel (state 83) from the stand-in; a locked function refused; an open one's page
     * (0x6221) switched on with gold (0x6222), its setting refused while on, its record (0x6223); its close image leaves.
     */
    @Test
    public void vipMenu() throws Exception {
        World.enter();
        StartRun.tap(999, 620);
        StartRun.frames(20);
        StartRun.tap(990, 150);
        StartRun.frames(30);
        assertEquals(83, GameFlow.getState());
        StartRun.tap(470, 430);
        assertEquals(TextRes.get(2338, "di_\u60a8\u7684VIP\u7b49\u7ea7\u4e0d\u8db3", null), TipDialog.tipText);
        StartRun.tap(531, 360);
        // the first row, 每日增加忠诚: its page, off; 使用黄金, then 启用
        StartRun.tap(470, 238);
        StartRun.frames(20);
        assertEquals(0, VipMenu.itemStates[0]);
        StartRun.tap(265, 205);
        StartRun.tap(235, 557);
        StartRun.frames(20);
        assertEquals(1, VipMenu.itemStates[0]);
        assertEquals("\u6bcf\u65e5\u589e\u52a0\u5fe0\u8bda\u5df2\u542f\u7528\uff0c\u4f7f\u7528\u9ec4\u91d1", TipDialog.tipText);
        StartRun.tap(531, 360);
        // 使用铜钱 while on: refused, still gold
        StartRun.tap(265, 166);
        assertEquals(TextRes.get(2346, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), TipDialog.tipText);
        assertFalse(VipMenu.addHonestUseCoin);
        StartRun.tap(531, 360);
        StartRun.tap(830, 557);
        StartRun.frames(20);
        assertEquals(1, VipMenu.vipRecordLines.length);
        // the record, the page, the list
        StartRun.tap(855, 65);
        StartRun.tap(855, 65);
        StartRun.tap(855, 65);
        StartRun.frames(5);
        assertEquals(6, GameFlow.getState());
    }

    /** The MOL passage's chain (MolRecharge.requestPurchase, which nothing calls): the stand-in's gateway and order page open MolActivity's WebView. */
    @Test
    public void molPageFromTheStandIn() throws Exception {
        World.enter();
        valneRen.game.Recharge.order = "7";
        MolRecharge.requestPurchase(1, "MOL");
        android.content.Intent page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            StartRun.frames(1);
            page = org.robolectric.Shadows.shadowOf(main.MainMIDlet.instance).getNextStartedActivity();
        }
        scriptAPI.extAPI.MolActivity mol = org.robolectric.Robolectric.buildActivity(scriptAPI.extAPI.MolActivity.class, page).setup().get();
        android.webkit.WebView web = mol.findViewById(mol.getResources().getIdentifier("webview", "id", mol.getPackageName()));
        assertEquals("http://127.0.0.1:18080/mol/charge/page.action?orderId=7&passCode=1", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** The mall's recharge button: the passport's passage list, the card form refuses an empty amount, an order comes back unpaid. */
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        World.enter();
        StartRun.tap(999, 620);
        StartRun.frames(20);
        StartRun.tap(990, 103);
        StartRun.frames(20);
        assertEquals(100, valneRen.game.Recharge.channelPassage[0]);
        StartRun.tap(530, 180);
        StartRun.frames(10);
        StartRun.tap(243, 557);
        assertEquals(TextRes.get(1740, "di_\u63d0\u793a\u8f93\u5165\u5145\u503c\u9762\u989d", null), TipDialog.tipText);
        StartRun.tap(531, 360);
        // what the form's three fields take when typed
        valneRen.game.Recharge.chargeValue = "10";
        valneRen.game.Recharge.chargeValueInt = 10;
        valneRen.game.Recharge.chargeAccount = "12345678";
        valneRen.game.Recharge.chargePassword = "666666";
        // the server row's token, which the touch login (LoginController) keeps and this fixture's login leaves empty
        ServerConfig.setToken("1");
        StartRun.tap(243, 557);
        StartRun.frames(5);
        StartRun.tap(313, 380);
        assertTrue(TipDialog.tipText, LoginToWorldTest.tickUntil(() -> TipDialog.tipText.contains("\u672a\u652f\u4ed8")));
        assertEquals(100, AccountSettings.getLastSyncTime());
    }

    /** The recharge form's amount field opens its input on the amount already taken (ConfirmDialog's first field). */
    @Test
    public void rechargeAmountInputShowsTheAmount() throws Exception {
        World.enter();
        StartRun.tap(999, 620);
        StartRun.frames(20);
        StartRun.tap(990, 103);
        StartRun.frames(20);
        StartRun.tap(530, 180);
        StartRun.frames(10);
        valneRen.game.Recharge.chargeValue = "10";
        // the amount's line
        StartRun.tap(285, 273);
        StartRun.frames(5);
        assertEquals("10", ConfirmDialog.inputField.getText().toString());
    }
}
