package com.minonia.mct.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Marks text between pairs of a token ("see ##details##") with spans, dropping the tokens.
 */
public final class SpanTokensHelper {

    private SpanTokensHelper() {
    }

    /**
     * Lets clickable spans in the view's text receive clicks.
     */
    public static void setupTextView(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The first pair gets the spans given, later pairs copies of them (links stay themselves). An unpaired token
     * stays as text.
     */
    public static CharSequence applyTokenSpans(CharSequence text, String token, Object... spans) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        boolean first = true;
        int start = result.toString().indexOf(token);
        int end = start < 0 ? -1 : result.toString().indexOf(token, start + token.length());
        while (start >= 0 && end >= 0) {
            result.delete(end, end + token.length());
            result.delete(start, start + token.length());
            end -= token.length();
            for (Object span : spans) {
                Object mark = first || !(span instanceof CharacterStyle) || span instanceof ClickableSpan ? span
                        : CharacterStyle.wrap((CharacterStyle) span);
                result.setSpan(mark, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            first = false;
            start = result.toString().indexOf(token, end);
            end = start < 0 ? -1 : result.toString().indexOf(token, start + token.length());
        }
        return result;
    }
}
