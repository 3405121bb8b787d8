// Part of the stand-in game server (a corps' own actions); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The corps' own actions on the stand-in's game channel (GameChannel.packet hands them here), on the corps that
 * SocietyPart keeps ({Long id, name, leader role, List of member roles}). Handled: 0x1434, 0x1436, 0x1438, 0x143A,
 * 0x143C, 0x143E, 0x143F. Per corps it keeps its deputies, its applicants (to begin with, the stand-in's roles of its
 * country that are in no corps), its notice and declaration, its join mode (2 free, 1 approval, 0 refused) and its
 * member limit (50).
 */
class CorpsPart {

    static final Map<Object[], List<GameChannel.Role>> deputies = new HashMap<Object[], List<GameChannel.Role>>();
    static final Map<Object[], List<GameChannel.Role>> applicants = new HashMap<Object[], List<GameChannel.Role>>();
    static final Map<Object[], String[]> notices = new HashMap<Object[], String[]>();
    static final Map<Object[], Integer> modes = new HashMap<Object[], Integer>();
    static final Map<Object[], Integer> limits = new HashMap<Object[], Integer>();

    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role me) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        Object[] c = SocietyPart.corps(me);
        if (code == 0x1434) {
            // 0x1434 {long corps} (CountryPanel.requestCountryCorpInfo) -> 0x8434 (CountryPanel.loadGroupState): byte 0,
            // boolean true (the role's own corps), its info (GameData.loadItems) and deputies (loadCityList); byte 1: no
            // such corps of the role's
            long id = in.readLong();
            steps.add(GameChannel.step(sid, (short) 0x8434, c != null && (Long) c[0] == id ? info(w.b(0).bool(true), c, me) : w.b(1)));
        } else if (code == 0x1436) {
            // 0x1436 {byte tab, short page} (CountryPanel.requestCorpRoles) -> 0x8436 (CountryPanel.loadArmyPacket): byte 0,
            // the members (loadArmyMembers); byte 1: the role is in no corps
            int tab = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            steps.add(GameChannel.step(sid, (short) 0x8436, c != null ? members(w.b(0), c, tab, page) : w.b(1)));
        } else if (code == 0x1438) {
            // 0x1438 {short page} (CountryPanel.requestCorpList) -> 0x8438 (CountryPanel.loadSelection): byte 0, byte join
            // mode, the applicants (loadRecruitList); byte 1: the role is in no corps
            int page = Math.max(1, (int) in.readShort());
            steps.add(GameChannel.step(sid, (short) 0x8438, c != null ? applicants(w.b(0).b(mode(c)), c, page) : w.b(1)));
        } else if (code == 0x143A) {
            // 0x143A {long corps, byte op, long, long role, short, short, short} (CountryPanel.sendCorpMemberUpdate) ->
            // 0x843A (CountryPanel.applyArmyUpdate): byte op, string message, byte status; 0: byte left (1: the role left,
            // its corps disbanded when it led it), else boolean (the corps' info and deputies follow), byte lists (2: both
            // member pages, 4: the applicants). op 0 join (free: a member; approval: an applicant), 1 approve, 4 refuse,
            // 8 approve all, 9 refuse all, 2 kick, 3 leave, 5/7 appoint a deputy, 6 dismiss one
            long id = in.readLong();
            int op = in.readByte();
            in.readLong();
            GameChannel.Role r = SocietyPart.find(in.readLong());
            Object[] to = null;
            for (Object[] x : SocietyPart.corps) {
                to = (Long) x[0] == id ? x : to;
            }
            List<GameChannel.Role> list = c == null ? null : members(c);
            String refused = op == 0 ? (c != null ? "您已在军团中" : to == null ? "军团不存在" : mode(to) == 0 ? "该军团拒绝加入"
                    : applicants(to).contains(me) ? "已申请过" : members(to).size() >= limit(to) ? "军团人数已满" : null)
                    : c == null || (Long) c[0] != id ? "军团不存在" : op == 3 ? null : rank(c, me) == 2 ? "没有权限"
                    : (op == 1 || op == 4) && !applicants(c).contains(r) ? "申请不存在"
                    : op == 1 && list.size() >= limit(c) || op == 8 && list.size() + applicants(c).size() > limit(c) ? "军团人数已满"
                    : (op == 2 || op == 5 || op == 6 || op == 7) && (r == null || !list.contains(r) || r == c[2]) ? "成员不存在"
                    : (op == 5 || op == 7) && deputies(c).size() >= 2 ? "副团长已满" : null;
            w.b(op).s(refused != null ? refused : "操作成功").b(refused != null ? 1 : 0);
            if (refused == null && op == 0 && mode(to) == 1) {
                applicants(to).add(me);
                w.b(0).bool(false).b(0);
            } else if (refused == null && op == 0) {
                members(to).add(me);
                info(w.b(0).bool(true), to, me).b(0);
            } else if (refused == null && op == 3) {
                if (c[2] == me) {
                    SocietyPart.corps.remove(c);
                    SocietyPart.event(me, me.name + "解散了军团" + c[1]);
                } else {
                    list.remove(me);
                    deputies(c).remove(me);
                }
                w.b(1);
            } else if (refused == null) {
                List<GameChannel.Role> apply = applicants(c);
                if (op == 1 || op == 8) {
                    list.addAll(op == 1 ? List.of(r) : apply);
                }
                if (op == 1 || op == 4) {
                    apply.remove(r);
                } else if (op == 8 || op == 9) {
                    apply.clear();
                } else if (op == 2 || op == 6) {
                    deputies(c).remove(r);
                    if (op == 2) {
                        list.remove(r);
                    }
                } else if (!deputies(c).contains(r)) {
                    deputies(c).add(r);
                }
                info(w.b(0).bool(true), c, me).b(2 | 4);
                members(w, c, 0, 1);
                members(w, c, 1, 1);
                applicants(w, c, 1);
            }
            steps.add(GameChannel.step(sid, (short) 0x843A, w));
        } else if (code == 0x143C) {
            // 0x143C {long corps, byte mode 2 free / 1 approval / 0 refused} (CountryPanel.sendCorpMemberCtrl) -> 0x843C
            // (CountryPanel.handleTechUpgrade): byte result (0, -1 no right: not its leader or a deputy), byte mode
            in.readLong();
            int mode = in.readByte();
            int result = c == null || rank(c, me) == 2 ? -1 : 0;
            if (result == 0) {
                modes.put(c, mode);
            }
            steps.add(GameChannel.step(sid, (short) 0x843C, w.b(result).b(result == 0 ? mode : 0)));
        } else if (code == 0x143E) {
            // 0x143E {byte kind 0 notice / 1 declaration, string text} (CountryPanel.sendCountryNoticeModify) -> 0x843E
            // (CountryPanel.handleTechResult): byte 0, byte kind, string text; -1 no right (a member), -2 no corps
            int kind = in.readByte();
            String text = GameChannel.readString(in);
            int result = c == null ? -2 : rank(c, me) == 2 ? -1 : 0;
            if (result == 0) {
                notices(c)[kind] = text;
            }
            steps.add(GameChannel.step(sid, (short) 0x843E, result == 0 ? w.b(0).b(kind).s(text) : w.b(result)));
        } else if (code == 0x143F) {
            // 0x143F {byte 0} (CountryPanel.sendJoinRequest(), the member list's 提升成员上限 at 300000 coin) -> 0x843F
            // (CountryPanel.handleCountryJoin): string message, byte result, (0: boolean false, no table follows); the
            // limit rises by 10 for 300000 coin
            in.readByte();
            String refused = c == null ? "军团不存在" : rank(c, me) != 0 ? "没有权限" : me.coin < 300000 ? "铜钱不足" : null;
            if (refused == null) {
                me.coin -= 300000;
                limits.put(c, limit(c) + 10);
            }
            steps.add(GameChannel.step(sid, (short) 0x843F, w.s(refused != null ? refused : "扩团成功").b(refused != null ? 1 : 0).bool(false)));
        } else {
            return false;
        }
        return true;
    }

    /**
     * GameData.loadItems {long id, string name, short members, short limit, long exploits, short world rank, short
     * country rank, short the role's rank (0 leader, 1 deputy, 2 member), string notice, string declaration, string
     * leader}, then CountryPanel.loadCityList (the deputies): byte 2 (their places), byte n, n x {string name, long id,
     * byte sex, byte level, long, long}.
     */
    static GameChannel.Writer info(GameChannel.Writer w, Object[] c, GameChannel.Role me) throws IOException {
        GameChannel.Role leader = (GameChannel.Role) c[2];
        w.l((Long) c[0]).s((String) c[1]).sh(members(c).size()).sh(limit(c)).l(0).sh(0).sh(0).sh(rank(c, me));
        w.s(notices(c)[0]).s(notices(c)[1]).s(leader.name).b(2).b(deputies(c).size());
        for (GameChannel.Role d : deputies(c)) {
            w.s(d.name).l(d.id).b(d.sex).b(SocietyPart.level(d)).l(0).l(0);
        }
        return w;
    }

    /**
     * CountryPanel.loadArmyMembers: short members, short limit, byte tab, short pages, short page, byte n, n x {string
     * name, long id, byte level, byte sex, byte rank, long value (tab 0 prestige: level x 100; tab 1 exploits: 0)};
     * ten a page.
     */
    static GameChannel.Writer members(GameChannel.Writer w, Object[] c, int tab, int page) throws IOException {
        List<GameChannel.Role> list = members(c);
        int from = Math.min(list.size(), (page - 1) * 10);
        int to = Math.min(list.size(), from + 10);
        w.sh(list.size()).sh(limit(c)).b(tab).sh(Math.max(1, (list.size() + 9) / 10)).sh(page).b(to - from);
        for (GameChannel.Role r : list.subList(from, to)) {
            w.s(r.name).l(r.id).b(SocietyPart.level(r)).b(r.sex).b(rank(c, r)).l(tab == 0 ? SocietyPart.level(r) * 100L : 0);
        }
        return w;
    }

    /** CountryPanel.loadRecruitList: short pages, short page, byte n, n x {string name, long id, byte sex, byte level}; ten a page. */
    static GameChannel.Writer applicants(GameChannel.Writer w, Object[] c, int page) throws IOException {
        List<GameChannel.Role> list = applicants(c);
        int from = Math.min(list.size(), (page - 1) * 10);
        int to = Math.min(list.size(), from + 10);
        w.sh(Math.max(1, (list.size() + 9) / 10)).sh(page).b(to - from);
        for (GameChannel.Role r : list.subList(from, to)) {
            w.s(r.name).l(r.id).b(r.sex).b(SocietyPart.level(r));
        }
        return w;
    }

    @SuppressWarnings("unchecked")
    static List<GameChannel.Role> members(Object[] c) {
        return (List<GameChannel.Role>) c[3];
    }

    /** 0 the leader, 1 a deputy, 2 a member. */
    static int rank(Object[] c, GameChannel.Role r) {
        return c[2] == r ? 0 : deputies(c).contains(r) ? 1 : 2;
    }

    static List<GameChannel.Role> deputies(Object[] c) {
        return deputies.computeIfAbsent(c, k -> new ArrayList<GameChannel.Role>());
    }

    static List<GameChannel.Role> applicants(Object[] c) {
        if (!applicants.containsKey(c)) {
            List<GameChannel.Role> list = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role r : SocietyPart.own) {
                if (SocietyPart.corps(r) == null && SocietyPart.country(r) == SocietyPart.country((GameChannel.Role) c[2])) {
                    list.add(r);
                }
            }
            applicants.put(c, list);
        }
        return applicants.get(c);
    }

    static String[] notices(Object[] c) {
        return notices.computeIfAbsent(c, k -> new String[] {"", ""});
    }

    static int mode(Object[] c) {
        return modes.getOrDefault(c, 2);
    }

    static int limit(Object[] c) {
        return limits.getOrDefault(c, 50);
    }
}
