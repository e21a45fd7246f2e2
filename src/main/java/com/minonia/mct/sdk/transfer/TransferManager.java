/*
 * Runs a sequence of category sync steps. start passes a default category list to runTasks, which
 * maps each known category name to a task. runTasks then runs the selected tasks in list order,
 * wrapping each one in onCategoryStart and onCategoryEnd, between a single onStart and onFinish.
 * Subclasses supply the sync methods and getName, which serves as the log tag.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TransferManager implements TransferConstants  {

	protected final Log log;
	protected final RemoteStorageManager storageManager;
	/**
	 * Both progress and collection are reassigned on every runTasks call, so subclasses' sync
	 * methods see the values for the current run.
	 */
	protected TransferProgress progress;
	protected Settings settings;
	protected ItemCollection collection;	
	
	
	protected TransferManager(Log log, RemoteStorageManager storageManager){
		this.log=log;
		this.storageManager = storageManager;
	}
	
	public void start(TransferProgress transferProgress){
		
		// settings is cleared only here, so calling runTasks directly keeps any previous settings.
		settings = null;
		
		// Categories run in the order of this list.
		List<String> selectedCategories = new ArrayList<String>() {};
		selectedCategories.add("contacts.sync");
		selectedCategories.add("photos.sync");
		selectedCategories.add("videos.sync");
		selectedCategories.add("music.sync");
		selectedCategories.add("document.sync");
		selectedCategories.add("calllogs.sync");
		selectedCategories.add("messages.sync");
		selectedCategories.add("wallpapers");
		selectedCategories.add("ringtones");
		selectedCategories.add("bookmarks");
		selectedCategories.add("userdictionary");
		selectedCategories.add("applications");
		selectedCategories.add("wifi");

		runTasks(selectedCategories,transferProgress);		
	}
	
	public final void runTasks(List<String> selectedCategories,
			final TransferProgress transferProgress) {
		// A fresh ItemCollection per run means items from a previous run are not carried over.
		collection = new ItemCollection();
		progress = transferProgress;
		log.debug(getName(), "run");

		progress.onStart();
		final Map<String, Runnable> taskList = new HashMap<String, Runnable>();
		taskList.put("contacts.sync", new Runnable() {
			@Override
			public void run() {
				syncContacts(transferProgress);
			}});
		
		// The photos, videos, music and document tasks are empty, so they produce only the start
		// and end events.
		taskList.put("photos.sync", new Runnable() {
			@Override
			public void run() {
			}});
		
		taskList.put("videos.sync", new Runnable() {
			public void run() {
			}});
		
		taskList.put("music.sync", new Runnable() {
			public void run() {
			}});
		
		taskList.put("document.sync", new Runnable() {
			public void run() {
			}
		});
		
		taskList.put("calllogs.sync", new Runnable() {
			public void run() {
				syncCallLogs(transferProgress);
			}
		});		
		
		taskList.put("messages.sync", new Runnable() {
			public void run() {
				syncMessages(transferProgress);
			}
		});

		taskList.put("wallpapers", new Runnable() {
			public void run() {
				syncWallpapers(transferProgress);
			}
		});

		taskList.put("ringtones", new Runnable() {
			public void run() {
				syncRingtones(transferProgress);
			}
		});

		taskList.put("bookmarks", new Runnable() {
			public void run() {
				syncBookmarks(transferProgress);
			}
		});

		taskList.put("userdictionary", new Runnable() {
			public void run() {
				syncUserDictionary(transferProgress);
			}
		});

		taskList.put("applications", new Runnable() {
			public void run() {
				syncApplications(transferProgress);
			}
		});

		taskList.put("wifi", new Runnable() {
			public void run() {
				syncWifi(transferProgress);
			}
		});

		// Names with no task are skipped without any event, and a repeated name runs twice. An
		// empty list yields only onStart and onFinish. If a task throws, its onCategoryEnd and the
		// final onFinish are not sent.
		for (String category : selectedCategories) {
			if (taskList.containsKey(category)) {
				progress.onCategoryStart(category);
				taskList.get(category).run();
				progress.onCategoryEnd(category);
			}
		}

		progress.onFinish();	}

	/**
	 * Each sync method gets the TransferProgress passed to runTasks. It runs on the calling
	 * thread, because runTasks calls run() directly.
	 */
	protected abstract void syncWifi(TransferProgress progress2);

	protected abstract void syncRingtones(TransferProgress progress2);

	protected abstract void syncContacts(TransferProgress progress2);

	protected abstract String getName();

	protected abstract void syncMessages(TransferProgress progress2);

	protected abstract void syncCallLogs(TransferProgress progress2);

	protected abstract void syncWallpapers(TransferProgress progress2);

	protected abstract void syncBookmarks(TransferProgress progress2);

	protected abstract void syncUserDictionary(TransferProgress progress2);

	protected abstract void syncApplications(TransferProgress progress2);
}
