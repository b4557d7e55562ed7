/*
 * Encodes text as uppercase hex, two digits per byte in the platform default charset, then
 * reverses the whole string.
 */
package com.weltario.util;

/**
 * Convierte una cadena string a formato hexadecimal (reverse-order)
 */

abstract public class Encoder {

    static public String pack(final String data) {
        byte[] in = data.getBytes();
        final StringBuilder out = new StringBuilder(2 * in.length);
        for (byte aIn : in) {
            out.append(forDigit((aIn & 0xF0) >> 4));
            out.append(forDigit(aIn & 0x0F));
        }
        // e.g. "A" is byte 0x41, giving "41", reversed to "14".
        return out.reverse().toString();
    }

    static public char forDigit(int digit) {
        if (digit < 10) {
            return (char) ('0' + digit);
        }
        return (char) ('A' + digit - 10);
    }

}
