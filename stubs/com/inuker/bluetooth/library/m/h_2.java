// Stand-in for BluetoothKit's search result: the device found.
package com.inuker.bluetooth.library.m;

import android.bluetooth.BluetoothDevice;

public class h_2 {
    public final BluetoothDevice c;

    public h_2(BluetoothDevice device) {
        c = device;
    }

    public String d() {
        return c.getAddress();
    }
}
