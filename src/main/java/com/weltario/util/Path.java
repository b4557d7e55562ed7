/*
 * Gives the path of the app's external files directory, creating it when missing; init must supply
 * the context first.
 */
package com.weltario.util;

import android.content.Context;

import java.io.File;

abstract public class Path {

    public static Context context;

    public static void init(Context context) {
        Path.context = context;
    }

    static public String app() {
        final String dir = context.getExternalFilesDir(null).getAbsolutePath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }

}
