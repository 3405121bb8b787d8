/*
 * Keeps numbered byte records as files: each store is a directory under the root that setContent
 * fixes, and each record is a file named by its decimal number. setContent must run before any
 * other call, because every path is built from root. Each read or write opens and closes its own
 * stream. Failures are printed and swallowed rather than thrown, so callers see null or an
 * unchanged file.
 */
package engineBase.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 记录存储（J2ME RecordStore 的替代）：每个存储是应用文件目录 rms/ 下的一个目录，
 * 每条记录是其中名为记录号的文件，记录号从 1 开始。写入立即落盘。
 */
public class Rms {
	private static File root;

	public static void setContent(Context context) {
		root = new File(context.getFilesDir(), "rms");
	}

	private static File storeDir(String store) {
		return new File(root, store);
	}

	public static boolean exists(String store) {
		return storeDir(store).isDirectory();
	}

	/** 打开存储，不存在则创建 */
	public static void open(String store) {
		storeDir(store).mkdirs();
	}

	public static void delete(String store) {
		File dir = storeDir(store);
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Files are removed first because a directory can only be deleted once it is
				// empty.
				files[i].delete();
			}
		}
		dir.delete();
	}

	public static boolean hasRecord(String store, int id) {
		// Ids below 1 are rejected before the file system is touched, since record numbers start
		// at 1.
		return id >= 1 && new File(storeDir(store), "" + id).isFile();
	}

	public static byte[] getRecord(String store, int id) {
		File f = new File(storeDir(store), "" + id);
		if (!f.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			// The buffer is sized from the file length. The loop keeps reading because one read
			// may return fewer bytes. If the stream ends early, the unread tail stays zero.
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 设置（或新增）记录 */
	public static void setRecord(String store, int id, byte[] data) {
		// Creating the directory first lets the output stream open a record in a store that did
		// not exist yet.
		open(store);
		try {
			FileOutputStream out = new FileOutputStream(new File(storeDir(store), "" + id));
			try {
				// A null array still creates or truncates the file, leaving an empty record.
				if (data != null) {
					out.write(data);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 存储占用的字节数 */
	public static int getSize(String store) {
		int size = 0;
		File[] files = storeDir(store).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Sums the lengths of every entry in the directory, so this counts all records
				// together.
				size += (int) files[i].length();
			}
		}
		return size;
	}
}
