/*
 * Android Handler holding a SignedPayBase owner whose handleMessage ignores every message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class dt extends Handler {
    final SignedPayBase owner;

    dt(final SignedPayBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message message) {
    }
}
