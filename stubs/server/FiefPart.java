// Part of the stand-in game server (the role's fief, buildings, generals and army); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in keeps of a role's fief (its 13 map slots, idle and wounded soldiers) and of its
 * generals, written into the game login (GameChannel.roleBaseInfo). A new role starts with an empty
 * fief of level 5, 1000 copper and 1000 food, 200 idle and 50 wounded soldiers of type 0, and one idle general leading 500 of them.
 * The tavern offers three generals of no fief; a role leads at most 3 (roleNumMax).
 * Handled: 0x1020, 0x1200, 0x121B, 0x121F, 0x1220, 0x122B, 0x122C, 0x1230, 0x1231, 0x1232, 0x123D, 0x123F, 0x1242, 0x122F, 0x1244, 0x1246, 0x1248, 0x1600, 0x1100, 0x1146, 0x120D, 0x120F, 0x1210, 0x1212, 0x1213, 0x1524, 0x1142.
 */
class FiefPart {

    /** A general (ArmyData.readGeneral) and the soldiers it leads (its LongTable row). */
    static class General {
        long id;
        String name;
        int level = 1;
        int state;
        long fiefId;
        int points = 10;
        int soldierType;
        int troops;
    }

    /**
     * A role's fief (a second one, opened by WarPart's 0x130B, has its map slots alone): per map slot a building id (-1
     * empty), kind and level; soldiers type -> count.
     */
    static class Fief {
        int level;
        final long[] ids = new long[13];
        final byte[] kinds = new byte[13];
        final byte[] levels = new byte[13];
        final Map<Integer, Integer> soldiers = new LinkedHashMap<Integer, Integer>();
        final Map<Integer, Integer> wounded = new LinkedHashMap<Integer, Integer>();
        final List<General> generals = new ArrayList<General>();
        final List<General> candidates = new ArrayList<General>();
        int tech, techLevel;
        long techEnd;
        /** the fief whose tavern the last 0x121B named */
        long tavern;
        /** queued recruits: {row id (when queued), map slot, soldier type, count, when trained} */
        final List<long[]> recruits = new ArrayList<long[]>();
        /** per map slot when its build under way ends (0: none); its level rises then */
        final long[] ends = new long[13];
        /** when the build queue's extra slot (徭役令, QueuePart) ends */
        long levy;

        /** A fief of that level, its map slots empty. */
        Fief(int level) {
            this.level = level;
            java.util.Arrays.fill(ids, -1);
            java.util.Arrays.fill(kinds, (byte) -1);
        }
    }

    /** seconds a soldier of each type takes to train (scriptSoldier.sc): 步兵, 弓兵 and 弩车 at once, 骑兵 5 */
    static final int[] TRAIN = { 0, 5, 0, 0 };
    /** the kind whose every level takes BUILD seconds to build (scriptBuilding.sc: 箭营); the others are built at once */
    static final int TIMED = 6;
    static final int BUILD = 60;
    /** item 8 (迁封令, scriptItem.sc) moves a fief to a chosen city */
    static final int MOVE_ORDER = 8;
    /** item 6 (随机迁封令, scriptItem.sc) moves a fief to a city at random */
    static final int RANDOM_MOVE = 6;
    /** item 7 (急行令, scriptItem.sc) has a march arrive at once */
    static final int MARCH_ORDER = 7;
    /** item 9 (拆除令, scriptItem.sc) demolishes a building whole */
    static final int DEMOLISH_ORDER = 9;
    /** item 5 (休养令, scriptItem.sc) opens the role's state 休养 (RolePart.effects) for REST, or extends it by REST */
    static final int REST_ORDER = 5;
    /** 休养's kind in 0x8140, the use of its item page (0x8146) */
    static final int REST_USE = 2;
    static final long REST = 86400000L;
    /** item 102 (铜钱增产令, scriptItem.sc): the fief's copper +25% for a day (0x8146's use 7) */
    static final int COIN_BOOST = 102;
    /** item 103 (粮食增产令, scriptItem.sc): the fief's food +50% for a day (use 8) */
    static final int FOOD_BOOST = 103;
    /** item 11 (徭役令, scriptItem.sc): one more build queue slot for a day (use 9) */
    static final int LEVY_ORDER = 11;
    /** item 12 (加速令, scriptItem.sc): the build or research under way ends at once (use 0) */
    static final int SPEED_ORDER = 12;
    /** item 13 (募兵令, scriptItem.sc): the recruit under way ends at once (use 6) */
    static final int TRAIN_ORDER = 13;
    /** item 14 (行军令, scriptItem.sc): an action of an army other than use 12's ends at once (use 13) */
    static final int ACTION_ORDER = 14;
    /** when each role's 休养 ends (none: not open) */
    static final Map<GameChannel.Role, Long> rests = new IdentityHashMap<GameChannel.Role, Long>();

    static final Map<GameChannel.Role, Fief> fiefs = new IdentityHashMap<GameChannel.Role, Fief>();

