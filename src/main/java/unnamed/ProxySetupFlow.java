/*
 * Works as a state machine advanced by repeated update() calls, with state choosing the action on
 * each call. READY waits until a remote field is filled, then passes the values to LoginController
 * or LoginScreen depending on the platform and moves to RUNNING. RUNNING updates the MainMenu2
 * scene each tick. ADAPTING probes the connection mode once, then waits on the dialog before going
 * back to READY.
 */
package unnamed;

public class ProxySetupFlow {
	// 网络适配
	public static final int STATE_RESET = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_ADAPTING = 3;

	public static int state = STATE_RESET;
	public static String statusMessage = "";

	public static String remoteHost;
	public static int remotePort;
	public static String remoteUser;
	static boolean adapted;

	public static void reset() {
		MainMenu2.initMenu();
		state = STATE_RESET;
	}

	public static void initialize() {
		remoteHost = "";
		remotePort = 0;
		remoteUser = "";
		state = STATE_READY;
		CacheManager.initialize();
	}

	public static void update() {
		if (state == STATE_READY) {
			// Any single non-empty host or user, or a non-zero port, starts the login. The port is
			// passed on as a decimal string.
			if (!"".equals(remoteHost) || remotePort != 0
					|| !"".equals(remoteUser)) {
				state = STATE_RUNNING;

				LoginController.setLoginFlag(false);
				if (Platform.getType() == 0) {
					LoginController.setUsername(remoteHost);
					LoginController.setAccountName(remotePort + "");
					LoginController.setPassword(remoteUser);
					LoginController.checkLoginState();
					System.out.println("the end--");
				} else {
					LoginScreen.setAccountName(remoteHost);
					LoginScreen.setPendingUser(remotePort + "");
					LoginScreen.setUserName(remoteUser);
					LoginScreen.handleAction(3);
				}
			}

		}
		else if (state == STATE_RESET) {
			// RESET never changes state here, so this runs on every tick until another call sets
			// the state.
			GameFlow.setState(2);
			MainMenu2.initMenu();
		}
		else if (state == STATE_ADAPTING) {
			checkAdaptation();
		} else if (state == STATE_RUNNING)
			MainMenu2.updateScene();
	}

	/**
	 * Clearing adapted makes the next update() run the probe before it waits.
	 */
	static void startAdapting() {
		adapted = false;
		state = STATE_ADAPTING;
		TipDialog.showWaiting("正在为你适配网络，请稍候...");
		TipDialog.setDialogActive(false);
	}

	static void checkAdaptation() {
		if (!adapted) {
			// Going by the messages, -1 means detection failed with a fallback to direct
			// connection, 0 means proxy, and any other value means direct.
			int i = DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
			String s;
			if (i == -1)
				s = "配置失败，默认使用连接方式：直连！";
			else if (i == 0)
				s = "配置成功，连接方式：代理！";
			else
				s = "配置成功，连接方式：直连！";
			TipDialog.showConfirm(s);
			TipDialog.setDialogActive(false);
			adapted = true;
		} else
		{
			// Only a result of 0 returns to READY; any other value keeps the flow waiting.
			int id = TipDialog.pollTimeout();
			if (id == 0)
				state = STATE_READY;
		}
	}

	public static void flushCache() {
		CacheManager.flush();
	}

	public static void closeCache() {
		CacheManager.close();
	}

	public static void resetBuffer() {
		MainMenu2.drawScene();
	}

	public static void trimCache() {
		CacheManager.trim();
	}

	public static void saveCache() {
		CacheManager.save();
	}
}
