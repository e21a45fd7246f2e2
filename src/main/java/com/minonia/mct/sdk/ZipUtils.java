package com.minonia.mct.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Flat zip helpers: only direct children of a directory are zipped, and unzip discards folder
 * parts of entry names.
 */
public final class ZipUtils {
	
	// Method to create a zip file from a directory
	public static void zipDirectory(File directory, File zipFile) throws IOException {
		
		// A null listing (not a directory or unreadable) or an empty one creates no zip file at
		// all.
		File files[] = directory.listFiles();

		if (files != null && files.length > 0) {
			// Use a zip output stream
			ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			try {

			// Put set the level to 0 (which is no compression) ...
			zipOutputStream.setLevel(ZipOutputStream.STORED);
			
	
			// For each file ...
			for (File file : files) {

				// Don't compress itself, nor a subfolder (the zip is flat) ...
				if (file.isDirectory() || file.getName().equals(zipFile.getName())) {
					// Matched by name only, so a same-named file in directory is left out even
					// when zipFile lives elsewhere.
					continue;
				}

				// Put next entry
				zipOutputStream.putNextEntry(new ZipEntry(file.getName()));

				// Each input stream is closed even when the copy fails.
				FileInputStream fileInputStream = new FileInputStream(file);
				try {
					IOUtils.copy(fileInputStream, zipOutputStream);
				} finally {
					fileInputStream.close();
				}

				zipOutputStream.closeEntry();
			}
		
			zipOutputStream.flush();
			} finally {
				zipOutputStream.close();
			}
		}
	}
    
	// Method to unzip a zip file to a destination folder ...
	public static void unzip(File file, File destinationDirectory) throws IOException {
		
		// Create input stream ...
       	ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
       	try {
       	
       	// Create destination folder if it doesn't exist ...
		if (!destinationDirectory.exists()) {

			destinationDirectory.mkdirs();
		}
		
		ZipEntry zipEntry = null;
		
		do {
			zipEntry = zipInputStream.getNextEntry();
			
			if (zipEntry != null && !zipEntry.isDirectory()) {
			
				extractEntry(zipInputStream, destinationDirectory, zipEntry);
			}
		
		} while (zipEntry != null);

       	} finally {
       		zipInputStream.close();
       	}

	}
	private static void extractEntry(ZipInputStream zipInputStream, File destinationDirectory,
			ZipEntry zipEntry) throws IOException {

		// Determine path ...
		String absolutePath = destinationDirectory.getAbsolutePath() + File.separator + (new File(zipEntry.getName())).getName();

        File unzipFile = new File(absolutePath);
        
        // Create output stream ...
        FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
        try {

        // Transfer data ...
        final byte[] buffer = new byte[4096];

        // Stops on -1, which marks the end of the current entry.
        for (int read = 0; (read = zipInputStream.read(buffer)) > 0; ) { 

        	fileOutputStream.write(buffer, 0, read);
        }

        fileOutputStream.flush();
        } finally {
        	fileOutputStream.close();
        }
	}
}
