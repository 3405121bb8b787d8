/*
 * Confirm-button click handler for a ConfirmDialog. It sets the shared result code to 0 and saves
 * the input field's text under the dialog's key. Then, depending on FramebufferSupport's status,
 * it either restores the owner's view directly or posts message 1 to the dialog's handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ButtonClickListener(ConfirmDialog confirmdialog) {
        owner = confirmdialog;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialog.resultCode = 0;
        ConfirmDialog.savedValues.put(owner.key, String.valueOf(ConfirmDialog.inputField.getText()));
        if (FramebufferSupport.getStatus() == 0) {
            ((Activity) owner.ownerContext).setContentView(owner.ownerView);
        } else {
            Message message = new Message();
            message.what = 1;
            ConfirmDialog.handler.sendMessage(message);
        }
    }
}
