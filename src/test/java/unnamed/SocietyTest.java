package unnamed;

import static org.junit.Assert.assertEquals;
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
import valneRen.data.Role;

/**
 * The jobs opened from the world map as their entries open them:
 * country, social (the role card), chat, mail and customer service, rank; each checks its result
 * and one refused mistake.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class SocietyTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    static boolean tip(String text) throws Exception {
        return LoginToWorldTest.tickUntil(() -> TipDialog.tipText != null && TipDialog.tipText.contains(text));
    }

    /** The world map, then the country panel (the bar's 1906) as its entry opens it. */
    static void openCountryPanel() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(8);
        CountryPanel.reset();
    }

    /** Bottom bar 1906: the members list of the role's country; the notice is changed; an empty one is refused; the salary drawn, a second refused. */
    @Test
    public void country() throws Exception {
        openCountryPanel();
        // the king's card, its 成就: 北风's list (nothing reached), not the role's own (初入乱世 reached)
        StartRun.frames(5);
        StartRun.taps(20, 983, 148, 808, 287);
        assertTrue(LoginToWorldTest.tickUntil(() -> AchievementScreen.otherNames != null && AchievementScreen.otherNames[0] != null));
        assertEquals(0, AchievementScreen.otherDone);
        StartRun.taps(20, 1000, 615, 820, 557);
        // the second tab's 俸禄 (focused): the salary goes from the treasury to the role, once a day
        long coin = Role.getCoin();
        long treasury = GameData.getCooldownB();
        StartRun.frames(5);
        StartRun.tap(110, 62);
        StartRun.key("fire");
        assertTrue(LoginToWorldTest.tickUntil(() -> Role.getCoin() == coin + 500));
        assertEquals(treasury - 500, GameData.getCooldownB());
        StartRun.key("fire");
        assertTrue(tip("今日俸禄已领取"));
        assertEquals(coin + 500, Role.getCoin());
        StartRun.tap(531, 360);
        CountryPanel.requestMembership();
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.memberNames2 != null && CountryPanel.memberNames2[0] != null));
        assertTrue(Arrays.asList(CountryPanel.memberNames2[0]).containsAll(Arrays.asList("北风", Role.getName())));
        CountryPanel.sendNoticeModify(0, "守土安民");
        assertTrue(LoginToWorldTest.tickUntil(() -> GameData.getNickname().equals("守土安民")));
        CountryPanel.sendNoticeModify(0, "");
        assertTrue(tip("操作失败"));
        assertEquals("守土安民", GameData.getNickname());
    }

    /**
     * Tab 0's cities row lists the country's world cities; its tech row: the free point added to 防御, a second refused (提示没有
     * 点数); the change-country card's 更换加入 (蜀) logs the role out, and the role that 0x814B loads is 蜀's.
     */
    @Test
    public void countryCitiesTechAndChange() throws Exception {
        openCountryPanel();
        StartRun.frames(5);
        StartRun.tap(983, 283);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.cityListState == 1));
        assertEquals(Arrays.asList("许昌", "洛阳"), Arrays.asList(CountryPanel.cityNames3[0]));
        StartRun.taps(20, 820, 557, 983, 375, 815, 270, 313, 360);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameData.getDefenseValue() == 1));
        assertEquals(0, GameData.getPowerValue());
        StartRun.tap(815, 270);
        assertTrue(LoginToWorldTest.tickUntil(() -> TipDialog.bannerMessage.contains("没有点数")));
        StartRun.taps(20, 820, 557, 1000, 30, 531, 245, 531, 557, 313, 360, 313, 360);
        assertTrue(LoginToWorldTest.tickUntil(() -> Role.getCounty() == 2));
        assertEquals(71, GameFlow.getState());
        TipDialog.setTipOpen(false);
    }

    /**
     * The member list's management (its button 2678): 孤鸿's request to join approved makes him a member; on the
     * third tab a member picked and confirmed is listed as 游民, and restored; a post is refused to a 丞相 (国王 only).
     */
    @Test
    public void countryMembers() throws Exception {
        openCountryPanel();
        StartRun.frames(5);
        StartRun.taps(20, 983, 330, 531, 510);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.listNames != null && CountryPanel.listNames.length == 1));
        assertEquals("孤鸿", CountryPanel.listNames[0]);
        StartRun.taps(20, 531, 120, 531, 275);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.listNames.length == 0));
        StartRun.key("right");
        StartRun.key("right");
        StartRun.taps(20, 255, 512);
        assertTrue(Arrays.asList(CountryPanel.memberNames2[1]).contains("孤鸿"));
        StartRun.taps(20, 531, 187, 313, 360);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.walkerNames != null && CountryPanel.walkerNames.length == 1));
        assertEquals("寒江", CountryPanel.walkerNames[0]);
        StartRun.taps(20, 531, 120, 531, 285);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.walkerNames.length == 0));
        StartRun.key("left");
        StartRun.taps(20, 531, 145, 531, 195);
        assertTrue(tip("提示国王任命"));
    }

    /** Typed into the native input that a tap opened, then its OK, as the steps' text does. */
    static void type(String text) throws Exception {
        ConfirmDialog.inputField.setText(text);
        StartRun.tap(445, 181);
    }

    /**
     * Root menu 社交 -> 好友 (state 20): a name no role has is refused; a found role is befriended and
     * listed; 拜师 on its card is sent and awaits its answer, asked again refused; a sworn-brother
     * invitation fetches the role's apply list; its return button leaves to the world map.
     */
    @Test
    public void social() throws Exception {
        World.enter();
        StartRun.tap(66, 620);
        StartRun.tap(25, 486);
        StartRun.tap(150, 357);
        assertEquals(20, GameFlow.getState());
        StartRun.frames(5);
        // the find dialog's back key marks its return; its return leaves the empty list's page, no list action
        StartRun.tap(256, 555);
        StartRun.key("back");
        StartRun.tap(735, 415);
        StartRun.frames(5);
        assertEquals(0, AllianceScreen.currentState);
        StartRun.tap(256, 555);
        StartRun.tap(530, 349);
        type("无名氏");
        StartRun.tap(330, 415);
        assertTrue(tip("玩家不存在"));
        StartRun.tap(531, 360);
        StartRun.tap(530, 349);
        type("寒江");
        StartRun.tap(330, 415);
        assertTrue(LoginToWorldTest.tickUntil(() -> "寒江".equals(AllianceScreen.kingName2)));
        // 寒江 keeps his achievements hidden: his card's 成就 is refused
        StartRun.tap(808, 287);
        assertTrue(tip("隐藏成就"));
        StartRun.tap(531, 360);
        StartRun.tap(242, 557);
        assertTrue(tip("添加成功"));
        assertEquals("寒江", GameDataTable.getName(0, AllianceScreen.kingId));
        StartRun.tap(531, 360);
        StartRun.tap(530, 118);
        assertTrue(LoginToWorldTest.tickUntil(() -> AllianceScreen.getPendingState() == 1));
        // the card's 封地 (0x1310 byte 0): the world cities of 寒江's fiefs, his country's capital among them; the list's return.
        // The card's back key before it leaves no click that the list takes for its first row's (the city page, mode 2).
        StartRun.key("back");
        StartRun.tap(808, 397);
        assertTrue(LoginToWorldTest.tickUntil(() -> AllianceScreen.cityListMode != 0 && AllianceScreen.cityNames != null && Arrays.asList(AllianceScreen.cityNames).contains("许昌")));
        StartRun.frames(3);
        assertEquals(1, AllianceScreen.cityListMode);
        StartRun.tap(820, 557);
        assertTrue(LoginToWorldTest.tickUntil(() -> AllianceScreen.cityListMode == 0));
        for (String answer : new String[] {"等待确认", "操作失败"}) {
            StartRun.tap(435, 513);
            StartRun.tap(313, 360);
            assertTrue(tip(answer));
            StartRun.tap(531, 360);
        }
        StartRun.tap(820, 513);
        StartRun.tap(313, 360);
        assertTrue(tip("等待确认"));
        assertTrue(LoginToWorldTest.tickUntil(() -> AllianceScreen.applyIds != null && AllianceScreen.applyIds[2] != null));
        StartRun.tap(531, 360);
        StartRun.tap(820, 557);
        StartRun.tap(822, 555);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 6));
    }

    /**
     * Country tab 3 (corps): the country's corps listed; a corps created, an empty name refused; its members listed,
     * raising their limit refused for too little coin; 寒江's application agreed makes him a member; the deputy tab lists
     * the corps' deputy posts.
     */
    @Test
    public void corps() throws Exception {
        openCountryPanel();
        StartRun.frames(5);
        StartRun.tap(238, 62);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.cityTags != null && CountryPanel.cityTags[0] != null));
        assertEquals("北风营", CountryPanel.cityNames4[0][0]);
        assertEquals("北风", CountryPanel.cityTags[0][0]);
        StartRun.tap(531, 567);
        StartRun.tap(243, 557);
        assertTrue(tip("军团无名"));
        StartRun.tap(531, 360);
        StartRun.tap(531, 567);
        StartRun.tap(531, 155);
        type("青龙营");
        StartRun.tap(243, 557);
        assertTrue(LoginToWorldTest.tickUntil(() -> "青龙营".equals(GameData.getActiveName())));
        assertEquals(Role.getName(), GameData.getNoticeC());
        StartRun.tap(600, 277);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.memberNames != null && CountryPanel.memberNames[0] != null));
        assertEquals(Role.getName(), CountryPanel.memberNames[0][0]);
        StartRun.tap(404, 522);
        StartRun.tap(313, 362);
        assertTrue(tip("铜钱不足"));
        StartRun.tap(531, 360);
        StartRun.tap(680, 522);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.recruitNames != null && CountryPanel.recruitNames.length > 0));
        assertEquals("寒江", CountryPanel.recruitNames[0]);
        StartRun.tap(530, 147);
        StartRun.tap(531, 288);
        assertTrue(tip("操作成功"));
        assertEquals(2, GameData.getItemCount());
        assertTrue(Arrays.asList(CountryPanel.memberNames[0]).contains("寒江"));
        // the management's deputy tab (armymembermana's index 1, selected here: its bar draws one tab): a row for each of
        // the corps' two deputy posts
        StartRun.tap(531, 360);
        WidgetManager.select("armymembermana", 1);
        StartRun.frames(3);
        assertEquals(2, ListWidget.getCount("point"));
    }

    /** Country tab 3 with no corps: 北风营's row joins it (free join); as a member, editing its notice is refused; it is left. */
    @Test
    public void joinCorps() throws Exception {
        openCountryPanel();
        StartRun.frames(5);
        StartRun.tap(238, 62);
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.cityTags != null && CountryPanel.cityTags[0] != null));
        StartRun.tap(531, 147);
        StartRun.tap(531, 294);
        assertTrue(LoginToWorldTest.tickUntil(() -> "北风营".equals(GameData.getActiveName())));
        assertEquals("北风", GameData.getNoticeC());
        StartRun.tap(531, 360);
        StartRun.frames(5);
        StartRun.tap(975, 508);
        StartRun.tap(242, 557);
        assertTrue(tip("团长修改"));
        StartRun.tap(531, 360);
        StartRun.tap(820, 557);
        StartRun.tap(68, 615);
        StartRun.tap(313, 360);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameData.getActiveEventId() == -1L));
    }

    /**
     * Root menu 国家 -> 动态 (country tab 2): its second list holds the country's events, newest first (the notice
     * just edited); 国家 -> 联盟 (tab 4): 吴's application agreed lists 吴 as ally; applying to it again is refused.
     */
    @Test
    public void trendsAndAlliances() throws Exception {
        World.enter();
        CountryPanel.sendNoticeModify(0, "广纳贤才");
        assertTrue(LoginToWorldTest.tickUntil(() -> GameData.getNickname().equals("广纳贤才")));
        for (int y : new int[] {446, 532}) {
            StartRun.tap(66, 620);
            StartRun.tap(25, 446);
            StartRun.tap(149, y);
            assertEquals(8, GameFlow.getState());
            if (y == 446) {
                StartRun.tap(170, 65);
                assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.tabHints != null && CountryPanel.tabHints.length > 0));
                assertTrue(CountryPanel.tabHints[0].contains("广纳贤才"));
                StartRun.tap(1000, 615);
            }
        }
        assertTrue(LoginToWorldTest.tickUntil(() -> CountryPanel.allyNames != null && CountryPanel.allyNames[0] != null));
        CountryPanel.sendNormalCountry(2, "吴", 1);
        assertTrue(tip("操作成功"));
        assertEquals("吴", CountryPanel.allyNames[0][0]);
        StartRun.tap(531, 360);
        CountryPanel.sendNormalCountry(1, "吴", 1);
        assertTrue(tip("联盟关系"));
    }

    /** The chat box (VipManager icon 3): a line sent on the country channel comes back in it; an empty line is refused. */
    @Test
    public void chat() throws Exception {
        World.enter();
        VipManager.openCustomerService();
        assertTrue(ChatPanel.trySend(2, 0, "国人好", ""));
        assertTrue(LoginToWorldTest.tickUntil(() -> ChatPanel.senderNames != null && Role.getName().equals(ChatPanel.senderNames[0])));
        assertTrue(Arrays.deepToString(ChatPanel.messageLines[0]).contains("国人好"));
        assertEquals(ChatPanel.indexOfChannel(16), ChatPanel.messageLevels[0]);
        assertTrue(!ChatPanel.trySend(2, 0, "", "") && tip("内容为空"));
    }

    /** The row of the chat line holding the given part, or null. */
    static String[] chatRow(String part) {
        for (String[][] lines : ChatPanel.messageLines) {
            if (lines != null && Arrays.asList(lines[0]).contains(part)) {
                return lines[0];
            }
        }
        return null;
    }

    /** Chat lines with face tags: one ending in a tag ends with that tag, one with text after its tag ends with that text alone. */
    @Test
    public void chatFaces() throws Exception {
        World.enter();
        VipManager.openCustomerService();
        assertTrue(ChatPanel.trySend(2, 0, "国人好f//001", ""));
        assertTrue(LoginToWorldTest.tickUntil(() -> chatRow("f//001") != null));
        String[] row = chatRow("f//001");
        assertEquals("f//001", row[row.length - 1]);
        Thread.sleep(5000);
        assertTrue(ChatPanel.trySend(2, 0, "f//002再会", ""));
        assertTrue(LoginToWorldTest.tickUntil(() -> chatRow("f//002") != null));
        row = chatRow("f//002");
        assertEquals("再会", row[row.length - 1]);
    }

    /** The chat box's focus moved past its last tab (onto its icon): a private line sent still comes back into it. */
    @Test
    public void chatPastLastTab() throws Exception {
        World.enter();
        VipManager.openCustomerService();
        StartRun.frames(5);
        for (int i = 0; i < 12 && ChatPanel.channelType < ChatPanel.channelMasks.length; i++) {
            StartRun.key("right");
        }
        assertEquals(ChatPanel.channelMasks.length, ChatPanel.channelType);
        // a private line (to 寒江), which the roles of the later tests are not sent
        assertTrue(ChatPanel.trySend(4, 0, "密语一句", "寒江"));
        assertTrue(LoginToWorldTest.tickUntil(() -> Arrays.deepToString(ChatPanel.messageLines).contains("密语一句")));
        // the later tests' chat box starts closed and empty, as after a new login
        ChatPanel.closeChat();
        ChatPanel.clearState();
    }

    /** The chat box's menu (opened from its input row's left end) closes on the back key. */
    @Test
    public void chatMenuBack() throws Exception {
        World.enter();
        VipManager.openCustomerService();
        StartRun.frames(5);
        StartRun.tap(72, 615);
        assertEquals(1, ChatPanel.mode);
        StartRun.key("back");
        StartRun.frames(3);
        assertEquals(0, ChatPanel.mode);
    }

    /** 师门's 拜师 (the master picker): with no master listed, its focused 自行查找 opens the find-king dialog (step 9). */
    @Test
    public void chooseMasterFind() throws Exception {
        World.enter();
        StartRun.tap(66, 620);
        StartRun.tap(25, 486);
        StartRun.tap(150, 357);
        StartRun.frames(5);
        AllianceScreen.clanState = 2;
        AllianceScreen.currentCommand = "shitu_baishi";
        AllianceScreen.handleCommand();
        StartRun.frames(10);
        StartRun.key("fire");
        assertTrue(LoginToWorldTest.tickUntil(() -> AllianceScreen.action == 9));
    }

    /** The customer-service form (VipManager icon 4) sends; the inbox (left menu 1900) lists the answer, reads and deletes it. */
    @Test
    public void mail() throws Exception {
        World.enter();
        GameMenuScreen.openMenuPage(2);
        GameMenuScreen.sendMailMessage(0, "客服", "问候", "你好客服");
        GameMenuScreen.openMenuPage(0);
        GameMenuScreen.requestMailTab(0);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameMenuScreen.mailTitles.length == 1));
        assertEquals("回复:问候", GameMenuScreen.mailTitles[0]);
        GameMenuScreen.requestMail(GameMenuScreen.mailIds[0]);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 56));
        assertTrue(GameMenuScreen.mailRead[0] && MailDialog.content.contains("你好客服"));
        GameMenuScreen.sendDeleteMessage(0, -1, GameMenuScreen.mailIds[0]);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameMenuScreen.mailTitles.length == 0));
        GameMenuScreen.sendMailMessage(0, "无名氏", "问候", "你好");
        assertTrue(tip("没有这个君主"));
    }

    /** A gold tip's 返回 (MailDialog's recharge step) goes back; a mail read then opens its notice, whose fire key deletes it. */
    @Test
    public void mailAfterGoldTip() throws Exception {
        World.enter();
        MailDialog.showGoldTip(GameFlow.getState(), "黄金不足");
        StartRun.frames(5);
        StartRun.key("right");
        StartRun.key("fire");
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() != 56));
        GameMenuScreen.openMenuPage(2);
        GameMenuScreen.sendMailMessage(0, "客服", "问候", "你好客服");
        GameMenuScreen.openMenuPage(0);
        GameMenuScreen.requestMailTab(0);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameMenuScreen.mailTitles.length == 1));
        GameMenuScreen.requestMail(GameMenuScreen.mailIds[0]);
        assertTrue(LoginToWorldTest.tickUntil(() -> GameFlow.getState() == 56));
        StartRun.frames(5);
        StartRun.key("fire");
        assertTrue(LoginToWorldTest.tickUntil(() -> GameMenuScreen.mailTitles.length == 0));
    }

    /** Rank (state 34): the level list built from the stand-in's roles, highest first, with the role's own row. */
    @Test
    public void rank() throws Exception {
        World.enter();
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(34);
        RankScreen.open();
        assertTrue(LoginToWorldTest.tickUntil(() -> RankScreen.names.length > 0));
        assertEquals("东海", RankScreen.names[0]);
        assertEquals(40L, RankScreen.values[0]);
        assertTrue(Arrays.asList(RankScreen.names).contains(Role.getName()));
    }
}
