/*
 * String keys for shared configuration entries. Each value is the literal key, so changing one
 * makes it refer to a different stored entry.
 */
package unnamed;

/**
 * 共享配置键。
 *
 */
public class PrefKeys {
    public static final String START_FROM_HALL = "KEY_START_FROM_HALL";
    public static final String RES_BASE = "KEY_RESBASE";
    public static final String ACCESS_TYPE = "KEY_ACCESSTYPE";
    public static final String FEED_URL = "KEY_FEEDURL";
    public static final String GAME_VERSION = "KEY_GAMEVERSION";
    public static final String CUR_ACCOUNT = "KEY_CURACCOUNT";
    public static final String CUR_PASSWORD = "KEY_CUR_PWD";
}
