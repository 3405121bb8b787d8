// Stand-in for the game maker's servers (passport API and game channel), listening on this machine; not the real server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game maker's servers, which cannot be had: a plain HTTP server on this machine
 * (127.0.0.1, port from the system property "standin.port", default 18080). It is not the real
 * server; it keeps accounts, passport sessions, game sessions and roles in memory and answers each
 * request from what the request carries, in the layouts the client's own readers read.
 *
 * Start: {@code java server.StandInServer [port]} or {@code StandInServer.start(port)}; stop().
 *
 * Passport (text, GET base + path, reply UTF-8, fields '`', records '\n', negative first field =
 * error), see {@link #passport}:
 *   system/user/register.action, common/area/list.action (type 0 with paging rows when pageSize is
 *   given, type 50 without), common/area/type.action, common/area/enter.action,
 *   system/user/password.action (change password; the proxy probe gets "-1"),
 *   system/user/validate.action, system/user/bind.action (how to bind), common/bulletin/list.action and read.action (no bulletins),
 *   system/setting/pearl-url.action (this server's base), resource/list.action and get.action
 *   (SystemPart.resource: the second server's FAQ.txt), resource/client.action (the newer client's address), data/... reports ("1"), asset/type/list.action
 *   (the recharge passages), asset/charge/order-serial.action (an order serial), other asset/... charges
 *   ("-1`...": unpaid), system/gateway/access-url.action (this server as the payment gateway), mol/charge/purchase.action
 *   and page.action (the MOL order's page, unpaid), anything else "-1".
 * Game server (binary, POST base/kingWapServer/HttpClient), see {@link GameChannel}: 0x1000,
 *   0x1001, 0x1003, 0x1004, 0x1005, 0x1006, 0x1007, 0x1008, 0x100A, 0x100B, 0x1012, 0x1016, 0x1104, 0x1110. Other codes get no reply packet.
 */
public class StandInServer {

    /** One account: its password and at most one role. */
    static class Account {
        String name;
        String password;
        GameChannel.Role role;
        /** the country chosen (0x100B) before the role exists */
        long country;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    static final Map<String, Account> accounts = new HashMap<String, Account>();
    /** passport session (the "order" the client sends back) -> account */
    static final Map<String, Account> sessions = new HashMap<String, Account>();
    /** the game requests received, by code, in order (what a run or test can see arrive) */
    public static final List<Short> heard = java.util.Collections.synchronizedList(new ArrayList<Short>());
    static int port;
    static HttpServer http;
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 18080));
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    public static synchronized void start(int p) throws IOException {
        port = p;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        http.createContext("/", StandInServer::handle);
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    static String base() {
        return "http://127.0.0.1:" + port;
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        // 本机二服's and 本机三服's bases are under s2/ and s3/ (areaList): their field 3 ends in '/', and a bare host's "//kingWapServer/HttpClient"
        // is refused (400) by this HTTP server before it gets here; the game channel is told the folder's area key (1 without one)
        String raw = ex.getRequestURI().getPath().replaceFirst("^/*", "");
        String path = raw.replaceFirst("^(s[23]/+)?", "");
        if (path.equals("kingWapServer/HttpClient")) {
            reply = GameChannel.answer(readAll(ex.getRequestBody()), raw.equals(path) ? "1" : raw.substring(1, 2));
        } else {
            reply = passport(path, query(ex.getRequestURI().getRawQuery())).getBytes("UTF-8");
        }
        ex.sendResponseHeaders(200, reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String v = pair.substring(eq + 1);
                    try {
                        v = URLDecoder.decode(v, "UTF-8");
                    } catch (IllegalArgumentException e) {
                        // the client sends its values unencoded; keep a stray '%' as it is
                    }
                    q.put(pair.substring(0, eq), v);
                }
            }
        }
        return q;
    }

    static String get(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    /** Answers one passport request; the reply is read by the HttpClient handler of its type. */
    static synchronized String passport(String path, Map<String, String> q) {
        if (path.equals("system/user/register.action")) {
            Account g = accounts.get(get(q, "username"));
            if (get(q, "quick").equals("1") && g != null && g.password.equals(get(q, "password"))) {
                // the guest (quick=1: LoginScreen.handleAction 5, LoginController.handleLoginResult 39)
                // registers its fixed account once; later it logs in to it
                return newSession(g) + "`" + g.name + "`" + g.password;
            }
            return register(get(q, "username"), get(q, "password"), get(q, "repeatPassword"));
        } else if (path.equals("common/area/list.action")) {
            return areaList(q);
        } else if (path.equals("common/area/type.action")) {
            // LoginController.11.loadResourceTable: server rows (12 fields), no header; the tab is the type id
            return sessions.containsKey(get(q, "session")) ? serverLine(get(q, "typeId")) : "-1";
        } else if (path.equals("common/area/enter.action")) {
            return "1";
        } else if (path.equals("system/user/password.action")) {
            Account a = accounts.get(get(q, "username"));
            String np = get(q, "newPassword");
            if (a == null || !a.password.equals(get(q, "oldPassword")) || np.equals("") || !np.equals(get(q, "repeatPassword"))) {
                return "-1";
            }
            a.password = np;
            return "1";
        } else if (path.equals("system/user/validate.action")) {
            // LoginController.3.handleServerData: "-1", or session`account
            Account a = sessions.get(get(q, "session"));
            return a == null ? "-1" : get(q, "session") + "`" + a.name;
        } else if (path.equals("system/user/reset-password.action")) {
            // LoginScreen.onContentFetched (type 56, the help menu's 找回密码): the text shown, or -1
            return "找回密码：渠道" + get(q, "channelId") + "的账号，请凭注册的账号联系客服，由客服重设密码";
        } else if (path.equals("system/user/bind.action")) {
            // LoginScreen.onInfoFetched (type 55, the lobby's 密码管理 → 账号绑定) / LoginController.onServerSelected (type 5): the text shown
            return "账号绑定：渠道" + get(q, "channelId") + "的账号，请凭注册的账号联系客服绑定手机，用于找回密码";
        } else if (path.equals("common/bulletin/list.action")) {
            // LoginController.12.parseTable / LoginScreen.14.parseEntryList: bulletin rows, then the paging row
            // (key`id`title`time`name`flag; key`value`title`description`link`type), one page
            String page = get(q, "currentPage").equals("") ? "1" : get(q, "currentPage");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < BULLETINS.length; i++) {
                sb.append(i + 1).append('`').append(i + 1).append('`').append(BULLETINS[i][0]).append("`2026-12-31`本机`0\n");
            }
            return sb.append("0`1`0`").append(page).toString();
        } else if (path.equals("common/bulletin/read.action")) {
            // LoginController.onUrlSelected / LoginScreen.storeEntryContent: key`text of the bulletin asked
            int i = number(get(q, "bulletinId")) - 1;
            return i >= 0 && i < BULLETINS.length ? (i + 1) + "`" + BULLETINS[i][1] : "-1`没有这条公告";
        } else if (path.equals("system/setting/pearl-url.action")) {
            return base() + "/";
        } else if (path.startsWith("resource/")) {
            return SystemPart.resource(path, q);
        } else if (path.startsWith("data/")) {
            return "1";
        } else if (path.equals("asset/type/list.action")) {
            // type 11 (Recharge.reqRechargeListResult): one passage id`mode`name`passage`desc`res (a card form,
            // Recharge.initChargeInfo), then the resource base`route
            return sessions.containsKey(get(q, "session")) ? "1`0`充值卡`100`本机替身服务器不收费`\n" + base() + "/`res" : "-1`登录已失效，请重新登录";
        } else if (path.equals("asset/charge/order-serial.action") && !q.containsKey("characterId")) {
            // type 13 (Recharge.reqRechargeOrderResult): a new order serial; nothing is paid on it
            return sessions.containsKey(get(q, "session")) ? "" + (nextId++) : "-1";
        } else if (path.startsWith("asset/")) {
            return "-1`本机替身服务器不收费，未支付";
        } else if (path.equals("system/gateway/access-url.action")) {
            // MolRecharge.requestPurchase (and type 17, Recharge.reqRubyUrlResult): code`the payment gateway, this server
            return "0`" + base();
        } else if (path.equals("mol/charge/purchase.action")) {
            // MolRecharge.handleAccessResponse: code`the order's payment page, which MolActivity's WebView loads
            return "0`" + base() + "/mol/charge/page.action?orderId=" + get(q, "orderId") + "&passCode=" + get(q, "passCode");
        } else if (path.equals("mol/charge/page.action")) {
            // the payment page itself: nothing is paid here
            return "订单" + get(q, "orderId") + "：本机替身服务器不收费，未支付";
        }
        return "-1";
    }

    /** the passport's bulletins: title, text */
    static final String[][] BULLETINS = {{"本机测试服开服", "本机测试服今日开服，欢迎各位君主。"}, {"停机维护", "本周五上午停机维护两小时。"}};

    static int number(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** LoginController.10.handleRegisterResult / LoginScreen.13.onRegisterResult: session`account`password, or -1 (name taken), -9`text. */
    static String register(String name, String password, String repeat) {
        if (name.equals("") || password.equals("")) {
            return "-9`账号和密码不能为空";
        }
        if (!password.equals(repeat)) {
            return "-9`两次输入的密码不一致";
        }
        if (accounts.containsKey(name)) {
            return "-1";
        }
        Account a = new Account(name, password);
        accounts.put(name, a);
        return newSession(a) + "`" + name + "`" + password;
    }

    static String newSession(Account a) {
        String s = "s" + (nextId++) + Long.toHexString(System.nanoTime() & 0xffffffL);
        sessions.put(s, a);
        return s;
    }

    /**
     * Logs in (username/password) or goes on with a known session, then lists the one server (and a second in tab 3).
     * Header line session`result`bindFlag`notice`footer (LoginController.11:87 keeps empty fields,
     * LoginScreen.12:570 drops them), an empty type line, paging rows (tab`page`perPage`0`total)
     * only when the request pages (pageSize: LoginController), the server rows, a numeric footer
     * (LoginController.groupCount, LoginScreen.footerWidth).
     */
    static String areaList(Map<String, String> q) {
        String name = get(q, "username");
        if (name.indexOf('@') > 0) {
            name = name.substring(0, name.indexOf('@'));
        }
        String session = get(q, "session");
        if (!name.equals("")) {
            Account a = accounts.get(name);
            if (a == null) {
                return "-1`用户不存在";
            }
            if (!a.password.equals(get(q, "password"))) {
                return "-1`密码错误";
            }
            session = newSession(a);
        } else if (!sessions.containsKey(session)) {
            session = "0";
        }
        Account a = sessions.get(session);
        String result = a != null ? a.name : "0";
        StringBuilder sb = new StringBuilder(session + "`" + result + "`1``0\n\n");
        boolean paged = q.containsKey("pageSize");
        for (int tab = 1; tab <= 3; tab++) {
            if (paged) {
                sb.append(tab).append("`1`").append(get(q, "pageSize")).append("`0`").append(tab == 1 ? 1 : 2).append('\n');
            }
        }
        for (int tab = 1; tab <= 3; tab++) {
            sb.append(serverLine("" + tab)).append('\n');
        }
        // a second server, in the all-servers tab only, with its own area key, its latest version this client's (field 10), a resource list (field 4) and its game channel under s2/ (handle): a server transfer's target (SystemPart)
        sb.append("3`本机二服`本机二服`" + base() + "/s2/`" + base() + "/Y/game/2/res/Y/game/2/other/`1`0`0`1`4`100`2\n");
        // a third, in the second tab (the one the state-71 list shows), whose latest version (field 10) is newer than this
        // client: checkVersion offers the update (SystemPart.NEWEST), whose address (type 92) is asked at field 3, ending in '/'
        // (a path of its own, s3/, which handle drops: the game channel is field 3 + "/kingWapServer/HttpClient")
        sb.append("2`本机三服`本机三服`" + base() + "/s3/`" + base() + "/`1`0`0`1`4`" + SystemPart.NEWEST + "`3\n");
        // footer: the account's role count (LoginController.8:322 shows it on the account button)
        return sb.append(a != null && a.role != null ? 1 : 0).toString();
    }

    /**
     * One server row, fields by index as both readers take them: 0 tab, 1 name, 2 title, 3 game
     * server base (client appends /kingWapServer/HttpClient), 4 resource base (HttpClient appends
     * its paths; no 'Y': default extras), 5 size, 6 lowest client version, 7 list flag, 8 tag,
     * 9 state (4 good; 0 closed, 1 maintenance, 2 full, 3 busy), 10 latest client version, 11 area key.
     */
    static String serverLine(String tab) {
        return tab + "`本机测试服`本机测试服`" + base() + "`" + base() + "/`1`0`0`1`4`0`1";
    }
}
