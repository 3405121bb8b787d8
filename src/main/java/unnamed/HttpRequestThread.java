/*
 * Runs one HTTP request off the calling thread and posts the response to HttpUtil.handler as a
 * Message whose obj is the result string and whose what is messageWhat. run reads the fields only
 * once, so the constructor or the setters must fill them before start(). A method of exactly
 * "post" selects httpPost; any other value, including null, uses httpGet.
 */
package unnamed;

import android.os.Message;

import java.util.Map;

/**
 * httpUtil中连接的线程, 用来接受返回消息
 *
 */
public class HttpRequestThread extends Thread
{
	private String url;
	
	private Map params;
	
	private byte messageWhat;
	
	private String method;
	
	
	public HttpRequestThread()
	{
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param url url地址
	 * @param params url参数
	 * @param messageWhat 线程返回的what字段
	 * @param method 请求方法
	 */
	public HttpRequestThread(String url, Map params, byte messageWhat, String method)
	{
		this.url = url;
		this.params = params;
		this.messageWhat = messageWhat;
		this.method = method;
	}
	
	public void setMessageWhat(byte messageWhat)
	{
		this.messageWhat = messageWhat;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setParams(Map params)
	{
		this.params = params;
	}
	
	public void setMethod(String method)
	{
		this.method = method;
	}
	
	@Override
	public void run()
	{
		String result = null;
		
		if("post".equals(this.method))
		{
			result = HttpUtil.httpPost(url, params);
		}
		else
		{
			result = HttpUtil.httpGet(url, params);
		}
		
		Message msg = new Message();
		msg.obj = result;
		msg.what = messageWhat;
		HttpUtil.handler.sendMessage(msg);
	}
}
