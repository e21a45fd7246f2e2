/*
 * Builds a Dagger object graph from SyncDriveModule, injects its own fields from it, and then, in
 * initialize, sets up logging, instrumentation, preference migrations, broadcast receivers, a
 * message looper thread, API configuration values, the HTTP user agent, a chained crash handler,
 * the extension-icon table, repair of stuck backup statuses, GCM and the mobile content transfer
 * SDK. The class also implements several listener and provider interfaces, so model-layer code
 * calls back into it to post or cancel system notifications, get upload and download file actions,
 * pause or resume the transfer queues around authentication, and get the lazily built thumbnail
 * cache. initialize must run before any other instance method, because mObjectGraph and every
 * injected field stay null until it does. shutdown unregisters the receivers and stops the thread
 * that initialize started. resetAppState and clearAllData wipe caches, preferences and message
 * sync state.
 */
package com.bridato.syncdrive.android.ui.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.application.ApplicationUncaughtExceptionHandler;
import com.bridato.syncdrive.android.model.application.DefaultRepositoryManager;
import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.application.LcidChangeListener;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.application.SyncListener;
import com.bridato.syncdrive.android.model.application.ThumbnailCacheManagerProvider;
import com.bridato.syncdrive.android.model.application.TimeChange;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.application.WifiConnectionStateListener;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApiConfigUpdater;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.configuration.Client;
import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFolderManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RepositoryManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.FolderItem;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.ItemRepositoryQuery;
import com.bridato.syncdrive.android.model.device.DeviceDetails;
import com.bridato.syncdrive.android.model.gui.description.GroupDescriptionItemManager;
import com.bridato.syncdrive.android.model.gui.description.local.LocalMediaScanner;
import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;
import com.bridato.syncdrive.android.model.gui.nativeintegration.OfflineModeManager;
import com.bridato.syncdrive.android.model.manager.FileCacheManager;
import com.bridato.syncdrive.android.model.manager.ListCacheManager;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.bridato.syncdrive.android.model.nab.util.NabUtil;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.cloud.CloudAuthHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.cloud.CloudRemoteStorageManager;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.timeline.DateHelper;
import com.bridato.syncdrive.android.model.transport.DownloadQueue;
import com.bridato.syncdrive.android.model.transport.UploadQueue;
import com.bridato.syncdrive.android.model.util.Converter;
import com.bridato.syncdrive.android.model.util.HashtableWrapper;
import com.bridato.syncdrive.android.model.util.MessageLooperThread;
import com.bridato.syncdrive.android.model.util.NotificationUtils;
import com.bridato.syncdrive.android.model.util.PackageNameHelper;
import com.bridato.syncdrive.android.model.util.PackageSignatureHelper;
import com.bridato.syncdrive.android.model.util.PlayNowHandler;
import com.bridato.syncdrive.android.model.util.PreferenceManager;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.model.util.listeners.BatteryState;
import com.bridato.syncdrive.android.model.util.listeners.ClearNotifsBroadcastReceiver;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.GcmState;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.model.util.sync.SyncConfigurationPrefHelper;
import com.bridato.syncdrive.android.model.util.sync.SyncUtils;
import com.bridato.syncdrive.android.model.util.sync.dv.provider.VaultDatabase;
import com.bridato.syncdrive.android.model.util.sync.mm.MmSyncValueMigrationListener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gcm.GcmRegistrationManager;
import com.bridato.syncdrive.android.ui.gcm.GcmStateListener;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState;
import com.bridato.syncdrive.android.ui.gui.activities.RestoreActivity;
import com.bridato.syncdrive.android.ui.gui.activities.TransferStatusActivityUtils;
import com.bridato.syncdrive.android.ui.gui.dialogs.NetworkSwitchingDialogs;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.NotificationFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningButtonsActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DownloadFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadFileAction;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadStatusUiUpdater;
import com.bridato.syncdrive.android.ui.nab.AppUpdateActivity;
import com.bridato.syncdrive.android.ui.nab.ContactSnapshotFoundActivity;
import com.bridato.syncdrive.android.ui.nab.EmptyNabResultHandler;
import com.bridato.syncdrive.android.ui.nab.NabSplashLogoActivity;
import com.bridato.syncdrive.android.ui.nab.util.NabUiUtils;
import com.bridato.syncdrive.android.ui.util.ActivityStateHandler;
import com.bridato.syncdrive.android.ui.util.LogOutTaskFactory;
import com.bridato.syncdrive.android.ui.util.RepositoryHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.minonia.android.instrumentation.DataCollectorImplementation;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.countly.CountlyImplementation;
import com.minonia.android.transport.http.ConnectionClient;
import com.minonia.auth.AuthenticationListener;
import com.minonia.auth.AuthenticationStorage;
import com.minonia.cloudshare.ShareStateManager;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.messages.MessageStateStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.storage.DataStorage;
import com.minonia.storage.configuration.DeviceProperties;
import com.minonia.storage.exceptions.NoSpaceLeftException;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.syncdrive.android.nab.NabManager;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.minonia.thumbnails.FileContentMapper;
import com.minonia.thumbnails.LocalThumbnailsFactory;
import com.minonia.thumbnails.NetworkStatusProvider;
import com.minonia.thumbnails.PictureHelper;
import com.minonia.thumbnails.ThumbnailCacheManager;
import com.minonia.thumbnails.ThumbnailCacheManagerImpl;
import com.minonia.thumbnails.ThumbnailCachingConfig;
import com.minonia.thumbnails.ThumbnailConfigHelper;
import com.minonia.thumbnails.ThumbnailRetryHash;
import com.minonia.util.Log;

import dagger.ObjectGraph;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import ly.count.android.api.Countly;

/**
 * Application-wide state, startup and notification handling.
 */
