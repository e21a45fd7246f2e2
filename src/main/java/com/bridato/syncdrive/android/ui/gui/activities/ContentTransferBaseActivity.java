/*
 * Base for the content-transfer screens: it binds to the transfer service when a screen is
 * created, unbinds it in onDestroy, and reports page shown and hidden events to the data
 * collection on resume and pause. Subclasses call its helpers for progress dialogs, action-bar
 * titles, warning screens, Wi-Fi auto-connect and release, bandwidth probing, and for filling and
 * uploading data-collection records. The data-collection state lives in the injected wrapper: the
 * apply and update methods write network, device, account, additional values, per-category
 * contents and summary dates into it, and uploadDataCollection sends it. serviceInterface stays
 * null until the bind callback runs and then calls onTransferServiceReady, so code that needs the
 * service belongs in that hook or after it. The access point used for auto-connect and the
 * bandwidth statistics are static, so every screen of this type shares them.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.nab.util.NabCustomAlertDialogBuilder;
import com.bridato.syncdrive.android.ui.p2p.activities.IDataCollectorConstants;
import com.minonia.auth.AuthenticationStorage;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.net.wifi.AccessPoint;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.p2p.Server;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.Errors;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.handlers.BaseHandler;
import com.minonia.p2p.utilities.WireStatistic;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Each subclass must supply getLogSource; its toString is the tag for most log lines and the page
 * name given to the page tracker.
 */
