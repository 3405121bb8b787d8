/*
 * Builds the area-list request path used for login and stores entered account names in
 * LoginController and LoginScreen. It also checks a passport response by polling DataReader under
 * one fixed key. Network setup happens in steps: beginNetworkSetup shows a waiting tip and clears
 * initialized. The first checkNetworkConfig call then probes the connection mode and reports it,
 * and later calls refresh once TipDialog.pollTimeout returns 0. All state is static and shared.
 */
package unnamed;

public class PassportManager {
	static int state = 0;

	static final int STATE_IDLE = 0;

	static final int STATE_CHECKING = 1;

	static final int STATE_DONE = 2;

	static final String PASSPORT_CHECK_KEY = "passportcheckload";

	static boolean initialized = false;

	public static boolean passportValid = false;

	public static int connectMode = 0;

	public static String passportUrl = null;

	/**
	 * session is added only when it is non-empty. Only username and password are URL-encoded;
	 * channelId, source, gameKey and target are inserted as given. extraParams gains a leading "&"
	 * when it lacks one.
	 */
	private static String buildUrl(String session, String username,
			String password, String channelId, String source,
			String extraParams, String gameKey, String target) {
		String ret = "common/area/list.action?";
		if (session != null && !session.equals("")) {
			ret = ret + "session=" + session + "&";
		}
		ret = ret + "username=" + ScreenInfo.urlEncode(username);
		ret = ret + "&password=" + ScreenInfo.urlEncode(password);

		{
			// 渠道号
			ret = ret + "&channelId=" + channelId;
		}
		{
			// 区分码
			ret = ret + "&source=" + source;
		}
		if (extraParams != null) {
			if (!extraParams.startsWith("&")) {
				extraParams = "&" + extraParams;
			}
			ret = ret + extraParams;
		}
		{
			// 产品码
			ret = ret + "&gameKey=" + gameKey;
		}
		{
			ret = ret + "&target=" + target;
		}

		return ret;
	}

	public static void reset() {
	}

	public static void setConnectMode(int mode) {
		connectMode = mode;
	}

	public static void saveAccount(String username) {
		// 登陆时候保存账号名字
		LoginController.setUsername(username);
		// 注销时保存的账号
		LoginController.setPassword(username);

		// 注销时保存的账号
		LoginScreen.setAccountName(username);
		// 登陆时候保存账号名字
		LoginScreen.setUserName(username);
	}

	public static void saveCredentials(String username, String password) {
		// 登陆时候保存账号名字
		LoginController.setUsername(username);
		// 注销时保存的密码
		LoginController.setPassword(password);

		LoginScreen.setAccountName(username);
		// 注销时保存的密码
		LoginScreen.setUserName(password);
	}

	/**
	 * With an empty session the result is
	 * "common/area/list.action?username=…&password=…&channelId=…&source=diwang.sanguo&cType=…&cVersion=…&gameKey=diwang.sanguo&target=1,91",
	 * where each "…" is filled from the arguments or ServerConfig.
	 */
	public static String buildAreaListUrl(String username, String password) {
		String extraParams = "cType=" + ServerConfig.getClientKey()
				+ "&cVersion=" + ServerConfig.getNetworkType();
		return buildUrl("", username, password, ServerConfig.getChannel(),
				"diwang.sanguo", extraParams, "diwang.sanguo", "1,91");
	}

	public static void refresh() {
	}

	/**
	 * Blocks the calling thread, polling every 100 ms for up to 20000 ms. A null path sends no new
	 * request and waits on one already issued under the same key. On timeout it returns false and
	 * leaves passportValid unchanged.
	 */
	public static boolean waitForPassport(String path) {
		if (path != null) {
			DataReader.request(PASSPORT_CHECK_KEY, ServerConfig.getHost()
					+ path, null, ServerConfig.getPasswordUrl());
		}
		long tick = ScreenInfo.currentTimeMillis();
		// 最多等待20秒
		while (ScreenInfo.currentTimeMillis() - tick <= 20000) {
			if (!DataReader
					.isReady(PASSPORT_CHECK_KEY)) {
				try {
					// An interrupt is only printed, and the loop keeps waiting until the deadline.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				String responese = ScreenInfo
						.toText(DataReader.getResponse(PASSPORT_CHECK_KEY));
				// 判断通行证节点是否允许登陆
				passportValid = isPassportOk(responese);
				return passportValid;
			}
		}
		return false;
	}

	public static void stop() {
	}

	/**
	 * Only the field before the first backtick matters: a value that starts with "-" and parses
	 * below 0 rejects. For example, "-1`…" gives false, while "0`…" or "5`…" gives true.
	 */
	public static boolean isPassportOk(String s) {
		String[] pps = TextUtil.split(s, "`");
		// 如果返回 -1, 则为失败，其他则允许登陆
		if (pps[0].startsWith("-")) {
			int ret = ScreenInfo.parseInt(pps[0]);
			if (ret < 0) {
				return false;
			}
		}
		return true;
	}

	public static void pause() {
	}

	public static void logPassport(String s) {
	}

	public static void resume() {
	}

	public static int getConnectMode() {
		return connectMode;
	}
	
	// 网络配置的开始
	static void beginNetworkSetup()
	{
		initialized = false;
		// 2 is the value of STATE_DONE.
		state = 2;
		TipDialog.showWaiting("正在为你适配网络，请稍候...");
		TipDialog.setTipOpen(false);
		TipDialog.setDialogActive(false);
	}
	
	// 网络配置状态的改变
	static void checkNetworkConfig()
	{
		if (!initialized)
		{
			// A result of -1 means the probe failed and a direct connection is used; 0 means
			// proxy; any other value means direct.
			int ret = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
			TipDialog.showConfirm((ret == -1) ? "配置失败，默认使用连接方式：直连！" : ((ret == 0) ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！"));
			TipDialog.setTipOpen(false);
			TipDialog.setDialogActive(false);
			initialized = true;
		}
		else
		{
			// After the result has been shown, each later call refreshes once the tip's timeout
			// poll reaches 0.
			if (TipDialog.pollTimeout() == 0)
			{
				refresh();
			}
		}
	}
	
	// 完成网络配置
	static void finishNetworkSetup()
	{
		TipDialog.drawTipBox();
	}
	static void releaseResources()
	{
		SessionState.flush();
	}
	
}
