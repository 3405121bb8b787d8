/*
 * Runnable that looks up a package's info, asks the owner for its APK path and exports the APK
 * when a path exists. It then posts message code 2 with the package name to the owner's handler,
 * where MessageHandler2 consumes it.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Message;

class PackageCheckTask implements Runnable {
    final UpdateActivity owner;
    final String packageName;

    PackageCheckTask(UpdateActivity owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        PackageInfo packageInfo = UpdateActivity.getPackageInfo(this.owner.context, this.packageName);
        String apkPath = this.owner.getApkPath(packageInfo);
        if (apkPath != null) {
            this.owner.exportApk(this.owner.context, apkPath, this.packageName);
        }
        // The message is sent whether or not a path was found, so the handler side closes its
        // progress display in both cases.
        Message message = new Message();
        message.what = 2;
        message.obj = this.packageName;
        this.owner.handler.sendMessage(message);
    }
}
