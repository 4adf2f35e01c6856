/*
 * Keeps the window's screen on and, in A, hands the engine's messenger to BluetoothPlugin.register
 * along with this activity. It also asks for coarse and fine location when the plugin calls
 * requestLocationPermission. The answer to its own request code goes to grant and deny handlers,
 * which are currently empty.
 */
package com.cyvetro.gym_project;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import io.flutter.embedding.android.e_2;

public final class MainActivity extends e_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
    }

    @Override
    public void A(io.flutter.embedding.engine.b flutterEngine) {
        super.A(flutterEngine);

        //注册蓝牙插件
        io.flutter.embedding.engine.f.a messengerSource = flutterEngine.h();
        // Stays null when flutterEngine.h() returns null; register is called in that case too.
        g.a.c.a.b binaryMessenger = null;
        if (messengerSource != null) {
            binaryMessenger = messengerSource.h();
        }
        BluetoothPlugin.register(binaryMessenger, this.getApplicationContext(), this);

    }

    /**
     * Links the request made in checkAndRequestPermissions to its answer in
     * onRequestPermissionsResult; other codes go to the superclass.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // Only the first result is checked; an empty array, as from a cancelled request,
                // counts as denied.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isFinishing()) {
                        onPermissionGranted();
                    }
                } else {
                    onPermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onPermissionDenied() {
    }

    private void onPermissionGranted() {
    }

    public final void requestLocationPermission() {
        String[] bluetoothPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        checkAndRequestPermissions(bluetoothPermissions);
    }

    public final void checkAndRequestPermissions(String[] permissions) {
        for (String permission : permissions) {
            // If any one permission is not granted, the whole array is requested at once. When
            // every check passes, onPermissionGranted runs directly.
            if (d.d.d.a.a(this, permission) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.a.h(this, permissions, LOCATION_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        onPermissionGranted();
    }
}
