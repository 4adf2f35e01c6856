// Stand-in for BluetoothKit's GATT profile: the services that a connection discovered.
package com.inuker.bluetooth.library.k;

import android.bluetooth.BluetoothGattService;

import java.util.List;

public class c {
    public final List<BluetoothGattService> services;

    public c(List<BluetoothGattService> services) {
        this.services = services;
    }
}
