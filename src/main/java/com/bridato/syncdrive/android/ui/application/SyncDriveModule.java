/*
 * Wires the application's object graph for Dagger 1. Each @Provides method tells the graph how to
 * build or look up one type, and the injects list names the activities, fragments, services,
 * receivers and providers whose fields the graph may fill. Android system services, resources and
 * resource flags come from the Application passed to the constructor, and many callback interfaces
 * resolve to the one SyncDrive instance. The remote-service layers are built as chains in which a
 * Configuration feeds AndroidPlatformFactory, the resulting Platform is wrapped in AtpPlatform,
 * and both feed an operation factory. A resource boolean, isMctStandAlone, picks dummy
 * implementations for several bindings; @Singleton methods run at most once per graph, while
 * unscoped ones run on every injection.
 */
package com.bridato.syncdrive.android.ui.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.bridato.lcc.atp.ATPOperationFactory;
import com.bridato.lcc.dv.DVOperationFactory;
import com.bridato.lcc.mm.MMOperationFactory;
import com.bridato.lcc.osg.OSGOperationFactory;
import com.bridato.lcc.platform.Platform;
import com.bridato.lcc.platform.android.AndroidPlatformFactory;
import com.bridato.lcc.tv.TVOperationFactory;
import com.bridato.syncdrive.android.model.android.os.Build;
import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.application.DefaultRepositoryManager;
import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.application.LcidChangeListener;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.application.SyncListener;
import com.bridato.syncdrive.android.model.application.ThumbnailCacheManagerProvider;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;
import com.bridato.syncdrive.android.model.auth.AuthenticationUIControllerImpl;
import com.bridato.syncdrive.android.model.cloudshare.ShareDtoBuilder;
import com.bridato.syncdrive.android.model.cloudshare.ShareStateUpdateService;
import com.bridato.syncdrive.android.model.configuration.ApiConfigHelper;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.Client;
import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.configuration.PathsConfigHelper;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.ContentManagerFactory;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.ContentManagerFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFileManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFileManagerFactory;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFileManagerFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFolderManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RepositoryManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.SearchManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.UsageManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl.RemoteFolderManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl.RepositoryManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl.SearchManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl.ServiceUnavailableHandler;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl.UsageManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.PlaylistDefinitionManager;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.PlaylistManager;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.RemoteFolderManagerEx;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl.PlaylistDefinitionManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl.PlaylistManagerImpl;
import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl.RemoteFolderManagerExImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlContentParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlContentParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlDvErrorsParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlDvErrorsParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFileParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFileParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFolderListParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFolderListParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFolderParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlFolderParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlPlaylistParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlPlaylistParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlSummaryParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlSummaryParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlUserUsageParserFactory;
import com.bridato.syncdrive.android.model.datalayer.api.parsers.xml.XmlUserUsageParserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.LocalDataEndPoint;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.RemoteDataEndPoint;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.UserEndPoint;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl.LocalDataEndPointImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl.LocalFileBrowserFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl.LocalFileBrowserFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl.RemoteDataEndPointImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl.UserEndPointImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.AllMediaScanTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.AllMediaScanTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.DeletePlaylistTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.DeletePlaylistTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.FavoriteAsyncTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.FavoriteAsyncTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.LocalDocumentsTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.LocalDocumentsTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.MessageCountTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.MessageCountTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.NewPlayListTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.NewPlayListTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.PlayNowTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.PlayNowTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.RestoreNotificationTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.RestoreNotificationTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.StorageMeterTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.StorageMeterTaskFactoryImpl;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.UpdatePlaylistsAlbumsTaskFactory;
import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks.UpdatePlaylistsAlbumsTaskFactoryImpl;
import com.bridato.syncdrive.android.model.device.DeviceDetails;
import com.bridato.syncdrive.android.model.gui.description.local.BackgroundLocalTaskHandlerFactory;
import com.bridato.syncdrive.android.model.gui.description.local.BackgroundLocalTaskHandlerFactoryImpl;
import com.bridato.syncdrive.android.model.gui.description.local.LocalDescriptionFactory;
import com.bridato.syncdrive.android.model.gui.description.local.LocalDescriptionFactoryImpl;
import com.bridato.syncdrive.android.model.gui.description.local.LocalDocumentsBrowser;
import com.bridato.syncdrive.android.model.gui.description.local.LocalDocumentsHandler;
import com.bridato.syncdrive.android.model.gui.description.local.LocalMediaScanner;
import com.bridato.syncdrive.android.model.gui.description.local.LocalMediaScannerDummyImpl;
import com.bridato.syncdrive.android.model.gui.description.local.LocalMediaScannerImpl;
import com.bridato.syncdrive.android.model.gui.nativeintegration.IntentActivityManager;
import com.bridato.syncdrive.android.model.gui.nativeintegration.OfflineModeManager;
import com.bridato.syncdrive.android.model.manager.FileCacheManager;
import com.bridato.syncdrive.android.model.manager.FileCacheManagerImpl;
import com.bridato.syncdrive.android.model.manager.ListCacheManager;
import com.bridato.syncdrive.android.model.manager.ListCacheManagerImpl;
import com.bridato.syncdrive.android.model.mappers.QueryMapper;
import com.bridato.syncdrive.android.model.mappers.QueryMapperImpl;
import com.bridato.syncdrive.android.model.mm.MmConfiguration;
import com.bridato.syncdrive.android.model.nab.AccountAuthenticatorService;
import com.bridato.syncdrive.android.model.nab.model.NabBatteryGlue;
import com.bridato.syncdrive.android.model.nab.util.NabUtil;
import com.bridato.syncdrive.android.model.nab.util.UpdateCheckUtils;
import com.bridato.syncdrive.android.model.osg.OsgConfiguration;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidatorImpl;
import com.bridato.syncdrive.android.model.permission.ActivityCompat;
import com.bridato.syncdrive.android.model.permission.ContextCompat;
import com.bridato.syncdrive.android.model.permission.HandlerFactory;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.permission.PermissionRequestFactory;
import com.bridato.syncdrive.android.model.thumbnails.DownloaderImpl;
import com.bridato.syncdrive.android.model.transport.DownloadQueue;
import com.bridato.syncdrive.android.model.transport.UploadQueue;
import com.bridato.syncdrive.android.model.tv.TVConfiguration;
import com.bridato.syncdrive.android.model.util.AlarmReceiver;
import com.bridato.syncdrive.android.model.util.BootReceiver;
import com.bridato.syncdrive.android.model.util.DetailFormatterImpl;
import com.bridato.syncdrive.android.model.util.FilePathHashtableHandler;
import com.bridato.syncdrive.android.model.util.FilePathHashtableHandlerDummyImpl;
import com.bridato.syncdrive.android.model.util.FilePathHashtableHandlerImpl;
import com.bridato.syncdrive.android.model.util.HashtableWrapper;
import com.bridato.syncdrive.android.model.util.HashtableWrapperDummyImpl;
import com.bridato.syncdrive.android.model.util.HashtableWrapperImpl;
import com.bridato.syncdrive.android.model.util.MessageLooperThread;
import com.bridato.syncdrive.android.model.util.SdCardMountedReadOnlyReceiver;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.model.util.ToastFactoryImpl;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.BatteryState;
import com.bridato.syncdrive.android.model.util.sync.SyncConfigurationPrefHelper;
import com.bridato.syncdrive.android.model.util.sync.SyncService;
import com.bridato.syncdrive.android.model.util.sync.SyncUtilsTaskFactory;
import com.bridato.syncdrive.android.model.util.sync.SyncUtilsTaskFactoryImpl;
import com.bridato.syncdrive.android.model.util.sync.WaitForWifiService;
import com.bridato.syncdrive.android.model.util.sync.ZeroClickUploadService;
import com.bridato.syncdrive.android.model.util.sync.dv.DvConfiguration;
import com.bridato.syncdrive.android.model.util.sync.dv.RemoteFileManagerSyncImpl;
import com.bridato.syncdrive.android.model.util.sync.dv.RemoteFolderManagerExSyncImpl;
import com.bridato.syncdrive.android.model.util.sync.dv.RemoteFolderManagerSyncImpl;
import com.bridato.syncdrive.android.model.util.sync.dv.RepositoryManagerSyncImpl;
import com.bridato.syncdrive.android.model.util.sync.dv.SearchManagerSyncImpl;
import com.bridato.syncdrive.android.model.util.sync.dv.provider.VaultProvider;
import com.bridato.syncdrive.android.model.util.sync.mm.MMCountHandler;
import com.bridato.syncdrive.android.model.util.sync.mm.MessageManager;
import com.bridato.syncdrive.android.model.util.sync.mm.MessageManagerImpl;
import com.bridato.syncdrive.android.model.util.sync.mm.MessageTypeParameters;
import com.bridato.syncdrive.android.model.util.sync.mm.MmSyncValueMigrationListener;
import com.bridato.syncdrive.android.model.util.sync.mm.Network;
import com.bridato.syncdrive.android.model.util.sync.mm.NetworkImpl;
import com.bridato.syncdrive.android.model.util.sync.mm.ServerMessageStore;
import com.bridato.syncdrive.android.model.util.sync.mm.ServerMessageStoreImpl;
import com.bridato.syncdrive.android.model.visitor.LocalCacheValidatorFactory;
import com.bridato.syncdrive.android.model.visitor.LocalCacheValidatorFactoryImpl;
import com.bridato.syncdrive.android.model.workers.FileController;
import com.bridato.syncdrive.android.model.workers.FileControllerImpl;
import com.bridato.syncdrive.android.model.workers.FileDownloadController;
import com.bridato.syncdrive.android.model.workers.FileDownloadControllerImpl;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.adapters.AlbumsListAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.AlbumsListAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.DescriptionItemAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.DescriptionItemAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.DynamicListsPagingMechanismFactory;
import com.bridato.syncdrive.android.ui.adapters.DynamicListsPagingMechanismFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.FileDetailsListAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.FileDetailsListAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.IconControlAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.IconControlAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.PlayNowAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.PlayNowAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.ShareDescriptionItemAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.ShareDescriptionItemAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.ShareListPagingMechanismFactory;
import com.bridato.syncdrive.android.ui.adapters.ShareListPagingMechanismFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.ShareResourceDescriptionItemAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.ShareResourceDescriptionItemAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.ShareResourceListPagingMechanismFactory;
import com.bridato.syncdrive.android.ui.adapters.ShareResourceListPagingMechanismFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.ShareSlidesViewAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.ShareSlidesViewAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.adapters.SlidesViewAdapterFactory;
import com.bridato.syncdrive.android.ui.adapters.SlidesViewAdapterFactoryImpl;
import com.bridato.syncdrive.android.ui.atp.AtpAuthActivity;
import com.bridato.syncdrive.android.ui.atp.AtpAuthRetryActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.CloudEmailEntryActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.CloudFallbackAtpAuthActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentRestoreActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentRestoreEndActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentUploadActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentUploadEndActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentUploadInProgressActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.ContentUploadStoppedSummaryActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.RestoreCompletedActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.RestoreInProgressActivity;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.RestoreStoppedSummaryActivity;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.AddCollectionToPlayNowTaskFactory;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.AddCollectionToPlayNowTaskFactoryImpl;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.DownloadTask;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.RestoreTask;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.RestoreTaskFactory;
import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.RestoreTaskFactoryImpl;
import com.bridato.syncdrive.android.ui.debug.DebugPanelActivity;
import com.bridato.syncdrive.android.ui.description.visitor.DescriptionFilesVisitorFactory;
import com.bridato.syncdrive.android.ui.description.visitor.DescriptionFilesVisitorFactoryImpl;
import com.bridato.syncdrive.android.ui.description.visitor.DescriptionVisitorImpl;
import com.bridato.syncdrive.android.ui.description.visitor.ShareVisitorImpl;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment;
import com.bridato.syncdrive.android.ui.gcm.GcmIntentService;
import com.bridato.syncdrive.android.ui.gui.activities.AboutActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectContentActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AccessCodeActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AddToGroupActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AllFilesActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ApplicationUpgradeActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ArtistViewPager;
import com.bridato.syncdrive.android.ui.gui.activities.BackupActionActivity;
import com.bridato.syncdrive.android.ui.gui.activities.BackupContactAction;
import com.bridato.syncdrive.android.ui.gui.activities.BackupEmptyContactAction;
import com.bridato.syncdrive.android.ui.gui.activities.BackupNowActivity;
import com.bridato.syncdrive.android.ui.gui.activities.BackupOnMobileQuestionActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContactCleanUpActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContactUploadDownloadStatusActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContactsListActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContactsViewPager;
import com.bridato.syncdrive.android.ui.gui.activities.DownloadStatusActivityUtils;
import com.bridato.syncdrive.android.ui.gui.activities.DummyTransferStatusActivityUtils;
import com.bridato.syncdrive.android.ui.gui.activities.EnterTelephoneNumber;
import com.bridato.syncdrive.android.ui.gui.activities.GetContentActivity;
import com.bridato.syncdrive.android.ui.gui.activities.GridActivity;
import com.bridato.syncdrive.android.ui.gui.activities.GridListViewPager;
import com.bridato.syncdrive.android.ui.gui.activities.GroupsContactsListActivity;
import com.bridato.syncdrive.android.ui.gui.activities.HelpActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ItemsBackupScreenActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ListActivity;
import com.bridato.syncdrive.android.ui.gui.activities.MainActivity;
import com.bridato.syncdrive.android.ui.gui.activities.MainMenuActivity;
import com.bridato.syncdrive.android.ui.gui.activities.MusicViewPager;
import com.bridato.syncdrive.android.ui.gui.activities.NewAlbumActivity;
import com.bridato.syncdrive.android.ui.gui.activities.OneTouchUploadActivity;
import com.bridato.syncdrive.android.ui.gui.activities.PickerGridActivity;
import com.bridato.syncdrive.android.ui.gui.activities.PickerSongsActivity;
import com.bridato.syncdrive.android.ui.gui.activities.PictureViewActivity;
import com.bridato.syncdrive.android.ui.gui.activities.PlayNowActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileDetailInformation;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileInformation;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileIntroduction;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileSettings;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileSetup;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileViewActivity;
import com.bridato.syncdrive.android.ui.gui.activities.RestoreActivity;
import com.bridato.syncdrive.android.ui.gui.activities.RoamingActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SearchActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SearchActivityLocal;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ShareActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SongsActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SplashConnectingActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SplashLogoActivity;
import com.bridato.syncdrive.android.ui.gui.activities.StandAloneMainMenuActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ToolsActivity;
import com.bridato.syncdrive.android.ui.gui.activities.TransferStatusActivityUtils;
import com.bridato.syncdrive.android.ui.gui.activities.TvAuthActivity;
import com.bridato.syncdrive.android.ui.gui.activities.UpgradeActivity;
import com.bridato.syncdrive.android.ui.gui.activities.UploadDownloadStatusActivity;
import com.bridato.syncdrive.android.ui.gui.activities.UploadMediaActivity;
import com.bridato.syncdrive.android.ui.gui.activities.UploadStatusActivityUtils;
import com.bridato.syncdrive.android.ui.gui.activities.VideoViewActivity;
import com.bridato.syncdrive.android.ui.gui.activities.WelcomeActivity;
import com.bridato.syncdrive.android.ui.gui.activities.WizardActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.AlertActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.CardRemovalWarningActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DeleteSingleFileDialog;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.NoContentWarningActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.SelectionDialog;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningButtonsActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningResultActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DeleteFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DeleteFileActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DeletePlaylistActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DeletePlaylistActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DownloadFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.DownloadFileActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.FavoriteFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.FavoriteFileActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.NewAlbumPlaylistActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.NewAlbumPlaylistActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.RetrieveDetailsActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.RetrieveDetailsActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.RetrieveSharedPlaylistInfoActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.RetrieveSharedPlaylistInfoActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UpdateItemInfoActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UpdateItemInfoActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UpdatePlaylistsAlbumsActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UpdatePlaylistsAlbumsActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadFileAction;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadFileActionFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.UploadFileActionFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers.MmNotificationHandlerFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers.MmNotificationHandlerFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers.NotificationHandlerFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers.NotificationHandlerFactoryImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers.RestoreTaskListenerImpl;
import com.bridato.syncdrive.android.ui.gui.dialogs.filedetails.DetailsActivity;
import com.bridato.syncdrive.android.ui.gui.fragments.AboutFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.AlbumArtDataViewFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.AlbumArtHeaderFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.AppVersionFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.ContactsFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.CursorDataViewFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.DataViewFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.MessageBoardFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.NewSharesFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.RestoreActionFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.RestoreFolderFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.RestoreScannerFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.ShareMetaDataFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.SlidesHomeScreenFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.SlidingMenuFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.StandAloneSlidesHomeScreenFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.StorageMeterFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.ToolsFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.UpgradeFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.UploadMediaFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.WaitingForWifiFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.WebViewFragment;
import com.bridato.syncdrive.android.ui.gui.views.FilesFactory;
import com.bridato.syncdrive.android.ui.gui.views.FilesFactoryImpl;
import com.bridato.syncdrive.android.ui.music.MusicManager;
import com.bridato.syncdrive.android.ui.music.MusicManagerImpl;
import com.bridato.syncdrive.android.ui.musicplayer.MiniMusicPlayerFragment;
import com.bridato.syncdrive.android.ui.musicplayer.MusicIntentReceiver;
import com.bridato.syncdrive.android.ui.musicplayer.MusicPlayerFragment;
import com.bridato.syncdrive.android.ui.musicplayer.MusicService;
import com.bridato.syncdrive.android.ui.musicplayer.RecentlyPlayedSongsFragment;
import com.bridato.syncdrive.android.ui.nab.AddAccountActivity;
import com.bridato.syncdrive.android.ui.nab.AppUpdateActivity;
import com.bridato.syncdrive.android.ui.nab.BaseProvisioningActivity;
import com.bridato.syncdrive.android.ui.nab.CameraSplashActivity;
import com.bridato.syncdrive.android.ui.nab.CheckQuota;
import com.bridato.syncdrive.android.ui.nab.ContactCardActivity;
import com.bridato.syncdrive.android.ui.nab.ContactCleanUpDetails;
import com.bridato.syncdrive.android.ui.nab.ContactDetailActivity;
import com.bridato.syncdrive.android.ui.nab.ContactHistory;
import com.bridato.syncdrive.android.ui.nab.ContactSearchResultsActivity;
import com.bridato.syncdrive.android.ui.nab.ContactSnapshotFoundActivity;
import com.bridato.syncdrive.android.ui.nab.EditContactCardActivity;
import com.bridato.syncdrive.android.ui.nab.JDMdnLogin;
import com.bridato.syncdrive.android.ui.nab.NabSettingsActivity;
import com.bridato.syncdrive.android.ui.nab.NabSplashLogoActivity;
import com.bridato.syncdrive.android.ui.nab.NabTabletSplashActivity;
import com.bridato.syncdrive.android.ui.nab.QuotaManagement;
import com.bridato.syncdrive.android.ui.nab.RilNabSplashLogoActivity;
import com.bridato.syncdrive.android.ui.nab.SelectGoogleAccountActivity;
import com.bridato.syncdrive.android.ui.nab.SettingsContactAccountActivity;
import com.bridato.syncdrive.android.ui.nab.SettingsDataclassesActivity;
import com.bridato.syncdrive.android.ui.nab.SettingsGoogleAccountActivity;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowEmail;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileInformation;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileIntroduction;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileSetup;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowStepDataClasses;
import com.bridato.syncdrive.android.ui.nab.SnapshotDetails;
import com.bridato.syncdrive.android.ui.nab.TabletSignUpFlowDataClasses;
import com.bridato.syncdrive.android.ui.nab.TermsOfService;
import com.bridato.syncdrive.android.ui.nab.UserChanged;
import com.bridato.syncdrive.android.ui.nab.WifiLogin;
import com.bridato.syncdrive.android.ui.nab.fragments.AbsContactsViewPager;
import com.bridato.syncdrive.android.ui.nab.fragments.ContactListFragmentCursor;
import com.bridato.syncdrive.android.ui.nab.fragments.CreateGroupDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.GroupListFragmentCursor;
import com.bridato.syncdrive.android.ui.nab.fragments.QuotaManagementFragment;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsDataclassesDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsEmailDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsFragment;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsIntervalDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsNetworkDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.SettingsNotificationTypeDialog;
import com.bridato.syncdrive.android.ui.nab.fragments.ShareEditContactsFragment;
import com.bridato.syncdrive.android.ui.nab.fragments.ShareEditGroupsFragment;
import com.bridato.syncdrive.android.ui.nab.fragments.SignUpFlowSelectDataClassesFragment;
import com.bridato.syncdrive.android.ui.nab.receiver.JioBroadcastReceiver;
import com.bridato.syncdrive.android.ui.nab.util.DataClassesLoader;
import com.bridato.syncdrive.android.ui.nab.util.DevicemangementActivity;
import com.bridato.syncdrive.android.ui.nab.util.DownloadGlobalConfigTaskFactory;
import com.bridato.syncdrive.android.ui.nab.util.DownloadGlobalConfigTaskFactoryImpl;
import com.bridato.syncdrive.android.ui.nab.util.ErrorDisplayFactory;
import com.bridato.syncdrive.android.ui.nab.util.ErrorDisplayFactoryImpl;
import com.bridato.syncdrive.android.ui.nab.util.LocalContentsTaskFactory;
import com.bridato.syncdrive.android.ui.nab.util.LocalContentsTaskFactoryImpl;
import com.bridato.syncdrive.android.ui.nativeintegration.IntentActivityManagerImpl;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.CancelRestoreActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientContentTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientExitActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientInProgressActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientIpAndPortEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientPinEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientSplashStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientTransferStoppedSummaryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientTransferSummaryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerEnd;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerPinActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanningWifiDirect;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAboutActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctLegalNotice;
import com.bridato.syncdrive.android.ui.p2p.activities.MctMdnEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctPrivacy;
import com.bridato.syncdrive.android.ui.p2p.activities.MctSourceIntroActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctTargetIntroActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctTermsOfService;
import com.bridato.syncdrive.android.ui.p2p.activities.MctWiFiOptionsActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ModeSelectionActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.PredatorGetStartedActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.PredatorStartActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGeneratorWifiDirect;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherActivityEnd;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherActivityHelp;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherEntryActivity;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.bridato.syncdrive.android.ui.receiver.LogoutReceiver;
import com.bridato.syncdrive.android.ui.receiver.SyncReceiver;
import com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager.CastManager;
import com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager.CastManagerImpl;
import com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager.NullCastManagerImpl;
import com.bridato.syncdrive.android.ui.util.LogOutTaskFactory;
import com.bridato.syncdrive.android.ui.util.LogOutTaskFactoryImpl;
import com.bridato.syncdrive.android.ui.util.NewAlbumHelperFactory;
import com.bridato.syncdrive.android.ui.util.NewAlbumHelperFactoryImpl;
import com.bridato.syncdrive.android.ui.util.SimStateReceiver;
import com.bridato.syncdrive.android.ui.util.ThumbnailHelperFactory;
import com.bridato.syncdrive.android.ui.util.ThumbnailHelperFactoryImpl;
import com.bridato.syncdrive.android.ui.util.WipeService;
import com.minonia.android.auth.AuthenticationHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.transport.NetworkStatusProvider;
import com.minonia.android.transport.http.ClientConfiguration;
import com.minonia.android.transport.http.ConnectionClient;
import com.minonia.android.transport.http.ConnectionClientFactory;
import com.minonia.android.transport.http.ConnectionClientFactoryImpl;
import com.minonia.android.transport.http.HttpRequest;
import com.minonia.android.transport.http.HttpRequestHelper;
import com.minonia.android.transport.queueprogress.QueueProgressStorage;
import com.minonia.android.transport.queueprogress.QueueProgressStorageDummyImpl;
import com.minonia.android.transport.queueprogress.QueueProgressStorageImpl;
import com.minonia.auth.AuthenticationListener;
import com.minonia.auth.AuthenticationManager;
import com.minonia.auth.AuthenticationStorage;
import com.minonia.auth.ConfigHelper;
import com.minonia.auth.atp.AtpAuthenticationManagerImpl;
import com.minonia.auth.atp.AtpConfigurationProvider;
import com.minonia.auth.atp.AtpHelper;
import com.minonia.auth.atp.AtpPlatform;
import com.minonia.auth.atp.DefaultAtpHelper;
import com.minonia.auth.atp.GlobalAtpConfiguration;
import com.minonia.auth.atp.LocalAtpConfiguration;
import com.minonia.cloudshare.ShareManager;
import com.minonia.cloudshare.ShareStateManager;
import com.minonia.cloudshare.api.db.dao.CsDaoOperation;
import com.minonia.cloudshare.api.dto.CsDtoBuilder;
import com.minonia.cloudshare.contacts.ContactsWrapper;
import com.minonia.cloudshare.contacts.NativeContactsHelper;
import com.minonia.cloudshare.visitors.ShareVisitor;
import com.minonia.configs.Config;
import com.minonia.containers.DetailFormatter;
import com.minonia.containers.visitors.DescriptionVisitor;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.dc.DataCollectionWrapperImpl;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.extraction.messages.MessageStateDatabaseHelper;
import com.minonia.mct.sdk.content.extraction.messages.MessageStateStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageStateStoreImpl;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.mct.sdk.content.extraction.messages.call.CallClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.mms.MmsClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.sms.SmsClientMessageStore;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetFileBrowser;
import com.minonia.storage.HandsetStorageHandler;
import com.minonia.storage.Storage;
import com.minonia.storage.configuration.DeviceProperties;
import com.minonia.storage.configuration.DevicePropertiesImpl;
import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;
import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.ObjectInputStreamFactory;
import com.minonia.storage.factory.ObjectOutputStreamFactory;
import com.minonia.storage.factory.RandomAccessFileFactory;
import com.minonia.storage.factory.StatFsFactory;
import com.minonia.storage.factory.impl.CustomFileInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.FileFactoryImpl;
import com.minonia.storage.factory.impl.FileInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.storage.factory.impl.ObjectInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.ObjectOutputStreamFactoryImpl;
import com.minonia.storage.factory.impl.RandomAccessFileFactoryImpl;
import com.minonia.storage.factory.impl.StatFsFactoryImpl;
import com.minonia.storage.file.manager.LocalFileManager;
import com.minonia.storage.file.manager.LocalFileManagerImpl;
import com.minonia.storage.io.StreamInputCollection;
import com.minonia.storage.io.StreamOutputCollection;
import com.minonia.storage.io.StreamRandomAccessCollection;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.storage.preferences.PreferencesEndPointImpl;
import com.minonia.storage.util.Environment;
import com.minonia.syncdrive.android.nab.NabManager;
import com.minonia.syncdrive.android.nab.NabServiceFactory;
import com.minonia.syncdrive.android.nab.vox.NabServiceFactoryImpl;
import com.minonia.thumbnails.FileContentMapper;
import com.minonia.thumbnails.ImagePreviewLoader;
import com.minonia.thumbnails.LocalThumbnailsFactory;
import com.minonia.thumbnails.PictureHelper;
import com.minonia.thumbnails.ThumbnailCacheManager;
import com.minonia.thumbnails.ThumbnailCachingConfig;
import com.minonia.thumbnails.ThumbnailConfigHelper;
import com.minonia.thumbnails.ThumbnailRetryHash;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import dagger.Provides;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

