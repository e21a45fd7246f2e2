/*
 * Round-trips pairing details through an image: a QRCode holding an address, port, name, secret
 * and one more value is rendered to a 350 by 350 bitmap and scanned back with
 * MCTQRCodeScanning.decode, then the parsed fields are compared with the originals.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.minonia.mct.sdk.pairing.qr.QRGenerator;
import com.minonia.p2p.utilities.QRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodePairingTest {

    @Test
    public void theNewPhoneReadsTheCodeTheOldPhoneShows() throws Exception {
        QRCode code = new QRCode(QRCode.Os.android, "127.0.0.1", 8080, "Home", "secret", "ABCDEFGHIJKLMNOP");
        Bitmap bitmap = QRGenerator.generate(code.toString(), 350, 350);
        // The scanned text goes to the QRCode string constructor, so this checks that toString and
        // parsing agree as well as the image round trip; only the address, the port and the last
        // field are asserted.
        QRCode read = new QRCode(MCTQRCodeScanning.decode(bitmap));
        assertEquals("127.0.0.1", read.getIpAddress());
        assertEquals(8080, read.getPort());
        assertEquals("ABCDEFGHIJKLMNOP", read.getTransferMode());
    }
}
