package valneRen.data;
import unnamed.Platform;

import unnamed.DataReader;
import unnamed.ScriptResourceManager;

public class ResIdMapping {
	public static short[][] ResID_ID;
	public static final String path = "/script/scriptResMapping.sc";
	public static boolean isInit = false;

	/**
	 * id passes through unchanged when mapping mode is 0 or no row matches. Otherwise the first
	 * matching row's column 1 is returned.
	 */
	public static short getMappingId(short id) {
		if (Platform.getType() != 0) {
			if (!isInit) {
				init();
			}
			if (ResID_ID != null) {
				for (int i = 0; i < ResID_ID.length; i++) {
					if (ResID_ID[i][0] == id) {
						return ResID_ID[i][1];
					}
				}
			}
		}
		return id;
	}

	public static void init() {
		String name = "residmapping";
		DataReader.open(path, name);
		readScritpt(name);
		DataReader.close(name);
		isInit = true;
	}

	public static void readScritpt(String name) {
		short num = DataReader.readShort(name);
		ResID_ID = new short[num][2];
		for (int i = 0; i < num; i++) {
			// 跳过未使用的字段
			DataReader.readShort(name);
			// Both ints are narrowed to short.
			ResID_ID[i][0] = (short) DataReader.readInt(name);
			ResID_ID[i][1] = (short) DataReader.readInt(name);
		}
	}
}
