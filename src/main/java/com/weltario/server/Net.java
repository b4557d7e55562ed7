/*
 * Holds one process-wide Network monitor; init must run before isConnected, which reports its last
 * known state.
 */
package com.weltario.server;

import android.content.Context;

import com.weltario.util.Network;

abstract public class Net {

    public static Network network;

    public static void init(Context context) {
        network = new Network(context);
        network.start();
    }

    public static boolean isConnected() {
        return network.isConnected();
    }

}
