package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher stream used below SDK 21: it builds its own AES cipher in the given mode from the key
 * set by setKey, so streams do not share cipher state.
 */
public class SNCRCipherInputStreamCpp extends SNCRCipherInputStream {
	private static String key;

	public static synchronized void setKey(String key) {
		SNCRCipherInputStreamCpp.key = key;
	}

	public SNCRCipherInputStreamCpp(java.io.InputStream input, int mode, int bufferSize, long maxOutputSize, ILogging logger,
			SNCRCipherInputStreamCpp$Callback callback) {
		super(input, newCipher(mode), bufferSize, maxOutputSize, logger, callback);
	}

	private static synchronized Cipher newCipher(int mode) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(java.util.Arrays.copyOf(key.getBytes(Charset.forName("UTF-8")), 16), "AES"));
			return cipher;
		} catch (Exception e) {
			throw new IllegalStateException("No cipher for the encryption key", e);
		}
	}
}