    /** Answers the fief, general and army requests of the role; false for any other code. */
    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1600) {
            // 0x1600 {byte 7} (MilitaryScreen.requestArmy) -> 0x8600 (MilitaryScreen.applyChoice, MilitaryScreen.java:1262):
            // short n x {byte kind, short route}, byte 3 route types, each {byte type, short n x {string, short k x short
            // index}, its list}; type 1 the armies (loadUnits: each general garrisoning its fief's world city, a general
            // away his march as the world data lists it, WarPart.unit: its army's id is its first general's), the garrisons
            // first, 2 the warnings, 3 no routes and the garrisons (loadUnitTable, at their army rows' indexes: a 驻守 row's
            // popup reads them there, MilitaryScreen.layoutPanels and isActionValid); short 0 overrides, short 0 flags, the
            // generals, none captured, their troops. A dispatch (kind 8) that has arrived has ended first (WarPart.marches)
            steps.add(GameChannel.step(sid, (short) 0x8600, army(w, r)));
        } else if (code == 0x1200) {
            // 0x1200 {byte action (0 build or upgrade, 1 demolish, 2 cancel a build, FiefPanel.tryCancelBuild), long fief,
            // short x, short y} (FiefPanel.sendFiefMove): action 0 x = map slot, y = kind; actions 1 and 2 x = kind, y = level.
            // The price of level L is the one scriptBuilding.sc shows: L x 100 food and L x 100 copper (L x 5000 copper for
            // kind 8), built at once, or, of the kind TIMED, under construction (state 2) for BUILD seconds on the queue (one
            // slot, two while a 徭役令 runs; full: status 5); a cancel gives the price back, a new building's slot empty again
            int action = in.readByte();
            long id = in.readLong();
            Fief f = fief(r, id);
            int x = in.readShort();
            int y = in.readShort();
            int status = 0;
            if (action == 0) {
                int level = x >= 0 && x < f.ids.length && f.ids[x] >= 0 ? f.levels[x] + 1 : 1;
                int copper = level * (y == 8 ? 5000 : 100);
                if (x < 0 || x >= f.ids.length || f.ids[x] >= 0 && f.kinds[x] != y) {
                    status = 3;
                } else if (used(f) >= size(f)) {
                    status = 5;
                } else if (level > f.level) {
                    status = -10;
                } else if (copper > r.coin) {
                    status = -6;
                } else if (level * 100 > r.food) {
                    status = -7;
                } else {
                    r.coin -= copper;
                    r.food -= level * 100;
                    f.ids[x] = r.id * 100 + (f == fief(r) ? 10 : 30) + x;
                    f.kinds[x] = (byte) y;
                    f.levels[x] = (byte) (y == TIMED ? level - 1 : level);
                    f.ends[x] = y == TIMED ? System.currentTimeMillis() + BUILD * 1000L : 0;
                }
            } else if (action == 2) {
                status = 2;
                for (int i = 0; i < f.ids.length; i++) {
                    if (f.ids[i] >= 0 && f.kinds[i] == x && f.levels[i] == y && f.ends[i] > System.currentTimeMillis()) {
                        r.coin += (y + 1) * (x == 8 ? 5000 : 100);
                        r.food += (y + 1) * 100;
                        f.ends[i] = 0;
                        if (y == 0) {
                            f.ids[i] = -1;
                            f.kinds[i] = -1;
                        }
                        status = 0;
                        break;
                    }
                }
            } else {
                status = 2;
                for (int i = 0; action == 1 && i < f.ids.length; i++) {
                    if (f.ids[i] >= 0 && f.kinds[i] == x && f.levels[i] == y) {
                        f.ids[i] = -1;
                        f.kinds[i] = -1;
                        f.levels[i] = 0;
                        f.ends[i] = 0;
                        status = 0;
                        break;
                    }
                }
            }
            if (status == 0) {
                queue(sid, steps, r, id);
            }
            // 0x8200 (FiefPanel.handleMoveFailure, FiefPanel.java:9424): byte status, byte action, long fief, CityData.readCity
            w.b(status).b(action).l(id);
            city(w, f);
            steps.add(GameChannel.step(sid, (short) 0x8200, w));
        } else if (code == 0x123D) {
            // 0x123D {long fief, byte slot, short soldier type, int count, byte hurry} (FiefPanel.sendSoldierRecruit)
            // -> 0x823D (FiefPanel.onRecruitResult, FiefPanel.java:10335): byte flag (0 done, 1 too little copper or food), long, int n x
            // {long fief, byte type, int idle count}, long copper, long food; a soldier costs 10 copper and 5 food
            // (scriptSoldier.sc) and is trained at once, or, of a type that takes time (TRAIN), queued on the barracks'
            // slot until its time runs out (0x8246 first: the slot's row), its idle count as it was
            Fief f = fief(r);
            in.readLong();
            int slot = in.readByte();
            int type = in.readShort();
            int count = in.readInt();
            boolean paid = count > 0 && count * 10L <= r.coin && count * 5L <= r.food;
            int time = type >= 0 && type < TRAIN.length ? TRAIN[type] : 0;
            if (paid) {
                r.coin -= count * 10L;
                r.food -= count * 5L;
                if (time > 0) {
                    long now = System.currentTimeMillis();
                    f.recruits.add(new long[] {now, slot, type, count, now + count * time * 1000L});
                    queue(sid, steps, r, r.cityId);
                } else {
                    f.soldiers.put(type, (f.soldiers.containsKey(type) ? f.soldiers.get(type) : 0) + count);
                }
            }
            w.b(paid ? 0 : 1).l(0).i(1).l(r.cityId).b(type).i(f.soldiers.containsKey(type) ? f.soldiers.get(type) : 0);
            steps.add(GameChannel.step(sid, (short) 0x823D, w.l(r.coin).l(r.food)));
        } else if (code == 0x1242) {
            // 0x1242 {long fief, long barracks slot, long row} (FiefPanel.sendSoldierRecruitCancel, the recruiting page's 取消) ->
            // 0x8246 (the slots, the row gone), then 0x8242 (FiefPanel.onCancelBuild, FiefPanel.java:488): byte 0, the depot (as
            // 0x8104), long copper, long food (the recruit's price back, as 0x123D took it), CityData.readBuildQueue {long fief,
            // byte 0, byte 1}; byte -1 (提示取消失败) and the queue when that row is not queued (its soldiers trained)
            Fief f = fief(r);
            long id = in.readLong();
            in.readLong();
            long row = in.readLong();
            long[] q = f.recruits.stream().filter(x -> x[0] == row).findFirst().orElse(null);
            if (q != null) {
                f.recruits.remove(q);
                r.coin += q[3] * 10;
                r.food += q[3] * 5;
                GameChannel.depot(w.b(0), r).l(r.coin).l(r.food);
            } else {
                w.b(-1);
            }
            queue(sid, steps, r, id);
            steps.add(GameChannel.step(sid, (short) 0x8242, w.l(id).b(0).b(1)));
        } else if (code == 0x123F) {
            // 0x123F {long fief, byte academy slot, short tech, byte next level, byte 0, byte instant} (FiefPanel.sendTechResearch)
            // -> 0x823F (FiefPanel.onTechQueueUpdate, FiefPanel.java:557): byte code, string, CityData.readTechQueue {byte max 1, byte n x {byte
            // tech, byte state 0, long fief, int ms left, byte level}}: level L costs L x 100 copper and takes L minutes
            // (scriptTech.sc), the reader sets the level at once; too little copper: code 1 and the queue as it was
            Fief f = fief(r);
            in.readLong();
            in.readByte();
            int tech = in.readShort();
            int level = in.readByte();
            boolean paid = level * 100 <= r.coin;
            if (paid) {
                r.coin -= level * 100;
                f.tech = tech;
                f.techLevel = level;
                f.techEnd = System.currentTimeMillis() + level * 60000L;
            }
            long left = f.techEnd - System.currentTimeMillis();
            w.b(paid ? 0 : 1).s(paid ? "" : "铜钱不足").b(1).b(left > 0 ? 1 : 0);
            if (left > 0) {
                w.b(f.tech).b(0).l(r.cityId).i((int) left).b(f.techLevel);
            }
            steps.add(GameChannel.step(sid, (short) 0x823F, w));
        } else if (code == 0x1246) {
            // 0x1246 {byte slot, long fief} (FiefPanel.sendFiefInfoReq, the tech list's academy) -> 0x8246 as after a build
            in.readByte();
            queue(sid, steps, r, in.readLong());
        } else if (code == 0x121B) {
            // 0x121B {long fief, byte page} (FamousGeneralPanel.sendAddPoint) -> 0x821B (FamousGeneralPanel.readRecruitList, FamousGeneralPanel.java:408):
            // byte 0, then ArmyData.loadGroup: the tavern's candidates (fief 0), which the tavern lists
            fief(r).tavern = in.readLong();
            List<General> list = fief(r).candidates;
            w.b(0).sh(list.size());
            for (General g : list) {
                general(w, g);
            }
            steps.add(GameChannel.step(sid, (short) 0x821B, w));
        } else if (code == 0x121F) {
            // 0x121F {long general} (FamousGeneralPanel.updateState2, the tavern's recruit) -> 0x821F (FamousGeneralPanel.readGeneralUpdate, FamousGeneralPanel.java:420,
            // readGeneralResult): byte 0, long id and the general, now of the fief whose tavern 0x121B named; byte 1 when no such
            // candidate or the role already leads 3
            long id = in.readLong();
            Fief f = fief(r);
            General hired = null;
            for (General g : f.candidates) {
                if (g.id == id && f.generals.size() < 3) {
                    hired = g;
                }
            }
            if (hired != null) {
                f.candidates.remove(hired);
                hired.fiefId = f.tavern;
                f.generals.add(hired);
                general(w.b(0), hired);
            } else {
                w.b(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x821F, w));
        } else if (code == 0x1220) {
            // 0x1220 {long general} (FamousGeneralPanel.pollInput, dismiss) -> 0x8220 (FamousGeneralPanel.readRemoveResult,
            // FamousGeneralPanel.java:368): byte 0 and the general's id, who leaves the role; byte 1 when the role has no such general
            long id = in.readLong();
            General gone = null;
            for (General g : fief(r).generals) {
                if (g.id == id) {
                    gone = g;
                }
            }
            w.b(gone != null && fief(r).generals.remove(gone) ? 0 : 1).l(id);
            steps.add(GameChannel.step(sid, (short) 0x8220, w));
        } else if (code == 0x122C) {
            // 0x122C {long fief, byte page} (FiefPanel.requestGarrisonList) -> 0x822C (FiefPanel.loadRecords, FiefPanel.java:982):
            // short garrisons, short max (the role's 3 generals), int soldiers, byte pages 1, byte page 1, byte n x {long general,
            // int icon, string name, byte level, byte soldier type, int soldiers, long lord, string lord's name}: the generals in that fief,
            // then those that other roles keep there (WarPart.guests)
            long id = in.readLong();
            List<General> list = new ArrayList<General>();
            for (General g : fief(r).generals) {
                if (g.fiefId == id) {
                    list.add(g);
                }
            }
            List<GameChannel.Role> lords = new ArrayList<GameChannel.Role>(java.util.Collections.nCopies(list.size(), r));
            for (Object[] a : WarPart.guests(r, id)) {
                list.add((General) a[0]);
                lords.add((GameChannel.Role) a[1]);
            }
            int troops = 0;
            for (General g : list) {
                troops += g.troops;
            }
            w.sh(list.size()).sh(3).i(troops).b(1).b(1).b(list.size());
            for (int k = 0; k < list.size(); k++) {
                General g = list.get(k);
                w.l(g.id).i(0).s(g.name).b(g.level).b(g.soldierType).i(g.troops).l(lords.get(k).id).s(lords.get(k).name);
            }
            steps.add(GameChannel.step(sid, (short) 0x822C, w));
        } else if (code == 0x122F) {
            // 0x122F {long fief, long general} (FiefPanel.sendFiefForceExpel, the 驻防 tab's row's 驱逐) -> 0x822F
            // (FiefPanel.onGeneralsUpdate, FiefPanel.java:813): byte 0 (the general, another role's, leaves the role's fief:
            // idle at home, his march ends with its last general), long fief, byte 0, byte 0, int 0 resource changes,
            // byte 0 general states; byte 1 (none such there), long fief, byte 0. The reader then asks 0x122C again
            long id = in.readLong();
            long general = in.readLong();
            Object[] a = id != r.cityId ? null : WarPart.guests(r, id).stream().filter(x -> ((General) x[0]).id == general).findFirst().orElse(null);
            w.b(a == null ? 1 : 0).l(id).b(0);
            if (a != null) {
                WarPart.March m = (WarPart.March) a[2];
                m.generals = java.util.Arrays.stream(m.generals).filter(x -> x != general).toArray();
                ((General) a[0]).state = 0;
                if (m.generals.length == 0) {
                    WarPart.marches((GameChannel.Role) a[1]).remove(m);
                }
                w.b(0).i(0).b(0);
            }
            steps.add(GameChannel.step(sid, (short) 0x822F, w));
        } else if (code == 0x1248) {
            // 0x1248 {long fief, int type, int count, int 1 all fiefs / 0 the fiefs with a barracks, int 0 recruit} (FiefPanel.sendSoldierAverageRecruit)
            // -> 0x8248 (FiefPanel.onResourceUpdate, FiefPanel.java:728): long fief, byte 0, int n x {long fief, byte type, int idle
            // count}: the count split evenly over those fiefs, 10 copper and 5 food a soldier (as 0x123D); none when they fall short
            long id = in.readLong();
            int type = in.readInt();
            int count = in.readInt();
            boolean all = in.readInt() == 1;
            Map<Long, Fief> list = new LinkedHashMap<Long, Fief>();
            list.put(r.cityId, fief(r));
            if (WarPart.seconds.containsKey(r)) {
                list.put(r.cityId + 1, WarPart.seconds.get(r));
            }
            list.values().removeIf(f -> !all && !barracks(f));
            boolean paid = count > 0 && count * 10L <= r.coin && count * 5L <= r.food && !list.isEmpty();
            w.l(id).b(0).i(paid ? list.size() : 0);
            for (Map.Entry<Long, Fief> e : list.entrySet()) {
                if (paid) {
                    int n = count / list.size();
                    r.coin -= n * 10L;
                    r.food -= n * 5L;
                    e.getValue().soldiers.merge(type, n, Integer::sum);
                    w.l(e.getKey()).b(type).i(e.getValue().soldiers.get(type));
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8248, w));
        } else if (code == 0x122B) {
            // 0x122B {long fief, byte type, int count} (FiefPanel.sendDismiss) -> 0x822B (FiefPanel.onDisband, FiefPanel.java:677):
            // byte 0 (-1 more than the fief's idle soldiers of that type), long fief, the fief's idle soldiers (byte n x {byte type, int count})
            long id = in.readLong();
            Fief f = fief(r, id);
            int type = in.readByte();
            int count = in.readInt();
            int idle = f.soldiers.getOrDefault(type, 0);
            if (count <= idle) {
                f.soldiers.put(type, idle - count);
            }
            w.b(count <= idle ? 0 : -1).l(id).b(f.soldiers.size());
            for (Map.Entry<Integer, Integer> e : f.soldiers.entrySet()) {
                w.b(e.getKey()).i(e.getValue());
            }
            steps.add(GameChannel.step(sid, (short) 0x822B, w));
        } else if (code == 0x1231) {
            // 0x1231 {long fief, short type (-1 all), int count (-1 all)} (FiefPanel.sendSoldierCurePre) -> 0x8231
            // (FiefPanel.showTreatDialog, FiefPanel.java:9572): long fief, short type, long gold, long copper: a wounded
            // soldier's cure costs 2 copper, or 1 gold a started ten
            long id = in.readLong();
            int type = in.readShort();
            int n = cured(fief(r, id), type, in.readInt());
            steps.add(GameChannel.step(sid, (short) 0x8231, w.l(id).sh(type).l((n + 9) / 10).l(n * 2L)));
        } else if (code == 0x1230) {
            // 0x1230 {long fief, byte mode (2 all), short type, int count, byte pay (0 copper, 1 gold)} (FiefPanel.sendGeneralWithSoldier)
            // -> 0x8230 (FiefPanel.showHealResult, FiefPanel.java:9665): byte flag (0, -1 too little copper, -3 too little
            // gold), long copper, long gold, byte 0, FiefPanel.readTabData {long fief, the idle soldiers, the wounded}:
            // the cured return to the fief's idle soldiers
            long id = in.readLong();
            Fief f = fief(r, id);
            int mode = in.readByte();
            int type = in.readShort();
            int n = cured(f, mode == 2 ? -1 : type, in.readInt());
            boolean gold = in.readByte() == 1;
            int flag = gold ? ((n + 9) / 10 > r.gold ? -3 : 0) : n * 2L > r.coin ? -1 : 0;
            if (flag == 0) {
                if (gold) {
                    r.gold -= (n + 9) / 10;
                } else {
                    r.coin -= n * 2L;
                }
                for (Integer t : new ArrayList<Integer>(f.wounded.keySet())) {
                    int k = Math.min(n, f.wounded.get(t));
                    if (k > 0 && (mode == 2 || t == type)) {
                        n -= k;
                        f.soldiers.merge(t, k, Integer::sum);
                        f.wounded.merge(t, -k, Integer::sum);
                        f.wounded.remove(t, 0);
                    }
                }
            }
            w.b(flag).l(r.coin).l(r.gold).b(0).l(id);
            soldiers(w, f);
            steps.add(GameChannel.step(sid, (short) 0x8230, w));
        } else if (code == 0x1232) {
            // 0x1232 {long fief, byte mode (1 all, 0 one type), short type} (FiefPanel.sendGeneralWithSoldier, 遣散) -> 0x8232
            // (FiefPanel.applyBuildData, FiefPanel.java:9823): byte 0, FiefPanel.readTabData {long fief, the idle soldiers, the
            // wounded}: the fief's wounded of that type (or all) leave it; byte -1 when it has none such
            long id = in.readLong();
            Fief f = fief(r, id);
            int mode = in.readByte();
            int type = in.readShort();
            int n = cured(f, mode == 1 ? -1 : type, -1);
            if (n > 0 && mode == 1) {
                f.wounded.clear();
            } else if (n > 0) {
                f.wounded.remove(type);
            }
            w.b(n > 0 ? 0 : -1);
            if (n > 0) {
                soldiers(w.l(id), f);
            }
            steps.add(GameChannel.step(sid, (short) 0x8232, w));
        } else if (code == 0x1146) {
            // 0x1146 {} (ItemConfig.requestData, the fief panel's item pages) -> 0x8146 (ItemConfig.readConfig): byte n x
            // {byte use, byte k x short item}: the stand-in's fief uses, 11 (a fief's new name) by a rename card, 10 (its
            // move, FiefPanel.updateState3: item 8 to a chosen city, item 6 to one at random) by a move order or a random
            // move order, 1 (a building demolished whole, FiefPanel.tryRemoveBuilding) by a demolish order and 12 (a march sped
            // up, MilitaryScreen's 加速) by a march order, 2 (the role's state 休养, RoleManager's 状态 tab) by a rest order, 7 and 8
            // (the fief's copper and food boosts) by their boost orders, 9 (the build queue's extra slot) by a levy order, 0 (a
            // build or research sped up) by a speed order, 6 (a recruit sped up) by a recruit order, 13 (an army's other
            // actions sped up) by an action order; byte 0 VIP rows
            w.b(11).b(REST_USE).b(1).sh(REST_ORDER).b(11).b(1).sh(RolePart.RENAME_CARD).b(10).b(2).sh(MOVE_ORDER).sh(RANDOM_MOVE).b(1).b(1).sh(DEMOLISH_ORDER);
            w.b(12).b(1).sh(MARCH_ORDER).b(7).b(1).sh(COIN_BOOST).b(8).b(1).sh(FOOD_BOOST).b(9).b(1).sh(LEVY_ORDER);
            w.b(0).b(1).sh(SPEED_ORDER).b(6).b(1).sh(TRAIN_ORDER).b(13).b(1).sh(ACTION_ORDER).b(0);
            steps.add(GameChannel.step(sid, (short) 0x8146, w));
        } else if (code == 0x120D) {
            // 0x120D {long fief, long building} (FiefPanel.sendBuildQueueAdd, 拆除全部 with a demolish order) -> 0x820D
            // (FiefPanel.handleDemolish, FiefPanel.java:9302): byte 0, long fief, CityData.readCity, the depot (as 0x8104, the
            // order spent), after 0x8246 (its slot empty); byte -2, long fief, CityData.readCity when no order is held or no
            // such building
            long id = in.readLong();
            long building = in.readLong();
            Fief f = fief(r, id);
            int slot = -1;
            for (int i = 0; i < f.ids.length; i++) {
                slot = f.ids[i] == building && building >= 0 ? i : slot;
            }
            Integer n = r.items.remove(DEMOLISH_ORDER);
            if (n == null || slot < 0) {
                if (n != null) {
                    r.items.put(DEMOLISH_ORDER, n);
                }
                w.b(-2).l(id);
                city(w, f);
            } else {
                if (n > 1) {
                    r.items.put(DEMOLISH_ORDER, n - 1);
                }
                f.ids[slot] = -1;
                f.kinds[slot] = -1;
                f.levels[slot] = 0;
                f.ends[slot] = 0;
                queue(sid, steps, r, id);
                w.b(0).l(id);
                city(w, f);
                GameChannel.depot(w, r);
            }
            steps.add(GameChannel.step(sid, (short) 0x820D, w));
        } else if (code == 0x1210) {
            // 0x1210 {long country, short page, short the fief's world city} (FiefPanel.requestMoveCity, the move order's city
            // list) -> 0x8210 (FiefPanel.loadItemList, FiefPanel.java:8362): byte 1, short pages 1, short page, byte n x {long city,
            // string name, byte tax %, string its rank (drawCityEntry2 shows its first character), int x, int y, int fiefs, int max,
            // int 1 talent {byte 1, int 5} (the row shows the first)}: the world cities but that one
            in.readLong();
            int page = in.readShort();
            int at = in.readShort();
            w.b(1).sh(1).sh(page).b(GameChannel.CAPITALS.length);
            for (int i = 0; i <= GameChannel.CAPITALS.length; i++) {
                if (i + 1 != at) {
                    w.l(i + 1).s(GameChannel.name(i)).b(5).s(i < GameChannel.CAPITALS.length ? "都城" : "县城");
                    w.i(GameChannel.cellX(i)).i(GameChannel.cellY(i)).i(0).i(10).i(1).b(1).i(5);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8210, w));
        } else if (code == 0x1212) {
            // 0x1212 {long fief, short item, byte mode (0 long general: a random move order's, to a city at random but the
            // one it stands in; 1 string city)} (FiefPanel.sendFiefMoveTo, a move order used) -> 0x8212 (FiefPanel.showMoveResult, FiefPanel.java:8670): byte 0, long fief, long 0, byte 0, the depot
            // (as 0x8104, the order spent), boolean true, the world cities (RecordTable.load, the fief in its new one), after
            // 0x824A (CityData.loadSummary, PacketDispatcher.java:297: WarPart.fiefs, the fief standing in that city and named
            // after it); -7 the role's first fief, -9 a fief not the role's, -8 no such city, -5 the city it stands in, -6 no
            // move order held (item 8 by city, 6 at random)
            long id = in.readLong();
            int item = in.readShort();
            int c = -1;
            Long at = WarPart.opened.get(r);
            boolean random = in.readByte() == 0;
            if (random) {
                in.readLong();
                c = new java.util.Random().nextInt(GameChannel.CAPITALS.length);
                c = at != null && c + 1 >= at ? c + 1 : c;
            } else {
                c = GameChannel.cityNamed(GameChannel.readString(in));
            }
            int rc = id == r.cityId ? -7 : id != r.cityId + 1 || at == null ? -9 : c < 0 ? -8 : c + 1 == at ? -5
                    : item != (random ? RANDOM_MOVE : MOVE_ORDER) || !r.items.containsKey(item) ? -6 : 0;
            w.b(rc);
            if (rc == 0) {
                int n = r.items.remove(item);
                if (n > 1) {
                    r.items.put(item, n - 1);
                }
                WarPart.opened.put(r, (long) c + 1);
                steps.add(GameChannel.step(sid, (short) 0x824A, WarPart.fiefs(new GameChannel.Writer(), r)));
                GameChannel.records(GameChannel.depot(w.l(id).l(0).b(0), r).bool(true), r);
            }
            steps.add(GameChannel.step(sid, (short) 0x8212, w));
        } else if (code == 0x120F) {
            // 0x120F {long fief, string name} (FiefPanel.sendFiefRename) -> 0x820F (FiefPanel.showRenameResult, FiefPanel.java:8256):
            // byte 0, long fief, string its new name (the login's names stay WarPart.fiefs'); it spends a rename card (0x8146's use 11): byte 2 with none
            long id = in.readLong();
            String name = GameChannel.readString(in).trim();
            Integer n = r.items.remove(RolePart.RENAME_CARD);
            if (n == null) {
                w.b(2);
            } else {
                if (n > 1) {
                    r.items.put(RolePart.RENAME_CARD, n - 1);
                }
                w.b(0).l(id).s(name);
            }
            steps.add(GameChannel.step(sid, (short) 0x820F, w));
        } else if (code == 0x1213) {
            // 0x1213 {long fief} (FiefPanel.sendFiefRemove, the info tab's 放弃 of a fief not the role's first) -> 0x8213
            // (FiefPanel.showSealResult, FiefPanel.java:8815): byte 0, CityData.loadSummary (the role's fiefs left), byte 0, the
            // world cities (RecordTable.load, its city no longer the role's); its generals go home to the first fief. byte 1 for
            // any other fief
            long id = in.readLong();
            boolean second = id == r.cityId + 1 && WarPart.seconds.remove(r) != null;
            if (second) {
                WarPart.opened.remove(r);
                for (General g : fief(r).generals) {
                    g.fiefId = g.fiefId == id ? r.cityId : g.fiefId;
                }
                GameChannel.records(WarPart.fiefs(w.b(0), r).b(0), r);
            } else {
                w.b(1);
            }
            steps.add(GameChannel.step(sid, (short) 0x8213, w));
        } else if (code == 0x1100) {
            // 0x1100 {short item} (FiefPanel.requestMallGoods, an item page's 购买) -> 0x8100 (FiefPanel.readShopItems, FiefPanel.java:6149):
            // short item, byte n x {long goods, int stock, short gold, short silver}: the mall's goods of that item (ShopPart.GOODS,
            // whose 0x1102 sells them)
            int item = in.readShort();
            List<int[]> list = new ArrayList<int[]>();
            for (int[] g : ShopPart.GOODS) {
                if (g[1] == item) {
                    list.add(g);
                }
            }
            w.sh(item).b(list.size());
            for (int[] g : list) {
                w.l(g[0]).i(g[2]).sh(g[3]).sh(g[4]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8100, w));
        } else if (code == 0x1244) {
            // 0x1244 {long fief, long academy slot, short tech} (FiefPanel.sendTechResearch, the academy's cancel) -> 0x8244
            // (FiefPanel.onCancelTech, FiefPanel.java:576): byte 0, the depot (as 0x8104), long copper, long food, then
            // CityData.readTechQueue {byte max 1, byte 0}: the research ends and its price (level x 100 copper) comes back;
            // byte -1 and the queue as it was when that tech is not researched
            Fief f = fief(r);
            in.readLong();
            in.readLong();
            int tech = in.readShort();
            long left = f.techEnd - System.currentTimeMillis();
            if (left > 0 && tech == f.tech) {
                r.coin += f.techLevel * 100;
                f.techEnd = 0;
                GameChannel.depot(w.b(0), r).l(r.coin).l(r.food).b(1).b(0);
            } else {
                w.b(-1).b(1).b(left > 0 ? 1 : 0);
                if (left > 0) {
                    w.b(f.tech).b(0).l(r.cityId).i((int) left).b(f.techLevel);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8244, w));
        } else if (code == 0x1524) {
            // 0x1524 {long army, short item} (ExpeditionPanel.requestSpeedUp, the item page of MilitaryScreen's 加速) -> 0x8524
            // (ExpeditionPanel.onActionResult, ExpeditionPanel.java:8131): byte 0, the world data (as 0x8600: the march
            // arrived), the depot (as 0x8104, the order spent: a march order from use 12's page, an action order, 行军令,
            // from use 13's); byte -1 (提示加速失败) and both as they were when no such march is on its way or no such order is held
            long army = in.readLong();
            int item = in.readShort();
            WarPart.March m = WarPart.marches(r).stream().filter(x -> x.id == army && x.start + x.length > System.currentTimeMillis())
                    .findFirst().orElse(null);
            Integer n = item == MARCH_ORDER || item == ACTION_ORDER ? r.items.remove(item) : null;
            w.b(m == null || n == null ? -1 : 0);
            if (n != null && (m == null || n > 1)) {
                r.items.put(item, m == null ? n : n - 1);
            }
            if (m != null && n != null) {
                m.length = System.currentTimeMillis() - m.start;
            }
            GameChannel.depot(army(w, r), r);
            steps.add(GameChannel.step(sid, (short) 0x8524, w));
        } else if (code == 0x1142) {
            // 0x1142 {long the state's time (-1 not open), short item (取消: the state's kind), byte 0 open or extend, 1 取消}
            // (RoleManager.reqRoleStatusSet: the 状态 tab's 开启/延长 through the item page of the state's kind, its 取消) ->
            // 0x8142 (RoleManager.reqRoleStatusSetResult): byte 0, the depot (as 0x8104), the states (RolePart.effects): 休养
            // opened or extended by REST, a rest order spent; 1 (提示道具不足) with none held; 取消 ends it, -1 (提示没有指定效果)
            // when it is not open
            in.readLong();
            int item = in.readShort();
            boolean cancel = in.readByte() == 1;
            long now = System.currentTimeMillis();
            long end = Math.max(now, rests.getOrDefault(r, 0L));
            Integer n = cancel || item != REST_ORDER ? null : r.items.remove(item);
            if (cancel) {
                w.b(end > now && item == REST_USE ? 0 : -1);
                rests.remove(r);
            } else if (n == null) {
                w.b(1);
            } else {
                if (n > 1) {
                    r.items.put(item, n - 1);
                }
                rests.put(r, end + REST);
                w.b(0);
            }
            steps.add(GameChannel.step(sid, (short) 0x8142, RolePart.effects(GameChannel.depot(w, r), r)));
        } else if (code == 0x1020) {
            // 0x1020 {byte 0} (Role.reqFlushRoleResource, after a build) -> 0x8020 (Role.reqFlushRoleResourceResult, Role.java:440):
            // long copper, long food, int copper/h, int food/h, long population, long its max, long gold, long silver
            in.readByte();
            w.l(r.coin).l(r.food).i(100).i(100).l(100).l(1000).l(r.gold).l(r.silver);
            steps.add(GameChannel.step(sid, (short) 0x8020, w));
        } else {
            return false;
        }
        return true;
    }

    /** WorldDataStore.load as 0x8600 (0x1600's answer above) writes it. */
    static GameChannel.Writer army(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        List<WarPart.March> out = WarPart.marches(r);
        List<General> list = new ArrayList<General>();
        for (General g : fief(r).generals) {
            if (g.state == 0 || out.stream().anyMatch(m -> m.id == g.id)) {
                list.add(g);
            }
        }
        // a garrison (a general idle in a fief of the role, or a 驻防 or 派遣 march, kinds 5-8, arrived or not: the client
        // takes such a march for a garrison once its time runs out by its clock) first
        long now = System.currentTimeMillis();
        list.sort(java.util.Comparator.comparingInt(g -> march(out, g) == null || march(out, g).kind >= 5 && march(out, g).kind <= 8 ? 0 : 1));
        w.sh(list.size());
        for (int i = 0; i < list.size(); i++) {
            w.b(1).sh(i);
        }
        w.b(3).b(1).sh(list.size());
        for (int i = 0; i < list.size(); i++) {
            w.s(list.get(i).name).sh(1).sh(i);
        }
        w.sh(list.size());
        // the garrisons as loadUnitTable reads them: long army, byte g x long general, long 0, byte kind (0 in a fief of
        // the role, a 派遣's too, which 派遣 moves on; 1 elsewhere, a 驻防's, which 召回 ends), string its place, short x,
        // short y, long ms since it arrived (0 in a fief: the stand-in keeps no such time; a 驻防 on its way: less than 0)
        GameChannel.Writer u = new GameChannel.Writer();
        int n = 0;
        for (General g : list) {
            WarPart.March m = march(out, g);
            boolean unit = m == null || m.kind >= 5 && m.kind <= 8;
            n += unit ? 1 : 0;
            if (m != null) {
                WarPart.unit(w, m);
                if (unit) {
                    u.l(m.id).b(m.generals.length);
                    for (long x : m.generals) {
                        u.l(x);
                    }
                    u.l(0).b(m.kind == 8 ? 0 : 1).s(m.name).sh(m.x).sh(m.y).l(m.kind == 8 ? 0 : now - m.start - m.length);
                }
                continue;
            }
            long city = g.fiefId == r.cityId + 1 && WarPart.opened.containsKey(r) ? WarPart.opened.get(r) : r.country > 0 ? r.country : 1;
            w.l(g.id).b(1).l(g.id).b(0).l(city).b(1).s(GameChannel.name((int) city - 1)).sh(GameChannel.cellX((int) city - 1)).sh(GameChannel.cellY((int) city - 1));
            w.b(2 << 4).l(0).l(0);
            u.l(g.id).b(1).l(g.id).l(0).b(0).s(GameChannel.name((int) city - 1)).sh(GameChannel.cellX((int) city - 1)).sh(GameChannel.cellY((int) city - 1)).l(0);
        }
        w.b(2).sh(0).sh(0).b(3).sh(0).sh(n);
        w.out.write(u.bos.toByteArray());
        w.sh(0).sh(0);
        generals(w, r);
        w.sh(0);
        troops(w, r);
        return w;
    }

    /** General g's march, or null. */
    static WarPart.March march(List<WarPart.March> out, General g) {
        return out.stream().filter(x -> x.id == g.id).findFirst().orElse(null);
    }

    /** Whether a general in march m (null: none) garrisons: idle in his fief, or a 驻防 (kinds 5-7) that has arrived. */
    static boolean garrison(WarPart.March m, long now) {
        return m == null || m.kind >= 5 && m.kind <= 7 && m.start + m.length <= now;
    }

    /** 0x8246 (FiefPanel.readQueueUpdate, FiefPanel.java:1118): byte 0, long fief, the build queue (queue), the slots. */
    static void queue(long sid, List<byte[]> steps, GameChannel.Role r, long id) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer().b(0).l(id);
        buildings(queue(w, fief(r, id)), fief(r, id));
        steps.add(GameChannel.step(sid, (short) 0x8246, w));
    }

    /** CityData.readQueue: byte builds under way, byte the queue's size (1, 2 while the extra slot of a 徭役令 runs). */
    static GameChannel.Writer queue(GameChannel.Writer w, Fief f) throws IOException {
        return w.b(used(f)).b(size(f));
    }

    /** The build queue's size: one slot, two while a 徭役令 runs. */
    static int size(Fief f) {
        return f.levy > System.currentTimeMillis() ? 2 : 1;
    }

    /** How many of the fief's builds are under way. */
    static int used(Fief f) {
        int n = 0;
        for (long end : f.ends) {
            n += end > System.currentTimeMillis() ? 1 : 0;
        }
        return n;
    }

    /** The fief's builds whose time has run out: their levels rise. */
    static Fief built(Fief f) {
        for (int i = 0; i < f.ends.length; i++) {
            if (f.ends[i] > 0 && f.ends[i] <= System.currentTimeMillis()) {
                f.ends[i] = 0;
                f.levels[i]++;
            }
        }
        return f;
    }

    /** Whether the fief has a barracks (kinds 4 to 8). */
    static boolean barracks(Fief f) {
        for (int i = 0; i < f.ids.length; i++) {
            if (f.ids[i] >= 0 && f.kinds[i] >= 4 && f.kinds[i] <= 8) {
                return true;
            }
        }
        return false;
    }

    /** How many of the fief's wounded of that type (-1 all) a cure (or a dismissal) of that count (-1 all) takes. */
    static int cured(Fief f, int type, int count) {
        int n = 0;
        for (Map.Entry<Integer, Integer> e : f.wounded.entrySet()) {
            n += type < 0 || e.getKey() == type ? e.getValue() : 0;
        }
        return count < 0 ? n : Math.min(n, count);
    }

    /** The role's fief, made at its first use. */
    static Fief fief(GameChannel.Role r) {
        Fief f = fiefs.get(r);
        if (f == null) {
            f = new Fief(5);
            f.soldiers.put(0, 200);
            f.wounded.put(0, 50);
            General g = new General();
            g.id = r.id * 100 + 1;
            g.name = "张辽";
            g.fiefId = r.cityId;
            g.troops = 500;
            f.generals.add(g);
            String[] names = { "典韦", "许褚", "乐进" };
            for (int i = 0; i < names.length; i++) {
                General c = new General();
                c.id = r.id * 100 + 2 + i;
                c.name = names[i];
                f.candidates.add(c);
            }
            fiefs.put(r, f);
        }
        // its queued recruits whose time has run out join its idle soldiers
        for (java.util.Iterator<long[]> i = f.recruits.iterator(); i.hasNext();) {
            long[] q = i.next();
            if (q[4] <= System.currentTimeMillis()) {
                f.soldiers.put((int) q[2], (f.soldiers.containsKey((int) q[2]) ? f.soldiers.get((int) q[2]) : 0) + (int) q[3]);
                i.remove();
            }
        }
        return built(f);
    }

    /** The role's fief of that id: its second (WarPart.seconds) or its first. */
    static Fief fief(GameChannel.Role r, long id) {
        return id == r.cityId + 1 && WarPart.seconds.containsKey(r) ? built(WarPart.seconds.get(r)) : fief(r);
    }

    /**
     * CityData.readCity: food/h, coin/h, garrison, garrison max, idle troops, build queue used/max,
     * recruit queue used/max, then the two value/limit pairs of the fief map's top panel.
     */
    static void city(GameChannel.Writer w, Fief f) throws IOException {
        int idle = 0;
        for (int n : f.soldiers.values()) {
            idle += n;
        }
        queue(w.i(100).i(100).i(0).i(1000).i(idle), f).b(0).b(1).i(0).i(0).i(0).i(0);
    }

    /**
     * CityData.readBuildings: byte n, per map slot {long building id (-1 empty), byte
     * slot, byte kind (-1), byte level, byte state (0 empty, 1 built, 2 under construction), int ms left, byte n x {long row, short
     * soldier type, int count, int total, int ms left, byte 0 training} its queued recruits}.
     */
    static void buildings(GameChannel.Writer w, Fief f) throws IOException {
        w.b(f.ids.length);
        for (int i = 0; i < f.ids.length; i++) {
            long left = f.ends[i] - System.currentTimeMillis();
            w.l(f.ids[i]).b(i).b(f.kinds[i]).b(f.levels[i]).b(f.ids[i] < 0 ? 0 : left > 0 ? 2 : 1).i(left > 0 ? (int) left : 0);
            final int slot = i;
            List<long[]> rows = f.recruits.stream().filter(q -> q[1] == slot).collect(java.util.stream.Collectors.toList());
            w.b(rows.size());
            for (long[] q : rows) {
                w.l(q[0]).sh((int) q[2]).i((int) q[3]).i((int) q[3]).i((int) (q[4] - System.currentTimeMillis())).b(0);
            }
        }
    }

    /** CityData.readSoldiers of the role's fief. */
    static void soldiers(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        soldiers(w, fief(r));
    }

    /** CityData.readSoldiers: byte n x {byte type, int count}, the idle soldiers, then the wounded. */
    static void soldiers(GameChannel.Writer w, Fief f) throws IOException {
        for (Map<Integer, Integer> m : new Map[] {f.soldiers, f.wounded}) {
            w.b(m.size());
            for (Map.Entry<Integer, Integer> e : m.entrySet()) {
                w.b(e.getKey()).i(e.getValue());
            }
        }
    }

    /**
     * ArmyData.loadGroup(0): short n x {long id, string name, byte level, byte rank, short icon, byte
     * profession, byte state, long troop key, int max troops, long fief id, int points, int max points,
     * byte loyalty, int growth}; the troop key is the general's id.
     */
    static void generals(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        List<General> list = fief(r).generals;
        w.sh(list.size());
        for (General g : list) {
            general(w, g);
        }
    }

    /** One general of ArmyData.loadGroup and readArmy: its id, then ArmyData.readGeneral. */
    static void general(GameChannel.Writer w, General g) throws IOException {
        w.l(g.id).s(g.name).b(g.level).b(0).sh(0).b(0).b(g.state).l(g.id).i(1000).l(g.fiefId);
        w.i(g.points).i(10).b(100).i(0);
    }

    /** LongTable.load: byte n x {long troop key, long general id, byte soldier type, int count}. */
    static void troops(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        List<General> list = fief(r).generals;
        w.b(list.size());
        for (General g : list) {
            w.l(g.id).l(g.id).b(g.soldierType).i(g.troops);
        }
    }
}
