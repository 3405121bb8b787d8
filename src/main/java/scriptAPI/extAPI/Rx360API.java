/*
 * Static hooks for init, login, payment and user lookup; as shown the methods have no effect, and
 * getUser always returns an empty string.
 */
package scriptAPI.extAPI;

import android.content.Context;

//360客户端
public class Rx360API {

	//初始化
	public static void init(Context context) {
		
	}

	//登入
	public static void login() {
		
	}

	//支付
	public static void pay(String cost, String productName, String productId,
			String serverId, String roleId) {
		
	}

	//获取用户
	public static String getUser(String roleId, String serverId) {
		return "";
	}
	
}
