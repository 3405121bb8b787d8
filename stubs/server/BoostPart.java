// Part of the stand-in game server (the fief's copper and food boosts); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fief's copper and food boosts: when each of a role's fiefs' boosts ends, per kind and rate (the fief
 * state's rows: copper 25%, copper 50%, food 25%, food 50%), sent in the fief summary (WarPart.fiefs, rows).
 * Handled: 0x1202, 0x1204.
 */
class BoostPart {

    /** a boost lasts a day */
    static final long DAY = 86400000L;
    /** per role and fief the ends of its boosts: copper 25%, copper 50%, food 25%, food 50% */
    static final Map<GameChannel.Role, Map<Long, long[]>> ends = new IdentityHashMap<GameChannel.Role, Map<Long, long[]>>();

    static boolean packet(long sid, int code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1202 || code == 0x1204) {
            // 0x1202 / 0x1204 {long fief, short item} (FiefPanel.sendFiefItemUse, the item page of use 7 / 8's 使用) -> 0x8202
            // (FiefPanel.applyBoost, FiefPanel.java:7903): byte 0, the depot (FriendList.load, the item spent), long fief, long
            // rate, int ms left / 0x8204 (FiefPanel.showProductionResult, FiefPanel.java:8084): byte 0, the depot, long fief,
            // short rate, the fief's numbers (CityData.readCity), after 0x824A (CityData.loadSummary: the boost's row and its
            // time left, which the prompt shows); byte -1, CityData.loadSummary, RecordTable.load (提示增产失败) for an item
            // not held or a fief not the role's. Items 105/106 (copper) and 103/104 (food) are the 50% rows, as the prompts read
            long id = in.readLong();
            int item = in.readShort();
            boolean coin = code == 0x1202;
            FiefPart.Fief f = id == r.cityId ? FiefPart.fief(r) : id == r.cityId + 1 ? WarPart.seconds.get(r) : null;
            if (f == null || !QueuePart.spent(r, item, item)) {
                GameChannel.records(WarPart.fiefs(w.b(-1), r), r);
            } else {
                int row = coin ? (item == 105 || item == 106 ? 1 : 0) : (item == 103 || item == 104 ? 3 : 2);
                fief(r, id)[row] = System.currentTimeMillis() + DAY;
                steps.add(GameChannel.step(sid, (short) 0x824A, WarPart.fiefs(new GameChannel.Writer(), r)));
                GameChannel.depot(w.b(0), r).l(id);
                if (coin) {
                    w.l(rate(row)).i((int) DAY);
                } else {
                    w.sh(rate(row));
                    FiefPart.city(w, f);
                }
            }
            steps.add(GameChannel.step(sid, (short) (coin ? 0x8202 : 0x8204), w));
        } else {
            return false;
        }
        return true;
    }

    /** The ends of a fief's boosts (none yet: all 0). */
    static long[] fief(GameChannel.Role r, long id) {
        Map<Long, long[]> m = ends.get(r);
        if (m == null) {
            ends.put(r, m = new HashMap<Long, long[]>());
        }
        long[] e = m.get(id);
        if (e == null) {
            m.put(id, e = new long[4]);
        }
        return e;
    }

    /** A row's rate: 25%, then 50%. */
    static int rate(int row) {
        return row % 2 == 0 ? 25 : 50;
    }

    /**
     * CityData.loadSummary's end: byte 2, short use x 2 (food: the item page of use 8 for both rows), byte 2, short use x 2
     * (copper: use 7), then per fief of the summary {byte rate, int ms left} for food 25%, 50%, copper 25%, 50%.
     */
    static GameChannel.Writer rows(GameChannel.Writer w, GameChannel.Role r) throws IOException {
        w.b(2).sh(8).sh(8).b(2).sh(7).sh(7);
        int fiefs = WarPart.opened.containsKey(r) ? 2 : 1;
        long now = System.currentTimeMillis();
        for (int k = 0; k < fiefs; k++) {
            long[] e = fief(r, r.cityId + k);
            for (int row : new int[] { 2, 3, 0, 1 }) {
                w.b(rate(row)).i((int) Math.max(0, e[row] - now));
            }
        }
        return w;
    }
}
