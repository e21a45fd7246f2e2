/*
 * Detects Motorola storage through a supplied MotoEnvironment: it is supported only when that
 * object exists and names an alternate storage directory. fillDetails starts from the generic
 * HandsetStorageOther detection, then marks the handset as Motorola and puts the alternate storage
 * in the external slot.
 */
package com.minonia.storage.oems;

import android.content.Context;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;
import com.motorola.android.storage.MotoEnvironment;

/** Motorola handsets: the maker's MotoEnvironment names the alternate (SD card) storage. */
public class HandsetStorageMotorola {
    private final Log log;
    private final MotoEnvironment motoEnvironment;
    private final HandsetStorageOther other;

    public HandsetStorageMotorola(Log log, Context context, Environment environment, MotoEnvironment motoEnvironment, HandsetStorageOther other) {
        this.log = log;
        this.motoEnvironment = motoEnvironment;
        this.other = other;
    }

    public boolean isSupported() {
        // A null MotoEnvironment, or one without an alternate directory, makes the handset
        // unsupported.
        return motoEnvironment != null && motoEnvironment.getExternalAltStorageDirectory() != null;
    }

    public void fillDetails(HandsetStorageDetails details) {
        // The generic detection runs first, so the type and external storage it set are replaced
        // by the Motorola values.
        other.fillDetails(details);
        details.setHandsetType(HandsetStorageDetails.HANDSET_TYPE.MOTOROLA);
        // Call only after isSupported returned true: with a null MotoEnvironment these lines throw
        // NullPointerException.
        details.setExternalStorageFile(motoEnvironment.getExternalAltStorageDirectory());
        details.setExternalStorageState(motoEnvironment.getExternalAltStorageState());
    }
}
