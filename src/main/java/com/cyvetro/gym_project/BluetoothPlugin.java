/*
 * Connects Flutter to the connector: calls on one channel drive connect, disconnect, send, rescan
 * and setup, and an event sink on another channel receives device lists and connection states.
 * setupBlueConnect must come first, because it creates connector and sets the listener that fills
 * scanResults, auto-connects after a scan and saves the connected address. A timer started in the
 * constructor checks every two seconds. It reconnects to the saved address on the UI thread when a
 * device was connected before, no user command is pending, the link is down and the app is in the
 * foreground.
 */
package com.cyvetro.gym_project;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.inuker.bluetooth.library.m.h_2;

import g.a.c.a.i_2;
import g.a.c.a.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙插件对外接口
 * 由flutter接入处处理
 */
public class BluetoothPlugin implements g.a.c.a.c.d_2, j_2.c {

    private BluetoothConnector connector;

    private List<Map<String, String>> scanResults = new ArrayList<>();
    /**
     * Created on the first register call and reused after it, so both channels talk to the same
     * plugin.
     */
    static BluetoothPlugin instance;
    private MainActivity activity;
    private boolean connectRequested = false; //如果是人为操作主动发出的连接或断开指令，则该标志为1，否则为0
    private boolean wasConnected = false;//连接过设备后为true

    private TimerTask reconnectTask; //尝试重连的任务
    private Timer timer; //定时器
    private Context context;