@Singleton
public class SyncDrive implements DefaultRepositoryManager, ErrorListener,
LcidChangeListener, NotificationCreator, SyncListener, ThumbnailCacheManagerProvider, MmSyncValueMigrationListener, AuthenticationListener {


	/* package */Application application;

	/**
	 * Gets either a Countly implementation or a DataCollectorImplementation in initialize, chosen
	 * by whether the project key resource is empty, and receives the user id in onAuthSuccess.
	 */
	@Inject
	InstrumentationManager mInstrumentationManager;

	@Inject
	Log mLog;

	@Inject
	ApiConfigManager mApiConfigManager;

	@Inject
	Client mClient;

	@Inject
	Converter mConverter;

	@Inject
	DataStorage mDataStorage;

	@Inject
	DateHelper mDateHelper;

	@Inject
	DeviceDetails mDeviceDetails;

	@Inject
	PreferenceManager mPreferenceManager;

	@Inject
	PreferencesEndPoint  mPreferencesEndPoint;

	@Inject
	SyncUtils mSyncUtils;

	@Inject
	Resources mResources;

	@Inject
	Provider<PackageSignatureHelper> mPackageSignatureHelperProvider;

	@Inject
	@Named("non-sync")
	Provider<RemoteFolderManager>mFolderManagerProvider;

	@Inject
	ListCacheManager mListCacheManager;

	@Inject
	ApiConfigUpdater mApiConfigUpdater;

	@Inject
	RepositoryHelperUtils mRepositoryHelperUtils;

	@Inject
	NotificationUtils mNotificationUtils;

	/**
	 * checkInProgressTransfers calls notifyCrash through this injected creator, not through this
	 * instance, even though this class implements the same interface.
	 */
	@Inject
	NotificationCreator mNotificationCreator;

	@Inject
	@Named("non-sync")
	Provider<RepositoryManager> mRepositoryManagerProvider;

	@Inject
	TimeChange mTimeChange;

	@Inject
	DownloadQueue mDownloadQueue;

	@Inject
	NabUiUtils mNabUiUtils;

	@Inject
	NabUtil mNabUtil;

	@Inject
	DeviceProperties mDeviceProperties;

	@Inject
	ToastFactory mToastFactory;

	@Inject
	FileCacheManager mFileCacheManager;

	@Inject
	UploadQueue mUploadQueue;

	@Inject
	NabManager mNabManager;

	@Inject
	CloudAuthHelper mCloudAuthHelper;

	@Inject
	Provider<ActivityStateHandler> mActivityStateHandlerProvider;

	@Inject
	Provider<LocalMediaScanner>mLocalMediaScannerProvider;

	@Inject
	Provider<HashtableWrapper> mHashtableWrapperProvider;

	@Inject
	VaultDatabase mVaultDatabase;

	@Inject
	ActivityRuntimeState mActivityRuntimeState;

	@Inject
	Provider<LogOutTaskFactory> mLogOutTaskFactoryProvider;

	@Inject
	WifiConnectionStateListener mWifiConnectionStateListener;

	@Inject
	OfflineModeManager mOfflineModeManager;

	@Inject
	NetworkSwitchingDialogs mNetworkSwitchingDialogs;

	@Inject
	SyncConfigurationPrefHelper mSyncConfigurationPrefHelper;

	@Inject
	AuthenticationStorage mAuthenticationStorage;

	@Inject
	UncaughtExceptionHelper mUncaughtExceptionHelper;

	@Inject
	@Named("upload")
	TransferStatusActivityUtils mUploadStatusActivityUtils;

	@Inject
	ShareStateManager mShareStateManager;

	@Inject
	TelephonyState mTelephonyState;

	@Inject
	ConnectivityState mConnectivityState;

	@Inject
	GcmStateListener mDefaultGcmStateListener;

	@Inject
	GcmState mGcmState;

	@Inject
	GcmRegistrationManager mGcmRegistrationManager;

	@Inject
	BatteryState mBatteryState;

	@Inject
	MobileContentTransfer mMobileContentTransfer;

	@Inject
	Provider<PlayNowHandler> mPlayNowHandlerProvider;

	/**
	 * Passed unchanged into the ThumbnailCacheManagerImpl that getThumbnailCacheManager builds.
	 */
	@Inject
	@Named("isMctStandAlone")
	boolean mIsMctStandalone;

	@Inject
	UploadStatusUiUpdater mUploadStatusUiUpdater;

	/**
	 * resetAppState clears this manager and then sets the field to null, so any later reset skips
	 * it.
	 */
	@Inject
	GroupDescriptionItemManager mGroupDescriptionItemManager;

	@Inject
	PackageNameHelper mPackageNameHelper;

	@Inject
	ApplicationSettingsMigrationHelper mApplicationSettingsMigrationHelper;

	/**
	 * Read from a boolean resource once in initialize; shutdown and resetAppState touch mGcmState
	 * only when it is true, so those calls must match what initialize set up.
	 */
	private boolean gcmEnabled = false;

	private ObjectGraph mObjectGraph; // holds the Dagger dependency graph used for injection.

	@Inject
	UploadFileActionFactory mUploadFileActionFactory;

	@Inject
	DownloadFileActionFactory mDownloadFileActionFactory;

	@Inject
	WarningFactory mWarningFactory;

	@Inject
	MessageLooperThread mMessageLooperThread;

	@Inject
	RoutersList mRoutersList;

	@Inject
	PictureHelper mPicturesHelper;

	@Inject
	LocalThumbnailsFactory mLocalThumbnailsFactory;

	@Inject
	ThumbnailCachingConfig mThumbnailCachingConfig;

	@Inject
	FileOutputStreamFactory mFileOutputStreamFactory;

	@Inject
	DebugProperties mDebugProperties;

	@Inject
	NetworkStatusProvider mNetworkStatusProvider;

	@Inject
	ConnectionClient mConnectionClient;

	@Inject
	ThumbnailCacheManager.Downloader mDownloader;

	@Inject
	ThumbnailRetryHash mThumbnailRetryHash;

	@Inject
	ThumbnailConfigHelper mThumbnailConfigHelper;

	/**
	 * initialize gets the first thumbnail cache manager through this provider and stores it in the
	 * volatile field below.
	 */
	@Inject
	ThumbnailCacheManagerProvider mThumbnailCacheManagerProvider;

	@Inject
	FileContentMapper mFileContentMapper;

	@Inject
	CloudRemoteStorageManager mCloudRemoteStorageManager;

	/**
	 * The SMS, MMS and call stores are each wiped through clear2 by the private clear*State
	 * helpers during resetAppState.
	 */
	@Inject
	@Named("sms")
	MessageStateStore mSmsMessageSyncStateStore;

	/**
	 * The whole file behind this injected preferences object is cleared and committed by
	 * resetAppState.
	 */
	@Inject
	@Named("mm")
	SharedPreferences mMessageManagerSharedPreferences;

	@Inject
	@Named("mms")
	MessageStateStore mMmsMessageSyncStateStore;

	@Inject
	@Named("call")
	MessageStateStore mCallMessageSyncStateStore;


	/**
	 * Registered in initialize for time and timezone changes; shutdown unregisters it and sets it
	 * to null, so a second shutdown does not unregister it again.
	 */
	private TimeChangeReceiver timeChangeReceiver;

	/**
	 * Volatile so readers outside the synchronized getter see the latest instance;
	 * releaseThumbnailCache sets it to null, and getThumbnailCacheManager then builds a new one on
	 * its next call.
	 */
	private volatile ThumbnailCacheManager thumbnailCacheManager;

	/**
	 * Set to true only when the mobile content transfer SDK initializes without throwing a
	 * SecurityException; it stays false when permissions are denied.
	 */
	private boolean mctInitialized;
	
	/**
	 * Runs the whole startup sequence once per process, in order: the graph must exist and inject
	 * this object before any injected field is touched, and the preference migrations run before
	 * any component reads the migrated keys.
	 */
	public final void initialize(final Application application) {
		this.application = application;
		// The module receives both the Application and this instance, so the graph can hand this
		// same object to anything that asks for the interfaces it implements.
		final SyncDriveModule syncDriveModule = new SyncDriveModule( application, this );
		mObjectGraph = ObjectGraph.create(syncDriveModule);
		// Fills every @Inject field of this class; every line below depends on these fields being
		// non-null.
		inject(this);

		// Initializes the Universal Image Loader with its default configuration on an AsyncTask
		// worker thread; initialize goes on without waiting for it to finish.
		new ImageLoaderTask(mLog).execute();

		// Logcat output is on when the installed package carries FLAG_DEBUGGABLE, or when the
		// debug property "log.to.logcat" is true; the property defaults to false.
		mLog.setLogcatEnabled((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
			|| mDebugProperties.getBoolean("log.to.logcat", false));

		String countlyProjectKey = mResources.getString(R.string.lo);

		// An empty project key resource selects the plain data collector and skips all Countly
		// setup below.
		if (TextUtils.isEmpty(countlyProjectKey)) {
			mInstrumentationManager.setImplementation(new DataCollectorImplementation());
		}
		else {
			final CountlyImplementation countlyImplementation = new CountlyImplementation();

			mInstrumentationManager.setImplementation(countlyImplementation);
			// Any failure while reading or applying this boolean resource is only logged at info
			// level; the instrumentation configuration below still runs.
			try {
				Countly.sharedInstance().a(mResources.getBoolean(R.bool.P));
			} catch (Exception e) {
				mLog.info(TAG, "no boolean value for countly disable update session requests");
			}
			mInstrumentationManager.configure(new CountlyConfiguration(this.application.getApplicationContext(), countlyProjectKey), mLog);
		}

		// Settings migration runs first, then migrateSyncKeys, so the call-log and message sync
		// keys are in their long form before any sync code reads them.
		mApplicationSettingsMigrationHelper.migrate();
		migrateSyncKeys();

		// Forces the overflow menu to be shown even on devices with a hardware menu key.
		try {
			// Any exception, including a platform without this private field, lands in the empty
			// catch, and startup continues unchanged.
			ViewConfiguration config = ViewConfiguration.get(application);
			Field f=ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(f!=null){
				f.setAccessible(true);
				f.setBoolean(config, false);
			}
		} catch (Exception e) {
		}

		// Three receivers all listen for the same CONNECTIVITY_CHANGE action; shutdown unregisters
		// each of them, and it would throw IllegalArgumentException for one that was never
		// registered.
		application.registerReceiver(mWifiConnectionStateListener.getWifiStateReceiver(),
			new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		application.registerReceiver(mWifiConnectionStateListener.getNetworkStateReceiver(),
			new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		application.registerReceiver(mWifiConnectionStateListener.getConnectionChangeReceiver(),
			new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		// A single filter delivers both clock changes and timezone changes to the same
		// TimeChangeReceiver.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		timeChangeReceiver = new TimeChangeReceiver();

		application.getApplicationContext().registerReceiver(timeChangeReceiver, filter);

		// The looper thread is named "MLT" and runs at priority MIN_PRIORITY + 1, which is 2, so
		// it yields to normal-priority threads; shutdown calls quit on it.
		mMessageLooperThread.setName("MLT");
		mMessageLooperThread.setPriority(Thread.MIN_PRIORITY + 1);
		mMessageLooperThread.start();

		mConnectivityState.init();//Init the last state of the connectivity.
		mTelephonyState.init();//Init the last state of the telephony.

		mNetworkSwitchingDialogs.register();

		mLog.info(TAG, "onCreate()");


		mTimeChange.init();

		//Set APIConfiguration in ApiConfigManager object
		mApiConfigManager.setMaxItems(application.getResources().getDimensionPixelSize(R.dimen.a));
		// This pending token is set again below from the device value, so only that later value
		// remains after initialize.
		mApiConfigManager.setPendingToken(application.getString(R.string.wV, mDeviceDetails.getDeviceIdentifier()));

		// An integer resource picks one of the three MediaStore thumbnail kinds. Values of 3 or
		// more fall back to index 0, for example 5 becomes MICRO_KIND, and 1 gives MINI_KIND. The
		// resource must not be negative, since a negative index would throw
		// ArrayIndexOutOfBoundsException.
		final int[] thumbnailKinds = {MediaStore.Images.Thumbnails.MICRO_KIND, MediaStore.Images.Thumbnails.MINI_KIND, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND};
		int thumbnailKindIndex = application.getResources().getInteger(R.integer.a);
		if (thumbnailKindIndex >= 3) {
			thumbnailKindIndex = 0;
		}
		mLog.info(TAG, "index: %d", thumbnailKindIndex);
		mApiConfigManager.setCarrierIndex(thumbnailKinds[thumbnailKindIndex]);

		// The same clamping applies to a second integer resource that picks a name string; for
		// example 2 gives "FULL_SCREEN_KIND", and 7 falls back to "MICRO_KIND".
		final String[] thumbnailKindNames = {"MICRO_KIND", "MINI_KIND", "FULL_SCREEN_KIND"};
		int thumbnailKindNameIndex = application.getResources().getInteger(R.integer.b);
		if (thumbnailKindNameIndex >= 3) {
			thumbnailKindNameIndex = 0;
		}
		mLog.info(TAG, "index: %d", thumbnailKindNameIndex);
		mApiConfigManager.setLastCarrierName(thumbnailKindNames[thumbnailKindNameIndex]);

		// setLastValue is called again further down with the resource-driven value, so the device
		// value set here does not survive initialize.
		mApiConfigManager.setLastValue(mDeviceProperties.getDeviceValue());
		mApiConfigManager.setPendingToken(mDeviceProperties.getDeviceValue());

		// The display size is read once at startup through the older Display getters, so later
		// rotation or display changes do not update these values.
		WindowManager wm = (WindowManager)application.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		mApiConfigManager.setVideoWidth(d.getWidth());
		mApiConfigManager.setVideoHeight(d.getHeight());
		mApiConfigManager.setGlobalConfigValue(application.getString(R.string.st));

		// When this boolean resource is true the stored value is the empty string; otherwise it is
		// a format resource filled with the device description. createDefaultRepository reads
		// getLastValue and skips the upload folder when that is empty.
		mApiConfigManager.setLastValue(mResources.getBoolean(R.bool.ak) ? ""
			: String.format(application.getString(R.string.if_), mDeviceDetails.getDeviceDescription()));

		// Built only after the package manager and resources are available; every request made
		// through mClient carries this value.
		final String userAgent = buildUserAgent();
		mClient.setUserAgent( userAgent );

		mSyncConfigurationPrefHelper.load();//Populate sync configuration and store in memory

		// The new handler is given the previous default handler, which lets it pass exceptions on
		// to that handler; it is installed after the configuration above so that the preferences
		// and config manager it receives are ready.
		Thread.setDefaultUncaughtExceptionHandler(new ApplicationUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(), this, mPreferencesEndPoint, mApiConfigManager));

		thumbnailCacheManager = mThumbnailCacheManagerProvider.getThumbnailCacheManager();

		//Load extensionIconMap that will be used for files loading.
		extensionIconMap = new HashMap<String, Integer>() {
			{
				put("pdf", R.drawable.ab);
				put("rar", R.drawable.ah);
				// A null value here makes getExtensionIcon return the caller's default icon, the
				// same result as an extension missing from the map.
				put("rdf", null);
				put("rss", null);
				put("zip", R.drawable.ar);
				put("doc", R.drawable.N);
				put("dot", R.drawable.P);
				put("docx", R.drawable.O);
				put("dotx", R.drawable.N);
				put("xls", R.drawable.ao );
                put("xlsx", R.drawable.ap);
                put("xlt", R.drawable.ao );
                put("xltx", R.drawable.ao );
                put("pps", R.drawable.ad );
                put("ppt", R.drawable.ae);
                put("pptx", R.drawable.af);
                put("pot", R.drawable.ad );
                put("potx", R.drawable.ad );
                put("ppsx", R.drawable.ad );
                put("ps", R.drawable.ag);
                put("rtf", R.drawable.ai);
                put("xhtml", null);
                put("xmf", null);
                put("mxmf", null);
                put("mpga", null);
                put("mpega", null);
                put("mp2", null);
                put("mp3", R.drawable.W);
                put("m4a", null);
                put("wav", null);
                put("bmp", R.drawable.K);
                put("gif", R.drawable.R);
                put("jpeg", R.drawable.U);
                put("jpg", R.drawable.V);
                put("jpe", null);
                put("png", R.drawable.ac);
                put("csv", R.drawable.L);
                put("css", null);
                put("htm", R.drawable.S);
                put("html", R.drawable.T);
                put("323", null);
                put("uls", null);
                put("txt", R.drawable.ak);
                put("asc", null);
                put("text", R.drawable.ak);
                put("diff", null);
                put("po", null);
                put("rtx", null);
                put("phps", null);
                put("tsv", null);
                put("xml", R.drawable.aq);
                put("cls", null);
                put("vcs", null);
                put("vcf", null );
                put("3g2", R.drawable.J);
                put("dv", null);
                put("m4v", null);
                put("mpeg", null);
                put("mpg", null);
                put("mpe", null);
                put("mp4", R.drawable.X);
                put("wm", null);
                put("wmv", null);
                put("wmx", null);
                put("wvx", null);
                put("avi", null);
                put("wpd", R.drawable.al);
                put("wps", R.drawable.am);
                put("wpt", R.drawable.an);
                put("odp", R.drawable.Y);
                put("ods", R.drawable.Z);
                put("odt", R.drawable.aa);
			}
		};

		// A boolean resource decides whether DateHelper formats times on a 24-hour clock.
		final boolean is24hr = application.getResources().getBoolean(R.bool.aM);
		mDateHelper.setUse24HourFormat(is24hr);

		int backupStatus = mPreferencesEndPoint.getInt("backup_status");
		int mmBackupStatus = mPreferencesEndPoint.getInt("mm_backup_status");
		int contactsBackupStatus = mPreferencesEndPoint.getInt("contacts_backup_status");

		// When any backup status has been recorded and "initial_sync_key" is missing, the key is
		// created with the value 0L; an existing value is never overwritten.
		if(backupStatus != 0 && !mPreferencesEndPoint.getPreferences().contains("initial_sync_key")){
			mPreferencesEndPoint.putLong("initial_sync_key", 0L);
			mLog.info(TAG, "update INITIAL_SYNC_KEY, status: %d", backupStatus);
		}

		// A backup status of 1 that survives into a new initialize is logged as stuck and
		// rewritten to 3, so later readers do not see a backup that is no longer running. Any
		// other value is kept and logged.
		if(backupStatus == 1){
			mLog.info(TAG, "Stuck BACKUP_STATUS detected! Resetting BACKUP_STATUS_IN_PROGRESS to BACKUP_STATUS_ERROR");
			mPreferencesEndPoint.putInt("backup_status", 3);
		}else{
			mLog.info(TAG, "Valid BACKUP_STATUS detected: %d", backupStatus);
		}

		// The MM and contacts statuses get the same repair from 1 to 3, but nothing is logged when
		// their value is valid.
		if(mmBackupStatus == 1){
			mLog.info(TAG, "Stuck MM_BACKUP_STATUS detected! Resetting BACKUP_STATUS_IN_PROGRESS to BACKUP_STATUS_ERROR");
			mPreferencesEndPoint.putInt("mm_backup_status", 3);
		}

		if(contactsBackupStatus == 1){
			mLog.info(TAG, "Stuck CONTACT_BACKUP_STATUS detected! Resetting CONTACT_BACKUP_IN_PROGRESS to BACKUP_STATUS_ERROR");
			mPreferencesEndPoint.putInt("contacts_backup_status", 3);
		}

		try {
			// The block below runs only when the stored version code differs from the installed
			// one, which includes the first launch, when the stored value is missing and the
			// default -1 is used. Any exception in this try is only logged, and then
			// app_version_code is not updated either.
			int currentVersion = mPackageNameHelper.getVersionCode();
			if (currentVersion != mPreferencesEndPoint.getInt("app_version_code", -1)) {
				// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is on disk
				// before startup continues.
				SharedPreferences contactsAccessPrefs = application.getSharedPreferences(
					"ch_prefs", 0);
				contactsAccessPrefs.edit().putBoolean("sync_contacts_after_upgrade", true)
					.commit();

				mPreferencesEndPoint.putBoolean("applicationCrashed", false);
				mApiConfigManager.setApplicationState(ApplicationState.RUNNING);

				// Only a user who is already logged in at upgrade time gets the NAB-authenticated
				// flag, the two "already handled" flags and a GCM registration refresh.
				if(mAuthenticationStorage.isLoggedIn()){
					mPreferenceManager.setNabAuthenticated(true);
					mLog.info(TAG, "update nabAuthStatus and RESTORE_NOTIFICATION_CHECK_ATTEMPTED for already logged in user");
					mPreferencesEndPoint.putBoolean("restore_notif_chk_attempted", true);
					mPreferencesEndPoint.putBoolean("dataclass_settings_actioned", true);

					mGcmRegistrationManager.refreshRegistration();
				}
			}

			// Written on every successful start, so the upgrade branch above runs once per version
			// change.
			mPreferencesEndPoint.putInt("app_version_code", currentVersion);

		} catch (Exception e) {
			mLog.info(TAG, "ex: %s", e);
		}

		mBatteryState.init();

		final File contactsPath = new File(contactsDirectory);

		// When the user is not provisioned, which is decided by isProvisioned's resource-driven
		// check, the contents of the contacts directory are deleted on a new background thread;
		// the directory itself is left in place.
		if(!isProvisioned() && contactsPath.exists())//Clear obsolete contacts store on first usage of the application.
		{
			new Thread(){
				@Override
				public void run() {
					clearDirectory(contactsDirectory);
				}
			}.start();
		}

		mNotificationUtils.init();
		// Read once here; shutdown and resetAppState use this cached value instead of reading the
		// resource again.
		gcmEnabled = application.getResources().getBoolean(R.bool.z);

		if (gcmEnabled) {
			mGcmState.init();
			mGcmState.addListener(mDefaultGcmStateListener);
			mGcmRegistrationManager.register();
		}

		// Two storage managers are available to the content transfer SDK: the peer-to-peer one
		// under its own account id, and the injected cloud manager under the key "cloud".
		final Map<String, RemoteStorageManager> remoteStorageManagerMap = new HashMap<String, RemoteStorageManager>();
		final RemoteStorageManager pp2pRemoteStorageManager = new PeerToPeerRemoteStorageManager(mLog);
		remoteStorageManagerMap.put(pp2pRemoteStorageManager.getAccountId(), pp2pRemoteStorageManager);
		remoteStorageManagerMap.put("cloud", mCloudRemoteStorageManager);
		
		try {
			// Sync options are added only on tablets. On other devices the list stays empty, and
			// the conditional below passes a fresh empty list, so the SDK gets an empty list in
			// both cases.
			final List<String> syncOptions = new ArrayList<String>(5);
			if (mApiConfigManager.isTablet()) {
				syncOptions.add("calllogs.sync");
				syncOptions.add("sms.sync");
				syncOptions.add("mms.sync");
				syncOptions.add("mms.sync.attachments");
				syncOptions.add("messages.sync");
			}
			// Only a SecurityException is caught. Any other exception leaves initialize, and then
			// mUncaughtExceptionHelper.init below is skipped.
			mMobileContentTransfer.initialize(this.application.getApplicationContext(), mLog, remoteStorageManagerMap,
			   mFileOutputStreamFactory,
			   this.application.getResources().getString(R.string.ks),
			   mRoutersList,
			   this.application.getResources().getBoolean(R.bool.S),
			   this.application.getResources().getBoolean(R.bool.W),
			   syncOptions.size() <= 0 ? new ArrayList<String>() : syncOptions);
			mctInitialized = true;
		} catch (SecurityException e) {
			mLog.error(TAG, "Permissions denied ", e);
		}

		mUncaughtExceptionHelper.init();
	}

	/**
	 * Lets other components receive injections from this same graph; calling it before initialize
	 * throws NullPointerException, because mObjectGraph is still null.
	 */
	public final void inject( final Object object )
	{
		mObjectGraph.inject( object );
	}

	/**
	 * Undoes what initialize set up: state listeners are released, the receivers are unregistered,
	 * and the looper thread quits. It must run only after a complete initialize, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	public final void shutdown(){
		mLog.info(TAG, "onTerminate()");
		mNetworkSwitchingDialogs.unregister();
		mOfflineModeManager.release();
		mSyncConfigurationPrefHelper.release();
		mTelephonyState.release();
		mBatteryState.release();
		mConnectivityState.release();

		if (gcmEnabled) {
			mGcmState.release();
		}
		application.getApplicationContext().unregisterReceiver(mWifiConnectionStateListener.getWifiStateReceiver());
		application.getApplicationContext().unregisterReceiver(mWifiConnectionStateListener.getNetworkStateReceiver());
		application.getApplicationContext().unregisterReceiver(mWifiConnectionStateListener.getConnectionChangeReceiver());

		// The null check combined with resetting the field keeps a repeated shutdown from
		// unregistering the time receiver twice.
		if (timeChangeReceiver != null) {
			application.getApplicationContext().unregisterReceiver(timeChangeReceiver);
			timeChangeReceiver = null;
		}

		mLocalMediaScannerProvider.get().shutdown();

		if (mMessageLooperThread != null) {
			mMessageLooperThread.quit();
		}

		mDataStorage.generatePreviewFile(TAG, true, mApiConfigManager.getCacheDirKey() );
		// Finishes by cancelling every notification this app has posted; notifyCrash calls
		// cancelAll.
		notifyCrash();
	}

	@Override
	public final void migrateSyncKeys() {
		SharedPreferences sharedPrefs = mPreferencesEndPoint.getPreferences();

		if (!sharedPrefs.contains("mms_migrated") || !sharedPrefs.getBoolean("mms_migrated", true)) {
			boolean isConversionNeeded = false;
			// Calls
			String lastKey = null;
			try {
				lastKey = sharedPrefs.getString("call_logs_last_sync_key", null);
				// Trace of the cases: a stored long makes getString throw ClassCastException, so
				// it is kept; a non-numeric date string is parsed and replaced by its epoch
				// milliseconds as a long; a string that cannot be parsed, a digits-only string or
				// an empty string is removed.
				if (!TextUtils.isEmpty(lastKey) && !TextUtils.isDigitsOnly(lastKey)) {
					// hasn't been migrated yet
					// try to convert to long
					try {
						Date dl = mConverter.parseDate(lastKey);
						mPreferencesEndPoint.remove("call_logs_last_sync_key");
						mPreferencesEndPoint.putLong("call_logs_last_sync_key", dl.getTime());
					} catch (ParseException x) {
						// can't convert, the key is removed below
						mLog.info(TAG, "can't convert, calls: %s", lastKey);
						isConversionNeeded = true;
					}
				} else {
					isConversionNeeded = true;
				}
			} catch (ClassCastException cce) {
				// nothing to do, skip
			}
			// Removal happens outside the try, so keys that fail to parse and digits-only keys are
			// both removed, while a ClassCastException leaves the flag false and keeps the value.
			if (isConversionNeeded) {
				mPreferencesEndPoint.remove("call_logs_last_sync_key");
			}
			// SMS / MMS
			try {
				// The flag is reset before the read, so a ClassCastException on the message key
				// keeps that key, whatever happened to the call-log key.
				isConversionNeeded = false;
				lastKey = sharedPrefs.getString("message_last_sync_key", null);
				if (!TextUtils.isEmpty(lastKey) && !TextUtils.isDigitsOnly(lastKey)) {
					// hasn't been migrated yet
					// try to convert to long
					try {
						Date dl = mConverter.parseDate(lastKey);
						mPreferencesEndPoint.remove("message_last_sync_key");
						mPreferencesEndPoint.putLong("message_last_sync_key", dl.getTime());
					} catch (ParseException x) {
						// can't convert, the key is removed below
						mLog.info(TAG, "can't convert, mms: %s", lastKey);
						isConversionNeeded = true;
					}
				} else {
					isConversionNeeded = true;
				}
			} catch (ClassCastException cce) {
				// nothing to do, skip
			}
			if (isConversionNeeded) {
				mPreferencesEndPoint.remove("message_last_sync_key");
			}

			// Set even when one or both keys were removed, so a failed conversion is not retried
			// on the next start.
			mPreferencesEndPoint.putBoolean("mms_migrated", true);
		} else {
			// skip migration
			mLog.info(TAG, "already migrated");
		}
	}

	@SuppressLint("StringFormatMatches")
	private String buildUserAgent(){
		String vendor = null;
		try {
			final PackageInfo packageInfo = application.getPackageManager()
				.getPackageInfo(application.getPackageName(), 0);
			vendor = packageInfo.versionName;
			// This client string and the version code are used only for the debug log line.
			final String client = application.getString(R.string.cs);
			mLog.d(TAG, "client=%s, versionCode=%d", client, packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String lc = Locale.getDefault().toString();
		StringBuilder osName = new StringBuilder();
		osName.append("Android");
		// A boolean resource decides whether the OS release is appended, for example "Android"
		// becomes "Android 4.4".
		if( application.getResources().getBoolean( R.bool.aN ) )
		{
			osName.append(" ").append(Build.VERSION.RELEASE);
		}
		StringBuilder deviceManufacturer = new StringBuilder();
		deviceManufacturer.append( Build.MANUFACTURER ).append( "/" );
		String deviceModel = Build.MODEL;
		// An empty MODEL falls back to DEVICE, and an empty DEVICE falls back to PRODUCT; for
		// example MODEL "" with DEVICE "x1" gives "maker/x1" after the manufacturer prefix.
		if( deviceModel.length() == 0 )
		{
			deviceModel = Build.DEVICE;
			if( deviceModel.length() == 0 )
			{
				deviceModel = Build.PRODUCT;
			}
		}
		deviceManufacturer.append(deviceModel);
		final String agent = application
			.getString( R.string.aC, vendor, lc, osName,
				deviceManufacturer );
		mLog.d( TAG, agent );
		return agent;
	}

	/**
	 * Static so that any Context can trigger it; it sends the app-exit action broadcast and then
	 * an event through MctUpdateBroadcast.
	 */
	public static void sendExitBroadcast(Context context) {
		context.sendBroadcast(new Intent(
			"com.bridato.syncdrive.android.ui.ACTION_APPLICATION_EXIT"));
		MctUpdateBroadcast.sendMctEvent(context, 2, null, null, null);
	}

	/**
	 * Always wipes preferences as well; only the hash table wipe depends on the caller's flag.
	 */
	public final void clearAllData(boolean shouldWipeHash) {
		resetAppState(shouldWipeHash, true);
	}

	/**
	 * Clears account state and every local cache and store. ModelException from the list cache is
	 * ignored, so a failure there does not stop the rest of the reset. All preferences are cleared
	 * whatever shouldWipePreferences says; that flag only controls the NAB reset.
	 */
	public final void resetAppState(boolean shouldWipeHash, boolean shouldWipePreferences) {
		mApiConfigManager.resetAccount();
		try {
			mListCacheManager.clear();
		} catch (ModelException exception) {
		}
		mFileCacheManager.clear();
		mSyncConfigurationPrefHelper.clearConfiguration(false);//Clearing only the sync configuration
		mPreferencesEndPoint.clear();//Clear all the shared preference
		mPreferenceManager.setPendingUploadCount(0);
		mPreferenceManager.setPendingDownloadCount(0);
		// NabManager.resetApp runs only when the NAB-auth resource is true and the caller asked to
		// wipe preferences; a NabException is logged and the reset goes on.
		if( application.getResources().getBoolean( R.bool.as ) && shouldWipePreferences) {
			mPreferenceManager.setNabAuthenticated(false);
			final Bundle contentParameters = null;
			final EmptyNabResultHandler handler = new EmptyNabResultHandler();

			try {
				mNabManager.resetApp();
			} catch (NabException e) {
				mLog.info(TAG, "resetApp", e);
			}
		}
		mApiConfigUpdater.reset();
		mDataStorage.generatePreviewFile(TAG, false, mApiConfigManager.getCacheDirKey() );
		mDataStorage.cleanDirectory2(mDataStorage.getCachePath(), false);
		try {
			// The temporary upload file is recreated with a size taken from getMaxChunkSizeKb;
			// when there is not enough space the failure is only logged.
			mDataStorage.generateFileWithGivenSize(TAG, "tempupload", mApiConfigManager.getMaxChunkSizeKb(),
				DataStorage.FolderType.ALL, Boolean.TRUE, true, mApiConfigManager.getCacheDirKey());
		} catch (NoSpaceLeftException e) {
			mLog.info(TAG, "generateFileWithGivenSize()", e);
		}

		if (shouldWipeHash) {
			final HashtableWrapper hashtableWrapper = mHashtableWrapperProvider.get();

			hashtableWrapper.clear();
		}

		// The thumbnail retry hash, the play-now handler and the activity state handler are reset
		// every time, unlike the hash table above.
		mThumbnailRetryHash.clear();
		mPlayNowHandlerProvider.get().reset();
		mActivityStateHandlerProvider.get().reset();

		if (mGroupDescriptionItemManager != null) {
			mGroupDescriptionItemManager.clear();
			mGroupDescriptionItemManager = null;
		}

		mVaultDatabase.clear();
		// Each message store is cleared separately, so an exception in one does not keep the
		// others from being cleared.
		clearCallState();
		clearSmsState();
		clearMmsState();

		// Both editors use commit, so the cleared files are written before resetAppState returns.
		SharedPreferences.Editor messageManagerEditor = mMessageManagerSharedPreferences.edit();
		messageManagerEditor.clear();
		messageManagerEditor.commit();

		SharedPreferences.Editor preferencesEditor =
			application.getApplicationContext().getSharedPreferences("sync.prefs", 0).edit();
		preferencesEditor.clear();//Clearing Sync Prefs
		preferencesEditor.commit();

		mShareStateManager.reset();

		// Matches initialize: GCM state is touched only when GCM was enabled at startup.
		if (gcmEnabled) {
			mGcmState.clear();
		}
	}

	/**
	 * A MessageException from the MMS store only prints its stack trace; the caller goes on with
	 * its reset.
	 */
	private void clearMmsState() {
		try {
			mMmsMessageSyncStateStore.clear2();
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same handling for the SMS store: failures are printed and ignored.
	 */
	private void clearSmsState() {
		try {
			mSmsMessageSyncStateStore.clear2();
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same handling for the call store: failures are printed and ignored.
	 */
	private void clearCallState() {
		try {
			mCallMessageSyncStateStore.clear2();
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the cache, with or without wiping the stored thumbnails, and sets the field to null
	 * so that getThumbnailCacheManager builds a new one; when no cache exists it does nothing.
	 */
	public final void releaseThumbnailCache(boolean shouldWipeThumbnails) {
		if(thumbnailCacheManager != null)
		{
			thumbnailCacheManager.release(shouldWipeThumbnails);
			thumbnailCacheManager = null;
		}
	}

	@Override
	public final void onLcidChanged() {
		mLog.info(TAG, "lcidChanged");
		final LogOutTaskFactory logOutTaskFactory = mLogOutTaskFactoryProvider.get();
		final Context context = this.application.getApplicationContext();
		// Built with a null Handler, so onReceiveResult runs on whichever thread sends the result
		// rather than on the main thread.
		final ResultReceiver resultReceiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);

				mLocalMediaScannerProvider.get().restart();

				Intent i = application.getPackageManager().getLaunchIntentForPackage(
					application.getApplicationContext().getPackageName());
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				application.startActivity(i);
			}
		};

		logOutTaskFactory.create(context, false, resultReceiver).execute();
	}

	@Override
	public final void onBackupStateChanged(
		SyncUtils.BACKUP_STATE status,
		SyncUtils.BACKUP_INFO info, boolean action) {

		int notification = 3;
		// ABORT_SILENTLY only cancels both backup ids and builds no notification, whatever the
		// status.
		if (SyncUtils.BACKUP_INFO.ABORT_SILENTLY == info) {
			NotificationManager nm =
				(NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notification);
			nm.cancel(47857);
		}
		else {
			if (action) {
				notification = 47857;
			}

			// A FINISHED event is not shown while the stored backup status is still 1.
			if(status == SyncUtils.BACKUP_STATE.FINISHED){
				int backupStatus = mPreferencesEndPoint.getInt("backup_status");
				if(backupStatus != 1){
					final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(notification, buildBackupNotification(application, status, info,notification));
				}
			}
			else{
				final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(notification, buildBackupNotification(application, status, info,notification));
			}

			// Without an action, any notification left under the action id is removed, so only the
			// one under id 3 remains.
			if(!action){
				NotificationManager nm =
					(NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(47857);
			}
		}
	}

	@Override
	public final void showUploadStatus(boolean isResume) {
		// Chooses one of two string resources depending on whether the upload is resuming.
		int statusMessage = isResume ? R.string.aW : R.string.gG;
		mUploadStatusActivityUtils.showStatus(application.getString(statusMessage));
	}

	@Override
	public final void hideUploadStatus() {
		mUploadStatusUiUpdater.setVisible(false);
	}

	@Override
	public final FileAction getUploadFileAction(
		boolean isLongNamesHierarchyEnabled, boolean autoRetryAuthorizationFailedError) {
		return mUploadFileActionFactory
			.create( application, isLongNamesHierarchyEnabled, autoRetryAuthorizationFailedError);
	}

	@Override
	public final FileAction getUploadFileActionWithQueue(boolean isAutoUpload) {
		UploadFileAction action = mUploadFileActionFactory.create(application, true);
		if (!mUploadQueue.isRunning()) {
			// The stopped flag is cleared before start, so a queue stopped earlier can run again.
			mUploadQueue.setStopped(false);
			int priority = isAutoUpload ? 2 : -1;
			mUploadQueue.start(priority, 0);
		}

		return action;
	}

	@Override
	public final FileAction getDownloadFileAction(long startPriority) {
		return mDownloadFileActionFactory.create(startPriority);
	}

	@Override
	public final void notifyCrash() {
		final NotificationManager notificationManager =
			(NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public final void cancelNotification(int notification) {
		final NotificationManager notificationManager =
			(NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notification);
	}

	@Override
	public final void showNotification(int notification) {
		final Notification note = createNotification(notification);

		if(note != null){
			final NotificationManager notificationManager =
				(NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notification, note);
		}
	}

	/**
	 * Turns the info value into an error string and the status into a notification with a custom
	 * layout. info constants without a case, such as ABORT_SILENTLY, leave the string empty.
	 * status must be STARTED, FINISHED or CANCELLED; for any other value nwrapper stays null and
	 * the return throws NullPointerException.
	 */
	private Notification buildBackupNotification(
		Context context,
		SyncUtils.BACKUP_STATE status,
		SyncUtils.BACKUP_INFO info, int notification) {
		String backupErrorString = "";

		switch (info) {
			case NONE:
				backupErrorString = "";
				break;
			case BATTERY_LOW:
				backupErrorString = application.getString(R.string.ba);
				break;
			case NO_WIFI:
				backupErrorString = application.getString(R.string.bd);
				break;
			case NO_WIFI_OR_MOBILE:
				backupErrorString = application.getString(R.string.be);
				break;
			case NO_STORAGE:
				backupErrorString = application.getString(R.string.bc);
				break;
			case NO_DATA:
				backupErrorString = application.getString(R.string.aY);
				break;
			case NOT_ALLOWED_WHILE_ROAMING:
				backupErrorString = application.getString(R.string.bg);
				break;
			case NO_DATA_TYPES:
				backupErrorString = application.getString(R.string.bb);
				break;
			case WIFI_CANCELED:
				backupErrorString = application.getString(R.string.bh);
				break;
		}

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.dK);
		NotificationFactory.NotificationWrapper nwrapper = null;

		switch (status) {
			// STARTED uses FLAG_NO_CLEAR, so the user cannot swipe it away, and it is the only
			// case that shows the extra text view.
			case STARTED:
				nwrapper = NotificationFactory.getInstance().createNotification(context,
					R.drawable.bU, context.getString(R.string.wT), System.currentTimeMillis(), Notification.FLAG_NO_CLEAR);
				rv.setImageViewResource(R.id.mC, R.drawable.cd);
				rv.setTextColor(R.id.mF, mNotificationUtils.getTextColor());
				rv.setTextColor(R.id.mB, mNotificationUtils.getTextColor());
				rv.setTextColor(R.id.mE, mNotificationUtils.getTextColor());
				rv.setViewVisibility(R.id.mE, View.VISIBLE);
				nwrapper.getNotification().contentView = rv;
				nwrapper.setLatestEventInfo(context.getText(R.string.aZ), backupErrorString, PendingIntent
					.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
				nwrapper.getNotification().tickerText = context.getText(R.string.aZ);

				break;
			case FINISHED:
				nwrapper = NotificationFactory.getInstance().createNotification(
					context, R.drawable.bU, context.getString(R.string.gG));

				rv.setImageViewResource(R.id.mC, R.drawable.cd);
				rv.setTextColor(R.id.mF, mNotificationUtils.getTextColor());
				rv.setTextColor(R.id.mB, mNotificationUtils.getTextColor());
				nwrapper.getNotification().contentView = rv;
				nwrapper.setLatestEventInfo(context.getText(R.string.aX), backupErrorString, PendingIntent
					.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
				nwrapper.getNotification().tickerText = context.getText(R.string.aX);
				// The contentIntent set here is assigned after setLatestEventInfo, so tapping
				// sends the notification id to ClearNotifsBroadcastReceiver. Using the id as
				// request code with FLAG_CANCEL_CURRENT gives each id its own PendingIntent.
				Intent clearNotifsIntent = new Intent(context,ClearNotifsBroadcastReceiver.class);
				clearNotifsIntent.putExtra("notifid", notification);
				PendingIntent clearNotifsPendingIntent = PendingIntent.getBroadcast(
					context, notification, clearNotifsIntent, PendingIntent.FLAG_CANCEL_CURRENT);

				nwrapper.getNotification().contentIntent = clearNotifsPendingIntent;
				break;

			case CANCELLED:
				nwrapper = NotificationFactory.getInstance().createCancelledNotification(context
				);
				rv.setImageViewResource(R.id.mC, R.drawable.cd);
				rv.setTextColor(R.id.mF, mNotificationUtils.getTextColor());
				rv.setTextColor(R.id.mB, mNotificationUtils.getTextColor());
				nwrapper.getNotification().contentView = rv;
				nwrapper.setLatestEventInfo(context.getText(R.string.aW), backupErrorString, PendingIntent
					.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
				nwrapper.getNotification().tickerText = context.getText(R.string.aW);
				// CANCELLED installs the same clear-on-tap broadcast as FINISHED, with the
				// notification id as extra and as request code.
				Intent clearNotifsIntent2 = new Intent(context,ClearNotifsBroadcastReceiver.class);
				clearNotifsIntent2.putExtra("notifid", notification);
				PendingIntent clearNotifsPendingIntent2 = PendingIntent.getBroadcast(
					context, notification, clearNotifsIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

				nwrapper.getNotification().contentIntent = clearNotifsPendingIntent2;
				break;
		}

		return nwrapper.getNotification();
	}
	@Override
	public void onError(String errorCode) {
		mWarningFactory.showError( application,
				errorCode);
	}
	/**
	 * Static lookup of an icon resource by file extension, case-insensitive. For example "PDF"
	 * becomes "pdf" and returns R.drawable.ab. A null or empty extension, an unknown extension, an
	 * extension mapped to null such as "rss", and an entry equal to R.drawable.M all return
	 * fileDefault. It requires initialize to have filled the map.
	 */
	public static int getExtensionIcon(String extension, int fileDefault) {
		if (extension != null && !extension.equals("")) {
			extension = extension.toLowerCase();
			if (extensionIconMap.containsKey(extension)) {
				Integer extensionIcon = extensionIconMap.get(extension);
				if(extensionIcon != null && extensionIcon != R.drawable.M){
					return extensionIcon;
				}
			}
		}
		return fileDefault;
	}
	@Override
	public final Notification createNotification(final int id) {
		Intent clearNotifsIntent = new Intent(
			this.application, ClearNotifsBroadcastReceiver.class);
		CharSequence title = this.application.getText(R.string.aB);
		CharSequence text;
		PendingIntent intent;
		CharSequence ticker;

		if (id == 17325) {
			title = this.application.getText(R.string.jl);
			text = this.application.getText(R.string.jk);
			// Only this branch puts the "notifid" extra on the clear intent; ids 2 and the default
			// branch send the clear broadcast without it.
			clearNotifsIntent.putExtra("notifid", id);
			intent = PendingIntent.getBroadcast(
				this.application, id, clearNotifsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			ticker = title;
		}

		else if (id == 17903) {
			// For this id the only work is starting account creation; text, intent and ticker stay
			// null, but a notification is still built and returned.
			mNabUiUtils.addAccount();
			text = null;
			intent = null;
			ticker = null;
		}
		else if(id == 2){
			text = this.application.getString(R.string.wT);
			intent = PendingIntent.getBroadcast(this.application, id, clearNotifsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = null;
		}
		else if( id == 20750)
		{
			title = this.application.getString(R.string.dM);
			text = this.application.getString(R.string.tb);
			final Intent stubJumpesIntent = new Intent(this.application, RestoreActivity.class);
			stubJumpesIntent.putExtra("called_from_notification", true);
			// Both activity branches put the certificate bytes from PackageSignatureHelper into
			// the intent, under the extra name "cert_bytes".
			stubJumpesIntent.putExtra("cert_bytes", mPackageSignatureHelperProvider.get().getCertificateBytes());

			intent = PendingIntent.getActivity(this.application, id, stubJumpesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = title;
		}
		else if(17900 == id)
		{
			title = this.application.getString(R.string.ji);
			text = this.application.getString(R.string.jm);
			final Intent migrationFoundIntent = new Intent(this.application, ContactSnapshotFoundActivity.class);
			migrationFoundIntent.putExtra("cert_bytes", mPackageSignatureHelperProvider.get().getCertificateBytes());
			intent = PendingIntent.getActivity(this.application, id, migrationFoundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = title;
		}
		else if(id == 53657)
		{
			text = this.application.getString(R.string.pd);
			intent = PendingIntent.getBroadcast(this.application, id,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = null;
		}
		else if(id == 15612)
		{
			text = this.application.getString(R.string.cK);
			intent = PendingIntent.getBroadcast(this.application, id,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = null;
		}
		else if(id == 15613)
		{
			text = this.application.getString(R.string.cJ);
			intent = PendingIntent.getBroadcast(this.application, id,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = null;
		}
		else {
			// Counts the data types that are enabled both in the sync configuration and on the
			// server side. Calls add one entry, and messages add two (SMS and MMS), so the count
			// is 0, 1, 2 or 3; for example calls plus messages gives 3 and selects R.string.sV,
			// while nothing enabled keeps the default R.string.tY.
			List<MessageType> typesList = new ArrayList<MessageType>();
			if(mSyncConfigurationPrefHelper.isEnabled("calllogs.sync") && mApiConfigManager.isCallsEnabled())
				typesList.add(MessageType.CALL);
			if(mSyncConfigurationPrefHelper.isEnabled("messages.sync") && mApiConfigManager.isMessagesEnabled()) {
				typesList.add(MessageType.SMS);
				typesList.add(MessageType.MMS);
			}

			int typeMsgId = R.string.tY;
			switch (typesList.size()) {
				case 1:
					typeMsgId = R.string.sW;
					break;
				case 2:
					typeMsgId = R.string.ta;
					break;
				case 3:
					typeMsgId = R.string.sV;
					break;
			}
			text = this.application.getResources().getString(typeMsgId);

			intent = PendingIntent.getBroadcast(this.application,
				id, clearNotifsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			ticker = null;
		}
		
		int iconRes = R.drawable.bU;
		
		Notification.Builder builder = new Notification.Builder(this.application.getApplicationContext());
		builder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis());
		// When there is no ticker the text is used instead; for id 17903 both are null.
		builder.setTicker(TextUtils.isEmpty(ticker) ? text : ticker);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(intent);
		Notification notification = builder.getNotification();
		
		// Only three ids change the flags: 53657 cannot be cleared by the user, while 20750 and
		// 17900 disappear when tapped.
		if (id == 53657) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		} else if (id == 20750){
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else if (id == 17900){
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		
		return notification;
	}
	@Override
	public final void registerGcmReceiver() {
		mGcmRegistrationManager.register();

		final IntentFilter filter = new IntentFilter();

		filter.addAction("com.google.android.c2dm.intent.RECEIVE");
		filter.addCategory( "com.bridato.syncdrive.android.syncdrive" );

		application.getApplicationContext().registerReceiver( mGcmState,
			filter, "com.google.android.c2dm.permission.SEND", null );
	}

	@Override
	public final void cancelAllNotifications() {
		try {
			application.getApplicationContext().unregisterReceiver( mGcmState );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSessionPause(boolean userInitiated) {
		if (mUploadQueue.isActive())
		{
			mUploadQueue.pause(4);
		}

		if (mDownloadQueue.isActive())
		{
			mDownloadQueue.pause(4);
		}

		mCloudAuthHelper.onSessionPause(userInitiated);
	}

	@Override
	public final void onAuthSuccess() {
		mAuthenticationStorage.markAuthenticated();

		if(mUploadQueue.isActive())
		{
			mUploadQueue.resume(4);
		}

		if(mDownloadQueue.isActive())
		{
			mDownloadQueue.resume(4);
		}

		// NAB authentication runs only when contacts sync is enabled; a NabException is logged and
		// the rest of the method still runs.
		if( mApiConfigManager.isContactsSyncEnabled() )
		{
			try {
				mNabManager.doAuth(mApiConfigManager.getNabUrl(), mAuthenticationStorage.getToken() );
			} catch(NabException e) {
				mLog.info(TAG, "onAuthSuccess", e);
			}
		}

		mCloudAuthHelper.onAuthSuccess();

		String nabAuthAccount = mAuthenticationStorage.getUserId();
		mInstrumentationManager.setUserId(nabAuthAccount);
		SharedPreferences notificationPref =
			application.getSharedPreferences("PushNotificationPrefs",
				Context.MODE_PRIVATE);
		// Each file is cleared entirely when it has no key for the current user. For example, with
		// user "u1" and no "notificationu1" key, all of PushNotificationPrefs is wiped; a null
		// user id looks up "notificationnull".
		boolean isForegroundUserAvailable =
			notificationPref.contains("notification" + nabAuthAccount);
		if (!isForegroundUserAvailable) {
			notificationPref.edit()
				.clear()
				.commit();
		}

		SharedPreferences notificationTypePref = application
			.getSharedPreferences("NotificationTypePrefs",
				Context.MODE_PRIVATE);
		boolean isTypeRegistered =
			notificationTypePref.contains("notification_type_normal" + nabAuthAccount);
		if (!isTypeRegistered) {
			notificationTypePref.edit()
				.clear()
				.commit();
		}
	}

	/**
	 * Repairs flags left set by a run that ended without finishing. For example, when
	 * "is_upload_in_progress_key" is true but the upload queue is not running, the flag is set to
	 * false. A backup reported in progress but not running gets status 3, the same value
	 * initialize writes for a stuck status. If anything was repaired, all notifications are
	 * cancelled.
	 */
	public final void checkInProgressTransfers() {
		boolean isDown =
			mPreferencesEndPoint.getBoolean("is_download_in_progress_key");
		boolean isUp =
			mPreferencesEndPoint.getBoolean("is_upload_in_progress_key");
		boolean isBackup = mSyncUtils.isBackupInProgress();

		mLog.info(TAG, "isDownInProgress: %b, isUpInProgress: %b, isBackupInProgress: %b",
			isDown, isUp, isBackup);

		boolean isCleared = false;

		if (isDown && !mDownloadQueue.isRunning()) {
			mPreferencesEndPoint.putBoolean(
				"is_download_in_progress_key", false);
			isCleared = true;
		}
		if (isUp && !mUploadQueue.isRunning()) {
			mPreferencesEndPoint.putBoolean(
				"is_upload_in_progress_key", false);
			isCleared = true;
		}

		if (isBackup && !mSyncUtils.isBackupRunning()) {
			mPreferencesEndPoint.putInt("backup_status", 3);
			isCleared = true;
		}
		if (isCleared) {
			mNotificationCreator.notifyCrash();
		}
	}

	/**
	 * Marks the session as logged in and starting, turns on the storage flag, then repairs stale
	 * transfer flags before storing the IMSI hash.
	 */
	public final void startApplication()
	{
		mApiConfigManager.setLoggedOut2(false);
		if(!mDataStorage.storageFlag)
		{
			mDataStorage.storageFlag = true;
		}

		mApiConfigManager.setApplicationState(ApplicationState.STARTING);

		checkInProgressTransfers();
		mApiConfigManager.storeImsiHash();
	}

	/**
	 * Posts an auto-cancel notification with the shared title and the given body, under the
	 * caller's id; any existing notification with that id is replaced. Ids 1, 3 and 2001 are
	 * shared by several callers, so their messages replace one another.
	 */
	private void showSyncNotification(int notificationId, String body) {
		final CharSequence title = application.getText(R.string.aB);

		NotificationFactory.NotificationWrapper nwrapper = NotificationFactory.getInstance().createNotification(
			application, R.drawable.bU, body, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL);

		nwrapper.setLatestEventInfo(title, body, null);
		nwrapper.getNotification().contentIntent = PendingIntent.getActivity(application, 0, new Intent(),
			PendingIntent.FLAG_UPDATE_CURRENT);

		final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId, nwrapper.getNotification());
	}

	/**
	 * Tapping opens AppUpdateActivity with "mandatory_update" set to true; createActivityIntent
	 * supplies the task flags needed to start from a notification.
	 */
	private void showAppUpdateNotification(int notificationId, String body) {
		NotificationFactory.NotificationWrapper nwrapper = NotificationFactory.getInstance().createNotification(
			application, R.drawable.bU, body, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL
		);
		nwrapper.setLatestEventInfo(application.getText(R.string.aB), body,null);
		nwrapper.getNotification().contentIntent = PendingIntent.getActivity(application, 0,
			createActivityIntent(AppUpdateActivity.class).putExtra("mandatory_update",
					true),
			PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, nwrapper.getNotification());

	}

	@Override
	public final void onNotEnoughSpace() {
		mLog.d(TAG, "onNotEnoughSpace");
		Bundle bundle = new Bundle();
		bundle.putInt("TITLE",
			R.string.vZ);
		bundle.putInt("HEAD",
			R.string.vY);
		bundle.putInt("BODY",
			R.string.vX);
		bundle.putInt("BUTTON",
			R.string.pq);

		Intent nwndIntent = new Intent(application,
			WarningButtonsActivity.class);
		nwndIntent.putExtras(bundle);
		nwndIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		nwndIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		application.startActivity(nwndIntent);
	}

	@Override
	public final void showMessagesPaused(List<MessageType> typesList) {
		switch (typesList.size()){
			case 1:
				showSyncNotification(3,application.getResources().getString(R.string.sS));
				break;
			case 2:
				showSyncNotification(3,application.getResources().getString(R.string.sY));
				break;
			case 3:
				showSyncNotification(3,application.getResources().getString(R.string.sX));
				break;
		}
	}

	@Override
	public final void showMessagesInProgress(List<MessageType> typesList) {
		switch (typesList.size()){
			case 1:
				showSyncNotification(3,application.getResources().getString(R.string.sW));
				break;
			case 2:
				showSyncNotification(3,application.getResources().getString(R.string.ta));
				break;
			case 3:
				showSyncNotification(3,application.getResources().getString(R.string.sV));
				break;
		}
	}

	@Override
	public final void showMessagesCompleted(List<MessageType> typesList) {
		switch (typesList.size()){
			case 1:
				showSyncNotification(2001,application.getResources().getString(R.string.sT));
				break;
			case 2:
				showSyncNotification(2001,application.getResources().getString(R.string.sZ));
				break;
			case 3:
				showSyncNotification(2001,application.getResources().getString(R.string.sU));
				break;
		}
	}

	@Override
	public final void showPendingNotification() {
		showSyncNotification(1,application.getResources().getString(R.string.aS));
	}

	@Override
	public final void showIdleNotification() {
		showSyncNotification(1,application.getResources().getString(R.string.aR));
	}

	@Override
	public final void onSyncError(int syncErrorNotificationType) {
		switch (syncErrorNotificationType) {
			case 5:
				showAppUpdateNotification(1, application.getResources().getString(R.string.qW));
				break;
			case 6:
				showAppUpdateNotification(1, application.getResources().getString(R.string.dI));
				break;
			case 8:
				String message = application.getResources().getString(R.string.dJ);
				Intent buttonIntent = new Intent("com.bridato.syncdrive.intent.action.CONTACT_UPLOAD_STATUS")
					.putExtra("pause_reason", 256);

				NotificationFactory.NotificationWrapper nwrapper = NotificationFactory.getInstance().createNotification(
					application, R.drawable.bU, message, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL
				);
				nwrapper.setLatestEventInfo(application.getText(R.string.aB), message,null);

				if(buttonIntent != null) {
					buttonIntent.putExtra("cert_bytes", mPackageSignatureHelperProvider.get().getCertificateBytes());
				}

				nwrapper.getNotification().contentIntent = PendingIntent.getActivity(application, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(1, nwrapper.getNotification());
				break;
			default:
				showSyncNotification(1, application.getResources()
					.getString(R.string.dI));

		}

	}

	@Override
	public final void onContactsSynced() {
		NabSyncInformations syncInformations = mNabManager.getSyncManager().getSyncInformations();
		int newContacts = syncInformations != null ? syncInformations.getLastSyncNewContacts() : 0;

		if (newContacts > 0){
			showSyncNotification(1,application.getResources().getString(R.string.aT));
		}
		else {
			showSyncNotification(1,application.getResources().getString(R.string.wY));
		}

	}

	@Override
	public final void showDataNotification() {
		showSyncNotification(1,application.getResources().getString(R.string.dI));
	}

	@Override
	public final void showWarningNotification() {
		showSyncNotification(3,application.getResources().getString(R.string.rw));
	}

	@Override
	public final void showErrorNotification() {
		showSyncNotification(3,application.getResources().getString(R.string.rv));
	}

	/**
	 * On API level 11 and lower only NEW_TASK is set; from level 12 upward CLEAR_TASK is added so
	 * the target activity starts in a fresh task.
	 */
	private Intent createActivityIntent(Class cls) {
		Intent intent = new Intent(application.getApplicationContext(), cls);
		if (Build.VERSION.SDK_INT <= 11) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		return intent;
	}

	@Override
	public final void createDefaultRepository()
		throws ModelException {
		if (!mPreferencesEndPoint.getBoolean("repoandfoldercreatedkey")) {
			mLog.info(TAG, "creating default repo");

			mApiConfigManager.refreshCarrierState();

			mRepositoryManagerProvider.get().createRepository(mRepositoryHelperUtils);
			mPreferencesEndPoint.putBoolean("repoandfoldercreatedkey", true);
		}

		final String clientAttr = mApiConfigManager.getLastValue(); // It contains
																				// client
		// attribute
		boolean isCreated = mPreferencesEndPoint.getBoolean("uploadfoldercreatedkey");
		// The upload folder is created only when the stored client attribute is not empty. It is a
		// folder named after that value, at "/", with the attribute DeviceType set to "Mobile".
		if (!isCreated && !TextUtils.isEmpty(clientAttr)) {
			mLog.info(TAG, "creating upload folder with client attribute");
			mApiConfigManager.refreshCarrierState();

			final RemoteFolderManager manager = mFolderManagerProvider.get();
			ItemRepositoryQuery repositoryQuery = new ItemRepositoryQuery();
			repositoryQuery.setEndpoint(mApiConfigManager.getPreferredEndpoint());
			HashMap<String, String> attrs = new HashMap<String, String>();
			attrs.put("DeviceType", "Mobile");
			FolderItem item = new FolderItem(clientAttr, "/", attrs, null);

			if (manager.createFolder(repositoryQuery, item) != null) {
				mPreferencesEndPoint.putBoolean("uploadfoldercreatedkey", true);
			}
		}
	}

	@Override
	public final void showSplashNotification(int notificationId) {
		String body = application.getResources().getString(R.string.bf);

		Intent intent = createActivityIntent(NabSplashLogoActivity.class);

		NotificationFactory.NotificationWrapper nwrapper = NotificationFactory.getInstance().createNotification(
			application, R.drawable.bU, body, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL);
		nwrapper.setLatestEventInfo(application.getText(R.string.aB), body, null);
		nwrapper.getNotification().contentIntent =
			PendingIntent.getActivity(application, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(3, nwrapper.getNotification());
	}

	@Override
	public final synchronized ThumbnailCacheManager getThumbnailCacheManager()
	{
		if( thumbnailCacheManager == null)
		{
			thumbnailCacheManager =
				new ThumbnailCacheManagerImpl( application, mResources, mLog, mLocalThumbnailsFactory, mDeviceProperties,
					mDownloader, mNetworkStatusProvider,
					mThumbnailCachingConfig, mDataStorage, mPicturesHelper, mFileContentMapper, mThumbnailRetryHash,
					mThumbnailConfigHelper, mIsMctStandalone);
		}
		return thumbnailCacheManager;
	}

	@Override
	public final boolean isActivityRunning()
	{
		return mActivityRuntimeState.isActivityRunning();
	}

	/**
	 * A boolean resource selects the check: with NAB auth on, provisioning is the NAB state;
	 * otherwise it is the login state. Both the input and the result are logged.
	 */
	public final boolean isProvisioned() {
		final boolean nabAuth = mResources.getBoolean(R.bool.as);
		final boolean result;

		if ( nabAuth )
		{
			result = mNabUtil.isStateProvisioned();
		} else {
			result = mAuthenticationStorage.isLoggedIn();
		}
		mLog.info(TAG, "isProvisioned: nabAuth=%b, result=%b", nabAuth, result);

		return result;
	}

	// Deletes everything below the given directory.
	private static void clearDirectory(String path) {
		final File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					clearDirectory(child.getPath());
				}
				child.delete();
			}
		}
	}

	/**
	 * Evaluated once, when the class loads, from the external storage root; initialize clears its
	 * contents for users who are not provisioned.
	 */
	static final String contactsDirectory = Environment
		.getExternalStorageDirectory() + "/com.vcast.mediamanager/contacts/";
	
	private static HashMap<String, Integer> extensionIconMap; // Icons by lower-case file extension.
	private static final String TAG = "application.SyncDrive";

	/**
	 * Runs the image loader setup off the main thread; the Log it receives is stored but
	 * doInBackground does not use it.
	 */
	private class ImageLoaderTask
		extends AsyncTask<Void, Void, Void> {
		private Log mLog;

		private ImageLoaderTask(Log log) {
			mLog = log;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getInstance returns the shared ImageLoader, so this default configuration applies to
			// every component that uses it.
			ImageLoader.getInstance().init( ImageLoaderConfiguration.createDefault( application.getApplicationContext() ) );
			return null;
		}
	}
}
