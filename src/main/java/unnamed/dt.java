package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Messages delivered to this handler are consumed with no effect.
 */
class dt extends Handler {
    final iz owner;

    dt(final iz owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message message) {
    }
}
