/*
 * Constructor accepts a PictureHelper and Log but keeps neither.
 */
package com.minonia.thumbnails;

import com.minonia.util.Log;

public class ImagePreviewLoader {

    public ImagePreviewLoader(PictureHelper pictureHelper, Log log) {
    }
}
