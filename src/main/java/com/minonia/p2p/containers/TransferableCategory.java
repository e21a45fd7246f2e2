/*
 * Per-category transfer snapshot: name, file count, total and remaining bytes fixed at
 * construction, plus a settable transferred-file count that AllTransferableCategories.add reads
 * when summing.
 */
package com.minonia.p2p.containers;

import java.io.Serializable;

public class TransferableCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	int count;
	long size;
	long remaining;
	int transferredFiles;

	public TransferableCategory(String name, int count, long size, long remaining) {
		this.name = name;
		this.count = count;
		this.size = size;
		this.remaining = remaining;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public long getSizeInBytes() {
		return size;
	}

	public long getRemaining() {
		return remaining;
	}

	public int getTransferredFiles() {
		return transferredFiles;
	}

	/**
	 * add copies this value once, so later changes do not reach an AllTransferableCategories total
	 * the category was already added to.
	 */
	public void setTransferredFiles(int transferredFiles) {
		this.transferredFiles = transferredFiles;
	}
}
