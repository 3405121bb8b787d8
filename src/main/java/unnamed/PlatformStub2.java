/*
 * Static platform hooks: the lifecycle and setter methods have no effect. The getters return fixed
 * values: 1 for the channel id and platform type, and constant strings for the device id, app key
 * and password.
 */
package unnamed;

public class PlatformStub2 {

    public static void initSdk() {
    }

    public static void exitSdk() {
    }

    public static void setRole(String role) {
    }

    public static void onBackPressed() {
    }

    public static int getChannelId() {
        return 1;
    }

    public static String getDeviceId() {
        return "YOUR_DEVICE_ID";
    }

    public static int getPlatformType() {
        return 1;
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String getPassword() {
        return "YOUR_PASSWORD";
    }

    public static void setTag(String tag) {

    }

    public static void onPause() {
    }
}
