package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import valneRen.game.channel.Rx360;
import valneRen.game.channel.Rxbaoruan;

/**
 * Receives the replies of HttpRequestThread: what is the request kind given to
 * HttpUtil.startRequest, obj the reply text ("-1`..." on failure).
 */
public class HttpResultHandler extends Handler {

    public HttpResultHandler() {
        // HttpUtil creates it on the game thread, which has no Looper of its own.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The wait tip opened by startRequest is closed first.
        TipDialog.setTipOpen(false);
        String result = (String) msg.obj;
        if (msg.what == HttpUtil.MSG_TYPE_1) {
            MolRecharge.handleAccessResponse(result);
        } else if (msg.what == HttpUtil.MSG_TYPE_3) {
            Rxbaoruan.reqRubyResult(result);
        } else if (msg.what == HttpUtil.MSG_TYPE_4) {
            Rx360.reqChargeResult(result);
        }
    }
}
