/*
 * Interface with no methods; here it serves only as a parameter type.
 */
package com.minonia.thumbnails;

public interface ThumbnailConfigHelper {
}
