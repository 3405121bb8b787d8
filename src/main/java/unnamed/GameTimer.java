/*
 * Holds a fixed product table for SMS purchases and a persisted timestamp used for a 60-second
 * timeout check. saveTime serializes the server clock as a long and writes the bytes into record 7
 * of a record store through DataReader. loadTime reads that record back, and isTimeout calls
 * loadTime lazily while the in-memory value is unset.
 */
package unnamed;

public class GameTimer {
    public static final long TIMEOUT_MS = 60000L; // 超时时间（毫秒）
    public static byte timeState = 0;

    /**
     * Each row holds product code, display name and price text. payItem picks a row by index, so
     * any index outside 0 to 6 throws.
     */
    public static final String[][] PRODUCTS = {{"002", "8黄金包", "1元"},
            {"003", "40黄金包", "5元"},
            {"004", "90黄金包", "10元"},
            {"005", "180黄金包", "20元"},
            {"006", "280黄金包", "30元"},
            {"007", "480黄金包", "50元"},
            {"008", "980黄金包", "100元"}};
    /** 上次保存的时间 */
    public static long lastCheckTime = 0L;

    public static String getUserId() {
        return SmsPayment.generateToken(HttpClient.getResult());
    }

    /** 购买道具 */
    public static void payItem(int index, String userId, String itemId) {
        SmsPayment.sendSmsOrder(PRODUCTS[index][0], PRODUCTS[index][1], PRODUCTS[index][2], userId, itemId);
    }

    /** 将当前时间写入记录存储 */
    public static void saveTime() {
        lastCheckTime = GameFlow.serverClock();

        // 把时间写入数据流
        DataReader.begin("king_game1.3303147");
        // The long goes through a named buffer, is turned into bytes and the buffer is released
        // before the record store is opened.
        DataReader.writeLong("king_game1.3303147", lastCheckTime);

        // 取出字节并保存到第7条记录
        byte[] timeBytes = DataReader.toBytes("king_game1.3303147");
        DataReader.release("king_game1.3303147");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 7, timeBytes);
        DataReader.closeStore("king_game1.330314");
    }

    /** 超时 */
    public static boolean isTimeout() {
        // A value of 0 or less counts as not loaded yet; if no record exists it stays as it was
        // and the comparison runs against it.
        if (lastCheckTime <= 0) {
            loadTime();
        }
        long now = GameFlow.serverClock();
        // E.g. saved 100000 and now 165000 gives 65000, which exceeds 60000 and returns true; a
        // gap of exactly 60000 returns false.
        return (now - lastCheckTime) > TIMEOUT_MS;
    }

    /** 从记录存储读取保存的时间 */
    public static void loadTime() {
        if (DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if (DataReader.hasRecord("king_game1.330314", 7)) {
                byte[] backupData = DataReader.readRecord("king_game1.330314", 7);
                if (backupData != null) {
                    DataReader.openReader(backupData, "king_game1.3303147");
                    lastCheckTime = DataReader.readLong("king_game1.3303147");
                    DataReader.release("king_game1.3303147");
                }
            }
            DataReader.closeStore("king_game1.330314");
        }
    }
}
