/*
 * Tracks whether the device has a default network, by registering a callback with
 * ConnectivityManager, and records which transport it uses. start registers the callback; until
 * the system calls onAvailable, isConnected reports false. onAvailable and onLost flip the flag
 * that isConnected reads, and onCapabilitiesChanged sets TYPE_USED to a name for the first
 * transport found.
 */
package com.weltario.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class Network {

    public Context context;

    public String TYPE_BLUETOOTH = "BLUETOOTH";
    public String TYPE_WIFI = "WIFI";
    public String TYPE_CELLULAR = "CELLULAR";
    public String TYPE_ETHERNET = "ETHERNET";
    public String TYPE_USB = "USB";
    public String TYPE_VPN = "VPN";
    public String TYPE_USED = "?";

    /**
     * volatile because the system callback writes it on its own thread while callers read it
     * elsewhere.
     */
    public volatile boolean isNetworkConnected = false;
    public ConnectivityManager connectivityManager;

    public Network(Context context) {
        this.context = context;
    }

    public void start() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service lookup or registration throws, the flag stays false, so isConnected
            // reports no network.
            connectivityManager.registerDefaultNetworkCallback(callback);
        } catch (Exception e) {
            Log.printStackTrace(e);
            isNetworkConnected = false;
        }
    }

    public boolean isConnected() {
        return isNetworkConnected;
    }

    /**
     * Created with the object, before start registers it.
     */
    public ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(android.net.Network network) {
            super.onAvailable(network);
            isNetworkConnected = true;
        }

        @Override
        public void onLost(android.net.Network network) {
            super.onLost(network);
            isNetworkConnected = false;
        }

        @Override
        public void onCapabilitiesChanged(android.net.Network network, NetworkCapabilities networkCapabilities) {

            super.onCapabilitiesChanged(network, networkCapabilities);

            // Checked in this order, so a network with several transports is named by the first:
            // Wi-Fi, then cellular, Bluetooth, Ethernet, USB and VPN; e.g. a VPN over Wi-Fi
            // records WIFI.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                TYPE_USED = TYPE_WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TYPE_USED = TYPE_CELLULAR;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                TYPE_USED = TYPE_BLUETOOTH;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                TYPE_USED = TYPE_ETHERNET;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                TYPE_USED = TYPE_USB;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                TYPE_USED = TYPE_VPN;
            } else {
                TYPE_USED = "UNKNOW";
            }

        }

    };

}
