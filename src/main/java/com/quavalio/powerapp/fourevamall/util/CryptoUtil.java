/*
 * Encrypts and decrypts strings with a key derived from a shared passphrase, so both ends need
 * only that passphrase. createCipher runs on every call and hashes the passphrase's UTF-8 bytes
 * into the AES key and the IV, so nothing key-related is cached between calls. encrypt and decrypt
 * differ only in the cipher mode and in which side of doFinal the Base64 step sits. A null text
 * passes straight through as null in both directions.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5Padding 암복호화.
 * 키는 키 문자열(UTF-8)의 SHA-256, IV는 같은 문자열의 MD5 이다.
 * 암호문은 Base64.DEFAULT 문자열(줄바꿈 포함)로 주고받는다.
 */
public class CryptoUtil {

	private static final String CHARSET = "UTF-8";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String text, String key) throws InvalidKeyException, UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		if (text == null) {
			return null;
		}

		Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
		// Encoding with UTF-8 here and decoding with UTF-8 in decrypt lets any Unicode text
		// round-trip unchanged.
		byte[] encrypted = cipher.doFinal(text.getBytes(CHARSET));
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	public static String decrypt(String text, String key) throws InvalidKeyException, UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		if (text == null) {
			return null;
		}

		// URL 쿼리에서 '+'가 공백으로 바뀌어 오는 경우를 되돌리고, 줄바꿈은 지운다.
		String base64 = text.replace(' ', '+').replace("\r", "").replace("\n", "");

		// Base64.decode throws IllegalArgumentException on malformed input, and that exception is
		// not among the ones this method declares.
		byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);

		Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
		// A wrong passphrase usually surfaces here as a BadPaddingException from doFinal, because
		// the padding check fails on the garbled last block.
		return new String(cipher.doFinal(encrypted), CHARSET);
	}

	private static Cipher createCipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		byte[] keyBytes = key.getBytes(CHARSET);
		// SHA-256 yields 32 bytes, which selects AES-256, and MD5 yields 16 bytes, exactly the AES
		// block size that a CBC IV must have.
		byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(keyBytes);
		byte[] iv = MessageDigest.getInstance("MD5").digest(keyBytes);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
