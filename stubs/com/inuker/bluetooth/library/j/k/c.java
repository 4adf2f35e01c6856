// Stand-in for BluetoothKit's notify response: b(code) once, then a(...) for each changed value.
package com.inuker.bluetooth.library.j.k;

import java.util.UUID;

public interface c {
    void a(UUID service, UUID character, byte[] value);

    void b(int code);
}
