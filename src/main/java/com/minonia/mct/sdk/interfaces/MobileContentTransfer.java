/*
 * Declares the calls the application makes into the content-transfer SDK. These cover setup with a
 * log, storage managers, a file output stream factory, a service list, routers and options, and
 * binding to the transfer service with a listener. They also cover starting a transfer, reading
 * its progress, state, categories, items and data collection, and releasing it.
 */
package com.minonia.mct.sdk.interfaces;

import android.content.Context;
import android.content.ServiceConnection;

import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.RemoteStorageManagerException;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.util.Log;

import java.util.List;
import java.util.Map;

/**
 * The content-transfer SDK as the application sees it (implemented by Mct).
 */
public interface MobileContentTransfer {

    /**
     * bind takes this listener; onServiceConnected receives both the Android connection and the
     * transfer service's remote interface.
     */
    interface ServiceConnectionListener {
        void onServiceConnected(ServiceConnection connection, TransferServiceRemoteInterface service);
    }

    void initialize(Context context, Log log, Map<String, RemoteStorageManager> remoteStorageManagers,
            FileOutputStreamFactory fileOutputStreamFactory, String serviceList, RoutersList routersList,
            boolean includeVideos, boolean doVificardQuoting, List<String> alternatePaths);

    void bind(Context context, ServiceConnectionListener listener);

    /**
     * Takes a ContentProgress, the same type that Extractor.extract takes.
     */
    ItemCollection getItemCollection(String tag, ContentProgress progress);

    int getProgress();

    void start(String serviceType, boolean includeWallpapers, int apiCode);

    List<TransferableCategory> getCategories(int filterType, boolean isEmailEnabled);

    Map<String, Item> getItemMap();

    List<ItemCategory> getItemCategories();

    Map<String, List<Item>> getItemsByCategory();

    int getState();

    /**
     * Can fail with the same checked exception that RemoteStorageManager.getUsage declares.
     */
    UsageInfo getUsage(String usageType) throws RemoteStorageManagerException;

    DataCollection getDataCollection(ContentProgress progress);

    void release();
}
