/*
 * Named data slots shared through static tables. begin opens a byte buffer and a DataOutputStream
 * under a key, the write methods append big-endian values to it, toBytes copies the bytes out, and
 * release drops every slot under that key. openReader and openResource put a DataInputStream under
 * a key for the read methods, which return 0, false or partial data on failure. request starts an
 * HttpFetcher under a key, isReady polls it and getResponse removes it, and the connection mode is
 * probed or applied before the first request.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import engineBase.io.Rms;
import main.CanvasNM;
import main.MainMIDlet;

/**
 * 按名字（key）管理的数据槽：输出缓冲（写包/写记录）、输入流（读包/读资源）、
 * 记录存储（Rms）、HTTP 请求，以及联网方式（代理/直连）的适配。
 * 数值为大端，字符串按 TextUtil.writeUTF/readUTF 的格式。
 */
public class DataReader {
	/**
	 * Paired with outputs: begin puts both under the same key, and toBytes reads the buffer behind
	 * the stream.
	 */
	private static Hashtable<String, ByteArrayOutputStream> outBufs = new Hashtable<String, ByteArrayOutputStream>();
	private static Hashtable<String, DataOutputStream> outputs = new Hashtable<String, DataOutputStream>();
	private static Hashtable<String, DataInputStream> inputs = new Hashtable<String, DataInputStream>();
	private static Hashtable<String, HttpFetcher> requests = new Hashtable<String, HttpFetcher>();

	/** 联网方式：0 未适配，1 代理，2 直连 */
	private static int connectMode = 0;

	// ---- 输出缓冲 ----

	public static void begin(String key) {
		// A new begin under a used key replaces both the old buffer and stream, so bytes written
		// earlier under that key are dropped.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		outBufs.put(key, bos);
		outputs.put(key, new DataOutputStream(bos));
	}

	public static void writeByte(String key, byte v) {
		try {
			// A failed write is ignored and the slot keeps what it already held; the same holds
			// for the other write methods.
			outputs.get(key).writeByte(v);
		} catch (IOException e) {
		}
	}

	public static void writeShort(String key, short v) {
		try {
			// Values are big-endian, so writeShort(key, 1) followed by toBytes gives the two bytes
			// {0, 1}.
			outputs.get(key).writeShort(v);
		} catch (IOException e) {
		}
	}

	public static void writeInt(String key, int v) {
		try {
			outputs.get(key).writeInt(v);
		} catch (IOException e) {
		}
	}

	public static void writeLong(String key, long v) {
		try {
			outputs.get(key).writeLong(v);
		} catch (IOException e) {
		}
	}

	public static void writeBoolean(String key, boolean v) {
		try {
			outputs.get(key).writeBoolean(v);
		} catch (IOException e) {
		}
	}

	public static void writeString(String key, String v) {
		TextUtil.writeUTF(outputs.get(key), v);
	}

	/** 原样写入字节，不带长度 */
	public static void writeBytes(String key, byte[] v) {
		try {
			outputs.get(key).write(v);
		} catch (IOException e) {
		}
	}

	public static byte[] toBytes(String key) {
		ByteArrayOutputStream bos = outBufs.get(key);
		// Returns a new copy of everything written so far, or null when the key has no buffer; the
		// buffer stays open for more writes.
		return bos == null ? null : bos.toByteArray();
	}

	/** 释放 key 下的输出缓冲、输入流和 HTTP 请求 */
	public static void release(String key) {
		// Clears all four tables for the key, so one key shared by an output buffer and a request
		// loses both.
		outBufs.remove(key);
		outputs.remove(key);
		inputs.remove(key);
		HttpFetcher f = requests.remove(key);
		if (f != null) {
			f.stop();
		}
	}

	// ---- 输入流 ----

