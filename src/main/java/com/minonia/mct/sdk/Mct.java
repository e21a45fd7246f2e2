/*
 * Singleton entry point of the transfer SDK that ties together a local DB, a TransferCache, an
 * ExtractionEngine and remote storage managers keyed by tag. initialize must run before anything
 * else: it stores the context, log and managers, creates the DB, message util and engine, and
 * opens the "mctsdk" preferences that remember the last tag. getItemCollection builds the
 * inventory either from a JSON file fetched through the "cloud" manager or by local extraction,
 * saves it to the DB, and then fetches settings the same way. Most other getters read from the DB
 * or the engine. The state field carries the extraction percentage, read through the synchronized
 * getProgress.
 */
package com.minonia.mct.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.minonia.mct.sdk.content.extraction.ExtractionResult;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.utilities.TransferService;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.engines.ExtractionEngine;
import com.minonia.mct.sdk.engines.ExtractionEngine.PercentageCallback;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer.ServiceConnectionListener;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.RemoteStorageManagerException;
import com.minonia.mct.sdk.net.wifi.AccessPoint;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.mct.sdk.transfer.cache.TransferCache;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mct implements MobileContentTransfer {

	private static Mct instance;
	
	/**
	 * Creates the single instance on first call; it holds no context, DB or engine until
	 * initialize is called.
	 */
	public static Mct getInstance() {
		if (instance == null) {
			instance = new Mct();
		}

		return instance;
	}
	
	/**
	 * Returns a percentage: 0 when local extraction starts, then engine callbacks, and 100 when
	 * getItemCollection ends. getState instead returns the DB's pending count.
	 */
	@Override
	public final synchronized int getProgress() {
		return state;
	}
	
	public final synchronized void setState(int state) {
		this.state = state;
	}
	
	/**
	 * The three required arguments are checked before any field is assigned, so a rejected call
	 * leaves existing state as it was. The other arguments are passed on without checks here.
	 */
	@Override
	public final void initialize(Context context, Log log,
			Map<String, RemoteStorageManager> remoteStorageManagers,
			FileOutputStreamFactory fileOutputStreamFactory, String serviceList,
			RoutersList routersList, boolean includeVideos,
			boolean doVificardQuoting, List<String> alternatePaths) {

		if (context == null) {

			throw new IllegalArgumentException("context is null");
		}
		
		if (log == null) {

			throw new IllegalArgumentException("log is null");
		}
		
		if (remoteStorageManagers == null || remoteStorageManagers.size() == 0) {

			throw new IllegalArgumentException("remoteStorageManagers is null or empty");			
		}
		
		// Set the context ...
		this.context = context;
		
		// Set the log ...
		this.log = log;

		// Set the remote storage managers ...
		this.remoteStorageManagers = remoteStorageManagers;

		// Create DB instance ...
		this.db = new DB(context);

		// Create the transfer cache ...
		this.transferCache = TransferCache.getInstance();

		// create util ...
		messagesUtil = new MctMessagesUtil(this.context, this.log,
				fileOutputStreamFactory);

		// Try to create the extraction engine ...
		try {

			// If the engine cannot be created, the fields assigned above stay set, but preferences
			// and routersList are not assigned because the method exits by exception.
			extractionEngine = new ExtractionEngine(this.context, this.log,
					messagesUtil, serviceList, includeVideos, doVificardQuoting,
					alternatePaths);
			// Add default excluded types ...
			addDefaultTypes(false);

		} catch (IOException e) {

			// IOException from the engine is rethrown as IllegalArgumentException.
			// SecurityException is logged and rethrown as it is, so initialize does not return
			// normally after the engine could not be created; the caller catches it.
			log.error("MCTSDK", "configure", e);

			throw new IllegalArgumentException(
					"Could not create ExtractionEngine");

		} catch (SecurityException se) {

			log.error("MCTSDK", "configure", se);

			throw se;
		}

		// Must be set before getItemCollection runs, because tagChanged reads the stored tag from
		// these preferences.
		preferences = context.getSharedPreferences("mctsdk", Context.MODE_PRIVATE);

		this.routersList = routersList;
	}
	
	private Mct() {
	}
	
	public final Context getContext() {
		return context;
	}
	
	public final Log getLog() {
		return log;
	}
	
	public final Map<String, RemoteStorageManager> getRemoteStorageManagers() {
		return remoteStorageManagers;
	}
	
	/**
	 * Binds to TransferService with BIND_AUTO_CREATE. The intent is built from the stored context,
	 * while bindService is called on the passed-in one. On connect, the binder is cast to
	 * TransferServiceRemoteInterface and passed to the listener together with this connection; on
	 * disconnect, the connection only logs.
	 */
	@Override
	public final void bind(Context context,
			final ServiceConnectionListener listener) {

		ServiceConnection conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName cls, IBinder service) {

				log.debug("MCTSDK", "Connected to service ");

				listener.onServiceConnected(this, (TransferServiceRemoteInterface) service);
			}

			public void onServiceDisconnected(ComponentName cls) {
		
				log.debug("MCTSDK", "Disconnected service ");
			}
		};
		
		Intent intent = new Intent(this.context, TransferService.class);

		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
			
	/**
	 * Replaces the engine's service list with the contacts, photos and videos sync services.
	 */
	public final synchronized void requestSync()
	{
		extractionEngine.setServices("contacts.sync,photos.sync,videos.sync");
	}

	/**
	 * Builds the inventory for a tag. If the tag differs from the stored one, the DB is wiped
	 * first, and the transfer cache is cleared on every call. DB updates happen only when an
	 * inventory was obtained.
	 */
	@Override
	public final ItemCollection getItemCollection(String tag, final ContentProgress progress) {
		// Did we reconfigure to a new tag?
		if (tagChanged(tag)) {
			log.debug("MCTSDK",
						"populateInventory: remoteStorageManagerTag change detected; Wiping administration.");
			
			// Wipe administration ...
			db.clearAll();
		}

		transferCache.clear();

		ItemCollection inventory = null;

		// Cloud branch: gets /inventory.txt through the cloud manager, relaying each callback to
		// the caller's progress, and parses the returned local file with JSONHelper. A storage,
		// JSON or IO error is logged and leaves inventory null.
		if ("cloud".equals(tag)) {

			try {
				RemoteStorageManager remoteStorageManager = remoteStorageManagers
						.get("cloud");

				File upload = remoteStorageManager.upload(transferCache.getTransferFile(remoteStorageManager,
						"/inventory.txt"), new RemoteStorageManager.TransferCallback() {
					
					@Override
					public void onProgress(ProgressInfo info) {
						
						progress.onProgress(info);
					}
					
					@Override
					public void onError(Exception ex) {
						
						progress.onError(ex);
					}
					
					@Override
					public void onComplete() {
						
						progress.onComplete();
					}
				});
				
				if (upload != null) {
					
					// Read the inventory JSON ...
					String inventoryJsonString = readJsonFromFile(upload.getLocalPath());
	
					log.debug("MCTSDK",
							"getRemoteItemCollection: Read inventory JSON string as\n%s\n",
							inventoryJsonString);
	
					if (!TextUtils.isEmpty(inventoryJsonString)
							&& !TextUtils.isEmpty(inventoryJsonString)) {
	
						// Convert to JSON Object ...
						JSONObject inventoryJson = new JSONObject(
								inventoryJsonString);
	
						// Convert to item collection ...
						JSONHelper jsonHelper = new JSONHelper();
	
						inventory = jsonHelper
								.itemCollectionFromJson(inventoryJson);
					}
				}
				
			} catch (RemoteStorageManagerException rsme) {
				
				log.error("MCTSDK", "PopulateInventory", rsme);		
			} catch(JSONException e) {
				
				log.error("MCTSDK", "PopulateInventory", e);		
			} catch (IOException e) {
	
				log.error("MCTSDK", "PopulateInventory", e);		
			}

		} else {
			
			// Local branch: state is reset to 0 and then tracks the engine's percentage callback
			// while startExtraction runs.
			setState(0);
			extractionEngine.setPercentageCallback(new PercentageCallback() {
					
				@Override
				public void onPercentage(int percent) {
					
					setState(percent);					
				}
			});
			extractionEngine.startExtraction(progress);
						
			// The result is read from the engine after startExtraction returns.
			ExtractionResult eRes = new ExtractionResult(extractionEngine.getItemCollection(), extractionEngine.getSettings());
			inventory = eRes.getItemCollection();
		}

		// Don't dirty administration when not getting an inventory ... 
		if (inventory != null) {
			
			Item contactItem = inventory.getItemByKey("contacts.sync");
			
			// A contacts.sync item with an empty path is pointed at
			// RemoteStorageManager.contactsFile inside the cache directory before it is saved,
			// e.g. <cacheDir>/<contactsFile>.
			if (contactItem != null && contactItem.getPath().length() == 0) {
				
				contactItem.setPath(context.getCacheDir().getAbsolutePath() + java.io.File.separator  + RemoteStorageManager.contactsFile);
			}
            
			// Update database ...
			db.saveCollection(inventory);
      
			// Only the p2p tag prunes DB entries for files that no longer exist.
			if ("p2p".equals(tag)) {
				// Remove non-existing files ..
				db.removeNonExistingFiles();
			}
			
		} else {
			
			log.debug("MCTSDK",
					"populateInventory: Got null inventory; Leaving all data in place.");
		}
		
		// Settings are fetched even when the inventory is null, and state ends at 100 even if the
		// cloud fetch failed.
		fetchSettings(tag, progress);
		
		setState(100);
		
		return inventory;
	}
	
	/**
	 * Same flow as the inventory fetch, but for /settings.txt parsed into Settings.
	 * getItemCollection has already stored this tag, so the tagChanged call here sees it
	 * unchanged, and in any case this method only logs on a change.
	 */
	private Settings fetchSettings(String tag, final ContentProgress progress) {

		if (tagChanged(tag)) {
			log.debug("MCTSDK",
						"populateSettings: remoteStorageManagerTag change detected; Wiping administration.");
		}

		Settings settings = null;
        
		if ("cloud".equals(tag)) {

			try {
				RemoteStorageManager remoteStorageManager = remoteStorageManagers
						.get("cloud");

				File upload = remoteStorageManager.upload(transferCache.getTransferFile(remoteStorageManager,
						"/settings.txt"), new RemoteStorageManager.TransferCallback() {
					
					@Override
					public void onProgress(ProgressInfo info) {
						
						progress.onProgress(info);
					}
					
					@Override
					public void onError(Exception ex) {
						
						progress.onError(ex);
					}
					
					@Override
					public void onComplete() {
						
						progress.onComplete();
					}
				});
				
				if (upload != null) {
					
					// Read the settings JSON ...
					String settingsJsonString = readJsonFromFile(upload.getLocalPath());
	
					log.debug("MCTSDK",
							"getRemoteItemCollection: Read inventory JSON string as\n%s\n",
							settingsJsonString);
	
					if (!TextUtils.isEmpty(settingsJsonString)
							&& !TextUtils.isEmpty(settingsJsonString)) {
	
						// Convert to JSON Object ...
						JSONObject settingsJson = new JSONObject(
								settingsJsonString);
	
						// Convert to settings ...
						settings = new Settings(settingsJson);
					}
				}
				
			} catch (RemoteStorageManagerException rsme) {
				
				log.error("MCTSDK", "populateSettings", rsme);		
			} catch(JSONException e) {
				
				log.error("MCTSDK", "populateSettings", e);		
			} catch (IOException e) {
	
				log.error("MCTSDK", "populateSettings", e);		
			}

		} else {
			
			settings = extractionEngine.getSettings();
		}
		
		// Update database ...
		if (settings != null) {
			
			db.saveSettings(settings);

		} else {
			
			log.debug("MCTSDK", "populateSettings: Got null inventory; Leaving all data in place.");
		}
	
		return settings;
	}
	
	
	/**
	 * Compares tag with the value stored under "tag" and stores tag whenever it differs or nothing
	 * was stored. With nothing stored, it returns false, so first use never wipes the DB. Example:
	 * stored "p2p" and tag "cloud" returns true and stores "cloud"; stored "cloud" and tag "cloud"
	 * returns false and writes nothing.
	 */
	private boolean tagChanged(String tag) {

		String previousTag = preferences.getString("tag", null);

		boolean tagHasValue = (!TextUtils.isEmpty(previousTag));
		boolean tagChanged = (tagHasValue && !tag.equals(previousTag));

		if (tagChanged || !tagHasValue) {

			log.debug("MCTSDK", "tagChanged: Updating Tag to %s", tag);

			// Save the (new) tag ...
			SharedPreferences.Editor preferencesEditor = preferences.edit();

			preferencesEditor.putString("tag", tag);

			preferencesEditor.commit();
		}
		
		return tagChanged;
	}
	
	/**
	 * Reads the whole file as UTF-8, line by line, adding "\n" after each line, so any non-empty
	 * file yields text ending in a newline. On a read error the reader is closed and the error is
	 * rethrown; failures on close are only logged.
	 */
	private String readJsonFromFile(String path) throws IOException {
	
		// Initialize a string builder ...
		StringBuilder stringBuilder = new StringBuilder();
	
		// Create a file input stream ...
		FileInputStream fileInputStream = new FileInputStream(path);
	
		// Prepare the reader
		InputStreamReader inputStreamReader = new InputStreamReader(
				fileInputStream, Charset.forName("UTF-8"));
	
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	
		boolean lastLine = false;
	
		// Read the json string from the file 
		while (!lastLine) {
	
			try {
				String line = bufferedReader.readLine();
	
				lastLine = (line == null);
	
				if (!lastLine) {
					stringBuilder.append(line).append("\n");
				}
	
			} catch (Throwable e) {
	
				try {
					bufferedReader.close();
				} catch (IOException ioe) {
	
					log.error("MCTSDK", "readJsonStringFromFile", ioe);
				}
				throw e;
			}
		}
	
		try {
			bufferedReader.close();
		} catch (IOException ioe) {
	
			log.error("MCTSDK", "readJsonStringFromFile", ioe);
		}
	
		return stringBuilder.toString();
	}
	
	public final MctMessagesUtil getMessagesUtil() {
		return messagesUtil;
	}
	
	@Override
	public final void start(String serviceType, boolean includeWallpapers, int apiCode) {
		db.setCategoryStatus(serviceType, includeWallpapers, apiCode);
	}

	@Override
	public final List<TransferableCategory> getCategories(int filterType,
			boolean isEmailEnabled) {
				
		return db.getCategoriesForTransfer(filterType, isEmailEnabled);
	}
	
	/**
	 * Passes "pending" to the DB's standard item query and returns the resulting map.
	 */
	@Override
	public final Map<String, Item> getItemMap() {

		return db.getStandardItems("pending");
	}
	
	@Override
	public final List<ItemCategory> getItemCategories() {
		return db.getItemCategories();
	}
	
	@Override
	public final Map<String, List<Item>> getItemsByCategory() {
		
		return db.getPendingItems();
	}
	/**
	 * Returns the DB's pending count, not the progress percentage kept in state.
	 */
	@Override
	public final int getState() {
		
		return db.countPending();
	}
	
	@Override
	public final UsageInfo getUsage(String usageType) throws RemoteStorageManagerException {
		
		// usageType selects a remote storage manager by the same keys used in the
		// remoteStorageManagers map.
		return remoteStorageManagers.get(usageType).getUsage();
	}
	
	public final int getItemCount() {
		return extractionEngine.getItemCount();
	}
	
	public final void setFeedbackScore(FeedbackScore feedbackScore) {	
		this.feedbackScore = feedbackScore;
	}
	
	public final FeedbackScore getFeedbackScore() {
		return feedbackScore;
	}
	
	/**
	 * Always uses the cloud manager to get /dc.txt and parse it into the dataCollection field. Any
	 * exception goes to progress.onError instead of the caller, and the last successfully parsed
	 * collection, or null if none was ever parsed, is returned.
	 */
	@Override
	public final DataCollection getDataCollection(final ContentProgress progress) {
		RemoteStorageManager remoteStorageManager = remoteStorageManagers
				.get("cloud");
		try {

			File upload = remoteStorageManager
					.upload(transferCache.getTransferFile(remoteStorageManager,
							"/dc.txt"),
							new RemoteStorageManager.TransferCallback() {

								@Override
								public void onProgress(ProgressInfo info) {

									progress.onProgress(info);
								}

								@Override
								public void onError(Exception ex) {

									progress.onError(ex);
								}

								@Override
								public void onComplete() {

									progress.onComplete();
								}
							});

			if (upload != null) {

				String dataCollectionJson = readJsonFromFile(upload.getLocalPath());
				log.debug("MCTSDK",
						"getDataCollection: Read data collection JSON string as\n%s\n",
						dataCollectionJson);

				if (!TextUtils.isEmpty(dataCollectionJson)
						&& !TextUtils.isEmpty(dataCollectionJson)) {

					JSONObject dataCollectionJsonObject = new JSONObject(
							dataCollectionJson);
					dataCollection = new DataCollection(dataCollectionJsonObject);
				}
			}
		}

		catch (Exception ex) {

			progress.onError(ex);
		}
		return dataCollection;
	}
	
	public final void clearCache() {

		// Resets progress held in the DB; the TransferCache itself is cleared only in
		// getItemCollection.
		db.resetProgress();
	}

	@Override
	public final void release() {
		if (routersList != null && !routersList.isWhitelistEmpty()) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> routers = wifiManager
					.getConfiguredNetworks();

			if (routers != null) {
				for (WifiConfiguration ssid : routers) {
					AccessPoint wifiAns = new AccessPoint(context, log,
							PreferenceManager.getDefaultSharedPreferences(context),
							false, ssid);

					if (routersList.isWhitelisted(wifiAns.getSsid())) {
						wifiManager.disableNetwork(wifiAns.getNetworkId());
						wifiManager.removeNetwork(wifiAns.getNetworkId());

						log
								.debug(
										"MCTSDK",
										"forgetCurrentWiFiNetworkIfWhiteListed(): ssid: %s, networkId: %d",
										wifiAns.getSsid(), wifiAns.getNetworkId());
					}
				}
			}
		}
	}


	/**
	 * Null until initialize creates it. The three getters below return "" or 0 in that case, while
	 * the other methods call it directly.
	 */
	private ExtractionEngine extractionEngine;

	public final String getContactVcardPath() {
		return extractionEngine == null ? "" : extractionEngine.getContactVcardPath();
	}
	
	public final int getLegacyNonTransferrableCount() {
		return extractionEngine == null ? 0 : extractionEngine.getLegacyNonTransferrableCount();
	}

	public final int getLegacyContactCount() {
		return extractionEngine == null ? 0 : extractionEngine.getLegacyContactCount();
	}
	
	private Context context;
	Log log;
	private Map<String, RemoteStorageManager> remoteStorageManagers;
	private DB db;
	private TransferCache transferCache;
	private SharedPreferences preferences;
	private RoutersList routersList;
	private FeedbackScore feedbackScore;
	/**
	 * Last collection parsed by getDataCollection, kept across calls and returned when a later
	 * fetch fails.
	 */
	private DataCollection dataCollection;
	private MctMessagesUtil messagesUtil;

	// Represents current state of transfer/extraction progress
	int state;
		
	/**
	 * Adds the five listed types to the engine's excluded services, skipping any that are already
	 * present, so repeated calls add no duplicates. Throws IllegalStateException when no engine
	 * exists yet.
	 */
	private void addDefaultTypes(boolean includeServices) {
		
		// Guard ...
		if (extractionEngine == null) {
			throw new IllegalStateException("SDK must be configured");
		}
		
		// Types to disable ..
		String[] disabledTypes = {
		    "userdictionary",
		    "applications",
		    "ringtones",
		    "wallpapers",
		    "bookmarks",
		};

			
		for (String disabledType : disabledTypes) {
			// Add if not included ...
			if (!extractionEngine.getExcludedServices().contains(disabledType)) {
			    extractionEngine.getExcludedServices().add(disabledType);
			}
		}
	}
}
