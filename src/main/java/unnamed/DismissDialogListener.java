/*
 * Click listener that closes the clicked dialog and leaves its owning activity open.
 */
package unnamed;

import android.content.DialogInterface;

import scriptAPI.extAPI.MolActivity;

/**
 * 取消退出: 只关闭对话框, 留在购买页.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    final MolActivity owner;

    public DismissDialogListener(MolActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
