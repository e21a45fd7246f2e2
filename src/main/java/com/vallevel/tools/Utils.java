/*
 * Static helpers for an Android app: converting dip to pixels, checking http/https URL strings,
 * mapping a mobile country code prefix to a locale string, reading the default time zone ID and
 * testing whether Google Play services are available. The methods keep no shared state and can be
 * called in any order. Several of them return a fallback value (the unchanged input, null or
 * false) rather than throwing when the context is null.
 */
package com.vallevel.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.vallevel.app.CoreConfig;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {
    /**
     * A match is bounded to 6 to 24 characters drawn from the bracket class. Whether the whole
     * string must match depends on whether callers use matches() or find().
     */
    public static final Pattern tokenPattern = Pattern.compile("[a-z|A-Z|0-9|ï¿½|ï¿½|ï¿½|ï¿½]{6,24}");

    /**
     * The trailing false keeps every Log.d block guarded by this flag switched off, whatever
     * CoreConfig.DEBUG is.
     */
    private static final boolean debugLogging = CoreConfig.DEBUG && false;


    // Convert density in pixel
    public static float dipToPixels(Context aContext, int aDip) {
        if (debugLogging) {
            Log.d(CoreConfig.TAG, "Utils - convertAsPixel a_Dip " + aDip);
        }

        // A null context returns the dip value unchanged as a float. With a context and a density
        // of 2.0, for example, 16 dip becomes 32.0.
        float result = aDip;

        if (aContext != null) {
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDip, aContext.getResources().getDisplayMetrics());
        }

        return result;
    }


    // Check if an url is valid or not
    public static boolean isValidUrl(String aUrl) {
        if (debugLogging) {
            Log.d(CoreConfig.TAG, "Utils - isValidUrl");
        }

        return
            (aUrl != null &&
                    aUrl.length() != 0 &&
                    !aUrl.equalsIgnoreCase("http://") &&
                    !aUrl.equalsIgnoreCase("https://") &&
                    (aUrl.startsWith("http://") || aUrl.startsWith("https://")));
    }


    // Get locale from the MCC prefix of an operator identifier
    public static String getLocaleFromMcc(Context aContext, String aMCC) {
        // The result stays null when the context's configuration or locale is missing.
        String                  localeStr = null;

        if (aContext != null && !TextUtils.isEmpty(aMCC))
        {
            Configuration       config = null;

            config = aContext.getResources().getConfiguration();

            if (config != null && config.locale != null)
            {
                int         mcc = 0;

                // Only strings longer than three characters are parsed, so "20801" gives 208 and
                // "fr_FR" is returned. Shorter strings keep mcc at 0 and fall to the default case.
                // A non-numeric prefix makes parseInt throw NumberFormatException, which this
                // method does not catch.
                if (aMCC.length() > 3)
                {
                    mcc = Integer.parseInt(aMCC.substring(0, 3));
                }

                switch (mcc)
                {
                  case 202:
                    localeStr = "el_GR";
                    break;

                  case 208:
                    localeStr = Locale.FRANCE.toString();
                    break;

                  case 214:
                    localeStr = "es_ES";
                    break;

                  case 216:
                    localeStr = "hu_HU";
                    break;

                  case 219:
                    localeStr = "hr_HR";
                    break;

                  case 222:
                    localeStr = Locale.ITALY.toString();
                    break;

                  case 226:
                    localeStr = "ro_RO";
                    break;

                  case 230:
                    localeStr = "cs_CZ";
                    break;

                  case 232:
                    localeStr = "de_AT";
                    break;

                  case 234:
                    localeStr = Locale.UK.toString();
                    break;

                  case 262:
                    localeStr = Locale.GERMANY.toString();
                    break;

                  case 268:
                    localeStr = "pt_PT";
                    break;

                  case 272:
                    localeStr = "en_IE";
                    break;

                  case 276:
                    localeStr = "sq_AL";
                    break;

                  case 278:
                    localeStr = "en_MT";
                    break;

                  case 284:
                    localeStr = "bg_BG";
                    break;

                  case 310:
                    localeStr = Locale.US.toString();
                    break;

                  case 404:
                    localeStr = "en_IN";
                    break;

                  case 505:
                    localeStr = "en_AU";
                    break;

                  case 530:
                    localeStr = "en_NZ";
                    break;

                  case 655:
                    localeStr = "en_ZA";
                    break;

                  default:
                    localeStr = config.locale.toString();  // by default return current locale
                    break;
                }
            }
        }
        else
        {
            Log.e(CoreConfig.TAG, "Utils - getLocaleFromMCC invalid parameter");
        }

        return localeStr;
    }


    // Get current timezone ID
    static public String getTimeZoneId(Context aContext) {
        String tzID = null;

        // A null context yields null. Otherwise the context is not used, and the ID of the JVM
        // default time zone is returned.
        if (aContext != null) {
            TimeZone tz = TimeZone.getDefault();

            if (tz != null) {
                tzID = tz.getID();
            }
        }

        return tzID;
    }

    // check if Google play services is available
    static public boolean isPlayServicesSupported(Context aContext) {
        // Any status other than SUCCESS counts as unsupported and is logged, including states the
        // user could resolve, such as an outdated version.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(aContext) != ConnectionResult.SUCCESS) {
            Log.e(CoreConfig.TAG, "Utils - This device is not supported.");

            return false;
        }
        else
            return true;
    }


}
