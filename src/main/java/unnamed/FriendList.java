/*
 * Holds parallel arrays of short ids and their counts, filled from a server record by load. They
 * are queried by id or by the type ItemConfig gives each id, and entry i of friendCounts belongs
 * to entry i of friendIds. load also passes parts of the record to AccountSettings and UnitRoster
 * and sets refreshFlag, which consumeRefreshFlag reports once. After clear, every query that walks
 * friendIds throws NullPointerException; only getUsedSlots treats a missing list as empty.
 */
package unnamed;

import valneRen.game.RoleManager;

public class FriendList {
	public static final int STATUS_NONE = 0;
	public static final int STATUS_READY = 1;
	static short[] friendIds;
	static short[] friendCounts;
	static short fieldE;
	static short fieldF;
	static short fieldG;
	static short fieldH;
	static boolean refreshFlag;
	/**
	 * Linear scan that returns the first matching index, or -1; each short entry is widened to
	 * long for the comparison.
	 */
	static int indexOfId(long id) {
		for (int j = 0; j < friendIds.length; j++) {
			if (friendIds[j] == id) {
				return j;
			}
		}
		return -1;
	}

	public static void clear() {
		friendIds = null;
		friendCounts = null;
	}

	public static void load(String data) {
		AccountSettings.setPendingTarget(DataReader.readString(data));
		AccountSettings.setPendingTarget(DataReader.readString(data));
		short len = DataReader.readShort(data);
		// A negative length read here makes this allocation throw NegativeArraySizeException.
		friendIds = new short[len];
		friendCounts = new short[len];
		for (int i = 0; i < len; ++i) {
			friendIds[i] = DataReader.readShort(data);
			friendCounts[i] = DataReader.readShort(data);
		}
		UnitRoster.loadFirstGroup(data);
		fieldE = DataReader.readShort(data);
		fieldF = DataReader.readShort(data);
		fieldG = DataReader.readShort(data);
		// Only the low 16 bits of the int survive the cast: 70000 becomes 4464.
		fieldH = (short)DataReader.readInt(data);
		// 标记数据已更新
		refreshFlag = true;
	}

	public static short[] getIdsByType(int type) {
		int count = 0;
		for (int i = 0; i < friendIds.length; ++i) {
			if (ItemConfig.getType(friendIds[i]) == type) {
				++count;
			}
		}
		short[] result = new short[count];
		int pos = 0;
		for (int i = 0; i < friendIds.length; ++i) {
			if (ItemConfig.getType(friendIds[i]) == type) {
				result[pos++] = friendIds[i];
			}
		}
		return result;
	}

	/**
	 * Sums every matching entry, so duplicates add up: ids {5,5,7} with counts {2,3,1} give 5 for
	 * id 5, and an absent id gives 0.
	 */
	public static int getCountById(long id) {
		int total = 0;
		for (int i = 0; i < friendIds.length; ++i) {
			if (friendIds[i] == id) {
				total += friendCounts[i];
			}
		}
		return total;
	}

	public static void sendRequest() {
		byte[] body = new byte[1];
		PacketQueue.add((short)4356, body);
	}

	/**
	 * Makes the same two passes as getIdsByType, so position k here is the count for position k of
	 * that result.
	 */
	public static short[] getCountsByType(int type) {
		int count = 0;
		for (int i = 0; i < friendIds.length; ++i) {
			if (ItemConfig.getType(friendIds[i]) == type) {
				++count;
			}
		}
		short[] result = new short[count];
		int pos = 0;
		for (int i = 0; i < friendIds.length; ++i) {
			if (ItemConfig.getType(friendIds[i]) == type) {
				result[pos++] = friendCounts[i];
			}
		}
		return result;
	}

	public static short[] getIds() {
		return friendIds;
	}

	public static short[] getCounts() {
		return friendCounts;
	}

	public static int getFieldE() {
		return fieldE;
	}

	public static int getFieldF() {
		return fieldF;
	}

	public static int getFieldG() {
		return fieldG;
	}

	public static int getFieldH() {
		return fieldH;
	}

	// returns true once after a load, then resets the flag
	public static boolean consumeRefreshFlag() {
		// RoleManager's flag is cleared only when this class's own flag was set.
		if (FriendList.refreshFlag) {
			FriendList.refreshFlag = false;
			RoleManager.RefershFlag = false;
			return true;
		}
		return false;
	}

	// 背包已用格数: 道具种数加背包中的装备数
	public static int getUsedSlots() {
		return (friendIds == null ? 0 : friendIds.length) + UnitRoster.getFirstGroupCount();
	}
}
