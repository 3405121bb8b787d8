/*
 * Holds compile-time constants only: one package-name string, six key strings whose values match
 * their upper-case names, and three mode integers numbered 1 to 3.
 */
package unnamed;

public class NotificationConfig {

	public static final String packageName = "com.tencent.qqgame.gamenotification";

	public static final String keyId = "KEY_ID";
	public static final String keyLoginAccount = "KEY_LOGIN_ACCOUNT";
	public static final String keyLoginPwd = "KEY_LOGIN_PWD";
	public static final String keySavePwd = "KEY_SAVE_PWD";
	public static final String keyAutoLogin = "KEY_AUTO_LOGIN";
	public static final String keyGameId = "KEY_GAME_ID";

	public static final int modeOne = 1;
	public static final int modeTwo = 2;
	public static final int modeThree = 3;

}
