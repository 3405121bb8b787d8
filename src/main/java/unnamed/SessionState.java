/*
 * Holds session settings in public and private static fields that any caller in the program can
 * read or overwrite. Apart from configure and the counter accessors, every method here either does
 * nothing or returns an empty string, so none of them opens a connection or changes the connected
 * or ready flags.
 */
package unnamed;

public class SessionState {

    /**
     * Package-private, so other classes in this package can change it; getCounter reads it and
     * resetCounter sets it back to 0.
     */
    static int counter;
    private static String token = "";
    public static String host = "";
    public static int port = -1;
    public static int channel = -1;
    public static int mode = -1;
    public static int timeout = -1;
    public static String label = "";
    public static boolean connected = false;
    public static boolean ready = false;
    private static boolean active = Boolean.FALSE;
    private static String name = "";
    private static String tag = "";
    private static byte state = -1;
    private static byte phaseOne = 1;
    private static byte phaseTwo = 2;
    private static byte phaseThree = 3;
    private static byte phaseFour = 4;
    private static byte phaseFive = 4;
    private static byte phaseSix = 4;

    public static String buildKey(String prefix, String suffix) {
        return "";
    }
    public static void reset() {}

    /**
     * An empty name selects port 41590 and timeout 945, and any other name selects 64414 and 971.
     * Both paths leave host and label empty and set channel 193 and mode 2. A null name throws
     * NullPointerException from equals.
     */
    public static void configure(String name) {
        if (name.equals("")) {
            host = "";
            port = 41590;
            timeout = 945;
        } else {
            host = "";
            port = 64414;
            timeout = 971;
        }
        channel = 193;
        mode = 2;
        label = "";
    }
    public static void clearCache() {

    }
    public static void load(String filename) {}
    private static String lookup(String filename) {
        return "";
    }
    public static void flush() {}
    public static void release() {}
    public static int getCounter() {
        return counter;
    }
    public static void resetCounter() {
        counter = 0;
    }
    public static String getVersion() {
        return "";
    }

    public static void begin() {
    }
    public static void finish() {}
    public static void tick() {}
    public static void open() {}
    public static void shutdown() {}
}
