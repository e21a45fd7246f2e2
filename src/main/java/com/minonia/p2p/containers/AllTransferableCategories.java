/*
 * Aggregates TransferableCategory entries into running transfer totals. add folds each category's
 * file counts and byte sizes into the sums, and adjustTransferred later moves bytes from remaining
 * to transferred without touching the stored categories.
 */
package com.minonia.p2p.containers;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTransferableCategories implements Serializable {
	private static final long serialVersionUID = 1L;

	ArrayList<TransferableCategory> categories = new ArrayList<TransferableCategory>();
	int totalFiles;
	int transferredFiles;
	long bytesTransferred;
	long bytesRemaining;
	long sizeInBytes;

	public void add(TransferableCategory category) {
		categories.add(category);
		totalFiles += category.getCount();
		transferredFiles += category.getTransferredFiles();
		bytesRemaining += category.getRemaining();
		// Bytes already sent are the category size minus what remains, e.g. size 100 and remaining
		// 30 add 70 here.
		bytesTransferred += category.getSizeInBytes() - category.getRemaining();
		sizeInBytes += category.getSizeInBytes();
	}

	public TransferableCategory get(int index) {
		return categories.get(index);
	}

	public int size() {
		return categories.size();
	}

	public int getTotalFiles() {
		return totalFiles;
	}

	public int getTransferredFiles() {
		return transferredFiles;
	}

	public long getBytesTransferred() {
		return bytesTransferred;
	}

	public long getBytesRemaining() {
		return bytesRemaining;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	/**
	 * True once transferred bytes reach the total size; with no categories added, 0 <= 0 also
	 * counts as complete.
	 */
	public boolean isComplete() {
		return sizeInBytes <= bytesTransferred;
	}

	public void adjustTransferred(long bytes) {
		bytesTransferred += bytes;
		bytesRemaining -= bytes;
	}
}
