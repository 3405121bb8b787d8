// Part of the stand-in game server (the binary game channel): the world map, notices and server transfer; not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The world map's, notices' and server transfer's answers of the stand-in game channel,
 * called from GameChannel.packet. Handled: 0x1008, 0x1018, 0x1190, 0x1192, 0x1920, 0x1922, 0x1924.
 */
class SystemPart {

    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1008) {
            int kind = in.readByte() % 10;
            if (kind == 0) {
                // blocks (CityScene.sendCacheData): byte n, n x {short row, short col} of 320 px -> 0x8008
                // (CityScene.setData/refreshCities) with the cities whose 128x64 box meets one of them
                int n = in.readByte();
                int[][] blocks = new int[n][2];
                for (int i = 0; i < n; i++) {
                    blocks[i][0] = in.readShort();
                    blocks[i][1] = in.readShort();
                }
                int count = 0;
                long[] ids = new long[GameChannel.CAPITALS.length + 1];
                for (int c = 0; c < ids.length; c++) {
                    for (int[] b : blocks) {
                        int x = GameChannel.cellX(c) * 64;
                        int y = GameChannel.cellY(c) * 64;
                        if (x < b[1] * 320 + 320 && x + 128 > b[1] * 320 && y < b[0] * 320 + 320 && y + 64 > b[0] * 320) {
                            ids[count++] = c + 1;
                            break;
                        }
                    }
                }
                steps.add(GameChannel.step(sid, (short) 0x8008, GameChannel.cities(w, java.util.Arrays.copyOf(ids, count))));
            } else if (kind == 1) {
                // a position in px (CityScene.saveCityCache): short x, short y, byte, byte -> 0x8010
                // (CityScene.readMapPosition): byte 0 (found), int x, int y
                steps.add(GameChannel.step(sid, (short) 0x8010, w.b(0).i(in.readShort()).i(in.readShort())));
            } else {
                // a city's name (CityScene.saveCityData): string, byte, byte -> 0x8010 with the city's
                // position, or byte 1 (not found)
                int c = GameChannel.cityNamed(GameChannel.readString(in));
                steps.add(GameChannel.step(sid, (short) 0x8010, c < 0 ? w.b(1).i(0).i(0) : w.b(0).i(GameChannel.cellX(c) * 64).i(GameChannel.cellY(c) * 64)));
            }
        } else if (code == 0x1018) {
            // byte kind (UiState.sendUseItem) -> 0x8018 (UiState.handleReply): byte 0, string the kind's rule
            // text, or byte 1 for a kind that has none
            int kind = in.readByte();
            steps.add(GameChannel.step(sid, (short) 0x8018, kind >= 1 && kind < RULES.length ? w.b(0).s(RULES[kind]) : w.b(1)));
        } else if (code == 0x1920) {
            // byte type (ServerShift.sendShiftIllu: 1 rules, 0 steps) -> 0x8920 (ServerShift.storeServerAddress):
            // byte, byte type, string text
            int type = in.readByte();
            steps.add(GameChannel.step(sid, (short) 0x8920, w.b(0).b(type).s(SHIFT_TEXTS[type == 1 ? 1 : 0])));
        } else if (code == 0x1922) {
            // (ServerShift.sendShiftQualifyRequest) -> 0x8922 (ServerShift.parseServerList): byte code, string;
            // code 1 lists the area keys to move to, short n, n x string: the passport's servers (StandInServer.areaList's
            // rows, field 11) other than the role's own, the one its game channel is on (GameChannel.area), none while a transfer is asked
            if (SHIFTS.containsKey(r)) {
                w.b(0).s("已经申请转服，请等待完成");
            } else {
                List<String> keys = new java.util.ArrayList<>();
                for (String row : StandInServer.areaList(new java.util.HashMap<String, String>()).split("\n")) {
                    String[] f = row.split("`", -1);
                    if (f.length == 12 && !f[11].equals(GameChannel.area) && !keys.contains(f[11])) {
                        keys.add(f[11]);
                    }
                }
                w.b(1).s("").sh(keys.size());
                for (String key : keys) {
                    w.s(key);
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8922, w));
        } else if (code == 0x1924) {
            // string area key, string alias (ServerShift.sendShiftCommit) -> 0x8924 (ServerShift.handleShiftPrompt):
            // short type (0 a notice), string text; the role's transfer is kept as asked
            SHIFTS.put(r, GameChannel.readString(in));
            steps.add(GameChannel.step(sid, (short) 0x8924, w.sh(0).s("已申请转到" + GameChannel.readString(in) + "，下次登录时生效")));
        } else if (code == 0x1190) {
            // (CityScene.sendForceMapRequest) -> 0x8190 (CityScene.loadFileTable): short map width, short height in px
            // (0x800D's 511 x 400 cells of 64), short n, n x {long country id, string name, short its cities (SocietyPart.cities)}
            w.sh(511 * 64).sh(400 * 64).sh(GameChannel.COUNTRIES.length);
            for (int i = 0; i < GameChannel.COUNTRIES.length; i++) {
                w.l(i + 1).s(GameChannel.COUNTRIES[i]).sh(SocietyPart.cities(i + 1).size());
            }
            steps.add(GameChannel.step(sid, (short) 0x8190, w));
        } else if (code == 0x1192) {
            // short screen width, height (CityScene.sendForceMapCity) -> 0x8192 (CityScene.loadCityData): short n,
            // n x {long country id, byte colour (0 the role's own, 2 another), short c, c x {short x, short y}}: its cities' cells
            w.sh(GameChannel.COUNTRIES.length);
            for (int i = 0; i < GameChannel.COUNTRIES.length; i++) {
                w.l(i + 1).b(r.country == i + 1 ? 0 : 2).sh(SocietyPart.cities(i + 1).size());
                for (int c : SocietyPart.cities(i + 1)) {
                    w.sh(GameChannel.cellX(c)).sh(GameChannel.cellY(c));
                }
            }
            steps.add(GameChannel.step(sid, (short) 0x8192, w));
        } else {
            return false;
        }
        return true;
    }

    /** per role: the area key of the transfer it asked for */
    static final java.util.Map<GameChannel.Role, String> SHIFTS = new java.util.HashMap<>();

    /** the rule texts by UiState.sendUseItem's kind (1-2 role, 3 fief, 4 expedition, 5 country, 6-8 alliance, 10-11 copies) */
    static final String[] RULES = {"", "君主每升一级可得属性点。", "官职由国家贡献决定。", "封地建筑升级需要资源和时间。", "出征需要武将带兵。",
            "国家每周评选国王。", "联盟成员共享情报。", "联盟捐献提升联盟等级。", "联盟战每周六开启。", "", "副本每天可挑战三次。", "副本奖励按通关评价发放。"};

    /** the transfer's steps (type 0) and rules (type 1) */
    static final String[] SHIFT_TEXTS = {"选一个服务器，确认后角色在下次登录时移到那里。", "每个角色七天内只能转服一次；转服时不能在战斗中。"};

    /** the second server's resource list path (its row's field 4 after the first 'Y'), its one resource and that resource's date */
    static final String RES_PATH = "/game/2/other/", RES_NAME = "FAQ.txt";
    static final long RES_DATE = 20260101L;

    /** the newest client version, the third server's latest */
    static final int NEWEST = 101;

    /**
     * The passport's resource requests at the resource base. list.action with target 2-5
     * (ScriptResourceManager.requestResourceList -> parseResourceList): four header fields (count, page, pages,
     * date) then the paths of the list's resources newer than the date asked, "-1" when none; with target=1 and a
     * name (RemoteResChannel.fetchChunkSizes): "size:date"; get.action (RemoteResChannel.fetchChunk): the bytes
     * from start, length long. The resource is FAQ.txt as MenuController.paginate reads it: one string, 2-byte length.
     * client.action: the newest client's address.
     */
    static String resource(String path, java.util.Map<String, String> q) {
        byte[] text = "问：本机二服的常见问题从哪里来？\n答：登录时由本机替身服务器的资源列表下发。".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] file = new byte[text.length + 2];
        file[0] = (byte) (text.length >> 8);
        file[1] = (byte) text.length;
        System.arraycopy(text, 0, file, 2, text.length);
        String name = StandInServer.get(q, "name");
        String client = StandInServer.get(q, "client");
        if (path.equals("resource/client.action")) {
            // LoginController.onUpdateUrlResult (type 92, client=os/version): the address of the newest client for
            // an older one, which the code opens, or -1
            return StandInServer.number(client.substring(client.indexOf('/') + 1)) < NEWEST
                    ? StandInServer.base() + "/resource/client/" + client.substring(0, client.indexOf('/') + 1) + NEWEST + name : "-1";
        }
        if (path.equals("resource/get.action") && name.equals(RES_PATH + RES_NAME)) {
            int start = StandInServer.number(StandInServer.get(q, "start"));
            int end = Math.min(file.length, start + StandInServer.number(StandInServer.get(q, "length")));
            return new String(java.util.Arrays.copyOfRange(file, Math.min(start, end), end), java.nio.charset.StandardCharsets.UTF_8);
        } else if (path.equals("resource/list.action") && StandInServer.get(q, "path").equals(RES_PATH)) {
            if (StandInServer.get(q, "target").equals("1")) {
                return name.equals(RES_NAME) ? file.length + ":" + RES_DATE : "-1";
            }
            return Long.parseLong(StandInServer.get(q, "date")) < RES_DATE ? "1`1`1`" + RES_DATE + "`" + RES_PATH + RES_NAME : "-1";
        }
        return "-1";
    }
}
