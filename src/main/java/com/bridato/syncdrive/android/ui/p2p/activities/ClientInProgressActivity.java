/*
 * Drives the receiving side's transfer-in-progress screen by filling in hooks of
 * AbstractTargetTransferInProgressActivity: the layout and title, the status strings, and
 * compression and encryption both switched on. A lost connection opens WarningResultActivity for a
 * result, and any result from it cancels the transfer and ends through finishWithResult.
 * finishWithResult records the result code, opens one of two summary screens, and updates and
 * uploads collected statistics a second later on a background thread. The cancel button asks for
 * confirmation before stopTransfer, and onCleanup opens the summary while showing a notice that
 * closes itself after ten seconds.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails$MessageType;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningResultActivity;

public class ClientInProgressActivity extends AbstractTargetTransferInProgressActivity {

    /**
     * Request code that ties the warning screen started in onConnectionLost to its branch in
     * onActivityResult.
     */
    private final int requestCode = 0x1001;
	
    /**
     * Keeps repeated connection-loss reports from stacking several warning screens; it is cleared
     * again in onActivityResult.
     */
    private boolean connectionLostShown;
    
    @Override
    protected final boolean isCompressionEnabled() {
        return true;
    }
	
    @Override
    protected final boolean isEncryptionEnabled() {
    	return true;
    }

	@Override
	protected final void setLayout() {
		setContentView(R.layout.client_in_progress);
        setLoadingState(true);
        // remainingLabel belongs to the base class; here it is given the target-side wording.
        remainingLabel = getString(R.string.transfer_label_target);
	}

	@Override
	protected final void onConnectionLost() {
		if (!connectionLostShown) {
			// Set before the Runnable is posted, so a second call arriving before the UI thread
			// runs it already sees true and does nothing.
			connectionLostShown = true;
			// runOnUiThread lets this hook be called from a non-UI thread while the warning screen
			// is still started on the UI thread.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					mLog.debug(logTag, "showConnectionLostDialog - TARGET");
		            
		            String title = getString(R.string.connection_lost_title);
		            String details = getString(R.string.connection_lost_message);

		            Intent intent = new Intent(
		            		getApplicationContext(), WarningResultActivity.class);
		            intent.putExtra("TITLE_FULL", title);
		            intent.putExtra("BODY_FULL", details);
		            startActivityForResult(intent, requestCode);
				}
			});
		}
	}
	
    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        mLog.info(logTag, "onActivityResult(): requestCode=%d, resultCode=%d", request, resultCode);
        switch (request) {
            // Whatever resultCode the warning screen returns, the transfer is cancelled and the
            // screen ends with result 206.
            case requestCode:
            	cancelTransfer();
            	finishWithResult(206);
                break;
            default:
                super.onActivityResult(request, resultCode, data);
                break;
        }
		// Cleared after every returning request, so a later connection loss can show the warning
		// again.
		connectionLostShown = false;
    }	

	@Override
	protected final void setLoadingState(boolean isLoading) {
        if (isLoading) {
        	setActionBarTitleRes(R.string.in_progress_title_loading);
        } else {
            setActionBarTitleRes(R.string.in_progress_title);
        }
	}

	@Override
	protected final int[] getStatusStringIds() {
		return new int[] {
				R.string.in_progress_status_primary,
				R.string.in_progress_status_secondary
		};
	}

	@Override
	protected final void onCancelClicked() {

        // Only the positive button gets this listener; the negative button is passed null and just
        // closes the dialog.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(ClientInProgressActivity.this, getString(R.string.transfer_cancelled), Toast.LENGTH_SHORT).show();
                stopTransfer();
            }
        };
        
        String title   = getString(R.string.cancel_transfer_title);
        String details = getString(R.string.cancel_transfer_message);
        String cancel  = getString(R.string.cancel_transfer_negative);
        String positive= getString(R.string.cancel_transfer_positive);

        final AlertDialog dialog = DialogFactory.createDialog
            (new DialogDetails(this,DialogDetails$MessageType.WARNING,title, details, cancel, null, positive, listener));
        dialog.setOwnerActivity(this);
        dialog.show();
    }

	@Override
	protected final void onTransferFinished() {
		startActivityClass (ClientTransferSummaryActivity.class);
	}
	
    @Override
    protected final void finishWithResult(final int result) {
		// The result is stored in the data collection before the summary screen starts and before
		// the upload thread runs.
		mDataCollectionWrapper.getDataCollection().getApplication().setTransferResult(result);
		// show_summary_after_stop picks the full summary screen; otherwise the stopped-transfer
		// summary is shown.
		if(this.getResources().getBoolean(R.bool.show_summary_after_stop)){
			startActivityClass (ClientTransferSummaryActivity.class);
		} else {
			startActivityClass (ClientTransferStoppedSummaryActivity.class);
		}

		// Statistics work runs off the UI thread after a one-second pause. An interrupt only
		// shortens the wait, and the stats are still updated and uploaded.
		Thread collectionTransferDataThread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// ignore
				}
				updateCategoryTransferStats();
				uploadDataCollection();
			}
		};
		collectionTransferDataThread.start();
    }

	@Override
	protected final Object getLogSource() {
		return "MCT_TransferProgressTarget";
	}
	
	@Override
    protected final void onCleanup() {
        // The summary screen is started first, and the notice dialog is then shown over this
        // activity.
        onTransferFinished();

        String title   = getString(R.string.cleanup_title);
        String details = getString(R.string.cleanup_message);
        String positive= getString(R.string.cleanup_button);
        
        final AlertDialog dialog = DialogFactory.createDialog
            (new DialogDetails(this,DialogDetails$MessageType.WARNING,title, details, positive, null));
        dialog.setOwnerActivity(this);
        dialog.show();
        
        final Handler timeoutHandler = new Handler();
        
        // dismisses the dialog automatically after the timeout
        final Runnable dismissRunnable = new Runnable() {
        	
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		
        // Removing the pending Runnable on any dismissal, whether by the user or by the timeout,
        // keeps it from firing later against a dialog that is already gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                timeoutHandler.removeCallbacks(dismissRunnable);
            }
        });
		
        // 10000 ms: the notice closes itself ten seconds after being shown unless it is dismissed
        // earlier.
        timeoutHandler.postDelayed(dismissRunnable, 10000);
    }
}
