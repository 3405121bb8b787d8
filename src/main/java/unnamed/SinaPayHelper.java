/*
 * Checks a payment result by polling a named DataReader request and keeps a paid flag that stays
 * set; it also runs a connection mode check whose outcome is shown in a confirm tip.
 */
package unnamed;

public class SinaPayHelper
{
  static int netState = 0;
  static final int CONN_PROXY = 0;
  static final int CONN_DIRECT = 1;
  static final String PASSPORT_KEY = "passportsinaweibo";
  static boolean configured = false;
  

  private static final String SUCCESS_PREFIX = "1205000";
  
  private static final int MAX_RETRIES = 2;
  private static int proxyMode = 0;
  
  public static boolean paid = false;
  
  public static void init() {}
  
  public static void setProxyMode(int mode)
  {
    proxyMode = mode;
  }
  
  /**
   * Sends the query only for a non-null serial, then blocks the calling thread, polling readiness
   * up to 200 times at 100 ms, about 20 s. A reply of 16 characters that starts with the success
   * prefix sets paid. Any other reply returns the current flag, and a timeout returns false. Since
   * paid is never cleared here, one success makes every later reply return true.
   */
  public static boolean queryPayResult(String serial) {
    boolean result = false;
    if (serial != null) {
      DataReader.request("passportsinaweibo", ServerConfig.getHost() + serial, null, ServerConfig.getPasswordUrl());
    }
    int maxRetries = 200;
    int retryDelayMs = 100;
    int retryCount = 0;
    while (retryCount < maxRetries) {
      if (!DataReader.isReady("passportsinaweibo")) {
        retryCount++;
        try {
          Thread.sleep(retryDelayMs);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        String status = ScreenInfo.toText(DataReader.getResponse("passportsinaweibo"));
        if ((status.startsWith("1205000")) && (status.length() == 16)) {
          paid = true;
          result = paid;
        } else {
          result = paid;
        }
        break;
      }
    }
    return result;
  }
  
  public static String buildSinaUrl(String serial) {
    return "asset/charge/sina-serial.action?session=" + HttpClient.getOrder() + "&serial=" + serial;
  }
  
  public static void reset() {}
  
  public static void clearCache() {}
  
  public static void reportSerial(String serial) {
    LoginController.setUsername(serial);LoginController.setPassword(serial);
  }
  

  public static void onPause() {}
  

  public static void onError(String msg) {}
  

  public static void onResume() {}
  

  public static void onStop() {}
  

  public static int getProxyMode()
  {
    return proxyMode;
  }
  
  static void prepareNetwork()
  {
    // Clearing configured makes the next checkNetwork call run detection.
    configured = false;
    netState = 2;
    TipDialog.showWaiting("正在为你适配网络，请稍候...");
    TipDialog.setTipOpen(false);
    TipDialog.setDialogActive(false);
  }
  
  static void checkNetwork() {
    // Detection runs once: -1 means it failed and direct connection is used, 0 means proxy, and
    // anything else means direct. Later calls only call reset once pollTimeout returns 0.
    if (!configured) {
      int configResult = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
      if (configResult == -1) {
        TipDialog.showConfirm("配置失败，默认使用连接方式：直连！");
      } else if (configResult == 0) {
        TipDialog.showConfirm("配置成功，连接方式：代理！");
      } else {
        TipDialog.showConfirm("配置成功，连接方式：直连！");
      }
      TipDialog.setTipOpen(false);
      TipDialog.setDialogActive(false);
      configured = true;
    } else if (TipDialog.pollTimeout() == 0) {
      reset();
    }
  }
  

  static void refreshScreen()
  {
    TipDialog.drawTipBox();
  }
}
