// Stand-in for the outside SMS-billing SDK's per-message sender. send() sends nothing and answers unpaid.
package unnamed;

import android.content.Context;

public class SmsSender {
    static Context context;
    public int status = StateConstants.STATE_OFFLINE;
    final ActionCallback callback;
    final int counter;

    public SmsSender(String content, String number, ActionCallback callback, int counter) {
        this.callback = callback;
        this.counter = counter;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public int getCounter() {
        return counter;
    }

    public void send() {
        callback.onResult(1, "unpaid");
    }
}
