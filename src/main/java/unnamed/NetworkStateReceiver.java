/*
 * Broadcast receiver that turns the result code into its SmsSender's status. -1 sets
 * STATE_OFFLINE, codes 1 through 4 set STATE_CONNECTED, and any other code leaves the status as it
 * was.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver
{
    final SmsSender owner;

    NetworkStateReceiver(SmsSender owner)
    {
        this.owner = owner;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        switch(getResultCode()) {
            case -1:
                owner.status = StateConstants.STATE_OFFLINE;
                break;
            case 1:
            case 2:
            case 3:
                owner.status = StateConstants.STATE_CONNECTED;
                break;
            case 4:
                owner.status = StateConstants.STATE_CONNECTED;
                break;
            default:
                break;
        }
    }
}
