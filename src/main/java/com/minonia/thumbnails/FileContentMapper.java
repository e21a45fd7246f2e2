/*
 * Empty class with no members or behavior.
 */
package com.minonia.thumbnails;

public class FileContentMapper {
}
