/*
 * Dialog button handler whose onClick does nothing; it keeps the owner reference without reading
 * it.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;

    NoOpClickListener(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
