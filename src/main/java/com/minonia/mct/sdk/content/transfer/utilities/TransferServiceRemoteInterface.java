/*
 * Declares the transfer service's binder operations as plain Java methods. Each one throws
 * RemoteException, as Android binder calls do, so every caller must catch or rethrow it. The
 * members fall into queries that return a boolean, count, size, time or string, and commands that
 * start, pause, stop, queue or remove work. Some come as both an int-keyed and a string-keyed
 * form, such as pauseById and pauseName.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.os.RemoteException;

/**
 * The transfer service binder, written by hand (no .aidl): TransferService hands out a
 * TransferServiceRemoteInterface$Stub, usable in the same process only.
 */
public interface TransferServiceRemoteInterface {
    /**
     * startTransfer and queueTransfer share the leading cookie, id, name and product arguments.
     * They differ at the end: an IP and an int port for starting, against a host and an action
     * string for queueing.
     */
    void startTransfer(int cookie, String id, String nick, String product, String ip, int port) throws RemoteException;
    void setTimestamp(long alarmTimer) throws RemoteException;
    boolean isReady() throws RemoteException;
    void reset() throws RemoteException;
    String getNameById(int mode) throws RemoteException;
    void setAccount(String pkg) throws RemoteException;
    boolean isEnabled() throws RemoteException;
    void queueTransfer(int cookie, String id, String name, String product, String host, String action) throws RemoteException;
    void clearAll() throws RemoteException;
    boolean setFlagForId(int aPort, boolean isSeccured) throws RemoteException;
    void pauseAll() throws RemoteException;
    void registerItem(String anHttpType, String aVersion, int aPort, boolean aSecurity) throws RemoteException;
    void updatePair(int aBitmap, String aC2sNonce, String aTotalItems) throws RemoteException;
    boolean isRunning() throws RemoteException;
    void updateEntry(int aBitmap, String aPath, int aBorder, boolean aOtherTemp) throws RemoteException;
    boolean hasItem(int kind) throws RemoteException;
    void setIntValue(int aVersion, int aKey) throws RemoteException;
    void setNameForId(int aKey, String aTempFile) throws RemoteException;
    boolean isPaused() throws RemoteException;
    int getCount() throws RemoteException;
    String getCurrentName() throws RemoteException;
    void attachValue(int aCB, String anEngineType) throws RemoteException;
    void setDeadline(long aWireWindow) throws RemoteException;
    long getTotalSize() throws RemoteException;
    void startSession(String source, String storedLocationFull, String configDirectory, int delayBetweenRequests, boolean useDataCollection, boolean startOption) throws RemoteException;
    void startAll() throws RemoteException;
    void stopAll() throws RemoteException;
    long getElapsedTime() throws RemoteException;
    boolean isComplete() throws RemoteException;
    void setBinder(int aSlot, int aBinderNumber) throws RemoteException;
    int findIndex(int aNo, String anAccount) throws RemoteException;
    String getValueById(int byType) throws RemoteException;
    void dropItem(String aVersion) throws RemoteException;
    void deleteName(String aUrl) throws RemoteException;
    void removeById(int aTimeout) throws RemoteException;
    void pauseById(int aRefresh) throws RemoteException;
    void pauseName(String aDeviceInfo) throws RemoteException;
    String getLastError() throws RemoteException;
    String getStatus() throws RemoteException;
    String getDeviceInfo() throws RemoteException;
    void resumeName(String aClientVersion) throws RemoteException;
    String getRemoteId() throws RemoteException;
    void stopName(String anEngineVersion) throws RemoteException;
    void setActive(boolean anIsServer) throws RemoteException;
    boolean isConnected() throws RemoteException;
    int getProgress() throws RemoteException;
    int getErrorCode() throws RemoteException;
    void removeItem(String anApp) throws RemoteException;
}
