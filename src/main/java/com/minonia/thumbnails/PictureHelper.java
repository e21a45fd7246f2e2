/*
 * Constructor takes a Log and discards it; no other members.
 */
package com.minonia.thumbnails;

import com.minonia.util.Log;

public class PictureHelper {

    public PictureHelper(Log log) {
    }
}
