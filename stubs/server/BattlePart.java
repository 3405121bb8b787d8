// Part of the stand-in game server (battles' strategies, a copy stage's records); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers of battles and copies that WarPart and RolePart leave, called from GameChannel.packet.
 * Handled: 0x1528, 0x193C. What it keeps: per general its strategy (0x1528; WarPart.unit lists it with its march),
 * per copy stage its clears (the stand-in's own 张角's, and each team a role led that beat the stage, RolePart's 0x1702).
 */
class BattlePart {

    /** A stage's clear: the role, its name, its team and the battle's length in ms. */
    static class Clear {
        long role;
        String name;
        String team;
        long ms;

        Clear(long role, String name, String team, long ms) {
            this.role = role;
            this.name = name;
            this.team = team;
            this.ms = ms;
        }
    }

    /** per general id, its strategy (0 最优, 1 最强, 2 剿灭 攻击: the order of ExpeditionPanel's strategy texts) */
    static final Map<Long, Integer> strategies = new HashMap<Long, Integer>();
    /** per copy stage (scriptFB.sc), its clears; 张角 (RolePart.TEAMS' leader) cleared stage 101 */
    static final Map<Short, List<Clear>> clears = new HashMap<Short, List<Clear>>();

    static {
        clears.put((short) 101, new ArrayList<Clear>(List.of(new Clear(9001L, "张角", "张角的队伍", 95000))));
    }

    /** Answers the codes of these jobs; false for any other code. */
    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1528) {
            // 0x1528 {byte kind (0 a general, 1 an army), long id, byte strategy} (ExpeditionPanel.openTimed: the march
            // view's 调整, 军情's strategies, the battle menu) -> 0x8528 (ExpeditionPanel.onSpeedUpResult): byte 0, string,
            // long army, the world data (each march's generals with their strategy); byte -1 (提示操作失败) for a general
            // or army in no march of the role
            int kind = in.readByte();
            long id = in.readLong();
            int s = in.readByte();
            WarPart.March m = null;
            for (WarPart.March x : WarPart.marches(r)) {
                for (long g : x.generals) {
                    m = (kind == 0 ? g : x.id) == id ? x : m;
                }
            }
            if (m == null) {
                w.b(-1).s("");
            } else {
                for (long g : m.generals) {
                    if (kind == 1 || g == id) {
                        strategies.put(g, s);
                    }
                }
                WarPart.world(w.b(0).s("").l(m.id), r);
            }
            steps.add(GameChannel.step(sid, (short) 0x8528, w));
        } else if (code == 0x193C) {
            // 0x193C {short stage} (CopyerScreen.requestRecords, the stage's 攻略) -> 0x893C (CopyerScreen.loadItemList):
            // short n, byte n x {long role, string name, string team, long ms, long replay (-1: none kept, 提示录像不在)};
            // short -1 for a stage nobody cleared (无通关录)
            List<Clear> l = clears.getOrDefault(in.readShort(), new ArrayList<Clear>());
            w.sh(l.isEmpty() ? -1 : l.size());
            if (!l.isEmpty()) {
                w.b(l.size());
            }
            for (Clear c : l) {
                w.l(c.role).s(c.name).s(c.team).l(c.ms).l(-1);
            }
            steps.add(GameChannel.step(sid, (short) 0x893C, w));
        } else {
            return false;
        }
        return true;
    }

    /** A general's strategy (0 最优 unless a 0x1528 set another). */
    static int strategy(long general) {
        return strategies.getOrDefault(general, 0);
    }

    /** Keeps a led team's battle on a stage (RolePart's outcome: stage, soldiers lost, 3 lost / 4 won) when won. */
    static void cleared(int[] fb, GameChannel.Role r) {
        if (fb[2] == 4) {
            clears.computeIfAbsent((short) fb[0], k -> new ArrayList<Clear>()).add(new Clear(r.id, r.name, r.name + "的队伍", 4500));
        }
    }
}
