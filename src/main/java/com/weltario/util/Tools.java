/*
 * Colours the status bar, switches it to dark icons on Android 6 (M) and later, and computes grid
 * columns from the screen width.
 */
package com.weltario.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Status bar colouring and grid sizing helpers. */
abstract public class Tools {

    static public void setSystemBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    static public void setSystemBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // how many columns dimenRes wide fit the screen width, at least 1
    static public int getGridSpanCount(Activity activity, int dimenRes) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Whole columns only, e.g. a 1080 px screen with a 160 dp dimen at density 3 (480 px)
        // gives 2; a dimen wider than the screen still gives 1.
        return Math.max(1, (int) (width / activity.getResources().getDimension(dimenRes)));
    }

}