public abstract class ContentTransferBaseActivity extends RootActivity
		implements Constants, ErrorListener, IDataCollectorConstants {

    /**
     * Tag for log lines that do not go through getLogSource, such as the service-binding and
     * bandwidth messages.
     */
    public static final String logTag = ContentTransferBaseActivity.class.getSimpleName();
    /**
     * Static, so samples build up across every instance and every testBandwidth call; this class
     * never resets it, and the bytes-per-second figure includes all earlier samples.
     */
    public static WireStatistic wireStatistic = new WireStatistic();
    /**
     * Holds at most one dialog. showProgressDialog dismisses any previous one before replacing it,
     * and dismissProgressDialog sets it back to null, so null means no spinner is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Null until the bind callback in connectService delivers it, and null again once onDestroy
     * has unbound the service.
     */
    public TransferServiceRemoteInterface serviceInterface = null;
    protected static long startTime = 0;
    protected static boolean exited = false;
    @Inject
    protected MobileContentTransferUtils mMobileContentTransferUtils;
    @Inject
    protected WifiStatusProvider mWifiStatusProvider;
    @Inject
    protected UncaughtExceptionHelper mUncaughtExceptionHelper;
    @Inject
    protected TelephonyManager mTelephonyManager;
    @Inject
    protected TelephonyState mTelephonyState;
    @Inject
    protected NetworkValidator mNetworkValidator;
    @Inject
    protected SyncDrive mSyncDrive;
    @Inject
    protected AutoConnectionHandler mAutoConnectionHandler;
    @Inject
    public DataCollectionWrapper mDataCollectionWrapper;
    @Inject
    public MobileContentTransfer mMobileContentTransfer;
    @Inject
    public Log mLog;
    @Inject
    public ConnectivityManager mConnectivityManager;
    @Inject
    protected RoutersList mRoutersList;
    @Inject
    protected PreferencesEndPoint mPreferencesEndPoint;
    @Inject
    AuthenticationStorage mAuthenticationStorage;
    /**
     * Set only by the bind callback and cleared in onDestroy; together with connecting it stops
     * connectService from starting a second bind.
     */
    ServiceConnection serviceConnection = null;
    /**
     * True from the moment bind is requested until its callback runs. If the callback never
     * arrives it stays true, and later connectService calls do nothing.
     */
    boolean connecting = false;

    /**
     * Static, so an access point chosen on one screen is the one autoConnectToAccessPoint on any
     * later screen connects to; while it is null, auto-connect does nothing.
     */
    private static AccessPoint accessPoint = null;
    private boolean first;

    public static void setAccessPoint(AccessPoint d) {
        accessPoint = d;
    }

    @Override
    protected void onResume() {
        mLog.d(getLogSource().toString(), "%s.onResume", getClass().getName());
        super.onResume();
        // onPause passes the same getLogSource string to onPageHidden, so the shown and hidden
        // events for a screen carry matching names.
        mDataCollectionWrapper.getDataCollection().getPageTracker().onPageShown(getLogSource().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDataCollectionWrapper.getDataCollection().getPageTracker().onPageHidden(getLogSource().toString());
    }

    /**
     * Starts a plain explicit intent from createIntent, with no extras or flags.
     */
    public final void startActivityClass(Class clazz) {
        mLog.d(getLogSource().toString(), "%s started", clazz.toString());
        startActivity(createIntent(clazz));
    }

    protected final Intent createIntent(Class clazz) {
        return new Intent(this, clazz);
    }

    /**
     * Only changes the text of a dialog that already exists; unlike showProgress it never creates
     * one. If the string lookup gives null, the old text stays.
     */
    public final void setProgressMessageRes(int id) {
        if (progressDialog != null) {
            String msg = getString(id);
            if (msg != null) {
                progressDialog.setMessage(msg);
            }
        }
    }

    public final void setProgressMessage(String msg) {
        if (progressDialog != null && msg != null) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Always replaces the current dialog, because showProgressDialog dismisses first.
     */
    public void showProgressDialogRes(int id) {
        String msg = getString(id);
        if (msg != null) {
            showProgressDialog(msg);
        }
    }

    /**
     * Delegates to the shared SsidGetter instance, using the application context.
     */
    public final String getCurrentSsid() {
        return SsidGetter.getInstance().getSsid(getApplicationContext(), mLog);
    }

    /**
     * The only effect here is a release call on the content-transfer SDK; this method checks no
     * SSID and no list.
     */
    protected final void forgetCurrentWifiIfWhiteListed() {
        mLog.d(getLogSource().toString(), "forgetCurrentWiFiNetworkIfWhiteListed() is called!");
        mMobileContentTransfer.release();
    }

    /**
     * Uses the static access point stored by setAccessPoint; nothing happens until one has been
     * set.
     */
    protected final void autoConnectToAccessPoint() {
        if (accessPoint != null) {
            mAutoConnectionHandler.connect(accessPoint);
        }
    }

    /**
     * The dialog is not cancelable, so the back key cannot close it. It goes away only through
     * dismissProgressDialog, which onStop, the confirm dialog and the next showProgressDialog call
     * all reach.
     */
    public final void showProgressDialog(String msg) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Keeps an existing dialog and only swaps its text; it creates a new one only when none
     * exists.
     */
    public final void showProgress(String msg) {
        if (progressDialog == null) {
            showProgressDialog(msg);
        } else {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Hides, then dismisses, then clears the field, so repeated calls after the first do nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens opened without the "is_app_entry_activity" extra close when the config manager
        // asks for it. startActivityClass never sets that extra. finish does not end onCreate, so
        // the action-bar setup and connectService below still run on this branch.
        if ((!getIntent().getBooleanExtra("is_app_entry_activity", false)) && mApiConfigManager.shouldFinishNonEntryActivities()) {
            finish();
        } else {
            registerReceiver();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // The custom view replaces the standard title. setActionBarTitleRes looks up
        // R.id.actionbar_title inside this view, so the title can only be set after setCustomView.
        if (getSupportActionBar() != null) {
            // show the custom title view only
            getSupportActionBar().setDisplayOptions(16);
            getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setActionBarTitleRes(R.string.content_transfer_title);
        }

        connectService();
    }

    /**
     * Calls RootActivity's onCreate directly, so this class's onCreate steps (the entry check, the
     * custom action bar and its title) do not run on this path. When first is true, the
     * application state becomes STARTING and an MCT event with code 1 is broadcast. Otherwise the
     * state becomes RUNNING, but only if getExited() is false. Registering the receiver and
     * binding the service also happen only when getExited() is false.
     */
    protected void initOnCreate(Bundle savedInstanceState, boolean first) {
        super.onCreate(savedInstanceState);
        mLog.d(getLogSource().toString(), "%s.onCreate(...,first=%b)", getClass().getName(), first);

        this.first = first;

        if (first) {
            mApiConfigManager.setApplicationState(ApplicationState.STARTING);
            MctUpdateBroadcast.sendMctEvent(this, 1, null, null, null);
        }

        if (!getExited()) {
            if (!first) {
                mApiConfigManager.setApplicationState(ApplicationState.RUNNING);
            }

            registerReceiver();
            connectService();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the service is unbound, and both happen before the
        // superclass tears down.
        unregisterReceiver();
        if (serviceConnection != null) {
            // Whatever unbindService throws, the finally block clears both service fields, so code
            // that checks serviceInterface for null sees the service as gone.
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            } finally {
                serviceConnection = null;
                serviceInterface = null;
                mLog.d(logTag, "disconnectFromService(): mServiceInterface==null");
            }
        }
        super.onDestroy();
    }

    /**
     * Dismissing here means a spinner is never left attached to a screen that has stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();
        mLog.i(logTag, "from On stop..");
    }

    private void connectService() {
        // The SDK level is copied into two static SDK fields on every call, even when no new bind
        // starts.
        BaseHandler.sdkVersion = Build.VERSION.SDK_INT;
        Server.sdkVersion = Build.VERSION.SDK_INT;
        // Starts a bind only when no connection is stored and none is pending; repeated calls
        // during a bind are ignored.
        if (serviceConnection == null && !connecting) {
            connecting = true;
            mMobileContentTransfer.bind(this, new MobileContentTransfer.ServiceConnectionListener() {
                @Override
                public final void onServiceConnected(ServiceConnection connection, TransferServiceRemoteInterface tsri) {
                    serviceConnection = connection;
                    serviceInterface = tsri;
                    try {
                        // If the callback delivers a null interface, resumeName throws and the
                        // catch below absorbs it. Either way, connecting is cleared and
                        // onTransferServiceReady still runs.
                        mLog.d(logTag, "connectToService(): mServiceInterface == %s, getAppVersion()=%s",
                                serviceInterface == null ? "null" : "about to set local ver", getCompatibilityVersion());
                        serviceInterface.resumeName(getCompatibilityVersion());
                    } catch (Exception e) {
                    }
                    connecting = false;

                    onTransferServiceReady();
                }
            });
        }
    }

    /**
     * Hook that runs after each successful bind, once serviceInterface and serviceConnection are
     * set. The default does nothing.
     */
    protected void onTransferServiceReady() {
    }

    /**
     * Looks up the TextView from the custom action-bar view set in onCreate. It does nothing when
     * there is no action bar or the layout has no R.id.actionbar_title.
     */
    public final void setActionBarTitleRes(int resId) {
        if (getSupportActionBar() != null) {
            TextView customTitle = (TextView) getWindow().getDecorView().findViewById(R.id.actionbar_title);
            if (customTitle != null) {
                customTitle.setText(resId);
            }
        }
    }

    public final void setActionBarTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            TextView customTitle = (TextView) getWindow().getDecorView().findViewById(R.id.actionbar_title);
            if (customTitle != null) {
                customTitle.setText(title);
            }
        }
    }

    @Override
    public void onError(String ex) {
    }

    /**
     * Maps an SDK category key to a screen title. The four message keys share one title. Only
     * messages and call logs get the suffix when inProgress is true: for example, "sms.sync" with
     * true gives the messages title, a space, then the suffix. Unknown keys return the literal
     * "INVALID_KEY", and a null key throws.
     */
    protected final String getSyncTypeTitle(String key, boolean inProgress) {
        String title = "INVALID_KEY";
        if (key.equals("messages.sync") || key.equals("sms.sync") || key.equals("mms.sync") || key.equals("mms.sync.attachments")) {
            title = inProgress ? (getString(R.string.sync_title_messages) + " " + getString(R.string.sync_title_suffix)) : getString(R.string.sync_title_messages);
        } else if (key.equals("contacts.sync")) {
            title = getString(R.string.sync_title_contacts);
        } else if (key.equals("calllogs.sync")) {
            title = inProgress ? (getString(R.string.sync_title_call_logs) + " " + getString(R.string.sync_title_suffix)) : getString(R.string.sync_title_call_logs);
        } else if (key.equals("photos.sync")) {
            title = getString(R.string.sync_title_photos);
        } else if (key.equals("videos.sync")) {
            title = getString(R.string.sync_title_videos);
        } else if (key.equals("music.sync")) {
            title = getString(R.string.sync_title_music);
        } else if (key.equals("document.sync")) {
            title = getString(R.string.sync_title_documents);
        } else if (key.equals("contacts.sync.nonTransferrable")) {
            title = getString(R.string.sync_title_contacts_non_transferrable);
        }
        return title;
    }

    /**
     * Both contacts keys share one icon. Unknown keys return 0, which is never a valid resource
     * id, so callers must check for it.
     */
    protected static int getSyncTypeIconRes(String key) {
        int result = 0;
        if (key.equals("messages.sync") || key.equals("sms.sync") || key.equals("mms.sync") || key.equals("mms.sync.attachments")) {
            result = R.drawable.ic_messages;
        } else if (key.equals("contacts.sync") || key.equals("contacts.sync.nonTransferrable")) {
            result = R.drawable.ic_contacts;
        } else if (key.equals("calllogs.sync")) {
            result = R.drawable.ic_call_logs;
        } else if (key.equals("photos.sync")) {
            result = R.drawable.ic_photos;
        } else if (key.equals("videos.sync")) {
            result = R.drawable.ic_videos;
        } else if (key.equals("music.sync")) {
            result = R.drawable.ic_music;
        } else if (key.equals("document.sync")) {
            result = R.drawable.ic_documents;
        }
        return result;
    }

    /**
     * Stored under "link_type" in the network section of the current data collection.
     */
    protected final void setLinkType(String type) {
        mDataCollectionWrapper.getDataCollection().getNetwork().put("link_type", type);
    }

    /**
     * The result is just mSyncDrive.isProvisioned(); no transfer state is checked.
     */
    protected final boolean isSyncInProgress() {
        return mSyncDrive.isProvisioned();
    }

    /**
     * Controlled by the data_collection_enabled resource. When it is false, this method writes
     * nothing to the data collection.
     */
    protected final void collectDataIfEnabled() {
        if (getResources().getBoolean(R.bool.data_collection_enabled)) {
            mLog.i(getLogSource().toString(), "Data collection is enabled");
            getResources().getString(R.string.data_collection_end_point);
            getResources().getString(R.string.data_collection_token);
            getResources().getString(R.string.data_collection_user_name);
            getResources().getString(R.string.data_collection_url);
            getResources().getString(R.string.data_collection_login_url);
            applyDataCollectionDeviceInfo();
        } else {
            mLog.i(getLogSource().toString(), "Data collection is disabled");
        }
    }

    /**
     * Any failure, including a missing Wi-Fi service or a null SSID, is logged and may leave the
     * network section partly filled. Quote marks are stripped from the SSID, so "\"Home\"" is
     * stored as Home.
     */
    public final void applyDataCollectionWifiSettings() {
        if (getResources().getBoolean(R.bool.data_collection_enabled)) {
            try {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String SsidRaw = SsidGetter.getInstance().getSsid(wifiManager, mLog);
                mLog.i(getLogSource().toString(), "applyDataCollectionWifiSettings setting SSID LinkSpeed and Channel Width");
                mDataCollectionWrapper.getDataCollection().getNetwork().put("ssid", SsidRaw.replace("\"", ""));
                mDataCollectionWrapper.getDataCollection().getNetwork().put("link_speed", wifiInfo.getLinkSpeed());
                mDataCollectionWrapper.getDataCollection().getNetwork().put("channel_width", wifiInfo.getRssi());
            } catch (Exception e) {
                mLog.e(getLogSource().toString(), "applyDataCollectionWifiSettings", e);
            }
        }
    }

    /**
     * Fills the device, account, additional-values and summary sections in the order below. The
     * manual_mdn preference is passed to the account step, and the timezone is stored as its ID
     * string.
     */
    protected final void applyDataCollectionDeviceInfo() {
        DataCollectorHandler.populateDeviceInfo(mDataCollectionWrapper.getDataCollection().getDevice());
        String manualMdn = mPreferencesEndPoint.a("manual_mdn");
        DataCollectorHandler.populateAccountInfo(this, mDataCollectionWrapper.getDataCollection().getAccount(), manualMdn);
        mDataCollectionWrapper.getDataCollection().getAdditionalValues().put("timezone", TimeZone.getDefault().getID());

        setAdditionalValue("mct_unified", String.valueOf(getResources().getBoolean(R.bool.mct_unified)));
        // The first true flag decides the app type: mct_predator first, then mct_standalone, and
        // "unified" when neither is set.
        if (getResources().getBoolean(R.bool.mct_predator)) {
            mDataCollectionWrapper.getDataCollection().getAdditionalValues().setAppType("predator");
        } else if (getResources().getBoolean(R.bool.mct_standalone)) {
            mDataCollectionWrapper.getDataCollection().getAdditionalValues().setAppType("standalone");
        } else {
            mDataCollectionWrapper.getDataCollection().getAdditionalValues().setAppType("unified");
        }
        // If the package lookup fails, the summary still gets a version entry, holding the empty
        // default.
        String ver = "";
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mLog.e(logTag, "Cannot retrieve version", e);
        }
        mLog.d(logTag, "Data Collection Application version is %s", ver);
        mDataCollectionWrapper.getDataCollection().getSummary().put("version", ver.toString());

        NPValues npvals = mDataCollectionWrapper.getDataCollection().getAdditionalValues();
        // The carrier ids come from a freshly fetched TelephonyManager: carrierid is the network
        // operator and activecarrierid is the SIM operator.
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        npvals.put("carrierid", telManager.getNetworkOperator());
        npvals.put("activecarrierid", telManager.getSimOperator());
        npvals.put("internalversion", getString(R.string.internal_version));


        mLog.d(logTag, "applyDataCollectionDeviceInfo");
        // These device fields are written after populateDeviceInfo has filled the same device
        // section.
        mDataCollectionWrapper.getDataCollection().getDevice().put("os", "android");
        mDataCollectionWrapper.getDataCollection().getDevice().put("os_version", android.os.Build.VERSION.RELEASE);
        mDataCollectionWrapper.getDataCollection().getDevice().put("manufacturer", android.os.Build.MANUFACTURER);
        mDataCollectionWrapper.getDataCollection().getDevice().put("model", android.os.Build.MODEL);

        // A stored crash error is recorded as error code 1003 only once. The containsKey check
        // keeps repeated calls from adding it again.
        String crashError = mUncaughtExceptionHelper.getCrashError();
        if (crashError != null) {
            Errors errors = mDataCollectionWrapper.getDataCollection().getErrors();
            if (!errors.getErrorMap().containsKey(1003)) {
                mLog.d(getLogSource().toString(), "applyCrashError: %s", crashError);
                errors.add(1003);
            }
        }
    }

    /**
     * Read from resources and logged on every call. connectService sends this value to the service
     * through resumeName.
     */
    public final String getCompatibilityVersion() {
        String ver = getString(R.string.compatibility_version);
        mLog.d(logTag, "Compatibility version is set to %s", ver);
        return ver;
    }

    public final void showWarning(String text) {
        startWarningActivity(getString(R.string.warning_title), text);
    }

    /**
     * The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     * NO_HISTORY keeps the warning off the back stack, and CLEAR_TOP removes activities above an
     * existing instance.
     */
    public final void startWarningActivity(String title, String body) {
        Intent intent = new Intent(getApplicationContext(), WarningActivity.class);
        intent.putExtra("TITLE_FULL", title);
        intent.putExtra("BODY_FULL", body);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * These three overrides accept every application state, turn off connectivity warnings, and
     * mark these screens as MCT activities for RootActivity.
     */
    @Override
    protected boolean isApplicationStateValidForActivity(ApplicationState applicationState) {
        return true;
    }

    @Override
    protected boolean getAllowConnectivityWarnings() {
        return false;
    }

    @Override
    protected boolean getInMctActivity() {
        return true;
    }

    /**
     * Returns null for null or empty input; otherwise strips every non-digit, so "(12) 3-4"
     * becomes "1234" and "abc" becomes an empty string.
     */
    protected static String digitsOnly(String s) {
        return TextUtils.isEmpty(s) ? null : s.replaceAll("\\D+", "");
    }

    /**
     * While roaming, the result is false without asking the validator; otherwise the validator
     * decides, given the previous SSID.
     */
    protected final boolean isValidNetwork(String prevSSID) {
        boolean result;
        if (!mTelephonyState.isRoaming()) {
            result = mNetworkValidator.isValid(prevSSID);
        } else {
            mLog.d(getLogSource().toString(), "isValidNetwork: Roaming, returning false");
            result = false;
        }
        mLog.d(getLogSource().toString(), "isValidNetwork: %b", result);
        return result;
    }

    protected abstract Object getLogSource();

    /**
     * The dialog is not cancelable, so OK is its only exit. OK dismisses the spinner and the
     * dialog, releases the SDK if asked to, and always finishes this activity.
     */
    protected final void showConfirmDialog(final boolean forgetCurrentWifiNetwork) {
        TextView tv = new TextView(getApplicationContext());
        tv.setText(R.string.confirm_dialog_message);
        tv.setTextColor(Color.BLACK);
        NabCustomAlertDialogBuilder builder = new NabCustomAlertDialogBuilder(this);
        builder.setView(tv);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setPositiveButton(R.string.confirm_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissProgressDialog();
                dialog.dismiss();
                if (forgetCurrentWifiNetwork) {
                    forgetCurrentWifiIfWhiteListed();
                }
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same flags as startWarningActivity, but it uses the fixed data-warning strings and starts
     * from this activity's context.
     */
    public final void showDataWarning() {
        Intent intent = new Intent(this, WarningActivity.class);
        intent.putExtra("TITLE_FULL", getResources().getString(R.string.data_warning_title));
        intent.putExtra("BODY_FULL", getResources().getString(R.string.data_warning_body));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs only on devices with telephony, with a non-null handler and the mct_auto_connection
     * flag set. The data warning appears only when reset is false, firstUsage is true and
     * applyMobileData returns true. For example, (false, true) with a true result shows it, while
     * releaseWifiForCloudFlow passes reset=true and so never shows it.
     */
    public final void tryAutoConnect(AutoConnectionHandler autoConnectionHandler, boolean reset, boolean firstUsage) {
        if ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) && (autoConnectionHandler != null) &&
                (getResources().getBoolean(R.bool.mct_auto_connection))) {
            boolean dataEnabled = autoConnectionHandler.applyMobileData(reset);
            if ((!reset) && firstUsage && dataEnabled) {
                showDataWarning();
            }
        }
    }

    /**
     * Each size is timed in milliseconds around ping2. A success adds an (elapsed, size) sample:
     * for example, 1000 bytes answered in 50 ms adds (50, 1000). The combined rate is then passed
     * to setDeadline, and the wrapper's data collection is replaced by one parsed from the JSON
     * that getNameById(40000) returns.
     */
    public final void testBandwidth(int[] sizes) {
        for (int size : sizes) {
            long start = System.currentTimeMillis();
            if (ping2(size)) {
                wireStatistic.add(System.currentTimeMillis() - start, size);
                mLog.d(logTag, "successful ping: size=%d, speed=%d (bytes/sec)", size, wireStatistic.getBytesPerSecond());
            } else {
                // failed ping: record a placeholder sample
                wireStatistic.add(1L, 1L);
            }
        }
        if (serviceInterface != null) {
            try {
                serviceInterface.setDeadline(wireStatistic.getBytesPerSecond());
                mLog.d(logTag, "perceived service speed=%d (bytes/sec)", serviceInterface.getTotalSize());
                mDataCollectionWrapper.setDataCollection(
                        new DataCollection(new JSONObject(serviceInterface.getNameById(40000))));
            } catch (Exception e) {
                mLog.e(logTag, "ERROR testBandWidth()", e);
            }
        }
    }

    /**
     * The service is given a path in the SDK temp directory, named after the current millisecond
     * clock. The file is deleted afterwards whether or not the call succeeded. Only a
     * RemoteException counts as a failure; other runtime exceptions propagate out of
     * testBandwidth's loop.
     */
    private boolean ping2(int size) {
        boolean good = true;
        File file = new File(
                mMobileContentTransferUtils.getTempDirectory().getAbsolutePath()
                        + File.separator + String.valueOf(System.currentTimeMillis()));
        try {
            serviceInterface.attachValue(size, file.getAbsolutePath());
        } catch (RemoteException e) {
            mLog.e(logTag, "ERROR ping(%d)", e, size);
            good = false;
        }
        if (file.exists()) {
            file.delete();
        }
        return good;
    }

    /**
     * Stamps the end date, then the upload date, from two Date objects created in turn. It then
     * builds a handler with the resource-configured URL, endpoint, token and user name, and starts
     * the upload with the current collection and storage.
     */
    public final void uploadDataCollection() {
        Date utcNow = new Date();
        mLog.d(getLogSource().toString(), "uploading data Collection. local end_date=%s", utcNow);
        String dataCollectionUrl = getString(R.string.data_collection_url);
        String endPoint = getString(R.string.data_collection_end_point);
        String userName = getString(R.string.data_collection_user_name);
        String token = getString(R.string.data_collection_token);
        mDataCollectionWrapper.getDataCollection().getSummary().setEndDate(utcNow);
        mDataCollectionWrapper.getDataCollection().getSummary().setUploadDate(new Date());
        DataCollectorHandler dataCollectionHandler = new DataCollectorHandler(mLog,
                "", dataCollectionUrl, mDataCollectionWrapper.getDataCollection(), mDataCollectionWrapper.getStorage(),
                getApplicationContext(), endPoint, token, userName, mInstrumentationManager, mUncaughtExceptionHelper);
        dataCollectionHandler.upload();
    }

    /**
     * With the flag set, tryAutoConnect runs with reset=true, so mobile data is reset and no data
     * warning can appear; the SDK is released afterwards.
     */
    public final void releaseWifiForCloudFlow() {
        mLog.d(getLogSource().toString(), "mct_auto_release_wifi_on_cloud_flow=%b", getResources().getBoolean(R.bool.mct_auto_release_wifi_on_cloud_flow));
        if (getResources().getBoolean(R.bool.mct_auto_release_wifi_on_cloud_flow)) {
            tryAutoConnect(mAutoConnectionHandler, true, false);
            forgetCurrentWifiIfWhiteListed();
        }
    }

    /**
     * Drops the value without error when the wrapper, its collection or its additional-values
     * section is missing; this keeps it callable before data collection is set up.
     */
    public final void setAdditionalValue(String key, String value) {
        if (mDataCollectionWrapper != null
                && mDataCollectionWrapper.getDataCollection() != null
                && mDataCollectionWrapper.getDataCollection().getAdditionalValues() != null) {
            mLog.d(getLogSource().toString(), "setAdditionalValues key=%s, value=%s", key, value);
            mDataCollectionWrapper.getDataCollection().getAdditionalValues().put(key, value);
        }
    }

    /**
     * For each SDK category, updates the first content entry whose "name" matches the raw key, its
     * plain display name or its in-progress display name. Failed counts are total minus completed:
     * for example, 10 files with 7 completed gives failed_items 3. Content entries that match no
     * category are left unchanged.
     */
    public final void updateCategoryTransferStats() {

        List<ItemCategory> categories = mMobileContentTransferUtils.toItemCategories(mMobileContentTransfer.getItemCategories());

        for (ItemCategory category : categories) {
            for (Content content : mDataCollectionWrapper.getDataCollection().getContents().getList()) {
                if (content.get("name").equals(category.getName())
                        || content.get("name").equals(getCategoryDisplayName(category.getName(), false))
                        || content.get("name").equals(getCategoryDisplayName(category.getName(), true))) {
                    mLog.i(logTag, "setting values for category name: %s", content.get("name"));
                    content.put("transferred_bytes", category.getCompletedBytes());
                    content.put("transferred_items", category.getCompletedFiles());
                    content.put("failed_items", category.getTotalFiles() - category.getCompletedFiles());
                    content.put("failed_bytes", category.getTotalBytes() - category.getCompletedBytes());
                    mLog.i(logTag, "Updated final content object %s", content.toString());
                    break;
                }
            }
        }
    }

    /**
     * Does nothing unless logging is enabled. Each call appends one line, creating the file first
     * if needed. I/O errors are printed and otherwise ignored, and the writer is closed in finally
     * even after a failed write.
     */
    public final void writeSpecialLog(String message) {
        if (mLog.isLoggingEnabled()) {
            File logFile = new File("sdcard/speciallog.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // true appends to the existing file
            BufferedWriter buf = null;
            try {
                buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(message);
                buf.newLine();
                buf.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same mapping idea as getSyncTypeTitle, but it uses the category_* strings and covers extra
     * keys such as "wifi" and "bookmarks". An unknown key returns "INVALID_KEY " followed by the
     * key, so "foo" gives "INVALID_KEY foo".
     */
    private String getCategoryDisplayName(String categoryName, boolean inprogress) {
        String displayName = "INVALID_KEY " + categoryName;
        if (categoryName.equals("messages.sync") || categoryName.equals("sms.sync") || categoryName.equals("mms.sync") || categoryName.equals("mms.sync.attachments")) {
            displayName = inprogress ? (getString(R.string.category_messages) + " " + getString(R.string.category_suffix)) : getString(R.string.category_messages);
        } else if (categoryName.equals("contacts.sync")) {
            displayName = getString(R.string.category_contacts);
        } else if (categoryName.equals("calllogs.sync")) {
            displayName = inprogress ? (getString(R.string.category_call_logs) + " " + getString(R.string.category_suffix)) : getString(R.string.category_call_logs);
        } else if (categoryName.equals("photos.sync")) {
            displayName = getString(R.string.category_photos);
        } else if (categoryName.equals("videos.sync")) {
            displayName = getString(R.string.category_videos);
        } else if (categoryName.equals("music.sync")) {
            displayName = getString(R.string.category_music);
        } else if (categoryName.equals("document.sync")) {
            displayName = getString(R.string.category_documents);
        } else if (categoryName.equals("contacts.sync.nonTransferrable")) {
            displayName = getString(R.string.category_contacts_non_transferrable);
        } else if (categoryName.equals("applications")) {
            displayName = getString(R.string.category_applications);
        } else if (categoryName.equals("wallpapers")) {
            displayName = getString(R.string.category_wallpapers);
        } else if (categoryName.equals("ringtones")) {
            displayName = getString(R.string.category_ringtones);
        } else if (categoryName.equals("bookmarks")) {
            displayName = getString(R.string.category_bookmarks);
        } else if (categoryName.equals("userdictionary")) {
            displayName = getString(R.string.category_user_dictionary);
        } else if (categoryName.equals("wifi")) {
            displayName = getString(R.string.category_wifi);
        }
        return displayName;
    }

    /**
     * Strings longer than 25 characters keep their first 25 and gain "...", so a 30-character
     * string becomes 28 characters. Strings of 25 characters or fewer, and null, come back
     * unchanged.
     */
    protected static String ellipsize(String s) {
        if (s != null && s.length() > 25) {
            return s.substring(0, 25) + "...";
        }
        return s;
    }

    /**
     * True when the SDK reports any items by category. In a standalone build it is also true when
     * any permission is missing, even if there are no items.
     */
    protected final boolean hasTransferItems() {
        return (mMobileContentTransfer != null &&
                !mMobileContentTransfer.getItemsByCategory().isEmpty()) ||
                (getResources().getBoolean(R.bool.mct_standalone) && !mPermissionHelper.getMissingPermissions().isEmpty());
    }

}
