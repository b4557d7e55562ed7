/*
 * Icon-list row: drawable resource id plus label, instantiated through subclasses.
 */
package com.weltario.dialog;

public abstract class ListIconItem
{
    public int image = 0;
    public String text;
}
