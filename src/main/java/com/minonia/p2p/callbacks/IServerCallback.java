package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.handlers.server.ChunkedResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * Hooks the server side calls to supply content, streams, items, contacts and status while serving
 * requests.
 */
public interface IServerCallback {

	Content getContent();

	DataCollection getDataCollection2();

	Settings getSettings();

	String getItemName(int version);

	RawContentResult getRawContent2();

	InputStream openThumbnailStream();

	InputStream openPreviewStream();

	InputStream openAudioStream();

	InputStream openVideoStream();

	InputStream openFullStream();

	/**
	 * requests stream of bytes for the given item path
	 * 
	 * @return byte stream
	 */
	InputStream openContentStream(String itemPath);

	void cancel();

	/**
	 * request item entry by its id
	 * 
	 * @param id
	 *            item id
	 * @return Item
	 */
	Item getItem(String id);

	void onStatusChanged(Status status);

	/**
	 * Takes content and query as string maps and returns the matching collection together with its
	 * count.
	 */
	IGetItemCollectionResult queryItemCollection(Map<String, String> content,
			Map<String, String> query);

	ChunkedResponse getChunkedResponse();

	FeedbackScore getFeedbackScore();

	SourceInfo getSourceInfo();

	Contact[] getContacts();

	GetContactsInfo getContactsInfo();

	/** Told of each item body the server sends on SDK 21 and up (Server.sdkVersion). */
	default void onSendItemOutputStream(InputStream inputStream, long contentLength, String contentType) {
	}

	/** Told of each item body the server sends below SDK 21. */
	default void onSendItemContent(InputStream inputStream, long contentLength, String contentType) {
	}

}
