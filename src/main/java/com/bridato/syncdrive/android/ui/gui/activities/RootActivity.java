/*
 * An abstract base activity that injects shared services and rejects startup when the stored
 * application state is not acceptable. It keeps configuration, update checks, instrumentation and
 * receivers in step with the lifecycle. onCreate injects and then calls
 * checkIfAppForceCloseOrCrashed, which by default finishes the activity for any state other than
 * RUNNING and relaunches the app once per process after a crash. Each onResume refreshes a stale
 * configuration through RootActivity$4, whose result can trigger checkUpdate and the mandatory
 * upgrade screen. Subclasses opt into share-info broadcasts through hooks and call
 * registerReceiver and unregisterReceiver, which set and clear the two receiver fields.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.application.InjectedApplication;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.nab.util.UpdateCheckUtils;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.PackageNameHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails$MessageType;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.gui.fragments.FloatingMenuAdapter;
import com.bridato.syncdrive.android.ui.gui.fragments.SlidingMenuFragment;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.bridato.syncdrive.android.ui.util.MenuInflaterWrapper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.cloudshare.ShareStateManager;
import com.minonia.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.inject.Inject;

public abstract class RootActivity extends AppCompatActivity {

    private static final String LOG_TAG = "RootActivity";
    /**
     * This flag is static, so it is shared by every instance in the process: after one crash
     * relaunch it blocks further relaunches until the process restarts.
     */
    private static boolean mRelauched = false;
    protected boolean mExited = false;
    /**
     * onCreate checks this only after the state check passes, which with the default check means
     * the state is already RUNNING, so it matters for subclasses that accept other states.
     */
    protected boolean mResetAppStateToRunning = false;

    @Inject
    protected ActivityRuntimeState mActivityRuntimeState;
    @Inject
    public ApiConfigManager mApiConfigManager;
    @Inject
    public ActivityLauncher mActivityLauncher;
    @Inject
    protected NotificationCreator mNotificationCreator;

    @Inject
    protected PackageNameHelper mPackageNameHelper;
    @Inject
    public Log mLog;
    @Inject
    public PermissionManager mPermissionManager;
    @Inject
    protected MarshmallowPermissionHelper mPermissionHelper;

    private RootActivity$ApplicationExitEventReceiver mReceiver = null;
    private RootActivity$ShareInfoUpdateReceiver mShareInfoUpdateReceiver = null;

    private boolean isMandatoryUpgrade;

    @Inject
    protected InstrumentationManager mInstrumentationManager;
    @Inject
    protected ShareStateManager mShareStateManager;

    /**
     * Holds the screen name last passed to visitScreen; null means no screen is open, which makes
     * leaveScreen a no-op.
     */
    private String visitedScreenName;

    public synchronized void setExited(boolean exited){
        mExited = exited;
    }

    public synchronized boolean getExited(){
        return mExited;
    }

    /**
     * Package-private so ShareInfoUpdateReceiver can drop broadcasts that arrive while the
     * activity is paused.
     */
    boolean mIsResumed = false;

    /**
     * The exit receiver is always created and registers itself in its constructor. The share-info
     * receiver is added only when the subclass opts in and SMS backup is enabled at the moment of
     * the call.
     */
    protected void registerReceiver() {
        synchronized (this) {
            this.mReceiver = new RootActivity$ApplicationExitEventReceiver(this);
            if (isInterestedInShareInfoUpdates() && mApiConfigManager.isSmsBackupEnabled()) {
                this.mShareInfoUpdateReceiver = new RootActivity$ShareInfoUpdateReceiver(this);
            }
        }
    }

    protected boolean isStartingShareInfoUpdatesOnResume(){
        return false;
    }

    protected boolean isInterestedInShareInfoUpdates(){
        return false;
    }

    protected void onShareInfoUpdated(final Bundle extras){
    }

    /**
     * The fields are nulled after unregistering, so a second call does nothing.
     */
    protected void unregisterReceiver() {
        synchronized (this) {
            if (this.mReceiver != null) {
                this.mReceiver.unregister();
                this.mReceiver = null;
            }
            if (mShareInfoUpdateReceiver != null){
                this.mShareInfoUpdateReceiver.unregister();
                this.mShareInfoUpdateReceiver = null;
            }
        }
    }

    /**
     * Returns true if new items count badges should be visible on the right side of Sliding Menu items
     */
    public boolean isNewItemsCountBadgesVisibleOnSlidingMenu() {
        return false;
    }

    protected SlidingMenuFragment mSlidingMenuFragment;

    protected void onApplicationExitBroadcastReceived() {
        // The flag is set before finish, so getExited reports true from this point on.
        setExited(true);
        mApiConfigManager.setApplicationState(ApplicationState.EXITING);
        finish();
    }

    final void relaunchApp() {
        final Intent startIntent = getPackageManager().getLaunchIntentForPackage(
                getApplicationContext().getPackageName()
        );
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mLog.d(LOG_TAG, "checkIfAppForceCloseOrCrashed, relaunch called");

        startActivity(startIntent);
    }

    /**
     * Returns true when the activity must exit, not when the state is valid. For example, CRASHED
     * on the first activity notifies, finishes, may open the permission screen and relaunches,
     * while a later CRASHED activity in the same process only logs. EXITING finishes without
     * relaunching.
     */
    private boolean checkIfAppForceCloseOrCrashed() {
        boolean isApplicationStateValid;
        final ApplicationState state = mApiConfigManager.getApplicationState();
        if (!isApplicationStateValidForActivity(state)) {
            mLog.d(LOG_TAG, "Exiting due to application crash or relaunch, " +
                    "state: %s, this: 0x%h", state, this);
            mNotificationCreator.notifyCrash();
            setExited(true);
            // Avoids a second finish call when the activity is already finishing.
            if (!isFinishing())
                finish();

            if (state == ApplicationState.CRASHED) {
                if (!mRelauched) {
                    mRelauched = true;
                    // The permission screen opens only while no startup deny flag is set; the app is
                    // relaunched once either way.
                    if(!mPermissionManager.readDenyFlag(this,PermissionConstant.STARTUP_PERMISSION_PRIMARY) && !mPermissionManager.readDenyFlag(this,PermissionConstant.STARTUP_PERMISSION_SECONDARY)){
                           mActivityLauncher.launchPermissionActivity(this, 3, 2, true);
                    }
                    // Below SDK 14 the relaunch is posted through RootActivity$1 with a 200 ms
                    // delay; otherwise it starts at once.
                    if (mApiConfigManager.getSdkVersion() < 14) { // ICE CREAM ICS_SDK_NUM
                        new Handler().postDelayed(new RootActivity$1(this), 200L);
                    } else {
                        relaunchApp();
                    }
                } else {
                    mLog.d(LOG_TAG, "already relauched!");
                }
            }
            isApplicationStateValid = true;
        } else {
            isApplicationStateValid = false;
        }
        return isApplicationStateValid;
    }

    /**
     * A hook for subclasses; the default accepts RUNNING only, so any other state makes onCreate
     * exit.
     */
    protected boolean isApplicationStateValidForActivity(final ApplicationState state) {
        return (state == ApplicationState.RUNNING);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectedApplication) getApplication()).inject(this);

        // Injection must come first because this check reads mApiConfigManager,
        // mNotificationCreator, mPermissionManager and mActivityLauncher.
        if (!checkIfAppForceCloseOrCrashed()) {
            if (mResetAppStateToRunning) {
                mApiConfigManager.setApplicationState(ApplicationState.RUNNING);
                mResetAppStateToRunning = false;
            }

            // always keep screen on while the activity is visible
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getMenuInflater();
        // Each time the menu is shown it is passed through MenuInflaterWrapper, and returning true
        // keeps it displayable.
        MenuInflaterWrapper.prepareMenu(this, menu);
        return true;
	}

    /**
     * Returns menu inflater wrapper.
     * Wraps the superclass menu inflater; onPrepareOptionsMenu also
     * passes the menu through MenuInflaterWrapper.
     * @return Returns menu inflater wrapper.
     */
    @Override
    public MenuInflater getMenuInflater() {
        // A new wrapper is built on each call, around the inflater returned by the superclass.
        return new MenuInflaterWrapper(getApplicationContext(), super.getMenuInflater());
    }

	public ActionMode startActionMode( ActionMode.Callback callback ) 
	{ 
		ActionMode mode = super.startSupportActionMode( callback);

		// Before Jelly Bean only, the platform close button is looked up by name and, when it is a
		// LinearLayout, its TextView children are recolored. A missing or differently typed view
		// leaves everything unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// Change the text color of the action mode close button
			int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
			View actionModeCloseButton = findViewById(id);
			if (actionModeCloseButton instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) actionModeCloseButton;
				for (int index = 0; index < linearLayout.getChildCount(); ++index) {
					View childView = linearLayout.getChildAt(index);
					if (childView instanceof TextView) {
						((TextView) childView).setTextColor(getResources().getColor(
								R.color.action_mode_text));
					}
				}
			}
		}
		return mode;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Set before maintainConfig and the state updates, so share-info broadcasts are accepted
        // from here on.
        mIsResumed = true;
        maintainConfig();
        setAllowConnectivityWarnings();
        setInMctActivity();
        if (isStartingShareInfoUpdatesOnResume()){
            mShareStateManager.startShareInfoUpdates();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the receivers stop acting at once; leaveScreen then
        // closes the instrumentation screen opened by visitScreen.
        mIsResumed = false;
        leaveScreen();
        super.onPause();
    }

	/**
	 * Pushes the subclass's answer into the shared runtime state on every resume, so the most
	 * recently resumed activity sets the value.
	 */
	protected void setAllowConnectivityWarnings() {
	    mActivityRuntimeState.setAllowConnectivityWarnings(this,getAllowConnectivityWarnings());
	}

	/**
	 * These are the defaults for the two runtime-state hooks: not an MCT activity, and
	 * connectivity warnings allowed.
	 */
	protected boolean getInMctActivity() {
	    return false;
	}

	protected void setInMctActivity() {
	    mActivityRuntimeState.setInMctActivity(this,getInMctActivity());
	}

	protected boolean getAllowConnectivityWarnings() {
	    return true;
	}

    /**
     * Only a sliding menu whose adapter is a FloatingMenuAdapter is refreshed; otherwise nothing
     * happens.
     */
    public void refreshSlidingMenu() {
        if (mSlidingMenuFragment != null) {
            ListAdapter adapter = mSlidingMenuFragment.getListAdapter();
            if (adapter instanceof FloatingMenuAdapter) {
                ((FloatingMenuAdapter) adapter).refresh();
            }
        }
    }

    public Bundle getExtras() {
        // Null when there is no launch intent or the intent carries no extras.
        Bundle extras = null;
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        return extras;
    }

    public void showWarningActivity(final String bodyText) {
        showWarningActivity(getString(R.string.warning_title), bodyText);
    }

    /** Launches the warning activity showing off this message.
     * @param title to go on the modal dialog we're about to put up
     * @param bodyText string to describe the warning a bit more
     */
    protected void showWarningActivity(final String title, final String bodyText) {
        Intent i = new Intent(getApplicationContext(), WarningActivity.class);
        i.putExtra("TITLE_FULL", title);
        i.putExtra("BODY_FULL", bodyText);
        // NO_HISTORY keeps the warning out of the back stack once the user leaves it, and
        // CLEAR_TOP reuses an existing instance in the task and closes the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @SuppressLint("NewApi")
    protected void showErrorIfUserNotPrimary(DialogFactory dialogFactory, final boolean isRegistrationRequired) {
        try
        {
            // Applies only from Lollipop on. Any serial number other than 0 shows a non-cancelable
            // dialog whose button text reads registration or dismiss depending on
            // isRegistrationRequired, and RootActivity$3 handles the click.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                UserManager userManager = (UserManager) getSystemService(USER_SERVICE);
                long userSerialNumber = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
                mLog.d(LOG_TAG, "userSerialNumber: %d", userSerialNumber);

                if (userSerialNumber != 0) {
                    RootActivity$3 listener = new RootActivity$3(this, isRegistrationRequired);
                    DialogDetails dialogDetails = new DialogDetails(this,
                            DialogDetails$MessageType.WARNING,
                            getString(R.string.non_primary_user_title),
                            getString(R.string.non_primary_user_message),
                            isRegistrationRequired ? getString(R.string.registration_button) : getString(R.string.dismiss_button),
                            listener);

                    AlertDialog dialog = DialogFactory.createDialog(dialogDetails);
                    dialog.setOwnerActivity(this);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and swallowed, so callers continue without the dialog.
            mLog.d(LOG_TAG, "Error", e);
        }
    }

    private void maintainConfig() {
        mLog.d(LOG_TAG, "maintainConfig() called to re-fetchConfig if applicable");
        long lastDownloadTime = mApiConfigManager.getLastConfigDownloadTime();
        // A stored time of -1 skips the refresh; otherwise UpdateCheckUtils decides from the time
        // whether the config is stale.
        if( lastDownloadTime != -1 && UpdateCheckUtils.isConfigRefreshNeeded(lastDownloadTime,mLog)){
            //refetch the config
            refreshConfig();
        }
    }

    private void refreshConfig() {
        // A fresh task object is created for each refresh.
        new RootActivity$4(this, mLog).execute();
    }

    
    private String mAppUpgradeUrl;
    
    /**
     * Returns true only when the current version requires the mandatory version, in which case the
     * upgrade screen is started and this activity finished. The optional version is only logged,
     * and a null manager or no mandatory upgrade returns false.
     */
    public boolean checkUpdate() {
        mLog.d(LOG_TAG, "checkUpdate()");
        if ( mApiConfigManager!=null ) {

            mAppUpgradeUrl = mApiConfigManager.getAppUpgradeUrl();
            mLog.d(LOG_TAG, "getOptionalVersion : " + mApiConfigManager.getOptionalVersion());
            mLog.d(LOG_TAG, "getMandatoryVersion : " + mApiConfigManager.getMandatoryVersion());
            mLog.d(LOG_TAG, "getAppUpgradeUrl : " + mAppUpgradeUrl);
            String currentAppVersion = UpdateCheckUtils.getAppVersion(getApplicationContext(),mLog);
            isMandatoryUpgrade = UpdateCheckUtils.isAppUpgrade(currentAppVersion, mApiConfigManager.getMandatoryVersion());
            if (isMandatoryUpgrade) {
                mLog.d(LOG_TAG, "start upgrade activity: %b", isMandatoryUpgrade);
                startActivity(createStartActivityIntent());
                finish();
                return true;
            }
        }else{
            mLog.d(LOG_TAG, "checkUpdate() mApiConfigManager == null ");
        }
        return false;
    }

    private Intent createStartActivityIntent() {
        final Intent startActivity = new Intent(this, ApplicationUpgradeActivity.class);
        // Up to HONEYCOMB only NEW_TASK is set; later versions also clear the existing task so the
        // upgrade screen stands alone.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity.putExtra("mandatory_update", true);
        // The URL extra is omitted when the config has none.
        if (mAppUpgradeUrl!=null) startActivity.putExtra("failure.updUrl", mAppUpgradeUrl);
        return startActivity;
    }

    /**
     * Pair this with leaveScreen, which onPause calls; the stored name lets that call close the
     * same screen.
     */
    protected void visitScreen(String screenName) {
        mInstrumentationManager.enterScreen(screenName);
        visitedScreenName = screenName;
    }

    protected void leaveScreen() {
        if (visitedScreenName != null) {
            mInstrumentationManager.leaveScreen(visitedScreenName);
            visitedScreenName = null;
        }
    }

    public boolean isRimDevice(){

         return Build.MANUFACTURER.equalsIgnoreCase("RIM");
    }
    
    /**
     * A static cache of the reflected class and constructor, shared by all instances and reused
     * while the requested name matches.
     */
    protected static Class IconMenuItemView_class = null;
    protected static Constructor IconMenuItemView_constructor = null;
    
    private static final Class[] standard_inflater_constructor_signature = new Class[] { Context.class, AttributeSet.class };
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        
        // Custom creation applies only on SDK 9 to 10 or on a model the config excludes, and only
        // for the two internal menu item views; every other tag uses the default path.
        if( (isGingerbeard() || isCamera()) &&
                ("com.android.internal.view.menu.IconMenuItemView".equals(name)
                || "com.android.internal.view.menu.ListMenuItemView".equals(name)) )
        {
            //return a view for the right name now
            if(IconMenuItemView_class == null || !name.equals(IconMenuItemView_class.getName()))
            {
                try {
                    IconMenuItemView_class = getClassLoader().loadClass(name);
                } catch (ClassNotFoundException e) {
                    // Returning null from onCreateView lets the inflater fall back to its own view
                    // creation.
                    return null;
                }     
            }
            
            if(IconMenuItemView_class == null)
            {
                return null;
            }
            
            if(IconMenuItemView_constructor == null || IconMenuItemView_constructor.getDeclaringClass() != IconMenuItemView_class)
            {
                try {
                    // Looks up the public (Context, AttributeSet) constructor that XML inflation
                    // uses.
                    IconMenuItemView_constructor = IconMenuItemView_class.getConstructor(standard_inflater_constructor_signature);
                } catch (SecurityException e) {
                    return null;
                } catch (NoSuchMethodException e) {
                    return null;
                }     
            }
            
            if(IconMenuItemView_constructor == null)
            {
                return null;
            }
            
            View view = null;
            try {
                final Object[] arguments = {context, attrs};
                view = (View)IconMenuItemView_constructor.newInstance(arguments);
            } catch (IllegalArgumentException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            }
            
            if(view == null)
            {
                return null;
            }
            
            // set the menu item background after the view is created
            new Handler().post(new RootActivity$2(this, view));
            
            return view;
        } else {
            return super.onCreateView(name, context, attrs);
        }
    }
    
    public static boolean isGingerbeard()
    {
        // True only for SDK 9 and 10; for example, 10 passes while 8 and 11 do not.
        return (android.os.Build.VERSION.SDK_INT > 8 && android.os.Build.VERSION.SDK_INT < 11);
    }
    
    private boolean isCamera() {
        
        // Returns false while mApiConfigManager is still null, such as before injection.
        return mApiConfigManager == null ? false : mApiConfigManager
                       .isModelExcluded();
    }
}
