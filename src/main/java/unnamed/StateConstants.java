package unnamed;

/**
 * These are the values the broadcast receivers write into SmsSender.status.
 */
public final class StateConstants {
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
}
