// Part of the stand-in game server (the binary game channel): the role, its items, tasks, daily sign-in, activity list and dungeon copies; not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.GameChannel.Role;
import server.GameChannel.Writer;

/**
 * The stand-in's answers for the role, achievements and titles, tasks, daily activities, activity list and dungeon copies jobs, called from GameChannel.packet. Handled:
 * 0x1103, 0x1130, 0x1132, 0x1134, 0x1136, 0x1140, 0x1144, 0x1148, 0x1160, 0x1180, 0x1184, 0x1186, 0x1188, 0x118A, 0x118B, 0x1022, 0x1023, 0x1522 (kind 14), 0x1932, 0x1936, 0x1938, 0x193A, 0x193B, 0x193D, 0x1930, 0x1702 (mode 2, a led team's battle), 0x6200, 0x6202, 0x6204, 0x6207. What it keeps of a role beyond GameChannel.Role is in {@link Kept}.
 */
class RolePart {

    /** What the stand-in keeps of a role for these jobs. */
    static class Kept {
        /** the role has entered the world: its own requests reach this part (achievement 101) */
        boolean entered;
        int honor;
        /** a coin purse was used (task 2's target) */
        boolean usedPurse;
        /** the tasks whose reward was taken */
        final Set<Long> claimed = new HashSet<Long>();
        /** the days of this month signed in (0x6202), and the activity degree they gave */
        final Set<Integer> signed = new java.util.TreeSet<Integer>();
        int degree;
        /** the activity reward taken today, and the daily award that 0x6207 granted and 0x1134 gives (coin) */
        boolean activeTaken;
        int pending;
        /** the activity list's codes (scriptBanyou.sc), the last one opened first (0x1023) */
        final List<Integer> activities = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
        /** the title worn (0: none), whether the achievements are hidden from others */
        long title;
        boolean hidden;
        /** titles taken off (0x1188), cooling: title id -> when it may be worn again (ms) */
        final Map<Long, Long> cooling = new HashMap<Long, Long>();
        /** the led dungeon battle's outcome, told when the copy is next asked for: stage, soldiers lost (each side), 3 lost / 4 won */
        int[] fb;
    }

    /**
     * The achievements (all of tab 1): id, name, description, condition, title granted, award; 101 is
     * reached by entering the world, 102 by taking the tasks' rewards. Each grants the title of id + 100.
     */
    static final String[][] ACHIEVEMENTS = {
        {"101", "初入乱世", "第一次进入天下地图。", "进入天下地图", "初出茅庐", "铜钱200"},
        {"102", "有始有终", "领取所有任务的奖励。", "领取任务奖励", "善始善终", "铜钱500"},
    };

    /** The role's tasks (all of type 0): id, title, description, target, coin reward, item 1 reward. */
    static final Object[][] TASKS = {
        {1L, "初入乱世", "来到天下地图，领取第一份奖励。", "进入天下地图", 500, 1},
        {2L, "小试身手", "在君主的道具里使用一个铜钱袋。", "使用铜钱袋 1 次", 300, 0},
    };

    static final Map<Role, Kept> kept = new HashMap<Role, Kept>();

    static {
        // SocietyPart's 寒江 keeps its achievements hidden from others (as 0x118B would): its card refuses them
        kept.computeIfAbsent(SocietyPart.find("寒江"), x -> new Kept()).hidden = true;
    }

