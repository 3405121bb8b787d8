/*
 * Each method is static, takes no arguments and returns at once without reading or writing any
 * state.
 */
package unnamed;

/**
 * ProxySetupFlow 调用的缓存钩子（ProxySetupFlow 本身没有调用者）。代码中看不出它们做什么，这里不做事。
 */
public class CacheManager {
	public static void initialize() {
	}

	public static void flush() {
	}

	public static void close() {
	}

	public static void trim() {
	}

	public static void save() {
	}
}
