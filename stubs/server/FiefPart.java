// Part of the stand-in game server (the role's fief, buildings, generals and army); not the real server.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in keeps of a role's fief (its 13 map slots, idle and wounded soldiers) and of its
 * generals, written into the game login (GameChannel.roleBaseInfo). A new role starts with an empty
 * fief of level 5, 200 idle and 50 wounded soldiers of type 0, and one idle general leading 500 of them.
 */
class FiefPart {

    /** A general (ArmyData.readGeneral) and the soldiers it leads (its LongTable row). */
    static class General {
        long id;
        String name;
        int level = 1;
        int state;
        long fiefId;
        int points;
        int soldierType;
        int troops;
    }

    /** A role's only fief: per map slot a building id (-1 empty), kind and level; soldiers type -> count. */
    static class Fief {
        int level = 5;
        final long[] ids = new long[13];
        final byte[] kinds = new byte[13];
        final byte[] levels = new byte[13];
        final Map<Integer, Integer> soldiers = new LinkedHashMap<Integer, Integer>();
        final Map<Integer, Integer> wounded = new LinkedHashMap<Integer, Integer>();
        final List<General> generals = new ArrayList<General>();
    }

    static final Map<GameChannel.Role, Fief> fiefs = new IdentityHashMap<GameChannel.Role, Fief>();

    /** The role's fief, made at its first use. */
    static Fief fief(GameChannel.Role r) {
        Fief f = fiefs.get(r);
        if (f == null) {
            f = new Fief();
            java.util.Arrays.fill(f.ids, -1);
            java.util.Arrays.fill(f.kinds, (byte) -1);
            f.soldiers.put(0, 200);
            f.wounded.put(0, 50);
            General g = new General();
            g.id = r.id * 100 + 1;
            g.name = "张辽";
            g.fiefId = r.cityId;
            g.troops = 500;
            f.generals.add(g);
            fiefs.put(r, f);
        }
        return f;
    }

    /**
     * CityData.readCity: food/h, coin/h, garrison, garrison max, idle troops, build queue used/max,
     * recruit queue used/max, then the two value/limit pairs of the fief map's top panel.
     */
    static void city(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        Fief f = fief(r);
        int idle = 0;
        for (int n : f.soldiers.values()) {
            idle += n;
        }
        w.i(100).i(100).i(0).i(1000).i(idle).b(0).b(1).b(0).b(1).i(0).i(0).i(0).i(0);
    }

    /**
     * CityData.readBuildings: long fief id, byte n, per map slot {long building id (-1 empty), byte
     * slot, byte kind (-1), byte level, byte state (0 empty, 1 built), int ms left, byte 0 recruit rows}.
     */
    static void buildings(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        Fief f = fief(r);
        w.l(r.cityId).b(f.ids.length);
        for (int i = 0; i < f.ids.length; i++) {
            w.l(f.ids[i]).b(i).b(f.kinds[i]).b(f.levels[i]).b(f.ids[i] < 0 ? 0 : 1).i(0).b(0);
        }
    }

    /** CityData.readSoldiers: byte n x {byte type, int count}, the idle soldiers, then the wounded. */
    static void soldiers(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        Fief f = fief(r);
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
            w.l(g.id).s(g.name).b(g.level).b(0).sh(0).b(0).b(g.state).l(g.id).i(1000).l(g.fiefId);
            w.i(g.points).i(10).b(100).i(0);
        }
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
