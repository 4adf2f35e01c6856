// Stand-in for BluetoothKit's connect response: code 0 with the services found, or -1.
package com.inuker.bluetooth.library.j.k;

public interface a {
    void a(int code, com.inuker.bluetooth.library.k.c profile);
}
