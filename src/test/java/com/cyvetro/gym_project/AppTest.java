/*
 * Drives MainActivity end to end under Robolectric. Setup resets the process-wide plug-in and
 * connector, starts the activity and subscribes to the event channel. Tests then send method calls
 * through the stub messenger as Dart would, and play the timer through Robolectric's shadows of
 * the scanner, device and GATT. Replies land in Reply, and pushed events gather in events as
 * strings, compared with strings that the helpers build. Calls must come in order:
 * setupBlueConnect starts the scan that see feeds, and connectDevice opens the GATT that accept
 * completes.
 */
package com.cyvetro.gym_project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import g.a.c.a.i_2;
import g.a.c.a.j_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/** Each job from the app's start: MainActivity, with the test playing Flutter's Dart side and the timer. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The addresses end in AA and BB, so list can derive the GxTimer_ names from their last two
     * characters.
     */
    private static final String A = "00:11:22:33:44:AA";
    private static final String B = "00:11:22:33:44:BB";
    /**
     * The UUIDs under which accept offers the timer's service, its notify characteristic and its
     * write characteristic; the connect test reads the notify descriptor back through them.
     */
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    private MainActivity activity;
    private g.a.c.a.b messenger;
    private BluetoothAdapter adapter;
    /**
     * Every event pushed on the event channel, in order, as String.valueOf of the pushed object.
     */
    private final List<String> events = new ArrayList<>();

    /** The result that the Dart side gets back. */
    private static class Reply implements j_2.d_2 {
        Object value;
        String error;
        boolean notImplemented;

        @Override
        public void a(Object result) {
            value = result;
        }

        @Override
        public void b(String code, String message, Object details) {
            // Only the error code is kept, since tests compare just that, for example
            // NOT_CONNECTED.
            error = code;
        }

        @Override
        public void c() {
            notImplemented = true;
        }
    }

    @Before
    public void start() throws Exception {
        // The plug-in and the connector are made once a process; a fresh start clears them.
        if (BluetoothPlugin.instance != null) {
            // The plug-in's timer is private, so it is reached by reflection and cancelled;
            // otherwise a task left by an earlier test could still fire.
            Field timer = BluetoothPlugin.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(BluetoothPlugin.instance)).cancel();
            BluetoothPlugin.instance = null;
        }
        // The connector's static instance is nulled by reflection as well, so nothing from an
        // earlier test's activity carries over.
        Field connector = BluetoothConnector.class.getDeclaredField("instance");
        connector.setAccessible(true);
        connector.set(null, null);

        // setup() runs create, start and resume. The stub Flutter activity builds its engine and
        // passes it to A in onCreate, so the channels are registered before the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().h().h();
        // listen hands the stream handler a sink that appends every pushed event to events;
        // without it no event would be recorded.
        messenger.listen("bluetooth_channel", event -> events.add(String.valueOf(event)));
        adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    }

    /**
     * Puts one key and value in the arguments map. The stub messenger calls the handler directly,
     * so the fields are set on return only when the handler answered during the call.
     */
    private Reply call(String method, String key, Object value) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(key, value);
        Reply reply = new Reply();
        messenger.send("connect_bluetooth_channel", new i_2(method, arguments), reply);
        return reply;
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The shadow sets the name that the app sees in the scan result.
        shadowOf(device).setName(name);
        return device;
    }

    private void see(BluetoothDevice device) {
        // Feeds a result, RSSI -50 with no scan record, to the first registered LE scan callback.
        // With no scan running, next() throws NoSuchElementException, so setupBlueConnect has to
        // come first.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
    }

    /**
     * Builds the expected list event; for example list(A) holds one entry named GxTimer_AA with
     * address A, and list() gives the empty form pushed on a refresh.
     */
    private static String list(String... addresses) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String address : addresses) {
            Map<String, String> item = new HashMap<>();
            item.put("name", "GxTimer_" + address.substring(address.length() - 2));
            item.put("address", address);
            items.add(item);
        }
        return Map.of("bluetoothlist", items).toString();
    }

    /**
     * The expected connection event, with connected written as the string true or false.
     */
    private static String state(boolean connected, String address) {
        Map<String, String> state = new HashMap<>();
        state.put("isConnected", String.valueOf(connected));
        state.put("connectedAddress", address);
        return Map.of("connectState", state).toString();
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    private List<BluetoothGatt> gatts(String address) {
        return shadowOf(adapter.getRemoteDevice(address)).getBluetoothGatts();
    }

    /** The timer plays the device: its newest GATT connects and offers the timer's service. */
    private BluetoothGatt accept(String address) {
        // Takes the newest GATT, because a retry opens another GATT to the same device.
        BluetoothGatt gatt = gatts(address).get(gatts(address).size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The standard client configuration descriptor (0x2902), which is written to switch
        // notifications on or off.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is made discoverable before the connection is reported, because the connect
        // callback starts service discovery right away.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(address);
        return gatt;
    }

    private BluetoothGatt connect(String address) {
        call("setupBlueConnect", "", null);
        // connectDevice must reply OK before accept completes the link.
        assertEquals("OK", call("connectDevice", "address", address).value);
        return accept(address);
    }

    private void waitForTimer() throws InterruptedException {
        // Sleeps three real seconds so that the plug-in's java.util.Timer, which runs on its own
        // thread, can fire. The main looper is then idled to run any work posted there.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startKeepsScreenOnAndAnswersUnknownMethods() {
        // FLAG_KEEP_SCREEN_ON must already be among the window flags once setup returns.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(call("unknown", "", null).notImplemented);
    }

    @Test
    public void locationPermissionsAreAskedForOnlyWhenMissing() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // With both permissions granted nothing is requested, so the last request stays null.
        shadowOf(activity).grantPermissions(location);
        activity.requestLocationPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Denying only one of the two must trigger a request for both, with request code 1.
        shadowOf(activity).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.requestLocationPermission();
        assertArrayEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setupListsNewTimersAndConnectsToTheSavedOneWhenListed() {
        // B is saved as the remembered timer before setup starts.
        activity.getSharedPreferences("bluetoothCache", Context.MODE_PRIVATE).edit().putString("CONNECT_DEVICE_ID", B).commit();
        assertEquals("OK", call("setupBlueConnect", "", null).value);
        // Setup itself asks for the location permissions, with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        see(device(A, "GxTimer_AA"));
        assertEquals(List.of(list(A)), events);
        assertEquals(1, gatts(A).size()); // the saved timer is not listed: the first is taken

        // The device named Other gives no event, B gives list(A, B) and a GATT, and seeing A again
        // adds nothing, so there are two events in all.
        see(device("00:11:22:33:44:CC", "Other"));
        see(device(B, "GxTimer_BB"));
        see(device(A, "GxTimer_AA"));
        assertEquals(List.of(list(A), list(A, B)), events);
        assertEquals(1, gatts(B).size());
    }

    @Test
    public void connectDeviceReportsSavesAndEnablesNotify() {
        BluetoothGatt gatt = connect(A);
        // The connect event carries true and A, A is saved under CONNECT_DEVICE_ID, and the notify
        // descriptor now holds ENABLE_NOTIFICATION_VALUE.
        assertEquals(state(true, A), last());
        assertEquals(A, activity.getSharedPreferences("bluetoothCache", Context.MODE_PRIVATE).getString("CONNECT_DEVICE_ID", null));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                gatt.getService(SERVICE).getCharacteristic(NOTIFY).getDescriptors().get(0).getValue());

        // Asking for B while A is linked must push a disconnected state for A.
        call("connectDevice", "address", B);
        assertEquals(state(false, A), last());
    }

    @Test
    public void disConnectDeviceReportsTheDisconnection() {
        connect(A);
        assertEquals("OK", call("disConnectDevice", "address", A).value);
        assertEquals(state(false, A), last());
    }

    @Test
    public void sendDataWritesWhenConnectedAndWarnsOtherwise() {
        byte[] bytes = {1, 2, 3};
        call("setupBlueConnect", "", null);
        // With no connection, sendData answers NOT_CONNECTED and shows the blueNotConnected toast.
        assertEquals("NOT_CONNECTED", call("sendData", "bytes", bytes).error);
        assertEquals(activity.getString(R.string.blueNotConnected), ShadowToast.getTextOfLatestToast());

        BluetoothGatt gatt = connect(A);
        assertEquals("OK", call("sendData", "bytes", bytes).value);
        // The shadow keeps the last bytes written, and they must equal the payload.
        assertArrayEquals(bytes, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void refreshPushesAnEmptyListAndScansAgain() {
        call("setupBlueConnect", "", null);
        see(device(A, "GxTimer_AA"));
        assertEquals("OK", call("refreshBluetoothList", "", null).value);
        // The refresh pushes the empty list at once. Seeing A again must then give list(A), which
        // needs a fresh scan and a cleared list.
        assertEquals(list(), last());
        see(device(A, "GxTimer_AA"));
        assertEquals(list(A), last());
    }

    @Test
    public void aDroppedConnectionIsRetriedButAUserDisconnectIsNot() throws InterruptedException {
        // The timer drops the link by itself; after the wait, the app must have opened a second
        // GATT to A.
        shadowOf(connect(A)).notifyDisconnection(A);
        waitForTimer();
        assertEquals(2, gatts(A).size());

        // accept completes the second GATT. A disconnect the user asked for must then leave the
        // count at two after another wait.
        accept(A);
        call("disConnectDevice", "address", A);
        waitForTimer();
        assertEquals(2, gatts(A).size());
    }
}
