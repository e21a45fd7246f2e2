/*
 * Opens the landing screens under Robolectric and checks their tutorial pager and link text. It
 * also checks the permission screen each button routes through, the steps after permissions are
 * granted, and the disabled state once the trial has run out. Started activities are read back
 * from each screen's shadow, and results are fed back with receiveResult.
 */
package com.bridato.syncdrive.android.ui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.PredatorStartActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.WarmupActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.minonia.android.ui.widgets.SwiperControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing pages: tutorial, links, permission routing and the trial check. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    @Test
    public void landingPageShowsTutorialAndLinks() {
        MobileContentTransferIntro intro = AppStart.landing();
        SwiperControl tutorial = (SwiperControl) intro.findViewById(R.id.ly);
        // The pager holds one page per entry of the q string array.
        assertEquals(intro.getResources().getTextArray(R.array.q).length, tutorial.getAdapter().getCount());
        assertTrue(intro.findViewById(R.id.bH).isEnabled());
        assertTrue(intro.findViewById(R.id.bM).isEnabled());

        TextView info = (TextView) intro.findViewById(R.id.lR);
        assertEquals("mI a b c 11d11", info.getText().toString());
        // LinkMovementMethod is what makes the clickable spans respond to touches in a TextView.
        assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) info.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Of the three links, the first covers "a", and calling its onClick directly opens the
        // terms address with ACTION_VIEW.
        assertEquals(3, links.length);
        assertEquals("a", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(info);
        Intent opened = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(intro.getString(R.string.mct_terms_url), opened.getDataString());
    }

    @Test
    public void buttonsRouteThroughThePermissionScreen() {
        MobileContentTransferIntro intro = AppStart.landing();
        intro.findViewById(R.id.bH).performClick();
        // bH starts the permission screen for a result with request code 6, and bM with 7.
        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(6, request.requestCode);
        intro.findViewById(R.id.bM).performClick();
        assertEquals(7, shadowOf(intro).getNextStartedActivityForResult().requestCode);

        AppStart.grantTransferPermissions();
        // The result is matched back to request code 6 through the intent recorded above. Granting
        // the permissions first lets the landing screen go on to its progress dialog.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(intro.progressDialog.isShowing());
    }

    @Test
    public void newPhoneOptionGoesThroughTheScopeCheckAfterThePermissionScreen() {
        ClientContentTransferIntro intro = AppStart.open(ClientContentTransferIntro.class, new Intent());
        intro.findViewById(R.id.bM).performClick();
        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);

        AppStart.grantTransferPermissions();
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Advancing the main looper by one second runs the work queued after the result, including
        // the check whose refusal opens the message screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // no scope library here, so the check refuses and no pairing screen opens
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The refusal arrives as a started activity whose BODY_FULL text says the feature is no
        // longer supported.
        assertTrue(next.getStringExtra("BODY_FULL"), next.getStringExtra("BODY_FULL").contains("no longer supported"));
    }

    @Test
    public void otherLandingPagesOpen() {
        ATTOverviewTransferActivity overview = AppStart.open(ATTOverviewTransferActivity.class, new Intent());
        Spanned text = (Spanned) ((TextView) overview.findViewById(R.id.lR)).getText();
        assertEquals(3, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // On the overview screen, gW starts the permission request with code 7 and records the
        // choice in static flags, setting the second and clearing the first.
        overview.findViewById(R.id.gW).performClick();
        assertEquals(7, shadowOf(overview).getNextStartedActivityForResult().requestCode);
        assertTrue(ATTOverviewTransferActivity.secondOptionSelected);
        assertFalse(ATTOverviewTransferActivity.firstOptionSelected);

        PredatorStartActivity predator = AppStart.open(PredatorStartActivity.class, new Intent());
        // The start button opens WarmupActivity directly, not for a result.
        predator.findViewById(R.id.start_button).performClick();
        assertEquals(WarmupActivity.class.getName(),
                shadowOf(predator).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTrialDisablesBothButtons() {
        // 31L keeps the product in long arithmetic: 31 * 86400000 = 2678400000 ms, which is beyond
        // int's maximum of 2147483647, so an int product would overflow.
        RuntimeEnvironment.getApplication().getSharedPreferences("mct_trial", Context.MODE_PRIVATE).edit()
                .putLong("first_use", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
        // Both landing screens read the same first_use value. Each is expected to disable bH and
        // bM and start a warning activity whose body is the tC string.
        for (Activity landing : new Activity[] {AppStart.landing(),
                AppStart.open(ClientContentTransferIntro.class, new Intent())}) {
            assertFalse(landing.findViewById(R.id.bH).isEnabled());
            assertFalse(landing.findViewById(R.id.bM).isEnabled());
            Intent warning = shadowOf(landing).getNextStartedActivity();
            assertEquals(landing.getString(R.string.tC), warning.getStringExtra("BODY_FULL"));
        }
    }
}
