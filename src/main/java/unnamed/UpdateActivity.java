/*
 * onCreate shows a progress dialog and starts a worker thread running PackageCheckTask with this
 * app's package name. getPackageInfo and getApkPath resolve an installed package's APK path, or
 * return null. exportApk copies that file into the app's external files folder as <package>.apk
 * and records the copy in exportedPath. onPackageChecked then offers installation only when
 * exportedPath is set. closeProgress dismisses the progress dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 导出已安装的游戏安装包并提示安装: PackageCheckTask copies the package's APK to the app's external
 * files folder on its own thread, MessageHandler2 then closes the progress and offers the copy to
 * the installer (InstallClickListener) or lets it be (NoOpClickListener).
 */
public class UpdateActivity extends Activity {
    Context context;
    Handler handler;
    ProgressDialog progress;
    String exportedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new MessageHandler2(this);
        progress = ProgressDialog.show(this, "", "正在导出安装包...");
        new Thread(new PackageCheckTask(this, getPackageName())).start();
    }

    void closeProgress() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so that a second call does nothing.
            progress = null;
        }
    }

    void onPackageChecked(Context context, String packageName) {
        // A failed copy leaves exportedPath null, so no dialog appears.
        if (exportedPath != null) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("安装包已导出到 " + exportedPath + "，是否安装？")
                    .setPositiveButton("安装", new InstallClickListener(this, exportedPath, context))
                    .setNegativeButton("取消", new NoOpClickListener(this))
                    .show();
        }
    }

    static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // null when the package is not installed
    String getApkPath(PackageInfo info) {
        // applicationInfo.sourceDir is the installed APK file.
        return info == null ? null : info.applicationInfo.sourceDir;
    }

    void exportApk(Context context, String apkPath, String packageName) {
        File out = new File(context.getExternalFilesDir(null), packageName + ".apk");
        try (InputStream in = new FileInputStream(apkPath);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            in.close();
            os.close();
            // Set only after the whole file is copied. Exceptions are printed, not thrown.
            exportedPath = out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
