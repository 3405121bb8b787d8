/*
 * Holds shared context fields, a progress dialog slot and a Handler tied to this instance, and
 * supplies fixed order-string parts: sign type RSA and charset utf-8, each written as key="value"
 * with escaped quotes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class SignedPayBase
{
  private static Context context;
  private static Context appContext = null;
  
  private ProgressDialog progressDialog = null;
  private final Handler handler = new dt(this);
  


  public static boolean debugMode = false;
  
  public static String title;
  
  public static void initPay() {}
  
  public static void releasePay() {}
  
  String getErrorText(int action)
  {
    return "";
  }
  
  String buildParams(String subject, String description) {
    return "";
  }
  
  String getNotifyUrl() {
    return "";
  }
  
  String getSignType() {
    return "sign_type=\"RSA\"";
  }
  
  String getCharset() {
    return "charset=\"utf-8\"";
  }
  
  void onResult() {}
}
