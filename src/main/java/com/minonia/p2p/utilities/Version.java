package com.minonia.p2p.utilities;

/**
 * A four-part protocol version such as 14.3.0.0. Missing or unreadable parts count as 0.
 */
public class Version {
	private final int[] parts = new int[4];

	public Version(int major, int minor, int build, int revision) {
		parts[0] = major;
		parts[1] = minor;
		parts[2] = build;
		parts[3] = revision;
	}

	public Version(String version) {
		String[] text = version == null ? new String[0] : version.trim().split("\\.");
		for (int i = 0; i < parts.length && i < text.length; i++) {
			try {
				parts[i] = Integer.parseInt(text[i].trim());
			} catch (NumberFormatException e) {
				parts[i] = 0;
			}
		}
	}

	/** 0.0.0.0, the version of a peer not heard from yet. */
	public final boolean isEmpty() {
		return compareTo(new Version(0, 0, 0, 0)) == 0;
	}

	/** -1, 0 or 1 as this version is older than, equal to or newer than other. */
	public final int compareTo(Version other) {
		return compareTo(other, parts.length);
	}

	/** Compares only the first count parts: 14.3.1.0 and 14.3.2.0 are equal at 2. */
	public final int compareTo(Version other, int count) {
		for (int i = 0; i < count && i < parts.length; i++) {
			if (parts[i] != other.parts[i])
				return parts[i] < other.parts[i] ? -1 : 1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
	}
}
