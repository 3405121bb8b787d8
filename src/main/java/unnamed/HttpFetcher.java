/*
 * Fetches HTTP resources on one background thread per instance, either directly or through a
 * configurable gateway. The constructor starts a worker that checks for a URL every 300 ms.
 * getRequest and postRequest set the method and body and then the URL; the worker connects, reads
 * the whole body, publishes it as responseData and clears the URL. Callers poll getResponse or
 * takeResponse. The static useProxy and proxyConfigured flags are shared by all instances;
 * configureProxy or runProxyTest sets them by racing a direct probe against a proxied one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class HttpFetcher implements Runnable
{
    public final static byte METHOD_GET = 0;
    public final static byte METHOD_POST = 1;

    /**
     * Read when a connection is opened, not when a request is queued, so a change affects any
     * worker that has not connected yet.
     */
    public static boolean useProxy = true;
    /**
     * POST requests are refused until this is true.
     */
    public static boolean proxyConfigured = false;
    /** 代理网关与探测地址取自设置 */
    static String gateway = System.getProperty("http.gateway", "http://127.0.0.1:80");
    static String probeUrl = System.getProperty("http.probe.url", "http://127.0.0.1:8080/newRes/0.dat");

    /**
     * Holds the most recent connection so the error path can disconnect it.
     */
    HttpURLConnection connection;
    volatile boolean running = false;
    volatile String url = null;
    volatile byte method = METHOD_GET;
    volatile byte[] postData = null;
    volatile byte[] responseData = null;
    /**
     * Starting size of the receive buffer; the buffer grows during reads and keeps its larger size
     * for later requests.
     */
    int bufferSize = 10240;
    byte[] buffer = new byte[bufferSize];
    /**
     * When set, the worker ends after its first finished or failed request.
     */
    boolean oneShot = false;
    /**
     * Only the thread stored here keeps looping; starting a new worker makes the older one exit at
     * its next check.
     */
    private volatile Thread worker;

    public HttpFetcher(int bufferSize)
    {
        this.bufferSize = bufferSize;
        this.buffer = new byte[bufferSize];

        startThread();
    }

    // 同时发起直连与代理请求，以先返回者决定是否使用代理
    public static int configureProxy(String url) {
        String fetchUrl = "http://" + url;

        HttpFetcher fetcher1 = new HttpFetcher(10240);
        HttpFetcher fetcher2 = new HttpFetcher(10240);

        // The flag is set before each start. The 1 s pause lets fetcher1's worker, which polls
        // every 300 ms, open its connection while direct mode is still set. A probe made once the
        // mode was chosen waits for its own answers as the first did.
        proxyConfigured = false;
        useProxy = false;
        fetcher1.startRequest(fetchUrl, false);

        TextUtil.sleepBusy(1000);

        useProxy = true;
        fetcher2.startRequest(fetchUrl, false);

        long t = System.currentTimeMillis();
        // Polls every 100 ms for up to 10 s. The direct fetcher is checked first, so if both have
        // answered by the same poll, direct mode wins.
        while (!proxyConfigured && System.currentTimeMillis() - t < 10000)
        {
            if(fetcher1.getResponse() != null) {
                proxyConfigured = true;
                useProxy = false;
                break;
            }
            if(fetcher2.getResponse() != null) {
                proxyConfigured = true;
                useProxy = true;
                break;
            }
            TextUtil.sleepBusy(100);
        }

        fetcher1.stop();
        fetcher2.stop();

        // 0 means the proxy was chosen and 1 means direct; -1 below means neither answered in time
        // and direct mode is forced.
        int ans = useProxy ? 0 : 1;

        if(!proxyConfigured) {
            DebugStats.logLine("配置失败，默认使用直连！");
            proxyConfigured = true;
            useProxy = false;
            ans = -1;
        }
        return ans;
    }

    // 返回主机名，或改写为经网关代理的地址
    public static String resolveUrl(String url, boolean andProxy) {
        int firstSlashSlashIdx = url.indexOf("//");
        int afterFirstSlashSlashIdx = url.indexOf('/', firstSlashSlashIdx + 2);
        String host;
        String proxyUrl;

        if(afterFirstSlashSlashIdx != -1) {
            host = url.substring(firstSlashSlashIdx + 2, afterFirstSlashSlashIdx);
            proxyUrl = gateway + url.substring(afterFirstSlashSlashIdx);
        } else {
            host = url.substring(firstSlashSlashIdx + 2);
            proxyUrl = gateway;
        }
        DebugStats.logLine("httpUrl = " + (andProxy ? proxyUrl : host));
        if(!andProxy) {
            return host;
        } else {
            return proxyUrl;
        }
    }

    public static HttpURLConnection openConnection2(String url, byte method) throws IOException {
        HttpURLConnection ans;
        // The mode is read here, at connect time on the worker thread.
        if(useProxy) {
            String httpUrl = resolveUrl(url, true);
            ans = (HttpURLConnection) new URL(httpUrl).openConnection();
            // 走代理时，原主机名通过 X-Online-Host 头传递
            ans.setRequestProperty("X-Online-Host", resolveUrl(url, false));
        } else {
            ans = (HttpURLConnection) new URL(url).openConnection();
        }

        // Any method value other than GET is sent as POST.
        ans.setRequestMethod(method == METHOD_GET ? "GET" : "POST");
        return ans;
    }

    /**
     * Probes first in the current mode, then races that mode against the opposite one and keeps
     * whichever answers first. The return value reflects only the race.
     */
    public static boolean runProxyTest() {
        HttpFetcher fetcher1 = new HttpFetcher(2048);
        HttpFetcher fetcher2 = new HttpFetcher(2048);

        String fetchUrl = probeUrl;
        boolean originalUseProxy = useProxy;
        boolean useIndirectProxy = !useProxy;

        DebugStats.logLine("偿试1启动！代理设置：" + useProxy);
        // First probe in the current mode, with up to 10 s to answer; its response is discarded
        // and ans is overwritten below.
        boolean ans = fetcher1.startRequest(fetchUrl, false);
        long t1 = System.currentTimeMillis();
        while(fetcher1.getResponse() == null && System.currentTimeMillis() - t1 < 10000) {
            TextUtil.sleepBusy(100);
        }
        if(fetcher1.getResponse() != null) {
            fetcher1.takeResponse();
        }
        fetcher1.stop();

        // fetcher1 was stopped, so startRequest starts a fresh worker for it. The 5 s pause lets
        // that worker connect in the original mode before useProxy flips.
        ans = fetcher1.startRequest(fetchUrl, false);
        TextUtil.sleepBusy(5000);
        useProxy = useIndirectProxy;
        ans = fetcher2.startRequest(fetchUrl, false);

        long t2 = System.currentTimeMillis();
        // Waits up to 15 s; fetcher1 is checked first, so the original mode wins a tie.
        while(fetcher1.getResponse() == null && fetcher2.getResponse() == null
            && System.currentTimeMillis() - t2 < 15000) {
            TextUtil.sleepBusy(100);
        }

        if(fetcher1.getResponse() != null) {
            fetcher1.takeResponse();
            fetcher1.stop();
            fetcher2.stop();

            useProxy = originalUseProxy;
            DebugStats.logLine("偿试1成功！代理设置：" + useProxy);
            proxyConfigured = true;
            ans = true;

        } else if (fetcher2.getResponse() != null) {
            fetcher2.takeResponse();
            fetcher1.stop();
            fetcher2.stop();

            useProxy = useIndirectProxy;
            DebugStats.logLine("偿试2成功！代理设置：" + useProxy);
            proxyConfigured = true;
            ans = true;
        } else {
            // If neither answered, useProxy keeps the opposite value and proxyConfigured is left
            // unchanged.
            fetcher1.stop();
            fetcher2.stop();
            DebugStats.logLine("所有测试失败！代理设置失败！");
            ans = false;
        }
        return ans;
    }

    /**
     * Accepts a request only when no URL is pending and, if requireProxyConfig is set, only after
     * proxy setup. An unread response is discarded and a stopped worker is restarted. url is
     * written last: it is volatile, so once the worker sees a non-null url it also sees the method
     * and postData set before it.
     */
    private boolean startRequest(String url, boolean requireProxyConfig) {
        boolean ans = false;
        if(!requireProxyConfig || proxyConfigured) {
            if (!hasPendingUrl()) {
                if (responseData != null) {
                    DebugStats.logLine("缓冲数据非空，强制启动新请求！上一次响应数据丢失");
                    responseData = null;
                }
                if (!running) {
                    startThread();
                }
                this.url = url;
                ans = true;
            }
        } else {
            DebugStats.logLine("HTTP启动异常，代理未配置！请调用configAgent方法进行配置！");
        }
        return ans;
    }

    private void startThread() {
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    /**
     * method and postData are set before startRequest publishes the URL. POST requires proxy
     * configuration; GET does not.
     */
    public boolean postRequest(String url, byte[] data) {
        if (hasPendingUrl()) {
            return false;
        }
        method = METHOD_POST;
        this.postData = data;
        return startRequest(url, true);
    }

    /**
     * Only clears the flag; the worker leaves its loop at the next check, after any request in
     * progress.
     */
    public void stop() {
        this.running = false;
    }

    public boolean getRequest(String url) {
        if (hasPendingUrl()) {
            return false;
        }
        method = METHOD_GET;
        this.postData = null;
        return startRequest(url, false);
    }

    /**
     * Non-null once a 200 response has been fully read; it stays set until takeResponse or a new
     * request clears it.
     */
    public byte[] getResponse() {
        return responseData;
    }

    public byte[] takeResponse() {
        byte[] ans = responseData;
        responseData = null;
        return ans;
    }

    public boolean hasPendingUrl() {
        return url != null;
    }

    @Override
    public void run() {
        // The loop ends when the fetcher is stopped or when another worker has replaced this one.
        while (running == true && worker == Thread.currentThread()) {
            try {
                // Idle: checks for a URL every 300 ms.
                if(url == null) {
                    TextUtil.sleep(300);
                    continue;
                }
                connection = openConnection2(url, method);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Connection", "Close");
                connection.setRequestProperty("accept", "*/*");

                if (method == METHOD_POST && postData != null) {
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.write(postData);
                    dos.flush();
                    dos.close();
                }

                connection.getRequestProperty("location");

                InputStream is = null;

                is = connection.getInputStream();

                // Only a 200 response is stored; other codes are logged and leave responseData
                // null, so pollers time out.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    DataInputStream dis = new DataInputStream(is);
                    int v, i = 0;
                    // Reads one byte at a time; when the buffer is full it grows to twice its
                    // length plus one, for example 10240 to 20481, keeping what was read.
                    while ((v = dis.read()) != -1) {
                        if (i == buffer.length) {
                            this.buffer = Arrays.copyOf(buffer, buffer.length * 2 + 1);
                        }
                        this.buffer[i++] = (byte) v;
                    }
                    if (i <= buffer.length) {
                        // Copies into an exact-length array so later reads into buffer cannot
                        // change the published response.
                        this.responseData = new byte[i];
                        System.arraycopy(buffer, 0, responseData, 0, responseData.length);
                    }
                    dis.close();
                } else {
                    DebugStats.logLine("HTTP请求得到异常响应码：" + connection.getResponseCode() +
                        " | " + this.url);
                }

                if (is != null) {
                    is.close();
                }

                // Clearing url on success and on failure is what lets the next startRequest
                // through.
                url = null;
                if(oneShot) {
                    running = false;
                }
            } catch (Exception e) {
                // Any failure, including the 10 s connect and 30 s read timeouts, is logged and
                // ends the request without a response.
                DebugStats.logLine("HTTP连接异常：" + e.toString() + " | " + this.url);
                if (connection != null) {
                    connection.disconnect();
                }
                url = null;
                if(oneShot) {
                    running = false;
                }
            }
        }
    }

}
