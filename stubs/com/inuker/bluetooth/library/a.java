// Stand-in for BluetoothKit's client (no registry serves it): the calls this app makes, handed on to
// Android's own Bluetooth LE API. Every callback runs on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.m.h_2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps one Link per address from the connect call until that link closes, and looks up each
 * characteristic through the services of a connected link, so notify, unnotify and write calls on
 * an unknown or unconnected address answer -1 at once. Each Link is its own GATT callback and uses
 * one timeout runnable for both connecting and service discovery. Listeners added with e hear 16
 * after discovery succeeds and 32 when a connected link drops.
 */
public class a {
    private static final int CONNECTED = 16;
    private static final int DISCONNECTED = 32;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Set<com.inuker.bluetooth.library.j.h.a>> listeners = new HashMap<>();
    private ScanCallback scan;
    private com.inuker.bluetooth.library.m.l.b searchResponse;
    private final Runnable searchEnd = () -> stopSearch().c();

    public a(Context context) {
        this.context = context;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Searches for LE devices for the request's duration, that many times over. */
    public void f(com.inuker.bluetooth.library.m.g_2 request, final com.inuker.bluetooth.library.m.l.b response) {
        a();
        searchResponse = response;
        scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                response.a(new h_2(result.getDevice()));
            }
        };
        adapter.getBluetoothLeScanner().startScan(scan);
        response.b();
        handler.postDelayed(searchEnd, (long) request.duration * request.times);
    }

    /** Stops the running search, if any. */
    public void a() {
        if (scan != null) {
            stopSearch().d();
        }
    }

    private com.inuker.bluetooth.library.m.l.b stopSearch() {
        handler.removeCallbacks(searchEnd);
        adapter.getBluetoothLeScanner().stopScan(scan);
        scan = null;
        return searchResponse;
    }

    public void h(String mac, com.inuker.bluetooth.library.j.i.a options, com.inuker.bluetooth.library.j.k.a response) {
        if (!links.containsKey(mac)) {
            Link link = new Link(mac, options, response);
            links.put(mac, link);
            link.connect();
        }
    }

    public void e(String mac, com.inuker.bluetooth.library.j.h.a listener) {
        listeners.computeIfAbsent(mac, key -> new LinkedHashSet<>()).add(listener);
    }

    public void d(String mac) {
        Link link = links.get(mac);
        if (link == null) {
            return;
        }
        if (link.connected) {
            link.gatt.disconnect();
        } else {
            link.close();
        }
    }

    public void g(String mac, UUID service, UUID character, com.inuker.bluetooth.library.j.k.c response) {
        boolean done = notify(mac, service, character, true);
        if (done) {
            links.get(mac).notifies.put(character, response);
        }
        response.b(done ? 0 : -1);
    }

    public void c(String mac, UUID service, UUID character, com.inuker.bluetooth.library.j.k.f_2 response) {
        boolean done = notify(mac, service, character, false);
        if (done) {
            links.get(mac).notifies.remove(character);
        }
        response.b(done ? 0 : -1);
    }

    public void b(String mac, UUID service, UUID character, byte[] value, com.inuker.bluetooth.library.j.k.g_2 response) {
        Link link = links.get(mac);
        BluetoothGattCharacteristic target = find(link, service, character);
        if (target == null) {
            response.b(-1);
            return;
        }
        link.write = response;
        target.setValue(value);
        if (!link.gatt.writeCharacteristic(target)) {
            link.write = null;
            response.b(-1);
        }
    }

    /**
     * A true result only means the descriptor write was queued: onDescriptorWrite is not
     * overridden, so g and c report their code before the peripheral answers.
     */
    private boolean notify(String mac, UUID service, UUID character, boolean enable) {
        Link link = links.get(mac);
        BluetoothGattCharacteristic target = find(link, service, character);
        if (target == null || !link.gatt.setCharacteristicNotification(target, enable)) {
            return false;
        }
        BluetoothGattDescriptor config = target.getDescriptor(CLIENT_CONFIG);
        if (config == null) {
            return false;
        }
        config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return link.gatt.writeDescriptor(config);
    }

    private static BluetoothGattCharacteristic find(Link link, UUID service, UUID character) {
        BluetoothGattService found = link == null || !link.connected ? null : link.gatt.getService(service);
        return found == null ? null : found.getCharacteristic(character);
    }

    private void tell(String mac, int status) {
        Set<com.inuker.bluetooth.library.j.h.a> registered = listeners.get(mac);
        if (registered != null) {
            for (com.inuker.bluetooth.library.j.h.a listener : registered) {
                listener.e(mac, status);
            }
        }
    }

    /** One GATT connection to an address, tried again on a timeout up to the options' retry counts. */
    private final class Link extends BluetoothGattCallback {
        final String mac;
        final com.inuker.bluetooth.library.j.i.a options;
        final com.inuker.bluetooth.library.j.k.a response;
        final Map<UUID, com.inuker.bluetooth.library.j.k.c> notifies = new HashMap<>();
        final Runnable timeout = this::retry;
        BluetoothGatt gatt;
        boolean connected;
        int tries;
        com.inuker.bluetooth.library.j.k.g_2 write;

        Link(String mac, com.inuker.bluetooth.library.j.i.a options, com.inuker.bluetooth.library.j.k.a response) {
            this.mac = mac;
            this.options = options;
            this.response = response;
        }

        void connect() {
            gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, this,
                    BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK, handler);
            handler.postDelayed(timeout, options.connectTimeout);
        }

        void discover() {
            handler.postDelayed(timeout, options.serviceDiscoverTimeout);
            gatt.discoverServices();
        }

        void retry() {
            // The retry counts are extra attempts. With connectRetry 2, the first and second
            // timeouts reconnect, and the third closes the link and answers -1, so there are three
            // tries in all. A disconnect before connecting uses up a try the same way.
            if (tries++ < (connected ? options.serviceDiscoverRetry : options.connectRetry)) {
                if (connected) {
                    discover();
                } else {
                    gatt.close();
                    connect();
                }
            } else {
                close();
                response.a(-1, null);
            }
        }

        void close() {
            handler.removeCallbacks(timeout);
            gatt.close();
            links.remove(mac);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(timeout);
                connected = true;
                tries = 0;
                discover();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacks(timeout);
                if (connected) {
                    close();
                    tell(mac, DISCONNECTED);
                } else {
                    retry();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.removeCallbacks(timeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                response.a(0, new com.inuker.bluetooth.library.k.c(g.getServices()));
                tell(mac, CONNECTED);
            } else {
                retry();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic changed) {
            com.inuker.bluetooth.library.j.k.c listener = notifies.get(changed.getUuid());
            if (listener != null) {
                listener.a(changed.getService().getUuid(), changed.getUuid(), changed.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
            com.inuker.bluetooth.library.j.k.g_2 pending = write;
            write = null;
            if (pending != null) {
                pending.b(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
            }
        }
    }
}
