/*
 * Dialog button handler that, when clicked, logs the stored APK path and starts a VIEW intent for
 * that file with the package-archive MIME type, using the captured context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;
    final String apkPath;
    final Context context;

    InstallClickListener(UpdateActivity owner, String apkPath, Context context) {
        this.owner = owner;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.util.Log.d("777", this.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when the context
        // starting the activity is not an Activity.
        intent.addFlags(268435456);
        // The path is turned into a file URI by prefixing it, so it must be absolute.
        intent.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }
}
