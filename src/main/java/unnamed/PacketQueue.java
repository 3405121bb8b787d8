/*
 * Queues up to ten outgoing packets in parallel static arrays and serializes them into one byte
 * buffer, and also keeps a table of up to thirty byte buffers keyed by a long id. The add methods
 * fill the next queue slot, and encodePackets writes every queued packet through DataReader under
 * the "packet" buffer name and then empties the queue. merge, find and remove manage the keyed
 * buffers, where an id of 0 marks a free slot. clearIfDone wipes that table once the queue is
 * empty and PacketPoller reports nothing pending. All state is static, so every caller shares one
 * queue and one table.
 */
package unnamed;

public class PacketQueue {

    /**
     * Capacity of the packet queue; ids, longValues and payloads are sized from it, and since
     * count never exceeds it, encodePackets can write count as one byte.
     */
    public final static byte MAX_PACKETS = 10;

    /**
     * Written once per packet by encodePackets; setSessionId and resetSession change it.
     */
    static long sessionId = 0;
    /**
     * Number of queued packets; slots 0 to count-1 are valid, and it returns to 0 after each
     * encodePackets.
     */
    static int count = 0;

    static short[] ids = new short[MAX_PACKETS];
    static long[] longValues = new long[MAX_PACKETS];
    static byte[][] payloads = new byte[MAX_PACKETS][];

    static int unusedCount = 0;
    static short[] shortIds = new short[MAX_PACKETS];
    static byte[][] extraPayloads = new byte[MAX_PACKETS][];

    /**
     * Set when merge claims a free slot; clearIfDone only wipes the table while it is set.
     */
    static boolean dirty = false;
    /**
     * A value of 0 marks a free slot, so merge, find and remove compare against stored ids that
     * may be 0.
     */
    static long[] lockIds = new long[30];
    /**
     * Each slot starts as an empty array rather than null, so merge can read the length of any
     * matched slot.
     */
    static byte[][] lockData = new byte[30][0];

    public static void reset() {
    }

    public static void setSessionId(long sid) {
        sessionId = sid;
    }

    /**
     * Queues a packet carrying a value and an empty payload; when all ten slots are taken it
     * returns false and leaves the queue unchanged.
     */
    public static boolean add(long value, short code) {
        if (count < ids.length) {
            ids[count] = code;
            payloads[count] = new byte[0];
            longValues[count] = value;

            count++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the caller's array itself, not a copy, and writes 0 as the value; data must be
     * non-null because encodePackets reads its length.
     */
    public static boolean add(short code, byte[] data) {
        if (count < ids.length) {
            ids[count] = code;
            payloads[count] = data;
            longValues[count] = 0;

            count++;
            return true;
        } else {
            return false;
        }
    }

    public static void resetSession() {
        sessionId = 0;
    }

    public static void resetCount() {
        count = 0;
    }

    public static String sessionKey() {
        // The leading "" forces string concatenation, so the three values are joined with
        // backticks even if the first is numeric. Client type, client version and channel, as in
        // the passport requests (cType, cVersion, channelId).
        String key = "" + ServerConfig.getClientKey() + "`" + ServerConfig.getNetworkType() + "`" + ServerConfig.getChannel();
        return key;
    }

    // Prepends any data buffered for lockId; keeps the result buffered when append is set,
    // otherwise frees the slot. Unknown ids are buffered in a free slot when append is set.
    static byte[] merge(long lockId, byte[] data, boolean append) {
        for (int x = 0; x < lockIds.length; x++) {
            if (lockIds[x] == lockId) {
                // Buffered bytes come first: buffered {1,2} with data {3} gives {1,2,3}.
                byte[] newData = new byte[lockData[x].length + data.length];

                for (int y = 0; y < newData.length; y++) {
                    if (y < lockData[x].length) {
                        newData[y] = lockData[x][y];
                    } else {
                        newData[y] = data[y - lockData[x].length];
                    }
                }

                if (append) {
                    lockData[x] = newData;
                } else {
                    // Without append the combined bytes are returned and the slot is freed for
                    // another id.
                    lockIds[x] = 0;
                    lockData[x] = new byte[0];
                }
                return newData;
            }
        }

        // For an id not yet buffered, nothing is stored when append is false and data comes back
        // unchanged.
        if (append) {
            for (int x = 0; x < lockIds.length; x++) {
                if (lockIds[x] == 0) {
                    dirty = true;
                    lockIds[x] = lockId;
                    // Copies data so later changes by the caller do not alter the buffered bytes;
                    // if all thirty slots are taken, nothing is stored.
                    lockData[x] = new byte[data.length];
                    for (int y = 0; y < data.length; y++) {
                        lockData[x][y] = data[y];
                    }
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Returns the buffered array itself, or null for an unknown id; because free slots hold 0,
     * find(0) returns the first free slot's empty array.
     */
    static byte[] find(long lockId) {
        for (int x = 0; x < lockIds.length; x++) {
            if (lockIds[x] == lockId) {
                return lockData[x];
            }
        }
        return null;
    }

    /**
     * Frees only the first slot holding lockId and returns false when none matches.
     */
    static boolean remove(long lockId) {
        for (int x = 0; x < lockIds.length; x++) {
            if (lockIds[x] == lockId) {
                lockIds[x] = 0;
                lockData[x] = new byte[0];
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null on an empty queue; otherwise writes the session key, a count byte, then per
     * packet the session id, its value, payload length, code and payload bytes.
     */
    public static byte[] encodePackets() {
        if (count > 0) {
            DataReader.release("packet");
            DataReader.begin("packet");
            DataReader.writeString("packet", sessionKey());
            DataReader.writeByte("packet", (byte) count);
            for (int x = 0; x < count; x++) {
                DataReader.writeLong("packet", sessionId);
                DataReader.writeLong("packet", longValues[x]);
                DataReader.writeShort("packet", (short) payloads[x].length);
                DataReader.writeShort("packet", ids[x]);
                DataReader.writeBytes("packet", payloads[x]);
            }
            byte[] data = DataReader.toBytes("packet");
            DataReader.release("packet");

            // Resetting count means each packet is encoded once; old entries stay in the arrays
            // but lie beyond count.
            resetCount();
            return data;
        } else {
            return null;
        }
    }

    /**
     * Empties every lock slot only when no packets are queued, at least one slot was taken since
     * the last clear, and every flag in PacketPoller.pending is false.
     */
    static void clearIfDone() {
        if (count <= 0 && dirty) {
            boolean ready = true;
            for (int x = 0; x < PacketPoller.pending.length; x++) {
                if (PacketPoller.pending[x]) {
                    ready = false;
                }
            }
            if (ready) {
                // Clearing dirty here means the next wipe waits until merge claims a slot again.
                dirty = false;
                for (int x = 0; x < lockIds.length; x++) {
                    lockIds[x] = 0;
                    lockData[x] = new byte[0];
                }
            }
        }
    }
}
