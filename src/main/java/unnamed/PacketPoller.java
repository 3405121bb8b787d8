/*
 * Each call sends queued packets and reads replies over two request slots. A slot with nothing in
 * flight sends PacketQueue's encoded packets whenever any are queued and records the send time. At
 * most one ready reply per call is parsed, and a slot still pending after timeoutMillis is freed.
 */
package unnamed;

public class PacketPoller {

    static long timeoutMillis = 30000L;
    static String[] endpoints = {"h1", "h2"};
    public static boolean[] pending = new boolean[endpoints.length];
    static long[] lastSentTime = new long[endpoints.length];

    public static void onStart() {
    }

    public static void pollPackets() {
        ScreenInfo.currentTimeMillis();
        String serverUrl = ServerConfig.getServerUrl();
        boolean processed = false;

        for (int i = 0; i < pending.length;i++) {
            String endpoint = endpoints[i];

            if (!pending[i] && PacketQueue.count > 0) {
                DataReader.request(endpoint, serverUrl,
                        PacketQueue.encodePackets(),
                        ServerConfig.getPasswordUrl());
                pending[i] = true;
                lastSentTime[i] = ScreenInfo.currentTimeMillis();
            }

            // processed limits parsing to a single reply per call, even when both slots are ready.
            if (!processed && DataReader.isReady(endpoint)) {
                DataReader.openReader(
                        DataReader.getResponse(endpoint), "respPack");

                // Reply layout: an action-count byte; then, per action, a step-count byte; then,
                // per step, an unread long, a packet id, a payload-length short, a set id, a
                // more-data flag and the payload bytes.
                byte actionCount = DataReader.readByte("respPack");
                for (int a = 0; a < actionCount; a++) {
                    byte stepCount = DataReader.readByte("respPack");
                    boolean done = false;
                    for (int s = 0; s < stepCount; s++) {
                        DataReader.readLong("respPack");
                        long packetId = DataReader.readLong("respPack");
                        short remaining = DataReader.readShort("respPack");
                        short setId = DataReader.readShort("respPack");
                        boolean needsMore = DataReader.readBoolean("respPack");

                        byte[] data = new byte[remaining];
                        DataReader.readBytes("respPack", data);
                        byte[] result = PacketQueue.merge(packetId, data, needsMore);

                        if (needsMore) {
                            PacketQueue.add(packetId, setId);
                        } else {
                            done = PacketDispatcher.dispatch(setId, result, "packetExe");
                        }
                    }
                    // Checked only after every step of the action has run, so it reflects the last
                    // dispatched step.
                    if (done) break;
                }

                DataReader.release("respPack");
                pending[i] = false;
                processed = true;
            }

            // A request sent at 1000 ms is dropped on the first call at 31000 ms or later.
            if (pending[i]
                    && ScreenInfo.currentTimeMillis() - lastSentTime[i] >= timeoutMillis) {
                pending[i] = false;
                DataReader.release(endpoint);
            }
        }

        PacketQueue.clearIfDone();
    }
}
