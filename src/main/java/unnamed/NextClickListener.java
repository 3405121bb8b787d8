/*
 * Handles ConfirmDialog's confirm button. It records result code 1, calls setText with the
 * dialog's own text, and stores the input field's text under the dialog's key. It then restores
 * the owner's content view directly, or posts message 1 to the handler when FramebufferSupport's
 * status is not 0.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.view.View;

final class NextClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
      ConfirmDialog.resultCode = 1;
      ConfirmDialog.currentDialog.setText(ConfirmDialog.currentDialog.text);
      ConfirmDialog.savedValues.put(ConfirmDialog.currentDialog.key, String.valueOf(ConfirmDialog.inputField.getText()));
      if(FramebufferSupport.getStatus() == 0) {
         ((Activity)ConfirmDialog.currentDialog.ownerContext).setContentView(ConfirmDialog.currentDialog.ownerView);
      } else {
         Message message = new Message();
         message.what = 1;
         ConfirmDialog.handler.sendMessage(message);
      }

   }
}
