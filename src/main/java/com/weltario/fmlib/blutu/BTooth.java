/*
 * Keeps at most one RFCOMM socket to a device and reports outcomes through the PrinterCallback.
 * showDialog lists the bonded devices, and a tap passes the address to connect. connect closes any
 * current socket and opens the new one on a background thread. write then sends bytes through the
 * stored output stream on the caller's thread. The socket, device and stream are shared between
 * that thread and the callers, and close() bumps a counter so that a connect finishing after a
 * later connect or disconnect drops its socket.
 */
package com.weltario.fmlib.blutu;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltario.R;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Bluetooth (serial port profile) connection to a receipt printer. */
public class BTooth {

    public interface PrinterCallback {
        void onDiscoveryStarted();
        void onDeviceFound(BluetoothDevice device);
        void onDiscoveryFinished();
        void onBondStateChanged(BluetoothDevice device, int bondState);
        void onConnected(BluetoothDevice device);
        void onDisconnected(BluetoothDevice device);
        void onDataSent(BluetoothDevice device, String data);
        void onBluetoothStateChanged(int state);
        void onError(String message);
    }

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Activity activity;
    private final PrinterCallback callback;
    private final BluetoothAdapter adapter;
    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice device;
    private volatile OutputStream out;
    private int attempt; //counts connects and closes: a connect's socket is kept only if none came after it

    public BTooth(Activity activity, PrinterCallback callback) {
        this.activity = activity;
        this.callback = callback;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a Bluetooth service the adapter stays null, so isBluetoothEnabled is false and
        // connect stops with "Bluetooth is disabled" before any call on the adapter.
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean hasPairedDevices() {
        try {
            Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
            return bonded != null && !bonded.isEmpty();
        } catch (SecurityException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to onError.
            callback.onError(String.valueOf(e.getMessage()));
            return false;
        }
    }

    public boolean isDeviceConnected() {
        // The volatile field is read once, so the null check and isConnected() test the same
        // socket even if close() clears the field in between.
        BluetoothSocket s = socket;
        return s != null && s.isConnected();
    }

    public void connect(String address) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.onError("Invalid Bluetooth address: " + address);
            return;
        }
        if (!isBluetoothEnabled()) {
            callback.onError("Bluetooth is disabled");
            return;
        }
        close();
        // close() has just incremented attempt, so mine is this call's count. For example, from 0
        // it becomes 1; a disconnect before s.connect() returns raises it to 2, and the thread
        // then closes its socket.
        final int mine = attempt;
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                BluetoothDevice remote = adapter.getRemoteDevice(address);
                s = remote.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                // Inside the lambda, this is the BTooth object, so this block and the synchronized
                // close() exclude each other: either close runs first and the check fails, or the
                // fields are set first and close clears them.
                synchronized (this) {
                    if (mine != attempt) { //a later connect or a disconnect came meanwhile
                        s.close();
                        return;
                    }
                    out = s.getOutputStream();
                    device = remote;
                    socket = s;
                }
                // Results of the background work are posted to the UI thread, while the validation
                // errors above reach the callback on the caller's thread.
                activity.runOnUiThread(() -> callback.onConnected(remote));
            } catch (IOException | SecurityException e) {
                // A socket that failed to connect or to hand out its stream is closed here rather
                // than left open.
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
                String message = String.valueOf(e.getMessage());
                activity.runOnUiThread(() -> callback.onError(message));
            }
        }).start();
    }

    public void disconnect() {
        // No onDisconnected is sent when no socket was stored.
        if (socket == null) {
            close(); //a connect under way keeps no socket
            return;
        }
        BluetoothDevice d = device;
        close();
        activity.runOnUiThread(() -> callback.onDisconnected(d));
    }

    public void write(byte[] data) {
        OutputStream o = out;
        if (o == null) {
            callback.onError("Printer not connected");
            return;
        }
        try {
            o.write(data);
            o.flush();
            // ISO-8859-1 maps each byte to one char, so the reported string carries the bytes sent
            // unchanged; this and the errors here are reported on the caller's thread.
            callback.onDataSent(device, new String(data, StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    public void showDialog() {
        List<BluetoothDevice> devices = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        try {
            Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
            if (bonded != null) {
                // devices and labels are filled in the same order, so a clicked list position
                // indexes straight into devices.
                for (BluetoothDevice d : bonded) {
                    devices.add(d);
                    labels.add(d.getName() + "\n" + d.getAddress());
                }
            }
        } catch (SecurityException e) {
            // If reading the bonded devices is refused, no dialog is shown; with no adapter the
            // dialog opens empty.
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth);
        dialog.setCancelable(true);
        ListView list = dialog.findViewById(R.id.pairedList);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.dialog_bluetooth_item, R.id.txv_device, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            connect(devices.get(position).getAddress());
        });
        dialog.show();
    }

    private synchronized void close() {
        attempt++;
        BluetoothSocket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

}
