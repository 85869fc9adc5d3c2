/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.selraro.travel.wxapi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要 (微信支付签名)
 */
public class MD5 {
	/** UTF-8 字节的 MD5, 小写十六进制 */
	public static String MD5Encode(String origin) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(origin.getBytes(StandardCharsets.UTF_8))) {
				// b & 0xff maps the signed byte to 0..255 so that %02x prints exactly two digits;
				// byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run; it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
