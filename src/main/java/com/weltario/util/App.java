/*
 * Keeps the application's shared static state: the application context, the current activity, the
 * printer menu item, the Bluetooth printer link and the server host. init wires the other static
 * helpers (Net, Ses, Path) from one activity, and later calls fetch the activity for dialogs and
 * strings. Printer handling runs through startBluetooth, whose callbacks store the connected
 * device's address in Ses and switch the menu icon, and isPrinterReady, which checks the stored
 * address and the Bluetooth link before printing. The URL builders join the host with fixed HTTP
 * paths.
 */
package com.weltario.util;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.weltario.R;
import com.weltario.fmlib.blutu.BTooth;
import com.weltario.fmlib.util.FMToast;
import com.weltario.server.Net;

//Context is passed multiple ways to the same instance
public abstract class App {

    static public Context context;
    static public AppCompatActivity activity;

    static public MenuItem menuIntemPrinter; //has access to MenuItem

    /**
     * Single printer link; null until startBluetooth has run, replaced on each later call and
     * returned by Bluetooth().
     */
    static public BTooth bluetooth;

    /**
     * Read once when the class loads, from a system property with a fixed default; used by every
     * URL builder and by Update's socket download.
     */
    static public String host = System.getProperty("weltario.host", "203.0.113.10"); //server host setting

    // =============================================================================================

    static public void init(AppCompatActivity activity) {
        // Each helper receives the application context, which outlives the activity; the activity
        // itself is stored last.
        Net.init(activity.getApplicationContext());
        App.setContext(activity.getApplicationContext());
        Ses.init(activity.getApplicationContext());
        Path.init(activity.getApplicationContext());
        App.setActivity(activity);
    }

    // =============================================================================================

    static public void startBluetooth(Activity activity) {

        //destroy current instance
        if (bluetooth != null) {
            bluetooth.disconnect();
            bluetooth = null;
        }

        //instance app class
        bluetooth = new BTooth(activity, new BTooth.PrinterCallback() {

            // Discovery, bond, data, state and error events are only logged or ignored; just
            // connect and disconnect change app state.
            @Override
            public void onDiscoveryStarted() {
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
            }

            @Override
            public void onDiscoveryFinished() {
            }

            @Override
            public void onBondStateChanged(BluetoothDevice device, int bondState) {
                Log.w("BTooth.onBondStateChanged()");
            }

            @Override
            public void onConnected(BluetoothDevice device) {

                Log.w("BTooth.onConnected()");

                // The connected device's address becomes the stored printer, which hasPrinter
                // checks and isPrinterReady reconnects to.
                App.setPrinter(device.getAddress());

                App.switchPrinterIcon(true);

                FMToast.iconSuccess(App.getActivity(), "Conectado");

            }

            @Override
            public void onDisconnected(BluetoothDevice device) {

                Log.w("BTooth.onDisconnected()");

                // Only the icon and a toast change; the stored printer address is kept for a later
                // reconnect.
                App.switchPrinterIcon(false);

                FMToast.iconError(App.getActivity(), "Desconectado");

            }

            @Override
            public void onDataSent(BluetoothDevice device, String data) {
            }

            @Override
            public void onBluetoothStateChanged(int state) {
                Log.w("BTooth.onBluetoothStateChanged()");
            }

            @Override
            public void onError(String message) {
                Log.w("BTooth.onError()");
            }

        });

    }

    // =============================================================================================

    static public BTooth Bluetooth() {
        return bluetooth;
    }

    // =============================================================================================

    static public boolean isPrinterReady() {

        // Checks run in order: stored address, Bluetooth enabled, device connected; the first
        // failing check shows its own message and returns false.
        if (!App.hasPrinter()) {

            Log.w("!App.hasPrinter()");

            Notify.error(App.getString(R.string.printer_not_paired));

            return false;

        }

        //---------------------------------------------------------------------------------------------

        if (!Bluetooth().isBluetoothEnabled()) {

            Log.w("!BTooth.isBTEnabled()");

            Notify.error(App.getString(R.string.printer_bluetooth_disabled));

            return false;

        }

        //---------------------------------------------------------------------------------------------

        if (!Bluetooth().isDeviceConnected()) {

            Log.w("!BTooth.isBTConnected()");

            // With paired devices a reconnect to the stored printer is started, yet false is still
            // returned, so the caller must try again after onConnected fires.
            if (!Bluetooth().hasPairedDevices()) {
                Notify.error(App.getString(R.string.printer_not_paired));
            } else {

                Notify.error(App.getString(R.string.printer_not_connected));

                Bluetooth().connect(App.getPrinter());

            }

            return false;

        }

        return true;

    }

