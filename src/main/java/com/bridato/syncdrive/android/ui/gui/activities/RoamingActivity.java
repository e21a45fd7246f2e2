/*
 * Shows a two-button dialog screen and reports RESULT_OK only when the positive button is pressed.
 * The CUSTOM_TITLE and CUSTOM_TEXT intent extras can replace its title and body. While open it
 * listens to ConnectivityState, where the first connectivity callback of either kind is only
 * recorded and the second one closes the screen. The listener is added in onCreate and removed in
 * onDestroy, and mListening mirrors that span for isListening.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.Constants$AuthResponseStage;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState$Listener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.android.ui.widgets.DialogButtons;
import com.minonia.android.ui.widgets.DialogTitle;

import javax.inject.Inject;

public class RoamingActivity extends MainActivity implements View.OnClickListener, ConnectivityState$Listener
{
    /**
     * Both callbacks share this flag, so onConnected followed by onDisconnected finishes on the
     * second call, as does a second onConnected.
     */
    private boolean mCallbackReceived = false;
    /**
     * Volatile so a read through isListening on any thread sees the latest value written in
     * onCreate or onDestroy.
     */
    private volatile boolean mListening = false;

	@Inject
	ConnectivityState mConnectivityState;
    
	@Override
	protected void setUpViews(Constants$AuthResponseStage status, boolean fromTokenActivityResult) {
		// No Op
	}

	@Override
	protected void refreshViews(boolean loggedIN) {
		// No Op
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setup is skipped for an activity already flagged as exited, so neither the layout nor
        // the connectivity listener is attached.
        if( !getExited())
        {
            setContentView(R.layout.roaming_activity);
            // This is the default result, so closing by back or by the negative button reports
            // RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            
            DialogButtons buttons = (DialogButtons) findViewById(R.id.dialog_buttons);
            buttons.setPositiveButtonListener(this);
            buttons.setNegativeButtonListener(this);
            
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if( extras != null)
            {
                if( extras.containsKey( "CUSTOM_TITLE"))
                {
                    ((DialogTitle) findViewById( R.id.dialog_title))
                                .setTitle( extras.getString( "CUSTOM_TITLE"));	
                }
                if( extras.containsKey( "CUSTOM_TEXT"))
                {
                    ((TextView) findViewById( R.id.dialog_text))
                        .setText( extras.getString( "CUSTOM_TEXT"));	
                }
            }
            // The flag is raised before registering, so isListening already reports true by the
            // time callbacks can arrive.
            mListening = true;
            mConnectivityState.addListener(this);
        }
    }
	
	@Override
	protected void onDestroy() {
        
	    // Listening stops and the listener is removed before super.onDestroy tears the activity
	    // down.
	    mListening = false;
        mConnectivityState.removeListener(this);
        
	    super.onDestroy();
	        
	    if (getExited()) {
	            
	    }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onClick(View v)
    {
        // Any click other than the positive button leaves the result at RESULT_CANCELED, and both
        // paths finish the screen.
        if( v.getId() == R.id.positive_button)
        {
            setResult(Activity.RESULT_OK);
        }

        finish();
    }

    @Override
    public final synchronized void onDisconnected() 
    {
        if( mCallbackReceived)
        {
            finish();             
        }
        else
        {
                mCallbackReceived = true;
        }
    }

    @Override
    public final synchronized void onConnected(int state) 
    {
        if( mCallbackReceived)
        {
            finish();             
        }
        else
        {
                mCallbackReceived = true;
        }
    }

	@Override
	public boolean isListening() {
		return mListening;
	}

}
