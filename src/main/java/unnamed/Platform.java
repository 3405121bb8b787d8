package unnamed;

/**
 * Platform type of this build: 0 by default, 1 for the macros type "005" build (set at start-up),
 * 3 for the builds that carry their scene scripts as files (sc/*.sc).
 */
public class Platform {
    static int type;

    public static void setType(int t) {
        type = t;
    }

    public static int getType() {
        return type;
    }

    /** A bundled text file such as "sc/fiefScene.sc", or null when the build has none. */
    public static String readFile(String path) {
        if (!DataReader.resourceExists(path)) {
            return null;
        }
        DataReader.openResource(path, "platformFile");
        byte[] data = DataReader.readBytes("platformFile");
        DataReader.release("platformFile");
        return ScreenInfo.toText(data);
    }
}
