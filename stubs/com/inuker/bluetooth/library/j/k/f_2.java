// Stand-in for BluetoothKit's unnotify response.
package com.inuker.bluetooth.library.j.k;

public interface f_2 {
    void b(int code);
}
