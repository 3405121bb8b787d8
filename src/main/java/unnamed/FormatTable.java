/*
 * Accepts a data-slot key for loading but reads nothing from it.
 */
package unnamed;

/**
 * UnitRoster.loadGroups 载入的表。代码中没有读取它内容的地方，所以不保存数据；脚本槽由调用者关闭。
 */
public class FormatTable {
	public static void load(String key) {
	}
}
