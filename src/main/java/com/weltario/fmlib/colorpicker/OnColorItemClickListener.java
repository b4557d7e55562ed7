package com.weltario.fmlib.colorpicker;

/**
 * a listener for click on color item
 */
public interface OnColorItemClickListener {
    /**
     * Called when color item has been clicked
     *
     * @param index the index of view in dialog view
     */
    public void onColorItemClick(int index);
}
