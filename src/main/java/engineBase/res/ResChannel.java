/*
 * Declares what a resource source offers: load, raw bytes, prefetch and evict by numeric index,
 * the same operations by name, and abort.
 */
package engineBase.res;

/**
 * 远程资源通道：按 id 请求 data/<id>.dat，或按名字请求其他文件。
 */
public interface ResChannel {
	Res loadRes(int resIndex);

	byte[] getResBytes(int resIndex);

	void evict(int resIndex);

	void prefetch(int resIndex, boolean focus);

	void prefetchNamed(String serverUrl, String resPath, String resName, boolean focus);

	byte[] getNamedData(String name);

	void evictNamed(String name);

	void abort();
}
