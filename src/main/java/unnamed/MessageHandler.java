/*
 * Turns two message codes into UI on this handler: code 2 shows a dialog titled and filled from
 * the bundle's TITLE and TXT strings, with confirm and cancel listeners; code 3 shows a short
 * toast of the SMSRESULT string. Other codes do nothing beyond the base handler.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler {
	/**
	 * Processes messages for the activity.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (2 == msg.what) {
			Bundle msgBundle = msg.getData();
			AlertDialog.Builder dialog = new AlertDialog.Builder(SmsManager2.activity);
			dialog.setTitle(msgBundle.getString("TITLE"));
			dialog.setMessage(msgBundle.getString("TXT"));
			dialog.setPositiveButton("确定", new SmsConfirmListener(this, msgBundle));
			dialog.setNegativeButton("取消", new DialogClickListener(this));
			dialog.show();
		} else if (3 == msg.what) {
			Bundle msgBundle = msg.getData();
			String resultInfo = msgBundle.getString("SMSRESULT");
			
			Toast.makeText(SmsManager2.activity, resultInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
