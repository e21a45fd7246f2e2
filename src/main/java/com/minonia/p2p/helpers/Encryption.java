/*
 * Builds one AES key from a string and keeps a shared encrypting Cipher and decrypting Cipher in
 * static fields, then hands out InputStreams that transform data as it is read. Constructing an
 * Encryption fills those static ciphers and passes the key string to SNCRCipherInputStreamCpp. It
 * must therefore happen before the SNCRCipherInputStream factories run, because they hand over the
 * shared ciphers. The callback type picks the overload: the Cpp variants get only a mode constant,
 * and the others get the prepared Cipher.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.InputStream;

import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    
    public static javax.crypto.Cipher encryptCipher = null;
    public static javax.crypto.Cipher decryptCipher = null;

    public Encryption(String Key) {
        initCiphers(Key);
    }

    private static boolean initCiphers(String Key) {
        try {
            // The UTF-8 bytes of the key string are truncated or zero-padded to exactly 16 bytes,
            // giving a 128-bit AES key; a 20-byte string keeps only its first 16 bytes.
            SecretKeySpec key = new SecretKeySpec(java.util.Arrays.copyOf(Key.getBytes("UTF-8"), 16), "AES");
            encryptCipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            decryptCipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            SNCRCipherInputStreamCpp.setKey(Key);
            return true;
        }
        catch (Exception e) {
            // On any failure the stack trace is printed and false is returned. The constructor
            // ignores that result, so whatever fields were set before the failure stay as they
            // are.
            e.printStackTrace();
        }
        return false;
    }
    
    public static InputStream newEncryptingStream(InputStream input, int bufferSize, long maxOutputSize, ILogging logger, SNCRCipherInputStreamCpp$Callback callback) {
        return new SNCRCipherInputStreamCpp(input, javax.crypto.Cipher.ENCRYPT_MODE, bufferSize, maxOutputSize, logger, callback);
    }
    
    public static InputStream newDecryptingStream(InputStream input, int bufferSize, long maxOutputSize, ILogging logger, SNCRCipherInputStreamCpp$Callback callback) {
        return new SNCRCipherInputStreamCpp(input, javax.crypto.Cipher.DECRYPT_MODE, bufferSize, maxOutputSize, logger, callback);
    }
    
    public static InputStream newEncryptingStream(InputStream input, int bufferSize, long maxOutputSize, ILogging logger, SNCRCipherInputStream$Callback callback) {
        return new SNCRCipherInputStream(input, encryptCipher, bufferSize, maxOutputSize, logger, callback);
    }
    
    public static InputStream newDecryptingStream(InputStream input, int bufferSize, long maxOutputSize, ILogging logger, SNCRCipherInputStream$Callback callback) {
        return new SNCRCipherInputStream(input, decryptCipher, bufferSize, maxOutputSize, logger, callback);
    }
}
