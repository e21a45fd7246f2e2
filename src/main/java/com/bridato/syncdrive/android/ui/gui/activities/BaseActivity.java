/*
 * Base activity that wires shared UI pieces and lifecycle bookkeeping into every screen that
 * extends it. Each setContentView overload first lets the superclass inflate the layout, then adds
 * the storage meter, mini music player and message board fragments into whichever of their
 * containers the new layout has. Subclasses call enableSlidingMenu after onCreate to attach the
 * shared sliding menu, which the home button, back key and menu key then drive. The menu key gets
 * special handling while a support action mode is running: the flag set by the action-mode
 * callbacks decides whether dispatchKeyEvent opens the overflow through reflection or onKeyUp
 * falls back to openOptionsMenu.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.gui.description.GroupDescriptionItemManager;
import com.bridato.syncdrive.android.model.gui.nativeintegration.OfflineModeManager;
import com.bridato.syncdrive.android.model.gui.nativeintegration.OfflineModeManager.OnAppNetworkChangedListener;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.NetworkSwitchingDialogs;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.gui.fragments.MessageBoardFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.OnAppModeChangedListener;
import com.bridato.syncdrive.android.ui.gui.fragments.SlidingMenuFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.StorageMeterFragment;
import com.bridato.syncdrive.android.ui.musicplayer.MiniMusicPlayerFragment;
import com.bridato.syncdrive.android.ui.util.ActivityStateHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.minonia.auth.AuthenticationStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public abstract class BaseActivity extends RootActivity implements ErrorListener {

    private static final String LOG_TAG = "gui.activities.BaseActivity";

    /**
     * Equals RESULT_FIRST_USER, the first value Android reserves for app-defined result codes, so
     * it cannot collide with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_UNFREEZE_ACTIVITY = RESULT_FIRST_USER;
    /**
     * Intent extra key read in onCreate; an activity started without it, or with it false,
     * finishes itself there when mApiConfigManager.aC() returns true.
     */
    protected static final String IS_APP_ENTRY_ACTIVITY = "is_app_entry_activity";

    protected SlidingMenu mSlidingMenu;

    protected ProgressDialog progressDialog;

    /**
     * Passed to mNetworkSwitchingDialogs in onStart, so a subclass must set it before onStart runs
     * for the change to apply.
     */
    protected boolean mIsListenToWifiInBase = true;

    /**
     * Copied into the argument bundles of the sliding menu and storage meter fragments when they
     * are created, so it must be set before enableSlidingMenu or setContentView is called.
     */
    protected boolean mNeedsWaitForConfig = false;

    @Inject
    protected BaseActivityUtils mBaseActivityUtils;

    @Inject
    protected NetworkSwitchingDialogs mNetworkSwitchingDialogs;

    @Inject
    protected GroupDescriptionItemManager mGroupDescriptionItemManager;

    protected List<OnAppModeChangedListener> mOnAppModeChangedListeners = new ArrayList<OnAppModeChangedListener>();

    @Inject
    protected OfflineModeManager mOfflineModeManager;
    @Inject
    protected WifiStatusProvider mWifiStatusProvider;

    @Inject
    protected Provider<ActivityStateHandler> mActivityStateHandlerProvider; // NOSONAR
    /**
     * Stays null when getExited() is true during onCreate; onResume checks for that.
     */
    protected ActivityStateHandler mActivityStateHandler;

    /**
     * Set and cleared by the support action-mode callbacks below and read by all three menu-key
     * handlers.
     */
    private boolean mIsActionModeActive = false;

    /**
     * Remembers a long press of the menu key between its ACTION_DOWN and ACTION_UP events, so that
     * releasing after a long press does not also open the overflow menu.
     */
    private boolean mMenuKeyIsLongPress = false;

    /**
     * Read from the launching intent in onCreate and forwarded to the sliding menu fragment.
     */
    protected boolean mIsStandAloneVersion = false;

    /**
     * Assigned by addMessageBoardBar and handed to mOfflineModeManager.b in onDestroy; it stays
     * null when the layout has no message board container.
     */
    private OnAppNetworkChangedListener mOnAppNetworkChangedListener;
    /**
     * Set in addMessageBoardBar and consumed once in onResume, where it is cleared before the
     * warning is requested.
     */
    protected boolean mTriggerNetworkErrorWarningActivity = false;

    @Inject
    public AuthenticationStorage mAuthenticationStorage;

    @Inject
    protected WarningFactory mWarningFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLog.a(LOG_TAG, "onCreate(), class name: %s", this.getClass().getName());
        // When getExited() is true, none of this setup runs, including the lookup of
        // mActivityStateHandler.
        if (!getExited()) {
            mIsStandAloneVersion = getIntent().getBooleanExtra("is_stand_alone_version", false);

            // A screen that is not the app entry activity finishes right away in this state
            // without calling registerReceiver. mActivityStateHandler is still obtained below.
            if (!getIntent().getBooleanExtra(IS_APP_ENTRY_ACTIVITY, false) && mApiConfigManager.aC()) {
                finish();
            } else {
                registerReceiver();

                if (getSupportActionBar() != null) {

                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                }
            }
            mActivityStateHandler = mActivityStateHandlerProvider.get();
        }

    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        addStorageMeterBar();
        addMiniMusicPlayer();
        addMessageBoardBar();
    }

    @Override
    public void setContentView(final View view, final android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        addStorageMeterBar();
        addMiniMusicPlayer();
        addMessageBoardBar();
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        addStorageMeterBar();
        addMiniMusicPlayer();
        addMessageBoardBar();
    }

    protected void enableSlidingMenu(final int menuMode) {
        // The SlidingMenu instance is created only once and reused by later calls, but each call
        // builds and registers a new SlidingMenuFragment.
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        mSlidingMenu.b(0);
        mSlidingMenu.f((int) mSlidingMenu.getResources().getDimension(R.dimen.m));
        mSlidingMenu.e(R.drawable.cS);
        mSlidingMenu.c(R.dimen.s);
        mSlidingMenu.a(0.35f);
        mSlidingMenu.a(this, 0);

        // The setup branches on whether the current layout already contains the R.id.ha view, so
        // setContentView must have run before this method is called.
        if (findViewById(R.id.ha) == null) {
            mSlidingMenu.a(true);
            mSlidingMenu.d(1);
            mSlidingMenu.a(R.layout.dl);
        } else {
            mSlidingMenu.a(false);
            mSlidingMenu.d(2);
            mSlidingMenu.a(new View(this));
        }
        // The fragment's arguments copy mIsStandAloneVersion and mNeedsWaitForConfig as they are
        // at this moment; later changes to those fields do not reach it.
        mSlidingMenuFragment = new SlidingMenuFragment();
        int selectedItemId = menuMode;
        Bundle args = new Bundle();
        args.putBoolean("is_stand_alone_version", mIsStandAloneVersion);
        args.putBoolean("wait_for_config", mNeedsWaitForConfig);
        mSlidingMenuFragment.setArguments(args);
        mSlidingMenuFragment.a(mSlidingMenu);
        mSlidingMenuFragment.e(selectedItemId);
        mSlidingMenuFragment.a(isNewItemsCountBadgesVisibleOnSlidingMenu());
        // The fragment is added to mOnAppModeChangedListeners on each call, and onDestroy clears
        // the list.
        mOnAppModeChangedListeners.add(mSlidingMenuFragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.ha, mSlidingMenuFragment).commit();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.cb);
        }
    }

    /**
     * Does nothing until enableSlidingMenu has created mSlidingMenu.
     */
    public void setTouchModeForSlidingMenu(final int mode) {
        if (mSlidingMenu != null) {
            mSlidingMenu.d(mode);
        }
    }

    protected void setOnOpenOnCloseSlidingMenuListeners(final OnOpenListener openListener, final OnCloseListener closeListener) {
        if (mSlidingMenu != null) {
            mSlidingMenu.a(openListener);
            mSlidingMenu.a(closeListener);
        }
    }

    /**
     * Returns true only when mSlidingMenu exists and both its d() and g() return true. It is false
     * in every other case, including a menu never enabled.
     */
    protected boolean isSlidingMenuShowing() {
        return mSlidingMenu != null ? (mSlidingMenu.d() ? mSlidingMenu.g() : false) : false;
    }

    /**
     * Returns true whenever mSlidingMenu exists, even when the else branch finds no R.id.ha view
     * and changes nothing. onOptionsItemSelected relies on a false result meaning that no sliding
     * menu was set up.
     */
    protected boolean toggleSlidingMenu() {
        boolean result = false;
        if (mSlidingMenu != null) {
            result = true;
            if (mSlidingMenu.d()) {
                if (!mSlidingMenu.g()) {
                    mSlidingMenu.b(true);
                } else {
                    mSlidingMenu.e();
                }
            } else {
                View slidingMenu = findViewById(R.id.ha);
                if (slidingMenu != null) {
                    // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, so the
                    // toggle always settles into the pair VISIBLE and GONE.
                    if (slidingMenu.getVisibility() == View.VISIBLE) {
                        slidingMenu.setVisibility(View.GONE);
                    } else {
                        slidingMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // With the menu in its g() state, back calls e() on it instead of running the default back
        // handling, so the activity is not finished.
        if (mSlidingMenu != null && mSlidingMenu.g()) {
            mSlidingMenu.e();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean retVal = true;
        // The menu key is consumed here, returning true without reaching super, in two cases:
        // while an action mode is running, or while mSlidingMenu.g() is true, in which case e() is
        // also called. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isActionModeActive()) {
                return retVal;
            }
            if (mSlidingMenu != null && mSlidingMenu.g()) {
                mSlidingMenu.e();
                return retVal;
            }
        }
        retVal = super.onKeyDown(keyCode, event);
        return retVal;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean handled = false;

        // Example: the menu key is pressed and released during an action mode on API 14 or later.
        // On ACTION_UP, if showNativeOverflowMenu succeeds, the event is consumed here and onKeyUp
        // never sees it. If it fails, super dispatches the event and onKeyUp opens the options
        // menu instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && isActionModeActive()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                mMenuKeyIsLongPress = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!mMenuKeyIsLongPress && isActionModeActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    handled = showNativeOverflowMenu();
                }
                // The flag is reset on every ACTION_UP so that the next short press is not treated
                // as a long one.
                mMenuKeyIsLongPress = false;
            }
        }

        return handled ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Reaches into the framework's internal action bar classes by reflection, using the platform
     * getActionBar rather than the support one. It returns false when any of the class, field or
     * method lookups or the call itself throws.
     */
    @SuppressLint("NewApi")
    protected boolean showNativeOverflowMenu() {
        try {
            android.app.ActionBar ab = getActionBar();
            Class<?> ActionBarImpl = Class.forName("com.android.internal.app.ActionBarImpl");

            Class<?> ActionBarContextView = Class.forName("com.android.internal.widget.ActionBarContextView");

            Field mContextViewField = ActionBarImpl.getDeclaredField("mContextView");

            // The field and method are not public, so access must be forced before they can be
            // read or invoked.
            mContextViewField.setAccessible(true);
            Object mContextVal = mContextViewField.get(ab);

            Method mh = ActionBarContextView.getDeclaredMethod("showOverflowMenu");
            mh.setAccessible(true);

            mh.invoke(mContextVal);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // Handles a menu-key release during an action mode that dispatchKeyEvent did not consume,
        // for example below API 14 or when the reflective overflow call failed.
        if (keyCode == KeyEvent.KEYCODE_MENU && isActionModeActive()) {
            openOptionsMenu();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    public boolean isActionModeActive() {
        return mIsActionModeActive;
    }

    @Override
    public void onSupportActionModeFinished(final ActionMode mode) {
        // The flag is updated before super so that it already holds the new state while the
        // superclass handles the change.
        mIsActionModeActive = false;
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public void onSupportActionModeStarted(final ActionMode mode) {
        mIsActionModeActive = true;
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = true;
        if (item.getItemId() == android.R.id.home) {
            // The home button falls back to finish() only when toggleSlidingMenu reports that no
            // sliding menu exists.
            if (!toggleSlidingMenu()) {
                finish();
            }
        } else if (item.getItemId() == R.id.kd) {
            onSearchRequested();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSlidingMenu != null) {
            // Repeats the c(R.dimen.s) call from enableSlidingMenu after super has applied the new
            // configuration.
            mSlidingMenu.c(R.dimen.s);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        mLog.a(LOG_TAG, "onSaveInstanceState.called");
        super.onSaveInstanceState(outState);
        // This runs after super has saved the state, so that the reset below follows the fragment
        // manager marking its state as saved.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * Reflectively calls noteStateNotSaved on the framework Activity's fragment manager. This
     * clears its saved-state mark so that fragment transactions committed after
     * onSaveInstanceState are not rejected.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        mLog.a(LOG_TAG, "invokeFragmentManagerNoteStateNotSaved.called");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            Class< ? > cls = getClass();
            // Walks up from the concrete subclass until it reaches the class whose simple name is
            // Activity, the class that declares mFragments. If no such class exists, getSuperclass
            // eventually returns null, and the resulting exception is caught below.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            Method noteStateNotSavedMethod = fragmentMgr.getClass().getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedMethod.invoke(fragmentMgr);

            mLog.a(LOG_TAG, "noteStateNotSaved.called");
        } catch (Exception ex) {
            mLog.a(LOG_TAG, "Exception of call noteStateNotSaved: %s", ex);
        }
    }

    /**
     * Adds the storage meter fragment when the layout has a container for it.
     */
    protected void addStorageMeterBar() {
        if (findViewById(R.id.D) != null) {
            StorageMeterFragment storageMeterFragment = new StorageMeterFragment();
            Bundle args = new Bundle();
            // isStorageMeterBarDismissable is read at setContentView time, so an override must not
            // depend on state set later.
            args.putBoolean("dismissable", isStorageMeterBarDismissable());
            args.putBoolean("wait_for_config", mNeedsWaitForConfig);
            storageMeterFragment.setArguments(args);
            // Each setContentView call that finds the container adds another storage meter
            // fragment to the listener list.
            mOnAppModeChangedListeners.add(storageMeterFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.D, storageMeterFragment).commit();
        }
    }

    protected boolean isStorageMeterBarDismissable() {
        return true;
    }

    protected void addMessageBoardBar() {
        // Nothing is created or passed to mOfflineModeManager unless the layout has the R.id.hc
        // container.
        if (findViewById(R.id.hc) != null) {
            if (mOfflineModeManager.i()) {
                MessageBoardFragment messageBoardFragment = new MessageBoardFragment();
                Bundle args = new Bundle();
                messageBoardFragment.setArguments(args);
                mOnAppNetworkChangedListener = messageBoardFragment;
                getSupportFragmentManager().beginTransaction().replace(R.id.hc, messageBoardFragment).commit();
            } else {
                // The warning flag is set only when c() is true, e() is false and
                // mAuthenticationStorage.g() is false; the warning itself is deferred to onResume.
                if (mOfflineModeManager.c() && !mOfflineModeManager.e() && !mAuthenticationStorage.g()) {
                    mTriggerNetworkErrorWarningActivity = true;
                }
                // This listener does nothing, but assigning it keeps mOnAppNetworkChangedListener
                // non-null for the calls to a here and to b in onDestroy.
                mOnAppNetworkChangedListener = new OnAppNetworkChangedListener() {
                    @Override
                    public void onNetworkHasChanges(final NetworkPolicy policy) {
                    }
                };
            }
            mOfflineModeManager.a(mOnAppNetworkChangedListener);

        }
    }

    protected void addMiniMusicPlayer() {
        if (findViewById(R.id.hi) != null) {
            MiniMusicPlayerFragment miniMusicPlayerFragment = new MiniMusicPlayerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.hi, miniMusicPlayerFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        mLog.a(LOG_TAG, "onStart(), class name: %s", this.getClass().getName());
        // Called before super.onStart with the current value of mIsListenToWifiInBase; onStop
        // makes the single-argument call with this activity.
        mNetworkSwitchingDialogs.a(this, mIsListenToWifiInBase);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mLog.a(LOG_TAG, "onStop(), class name: %s", this.getClass().getName());
        mNetworkSwitchingDialogs.a(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        mLog.a(LOG_TAG, "onPause(), class name: %s", this.getClass().getName());
        mApiConfigManager.a(false);
        super.onPause();
    }

    @Override
    protected void onApplicationExitBroadcastReceived() {
        super.onApplicationExitBroadcastReceived();
        if (mGroupDescriptionItemManager != null) {
            mGroupDescriptionItemManager.a();
        }
    }

    @Override
    protected void onDestroy() {
        mLog.a(LOG_TAG, "onDestroy(), class name: %s", this.getClass().getName());
        // The listener list is cleared first; it holds the fragments added by enableSlidingMenu
        // and addStorageMeterBar.
        mOnAppModeChangedListeners.clear();
        if (mOfflineModeManager != null) {
            mOfflineModeManager.b(mOnAppNetworkChangedListener);
        }
        unregisterReceiver();
        if (!getExited()) {
            // The cast selects the a(String) overload for the null argument.
            mBaseActivityUtils.a((String) null);
            System.gc();
        }
        // A progress dialog still showing from showNabProgressDialog is dismissed before the
        // activity is torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mLog.a(LOG_TAG, "onResume(), class name: %s", this.getClass().getName());

        // aC() is checked on both sides of super.onResume. The second result decides between the
        // calls to mBaseActivityUtils.a(false) and mApiConfigManager.a(this), and finishing the
        // activity.
        if (!mApiConfigManager.aC()) {
            mApiConfigManager.a(true);
        }
        super.onResume();
        if (!mApiConfigManager.aC()) {
            mBaseActivityUtils.a(false);
            mApiConfigManager.a(this);
        } else {
            finish();
        }

        // The tag is skipped while getActionTag() returns this class's default, so only subclasses
        // that override it forward their tag and intent extras to the handler.
        if (mActivityStateHandler != null && !"".equals(getActionTag())) {
            mActivityStateHandler.a(this.getActionTag(), this.getIntent().getExtras());
        }

        if (mTriggerNetworkErrorWarningActivity) {
            // The flag is cleared first, so a later onResume does not start the warning again
            // unless addMessageBoardBar sets it once more.
            mTriggerNetworkErrorWarningActivity = false;
            triggerNetworkErrorWarningActivity();
        }
    }

    @Override
    protected void onRestart() {
        mLog.a(LOG_TAG, "onRestart(), class name: %s", this.getClass().getName());
        // Together with onResume, this passes false to mBaseActivityUtils.a, while onUserLeaveHint
        // passes true.
        mBaseActivityUtils.a(false);
        super.onRestart();
    }

    @Override
    protected void onUserLeaveHint() {
        mBaseActivityUtils.a(true);
        super.onUserLeaveHint();
    }

    public void setActionBarTitle(final int resid) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resid);
        }
    }

    public void setActionBarTitle(final CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onError(final String error) {
        mWarningFactory.a(BaseActivity.this, error);
    }

    public void showEmptyView(final String textToDisplay) {
    }

    /**
     * Result comes straight from mBaseActivityUtils.c().
     */
    public boolean showTabletUI() {
        return mBaseActivityUtils.c();
    }

    /**
     * Each call dismisses a dialog still showing, then creates a new one in progressDialog.
     */
    public void showNabProgressDialog(final String title, final boolean isCancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    /**
     * Subclasses override this to enable the mActivityStateHandler call in onResume.
     */
    public String getActionTag() {
        return "";
    }

    protected void triggerNetworkErrorWarningActivity() {
        // The warning starts only when the app's task is not in the background and
        // mActivityRuntimeState.a() returns true; otherwise the request is dropped.
        if (!isApplicationBroughtToBackground()) {
            if (mActivityRuntimeState.a()) {

                Bundle bundle = new Bundle();
                // The bundle carries string resource ids, not text, under the keys TITLE, HEAD and
                // BODY.
                bundle.putInt("TITLE", R.string.ul);
                bundle.putInt("HEAD", R.string.uZ);
                bundle.putInt("BODY", R.string.uY);

                Intent intent = new Intent(this, WarningActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing WarningActivity in the task to the
                // front and delivers the intent to it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private boolean isApplicationBroughtToBackground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the topmost running task is requested.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // Returns true only when a task is returned and its top activity belongs to another
        // package. An empty list counts as not in the background.
        return (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(getPackageName()));
    }
}
