/*
 * Static lifecycle and event callbacks with empty bodies, so callers may invoke them in any order,
 * with any arguments, including null.
 */
package unnamed;

public class EmptyHooks3 {
	public static void onCreate() {}

	public static void onLoad(String str) {}

	public static void onNotify(String str, String str2) {}

	public static void onEvent(String str, String str2, String str3) {}

	private static String resolveKey(String str) { return null; }

	public static void onPause() {}

	public static void onResume() {}

	public static void onDestroy() {}

	/**
	 * Always returns 0, whichever hooks ran before.
	 */
	public static int getStatus() { return 0; }
}
