/*
 * Callback that receives a date, as a string, when it changes.
 */
package com.weltario.util;

public interface DateCallback {
    void onChanged(String date);
}