    BluetoothPlugin(Context _context, MainActivity _activity) {
        context = _context;
        activity = _activity;
        //初始化重连任务
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                //如果不是人为连接或断开,且已经连上过wasConnected == true,且没有连接设备,且app在前台，则尝试重连
                if(!connectRequested && wasConnected && connector != null && !connector.isConnected() && isAppForeground())
                {
                    //主线程执行代码
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the address that onConnectionStateChanged saved; if none was
                            // saved, no reconnect is tried.
                            SharedPreferences sharedPreferences= activity.getSharedPreferences("bluetoothCache", Context.MODE_PRIVATE);
                            String lastDeviceID = sharedPreferences.getString("CONNECT_DEVICE_ID", null);
                            if (lastDeviceID != null)
                                connector.connect(lastDeviceID);
                        }
                    });
                }
            }
        };
        //每2秒执行一次
        timer = new Timer();
        timer.schedule(reconnectTask, 2000, 2000);

    }
    /**
     * Matches this process's pid in the running-process list; returns an empty string when no
     * entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
    private boolean isAppForeground() {
        // True only if a process with this process's name has IMPORTANCE_FOREGROUND; an empty
        // process list gives false.
        String pkgName = getProcessName(this.activity);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A background or cached process does not match.
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(pkgName)){
                return true;
            }
        }
        return false;
    }
    public static void register(g.a.c.a.b messenger, Context context, MainActivity activity) {
        // Repeated calls reuse the existing plugin, so the Context and activity from the first
        // call stay in use.
        final g.a.c.a.c eventChannel = new g.a.c.a.c(messenger, "bluetooth_channel");
        if (instance == null) {
            instance = new BluetoothPlugin(context, activity);
        }
        eventChannel.d(instance);
        
        j_2 channel = new j_2(messenger, "connect_bluetooth_channel");
        channel.e(instance);
    }

    private void initBluetooth(Context context) {
        connector = BluetoothConnector.getInstance(context);
        connector.setListener(new BluetoothCallback() {
            @Override
            public void onDeviceFound(h_2 device) {

                // The list is rebuilt from every device the connector holds, not just the new one,
                // so each event carries the full list.
                scanResults.clear();
                for (h_2 dev : connector.getDevices()) {
                    Map<String,String> connectItem = new HashMap<>();
                    connectItem.put("name", dev.c.getName());
                    connectItem.put("address", dev.c.getAddress());
                    scanResults.add(connectItem);
                }
                Map<String,List<Map<String, String>>> flutterItem = new HashMap<>();
                flutterItem.put("bluetoothlist", scanResults);
                // 向FlutterActivity发送消息
                eventSink.a(flutterItem);

                // When not connected, the saved address is picked if it is in the list, and index
                // 0 otherwise. Example: saved address at position 2 of 3 connects item 2; saved
                // address absent connects item 0.
                if (scanResults.size() > 0){
                    if (!connector.isConnected()) {
                        int connectItemIndex = 0;

                        SharedPreferences prefs = activity.getSharedPreferences("bluetoothCache", Context.MODE_PRIVATE);
                        String lastDeviceID = prefs.getString("CONNECT_DEVICE_ID",null);
                        // 如果有连接过的设备ID，查找该设备是否在连接列表中
                        if (lastDeviceID != null) {
                            for (int i = 0; i < scanResults.size(); i++) {
                                Map<String, String> item = scanResults.get(i);
                                if (lastDeviceID.equals(item.get("address"))) {
                                    connectItemIndex = i;
                                    break;
                                }
                            }
                        }

                        connector.connect(scanResults.get(connectItemIndex).get("address"));
                    }
                    else {
                        // Already connected: the connected state is sent again so Flutter gets it
                        // along with the refreshed list.
                        if(connector.deviceAddress != null)
                            onConnectionStateChanged(connector.deviceAddress,true);
                    }

                }

            }

            @Override
            public void onConnectionStateChanged(String address, boolean isConnected) {
                Map<String, String> connectState = new HashMap<>();
                connectState.put("isConnected", String.valueOf(isConnected));
                connectState.put("connectedAddress",address);

                Map<String, Map<String,String>> connectFlutterItem = new HashMap<>();
                connectFlutterItem.put("connectState", connectState);

                // Only a successful connection saves the address and clears connectRequested,
                // which lets the timer reconnect again. A disconnect changes neither flag, so
                // after a user disconnect the timer does not reconnect.
                if(isConnected){ //将连接过的设备ID存入sharepreference

                    SharedPreferences prefs = activity.getSharedPreferences("bluetoothCache", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("CONNECT_DEVICE_ID", address);
                    // commit writes synchronously, so the timer and the scan handler read the new
                    // address at once.
                    editor.commit();
                    wasConnected = true;
                    connectRequested = false;
                }

                eventSink.a(connectFlutterItem);
            }
        });
        connector.startScan();
    }
    g.a.c.a.c.b eventSink = null;
    //监听器被注册后回调
    @Override
    public void a(Object o, g.a.c.a.c.b eventSink) {
        // Every event goes through this sink, so nothing reaches Flutter until it starts
        // listening.
        this.eventSink = eventSink;
        Log.d("Android", "EventChannel onListen called");
    }
    //监听器被取消后回调
    @Override
    public void b(Object o) {

    }
    //接收Flutter层方法调用
    @Override
    public void d(i_2 call, j_2.d_2 result) {
        final String methodName = call.a;

        if(methodName.equals("connectDevice")){
            //友好断开或重连时置connectRequested为true，避免再次触发重连任务
            connectRequested = true;
            connector.connect(call.a("address"));
            result.a("OK");
        }
        else if(methodName.equals("disConnectDevice")){
            connectRequested = true;
            connector.disconnect(call.a("address"));
            result.a("OK");
        }else if(methodName.equals("sendData")){
            //接收Flutter层给的信息byte数组
            byte[] byteArray = call.a("bytes");
            // When not connected, nothing is sent: the user sees a short toast and the caller gets
            // NOT_CONNECTED with the same message.
            if(!connector.isConnected()) {
                String message = context.getString(R.string.blueNotConnected);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                result.b("NOT_CONNECTED", message, null);
            }
            else {
                connector.sendData(byteArray);
                result.a("OK");
            }
        }else if(methodName.equals("refreshBluetoothList")){
            // Stopping the scan and sending an empty list lets Flutter clear its list before the
            // new scan fills it again.
            connector.stopScan();
            scanResults.clear();


            Map<String,List<Map<String, String>>> item = new HashMap<>();
            item.put("bluetoothlist", scanResults);
            // 向FlutterActivity发送消息
            eventSink.a(item);
            connector.startScan();
            result.a("OK");
        }else if(methodName.equals("setupBlueConnect")){
            // The permission request is not awaited, so setup and scanning start whatever the user
            // answers.
            activity.requestLocationPermission();
            instance.initBluetooth(this.context);
            result.a("OK");
        }
        //错误请求
        else {
            result.c();
        }
    }

}
