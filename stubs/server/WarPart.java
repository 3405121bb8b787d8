// Part of the stand-in game server (city war, expedition, battles, battle mode); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers of city war, the expedition, battles and battle mode (GameChannel.packet hands on the
 * codes it does not know). Handled: 0x1300, 0x1304, 0x1318, 0x131C, 0x1500, 0x1510, 0x1520, 0x1522, 0x1526, 0x1540, 0x1542, 0x1552, 0x1570, 0x1572, 0x1574, 0x1576, 0x1502, 0x1512, 0x152B, 0x152D, 0x1702, 0x1800, 0x1900, 0x1902, 0x130B, 0x1310, 0x1229, 0x1302, 0x1306, 0x130D, 0x1312, 0x131B, 0x1330, 0x1340, 0x1342, 0x1344, 0x1346, 0x1305, 0x1326, 0x1308, 0x1332, 0x1334, 0x1320, 0x132D, 0x1322, 0x1324, 0x132B. What it
 * keeps: per world city (the capitals of roleBaseInfo's RecordTable) its tax, notice, wall, road, talent %, garrison, its permission (mark), owner, rivals and their battle (0x1346, decided at its end: decide) and country collectors (0x1334) (and the guards of
 * a role's fief marched to, by the fief's id); per
 * role its marches (their generals away from the fief, FiefPart's state 1; a dispatch's, kind 8, once arrived idle in the
 * fief it went to), its thieves' soldiers and its resource
 * points' guards (a point whose guards it beats is the role's until it gives it up), the world cities and fiefs it
 * collected, its second fief (0x130B, in GameChannel.TOWN: the world city kept per role in opened, its map slots in
 * seconds); per
 * battle mode the roles that joined it; per role its coin, which a scout (侦查) costs, and its repair points (0x1304). A 驻防 march (kinds 5-7) that has
 * arrived at a resource point the role holds is stationed there (0x8574 lists it with the point) until 召回 (0x1526).
 * A march that has arrived fights its target's soldiers (a city's guards
 * or a thief's, City.guards) when its army asks 0x1702: the battle is decided at once (fight), so none is kept,
 * and the role information (0x8110) follows it.
 */
class WarPart {

    /** A world city's changing values. */
    static class City {
        int tax = 10;
        String notice = "";
        int wall = 100;
        int road = 100;
        /** its talent's % (产粮), raised by its owner (0x1324) */
        int talent = 5;
        /** the soldiers that defend it */
        int guards = 300;
        /** its garrison permission (0x8302's mark), set by its owner (0x132B) */
        int mark;
        /** a resource point: held by the role */
        boolean held;
        /** a world city: its garrison (garrison(c)), and its owner (城主), the role whose campaign won it (0x1346) */
        List<Object[]> garrison;
        GameChannel.Role owner;
        /** the roles whose 报名 against its owner began its campaign's battle phase (0x1346), and when its battle begins */
        List<GameChannel.Role> rivals = new ArrayList<GameChannel.Role>();
        long battle;
    }

    /**
     * A march: its army id (the first general's), generals, kind, target (a world city's id, or a thief's), the
     * target's name and cell, the soldiers it fights there, start and length in ms.
     */
    static class March {
        long id;
        long[] generals;
        int kind;
        long target;
        String name;
        int x;
        int y;
        City foe;
        long start;
        long length;
    }

    static final Map<Long, City> cities = new HashMap<Long, City>();
    /** per role, its marches */
    static final Map<GameChannel.Role, List<March>> marches = new IdentityHashMap<GameChannel.Role, List<March>>();
    /** per battle mode (0-2), the names of the roles that joined it */
    static final List<List<String>> joined = new ArrayList<List<String>>();
    static final String[] MODES = {"群雄逐鹿", "攻城夺旗", "百人斩"};
    /** the thieves the expedition menu lists (0x8540) */
    static final String[] THIEVES = {"山贼", "黄巾余党"};
    /** the first thief's id (0x8540), the next ones follow it */
    static final long THIEF_ID = 2000000;
    /** per role, its thieves' soldiers (City.guards; a beaten thief, none left, is listed no more) */
    static final Map<GameChannel.Role, City[]> thieves = new IdentityHashMap<GameChannel.Role, City[]>();
    /** the resource points the expedition menu lists (0x8542), by their kind (scriptMine.sc's types 0 and 1) */
    static final String[] POINTS = {"铜矿", "粮田"};
    /** the first resource point's id (0x8542), the next ones follow it */
    static final long POINT_ID = 3000000;
    /** per role, its resource points' guards and whether it holds them (City.guards, City.held) */
    static final Map<GameChannel.Role, City[]> points = new IdentityHashMap<GameChannel.Role, City[]>();
    /** per role, what it collected (0x1512) */
    static final Map<GameChannel.Role, List<long[]>> favourites = new IdentityHashMap<GameChannel.Role, List<long[]>>();
    /** the coin a scout (侦查) costs */
    static final int SCOUT = 100;
    /** new roles (level 1, 新手保护) with a fief each in the world city SETTLED (成都): 0x8300 lists them, 0x8552 counts them */
    static final String[] SETTLERS = {"竹溪", "石桥", "柳岸", "松涛"};
    static final int SETTLED = 1;
    /** the first settler's fief id, the next ones follow it */
    static final long SETTLER_ID = 4000000;
    /** the fiefs a page of 0x8300 holds */
    static final int PAGE = 5;
    /** per role, the world city of its second fief (0x130B; its id the role's fief's + 1) */
    static final Map<GameChannel.Role, Long> opened = new IdentityHashMap<GameChannel.Role, Long>();
    /** per role, its second fief's map slots (of level 1, empty at first; FiefPart builds on them by its id) */
    static final Map<GameChannel.Role, FiefPart.Fief> seconds = new IdentityHashMap<GameChannel.Role, FiefPart.Fief>();
    /** a march's purpose (WorldDataStore.labelTable's index) by its kind (0x1522), kinds 0 to 8 */
    static final int[] PURPOSES = {4, 1, 4, 5, 3, 2, 2, 2, 0};
    /** the coin a second fief costs (CityMenu.openCityPool's poolAmount for a role of one fief) */
    static final int OPEN = 1000;
    /** the expel order (驱逐令, scriptItem.sc) that a city owner's 驱逐 (0x1320) spends */
    static final int EXPEL_ORDER = 101;
    /** the ms from a city's first rival (0x1346) to its battle (0x8340's mode 1) */
    static final long BATTLE = 30000;
    /** the ms its battle lasts (0x8340's mode 2), then it is decided (decide) */
    static final long FIGHT = 30000;
    /** the kind of a march that a rival sends to its city's battle (the battle page's left button, CityMenu.handleBattleState) */
    static final int CAMPAIGN = 13;
    /** the most a city's talent % reaches (0x1324) */
    static final int MAX_TALENT = 10;

    static {
        // 寒江 (魏) holds a second fief in TOWN, which its owner may expel (0x1320)
        opened.put(SocietyPart.own.get(1), (long) GameChannel.CAPITALS.length + 1);
        seconds.put(SocietyPart.own.get(1), new FiefPart.Fief(1));
    }

    /** the first garrisoned general's id (garrison(c)) */
    static final long GARRISON_ID = 5000000;
    /** per world city (its index), the roles that made its country's collection (0x1334) */
    static final Map<Integer, List<GameChannel.Role>> collected = new HashMap<Integer, List<GameChannel.Role>>();
    /** per role, its repair points (repairs(r)) */
    static final Map<GameChannel.Role, long[]> repairs = new IdentityHashMap<GameChannel.Role, long[]>();

    static City city(long id) {
        City c = cities.get(id);
        if (c == null) {
            c = new City();
            cities.put(id, c);
        }
        return c;
    }

    /**
     * The world city of id i, its battle decided once it has ended: the rival that sent the most soldiers (brought), more
     * than the city's guards and wall, is its owner, else its owner keeps it; the rivals' marches to it end (their
     * generals idle in the fief) and its rivals are cleared.
     */
    static City decide(long i) {
        City c = city(i);
        if (!c.rivals.isEmpty() && c.battle + FIGHT <= System.currentTimeMillis()) {
            GameChannel.Role best = null;
            for (GameChannel.Role o : c.rivals) {
                best = best == null || brought(c, o) > brought(c, best) ? o : best;
            }
            c.owner = brought(c, best) > c.guards + c.wall ? best : c.owner;
            for (GameChannel.Role o : c.rivals) {
                for (March m : new ArrayList<March>(marches(o))) {
                    if (m.kind == CAMPAIGN && m.foe == c) {
                        marches(o).remove(m);
                        end(o, m, false);
                    }
                }
            }
            c.rivals.clear();
        }
        return c;
    }

    /** The soldiers of the generals that the role o sent to the battle of the city c (its CAMPAIGN marches). */
    static int brought(City c, GameChannel.Role o) {
        int a = 0;
        for (March m : marches(o)) {
            for (FiefPart.General g : FiefPart.fief(o).generals) {
                a += m.kind == CAMPAIGN && m.foe == c && java.util.Arrays.stream(m.generals).anyMatch(x -> x == g.id) ? g.troops : 0;
            }
        }
        return a;
    }

    /** The role's repair points (0x1304): the wall with food, with gold, the road with food, with gold (0x8306's kinds). */
    static long[] repairs(GameChannel.Role r) {
        return repairs.computeIfAbsent(r, k -> new long[4]);
    }

