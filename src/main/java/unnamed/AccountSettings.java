/*
 * Keeps the login account, token, server and remember choice, plus four copy options, in static
 * fields, and stores each group as record 1 of a store named by its key. A save method first
 * updates the fields, then serializes them, and its load method reads the same fields back in the
 * same order, so a field added to one side must be added to the other at the same position. The
 * flag and the pending target are one-shot values: reading them through consumeFlag or
 * takePendingTarget clears them.
 */
package unnamed;

public class AccountSettings {
	static String account = "";
	static String token = "";
	static boolean remember = true;
	static String server = "";
	private static long lastSyncTime;
	private static long lastCheckTime;

	public static byte mode;

	public static String pendingTarget;

	public static final String ACCOUNT_KEY = "king_account135";
	static boolean copyOptionA;
	static boolean copyOptionB;
	static boolean copyOptionC;
	static boolean copyOptionD;
	public static final String COPY_KEY = "king_copyercreate34";

	public static boolean flag = false;

	public static String getAccount() {
		return account;
	}

	public static void setMode(byte newMode) {
		mode = newMode;
	}

	public static void setLastSyncTime(long time) {
		lastSyncTime = time;
	}

	/**
	 * Writes account, token, server (strings) and then remember (boolean) into a buffer under
	 * ACCOUNT_KEY. The buffer is turned into bytes and released before the store is opened, and
	 * the bytes are written as record 1. loadAccount reads them back in this order.
	 */
	public static void saveAccount(String account, String token, String server, boolean remember) {
		AccountSettings.account = account;
		AccountSettings.token = token;
		AccountSettings.server = server;
		AccountSettings.remember = remember;
		DataReader.begin(ACCOUNT_KEY);
		DataReader.writeString(ACCOUNT_KEY, account);
		DataReader.writeString(ACCOUNT_KEY, token);
		DataReader.writeString(ACCOUNT_KEY, server);
		DataReader.writeBoolean(ACCOUNT_KEY, remember);
		byte[] data = DataReader.toBytes(ACCOUNT_KEY);
		DataReader.release(ACCOUNT_KEY);
		DataReader.openStore(ACCOUNT_KEY);
		DataReader.writeRecord(ACCOUNT_KEY, 1, data);
		DataReader.closeStore(ACCOUNT_KEY);
	}

	public static void setPendingTarget(String target) {
		pendingTarget = target;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	/**
	 * Works like saveAccount, but stores only four booleans, A to D, in that order, under
	 * COPY_KEY; loadCopyOptions reads them in the same order.
	 */
	public static void saveCopyOptions(boolean optionA, boolean optionB, boolean optionC, boolean optionD) {
		copyOptionA = optionA;
		copyOptionB = optionB;
		copyOptionC = optionC;
		copyOptionD = optionD;
		DataReader.begin(COPY_KEY);
		DataReader.writeBoolean(COPY_KEY, optionA);
		DataReader.writeBoolean(COPY_KEY, optionB);
		DataReader.writeBoolean(COPY_KEY, optionC);
		DataReader.writeBoolean(COPY_KEY, optionD);
		byte[] data = DataReader.toBytes(COPY_KEY);
		DataReader.release(COPY_KEY);
		DataReader.openStore(COPY_KEY);
		DataReader.writeRecord(COPY_KEY, 1, data);
		DataReader.closeStore(COPY_KEY);
	}

	public static String getToken() {
		return token;
	}

	public static void setLastCheckTime(long time) {
		lastCheckTime = time;
	}

	public static boolean getRemember() {
		return remember;
	}

	public static String getServer() {
		return server;
	}

	public static long getLastSyncTime() {
		return lastSyncTime;
	}

	public static long getLastCheckTime() {
		return lastCheckTime;
	}

	// 取出flag，重置为false
	public static boolean consumeFlag() {
		boolean result = false;
		// After setFlag(true), the first call returns true and later calls return false until the
		// flag is set again.
		if (flag) {
			flag = false;
			result = true;
		}

		return result;
	}

	public static byte getMode() {
		return mode;
	}

	public static String takePendingTarget() {
		String target;
		// An empty string counts as no target, so the call returns null and leaves "" in place.
		// For example, after setPendingTarget("x"), the first call returns "x" and the next
		// returns null.
		if (pendingTarget != null && !pendingTarget.equals("")) {
			target = pendingTarget;
			pendingTarget = null;
		} else {
			target = null;
		}

		return target;
	}

	public static void loadAccount() {
		// If the store, record 1 or its bytes are missing, the fields keep their current values,
		// which start as "" for the strings and true for remember. Once the store is opened, it is
		// closed on every path.
		if (DataReader.storeExists(ACCOUNT_KEY)) {
			DataReader.openStore(ACCOUNT_KEY);
			byte[] data;
			if (DataReader.hasRecord(ACCOUNT_KEY, 1)) {
				data = DataReader.readRecord(ACCOUNT_KEY, 1);
				if (data != null) {
					DataReader.openReader(data, ACCOUNT_KEY);
					account = DataReader.readString(ACCOUNT_KEY);
					token = DataReader.readString(ACCOUNT_KEY);
					server = DataReader.readString(ACCOUNT_KEY);
					remember = DataReader.readBoolean(ACCOUNT_KEY);
					DataReader.release(ACCOUNT_KEY);
				}
			}

			DataReader.closeStore(ACCOUNT_KEY);
		}
	}

	// 读取副本设置
	public static void loadCopyOptions() {
		// Follows the same missing-data rules as loadAccount: any missing step leaves the four
		// options unchanged.
		if (DataReader.storeExists(COPY_KEY)) {
			DataReader.openStore(COPY_KEY);
			byte[] data;
			if (DataReader.hasRecord(COPY_KEY, 1)) {
				data = DataReader.readRecord(COPY_KEY, 1);
				if (data != null) {
					DataReader.openReader(data, COPY_KEY);
					copyOptionA = DataReader.readBoolean(COPY_KEY);
					copyOptionB = DataReader.readBoolean(COPY_KEY);
					copyOptionC = DataReader.readBoolean(COPY_KEY);
					copyOptionD = DataReader.readBoolean(COPY_KEY);
					DataReader.release(COPY_KEY);
				}
			}

			DataReader.closeStore(COPY_KEY);
		}
	}

	public static boolean getCopyOptionA() {
		return copyOptionA;
	}

	public static boolean getCopyOptionB() {
		return copyOptionB;
	}

	public static boolean getCopyOptionC() {
		return copyOptionC;
	}

	public static boolean getCopyOptionD() {
		return copyOptionD;
	}
	// 钱包数量, 角色信息尾部读取
	static short amount;

	public static void setAmount(short value) {
		amount = value;
	}
}
