/*
 * Declares no methods; both implementations beside it add none either.
 */
package com.minonia.android.transport.queueprogress;

public interface QueueProgressStorage {
}