@dagger.Module(library = true, injects = {SyncDriveApplication.class, SyncDrive.class, MctSplashStartupActivity.class,
        AllFilesActivity.class, ArtistViewPager.class, AtpAuthActivity.class,
        AtpAuthRetryActivity.class, BackupActionActivity.class, BackupNowActivity.class,
        BackupOnMobileQuestionActivity.class, CardRemovalWarningActivity.class, ContactCleanUpDetails.class,
        ContactDetailActivity.class, ContactCardActivity.class, ContactHistory.class, ContactsViewPager.class,
        GridActivity.class, GridListViewPager.class, HelpActivity.class, ItemsBackupScreenActivity.class,
        ListActivity.class, MainActivity.class, MainMenuActivity.class, MusicViewPager.class, NabSettingsActivity.class,
        NewAlbumActivity.class, NoContentWarningActivity.class, OneTouchUploadActivity.class,
        GetContentActivity.class, PickerGridActivity.class, PickerSongsActivity.class, PictureViewActivity.class,
        PlayNowActivity.class, QuotaManagement.class, RoamingActivity.class, SnapshotDetails.class, SongsActivity.class,
        SplashConnectingActivity.class, SplashLogoActivity.class, TvAuthActivity.class, UpgradeActivity.class,
        UploadDownloadStatusActivity.class, UploadMediaActivity.class, VideoViewActivity.class,
        WarningActivity.class, WarningResultActivity.class, WarningButtonsActivity.class, WelcomeActivity.class,
        WizardActivity.class, ApplicationUpgradeActivity.class, UploadMediaFragment.class, ContactsListActivity.class,
        ToolsActivity.class, RestoreActivity.class, SetDefaultMessagingAppQuestionActivity.class, UserChanged.class,
        StandAloneMainMenuActivity.class, ShareActivity.class, GroupsContactsListActivity.class,
        ContactCleanUpActivity.class, BackupContactAction.class, BackupEmptyContactAction.class, AppUpdateActivity.class,
        CheckQuota.class, JDMdnLogin.class, NabSplashLogoActivity.class, SignUpFlowEmail.class,
        SignUpFlowStepDataClasses.class, BaseProvisioningActivity.class, TermsOfService.class, WifiLogin.class,
        ContactSearchResultsActivity.class, ContactSnapshotFoundActivity.class, CameraSplashActivity.class,
        SelectGoogleAccountActivity.class, SettingsContactAccountActivity.class,
        SettingsDataclassesActivity.class, SettingsGoogleAccountActivity.class, NabTabletSplashActivity.class,
        TabletSignUpFlowDataClasses.class, CloudEmailEntryActivity.class, CloudFallbackAtpAuthActivity.class,
        MobileContentTransferIntro.class, ContentTransferServerPinActivity.class,
        QRCodeGenerator.class, QRCodeGeneratorWifiDirect.class, ContentTransferServerTransferActivity.class,
        ContentTransferServerEnd.class, ContentRestoreEndActivity.class, ContentRestoreActivity.class,
        ContentUploadEndActivity.class, ContentUploadActivity.class, ContentUploadInProgressActivity.class,
        ModeSelectionActivity.class, MctSourceIntroActivity.class, MctTargetIntroActivity.class,
        ClientPinEntryActivity.class, ClientContentTransferActivity.class, AbstractSelectContentActivity.class,
        ClientInProgressActivity.class, ClientTransferSummaryActivity.class,
        ClientTransferStoppedSummaryActivity.class, ClientExitActivity.class,
        MCTQRCodeScanning.class, MCTQRCodeScanningWifiDirect.class, ServerIpAndPortDisplayActivity.class,
        ClientIpAndPortEntryActivity.class, MctAboutActivity.class, MctTermsOfService.class,
        MctPrivacy.class, MctLegalNotice.class, MctWiFiOptionsActivity.class, ATTOverviewTransferActivity.class,
        PredatorStartActivity.class, MctMdnEntryActivity.class, PredatorGetStartedActivity.class,
        RilNabSplashLogoActivity.class, RestoreInProgressActivity.class, RestoreCompletedActivity.class,
        RestoreStoppedSummaryActivity.class, ContentUploadStoppedSummaryActivity.class, CancelRestoreActivity.class,
        ServerTransferStoppedActivity.class, ContactUploadDownloadStatusActivity.class,
        MctVoucherEntryActivity.class, MctVoucherActivityHelp.class, MctVoucherActivityEnd.class,
        ClientContentTransferIntro.class, ClientSplashStartupActivity.class, AlertActivity.class,
        DetailsActivity.class, SearchActivity.class, SearchActivityLocal.class,
        AlbumArtDataViewFragment.class, AlbumArtHeaderFragment.class, AbsContactsViewPager.class,
        ContactListFragmentCursor.class, ContactsFragment.class, DataViewFragment.class,
        WebViewFragment.class, MessageBoardFragment.class, MiniMusicPlayerFragment.class,
        MusicPlayerFragment.class, QuotaManagementFragment.class, RecentlyPlayedSongsFragment.class,
        SettingsFragment.class, SignUpFlowSelectDataClassesFragment.class, SlidesHomeScreenFragment.class,
        StorageMeterFragment.class, UpgradeFragment.class, WaitingForWifiFragment.class,
        NewSharesFragment.class, ToolsFragment.class, RestoreFolderFragment.class, RestoreScannerFragment.class,
        RestoreActionFragment.class, StandAloneSlidesHomeScreenFragment.class, ShareMetaDataFragment.class,
        CursorDataViewFragment.class, GroupListFragmentCursor.class, ShareEditContactsFragment.class,
        ShareEditGroupsFragment.class, AboutActivity.class, AboutFragment.class, AppVersionFragment.class,
        PermissionActivity.class, MarshmallowPermissionHelper.class, PermissionsDenyDialog.class,
        SettingsDataclassesDialog.class, SettingsEmailDialog.class, SettingsIntervalDialog.class,
        SettingsNetworkDialog.class, SettingsNotificationTypeDialog.class, CreateGroupDialog.class,
        AlarmReceiver.class, BootReceiver.class, DownloadTask.SdcardBroadcastReceiver.class,
        MusicIntentReceiver.class, SdCardMountedReadOnlyReceiver.class, ServiceUnavailableHandler.AlarmReceiver.class,
        SimStateReceiver.class, SyncReceiver.class, TimeChangeReceiver.class,
        UploadFileAction.UploadBroadcastReceiver.class, JioBroadcastReceiver.class, LogoutReceiver.class,
        MusicService.class, MCTNetworkService.class, SyncService.class,
        com.bridato.syncdrive.android.model.util.sync.dv.SyncService.class,
        UploadQueue.UploadQueueService.class, DownloadQueue.DownloadQueueService.class, WaitForWifiService.class,
        WipeService.class, ZeroClickUploadService.class, ShareStateUpdateService.class,
        AccountAuthenticatorService.class, VaultProvider.class, AddAccountActivity.class, CustomAlertDialog.class,
        DebugPanelActivity.class, DeleteSingleFileDialog.class, SelectionDialog.class,
        SlidingMenuFragment.class, DataClassesLoader.class, DevicemangementActivity.class,
        SignUpFlowProfileInformation.class, SignUpFlowProfileIntroduction.class, SignUpFlowProfileSetup.class,
        ProfileIntroduction.class, ProfileInformation.class, ProfileSetup.class, ProfileSettings.class,
        ProfileDetailInformation.class, AddToGroupActivity.class, ProfileActivity.class,
        ProfileViewActivity.class, EnterTelephoneNumber.class, AccessCodeActivity.class,
        EditContactCardActivity.class, InAppFeedbackActivity.class, InAppFeedbackQuestionFragment.class,
        InAppFeedbackCommentsFragment.class, GcmIntentService.class})
