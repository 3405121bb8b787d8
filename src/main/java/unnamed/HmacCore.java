/*
 * Computes an MD5 over two byte ranges in turn and returns null if the digest fails. Signing hands
 * order followed by amount to an HMAC-MD5 helper.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * 支付签名用的摘要（MD5）。
 */
public class HmacCore {
	/** MD5(a[0..aLen] 接 b[0..bLen]) */
	public byte[] digest(byte[] a, int aLen, byte[] b, int bLen) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a, 0, aLen);
			md.update(b, 0, bLen);
			return md.digest();
		} catch (Exception e) {
			return null;
		}
	}

	/** 订单号与金额按密钥做 HMAC-MD5，十六进制 */
	public String sign(String order, String amount, String secretKey) {
		return YeepayPayment.hmacMd5(order + amount, secretKey);
	}
}
