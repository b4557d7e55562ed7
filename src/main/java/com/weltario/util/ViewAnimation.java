/*
 * Fades a view to transparent over 400 ms; the view stays in the layout.
 */
package com.weltario.util;

import android.view.View;

/** View animations. */
abstract public class ViewAnimation {

    static public void fadeOut(View v) {
        v.animate().alpha(0f).setDuration(400);
    }

}
