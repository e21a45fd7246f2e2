package com.minonia.p2p.common;

/**
 * Logging sink the engine writes through.
 */
public interface ILogging {

	void debug(String message);

	void info(String message);

	void error(String message);
}
