// Part of the stand-in game server (city war, expedition, battles, battle mode); not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers of city war, the expedition, battles and battle mode (GameChannel.packet hands on the
 * codes it does not know). Handled: 0x1318, 0x1900, 0x1902. What it keeps: per world city (the
 * capitals of roleBaseInfo's RecordTable) its tax, notice, wall and road; per battle mode the roles
 * that joined it.
 */
class WarPart {

    /** A world city's changing values. */
    static class City {
        int tax = 10;
        String notice = "";
        int wall = 100;
        int road = 100;
    }

    static final Map<Long, City> cities = new HashMap<Long, City>();
    /** per battle mode (0-2), the names of the roles that joined it */
    static final List<List<String>> joined = new ArrayList<List<String>>();
    static final String[] MODES = {"群雄逐鹿", "攻城夺旗", "百人斩"};

    static City city(long id) {
        City c = cities.get(id);
        if (c == null) {
            c = new City();
            cities.put(id, c);
        }
        return c;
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
                w.b(0).b(0).l(i + 1).b(1).s(GameChannel.CAPITALS[i]).sh(100 + 200 * i).sh(100 + 100 * i);
                // tax %, talent, talent %, fiefs / max, garrison / max, owner, owner level, notice, wall, road
                w.b(c.tax).b(1).sh(5).i(i + 1 == r.country ? 1 : 0).i(100).sh(0).sh(10).s("").b(0).s(c.notice);
                w.i(c.wall).i(1000).i(c.road).i(1000);
            }
            steps.add(GameChannel.step(sid, (short) 0x8318, w));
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
        } else {
            return false;
        }
        return true;
    }

    /** 0x8010 (CityScene.readMapPosition): byte 0, int x, int y, the pixel of the role's world city (roleBaseInfo's RecordTable). */
    static GameChannel.Writer position(GameChannel.Role r) throws IOException {
        int i = (int) (r.country > 0 ? r.country : 1) - 1;
        return new GameChannel.Writer().b(0).i((100 + 200 * i) * 64).i((100 + 100 * i) * 64);
    }

    /** Reads the sel key {byte 1, string name | byte 0, long id}: the world city's index, or -1. */
    static int cityIndex(DataInputStream in) throws IOException {
        if (in.readByte() == 1) {
            return java.util.Arrays.asList(GameChannel.CAPITALS).indexOf(GameChannel.readString(in));
        }
        long id = in.readLong();
        return id >= 1 && id <= GameChannel.CAPITALS.length ? (int) id - 1 : -1;
    }
}
