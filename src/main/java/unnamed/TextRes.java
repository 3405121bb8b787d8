/*
 * load fills the id-to-text table and get reads it, substituting parameters.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 多语言文本表（/script/sentence.txt）：UTF-8 文本，每行 "编号=文本"，"#" 开头的行为注释。
 * 文本中的 {名称} 由参数 {{名称, 值}, ...} 替换。表中没有的编号使用默认键去掉前缀（di_/re_/res_）后的文本。
 */
public class TextRes {
	private static Hashtable<Integer, String> texts = new Hashtable<Integer, String>();

	public static void load(byte[] data) {
		texts.clear();
		if (data == null) {
			return;
		}
		String[] lines;
		try {
			lines = TextUtil.split(new String(data, "UTF-8"), "\n");
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			int eq = line.indexOf('=');
			// Skips lines without '=' or starting with '='. Non-numeric ids are dropped by the
			// catch below.
			if (line.startsWith("#") || eq <= 0) {
				continue;
			}
			try {
				// The two-character sequence backslash-n becomes a real newline.
				texts.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1).replace("\\n", "\n"));
			} catch (NumberFormatException e) {
			}
		}
	}

	public static String get(int id, String defaultKey, String[][] params) {
		String text = texts.get(id);
		if (text == null) {
			// "di_Hello" gives "Hello". A key with no '_' gives indexOf -1 + 1 = 0, so the whole
			// key is used.
			text = defaultKey.substring(defaultKey.indexOf('_') + 1);
		}
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				text = TextUtil.replaceAll(text, "{" + params[i][0] + "}", params[i][1]);
			}
		}
		return text;
	}
}
