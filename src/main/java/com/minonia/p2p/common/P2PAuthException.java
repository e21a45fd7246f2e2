package com.minonia.p2p.common;

/**
 * The peer refused the request (HTTP 401).
 */
public class P2PAuthException extends P2PException {
	private static final long serialVersionUID = 1L;

	public P2PAuthException() {
		super("Not authorized");
	}
}
