/*
 * Extract draws the current system wallpaper into a bitmap and stores it as a Base64 PNG string in
 * a single entry. Restore passes the WallPapers container's items to the base loop, whose write
 * decodes each image and sets it as the wallpaper.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.WallPapers;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The home screen wallpaper, as a PNG image in the entry; a restore sets it. */
public class WallpaperIO extends JsonSettingsIO {
    private final WallPapers wallPapers;

    public WallpaperIO(Context context) {
        this(context, null);
    }

    public WallpaperIO(Context context, WallPapers wallPapers) {
        super(context);
        this.wallPapers = wallPapers;
    }

    @Override
    public final String getService() {
        return "wallpapers";
    }

    @Override
    protected final JSONArray read() throws JSONException {
        JSONArray list = new JSONArray();
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        // Drawables with no intrinsic size report -1 or 0 and cannot size a bitmap, so they give
        // an empty list rather than a failure.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            // A drawable's bounds start as an empty rectangle, so without this call nothing would
            // be drawn and the bitmap would stay blank.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored and the pixels round-trip
            // unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // NO_WRAP keeps the Base64 text on one line, and write decodes it with the same flag.
            list.put(new JSONObject().put("which", "system").put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
        }
        return list;
    }

    @Override
    protected final void write(JSONObject entry) throws Exception {
        // The which field is never read. A missing image makes getString throw, and the base loop
        // reports that for this item.
        byte[] png = Base64.decode(entry.getString("image"), Base64.NO_WRAP);
        WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    public final void restore(ContentProgress progress) {
        restore(wallPapers == null ? null : wallPapers.getItems(), progress);
    }

    public final WallPapers getResult() {
        try {
            return entries == null ? null : new WallPapers(entries);
        } catch (JSONException e) {
            return null;
        }
    }
}
