/*
 * Builds a signed payment gateway request from the static merchant fields and the current Recharge
 * order, amount and selected channel, then opens it with ScreenInfo.openUrl. startPayment calls
 * buildRequestUrl, which builds the query string and the signing source. Both of these call
 * buildCallbackUrl, refreshing checkUrl with a signature from HmacCore.sign. The request HMAC is
 * computed here from padded key blocks and HmacCore.digest. Recharge.ChargeList_Sel must be a
 * valid index into channelPassage, or the build throws.
 */
package unnamed;

import valneRen.game.Recharge;

public class YeepayPayment {

	public static String requestUrl = "";
	/**
	 * 各支付通道对应的值
	 */
	public static String[] channelNames = { "", "", "","" };

	/**
	 * 业务类型，值 Buy
	 */
	public static String command = "Buy";

	/**
	 * 商户编号
	 */
	public static String merchantId = "";
	public static String merchantKey = "";
	/**
	 * 校验签名密钥
	 */
	public static String secretKey = "YOUR_SECRET_KEY";

	// 金额
	public static String amount = "0.01";
	// 币种
	public static String currency = "";

	/**
	 * 名称
	 */
	public static String productName = "productname";
	/**
	 * 分类
	 */
	public static String productCategory = "";
	/**
	 * 描述
	 */
	public static String productDesc = "productdesc";

	/**
	 * 回调地址
	 */
	public static String callbackUrl = "http://localhost:8080/yeepaydemo/yeepayCommon/JAVA/callback.jsp";
	public static String saf = "0";

	/**
	 * 备注
	 */
	public static String memo = "userId or other";

	public static String extra = "";

	/**
	 * 是否需要应答
	 */
	public static String needResponse = "1";

	public static String reserved = "";

	/**
	 * Hmac 密钥
	 */
	public static String hmacKey = "";

	// 网关请求地址
	public static String gatewayUrl = "https://www.yeepay.com/app-merchant-proxy/node?";

	public static String checkUrl = "";


	private static String charset = "UTF-8";

	/**
	 * Codes 2713, 2714 and 2715 select the first three entries; any other code falls through to
	 * the fourth.
	 */
	static String getChannelByCode(int code) {
		if (code == 2713) {
			return channelNames[0];
		} else if (code == 2714) {
			return channelNames[1];
		} else if (code == 2715) {
			return channelNames[2];
		} else {
			return channelNames[3];
		}
	}

	/**
	 * HMAC keyed by command: the key bytes are XORed into 64-byte inner and outer pads, and the
	 * remaining bytes are filled with the pad constants. A key longer than 64 bytes makes
	 * fillBytes throw IllegalArgumentException because start exceeds end.
	 */
	public static String hmacMd5(String param, String command) {

		byte[] bncommand = null;
		byte[] bnparam = null;
		// If the charset name is rejected, both strings fall back to the platform default
		// encoding.
		try {
			bncommand = command.getBytes(charset);
			bnparam = param.getBytes(charset);
		} catch (Exception e) {
			bncommand = command.getBytes();
			bnparam = param.getBytes();
		}

		byte[] ipad = new byte[64];

		byte[] opad = new byte[64];
		fillBytes(ipad, bncommand.length, 64, (byte) 0x36);
		fillBytes(opad, bncommand.length, 64, (byte) 0x5c);
		for (int i = 0; i < bncommand.length; i++) {
			ipad[i] = (byte) (bncommand[i] ^ 0x36);
			opad[i] = (byte) (bncommand[i] ^ 0x5c);
		}
		byte[] dg = hmacDigest(ipad, opad, bnparam);

		return toHex(dg);
	}

	/**
	 * Two lowercase hex digits per byte, with values below 16 padded: bytes {-1, 10} give ff0a.
	 */
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int n = bytes[i] & 0xff;
			if (n < 16)
				sb.append("0");
			sb.append(Integer.toString(n, 16));
		}
		return sb.toString();
	}

	/**
	 * Joins the parts without separators before hashing; a null or empty array returns null.
	 */
	public static String hmacMd5Joined(String[] strs, String hmacKey) {
		if (strs == null || strs.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			sb.append(strs[i]);
		}
		return hmacMd5(sb.toString(), hmacKey);
	}

	public static void reset() {
	}

	/**
	 * Throws for start > end, for a negative start, or for end beyond len; start == end is an
	 * allowed empty range.
	 */
	private static void checkRange(int len, int start, int end) {
		if (start > end) {
			throw new IllegalArgumentException("fromIndex(" + start + ") > toIndex(" + end + ")");
		}
		if (start < 0)
			throw new ArrayIndexOutOfBoundsException(start);
		if (end > len) {
			throw new ArrayIndexOutOfBoundsException(end);
		}
	}

	public static void fillBytes(byte[] src, int start, int end, byte toByte) {
		checkRange(src.length, start, end);
		for (int i = start; i < end; ++i)
			src[i] = toByte;
	}
	/**
	 * Inner hash over ipad then input, outer hash over opad then the inner result.
	 */
	private static byte[] hmacDigest(byte[] ipad, byte[] opad, byte[] input) {
		HmacCore hmacMd5 = new HmacCore();

		byte[] h = hmacMd5.digest(ipad, ipad.length, input, input.length);
		byte[] h2 = hmacMd5.digest(opad, opad.length, h, h.length);
		return h2;
	}

	public static String buildSignature() {
		HmacCore hmacMd5 = new HmacCore();
		return hmacMd5.sign(getOrder(), getChargeValue(), secretKey);
	}



	public static void startPayment() {
		String value = buildRequestUrl();
		ScreenInfo.openUrl(value);
	}

	static String getOrder() {
		return Recharge.order;
	}

	/**
	 * Stores the full check address in checkUrl on every call.
	 */
	static String buildCallbackUrl() {
		final String url = ServerConfig.host + "asset/charge/yeepay.action?checkInfo=";
		checkUrl = url + buildSignature();
		return checkUrl;
	}

	static String getChargeValue() {
		return Recharge.chargeValue;
	}

	/**
	 * The HMAC covers the fields in this order, so it must stay in step with the values in
	 * buildQueryString.
	 */
	static String buildSignSource() {
		final String ta = command + merchantId
				+ getOrder() + getChargeValue() + currency + productName + productCategory + productDesc + buildCallbackUrl() + saf + memo
				+ getChannelByCode(Recharge.channelPassage[Recharge.ChargeList_Sel]) + needResponse;
		return ta;
	}

	static String buildQueryString() {
		final String queryString = "p0_Cmd=" + command
				+ "" + merchantId
				+ "&p2_Order=" + getOrder() + ""
				+ getChargeValue()
				+ "&p4_Cur=" + currency
				+ "&p5_Pid=" + productName
				+ "&p6_Pcat=" + productCategory
				+ "&p7_Pdesc=" + productDesc
				+ "&p8_Url=" + buildCallbackUrl() + ""
				+ saf + ""
				+ memo + ""
				+ getChannelByCode(Recharge.channelPassage[Recharge.ChargeList_Sel])
				+ "&pr_NeedResponse=" + needResponse;
		return queryString;
	}

	/**
	 * The query string is built before the sign source, and each of them builds the callback
	 * address again.
	 */
	static String buildRequestUrl() {

		requestUrl = gatewayUrl + buildQueryString() + "&hmac=" + hmacMd5(buildSignSource(), hmacKey);
		return requestUrl;
	}
}
