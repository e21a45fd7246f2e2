package com.minonia.android.transport.http;

/** HTTP client for the cloud servers; this build talks to none. */
public class ConnectionClient {
}
