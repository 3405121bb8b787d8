// Part of the stand-in game server (a research and a recruit sped up by an item); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The item pages' speed-ups of the fief's academy and barracks, called from GameChannel.packet.
 * Handled: 0x120B, 0x1240. What it reads and changes: FiefPart's Fief (its research's end, its queued recruits) and the
 * role's items.
 */
class SpeedPart {

    /** Answers the research and recruit speed-ups of the role; false for any other code. */
    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x120B) {
            // 0x120B {long fief, short item, long academy} (FiefPanel.sendBuildItemUse, the item page of use 0 from the academy
            // while it researches) -> 0x823F first (FiefPanel.onTechQueueUpdate: byte 0, string, CityData.readTechQueue {byte
            // max 1, byte 0}: the research ended, its level kept), then 0x820B (FiefPanel.handleSpeedUp, FiefPanel.java:9191):
            // byte 0, CityData.readBuildings {long fief, the slots}, the depot (as 0x8104, the speed order spent), the extra build
            // queues (byte 1, byte 1, int ms left while a 徭役令's slot is open, FiefPart.Fief.levy; else byte 0); byte -2, long fief, CityData.readCity (提示加速失败) when no research is under way or none is held
            FiefPart.Fief f = FiefPart.fief(r);
            long id = in.readLong();
            int item = in.readShort();
            in.readLong();
            long now = System.currentTimeMillis();
            if (f.techEnd > now && QueuePart.spent(r, item, FiefPart.SPEED_ORDER)) {
                f.techEnd = now;
                steps.add(GameChannel.step(sid, (short) 0x823F, new GameChannel.Writer().b(0).s("").b(1).b(0)));
                FiefPart.buildings(w.b(0).l(id), f);
                GameChannel.depot(w, r).b(f.levy > now ? 1 : 0);
                if (f.levy > now) {
                    w.b(1).i((int) (f.levy - now));
                }
            } else {
                FiefPart.city(w.b(-2).l(id), f);
            }
            steps.add(GameChannel.step(sid, (short) 0x820B, w));
        } else if (code == 0x1240) {
            // 0x1240 {long fief, short item, long barracks} (FiefPanel.sendBuildItemUse, the item page of use 6 from the
            // recruiting row) -> 0x8246 first (the barracks' slot, its row gone), then 0x8240 (FiefPanel.handleTrainResult,
            // FiefPanel.java:8959): byte 0, long fief, CityData.readCity (the recruits among its idle soldiers), the depot (as
            // 0x8104, the recruit order spent); byte -2, long fief, CityData.readCity (提示使用失败) when that barracks has no
            // recruit queued or none is held. The first queued recruit of its slot is trained at once
            FiefPart.Fief f = FiefPart.fief(r);
            long id = in.readLong();
            int item = in.readShort();
            long barracks = in.readLong();
            long[] q = f.recruits.stream().filter(x -> f.ids[(int) x[1]] == barracks).findFirst().orElse(null);
            if (q != null && QueuePart.spent(r, item, FiefPart.TRAIN_ORDER)) {
                q[4] = System.currentTimeMillis();
                FiefPart.queue(sid, steps, r, id);
                FiefPart.city(w.b(0).l(id), f);
                GameChannel.depot(w, r);
            } else {
                FiefPart.city(w.b(-2).l(id), f);
            }
            steps.add(GameChannel.step(sid, (short) 0x8240, w));
        } else {
            return false;
        }
        return true;
    }
}
