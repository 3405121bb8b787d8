// Stand-in for the outside SMS-billing SDK's manager. No SMS is sent: every order answers unpaid.
package unnamed;

import android.app.Activity;

import java.util.Hashtable;

public class SmsManager2 {
    public static Activity activity;
    public static Hashtable<Integer, SmsSender> pendingSms = new Hashtable<Integer, SmsSender>();
    static int lastSmsId;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static int allocateSmsId() {
        return ++lastSmsId;
    }

    public static void sendSms(String title, String text, String smsContent, String number, ActionCallback cb) {
        cb.onResult(1, "unpaid");
    }
}
