package com.minonia.p2p.utilities;

/**
 * The content-range header of chunked item content: "bytes start-end", both ends inclusive.
 */
public class RangeParser {

	public static class Range {
		private final long start;
		private final long end;

		Range(long start, long end) {
			this.start = start;
			this.end = end;
		}

		public final long getStart() {
			return start;
		}

		public final long getEnd() {
			return end;
		}
	}

	public static String toRangeHeader(long start, long end) {
		return "bytes " + start + "-" + end;
	}

	/** Reads "bytes 0-99", "bytes=0-99" or "bytes 0-99/1000"; anything else gives null. */
	public static Range parseRange(String header) {
		String value = header.trim();
		if (!value.startsWith("bytes"))
			return null;
		value = value.substring(5).replace("=", " ").trim();
		int slash = value.indexOf('/');
		if (slash >= 0)
			value = value.substring(0, slash);
		String[] ends = value.split("-");
		try {
			return ends.length == 2 ? new Range(Long.parseLong(ends[0].trim()), Long.parseLong(ends[1].trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
