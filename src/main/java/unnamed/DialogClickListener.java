/*
 * Dialog button listener tied to a MessageHandler; its click callback has no effect.
 */
package unnamed;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    DialogClickListener(MessageHandler messagehandler) {
        owner = messagehandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {

    }
}
