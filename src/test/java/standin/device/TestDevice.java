package standin.device;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: puts the stand-in device's providers in place and writes rows to them. */
public final class TestDevice {

    private TestDevice() {
    }

    public static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = DeviceContentProvider.AUTHORITIES;
        Robolectric.buildContentProvider(DeviceContentProvider.class).create(info);
    }

    /** Inserts a row given as column, value pairs and returns its URI. */
    public static Uri insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            String column = (String) columnsAndValues[i];
            if (value instanceof Long || value instanceof Integer) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, (String) value);
            }
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }
}
