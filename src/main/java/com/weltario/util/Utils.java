/*
 * Checks MAC text, formats amounts as dollars, and splits and joins strings.
 */
package com.weltario.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** MAC address check, money text and string splitting/joining. */
abstract public class Utils {

    static public boolean isValidMac(String mac) {
        // Six hex pairs joined by colons, in either case; dashes do not match, and null throws.
        return mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    // "$1,234.50"; "$" + the text when it is not a number
    static public String money(String amount) {
        try {
            // BigDecimal keeps the exact decimal, which the format rounds half-up to two places; a
            // null amount throws NullPointerException instead of reaching the fallback.
            return "$" + String.format(Locale.US, "%,.2f", new BigDecimal(amount));
        } catch (NumberFormatException e) {
            return "$" + amount;
        }
    }

    static public List<String> splitByLength(String text, int length) {
        List<String> parts = new ArrayList<>();
        // Fixed-size chunks with a shorter last one, e.g. abcde by 2 gives ab, cd, e; an empty
        // text gives an empty list.
        for (int i = 0; i < text.length(); i += length) {
            parts.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return parts;
    }

    static public String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

}
