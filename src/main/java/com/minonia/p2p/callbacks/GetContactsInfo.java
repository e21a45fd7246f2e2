package com.minonia.p2p.callbacks;

/**
 * What /getContactsCards sends: the card count and the file holding the cards.
 */
public class GetContactsInfo {
	private final int count;
	private final int itemCount;
	private final String path;

	public GetContactsInfo(int count, int itemCount, String path) {
		this.count = count;
		this.itemCount = itemCount;
		this.path = path;
	}

	public final int getCount() {
		return count;
	}

	public final String getPath() {
		return path;
	}
}
