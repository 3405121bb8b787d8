/*
 * Caches resource bytes in an Rms store, keeping an in-memory index from resource id to record
 * number that is mirrored in record 1. open must run first to set the store and load that index.
 * readRes decodes a cached record through Res.getRes. saveRes writes the bytes and, when the id is
 * new, rewrites the whole index.
 */
package engineBase.res;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import engineBase.io.Rms;

/**
 * 下载过的 data/<id>.dat 存在本地记录存储中。记录 1 为索引：short 个数，
 * 然后每项 short 资源 id、short 记录号；资源数据放在记录 2 起。
 */
public class RmsResChannel {
	/**
	 * Static, so all instances share one limit, and the last open or setMaxSize call sets it.
	 */
	public static int maxSize;
	private String store;
	private short[] ids = new short[0];
	private short[] records = new short[0];

	public void open(String storeName, int maxBytes) {
		store = storeName;
		maxSize = maxBytes;
		Rms.open(store);
		byte[] index = Rms.getRecord(store, 1);
		if (index != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(index));
				int n = in.readShort();
				ids = new short[n];
				records = new short[n];
				for (int i = 0; i < n; i++) {
					ids[i] = in.readShort();
					records[i] = in.readShort();
				}
			} catch (IOException e) {
				// An index that cannot be fully read falls back to empty. Data records already on
				// disk stay there but can no longer be found.
				ids = new short[0];
				records = new short[0];
			}
		}
	}

	public void setMaxSize(int max) {
		maxSize = max;
	}

	public Res readRes(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				byte[] data = Rms.getRecord(store, records[i]);
				if (data == null) {
					return null;
				}
				try {
					Res res = Res.getRes(new DataInputStream(new ByteArrayInputStream(data)));
					if (res != null) {
						// The id that was looked up replaces whatever id the stored header
						// carried.
						res.id = (short) id;
					}
					return res;
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** 存储已满时不保存 */
	public void saveRes(int id, byte[] data) {
		// The size counts every file, including the index and any record about to be overwritten.
		// With 900 bytes stored, a limit of 1000 and 200 new bytes, nothing is saved even when an
		// existing record would be replaced.
		if (Rms.getSize(store) + data.length > maxSize) {
			return;
		}
		int record = 2;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				Rms.setRecord(store, records[i], data);
				return;
			}
			// A new record goes one past the highest record in use, and never below 2. Records 2
			// and 5 give 6, and gaps are not reused.
			record = Math.max(record, records[i] + 1);
		}
		short[] ids1 = new short[ids.length + 1];
		short[] records1 = new short[ids.length + 1];
		System.arraycopy(ids, 0, ids1, 0, ids.length);
		System.arraycopy(records, 0, records1, 0, ids.length);
		ids1[ids.length] = (short) id;
		records1[ids.length] = (short) record;
		ids = ids1;
		records = records1;
		// The data record is written first, then the index is rebuilt in full as a count followed
		// by id and record pairs.
		Rms.setRecord(store, record, data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeShort(ids.length);
			for (int i = 0; i < ids.length; i++) {
				out.writeShort(ids[i]);
				out.writeShort(records[i]);
			}
		} catch (IOException e) {
		}
		Rms.setRecord(store, 1, bos.toByteArray());
	}
}
