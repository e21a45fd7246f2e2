/*
 * Renders text as a QR code bitmap with ZXing, copying each matrix cell into an ARGB pixel array.
 */
package com.minonia.mct.sdk.pairing.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QRGenerator {

    private QRGenerator() {
    }

    /**
     * A black on white QR code of text, width by height pixels; null when text does not fit.
     */
    public static Bitmap generate(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // Pixels are stored row by row: with width 200, cell (3, 2) lands at index 2 * 200 + 3
            // = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
