package com.minonia.storage.configuration;

/** Which files the handset file browser looks for. */
public interface PathsConfig {

    /** Comma-separated file extensions, without the dot. */
    String getExtensions();

    /** Comma-separated folders to skip, relative to a storage root or absolute. */
    String getExcludedPaths();
}
