// Stand-in for BluetoothKit's write response.
package com.inuker.bluetooth.library.j.k;

public interface g_2 {
    void b(int code);
}
