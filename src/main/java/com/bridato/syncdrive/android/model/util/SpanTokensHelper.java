package com.bridato.syncdrive.android.model.util;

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
        return com.minonia.mct.utils.SpanTokensHelper.applyTokenSpans(text, token, spans);
    }
}
