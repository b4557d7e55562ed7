/*
 * Wraps android.util.Log under one fixed tag and ignores null text; d splits long text, and
 * printStackTrace prints only frames outside platform packages.
 */
package com.weltario.util;

abstract public class Log {

    static public String tag = "paydologs";

    static public void d(String text) {
        if (text == null) {
            return;
        }
        int max_str_length = 4000;
        int i;
        // Runs length/4000 + 1 times; e.g. 9000 characters log [0,4000), [4000,8000) and
        // [8000,9000); empty text, or a length that is an exact multiple of 4000, ends with an
        // empty chunk.
        for (i = 0; i <= text.length() / max_str_length; i++) {
            int start = i * max_str_length;
            int end = (i + 1) * max_str_length;
            end = end > text.length() ? text.length() : end;
            android.util.Log.d(tag, text.substring(start, end));
        }
    }

    static public void i(String text) {
        if (text == null) {
            return;
        }
        android.util.Log.i(tag, text);
    }

    static public void w(String text) {
        if (text == null) {
            return;
        }
        android.util.Log.w(tag, text);
    }

    static public void e(String text) {
        if (text == null) {
            return;
        }
        android.util.Log.e(tag, text);
    }

    static public void printStackTrace(Exception e) {

        if (e == null) {
            return;
        }

        d("line:"+e.getStackTrace()[0].getLineNumber());

        final StringBuilder builder = new StringBuilder();
        for (StackTraceElement el : e.getStackTrace()) {
            // Frames whose class name contains "android.", "java." or "sun." are skipped; all
            // others are kept.
            if (!el.getClassName().contains("android.") &&
                    !el.getClassName().contains("java.") &&
                    !el.getClassName().contains("sun.")) {
                builder.append(el.getClassName() + " - " + el.getMethodName() + " - " + el.getLineNumber() + "\n");
            }
        }

        // The message and the filtered frames go out at error level between "---" markers.
        e("---");
        e("printStackTrace:");
        e(e.getMessage());
        for (StackTraceElement el : e.getStackTrace()) {
            if (!el.getClassName().contains("android.") &&
                    !el.getClassName().contains("java.") &&
                    !el.getClassName().contains("sun.")) {
                e(el.getClassName() + " - " + el.getMethodName() + " - " + el.getLineNumber());
            }
        }
        e("---");

    }

}
