/*
 * Builds the closing screen shown on the receiving side after a transfer, but only when the base
 * class's getExited() returns false. onCreate reads stored flags from mPreferencesEndPoint to
 * choose the exit button's label. onClick later compares that same label to decide which marketing
 * value to record, so the two must stay in step. An exit or next tap forgets the current Wi-Fi,
 * reconnects to an access point, cleans up Wi-Fi Direct state, initializes mSyncDrive and
 * populates app recommendations. The sign-in button instead restarts the app's task at
 * SplashConnectingActivity.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SplashConnectingActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.p2p.AppRecommendationPopulator;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiDirectUtils;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;

import javax.inject.Inject;

public class ClientExitActivity extends ContentTransferBaseActivity implements View.OnClickListener, Constants {
	
	@Inject
    protected MobileContentTransfer mMobileContentTransfer;
	
	@Inject
	protected DialogFactory mDialogFactory;
	
	@Inject
	protected AutoConnectionHandler mAutoConnectionHandler;

	protected boolean stopDownload;
	protected int feedbackStatus;
	protected int recommendStatus;
	protected boolean recommendationCompleted = false;
	protected boolean feedbackCompleted;
	protected Button exitButton;
	
	private AppRecommendationPopulator recommendationPopulator;
	
	private static String TAG = ClientExitActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getExited()) {
			setContentView(R.layout.client_exit);
			// The exit_only_next resource chooses between two layouts: when true the exit button
			// is hidden and the next/sign-in layout is shown, otherwise the reverse.
			boolean onlyNext = getResources().getBoolean(R.bool.exit_only_next);
			exitButton = (Button) findViewById(R.id.exit_button);
			exitButton.setOnClickListener(this);
			
			exitButton.setVisibility(onlyNext ? View.GONE : View.VISIBLE);
			stopDownload = mPreferencesEndPoint.getBoolean("download_app_stop");
			feedbackStatus = mPreferencesEndPoint.getInt("feedback_status", 0);
			recommendStatus = mPreferencesEndPoint.getInt("recommend_status", 0);
			recommendationCompleted = mPreferencesEndPoint.getBoolean("recommendation_completed");
			feedbackCompleted = mPreferencesEndPoint.getBoolean("feedback_completed");
			mLog.debug(getLogSource().toString(), "mStopDownload=" + stopDownload + " recommendStatus= " + recommendStatus + "FeedbackStatus= " + feedbackStatus +"RecommendationComplete"+recommendationCompleted);
			// Example: recommendation_completed false, download_app_stop false and
			// recommend_status 1 selects the download label. With recommend_status 0 neither
			// branch runs and the layout's default label stays.
			if (!recommendationCompleted && !stopDownload && recommendStatus == 1) {
				// The 270 dp width is converted to pixels for the current screen density before
				// being applied, giving the longer download label more room.
				int width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270,
								getResources().getDisplayMetrics());
				exitButton.setWidth(width);
				exitButton.setText(R.string.exit_finish_and_download);
			} else if (!feedbackCompleted && feedbackStatus == 1
					&& recommendStatus == 1) {
				// feedback_completed is stored as soon as the feedback label is chosen, so the
				// next time this screen is created this branch no longer runs.
				mPreferencesEndPoint.putBoolean("feedback_completed", true);
				exitButton.setText(R.string.exit_finish_feedback);
			}
			findViewById(R.id.exit_only_next_layout).setVisibility(onlyNext ? View.VISIBLE : View.GONE);
			((Button) findViewById(R.id.exit_next_button)).setOnClickListener(this);
			((Button) findViewById(R.id.exit_sign_in_button)).setOnClickListener(this);
			tryAutoConnect(mAutoConnectionHandler, true, false);
		}
	}

	@Override
	protected final Object getLogSource() {
		return "MCT_ExitTarget";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and ignored, so the user can leave only through one of the buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.exit_button || (v.getId() == R.id.exit_next_button)) {
		      // recommendationPopulator is assigned only at the end of the first exit/next tap, so
		      // a non-null value means the work below already ran and repeated taps are dropped.
		      if (recommendationPopulator != null) {
		            mLog.info(TAG, "Seems multiple button click events for exit");
		          return;
		        }
		      forgetCurrentWifiIfWhiteListed();
		      autoConnectToAccessPoint();
			// The label set in onCreate decides the marketing value: the download label records
			// "Finish & Download", and any other label records "Finish".
			if (exitButton.getText().toString().equals(getResources().getString(R.string.exit_finish_and_download))) {
		            setAdditionalValue("MCT_MarketingPage", "Finish & Download");
		         } else {
		           setAdditionalValue("MCT_MarketingPage", "Finish");
		         }
			WifiDirectUtils.cleanUp(this, mLog);
			mSyncDrive.initialize(getApplication());
			recommendationPopulator =
			          new AppRecommendationPopulator(getApplicationContext(), mPreferencesEndPoint, mLog,
			              mDataCollectionWrapper, mInstrumentationManager, mUncaughtExceptionHelper);
			recommendationPopulator.populate();
		} else if (v.getId() == R.id.exit_sign_in_button) {
			Intent goToSyncDrive = new Intent(this, SplashConnectingActivity.class);
			// NEW_TASK together with CLEAR_TASK discards the existing activity stack before the
			// splash screen starts, and finish() then closes this screen as well.
			goToSyncDrive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			goToSyncDrive.putExtra("redirect_to_auth_Activity", true);
			startActivity(goToSyncDrive);
			finish();
		}
	}
}
