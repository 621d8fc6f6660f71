/*
 * Connects a Flutter UI to a UART UHF RFID reader and to a BLE NFC handler. Calls on rfid_channel
 * go to onMethodCall, which drives the reader. Calls on ble_nfc go to onBleNfcMethodCall, which
 * hands them to a single, lazily created BleNfcHandler. The reader must be set up by initRFID
 * before the scan, power, mode and version calls work; until then they answer NO_READER. A scan
 * runs on a background thread that polls the reader and posts each tag to the UI thread for
 * eventSink. A BLE startScan without permissions is parked in pendingPermissionResult until the
 * system dialog returns. The static accessors at the end expose the sinks, the handler and both
 * dispatchers to classes outside the activity.
 */
package com.draleza.app_factory_production;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import app.ble.nfc.ConnectionEventHandler;
import app.ble.nfc.StatusEventHandler;
import app.ble.nfc.ScanEventHandler;
import app.ble.nfc.NfcEventHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";
    /**
     * The Dart side must open its channels under these exact names; renaming one here cuts that
     * link.
     */
    private static final String CHANNEL = "rfid_channel";
    private static final String EVENT_CHANNEL = "rfid_event_channel";
    private static final String KEY_EVENT_CHANNEL = "key_event_channel";
    private static final String BLE_SCAN_EVENT_CHANNEL = "ble_scan";
    private static final String BLE_NFC_EVENT_CHANNEL = "ble_nfc_event";
    private static final String BLE_NFC_CHANNEL = "ble_nfc";
    /**
     * Tags the permission request so onRequestPermissionsResult can tell its answer apart from
     * other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Null until initRFID runs initUHF; every reader command checks it first.
     */
    private RFIDWithUHFUART mReader;
    /**
     * The scan loop runs while this is true. startScanning and stopScanning set it on the UI
     * thread, and the scan thread clears it when the reader fails.
     */
    private boolean isScanning = false;
    private Thread scanThread;
    /**
     * Receives tag maps and scan errors; while it is null, results are silently dropped.
     */
    private EventChannel.EventSink eventSink;
    private EventChannel.EventSink keyEventSink; // 按键事件接收器
    private EventChannel.EventSink bleScanEventSink; // BLE扫描事件接收器
    private EventChannel.EventSink bleNfcEventSink; // BLE NFC事件接收器
    /**
     * Holds the answer to a deferred BLE startScan until the permission dialog returns.
     */
    private MethodChannel.Result pendingPermissionResult; // 存储权限请求结果
    /**
     * Created on the first BLE NFC call or after permissions are granted, and then reused so that
     * later calls and async callbacks reach one instance.
     */
    private BleNfcHandler bleNfcHandler; // BLE NFC处理器


    /**
     * Gates startScan. On Android 12 (S) and later it needs the runtime BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT permissions; earlier versions need BLUETOOTH, BLUETOOTH_ADMIN and fine
     * location. Every permission listed must be granted to return true.
     */
    private boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks only for permissions not yet granted. If none are missing, it answers true at once;
     * otherwise the answer arrives later, through onRequestPermissionsResult.
     */
    private void requestBluetoothPermissions(MethodChannel.Result result) {
        // While the dialog for an earlier call is still up, that call keeps its answer.
        if (pendingPermissionResult != null) {
            result.error("ALREADY_SCANNING", "正在申请蓝牙权限", null);
            return;
        }
        // Stored before the dialog opens so the permission callback has a call to answer.
        pendingPermissionResult = result;
        java.util.List<String> permissionsToRequest = new java.util.ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            Log.d(TAG, "申请蓝牙权限: " + permissionsToRequest.toString());
            // Returns immediately; the user's choices arrive asynchronously in
            // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE);
        } else {
            Log.d(TAG, "所有蓝牙权限已授权");
            result.success(true);
        }
    }

    /**
     * Fetches the reader instance and calls init on it. A false init result is only logged, but
     * any exception, including a null instance, is rethrown as a RuntimeException so initRFID can
     * report INIT_ERROR. If init throws, mReader is already set.
     */
    private void initUHF() {
        try {
            mReader = RFIDWithUHFUART.getInstance();
            if (mReader == null) {
                throw new Exception("RFID reader is null - getInstance() returned null");
            }
            boolean success = mReader.init(this);
            Log.d(TAG, "UHF init result: " + success);
        } catch (Exception e) {
            // Some exceptions carry no message; toString keeps at least the exception type in the
            // report.
            final String errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            Log.e(TAG, "UHF init error: " + errorMsg, e);
            throw new RuntimeException("UHF init error: " + errorMsg, e);
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Every channel below is registered on the same engine messenger, and each handler is
        // bound to this activity.
        super.configureFlutterEngine(flutterEngine);

        // 设置 MethodChannel
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler(this::onMethodCall);

        // 设置 EventChannel
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), EVENT_CHANNEL)
                .setStreamHandler(new ConnectionEventHandler(this));

        // 设置按键事件 EventChannel
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), KEY_EVENT_CHANNEL)
                .setStreamHandler(new StatusEventHandler(this));

        // 设置BLE扫描事件 EventChannel
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), BLE_SCAN_EVENT_CHANNEL)
                .setStreamHandler(new ScanEventHandler(this));

        // 设置BLE NFC事件 EventChannel
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), BLE_NFC_EVENT_CHANNEL)
                .setStreamHandler(new NfcEventHandler(this));

        // 设置BLE NFC MethodChannel
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), BLE_NFC_CHANNEL)
                .setMethodCallHandler(this::onBleNfcMethodCall);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan thread is stopped before the reader is freed, so the loop is not still calling
        // inventorySingleTag on a freed reader; stopScanning waits up to one second.
        stopScanning();
        if (mReader != null) {
            mReader.free();
        }

        // 清理BLE NFC处理器
        if (bleNfcHandler != null) {
            // Dropping the reference means a new handler would be created if a BLE call arrived
            // afterwards.
            bleNfcHandler.dispose();
            bleNfcHandler = null;
        }
    }

    // 按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 将按键事件发送到Flutter
        if (keyEventSink != null) {
            // Each key-down becomes a map holding the Android key code, its symbolic name, the
            // hardware scan code, the action and the wall-clock time. It is sent only while
            // keyEventSink is set.
            java.util.Map<String, Object> keyData = new java.util.HashMap<>();
            keyData.put("keyCode", keyCode);
            keyData.put("keyName", KeyEvent.keyCodeToString(keyCode));
            keyData.put("scanCode", event.getScanCode());
            keyData.put("action", event.getAction());
            keyData.put("timestamp", System.currentTimeMillis());

            Log.d(TAG, "Key pressed: " + KeyEvent.keyCodeToString(keyCode) + " (Code: " + keyCode + ")");
            keyEventSink.success(keyData);
        }

        // The superclass result is returned unchanged, so normal key handling goes on and the
        // Flutter copy is only a notification.
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Dispatcher for rfid_channel; each target method answers the result itself, and unknown names
     * get notImplemented. forwardMethodCall also routes calls here.
     */
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "checkRfidSupport":
                checkRfidSupport(result);
                break;
            case "initRFID":
                initRFID(result);
                break;
            case "startScanning":
                startScanning(result);
                break;
            case "stopScanning":
                stopScanning(result);
                break;
            case "setPower":
                setPower(call, result);
                break;
            case "getPower":
                getPower(result);
                break;
            case "setMemoryMode":
                setMemoryMode(result);
                break;
            case "getMemoryMode":
                getMemoryMode(result);
                break;
            case "isScanning":
                // The scan thread clears this flag when the reader fails, so it can read false
                // without stopScanning having been called.
                result.success(isScanning);
                break;
            case "getVersion":
                getVersion(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Does not initialise anything, so it answers false until initRFID has created mReader.
     * Support means getVersion returned a non-null, non-empty string; an exception also yields
     * false rather than an error.
     */
    private void checkRfidSupport(MethodChannel.Result result) {
        if (mReader != null) {
            try {
                // 检查 RFID 是否真正支持，通过调用 getVersion
                String version = mReader.getVersion();
                boolean isSupported = version != null && !version.isEmpty();
                Log.d(TAG, "RFID support check - Version: " + version + ", Supported: " + isSupported);
                result.success(isSupported);
            } catch (Exception e) {
                Log.w(TAG, "Failed to get RFID version, assuming not supported: " + e.getMessage());
                result.success(false);
            }
        } else {
            Log.w(TAG, "RFID reader instance is null, RFID not supported");
            result.success(false);
        }
    }

    /**
     * Calls mReader.init on every call, including the first, where initUHF has already called it
     * once. When init succeeds, it switches inventory to EPC+TID mode so that scans carry the TID.
     * A failure to set that mode is only logged, and Dart receives the init boolean.
     */
    private void initRFID(MethodChannel.Result result) {
        // Initialize UHF instance if not already done
        if (mReader == null) {
            try {
                initUHF();
            } catch (Exception e) {
                String errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e(TAG, "initRFID: Failed to get RFID instance: " + errorMsg, e);
                // The full stack trace goes back to Dart as the error details.
                result.error("INIT_ERROR", "Failed to initialize RFID: " + errorMsg, getStackTrace(e));
                return;
            }
        }

        if (mReader != null) {
            try {
                boolean success = mReader.init(this);
                Log.d(TAG, "initRFID: mReader.init() returned: " + success);
                if (success) {
                    // 初始化成功后，立即设置 EPC and TID mode 来读取 TID
                    boolean modeSet = mReader.setEPCAndTIDMode();
                    Log.d(TAG, "Set EPC and TID mode result: " + modeSet);
                    if (!modeSet) {
                        Log.w(TAG, "Failed to set EPC and TID mode, TID may not be available");
                    }
                }
                result.success(success);
            } catch (Exception e) {
                String errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e(TAG, "initRFID: Failed to init RFID reader: " + errorMsg, e);
                result.error("INIT_ERROR", "Failed to initialize RFID: " + errorMsg, getStackTrace(e));
            }
        } else {
            Log.e(TAG, "initRFID: RFID reader instance is null after initUHF()");
            result.error("NO_READER", "RFID reader not available", null);
        }
    }

    /**
     * Prints the whole trace, causes included, into a string for a MethodChannel error payload.
     */
    private String getStackTrace(Exception e) {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Only one scan thread runs at a time. The call is answered at once, and tags are delivered
     * through eventSink, not through this result, as is a reader error that ends the scan.
     */
    private void startScanning(MethodChannel.Result result) {
        if (mReader == null) {
            result.error("NO_READER", "RFID reader not initialized", null);
            return;
        }

        if (isScanning) {
            result.error("ALREADY_SCANNING", "Already scanning", null);
            return;
        }

        // Set before the thread starts, so a second startScanning arriving in between is refused
        // and the loop's first check passes.
        isScanning = true;

        scanThread = new Thread(() -> {
            try {
                while (isScanning) {
                    // One inventory round per pass; null means no tag was read in this round.
                    UHFTAGInfo uhfTagInfo = mReader.inventorySingleTag();

                    if (uhfTagInfo != null) {
                        String epc = uhfTagInfo.getEPC();
                        String tid = uhfTagInfo.getTid();
                        String user = uhfTagInfo.getUser(); // 用户区
                        String rssi = uhfTagInfo.getRssi();

                        // A new map is built on each pass, so the map posted to the UI thread is
                        // never changed afterwards; missing fields go out as empty strings, not
                        // nulls.
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("epc", epc != null ? epc : "");
                        resultMap.put("tid", tid != null ? tid : "");
                        resultMap.put("user", user != null ? user : "");
                        resultMap.put("rssi", rssi != null ? rssi : "");
                        resultMap.put("timestamp", System.currentTimeMillis());

                        // 发送实时扫描结果到Flutter
                        runOnUiThread(() -> emitScanResult(resultMap));

                        // 短暂延迟
                        Thread.sleep(200);
                    } else {
                        // 没有读取到标签，短暂延迟
                        Thread.sleep(100);
                    }
                }
            } catch (InterruptedException e) {
                // stopScanning interrupts the sleep; the thread then ends quietly, since
                // stopScanning has already cleared the flag.
                Log.d(TAG, "Scan thread interrupted");
            } catch (Exception e) {
                // Any reader failure ends the loop. Clearing the flag lets isScanning report false
                // and lets a new startScanning begin.
                Log.e(TAG, "Scanning error: " + e.getMessage());
                isScanning = false;
                runOnUiThread(() -> reportScanError(e));
            }
        });

        scanThread.start();
        // The call is answered before any tag is read.
        result.success("Scanning started");
    }

    /**
     * Runs on the UI thread, posted from the scan loop.
     */
    private void emitScanResult(Map<String, Object> resultMap) {
        if (eventSink != null) {
            eventSink.success(resultMap);
        }
    }

    private void reportScanError(Exception e) {
        // startScanning has already answered its call, so the error goes out on the event stream.
        if (eventSink != null) {
            eventSink.error("SCAN_ERROR", "Scanning error: " + e.getMessage(), null);
        }
    }

    /**
     * Clearing the flag ends the loop at its next check, and interrupt wakes a sleeping thread.
     * join waits up to one second, then the reference is dropped even if the thread is still
     * inside inventorySingleTag. Called while idle, it still answers "Scanning stopped".
     */
    private void stopScanning(@Nullable MethodChannel.Result result) {
        isScanning = false;
        if (scanThread != null) {
            scanThread.interrupt();
            try {
                scanThread.join(1000); // Wait up to 1 second for thread to stop
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted while waiting for scan thread to stop");
            }
            scanThread = null;
        }

        // A null result means no Dart call is waiting, as when called from onDestroy.
        if (result != null) {
            result.success("Scanning stopped");
        }
    }

    /**
     * Needs an integer "power" argument from 1 to 30. For example, 31 gets INVALID_POWER and a
     * missing argument gets INVALID_ARGUMENT, without touching the reader. A non-integer value
     * throws on the cast and is reported as SET_POWER_ERROR.
     */
    private void setPower(MethodCall call, MethodChannel.Result result) {
        if (mReader != null) {
            try {
                Integer power = call.argument("power");
                if (power != null) {
                    if (power >= 1 && power <= 30) {
                        boolean success = mReader.setPower(power);
                        Log.d(TAG, "Set power to " + power + ", result: " + success);
                        // After a power change, EPC+TID mode is applied again; a failure there is
                        // only logged, and the call still answers true.
                        if (success) {
                            // 功率设置成功后，重新确认 EPC and TID mode
                            try {
                                boolean modeConfirmed = mReader.setEPCAndTIDMode();
                                Log.d(TAG, "Re-confirm EPC and TID mode after power setting: " + modeConfirmed);
                            } catch (Exception e) {
                                Log.w(TAG, "Failed to re-confirm EPC and TID mode: " + e.getMessage());
                            }
                            result.success(true);
                        } else {
                            result.error("SET_POWER_FAILED", "Failed to set power to " + power, null);
                        }
                    } else {
                        result.error("INVALID_POWER", "Power must be between 1 and 30", null);
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "Power value is required", null);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to set power: " + e.getMessage());
                result.error("SET_POWER_ERROR", "Failed to set power: " + e.getMessage(), null);
            }
        } else {
            result.error("NO_READER", "RFID reader not initialized", null);
        }
    }

    /**
     * Returns the reader's power value as it is, with no range check.
     */
    private void getPower(MethodChannel.Result result) {
        if (mReader != null) {
            try {
                int power = mReader.getPower();
                Log.d(TAG, "Current power: " + power);
                result.success(power);
            } catch (Exception e) {
                Log.e(TAG, "Failed to get power: " + e.getMessage());
                result.error("GET_POWER_ERROR", "Failed to get power: " + e.getMessage(), null);
            }
        } else {
            result.error("NO_READER", "RFID reader not initialized", null);
        }
    }

    /**
     * Takes no argument and only applies EPC+TID mode; a false result from the reader becomes
     * SET_MEMORY_MODE_FAILED rather than false.
     */
    private void setMemoryMode(MethodChannel.Result result) {
        if (mReader != null) {
            try {
                boolean success = mReader.setEPCAndTIDMode();
                Log.d(TAG, "Force set EPC and TID mode, result: " + success);
                if (success) {
                    result.success(true);
                } else {
                    result.error("SET_MEMORY_MODE_FAILED", "Failed to set EPC and TID mode", null);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to set memory mode: " + e.getMessage());
                result.error("SET_MEMORY_MODE_ERROR", "Failed to set memory mode: " + e.getMessage(), null);
            }
        } else {
            result.error("NO_READER", "RFID reader not initialized", null);
        }
    }

    /**
     * Answers a map with the numeric mode and its label from getModeDescription; a null entity
     * from the reader is reported as an error.
     */
    private void getMemoryMode(MethodChannel.Result result) {
        if (mReader != null) {
            try {
                com.rscja.deviceapi.entity.InventoryModeEntity mode = mReader.getEPCAndTIDUserMode();
                if (mode != null) {
                    java.util.Map<String, Object> modeData = new java.util.HashMap<>();
                    modeData.put("mode", mode.getMode());
                    modeData.put("description", getModeDescription(mode.getMode()));
                    result.success(modeData);
                } else {
                    result.error("GET_MEMORY_MODE_ERROR", "Failed to get memory mode", null);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to get memory mode: " + e.getMessage());
                result.error("GET_MEMORY_MODE_ERROR", "Failed to get memory mode: " + e.getMessage(), null);
            }
        } else {
            result.error("NO_READER", "RFID reader not initialized", null);
        }
    }

    /**
     * Only 0 to 3 have labels; any other number maps to UNKNOWN.
     */
    private String getModeDescription(int mode) {
        switch (mode) {
            case 0:
                return "EPC_ONLY";
            case 1:
                return "EPC_TID";
            case 2:
                return "EPC_TID_USER";
            case 3:
                return "EPC_RESERVED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * A null part becomes "Unknown" rather than an error, but an exception from either call fails
     * the whole request.
     */
    private void getVersion(MethodChannel.Result result) {
        if (mReader != null) {
            try {
                String version = mReader.getVersion();
                String hardwareVersion = mReader.getHardwareVersion();

                java.util.Map<String, String> versionInfo = new java.util.HashMap<>();
                versionInfo.put("software", version != null ? version : "Unknown");
                versionInfo.put("hardware", hardwareVersion != null ? hardwareVersion : "Unknown");

                result.success(versionInfo);
            } catch (Exception e) {
                result.error("VERSION_ERROR", "Failed to get version: " + e.getMessage(), null);
            }
        } else {
            result.error("NO_READER", "RFID reader not initialized", null);
        }
    }


    /**
     * Only startScan is checked for permissions. When they are missing, this call's result is
     * handed to the permission flow, and the handler is not called until the dialog returns.
     */
    private void onBleNfcMethodCall(MethodCall call, MethodChannel.Result result) {
        // 检查蓝牙权限（仅Android平台）
        if ("startScan".equals(call.method) && !hasBluetoothPermissions()) {
            requestBluetoothPermissions(result);
            return;
        }

        // 使用单例模式，确保同一个实例处理扫描和异步回调
        if (bleNfcHandler == null) {
            // The handler is created with the two BLE sink values as they stand at this moment.
            bleNfcHandler = new BleNfcHandler(this, bleScanEventSink, bleNfcEventSink);
            Log.d(TAG, "创建BleNfcHandler实例");
        }
        bleNfcHandler.handleMethodCall(call, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE && pendingPermissionResult != null) {
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                Log.d(TAG, "权限 " + permissions[i] + " 授权结果: " + granted);
                if (!granted) {
                    allGranted = false;
                }
            }

            if (allGranted) {
                Log.d(TAG, "所有权限已授权，开始扫描");
                // 使用单例模式，确保同一个实例处理后续操作
                if (bleNfcHandler == null) {
                    bleNfcHandler = new BleNfcHandler(this, bleScanEventSink, bleNfcEventSink);
                    Log.d(TAG, "创建BleNfcHandler实例");
                }

                // 直接调用扫描逻辑
                MethodCall scanCall = new MethodCall("startScan", null);
                bleNfcHandler.handleMethodCall(scanCall, pendingPermissionResult);
            } else {
                Log.w(TAG, "权限授权失败");
                pendingPermissionResult.error("PERMISSION_DENIED", "蓝牙权限被拒绝，无法开始扫描", null);
            }
            // Cleared after answering so that a later startScan can request permissions again.
            pendingPermissionResult = null;
        }
    }

    /**
     * Used by onDestroy, where no Dart call is waiting for an answer.
     */
    private void stopScanning() {
        stopScanning(null);
    }

    // 供回调类访问内部状态和方法

    public static void setEventSink(MainActivity activity, EventChannel.EventSink eventSink) {
        // Passing null clears the sink, which silences tag and scan-error events until a new one
        // is set.
        activity.eventSink = eventSink;
    }

    public static void setKeyEventSink(MainActivity activity, EventChannel.EventSink keyEventSink) {
        activity.keyEventSink = keyEventSink;
    }

    public static void setBleScanEventSink(MainActivity activity, EventChannel.EventSink bleScanEventSink) {
        activity.bleScanEventSink = bleScanEventSink;
    }

    public static EventChannel.EventSink getBleScanEventSink(MainActivity activity) {
        return activity.bleScanEventSink;
    }

    public static void setBleNfcEventSink(MainActivity activity, EventChannel.EventSink bleNfcEventSink) {
        activity.bleNfcEventSink = bleNfcEventSink;
    }

    public static EventChannel.EventSink getBleNfcEventSink(MainActivity activity) {
        return activity.bleNfcEventSink;
    }

    public static BleNfcHandler getBleNfcHandler(MainActivity activity) {
        return activity.bleNfcHandler;
    }

    public static void forwardMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        // Runs the same dispatcher as the channel does, so outside callers see identical checks
        // and error codes.
        activity.onMethodCall(call, result);
    }

    public static void forwardBleNfcMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        // Goes through the same permission gate and the same handler instance as channel calls.
        activity.onBleNfcMethodCall(call, result);
    }

    public static void emitScanResult(MainActivity activity, HashMap<String, Object> resultMap) {
        // Does not switch threads itself, so callers must already be on the UI thread for the sink
        // call.
        activity.emitScanResult(resultMap);
    }

    public static void reportScanError(MainActivity activity, Exception e) {
        // Sends the error on the event stream and ignores it while no sink is attached.
        activity.reportScanError(e);
    }
}
