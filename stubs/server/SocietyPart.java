// Part of the stand-in game server (country, social, chat, mail and rank answers); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The country, social, chat, mail and rank answers of the stand-in's game channel (GameChannel.packet
 * hands them here). Handled: 0x1112, 0x1114, 0x1116, 0x1118, 0x111A, 0x1120, 0x1122, 0x1124, 0x1126, 0x1170,
 * 0x1404, 0x1406, 0x1408, 0x140E, 0x1410, 0x1412, 0x1414, 0x1416, 0x141A, 0x141C, 0x141D, 0x141E, 0x1420, 0x1422, 0x1424, 0x1426, 0x1428, 0x142A, 0x142C, 0x1430, 0x1432, 0x1442, 0x114B, 0x1802. Its own roles (two in each country, the first its
 * king, and two of none, 游民) fill the lists and ranks and can be found, befriended and mailed. A player's role is its country's 丞相 (duty 2).
 * Per country it keeps its events (a role's joining, noted at its first game login there; the notice edited; a corps
 * created), its alliances and the applications for one (吴's to 魏 to begin with).
 */
class SocietyPart {

    static final String[] NAMES = {"北风", "寒江", "青山", "细雨", "东海", "白帆"};
    static final int[] LEVELS = {35, 22, 31, 18, 40, 26, 12, 15};
    /** own roles of no country (游民), levels after the six's: 孤鸿 asks to join 魏 */
    static final String[] WANDERERS = {"孤鸿", "浪客"};
    static final List<GameChannel.Role> wanderers = new ArrayList<GameChannel.Role>();
    /** the duty table of 0x8110 (GameData.loadState): ids and names */
    static final String[] DUTIES = {"国王", "丞相", "大都督", "国民", "游民"};
    /** duties given by 0x141C (游民 5, 国民 again), over duty(r)'s own */
    static final Map<GameChannel.Role, Integer> duties = new HashMap<GameChannel.Role, Integer>();
    static final List<GameChannel.Role> own = new ArrayList<GameChannel.Role>();
    /** per role: mails {Long id, Integer tab, Boolean read, title, sender, text, Long time}; tab 0 inbox, 2 to 客服 */
    static final Map<GameChannel.Role, List<Object[]>> mails = new HashMap<GameChannel.Role, List<Object[]>>();
    /** per role: its friends (GameDataTable type 0) */
    static final Map<GameChannel.Role, List<GameChannel.Role>> friends = new HashMap<GameChannel.Role, List<GameChannel.Role>>();
    /** chat lines {Integer mask, text, sender role, Long city} and how many of them each role has had */
    static final List<Object[]> lines = new ArrayList<Object[]>();
    static final Map<GameChannel.Role, Integer> seen = new HashMap<GameChannel.Role, Integer>();
    /** per country (index country - 1): notice and declaration */
    static final String[][] notices = {{"", ""}, {"", ""}, {"", ""}};
    static long nextMail = 1;
    /** sworn-brother invitations: invited role -> inviting role */
    static final Map<GameChannel.Role, GameChannel.Role> invitations = new HashMap<GameChannel.Role, GameChannel.Role>();
    /** master/apprentice requests {asking role, asked role, Integer op}: op 0 asks to be the asked role's pupil, 2 to take it as one */
    static final List<Object[]> clanRequests = new ArrayList<Object[]>();
    /** corps {Long id, name, leader role, List of member roles}: one of each country's king to begin with */
    static final List<Object[]> corps = new ArrayList<Object[]>();
    /** per country (index country - 1): its events {Long time, text}, oldest first; and the country each role's joining was noted in */
    static final List<List<Object[]>> events = List.of(new ArrayList<Object[]>(), new ArrayList<Object[]>(), new ArrayList<Object[]>());
    static final Map<GameChannel.Role, Integer> joined = new HashMap<GameChannel.Role, Integer>();
    /** alliances {country, country} and applications for one {from country, to country, time} */
    static final List<long[]> allies = new ArrayList<long[]>();
    static final List<long[]> applications = new ArrayList<long[]>(List.of(new long[] {3, 1, System.currentTimeMillis()}));
    /** per country (index country - 1): its treasury coin, which pays the salaries; the day (since 1970) each role last drew its salary */
    static final long[] treasury = {100000, 100000, 100000};
    /** per country its treasury food; per role the coin and food it applied for (0x1422) and the aid assigned to it (0x141E), {coin, food} */
    static final long[] granary = {100000, 100000, 100000};
    static final Map<GameChannel.Role, long[]> applied = new HashMap<GameChannel.Role, long[]>();
    static final Map<GameChannel.Role, long[]> aid = new HashMap<GameChannel.Role, long[]>();
    static final long SALARY = 500;
    static final Map<GameChannel.Role, Integer> paid = new HashMap<GameChannel.Role, Integer>();
    /** requests to join a country {role, Integer country}; per country (index country - 1) its join mode (0 free, 1 approve, 2 refuse) */
    static final List<Object[]> requests = new ArrayList<Object[]>();
    static final int[] modes = {1, 1, 1};
    /** per country (index country - 1): its tech level, free points (one to begin with) and attack, defense, resource bonus % */
    static final int[][] techs = {{1, 1, 0, 0, 0}, {1, 1, 0, 0, 0}, {1, 1, 0, 0, 0}};

    static {
        for (int i = 0; i < NAMES.length; i++) {
            GameChannel.Role r = new GameChannel.Role();
            r.id = 901 + i;
            r.name = NAMES[i];
            r.sex = (byte) (i % 2);
            r.country = i / 2 + 1;
            r.cityId = r.country;
            own.add(r);
            join(r);
            if (i % 2 == 0) {
                corps.add(new Object[] {(long) corps.size() + 1, r.name + "营", r, new ArrayList<GameChannel.Role>(List.of(r))});
                event(r, r.name + "创建了军团" + r.name + "营");
            }
        }
        for (int i = 0; i < WANDERERS.length; i++) {
            GameChannel.Role r = new GameChannel.Role();
            r.id = 901 + NAMES.length + i;
            r.name = WANDERERS[i];
            r.sex = 1;
            wanderers.add(r);
        }
        requests.add(new Object[] {wanderers.get(0), 1});
    }

    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role me) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1112) {
            // 0x1112 {short mask, byte 1 + string target | byte 0 + long id, string text} (ChatPanel.sendMessage)
            // -> 0x8112 (ChatPanel.handleChatCommand): byte 0, string, the lines new to the role (receiveMessages), boolean false
            int mask = in.readShort();
            boolean byName = in.readByte() == 1;
            GameChannel.Role to = byName ? find(GameChannel.readString(in)) : null;
            long target = !byName ? in.readLong() : to != null ? to.id : -1;
            lines.add(new Object[] {mask, GameChannel.readString(in), me, target});
            steps.add(GameChannel.step(sid, (short) 0x8112, chat(w.b(0).s(""), me).bool(false)));
        } else if (code == 0x1114) {
            // 0x1114 {byte type, string to, string title, string body} (GameMenuScreen.sendMailMessage)
            // -> 0x8114 (GameMenuScreen.readSendResult): byte 0 | byte 1, string
            in.readByte();
            String to = GameChannel.readString(in);
            String title = GameChannel.readString(in);
            String body = GameChannel.readString(in);
            GameChannel.Role r = find(to);
            if (r != null) {
                mail(r, 0, title, me.name, body);
            } else if (to.equals("客服")) {
                // kept in the sender's customer-service tab; the service's answer lands in its inbox
                mail(me, 2, title, me.name, body);
                mail(me, 0, "回复:" + title, to, "已收到您的来信:" + body);
            }
            steps.add(GameChannel.step(sid, (short) 0x8114, r != null || to.equals("客服") ? w.b(0) : w.b(1).s("没有这个君主")));
        } else if (code == 0x1116) {
            // 0x1116 {byte tab} -> 0x8116 (GameMenuScreen.readMailList): byte tab, short n, n x {long id, byte type, boolean read, string title, string sender}
            int tab = in.readByte();
            List<Object[]> list = new ArrayList<Object[]>();
            for (Object[] m : mails(me)) {
                if ((Integer) m[1] == tab) {
                    list.add(m);
                }
            }
            w.b(tab).sh(list.size());
            for (Object[] m : list) {
                w.l((Long) m[0]).b(0).bool((Boolean) m[2]).s((String) m[3]).s((String) m[4]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8116, w));
        } else if (code == 0x1118 || code == 0x111A) {
            // 0x1118 {long id} -> 0x8118 (GameMenuScreen.readMail): byte 0, long id, string title, string text, long time;
            // 0x111A {byte tab, long id} -> 0x811A (GameMenuScreen.readDeleteResult): byte 0, long id; else byte 1, string
            if (code == 0x111A) {
                in.readByte();
            }
            long id = in.readLong();
            Object[] m = null;
            for (Object[] x : mails(me)) {
                m = (Long) x[0] == id ? x : m;
            }
            if (m == null) {
                w.b(1).s("邮件不存在");
            } else if (code == 0x1118) {
                m[2] = true;
                w.b(0).l(id).s((String) m[3]).s((String) m[5]).l((Long) m[6]);
            } else {
                mails(me).remove(m);
                w.b(0).l(id);
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x1120) {
            // 0x1120 {byte 1 + string name | byte 0 + long id} (AllianceScreen.requestRoleInfo) -> 0x8120: byte 1 (not
            // the own role), then AllianceScreen.applyPlayerInfo: byte 0, byte npc, long id, string name, short level,
            // byte, byte, string country, string rank, long, int, string office, string corps, byte, long, long fiefs,
            // short 城池 (the world cities it owns, WarPart.City.owner), byte 封地 (its home fief and its second), byte,
            // byte, short hide level, short; byte 1: no such role
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            w.b(1);
            if (r == null) {
                w.b(1);
            } else {
                w.b(0).b(0).l(r.id).s(r.name).sh(0).b(0).b(level(r)).s(GameChannel.COUNTRIES[country(r) - 1]).s("").l(0).i(0);
                int owned = 0;
                for (int i = 0; i <= GameChannel.CAPITALS.length; i++) {
                    owned += WarPart.city(i + 1).owner == r ? 1 : 0;
                }
                w.s(DUTIES[duty(r) - 1]).s("").b(0).l(0).l(level(r) * 100L).sh(owned).b(WarPart.opened.containsKey(r) ? 2 : 1).b(0).b(0);
                w.sh(RolePart.card(r)).sh(RolePart.card(r));
            }
            steps.add(GameChannel.step(sid, (short) 0x8120, w));
        } else if (code == 0x1122) {
            // 0x1122 {who, byte op 0 add / 1 delete, byte type} (AllianceScreen.sendRoleRelation) -> 0x8122
            // (AllianceScreen.handleAddResult): byte result, byte op; 0: the lists (GameDataTable.loadData),
            // types 0-2 after an add, the changed one after a delete; -1 no such role, -3 already, -4 oneself
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            int op = in.readByte();
            int type = in.readByte();
            List<GameChannel.Role> list = friends(me);
            int result = r == null ? -1 : r == me ? -4 : op == 0 && list.contains(r) ? -3 : 0;
            w.b(result).b(op);
            if (result == 0) {
                if (op == 0) {
                    list.add(r);
                } else {
                    list.remove(r);
                }
                for (int t = op == 0 ? 0 : type; t <= (op == 0 ? 2 : type); t++) {
                    relations(w, t, t == 0 ? list : new ArrayList<GameChannel.Role>());
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8122, w));
        } else if (code == 0x1124) {
            // 0x1124 {who, byte op 0 ask to be its pupil / 2 take it as pupil} (AllianceScreen.sendActClanCtrl) -> 0x8124
            // (AllianceScreen.handleOperationResult): byte result, byte op, the 师门 list (GameDataTable.loadData, type 3,
            // empty: the stand-in makes none), byte 0 (no apply list); kept for the asked role's apply list (0x1802);
            // -1 oneself, -2 no such role, -3 asked already
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            int op = in.readByte();
            int result = r == null ? -2 : r == me ? -1 : 0;
            for (Object[] q : clanRequests) {
                result = result == 0 && q[0] == me && q[1] == r ? -3 : result;
            }
            if (result == 0) {
                clanRequests.add(new Object[] {me, r, op});
            }
            steps.add(GameChannel.step(sid, (short) 0x8124, relations(w.b(result).b(op), 3, new ArrayList<GameChannel.Role>()).b(0)));
        } else if (code == 0x1430) {
            // 0x1430 {byte tab, short page} (CountryPanel.requestStatus) -> 0x8430 (CountryPanel.onStoreInfo): byte 0, byte tab,
            // short pages, short page, byte n, n x {long id, string name, string country, short members, short limit 50,
            // string leader, byte sex, byte level}: tab 0 the corps of the role's country, 1 all corps; ten a page
            int tab = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            List<Object[]> list = new ArrayList<Object[]>();
            for (Object[] c : corps) {
                if (tab == 1 || country((GameChannel.Role) c[2]) == country(me)) {
                    list.add(c);
                }
            }
            int from = Math.min(list.size(), (page - 1) * 10);
            int to = Math.min(list.size(), from + 10);
            w.b(0).b(tab).sh(Math.max(1, (list.size() + 9) / 10)).sh(page).b(to - from);
            for (Object[] c : list.subList(from, to)) {
                GameChannel.Role leader = (GameChannel.Role) c[2];
                w.l((Long) c[0]).s((String) c[1]).s(GameChannel.COUNTRIES[country(leader) - 1]).sh(((List<?>) c[3]).size()).sh(50);
                w.s(leader.name).b(leader.sex).b(level(leader));
            }
            steps.add(GameChannel.step(sid, (short) 0x8430, w));
        } else if (code == 0x1432) {
            // 0x1432 {string name} (CountryPanel.sendCountryCorpCreate) -> 0x8432 (CountryPanel.onCreateResponse): byte 0,
            // boolean, GameData.loadItems {long id, string name, short members, short limit, long exploits, short, short, short,
            // string notice A, string notice B, string leader}, loadCityList {byte 0 rows, byte 0 slots};
            // -1 the role is in a corps already, -2 the name is taken
            String name = GameChannel.readString(in);
            int result = corps(me) != null ? -1 : 0;
            for (Object[] c : corps) {
                result = result == 0 && c[1].equals(name) ? -2 : result;
            }
            w.b(result);
            if (result == 0) {
                Object[] c = {(long) corps.size() + 1, name, me, new ArrayList<GameChannel.Role>(List.of(me))};
                corps.add(c);
                event(me, me.name + "创建了军团" + name);
                w.bool(true).l((Long) c[0]).s(name).sh(1).sh(50).l(0).sh(0).sh(0).sh(0).s("").s("").s(me.name);
                w.b(0).b(0);
            }
            steps.add(GameChannel.step(sid, (short) 0x8432, w));
        } else if (code == 0x1802) {
            // 0x1802 {byte type} (AllianceScreen.requestClanReqList) -> 0x8802 (AllianceScreen.readApplyList): byte type,
            // short n, n x {long id, string name, short, byte sex, byte level, string title}: the requests to the role,
            // type 0 asking it as master, 1 asking it as pupil, 2 sworn-brother invitations
            int type = in.readByte();
            List<GameChannel.Role> from = new ArrayList<GameChannel.Role>();
            for (Object[] q : clanRequests) {
                if (q[1] == me && (Integer) q[2] == type * 2) {
                    from.add((GameChannel.Role) q[0]);
                }
            }
            if (type == 2 && invitations.containsKey(me)) {
                from.add(invitations.get(me));
            }
            w.b(type).sh(from.size());
            for (GameChannel.Role f : from) {
                w.l(f.id).s(f.name).sh(0).b(f.sex).b(level(f)).s(DUTIES[duty(f) - 1]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8802, w));
        } else if (code == 0x1126) {
            // 0x1126 {who, byte op 0 invite} (AllianceScreen.sendBrotherAction) -> 0x8126 (AllianceScreen.onApplyResult):
            // byte result, byte type 0, string message; the invitation is kept for the invited role
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            String refused = r == null ? "没有这个君主" : r == me ? "不能与自己结拜" : null;
            if (refused == null) {
                invitations.put(r, me);
            }
            steps.add(GameChannel.step(sid, (short) 0x8126, w.b(refused == null ? 0 : -1).b(0).s(refused == null ? "" : refused)));
        } else if (code == 0x1170) {
            // 0x1170 {byte tab, short page} (RankScreen.request) -> 0x8170 (RankScreen.readRankList): byte tab, short
            // pages, short n, n x {int rank, string name, long value}; tab 0 level, 1 exploits (level x 100),
            // 2 countries by members, 3 corps (none kept): ten a page
            int tab = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            List<Object[]> rows = new ArrayList<Object[]>();
            if (tab == 2) {
                for (int c = 1; c <= GameChannel.COUNTRIES.length; c++) {
                    rows.add(new Object[] {GameChannel.COUNTRIES[c - 1], (long) members(c, null).size()});
                }
            } else if (tab < 2) {
                for (GameChannel.Role r : all(me)) {
                    rows.add(new Object[] {r.name, (long) level(r) * (tab == 0 ? 1 : 100)});
                }
            }
            rows.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
            int from = Math.min(rows.size(), (page - 1) * 10);
            int to = Math.min(rows.size(), from + 10);
            w.b(tab).sh(Math.max(1, (rows.size() + 9) / 10)).sh(to - from);
            for (int i = from; i < to; i++) {
                w.i(i + 1).s((String) rows.get(i)[0]).l((Long) rows.get(i)[1]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8170, w));
        } else if (code == 0x1406) {
            // 0x1406 {long corps, byte tab, short page} (CountryPanel.sendRolesRequest) -> 0x8406
            // (CountryPanel.selectCountry): byte 0, byte tab, short pages, short page, byte n, n x {string name,
            // byte sex, byte level, tab 0/4: short duty | long value (level x 100)}: the members of the role's country
            in.readLong();
            int tab = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            List<GameChannel.Role> list = members(country(me), me);
            int from = Math.min(list.size(), (page - 1) * 10);
            int to = Math.min(list.size(), from + 10);
            w.b(0).b(tab).sh(Math.max(1, (list.size() + 9) / 10)).sh(page).b(to - from);
            for (GameChannel.Role r : list.subList(from, to)) {
                w.s(r.name).b(r.sex).b(level(r));
                if (tab == 0 || tab == 4) {
                    w.sh(duty(r));
                } else {
                    w.l(level(r) * 100L);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8406, w));
        } else if (code == 0x140E) {
            // 0x140E {byte kind 0 notice / 1 declaration, string text} (CountryPanel.sendNoticeModify) -> 0x840E
            // (CountryPanel.applyCountryName): byte result (0, -3 empty), byte kind, string text
            int kind = in.readByte();
            String text = GameChannel.readString(in);
            if (!text.trim().equals("")) {
                notices[country(me) - 1][kind] = text;
                event(me, me.name + (kind == 0 ? "修改了国家公告:" : "修改了国家宣言:") + text);
            }
            steps.add(GameChannel.step(sid, (short) 0x840E, w.b(text.trim().equals("") ? -3 : 0).b(kind).s(text)));
        } else if (code == 0x142C) {
            // 0x142C {byte kind, short page} (CountryPanel.sendCountryNews) -> 0x842C (CountryPanel.readCountryList): byte 0,
            // byte kind, short pages, short page, byte n, n x {long id, string} (kind 0 military news: none kept) | {long time,
            // string} (kind 1 the country's events, newest first); five a page
            int kind = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            List<Object[]> list = new ArrayList<Object[]>(kind == 1 ? events.get(country(me) - 1) : List.of());
            java.util.Collections.reverse(list);
            int from = Math.min(list.size(), (page - 1) * 5);
            int to = Math.min(list.size(), from + 5);
            w.b(0).b(kind).sh(Math.max(1, (list.size() + 4) / 5)).sh(page).b(to - from);
            for (Object[] e : list.subList(from, to)) {
                w.l((Long) e[0]).s((String) e[1]);
            }
            steps.add(GameChannel.step(sid, (short) 0x842C, w));
        } else if (code == 0x1424 || code == 0x1426) {
            // 0x1424 {byte 1} (CountryPanel.requestAlliance, the alliance tab) -> 0x8424 (CountryPanel.readAllyList, its first
            // byte the table): byte 0, the role's country's allies; 0x1426 {short page, byte kind} (CountryPanel.requestNormalCountry)
            // -> 0x8426 (CountryPanel.onAidMessage): byte kind, then readAllyList's table: kind 0 all countries, 2 the
            // countries being founded (none); the table: short pages, short page, byte n, n x {byte 0, long id, string name,
            // string code, string king, byte level, short cities}
            int kind = 0;
            if (code == 0x1424) {
                in.readByte();
            } else {
                in.readShort();
                kind = in.readByte();
            }
            List<Integer> list = new ArrayList<Integer>();
            for (int c = 1; c <= GameChannel.COUNTRIES.length; c++) {
                if (code == 0x1424 ? paired(allies, c, country(me)) : kind == 0) {
                    list.add(c);
                }
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), countries(w.b(kind), list)));
        } else if (code == 0x142A) {
            // 0x142A {byte tab, short page} (CountryPanel.requestAction, the applications' tabs) -> 0x842A
            // (CountryPanel.onAidDonation): byte tab, loadGroupList: tab 0 the country's applications, 1 those to it
            int tab = in.readByte();
            in.readShort();
            steps.add(GameChannel.step(sid, (short) 0x842A, applications(w.b(tab), tab, country(me))));
        } else if (code == 0x1428) {
            // 0x1428 {byte op, string country, short} (CountryPanel.sendNormalCountry) -> 0x8428 (CountryPanel.showOperationResult):
            // byte result, byte list (0 the country's applications, 1 those to it: loadGroupList; 2 its allies: readAllyList),
            // the list, long cooldown 0. op 1 apply to the named country, 2 agree to its application, 3 end the alliance,
            // 4 refuse its application, 5 withdraw the own; -4 no such country or application, -6 the own country,
            // -7 allied or applied already, -9 not allied
            int op = in.readByte();
            int c = country(me);
            int t = List.of(GameChannel.COUNTRIES).indexOf(GameChannel.readString(in)) + 1;
            in.readShort();
            long[] app = null;
            for (long[] x : applications) {
                if (op == 5 ? x[0] == c && x[1] == t : x[0] == t && x[1] == c) {
                    app = x;
                }
            }
            int result = t == 0 ? -4 : t == c ? -6 : op == 1 && (paired(allies, c, t) || paired(applications, c, t)) ? -7
                    : op == 3 && !paired(allies, c, t) ? -9 : op != 1 && op != 3 && app == null ? -4 : 0;
            if (result == 0 && op == 1) {
                applications.add(new long[] {c, t, System.currentTimeMillis()});
            } else if (result == 0 && op == 3) {
                allies.removeIf(x -> x[0] == c && x[1] == t || x[0] == t && x[1] == c);
            } else if (result == 0) {
                applications.remove(app);
                if (op == 2) {
                    allies.add(new long[] {c, t});
                }
            }
            int list = op == 2 || op == 3 ? 2 : op == 4 ? 1 : 0;
            w.b(result).b(list);
            if (list == 2) {
                List<Integer> rows = new ArrayList<Integer>();
                for (int x = 1; x <= GameChannel.COUNTRIES.length; x++) {
                    if (paired(allies, x, c)) {
                        rows.add(x);
                    }
                }
                countries(w, rows);
            } else {
                applications(w, list, c);
            }
            steps.add(GameChannel.step(sid, (short) 0x8428, w.l(0)));
        } else if (code == 0x1420) {
            // 0x1420 {byte 1 salary | 0 aid} (CountryPanel.requestSubsidy) -> 0x8420: byte 0, long the country's treasury
            // coin after it (CountryPanel.handleCoinGrant, the tech panel's 铜钱), string | byte 1, string (readSubsidyFailure).
            // The salary (once a day, an office holder's) goes from the treasury to the role's coin, which the 0x8110 before shows;
            // the aid (assigned by 0x141E, sent as 0x8110 tags 25, 26) to the role's coin and food
            int c = country(me);
            int day = (int) (System.currentTimeMillis() / 86400000L);
            boolean salary = in.readByte() == 1;
            long[] a = aid(me);
            String refused = !salary ? (a[0] <= 0 && a[1] <= 0 ? "没有援助可领" : null) : Integer.valueOf(day).equals(paid.get(me)) ? "今日俸禄已领取"
                    : treasury[c - 1] < SALARY ? "国库铜钱不足" : null;
            if (refused == null && !salary) {
                me.coin += a[0];
                me.food += a[1];
                a[0] = 0;
                a[1] = 0;
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new GameChannel.Writer(), me)));
            } else if (refused == null) {
                paid.put(me, day);
                treasury[c - 1] -= SALARY;
                me.coin += SALARY;
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new GameChannel.Writer(), me)));
            }
            steps.add(GameChannel.step(sid, (short) 0x8420, refused == null ? w.b(0).l(treasury[c - 1]).s("") : w.b(1).s(refused)));
        } else if (code == 0x1410 || code == 0x1414) {
            // 0x1410 {short page} (CountryPanel.sendCountryJoinRequest) -> 0x8410 (CountryPanel.readSelectedCountry): byte 0,
            // byte join mode, the requests; 0x1414 {byte op 0 approve all / 1 delete all / 2 approve / 3 delete the named, who,
            // short page} (CountryPanel.sendJoinRequest) -> 0x8414 (CountryPanel.readCountryJoinResult): byte result (0, -1 no
            // such request), byte 0, the requests. The requests (readRecruitList): short page, short pages, byte n, n x {string
            // name, byte sex, byte level}: the roles asking to join the role's country, ten a page; an approved one joins it
            int c = country(me);
            int op = code == 0x1414 ? in.readByte() : -1;
            GameChannel.Role r = op < 0 ? null : in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            int page = Math.max(1, (int) in.readShort());
            List<Object[]> list = new ArrayList<Object[]>();
            for (Object[] q : requests) {
                if ((Integer) q[1] == c && (op < 2 || q[0] == r)) {
                    list.add(q);
                }
            }
            for (Object[] q : op < 0 ? List.<Object[]>of() : list) {
                requests.remove(q);
                if (op % 2 == 0) {
                    ((GameChannel.Role) q[0]).country = c;
                    join((GameChannel.Role) q[0]);
                }
            }
            list.clear();
            for (Object[] q : requests) {
                if ((Integer) q[1] == c) {
                    list.add(q);
                }
            }
            page = Math.min(page, Math.max(1, (list.size() + 9) / 10));
            w.b(op >= 2 && r == null ? -1 : 0).b(op < 0 ? modes[c - 1] : 0);
            w.sh(page).sh(Math.max(1, (list.size() + 9) / 10)).b(Math.min(10, list.size() - (page - 1) * 10));
            for (Object[] q : list.subList((page - 1) * 10, Math.min(list.size(), page * 10))) {
                GameChannel.Role x = (GameChannel.Role) q[0];
                w.s(x.name).b(x.sex).b(level(x));
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x1416) {
            // 0x1416 {byte 0} (CountryPanel.sendPing, the duty tab) -> 0x8416 (CountryPanel.onDutyList): byte 0, byte 1 group,
            // {string, byte level, byte 3, 3 x {short duty, string name, byte 0 + string holder + byte 0 | byte 1 (none)}}: the
            // posts 国王, 丞相, 大都督 of the role's country and their first holders
            int c = country(me);
            in.readByte();
            w.b(0).b(1).s(GameChannel.COUNTRIES[c - 1] + "朝廷").b(1).b(3);
            for (int d = 1; d <= 3; d++) {
                GameChannel.Role h = holder(c, d, me);
                w.sh(d).s(DUTIES[d - 1]);
                if (h != null) {
                    w.b(0).s(h.name).b(0);
                } else {
                    w.b(1);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8416, w));
        } else if (code == 0x141A || code == 0x141C) {
            // 0x141A {short page} (CountryPanel.requestVagrantList) -> 0x841A (CountryPanel.onVagrantList): byte 0, the 游民;
            // 0x141C {byte op 0 restore the named / 1 restore all / 2 make the named 游民, who, short x 5}
            // (CountryPanel.sendVagrantSet) -> 0x841C (CountryPanel.onVagrantAction): byte 0, byte status (0, -1 no such
            // member), the 游民, byte 1 x 2 (no city tables, loadTable), status 0: byte 1. The 游民 (parseVagrants): short
            // pages, short page, byte n, n x {string name, byte sex, byte level}: the members of the role's country made
            // 游民 (duty 5), ten a page; a restored one is 国民
            int c = country(me);
            int op = code == 0x141C ? in.readByte() : -1;
            GameChannel.Role r = op < 0 ? null : in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            int page = Math.max(1, (int) in.readShort());
            int status = op == 1 || op < 0 ? 0 : r == null || !members(c, me).contains(r) || op == 0 && duty(r) != 5 ? -1 : 0;
            for (GameChannel.Role m : status == 0 && op >= 0 ? members(c, me) : List.<GameChannel.Role>of()) {
                if (op == 1 && duty(m) == 5 || m == r) {
                    duties.put(m, op == 2 ? 5 : 4);
                }
            }
            List<GameChannel.Role> list = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role m : members(c, me)) {
                if (duty(m) == 5) {
                    list.add(m);
                }
            }
            int pages = Math.max(1, (list.size() + 9) / 10);
            page = Math.min(page, pages);
            w.b(0);
            if (op >= 0) {
                w.b(status);
            }
            w.sh(pages).sh(page).b(Math.min(10, list.size() - (page - 1) * 10));
            for (GameChannel.Role m : list.subList((page - 1) * 10, Math.min(list.size(), page * 10))) {
                w.s(m.name).b(m.sex).b(level(m));
            }
            if (op >= 0) {
                w.b(1).b(1);
                if (status == 0) {
                    w.b(1);
                }
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x1422) {
            // 0x1422 {long coin, long food, string reason} (CountryPanel.sendApplyResource) -> 0x8422 (CountryPanel.showApplyResult2):
            // byte 0 (kept for the role, shown to whoever assigns: 0x141D), 1 more than the treasury holds
            long coin = in.readLong();
            long food = in.readLong();
            GameChannel.readString(in);
            int c = country(me);
            boolean ok = coin <= treasury[c - 1] && food <= granary[c - 1];
            if (ok) {
                applied.put(me, new long[] {coin, food});
            }
            steps.add(GameChannel.step(sid, (short) 0x8422, w.b(ok ? 0 : 1)));
        } else if (code == 0x141D) {
            // 0x141D {string name} (CountryPanel.requestAssignTip) -> 0x841D (CountryPanel.onAssignTip): byte 0, byte 0 (a member
            // of the role's country), string name, long coin, long food it applied for | byte 1 (none such)
            GameChannel.Role r = find(GameChannel.readString(in));
            w.b(0);
            if (r != null && members(country(me), me).contains(r)) {
                long[] x = applied.containsKey(r) ? applied.get(r) : new long[2];
                w.b(0).s(r.name).l(x[0]).l(x[1]);
            } else {
                w.b(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x841D, w));
        } else if (code == 0x141E) {
            // 0x141E {who, byte 0 coin / 1 food, long amount} (CountryPanel.sendAssignResourceRequest) -> 0x841E
            // (CountryPanel.readAssignResult): byte 0 | byte 1, string. The amount goes from the treasury to the member's aid
            // (claimed by 0x1420 byte 0); the 0x8110 before shows the treasury left (tags 5, 6, 21, 22)
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            int kind = in.readByte();
            long amount = in.readLong();
            int c = country(me);
            long[] store = kind == 0 ? treasury : granary;
            String refused = r == null || !members(c, me).contains(r) ? "没有这个国民" : amount <= 0 ? "数量为空"
                    : amount > store[c - 1] ? "国库不足" : null;
            if (refused == null) {
                store[c - 1] -= amount;
                aid(r)[kind == 0 ? 0 : 1] += amount;
                applied.remove(r);
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new GameChannel.Writer(), me)));
            }
            steps.add(GameChannel.step(sid, (short) 0x841E, refused == null ? w.b(0) : w.b(1).s(refused)));
        } else if (code == 0x1442) {
            // 0x1442 {who} (CountryPanel.sendCreateCountry, the change-country button) -> 0x8442
            // (CountryPanel.handleJoinPanelResult): byte 1, the named role founds no country (this part keeps no founding),
            // so the panel lists the countries to change to (0x1426); byte 2, no such role
            GameChannel.Role r = in.readByte() == 1 ? find(GameChannel.readString(in)) : find(in.readLong());
            steps.add(GameChannel.step(sid, (short) 0x8442, r != null ? w.b(1) : w.b(2).bool(false).l(-1)));
        } else if (code == 0x1404) {
            // 0x1404 {long country start, byte group, short page} (CountryPanel.requestCityList) -> 0x8404
            // (CountryPanel.loadCountryData): byte 0, byte group, short pages, short page, byte n, n x {string name, byte kind,
            // short x, short y, string owner, short, short, int fiefs, int 100}: the world cities of the role's country
            // (cities), group 0 all, group g those of kind g - 1 (GameChannel.rank: a capital 0 都城, 洛阳 1 州城); fiefs: the
            // roles' there (WarPart.home, WarPart.opened); ten a page
            in.readLong();
            int group = in.readByte();
            int page = Math.max(1, (int) in.readShort());
            List<Integer> list = new ArrayList<Integer>();
            for (int i : cities(country(me))) {
                if (group == 0 || group - 1 == GameChannel.rank(i)) {
                    list.add(i);
                }
            }
            int from = Math.min(list.size(), (page - 1) * 10);
            int to = Math.min(list.size(), from + 10);
            w.b(0).b(group).sh(Math.max(1, (list.size() + 9) / 10)).sh(page).b(to - from);
            for (int i : list.subList(from, to)) {
                GameChannel.Role owner = WarPart.city(i + 1).owner;
                w.s(GameChannel.name(i)).b(GameChannel.rank(i)).sh(GameChannel.cellX(i)).sh(GameChannel.cellY(i));
                w.s(owner != null ? owner.name : "").sh(0).sh(0).i(WarPart.fiefsIn(me, i).size()).i(100);
            }
            steps.add(GameChannel.step(sid, (short) 0x8404, w));
        } else if (code == 0x1408) {
            // 0x1408 {byte kind 0 attack / 1 defense / 2 resource, short points} (CountryPanel.sendPointAdd) -> 0x8408
            // (CountryPanel.applyCountryResult): byte result (0, -3 too few free points), long coin, long food, long gold,
            // byte 0, applyCorpData {int tech level, long points 0, long next 0, int rank 1, long treasury coin, long food,
            // short free points, short attack %, short defense %, short resource %}: the points go from the role's
            // country's free points to the kind's bonus
            int kind = in.readByte();
            int points = in.readShort();
            int[] t = techs[country(me) - 1];
            int result = points <= 0 || points > t[1] || kind < 0 || kind > 2 ? -3 : 0;
            if (result == 0) {
                t[1] -= points;
                t[2 + kind] += points;
            }
            w.b(result).l(me.coin).l(me.food).l(me.gold).b(0).i(t[0]).l(0).l(0).i(1).l(treasury[country(me) - 1]);
            steps.add(GameChannel.step(sid, (short) 0x8408, w.l(granary[country(me) - 1]).sh(t[1]).sh(t[2]).sh(t[3]).sh(t[4])));
        } else if (code == 0x114B) {
            // 0x114B {byte 0} (CountryPanel.sendQuitRequest, after a change of country) -> 0x814B (CountryPanel.loadRoleInfo,
            // Role.loadRoleAllBaseInfo): the role's base information, in the country 0x100B gave it
            in.readByte();
            GameChannel.roleBaseInfo(w, me);
            steps.add(GameChannel.step(sid, (short) 0x814B, w));
        } else if (code == 0x1412) {
            // 0x1412 {byte mode 0 free / 1 approve / 2 refuse} (CountryPanel.sendCountryJoinSet) -> 0x8412
            // (CountryPanel.readCountrySelection): byte 0, byte mode, string; kept as the role's country's join mode
            int mode = in.readByte();
            modes[country(me) - 1] = mode;
            steps.add(GameChannel.step(sid, (short) 0x8412, w.b(0).b(mode).s("")));
        } else {
            return false;
        }
        return true;
    }

    /** CountryPanel.readAllyList's table: short pages 1, short page 1, byte n, n x {byte 0, long id, string name, string code, string king, byte level, short cities (cities)}. */
    static GameChannel.Writer countries(GameChannel.Writer w, List<Integer> list) throws IOException {
        w.sh(1).sh(1).b(list.size());
        for (int c : list) {
            String name = GameChannel.COUNTRIES[c - 1];
            w.b(0).l(c).s(name).s(name).s(members(c, null).get(0).name).b(1).sh(cities(c).size());
        }
        return w;
    }

    /**
     * A country's card (0x800A type 1; CountryPanel.loadCountryInfo, drawn by LoginController.drawCountryDetail): strings
     * name, code (its flag) and king, as countries' rows give them; the declaration (the text below the rows); the scale
     * (规模: 小国, as 概况's title shows every country); int efficiency 1 (%, as the game login's 0x800A gives 概况), int the
     * rank (0x1170 tab 2's: by members), short the tech level, short the cities, int the members (as state's), long the
     * exploits (战功: the members' 0x1170 tab 1 values), int 0 (read, not shown).
     */
    static GameChannel.Writer card(GameChannel.Writer w, int c) throws IOException {
        List<GameChannel.Role> list = members(c, null);
        long exploits = 0;
        for (GameChannel.Role r : list) {
            exploits += level(r) * 100L;
        }
        String name = GameChannel.COUNTRIES[c - 1];
        w.s(name).s(name).s(list.get(0).name).s(notices[c - 1][1]).s("小国").i(1).i(rank(c));
        return w.sh(techs[c - 1][0]).sh(cities(c).size()).i(list.size()).l(exploits).i(0);
    }

    /** The country's place in 0x1170 tab 2's ranks (by members, the first country first among equals): the card's and 概况's 排名. */
    static int rank(int c) {
        int rank = 1;
        int own = members(c, null).size();
        for (int d = 1; d <= GameChannel.COUNTRIES.length; d++) {
            int n = members(d, null).size();
            rank += n > own || n == own && d < c ? 1 : 0;
        }
        return rank;
    }

    /** CountryPanel.loadGroupList: byte n, n x {byte 0, string country, string code, string, long time}; tab 0 the country's applications, 1 those to it. */
    static GameChannel.Writer applications(GameChannel.Writer w, int tab, int c) throws IOException {
        List<long[]> list = new ArrayList<long[]>();
        for (long[] x : applications) {
            if (x[tab] == c) {
                list.add(x);
            }
        }
        w.b(list.size());
        for (long[] x : list) {
            String name = GameChannel.COUNTRIES[(int) x[1 - tab] - 1];
            w.b(0).s(name).s(name).s("").l(x[2]);
        }
        return w;
    }

    /** Whether the list (allies or applications) pairs the two countries, either way round. */
    static boolean paired(List<long[]> list, int a, int b) {
        for (long[] x : list) {
            if (x[0] == a && x[1] == b || x[0] == b && x[1] == a) {
                return true;
            }
        }
        return false;
    }

    /** An event of the role's country (0x842C kind 1). */
    static void event(GameChannel.Role r, String text) {
        events.get(country(r) - 1).add(new Object[] {System.currentTimeMillis(), text});
    }

    /** The role's joining, noted once in each country it is seen in. */
    static void join(GameChannel.Role r) {
        if (!Integer.valueOf(country(r)).equals(joined.put(r, country(r)))) {
            event(r, r.name + "加入了" + GameChannel.COUNTRIES[country(r) - 1] + "国");
        }
    }

    /**
     * 0x8110's parts that society reads: GameData.loadState (type 0, no expiry; tags 1 tech level, 7 free points, 8-10 bonuses, 11 notice, 12
     * declaration, 13 king, 14 capital, 15 its id (概况's 国都 row), 27 members, 45 title 0, 16, 5 and 21 the treasury coin, 6 and 22 its food, 25 and 26 the role's aid,
     * 28 the country's cities and 29 the world's, all it could hold (the first tab's 城池数); then the duty table), ChatPanel.receiveMessages
     * (the lines new to the role) and GameMenuScreen.readRoleInfo (the inbox's unread count).
     */
    static GameChannel.Writer state(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        int c = country(r);
        GameChannel.Role king = members(c, null).get(0);
        int[] t = techs[c - 1];
        w.b(0).i(0).b(21).b(1).i(t[0]).b(7).sh(t[1]).b(8).sh(t[2]).b(9).sh(t[3]).b(10).sh(t[4]).b(11).s(notices[c - 1][0]).b(12).s(notices[c - 1][1]).b(13).l(king.id).s(king.name);
        w.b(14).l(c).s(GameChannel.CAPITALS[c - 1]).b(15).l(c).b(27).sh(members(c, null).size()).b(45).b(0).b(16).l(treasury[c - 1]);
        w.b(5).l(treasury[c - 1]).b(6).l(granary[c - 1]).b(21).l(treasury[c - 1]).b(22).l(granary[c - 1]).b(25).l(aid(r)[0]).b(26).l(aid(r)[1]);
        w.b(28).sh(cities(c).size()).b(29).sh(GameChannel.CAPITALS.length + 1);
        w.bool(true).b(1).b(DUTIES.length);
        for (int i = 0; i < DUTIES.length; i++) {
            w.sh(i + 1).s(DUTIES[i]);
        }
        int unread = 0;
        for (Object[] m : mails(r)) {
            unread += (Integer) m[1] == 0 && !(Boolean) m[2] ? 1 : 0;
        }
        return chat(w, r).b(1).sh(unread);
    }

    /** GameDataTable.loadData: byte type, short n, n x {long id, string name, short level, string title, byte sex, int hatred, byte level}. */
    static GameChannel.Writer relations(GameChannel.Writer w, int type, List<GameChannel.Role> rows) throws IOException {
        w.b(type).sh(rows.size());
        for (GameChannel.Role f : rows) {
            w.l(f.id).s(f.name).sh(level(f)).s(DUTIES[duty(f) - 1]).b(f.sex).i(0).b(level(f));
        }
        return w;
    }

    /** Role.loadRoleAllBaseInfo's social part: the friends (GameDataTable.loadData), then readHeader: byte 2 (no 师门), string, string, byte, short. */
    static void relations(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        join(r);
        relations(w, 0, friends(r)).b(2).s("").s("").b(0).sh(0);
    }

    /** Role.flushRoleInfo tag 11's value: short duty, byte n, n x boolean flags (4 notice, 5 declaration, 9 country chat, 10 apply). */
    static GameChannel.Writer duty(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        w.sh(duty(r)).b(11);
        for (int i = 0; i < 11; i++) {
            w.bool(i == 4 || i == 5 || i == 9 || i == 10);
        }
        return w;
    }

    /** ChatPanel.receiveMessages: byte n, n x {short mask, string text, byte, long sender, byte, string sender, mask 4: long city}. */
    static GameChannel.Writer chat(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        List<Object[]> list = new ArrayList<Object[]>();
        for (Object[] line : lines.subList(seen.containsKey(r) ? seen.get(r) : 0, lines.size())) {
            GameChannel.Role from = (GameChannel.Role) line[2];
            int mask = (Integer) line[0];
            if (mask == 16 ? country(from) == country(r) : mask != 8 || from == r || (Long) line[3] == r.id) {
                list.add(line);
            }
        }
        seen.put(r, lines.size());
        w.b(list.size());
        for (Object[] line : list) {
            GameChannel.Role from = (GameChannel.Role) line[2];
            w.sh((Integer) line[0]).s((String) line[1]).b(0).l(from.id).b(0).s(from.name);
            if ((Integer) line[0] == 4) {
                w.l((Long) line[3]);
            }
        }
        return w;
    }

    static void mail(GameChannel.Role to, int tab, String title, String sender, String text) {
        mails(to).add(new Object[] {nextMail++, tab, false, title, sender, text, System.currentTimeMillis()});
    }

    /** The corps the role is a member of, or null. */
    static Object[] corps(GameChannel.Role r) {
        for (Object[] c : corps) {
            if (((List<?>) c[3]).contains(r)) {
                return c;
            }
        }
        return null;
    }

    /** The aid {coin, food} assigned to the role and not yet claimed. */
    static long[] aid(GameChannel.Role r) {
        if (!aid.containsKey(r)) {
            aid.put(r, new long[2]);
        }
        return aid.get(r);
    }

    static List<Object[]> mails(GameChannel.Role r) {
        if (!mails.containsKey(r)) {
            mails.put(r, new ArrayList<Object[]>());
        }
        return mails.get(r);
    }

    static List<GameChannel.Role> friends(GameChannel.Role r) {
        if (!friends.containsKey(r)) {
            friends.put(r, new ArrayList<GameChannel.Role>());
        }
        return friends.get(r);
    }

    /** The stand-in's own roles, then the asking role (when given), then the other players' roles. */
    static List<GameChannel.Role> all(GameChannel.Role me) {
        List<GameChannel.Role> list = new ArrayList<GameChannel.Role>(own);
        list.addAll(wanderers);
        if (me != null) {
            list.add(me);
        }
        for (StandInServer.Account a : StandInServer.accounts.values()) {
            if (a.role != null && a.role != me) {
                list.add(a.role);
            }
        }
        return list;
    }

    static List<GameChannel.Role> members(int country, GameChannel.Role me) {
        List<GameChannel.Role> list = new ArrayList<GameChannel.Role>();
        for (GameChannel.Role r : all(me)) {
            if (r.country > 0 && country(r) == country) {
                list.add(r);
            }
        }
        return list;
    }

    static GameChannel.Role find(String name) {
        for (GameChannel.Role r : all(null)) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    static GameChannel.Role find(long id) {
        for (GameChannel.Role r : all(null)) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The world cities of the country (GameChannel.cities' indices; city i is COUNTRIES[i % 3]'s): 0x8404's list, 0x8110's count. */
    static List<Integer> cities(int country) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i <= GameChannel.CAPITALS.length; i++) {
            if (i % 3 == country - 1) {
                list.add(i);
            }
        }
        return list;
    }

    static int country(GameChannel.Role r) {
        return r.country > 0 ? (int) (r.country - 1) % 3 + 1 : 1;
    }

    /** 1 the king (the first of the country's own roles), 2 a player's role, 4 another; or as duties gives it. */
    static int duty(GameChannel.Role r) {
        int i = own.indexOf(r);
        if (duties.containsKey(r)) {
            return duties.get(r);
        }
        return wanderers.contains(r) ? 4 : i < 0 ? 2 : i % 2 == 0 ? 1 : 4;
    }

    /** The first member of the country holding the duty, or null. */
    static GameChannel.Role holder(int c, int d, GameChannel.Role me) {
        for (GameChannel.Role r : members(c, me)) {
            if (duty(r) == d) {
                return r;
            }
        }
        return null;
    }

    static int level(GameChannel.Role r) {
        int i = wanderers.contains(r) ? NAMES.length + wanderers.indexOf(r) : own.indexOf(r);
        return i < 0 ? 1 : LEVELS[i];
    }
}
