/*
 * Handles the confirm button. It sets the shared result code to 1, copies the input text into the
 * shared map under the owner's key, and then returns to the owner's screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.view.View;

// Stores the dialog's input and returns to the owner's view
final class DialogButtonListener implements View.OnClickListener {
	final ConfirmDialog owner;

	DialogButtonListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		ConfirmDialog.resultCode = 1;
		owner.setText(owner.text);
		ConfirmDialog.savedValues.put(owner.key, String.valueOf(ConfirmDialog.inputField.getText()));
		// When the status is 0, the view is swapped directly; otherwise a message with what=1 is
		// posted to the dialog's handler.
		if (FramebufferSupport.getStatus() == 0) {
			((Activity) owner.ownerContext).setContentView(owner.ownerView);
		} else {
			Message message = new Message();
			message.what = 1;
			ConfirmDialog.handler.sendMessage(message);
		}
	}
}