    /** item 1 (铜钱袋, scriptItem.sc) gives this much coin when used */
    static final int PURSE = 1000;
    /** item 31 (改名卡) is spent by a rename */
    static final int RENAME_CARD = 31;
    /** a make-up sign-in's gold (the client's prompt 2316 names it); the activity reward's degree and coin */
    static final int MAKEUP = 10;
    /** a depot expansion's places and gold (the client asks for 10 gold) */
    static final int EXPAND = 10;
    /** a title taken off cools for an hour, or ends its cooling for 10 gold (0x118A) */
    static final long COOL = 3600000;
    static final int COOL_GOLD = 10;
    static final int ACTIVE = 10;
    static final int ACTIVE_COIN = 1000;
    /** the daily page's stamp, under which the client takes a daily award (0x1134) */
    static final long DAILY = 6200;

    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, Role r) throws IOException {
        Kept k = kept.get(r);
        if (k == null) {
            kept.put(r, k = new Kept());
        }
        k.entered = true;
        Writer w = new Writer();
        if (code == 0x1140) {
            // 0x1140 {byte} (RoleManager.sendInfoRequest) -> 0x8140 (RoleManager.loadEffectData): its state, no titles
            steps.add(GameChannel.step(sid, (short) 0x8140, effects(w, r)));
        } else if (code == 0x1144) {
            // 0x1144 {short item} (RoleManager.reqUseItem) -> 0x8144 (RoleManager.reqUseItemResult): byte result,
            // string message, depot, int coin, int food, effects
            int item = in.readShort();
            Integer n = r.items.get(item);
            if (n == null) {
                w.b(1).s("没有这个道具");
            } else {
                if (n > 1) {
                    r.items.put(item, n - 1);
                } else {
                    r.items.remove(item);
                }
                if (item == 1) {
                    r.coin += PURSE;
                    k.usedPurse = true;
                }
                w.b(0).s(item == 1 ? "使用成功，获得铜钱" + PURSE : "使用成功");
            }
            GameChannel.depot(w, r).i((int) r.coin).i((int) r.food);
            steps.add(GameChannel.step(sid, (short) 0x8144, effects(w, r)));
        } else if (code == 0x1103) {
            // 0x1103 {byte kind, long item, int count, long} (RoleManager.sendUseItem, 宝库's 丢弃) -> 0x8103
            // (RoleManager.reqThingDropResult): byte result, string message, depot; the count of the item leaves the depot
            in.readByte();
            int item = (int) in.readLong();
            int count = in.readInt();
            Integer n = r.items.get(item);
            if (n == null) {
                w.b(1).s("没有这个道具");
            } else {
                if (n > count) {
                    r.items.put(item, n - count);
                } else {
                    r.items.remove(item);
                }
                w.b(0).s("丢弃成功");
            }
            steps.add(GameChannel.step(sid, (short) 0x8103, GameChannel.depot(w, r)));
        } else if (code == 0x1160) {
            // 0x1160 {byte 0} (RoleManager.reqDepotSpaceUp, the depot tab's expansion) -> 0x8160
            // (reqDepotSpaceUpResult): string description, depot; EXPAND places for EXPAND gold (the client asks for 10)
            if (r.gold < EXPAND) {
                w.s("黄金不足，背包上限仍为" + r.capacity);
            } else {
                r.gold -= EXPAND;
                r.capacity += EXPAND;
                w.s("扩容成功，背包上限" + r.capacity + "，剩余黄金" + r.gold);
            }
            // the gold first (0x8110), which the depot tab's header shows
            steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new Writer(), r)));
            steps.add(GameChannel.step(sid, (short) 0x8160, GameChannel.depot(w, r)));
        } else if (code == 0x1148) {
            // 0x1148 {string name} (RoleManager.reqRoleRename) -> 0x8148 (RoleManager.reqRoleRenameResult):
            // byte result, string message, [0: string new name]; spends a rename card
            String name = GameChannel.readString(in).trim();
            if (name.equals("") || GameChannel.roleNamed(name)) {
                w.b(1).s(name.equals("") ? "角色名不符合要求" : "角色名已存在");
            } else {
                r.name = name;
                Integer n = r.items.remove(RENAME_CARD);
                if (n != null && n > 1) {
                    r.items.put(RENAME_CARD, n - 1);
                }
                w.b(0).s("改名成功").s(name);
            }
            steps.add(GameChannel.step(sid, (short) 0x8148, w));
        } else if (code == 0x1130 || code == 0x1136) {
            // 0x1130 {byte} (AchievementTaskScreen.resetLoadState) -> 0x8130 (AchievementTaskScreen.loadTaskTables);
            // 0x1136 {long task} (sendTaskRequest) -> 0x8136 (onPopupClosed): byte 0, the tables
            if (code == 0x1136) {
                w.b(0);
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), tasks(w, k)));
        } else if (code == 0x1132) {
            // 0x1132 {byte type, long task} (sendTaskInfoRequest) -> 0x8132 (onTaskDetailReceived, loadTaskDetail): byte
            // code, byte type, long id, string description, byte n targets, string guide, byte r rewards {short kind, amount}
            in.readByte();
            Object[] t = task(in.readLong());
            if (t == null) {
                w.b(1);
            } else {
                w.b(0).b(0).l((Long) t[0]).s((String) t[2]).b(1).s((String) t[3]).s("");
                // kind -4: coin (int); kind >= 0: an item (short count)
                w.b((Integer) t[5] > 0 ? 2 : 1).sh(-4).i((Integer) t[4]);
                if ((Integer) t[5] > 0) {
                    w.sh(1).sh((Integer) t[5]);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8132, w));
        } else if (code == 0x1134 && k.pending > 0 && stamp(in) == DAILY) {
            // 0x1134 {long DAILY, byte 0} (AchievementTaskScreen.sendGainAward, from DailyActivityMenu.handleRewardResult)
            // -> 0x8134 (onAwardReceived, which reloads the daily page): byte 0, the tables, byte level, long honor, long
            // coin, long food, depot, string; the award that 0x6207 granted
            r.coin += k.pending;
            GameChannel.depot(tasks(w.b(0), k).b(1).l(k.honor).l(r.coin).l(r.food), r);
            steps.add(GameChannel.step(sid, (short) 0x8134, w.s("铜钱+" + k.pending)));
            k.pending = 0;
        } else if (code == 0x1134) {
            // 0x1134 {long task, byte has code, [string code]} (sendGainAward) -> 0x8134 (onAwardReceived): byte code,
            // the tables, [0: byte level, long honor, long coin, long food, depot], string message
            // (AchievementScreen's award of an achievement reached comes the same way, with its id)
            long id = in.readLong();
            Object[] t = task(id);
            int a = (int) id - 101;
            boolean ok = (t != null ? done(k, t) : a >= 0 && a < ACHIEVEMENTS.length && reached(k, a)) && k.claimed.add(id);
            if (ok && t == null) {
                r.coin += Integer.parseInt(ACHIEVEMENTS[a][5].substring(2));
            } else if (ok) {
                r.coin += (Integer) t[4];
                k.honor += 10;
                if ((Integer) t[5] > 0) {
                    Integer n = r.items.get(1);
                    r.items.put(1, (n == null ? 0 : n) + (Integer) t[5]);
                }
            }
            tasks(w.b(ok ? 0 : 1), k);
            if (ok) {
                GameChannel.depot(w.b(1).l(k.honor).l(r.coin).l(r.food), r);
            }
            steps.add(GameChannel.step(sid, (short) 0x8134, w.s(ok ? (t == null ? ACHIEVEMENTS[a][5] : "铜钱+" + t[4]) : k.claimed.contains(id) ? "奖励已领取" : "任务未完成")));
        } else if (code == 0x1180 && in.available() > 3) {
            // 0x1180 {byte tab, byte, long role, string} (AchievementScreen.sendAchievementListRequest) -> 0x8180
            // (parseAchievementSet): boolean own, boolean hidden, short total, short done, byte tab, short n x {long
            // id, byte level (0 on the way, 2 reached with title and award), string name, long value, long max}
            // (another role's from a role card, AllianceScreen.kingId/kingName2: own false, from what is kept of it)
            int tab = in.readByte();
            Kept o = asked(in);
            Kept a = o == null ? k : o;
            w.bool(o == null).bool(a.hidden).sh(ACHIEVEMENTS.length).sh(reached(a)).b(tab).sh(tab == 1 ? ACHIEVEMENTS.length : 0);
            for (int i = 0; tab == 1 && i < ACHIEVEMENTS.length; i++) {
                w.l(101 + i).b(level(a, i)).s(ACHIEVEMENTS[i][1]).l(reached(a, i) ? 1 : 0).l(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x8180, w));
        } else if (code == 0x1184) {
            // 0x1184 {byte tab, long id, short row} (sendAchievementContRequest) -> 0x8184 (parseRewardDetail): byte
            // status, long id, byte tab, [0: byte level, long value, long max, string desc, string condition, long,
            // string title, string award]
            int tab = in.readByte() + 1;
            long id = in.readLong();
            int i = (int) id - 101;
            if (i < 0 || i >= ACHIEVEMENTS.length) {
                w.b(1).l(id).b(tab);
            } else {
                w.b(0).l(id).b(tab).b(level(k, i)).l(reached(k, i) ? 1 : 0).l(1).s(ACHIEVEMENTS[i][2]).s(ACHIEVEMENTS[i][3]);
                w.l(0).s(ACHIEVEMENTS[i][4]).s(ACHIEVEMENTS[i][5]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8184, w));
        } else if (code == 0x1186) {
            // 0x1186 {byte, long role, string} (sendNicknameRequest) -> 0x8186 (parseTitleList): boolean own, short
            // total, long worn id (-1 none), string worn title, short n x {long id, byte level 1-4, string name, string state,
            // string desc, string rewards, boolean worn}: the titles of the achievements, reached or not; another role's
            // (own false): the titles it holds, which the screen counts as 拥有称号 n/total
            Kept o = asked(in);
            Kept a = o == null ? k : o;
            int n = 0;
            for (int i = 0; i < ACHIEVEMENTS.length; i++) {
                n += o == null || reached(a, i) ? 1 : 0;
            }
            w.bool(o == null).sh(ACHIEVEMENTS.length).l(a.title > 0 ? a.title : -1).s(a.title > 0 ? ACHIEVEMENTS[(int) a.title - 201][4] : "").sh(n);
            for (int i = 0; i < ACHIEVEMENTS.length; i++) {
                if (o == null || reached(a, i)) {
                    w.l(201 + i).b(i + 1).s(ACHIEVEMENTS[i][4]).s(reached(a, i) ? "已获得" : "未获得").s(ACHIEVEMENTS[i][2]).s(ACHIEVEMENTS[i][5]).bool(a.title == 201 + i);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8186, w));
        } else if (code == 0x1188) {
            // 0x1188 {long title, -1: none} (sendActivationNickname) -> 0x8188 (parseCoolList): byte status, string,
            // [-2: byte n x {long id, string name, long ms left, long gold}]; a title taken off cools for COOL ms, and
            // wearing a cooling one answers -2 with the cooling titles (their gold: 0x118A)
            long id = in.readLong();
            int i = (int) id - 201;
            k.cooling.values().removeIf(t -> t <= System.currentTimeMillis());
            if (id != -1 && (i < 0 || i >= ACHIEVEMENTS.length || !reached(k, i))) {
                w.b(-3).s("尚未获得该称号");
            } else if (k.cooling.containsKey(id)) {
                w.b(-2).s("").b(k.cooling.size());
                for (Map.Entry<Long, Long> e : k.cooling.entrySet()) {
                    w.l(e.getKey()).s(ACHIEVEMENTS[(int) (e.getKey() - 201)][4]).l(e.getValue() - System.currentTimeMillis()).l(COOL_GOLD);
                }
            } else {
                if (k.title > 0 && k.title != id) {
                    k.cooling.put(k.title, System.currentTimeMillis() + COOL);
                }
                k.title = Math.max(id, 0);
                w.b(0).s("");
            }
            steps.add(GameChannel.step(sid, (short) 0x8188, w));
        } else if (code == 0x118A) {
            // 0x118A {byte n, n x long title} (AchievementScreen.sendActivateUseGold, the cooling list's 立即激活 or
            // 冷却全部) -> 0x818A (parseActivateReply): byte status, string; COOL_GOLD gold a title ends its cooling
            long[] ids = new long[in.readByte()];
            for (int n = 0; n < ids.length; n++) {
                ids[n] = in.readLong();
            }
            if (r.gold < COOL_GOLD * ids.length) {
                w.b(1).s("黄金不足，需要" + COOL_GOLD * ids.length + "黄金");
            } else {
                r.gold -= COOL_GOLD * ids.length;
                for (long id : ids) {
                    k.cooling.remove(id);
                }
                w.b(0).s("冷却结束，消耗黄金" + COOL_GOLD * ids.length);
                // the gold (0x8110) first
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new Writer(), r)));
            }
            steps.add(GameChannel.step(sid, (short) 0x818A, w));
        } else if (code == 0x118B) {
            // 0x118B (sendActivateAll) -> 0x818B (parseSimpleReply): byte 1 (applied), string, boolean hidden
            k.hidden = !k.hidden;
            steps.add(GameChannel.step(sid, (short) 0x818B, w.b(1).s("").bool(k.hidden)));
        } else if (code == 0x1022) {
            // 0x1022 (BanyouListScreen.sendListRequest) -> 0x8022 (BanyouListScreen.loadData): string title, byte n +
            // n short activity codes, byte n + n long task ids, byte n + n x {string guide name, string text}
            w.s("活动").b(k.activities.size());
            for (int a : k.activities) {
                w.sh(a);
            }
            w.b(TASKS.length);
            for (Object[] t : TASKS) {
                w.l((Long) t[0]);
            }
            w.b(1).s("新手指引").s("先在君主的道具里使用铜钱袋，再到任务里领取奖励。");
            steps.add(GameChannel.step(sid, (short) 0x8022, w));
        } else if (code == 0x1023) {
            // 0x1023 {short code} (BanyouListScreen.saveActivity): the activity opened goes first; no reply is read
            Integer a = (int) in.readShort();
            if (k.activities.remove(a)) {
                k.activities.add(0, a);
            }
        } else if (code == 0x1522 && kind(in) == 14) {
            // 0x1522 {byte 14, byte n, n x long general, long CopyerScreen.packKey(stage, .., team or -1), long, 3 bytes}
            // (ExpeditionPanel.sendExpedition, from the team panel's 加入 or the team menu's create) -> 0x8522
            // (ExpeditionPanel.onSpeedUpResult): byte 0, string, long army, the world data; the role's generals
            // join the team (or lead a new one), and the client asks for its team again (0x1938)
            in.readByte();
            long[] g = new long[in.readByte()];
            for (int i = 0; i < g.length; i++) {
                g[i] = in.readLong();
            }
            long key = in.readLong();
            Team m = team((int) (key >> 32));
            if (m == null) {
                TEAMS.add(m = new Team(++lastTeam, (short) key, r.id, r.name));
                m.armies.set(0, g.length);
                m.lead = g;
            } else {
                m.ids.add(r.id);
                m.names.add(r.name);
                m.armies.add(g.length);
            }
            w.b(0).s("").l(g.length > 0 ? g[0] : 0);
            steps.add(GameChannel.step(sid, (short) 0x8522, WarPart.world(w, r)));
        } else if (code == 0x193A || code == 0x193D) {
            // 0x193A {short stage, int team} (CopyerScreen.requestExitTeam) -> 0x893A (showCopyerMessage), 0x193D
            // (requestDisband) -> 0x893D (handleCommand): byte result, string; the role leaves its team, the
            // leader's team goes
            Team m = own(r);
            if (m == null) {
                w.b(1).s("你不在队伍中");
            } else if (code == 0x193D) {
                TEAMS.remove(m);
                w.b(0).s("队伍已解散");
            } else {
                int i = m.ids.indexOf(r.id);
                m.ids.remove(i);
                m.names.remove(i);
                m.armies.remove(i);
                w.b(0).s("已退出队伍");
            }
            steps.add(GameChannel.step(sid, (short) (code - 0x1938 + 0x8938), w));
        } else if (code == 0x193B) {
            // 0x193B {short stage, int team, boolean} (CopyerScreen.requestStartTeam, the leader's 开启) -> 0x893B
            // (CopyerScreen.handleBattleReply): byte 1 (begun), long battle (the team), byte 0 reinforcements, short
            // stage, int 0 round; byte 0 (提示副战结束) when the role leads no team
            Team m = own(r);
            steps.add(GameChannel.step(sid, (short) 0x893B, m == null || m.ids.get(0) != r.id ? w.b(0)
                    : w.b(1).l(m.id).b(0).sh(m.copy).i(0)));
        } else if (code == 0x1702 && led(r, in) != null) {
            // 0x1702 {byte 2, long battle} (BattleManager.requestFightInfo, GameLoader scene 1 from
            // MilitaryScreen.submitAction after 0x893B) -> 0x8702 (BattleManager.onFightInfo): the leader's generals
            // fight the stage's 600 defenders as WarPart.fight plays a march; the team is done, its outcome kept
            Team m = led(r, in);
            in.skip(9);
            WarPart.March a = new WarPart.March();
            a.id = m.id;
            a.generals = m.lead;
            a.target = m.copy;
            TEAMS.remove(m);
            WarPart.City c = new WarPart.City();
            c.guards = 600;
            steps.add(GameChannel.step(sid, (short) 0x8702, WarPart.fight(w, r, a, "黄巾军", c)));
            k.fb = new int[] {m.copy, 600 - c.guards, c.guards > 0 ? 3 : 4};
            BattlePart.cleared(k.fb, r);
        } else if (code == 0x1938 && own(r) != null) {
            // 0x1938 (CopyerScreen.resetAndSend) -> 0x8938 (CopyerScreen.loadCopyerList): byte 9 (the role leads the
            // team) or 11 (a member, its army sent), then the role's team
            Team m = own(r);
            steps.add(GameChannel.step(sid, (short) 0x8938, team(w.b(m.ids.get(0) == r.id ? 9 : 11), m)));
        } else if (code == 0x1938 && k.fb != null) {
            // 0x1938 after a led battle -> 0x8938 (loadCopyerList): byte 3 lost / 4 won (battleResult, which the result
            // panel reads), byte 1 (no team); 0x893E (CopyerScreen.handleRoleInfo): byte 0, short stage, int own soldiers
            // lost, int the foe's, long 4500 ms (the fight's end), byte 0 stars, string, boolean false (not a first clear),
            // boolean false (no boxes): a lost stage opens its result panel
            steps.add(GameChannel.step(sid, (short) 0x8938, w.b(k.fb[2]).b(1)));
            w = new Writer().b(0).sh(k.fb[0]).i(k.fb[1]).i(k.fb[1]).l(4500).b(0).s("").bool(false).bool(false);
            steps.add(GameChannel.step(sid, (short) 0x893E, w));
            k.fb = null;
        } else if (code == 0x1938 || code == 0x1930) {
            // 0x1938 (CopyerScreen.resetAndSend) -> 0x8938 (CopyerScreen.loadCopyerList): byte battle result, byte
            // status (1: the role is in no team); then, as for 0x1930 (requestLeave, the result panel's 再次挑战), the
            // copies, 0x8930 (loadGroupData): byte 0, byte n x {short id,
            // short icon, short badge, short caption image, string name, boolean open, [byte k x {short stage, boolean open, byte stars}]}
            if (code == 0x1938) {
                steps.add(GameChannel.step(sid, (short) 0x8938, w.b(0).b(1)));
            }
            w = new Writer().b(0).b(1).sh(1).sh(3814).sh(0).sh(3814).s("黄巾之乱").bool(true).b(1).sh(101).bool(true).b(0);
            steps.add(GameChannel.step(sid, (short) 0x8930, w));
        } else if (code == 0x1932) {
            // 0x1932 {short copy} (CopyerScreen.requestGroups) -> 0x8932 (CopyerScreen.loadGroupData2, CopyerScreen.java:2937):
            // byte n, [short copy, n x {int team, byte members, string note, string name}]
            short copy = in.readShort();
            List<Team> l = new ArrayList<Team>();
            for (Team m : TEAMS) {
                if (m.copy == copy) {
                    l.add(m);
                }
            }
            w.b(l.size());
            if (!l.isEmpty()) {
                w.sh(copy);
            }
            for (Team m : l) {
                w.i(m.id).b(m.names.size()).s("").s(m.names.get(0) + "的队伍");
            }
            steps.add(GameChannel.step(sid, (short) 0x8932, w));
        } else if (code == 0x1936) {
            // 0x1936 {short copy, int team, boolean own} (CopyerScreen.requestTeamDetail) -> 0x8936 (loadCopyerList,
            // CopyerScreen.java:3165): byte 0 (another's team), then the team as 0x8938 has it, or status 1 when gone
            in.readShort();
            Team m = team(in.readInt());
            steps.add(GameChannel.step(sid, (short) 0x8936, m == null ? w.b(0).b(1) : team(w.b(0), m)));
        } else if (code == 0x6200) {
            // 0x6200 (DailyActivityMenu.requestDailyData) -> 0xE200 (DailyActivityMenu.parseServerData)
            steps.add(GameChannel.step(sid, (short) 0xE200, daily(w, k)));
        } else if (code == 0x6202) {
            // 0x6202 (DailyActivityMenu.requestSignIn) -> 0xE202 (handleSignResponse): byte status, [not 0: string]
            if (k.signed.add(today())) {
                k.degree += 10;
                w.b(0);
            } else {
                w.b(1).s("今天已经签到过了");
            }
            steps.add(GameChannel.step(sid, (short) 0xE202, w));
        } else if (code == 0x6204) {
            // 0x6204 {short id, byte type, byte index} (DailyActivityMenu.requestMakeup) -> 0xE204 (handleErrorResponse):
            // byte status, [not 0: string]; the index-th day missed this month is signed for MAKEUP gold, then the
            // gold (0x8110) and the page again (0xE200), which nothing else asks for
            in.skip(3);
            List<Integer> missed = missed(k);
            int i = in.readByte();
            if (i >= missed.size()) {
                steps.add(GameChannel.step(sid, (short) 0xE204, w.b(1).s("本月无可补签天数")));
            } else if (r.gold < MAKEUP) {
                steps.add(GameChannel.step(sid, (short) 0xE204, w.b(2).s("黄金不足")));
            } else {
                k.signed.add(missed.get(i));
                r.gold -= MAKEUP;
                steps.add(GameChannel.step(sid, (short) 0xE204, w.b(0)));
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new Writer(), r)));
                steps.add(GameChannel.step(sid, (short) 0xE200, daily(new Writer(), k)));
            }
        } else if (code == 0x6207) {
            // 0x6207 {byte index} (DailyActivityMenu.requestActiveReward) -> 0xE207 (handleRewardResult): byte status,
            // [not 0: string]; 0 grants the reward, which the client then takes by 0x1134 under the page's stamp DAILY
            if (k.degree < ACTIVE || k.activeTaken) {
                w.b(1).s(k.activeTaken ? "奖励已领取" : "活跃度不足");
            } else {
                k.activeTaken = true;
                k.pending = ACTIVE_COIN;
                w.b(0);
            }
            steps.add(GameChannel.step(sid, (short) 0xE207, w));
        } else {
            return false;
        }
        return true;
    }

    /** A copy's team: its id, copy (stage of scriptFB.sc), members' role ids, names and armies sent, the leader first. */
    static class Team {
        int id;
        short copy;
        final List<Long> ids = new ArrayList<Long>();
        final List<String> names = new ArrayList<String>();
        final List<Integer> armies = new ArrayList<Integer>();
        /** the generals the leader sent */
        long[] lead = {};

        Team(int id, int copy, long leader, String name) {
            this.id = id;
            this.copy = (short) copy;
            ids.add(leader);
            names.add(name);
            armies.add(1);
        }
    }

    /** the teams of all roles; the stand-in's own role 张角 leads one on stage 101 */
    static final List<Team> TEAMS = new ArrayList<Team>(Arrays.asList(new Team(1, 101, 9001L, "张角")));
    static int lastTeam = 1;

    /** the team the role is in, or null */
    static Team own(Role r) {
        for (Team m : TEAMS) {
            if (m.ids.contains(r.id)) {
                return m;
            }
        }
        return null;
    }

    /** the kind byte of an expedition (0x1522), left unread */
    static int kind(DataInputStream in) throws IOException {
        in.mark(1);
        int kind = in.readByte();
        in.reset();
        return kind;
    }

    /** the long a request starts with, left unread */
    static long stamp(DataInputStream in) throws IOException {
        in.mark(8);
        long id = in.readLong();
        in.reset();
        return id;
    }

    /** the team whose battle a 0x1702 of mode 2 asks for, when the role leads it; the request left unread */
    static Team led(Role r, DataInputStream in) throws IOException {
        in.mark(9);
        int mode = in.readByte();
        long id = in.readLong();
        in.reset();
        Team m = own(r);
        return mode == 2 && m != null && m.id == id && m.ids.get(0) == r.id && m.lead.length > 0 ? m : null;
    }

    static Team team(int id) {
        for (Team m : TEAMS) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * CopyerScreen.loadCopyerList after its first byte: byte 0, int team, short copy, string title, byte n x {long
     * role, string name, byte level, byte k armies x {string, short unit, byte level, byte state, int, int, byte
     * slot, int, int}}.
     */
    static Writer team(Writer w, Team m) throws IOException {
        w.b(0).i(m.id).sh(m.copy).s(m.names.get(0) + "的队伍").b(m.ids.size());
        for (int i = 0; i < m.ids.size(); i++) {
            w.l(m.ids.get(i)).s(m.names.get(i)).b(1).b(m.armies.get(i));
            for (int a = 0; a < m.armies.get(i); a++) {
                w.s("步兵").sh(1).b(1).b(0).i(100).i(100).b(a).i(100).i(100);
            }
        }
        return w;
    }

    static int today() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * DailyActivityMenu.parseServerData: byte 0, long stamp, short make-up id, byte make-up type, byte today,
     * 2 bytes, byte n + n signed days, byte m + m make-up days, byte r + r x {byte days, string reward, byte
     * taken}, string title, long, short degree, short d + d x 3 strings, short a + a x 3 strings, byte k + k x
     * {short degree, string reward, short taken}.
     */
    static Writer daily(Writer w, Kept k) throws IOException {
        w.b(0).l(DAILY).sh(0).b(0).b(today()).b(0).b(0).b(k.signed.size());
        for (int day : k.signed) {
            w.b(day);
        }
        List<Integer> missed = missed(k);
        w.b(missed.size());
        for (int day : missed) {
            w.b(day);
        }
        w.b(2).b(7).s("铜钱2000").b(0).b(15).s("铜钱5000").b(0).s("累计签到可领取铜钱");
        return w.l(0).sh(k.degree).sh(1).s("每日签到").s("活跃度+10").s("").sh(0).b(1).sh(ACTIVE).s("铜钱" + ACTIVE_COIN).sh(k.activeTaken ? 1 : 0);
    }

    /** the days of this month before today not signed: the make-ups left */
    static List<Integer> missed(Kept k) {
        List<Integer> l = new ArrayList<Integer>();
        for (int day = 1; day < today(); day++) {
            if (!k.signed.contains(day)) {
                l.add(day);
            }
        }
        return l;
    }

    static Object[] task(long id) {
        for (Object[] t : TASKS) {
            if ((Long) t[0] == id) {
                return t;
            }
        }
        return null;
    }

    /** Achievement i reached: 101 once the role has entered the world, 102 once both tasks' rewards are taken. */
    static boolean reached(Kept k, int i) {
        return i == 0 ? k.entered : k.claimed.contains(1L) && k.claimed.contains(2L);
    }

    static int reached(Kept k) {
        return (reached(k, 0) ? 1 : 0) + (reached(k, 1) ? 1 : 0);
    }

    /** The role card's (0x8120, SocietyPart) achievements and titles: those reached (each grants one), -100 hidden (0x118B). */
    static int card(Role r) {
        Kept o = kept.computeIfAbsent(r, x -> new Kept());
        return o.hidden ? -100 : reached(o);
    }

    /**
     * The role that 0x1180 and 0x1186 ask for, {byte 1 by name | 0, long id, string name}: id -100 without a name is the
     * asker's own list (null); else what is kept of the role named (SocietyPart.find), nothing for one never seen here.
     */
    static Kept asked(DataInputStream in) throws IOException {
        boolean byName = in.readByte() == 1;
        long id = in.readLong();
        Role o = byName ? SocietyPart.find(GameChannel.readString(in)) : SocietyPart.find(id);
        return !byName && id == -100 ? null : o == null ? new Kept() : kept.computeIfAbsent(o, x -> new Kept());
    }

    /** parseRewardDetail's level: 0 on the way, 2 reached (title and award), 3 its award taken */
    static int level(Kept k, int i) {
        return !reached(k, i) ? 0 : k.claimed.contains(101L + i) ? 3 : 2;
    }

    static boolean done(Kept k, Object[] t) {
        return (Long) t[0] == 1 || k.usedPurse;
    }

    /**
     * AchievementTaskScreen.loadTaskTables: 4 types x {byte done n, byte open n, the done ones, the open
     * ones, each long id, string title, boolean done}, short server time; taken tasks are gone.
     */
    static Writer tasks(Writer w, Kept k) throws IOException {
        for (int open = 0; open < 2; open++) {
            int n = 0;
            for (Object[] t : TASKS) {
                n += !k.claimed.contains(t[0]) && done(k, t) == (open == 0) ? 1 : 0;
            }
            w.b(n);
        }
        for (int open = 0; open < 2; open++) {
            for (Object[] t : TASKS) {
                if (!k.claimed.contains(t[0]) && done(k, t) == (open == 0)) {
                    w.l((Long) t[0]).s((String) t[1]).bool(open == 0);
                }
            }
        }
        for (int type = 1; type < 4; type++) {
            w.b(0).b(0);
        }
        return w.sh(0);
    }

    /**
     * RoleManager.loadEffectData: byte n states {short id, byte kind (its item page's use), string name, long time (-1 not
     * open), long time left when open}, byte t titles: the role's one state, 休养 (FiefPart's 0x1142), no titles.
     */
    static Writer effects(Writer w, Role r) throws IOException {
        long left = FiefPart.rests.getOrDefault(r, 0L) - System.currentTimeMillis();
        w.b(1).sh(1).b(FiefPart.REST_USE).s("休养");
        return (left > 0 ? w.l(left).l(left) : w.l(-1)).b(0);
    }
}
