/*
 * A StreamCollection type with no members of its own, taken by the output-stream factory.
 */
package com.minonia.storage.io;

public class StreamOutputCollection extends StreamCollection {
}
