/*
 * Reports newly found devices and per-address connect or disconnect changes to a listener.
 */
package com.cyvetro.gym_project;

import com.inuker.bluetooth.library.m.h_2;

// 定义回调接口
public interface BluetoothCallback {
    void onDeviceFound(h_2 device); // 设备发现回调

    void onConnectionStateChanged(String address, boolean isConnected); // 连接状态改变回调

}
