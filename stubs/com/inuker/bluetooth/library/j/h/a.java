// Stand-in for BluetoothKit's connect status listener: 16 connected, 32 disconnected.
package com.inuker.bluetooth.library.j.h;

public interface a {
    void e(String mac, int status);
}
