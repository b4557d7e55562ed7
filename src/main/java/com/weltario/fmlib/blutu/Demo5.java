package com.weltario.fmlib.blutu;

import android.app.Activity;

/** The app's Bluetooth printer connection: BTooth under the name App uses. */
public class Demo5 extends BTooth {

    public Demo5(Activity activity, PrinterCallback callback) {
        super(activity, callback);
    }

}
