/*
 * Runs the wrapped stream through the given cipher lazily: every read path goes through fill,
 * which refills a private output buffer from one block of input at a time. position marks how much
 * of that buffer has been consumed. total counts the bytes produced so far, for the optional cap
 * and the progress callback, and finished records that doFinal has run. None of this state is
 * synchronized.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Reads its input through a cipher, bufferSize bytes at a time, and finishes the cipher at the end
 * of the input. A positive maxOutputSize cuts the output at that many bytes.
 */
public class SNCRCipherInputStream extends FilterInputStream {
	private final Cipher cipher;
	private final byte[] input;
	private final long maxOutputSize;
	private final ILogging logger;
	private final SNCRCipherInputStream$Callback callback;
	/**
	 * Starts empty, so the first read triggers fill.
	 */
	private byte[] output = new byte[0];
	private int position;
	private long total;
	private boolean finished;

	public SNCRCipherInputStream(InputStream input, Cipher cipher, int bufferSize, long maxOutputSize, ILogging logger,
			SNCRCipherInputStream$Callback callback) {
		super(input);
		this.cipher = cipher;
		// Holds the bytes read from the wrapped stream on each refill.
		this.input = new byte[bufferSize];
		this.maxOutputSize = maxOutputSize;
		this.logger = logger;
		this.callback = callback;
	}

	/** Fills the output buffer; false at the end of the stream. */
	private boolean fill() throws IOException {
		while (position >= output.length) {
			// Once doFinal has run or the cap is reached, no more input is read.
			if (finished || (maxOutputSize > 0 && total >= maxOutputSize))
				return false;
			int n = in.read(input);
			try {
				// update may return null or an empty array while the cipher holds back a partial
				// block; the loop then reads more input rather than report the end.
				byte[] block = n < 0 ? cipher.doFinal() : cipher.update(input, 0, n);
				output = block == null ? new byte[0] : block;
			} catch (GeneralSecurityException e) {
				if (logger != null)
					logger.error("SNCRCipherInputStream: " + e.getMessage());
				// The failure is logged when a logger is given and rethrown as an IOException, the
				// error type stream callers expect.
				throw new IOException(e);
			}
			// Set after the block is taken, so the bytes from doFinal are still served and only
			// the next refill ends the stream.
			finished = n < 0;
			position = 0;
			// Example of the cut: with a cap of 100, total 90 and a 16-byte block, the buffer is
			// cut to 10 bytes, total reaches 100, and the next refill returns false. The cast fits
			// because the cut is smaller than the block.
			if (maxOutputSize > 0 && total + output.length > maxOutputSize) {
				byte[] cut = new byte[(int) (maxOutputSize - total)];
				System.arraycopy(output, 0, cut, 0, cut.length);
				output = cut;
			}
			total += output.length;
			// Progress is reported only for non-empty blocks, with the running total.
			if (callback != null && output.length > 0)
				callback.onBytes(total);
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		// The & 0xff maps byte values to 0..255, so a 0xFF byte is not mistaken for -1, the end of
		// the stream.
		return fill() ? output[position++] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (!fill())
			return -1;
		// Returns at most what is left in the current buffer, so a call can deliver fewer than len
		// bytes well before the end.
		int n = Math.min(len, output.length - position);
		System.arraycopy(output, position, b, off, n);
		position += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		// Skips by reading, since cipher output cannot be jumped over; skipped bytes still count
		// toward total and the cap.
		while (skipped < n && read() != -1)
			skipped++;
		return skipped;
	}

	@Override
	public int available() {
		// Counts only buffered output, never the wrapped stream's bytes, so 0 does not mean the
		// end.
		return output.length - position;
	}

	@Override
	public boolean markSupported() {
		// Otherwise mark and reset would pass through to the wrapped stream and rewind its input
		// under a cipher that cannot rewind.
		return false;
	}
}
