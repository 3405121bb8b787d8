// Part of the stand-in game server (the build queue's items); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The build queue's items, called from GameChannel.packet: 徭役令 opens the queue's extra slot (FiefPart.Fief.levy,
 * FiefPart.size), 加速令 ends a build under way (FiefPart.Fief.ends). Handled: 0x1206, 0x1208.
 */
class QueuePart {

    /** how long a 徭役令's extra slot lasts */
    static final long LEVY = 86400000L;

    /** Answers the build queue's item uses of the role; false for any other code. */
    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1206) {
            // 0x1206 {long fief, short item} (FiefPanel.sendFiefItemUse, confirmId 4614: the item page of use 9 from the fief's
            // state panel, or the 使用徭役 prompt of a build while the queue is full) -> 0x8206 (FiefPanel.showOrderResult):
            // byte 0, the depot (as 0x8104, a 徭役令 spent), long fief, byte the queue's size now, CityData.readCity: the
            // queue's extra slot open for LEVY, or LEVY longer; byte -1, CityData.loadSummary, RecordTable.load (提示增加失败)
            // with no 徭役令 held
            long id = in.readLong();
            int item = in.readShort();
            FiefPart.Fief f = FiefPart.fief(r, id);
            if (spent(r, item, FiefPart.LEVY_ORDER)) {
                f.levy = Math.max(System.currentTimeMillis(), f.levy) + LEVY;
                GameChannel.depot(w.b(0), r).l(id).b(FiefPart.size(f));
                FiefPart.city(w, f);
            } else {
                GameChannel.records(WarPart.fiefs(w.b(-1), r), r);
            }
            steps.add(GameChannel.step(sid, (short) 0x8206, w));
        } else if (code == 0x1208) {
            // 0x1208 {long fief, short item, long building} (FiefPanel.sendBuildItemUse, confirmId 4616: the item page of use
            // 0 from the popup of a building under construction, buildPop_speed) -> 0x8208 (FiefPanel.handleBuildResult):
            // byte 0, CityData.readBuildings {long fief, the slots: the build finished, its level up}, byte 0,
            // CityData.readBuildQueue {long fief, the queue}, the depot (a 加速令 spent); byte -2, long fief, CityData.readCity
            // (提示使用失败) with no 加速令 held or that building not under construction
            long id = in.readLong();
            int item = in.readShort();
            long building = in.readLong();
            FiefPart.Fief f = FiefPart.fief(r, id);
            int slot = -1;
            for (int i = 0; i < f.ids.length; i++) {
                slot = f.ids[i] == building && f.ends[i] > System.currentTimeMillis() ? i : slot;
            }
            if (slot >= 0 && spent(r, item, FiefPart.SPEED_ORDER)) {
                f.ends[slot] = System.currentTimeMillis();
                FiefPart.buildings(w.b(0).l(id), FiefPart.built(f));
                GameChannel.depot(FiefPart.queue(w.b(0).l(id), f), r);
            } else {
                FiefPart.city(w.b(-2).l(id), f);
            }
            steps.add(GameChannel.step(sid, (short) 0x8208, w));
        } else {
            return false;
        }
        return true;
    }

    /** Whether the item is the order asked for and the role held one, now spent. */
    static boolean spent(GameChannel.Role r, int item, int order) {
        Integer n = item == order ? r.items.remove(item) : null;
        if (n != null && n > 1) {
            r.items.put(item, n - 1);
        }
        return n != null && n > 0;
    }
}