	public static void openReader(byte[] data, String key) {
		// Null data becomes an empty stream, so reads on it return 0 or false and atEnd is true at
		// once.
		inputs.put(key, new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
	}

	/** 打开 assets 中的文件，如 "/script/x.sc" */
	public static void openResource(String path, String key) {
		// A missing resource makes readAll return null, which openReader turns into an empty
		// reader.
		openReader(readAll(CanvasNM.getResourceAsStream(path)), key);
	}

	/** 不存在时返回 false，不打印异常 */
	public static boolean resourceExists(String path) {
		try {
			// Asset paths are relative, so a leading slash is dropped: "/script/x.sc" opens as
			// "script/x.sc". The stream is closed at once because only the success of the open
			// matters.
			MainMIDlet.instance.getAssets().open(path.startsWith("/") ? path.substring(1) : path).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] readAll(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			// Reads up to 4096 bytes at a time until read returns -1 or 0; a 10000-byte stream
			// read in full chunks takes 4096, 4096, then 1808.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	public static byte readByte(String key) {
		try {
			// Reading past the end throws EOFException, an IOException, so 0 comes back instead;
			// the other read methods behave the same way.
			return inputs.get(key).readByte();
		} catch (IOException e) {
			return 0;
		}
	}

	public static short readShort(String key) {
		try {
			return inputs.get(key).readShort();
		} catch (IOException e) {
			return 0;
		}
	}

	public static int readInt(String key) {
		try {
			return inputs.get(key).readInt();
		} catch (IOException e) {
			return 0;
		}
	}

	public static long readLong(String key) {
		try {
			return inputs.get(key).readLong();
		} catch (IOException e) {
			return 0;
		}
	}

	public static boolean readBoolean(String key) {
		try {
			return inputs.get(key).readBoolean();
		} catch (IOException e) {
			return false;
		}
	}

	public static String readString(String key) {
		return TextUtil.readUTF(inputs.get(key));
	}

	/** 读出输入流中余下的全部字节 */
	public static byte[] readBytes(String key) {
		return readAll(inputs.get(key));
	}

	public static void readBytes(String key, byte[] buf) {
		try {
			// readFully needs buf.length bytes; with fewer left, the exception is ignored and buf
			// is only partly filled.
			inputs.get(key).readFully(buf);
		} catch (IOException e) {
		}
	}

	public static boolean atEnd(String key) {
		try {
			// For a byte-array stream, available is the count of unread bytes, so 0 means the data
			// is used up.
			return inputs.get(key).available() <= 0;
		} catch (IOException e) {
			return true;
		}
	}

	// ---- 记录存储 ----

	public static boolean storeExists(String store) {
		return Rms.exists(store);
	}

	public static void openStore(String store) {
		Rms.open(store);
	}

	/** 记录已在写入时保存，关闭无事可做 */
	public static void closeStore(String store) {
	}

	public static void deleteStore(String store) {
		Rms.delete(store);
	}

	public static boolean hasRecord(String store, int id) {
		return Rms.hasRecord(store, id);
	}

	public static byte[] readRecord(String store, int id) {
		return Rms.getRecord(store, id);
	}

	public static void writeRecord(String store, int id, byte[] data) {
		Rms.setRecord(store, id, data);
	}

	// ---- HTTP 请求 ----

	/** post 为 null 时用 GET；probeUrl 为适配联网方式时探测的地址（尚未适配时先适配） */
	public static void request(String key, String url, byte[] post, String probeUrl) {
		// Stops any earlier request under this key first, which also clears an output buffer or
		// reader using the same key.
		release(key);
		// Probes only while HttpFetcher.proxyConfigured is false and a probe URL is given; a
		// nonzero applySetting sets that flag.
		if (!HttpFetcher.proxyConfigured && probeUrl != null) {
			detectConnectMode(probeUrl);
		}
		HttpFetcher f = new HttpFetcher(512 * 1024);
		f.oneShot = true;
		requests.put(key, f);
		if (post == null) {
			f.getRequest(url);
		} else {
			f.postRequest(url, post);
		}
	}

	public static boolean isReady(String key) {
		HttpFetcher f = requests.get(key);
		// False for an unknown key and while the fetcher has no response yet.
		return f != null && f.getResponse() != null;
	}

	/** 取走响应，请求随之结束 */
	public static byte[] getResponse(String key) {
		// The fetcher is removed before its response is taken, so a second call for the same key
		// returns null.
		HttpFetcher f = requests.remove(key);
		if (f == null) {
			return null;
		}
		f.stop();
		return f.takeResponse();
	}

	// ---- 联网方式 ----

	public static int getConnectionMode() {
		return connectMode;
	}

	/** 探测联网方式：返回 0 代理，1 直连，-1 失败（默认直连） */
	public static int detectConnectMode(String probeUrl) {
		int ret = HttpFetcher.configureProxy(probeUrl);
		// The mode follows HttpFetcher.useProxy after the probe, not ret, so it becomes 1 or 2
		// whatever configureProxy returns.
		connectMode = HttpFetcher.useProxy ? 1 : 2;
		return ret;
	}

	/** 应用保存的联网方式设置（0 未适配，1 代理，2 直连） */
	public static void applySetting(byte mode) {
		// Mode 0 changes nothing. Mode 1 selects the proxy, any other nonzero value such as 2
		// selects a direct connection, and marking the proxy as configured stops request from
		// probing.
		if (mode != 0) {
			connectMode = mode;
			HttpFetcher.proxyConfigured = true;
			HttpFetcher.useProxy = mode == 1;
		}
	}
}
