package com.minonia.mct.sdk.io;

/**
 * Maps a path on the peer to the local path a received file is written to.
 */
public interface ILocalStorage {
    String getLocalPath(String remotePath);
}
