/*
 * Capitalises only the first character; an empty or null text throws.
 */
package com.weltario.util;

/** String helpers. */
abstract public class StringUtils {

    static public String upperFirstLetter(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

}
