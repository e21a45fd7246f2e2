package com.bridato.syncdrive.android.ui.p2p.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minonia.mct.sdk.pairing.qr.QRCamera;
import com.minonia.p2p.utilities.QRCode;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The new phone reads the old phone's QR code from the camera and downloads its content over the
 * Wi-Fi address the code names.
 */
public class MCTQRCodeScanning extends MctContentRetrievingAbstractActivity implements QRCamera.FrameListener {

    private static final long CONNECTION_TIMEOUT_MS = 20000L;

    /**
     * Runs from the scan until a download starts; whoever stops it starts the download.
     */
    protected CountDownTimer connectionTimer;

    private final QRCamera camera = new QRCamera();

    private volatile String p2pId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitleRes(R.string.qr_code_screen_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(R.string.qr_code_screen_title);
        root.addView(hint);
        if (getResources().getBoolean(R.bool.manual_entry_enabled)) {
            Button manual = new Button(this);
            manual.setText(R.string.manual_entry_title);
            manual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityClass(ClientIpAndPortEntryActivity.class);
                }
            });
            root.addView(manual);
        }
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLinkType("qr");
        if (qrCode == null) {
            camera.start(this);
        }
    }

    @Override
    protected void onPause() {
        camera.stop();
        super.onPause();
    }

    @Override
    public void onFrame(Bitmap frame) {
        final String text = decode(frame);
        if (text != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onQrScanned(text);
                }
            });
        }
    }

    /**
     * The text of the QR code in the frame, or null when there is none.
     */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A valid code stops the camera, starts the fallback timer and begins pairing.
     */
    protected final void onQrScanned(String text) {
        if (qrCode != null) {
            return;
        }
        try {
            qrCode = new QRCode(text);
        } catch (Exception e) {
            mLog.d(getLogSource().toString(), "not a transfer QR code: %s", text);
            return;
        }
        camera.stop();
        connectionTimer = new CountDownTimer(CONNECTION_TIMEOUT_MS, CONNECTION_TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (connectionTimer != null) {
                    connectionTimer = null;
                    downloadServerContent(qrCode.getIpAddress(), qrCode.getPort(), qrCode.getTransferMode(),
                            qrCode.getTransferInfo());
                }
            }
        }.start();
        onScanReady();
    }

    /**
     * Without Wi-Fi Direct the content comes straight from the code's Wi-Fi address.
     */
    public void onScanReady() {
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer = null;
            downloadServerContent(qrCode.getIpAddress(), qrCode.getPort(), qrCode.getTransferMode(),
                    qrCode.getTransferInfo());
        }
    }

    /**
     * The Wi-Fi Direct name of the old phone to connect to; empty until it is known.
     */
    public String configureContentPairing() {
        return p2pId;
    }

    public final void connectPreferredNetwork(String p2pId) {
        this.p2pId = p2pId == null ? "" : p2pId;
    }

    /**
     * The old phone's plain Wi-Fi address from its QR code.
     */
    protected final String isContentRetrieved2() {
        return qrCode != null ? qrCode.getIpAddress() : "";
    }

    /**
     * Whether a TCP connection to ip and port opens within five seconds.
     */
    protected final boolean pingSource(String ip, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                mLog.d(getLogSource().toString(), "pingSource close: %s", e);
            }
        }
    }

    @Override
    protected void initStartup() {
        camera.stop();
    }

    @Override
    protected void showServerWifiOptions() {
        if (qrCode != null) {
            onScanReady();
        }
    }

    @Override
    protected String showClientWifiOptions() {
        return qrCode != null ? qrCode.getSsid() : getCurrentSsid2();
    }

    /**
     * The download failed: the reason is shown and the camera reads a code again.
     */
    @Override
    protected void pairWithNearbyRouter(String failedSsid) {
        qrCode = null;
        showWarning(failedSsid);
    }

    @Override
    protected Object getLogSource() {
        return "MCT_QRCodeTarget";
    }
}
