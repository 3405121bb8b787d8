package unnamed;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

/**
 * A server on a free local port for the tests: records each request's path and body, answers from replies
 * (by path prefix; each reply but the last is used once), else 500.
 */
class LocalServer {
    final List<String> paths = new CopyOnWriteArrayList<String>();
    final List<byte[]> bodies = new CopyOnWriteArrayList<byte[]>();
    final Map<String, List<byte[]>> replies = new ConcurrentHashMap<String, List<byte[]>>();
    final HttpServer http;

    LocalServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            bodies.add(ex.getRequestBody().readAllBytes());
            paths.add(path);
            byte[] reply = null;
            for (Map.Entry<String, List<byte[]>> e : replies.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    List<byte[]> l = e.getValue();
                    reply = l.size() > 1 ? l.remove(0) : l.get(0);
                }
            }
            ex.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : reply.length);
            if (reply != null) {
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
            ex.close();
        });
        http.start();
    }

    void reply(String prefix, byte[]... r) {
        replies.put(prefix, new CopyOnWriteArrayList<byte[]>(r));
    }

    String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Waits up to 5 s until n requests have come. */
    void await(int n) throws InterruptedException {
        for (int i = 0; i < 250 && paths.size() < n; i++) {
            Thread.sleep(20);
        }
    }
}
