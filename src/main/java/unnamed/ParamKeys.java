/*
 * Holds string constants for request parameter names and values, including signing, device and
 * platform keys; the class has only public static final fields and no methods.
 */
package unnamed;

final class ParamKeys {
    public static final String KEY_IMEI = "imei";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_KEY = "key";
    public static final String KEY_USER_AGENT = "user_agent";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_SID = "sid";
    public static final String KEY_PARTNER = "partner";
    public static final String KEY_CHARSET = "charset";
    public static final String KEY_SIGN_TYPE = "sign_type";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_URL = "URL";
    /**
     * The only separator here, an ampersand, as used between pairs in URL query strings.
     */
    public static final String SEPARATOR_AMP = "&";
    public static final String ALIXPAY_NAME = "AlixPay";
    public static final String KEY_ACTION = "action";
    public static final String VALUE_UPDATE = "update";
    public static final String KEY_DATA = "data";
    public static final String KEY_PLATFORM = "platform";
}
