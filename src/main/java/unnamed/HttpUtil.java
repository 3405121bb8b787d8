/*
 * Performs blocking HTTP GET and POST calls with Apache HttpClient and returns the response body
 * as a UTF-8 string. A non-200 status or any exception instead yields an error string starting
 * with "-1`". startRequest runs a request off the calling thread through HttpRequestThread,
 * passing it the msgType byte and loading text, and can show a waiting dialog first.
 */
package unnamed;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    public static final byte MSG_TYPE_1 = 10;
    public static final byte MSG_TYPE_2 = 12;
    public static final byte MSG_TYPE_3 = 11;
    public static final byte MSG_TYPE_4 = 13;
    public static Handler handler = new HttpResultHandler();

    /**
     * GET请求
     */
    public static String httpGet(String url, Map params) {
        String result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Parameters are appended after ? or &, depending on whether the URL already has a
            // query. Each value is UTF-8 encoded and followed by &, and the final & is then cut
            // off; e.g. url "a" with {k: "v w"} becomes "a?k=v+w".
            if (params != null && params.size() != 0) {
                StringBuffer sb = new StringBuffer(url);
                if (url.indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                Iterator keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    sb.append(key + "=" + URLEncoder.encode((String) params.get(key), "utf-8")).append("&");
                }
                String params2 = sb.toString();
                url = params2.substring(0, params2.length() - 1);
            }
            HttpGet getRequest = new HttpGet(url);
            HttpResponse response = client.execute(getRequest);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                result = "-1`网络连接异常 code=" + response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            result = "-1`异常" + e.getMessage();
        } finally {
            // Runs on success and on failure alike, so each call's client is shut down and no
            // connection carries over to the next call.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    public static void noop() {}

    /**
     * The dialog appears only for a non-empty dialogMsg. The request always starts on a new
     * thread, so this method returns at once.
     */
    public static void startRequest(String url, Map params, byte msgType, String loadingText, String dialogMsg) {
        if (dialogMsg != null && !"".equals(dialogMsg)) {
            TipDialog.showWaiting(dialogMsg);
        }
        new HttpRequestThread(url, params, msgType, loadingText).start();
    }

    /**
     * params must be non-null, because it is iterated before the try block; an empty map sends an
     * empty form body. Values go out as form fields encoded with UrlEncodedFormEntity's default
     * charset.
     */
    public static String httpPost(String url, Map params) {
        HttpPost request = new HttpPost(url);
        List paramList = new ArrayList();
        Iterator keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            paramList.add(new BasicNameValuePair(key, (String) params.get(key)));
        }
        String result;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            request.setEntity(new UrlEncodedFormEntity(paramList));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            else {
                result = "-1`网络连接异常 code=" + response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            result = "-1`异常" + e.getMessage();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
