/*
 * Checks a prepaid-card recharge request and turns the result of sending it into a readable
 * message. pay converts the face value from yuan to cents and maps the channel type to a channel
 * number 0 to 2. It checks the face value against that channel's allowed list, and only an empty
 * check result lets it call OrderBuilder.build. The numeric code that build returns goes through
 * describeResultCode, and the current order id from Recharge.order is appended to the text.
 */
package unnamed;

import valneRen.game.Recharge;

// Recharge message builder/formatter
public class RechargeMessages {

    // 各通道面额错误提示
    private static final String MOBILE_AMOUNT_ERROR = "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";
    private static final String UNICOM_AMOUNT_ERROR = "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元 300元 500元";
    private static final String TELECOM_AMOUNT_ERROR = "电信卡充值面额不正确。\n允许面额有:20元 30元 50元 100元";

    // 移动,联通,电信神州付的支付类型 为  1401   1402  1403
    private static final String[] CHANNEL_TYPES = { "1401", "1402", "1403" };
    /**
     * Allowed face values in yuan, one list per channel in the same order as CHANNEL_TYPES.
     */
    private static final int[] MOBILE_AMOUNTS = { 10, 20, 30, 50, 100, 300, 500 };
    private static final int[] UNICOM_AMOUNTS = { 20, 30, 50, 100, 300, 500 };
    private static final int[] TELECOM_AMOUNTS = { 20, 30, 50, 100 };

    /**
     * 返回当前订单号
     */
    public static String getOrderId() {
        String order = Recharge.order;
        return order;
    }

    /**
     * Returns either the translated gateway reply plus the order id, or a validation message when
     * the face value or channel is rejected; nothing is sent in the rejected case.
     */
    public static String pay(int channelType, int amount, String cardNo, String cardPassword) {
        // 将单位变为分   ps:100分=1元人民币
        String cents = amount * 100 + "";
        // 定义支付通道 移动,联通,电信神州付的支付类型 为  1401   1402  1403
        String channelText = channelType + "";
        // An unknown channel type yields "" here, but checkAmount then returns a non-empty error,
        // so build is never called with an empty channel number.
        String channelNumber  = channelIndex( channelText);
        // 这里要判断 支付面额是否满足   移动,联通,电信通道 不同的面额要求
        String amountError = checkAmount(channelText, amount);
        // An empty string from checkAmount is the only signal that the request is valid.
        return "".equals(amountError) ? describeResultCode(OrderBuilder.build(getOrderId(), cents, "" + amount, cardNo, cardPassword, channelNumber)) + "\n订单号:" + getOrderId() : amountError;
    }

    // 将神州付支付类型 1401   1402  1403 转换为通道号 0 1 2
    private static String channelIndex(final String payType) {
        String chanelTypeNumber = "";
        if (CHANNEL_TYPES[0].equals(payType)) {
            chanelTypeNumber = "0";
        } else if (CHANNEL_TYPES[1].equals(payType)) {
            chanelTypeNumber = "1";
        } else if (CHANNEL_TYPES[2].equals(payType)) {
            chanelTypeNumber = "2";
        } else {
            System.out.println("神州付通道号有误....");
        }

        return chanelTypeNumber;
    }

    /**
     * Returns "" when the amount is allowed for the channel, otherwise the error text for that
     * channel. Example: channel "1403" with 300 scans 20, 30, 50 and 100, finds no match, and
     * returns the telecom message.
     */
    private static String checkAmount(String channel, int amount) {
        String result = "";
        int i = 0;
        if (channel.equals(CHANNEL_TYPES[0])) {
            for (i = 0; i < MOBILE_AMOUNTS.length; ++i) {
                if (amount == MOBILE_AMOUNTS[i]) {
                    return result;
                }
            }

            result = "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";
        } else if (channel.equals(CHANNEL_TYPES[1])) {
            for (i = 0; i < UNICOM_AMOUNTS.length; ++i) {
                if (amount == UNICOM_AMOUNTS[i]) {
                    return result;
                }
            }

            result = "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元 300元 500元";
        } else if (channel.equals(CHANNEL_TYPES[2])) {
            for (i = 0; i < TELECOM_AMOUNTS.length; ++i) {
                if (amount == TELECOM_AMOUNTS[i]) {
                    return result;
                }
            }

            result = "电信卡充值面额不正确。\n允许面额有:20元 30元 50元 100元";
        } else {
            // Reached for any channel type other than the three known ones, before any amount is
            // looked at.
            result = "通道类型有误！";
        }

        return result;
    }

    /**
     * Maps a numeric result code to its message; codes not in the table come back as "code="
     * followed by the raw text, e.g. "300" gives the default message ending in code=300.
     */
    private static String describeResultCode(String text) {
        // The literal string "null" is treated like a missing reply, so a null converted to text
        // also gets the empty-reply message.
        if (text != null && !"".equals(text) && !"null".equals(text)) {
            // Text that is not a decimal integer throws NumberFormatException out of this method
            // and out of pay.
            int code = Integer.parseInt(text);
            switch(code) {
                case 0:
                    text = "网络连接失败";
                    break;
                case 101:
                    text = "md5验证失败";
                    break;
                case 102:
                    text = "订单号重复";
                    break;
                case 103:
                    text = "恶意用户";
                    break;
                case 104:
                    text = "序列号，密码简单验证失败";
                    break;
                case 105:
                    text = "密码正在处理中";
                    break;
                case 106:
                    text = "系统繁忙，暂停提交";
                    break;
                case 107:
                    text = "多次支付时卡内余额不足";
                    break;
                case 109:
                    text = "des解密失败";
                    break;
                case 200:
                    text = "请求成功";
                    break;
                case 201:
                    text = "证书验证失败";
                    break;
                case 501:
                    text = "插入数据库失败";
                    break;
                // 501 and 502 map to the same message.
                case 502:
                    text = "插入数据库失败";
                    break;
                case 902:
                    text = "商户参数不全";
                    break;
                case 903:
                    text = "商户ID不存在";
                    break;
                case 904:
                    text = "商户没有激活";
                    break;
                case 905:
                    text = "商户没有使用该接口的权限";
                    break;
                case 906:
                    text = "商户没有设置密钥(privateKey)";
                    break;
                case 907:
                    text = "商户没有设置 DES密钥";
                    break;
                case 908:
                    text = "该笔订单已经处理完成";
                    break;
                case 909:
                    text = "该笔订单不符合重复支付的条件";
                    break;
                case 910:
                    text = "服务器返回地址，不符合规范";
                    break;
                case 911:
                    text = "订单号，不符合规范";
                    break;
                case 912:
                    text = "非法订单";
                    break;
                case 913:
                    text = "该地方卡暂时不支持 ";
                    break;
                case 914:
                    text = "支付金额非法";
                    break;
                case 915:
                    text = "卡面额非法";
                    break;
                case 916:
                    text = "商户不支持该充值卡的支付";
                    break;
                case 917:
                    text = "参数格式不正确";
                    break;
                default:
                    text = "找不到匹配代码 code=" + text;
            }
        } else {
            text = "支付请求返回代码为空！";
        }

        return text;
    }

}
