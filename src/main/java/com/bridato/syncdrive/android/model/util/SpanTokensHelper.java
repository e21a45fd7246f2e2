package com.bridato.syncdrive.android.model.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;

import javax.inject.Inject;

/**
 * Turns text marked by a pair of tokens into spanned text: "see **terms**" with "**" gives
 * "see terms" with the spans over "terms".
 */
public class SpanTokensHelper {

    @Inject
    public SpanTokensHelper() {
    }

    /**
     * Each pair of tokens is removed and the spans are set over the text between them; a token
     * without its partner stays as it is. Spans after the first pair are copies, except links.
     */
    public static CharSequence replaceTokens(CharSequence text, String token, Object... spans) {
        if (text == null || token == null || token.isEmpty()) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        boolean first = true;
        int start = builder.toString().indexOf(token);
        while (start >= 0) {
            int end = builder.toString().indexOf(token, start + token.length());
            if (end < 0) {
                break;
            }
            builder.delete(end, end + token.length());
            builder.delete(start, start + token.length());
            end -= token.length();
            for (Object span : spans) {
                Object applied = !first && span instanceof CharacterStyle && !(span instanceof ClickableSpan)
                        ? CharacterStyle.wrap((CharacterStyle) span) : span;
                builder.setSpan(applied, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            first = false;
            start = builder.toString().indexOf(token, end);
        }
        return builder;
    }
}
