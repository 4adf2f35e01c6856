/*
 * Holds one shared connector, created on the first getInstance, around a Bluetooth client, and
 * uses it to scan, connect to one address at a time and write data. startScan replaces the device
 * list and adds each first-seen device with the expected name prefix, then tells the listener.
 * connect drops any other current address, records the new one and passes statusListener to the
 * client, and the status codes update connectedStates, deviceAddress and the listener. isConnected
 * and sendData read deviceAddress and connectedStates, so their answers depend on the status
 * callbacks that have already arrived.
 */
package com.cyvetro.gym_project;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.j.k.f_2;
import com.inuker.bluetooth.library.j.k.g_2;
import com.inuker.bluetooth.library.m.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 搜索、连接、通讯逻辑实现类
 */
public class BluetoothConnector {

    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * startScan replaces this list rather than clearing it, so a list returned earlier by
     * getDevices keeps its old contents.
     */
    private List<h_2> devices = new ArrayList<>();
    private com.inuker.bluetooth.library.a client;
    /**
     * The target address: set as soon as connect is called, before any status arrives, and cleared
     * only by status 32 for this same address.
     */
    public String deviceAddress;
    private BluetoothCallback listener;

    private static BluetoothConnector instance;
    /**
     * Last known state per address: true on status 16, false on status 32 or when connect switches
     * away; an address with no entry counts as not connected.
     */
    private Map<String, Boolean> connectedStates = new HashMap<>();
    private BluetoothConnector(Context context) {
        client = new com.inuker.bluetooth.library.a(context);
    }
    private Map<String, Boolean> connectingStates = new HashMap<>();
    /**
     * synchronized so that concurrent first calls still create one instance; only the first call's
     * Context reaches the client constructor.
     */
    public static synchronized BluetoothConnector getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothConnector(context);
        }
        return instance;
    }
    private void enableNotify(String address) {
        client.g(address, SERVICE_UUID, NOTIFY_UUID, new com.inuker.bluetooth.library.j.k.c() {
            @Override
            public void a(UUID service, UUID character, byte[] value) {

            }

            @Override
            public void b(int code) {

            }
        });
    }
    private void disableNotify(String address) {
        client.c(address, SERVICE_UUID, NOTIFY_UUID, new f_2() {
            @Override
            public void b(int code) {

            }
        });
    }
    private final com.inuker.bluetooth.library.j.h.a statusListener = new com.inuker.bluetooth.library.j.h.a() {
        @Override
        public void e(String address, int status) {
            // 16: 已连接, 32: 已断开
            if (status == 16) {
                // Any address that reports status 16 becomes the current one, so isConnected and
                // sendData follow the latest device to connect.
                deviceAddress = address;
                connectedStates.put(address, true);
                enableNotify(address);

                if (listener != null) {
                    listener.onConnectionStateChanged(address, true); // 通知监听器连接成功
                }
            } else if (status == 32) {
                // Only a disconnect of the current device clears deviceAddress.
                if (address.equals(deviceAddress)) {
                    deviceAddress = null;
                }
                connectedStates.put(address, false);
                disableNotify(address);

                if (listener != null) {
                    listener.onConnectionStateChanged(address, false); // 通知监听器连接断开
                }
            }
        }
    };
    public void connect(String address) {
        Log.d("connecting:",address);
        // Switching to another address disconnects the old one and marks it false at once. Its
        // later status 32 then leaves deviceAddress alone, because the address no longer matches.
        if(deviceAddress != null && !deviceAddress.equals(address)){
            disconnect(deviceAddress);
            connectedStates.put(deviceAddress, false);
        }
        deviceAddress = address;
        connectingStates.put(address, false);

        com.inuker.bluetooth.library.j.i.a.b optionsBuilder = new com.inuker.bluetooth.library.j.i.a.b();
        optionsBuilder.f(3); // 设置最大重试次数为3
        optionsBuilder.g(10000); // 设置连接超时时间为10秒
        optionsBuilder.h(3); // 设置service discovery最大重试次数为3
        optionsBuilder.i(15000); // 设置service discovery超时时间为15秒
        com.inuker.bluetooth.library.j.i.a options = optionsBuilder.e();

        // The connect callback ignores its code. Success or failure is seen only through
        // statusListener, which is passed to client.e for the same address.
        client.h(address, options, new com.inuker.bluetooth.library.j.k.a() {
            @Override
            public void a(int code, com.inuker.bluetooth.library.k.c data) {
            }
        });
        client.e(address, statusListener);
    }
    public void disconnect(String address) {
        // A null address falls back to deviceAddress; if both are null, no call is made.
        if (address == null && deviceAddress != null) {
            client.d(deviceAddress);
        } else if (address != null) {
            client.d(address);
        }
    }
    public List<h_2> getDevices() {
        return devices;
    }
    public boolean isConnected() {
        if (deviceAddress == null) {
            return false;
        }
        Boolean connected = connectedStates.get(deviceAddress);
        return connected != null && connected;
    }
    public void sendData(byte[] data) {
        // With no target address there is nothing to write to or reconnect to, so the data is
        // dropped.
        if (deviceAddress == null) {
            return;
        }
        if (isConnected()) {
            client.b(deviceAddress, SERVICE_UUID, WRITE_UUID, data, new g_2() {
                @Override
                public void b(int code) {
                }
            });
        } else {
            // When the target is not marked connected, the bytes are neither sent nor kept; a
            // connect starts instead and the caller must send again.
            connect(deviceAddress);
        }
    }
    public void setListener(BluetoothCallback listener) {
        this.listener = listener;
    }
    public void startScan() {
        devices = new ArrayList<>();
        com.inuker.bluetooth.library.m.g_2.b builder = new com.inuker.bluetooth.library.m.g_2.b();
        builder.c(10000, 3);
        com.inuker.bluetooth.library.m.g_2 searchRequest = builder.a();
        client.f(searchRequest, new com.inuker.bluetooth.library.m.l.b() {
            @Override
            public void a(h_2 device) {
                //只搜主控机的GxTimer_xxxx设备
                if(device.c.getName() != null && device.c.getName().startsWith("GxTimer_")){
                    boolean found = false;
                    // Each stored device's d() is compared with the new device's address, so a
                    // device reported many times during one scan is added and passed on once.
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).d().equals(device.c.getAddress())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        devices.add(device);
                        if (listener != null) {
                            listener.onDeviceFound(device);
                        }
                    }
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }
        });
    }
    public void stopScan() {
        client.a();
    }
}
