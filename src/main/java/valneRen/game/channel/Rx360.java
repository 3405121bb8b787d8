/*
 * Handles login and recharge for the 360 channel. login clears loginCode, sets the running status
 * and calls the SDK. runLogin is then called repeatedly; it waits until loginCode is non-empty and
 * submits it through LoginController or LoginScreen, depending on the platform type. pay fetches
 * and caches a payment base URL, validates the user, and starts a token request. reqChargeResult
 * stores any tokens that come back and opens payment for the current Recharge.order.
 */
package valneRen.game.channel;
import unnamed.Platform;

import scriptAPI.extAPI.Rx360API;

import valneRen.data.Role;
import valneRen.game.Recharge;

import unnamed.GameFlow;
import unnamed.HttpUtil;
import unnamed.LoginScreen;
import unnamed.LoginController;
import unnamed.MainMenu2;
import unnamed.ScreenInfo;
import unnamed.ScriptResourceManager;
import unnamed.ServerConfig;
import unnamed.TextUtil;
import unnamed.TipDialog;

public class Rx360 {
	public static final int STATUS_INIT=0;
	public static final int STATUS_RUNLOGIN=1;
	private static final int STATUS_MAINMENU=2;
	public static int status=STATUS_INIT;
	private static String userId=null;
	private static String accessToken="";
	private static String refreshToken="";
	private static String passportSessionId="";
	private static String payUrl;
	/**
	 * This is built when the class is initialised, so ServerConfig.startArgs must already hold its
	 * first element by then.
	 */
	private static String validateUrl=ServerConfig.startArgs[0]+"system/user/validate.action";
	private static String tokenUrl="/asset/charge/rx360gettoken.action";
	private static String accessUrlPath="system/gateway/access-url.action?identity=com.gbc.ruby.rx360";
	public static String loginCode="";
	
	
	public static void drawLogin(){
		MainMenu2.drawScene();
	}
	
	public static void initLogin(){
		MainMenu2.initMenu();
		status=STATUS_INIT; 
	}
	
	public static void login(){
		loginCode="";
		status=STATUS_RUNLOGIN;
		Rx360API.login();
	}
	
	public static void pay(){
		
		// The payment base URL is fetched once; after a successful fetch, later calls reuse the
		// cached value.
		if(payUrl==null){
			String response = HttpUtil.httpGet(ServerConfig.getHost()+accessUrlPath,null);
			// The reply is expected as "code`value"; any other field count is reported as an
			// error.
			String resArr[]=TextUtil.split(response, "`");
			if(resArr.length != 2){
				TipDialog.showConfirm("获取充值地址错误，请稍后重试。");
				return;
			}
			// A negative numeric code means the second field is an error message, which is shown
			// as is.
			if(resArr[0].startsWith("-") && ScreenInfo.parseInt(resArr[0])<0){
				TipDialog.showConfirm(resArr[1]);
				return;
			}
			payUrl = resArr[1];
		}
		if(userId==null)
			userId = Rx360API.getUser(passportSessionId, validateUrl);
        if(userId==null || "".equals(userId) || "null".equals(userId)){
        	TipDialog.showConfirm("验证登录用户失败!");
	        return;
        }
        // Keeps only the part before "@", so "123@abc" becomes "123".
        userId = TextUtil.split(userId, "@")[0];
        // The access and refresh tokens are sent as currently stored, which is empty on the first
        // pay.
        HttpUtil.startRequest(payUrl+tokenUrl+"?uid="+userId+"&accessToken="+accessToken+"&refreshToken="+refreshToken, 
        		null, (byte) 13, null, "获取热血360充值页面中...");
	}
	
	public static void reqChargeResult(String res){
		// Only a reply starting with "1`" replaces the tokens, taking fields 1 and 2. Otherwise
		// the previous tokens are kept and payment is still opened.
		if(res.startsWith("1`")){
			String resArr[] = TextUtil.split(res,"`");
			accessToken=resArr[1];
			refreshToken=resArr[2];
		}
		Rx360API.pay(payUrl, Recharge.order, userId, Role.getName(), accessToken);
	}
	
	public static void runLogin(){
		if(status==STATUS_RUNLOGIN){
			if("".equals(loginCode)){
				return;
			}
			// A literal "null" or "-1" counts as a failed login and returns to the initial status.
			if("null".equals(loginCode)|| "-1".equals(loginCode)){
				status=STATUS_INIT;
				TipDialog.showConfirm("登录失败");
				return;
			}
			// The status moves to the main menu before the hand-off, so later calls update the
			// menu rather than submitting again.
			status=STATUS_MAINMENU;
			LoginController.setLoginFlag(false);
			// On platform type 0 the login code is used as username, password and account name.
			// Other platforms feed it to LoginScreen and trigger action 3.
			if(Platform.getType() == 0){
				LoginController.setUsername(loginCode);
				LoginController.setPassword(loginCode);
				LoginController.setAccountName(loginCode);
				LoginController.checkLoginState();
			}else{
				LoginScreen.setAccountName(loginCode);
				LoginScreen.setUserName(loginCode);
				LoginScreen.setPendingUser(loginCode);
				LoginScreen.handleAction(3);
			}
		}
		else if(status==STATUS_INIT){
			// While the status stays initial, every call on platform type 0 sets game flow state 2
			// and re-initialises the menu.
			if(Platform.getType() == 0){
				GameFlow.setState(2);
				MainMenu2.initMenu();
			}
		}
		else if(status==STATUS_MAINMENU){
			MainMenu2.updateScene();
		}
		else{
			// Any unrecognised status falls back to the initial one.
			status=STATUS_INIT;
		}
	}
	
	public static void setPassportSessionId(String str){
		passportSessionId=str;
	}
}
