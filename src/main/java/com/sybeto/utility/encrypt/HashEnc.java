/*
 * Static helpers built on one shared SecureRandom, random UUIDs and the JDK Base64 codec.
 */
package com.sybeto.utility.encrypt;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/**
 * 随机数、UUID和BASE64编码
 */
public class HashEnc {

	private static final SecureRandom	m_random	= new SecureRandom();

	/**
	 * 得到n位随机数字串
	 */
	public static String getRandom(int n) {
		StringBuilder sb = new StringBuilder();
		// Each digit is drawn separately from 0-9, so leading zeros are kept, and n <= 0 gives an
		// empty string.
		for (int i = 0; i < n; i++) {
			sb.append(m_random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 得到32位无横线的UUID
	 */
	public static String getUUID() {
		// A UUID string has 36 characters including four hyphens, so removing the hyphens leaves
		// 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * BASE64编码
	 */
	public static String encryptBASE64(byte[] src) {
		return Base64.getEncoder().encodeToString(src);
	}

	/**
	 * BASE64解码
	 */
	public static byte[] decryptBASE64(String src) {
		return Base64.getDecoder().decode(src);
	}
}
