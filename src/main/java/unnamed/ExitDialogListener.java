/*
 * Click listener that finishes the owning MolActivity on any button press instead of only closing
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import scriptAPI.extAPI.MolActivity;

/**
 * 退出购买页: 关闭 MolActivity, 回到游戏.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
    final MolActivity owner;

    public ExitDialogListener(MolActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
