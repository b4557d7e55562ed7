package com.weltario.fmlib.colorpicker;

/**
 * a callback when choose a color
 */
public interface OnDirectSelectColorListener {


    /**
     * Called when a color is selected
     *
     * @param color   The selected color
     * @param objTag  The tag of the select button
     */
    public void onDirectColorSelected(int color, int objTag);
}
