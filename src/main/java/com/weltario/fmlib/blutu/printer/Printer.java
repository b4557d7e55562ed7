/*
 * Collects command bytes and text in one shared static buffer and sends it to a BTooth printer in
 * a single write. A receipt starts with reset(), which clears the buffer and queues the printer
 * initialise command. Alignment, font and bold commands and text lines are then queued, and
 * print() sends the result. print() does not clear the buffer, so each new receipt must begin with
 * reset() again.
 */
package com.weltario.fmlib.blutu.printer;

import com.weltario.fmlib.blutu.BTooth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Static ESC/POS receipt buffer, sent to a Bluetooth printer with print(). */
public class Printer {

    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static final Charset charset = codePage();

    public static void reset() {
        buffer.reset();
        bytes(0x1B, 0x40);
    }

    public static void center() {
        bytes(0x1B, 0x61, 1);
    }

    public static void left() {
        bytes(0x1B, 0x61, 0);
    }

    public static void setFontA() {
        bytes(0x1B, 0x4D, 0);
    }

    public static void setFontB() {
        bytes(0x1B, 0x4D, 1);
    }

    public static void boldOn() {
        bytes(0x1B, 0x45, 1);
    }

    public static void boldOff() {
        bytes(0x1B, 0x45, 0);
    }

    public static void line() {
        bytes(0x0A);
    }

    public static void addLine(String text) {
        // String.valueOf turns a null text into the four letters null; each line is followed by a
        // line feed.
        byte[] data = String.valueOf(text).getBytes(charset);
        buffer.write(data, 0, data.length);
        line();
    }

    public static void print(BTooth printer) {
        if (printer != null) {
            printer.write(buffer.toByteArray());
        }
    }

    private static void bytes(int... values) {
        for (int value : values) {
            buffer.write(value);
        }
    }

    private static Charset codePage() {
        try {
            // A runtime without this code page throws IllegalArgumentException
            // (UnsupportedCharsetException is a subclass), and text is then encoded as ISO-8859-1.
            return Charset.forName("IBM437");
        } catch (IllegalArgumentException e) {
            return StandardCharsets.ISO_8859_1;
        }
    }

}
