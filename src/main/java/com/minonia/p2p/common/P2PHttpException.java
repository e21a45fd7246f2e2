package com.minonia.p2p.common;

/**
 * The peer answered with an unexpected HTTP status.
 */
public class P2PHttpException extends P2PException {
	private static final long serialVersionUID = 1L;

	public P2PHttpException(int code, String message) {
		super(code + " " + message);
	}

	public P2PHttpException(String message) {
		super(message);
	}
}
