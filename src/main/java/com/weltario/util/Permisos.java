/*
 * Checks and requests the one Bluetooth permission the running Android version needs:
 * BLUETOOTH_CONNECT on Android 12 (S) and later, BLUETOOTH before that. Requests go through the
 * activity App reports, and the result handler must match code 102.
 */
package com.weltario.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The Bluetooth permission check and request (request code 102, handled by MainActivity). */
abstract public class Permisos {

    static public boolean needBluetooth() {
        return ContextCompat.checkSelfPermission(App.getContext(), bluetooth()) != PackageManager.PERMISSION_GRANTED;
    }

    static public void requestBluetooth() {
        ActivityCompat.requestPermissions(App.getActivity(), new String[]{bluetooth()}, 102);
    }

    static private String bluetooth() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH;
    }

}
