/*
 * Runs a one-time network adaptation step. initNetwork clears the configured flag, sets state to
 * STATUS_ONE and shows a waiting tip. The next checkNetworkConfig call detects the connect mode
 * from the password URL, confirms proxy or direct, and sets configured. Later calls only poll the
 * tip and call onRetry when it yields choice 0.
 */
package unnamed;

/**
 * 网络适配流程：读取连接方式配置，并提示使用直连或代理。
 */
public class NetSetup {
    static int state;
    static final int STATUS_ONE = 1;
    static final int STATUS_TWO = 2;
    public static final int PORT_NEW = 4802;
    public static final int PORT_OLD = 4801;
    public static int pendingCount;
    static boolean configured;
    public static final int[] PORTS = { PORT_OLD, PORT_NEW };

    static void initNetwork() {
        configured = false;
        state = STATUS_ONE;
        TipDialog.showWaiting("正在为你适配网络，请稍候...");
        TipDialog.setTipOpen(false);
        TipDialog.setDialogActive(false);
    }

    static void checkNetworkConfig() {
        if (!configured) {
            int mode = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
            // A result of -1 means detection failed and direct is reported. 0 reports proxy, and
            // any other value reports direct.
            if (mode == -1)
                TipDialog.showConfirm("配置失败，默认使用连接方式：直连！");
            else if (mode == 0)
                TipDialog.showConfirm("配置成功，连接方式：代理！");
            else
                TipDialog.showConfirm("配置成功，连接方式：直连！");
            TipDialog.setTipOpen(false);
            TipDialog.setDialogActive(false);
            configured = true;
        } else {
            int code = TipDialog.pollTimeout();
            if (code == 0)
                onRetry();
        }
    }

    public static void onRetry() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onExit() {
    }

    /** 绘制提示框 */
    static void refreshNetwork() {
        TipDialog.drawTipBox();
    }

}
