/*
 * Pins MobileContentTransferUtils' size, duration and category helpers. setUp saves the default
 * locale and forces the US locale so the decimal separator is a dot. tearDown restores the saved
 * default so later tests see the JVM's own locale.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MobileContentTransferUtilsTest {

    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void sizesStepBy1024WithOneDecimal() {
        assertEquals("0 B", MobileContentTransferUtils.formatSize(0));
        // 1023 stays in bytes because it is below 1024. 1536 / 1024 = 1.5. 1288490189 / 1073741824
        // is about 1.2000000002, so one decimal gives 1.2.
        assertEquals("1023 B", MobileContentTransferUtils.formatSize(1023));
        assertEquals("1.5 KB", MobileContentTransferUtils.formatSize(1536));
        assertEquals("2.0 MB", MobileContentTransferUtils.formatSize(2L * 1024 * 1024));
        assertEquals("1.2 GB", MobileContentTransferUtils.formatSize(1288490189L));
    }

    @Test
    public void timesShowHoursMinutesSeconds() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, and 999 ms truncates to 0 s. 90000000 ms is 25
        // h, with no wrap at a day, and a negative time shows as zero.
        assertEquals("01:02:05", MobileContentTransferUtils.formatTime(3725000));
        assertEquals("00:00:00", MobileContentTransferUtils.formatTime(999));
        assertEquals("25:00:00", MobileContentTransferUtils.formatTime(90000000));
        assertEquals("00:00:00", MobileContentTransferUtils.formatTime(-5000));
    }

    @Test
    public void smsMmsAndAttachmentsAreMessages() {
        assertTrue(MobileContentTransferUtils.isMessageCategory("sms.sync"));
        assertTrue(MobileContentTransferUtils.isMessageCategory("mms.sync.attachments"));
        assertFalse(MobileContentTransferUtils.isMessageCategory("contacts.sync"));
    }
}
