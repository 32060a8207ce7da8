package com.jalreria;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/响应加解密：AES(密钥取自secret的MD5)，Base64不换行
 */
public class Cipher2 {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private SecretKeySpec keySpec;

	public Cipher2(String secret) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
			keySpec = new SecretKeySpec(key, "AES");
		} catch (Exception e) {
			Logger.error("Cipher2 key error " + e);
		}
	}

	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error("encrypt error " + e);
			return null;
		}
	}

	/**
	 * 解密，忽略首尾空白(读取响应时每行后加了换行)；失败返回空串
	 */
	public String decrypt(String data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			Logger.error("decrypt error " + e);
			return "";
		}
	}
}
