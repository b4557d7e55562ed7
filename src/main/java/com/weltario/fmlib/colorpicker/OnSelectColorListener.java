package com.weltario.fmlib.colorpicker;

/**
 * a callback when choose a color
 */
public interface OnSelectColorListener {


    /**
     * Called when a color is selected
     *
     * @param color   The selected color
     * @param objTag  The tag of the select button
     */
    void onColorSelected(int color, int objTag);

    /**
     * Called when the dialog is canceled
     */
    void cancel();
}