public class SyncDriveModule {
    // The Application handed in at construction; every provider here that needs a Context draws on
    // it, so singletons hold the process-wide context rather than an activity that could be
    // destroyed.
    private final Application application;
    // The SyncDrive object that the listener and manager interfaces below resolve to; the module
    // only returns this reference and never constructs a SyncDrive itself.
    private final SyncDrive syncDrive;

    // Stores both references as given with no checks, so the module must be created after the
    // Application and SyncDrive exist; the providers below hand these exact objects to the graph.
    public SyncDriveModule(final Application application, final SyncDrive syncDrive) {
        this.application = application;
        this.syncDrive = syncDrive;
    }

    // Binds plain Context to the Application, so any class asking for Context receives the
    // application context, which lives as long as the process and is safe to keep in long-lived
    // singletons.
    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    // Asset access taken from the Application once and cached; RoutersList reads its data through
    // this binding.
    @Provides
    @Singleton
    AssetManager provideAssetManager() {
        return application.getAssets();
    }

    // Returns the instance passed to the constructor, so @Singleton only caches a reference the
    // module already holds.
    @Provides
    @Singleton
    SyncDrive provideSyncDrive() {
        return syncDrive;
    }

    // SyncDrive is bound as SyncListener. This method and those down to
    // ThumbnailCacheManagerProvider all return the same SyncDrive object, so those interfaces
    // share its state, and a change in how SyncDrive implements one of them reaches every consumer
    // of that interface.
    @Provides
    @Singleton
    SyncListener provideSyncListener() {
        return syncDrive;
    }

    // Errors reported through ErrorListener land on the same SyncDrive object that receives sync
    // callbacks.
    @Provides
    @Singleton
    ErrorListener provideErrorListener() {
        return syncDrive;
    }

    // DefaultRepositoryManager is the SyncDrive object as well, not a separate repository
    // component.
    @Provides
    @Singleton
    DefaultRepositoryManager provideDefaultRepositoryManager() {
        return syncDrive;
    }

    // MMCountHandler below receives this binding, so its migration callbacks are delivered to
    // SyncDrive.
    @Provides
    @Singleton
    MmSyncValueMigrationListener provideMmSyncValueMigrationListener() {
        return syncDrive;
    }

    // Notification creation is delegated to SyncDrive through this interface.
    @Provides
    @Singleton
    NotificationCreator provideNotificationCreator() {
        return syncDrive;
    }

    // Callers that register for LcidChangeListener events reach SyncDrive through this binding.
    @Provides
    @Singleton
    LcidChangeListener provideLcidChangeListener() {
        return syncDrive;
    }

    // AuthenticationManager below is built with this listener, tying authentication events back to
    // SyncDrive.
    @Provides
    @Singleton
    AuthenticationListener provideAuthenticationListener() {
        return syncDrive;
    }

    // Classes that need the thumbnail cache manager obtain it by asking SyncDrive through this
    // interface.
    @Provides
    @Singleton
    ThumbnailCacheManagerProvider provideThumbnailCacheManagerProvider() {
        return syncDrive;
    }

    // Resources from the Application. The R.bool flag providers below read through this binding;
    // because those flag bindings are singletons, each flag is read once, at first request, and a
    // later configuration change does not refresh it.
    @Provides
    @Singleton
    Resources provideResources() {
        return application.getResources();
    }

    // PackageManager from the Application; DefaultMessagingAppUtils receives this instance.
    @Provides
    @Singleton
    PackageManager providePackageManager() {
        return application.getPackageManager();
    }

    // One Environment wrapper shared by DeviceProperties and HandsetStorageHandler, held as an
    // object so storage code can be given a different one.
    @Provides
    @Singleton
    Environment provideEnvironment() {
        return new Environment();
    }

    // One TextUtils instance from the model's android.os package, injected as an object instead of
    // called statically.
    @Provides
    @Singleton
    TextUtils provideTextUtils() {
        return new TextUtils();
    }

    // Takes the Configuration from the cached Resources once. Being @Singleton, it is the object
    // current at first injection; DeviceProperties reads its screenLayout field from it.
    @Provides
    @Singleton
    Configuration provideConfiguration(final Resources r) {
        return r.getConfiguration();
    }

