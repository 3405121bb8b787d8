/*
 * Loads a key=value properties resource and answers lookups from two parallel arrays, where index
 * i of keys matches index i of values. load reads the resource bytes through DataReader, turns
 * them into text and hands it to parseContent, which splits lines and cuts each one at its first
 * '='. The getters wrap getValue with fixed key names, and some convert the value to a number with
 * a default. load must have produced text before any lookup, because keys stays null until
 * parseContent assigns it.
 */
package unnamed;

public class GameConfig {
    public static final String NEWLINE = "\n";
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_FLAG = 1;

    private static String[] keys;
    private static String[] values;
    private static final String CONFIG_PATH = "/script/defautConfig.properties";
    private static final String CONFIG_NAME = "defautconfig";

    public static boolean loaded = false;
    private static String content = null;

    /**
     * Scans linearly in file order, so with duplicate keys the first line wins. A missing key
     * gives an empty string rather than null.
     */
    public static String getValue(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return values[i];
            }
        }

        return "";
    }

    /**
     * Returns the first key that starts with head plus a dot and ends with tail. With head
     * "version" and tail "num", both version.num and version.fullnum fit, and whichever comes
     * first in the file is returned.
     */
    public static String getValueBySuffix(String head, String tail) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith(head + ".") && keys[i].endsWith(tail)) {
                return values[i];
            }
        }

        return "";
    }

    public static void load() {
        DataReader.openResource(CONFIG_PATH, CONFIG_NAME);
        byte[] data = DataReader.readBytes(CONFIG_NAME);
        // The resource is released as soon as its bytes are read; only the converted text is kept.
        DataReader.release(CONFIG_NAME);
        content = ScreenInfo.toText(data);

        // If the text conversion yields null, parsing is skipped and loaded keeps its previous
        // value.
        if (content != null) {
            parseContent();
        }
    }

    public static void printAll() {
        // keys is null when nothing was parsed, so that case is logged instead of iterating.
        if (keys == null) {
            ScreenInfo.log("读取配置文件失败");
            return;
        }

        for (int i = 0; i < keys.length; i++) {
            ScreenInfo.log(keys[i] + "=" + values[i]);
        }
    }

    public static String getVersionNum() {
        return getValue("version.num");
    }

    public static String getVersionFullNum() {
        return getValue("version.fullnum");
    }

    public static String getVersionRes() {
        return getValue("version.res");
    }

    public static String getVersionAssets() {
        return getValue("version.assets");
    }

    public static String getChannelGw() {
        return getValue("channel.gw");
    }

    public static String getChannelExitNet() {
        return getValue("channel.channelExitNet");
    }

    public static String[] getChannelPassports() {
        String str = getValue("channel.passport");
        return TextUtil.split(str, ",", true);
    }

    public static String getChannelMotherId() {
        return getValue("channel.motherId");
    }

    public static String getChannelId() {
        return getValue("channel.id");
    }

    public static String getChannelNum() {
        return getValue("channel.num");
    }

    public static String getMacrosOs() {
        return getValue("macros.os");
    }

    public static String getMacrosTypeNum() {
        return getValue("macros.typeNum");
    }

    public static int getMacrosResNum() {
        String str = getValue("macros.resNum");
        // Falls back to 1 when the value is missing or not numeric; for example, an empty string
        // gives 1.
        return ScreenInfo.isNumeric(str) ? ScreenInfo.parseInt(str) : 1;
    }

    public static String getMacrosResType() {
        return getValue("macros.resType");
    }

    public static byte getChannelSpecialAttr() {
        String str = getValue("channel.specilAttr");
        // Empty or non-numeric values give 0. Numbers are narrowed to a byte, so 300 becomes 44.
        return (str == null) || (str.equals("")) || (!ScreenInfo.isNumeric(str)) ? 0 : (byte) ScreenInfo.parseInt(str);
    }

    public static String getGameKey() {
        return getValue("gamekey");
    }

    private static void parseContent() {
        String[] lines = TextUtil.split(content, NEWLINE);

        if ((lines != null) && (lines.length > 0)) {
            for (int i = 0; i < lines.length; i++) {
                // Strips the '\r' left by CRLF line endings so that it does not end up in values.
                if (lines[i].endsWith("\r")) {
                    lines[i] = lines[i].substring(0, lines[i].length() - 1);
                }
            }

            int size = lines.length;
            keys = new String[size];
            values = new String[size];

            for (int i = 0; i < size; i++) {
                int pos = lines[i].indexOf("=");

                // A line with no '=', or one that starts with '=', is kept whole as a key with an
                // empty value, so "=x" becomes key "=x". Otherwise "a=b=c" gives key "a" and value
                // "b=c".
                if (pos <= 0) {
                    keys[i] = lines[i];
                    values[i] = "";
                } else {
                    keys[i] = lines[i].substring(0, pos);
                    values[i] = lines[i].substring(pos + 1);
                }
            }
        }

        // Set whenever parsing ran, even if the split produced no lines and keys was left
        // unassigned.
        loaded = true;
    }
}
