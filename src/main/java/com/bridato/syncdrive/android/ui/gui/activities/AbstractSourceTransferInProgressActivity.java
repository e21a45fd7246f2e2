/*
 * Drives the sending side's transfer-in-progress screen: it lays out the progress views, turns
 * progress updates from the base class into bar, status and remaining-time text, and switches to a
 * finished state when all categories complete. Connectivity events come through ConnectivityState,
 * with this activity registered between onStart and onStop. Connection loss, cancellation and
 * Wi-Fi Direct errors each open a WarningResultActivity under its own request code, and
 * onActivityResult routes the answer to an exit broadcast, finishTransfer(true) or the Wi-Fi
 * options screen. Subclasses supply the completion message, the progress wording and what
 * finishing or cancelling means.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState$Listener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningResultActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.AutomaticWifiDirect;
import com.bridato.syncdrive.android.ui.p2p.activities.MctWiFiOptionsActivity;
import com.minonia.mct.ui.controls.AnimatedView;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.TransferableCategory;

import javax.inject.Inject;

public abstract class AbstractSourceTransferInProgressActivity extends AbstractTransferInProgressActivity implements View.OnClickListener,
        ConnectivityState$Listener {

    private static final String TAG = "AbstractSourceTransferInProgressActivity";

    /**
     * Request codes for the dialogs started with startActivityForResult; onActivityResult switches
     * on them to decide what each dismissed dialog means.
     */
    private static final int REQUEST_CANCEL_DIALOG = 101;
    private static final int SHOW_CANCEL_MESSAGE = 102;
    private static final int REQUEST_KILL_OPERATION = 21253;

    // byte counts above this no longer fit the progress bar's int range
    private static final long AVOID_OVERFLOW = 2147483647L;
    /**
     * Scales byte counts to kibibytes when the total exceeds AVOID_OVERFLOW, so both values fit an
     * int; for example 3,000,000,000 bytes becomes a maximum of 2,929,687.
     */
    private static final long DIVIDE_FACTOR = 1024L;

    protected View completeView;

    protected View animationView;

    protected TextView statusText;
    protected TextView detailText;
    protected View transferIcon;
    protected ProgressBar progressBar;
    protected Button cancelButton;
    public boolean transferComplete;
    protected TextView countText;
    protected TextView percentText;
    protected View progressContainer;
    /**
     * Visibility value read from resources; updateProgress2 applies it only when it is zero or
     * less, and since View.VISIBLE is 0 it can reveal the container there but never hide it.
     */
    int containerVisibility;
    /**
     * Set true in onStart and false in onStop alongside adding and removing the listener, so
     * isListening matches the registered state.
     */
    private boolean listening;
    @Inject
    ConnectivityState mConnectivityState;

    @Override
    protected final void setLayout() {
        setContentView(R.layout.source_transfer_in_progress);
    }

    /**
     * Initializes all the views.
     *
     **/
    @Override
    protected void initViews() {
        progressContainer = findViewById(R.id.progress_container);
        containerVisibility = getResources().getInteger(R.integer.progress_container_visibility);
        transferIcon = findViewById(R.id.transfer_icon);
        completeView = findViewById(R.id.complete_icon);
        // The complete icon stays hidden until showTransferComplete swaps it in for the transfer
        // icon.
        completeView.setVisibility(View.INVISIBLE);

        detailText = (TextView) findViewById(R.id.detail_text);
        detailText.setText("");

        // Appended after the formatted remaining time in updateProgress2.
        unitsSuffix = getString(R.string.time_remaining_suffix);

        animationView = findViewById(R.id.animation_view);
        countText = (TextView) findViewById(R.id.count_text);
        percentText = (TextView) findViewById(R.id.percent_text);

        statusText = (TextView) findViewById(R.id.status_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        // An AnimatedView only gets its duration here and runs when startAnimation2 is called; any
        // other view is cast to ImageView and starts its XML animation at once, which
        // startAnimation2 and stopAnimation leave untouched.
        if (animationView instanceof AnimatedView) {
            ((AnimatedView) animationView).setDuration(1000);
        } else {
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.transfer_animation);
            ((ImageView) animationView).startAnimation(animation1);
        }
    }

    /**
     * Back presses are swallowed so they do not close the transfer screen.
     */
    @Override
    public void onBackPressed() {

    }

    protected String unitsSuffix;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLog.i(TAG, "onActivityResult(): requestCode=%d, resultCode=%d", requestCode, resultCode);

        switch (requestCode) {
            case REQUEST_CANCEL_DIALOG:
                // Only a confirmed cancel dialog sends the app-wide exit broadcast; other results
                // just fall through to clearing the warning flag.
                if (resultCode == Activity.RESULT_OK) {
                    SyncDrive.sendExitBroadcast(getApplicationContext());
                }
                break;
            case SHOW_CANCEL_MESSAGE:
                // The connection-lost dialog ends the transfer as cancelled whichever way it was
                // closed.
                finishTransfer(true);
                break;
            case REQUEST_KILL_OPERATION:
                startActivityClass(MctWiFiOptionsActivity.class);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // Cleared on every result so a later Wi-Fi Direct error can show its warning again.
        setWarningShown(false);
    }

    protected final void startAnimation2() {
        if (animationView instanceof AnimatedView) {
            ((AnimatedView) animationView).start();
        }
    }

    protected final void stopAnimation() {
        if (animationView instanceof AnimatedView) {
            ((AnimatedView) animationView).stop();
        }
    }

    @Override
    public final void onConnectionLost() {
        // onConnectionLost can be reached from the progress handler; the dialog itself is posted
        // to the UI thread with runOnUiThread.
        stopAnimation();
        showConnectionLostDialog();
    }

    private void showConnectionLostDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLog.d(TAG, "showConnectionLostDialog - SOURCE");
                String title = getString(R.string.connection_lost_title);
                String message = getString(R.string.connection_lost_message);
                Intent intent = new Intent(getApplicationContext(), WarningResultActivity.class);
                intent.putExtra("TITLE_FULL", title);
                intent.putExtra("BODY_FULL", message);
                startActivityForResult(intent, SHOW_CANCEL_MESSAGE);
            }
        });
    }

    protected void showCancelDialog() {
        stopAnimation();

        // With the resource flag off no dialog appears and the transfer finishes as cancelled
        // straight away.
        if (getResources().getBoolean(R.bool.show_transfer_cancelled_dialog)) {
            mLog.d(TAG, "showTransferCancelledDialog");
            String title = getString(R.string.transfer_cancelled_title);
            String message = getString(R.string.transfer_cancelled_message);
            Intent intent = new Intent(getApplicationContext(), WarningResultActivity.class);
            intent.putExtra("TITLE_FULL", title);
            intent.putExtra("BODY_FULL", message);
            startActivityForResult(intent, REQUEST_CANCEL_DIALOG);
        } else {
            finishTransfer(true);
        }
    }

    abstract protected void finishTransfer(boolean cancelled);

    abstract protected void onCancelClicked();

    /**
     * Max 1 and progress 1 fill the bar whatever the byte counts were, and the transfer icon is
     * replaced by the complete icon.
     */
    public final void showTransferComplete(boolean cancelled) {
        transferComplete = true;
        stopAnimation();
        setActionBarTitleRes(R.string.transfer_complete_title);
        statusText.setText(getCompletionMessage());
        progressBar.setMax(1);
        progressBar.setProgress(progressBar.getMax());
        transferIcon.setVisibility(View.INVISIBLE);
        completeView.setVisibility(View.VISIBLE);

        detailText.setText("");

        // The activity finishes itself only for a cancelled completion when
        // stay_on_transfer_complete is false; updateProgress2 passes false, so a normal completion
        // stays on screen.
        if (!getResources().getBoolean(R.bool.stay_on_transfer_complete) && cancelled) {
            finishTransfer(false);
        }
    }

    abstract protected String getCompletionMessage();

    abstract protected String formatProgress(String categoryKey, int itemCount, int totalItems);

    @Override
    protected final void updateProgress2(final AllTransferableCategories categories, final long secondsRemaining, final TransferableCategory currentCategory, final long bytesSoFar, final long totalBytesToTransfer) {

        // Posts to the UI thread so the views are changed there whichever thread delivered the
        // progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((progressContainer.getVisibility() != View.VISIBLE) && (containerVisibility <= 0)) {
                    progressContainer.setVisibility(containerVisibility);
                }

                if (!categories.isComplete()) {
                    startAnimation2();
                    // The status text changes only once the current category has at least one
                    // transferred file, passing its name, transferred files and total count to
                    // formatProgress.
                    if (currentCategory != null && currentCategory.getTransferredFiles() > 0) {
                        statusText.setText(formatProgress(currentCategory.getName(), currentCategory.getTransferredFiles(), currentCategory.getCount()));
                    }
                    // A total of zero or less leaves the bar as it was.
                    if (totalBytesToTransfer > 0) {
                        int progressMax;
                        int progress;
                        // Above the int range both values are divided by 1024 so the ratio is
                        // kept: 3,000,000,000 total and 1,500,000,000 done give 2,929,687 and
                        // 1,464,843, half the bar.
                        if (totalBytesToTransfer > AVOID_OVERFLOW) {
                            progressMax = (int) (totalBytesToTransfer / DIVIDE_FACTOR);
                            progress = (int) (bytesSoFar / DIVIDE_FACTOR);
                        } else {
                            progressMax = (int) totalBytesToTransfer;
                            progress = (int) bytesSoFar;
                        }
                        if (progressMax > 0) {
                            progressBar.setMax(progressMax);
                        }

                        progressBar.setProgress(progress);
                    }

                    // Remaining time is written only while positive, so the last text stays once
                    // it reaches zero.
                    if (secondsRemaining > 0) {
                        detailText.setText(mMobileContentTransferUtils.formatTime(secondsRemaining) + " " + unitsSuffix);
                    }
                } else {
                    // Once the categories report complete, the finished state replaces further
                    // progress updates.
                    showTransferComplete(false);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId()== R.id.cancel_button) {
            onCancelClicked();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        listening = true;
        mConnectivityState.addListener(this);
    }

    @Override
    protected void onStop() {
        listening = false;
        mConnectivityState.removeListener(this);
        super.onStop();
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public final void onDisconnected() {
        // Disconnects without a Wi-Fi Direct error are only logged.
        if (AutomaticWifiDirect.hasWiFiDirectError()) {
            showWifiWarning();
        } else {
            mLog.i(TAG, "onDisconnected(): WiFiDirectError==false....");
        }
    }

    /**
     * Reconnection needs no action on this screen.
     */
    @Override
    public final void onConnected(int reason) {

    }

    private boolean warningShown = false;

    /**
     * Synchronized check-and-set so a single Wi-Fi warning is started until onActivityResult
     * clears the flag; its result opens MctWiFiOptionsActivity.
     */
    private synchronized void showWifiWarning() {
        if (!isWarningShown()) {
            mLog.i(TAG, "showing wifi connection warning");
            setWarningShown(true);
            String title = getString(R.string.wifi_warning_title);
            String message = getString(R.string.wifi_warning_message);
            Intent intent = new Intent(getApplicationContext(), WarningResultActivity.class);
            intent.putExtra("TITLE_FULL", title);
            intent.putExtra("BODY_FULL", message);
            startActivityForResult(intent, REQUEST_KILL_OPERATION);

        }
    }

    private synchronized boolean isWarningShown() {
        return warningShown;
    }

    private synchronized void setWarningShown(boolean warningShown) {
        this.warningShown = warningShown;
    }


}
