/*
 * Keeps a payment app key and secret in shared static fields, readable through getters, and
 * defines outcome codes from failed (-100) through none, pending and success to cancel (3).
 */
package unnamed;

import android.content.Intent;

public class PayStub2
{
  public static final int STATUS_FAILED = -100;
  public static final int STATUS_NONE = 0;
  public static final int STATUS_PENDING = 1;
  public static final int STATUS_SUCCESS = 2;
  public static final int STATUS_CANCEL = 3;
  public static String appKey;
  public static String appSecret;
  
  public static void initSdk() {}
  
  public static void logEvent(int tag, String msg, int a, int b) {}
  
  public static void handleIntent(Intent intent) {}
  
  public static String getAppKey()
  {
    return appKey;
  }
  
  public static boolean isPayIntent(Intent intent) {
    return false;
  }
  
  public static String getAppSecret() {
    return appSecret;
  }
  
  public static void onLaunch() {}
  
  public static void onExit() {}
  
  /**
   * True only when both key and secret are non-null and non-empty; a value made only of spaces
   * still counts as set.
   */
  public static boolean isConfigured() {
    return (appKey != null) && (!appKey.equals("")) && (appSecret != null) && (!appSecret.equals(""));
  }
  
  public static boolean isLoggingEnabled()
  {
    return false;
  }
  
  public static byte[] payload = null;
  public static long lastTime = 0L;
}
