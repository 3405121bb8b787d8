/*
 * Runs a network-adaptation step followed by a passport login, using static fields as state.
 * prepareNetwork shows a waiting tip and marks the sequence prepared. The first checkNetwork call
 * detects the connection mode and shows the result; later calls start loginPassport once
 * TipDialog.pollTimeout returns 0. loginPassport requests a UID, and finishLogin passes the UID
 * and session id to LoginController when they arrive.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.RenrenAPI;

import unnamed.DataReader;
import unnamed.LoginController;
import unnamed.ServerConfig;
import unnamed.TipDialog;

public class Renren {
	static int loginState;

	static final int STATE_NONE=0;
	static final int STATE_PREPARED=1;
	static final int STATE_PASSPORT=2;
	static final int STATE_LOGGED_IN=3;
	
	public static final int RECHARGESTATUS_RECHARGEORDER = 0;
	public static final int RECHARGESTATUS_GOTOPAY=1;
	static int rechargeStatus;
	static String order;
	static boolean configured;
	static void prepareNetwork(){
		configured=false;
		loginState=STATE_PREPARED;
		
		TipDialog.showWaiting("正在为你适配网络，请稍候...");
		TipDialog.setTipOpen(false);
		TipDialog.setDialogActive(false);
	}
	
	static void checkNetwork()
	{
		if(!configured)
		{
			// A mode of -1 means detection failed and a direct connection is assumed, 0 means
			// proxy, and any other value means direct.
			int mode=DataReader.detectConnectMode(ServerConfig.getPasswordUrl());
			String str;
			if(mode==-1) str="配置失败，默认使用连接方式：直连！";
			else if(mode==0) str="配置成功，连接方式：代理！";
			else str="配置成功，连接方式：直连！";
			
			TipDialog.showConfirm(str);

			TipDialog.setTipOpen(false);
			TipDialog.setDialogActive(false);
			// Setting the flag makes the next call skip detection and instead poll the confirm tip
			// shown above.
			configured=true;
			
			return;
		}
		
		if(TipDialog.pollTimeout()==0)
			loginPassport();
	}
	
	static void drawNetwork(){
		TipDialog.drawTipBox();
	}
	static void loginPassport(){
		loginState=STATE_PASSPORT;
		RenrenAPI.reqUID();
		
		TipDialog.showWaiting("通行证登入，请稍候...");
		TipDialog.setTimeoutEnabledFlag(false);
		TipDialog.setDialogActive(false);
		TipDialog.setTipOpen(false);
	}
	public static void initLogin() {
	}
	public static void initRecharge(int status){
		rechargeStatus=status;
	}
	
	public static void runLogin(){
		
	}
	public static int runRecharge(){
		return -1;
	}
	
	public static void setOrder(String order){
		Renren.order=order;
	}
	
	public static void drawLogin(){
	}
	public static void drawRecharge(){
	}
	
	public static void login(){
	}
	static void finishLogin(){
		// When the poll returns 0, the state becomes logged in without any credentials being
		// handed to LoginController.
		if(TipDialog.pollTimeout()==0)
		{
			loginState=STATE_LOGGED_IN;
			return;
		}
	
		String uid=RenrenAPI.getUID();
		
		// A null UID leaves the state unchanged, so a later call can try again.
		if(uid!=null){
			loginState=STATE_LOGGED_IN;
			LoginController.setLoginFlag(false);
			LoginController.setUsername(uid);
			// The platform session id serves as the password, with the UID as the username.
			LoginController.setPassword(RenrenAPI.getSessionId());
			LoginController.checkLoginState();
		}
	}
	static void drawPassport(){
		TipDialog.drawTipBox();
	}
}