    /**
     * The garrison of world city c (its id), page page of PAGE, as CityMenu.loadItemList reads it: long city, short
     * generals, short 10 (the max), int soldiers, byte pages, byte page, byte n, n x {long general, int 0 (icon), string
     * name, byte level, byte soldier type, int soldiers, long its role, string its role's name}.
     */
    static GameChannel.Writer garrisons(GameChannel.Writer w, long c, int page) throws IOException {
        List<Object[]> list = garrison(c);
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        page = Math.max(1, Math.min(page, pages));
        List<Object[]> rows = list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE));
        w.l(c).sh(list.size()).sh(10).i(list.stream().mapToInt(a -> (Integer) a[4]).sum()).b(pages).b(page).b(rows.size());
        for (Object[] a : rows) {
            GameChannel.Role o = (GameChannel.Role) a[5];
            w.l((Long) a[0]).i(0).s((String) a[1]).b((Integer) a[2]).b((Integer) a[3]).i((Integer) a[4]).l(o.id).s(o.name);
        }
        return w;
    }

    /**
     * The garrison of world city c (its id): {long general, string name, int level, int soldier type, int soldiers, its
     * role}. A garrison needs a general of level 15 (ExpeditionPanel's 驻防 check), which no role's reaches here: at
     * first each of the stand-in's own roles of the city's country has one general there (its id GARRISON_ID + the
     * role's index), until expelled (0x1312).
     */
    static List<Object[]> garrison(long c) {
        City k = city(c);
        if (k.garrison == null) {
            k.garrison = new ArrayList<Object[]>();
            for (GameChannel.Role o : SocietyPart.own) {
                if (c <= GameChannel.CAPITALS.length && SocietyPart.country(o) == c) {
                    k.garrison.add(new Object[] {GARRISON_ID + SocietyPart.own.indexOf(o), o.name + "部将", SocietyPart.level(o), 4, 1000, o});
                }
            }
        }
        return k.garrison;
    }

    /** Answers the codes of these jobs; false for any other code. */
    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1318) {
            // 0x1318 {sel, byte kind} (CityMenu.sendCityInfoRequest) -> 0x8318 (CityMenu.applyCityData):
            // byte 0, byte 0 (the record form), RecordTable.parseRecord
            int i = cityIndex(in);
            if (i < 0) {
                w.b(1);
            } else {
                City c = city(i + 1);
                w.b(0).b(0).l(i + 1).b(1).s(GameChannel.name(i)).sh(GameChannel.cellX(i)).sh(GameChannel.cellY(i));
                // tax %, talent, talent %, fiefs / max, garrison / max, owner, owner level, notice, wall, road
                w.b(c.tax).b(1).sh(c.talent).i(i + 1 == r.country ? 1 : 0).i(100).sh(garrison(i + 1).size()).sh(10);
                w.s(c.owner != null ? c.owner.name : "").b(c.owner != null ? SocietyPart.level(c.owner) : 0).s(c.notice);
                w.i(c.wall).i(1000).i(c.road).i(1000);
            }
            steps.add(GameChannel.step(sid, (short) 0x8318, w));
        } else if (code == 0x1322) {
            // 0x1322 {sel} (CityMenu.sendCityTraitInfoRequest, tab 4's 天赋, RoleManager.initTalent) -> 0x8322
            // (CityMenu.applyFixCity, loadCityRecord): byte 0, long city, byte 1 (州城, as 0x8008 gives it), int road, int
            // max, int wall, int max, byte 1 (talent: 产粮), int garrison, as 0x8318 gives them; byte 1 for a city it lacks
            int i = cityIndex(in);
            if (i < 0) {
                w.b(1);
            } else {
                trait(w.b(0), i);
            }
            steps.add(GameChannel.step(sid, (short) 0x8322, w));
        } else if (code == 0x1304) {
            // 0x1304 {sel, byte kind (1 wall, 2 road), byte pay (0 food, 1 gold), long amount}
            // (CityMenu.sendCityGarrisonList, the repair) -> 0x8304 (CityMenu.applyRepair): byte 0, byte, int, int,
            // long coin, long food, long offer, long city, int wall, int max, int road, int max. Food buys a
            // wall point for 60 (a road point for 300, CityMenu.startRepair), gold 20 (50) points a piece.
            int i = cityIndex(in);
            int kind = in.readByte();
            boolean gold = in.readByte() == 1;
            long amount = Math.min(in.readLong(), gold ? r.gold : r.food);
            City c = city(i + 1);
            int points = (int) (gold ? amount * (kind == 1 ? 20 : 50) : amount / (kind == 1 ? 60 : 300));
            if (gold) {
                r.gold -= amount;
            } else {
                r.food -= amount;
            }
            repairs(r)[(kind - 1) * 2 + (gold ? 1 : 0)] += points;
            c.wall = kind == 1 ? Math.min(1000, c.wall + points) : c.wall;
            c.road = kind == 2 ? Math.min(1000, c.road + points) : c.road;
            w.b(0).b(kind).i(0).i(0).l(r.coin).l(r.food).l(0).l(i + 1).i(c.wall).i(1000).i(c.road).i(1000);
            steps.add(GameChannel.step(sid, (short) 0x8304, w));
        } else if (code == 0x131C) {
            // 0x131C {long city} (ExpeditionPanel.requestCityAttackAward, the popup's attackenemy) -> 0x831C
            // (ExpeditionPanel.loadLevel): int 0, then the city's allies and capture: byte, short, short, 3 longs,
            // int, int (none: no country holds a stand-in city's allies); int -1 for a city it does not have
            long id = in.readLong();
            w.i(id >= 1 && id <= GameChannel.CAPITALS.length ? 0 : -1).b(0).sh(0).sh(0).l(0).l(0).l(0).i(0).i(0);
            steps.add(GameChannel.step(sid, (short) 0x831C, w));
        } else if (code == 0x1702) {
            // 0x1702 {byte mode, long id} (BattleManager.requestFightInfo; mode 0: the role's army, sent by the march
            // view's button once the march has arrived, ExpeditionPanel.tryAccelerate) -> 0x8702 (BattleManager.onFightInfo)
            int mode = in.readByte();
            long id = in.readLong();
            March m = null;
            for (March x : marches(r)) {
                // an army stationed on a resource point fights no battle there
                m = x.id == id && !stationed(r, x) ? x : m;
            }
            if (mode != 0 || m == null || m.start + m.length > System.currentTimeMillis()) {
                // byte 3 (not begun) for a march on its way or a city (none is at war), 1 (over) for an army in no
                // march; boolean false (no units)
                steps.add(GameChannel.step(sid, (short) 0x8702, w.b(mode == 0 && m == null ? 1 : 3).bool(false)));
            } else {
                steps.add(GameChannel.step(sid, (short) 0x8702, fight(w, r, m, m.target >= THIEF_ID ? m.name : m.name + "守军", m.foe)));
                // a resource point whose guards are beaten is the role's
                m.foe.held |= m.target >= POINT_ID && m.foe.guards == 0;
                // then the role's information (0x8110, PacketDispatcher.java:172-212): its world data brings the
                // generals back idle with the soldiers they kept
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new GameChannel.Writer(), r)));
            }
        } else if (code == 0x1900 || code == 0x1902) {
            // 0x1900 / 0x1902 {byte mode} (BattleScreen.enterBattle / handleInput 参战)
            int mode = in.readByte();
            while (joined.size() < MODES.length) {
                joined.add(new ArrayList<String>());
            }
            List<String> list = joined.get(mode);
            String result = list.contains(r.name) ? "已经参战，请等待开战" : null;
            if (code == 0x1902 && result == null) {
                list.add(r.name);
                result = "参战成功，排第" + list.size() + "位";
            }
            // -> 0x8900 (BattleScreen.readInfo): byte mode, string rules, byte n, n x string row
            w.b(mode).s(MODES[mode] + "：每场限" + (mode + 2) * 10 + "人，按参战先后排位，兵多者胜。").b(list.size());
            for (int k = 0; k < list.size(); k++) {
                w.s((k + 1) + ". " + list.get(k));
            }
            steps.add(GameChannel.step(sid, (short) 0x8900, w));
            if (code == 0x1902) {
                // then 0x8902 (BattleScreen.readResult): byte status, string message
                w = new GameChannel.Writer().b(result.startsWith("参战成功") ? 0 : 1).s(result);
                steps.add(GameChannel.step(sid, (short) 0x8902, w));
            }
        } else if (code == 0x1520 || code == 0x1522) {
            // 0x1520 {byte kind, byte n, n x long general, long target} (ExpeditionPanel.sendExpeditionPreTip);
            // 0x1522 the same, then long, byte, byte, byte (the arrival time chosen; sendExpedition). The target is
            // a world city (1..3), a role's fief or, from the thieves list's detail (kind 3), one of the role's thieves (0x8540)
            March m = new March();
            m.kind = in.readByte();
            m.generals = new long[in.readByte()];
            for (int k = 0; k < m.generals.length; k++) {
                m.generals[k] = in.readLong();
            }
            m.target = in.readLong();
            m.id = m.generals.length > 0 ? m.generals[0] : 0;
            m.start = System.currentTimeMillis();
            int from = home(r);
            int t = (int) (m.target - THIEF_ID);
            int p = (int) (m.target - POINT_ID);
            if (p >= 0 && p < POINTS.length) {
                // a resource point a few cells away (kind 2, from the points list's detail), named as 0x8542 names it: 10 s
                m.name = GameChannel.CAPITALS[from] + POINTS[p];
                m.x = GameChannel.cellX(from) - 2 - p;
                m.y = GameChannel.cellY(from) - 1;
                m.foe = foes(points, r, 50)[p];
                m.length = 10000;
            } else if (opened.containsKey(r) && (m.target == r.cityId + 1 || m.kind == 8 && m.target == r.cityId)) {
                // the role's second fief (kind 8, the expedition menu's fifth row), or its first from the second, in its world city: 20 s
                int c = m.target == r.cityId ? from : (int) (long) opened.get(r) - 1;
                m.name = r.name + "的" + (m.target == r.cityId ? "" : GameChannel.name(c)) + "领地";
                m.x = GameChannel.cellX(c);
                m.y = GameChannel.cellY(c);
                m.foe = new City();
                m.length = 20000;
            } else if (t >= 0 && t < THIEVES.length) {
                // a thief a few cells away: 10 s
                m.name = THIEVES[t];
                m.x = GameChannel.cellX(from) + 2 + t;
                m.y = GameChannel.cellY(from) + 1;
                m.foe = foes(thieves, r, 100)[t];
                m.length = 10000;
            } else {
                // 20 s per 100 cells from the role's world city, at least 10 s (a dungeon's team, RolePart, has no name here);
                // a role's fief (its id the role's, from the capture menu, 0x8562) lies in its country's world city, so
                // does the role's own (its cityId, CityData's: row 4's 驻防, kind 6) and another player's (its cityId, the city page's fiefs)
                GameChannel.Role o = m.target == r.cityId ? r : SocietyPart.find(m.target);
                o = o != null ? o : SocietyPart.all(r).stream().filter(x -> x.cityId == m.target && x.cityId == x.id * 10).findFirst().orElse(null);
                t = o != null ? home(o) : (int) m.target - 1;
                m.name = o == r ? r.name + "的领地" : o != null ? o.name + (o.cityId == m.target ? "的领地" : "的封地") : t >= 0 && t <= GameChannel.CAPITALS.length ? GameChannel.name(t) : "";
                m.x = GameChannel.cellX(t);
                m.y = GameChannel.cellY(t);
                m.foe = city(m.target);
                m.length = Math.max(10000, Math.abs(t - from) * 100 * 200);
            }
            if (code == 0x1520) {
                // -> 0x8520 (ExpeditionPanel.readExpeditionState): int march s, long start, long arrival,
                // byte win chance, short x, short y (the target)
                w.i((int) (m.length / 1000)).l(m.start).l(m.start + m.length).b(m.kind >= 5 ? -1 : 50);
                w.sh(m.x).sh(m.y);
                steps.add(GameChannel.step(sid, (short) 0x8520, w));
            } else {
                // -> 0x8522 (ExpeditionPanel.onSpeedUpResult): byte 0, string, long army id, the world data;
                // the generals leave the fief (state 1)
                List<March> list = marches(r);
                list.add(m);
                for (FiefPart.General g : FiefPart.fief(r).generals) {
                    for (long id : m.generals) {
                        g.state = g.id == id ? 1 : g.state;
                    }
                }
                w.b(0).s("").l(m.id);
                steps.add(GameChannel.step(sid, (short) 0x8522, world(w, r)));
            }
        } else if (code == 0x1526) {
            // 0x1526 {byte type, byte n, n x long army} (ExpeditionPanel.sendForceRecall) -> 0x8526
            // (ExpeditionPanel.loadSlots): byte 0, long army id, the world data; the march ends, its generals are idle. A
            // garrison's (an arrived 驻防, or a general idle in the fief: 军情's 召回, whose MilitaryScreen.initMenu rebuilds
            // its list from the points) as 0x8600 sends it
            in.readByte();
            int n = in.readByte();
            long id = -1;
            boolean march = false;
            for (int k = 0; k < n; k++) {
                id = in.readLong();
                for (java.util.Iterator<March> it = marches(r).iterator(); it.hasNext();) {
                    March m = it.next();
                    if (m.id == id) {
                        march |= !FiefPart.garrison(m, System.currentTimeMillis());
                        it.remove();
                        end(r, m, false);
                    }
                }
            }
            w.b(0).l(id);
            steps.add(GameChannel.step(sid, (short) 0x8526, march ? world(w, r) : FiefPart.army(w, r)));
        } else if (code == 0x1540) {
            // 0x1540 {short start, short page} (ExpeditionPanel.requestThiefList) -> 0x8540 (ExpeditionPanel.loadTable):
            // short start, short total, byte n, n x {long id, string name, short icon, byte, short x, short y, string
            // name, int, int, byte 0 rewards, byte 1 troop {string, short icon, byte level, byte, byte type, int count}}:
            // the role's thieves that have soldiers left, a few cells from the role's world city
            int c = home(r);
            City[] t = foes(thieves, r, 100);
            int n = 0;
            for (City x : t) {
                n += x.guards > 0 ? 1 : 0;
            }
            w.sh(in.readShort()).sh(n).b(n);
            for (int k = 0; k < THIEVES.length; k++) {
                if (t[k].guards > 0) {
                    w.l(THIEF_ID + k).s(THIEVES[k]).sh(0).b(k + 1).sh(GameChannel.cellX(c) + 2 + k).sh(GameChannel.cellY(c) + 1);
                    w.s(THIEVES[k]).i(0).i(0).b(0).b(1).s("步兵").sh(0).b(k + 1).b(0).b(0).i(t[k].guards);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8540, w));
        } else if (code == 0x1550) {
            // 0x1550 {byte page} (ExpeditionPanel.requestCountryList, the capture menu's tab 0) -> 0x8550
            // (ExpeditionPanel.loadCountries): byte 1 page, byte the page, byte n, n x {string name, string country,
            // short cities}: the countries other than the role's, each with its one world city (its capital)
            in.readByte();
            w.b(1).b(1).b(GameChannel.COUNTRIES.length - 1);
            for (int k = 0; k < GameChannel.COUNTRIES.length; k++) {
                if (k + 1 != r.country) {
                    w.s(GameChannel.COUNTRIES[k] + "国").s(GameChannel.COUNTRIES[k]).sh(1);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8550, w));
        } else if (code == 0x1560 || code == 0x1562) {
            // The capture menu's tabs 1 and 2 list the other countries' roles (SocietyPart.own); a role under level
            // 20 is under 新手保护 (state 2). 0x1560 (ExpeditionPanel.requestFiefList) -> 0x8560
            // (ExpeditionPanel.loadShops): byte n, n x {string name, byte sex, byte level, string country, string
            // corps, byte state, short head}. 0x1562 (ExpeditionPanel.requestFiefUpdate) -> 0x8562
            // (ExpeditionPanel.loadFirstTable): byte n, n x {long fief id (the role's), string fief, string lord,
            // byte lord's level, string country, byte fief level, byte state, string city, short x, short y}
            List<GameChannel.Role> foes = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role o : SocietyPart.own) {
                if (o.country != r.country) {
                    foes.add(o);
                }
            }
            w.b(foes.size());
            for (GameChannel.Role o : foes) {
                int c = (int) o.country - 1;
                int level = SocietyPart.LEVELS[SocietyPart.own.indexOf(o)];
                Object[] corps = SocietyPart.corps(o);
                if (code == 0x1560) {
                    w.s(o.name).b(o.sex).b(level).s(GameChannel.COUNTRIES[c]).s(corps != null ? (String) corps[1] : "");
                    w.b(level < 20 ? 2 : 0).sh(o.head);
                } else {
                    fiefRow(w, o);
                }
            }
            steps.add(GameChannel.step(sid, (short) (code == 0x1560 ? 0x8560 : 0x8562), w));
        } else if (code == 0x1542) {
            // 0x1542 {short x, short y} (ExpeditionPanel.requestResourceList) -> 0x8542 (ExpeditionPanel.loadFiefData):
            // short x, short total, byte n, n x {long id, byte kind (scriptMine.sc), byte level, short x, short y, byte 1
            // (no owner) | byte 0, string owner, string country, int reserve, short output an hour, string name, int, int,
            // byte 0, byte 1 troop {string, short icon, byte level, byte, byte type, int count}}: the role's resource
            // points a few cells from its world city, those it holds with its name
            int c = home(r);
            City[] p = foes(points, r, 50);
            w.sh(in.readShort()).sh(p.length).b(p.length);
            for (int k = 0; k < p.length; k++) {
                w.l(POINT_ID + k).b(k).b(k + 1).sh(GameChannel.cellX(c) - 2 - k).sh(GameChannel.cellY(c) - 1);
                if (!p[k].held) {
                    w.b(1);
                } else {
                    w.b(0).s(r.name).s(GameChannel.COUNTRIES[c]);
                }
                w.i(5000 * (k + 1)).sh(100 * (k + 1)).s(GameChannel.CAPITALS[c] + POINTS[k]);
                w.i(0).i(0).b(0).b(1).s("守军").sh(0).b(k + 1).b(0).b(0).i(p[k].guards);
            }
            steps.add(GameChannel.step(sid, (short) 0x8542, w));
        } else if (code == 0x1500) {
            // 0x1500 {long fief, short page} (ExpeditionPanel.requestExpeditionAttCityList, the expedition menu's sixth
            // row) -> 0x8500 (ExpeditionPanel.parseLevelData): byte 0 (a page), short 1 page, short the page, byte n,
            // n x {cityRow, long, long}: the world cities of the other countries
            in.readLong();
            w.b(0).sh(1).sh(in.readShort()).b(GameChannel.CAPITALS.length - (r.country > 0 ? 1 : 0));
            for (int i = 0; i < GameChannel.CAPITALS.length; i++) {
                if (i + 1 != r.country) {
                    cityRow(w, i).l(0).l(0);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8500, w));
        } else if (code == 0x1576) {
            // 0x1576 {long point} (ExpeditionPanel.giveUpResource) -> 0x8576 (ExpeditionPanel.applyNotice): byte 0,
            // the world data; the point is held by no one (no code asks the points again after it)
            long id = in.readLong();
            for (int k = 0; k < POINTS.length; k++) {
                foes(points, r, 50)[k].held &= id != POINT_ID + k;
            }
            steps.add(GameChannel.step(sid, (short) 0x8576, world(w.b(0), r)));
        } else if (code == 0x1574) {
            // 0x1574 (ExpeditionPanel.requestFiefLeave, 内政 -> 资源点) -> 0x8574 (ExpeditionPanel.runAction,
            // FriendModule.readPoints): short n, n x {long id, string name, byte level, string title, byte kind, int
            // output an hour, long storage, long reserve (both drawn as 储量: 内政 -> 资源点's, row 4's second tab's; the
            // point's reserve of 0x8542), short capacity, short x, short y, the role's armies stationed there
            // (garrison), byte 0 other roles' armies}: the points the role holds, at their cells of 0x8542
            int c = home(r);
            City[] p = foes(points, r, 50);
            int n = 0;
            for (City x : p) {
                n += x.held ? 1 : 0;
            }
            w.sh(n);
            for (int k = 0; k < p.length; k++) {
                if (p[k].held) {
                    w.l(POINT_ID + k).s(GameChannel.CAPITALS[c] + POINTS[k]).b(k + 1).s(POINTS[k]).b(k).i(100 * (k + 1));
                    w.l(5000 * (k + 1)).l(5000 * (k + 1)).sh(5).sh(GameChannel.cellX(c) - 2 - k).sh(GameChannel.cellY(c) - 1);
                    garrison(w, r, POINT_ID + k).b(0);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8574, w));
        } else if (code == 0x1502) {
            // 0x1502 (ExpeditionPanel.requestFiefDetail, the attack list's second tab) -> 0x8502
            // (ExpeditionPanel.loadRecords): byte n, n x {cityRow, long, long}: the world cities of the other countries,
            // all on one page (the first tab pages them from the fief)
            w.b(GameChannel.CAPITALS.length - (r.country > 0 ? 1 : 0));
            for (int i = 0; i < GameChannel.CAPITALS.length; i++) {
                if (i + 1 != r.country) {
                    cityRow(w, i).l(0).l(0);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8502, w));
        } else if (code == 0x152D || code == 0x152B) {
            // 侦查 a world city costs the role SCOUT coin. 0x152D {long fief, byte 0, byte 0 + long city | byte 1 + string
            // name} (ExpeditionPanel.sendReqDetectConsume, the attack detail's and the city popup's 侦查) -> 0x852D
            // (ExpeditionPanel.showTargetHint, its prompt): int the coin, int the seconds (a march's, as 0x1520's).
            // 0x152B {long fief, byte 0, long city} (ExpeditionPanel.sendReqDetect, the prompt's confirm) -> 0x852B
            // (ExpeditionPanel.loadCoinReward): byte 0 paid (-13 too little coin, -28 no such city), int the coin, long
            // the city, long the role's coin. Type 1 (the capture menu's fief card): both send long the fief (its role's id,
            // 0x8562), priced and timed as the world city it lies in, its country's
            in.readLong();
            boolean fief = in.readByte() == 1;
            long id = fief || code == 0x152B ? in.readLong() : 0;
            GameChannel.Role o = fief ? SocietyPart.find(id) : null;
            int t = fief ? (o != null ? (int) o.country - 1 : -1) : code == 0x152D ? cityIndex(in) : (int) id - 1;
            if (code == 0x152D) {
                w.i(SCOUT).i(Math.max(10, Math.abs(t - home(r)) * 20));
            } else {
                int rc = t < 0 || t >= GameChannel.CAPITALS.length ? -28 : r.coin < SCOUT ? -13 : 0;
                r.coin -= rc == 0 ? SCOUT : 0;
                w.b(rc).i(SCOUT).l(fief ? id : t + 1).l(r.coin);
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x1552) {
            // 0x1552 {byte 1, string country, byte page} (ExpeditionPanel.sendReqEnemyCountryCityList, a country's row in
            // the capture menu's tab 0, its name as 0x8550 gave it) -> 0x8552 (ExpeditionPanel.loadItems): byte 0, string
            // the country, string its tag, byte 1 page, byte the page (1), byte n, n x {string city, byte rank (0 都城),
            // short x, short y, short fiefs}: the country's world city (its capital) with its roles' fiefs (0x8562, and 成都's settlers');
            // byte 1 for a name it does not know
            in.readByte();
            String name = GameChannel.readString(in);
            int c = -1;
            for (int k = 0; k < GameChannel.COUNTRIES.length; k++) {
                c = name.equals(GameChannel.COUNTRIES[k] + "国") ? k : c;
            }
            int fiefs = 0;
            for (GameChannel.Role o : SocietyPart.own) {
                fiefs += o.country == c + 1 ? 1 : 0;
            }
            fiefs += c == SETTLED ? SETTLERS.length : 0;
            if (c < 0) {
                w.b(1);
            } else {
                w.b(0).s(name).s(GameChannel.COUNTRIES[c]).b(1).b(in.readByte()).b(1);
                w.s(GameChannel.CAPITALS[c]).b(0).sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c)).sh(fiefs);
            }
            steps.add(GameChannel.step(sid, (short) 0x8552, w));
        } else if (code == 0x1510 || code == 0x1512) {
            // The role's favourites, what it collected. 0x1512 {byte type (1 a world city, 2 a role's fief), long id,
            // byte 0 add | 1 remove} (ExpeditionPanel.selectTimed: the city popup's citycollect, the attack detail's and the fief card's 收藏)
            // -> 0x8512 (ExpeditionPanel.handleCollectResult): byte 0 and the list below; byte -1 for one collected
            // already (您已收藏), 1 for a city or fief the stand-in does not have. 0x1510 (ExpeditionPanel.requestFiefReturn:
            // the capture menu's fourth tab, the garrisons' fifth, the attack list's third) -> 0x8510 (ExpeditionPanel.parseData)
            List<long[]> list = favourites(r);
            if (code == 0x1512) {
                int type = in.readByte();
                long id = in.readLong();
                boolean remove = in.readByte() == 1;
                long[] f = null;
                for (long[] x : list) {
                    f = x[0] == type && x[1] == id ? x : f;
                }
                boolean known = type == 1 ? id >= 1 && id <= GameChannel.CAPITALS.length : type == 2 && SocietyPart.find(id) != null;
                int rc = !known ? 1 : f != null && !remove ? -1 : 0;
                if (rc == 0 && remove) {
                    list.remove(f);
                } else if (rc == 0 && f == null) {
                    list.add(new long[] {type, id});
                }
                w.b(rc);
                if (rc != 0) {
                    steps.add(GameChannel.step(sid, (short) 0x8512, w));
                    return true;
                }
            }
            // parseData: byte n, n x world city {long id, byte 0, string name, short x, short y, byte, byte 0, byte 5, int
            // wall, int, int road, int, int 0 fiefs, int 10 max, short, short, string lord, byte, string country, string,
            // byte, byte, byte, 3 x long} (0x8500's row less its last two longs); byte n, n x fief {long id, string fief,
            // string lord, byte lord's level, string country, byte fief level, byte state, string city, short x, short y}
            // (0x8562's row); byte 0 resource points (none is collected)
            for (int type = 1; type <= 2; type++) {
                int n = 0;
                for (long[] x : list) {
                    n += x[0] == type ? 1 : 0;
                }
                w.b(n);
                for (long[] x : list) {
                    if (x[0] == 1 && type == 1) {
                        cityRow(w, (int) x[1] - 1);
                    } else if (x[0] == 2 && type == 2) {
                        fiefRow(w, SocietyPart.find(x[1]));
                    }
                }
            }
            w.b(0);
            steps.add(GameChannel.step(sid, (short) (code == 0x1510 ? 0x8510 : 0x8512), w));
        } else if (code == 0x1300 && in.readByte() == 1) {
            // 0x1300 {byte 1, sel, int page} (ExpeditionPanel.sendCityFiefRequest: the garrisons' first button, the
            // city popup's fiefs; its byte 0 form, CityMenu.sendCityFiefList, in expel) -> 0x8300
            // (PacketDispatcher's sub-type byte 1, ExpeditionPanel.loadEvents): byte 0, string city, short x, short y,
            // string country, int 1 page, int the page, byte n, n x {long fief, string fief, byte level, string lord,
            // byte lord's level, byte state (2 新手保护 under level 20)}: the fiefs of the roles whose city it is, the role's
            // first, then the stand-in's roles', the other players', and in 成都 its settlers'; PAGE a page
            int c = cityIndex(in);
            int page = in.readInt();
            List<GameChannel.Role> lords = new ArrayList<GameChannel.Role>();
            if (home(r) == c) {
                lords.add(r);
            }
            for (GameChannel.Role o : SocietyPart.own) {
                if (o.country - 1 == c) {
                    lords.add(o);
                }
            }
            for (StandInServer.Account a : StandInServer.accounts.values()) {
                if (a.role != null && a.role != r && home(a.role) == c) {
                    lords.add(a.role);
                }
            }
            w.b(1).b(c < 0 ? 1 : 0);
            if (c >= 0) {
                int n = lords.size() + (c == SETTLED ? SETTLERS.length : 0);
                int from = Math.min(n, Math.max(0, page - 1) * PAGE);
                int to = Math.min(n, from + PAGE);
                w.s(GameChannel.name(c)).sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c)).s(GameChannel.COUNTRIES[c % 3]);
                w.i(Math.max(1, (n + PAGE - 1) / PAGE)).i(page).b(to - from);
                for (int k = from; k < to; k++) {
                    if (k >= lords.size()) {
                        String s = SETTLERS[k - lords.size()];
                        w.l(SETTLER_ID + k - lords.size()).s(s + "的封地").b(1).s(s).b(1).b(2);
                        continue;
                    }
                    GameChannel.Role o = lords.get(k);
                    int level = SocietyPart.level(o);
                    boolean player = !SocietyPart.own.contains(o);
                    w.l(player ? o.cityId : o.id).s(o.name + (player ? "的领地" : "的封地")).b(player ? FiefPart.fief(o).level : 1);
                    w.s(o.name).b(level).b(level < 20 ? 2 : 0);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8300, w));
        } else if (code == 0x1300 || code == 0x1320 || code == 0x132D) {
            expel(sid, code, in, steps, r, w);
        } else if (code == 0x1572) {
            // 0x1572 (ExpeditionPanel.requestFiefEnter, the garrisons' third tab) -> 0x8572 (ExpeditionPanel.loadSecondTable):
            // byte n, n x city (cityRow): the role's country's world city
            int c = home(r);
            steps.add(GameChannel.step(sid, (short) 0x8572, cityRow(w.b(1), r, c)));
        } else if (code == 0x1570) {
            // 0x1570 (ExpeditionPanel.requestFiefCancel, the garrisons' fourth tab) -> 0x8570 (ExpeditionPanel.loadDetailTables):
            // byte n, n x city (cityRow): the world cities of the countries allied with the role's; byte n, n x {long
            // fief, string fief, string lord, byte lord's level, string country, byte level, byte state, string city,
            // short x, short y}: the fiefs of the role's countrymen; byte 0 resource points (it keeps none of theirs)
            List<Integer> allied = new ArrayList<Integer>();
            for (long[] a : SocietyPart.allies) {
                if (a[0] == r.country || a[1] == r.country) {
                    allied.add((int) (a[0] == r.country ? a[1] : a[0]) - 1);
                }
            }
            w.b(allied.size());
            for (int c : allied) {
                cityRow(w, r, c);
            }
            int c = home(r);
            List<GameChannel.Role> mates = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role o : SocietyPart.own) {
                if (o.country - 1 == c) {
                    mates.add(o);
                }
            }
            w.b(mates.size());
            for (GameChannel.Role o : mates) {
                fiefRow(w, o);
            }
            steps.add(GameChannel.step(sid, (short) 0x8570, w.b(0)));
        } else if (code == 0x1800) {
            // 0x1800 {byte type} (AllianceScreen.requestSocialInfo: a garrison's 驻防 to another role's fief asks type 2,
            // whether its lord is an enemy) -> 0x8800 (AllianceScreen.applyServerUpdate): byte 1, byte kind (the list
            // of that GameDataTable type to read again: 7, 8, 6, 3, 5 for types 0-4), int 0, int 0 (the sync times,
            // read nowhere). The stand-in keeps no enemies (SocietyPart: friends only), so no lord is one
            int type = in.readByte();
            w.b(1).b(new int[] {7, 8, 6, 3, 5}[type]).i(0).i(0);
            steps.add(GameChannel.step(sid, (short) 0x8800, w));
        } else if (code == 0x130B) {
            // 0x130B {byte 0, byte 0, long city | byte 1, string name} (CityMenu.sendApplyFiefRequest, the popup's 开辟封地)
            // -> 0x830B (CityMenu.handleOpenCityResult): byte rc, and for 0: CityData.loadSummary (fiefs), RecordTable.load
            // (records). TOWN alone has a place for a fief of the role (else -1, 没有空位); a second one is refused (-2,
            // 封地上限), so is a role short of OPEN coin (-3); the 0x8110 before it shows the coin paid, the 0x8246
            // after it (FiefPanel.readQueueUpdate, once the summary lists the fief) its 13 empty map slots
            in.readByte();
            int c = cityIndex(in);
            int rc = c != GameChannel.CAPITALS.length ? -1 : opened.containsKey(r) ? -2 : r.coin < OPEN ? -3 : 0;
            w.b(rc);
            if (rc == 0) {
                r.coin -= OPEN;
                opened.put(r, (long) c + 1);
                seconds.put(r, new FiefPart.Fief(1));
                steps.add(GameChannel.step(sid, (short) 0x8110, GameChannel.roleInfo(new GameChannel.Writer(), r)));
                GameChannel.records(fiefs(w, r), r);
            }
            steps.add(GameChannel.step(sid, (short) 0x830B, w));
            if (rc == 0) {
                FiefPart.queue(sid, steps, r, r.cityId + 1);
            }
        } else if (code == 0x1310 && in.readByte() == 1) {
            // 0x1310 {byte 1, byte 1, string role | byte 0, long id} (ExpeditionPanel.sendReqRoleFiefList, a role's row in
            // the capture menu's tab 1; its byte 0 form: the next branch) -> 0x8310 (PacketDispatcher's sub-type byte
            // 1, ExpeditionPanel.loadRewards): byte 0, string country, string role, byte n, n x {long fief, string fief,
            // byte level, string city, byte its rank (0 都城), short x, short y}: the role's fief; byte 1 for a role it
            // does not know
            GameChannel.Role o = in.readByte() == 1 ? SocietyPart.find(GameChannel.readString(in)) : SocietyPart.find(in.readLong());
            w.b(1).b(o == null ? 1 : 0);
            if (o != null) {
                int c = SocietyPart.country(o) - 1;
                boolean player = !SocietyPart.own.contains(o);
                w.s(GameChannel.COUNTRIES[c]).s(o.name).b(1).l(player ? o.cityId : o.id).s(o.name + (player ? "的领地" : "的封地"));
                w.b(player ? FiefPart.fief(o).level : 1).s(GameChannel.CAPITALS[c]).b(0).sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c));
            }
            steps.add(GameChannel.step(sid, (short) 0x8310, w));
        } else if (code == 0x1310) {
            // 0x1310 {byte 0 (read above), byte 1, string role | byte 0, long id[, int page]} (the role card's 封地,
            // AllianceScreen.sendRoleFiefList, with no page; its 城池 and their pages, requestCityList) -> 0x8310
            // (PacketDispatcher's sub-type byte 0, AllianceScreen.applyClanList): byte 1 (the list), byte 0, byte pages, byte
            // page, byte n, n x {long city, byte rank (0 都城), string city, short x, short y, byte tax %, byte 1 (产粮), byte
            // talent %, int wall, int max, int road, int max, int fiefs (all roles'), int max, short garrison, short max,
            // string owner, byte owner's level, string country, string}: for 封地 the world cities of the role's fiefs (home,
            // opened), for 城池 those it owns (City.owner); PAGE a page; byte 1, byte 1 (玩家不存在) for a role it does not know
            GameChannel.Role o = in.readByte() == 1 ? SocietyPart.find(GameChannel.readString(in)) : SocietyPart.find(in.readLong());
            boolean owned = in.available() > 3;
            int page = owned ? in.readInt() : 1;
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; o != null && i <= GameChannel.CAPITALS.length; i++) {
                if (owned ? city(i + 1).owner == o : home(o) == i || Long.valueOf(i + 1).equals(opened.get(o))) {
                    list.add(i);
                }
            }
            int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            page = Math.max(1, Math.min(page, pages));
            w.b(0).b(1).b(o == null ? 1 : 0);
            if (o != null) {
                w.b(pages).b(page).b(Math.min(PAGE, list.size() - (page - 1) * PAGE));
                for (int i : list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE))) {
                    City c = city(i + 1);
                    w.l(i + 1).b(GameChannel.rank(i)).s(GameChannel.name(i)).sh(GameChannel.cellX(i)).sh(GameChannel.cellY(i));
                    w.b(c.tax).b(1).b(c.talent).i(c.wall).i(1000).i(c.road).i(1000).i(fiefsIn(r, i).size()).i(100).sh(garrison(i + 1).size()).sh(10);
                    w.s(c.owner != null ? c.owner.name : "").b(c.owner != null ? SocietyPart.level(c.owner) : 0).s(GameChannel.COUNTRIES[i % 3]).s("");
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8310, w));
        } else if (code == 0x1229) {
            // 0x1229 {byte n, n x long general} (ExpeditionPanel.sendBathAddArmy, the generals list's 批量补兵) -> 0x8229
            // (ExpeditionPanel.readEntries): byte 0, string, byte n, n x {long general, byte soldier type, int soldiers},
            // long fief, byte m, m x {byte type, int idle}: each general filled up to his 1000 from his fief's idle soldiers
            List<FiefPart.General> list = new ArrayList<FiefPart.General>();
            for (int k = in.readByte(); k > 0; k--) {
                long id = in.readLong();
                FiefPart.fief(r).generals.stream().filter(g -> g.id == id).forEach(list::add);
            }
            long fief = list.isEmpty() ? r.cityId : list.get(0).fiefId;
            FiefPart.Fief f = FiefPart.fief(r, fief);
            w.b(0).s("").b(list.size());
            for (FiefPart.General g : list) {
                int add = Math.min(f.soldiers.getOrDefault(g.soldierType, 0), Math.max(0, 1000 - g.troops));
                g.troops += add;
                f.soldiers.put(g.soldierType, f.soldiers.getOrDefault(g.soldierType, 0) - add);
                w.l(g.id).b(g.soldierType).i(g.troops);
            }
            w.l(fief).b(f.soldiers.size());
            for (Map.Entry<Integer, Integer> e : f.soldiers.entrySet()) {
                w.b(e.getKey()).i(e.getValue());
            }
            steps.add(GameChannel.step(sid, (short) 0x8229, w));
        } else if (code == 0x1302) {
            // 0x1302 {sel, byte page} (CityMenu.sendCityGarrisonList, the city page's tab 1 and its pages) -> 0x8302
            // (CityMenu.loadGarrison): byte 0, long city, byte its mark (the garrison permission, 0x132B's), then
            // garrisons(); byte 1 for a city it does not have
            int i = cityIndex(in);
            w.b(i < 0 ? 1 : 0);
            if (i >= 0) {
                garrisons(w.l(i + 1).b(city(i + 1).mark), i + 1, in.readByte());
            }
            steps.add(GameChannel.step(sid, (short) 0x8302, w));
        } else if (code == 0x1312) {
            // 0x1312 {sel, long general} (CityMenu.sendCityForceExpel, a garrison row's 驱逐) -> 0x8312 (CityMenu.expelFief):
            // byte 0 (the general leaves the garrison), -1 (no such general there, 没有军队) or -2 (the role is not the
            // city's owner, 没有权限), then garrisons()
            int i = cityIndex(in);
            long id = in.readLong();
            List<Object[]> list = garrison(i + 1);
            Object[] g = list.stream().filter(a -> (Long) a[0] == id).findFirst().orElse(null);
            int rc = g == null ? -1 : city(i + 1).owner != r ? -2 : 0;
            if (rc == 0) {
                list.remove(g);
            }
            steps.add(GameChannel.step(sid, (short) 0x8312, garrisons(w.b(rc), i + 1, 1)));
        } else if (code == 0x130D) {
            // 0x130D {sel, byte page} (CityMenu.sendCityRoleList, the city page's tab 2 and its pages) -> 0x830D
            // (CityMenu.loadCityTable): byte 0, int pages, int page, byte n, n x {byte 0, long role, string name, short
            // head, byte sex, byte level, string, string, long, int, string duty, string, byte, long, long, short, byte,
            // byte, byte, short, short}: the roles with a fief in the city (their country's capital, or a second fief
            // there), PAGE a page; byte 1 for a city it does not have
            int i = cityIndex(in);
            int page = in.readByte();
            List<GameChannel.Role> list = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role o : SocietyPart.all(r)) {
                if (home(o) == i || Long.valueOf(i + 1).equals(opened.get(o))) {
                    list.add(o);
                }
            }
            int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            page = Math.max(1, Math.min(page, pages));
            list = i < 0 ? list : list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE));
            w.b(i < 0 ? 1 : 0).i(pages).i(page).b(list.size());
            for (GameChannel.Role o : i < 0 ? new ArrayList<GameChannel.Role>() : list) {
                String duty = SocietyPart.DUTIES[SocietyPart.duty(o) == 1 ? 0 : SocietyPart.DUTIES.length - 1];
                w.b(0).l(o.id).s(o.name).sh(o.head).b(o.sex).b(SocietyPart.level(o)).s("").s("").l(0).i(0).s(duty).s("");
                w.b(0).l(0).l(0).sh(0).b(0).b(0).b(0).sh(0).sh(0);
            }
            steps.add(GameChannel.step(sid, (short) 0x830D, w));
        } else if (code == 0x131B) {
            // 0x131B {sel} (CityMenu.sendCityConnect, the city page's tab 3) -> 0x831B (CityMenu.handleCityListResponse):
            // byte 0, byte n, n x {long id, byte rank, string name, short wall, short max, byte tax %, byte talent (1-3: 产粮),
            // byte talent %, 6 ints, 2 shorts, string lord, byte level, string country, string}: the other world cities, the
            // road's ends; byte 1 for a city it does not have
            int i = cityIndex(in);
            w.b(i < 0 ? 1 : 0).b(i < 0 ? 0 : GameChannel.CAPITALS.length);
            for (int k = 0; i >= 0 && k <= GameChannel.CAPITALS.length; k++) {
                City c = city(k + 1);
                if (k != i) {
                    w.l(k + 1).b(k < GameChannel.CAPITALS.length ? 0 : 1).s(GameChannel.name(k)).sh(c.wall).sh(1000).b(c.tax).b(1).b(c.talent);
                    w.i(c.guards).i(0).i(0).i(0).i(0).i(0).sh(0).sh(0).s("").b(0).s(GameChannel.COUNTRIES[k % 3]).s("");
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x831B, w));
        } else if (code == 0x1330) {
            // 0x1330 {sel, byte type} (CityMenu.sendCityCollection: type 0 the popup's 城主征收 page, which asks until a
            // message comes; type 1 the VIP menu's 征收, sel empty: the role's cities) -> 0x8330 (CityMenu.applyResult):
            // boolean done, string message, byte 0, long coin, long food, long 0, long 0. Type 1 levies each city the role
            // owns: its tax % x 100 coin
            int i = cityIndex(in);
            int type = in.readByte();
            String message;
            boolean done = false;
            if (type == 0) {
                City c = city(i + 1);
                message = GameChannel.name(Math.max(0, i)) + "：税率" + c.tax + "%，城主" + (c.owner != null ? c.owner.name : "无")
                        + (c.owner == r ? "，征收可得" + c.tax * 100 + "铜钱" : "，只有城主可以征收");
            } else {
                int coin = 0;
                for (City c : cities.values()) {
                    coin += c.owner == r ? c.tax * 100 : 0;
                }
                r.coin += coin;
                done = coin > 0;
                message = done ? "征收" + coin + "铜钱" : "没有可征收的城池";
            }
            w.bool(done).s(message).b(0).l(r.coin).l(r.food).l(0).l(0);
            steps.add(GameChannel.step(sid, (short) 0x8330, w));
        } else if (code == 0x1344 || code == 0x1340 || code == 0x1342 || code == 0x1346) {
            // the campaign for a city's owner (竞选: the popup's 0x131B, then CityMenu.sendCityOwnerCampaignRoleList,
            // sendCityOwnerCampaignInfo; sendCityOwnerRoleCampaignInfo; sendCityOwnerCampaign {sel, sel user, byte
            // category: 0 报名}): 0x1344 {sel} -> 0x8344 (CityMenu.handleReply): byte 0, byte 0, the contenders
            // (parseEntry: byte 2, short n, n x {string name, short head, byte level, short office}); 0x1340 {sel} ->
            // 0x8340 (handleStep), 0x1342 {sel, sel role} -> 0x8342 (dispatchPage; then 0x8344, below): byte 0,
            // applyEvent, 0x8340 then loadSlots; 0x1346 -> 0x8346 (showResult): byte 0, boolean, string message,
            // applyEvent. A 报名 with no other candidate wins: the role is the city's owner; a 报名 against another
            // owner makes the role its rival: the campaign's battle phase (applyEvent's mode 1), its battle BATTLE ms on
            // (the battle page then asks 0x1305); the battle on (mode 2) for FIGHT ms, then decided (decide)
            int i = cityIndex(in);
            if (code != 0x1344 && code != 0x1340 && in.readByte() == 1) {
                GameChannel.readString(in);
            } else if (code != 0x1344 && code != 0x1340) {
                in.readLong();
            }
            City c = decide(i + 1);
            boolean enrol = code == 0x1346 && in.readByte() == 0;
            if (enrol && c.owner == null) {
                c.owner = r;
            } else if (enrol && c.owner != r && !c.rivals.contains(r)) {
                c.battle = c.rivals.isEmpty() ? System.currentTimeMillis() + BATTLE : c.battle;
                c.rivals.add(r);
            }
            // the owner, then its rivals
            List<GameChannel.Role> contenders = new ArrayList<GameChannel.Role>(c.rivals);
            if (c.owner != null) {
                contenders.add(0, c.owner);
            }
            if (code == 0x1344) {
                w.b(0).b(0).b(2);
            } else {
                w.b(0);
                if (code == 0x1346) {
                    boolean rival = c.rivals.contains(r);
                    w.bool(c.owner == r || rival).s(c.owner == r ? "报名成功，" + r.name + "成为" + GameChannel.name(i) + "城主"
                            : rival ? "报名成功，与城主" + c.owner.name + "争夺" + GameChannel.name(i) : "报名失败，已有城主");
                }
                if (c.rivals.isEmpty()) {
                    // applyEvent: long city, byte 0 (报名), string, int ms left, short candidates, parseEntry: byte 1 the
                    // owner {string, short, byte, short} for the owner's own page (menuState 6) | byte 0 (the 报名 page, 4)
                    w.l(i + 1).b(0).s(GameChannel.name(i)).i(3600000).sh(c.owner != null ? 1 : 0).b(c.owner == r ? 1 : 0);
                    if (c.owner == r) {
                        w.s(r.name).sh(r.head).b(SocietyPart.level(r)).sh(0);
                    }
                } else if (c.battle > System.currentTimeMillis()) {
                    // applyEvent: long city, byte 1 (the battle), byte 0, int ms to the battle, int 守方部队 (the city's
                    // guards), int 城墙 (its wall)
                    w.l(i + 1).b(1).b(0).i((int) Math.max(0, c.battle - System.currentTimeMillis())).i(c.guards).i(c.wall);
                } else {
                    // applyEvent: long city, byte 2 (the battle on: menuState 22), byte 0, int ms to its end (decide)
                    w.l(i + 1).b(2).b(0).i((int) Math.max(0, c.battle + FIGHT - System.currentTimeMillis()));
                }
                if (code == 0x1340 && !c.rivals.isEmpty() && c.battle <= System.currentTimeMillis()) {
                    // loadSlots' kind 2 (the battle page's list): per rival {string, short head, byte level, long id,
                    // long 积分, boolean false, short 进攻部队 (the troops it sent, brought(c, o)), int 城墙剩余, int 剩余敌人}
                    w.b(2).sh(c.rivals.size());
                    for (GameChannel.Role o : c.rivals) {
                        int a = brought(c, o);
                        w.s(o.name).sh(o.head).b(SocietyPart.level(o)).l(o.id).l(a).bool(false).sh(a).i(c.wall).i(c.guards);
                    }
                } else if (code == 0x1340) {
                    w.b(c.rivals.isEmpty() ? 0 : 1);
                }
            }
            if (code == 0x1344 || code == 0x1340 && (c.rivals.isEmpty() || c.battle > System.currentTimeMillis())) {
                // loadSlots' kind 0 {string, short, byte, short} and kind 1 {string, short, byte, short 支持人数, int
                // 参战部队}: no supporters or troops kept
                w.sh(contenders.size());
                for (GameChannel.Role o : contenders) {
                    w.s(o.name).sh(o.head).b(SocietyPart.level(o)).sh(0);
                    if (code == 0x1340 && !c.rivals.isEmpty()) {
                        w.i(0);
                    }
                }
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
            if (code == 0x1342) {
                // then 0x8344 (handleReply, into the slot that 0x1342's senders set, cityTypeIndex): byte 0, byte 0, the
                // role's supporters (parseEntry: byte 2, short 0: the stand-in keeps no votes): the candidate's page
                steps.add(GameChannel.step(sid, (short) 0x8344, new GameChannel.Writer().b(0).b(0).b(2).sh(0)));
            }
        } else if (code == 0x1305) {
            // 0x1305 {sel} (CityMenu.sendCityAttDefAddInfo, the campaign's battle page once its battle is on) -> 0x8305
            // (CityMenu.applyDeploy): byte 0, long city, int its rank (RecordTable.setLevel: 州, 1, as records and
            // trait give every world city); byte 1 for a city it does not have
            int i = cityIndex(in);
            w.b(i < 0 ? 1 : 0);
            if (i >= 0) {
                w.l(i + 1).i(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x8305, w));
            if (i >= 0 && !decide(i + 1).rivals.isEmpty() && city(i + 1).battle <= System.currentTimeMillis()) {
                // then, its battle on, what 0x1340 gives (handleStep: mode 2, the battle page of menuState 22, and its
                // list); the 0x8344 of the 0x1344 sent with 0x1305 then finds mode 2 (handleReply keeps its page)
                byte[] sel = new GameChannel.Writer().b(0).l(i + 1).bos.toByteArray();
                packet(sid, (short) 0x1340, new DataInputStream(new java.io.ByteArrayInputStream(sel)), steps, r);
            }
        } else if (code == 0x1326 || code == 0x1308) {
            // 0x1326 {sel, int rate} (CityMenu.sendCityResetTaxRequest, tab 4's 税率) -> 0x8326 (CityMenu.applyAdjustResult):
            // byte 0, long city, int tax (2: not the owner, 没有权限); 0x1308 {sel, string notice} (sendModifyNotice, tab
            // 4's 公告) -> 0x8308 (applyRewardCity): byte 0, long city, string notice (1: not the owner, 提示公告失败)
            int i = cityIndex(in);
            City c = city(i + 1);
            boolean owner = i >= 0 && c.owner == r;
            if (owner && code == 0x1326) {
                c.tax = in.readInt();
            } else if (owner) {
                c.notice = GameChannel.readString(in);
            }
            w.b(owner ? 0 : code == 0x1326 ? 2 : 1);
            if (owner && code == 0x1326) {
                w.l(i + 1).i(c.tax);
            } else if (owner) {
                w.l(i + 1).s(c.notice);
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x132B) {
            // 0x132B {sel, byte permission} (CityMenu.sendCityChangeResidePermissionRequest, the garrison page's
            // permission list, tab 4's 驻防管理) -> 0x832B (CityMenu.applyCityTransfer): byte 0, long city, byte
            // permission, kept as the city's mark (0x8302); byte 1 for a city the role does not own
            int i = cityIndex(in);
            City c = city(i + 1);
            boolean owner = i >= 0 && c.owner == r;
            int mark = in.readByte();
            if (owner) {
                c.mark = mark;
                w.b(0).l(i + 1).b(mark);
            } else {
                w.b(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x832B, w));
        } else if (code == 0x1332 || code == 0x1334) {
            // the country's collection (国家征收: the popup's 0x131B, then CityMenu.sendCityCountryCollectInfoRequest; its
            // page's 征收, sendCityCountryCollect): 0x1332 {sel} -> 0x8332 (CityMenu.applyReinforceResult): byte 0, byte 0,
            // byte times collected, byte 1 (a day's), long coin, long coin, long food, long food (the city's tax % x 100
            // each); 0x1334 {sel} -> 0x8334 (applyResourceResult): boolean done, string message, byte 0, byte 0, long
            // coin, long food. A city gives it once per role
            int i = cityIndex(in);
            City c = city(i + 1);
            List<GameChannel.Role> by = collected.computeIfAbsent(i, k -> new ArrayList<GameChannel.Role>());
            if (code == 0x1332) {
                w.b(0).b(0).b(by.contains(r) ? 1 : 0).b(1).l(c.tax * 100).l(c.tax * 100).l(c.tax * 100).l(c.tax * 100);
            } else {
                boolean done = i >= 0 && !by.contains(r);
                if (done) {
                    by.add(r);
                    r.coin += c.tax * 100;
                    r.food += c.tax * 100;
                }
                w.bool(done).s(done ? "国家征收" + GameChannel.name(i) + "：铜钱" + c.tax * 100 + "，粮食" + c.tax * 100 : "今日已征收");
                w.b(0).b(0).l(r.coin).l(r.food);
            }
            steps.add(GameChannel.step(sid, (short) (code & 0x0fff | 0x8000), w));
        } else if (code == 0x1324) {
            // 0x1324 {sel} (CityMenu.sendCityTraitLevelUpRequest, the trait page's 升级) -> 0x8324
            // (CityMenu.applyUpgradeResult): byte 0, byte 0 and the city as 0x8322 gives it (提示请求成功), the talent %
            // raised by 5 (0x8318 gives it); -2 at its most, MAX_TALENT (提示天赋最值); -3 not the city's owner (提示其他错误)
            int i = cityIndex(in);
            City c = i < 0 ? null : city(i + 1);
            int rc = c == null || c.owner != r ? -3 : c.talent >= MAX_TALENT ? -2 : 0;
            w.b(0).b(rc);
            if (rc == 0) {
                c.talent += 5;
                trait(w, i);
            }
            steps.add(GameChannel.step(sid, (short) 0x8324, w));
        } else if (code == 0x1306) {
            // 0x1306 {byte kind, short page} (CityMenu.sendRepairRankRequest, the repair page's rank tabs) -> 0x8306
            // (CityMenu.loadCityData): byte kind, int 0, long the role's own points, short pages, short page, short n, n x
            // {int rank, long role, string name, long points}: the roles by the points their repairs (0x1304) gave, kind
            // 0 the wall with food, 1 the wall with gold, 2 the road with food, 3 the road with gold; PAGE a page
            int kind = in.readByte();
            int page = in.readShort();
            List<GameChannel.Role> list = new ArrayList<GameChannel.Role>();
            for (GameChannel.Role o : SocietyPart.all(r)) {
                if (repairs(o)[kind] > 0) {
                    list.add(o);
                }
            }
            list.sort((a, b) -> Long.compare(repairs(b)[kind], repairs(a)[kind]));
            int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            page = Math.max(1, Math.min(page, pages));
            w.b(kind).i(0).l(repairs(r)[kind]).sh(pages).sh(page).sh(Math.max(0, Math.min(PAGE, list.size() - (page - 1) * PAGE)));
            for (int k = (page - 1) * PAGE; k < Math.min(list.size(), page * PAGE); k++) {
                w.i(k + 1).l(list.get(k).id).s(list.get(k).name).l(repairs(list.get(k))[kind]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8306, w));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The city owner's 驱逐 and 让贤 (the city page's tab 4): 0x1300 {byte 0, sel, int page} (CityMenu.sendCityFiefList,
     * 驱逐's list; byte 0 read by packet) -> 0x8300 (PacketDispatcher's sub-type byte 0, CityMenu.loadCityItems): byte 0,
     * string city, short tax, short wall, string owner, int pages, int page, byte n, n x {long fief, string fief, byte
     * level, string lord, byte 0, byte 0}: the fiefs in the city (fiefsIn), PAGE a page; byte 1 for a city it does not
     * have. 0x1320 {sel, long fief} (sendCityFiefExpelRequest, the 驱逐令's use) -> 0x8320 (CityMenu.reportRoleMove):
     * byte 0 (a second fief leaves the city, the order spent), -2 (not the owner, 没有权限), -4 (no such fief there),
     * -5 (its lord's first fief, 基地驱逐), -6 (no 驱逐令). 0x132D {sel, sel role} (sendCityYield) -> 0x832D
     * (CityMenu.handleAppointResult): byte 1 (the named role is the owner now), -2 (not the owner), -4 (no such role,
     * 没有指定君主), -5 (the role itself), -6 (a capital, 都城让贤); then RecordTable.load (GameChannel.records).
     */
    static void expel(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r, GameChannel.Writer w) throws IOException {
        int i = cityIndex(in);
        City c = city(i + 1);
        if (code == 0x1300) {
            int page = in.readInt();
            List<Object[]> list = fiefsIn(r, i);
            int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            page = Math.max(1, Math.min(page, pages));
            w.b(0).b(i < 0 ? 1 : 0);
            if (i >= 0) {
                w.s(GameChannel.name(i)).sh(c.tax).sh(c.wall).s(c.owner != null ? c.owner.name : "").i(pages).i(page);
                w.b(Math.min(PAGE, list.size() - (page - 1) * PAGE));
                for (Object[] a : list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE))) {
                    w.l((Long) a[0]).s((String) a[1]).b((Integer) a[2]).s(((GameChannel.Role) a[3]).name).b(0).b(0);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8300, w));
        } else if (code == 0x1320) {
            long id = in.readLong();
            Object[] f = fiefsIn(r, i).stream().filter(a -> (Long) a[0] == id).findFirst().orElse(null);
            int rc = i < 0 || c.owner != r ? -2 : f == null ? -4 : (Boolean) f[4] ? -5 : r.items.getOrDefault(EXPEL_ORDER, 0) < 1 ? -6 : 0;
            if (rc == 0) {
                GameChannel.Role o = (GameChannel.Role) f[3];
                opened.remove(o);
                seconds.remove(o);
                for (FiefPart.General g : SocietyPart.own.contains(o) ? new ArrayList<FiefPart.General>() : FiefPart.fief(o).generals) {
                    g.fiefId = g.fiefId == id ? o.cityId : g.fiefId;
                }
                r.items.merge(EXPEL_ORDER, -1, Integer::sum);
                r.items.remove(EXPEL_ORDER, 0);
            }
            steps.add(GameChannel.step(sid, (short) 0x8320, w.b(rc)));
        } else {
            GameChannel.Role o = in.readByte() == 1 ? SocietyPart.find(GameChannel.readString(in)) : SocietyPart.find(in.readLong());
            int rc = i < 0 || c.owner != r ? -2 : o == null ? -4 : o == r ? -5 : i < GameChannel.CAPITALS.length ? -6 : 1;
            if (rc == 1) {
                c.owner = o;
            }
            steps.add(GameChannel.step(sid, (short) 0x832D, GameChannel.records(w.b(rc), r)));
        }
    }

    /** CityMenu.loadCityRecord (0x8322, 0x8324): long city, byte 1 (州城), int road, int max, int wall, int max, byte 1 (产粮), int garrison. */
    static void trait(GameChannel.Writer w, int i) throws IOException {
        City c = city(i + 1);
        w.l(i + 1).b(1).i(c.road).i(1000).i(c.wall).i(1000).b(1).i(garrison(i + 1).size());
    }

    /**
     * The fiefs in world city i (its index): {Long fief, string name, Integer level, its lord, Boolean its lord's
     * first}: the first fiefs of the roles whose country's capital it is, the second fiefs opened there (0x130B).
     */
    static List<Object[]> fiefsIn(GameChannel.Role r, int i) {
        List<Object[]> list = new ArrayList<Object[]>();
        for (GameChannel.Role o : SocietyPart.all(r)) {
            boolean player = !SocietyPart.own.contains(o) && !SocietyPart.wanderers.contains(o);
            if (home(o) == i) {
                list.add(new Object[] {player ? o.cityId : o.id, o.name + (player ? "的领地" : "的封地"), player ? FiefPart.fief(o).level : 1, o, true});
            }
            if (Long.valueOf(i + 1).equals(opened.get(o))) {
                list.add(new Object[] {o.id * 10 + 1, o.name + "的" + GameChannel.name(i) + "领地", seconds.get(o).level, o, false});
            }
        }
        return list;
    }

    /**
     * The battle of an arrived march (or a led dungeon team, RolePart) with its foe c (a target city's guards), played out at once: the side with more
     * soldiers wins and keeps the difference (each general his share), the other keeps none. The march ends,
     * its generals are back idle in the fief with what they kept. BattleManager.applyFightInfo: byte 0, byte 0,
     * short 0, boolean false (no commands), byte 0 (layout), long battle id, int 0 elapsed ms, 2 sides x {short
     * soldiers, short 0 groups}, 2 sides x byte 0 reserve ranks, 2 sides x formation {byte 1 rank, byte 5 lanes,
     * 5 x {long id (-1 empty), then for a general: string name, short type, int troops, short 3000 cooldown ms,
     * short 0}}; then applyCommands: short 3, an attack each way (byte 6, int time, byte 1, {long attacker, short
     * 0x1000}, byte n, n x {long target, short 0x2000, int max, int troops left}) and the end (byte 7, int time,
     * byte 1 won / 0 lost).
     */
    static GameChannel.Writer fight(GameChannel.Writer w, GameChannel.Role r, March m, String foe, City c) throws IOException {
        List<FiefPart.General> own = new ArrayList<FiefPart.General>();
        int a = 0;
        for (FiefPart.General g : FiefPart.fief(r).generals) {
            if (java.util.Arrays.stream(m.generals).anyMatch(x -> x == g.id)) {
                own.add(g);
                a += g.troops;
            }
        }
        int d = c.guards;
        long guard = 1000000 + m.target;
        w.b(0).b(0).sh(0).bool(false).b(0).l(m.id).i(0).sh(a).sh(0).sh(d).sh(0).b(0).b(0).b(1).b(5);
        int[] before = new int[own.size()];
        for (int k = 0; k < 5; k++) {
            if (k < own.size()) {
                FiefPart.General g = own.get(k);
                before[k] = g.troops;
                w.l(g.id).s(g.name).sh(g.soldierType).i(g.troops).sh(3000).sh(0);
            } else {
                w.l(-1);
            }
        }
        w.b(1).b(5).l(guard).s(foe).sh(0).i(d).sh(3000).sh(0).l(-1).l(-1).l(-1).l(-1);
        c.guards = Math.max(0, d - a);
        w.sh(3).b(6).i(1500).b(1).l(guard).sh(0x1000).b(own.size());
        for (int k = 0; k < own.size(); k++) {
            FiefPart.General g = own.get(k);
            g.troops = a > d ? (int) ((long) g.troops * (a - d) / a) : 0;
            g.state = 0;
            w.l(g.id).sh(0x2000).i(before[k]).i(g.troops);
        }
        w.b(6).i(3000).b(1).l(own.get(0).id).sh(0x1000).b(1).l(guard).sh(0x2000).i(d).i(c.guards);
        w.b(7).i(4500).b(a > d ? 1 : 0);
        marches(r).remove(m);
        return w;
    }

    /**
     * A world city c as the garrisons' tabs read it (0x8572, 0x8570): long id, byte 0 (its rank: 都城), string name, short
     * x, short y, byte tax %, byte 1 (talent), byte talent %, int wall, int max, int road, int max, int fiefs (the role's), int max,
     * short garrison, short max, string lord, byte level, string country, string.
     */
    static GameChannel.Writer cityRow(GameChannel.Writer w, GameChannel.Role r, int c) throws IOException {
        City k = city(c + 1);
        w.l(c + 1).b(0).s(GameChannel.CAPITALS[c]).sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c)).b(k.tax).b(1).b(k.talent);
        w.i(k.wall).i(1000).i(k.road).i(1000).i(c + 1 == r.country ? 1 : 0).i(100).sh(garrison(c + 1).size()).sh(10).s("").b(0);
        return w.s(GameChannel.COUNTRIES[c]).s("");
    }

    /**
     * A role's fief as 0x8562 lists it (and 0x8510's and 0x8570's fief rows): long id, string fief, string lord, byte
     * lord's level, string its country, byte level, byte state, string city, short x, short y.
     */
    static GameChannel.Writer fiefRow(GameChannel.Writer w, GameChannel.Role o) throws IOException {
        int c = SocietyPart.country(o) - 1;
        int level = SocietyPart.level(o);
        w.l(o.id).s(o.name + "的封地").s(o.name).b(level).s(GameChannel.COUNTRIES[c]).b(1).b(level < 20 ? 2 : 0);
        return w.s(GameChannel.CAPITALS[c]).sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c));
    }

    /**
     * CityData.loadSummary: byte count, per fief {long id, string name, byte level, long world city, 5 ints, 4 bytes,
     * 4 ints (FiefPart.city)}, then the boosts (BoostPart.rows): the role's fief, then its second (0x130B).
     */
    static GameChannel.Writer fiefs(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        Long c = opened.get(r);
        w.b(c != null ? 2 : 1).l(r.cityId).s(r.name + "的领地").b(FiefPart.fief(r).level).l(home(r) + 1);
        FiefPart.city(w, FiefPart.fief(r));
        if (c != null) {
            w.l(r.cityId + 1).s(r.name + "的" + GameChannel.name((int) (long) c - 1) + "领地").b(seconds.get(r).level).l(c);
            FiefPart.city(w, seconds.get(r));
        }
        return BoostPart.rows(w, r);
    }

    /** The index of the role's world city (its country's capital; the first for a role of no country). */
    static int home(GameChannel.Role r) {
        return (int) (r.country > 0 ? r.country : 1) - 1;
    }

    /**
     * A world city's row as the attack list's readers read it (ExpeditionPanel.parseLevelData, loadRecords, parseData):
     * long id, byte 0 (都城), string name, short x, short y, byte, byte 1 (the talent that the details read:
     * initAttackInfo, drawGarrison), byte talent %, int wall, int, int road, int, int 0 fiefs, int 10 max, short,
     * short, string lord, byte, string country, string, byte 0 (no allies), byte, byte, 3 x long.
     */
    static GameChannel.Writer cityRow(GameChannel.Writer w, int i) throws IOException {
        City c = city(i + 1);
        w.l(i + 1).b(0).s(GameChannel.CAPITALS[i]).sh(GameChannel.cellX(i)).sh(GameChannel.cellY(i)).b(0).b(1).b(c.talent);
        w.i(c.wall).i(0).i(c.road).i(0).i(0).i(10).sh(0).sh(0).s("").b(0).s(GameChannel.COUNTRIES[i]).s("");
        return w.b(0).b(0).b(0).l(0).l(0).l(0);
    }

    /** The role's thieves or resource points (two each), with their soldiers: guards, then twice as many. */
    static City[] foes(Map<GameChannel.Role, City[]> map, GameChannel.Role r, int guards) {
        City[] t = map.get(r);
        if (t == null) {
            t = new City[2];
            for (int k = 0; k < t.length; k++) {
                t[k] = new City();
                t[k].guards = guards * (k + 1);
            }
            map.put(r, t);
        }
        return t;
    }

    /** The role's favourites: {type (1 a world city, 2 a role's fief), id}, in the order collected. */
    static List<long[]> favourites(GameChannel.Role r) {
        List<long[]> list = favourites.get(r);
        if (list == null) {
            list = new ArrayList<long[]>();
            favourites.put(r, list);
        }
        return list;
    }

    /**
     * The role's marches. A dispatch (kind 8) whose time has passed ends here: its generals stay, idle, in the fief
     * it went to (their fief id, which ArmyData.getGeneralIds reads).
     */
    static List<March> marches(GameChannel.Role r) {
        List<March> list = marches.get(r);
        if (list == null) {
            list = new ArrayList<March>();
            marches.put(r, list);
        }
        for (java.util.Iterator<March> it = list.iterator(); it.hasNext();) {
            March m = it.next();
            if (m.kind == 8 && m.start + m.length <= System.currentTimeMillis()) {
                it.remove();
                end(r, m, true);
            }
        }
        return list;
    }

    /** March m has ended: its generals are idle, in the fief it went to if it arrived there (a dispatch, kind 8). */
    static void end(GameChannel.Role r, March m, boolean arrived) {
        for (FiefPart.General g : FiefPart.fief(r).generals) {
            if (java.util.Arrays.stream(m.generals).anyMatch(x -> x == g.id)) {
                g.state = 0;
                g.fiefId = arrived ? m.target : g.fiefId;
            }
        }
    }

    /**
     * WorldDataStore.load: short 0 points, byte 3 route types {byte 1, short 0 routes, then loadUnits:
     * short n x {long army, byte g x {long general, byte}, long target, byte status, string target name,
     * short x, short y, byte type << 4, long ms left, long seed}}, {byte 2, short 0, short 0 events}, {byte 3,
     * short 0, short 0 garrisons} (军情's tabs read each type's routes), short 0 overrides, short 0 flags, the
     * generals (ArmyData.loadGroup 0 and 1) and the soldiers they lead (LongTable.load).
     */
    static GameChannel.Writer world(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        List<March> list = new ArrayList<March>(marches(r));
        // an army stationed on a resource point is no march on its way (0x8574 lists it with the point)
        list.removeIf(m -> stationed(r, m));
        w.sh(0).b(3).b(1).sh(0).sh(list.size());
        for (March m : list) {
            unit(w, m);
        }
        w.b(2).sh(0).sh(0).b(3).sh(0).sh(0);
        w.sh(0).sh(0);
        FiefPart.generals(w, r);
        w.sh(0);
        FiefPart.troops(w, r);
        return w;
    }

    /**
     * March m as WorldDataStore.loadUnits reads it: long army, byte g x {long general, byte}, long target, byte status (1
     * arrived), string target name, short x, short y, byte purpose << 4, long ms left, long the arrival time (the seed,
     * which MilitaryScreen.drawArmyList shows under 军队到达 while the army marches).
     */
    static GameChannel.Writer unit(GameChannel.Writer w, March m) throws IOException {
        w.l(m.id).b(m.generals.length);
        for (long g : m.generals) {
            w.l(g).b(BattlePart.strategy(g));
        }
        long left = m.start + m.length - System.currentTimeMillis();
        w.l(m.target).b(left > 0 ? 0 : 1).s(m.name).sh(m.x).sh(m.y);
        // its purpose, the WorldDataStore.labelTable word that began the march's tip (buildExpedText, by kind): a world
        // city's or a resource point's (kinds 0, 2) 攻占 (4), a fief's 掠夺 (1), a thief's 消灭 (5), 阻击 (kind 4) 阻击 (3), a
        // 驻防 (kinds 5-7, 驻防到) 驻守 (2), a 派遣 (8) 派遣 (0), a campaign's (CAMPAIGN) 城主竞选 (10); another its kind
        int purpose = m.kind < PURPOSES.length ? PURPOSES[m.kind] : m.kind == CAMPAIGN ? 10 : m.kind;
        return w.b(purpose << 4).l(Math.max(0, left)).l(m.start + m.length);
    }

    /**
     * Whether march m of role r is stationed: a 驻防 (kinds 5-7) that has arrived at a resource point the role holds.
     * It stays in the role's marches, its generals away from the fief (state 1), until 召回 (0x1526) ends it.
     */
    static boolean stationed(GameChannel.Role r, March m) {
        int p = (int) (m.target - POINT_ID);
        return m.kind >= 5 && m.kind <= 7 && p >= 0 && p < POINTS.length && foes(points, r, 50)[p].held
                && m.start + m.length <= System.currentTimeMillis();
    }

    /**
     * The generals that other roles' 驻防 marches (kind 6, the fief card's 驻防) keep in fief f since they arrived there:
     * {FiefPart.General, its role, its march}.
     */
    static List<Object[]> guests(GameChannel.Role r, long f) {
        List<Object[]> list = new ArrayList<Object[]>();
        for (GameChannel.Role o : SocietyPart.all(r)) {
            for (March m : o == r || !marches.containsKey(o) ? new ArrayList<March>() : marches(o)) {
                for (FiefPart.General g : FiefPart.fief(o).generals) {
                    if (m.kind == 6 && m.target == f && m.start + m.length <= System.currentTimeMillis()
                            && java.util.Arrays.stream(m.generals).anyMatch(x -> x == g.id)) {
                        list.add(new Object[] {g, o, m});
                    }
                }
            }
        }
        return list;
    }

    /**
     * The role's armies stationed on a resource point as FriendModule.readPoints reads them: byte n, n x long army
     * (the 0x1526 召回 sends), byte n, n x long general (the detail draws each from ArmyData and LongTable), a
     * general's army at its index.
     */
    static GameChannel.Writer garrison(GameChannel.Writer w, GameChannel.Role r, long point) throws IOException {
        List<long[]> list = new ArrayList<long[]>();
        for (March m : marches(r)) {
            for (long g : m.generals) {
                if (m.target == point && stationed(r, m)) {
                    list.add(new long[] {m.id, g});
                }
            }
        }
        for (int k = 0; k < 2; k++) {
            w.b(list.size());
            for (long[] a : list) {
                w.l(a[k]);
            }
        }
        return w;
    }

    /** Reads the sel key {byte 1, string name | byte 0, long id}: the world city's index, or -1. */
    static int cityIndex(DataInputStream in) throws IOException {
        if (in.readByte() == 1) {
            return GameChannel.cityNamed(GameChannel.readString(in));
        }
        long id = in.readLong();
        return id >= 1 && id <= GameChannel.CAPITALS.length + 1 ? (int) id - 1 : -1;
    }
}
