/*
 * Checks that SpanTokensHelper strips paired tokens and covers the text between them with every
 * span it is given.
 */
package com.bridato.syncdrive.android.model.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpanTokensHelperTest {

    @Test
    public void tokensAreRemovedAndSpansCoverTheTextBetween() {
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        UnderlineSpan underline = new UnderlineSpan();
        Spanned text = (Spanned) SpanTokensHelper.replaceTokens("see **terms** now", "**", bold, underline);
        assertEquals("see terms now", text.toString());
        // In the plain text the word starts at index 4 and its exclusive end is 9, and both spans
        // share that end.
        assertEquals(4, text.getSpanStart(bold));
        assertEquals(9, text.getSpanEnd(bold));
        assertEquals(9, text.getSpanEnd(underline));
    }

    @Test
    public void everyPairIsMarkedAndALoneTokenStays() {
        Spanned text = (Spanned) SpanTokensHelper.replaceTokens("##a## and ##bc## ##", "##",
                new StyleSpan(Typeface.BOLD));
        // The two pairs become "a" and "bc". The final "##" has no partner, so it stays as text
        // with no span, leaving two spans with the second over "bc".
        assertEquals("a and bc ##", text.toString());
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        assertEquals(2, spans.length);
        assertEquals("bc", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }
}
