// Part of the stand-in game server (the binary game channel): the mall, the market and the VIP gifts; not the real server.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's answers (mall, market, VIP), called from GameChannel.packet for a session with a role.
 * Handled: 0x1101, 0x1102 (mall), 0x1150, 0x1152 (market), 0x6001, 0x6003, 0x6004, 0x6005, 0x6007, 0x6009, 0x600A, 0x600C
 * (VIP icons: the invite page, the level-up gift), 0x6220-0x6223 (the VIP panel, its functions). The role's gold, silver, coin and food are GameChannel.Role's;
 * a bought or given item goes into Role.items.
 */
class ShopPart {

    /** the mall's goods, tab 1 only: {goods id, item type (scriptItem.sc), stock (-1 unlimited), gold price, silver price} */
    static final int[][] GOODS = {{1, 1, -1, 30, 0}, {2, 31, 20, 50, 400}, {3, FiefPart.SPEED_ORDER, -1, 20, 100}};
    /** the role's level as GameChannel.roleInfo sends it */
    static final int LEVEL = 1;
    /** market rates: food per 10 coin, coin per 10 food, coin per gold, food per gold */
    static final long COIN_RATE = 10, FOOD_RATE = 10, GOLD_RATE = 100, SILVER_RATE = 100;
    /** the friend page's one task (id 1): title, target, reward */
    static final String[] TASK = {"邀请好友", "1位好友接受邀请进入游戏", "铜钱500"};
    /** the VIP functions open at VIP0 (each a state and a coin/gold choice) and their names; 1 and 5 need VIP1 */
    static final int[] FUNCS = {12, 9, 14};
    static final String[] FUNC_NAMES = {"每日增加忠诚", "自动救助", "自动营救"};
    /** per role id: VIP function id -> {on, 0 coin | 1 gold}, and its record lines */
    static final Map<Long, Map<Integer, int[]>> funcStates = new HashMap<Long, Map<Integer, int[]>>();
    static final Map<Long, Map<Integer, List<String>>> funcRecords = new HashMap<Long, Map<Integer, List<String>>>();

