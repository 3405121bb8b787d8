/*
 * Reads, per category, a description, a value suffix and a list of shorts from one stream into
 * parallel static arrays. It then serves them by category index; only sliceCurve clamps its range.
 */
package unnamed;

/**
 * 属性成长曲线表（脚本槽中读取）：short 类别数，每类 String 说明、String 数值后缀、short 长度、若干 short 值。
 */
public class CurveTable {
	static String[] descriptions;
	static String[] suffixes;
	static short[][] curves;

	public static void load(String key) {
		int n = DataReader.readShort(key);
		descriptions = new String[n];
		suffixes = new String[n];
		curves = new short[n][];
		for (int i = 0; i < n; i++) {
			descriptions[i] = DataReader.readString(key);
			suffixes[i] = DataReader.readString(key);
			curves[i] = new short[DataReader.readShort(key)];
			for (int j = 0; j < curves[i].length; j++) {
				curves[i][j] = DataReader.readShort(key);
			}
		}
	}

	public static short[] curveOf(int category) {
		return curves[category];
	}

	public static String descriptionOf(int category) {
		return descriptions[category];
	}

	public static String formatValue(int category, int value) {
		return value + suffixes[category];
	}

	/** 曲线中从 start 起的 count 个值（越界部分截去） */
	public static short[] sliceCurve(int category, int start, int count) {
		short[] curve = curves[category];
		// Clamps start into 0..length and count into what remains after it. For a curve of length
		// 10, start 8 and count 5 give start 8 and count 2, so the values at positions 8 and 9 are
		// returned; start 15 gives an empty array.
		start = Math.max(0, Math.min(start, curve.length));
		count = Math.max(0, Math.min(count, curve.length - start));
		short[] slice = new short[count];
		System.arraycopy(curve, start, slice, 0, count);
		return slice;
	}
}
