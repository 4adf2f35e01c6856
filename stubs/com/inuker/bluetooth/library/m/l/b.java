// Stand-in for BluetoothKit's search response: a found, b started, c stopped, d canceled.
package com.inuker.bluetooth.library.m.l;

import com.inuker.bluetooth.library.m.h_2;

public interface b {
    void a(h_2 device);

    void b();

    void c();

    void d();
}
