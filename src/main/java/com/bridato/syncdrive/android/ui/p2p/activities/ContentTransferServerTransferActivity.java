/*
 * Fits the old phone's choices into the shared source progress screen: it listens only for the
 * global progress action, starts nothing itself, never compresses, encrypts when the
 * p2p_transfer_option resource is true, finishes on any end and asks before cancelling.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.IntentFilter;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity;

/**
 * The old phone's transfer in progress: the new phone drives the transfer, so this screen only
 * shows the service's progress broadcasts.
 */
public class ContentTransferServerTransferActivity extends AbstractSourceTransferInProgressActivity {

	@Override
	protected final Object getLogSource() {
		return "MCT_SourceTransfer";
	}

	@Override
	protected IntentFilter createIntentFilter() {
		return new IntentFilter("com.minonia.p2p.ACTION_GLOBAL_PROGRESS");
	}

	@Override
	protected void startTransfer() {
	}

	@Override
	protected boolean isCompressionEnabled() {
		return false;
	}

	@Override
	protected boolean isEncryptionEnabled() {
		// Read from a boolean resource, so resource configurations can differ without code
		// changes.
		return getResources().getBoolean(R.bool.p2p_transfer_option);
	}

	@Override
	protected void finishTransfer(boolean cancelled) {
		finish();
	}

	@Override
	protected void onCancelClicked() {
		showCancelDialog();
	}

	@Override
	protected String getCompletionMessage() {
		return getString(R.string.transfer_complete_title);
	}

	@Override
	protected String formatProgress(String categoryKey, int itemCount, int totalItems) {
		// Joins the category title with a count, e.g. itemCount 3 and totalItems 10 give "<title>
		// 3/10".
		return getSyncTypeTitle(categoryKey, true) + " " + itemCount + "/" + totalItems;
	}
}
