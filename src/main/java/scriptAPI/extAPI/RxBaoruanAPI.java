/*
 * Static login and charge hooks with a url field that starts as null; the methods have no effect.
 */
package scriptAPI.extAPI;

public class RxBaoruanAPI {

	public static void run() {
	}
	
	//登入
	public static void login() {
	}

	//充值
	public static String url = null;
	public static void charge(String packet) {
	}

}
