/*
 * Tints a view's background with a colour resource resolved against the view's own context,
 * applied as a single colour for every state.
 */
package com.weltario.util;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/** View colouring helpers. */
abstract public class Theme {

    static public void tint(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

}
