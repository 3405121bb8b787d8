/*
 * Holds the user id, token and token secret set by the setters, and checkLoggedIn derives a login
 * flag from them.
 */
package unnamed;

public class SessionStore {
	static int state;

	static final int STATE_IDLE = 0;

	static final int STATE_ACTIVE = 1;

	public static String userId;

	public static String token;

	public static String tokenSecret;

	public static int loggedIn = 0;

	public SessionStore() {
	}

	public static void setUserId(String u) {
		userId = u;
	}

	public static void setToken(String s) {
		token = s;
	}

	public static void setTokenSecret(String s) {
		tokenSecret = s;
	}

	public static void resetSession() {
		state = STATE_IDLE;
	}

	public static int checkLoggedIn() {
		// && binds tighter than ||, so a non-null userId alone, or a token together with its
		// secret, counts as logged in. Nothing shown here sets loggedIn back to 0.
		if (userId != null || token != null && tokenSecret != null) {
			if (Platform.getType() == 1) {
				state = STATE_ACTIVE;
			}
			loggedIn = 1;
		}
		return loggedIn;
	}

	public static void onStart() {
	}

	public static void onResumeSession() {
	}

	public static void onPauseSession() {
	}

	public static void onStop() {
	}

	/**
	 * Sends the same text to LoginController as both username and password.
	 */
	public static void applyText(String t) {
		LoginController.setUsername(t);
		LoginController.setPassword(t);
	}

	public static void onMessage(String message) {
	}

	public static void onPrepare() {
	}
}
