/*
 * Shows or hides the ConfirmDialog's input view in response to messages. Every message first
 * rebuilds the view, and what -1 stops there. what 0 lays the view over the activity and focuses
 * the input field. Any other value removes the view and shows the owner's view again.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class UiHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        ConfirmDialog.rebuildView();
        if (message.what == -1) {
            return;
        }
        if (message.what == 0) {
            // 4 is View.INVISIBLE; the 0 used below is View.VISIBLE.
            ConfirmDialog.currentDialog.ownerView.setVisibility(4);
            ((Activity) ConfirmDialog.currentDialog.ownerContext).addContentView(ConfirmDialog.rootView, (((LinearLayout) ConfirmDialog.rootView).getLayoutParams()));
            ConfirmDialog.rootView.clearFocus();
            ConfirmDialog.inputField.requestFocus();
            ConfirmDialog.inputField.setFocusable(true);
            return;
        }
        ((ViewGroup) ConfirmDialog.rootView.getParent()).removeView(ConfirmDialog.rootView);
        ConfirmDialog.currentDialog.ownerView.bringToFront();
        ConfirmDialog.currentDialog.ownerView.setVisibility(0);
    }
}
