/*
 * Broadcast receiver that sets its SmsSender's status to STATE_CONNECTED when the result code is
 * 0; any other code leaves the status unchanged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResultCodeReceiver extends BroadcastReceiver
{
    final SmsSender owner;

    ResultCodeReceiver(SmsSender owner)
    {
        this.owner = owner;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        switch(getResultCode())
        {
            case 0:
                owner.status = StateConstants.STATE_CONNECTED;
                break;
            default:
                break;
        }
    }

}
