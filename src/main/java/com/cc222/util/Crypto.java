package com.cc222.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	public static byte[] encryptAES(byte[] data, String key, String iv) throws IOException {
		return doAES(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	public static byte[] decryptAES(byte[] data, String key, String iv) throws IOException {
		return doAES(Cipher.DECRYPT_MODE, data, key, iv);
	}

	/**
	 * AES/CBC/PKCS5Padding with the key and IV strings' UTF-8 bytes (16, 24 or 32 bytes of key,
	 * 16 of IV). A refused key or IV, or data that does not decrypt, is an IOException.
	 */
	private static byte[] doAES(int mode, byte[] data, String key, String iv) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
