/*
 * Implements QueueProgressStorage with no state and only the default constructor.
 */
package com.minonia.android.transport.queueprogress;

public class QueueProgressStorageDummyImpl implements QueueProgressStorage {
}