    // =============================================================================================

    static public void setMenuIconPrinter(MenuItem item) {
        // Until an item is stored here, switchPrinterIcon changes nothing.
        menuIntemPrinter = item;
    }

    //---------------------------------------------------------------------------------------------

    static public void switchPrinterIcon(boolean connected) {
        //has access to MenuItem
        if (App.menuIntemPrinter != null) {
            if (connected) {
                App.menuIntemPrinter.setIcon(R.drawable.ic_printer);
            } else {
                App.menuIntemPrinter.setIcon(R.drawable.ic_print_error);
            }
        }
    }

    // =============================================================================================

    static public void setContext(Context context) {
        App.context = context;
    }

    //---------------------------------------------------------------------------------------------

    static public Context getContext() {
        return App.context;
    }

    // =============================================================================================

    static public void setActivity(AppCompatActivity activity) {
        App.activity = activity;
    }

    //---------------------------------------------------------------------------------------------

    static public AppCompatActivity getActivity() {
        return App.activity;
    }

    // =============================================================================================

    static public String getString(int id) {
        // Resolves through the activity, not the stored context, so setActivity must have run.
        return App.activity.getString(id);
    }

    // =============================================================================================

    static public String getPrinter() {
        // Whatever Ses holds under "printer", possibly null; setPrinter writes the same key.
        return Ses.get("printer");
    }

    // =============================================================================================

    static public String getVersionName() {
        // Stays null when the package lookup fails.
        String version = null;
        try {
            PackageInfo pInfo = App.activity.getPackageManager().getPackageInfo(App.activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }



    // =============================================================================================

    static public boolean hasPrinter() {

        String address;

        // Null, empty, or rejected by Utils.isValidMac all count as no printer.
        if ((address = getPrinter()) == null) {
            return false;
        }

        if (address.isEmpty() || address.length() < 1) {
            return false;
        }

        if (!Utils.isValidMac(address)) {
            return false;
        }

        return true;

    }

    //---------------------------------------------------------------------------------------------

    static public void setPrinter(String address) {
        Ses.set("printer", address);
    }

    // =============================================================================================
    // WELTARIO SERVER URLs
    // =============================================================================================

    static public String urlLogin(){
        // Each URL is rebuilt from host on every call, as plain HTTP on port 9090 under /recarga,
        // so a changed host applies to the next request.
        return "http://" + host + ":9090/recarga/login";
    }

    static public String urlPassword(){
        return "http://" + host + ":9090/recarga/changepass";
    }

    static public String urlSaldo(){
        return "http://" + host + ":9090/recarga/saldo";
    }

    static public String urlCuadre(){
        return "http://" + host + ":9090/recarga/cuadre";
    }

    static public String urlRecargaNew(){
        return "http://" + host + ":9090/recarga/phone/new";
    }

    static public String urlReporte(){
        return "http://" + host + ":9090/recarga/reporte";
    }

    static public String urlRecargaVoid(){
        return "http://" + host + ":9090/recarga/phone/void";
    }

    static public String urlRecargaDataPlanes(){
        return "http://" + host + ":9090/recarga/data/plans";
    }

    static public String urlRecargaDataNew(){
        return "http://" + host + ":9090/recarga/data/new";
    }

    static public String urlRecargaLuzNew(){
        return "http://" + host + ":9090/recarga/luz/new";
    }

    static public String urlRecargaLuzInfo(){
        return "http://" + host + ":9090/recarga/luz/info";
    }

    static public String urlRecargaFacturaNew(){
        return "http://" + host + ":9090/recarga/factura/new";
    }

    static public String urlRecargaFacturaInfo(){
        return "http://" + host + ":9090/recarga/factura/info";
    }

    static public String urlSeguroNew(){
        return "http://" + host + ":9090/recarga/seguro/new";
    }

    static public String urlSeguroVTypes(){
        return "http://" + host + ":9090/recarga/seguro/vtypes";
    }

    static public String urlSeguroPlans(){
        return "http://" + host + ":9090/recarga/seguro/plans";
    }

    static public String urlMoneyInfo(){
        return "http://" + host + ":9090/recarga/money/info";
    }

    static public String urlMoneyNew(){
        return "http://" + host + ":9090/recarga/money/new";
    }

    static public String urlMoneyEstatus(){
        return "http://" + host + ":9090/recarga/money/estatus";
    }

}