    // getSystemService returns Object, so the constant passed and the cast type must match, or a
    // ClassCastException is thrown the first time this binding is requested; the result is then
    // cached for the life of the graph.
    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Telephony service looked up on the Application context and cached per graph.
    @Provides
    @Singleton
    TelephonyManager provideTelephonyManager() {
        return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Audio service from the Application, one instance per graph.
    @Provides
    @Singleton
    AudioManager provideAudioManager() {
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    // Power service from the Application, one instance per graph.
    @Provides
    @Singleton
    PowerManager providePowerManager() {
        return (PowerManager) application.getSystemService(Context.POWER_SERVICE);
    }

    // WifiManager looked up on the Application rather than an activity context;
    // AutoConnectionHandler receives this instance.
    @Provides
    @Singleton
    WifiManager provideWifiManager() {
        return (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
    }

    // Alarm service from the Application, cached for every class that schedules through it.
    @Provides
    @Singleton
    AlarmManager provideAlarmManager() {
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }

    // NotificationManager from the Application; PermissionManager at the end of the module is
    // handed this instance.
    @Provides
    @Singleton
    NotificationManager provideNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // One ContentResolver from the Application; the SMS, MMS and call client message stores all
    // query through it.
    @Provides
    @Singleton
    ContentResolver provideContentResolver() {
        return application.getContentResolver();
    }

    // Builds the MM count handler from SyncDrive's migration listener, the logger and the server
    // message store. It receives both the SharedPreferences object taken from PreferencesEndPoint
    // at this moment and the endpoint itself, so the handler holds a preferences object fetched
    // once plus the endpoint that produced it.
    @Provides
    @Singleton
    MMCountHandler provideMMCountHandler(final MmSyncValueMigrationListener mmSyncValueMigrationListener,
                                         final Log log, final ServerMessageStore serverMessageStore,
                                         final PreferencesEndPoint preferencesEndPoint) {
        return new MMCountHandler(mmSyncValueMigrationListener, log,
                serverMessageStore, preferencesEndPoint.getPreferences(), preferencesEndPoint);
    }

    // Passes a Provider rather than a HashtableWrapper, so the wrapper is not built until the
    // handler asks for it; since the HashtableWrapper binding is @Singleton, every get() returns
    // the same shared wrapper, the dummy one in stand-alone builds.
    @Provides
    @Singleton
    LocalDocumentsHandler provideLocalDocumentsHandler(final Log log, final LocalDocumentsBrowser browser,
                                                       final Provider<HashtableWrapper> imprevided) {
        return new LocalDocumentsHandler(log, browser, imprevided);
    }

    // Picks the wrapper by the stand-alone flag. Taking Providers means only the chosen branch is
    // constructed: with isMctStandAlone true, HashtableWrapperDummyImpl is built and
    // HashtableWrapperImpl with its dependencies never is. The choice is cached, so a different
    // flag needs a new graph.
    @Provides
    @Singleton
    HashtableWrapper provideHashtableWrapper(final Provider<HashtableWrapperImpl> imprevided,
                                             final Provider<HashtableWrapperDummyImpl> dummyImpl,
                                             @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        return isMctStandAlone ? dummyImpl.get() : imprevided.get();
    }

    // Same switch as the hashtable wrapper: the flag decides which Provider is called, and the
    // other implementation is never instantiated. The result is cached for the graph.
    @Provides
    @Singleton
    FilePathHashtableHandler provideFilePathHashtableHandler(final Provider<FilePathHashtableHandlerImpl> imprevided,
                                                             final Provider<FilePathHashtableHandlerDummyImpl> dummyImpl,
                                                             @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        return isMctStandAlone ? dummyImpl.get() : imprevided.get();
    }

    // Builds NabManager with two adapters made here: CloudFallbackAuthListener around the
    // AuthenticationManager and NabBatteryGlue around BatteryState; the last constructor argument
    // is null. Because AuthenticationManager is a dependency, resolving NabManager first builds
    // the whole ATP authentication chain.
    @Provides
    @Singleton
    NabManager provideNabManager(final Context c, final Log log, final NabServiceFactory nabServiceFactory,
                                 final AuthenticationManager authenticationManager, final BatteryState batteryState) {
        final CloudFallbackAuthListener cloudFallbackAuthListener = new CloudFallbackAuthListener(authenticationManager);
        final NabBatteryGlue nabBatteryGlue = new NabBatteryGlue(batteryState);

        return new NabManager(c, log, nabServiceFactory, cloudFallbackAuthListener,
                nabBatteryGlue, null);
    }

    // One LogImpl for the whole graph; most providers here take Log, so replacing the logger
    // binding changes logging everywhere.
    @Provides
    @Singleton
    Log provideLog() {
        return new LogImpl();
    }

    // Interface bound to the graph-built DataCollectionWrapperImpl. @Singleton on this method
    // caches the first instance for every consumer of the interface, even when the implementation
    // class is not scoped itself.
    @Provides
    @Singleton
    DataCollectionWrapper provideDataCollectionWrapper(final DataCollectionWrapperImpl imprevided) {
        return imprevided;
    }

    // Built from the Context and the named applicationLabel string, which comes from
    // R.string.application_label; changing that resource changes the value this endpoint is
    // constructed with.
    @Provides
    @Singleton
    PreferencesEndPoint providePreferencesEndPoint(final Context c,
                                                   @Named(value = "applicationLabel") final String applicationLabel) {
        return new PreferencesEndPointImpl(c, applicationLabel);
    }

    // ListCacheManager interface bound to its implementation, cached so all consumers share one
    // list cache.
    @Provides
    @Singleton
    ListCacheManager provideListCacheManager(final ListCacheManagerImpl imprevided) {
        return imprevided;
    }

    // FileCacheManager interface bound to its implementation; consumers of the interface share one
    // instance.
    @Provides
    @Singleton
    FileCacheManager provideFileCacheManager(final FileCacheManagerImpl imprevided) {
        return imprevided;
    }

    // AuthenticationStorage receives the refreshAuthEnabled resource flag; AuthenticationManager
    // below is given the same named flag, so both see one cached value.
    @Provides
    @Singleton
    AuthenticationStorage provideAuthenticationStorage(final Context c, final Log log,
                                                       @Named(value = "refreshAuthEnabled") final boolean refreshAuthEnabled) {
        return new AuthenticationStorage(c, log, refreshAuthEnabled);
    }

    // ApiConfigHelper fills two interfaces, ConfigHelper here and ThumbnailConfigHelper next. Each
    // method caches its own result, so the two interfaces share one object only if ApiConfigHelper
    // is itself a singleton in the graph.
    @Provides
    @Singleton
    ConfigHelper provideConfigHelperProvider(final ApiConfigHelper configHelper) {
        return configHelper;
    }

    // ThumbnailConfigHelper resolves to ApiConfigHelper; ThumbnailCachingConfig and
    // LocalThumbnailsFactory read thumbnail settings through it.
    @Provides
    @Singleton
    ThumbnailConfigHelper provideThumbnailConfigHelperProvider(final ApiConfigHelper configHelper) {
        return configHelper;
    }

    // Returns an anonymous AtpConfigurationProvider that reads Client properties on every call
    // instead of capturing them once, so a property that changes later is seen on the next call.
    // Three endpoint getters fall back to ApiConfigManager; the app id and token do not.
    @Provides
    @Singleton
    AtpConfigurationProvider provideAtpConfigurationProvider(final Client client, final ApiConfigManager apiConfigManager) {
        return new AtpConfigurationProvider() {
            @Override
            public String getAuthHappyFlowRandomEndpoints() {
                // Only null triggers the fallback: if the happy-flow property is missing,
                // apiConfigManager.getAuthHappyFlowRandomEndpoints() is returned, while any
                // non-null string, even an empty one, is returned as is.
                final String authHappyFlowRandomEndpoints = client.getProperty("atp.req.happy.flow.random.endpoints");
                return authHappyFlowRandomEndpoints != null ? authHappyFlowRandomEndpoints : apiConfigManager.getAuthHappyFlowRandomEndpoints();
            }

            @Override
            public String getAuthPostAcRequestEndpoints() {
                // Same null-only fallback for the post access-code endpoints, with
                // ApiConfigManager as the second source.
                final String authPostAcRequestEndpoints = client.getProperty("atp.req.post.ac.request.endpoints");
                return authPostAcRequestEndpoints != null ? authPostAcRequestEndpoints : apiConfigManager.getAuthPostAcRequestEndpoints();
            }

            @Override
            public String getAuthPreAcRequestEndpoints() {
                // Same null-only fallback for the pre access-code endpoints.
                final String authPreAcRequestEndpoints = client.getProperty("atp.req.pre.ac.request.endpoints");
                return authPreAcRequestEndpoints != null ? authPreAcRequestEndpoints : apiConfigManager.getAuthPreAcRequestEndpoints();
            }

            @Override
            public String getAuthAppId() {
                // No fallback for the app id: a missing property reaches callers as null.
                return client.getProperty("atp.app.id");
            }

            @Override
            public String getAuthToken() {
                // The auth token property is likewise returned straight from Client, null when
                // absent.
                return client.getProperty("atp.auth.token");
            }
        };
    }

    // GlobalAtpConfiguration and LocalAtpConfiguration are built from the same logger and
    // provider; each becomes the named lcc Configuration for its own ATP chain below.
    @Provides
    @Singleton
    GlobalAtpConfiguration provideGlobalAtpConfiguration(final Log mLogger, final AtpConfigurationProvider provider) {
        return new GlobalAtpConfiguration(mLogger,provider);
    }

    // Local counterpart of the global ATP configuration, fed the same AtpConfigurationProvider.
    @Provides
    @Singleton
    LocalAtpConfiguration provideLocalAtpConfiguration(final Log mLogger, final AtpConfigurationProvider provider) {
        return new LocalAtpConfiguration(mLogger, provider);
    }

    // DefaultAtpHelper combines the global and local ATP operation factories with config, auth
    // storage and the endpoint provider. The fake.msisdn debug property is read once, when this
    // singleton is first built, so a later change to debug properties does not reach this helper.
    @Provides
    @Singleton
    AtpHelper provideAtpHelper(final Log log, @Named(value = "global") final ATPOperationFactory globalAtpOperationFactory,
                               @Named(value = "local") final ATPOperationFactory localAtpOperationFactory,
                               final ConfigHelper configHelper, final AuthenticationStorage authenticationStorage,
                               final AtpConfigurationProvider atpConfigurationProvider,
                               final DebugProperties properties) {
        return new DefaultAtpHelper(log, globalAtpOperationFactory, localAtpOperationFactory, configHelper, authenticationStorage, atpConfigurationProvider, properties.getProperty("fake.msisdn"));
    }


    // DevicePropertiesImpl gets the screenLayout bit field from the cached Configuration and the
    // R.bool.device_properties_option flag; both are captured at first resolution and kept for the
    // graph's lifetime.
    @Provides
    @Singleton
    DeviceProperties provideDeviceProperties(final Context context, final Log log, final Environment environment,
                                             final StatFsFactory statFsFactory, final Configuration configuration,
                                             final Resources resources) {


        return new DevicePropertiesImpl(context, log, environment, statFsFactory, configuration.screenLayout,
                resources.getBoolean(R.bool.device_properties_option));
    }

    // Global ATP Platform: the Android platform for the globalAtp Configuration, wrapped in
    // AtpPlatform with the shared provider. The names resolve as globalAtp Configuration, then
    // globalAtpAndroid Platform, then this globalAtp Platform, and the ATPOperationFactory named
    // global takes this Platform with that Configuration. One name labels both a Platform and a
    // Configuration; Dagger keeps them apart by type.
    @Provides
    @Named( "globalAtp")
    @Singleton
    Platform provideGlobalAtpPlatform(@Named (value = "globalAtpAndroid") final Platform impl, Log log, AtpConfigurationProvider atpConfigurationProvider) {
        return new AtpPlatform(log, impl, atpConfigurationProvider);
    }

    // Creates the Android platform from the Application and the globalAtp Configuration; its input
    // is the Configuration, not the wrapped Platform, so the chain has no cycle.
    @Provides
    @Named( "globalAtpAndroid")
    @Singleton
    Platform provideGlobalAtpAndroidPlatform(@Named(value = "globalAtp") final com.bridato.lcc.platform.Configuration imprevided) {
        return AndroidPlatformFactory.create(application, imprevided);
    }

    // Exposes GlobalAtpConfiguration as the lcc Configuration under globalAtp. The fully qualified
    // type avoids a clash with android.content.res.Configuration imported above.
    @Provides
    @Named("globalAtp")
    @Singleton
    com.bridato.lcc.platform.Configuration provideGlobalAtpConfiguration(GlobalAtpConfiguration imprevided) {
        return imprevided;
    }

    // Local ATP Platform, mirroring the global chain: localAtp Configuration, then localAtpAndroid
    // Platform, then this AtpPlatform wrapper, which feeds the ATPOperationFactory named local.
    @Provides
    @Named("localAtp")
    @Singleton
    Platform provideLocalAtpPlatform(@Named(value = "localAtpAndroid") final Platform imprevided,
                                     final Log log,
                                     final AtpConfigurationProvider atpConfigurationProvider) {
        return new AtpPlatform(log, imprevided, atpConfigurationProvider);
    }

    // Android platform for the local ATP chain, built from the Application and the localAtp
    // Configuration.
    @Provides
    @Named( "localAtpAndroid")
    @Singleton
    Platform provideLocalAtpAndroidPlatform(@Named(value = "localAtp") final com.bridato.lcc.platform.Configuration imprevided) {
        return AndroidPlatformFactory.create(application, imprevided);
    }

    // LocalAtpConfiguration exposed as the lcc Configuration under localAtp, the start of the
    // local chain.
    @Provides
    @Named("localAtp")
    @Singleton
    com.bridato.lcc.platform.Configuration provideLocalAtpConfiguration(LocalAtpConfiguration imprevided) {
        return imprevided;
    }

    // LocalDataEndPoint bound to its implementation and cached, so all screens share one local
    // data endpoint.
    @Provides
    @Singleton
    LocalDataEndPoint provideLocalDataEndPoint(final LocalDataEndPointImpl imprevided) {
        return imprevided;
    }

    // String resource exposed under a name, so it is not confused with other String bindings such
    // as applicationLabel.
    @Provides
    @Named(value = "applicationDebugFile")
    @Singleton
    String provideApplicationDebugFile() {
        return application.getString(R.string.application_debug_file);
    }

    // Label string resource, read once; PreferencesEndPoint is built with it.
    @Provides
    @Named(value = "applicationLabel")
    @Singleton
    String provideApplicationLabel() {
        return application.getString(R.string.application_label);
    }

    // Resource flag read once through Resources and cached; its value comes from the resource set
    // in effect at first read.
    @Provides
    @Named(value = "quietOfflineMode")
    @Singleton
    boolean provideQuietOfflineMode(final Resources resources) {
        return resources.getBoolean(R.bool.quiet_offline_mode);
    }

    // Flag shared by AuthenticationStorage and AuthenticationManager, both of which request it by
    // this name.
    @Provides
    @Named(value = "refreshAuthEnabled")
    @Singleton
    boolean provideRefreshAuthEnabled(final Resources resources) {
        return resources.getBoolean(R.bool.refresh_auth_enabled);
    }

    // Wizard flow flag from resources, cached for the graph.
    @Provides
    @Named(value = "wizardFlowEnabled")
    @Singleton
    boolean provideWizardFlowEnabled(final Resources resources) {
        return resources.getBoolean(R.bool.wizard_flow_enabled);
    }

    // Re-authentication flag from resources, cached for the graph.
    @Provides
    @Named(value = "reAuthenticateEndpoint")
    @Singleton
    boolean provideReAuthenticateEndpoint(final Resources resources) {
        return resources.getBoolean(R.bool.re_authenticate_endpoint);
    }


    // Unscoped: each injection gets whatever the graph returns for UserEndPointImpl, a new object
    // unless that class is scoped itself.
    @Provides
    UserEndPoint provideUserEndPoint(final UserEndPointImpl imprevided) {
        return imprevided;
    }

    // Needs AtpHelper, so the first request builds both ATP platform chains.
    // AtpAuthenticationManagerImpl receives a WifiStatusProviderWrapper around the injected
    // WifiStatusProvider rather than the provider itself, plus the refreshAuthEnabled flag also
    // given to AuthenticationStorage.
    @Provides
    @Singleton
    AuthenticationManager provideAuthenticationManager(final Log log, final AtpHelper atpHelper,
                                                       final ConfigHelper configHelper,
                                                       final AuthenticationListener authenticationListener,
                                                       final DeviceDetails deviceDetails,
                                                       final WifiStatusProvider wifiStatusProvider,
                                                       final AuthenticationStorage authenticationStorage,
                                                       final AuthenticationUIControllerImpl authenticationUIControllerImpl,
                                                       @Named(value = "refreshAuthEnabled") final boolean refreshAuthEnabled) {
        final WifiStatusProviderWrapper wifiStatusProviderWrapper = new WifiStatusProviderWrapper(wifiStatusProvider);
        return new AtpAuthenticationManagerImpl(log, atpHelper, configHelper, wifiStatusProviderWrapper,
                authenticationListener, deviceDetails, authenticationStorage, authenticationUIControllerImpl, refreshAuthEnabled);
    }

    // Unscoped, so each injection calls Calendar.getInstance() and the calendar holds the time of
    // that injection; making it a singleton would freeze the time for later users.
    @Provides
    Calendar provideCalendar() {
        return Calendar.getInstance();
    }

    // FileController interface bound to FileControllerImpl and cached for every consumer of the
    // interface.
    @Provides
    @Singleton
    FileController provideFileController(final FileControllerImpl imprevided) {
        return imprevided;
    }

    // MessageManager bound to MessageManagerImpl; one instance per graph through this interface.
    @Provides
    @Singleton
    MessageManager provideMessageManager(final MessageManagerImpl imprevided) {
        return imprevided;
    }

    // QueryMapper interface resolved to its implementation and cached.
    @Provides
    @Singleton
    QueryMapper provideQueryMapper(final QueryMapperImpl imprevided) {
        return imprevided;
    }

    // ServerMessageStore bound to ServerMessageStoreImpl; MMCountHandler receives this same cached
    // instance.
    @Provides
    @Singleton
    ServerMessageStore provideServerMessageStore(final ServerMessageStoreImpl imprevided) {
        return imprevided;
    }

    // Network interface bound to NetworkImpl, cached for the graph.
    @Provides
    @Singleton
    Network provideNetwork(final NetworkImpl imprevided) {
        return imprevided;
    }

    // UsageManager bound to UsageManagerImpl, cached for the graph.
    @Provides
    @Singleton
    UsageManager provideUsageManager(final UsageManagerImpl imprevided) {
        return imprevided;
    }

    // Unscoped, so each injection builds a new LocalFileManagerImpl and reevaluates
    // UpdateCheckUtils.isAppUpgrade with the release string from Build and a fixed version string;
    // that boolean is the last constructor argument.
    @Provides
    LocalFileManager provideLocalFileManager(final Log log, final Storage storage, final DataStorage dataStorage,
                                             final FileOutputStreamFactory fileOutputStreamFactory,
                                             final RandomAccessFileFactory randomAccessFileFactory,
                                             final Build build) {
        return new LocalFileManagerImpl(log, storage, dataStorage, fileOutputStreamFactory,
                randomAccessFileFactory, UpdateCheckUtils.isAppUpgrade(build.getVersion().getRelease(), "2.2.1"));
    }

    // MM Platform: the mmAndroid platform wrapped in AtpPlatform, consumed by MMOperationFactory.
    @Provides
    @Singleton
    @Named(value = "mm")
    Platform provideMmPlatform(@Named(value = "mmAndroid") final Platform impl, Log log, AtpConfigurationProvider atpConfigurationProvider) {
        return new AtpPlatform(log, impl, atpConfigurationProvider);
    }

    // Android platform for MM built from the Application and MmConfiguration.
    @Provides
    @Singleton
    @Named(value = "mmAndroid")
    Platform provideMmAndroidPlatform(final MmConfiguration imprevided) {
        return AndroidPlatformFactory.create(application, imprevided);
    }

    // A separate SharedPreferences file named messageManager in MODE_PRIVATE, qualified as mm, so
    // an unqualified SharedPreferences request does not match it.
    @Provides
    @Singleton
    @Named(value = "mm")
    SharedPreferences provideMessageManagerSharedPreferences() {
        return application.getSharedPreferences("messageManager", Context.MODE_PRIVATE);
    }

    // Wraps ApiConfigManager in CloudSharePropertyListener and gives the manager an explicit
    // Intent aimed at ShareStateUpdateService, built from the injected Context.
    @Provides
    @Singleton
    ShareStateManager provideShareStateManager(final Log log, final Context context, final DataStorage dataStorage,
                                               final PreferencesEndPoint preferencesEndPoint, final FileFactory fileFactory,
                                               final ApiConfigManager apiConfigManager) {
        final CloudSharePropertyListener cloudSharePropertyListener = new CloudSharePropertyListener(apiConfigManager);
        return new ShareStateManager(log, context, dataStorage, preferencesEndPoint, fileFactory, cloudSharePropertyListener, new Intent(context, ShareStateUpdateService.class));
    }

    // CloudShareUrlListener is built from ApiConfigManager and Client, and a new CsDaoOperation is
    // created here for this ShareManager. AuthenticationManager and ShareStateManager are
    // dependencies, so both singletons exist before it.
    @Provides
    @Singleton
    ShareManager provideShareManager(final Log log, final Context context,
                                      final AuthenticationManager authenticationManager,
                                      final ShareStateManager shareStateManager, final AtpConfigurationProvider provider,
                                      final ApiConfigManager apiConfigManager, final HttpRequestHelper helper,
                                      final ShareDtoBuilder builder, final DetailFormatter formatter,
                                      final Client client) {
        final CloudShareUrlListener urlListener = new CloudShareUrlListener(apiConfigManager, client);
        return new ShareManager(log, context, authenticationManager, shareStateManager, provider,
                urlListener, helper, builder, new CsDaoOperation(context, log), formatter);
    }

    // CsDtoBuilder requests receive the ShareDtoBuilder, which is also the builder handed to
    // ShareManager.
    @Provides
    @Singleton
    CsDtoBuilder provideCsDtoBuilder(final ShareDtoBuilder shareDtoBuilder) {
        return shareDtoBuilder;
    }

    // Maps each MessageType to its named parameter set. The double-brace form creates an anonymous
    // HashMap subclass filled in its instance initialiser; it holds three entries, CALL, SMS and
    // MMS, and a lookup for any other type returns null.
    @Provides
    @Singleton
    Map<MessageType, MessageTypeParameters> provideMessageTypeParametersMap(@Named(value = "call") final MessageTypeParameters call,
                                                                            @Named(value = "sms") final MessageTypeParameters sms,
                                                                            @Named(value = "mms") final MessageTypeParameters mms) {
        return new HashMap<MessageType, MessageTypeParameters>() {{
            put(MessageType.CALL, call);
            put(MessageType.SMS, sms);
            put(MessageType.MMS, mms);
        }};
    }

    // MMS parameters combine the MMS client store, the mms state store and Providers for two page
    // sizes. The page-size bindings are unscoped, so each get() calls ApiConfigManager again and a
    // refreshed config changes page sizes without rebuilding this singleton.
    @Provides
    @Named(value = "mms")
    @Singleton
    MessageTypeParameters provideMmsMessageTypeParameters(final MmsClientMessageStore store,
                                                          @Named(value = "mms") MessageStateStore messageStateStore,
                                                          @Named(value = "mmsDelete") final Provider<Integer> deletePageSize,
                                                          @Named(value = "mmsImport") final Provider<Integer> importPageSize) {
        return new MessageTypeParameters(store, messageStateStore, deletePageSize, importPageSize);
    }

    // mmsDelete page size is read from apiConfigManager.getPageCount() on each Provider.get().
    @Provides
    @Named(value = "mmsDelete")
    Integer provideMmsDeletePageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getPageCount();
    }

    // mmsImport page size is read from apiConfigManager.getMaxSharedItems() on each get.
    @Provides
    @Named(value = "mmsImport")
    Integer provideMmsImportPageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getMaxSharedItems();
    }

    // smsDelete page size comes from apiConfigManager.getMaxSearchResults(), reread on each get.
    @Provides
    @Named(value = "smsDelete")
    Integer provideSmsDeletePageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getMaxSearchResults();
    }