    static boolean packet(long sid, short code, DataInputStream in, List<byte[]> steps, GameChannel.Role r) throws IOException {
        GameChannel.Writer w = new GameChannel.Writer();
        if (code == 0x1101) {
            // 0x1101 {byte tab, short page} (MallPanel.requestGoods) -> 0x8101 (MallPanel.parseGoodsPacket):
            // byte tab, short pages, short page, byte n, n x {long id, short item, int stock, short gold, short silver}
            int tab = in.readByte();
            int n = tab == 1 ? GOODS.length : 0;
            w.b(tab).sh(1).sh(1).b(n);
            for (int i = 0; i < n; i++) {
                w.l(GOODS[i][0]).sh(GOODS[i][1]).i(GOODS[i][2]).sh(GOODS[i][3]).sh(GOODS[i][4]);
            }
            steps.add(GameChannel.step(sid, (short) 0x8101, w));
        } else if (code == 0x1102) {
            // 0x1102 {long goods, short count, byte 0 gold | 1 silver} (FiefPanel.sendBuyMallGood) -> 0x8102
            // (FiefPanel.applyServerData): byte result, string, the depot (as 0x8104), int gold, int silver, long coin, long food
            long id = in.readLong();
            int count = in.readShort();
            int silver = in.readByte();
            int[] g = null;
            for (int[] x : GOODS) {
                g = x[0] == id ? x : g;
            }
            int price = g == null ? 0 : count * g[3 + silver];
            String msg;
            boolean ok = false;
            if (g == null || g[3 + silver] <= 0) {
                msg = "没有这件商品";
            } else if (count < 1 || g[2] >= 0 && count > g[2]) {
                msg = "购买数量不对或库存不足";
            } else if (price > (silver == 1 ? r.silver : r.gold)) {
                msg = silver == 1 ? "白银不足" : "黄金不足";
            } else {
                if (silver == 1) {
                    r.silver -= price;
                } else {
                    r.gold -= price;
                }
                g[2] -= g[2] >= 0 ? count : 0;
                Integer had = r.items.get(g[1]);
                r.items.put(g[1], (had == null ? 0 : had) + count);
                msg = "购买成功，花费" + price + (silver == 1 ? "白银" : "黄金");
                ok = true;
            }
            w.b(ok ? 0 : 1).s(msg);
            GameChannel.depot(w, r).i(r.gold).i(r.silver).l(r.coin).l(r.food);
            steps.add(GameChannel.step(sid, (short) 0x8102, w));
        } else if (code == 0x1150) {
            // 0x1150 {byte} (MarketScreen.requestStatus) -> 0x8150 (MarketScreen.loadData): int today's gold quota,
            // long coin rate, long food rate, int level, long gold rate, long silver rate, int stock
            w.i(r.quota).l(COIN_RATE).l(FOOD_RATE).i(LEVEL).l(GOLD_RATE).l(SILVER_RATE).i(0);
            steps.add(GameChannel.step(sid, (short) 0x8150, w));
        } else if (code == 0x1152) {
            // 0x1152 {byte type, long spent} (MarketScreen.sendExchange) -> 0x8152 (MarketScreen.onExchangeResult):
            // byte status (0, -2 coin, -3 food, -4 gold, -5 silver short), long coin, long food, long gold, long silver, int quota.
            // Types: 0 coin -> food, 1 food -> coin, 2/3 coin for gold/silver, 4/5 food for gold/silver (ten silver a gold)
            int type = in.readByte();
            long v = in.readLong();
            long gold = type == 2 || type == 4 ? v : type == 3 || type == 5 ? v / 10 : 0;
            int status = 0;
            if (v < 1 || type < 0 || type > 5) {
                status = -1;
            } else if (type == 0 && v > r.coin) {
                status = -2;
            } else if (type == 1 && v > r.food) {
                status = -3;
            } else if ((type == 2 || type == 4) && v > r.gold || gold > r.quota) {
                status = -4;
            } else if ((type == 3 || type == 5) && v > r.silver) {
                status = -5;
            } else {
                r.coin += type == 0 ? -v : type == 1 ? v * FOOD_RATE / 10 : type < 4 ? gold * GOLD_RATE : 0;
                r.food += type == 1 ? -v : type == 0 ? v * COIN_RATE / 10 : type > 3 ? gold * SILVER_RATE : 0;
                r.gold -= type == 2 || type == 4 ? v : 0;
                r.silver -= type == 3 || type == 5 ? v : 0;
                r.quota -= gold;
            }
            w.b(status).l(r.coin).l(r.food).l(r.gold).l(r.silver).i(r.quota);
            steps.add(GameChannel.step(sid, (short) 0x8152, w));
        } else if (code == 0x6001) {
            // 0x6001 {byte} (VipManager.openFriendInfo) -> 0xE001 (VipManager.parseVipData): long, string invite text,
            // int n x {long, string friend}, byte m x {long task, string title, string target, string reward}: no friends invited
            steps.add(GameChannel.step(sid, (short) 0xE001, w.l(0).s("邀请好友来本机测试服，一起领取奖励").i(0).b(1).l(1).s(TASK[0]).s(TASK[1]).s(TASK[2])));
        } else if (code == 0x6003) {
            // 0x6003 {long task} (VipManager.sendRechargeAmount) -> 0xE003 (VipManager.handleAward): byte 1 (not done: nobody
            // invited, as the 0xE001 list says), string, byte m x {long task, 3 strings} (as 0xE001's)
            long task = in.readLong();
            w.b(1).s(task == 1 ? TASK[0] + "：已邀请0位好友，尚未完成" : "没有这个任务").b(1).l(1).s(TASK[0]).s(TASK[1]).s(TASK[2]);
            steps.add(GameChannel.step(sid, (short) 0xE003, w));
        } else if (code == 0x6004) {
            // 0x6004 {byte} (VipManager.openFriendInfo, resetNews) -> 0xE004 (VipManager.parseNews): int n, n x string
            steps.add(GameChannel.step(sid, (short) 0xE004, w.i(1).s(r.name + "来到了本机测试服")));
        } else if (code == 0x6005) {
            // 0x6005 {string open key} (VipManager.sendOpen) -> 0xE005 (VipManager.setStateFromServer): byte 1, no more asking
            steps.add(GameChannel.step(sid, (short) 0xE005, w.b(1)));
        } else if (code == 0x6007) {
            // 0x6007 {byte} (VipManager.requestPanel) -> 0xE007 (VipManager.parseUpdate): byte 0, byte 1 (new-hand gift), short config 0
            steps.add(GameChannel.step(sid, (short) 0xE007, w.b(0).b(1).sh(0)));
        } else if (code == 0x6009) {
            // 0x6009 {byte} (VipManager.requestCommand) -> 0xE009 (VipManager.parseConfig): byte 0, then byte 0 and
            // short config when this ten levels' gift is still to claim, else byte 1
            w.b(0).b(r.giftBand < LEVEL / 10 ? 0 : 1);
            steps.add(GameChannel.step(sid, (short) 0xE009, r.giftBand < LEVEL / 10 ? w.sh(0) : w));
        } else if (code == 0x600A) {
            // 0x600A {byte} (VipManager.requestCouponInfo) -> 0xE00A (VipManager.handleGiftResult): byte 0, byte level,
            // long honour, long coin, long food, the depot (as 0x8104), string what it gave; else byte 1, string
            if (r.giftBand < LEVEL / 10) {
                r.giftBand = LEVEL / 10;
                r.coin += 500;
                Integer had = r.items.get(GOODS[0][1]);
                r.items.put(GOODS[0][1], (had == null ? 0 : had) + 1);
                w.b(0).b(LEVEL).l(0).l(r.coin).l(r.food);
                GameChannel.depot(w, r).s("铜钱500，道具1个");
            } else {
                w.b(1).s("本级礼包已领取");
            }
            steps.add(GameChannel.step(sid, (short) 0xE00A, w));
        } else if (code == 0x6220) {
            // 0x6220 (VipMenu.openVipPanel) -> 0xE220 (VipMenu.loadVipData): byte 0, byte VIP level, long gold so far,
            // byte next level, long its gold, short n x {short function, short, byte on} (open at this level),
            // short k x {short function, short level} (locked), short a x string (this level), short b x string (the next)
            w.b(0).b(r.vip).l(0).b(r.vip + 1).l(100L * (r.vip + 1)).sh(FUNCS.length);
            for (int f : FUNCS) {
                w.sh(f).sh(0).b(func(r, f)[0]);
            }
            w.sh(2).sh(1).sh(r.vip + 1).sh(5).sh(r.vip + 1);
            w.sh(1).s("VIP" + r.vip + "：每日增加忠诚，自动救助，自动营救").sh(1).s("VIP" + (r.vip + 1) + "：一键忠诚，自动加体");
            steps.add(GameChannel.step(sid, (short) 0xE220, w));
        } else if (code == 0x6221) {
            // 0x6221 {short function} (VipMenu.sendVipItemRequest) -> 0xE221 (VipMenu.loadPanelData): byte 0, short function,
            // byte on, byte 0 coin | 1 gold (the layout of 9, 12 and 14); a function not open at VIP0: byte -1, string
            int f = in.readShort();
            if (name(f) == null) {
                w.b(-1).s("您的VIP等级不足");
            } else {
                w.b(0).sh(f).b(func(r, f)[0]).b(func(r, f)[1]);
            }
            steps.add(GameChannel.step(sid, (short) 0xE221, w));
        } else if (code == 0x6222) {
            // 0x6222 {short function, byte 0 coin | 1 gold, byte 1 on | 0 off} (VipMenu.sendVipItemSwitch) -> 0xE222
            // (VipMenu.applyItemResult): short function, byte the state now, string; the switch goes into its records
            int f = in.readShort();
            String msg = "该功能未开放";
            if (name(f) != null) {
                int[] st = func(r, f);
                st[1] = in.readByte();
                st[0] = in.readByte() == 1 ? 1 : 0;
                msg = name(f) + (st[0] == 1 ? "已启用，" + (st[1] == 0 ? "使用铜钱" : "使用黄金") : "已停止");
                records(r, f).add(msg);
            }
            steps.add(GameChannel.step(sid, (short) 0xE222, w.sh(f).b(name(f) == null ? -1 : func(r, f)[0]).s(msg)));
        } else if (code == 0x6223) {
            // 0x6223 {short function} (VipMenu.sendItemRecordRequest) -> 0xE223 (VipMenu.loadVipRecords): byte 0, int n, n x string
            List<String> lines = records(r, in.readShort());
            w.b(0).i(lines.size());
            for (String line : lines) {
                w.s(line);
            }
            steps.add(GameChannel.step(sid, (short) 0xE223, w));
        } else if (code == 0x600C) {
            // 0x600C (VipManager.requestVipStatus) -> 0xE00C (VipManager.parseVipLevel): int VIP type (0 none, 1), int VIP level
            steps.add(GameChannel.step(sid, (short) 0xE00C, w.i(0).i(0)));
        } else {
            return false;
        }
        return true;
    }

    /** the name of a VIP function open at VIP0, else null */
    static String name(int f) {
        for (int i = 0; i < FUNCS.length; i++) {
            if (FUNCS[i] == f) {
                return FUNC_NAMES[i];
            }
        }
        return null;
    }

    /** the role's state of a VIP function: {on, 0 coin | 1 gold}, off with coin until switched */
    static int[] func(GameChannel.Role r, int f) {
        if (!funcStates.containsKey(r.id)) {
            funcStates.put(r.id, new HashMap<Integer, int[]>());
        }
        if (!funcStates.get(r.id).containsKey(f)) {
            funcStates.get(r.id).put(f, new int[2]);
        }
        return funcStates.get(r.id).get(f);
    }

    /** the role's record lines of a VIP function */
    static List<String> records(GameChannel.Role r, int f) {
        if (!funcRecords.containsKey(r.id)) {
            funcRecords.put(r.id, new HashMap<Integer, List<String>>());
        }
        if (!funcRecords.get(r.id).containsKey(f)) {
            funcRecords.get(r.id).put(f, new ArrayList<String>());
        }
        return funcRecords.get(r.id).get(f);
    }
}
