/*
 * Decides whether the current mobile network is allowed by comparing its country and network codes
 * against an MCC and an MNC whitelist taken from string resources. isValid returns true when no
 * restriction is configured.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.R;
import com.minonia.util.Log;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkValidatorImpl implements NetworkValidator {

    private final Log log;

    private final Resources resources;

    private final TelephonyManager telephonyManager;

    @Inject
    public NetworkValidatorImpl(Log log, Resources resources, TelephonyManager telephonyManager) {
        this.log = log;
        this.resources = resources;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final boolean isValid(String context) {
        boolean isValid = false;

        String mcc = resources.getString(R.string.network_mcc);
        String[] mncList = resources.getStringArray(R.array.network_mnc_whitelist);

        // An empty MCC or an empty whitelist disables the check, so every network passes.
        if (TextUtils.isEmpty(mcc) || mncList.length <= 0) {
            isValid = true;
            log.debug("NetworkValidator", "isValid(%s): no valid configuration found, no restriction applied", context);

        } else {
            log.debug("NetworkValidator", "isValid(%s): valid configuration found", context);
            String currentMccMnc;

            // Sorting is required because binarySearch below only works on a sorted array.
            Arrays.sort(mncList);
            currentMccMnc = telephonyManager.getNetworkOperator();

            // Falls back to the SIM operator when no network operator is reported.
            if (TextUtils.isEmpty(currentMccMnc)) {
                currentMccMnc = telephonyManager.getSimOperator();
            }
            log.debug("NetworkValidator", "isValid(%s): currentMccMnc=%s", context, currentMccMnc);

            // The first three characters are the MCC and the next two or three are the MNC, e.g.
            // "310260" gives 310 and 260, and "23415" gives 234 and 15; shorter strings fail.
            if (!TextUtils.isEmpty(currentMccMnc) && currentMccMnc.length() >= 5) {
                String currentMcc = currentMccMnc.substring(0, 3);
                String currentMnc;
                if (currentMccMnc.length() >= 6) {
                    currentMnc = currentMccMnc.substring(3, 6);
                } else {
                    currentMnc = currentMccMnc.substring(3);
                }
                log.debug("NetworkValidator", "isValid(%s): mcc=%s, mnc=%s", context, currentMcc, currentMnc);
                // Both codes must match exactly as strings, so whitelist entries need the same
                // digits, including leading zeros, that the operator reports.
                if (mcc.equals(currentMcc) && Arrays.binarySearch(mncList, currentMnc) >= 0)
                    isValid = true;
                else
                    log.debug("NetworkValidator", "isValid(%s): The MCC does not match or the MNC could not be found in the whitelist", context);
            } else {
                log.debug("NetworkValidator", "isValid(%s): currentMccMnc=%s is too short (<5 chars)", context, currentMccMnc);
            }
        }

        log.debug("NetworkValidator", "isValid(%s): %b", context, isValid);
        return isValid;
    }
}