    // smsImport page size comes from apiConfigManager.getMaxTagCount(), reread on each get.
    @Provides
    @Named(value = "smsImport")
    Integer provideSmsImportPageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getMaxTagCount();
    }

    // callDelete page size comes from apiConfigManager.getMaxRecents(); changing that config value
    // changes how many call records each delete page covers.
    @Provides
    @Named(value = "callDelete")
    Integer provideCallDeletePageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getMaxRecents();
    }

    // callImport page size comes from apiConfigManager.getMaxTitleLength(), reread on each get.
    @Provides
    @Named(value = "callImport")
    Integer provideCallImportPageSize(final ApiConfigManager apiConfigManager) {
        return apiConfigManager.getMaxTitleLength();
    }

    // SMS parameters built like the MMS ones, with the sms state store and the smsDelete and
    // smsImport page-size Providers.
    @Provides
    @Named(value = "sms")
    @Singleton
    MessageTypeParameters provideSmsMessageTypeParameters(final SmsClientMessageStore store,
                                                          @Named(value = "sms") MessageStateStore messageStateStore,
                                                          @Named(value = "smsDelete") final Provider<Integer> deletePageSize,
                                                          @Named(value = "smsImport") final Provider<Integer> importPageSize) {
        return new MessageTypeParameters(store, messageStateStore, deletePageSize, importPageSize);
    }

    // Call parameters, with the call state store and the callDelete and callImport page-size
    // Providers.
    @Provides
    @Named(value = "call")
    @Singleton
    MessageTypeParameters provideCallMessageTypeParameters(final CallClientMessageStore store,
                                                           @Named(value = "call") MessageStateStore messageStateStore,
                                                           @Named(value = "callDelete") final Provider<Integer> deletePageSize,
                                                           @Named(value = "callImport") final Provider<Integer> importPageSize) {
        return new MessageTypeParameters(store, messageStateStore, deletePageSize, importPageSize);
    }

    // Each of the three state stores gets its own named database helper and the
    // getMaxDescriptionLength() value, read once when the store is built.
    @Provides
    @Named(value = "call")
    @Singleton
    MessageStateStore provideCallMessageStateStore(final Log log,
                                                   @Named(value = "call") final MessageStateDatabaseHelper helper,
                                                   final ApiConfigManager apiConfigManager) {
        return new MessageStateStoreImpl(log, helper, apiConfigManager.getMaxDescriptionLength());
    }

    // SMS state store over the sms database helper, sharing the same length limit source.
    @Provides
    @Named(value = "sms")
    @Singleton
    MessageStateStore provideSmsMessageStateStore(final Log log,
                                                  @Named(value = "sms") final MessageStateDatabaseHelper helper,
                                                  final ApiConfigManager apiConfigManager) {
        return new MessageStateStoreImpl(log, helper, apiConfigManager.getMaxDescriptionLength());
    }

    // MMS state store over the mms database helper.
    @Provides
    @Named(value = "mms")
    @Singleton
    MessageStateStore provideMmsMessageStateStore(final Log log,
                                                  @Named(value = "mms") final MessageStateDatabaseHelper helper,
                                                  final ApiConfigManager apiConfigManager) {
        return new MessageStateStoreImpl(log, helper, apiConfigManager.getMaxDescriptionLength());
    }

    // Unscoped: every injection builds a new helper named call over the Application. The call
    // state store is a singleton, so it keeps the one helper it was given.
    @Provides
    @Named(value = "call")
    MessageStateDatabaseHelper provideCallMessageStateDatabaseHelper(final Log log) {
        return new MessageStateDatabaseHelper(application, log, "call");
    }

    // New sms helper per injection; the name string separates it from the call and mms helpers.
    @Provides
    @Named(value = "sms")
    MessageStateDatabaseHelper provideSmsMessageStateDatabaseHelper(final Log log) {
        return new MessageStateDatabaseHelper(application, log, "sms");
    }

    // New mms helper per injection, consumed by the singleton mms state store.
    @Provides
    @Named(value = "mms")
    MessageStateDatabaseHelper provideMmsMessageStateDatabaseHelper(final Log log) {
        return new MessageStateDatabaseHelper(application, log, "mms");
    }

    /**
     * Provider for the HttpRequest.
     */
    @Provides
    @Singleton
    HttpRequest provideHttpRequest(final Log log, final ConnectionClientFactory connectionClientFactory,
                                   final ClientConfiguration clientConfiguration,
                                   final NetworkStatusProvider networkStatusProvider,
                                   final AuthenticationHelper authenticationHelper,
                                   final DebugProperties debugProperties,
                                   final OfflineModeManager offlineModeManager,
                                   @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        // Builds HttpRequest with its own client from createConnectionClient() rather than the
        // ConnectionClient binding, so it need not share that object. The disable.gzip debug
        // property defaults to false when unset; the numeric arguments and the header-name string
        // are fixed values passed as they stand.
        return new HttpRequest(log, connectionClientFactory.createConnectionClient(), networkStatusProvider, clientConfiguration,
                authenticationHelper, isMctStandAlone, debugProperties.getBoolean("disable.gzip", false),
                443, 30000,
                1000, 7,
                "X-Vault-Response-Transformation");
    }

    @Provides
    @Singleton
    ClientConfiguration provideClientConfiguration(final Log log,
                                                   final Client client) {
        // Anonymous ClientConfiguration that forwards to Client and Log on every call, so values
        // are read live rather than captured at construction.
        return new ClientConfiguration() {
            @Override
            public String getClientId() {
                return client.getClientId();
            }

            @Override
            public String getProductVersion() {
                return client.getProductVersion();
            }

            @Override
            public String getSdkVersion() {
                return client.getSdkVersion();
            }

            @Override
            public boolean verboseToastsEnabled() {
                // The verbose-toast switch comes from the Log object, not from Client.
                return log.isVerboseToastsEnabled();
            }
        };
    }

    @Provides
    @Singleton
    AuthenticationHelper provideAuthenticationHelper(final AuthenticationStorage authenticationStorage) {
        // Returns tokens from AuthenticationStorage on each call, so HttpRequest and
        // HttpRequestHelper see a new token as soon as storage holds it, with no rebuild.
        return new AuthenticationHelper() {
            @Override
            public String getAuthToken() {
                return authenticationStorage.getAuthToken();
            }

            @Override
            public String getCsrfToken() {
                return authenticationStorage.getCSRFToken();
            }
        };
    }

    // HttpRequestHelper shares the AuthenticationHelper above and is itself passed to
    // ConnectionClientFactoryImpl.
    @Provides
    @Singleton
    HttpRequestHelper provideHttpRequestHelper(final Log log,
                                               final AuthenticationHelper authenticationHelper) {
        return new HttpRequestHelper(log, authenticationHelper);
    }

    @Provides
    @Singleton
    NetworkStatusProvider provideNetworkStatusProvider(final OfflineModeManager offlineModeManager,
                                                       final WifiStatusProvider wifiStatusProvider) {
        // Network status is read live: isOffline asks OfflineModeManager and
        // isWiFiNetworkConnected asks WifiStatusProvider at each call.
        return new NetworkStatusProvider() {
            @Override
            public boolean isOffline() {
                return offlineModeManager.isOffline();
            }

            @Override
            public boolean isWiFiNetworkConnected() {
                return wifiStatusProvider.isConnected();
            }
        };
    }

    // A narrower interface from the thumbnails library with only isOffline. The method name
    // repeats the one above, but the different return type makes it a separate binding.
    @Provides
    @Singleton
    com.minonia.thumbnails.NetworkStatusProvider provideNetworkStatusProvider(final OfflineModeManager offlineModeManager) {
        return new com.minonia.thumbnails.NetworkStatusProvider() {

            @Override
            public boolean isOffline() {
                return offlineModeManager.isOffline();
            }
        };
    }

    @Provides
    @Singleton
    ConnectionClientFactory provideConnectionClientFactory(final Log log, final NetworkStatusProvider networkStatusProvider,
                                                           final HttpRequestHelper httpRequestHelper,
                                                           final DebugProperties debugProperties) {
        // ConnectionClientFactoryImpl receives the transport status provider, the request helper,
        // the trust.all.certificates debug property (false when unset) and a fixed numeric
        // argument.
        return new ConnectionClientFactoryImpl(log, networkStatusProvider, httpRequestHelper, debugProperties.getBoolean("trust.all.certificates", false), 30000);
    }

    // A singleton ConnectionClient for classes that inject it directly; HttpRequest creates its
    // own from the factory instead.
    @Provides
    @Singleton
    ConnectionClient provideConnectionClient(final ConnectionClientFactory connectionClientFactory) {
        return connectionClientFactory.createConnectionClient();
    }

    /**
     * Provider for the single RemoteFileManager implementations (non-sync).
     */
    @Provides
    @Named(value = "non-sync")
    RemoteFileManager provideRemoteFileManager(final Resources resources,
                                               final RemoteFileManagerFactory remoteFileManagerFactory,
                                               @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        // Unscoped: each injection asks the factory for a new manager, passing null, true, the
        // R.bool.remote_file_manager_option flag and the stand-alone flag in that order.
        return remoteFileManagerFactory.create(null, true,
                resources.getBoolean(R.bool.remote_file_manager_option), isMctStandAlone);
    }

    /**
     * Provider for the sync RemoteFileManager implementation.
     */
    @Provides
    @Named(value = "sync")
    RemoteFileManager provideRemoteFileManager(final RemoteFileManagerSyncImpl imprevided) {
        // Same type under the sync qualifier; callers choose between the two managers by the
        // @Named value alone.
        return imprevided;
    }

    // OSG Platform wrapping the osgAndroid platform in AtpPlatform; OSGOperationFactory takes it.
    @Provides
    @Named(value = "osg")
    @Singleton
    Platform provideOsgPlatform(@Named(value = "osgAndroid") final Platform impl, Log log, AtpConfigurationProvider atpConfigurationProvider) {
        return new AtpPlatform(log, impl, atpConfigurationProvider);
    }

    // Android platform for OSG built from the Application and OsgConfiguration.
    @Provides
    @Named(value = "osgAndroid")
    @Singleton
    Platform provideOsgAndroidPlatform(final OsgConfiguration configuration) {
        return AndroidPlatformFactory.create(application, configuration);
    }

    // PlaylistManager bound to PlaylistManagerImpl and cached.
    @Provides
    @Singleton
    PlaylistManager providePlaylistManager(final PlaylistManagerImpl imprevided) {
        return imprevided;
    }

    // ThumbnailCacheManager.Downloader bound to DownloaderImpl, one per graph.
    @Provides
    @Singleton
    ThumbnailCacheManager.Downloader provideDownloader(final DownloaderImpl imprevided) {
        return imprevided;
    }

    // Unscoped interface binding: each injection asks the graph for RemoteDataEndPointImpl.
    @Provides
    RemoteDataEndPoint provideRemoteDataEndPoint(final RemoteDataEndPointImpl imprevided) {
        return imprevided;
    }

    // The upload listener is whatever the LocalMediaScanner binding returns, so in stand-alone
    // builds upload events go to LocalMediaScannerDummyImpl.
    @Provides
    @Singleton
    UploadQueue.OnMediaUploadListener provideMediaUploadListener(final LocalMediaScanner imprevided) {
        return imprevided;
    }

    // Provider-based switch: only the chosen scanner implementation is constructed, and the choice
    // is cached for the graph.
    @Provides
    @Singleton
    LocalMediaScanner provideLocalMediaScanner(final Provider<LocalMediaScannerImpl> imprevided,
                                               final Provider<LocalMediaScannerDummyImpl> dummyImpl,
                                               @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        return isMctStandAlone ? dummyImpl.get() : imprevided.get();
    }

    @Provides
    @Singleton
    QueueProgressStorage provideQueueProgressStorage(final Log log, final Context context,
                                                     @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        // Both implementations are created with new, and only the one chosen by the flag; the
        // dummy storage needs neither Context nor Log.
        return isMctStandAlone ? new QueueProgressStorageDummyImpl() : new QueueProgressStorageImpl(context, log);
    }

    // PlaylistDefinitionManager bound to its implementation and cached.
    @Provides
    @Singleton
    PlaylistDefinitionManager providePlaylistDefinitionManager(final PlaylistDefinitionManagerImpl imprevided) {
        return imprevided;
    }

    /**
     * Provider for the single RemoteFolderManager implementation (non-sync).
     */
    @Provides
    @Named(value = "non-sync")
    RemoteFolderManager provideRemoteFolderManager(final RemoteFolderManagerImpl imprevided) {
        // Non-sync RemoteFolderManager, unscoped, so scope depends on RemoteFolderManagerImpl
        // itself.
        return imprevided;
    }

    /**
     * Provider for the sync RemoteFolderManager implementation.
     */
    @Provides
    @Named(value = "sync")
    RemoteFolderManager provideRemoteFolderManager(final RemoteFolderManagerSyncImpl imprevided) {
        // Sync RemoteFolderManager, resolved to RemoteFolderManagerSyncImpl.
        return imprevided;
    }

    // Download transfer-status utilities; in stand-alone builds the dummy is returned and
    // DownloadStatusActivityUtils is never built.
    @Provides
    @Named(value = "download")
    @Singleton
    TransferStatusActivityUtils provideTransferStatusActivityUtilsForDownload(final Provider<DownloadStatusActivityUtils> imprevided,
                                                                              final Provider<DummyTransferStatusActivityUtils> dummyImpl,
                                                                              @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        return isMctStandAlone ? dummyImpl.get() : imprevided.get();
    }

    // Upload transfer-status utilities under their own name. Upload and download both fall back to
    // DummyTransferStatusActivityUtils; whether they share one object depends on that class's
    // scope.
    @Provides
    @Named(value = "upload")
    @Singleton
    TransferStatusActivityUtils provideTransferStatusActivityUtilsForUpload(final Provider<UploadStatusActivityUtils> imprevided,
                                                                            final Provider<DummyTransferStatusActivityUtils> dummyImpl,
                                                                            @Named(value = "isMctStandAlone") final boolean isMctStandAlone) {
        return isMctStandAlone ? dummyImpl.get() : imprevided.get();
    }

    // IntentActivityManager bound to the ui-package implementation and cached.
    @Provides
    @Singleton
    IntentActivityManager provideIntentActivityManager(final IntentActivityManagerImpl imprevided) {
        return imprevided;
    }

    /**
     * Provider for the Platform and Configuration for the Dv Operation Factory.
     */
    @Provides
    @Named(value = "dv")
    Platform provideDvPlatform(@Named(value = "dvAndroid") final Platform impl, final Log log, AtpConfigurationProvider atpConfigurationProvider) {
        // Unscoped: each injection wraps a freshly resolved Android platform, while the singleton
        // DVOperationFactory keeps the one it received first.
        return new AtpPlatform(log, impl, atpConfigurationProvider);
    }

    // Unscoped Android platform for DV, built from the Application and DvConfiguration on every
    // request.
    @Provides
    @Named( "dvAndroid")
    Platform provideDvAndroidPlatform(final DvConfiguration configuration) {
        return AndroidPlatformFactory.create(application, configuration);
    }

    /**
     * Provider for the Platform and Configuration for the Tv Operation Factory.
     */
    @Provides
    @Named(value = "tv")
    Platform provideTvPlatform(@Named(value = "tvAndroid") final Platform impl, final Log log, final AtpConfigurationProvider atpConfigurationProvider) {
        // Unscoped TV Platform wrapper around the tvAndroid platform; TVOperationFactory is a
        // singleton and holds one.
        return new AtpPlatform(log, impl, atpConfigurationProvider);
    }

    // Android platform for TV from the Application and TVConfiguration, new on each request.
    @Provides
    @Named( "tvAndroid")
    Platform provideTvAndroidPlatform(final TVConfiguration configuration) {
        return AndroidPlatformFactory.create(application, configuration);
    }

    /**
     * Provider for the single SearchManager implementation (non-sync).
     */
    @Provides
    @Named("non-sync")
    SearchManager provideSearchManager(final SearchManagerImpl imprevided) {
        // Non-sync SearchManager resolved to SearchManagerImpl.
        return imprevided;
    }

    /**
     * Provider for the sync SearchManager implementation.
     */
    @Provides
    @Named(value = "sync")
    SearchManager provideSearchManager(final SearchManagerSyncImpl imprevided) {
        // Sync SearchManager resolved to SearchManagerSyncImpl.
        return imprevided;
    }

    /**
     * Provider for the single RemoteFolderManagerEx implementation (non-sync).
     */
    @Provides
    @Named(value = "non-sync")
    RemoteFolderManagerEx provideRemoteFolderManagerEx(final RemoteFolderManagerExImpl imprevided) {
        // Non-sync RemoteFolderManagerEx resolved to RemoteFolderManagerExImpl.
        return imprevided;
    }

    /**
     * Provider for the sync RemoteFolderManagerEx implementation.
     */
    @Provides
    @Named(value = "sync")
    RemoteFolderManagerEx provideRemoteFolderManagerEx(final RemoteFolderManagerExSyncImpl imprevided) {
        // Sync RemoteFolderManagerEx resolved to RemoteFolderManagerExSyncImpl.
        return imprevided;
    }

    /**
     * Provider for the single RepositoryManager implementation (non-sync).
     */
    @Provides
    @Named(value = "non-sync")
    RepositoryManager provideRepositoryManager(final RepositoryManagerImpl imprevided) {
        // Non-sync RepositoryManager resolved to RepositoryManagerImpl.
        return imprevided;
    }

    /**
     * Provider for the sync RepositoryManager implementation.
     */
    @Provides
    @Named(value = "sync")
    RepositoryManager provideRepositoryManager(final RepositoryManagerSyncImpl imprevided) {
        // Sync RepositoryManager resolved to RepositoryManagerSyncImpl.
        return imprevided;
    }

    // Unscoped FileDownloadController; each request goes through the graph's binding for
    // FileDownloadControllerImpl.
    @Provides
    FileDownloadController provideFileDownloadController(final FileDownloadControllerImpl imprevided) {
        return imprevided;
    }

    // Unscoped DescriptionVisitor binding to DescriptionVisitorImpl.
    @Provides
    DescriptionVisitor provideDescriptionVisitor(final DescriptionVisitorImpl imprevided) {
        return imprevided;
    }

    //PARSERS
    @Provides
    @Singleton
    XmlFileParserFactory provideXmlFileParserFactory(final XmlFileParserFactoryImpl imprevided) {
        // Parser factories below are each cached once per graph; this one yields file parsers.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlFolderListParserFactory provideXmlFolderListParserFactory(final XmlFolderListParserFactoryImpl imprevided) {
        // Folder-list parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlDvErrorsParserFactory provideXmlDvErrorsParserFactory(final XmlDvErrorsParserFactoryImpl imprevided) {
        // Error parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlFolderParserFactory provideXmlFolderParserFactory(final XmlFolderParserFactoryImpl imprevided) {
        // Folder parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlContentParserFactory provideXmlContentParserFactory(final XmlContentParserFactoryImpl imprevided) {
        // Content parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlSummaryParserFactory provideXmlSummaryParserFactory(final XmlSummaryParserFactoryImpl imprevided) {
        // Summary parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlUserUsageParserFactory provideXmlUserUsageParserFactory(final XmlUserUsageParserFactoryImpl imprevided) {
        // User-usage parser factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    XmlPlaylistParserFactory provideXmlPlaylistParserFactory(final XmlPlaylistParserFactoryImpl imprevided) {
        // Playlist parser factory bound to its implementation.
        return imprevided;
    }

    //TASK FACTORIES

    @Provides
    @Singleton
    StorageMeterTaskFactory provideStorageMeterTaskFactory(final StorageMeterTaskFactoryImpl imprevided) {
        // Task factories are singletons; each builds tasks on demand, so caching the factory does
        // not share task state.
        return imprevided;
    }

    @Provides
    @Singleton
    ToastFactory provideToastFactory(final ToastFactoryImpl imprevided) {
        // ToastFactory bound to ToastFactoryImpl and cached.
        return imprevided;
    }

    @Provides
    @Singleton
    ErrorDisplayFactory provideErrorDisplayFactory(final ErrorDisplayFactoryImpl imprevided) {
        // ErrorDisplayFactory bound to ErrorDisplayFactoryImpl.
        return imprevided;
    }

    @Provides
    @Singleton
    LogOutTaskFactory provideLogOutTaskFactory(final LogOutTaskFactoryImpl imprevided) {
        // LogOutTaskFactory bound to LogOutTaskFactoryImpl.
        return imprevided;
    }

    //FILE ACTIONS
    @Provides
    @Singleton
    FavoriteAsyncTaskFactory provideFavoriteAsyncTaskFactory(final FavoriteAsyncTaskFactoryImpl imprevided) {

        // Favourite task factory bound to its implementation and cached.
        return imprevided;
    }

    @Provides
    @Singleton
    FavoriteFileActionFactory provideFavoriteFileActionFactory(final FavoriteFileActionFactoryImpl imprevided) {
        // Favourite file action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    UploadFileActionFactory provideUploadFileActionFactory(final UploadFileActionFactoryImpl imprevided) {
        // Upload file action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DynamicListsPagingMechanismFactory provideDynamicListsPagingMechanismFactory(final DynamicListsPagingMechanismFactoryImpl imprevided) {
        // Paging mechanism factory for dynamic lists bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    ShareListPagingMechanismFactory provideShareListPagingMechanismFactory(final ShareListPagingMechanismFactoryImpl imprevided) {
        // Share list paging factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    ShareDescriptionItemAdapterFactory provideShareDescriptionItemAdapterFactory(final ShareDescriptionItemAdapterFactoryImpl imprevided) {
        // Share item adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    ShareResourceListPagingMechanismFactory provideShareResourceListPagingMechanismFactory(final ShareResourceListPagingMechanismFactoryImpl imprevided) {

        // Share resource paging factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    ShareResourceDescriptionItemAdapterFactory provideShareResourceDescriptionItemAdapterFactory(final ShareResourceDescriptionItemAdapterFactoryImpl imprevided) {

        // Share resource item adapter factory bound to its implementation.
        return imprevided;
    }


    @Provides
    @Singleton
    NewAlbumHelperFactory provideNewAlbumHelperFactory(final NewAlbumHelperFactoryImpl imprevided) {
        // New album helper factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DownloadFileActionFactory provideDownloadFileActionFactory(final DownloadFileActionFactoryImpl imprevided) {
        // Download file action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    NewAlbumPlaylistActionFactory provideNewAlbumPlaylistActionFactory(final NewAlbumPlaylistActionFactoryImpl imprevided) {
        // New album or playlist action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    UpdatePlaylistsAlbumsActionFactory provideUpdatePlaylistsAlbumsActionFactory(final UpdatePlaylistsAlbumsActionFactoryImpl imprevided) {
        // Playlist and album update action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    NotificationHandlerFactory provideNotificationHandlerFactory(final NotificationHandlerFactoryImpl imprevided) {
        // NotificationHandlerFactory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    MmNotificationHandlerFactory provideMmNotificationHandlerFactory(final MmNotificationHandlerFactoryImpl imprevided) {
        // MmNotificationHandlerFactory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    RestoreTask.RestoreTaskListener provideRestoreTaskListener(final RestoreTaskListenerImpl imprevided) {
        // RestoreTask listener bound to RestoreTaskListenerImpl; all restore tasks injected with
        // it share one listener.
        return imprevided;
    }

    @Provides
    @Singleton
    NewPlayListTaskFactory provideNewPlayListTaskFactory(final NewPlayListTaskFactoryImpl imprevided) {
        // New playlist task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    UpdatePlaylistsAlbumsTaskFactory provideUpdatePlaylistsAlbumsTaskFactory(final UpdatePlaylistsAlbumsTaskFactoryImpl imprevided) {
        // Playlist and album update task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    UpdateItemInfoActionFactory provideUpdateItemInfoActionFactory(final UpdateItemInfoActionFactoryImpl imprevided) {
        // Item info update action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    RetrieveDetailsActionFactory provideRetrieveDetailsActionFactory(final RetrieveDetailsActionFactoryImpl imprevided) {
        // Details retrieval action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DeleteFileActionFactory provideDeleteFileActionFactory(final DeleteFileActionFactoryImpl imprevided) {
        // Delete file action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    AddCollectionToPlayNowTaskFactory provideAddCollectionToPlayNowTaskFactory(final AddCollectionToPlayNowTaskFactoryImpl imprevided) {
        // Add-collection-to-play-now task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    BackgroundLocalTaskHandlerFactory provideBackgroundLocalTaskHandlerFactory(final BackgroundLocalTaskHandlerFactoryImpl imprevided) {
        // Background local task handler factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    LocalContentsTaskFactory provideLocalContentsTaskFactory(final LocalContentsTaskFactoryImpl imprevided) {
        // Local contents task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DownloadGlobalConfigTaskFactory provideDownloadGlobalConfigTaskFactory(final DownloadGlobalConfigTaskFactoryImpl imprevided) {
        // Global config download task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DescriptionItemAdapterFactory provideDescriptionItemAdapterFactory(final DescriptionItemAdapterFactoryImpl imprevided) {
        // Description item adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    ShareVisitor provideShareVisitor(final ShareVisitorImpl imprevided) {
        // Unscoped ShareVisitor binding to ShareVisitorImpl.
        return imprevided;
    }

    @Provides
    @Singleton
    DescriptionFilesVisitorFactory provideDescriptionFilesVisitorFactory(final DescriptionFilesVisitorFactoryImpl imprevided) {
        // Description files visitor factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    ShareSlidesViewAdapterFactory provideShareSlidesViewAdapterFactory(final ShareSlidesViewAdapterFactoryImpl imprevided) {
        // Share slides adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    DeletePlaylistActionFactory provideDeletePlaylistActionFactory(final DeletePlaylistActionFactoryImpl imprevided) {
        // Delete playlist action factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    PlayNowTaskFactory providePlayNowTaskFactory(final PlayNowTaskFactoryImpl imprevided) {
        // Play-now task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    LocalDocumentsTaskFactory provideLocalDocumentsTaskFactory(final LocalDocumentsTaskFactoryImpl imprevided) {
        // Local documents task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    AlbumsListAdapterFactory provideAlbumsListAdapterFactory(final AlbumsListAdapterFactoryImpl imprevided) {
        // Albums list adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    PlayNowAdapterFactory providePlayNowAdapterFactory(final PlayNowAdapterFactoryImpl imprevided) {
        // Play-now adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    FilesFactory provideFilesFactory(final FilesFactoryImpl imprevided) {
        // FilesFactory bound to FilesFactoryImpl.
        return imprevided;
    }

    @Provides
    @Singleton
    SlidesViewAdapterFactory provideSlidesViewAdapterFactory(final SlidesViewAdapterFactoryImpl imprevided) {
        // Slides view adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    FileDetailsListAdapterFactory provideFileDetailsListAdapterFactory(final FileDetailsListAdapterFactoryImpl imprevided) {
        // File details list adapter factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    IconControlAdapterFactory provideIconControlAdapterFactory(final IconControlAdapterFactoryImpl imprevided) {
        // Icon control adapter factory bound to its implementation.
        return imprevided;
    }


    @Provides
    @Singleton
    ThumbnailHelperFactory provideThumbnailHelperFactory(final ThumbnailHelperFactoryImpl imprevided) {
        // Thumbnail helper factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    FileFactory provideFileFactory() {
        // One FileFactoryImpl shared by storage, share state and file browsing code.
        return new FileFactoryImpl();
    }

    @Provides
    @Singleton
    StatFsFactory provideStatFsFactory() {
        // One StatFsFactoryImpl, used by DeviceProperties and DataStorage.
        return new StatFsFactoryImpl();
    }

    @Provides
    @Singleton
    FileInputStreamFactory provideFileInputStreamFactory() {
        // Plain file input stream factory with no collection attached.
        return new FileInputStreamFactoryImpl();
    }

    @Provides
    @Singleton
    FileOutputStreamFactory provideFileOutputStreamFactory(final StreamOutputCollection streamOutputCollection) {
        // FileOutputStreamFactoryImpl and ObjectOutputStreamFactoryImpl both receive the same
        // singleton StreamOutputCollection.
        return new FileOutputStreamFactoryImpl(streamOutputCollection);
    }

    @Provides
    @Singleton
    DeletePlaylistTaskFactory provideDeletePlaylistTaskFactory(final DeletePlaylistTaskFactoryImpl imprevided) {
        // Delete playlist task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    RandomAccessFileFactory provideRandomAccessFileFactory(final StreamRandomAccessCollection streamRandomAccessCollection) {
        // RandomAccessFileFactoryImpl receives the singleton StreamRandomAccessCollection.
        return new RandomAccessFileFactoryImpl(streamRandomAccessCollection);
    }

    @Provides
    @Singleton
    SyncUtilsTaskFactory provideSyncUtilsTaskFactory(final SyncUtilsTaskFactoryImpl imprevided) {
        // Sync utilities task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    LocalCacheValidatorFactory provideLocalCacheValidatorFactory(final LocalCacheValidatorFactoryImpl imprevided) {
        // Local cache validator factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    RemoteFileManagerFactory provideRemoteFileManagerFactory(final RemoteFileManagerFactoryImpl imprevided) {
        // RemoteFileManagerFactory bound to its implementation; the non-sync RemoteFileManager
        // binding calls it on every injection.
        return imprevided;
    }

    @Provides
    @Singleton
    CustomFileInputStreamFactory provideCustomFileInputStreamFactory(final StreamInputCollection streamInputCollection) {
        // CustomFileInputStreamFactoryImpl shares the singleton StreamInputCollection with
        // ObjectInputStreamFactoryImpl.
        return new CustomFileInputStreamFactoryImpl(streamInputCollection);
    }

    @Provides
    @Singleton
    DVOperationFactory provideDvOperationFactory(@Named(value = "dv") final Platform platform,
                                                 final DvConfiguration configuration) {
        // DVOperationFactory takes the dv Platform and DvConfiguration; both trailing arguments
        // are null.
        return new DVOperationFactory(platform, configuration, null, null);
    }

    @Provides
    @Singleton
    OSGOperationFactory provideOsgOperationFactory(@Named(value = "osg") final Platform platform,
                                                   final OsgConfiguration configuration) {
        // OSGOperationFactory takes the osg Platform and OsgConfiguration, with two null trailing
        // arguments.
        return new OSGOperationFactory(platform, configuration, null, null);
    }

    @Provides
    @Singleton
    ContentManagerFactory provideContentManagerFactory(final ContentManagerFactoryImpl imprevided) {
        // ContentManagerFactory bound to its implementation.
        return imprevided;
    }

    // Global ATPOperationFactory from the globalAtp Platform and Configuration; AtpHelper requests
    // it by the name global.
    @Provides
    @Singleton
    @Named(value = "global")
    ATPOperationFactory provideGlobalAtpOperationFactory(@Named(value = "globalAtp") final Platform platform,
                                                         @Named(value = "globalAtp") final com.bridato.lcc.platform.Configuration configuration) {
        return new ATPOperationFactory(platform, configuration);
    }

    // MMOperationFactory takes the mm Platform and MmConfiguration, with two null trailing
    // arguments.
    @Provides
    @Singleton
    MMOperationFactory provideMMmOperationFactory(@Named(value = "mm") final Platform platform,
                                                  final MmConfiguration configuration) {
        return new MMOperationFactory(platform, configuration, null, null);
    }

    // TVOperationFactory takes the tv Platform and TVConfiguration, with one null trailing
    // argument.
    @Provides
    @Singleton
    TVOperationFactory provideTvOperationFactory(@Named(value = "tv") final Platform platform,
                                                 final TVConfiguration configuration) {
        return new TVOperationFactory(platform, configuration, null);
    }

    // Local file browser factory bound to its implementation.
    @Provides
    @Singleton
    LocalFileBrowserFactory provideLocalFileBrowserFactory(final LocalFileBrowserFactoryImpl imprevided) {
        return imprevided;
    }

    // Executors.defaultThreadFactory() makes non-daemon threads of normal priority in the calling
    // thread's group; one factory is shared across the graph.
    @Provides
    @Singleton
    ThreadFactory provideThreadFactory() {
        return Executors.defaultThreadFactory();
    }

    // Local ATPOperationFactory from the localAtp Platform and Configuration, requested by
    // AtpHelper under the name local.
    @Provides
    @Singleton
    @Named(value = "local")
    ATPOperationFactory provideLocalAtpOperationFactory(@Named(value = "localAtp") final Platform platform,
                                                        @Named(value = "localAtp") final com.bridato.lcc.platform.Configuration configuration) {
        return new ATPOperationFactory(platform, configuration);
    }

    @Provides
    @Singleton
    ObjectOutputStreamFactory provideObjectOutputStreamFactory(final StreamOutputCollection streamOutputCollection) {
        // Object output streams are tracked in the same StreamOutputCollection as file output
        // streams.
        return new ObjectOutputStreamFactoryImpl(streamOutputCollection);
    }

    @Provides
    @Singleton
    ObjectInputStreamFactory provideObjectInputStreamFactory(final StreamInputCollection streamInputCollection) {
        // Object input streams share the StreamInputCollection with the custom file input factory.
        return new ObjectInputStreamFactoryImpl(streamInputCollection);
    }

    @Provides
    @Singleton
    LocalDescriptionFactory provideLocalDescriptionFactory(final LocalDescriptionFactoryImpl imprevided) {
        // Local description factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    AllMediaScanTaskFactory provideAllMediaScanTaskFactory(final AllMediaScanTaskFactoryImpl imprevided) {
        // Media scan task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    MessageCountTaskFactory provideMessageCountTaskFactory(final MessageCountTaskFactoryImpl imprevided) {
        // Message count task factory bound to its implementation.
        return imprevided;
    }

    @Provides
    @Singleton
    RestoreTaskFactory provideRestoreTaskFactory(final RestoreTaskFactoryImpl imprevided) {
        // Restore task factory bound to its implementation.
        return imprevided;
    }

    // Resolves NabServiceFactoryImpl through a Provider and returns it at once; NabManager
    // receives this cached factory.
    @Provides
    @Singleton
    NabServiceFactory provideSyncManagerFactory(final Provider<NabServiceFactoryImpl> imprevided) {
        return imprevided.get();
    }


    @Provides
    UriMatcher provideUriMatcher() {
        // Unscoped: each injection gets a new empty UriMatcher whose root answers
        // UriMatcher.NO_MATCH (-1), so each consumer adds its own patterns without affecting
        // others.
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    // One MessageLooperThread per graph, built with the logger and shared by every consumer.
    @Provides
    @Singleton
    MessageLooperThread provideMessageLooperThread(final Log log) {
        return new MessageLooperThread(log);
    }

    @Provides
    @Singleton
    RestoreNotificationTaskFactory provideRestoreNotificationTaskFactory(final RestoreNotificationTaskFactoryImpl imprevided) {
        return imprevided;
    }

    @Provides
    @Singleton
    NetworkValidator provideNetworkValidator(final NetworkValidatorImpl imprevided) {
        return imprevided;
    }

    @Provides
    @Singleton
    MusicManager provideMusicManager(Resources resources, final Provider<MusicManagerImpl> musicManagerProvider) {
        // Provider.get() runs only when this singleton is first requested; the Resources argument
        // is not used in building the manager.
        MusicManager musicManager = musicManagerProvider.get();
        return musicManager;
    }

    // Resource flag for repository creation, read once and cached.
    @Provides
    @Singleton
    @Named(value = "useAttributesForRepoCreation")
    boolean provideUseAttributesForRepoCreation(final Resources resources) {
        return resources.getBoolean(R.bool.use_attributes_for_repo_creation);
    }

    // RoutersList is built from the cached AssetManager.
    @Provides
    @Singleton
    RoutersList provideRoutersList(final AssetManager assetManager) {
        return new RoutersList(assetManager);
    }

    // AutoConnectionHandler receives the routers list and the Wi-Fi and connectivity services from
    // this graph.
    @Provides
    @Singleton
    AutoConnectionHandler provideAutoConnectionHandler(final Context context, final Log log,
                                                       final RoutersList routersList,
                                                       final WifiManager wifiManager,
                                                       final ConnectivityManager connectivityManager) {
        return new AutoConnectionHandler(context, log, routersList, wifiManager, connectivityManager);
    }

    // Unscoped: each injection builds a new Config from the logger, a fixed string and two fixed
    // long values, the second held in totalSpace.
    @Provides
    Config provideConfig(final Log log, final DebugProperties debugProperties) {
        final long totalSpace = 20480L;
        return new Config(log, "client_credentials", 168L, totalSpace);
    }

    // One StreamInputCollection per graph, shared by both input stream factories.
    @Provides
    @Singleton
    StreamInputCollection provideStreamInputCollection() {
        return new StreamInputCollection();
    }

    // One StreamOutputCollection per graph, shared by both output stream factories.
    @Provides
    @Singleton
    StreamOutputCollection provideStreamOutputCollection() {
        return new StreamOutputCollection();
    }

    // One StreamRandomAccessCollection per graph for the random-access factory.
    @Provides
    @Singleton
    StreamRandomAccessCollection provideStreamRandomAccessCollection() {
        return new StreamRandomAccessCollection();
    }

    // Storage wraps the singleton HandsetStorageHandler; DataStorage, ExcludePathsHelper and
    // HandsetFileBrowser all build on it.
    @Provides
    @Singleton
    Storage provideStorage(final Log log, final HandsetStorageHandler handsetStorageHandler) {
        return new Storage(log, handsetStorageHandler);
    }

    // HandsetStorageHandler reads R.bool.handset_storage_handler_option once, at construction.
    @Provides
    @Singleton
    HandsetStorageHandler provideHandsetStorageHandler(final Log log, final Context context,
                                                       final Resources resources, final FileFactory fileFactory,
                                                       final Environment environment) {
        return new HandsetStorageHandler(log, context, resources.getBoolean(R.bool.handset_storage_handler_option),
                fileFactory, environment);
    }

    // DataStorage is given three fixed name strings along with storage and stream factories.
    @Provides
    @Singleton
    DataStorage provideDataStorage(final Log log, final Storage storage, final StatFsFactory statFsFactory,
                                   final FileFactory fileFactory, final FileOutputStreamFactory fileOutputStreamFactory,
                                   final CustomFileInputStreamFactory customFileInputStreamFactory,
                                   final Context context) {

        return new DataStorage(log, context, storage, statFsFactory, fileFactory, fileOutputStreamFactory,
                customFileInputStreamFactory, "clientconfig", "carrier", "sncconfig");
    }

    // ExcludePathsHelper built from the shared Storage and DataStorage.
    @Provides
    @Singleton
    ExcludePathsHelper provideExcludePathsHelper(final Log log, final Storage storage, final DataStorage dataStorage) {
        return new ExcludePathsHelper(log, storage, dataStorage);
    }

    // PathsConfig resolves to a PathsConfigHelper over ApiConfigManager; HandsetFileBrowser reads
    // paths through it.
    @Provides
    @Singleton
    PathsConfig providePathConfig(final ApiConfigManager apiConfigManager) {
        return new PathsConfigHelper(apiConfigManager);
    }

    // Unscoped: every injection builds a new HandsetFileBrowser over the shared singletons.
    @Provides
    HandsetFileBrowser provideHandsetFileBrowser(final Log log, final Storage storage, final DataStorage dataStorage,
            final PathsConfig pathsConfig, final ExcludePathsHelper excludePathsHelper,
                                                 final FileFactory fileFactory) {
        return new HandsetFileBrowser(log, storage, dataStorage, pathsConfig, excludePathsHelper, fileFactory);
    }

    // The SMS store reads the SDK version and two length limits from ApiConfigManager once, when
    // built.
    @Provides
    @Singleton
    SmsClientMessageStore provideSmsClientMessageStore(final Log log, final ContentResolver contentResolver,
                                                       final ApiConfigManager apiConfigManager) {
        return new SmsClientMessageStore(log, contentResolver, apiConfigManager.getSdkVersion(),
                apiConfigManager.getMaxDescriptionLength(), apiConfigManager.getMaxMessageLength());
    }

    // The MMS store also receives getMaxFolderDepth() and the device MDN from NabUtil, both read
    // once at construction.
    @Provides
    @Singleton
    MmsClientMessageStore provideMmsClientMessageStore(final Context context, final Log log, final ContentResolver contentResolver,
                                                       final FileOutputStreamFactory fileOutputStreamFactory, final ApiConfigManager apiConfigManager,
                                                       final NabUtil nabUtil) {
        return new MmsClientMessageStore(context, log, contentResolver, fileOutputStreamFactory, apiConfigManager.getSdkVersion(),
                apiConfigManager.getMaxDescriptionLength(), apiConfigManager.getMaxFolderDepth(), nabUtil.getDeviceMdn());
    }

    // The call store reads the SDK version and description length limit once.
    @Provides
    @Singleton
    CallClientMessageStore provideCallClientMessageStore(final Log log, final ContentResolver contentResolver,
                                                         final ApiConfigManager apiConfigManager) {
        return new CallClientMessageStore(log, contentResolver, apiConfigManager.getSdkVersion(),
                apiConfigManager.getMaxDescriptionLength());
    }

    // Source of the isMctStandAlone flag used by every switching provider above; read from
    // resources once per graph.
    @Provides
    @Named(value = "isMctStandAlone")
    @Singleton
    boolean provideIsMctStandAlone(final Resources resources) {
        return resources.getBoolean(R.bool.is_mct_stand_alone);
    }

    // Returns the library's instance from Mct.getInstance(); the graph caches that same reference.
    @Provides
    @Singleton
    MobileContentTransfer provideMobileContentTransfer() {
        return Mct.getInstance();
    }

    // DefaultMessagingAppUtils built from the Context, logger and cached PackageManager.
    @Provides
    @Singleton
    DefaultMessagingAppUtils provideDefaultMessagingAppUtils(final Context context, final Log log,
                                                             final PackageManager packageManager) {
        return new DefaultMessagingAppUtils(context, log, packageManager);
    }

    // One InstrumentationManager per graph.
    @Provides
    @Singleton
    InstrumentationManager provideInstrumentationManager() {
        return new InstrumentationManager();
    }

    // NativeContactsHelper wraps the singleton ContactsWrapper.
    @Provides
    @Singleton
    NativeContactsHelper provideNativeContactsHelper(final Log log, final ContactsWrapper contactsWrapper) {
        return new NativeContactsHelper(log, contactsWrapper);
    }

    // DetailFormatter bound to DetailFormatterImpl; ShareManager receives this instance.
    @Provides
    @Singleton
    DetailFormatter provideDetailFormatter(final DetailFormatterImpl imprevided) {
        return imprevided;
    }

    // One ContactsWrapper per graph, shared with NativeContactsHelper.
    @Provides
    @Singleton
    ContactsWrapper provideContactsWrapper(final Log log) {
        return new ContactsWrapper(log);
    }

    // One ThumbnailRetryHash per graph, built from the Context and logger.
    @Provides
    @Singleton
    ThumbnailRetryHash provideThumbnailRetryHash(final Context context, final Log log) {
        return new ThumbnailRetryHash(context, log);
    }

    // ThumbnailCachingConfig combines thumbnail settings from ApiConfigHelper with
    // DeviceProperties.
    @Provides
    @Singleton
    ThumbnailCachingConfig provideThumbnailCachingConfig(final ThumbnailConfigHelper thumbnailConfigHelper,
                                                         final DeviceProperties deviceProperties) {
        return new ThumbnailCachingConfig(thumbnailConfigHelper, deviceProperties);
    }

    // One PictureHelper, shared by LocalThumbnailsFactory and every ImagePreviewLoader.
    @Provides
    @Singleton
    PictureHelper providePictureHelper(final Log log) {
        return new PictureHelper(log);
    }

    // LocalThumbnailsFactory uses the shared Storage and PictureHelper.
    @Provides
    @Singleton
    LocalThumbnailsFactory provideLocalThumbnailsFactory(final Context context, final Log log,
                                                         final ThumbnailConfigHelper thumbnailConfigHelper,
                                                         final Storage storage, final PictureHelper pictureHelper) {
        return new LocalThumbnailsFactory(context, log, thumbnailConfigHelper, storage, pictureHelper);
    }

    // One FileContentMapper per graph.
    @Provides
    @Singleton
    FileContentMapper provideFileContentMapper() {
        return new FileContentMapper();
    }

    // Unscoped: each injection gets a new ImagePreviewLoader sharing the singleton PictureHelper.
    @Provides
    ImagePreviewLoader provideImagePreviewLoader(final PictureHelper pictureHelper, final Log log) {
        return new ImagePreviewLoader(pictureHelper, log);
    }

    // Shared playlist info action factory bound to its implementation.
    @Provides
    @Singleton
    RetrieveSharedPlaylistInfoActionFactory provideRetrieveSharedPlaylistInfoActionFactory(final RetrieveSharedPlaylistInfoActionFactoryImpl imprevided) {
        return imprevided;
    }

    // Feature flag read once from resources; provideCastManager branches on it.
    @Provides
    @Singleton
    @Named(value = "chrome_cast_support_feature")
    boolean provideChromeCastSupportFeature(Resources resources) {
        return resources.getBoolean(R.bool.chrome_cast_support_feature);
    }

    // Decided once per graph: with the feature flag true a CastManagerImpl around the library's
    // VideoCastManager is returned.
    @Provides
    @Singleton
    CastManager provideCastManager(final Log log, final Context context, @Named(value = "chrome_cast_support_feature") final boolean supportFeatureEnabled) {
        CastManager castManager;

        // Without the Chromecast feature a no-op cast manager is used.
        if (supportFeatureEnabled) {
            // Sets up the library's VideoCastManager with the Context, a fixed string, null and a
            // namespace built from the package name, e.g. package com.example.app gives
            // urn:x-cast:com.example.app; this chain runs before x() is read below.
            VideoCastManager.a(context, "CC1AD845", null, String.format("urn:x-cast:%s", context.getPackageName()))
                    .b(0.05).d(31);
            final VideoCastManager videoCastManager = VideoCastManager.x();
            // The VideoCastManager obtained after setup is handed to CastManagerImpl with the
            // logger.
            castManager = new CastManagerImpl(log, videoCastManager);
        } else {
            castManager = new NullCastManagerImpl();
        }
        return castManager;
    }

    // PermissionManager combines preference helper, request factory, compat wrappers, handler
    // factory, Context and NotificationManager from this graph.
    @Provides
    @Singleton
    PermissionManager providesPermissionManager(final SyncConfigurationPrefHelper syncConfigurationPrefHelper,
                                                final PermissionRequestFactory permissionRequestFactory,
                                                final ContextCompat contextCompat,
                                                final ActivityCompat activityCompat,
                                                final HandlerFactory handlerFactory,
                                                final Log log,
                                                final Context context,
                                                final NotificationManager notificationManager) {
        return new PermissionManager(syncConfigurationPrefHelper, permissionRequestFactory,
                contextCompat, activityCompat, handlerFactory, log, context,notificationManager);
    }

    // One ContextCompat wrapper per graph, handed to PermissionManager.
    @Provides
    @Singleton
    ContextCompat providesContextCompat(){
        return new ContextCompat();
    }

    @Provides
    @Singleton
    ActivityCompat providesActivityCompat(@Named(value = "targetSdkVersion") int targetSdkVersion){
        // True when the target SDK is 23 or higher: 22 gives false, 23 gives true, and the -1
        // fallback from the lookup below gives false.
        boolean isApiMorThanM = (targetSdkVersion >= 23) ;
        return new ActivityCompat(isApiMorThanM);
    }

    // PermissionRequestFactory built from the cached Resources.
    @Provides
    @Singleton
    PermissionRequestFactory providesPermissionRequestFactory(Resources resources){
        return new PermissionRequestFactory(resources);
    }

    // Unscoped: reads targetSdkVersion from the app's own ApplicationInfo with flag 0 on each
    // request; the singleton ActivityCompat consumes it once.
    @Provides
    @Named(value = "targetSdkVersion")
    int providesTargetSdkVersion(final Context context){
        // Starts at -1 so that a NameNotFoundException from the lookup leaves -1 as the returned
        // value.
        int targetSdkVersion = -1;
        try {
            targetSdkVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), /*flag*/0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {}

        return targetSdkVersion;
    }

    // Unscoped: each injection gets a new PermissionsDenyDialog.
    @Provides
    PermissionsDenyDialog providePermissionsDenyDialog(){
        return new PermissionsDenyDialog();
    }
}
