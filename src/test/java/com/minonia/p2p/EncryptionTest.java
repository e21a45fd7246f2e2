/*
 * Encrypts a random buffer of three 64 KiB pages plus 5 bytes with each of Encryption's two stream
 * kinds. It checks that both give the same ciphertext and that each kind decrypts it.
 */
package com.minonia.p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.SNCRCipherInputStream$Callback;
import com.minonia.p2p.helpers.SNCRCipherInputStreamCpp$Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** What one side encrypts, the other decrypts, whichever cipher stream each side uses. */
public class EncryptionTest {
	private static final int PAGE = 64 * 1024;

	@Test
	public void roundTripAcrossBothStreamKinds() throws Exception {
		// The instance is dropped; the stream calls below are static.
		new Encryption("0123456789abcdef");
		byte[] plain = new byte[3 * PAGE + 5];
		new Random(7).nextBytes(plain);
		// Both callbacks are null. Their declared types pick which
		// newEncryptingStream/newDecryptingStream overload, and so which stream kind, is used.
		SNCRCipherInputStream$Callback shared = null;
		SNCRCipherInputStreamCpp$Callback own = null;

		byte[] secret = read(Encryption.newEncryptingStream(new ByteArrayInputStream(plain), PAGE, 0, null, shared));
		// The ciphertext is 11 bytes longer than the input: 3 * 65536 + 5 = 196613 bytes in,
		// 196624 out.
		assertEquals(plain.length + 11, secret.length);
		// The first 64 bytes must differ, so the output is not the plaintext passed through.
		assertFalse(Arrays.equals(Arrays.copyOf(secret, 64), Arrays.copyOf(plain, 64)));
		assertArrayEquals(secret, read(Encryption.newEncryptingStream(new ByteArrayInputStream(plain), PAGE, 0, null, own)));
		assertArrayEquals(plain, read(Encryption.newDecryptingStream(new ByteArrayInputStream(secret), PAGE, 0, null, own)));
		assertArrayEquals(plain, read(Encryption.newDecryptingStream(new ByteArrayInputStream(secret), PAGE, 0, null, shared)));
	}

	/**
	 * Drains the stream in 1000-byte reads, which don't line up with the 64 KiB pages.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1000];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
