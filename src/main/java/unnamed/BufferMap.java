package unnamed;

/**
 * 由 ResManager 的载入线程解析的数据（ResManager.bufferMapData）。源码中没有赋值 ResManager.bufferMap 的地方。
 */
public abstract class BufferMap {
	public boolean loaded;

	public abstract void load(byte[] data);
}
