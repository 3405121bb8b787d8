/*
 * Builds and sends SMS purchase orders. generateToken makes a base-36 id from the clock and a
 * device id. buildOrderCode joins fixed fields, the order number, a channel code and the token.
 * sendSmsOrder passes that code and a confirmation text to SmsManager2, and init must give
 * SmsManager2 its activity before any send.
 */
package unnamed;

import java.util.Random;

import main.MainMIDlet;

/**
 * 短信支付
 */
public class SmsPayment {

    public static final String PAY_APP_ID = "YOUR_APP_ID";
    public static final String PAY_MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String PAY_ZERO_FIELD = "000000000000";
    public static final String PAY_PAD = "000000";
    public static final String SMS_PORT = "106500000";
    public static String channelPrefix = "12";
    public static String channelCode = "1000";

    /**
     * 根据设备标识生成token
     */
    public static String generateToken(String deviceId) {
        // After dashes are removed, the device id must start with 8 hex digits, or the parse
        // throws. Random base-36 digits are added in front until the length reaches 16; an
        // 8-character time part plus the 7-character "1z141z3" from ffffffff gets one digit.
        // Longer results are not trimmed.
        int radix = 36;
        long v = System.currentTimeMillis();
        String combined = Long.toString(v, radix)
                + Long.toString(Long.parseLong(
                        deviceId.replaceAll("-", "").substring(0, 8), 16), radix);
        int pad = 16 - combined.length();
        for (int i = 0; i < pad; i++) {
            int random = new Random().nextInt(36);
            combined = Integer.toString(random, radix) + combined;
        }
        return combined;
    }

    /**
     * 根据订单号和token生成短信订单码
     */
    public static String buildOrderCode(String orderNo, String token) {
        // Maps the listed channel ids to codes, falls back to 1835 for any other id, and keeps the
        // result in the static channelCode.
        if (GameConfig.getChannelId().equals("ydjd01")) {
            channelCode = "1006";
        } else if (GameConfig.getChannelId().equals("ydjd02")) {
            channelCode = "1001";
        } else if (GameConfig.getChannelId().equals("ydjd03")) {
            channelCode = "1057";
        } else if (GameConfig.getChannelId().equals("ydjd04")) {
            channelCode = "1062";
        } else if (GameConfig.getChannelId().equals("ydjd05")) {
            channelCode = "1048";
        } else if (GameConfig.getChannelId().equals("ydjd06")) {
            channelCode = "1047";
        } else if (GameConfig.getChannelId().equals("ydjd07")) {
            channelCode = "1076";
        } else if (GameConfig.getChannelId().equals("ydjd08")) {
            channelCode = "1052";
        } else if (GameConfig.getChannelId().equals("ydjd")) {
            channelCode = "1000";
        } else {
            channelCode = "1835";
        }
        // Field order: prefix, app id, merchant id, order number, channel code, two zero fields,
        // then the token.
        return channelPrefix + PAY_APP_ID + PAY_MERCHANT_ID + orderNo
                + channelCode + PAY_ZERO_FIELD + PAY_PAD + token;
    }

    /**
     * 构建短信内容
     */
    public static String buildSmsContent(String itemName, String description,
            String feeText) {
        return "尊敬的客户，您即将购买的是\n游戏名：帝王三国\n道具名："
                + itemName + "\n道具数量：1\n服务提供商：示例公司\n资费说明："
                + feeText + "\n点击确认按钮确认购买，中国移动";
    }

    /**
     * 发送短信订单
     */
    public static void sendSmsOrder(String orderNo, String itemName,
            String itemCount, String feeText, String token) {
        String orderCode = buildOrderCode(orderNo, token);
        String smsContent = buildSmsContent(itemName, itemCount, feeText);
        System.out.println("短信内容：" + orderCode);
        System.out.println("短信号码：106500000");
        SmsManager2.sendSms("短信购买", smsContent, orderCode, SMS_PORT,
                new ResultCallback());
    }

    public static void init(MainMIDlet mainActivity) {
        SmsManager2.setActivity(mainActivity);
    }
}
