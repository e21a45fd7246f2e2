package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Result of /getContactsCards: the card count and the cards stream.
 */
public interface IGetContactsCardsCallback extends IClientRequestCallback {
	void onContactsCards(int count, InputStream inputStream);
}
