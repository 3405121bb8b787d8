/*
 * Static helpers the game calls in place of platform APIs. Screen size comes from DefaultFonts,
 * and the parsers return 0 instead of throwing. Server replies are "code`message" strings:
 * isValidResponse checks the code part before processPayResponse shows the message. The class
 * keeps no state of its own. openUrl and exit need MainMIDlet.instance to be set first.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import main.MainMIDlet;

/**
 * 平台工具: 逻辑屏幕尺寸, 数字解析, 本地时间, 日志, 打开网页, 退出.
 */
public class ScreenInfo {

    /** 逻辑屏幕宽度, 由宿主视图写入 DefaultFonts */
    public static int getWidth() {
        return DefaultFonts.screenWidth;
    }

    public static int getHeight() {
        return DefaultFonts.screenHeight;
    }

    /** 非数字时返回 0 */
    public static int parseInt(String s) {
        try {
            // trim lets " 42 " parse as 42. A null string (NullPointerException) and an overflow
            // such as "3000000000" both land in the catch and give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 非空且全为数字 */
    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Only ASCII digits pass, so "-5" and "+5" fail. There is no length cap, so
            // "99999999999" passes even though parseInt then overflows and returns 0.
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** "ff0000" -> 0xff0000 */
    public static int parseColor(String hex) {
        try {
            // The string must have no prefix: "ff0000" gives 16711680, while "#ff0000" or
            // "0xff0000" gives 0. So does "ffffffff", which is larger than Integer.MAX_VALUE.
            return Integer.parseInt(hex.trim(), 16);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", so Log.d always receives text.
        Log.d("game", String.valueOf(msg));
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Calendar 字段(1 年, 2 月, 5 日, 11 时, 12 分, 13 秒); 月份从 1 开始 */
    public static int getCalendarField(long timeMs, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        // Calendar.MONTH is zero-based, so January comes back as 1. Every other field is returned
        // unchanged, in the default time zone.
        return field == Calendar.MONTH ? c.get(field) + 1 : c.get(field);
    }

    /** 用浏览器打开网址 */
    public static void openUrl(String url) {
        try {
            // A failure such as ActivityNotFoundException, when nothing can view the URL, is only
            // logged.
            MainMIDlet.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            log("openUrl " + url + " " + e);
        }
    }

    /** 退出游戏: 结束 Activity, 其 onDestroy 结束进程 */
    public static void exit() {
        MainMIDlet.instance.finish();
    }

    /** UTF-8 解码服务器回复 */
    public static String toText(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this falls back to the default charset.
            return new String(data);
        }
    }

    public static String normalizeText(String text) {
        // "\r\n" is replaced first, so a CRLF becomes one "\n" rather than two. For example,
        // "a\r\nb\rc" becomes "a\nb\nc".
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** 帐号/密码只能是字母和数字 */
    public static boolean isValidPassword(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Letters outside ASCII, spaces and symbols are all rejected.
            if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    /** 用户名放入网址前编码 */
    public static String urlEncode(String name) {
        try {
            // Form encoding turns a space into "+" and non-ASCII characters into UTF-8 percent
            // escapes.
            return URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    /** 恢复默认设置后的刷新: 重新计算界面布局 */
    public static void refresh() {
        TipDialog.refreshLayout();
    }

    /** 统计事件, 没有统计服务 */
    public static void logEvent(String category, String action, int value) {
    }

    public static void trackEvent(String name) {
    }

    public static String getDeviceInfo() {
        return android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
    }

    /** 充值点数输入 */
    public static int parsePoints(String s) {
        // The isNumeric check rejects signs and blanks before parsing.
        return isNumeric(s) ? parseInt(s) : 0;
    }

    /** 回复 "代码`信息": 第一段是整数(可为负) */
    public static boolean isValidResponse(String data) {
        if (data == null || data.length() == 0) {
            return false;
        }
        // "-3`fail" gives code "-3". One leading minus is stripped, leaving "3", which is numeric,
        // so the reply is valid. "--3" and "`x" are invalid.
        String code = data.split("`")[0].trim();
        return isNumeric(code.startsWith("-") ? code.substring(1) : code);
    }

    public static int parseResultCode(String data) {
        // Expects a non-null reply that has already passed isValidResponse.
        return parseInt(data.split("`")[0]);
    }

    /** 易宝充值回复: 显示信息段 */
    public static void processPayResponse(String data) {
        if (!isValidResponse(data)) {
            return;
        }
        String[] fields = data.split("`");
        if (fields.length > 1) {
            // The message field is shown whatever the code is. For example, "0`done" shows "done".
            TipDialog.showConfirm(fields[1]);
        }
    }

    public static int getBaseValue() {
        return 0;
    }

    /** 把 index 处的字符换成 value; index 为 -1 时原样返回 */
    public static String replaceAt(String text, int index, String value) {
        if (index < 0) {
            return text;
        }
        // For example, replaceAt("abc", 1, "X") gives "aXc". index must be below text.length().
        return text.substring(0, index) + value + text.substring(index + 1);
    }
}
