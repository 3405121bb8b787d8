/*
 * Process-wide static settings for the client: the connection host, login details, request
 * addresses built from the host, and version and channel values read through GameConfig.
 * setStartArgs and setHost supply the host that getPasswordUrl turns into an address.
 * setHttpClientUrl and the resource setters store addresses that arrive later.
 */
package unnamed;

public class ServerConfig {

	// 连接地址
	public static String host;

	// 用户名
	public static String account;

	// Token
	public static String token;

	// 昵称
	public static String nickName;

	// 设备号
	public static String deviceId;

	
	
	// 参数
	public static final String appName = "diwang.sanguo";
	public static final int DEFAULT_MODE = 0;
	
	// 字符常量
	public static final String EMPTY_TEXT = "";
	
	public static final int SIZE_16 = 16;
	public static final int SIZE_32 = 32;
	public static final int SIZE_64 = 64;
	public static final int SIZE_128 = 128;
	public static final int SIZE_256 = 256;
	public static final int SIZE_512 = 512;
	public static final int SIZE_1024 = 1024;
	public static final int SIZE_2048 = 2048;
	public static final int SIZE_4096 = 4096;
	public static final int SIZE_16384 = 16384;
	public static final int MAX_BYTES = 32768;
	public static final int MAX_BLOCK = 32768;
	public static final int BLOCK_8192 = 8192;
	public static final int BLOCK_16384 = 16384;
	public static final int BLOCK_32768 = 32768;
	
	/**
	 * 获取host
	 * 
	 * @return String类型，返回连接地址
	 */
	public static String getHost() {
		return host;
	}

	/**
	 * Written by setMode and read by getMode.
	 */
	static int mode;

	public static void setMode(int mode) {
		ServerConfig.mode = mode;
	}

	/**
	 * 启动参数
	 */
	public static String[] startArgs;

	/**
	 * 设置连接地址
	 * 
	 * @param host
	 *            连接地址
	 */
	public static void setHost(String host) {
		ServerConfig.host = host;
	}

	/**
	 * args needs at least one element: args[0] becomes the host, and the array is kept for
	 * getPasswordUrl's fallback.
	 */
	public static void setStartArgs(String[] args) {
		startArgs = args;
		setHost(args[0]);
	}
	/**
	 * 获取请求地址
	 * 
	 * @return 请求地址
	 */
	public static String getServerUrl() {
		return serverUrl;
	}
	public static String serverUrl;

	/**
	 * Appends the servlet path without checking for a slash, so a base that ends in a slash yields
	 * a double slash.
	 */
	public static void setHttpClientUrl(String serverUrl) {
		ServerConfig.serverUrl = serverUrl + "/kingWapServer/HttpClient";
	}
	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		ServerConfig.token = token;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String nickName) {
		ServerConfig.nickName = nickName;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		ServerConfig.deviceId = deviceId;
	}

	public static String getPasswordUrl() {
		if (ServerConfig.host == null) {
			// 未设置时取启动参数中的地址
			ServerConfig.host = startArgs[0];
		}
		String hostUrl = ServerConfig.host;
		if (hostUrl.startsWith("http://")) {
			hostUrl = hostUrl.substring("http://".length(), hostUrl.length());
		}
		if (!hostUrl.endsWith("/")) {
			hostUrl = hostUrl + "/";
		}
		return hostUrl + "system/user/password.action";
	}

	/**
	 * Parses the version number string from GameConfig as an int through ScreenInfo.
	 */
	public static int getNetworkType() {
		return ScreenInfo.parseInt(GameConfig.getVersionNum());
	}

	public static long getTimestamp() {
		return ScreenInfo.parseLong(GameConfig.getVersionRes());
	}

	public static String getVersion() {
		return GameConfig.getVersionFullNum();
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Joins the two values as plain strings, with no separator.
	 */
	public static String getClientKey() {
		return GameConfig.getMacrosResNum() + GameConfig.getMacrosTypeNum();
	}

	// 渠道
	public static String getChannel() {
		return GameConfig.getChannelNum();
	}

	public static String getPlatform() {
		return GameConfig.getChannelMotherId();
	}
	// 资源服务器与更新地址, 由服务器列表的回应设置
	static String resourceUrl;
	/**
	 * Filled through the setters below; until then the getters return null or 0.
	 */
	static String updateUrl;
	static int latestVersion;
	static String platformImagePath;
	static String platformLabel;

	public static String getResourceUrl() {
		return resourceUrl;
	}

	public static void setResourceUrl(String url) {
		resourceUrl = url;
	}

	public static String getUpdateUrl() {
		return updateUrl;
	}

	public static void setUpdateUrl(String url) {
		updateUrl = url;
	}

	public static int getLatestVersion() {
		return latestVersion;
	}

	public static void setLatestVersion(int version) {
		latestVersion = version;
	}

	public static void setPlatformImagePath(String path) {
		platformImagePath = path;
	}

	public static void setPlatformLabel(String label) {
		platformLabel = label;
	}
}
