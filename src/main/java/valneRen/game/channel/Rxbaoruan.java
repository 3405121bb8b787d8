/*
 * Handles login and recharge for the baoruan channel. login clears the token, sets the running
 * status and calls the SDK. runLogin, called repeatedly, waits for a non-empty token. If
 * DataReader reports connection mode 0, it first detours through an HTTP configuration status:
 * checkHttpConfig detects the mode, shows the result, and returns to the running status once the
 * tip poll returns 0. Otherwise it submits the token. pay requests a recharge URL built from
 * Recharge.rubyUrl, the token and the order; reqRubyResult passes the returned URL to the SDK
 * charge call.
 */
package valneRen.game.channel;
import unnamed.Platform;

import scriptAPI.extAPI.RxBaoruanAPI;

import valneRen.game.Recharge;

import unnamed.DataReader;
import unnamed.GameFlow;
import unnamed.HttpUtil;
import unnamed.LoginController;
import unnamed.LoginScreen;
import unnamed.MainMenu2;
import unnamed.ScreenInfo;
import unnamed.ScriptResourceManager;
import unnamed.ServerConfig;
import unnamed.TextUtil;
import unnamed.TipDialog;

public class Rxbaoruan {
	public static final int STATUS_INIT = 0;
	public static final int STATUS_RUNLOGIN = 1;
	public static final int STATUS_MAINMENU = 2;
	public static final int STATUS_HTTPCONFIG = 3;
	public static int status = STATUS_INIT;
	public static String token;
	/**
	 * The leading "/" and trailing "?" let this be appended directly to rubyUrl, followed by the
	 * query parameters.
	 */
	private static final String makeUrlPath = "/rxbaoruan/charge/makeurl.action?";
	static boolean configured;
	
	static void startHttpConfig(){
		configured=false;
		status=STATUS_HTTPCONFIG;
		
		TipDialog.showWaiting("正在为你适配网络，请稍候...");
		TipDialog.setDialogActive(false);
	}
	
	static void checkHttpConfig(){	
		if(!configured)
		{ 
			System.out.println(ServerConfig.getPasswordUrl());
			int mode=DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
			String str;
			if(mode==-1) str="配置失败，默认使用连接方式：直连！";
			else if(mode==0) str="配置成功，连接方式：代理！";
			else str="配置成功，连接方式：直连！";
			
			TipDialog.showConfirm(str);
			TipDialog.setDialogActive(false);
			// Once set, later calls skip detection and only poll the confirm tip.
			configured=true;
			
			return;
		}
		
		// Returning to the running status makes runLogin check the connection mode again and
		// resubmit the token.
		if(TipDialog.pollTimeout()==0)
			status=STATUS_RUNLOGIN;
	}
	public static void drawLogin() {
		MainMenu2.drawScene();
	}
	public static void initLogin() {
		MainMenu2.initMenu();
		status=STATUS_INIT; 
	}
	public static void login() {
		token="";
		status=STATUS_RUNLOGIN;
		RxBaoruanAPI.login();
	}
	public static void pay(){
		// login sets the token to "", so a pay call made before the SDK delivers a token is
		// rejected here.
		if(token==null || token.equals("")){
			TipDialog.showPrompt("登录token失效，请重新登录！",1);
			return;
		}
		// An empty rubyUrl or the literal "-1" is treated as no server address.
		if(Recharge.rubyUrl==null || Recharge.rubyUrl.equals("") || Recharge.rubyUrl.equals("-1")){
			TipDialog.showPrompt("服务器地址无效！",1);
			return;
		}
		HttpUtil.startRequest(Recharge.rubyUrl + makeUrlPath + "token=" + token + "&orderId=" + Recharge.order,
				null, (byte) 11, null, "正在获取充值地址...");
	}
	
	public static void reqRubyResult(String res){
		String resArr[] = TextUtil.split(res,"`");
		// The reply must be exactly "code`url"; any other field count is reported as an error.
		if(resArr.length != 2){
			TipDialog.showPrompt("正在获取充值地址异常，请稍后重试！",1);
			return;
		}
		// A negative numeric code means the second field is an error message to show.
		if(resArr[0].startsWith("-") && ScreenInfo.parseInt(resArr[0])<0){
			TipDialog.showConfirm(resArr[1]);
			return;
		}
		RxBaoruanAPI.charge(resArr[1]);
	}
	
	public static void runLogin() {
		if(status==STATUS_RUNLOGIN){
			// An empty token means the SDK has not answered yet, so the call waits.
			if("".equals(token)){
				return;
			}
			// Connection mode 0 diverts to network configuration before the token is submitted.
			if(DataReader.getConnectionMode() == 0){
				startHttpConfig();
			}
			else {
				status=STATUS_MAINMENU;
				LoginController.setLoginFlag(false);
				// On platform type 0 the token is used as username, account name and password.
				// Other platforms pass it to LoginScreen and trigger action 3.
				if(Platform.getType() == 0){
					LoginController.setUsername(token);
					LoginController.setAccountName(token);
					LoginController.setPassword(token);
					LoginController.checkLoginState();
				}else{
					LoginScreen.setAccountName(token);
					LoginScreen.setPendingUser(token);
					LoginScreen.setUserName(token);
					LoginScreen.handleAction(3);
				}
			}
		}
		else if(status==STATUS_INIT){
			// Platform type 0 goes back to the main menu in game flow state 2; other platforms
			// open the login screen.
			if(Platform.getType() == 0){
				GameFlow.setState(2);
				MainMenu2.initMenu();
			}
			else{
				LoginScreen.enterLoginScreen();
			}
		}
		else if(status==STATUS_HTTPCONFIG){
			checkHttpConfig();
		}
		else if(status==STATUS_MAINMENU){
			MainMenu2.updateScene();
		}
		else{
			// Any unrecognised status falls back to the initial one.
			status=STATUS_INIT;
		}
	}
}
