package unnamed;

import android.os.Handler;

/**
 * MainMIDlet.mainHandler: 主线程上的 Handler, 消息不做处理.
 */
public class UiHandler2 extends Handler {
}
