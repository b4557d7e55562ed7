package com.weltario.fmlib.colorpicker;

/**
 * The two shapes a color item can take; nothing else is defined.
 */
public enum ColorItemShape {
    /**
     * square shape of color item
     */
    SQUARE,
    /**
     * circle shape
     */
    CIRCLE;
}
