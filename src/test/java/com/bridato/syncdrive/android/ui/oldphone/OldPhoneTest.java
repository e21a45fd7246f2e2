package com.bridato.syncdrive.android.ui.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerEnd;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerPinActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ContentTransferServerTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.utilities.TransferService;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.SNCRCipherInputStream$Callback;
import com.minonia.p2p.utilities.QRCode;

import java.io.ByteArrayInputStream;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.device.TestDevice;

/** The old phone's jobs, from the landing page the app opens. */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneTest {

    private Application app;
    /**
     * This screen is opened in setup and holds the displayed port; several tests check that it
     * closes only after the last screen's button is pressed.
     */
    private QRCodeGenerator qr;
    /**
     * This is the port read from the QR screen, and request() builds every URL from it.
     */
    private int port;

    @Before
    public void landingPageOldPhoneButton() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDevice.register();
        long raw = Long.parseLong(TestDevice.insert(ContactsContract.RawContacts.CONTENT_URI, "account_type", "local").getLastPathSegment());
        TestDevice.insert(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID, raw, ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.Data.DATA1, "Ada Lovelace");
        // Two SMS rows, so the sms.sync category is expected to count 2.
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550111", "body", "hi", "date", 1000L, "type", 1);
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550112", "body", "yo", "date", 2000L, "type", 1);
        // Any bind to TransferService is answered with this freshly created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.buildService(TransferService.class).create().get().onBind(null));

        // The landing page is opened as the launcher would open it.
        MobileContentTransferIntro intro = Robolectric.buildActivity(MobileContentTransferIntro.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        intro.findViewById(R.id.bH).performClick();
        // the permission screen asks first; its granted result (request 6) starts the scan
        Intent ask = shadowOf(intro).getNextStartedActivityForResult().intent;
        // The permissions are granted before the OK result is replayed, so any check made while
        // handling that result finds them held.
        shadowOf(app).grantPermissions(PermissionConstant.OLD_DEVICE_PERMISSIONS);
        shadowOf(intro).receiveResult(ask, Activity.RESULT_OK, null);
        Intent next = nextStarted(QRCodeGenerator.class.getName());
        qr = Robolectric.buildActivity(QRCodeGenerator.class, next).setup().get();
        ImageView image = qr.findViewById(R.id.qr_code_image);
        // Waits at most 200 rounds of idling plus a 50 ms sleep for the QR image to appear.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            idle();
        }
        // The port is parsed from the screen's text, which must hold a plain number or the parse
        // throws.
        port = Integer.parseInt(((TextView) qr.findViewById(R.id.port)).getText().toString());
    }

    @Test
    public void qrCodeScreenShowsCodeAddressAndPortOfRunningServer() throws Exception {
        // After setup, Mct is expected to report full progress and item counts matching the seeded
        // rows: 1 contact and 2 SMS.
        assertEquals(100, Mct.getInstance().getProgress());
        assertEquals(1, Mct.getInstance().getItemMap().get("contacts.sync").getCount());
        assertEquals(2, Mct.getInstance().getItemMap().get("sms.sync").getCount());
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable());
        assertTrue(((TextView) qr.findViewById(R.id.ip_address)).getText().length() > 0);
        assertTrue(port > 0);
        // Before any pairing, a ping without a token is expected to succeed.
        assertEquals(200, request("GET", "/ping", null, null).getResponseCode());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // the server's answers are already encrypted with the key the QR code carries
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels feed zxing's luminance source; the decoded text is parsed back
        // into a QRCode to get its id.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String id = new QRCode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText()).getId();
        // The raw, still encrypted body of the capabilities answer is read first and decrypted
        // afterwards.
        byte[] secret = IOUtils.toByteArray(request("GET", "/getCapabilities", null, null).getInputStream());
        // The Encryption object is built from the id taken out of the QR code, before the
        // decrypting stream is opened.
        new Encryption(id);
        String capabilities = IOUtils.toString(Encryption.newDecryptingStream(new ByteArrayInputStream(secret),
                64 * 1024, 0, null, (SNCRCipherInputStream$Callback) null), "UTF-8");
        // The decrypted capabilities must be valid JSON with encryption set to true.
        assertTrue(new JSONObject(capabilities).getBoolean("encryption"));
    }

    @Test
    public void manualEntryScreenShowsThePortOfTheRunningServer() throws Exception {
        qr.findViewById(R.id.manual_entry_button).performClick();
        Activity manual = Robolectric.buildActivity(ServerIpAndPortDisplayActivity.class,
                nextStarted(ServerIpAndPortDisplayActivity.class.getName())).setup().get();
        idle();
        // The view iX is expected to show exactly the port read in setup.
        assertEquals(String.valueOf(port), ((TextView) manual.findViewById(R.id.iX)).getText().toString());
    }

    @Test
    public void serverScreensFollowThePeerAndTheExitBroadcastClosesThem() throws Exception {
        // Asking for a PIN is expected to start the PIN screen, whose intent carries the
        // four-character PIN that the screen shows.
        assertEquals(200, request("GET", "/generatePin", null, null).getResponseCode());
        Intent pinIntent = nextStarted(ContentTransferServerPinActivity.class.getName());
        Activity pinScreen = Robolectric.buildActivity(ContentTransferServerPinActivity.class, pinIntent).setup().get();
        String pin = pinIntent.getStringExtra("pin");
        assertEquals(4, pin.length());
        assertEquals(pin, ((TextView) ((ViewGroup) pinScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        HttpURLConnection auth = request("GET", "/auth", null, null);
        // The header is set before getResponseCode, because that call opens the connection and
        // headers cannot be added afterwards.
        auth.setRequestProperty("pin", pin);
        assertEquals(200, auth.getResponseCode());
        // Once paired, a ping without a token is refused with 401, and the same ping with the PIN
        // as its token succeeds.
        assertEquals(401, request("GET", "/ping", null, null).getResponseCode());
        assertEquals(200, request("GET", "/ping", pin, null).getResponseCode());
        // a second device asking for a pin leaves the paired session as it is
        assertEquals(200, request("GET", "/generatePin", null, null).getResponseCode());
        assertEquals(200, request("GET", "/ping", pin, null).getResponseCode());
        Activity transfer = Robolectric.buildActivity(ContentTransferServerTransferActivity.class,
                nextStarted(ContentTransferServerTransferActivity.class.getName())).setup().get();
        // The progress bar is expected to take its maximum of 300 and its progress of 150 from
        // this single category.
        String progress = new Status("progress", new ItemCategory[] {new ItemCategory("sms.sync", 2, 1, 0, 300, 150)}, "sms.sync", 5)
                .asJson().toString();
        assertEquals(200, request("POST", "/setglobalstatus", pin, progress).getResponseCode());
        ProgressBar bar = transfer.findViewById(R.id.progress_bar);
        // Polls up to 100 rounds because the status post is handled on another thread.
        for (int i = 0; i < 100 && bar.getProgress() != 150; i++) {
            idle();
        }
        assertEquals(300, bar.getMax());
        assertEquals(150, bar.getProgress());

        // A cancelled status is expected to start the stopped screen, while the QR screen stays
        // open until that screen's button is pressed.
        assertEquals(200, request("POST", "/setglobalstatus", pin, "{\"status\":\"cancelled\"}").getResponseCode());
        Activity stopped = Robolectric.buildActivity(ServerTransferStoppedActivity.class,
                nextStarted(ServerTransferStoppedActivity.class.getName())).setup().get();
        assertFalse(qr.isFinishing());
        // This one button is expected to close all four transfer screens.
        stopped.findViewById(R.id.positive_button).performClick();
        idle();
        assertTrue(qr.isFinishing());
        assertTrue(pinScreen.isFinishing());
        assertTrue(transfer.isFinishing());
        assertTrue(stopped.isFinishing());
    }

    @Test
    public void finishedTransferEndsOnTheEndScreenWhoseButtonClosesTheTransferScreens() throws Exception {
        // No token is sent here because no pairing has happened, and a userFinished status is
        // still expected to be accepted.
        assertEquals(200, request("POST", "/setglobalstatus", null, "{\"status\":\"userFinished\"}").getResponseCode());
        Activity end = Robolectric.buildActivity(ContentTransferServerEnd.class,
                nextStarted(ContentTransferServerEnd.class.getName())).setup().get();
        // The views lP and dV are expected to show the transfer-complete title and the server's
        // completion message.
        assertEquals(app.getString(R.string.transfer_complete_title), ((TextView) end.findViewById(R.id.lP)).getText().toString());
        assertEquals(app.getString(R.string.server_transfer_complete_message), ((TextView) end.findViewById(R.id.dV)).getText().toString());
        assertFalse(qr.isFinishing());
        end.findViewById(R.id.positive_button).performClick();
        idle();
        assertTrue(qr.isFinishing());
        assertTrue(end.isFinishing());
    }

    /**
     * Runs the main looper's pending work and then sleeps 50 ms, giving server threads time to
     * post more.
     */
    private void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Waits for the next started activity of that class name, skipping others. */
    private Intent nextStarted(String className) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                ComponentName c = intent.getComponent() != null ? intent.getComponent()
                        : app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName();
                if (c.getClassName().equals(className)) {
                    return intent.setComponent(c);
                }
            }
        }
        throw new AssertionError(className + " not started");
    }

    /**
     * Returns the connection without reading the response; connecting happens at the caller's
     * getResponseCode or getInputStream. When a body is given, writing it opens the connection
     * here, so further headers can only be added by the caller when no body was sent.
     */
    private HttpURLConnection request(String method, String path, String token, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        conn.setRequestMethod(method);
        if (token != null) {
            // The token header carries the PIN used for pairing.
            conn.setRequestProperty("token", token);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        return conn;
    }
}
