/*
 * Handler paired with PackageCheckTask. A message with what equal to 2 carries a package name in
 * obj, closes the owner's progress display and reports the result through onPackageChecked; other
 * codes only reach the base class.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageHandler2 extends Handler {
    final UpdateActivity owner;

    MessageHandler2(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // An exception from the owner callbacks is printed and swallowed, so a failure does not
        // propagate out of handleMessage.
        try {
            switch (msg.what) {
                case 2:
                    this.owner.closeProgress();
                    String packageName = (String) msg.obj;
                    this.owner.onPackageChecked(this.owner.context, packageName);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
