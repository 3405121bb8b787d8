/*
 * On a dialog click, reads the callback, message content and number from the extras bundle and
 * builds an SmsSender with a newly allocated id. The sender is stored in SmsManager2.pendingSms
 * under its counter before send is called, so the entry exists once sending starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

class SmsConfirmListener implements DialogInterface.OnClickListener {
   final MessageHandler handler;
   final Bundle extras;

   SmsConfirmListener(MessageHandler handler, Bundle extras) {
      this.handler = handler;
      this.extras = extras;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      ActionCallback callback = (ActionCallback)this.extras.getSerializable("CALLBACK");
      String content = this.extras.getString("SMSContent");
      String number = this.extras.getString("SMSNUM");
      SmsSender sender = new SmsSender(content, number, callback, SmsManager2.allocateSmsId());
      System.out.println("存储sms====" + sender.getCounter());
      SmsManager2.pendingSms.put(sender.getCounter(), sender);
      sender.send();
   }
}
