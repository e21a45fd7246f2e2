// Stand-in for the device camera that MCTQRCodeScanning reads QR codes from: it hands each
// listener the frames a host puts in with push(Bitmap), instead of pictures from a lens.
package com.minonia.mct.sdk.pairing.qr;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class QRCamera {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static final List<QRCamera> OPEN = new ArrayList<QRCamera>();

    private FrameListener listener;

    public void start(FrameListener frameListener) {
        listener = frameListener;
        synchronized (OPEN) {
            OPEN.add(this);
        }
    }

    public void stop() {
        synchronized (OPEN) {
            OPEN.remove(this);
        }
        listener = null;
    }

    /**
     * Shows a frame to every started camera.
     */
    public static void push(Bitmap frame) {
        List<QRCamera> cameras;
        synchronized (OPEN) {
            cameras = new ArrayList<QRCamera>(OPEN);
        }
        for (QRCamera camera : cameras) {
            FrameListener frameListener = camera.listener;
            if (frameListener != null) {
                frameListener.onFrame(frame);
            }
        }
    }
}
