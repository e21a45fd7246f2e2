package com.minonia.p2p.utilities;

import java.nio.charset.Charset;

public class Utilities {

	/** The form a secured pairing sends the pin in: Base64 of its UTF-8 bytes. */
	public static String encodePin(String pin) {
		return java.util.Base64.getEncoder().encodeToString(pin.getBytes(Charset.forName("UTF-8")));
	}
}
