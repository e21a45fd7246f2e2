/*
 * Checked exception that the request failures derive from: P2PAuthException, P2PHttpException and
 * P2PJsonException extend it, so catching it covers all three.
 */
package com.minonia.p2p.common;

/**
 * Failure of a peer-to-peer request.
 */
public class P2PException extends Exception {
	private static final long serialVersionUID = 1L;

	public P2PException(String message) {
		super(message);
	}

	public P2PException(Throwable cause) {
		super(cause);
	}

	public P2PException(String message, Throwable cause) {
		super(message, cause);
	}
}
