/*
 * Two android.text.InputFilter implementations that rewrite an inserted chunk only when it needs
 * changing: Trimmed strips leading and trailing whitespace and AllLower lower-cases letters. Both
 * return null when nothing needs to change, which tells the framework to keep the input as typed.
 * Both copy spans from the source onto the replacement.
 */
package com.dalnono.pronto.util.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class InputFilter {

    public static class Trimmed implements android.text.InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Check for space character presence
            boolean found = false;
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // Create trimmed string
                final char[] v = new char[end - start];
                TextUtils.getChars(source, start, end, v, 0);
                final String raw = new String(v);
                String res = raw.trim();
                // The offset of the kept text inside raw. For "  ab ", res is "ab" and lead is 2,
                // so spans from start+2 to start+4 are copied.
                final int lead = raw.indexOf(res);

                // Transfer spans
                if (source instanceof Spanned) {
                    // Create spannable string
                    final SpannableString sp = new SpannableString(res);
                    TextUtils.copySpansFrom((Spanned) source, start + lead, start + lead + res.length(), null, sp, 0);

                    return sp;
                } else {
                    return res;
                }
            } else {
                return null;
            }
        }
    }

    public static class AllLower implements android.text.InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Check for uppercase character presence
            boolean found = false;
            for (int i = start; i < end; i++) {
                if (Character.isUpperCase(source.charAt(i))) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // Create lower case string
                final char[] v = new char[end - start];
                TextUtils.getChars(source, start, end, v, 0);
                String res = new String(v).toLowerCase();

                // Transfer spans
                if (source instanceof Spanned) {
                    // Create spannable string
                    final SpannableString sp = new SpannableString(res);
                    // Spans over the whole source range are copied onto the lowered text from
                    // offset 0.
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);

                    return sp;
                } else {
                    return res;
                }
            } else {
                return null;
            }
        }
    }

}
