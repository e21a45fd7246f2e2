/*
 * Walks an asset path recursively: a path that lists entries is treated as a folder, created on
 * disk and extracted entry by entry, and any other path is copied as one file. The result is true
 * only when every file in the walk was copied or kept.
 */
package com.minonia.scope;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Copies a folder of the app's assets into a folder on disk, keeping its layout.
 */
public class ResourceManager {

    private final String targetRoot;
    private final AssetManager assets;

    public ResourceManager(String targetRoot, Context context) {
        this.targetRoot = targetRoot;
        this.assets = context.getAssets();
    }

    /**
     * Extracts assetPath to targetRoot/assetPath. With overwrite 0 files already there are kept.
     * Returns false when something could not be copied.
     */
    public final boolean extract(String assetPath, int overwrite) {
        try {
            String[] children = assets.list(assetPath);
            File target = new File(targetRoot, assetPath);
            // AssetManager.list gives an empty array for a file, so a non-empty list marks a
            // folder; an asset folder with no entries takes the file branch below.
            if (children != null && children.length > 0) {
                target.mkdirs();
                boolean ok = true;
                for (String child : children) {
                    // &amp;= does not short-circuit, so the remaining entries are still extracted
                    // after one fails.
                    ok &= extract(assetPath + "/" + child, overwrite);
                }
                return ok;
            }
            // Any non-zero overwrite replaces an existing file.
            if (target.exists() && overwrite == 0) {
                return true;
            }
            target.getParentFile().mkdirs();
            InputStream in = assets.open(assetPath);
            try {
                // The nested finally blocks close out before in, each even when the copy throws.
                OutputStream out = new FileOutputStream(target);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure, including one in mid-copy, gives false; a partly written file may
            // remain on disk.
            return false;
        }
    }
}
