/*
 * Holds the session's app id, token, user id and a mode value in static fields, with a login state
 * that checkLoginState switches on and nothing shown here switches off.
 */
package unnamed;

public class SessionState2
{
  private static String appId;
  private static String token;
  private static String userId;
  private static int mode = 1;
  
  static final int STATE_OFF = 0;
  
  static final int STATE_ON = 1;
  
  public static int state = STATE_OFF;
  
  public static int getMode() {
    return mode;
  }
  
  public static void setMode(int mode) {
    SessionState2.mode = mode;
  }
  
  public static void setAppId(String appId) {
    SessionState2.appId = appId;
  }
  
  private static boolean isBlank(Object value)
  {
    // Null, the literal text "null" and whitespace-only text all count as blank.
    return (value == null) || ("null".equals(value)) || (value.toString().trim().length() == 0);
  }
  

  public static String getAppId()
  {
    return appId;
  }
  
  public static void setToken(String token) {
    SessionState2.token = token;
  }
  
  public static String getToken() {
    return token;
  }
  
  public static void setUserId(String userId) {
    SessionState2.userId = userId;
  }
  
  public static String getUserId() {
    return userId;
  }
  
  /**
   * The same name is set as both account name and user name on the login screen.
   */
  public static void reportEvent(String username) {
    LoginScreen.setAccountName(username);LoginScreen.setUserName(username);
  }
  

  public static void onPause() {}
  

  public static void onResume() {}
  

  public static void onDestroy() {}
  

  public static void onStop() {}
  

  public static int checkLoginState()
  {
    // Either an app id or a token is enough; on platform type 1 the mode is also reset to 1.
    if ((appId != null) || (token != null)) {
      if (Platform.getType() == 1) {
        mode = 1;
      }
      state = STATE_ON;
    }
    return state;
  }
}
