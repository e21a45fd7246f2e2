/*
 * A StreamCollection type with no members of its own, taken by the random-access factory.
 */
package com.minonia.storage.io;

public class StreamRandomAccessCollection extends StreamCollection {
}
