/*
 * A StreamCollection type with no members of its own, taken by the input-stream classes.
 */
package com.minonia.storage.io;

public class StreamInputCollection extends StreamCollection {
}
