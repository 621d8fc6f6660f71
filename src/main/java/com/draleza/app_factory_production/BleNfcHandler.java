/*
 * Connects a Flutter plugin to a BLE NFC reader. handleMethodCall routes each named call to
 * scanning, GATT connection, card search, card read or card write code, and every path answers the
 * call's MethodChannel.Result or passes it to a callback object that answers later. The
 * constructor runs initDeviceManager, which builds the single BleDevice with its BleManager
 * session, packet assembler and scanner; all later calls go through that device. A card found by
 * auto search is classified in processDetectedCard, which fills currentCardType and currentCardSn,
 * and reads and writes refuse to run until both are set. Card I/O runs on new threads with replies
 * posted back to the main looper, and the public static methods give the callback classes access
 * to the private state and routines.
 */
package com.draleza.app_factory_production;

import search.SearchMonitorTask;

import util.HexUtil;

import app.ble.BleScanner;
import app.ble.BleScanCallback;
import app.ble.BleManager;
import app.ble.BleGattCallback;
import app.ble.ScanEventSink;

import app.ble.protocol.BleDevice;
import app.ble.protocol.PacketAssembler;
import app.ble.protocol.DeviceSession;

import card.CardResponse;
import app.ble.request.PacketRequest;
import app.ble.request.WriteRequest;
import app.ble.request.NotifyRequest;
import app.ble.request.CommandRequest;
import app.ble.request.ConfigRequest;
import app.ble.request.SyncRequest;

import callbacks.AutoSearchCallback;

import permission.BluetoothPermission;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dk.bleNfc.Exception.CardNoResponseException;

import app.ble.nfc.BleNfcHandlerCallbacks;
import app.ble.nfc.ScanStartCallback;
import app.ble.nfc.CallContext;
import app.ble.nfc.ConnectionMonitor;
import app.ble.nfc.ConnectTimeoutRunnable;
import app.ble.nfc.StopScanCallback;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * BLE NFC 设备处理器
 */
public class BleNfcHandler {
    private static final String TAG = "BleNfcHandler";
    /**
     * session.connectionState is compared against it.
     */
    private static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    
    /**
     * Used for the BLE feature check, the permission check and, through session.context, as the
     * context passed to connectGatt.
     */
    private final Context context;
    /**
     * Stored and replaced through updateScanEventSink; nothing in this class sends to it, and the
     * callback classes read it through getScanEventSink.
     */
    private EventChannel.EventSink scanEventSink;
    /**
     * Receives the cardDetected maps built in processDetectedCard; it may be null, and
     * processDetectedCard checks for that before posting.
     */
    private EventChannel.EventSink nfcEventSink;
    /**
     * Assigned once in initDeviceManager and never reassigned here, so after construction every
     * method works on the same device object.
     */
    private BleDevice bleNfcDevice;
    
    // 扫描相关
    private BleScanner scanner;
    /**
     * Guards startScan and stopScan against being repeated; it is cleared by stopScan, dispose and
     * markScanStopped.
     */
    private boolean isScanning = false;
    
    // 自动搜卡相关
    private boolean isSearching = false;
    /**
     * Card type code: 0 means no card, and 1 to 6 are ISO14443-A, ISO14443-B, FeliCa, Mifare,
     * ISO15693 and Ultralight, as in getCardTypeName. It selects the read or write routine.
     */
    private int currentCardType = 0;
    /**
     * UID bytes of the last card that processDetectedCard handled. readNdefText and writeCard only
     * check it for null.
     */
    private byte[] currentCardSn = null;
    /**
     * Worker threads post every Result reply and event through this handler so that they run on
     * the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Only read and written through getLastConnectionState and setLastConnectionState.
     */
    private boolean lastConnectionState = false;
    private final Handler connectionMonitorHandler = new Handler(Looper.getMainLooper());
    private final Handler searchMonitorHandler = new Handler(Looper.getMainLooper());
    /**
     * Each monitor and the timeout have their own handler because stopConnectionTimeout clears
     * everything queued on its handler; sharing one would also cancel the monitors.
     */
    private final Handler connectionTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Result of a connect call that is still waiting for the connection outcome. disconnect drops
     * it, and the callbacks reach it through getPendingConnectionResult and
     * clearPendingConnectionResult.
     */
    private MethodChannel.Result pendingConnectionResult = null;
    /**
     * Installed as the scanner's eventSink in initDeviceManager; stopScan and dispose cast it back
     * to BleNfcHandlerCallbacks to reach its handler field.
     */
    private final ScanEventSink scannerCallback = new BleNfcHandlerCallbacks(this);
    /**
     * Set when search monitoring starts and reset to 0 when it stops; callbacks read it through
     * getSearchStartTime.
     */
    private long searchStartTime = 0;
    private static final long SEARCH_TIMEOUT_MS = 30000;
    /**
     * Identity and time of the last card recorded by updateLastDetectedCard; shouldProcessCard
     * compares against them and stopSearchCardMonitoring clears both.
     */
    private String lastDetectedCardId = null;
    private long lastDetectionTime = 0;
    /**
     * A repeat of the same card must be more than 2000 ms after the last one: at exactly 2000 ms
     * elapsed it is still skipped.
     */
    private static final long DETECTION_COOLDOWN_MS = 2000;

    /**
     * One shared instance, so removeCallbacks with this same reference can cancel what was posted.
     */
    private final Runnable searchMonitorRunnable = new SearchMonitorTask(12, this);

    /**
     * One shared instance, posted by startConnectionMonitoring and removed by
     * stopConnectionMonitoring with the same reference.
     */
    private final Runnable connectionMonitorRunnable = new ConnectionMonitor(this);

    
    /**
     * 构造函数
     */
    public BleNfcHandler(Context context, 
                         EventChannel.EventSink scanEventSink,
                         EventChannel.EventSink nfcEventSink) {
        // Either sink may be null here; the log records which ones were given, and both can be
        // replaced later through the update methods.
        this.context = context;
        this.scanEventSink = scanEventSink;
        this.nfcEventSink = nfcEventSink;
        
        Log.d(TAG, "BleNfcHandler构造函数 - scanEventSink: " + (scanEventSink != null ? "已设置" : "null") + 
              ", nfcEventSink: " + (nfcEventSink != null ? "已设置" : "null"));
        
        // Must run before any method call, since every call dereferences bleNfcDevice or scanner.
        initDeviceManager();
    }
    
    
    /**
     * Wires one device graph: a BleDevice holding a PacketAssembler tied to a DeviceSession, and a
     * BleManager session with its GATT callback and two more DeviceSessions. It then builds the
     * BleScanner with scannerCallback as its sink and tries to switch Bluetooth on.
     */
    private void initDeviceManager() {
        BleDevice device = new BleDevice();
        device.session = null;
        device.active = false;
        DeviceSession protocolHandler = new DeviceSession(device);
        PacketAssembler assembler = new PacketAssembler();
        // The assembler starts with a two-byte buffer; assembler and device are linked both ways
        // through the DeviceSession.
        assembler.buffer = new byte[2];
        assembler.session = protocolHandler;
        device.assembler = assembler;
        BleManager session = new BleManager();
        session.adapter = BluetoothAdapter.getDefaultAdapter();
        session.pending = null;
        session.connectionState = BluetoothProfile.STATE_DISCONNECTED;
        // This callback object is the one later passed to connectGatt in connect, so connection
        // events for the session arrive through it.
        session.gattCallback = new BleGattCallback(session);
        session.context = context;
        // The session is attached to the device before the two DeviceSessions are built, so they
        // wrap a device that already has its session.
        device.session = session;
        session.dataSession = new DeviceSession(device);
        session.stateSession = new DeviceSession(device);
        bleNfcDevice = device;

        BleScanner bleScanner = new BleScanner();
        // Looked up again for the scanner; the platform returns the default adapter or null when
        // the phone has none.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        bleScanner.adapter = defaultAdapter;
        bleScanner.eventSink = null;
        bleScanner.scanCallback = new BleScanCallback(bleScanner);
        new Handler();
        // Replaces the null set above, so the scanner reports to scannerCallback from the start.
        bleScanner.eventSink = scannerCallback;
        // Without the BLE feature only a short toast is shown; the scanner is still assigned
        // below, so later calls still reach it.
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            Toast.makeText(context, "此手机不支持BLE", Toast.LENGTH_SHORT).show();
        } else if (defaultAdapter != null && !defaultAdapter.isEnabled() && BluetoothPermission.check(context) == PackageManager.PERMISSION_GRANTED) {
            defaultAdapter.enable();
        }
        scanner = bleScanner;
    }

    /**
     * Runs on a new thread so the one-second wait does not block the caller, then calls
     * setBle5Transfer on the device and logs its return value. Any exception is only logged.
     * Callers reach it through runInitDeviceAfterConnection.
     */
    private void initDeviceAfterConnection() {
        new Thread(() -> {
            try {
                Thread.sleep(1000);

                Log.d(TAG, "设置蓝牙5传输: " + bleNfcDevice.setBle5Transfer());
            } catch (Exception e) {
                Log.e(TAG, "初始化设备失败: " + e.getMessage());
            }
        }).start();
    }
    
    /**
     * Replies DEVICE_NOT_CONNECTED and returns false when the device is not connected; the caller
     * must then return without answering the Result again.
     */
    private boolean checkDeviceConnection(MethodChannel.Result result) {
        if (bleNfcDevice == null || bleNfcDevice.session.connectionState != STATE_CONNECTED) {
            result.error("DEVICE_NOT_CONNECTED", "设备未连接", null);
            return false;
        }
        return true;
    }
    
    /**
     * 处理 Flutter MethodChannel 调用
     */
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Every case either answers the Result itself or hands it to a method that does; unknown
        // method names get notImplemented.
        switch (call.method) {
            case "startScan":
                startScan(result);
                break;
            
            case "stopScan":
                stopScan(result);
                break;
            
            case "isScanning":
                result.success(isScanning);
                break;
            
            case "connect":
                // A missing address arrives as null, which connect rejects with INVALID_ADDRESS.
                String address = call.argument("address");
                connect(address, result);
                break;
            
            case "disconnect":
                disconnect(result);
                break;
            
            case "isConnected":
                boolean connected = bleNfcDevice != null && bleNfcDevice.session.connectionState == STATE_CONNECTED;
                result.success(connected);
                break;
            
            case "readNdefText":
                readNdefText(result);
                break;
            
            case "writeCard":
                String data = call.argument("data");
                Integer blockNumber = call.argument("blockNumber");
                // A missing blockNumber becomes 0. The Ultralight write path ignores the block
                // number altogether.
                writeCard(data, blockNumber != null ? blockNumber : 0, result);
                break;
            
            case "searchCardOnce":
                searchCardOnce(result);
                break;
            
            case "startAutoSearch":
                startAutoSearch(result);
                break;
            
            case "stopAutoSearch":
                stopAutoSearch(result);
                break;
            
            case "isSearching":
                result.success(isSearching);
                break;
            
            default:
                result.notImplemented();
                break;
        }
    }
    
    /**
     * 连接设备
     */
    public void connect(String address, MethodChannel.Result result) {
        // Null and empty addresses are rejected before any state changes, so
        // pendingConnectionResult keeps its old value in that case.
        if (address == null || address.isEmpty()) {
            result.error("INVALID_ADDRESS", "设备地址不能为空", null);
            return;
        }
        
        try {
            // Stored before connectGatt so the connection callbacks can answer it; the catch below
            // clears it again if anything throws.
            pendingConnectionResult = result;
            BleDevice device = bleNfcDevice;
            // A fresh DeviceSession is made for each connect and is stored on the session only
            // when connectGatt is actually issued.
            DeviceSession discoverySession = new DeviceSession(device);
            BleManager session = device.session;
            BluetoothAdapter adapter = session.adapter;
            // With no adapter or no remote device no GATT call is made, yet monitoring and the
            // timeout still start below, so the outcome then comes from those runnables.
            if (adapter != null) {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // ends in the catch below as CONNECT_ERROR.
                BluetoothDevice remoteDevice = adapter.getRemoteDevice(address);
                if (remoteDevice != null) {
                    // autoConnect is false, so the platform makes a direct connection attempt, and
                    // events go to the session's gattCallback.
                    session.gatt = remoteDevice.connectGatt(session.context, false, session.gattCallback);
                    session.discoverySession = discoverySession;
                }
            }
            Log.d(TAG, "开始连接设备: " + address);
            
            // Monitoring is posted at once and the timeout is queued for 3000 ms; neither replies
            // here, so this method leaves the Result unanswered on success.
            startConnectionMonitoring();
            startConnectionTimeout(result);
        } catch (Exception e) {
            Log.e(TAG, "连接设备失败: " + e.getMessage());
            pendingConnectionResult = null;
            result.error("CONNECT_ERROR", "连接设备失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 断开连接
     */
    public void disconnect(MethodChannel.Result result) {
        try {
            // Cancels a pending connect timeout and drops that connect's Result before
            // disconnecting.
            if (pendingConnectionResult != null) {
                stopConnectionTimeout();
                pendingConnectionResult = null;
            }
            
            BleManager session = bleNfcDevice.session;
            BluetoothGatt gatt = session.gatt;
            // GATT disconnect is requested only when a gatt exists and the session reports
            // connected; in every other case the call still answers true.
            if (gatt != null && session.connectionState == STATE_CONNECTED) {
                gatt.disconnect();
            }
            result.success(true);
            Log.d(TAG, "断开设备连接");
        } catch (Exception e) {
            Log.e(TAG, "断开连接失败: " + e.getMessage());
            result.error("DISCONNECT_ERROR", "断开连接失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 开始自动搜卡
     */
    public void startAutoSearch(MethodChannel.Result result) {
        // isSearching is set before setAutoSearch so the callback already sees it true; the catch
        // turns it back to false.
        try {
            isSearching = true;
            bleNfcDevice.setAutoSearch(true, new ScanStartCallback(this));
            // Success is sent as soon as the request is handed to the device, without waiting for
            // ScanStartCallback and without checking the connection first.
            result.success(true);
            Log.d(TAG, "开始自动寻卡 - 支持ISO14443-A、ISO14443-B");
        } catch (Exception e) {
            isSearching = false;
            Log.e(TAG, "启动自动寻卡失败: " + e.getMessage());
            result.error("SEARCH_ERROR", "启动自动寻卡失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 停止自动搜卡
     */
    public void stopAutoSearch(MethodChannel.Result result) {
        try {
            // The flag and the monitor are cleared first; the reply is left to StopScanCallback,
            // which receives the Result, and only an exception here answers it directly.
            isSearching = false;
            stopSearchCardMonitoring();
            bleNfcDevice.setAutoSearch(false, new StopScanCallback(this, result));
        } catch (Exception e) {
            Log.e(TAG, "停止自动寻卡失败: " + e.getMessage());
            result.error("SEARCH_ERROR", "停止自动寻卡失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 寻卡一次
     */
    public void searchCardOnce(MethodChannel.Result result) {
        // Needs a connected device; the card reply itself is not sent here.
        if (!checkDeviceConnection(result)) {
            return;
        }
        
        try {
            Log.d(TAG, "开始寻卡一次");
            BleDevice device = bleNfcDevice;
            // The Result travels in a CallContext stored on the device, so whatever handles the
            // response can answer it.
            device.callContext = new CallContext(this, result);
            byte[] payload = {2};
            // PacketAssembler.buildCommand turns the code byte 98, the value 1 and the one-byte
            // payload {2} into the frame that session.send writes.
            byte[] command = PacketAssembler.buildCommand((byte) 98, 1, payload);
            device.session.send(command);
        } catch (Exception e) {
            Log.e(TAG, "寻卡一次失败: " + e.getMessage());
            // The Result may already have been answered through the CallContext, so a second
            // answer's IllegalStateException is caught and logged.
            try {
                result.error("SEARCH_CARD_ERROR", "寻卡一次失败: " + e.getMessage(), null);
            } catch (IllegalStateException ignored) {
                Log.e(TAG, "Result already submitted: " + ignored.getMessage());
            }
        }
    }
    
    /**
     * 读取NDEF文本
     */
    private void readNdefText(MethodChannel.Result result) {
        // Needs both a connected device and a detected card (type not 0 and a non-null serial)
        // before any thread is started.
        if (!checkDeviceConnection(result)) {
            return;
        }
        
        if (currentCardType == 0 || currentCardSn == null) {
            result.error("NO_CARD", "未检测到卡片", null);
            return;
        }
        
        // Card I/O runs on a new thread, and each routine posts its reply through mainHandler so
        // the Result is answered on the main looper.
        new Thread(() -> {
            try {
                // currentCardType is read when the thread runs, so a card detected in between
                // decides which routine is used.
                switch (currentCardType) {
                    case 1:
                        readCpuCardData(result);
                        break;
                    case 2:
                        readIso14443bCardData(result);
                        break;
                    case 3:
                        readFeliCaCardData(result);
                        break;
                    case 4:
                        readMifareCardData(result);
                        break;
                    case 5:
                        readIso15693CardData(result);
                        break;
                    case 6:
                        readUltralightNdefText(result);
                        break;
                    // Type 0 is rejected above, so this is reached only by values outside 1 to 6,
                    // which setCurrentCardType can store.
                    default:
                        mainHandler.post(() -> {
                            try {
                                result.error("UNSUPPORTED_CARD", "当前卡片类型不支持NDEF读取", null);
                            } catch (IllegalStateException stateError) {
                                Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "读取NDEF文本失败: " + e.getMessage());
                mainHandler.post(() -> {
                    try {
                        result.error("READ_NDEF_ERROR", "读取NDEF文本失败: " + e.getMessage(), null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        }).start();
    }
    
    /**
     * Builds a text summary for a card type instead of answering a Result; reached through
     * readNdefDataOf. Each branch casts getCard() to the class of that type, and a mismatched
     * class throws and ends in the catch as "读取失败".
     */
    private String readNdefDataForCardType(int cardType) {
        try {
            switch (cardType) {
                case 1: // ISO14443A CPU卡
                    CardResponse cpuCard = (PacketRequest) bleNfcDevice.getCard();
                    if (cpuCard != null) {
                        return "CPU卡 UID: " + cpuCard.getUid();
                    }
                    break;
                case 2: // ISO14443B
                    CardResponse iso14443bCard = (NotifyRequest) bleNfcDevice.getCard();
                    if (iso14443bCard != null) {
                        return "ISO14443-B卡 UID: " + iso14443bCard.getUid();
                    }
                    break;
                case 3: // FeliCa
                    CardResponse feliCaCard = (WriteRequest) bleNfcDevice.getCard();
                    if (feliCaCard != null) {
                        return "FeliCa卡 UID: " + feliCaCard.getUid();
                    }
                    break;
                case 4: // Mifare
                    ConfigRequest mifareCard = (ConfigRequest) bleNfcDevice.getCard();
                    if (mifareCard != null) {
                        byte[] defaultPwd = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                        // Block 4 is authenticated with the six 0xFF bytes before it is read; a
                        // failed authentication returns a message instead of data.
                        if (mifareCard.authenticate((byte) 4, defaultPwd)) {
                            byte[] mifareData = mifareCard.read((byte) 4);
                            return "Mifare卡数据: " + HexUtil.toHex(mifareData);
                        } else {
                            return "Mifare卡认证失败";
                        }
                    }
                    break;
                case 5: // ISO15693
                    CommandRequest iso15693Card = (CommandRequest) bleNfcDevice.getCard();
                    if (iso15693Card != null) {
                        // ISO15693 block 0 is read without authentication.
                        byte[] blockData = iso15693Card.read((byte) 0);
                        return "ISO15693卡数据: " + HexUtil.toHex(blockData);
                    }
                    break;
                case 6: // Ultralight
                    SyncRequest ultralightCard = (SyncRequest) bleNfcDevice.getCard();
                    if (ultralightCard != null) {
                        try {
                            String ndefData = readNdefPayloadWithLongRead(ultralightCard);
                            // A null parse result becomes an empty string, so this branch never
                            // returns null.
                            return ndefData != null ? ndefData : "";
                        } catch (CardNoResponseException e) {
                            return "读取NDEF失败: " + e.getMessage();
                        }
                    }
                    break;
                default:
                    return "不支持的卡片类型";
            }
            // Reached when getCard() returned null in any of the six known types.
            return "获取卡片对象失败";
        } catch (Exception e) {
            Log.e(TAG, "读取NDEF数据失败: " + e.getMessage());
            return "读取失败: " + e.getMessage();
        }
    }
    
    /**
     * 解析NDEF文本payload
     */
    private String parseNdefTextPayload(byte[] payload) {
        try {
            // Three bytes are the least a short record needs for header, type length and payload
            // length.
            if (payload.length < 3) {
                return "NDEF数据太短";
            }
            
            // NDEF record 结构 (固定从位置0开始):
            // payload[0]: Record Header (SR, TNF, etc.)
            // payload[1]: Type Length
            // payload[2]: Payload Length (如果SR=1) 或 payload[2-5]: Payload Length (如果SR=0)
            // 之后是Type, ID, Payload
            
            int headerByte = payload[0] & 0xFF;
            boolean isShortRecord = (headerByte & 0x10) != 0;
            boolean hasIdLength = (headerByte & 0x08) != 0;
            
            // The type length is taken as a signed byte, so a value of 0x80 or more is negative
            // and moves the offset backwards.
            int typeLength = payload[1];
            int payloadLength = 0;
            int offset = 0;
            
            if (isShortRecord) {
                payloadLength = payload[2] & 0xFF;
                offset = 3;
            } else {
                // The long form reads a four-byte big-endian length from indexes 2 to 5; an array
                // shorter than 6 bytes throws here and the catch returns "解析失败".
                payloadLength = ((payload[2] & 0xFF) << 24) | ((payload[3] & 0xFF) << 16) | 
                               ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF);
                offset = 6;
            }
            
            // With the 0x08 flag one byte is skipped here and one more after the type; the ID
            // bytes themselves are not added to the offset.
            if (hasIdLength) {
                offset += 1;
            }
            
            offset += typeLength;

            if (hasIdLength) {
                offset += 1;
            }
            
            // Rejects an offset past the data and any length of 0 or below, including a long-form
            // length whose top bit makes it negative.
            if (offset >= payload.length || payloadLength <= 0) {
                return "无法解析的NDEF数据";
            }
            
            // 读取第一个字节作为状态字节
            if (offset + 1 >= payload.length) {
                return "无法解析的NDEF数据";
            }
            
            int statusByte = payload[offset] & 0xFF;
            // Only these low six bits of the status byte are used; the text below is always
            // decoded as UTF-8.
            int languageCodeLength = statusByte & 0x3F; // 低6位是语言代码长度
            
            // 跳过语言代码
            int textStartIndex = offset + 1 + languageCodeLength;
            
            if (textStartIndex >= payload.length) {
                return "无法解析的NDEF数据";
            }
            
            // 提取文本数据
            int textLength = Math.min(payloadLength - 1 - languageCodeLength, payload.length - textStartIndex);
            if (textLength <= 0) {
                return "无法解析的NDEF数据";
            }
            
            byte[] textBytes = new byte[textLength];
            System.arraycopy(payload, textStartIndex, textBytes, 0, textLength);
            
            return new String(textBytes, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "解析NDEF payload失败: " + e.getMessage());
            return "解析失败: " + e.getMessage();
        }
    }
    
    /**
     * 使用longRead方式读取NDEF数据
     */
    private String readNdefPayloadWithLongRead(SyncRequest card) throws CardNoResponseException {
        try {
            byte typePage = 4;
            byte[] information = card.read(typePage);
            
            // Exactly 16 bytes are expected, four 4-byte pages starting at page 4; anything else
            // counts as no response.
            if (information == null || information.length != 16) {
                throw new CardNoResponseException("读取块4失败");
            }
            
            Log.d(TAG, "块4数据: " + HexUtil.toHex(information));
            
            byte[] ndefHeader;
            
            // Tag at byte 0: the whole 16-byte block is used as the header, tag first.
            if (information[0] == 0x03) {
                ndefHeader = information;
            } else if (information[1] == 0x03) {
                ndefHeader = new byte[11];
                System.arraycopy(information, 5, ndefHeader, 0, ndefHeader.length);
            } else {
                throw new CardNoResponseException("无NDEF payload数据！");
            }
            
            int dataLen;
            // Tag and length bytes before the data: 2, or 4 with the three-byte length form.
            int tagAndLengthLen = 2;
            // A length byte of 0xFF selects the three-byte form, read as big-endian from the next
            // two bytes; for example FF 01 02 gives 1 * 256 + 2 = 258.
            if ((byte) 255 == ndefHeader[1]) {
                dataLen = (ndefHeader[2] & 0xFF) * 256 + (ndefHeader[3] & 0xFF);
                tagAndLengthLen = 4;
            } else {
                // One-byte form: for example 0x14 gives 20.
                dataLen = (ndefHeader[1] & 0xFF);
            }
            
            Log.d(TAG, "NDEF总长度: " + dataLen);
            
            // The header starts with tag and length. With a one-byte length a 16-byte header
            // therefore already holds 14 data bytes, and the 11-byte header holds 9.
            int alreadyReadDataLen = ndefHeader.length - tagAndLengthLen;
            int lastRemainDataLen = dataLen - alreadyReadDataLen;
            
            // This is ceiling division into 4-byte pages. With the 16-byte header and dataLen 20,
            // 6 bytes remain, which gives 2 pages, totalReadCount 10 and longRead called with 9.
            // With dataLen 10 the remainder is -4, giving -1 pages and totalReadCount 7, and with
            // dataLen 12 it is -2, giving 0 pages; everything is then copied from the header.
            int needReadBlockCount = lastRemainDataLen / 4;
            if (lastRemainDataLen % 4 > 0) {
                needReadBlockCount++;
            }
            
            // The last page to read is 8 plus the extra pages; 8 or less means the header already
            // holds all the data.
            int totalReadCount = 8 + needReadBlockCount;
            Log.d(TAG, "需要读取到块: " + totalReadCount);
            
            // Sized by the declared length, so a length of 0 gives an empty array and an empty
            // text from the parser.
            byte[] ndefPayload = new byte[dataLen];
            
            if (totalReadCount <= 8) {
                // Everything comes from the header, starting right after the tag and length bytes.
                System.arraycopy(ndefHeader, tagAndLengthLen, ndefPayload, 0, dataLen);
            } else {
                // The page index is cast to byte, so values above 127 wrap to negative.
                byte nfcIndex = (byte) (7 + needReadBlockCount);
                byte[] lastNdefPayload = card.longRead(nfcIndex, null);
                
                System.arraycopy(ndefHeader, tagAndLengthLen, ndefPayload, 0, alreadyReadDataLen);
                // The rest is taken from the start of the longRead result; a result shorter than
                // the remaining length makes arraycopy throw, which the catch rewraps.
                System.arraycopy(lastNdefPayload, 0, ndefPayload, alreadyReadDataLen, dataLen - alreadyReadDataLen);
            }
            
            Log.d(TAG, "完整NDEF数据: " + HexUtil.toHex(ndefPayload));
            
            return parseNdefTextPayload(ndefPayload);
        } catch (Exception e) {
            Log.e(TAG, "longRead读取NDEF失败: " + e.getMessage());
            throw new CardNoResponseException("longRead读取NDEF失败: " + e.getMessage());
        }
    }
    
    /**
     * 写卡
     */
    public void writeCard(String data, int blockNumber, MethodChannel.Result result) {
        // Same checks as reading (connected device and detected card) plus non-empty data; each
        // failed check answers the Result and stops.
        if (!checkDeviceConnection(result)) {
            return;
        }
        
        if (currentCardType == 0 || currentCardSn == null) {
            result.error("NO_CARD", "未检测到卡片", null);
            return;
        }
        
        if (data == null || data.isEmpty()) {
            result.error("INVALID_DATA", "写入数据不能为空", null);
            return;
        }
        
        new Thread(() -> {
            try {
                // Only Mifare, ISO15693 and Ultralight can be written; other known types get
                // UNSUPPORTED_CARD.
                switch (currentCardType) {
                    case 4: // Mifare
                        writeMifareCard(data, blockNumber, result);
                        break;
                    case 5: // ISO15693
                        writeIso15693Card(data, blockNumber, result);
                        break;
                    case 6: // Ultralight
                        writeUltralightCard(data, result);
                        break;
                    default:
                        mainHandler.post(() -> result.error("UNSUPPORTED_CARD", "当前卡片类型不支持写入", null));
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "写卡失败: " + e.getMessage());
                mainHandler.post(() -> result.error("WRITE_ERROR", "写卡失败：" + e.getMessage(), null));
            }
        }).start();
    }
    
    /**
     * Authenticates the chosen block with the six 0xFF bytes, writes the hex-decoded data and
     * answers a map with success, blockNumber and data. Every reply is posted to the main looper.
     */
    private void writeMifareCard(String data, int blockNumber, MethodChannel.Result result) {
        try {
            ConfigRequest mifareCard = (ConfigRequest) bleNfcDevice.getCard();
            if (mifareCard == null) {
                mainHandler.post(() -> result.error("CARD_ERROR", "获取Mifare卡对象失败", null));
                return;
            }
            
            byte[] defaultPwd = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            // blockNumber is cast to byte, so values above 127 wrap to negative block numbers.
            if (!mifareCard.authenticate((byte) blockNumber, defaultPwd)) {
                mainHandler.post(() -> result.error("AUTH_FAILED", "Mifare卡认证失败", null));
                return;
            }
            
            byte[] writeData = HexUtil.fromHex(data);
            // A false result from write is still answered through success, with success set to
            // false in the map.
            boolean success = mifareCard.write((byte) blockNumber, writeData);
            
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("success", success);
            resultMap.put("blockNumber", blockNumber);
            resultMap.put("data", data);
            mainHandler.post(() -> result.success(resultMap));
            
            Log.d(TAG, (success ? "写入" : "写入失败") + "Mifare卡, 块号: " + blockNumber + ", 数据: " + data);
        } catch (CardNoResponseException e) {
            Log.e(TAG, "写入Mifare卡失败: " + e.getMessage());
            mainHandler.post(() -> result.error("WRITE_ERROR", "写入Mifare卡失败: " + e.getMessage(), null));
        }
    }
    
    /**
     * Same flow as the Mifare write but with no authentication step: hex-decode, write the block
     * and answer with the same three-key map.
     */
    private void writeIso15693Card(String data, int blockNumber, MethodChannel.Result result) {
        try {
            CommandRequest card = (CommandRequest) bleNfcDevice.getCard();
            if (card == null) {
                mainHandler.post(() -> result.error("CARD_ERROR", "获取ISO15693卡对象失败", null));
                return;
            }
            
            byte[] writeData = HexUtil.fromHex(data);
            boolean success = card.write((byte) blockNumber, writeData);
            
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("success", success);
            resultMap.put("blockNumber", blockNumber);
            resultMap.put("data", data);
            mainHandler.post(() -> result.success(resultMap));
            
            Log.d(TAG, (success ? "写入" : "写入失败") + "ISO15693卡, 块号: " + blockNumber + ", 数据: " + data);
        } catch (CardNoResponseException e) {
            Log.e(TAG, "写入ISO15693卡失败: " + e.getMessage());
            mainHandler.post(() -> result.error("WRITE_ERROR", "写入ISO15693卡失败: " + e.getMessage(), null));
        }
    }
    
    /**
     * Writes the data string as text through writeText, not as hex. The block number is not used,
     * the map reports 0, and success is true whenever writeText returns without throwing.
     */
    private void writeUltralightCard(String data, MethodChannel.Result result) {
        try {
            SyncRequest card = (SyncRequest) bleNfcDevice.getCard();
            if (card == null) {
                mainHandler.post(() -> result.error("CARD_ERROR", "获取Ultralight卡对象失败", null));
                return;
            }
            
            card.writeText(data);
            
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("success", true);
            resultMap.put("blockNumber", 0);
            resultMap.put("data", data);
            mainHandler.post(() -> result.success(resultMap));
            
            Log.d(TAG, "写入Ultralight卡成功: " + data);
        } catch (CardNoResponseException e) {
            Log.e(TAG, "写入Ultralight卡失败: " + e.getMessage());
            mainHandler.post(() -> result.error("WRITE_ERROR", "写入Ultralight卡失败: " + e.getMessage(), null));
        }
    }
    
    /**
     * Reports only the UID of the card as text, together with the type code read at reply time.
     * Each posted reply catches IllegalStateException in case the Result was already answered.
     */
    private void readCpuCardData(MethodChannel.Result result) {
        try {
            CardResponse card = (PacketRequest) bleNfcDevice.getCard();
            if (card != null) {
                String uid = card.getUid();
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("text", "CPU卡 UID: " + uid);
                resultData.put("cardType", currentCardType);
                mainHandler.post(() -> {
                    try {
                        result.success(resultData);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
                Log.d(TAG, "读取CPU卡成功: " + uid);
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取CPU卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "读取CPU卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取CPU卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }
    
    /**
     * Authenticates block 4 with the six 0xFF bytes, reads it and answers its hex. A failed
     * authentication answers AUTH_FAILED; only CardNoResponseException is handled here, other
     * exceptions go to readNdefText's catch.
     */
    private void readMifareCardData(MethodChannel.Result result) {
        try {
            ConfigRequest card = (ConfigRequest) bleNfcDevice.getCard();
            if (card != null) {
                byte blockNum = 4;
                byte[] defaultKey = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                
                if (card.authenticate(blockNum, defaultKey)) {
                    byte[] data = card.read(blockNum);
                    String text = "Mifare卡数据: " + HexUtil.toHex(data);
                    Map<String, Object> resultData = new HashMap<>();
                    resultData.put("text", text);
                    resultData.put("cardType", currentCardType);
                    mainHandler.post(() -> {
                        try {
                            result.success(resultData);
                        } catch (IllegalStateException stateError) {
                            Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                        }
                    });
                    Log.d(TAG, "读取Mifare卡成功: " + text);
                } else {
                    mainHandler.post(() -> {
                        try {
                            result.error("AUTH_FAILED", "Mifare卡认证失败", null);
                        } catch (IllegalStateException stateError) {
                            Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                        }
                    });
                }
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取Mifare卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (CardNoResponseException e) {
            Log.e(TAG, "读取Mifare卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取Mifare卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }
    
    /**
     * Same UID-only reply as the CPU card, for a FeliCa card object; any exception is answered as
     * READ_ERROR.
     */
    private void readFeliCaCardData(MethodChannel.Result result) {
        try {
            CardResponse card = (WriteRequest) bleNfcDevice.getCard();
            if (card != null) {
                String uid = card.getUid();
                String text = "FeliCa卡 UID: " + uid;
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("text", text);
                resultData.put("cardType", currentCardType);
                mainHandler.post(() -> {
                    try {
                        result.success(resultData);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
                Log.d(TAG, "读取FeliCa卡成功: " + text);
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取FeliCa卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "读取FeliCa卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取FeliCa卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }
    
    /**
     * Same UID-only reply for an ISO14443-B card object; any exception is answered as READ_ERROR.
     */
    private void readIso14443bCardData(MethodChannel.Result result) {
        try {
            CardResponse card = (NotifyRequest) bleNfcDevice.getCard();
            if (card != null) {
                String uid = card.getUid();
                String text = "ISO14443-B卡 UID: " + uid;
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("text", text);
                resultData.put("cardType", currentCardType);
                mainHandler.post(() -> {
                    try {
                        result.success(resultData);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
                Log.d(TAG, "读取ISO14443-B卡成功: " + uid);
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取ISO14443-B卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "读取ISO14443-B卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取ISO14443-B卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }
    
    /**
     * Reads block 0 without authentication and answers its hex; only CardNoResponseException is
     * handled here.
     */
    private void readIso15693CardData(MethodChannel.Result result) {
        try {
            CommandRequest card = (CommandRequest) bleNfcDevice.getCard();
            if (card != null) {
                byte blockNum = 0;
                byte[] data = card.read(blockNum);
                String text = "ISO15693卡数据: " + HexUtil.toHex(data);
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("text", text);
                resultData.put("cardType", currentCardType);
                mainHandler.post(() -> {
                    try {
                        result.success(resultData);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
                Log.d(TAG, "读取ISO15693卡成功: " + text);
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取ISO15693卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (CardNoResponseException e) {
            Log.e(TAG, "读取ISO15693卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取ISO15693卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }
    
    /**
     * Uses the card's own readText rather than readNdefPayloadWithLongRead, which
     * processDetectedCard uses for the same card type.
     */
    private void readUltralightNdefText(MethodChannel.Result result) {
        try {
            SyncRequest card = (SyncRequest) bleNfcDevice.getCard();
            if (card != null) {
                String text = card.readText();
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("text", text);
                resultData.put("cardType", currentCardType);
                mainHandler.post(() -> {
                    try {
                        result.success(resultData);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
                Log.d(TAG, "读取Ultralight NDEF文本成功: " + text);
            } else {
                mainHandler.post(() -> {
                    try {
                        result.error("CARD_ERROR", "获取Ultralight卡对象失败", null);
                    } catch (IllegalStateException stateError) {
                        Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                    }
                });
            }
        } catch (CardNoResponseException e) {
            Log.e(TAG, "读取Ultralight卡失败: " + e.getMessage());
            mainHandler.post(() -> {
                try {
                    result.error("READ_ERROR", "读取Ultralight卡失败: " + e.getMessage(), null);
                } catch (IllegalStateException stateError) {
                    Log.e(TAG, "Result already submitted: " + stateError.getMessage());
                }
            });
        }
    }

    private void startConnectionMonitoring() {
        // Posts the shared monitor runnable to run at once on its own handler.
        connectionMonitorHandler.post(connectionMonitorRunnable);
    }

    private void stopConnectionMonitoring() {
        // Removes only posts of that same runnable instance.
        connectionMonitorHandler.removeCallbacks(connectionMonitorRunnable);
    }

    /**
     * Queues a new ConnectTimeoutRunnable for 3000 ms; the runnable is given only the handler and
     * reaches the pending Result through the statics.
     */
    private void startConnectionTimeout(MethodChannel.Result result) {
        connectionTimeoutHandler.postDelayed(new ConnectTimeoutRunnable(this), 3000L);
    }

    private void stopConnectionTimeout() {
        // The null token removes every callback and message on this handler, which is why nothing
        // else is queued on it.
        connectionTimeoutHandler.removeCallbacksAndMessages(null);
    }
    
    private void startSearchCardMonitoring() {
        // The start time is recorded before posting so the runnable sees it on its first run.
        searchStartTime = System.currentTimeMillis();
        Log.d(TAG, "启动搜卡状态监控，开始时间: " + searchStartTime);
        searchMonitorHandler.post(searchMonitorRunnable);
    }
    
    /**
     * Besides cancelling the runnable it resets the detection state, so the first card after a
     * restart is treated as new.
     */
    private void stopSearchCardMonitoring() {
        searchMonitorHandler.removeCallbacks(searchMonitorRunnable);
        searchStartTime = 0;
        lastDetectedCardId = null;
        lastDetectionTime = 0;
        Log.d(TAG, "停止搜卡状态监控");
    }
    
    /**
     * Decides whether a card should be handled, without recording it; callers record it with
     * recordDetectedCard. Example: card "A" recorded at 10000 ms is skipped at 11500 (1500 ms
     * elapsed) and handled at 12500 (2500 ms); a different card is always handled. Null is
     * refused, and an error while comparing lets the card through.
     */
    private boolean shouldProcessCard(Object card) {
        if (card == null) return false;
        
        try {
            String currentCardId = getCardIdentityForDetection(card);
            long currentTime = System.currentTimeMillis();
            
            // The time is only 0 before the first record or after a stop, so this branch is the
            // first-card case.
            if (lastDetectedCardId != null && lastDetectionTime != 0) {
                if (currentCardId.equals(lastDetectedCardId)) {
                    if (currentTime - lastDetectionTime > DETECTION_COOLDOWN_MS) {
                        Log.v(TAG, "相同卡片冷却时间已过，允许重新处理");
                        return true;
                    } else {
                        Log.v(TAG, "相同卡片在冷却时间内，跳过处理");
                        return false;
                    }
                } else {
                    Log.v(TAG, "检测到不同卡片: " + currentCardId + " vs " + lastDetectedCardId);
                    return true;
                }
            } else {
                Log.v(TAG, "首次检测到卡片，允许处理");
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "检查卡片重复性时出错: " + e.getMessage());
            return true;
        }
    }
    
    /**
     * Uses the UID for PacketRequest, NotifyRequest and WriteRequest, or the class name when the
     * UID is null, so all such cards without a UID count as the same card. Any other class gets
     * its class name plus hashCode, so two card objects match only when their hash codes match.
     */
    private String getCardIdentityForDetection(Object card) {
        if (card == null) return "";
        
        try {
            if (card instanceof PacketRequest) {
                String uid = ((PacketRequest) card).getUid();
                return uid != null ? uid : card.getClass().getSimpleName();
            } else if (card instanceof NotifyRequest) {
                String uid = ((NotifyRequest) card).getUid();
                return uid != null ? uid : card.getClass().getSimpleName();
            } else if (card instanceof WriteRequest) {
                String uid = ((WriteRequest) card).getUid();
                return uid != null ? uid : card.getClass().getSimpleName();
            } else {
                return card.getClass().getSimpleName() + "_" + card.hashCode();
            }
        } catch (Exception e) {
            Log.w(TAG, "获取卡片标识失败: " + e.getMessage());
            return card.getClass().getSimpleName();
        }
    }
    
    /**
     * Stores the identity and the current time that shouldProcessCard compares with; errors are
     * only logged and leave the old values.
     */
    private void updateLastDetectedCard(Object card) {
        try {
            lastDetectedCardId = getCardIdentityForDetection(card);
            lastDetectionTime = System.currentTimeMillis();
            Log.v(TAG, "更新最后检测卡片: " + lastDetectedCardId);
        } catch (Exception e) {
            Log.w(TAG, "更新最后检测卡片信息时出错: " + e.getMessage());
        }
    }
    
    /**
     * Classifies the card by the first matching instanceof, builds a text and UID for it, stores
     * type and serial in the handler, sends a cardDetected event and restarts auto search. Errors
     * send an event with isSuccess false and still restart the search.
     */
    private void processDetectedCard(Object card) {
        try {
            Log.d(TAG, "检测到卡片，开始读取数据");
            
            // The flag is cleared on entry, and the restart at the end does not set it back.
            isSearching = false;
            
            String cardTypeName;
            byte[] uidBytes = null;
            String ndefText = "";
            int cardType = 0;
            
            if (card instanceof PacketRequest) {
                cardType = 1;
                cardTypeName = "ISO14443-A";
                PacketRequest cpuCard = (PacketRequest) card;
                String uid = cpuCard.getUid();
                // getBytes uses the platform default charset, and the bytes are turned back into
                // the same string when the event is built.
                uidBytes = (uid != null) ? uid.getBytes() : null;
                ndefText = "ISO14443-A卡片，UID: " + (uid != null ? uid : "未知");
                Log.d(TAG, "检测到CPU卡 (ISO14443-A), UID: " + uid);
                
            } else if (card instanceof NotifyRequest) {
                cardType = 2;
                cardTypeName = "ISO14443-B";
                NotifyRequest iso14443bCard = (NotifyRequest) card;
                String uid = iso14443bCard.getUid();
                uidBytes = (uid != null) ? uid.getBytes() : null;
                ndefText = "ISO14443-B卡片，UID: " + (uid != null ? uid : "未知");
                Log.d(TAG, "检测到ISO14443-B卡, UID: " + uid);
                
            } else if (card instanceof SyncRequest) {
                cardType = 6;
                cardTypeName = "Ultralight";
                SyncRequest ultralightCard = (SyncRequest) card;
                
                try {
                    String uid = ultralightCard.getUid();
                    uidBytes = (uid != null) ? uid.getBytes() : null;
                    Log.d(TAG, "检测到Ultralight卡 UID: " + uid);
                } catch (Exception e) {
                    Log.w(TAG, "获取Ultralight UID失败: " + e.getMessage());
                    uidBytes = null;
                }

                try {
                    Log.d(TAG, "开始使用longRead方法读取NDEF数据");
                    // The card is read with longRead on whichever thread called
                    // handleDetectedCard; a failure only changes the text and does not stop the
                    // event.
                    String longReadNdefData = readNdefPayloadWithLongRead(ultralightCard);
                    if (longReadNdefData != null && !longReadNdefData.isEmpty()) {
                        ndefText = "longRead读取成功: " + longReadNdefData;
                        Log.d(TAG, "longRead方法读取NDEF成功: " + longReadNdefData);
                    } else {
                        ndefText = "longRead读取为空，卡片可能无NDEF数据";
                        Log.w(TAG, "longRead读取为空");
                    }
                } catch (Exception ndefEx) {
                    ndefText = "longRead读取失败: " + ndefEx.getMessage();
                    Log.e(TAG, "longRead读取NDEF失败: " + ndefEx.getMessage());
                }
                
                Log.d(TAG, "Ultralight卡处理完成");
                
            } else if (card instanceof ConfigRequest) {
                cardType = 4;
                cardTypeName = "Mifare";
                ConfigRequest mifareCard = (ConfigRequest) card;
                
                try {
                    byte blockNum = 4;
                    byte[] defaultKey = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

                    // Block 4 is read only after authenticating it with the six 0xFF bytes;
                    // failures only change ndefText.
                    if (mifareCard.authenticate(blockNum, defaultKey)) {
                        byte[] data = mifareCard.read(blockNum);
                        ndefText = "Mifare卡数据: " + HexUtil.toHex(data);
                        Log.d(TAG, "读取到Mifare卡数据: " + ndefText);
                    } else {
                        ndefText = "Mifare卡片 - 认证失败";
                        Log.w(TAG, "Mifare卡认证失败");
                    }
                } catch (Exception ndefEx) {
                    ndefText = "Mifare卡片 - 读取失败: " + ndefEx.getMessage();
                    Log.w(TAG, "读取Mifare卡失败: " + ndefEx.getMessage());
                }
                
                try {
                    String mifareInfo = mifareCard.toString();
                    // For Mifare and ISO15693 the cached serial is the bytes of toString(), the
                    // UID text. A failure leaves it null.
                    uidBytes = (mifareInfo != null) ? mifareInfo.getBytes() : null;
                } catch (Exception e) {
                    
                }
                
                Log.d(TAG, "检测到Mifare卡");
                
            } else if (card instanceof CommandRequest) {
                cardType = 5;
                cardTypeName = "ISO15693";
                CommandRequest iso15693Card = (CommandRequest) card;
                
                try {
                    byte blockNum = 0;
                    // Block 0 is read without authentication; a failure only changes ndefText.
                    byte[] blockData = iso15693Card.read(blockNum);
                    ndefText = "ISO15693卡数据: " + HexUtil.toHex(blockData);
                    Log.d(TAG, "读取到ISO15693卡数据: " + ndefText);
                } catch (Exception ndefEx) {
                    ndefText = "ISO15693卡片 - 读取失败: " + ndefEx.getMessage();
                    Log.w(TAG, "读取ISO15693卡失败: " + ndefEx.getMessage());
                }
                
                try {
                    String iso15693Info = iso15693Card.toString();
                    uidBytes = (iso15693Info != null) ? iso15693Info.getBytes() : null;
                } catch (Exception e) {
                    
                }
                
                Log.d(TAG, "检测到ISO15693卡");
                
            } else if (card instanceof WriteRequest) {
                cardType = 3;
                cardTypeName = "FeliCa";
                WriteRequest feliCaCard = (WriteRequest) card;
                String uid = feliCaCard.getUid();
                uidBytes = (uid != null) ? uid.getBytes() : null;
                ndefText = "FeliCa卡片，UID: " + (uid != null ? uid : "未知");
                Log.d(TAG, "检测到FeliCa卡, UID: " + uid);

                
            } else {
                // Type 0 leaves the serial null, so readNdefText and writeCard will answer NO_CARD
                // until another card is handled.
                cardType = 0;
                cardTypeName = "未知类型";
                Log.w(TAG, "检测到未知类型的卡片: " + card.getClass().getSimpleName());
                ndefText = "未知类型卡片: " + card.getClass().getSimpleName();
            }
            
            // The previous card's type and serial are overwritten even when this card's serial
            // could not be read.
            this.currentCardType = cardType;
            this.currentCardSn = uidBytes;
            
            Map<String, Object> cardData = new HashMap<>();
            cardData.put("type", "cardDetected");
            cardData.put("isSuccess", true);
            cardData.put("cardType", cardType);
            cardData.put("cardTypeName", cardTypeName);
            cardData.put("ndefText", ndefText);
            
            String uidHex = "";
            if (uidBytes != null) {
                // Every known type holds UID text already (Mifare and ISO15693 as toString()), so
                // the bytes are turned back into that string.
                if (cardType >= 1 && cardType <= 6) {
                    uidHex = new String(uidBytes);
                }else {
                    uidHex = HexUtil.toHex(uidBytes);
                }
            }
            cardData.put("uid", uidHex);
            // No ATR is read in this path, so the key is always an empty string.
            cardData.put("atr", "");
            cardData.put("scanTime", System.currentTimeMillis());
            
            // Without a sink no event is sent, though the card state above is already updated.
            if (nfcEventSink != null) {
                mainHandler.post(() -> nfcEventSink.success(cardData));
            }
            
            Log.d(TAG, "检测到卡片: " + cardTypeName + ", UID: " + uidHex + ", 数据: " + ndefText);
            
            Log.d(TAG, "读取卡片数据完成，重新启动自动寻卡");
            // The search is restarted after every handled card, whether or not the event was sent.
            startAutoSearchCard();
            
        } catch (Exception e) {
            Log.e(TAG, "处理检测到的卡片时出错: " + e.getMessage());
            
            // The error event holds only type, isSuccess and error, with no card fields.
            Map<String, Object> errorData = new HashMap<>();
            errorData.put("type", "cardDetected");
            errorData.put("isSuccess", false);
            errorData.put("error", e.getMessage());
            if(nfcEventSink != null){
                mainHandler.post(() -> nfcEventSink.success(errorData));
            }

            
            try {
                Log.d(TAG, "处理卡片出错，重新启动自动寻卡");
                startAutoSearchCard();
            } catch (Exception resumeError) {
                Log.e(TAG, "重新启动自动寻卡失败: " + resumeError.getMessage());
            }
        }
    }

    /**
     * Requests auto search again only when the session reports connected, with an
     * AutoSearchCallback for the result; every failure is only logged.
     */
    private void startAutoSearchCard() {
        try {
            BleDevice device = bleNfcDevice;
            if (device != null && device.session.connectionState == STATE_CONNECTED) {
                device.setAutoSearch(true, new AutoSearchCallback(9, this));
            } else {
                Log.w(TAG, "设备未连接，无法启动自动寻卡");
            }
        } catch (Exception e) {
            Log.e(TAG, "启动自动寻卡失败: " + e.getMessage());
        }
    }
    
    /**
     * Names for the type codes set in processDetectedCard; 0 and any other value give the unknown
     * name.
     */
    private String getCardTypeName(int cardType) {
        switch (cardType) {
            case 1: return "ISO14443-A";
            case 2: return "ISO14443-B";
            case 3: return "FeliCa";
            case 4: return "Mifare";
            case 5: return "ISO15693";
            case 6: return "Ultralight";
            default: return "未知卡片";
        }
    }
    
    public void startScan(MethodChannel.Result result) {
        try {
            // A second start while scanning is answered with an error rather than restarting the
            // scan.
            if (isScanning) {
                result.error("ALREADY_SCANNING", "已在扫描中", null);
                return;
            }
            
            // devices is static, so this clears the list for every BleScanner.
            BleScanner.devices.clear();
            // The scanner is started before the flag is set, so a throw from setScanning leaves
            // isScanning false.
            scanner.setScanning(true);
            // The flag is set after setScanning(true), so a throw leaves it false.
            isScanning = true;
            result.success(true);
            Log.d(TAG, "开始扫描蓝牙设备");
        } catch (Exception e) {
            Log.e(TAG, "启动扫描失败: " + e.getMessage());
            result.error("SCAN_ERROR", "启动扫描失败: " + e.getMessage(), null);
        }
    }
    
    public void stopScan(MethodChannel.Result result) {
        try {
            // Stopping when not scanning is answered with an error, so Flutter must track the
            // state or ask isScanning first.
            if (!isScanning) {
                result.error("NOT_SCANNING", "未在扫描中", null);
                return;
            }
            
            BleScanner scannerInstance = scanner;
            scannerInstance.setScanning(false);
            ScanEventSink eventSink = scannerInstance.eventSink;
            if (eventSink != null) {
                // In this class the scanner's sink is only ever set to scannerCallback, a
                // BleNfcHandlerCallbacks, which is why the cast holds.
                markScanStopped(((BleNfcHandlerCallbacks) eventSink).handler);
                Log.d(TAG, "扫描已停止");
            }
            // The flag is cleared whether or not a sink was found.
            isScanning = false;
            result.success(true);
            Log.d(TAG, "停止扫描蓝牙设备");
        } catch (Exception e) {
            Log.e(TAG, "停止扫描失败: " + e.getMessage());
            result.error("SCAN_ERROR", "停止扫描失败: " + e.getMessage(), null);
        }
    }
    
    public void updateScanEventSink(EventChannel.EventSink sink) {
        // null is accepted; the sink is only read by the callbacks, which take whatever is stored
        // at that moment.
        this.scanEventSink = sink;
        Log.d(TAG, "更新scanEventSink: " + (sink != null ? "已设置" : "null"));
    }
    
    public void updateNfcEventSink(EventChannel.EventSink sink) {
        // null is accepted; processDetectedCard checks for it, but the two post statics below do
        // not.
        this.nfcEventSink = sink;
        Log.d(TAG, "更新nfcEventSink: " + (sink != null ? "已设置" : "null"));
    }
    
    /**
     * Stops both monitors, the scan and any auto search, then requests a GATT disconnect when
     * connected. Any exception is only logged, so the steps after a failing one are skipped.
     */
    public void dispose() {
        try {
            stopConnectionMonitoring();
            stopSearchCardMonitoring();
            
            if (isScanning) {
                BleScanner scannerInstance = scanner;
                scannerInstance.setScanning(false);
                ScanEventSink eventSink = scannerInstance.eventSink;
                if (eventSink != null) {
                    markScanStopped(((BleNfcHandlerCallbacks) eventSink).handler);
                    Log.d(TAG, "扫描已停止");
                }
                isScanning = false;
            }
            if (isSearching) {
                // No callback is given here, so the device's answer to this stop is not passed on.
                bleNfcDevice.setAutoSearch(false, null);
                isSearching = false;
            }
            BleDevice device = bleNfcDevice;
            if (device != null) {
                BleManager session = device.session;
                BluetoothGatt gatt = session.gatt;
                if (gatt != null && session.connectionState == STATE_CONNECTED) {
                    gatt.disconnect();
                }
            }
            
            Log.d(TAG, "BleNfcHandler 已释放资源");
        } catch (Exception e) {
            Log.e(TAG, "释放资源失败: " + e.getMessage());
        }
    }

    // 供回调类访问内部状态和方法

    public static BleDevice getBleNfcDevice(BleNfcHandler handler) {
        // The static methods below exist because the callback classes hold only a handler
        // reference and need to reach private state and routines.
        return handler.bleNfcDevice;
    }

    public static Handler getConnectionMonitorHandler(BleNfcHandler handler) {
        return handler.connectionMonitorHandler;
    }

    public static boolean isSearching(BleNfcHandler handler) {
        return handler.isSearching;
    }

    public static boolean getLastConnectionState(BleNfcHandler handler) {
        // Only ever changed through setLastConnectionState; no method in this class reads it apart
        // from this getter.
        return handler.lastConnectionState;
    }

    public static Handler getMainHandler(BleNfcHandler handler) {
        return handler.mainHandler;
    }

    public static EventChannel.EventSink getNfcEventSink(BleNfcHandler handler) {
        return handler.nfcEventSink;
    }

    public static MethodChannel.Result getPendingConnectionResult(BleNfcHandler handler) {
        // May be null once disconnect or clearPendingConnectionResult has run.
        return handler.pendingConnectionResult;
    }

    public static EventChannel.EventSink getScanEventSink(BleNfcHandler handler) {
        return handler.scanEventSink;
    }

    public static Handler getSearchMonitorHandler(BleNfcHandler handler) {
        return handler.searchMonitorHandler;
    }

    public static long getSearchStartTime(BleNfcHandler handler) {
        // 0 means monitoring is not running.
        return handler.searchStartTime;
    }

    public static void setCurrentCardSn(BleNfcHandler handler, byte[] currentCardSn) {
        // Callbacks can set the card serial directly; readNdefText and writeCard only check that
        // it is not null.
        handler.currentCardSn = currentCardSn;
    }

    public static void setCurrentCardType(BleNfcHandler handler, int currentCardType) {
        // Any int is stored, and values outside 1 to 6 make readNdefText answer UNSUPPORTED_CARD.
        handler.currentCardType = currentCardType;
    }

    public static void markScanStopped(BleNfcHandler handler) {
        handler.isScanning = false;
    }

    public static void setSearching(BleNfcHandler handler, boolean isSearching) {
        handler.isSearching = isSearching;
    }

    public static void setLastConnectionState(BleNfcHandler handler, boolean lastConnectionState) {
        handler.lastConnectionState = lastConnectionState;
    }

    public static void clearPendingConnectionResult(BleNfcHandler handler) {
        handler.pendingConnectionResult = null;
    }

    public static String cardTypeNameOf(BleNfcHandler handler, int cardType) {
        return handler.getCardTypeName(cardType);
    }

    public static void runInitDeviceAfterConnection(BleNfcHandler handler) {
        handler.initDeviceAfterConnection();
    }

    public static void handleDetectedCard(BleNfcHandler handler, CardResponse card) {
        // Runs the full card handling, longRead included, on the caller's thread.
        handler.processDetectedCard(card);
    }

    public static String readNdefDataOf(BleNfcHandler handler, int cardType) {
        return handler.readNdefDataForCardType(cardType);
    }

    public static boolean shouldProcess(BleNfcHandler handler, CardResponse card) {
        // Only answers the question; the caller must also call recordDetectedCard so the cooldown
        // takes effect.
        return handler.shouldProcessCard(card);
    }

    public static void runStartSearchCardMonitoring(BleNfcHandler handler) {
        handler.startSearchCardMonitoring();
    }

    public static void runStopConnectionTimeout(BleNfcHandler handler) {
        handler.stopConnectionTimeout();
    }

    public static void runStopSearchCardMonitoring(BleNfcHandler handler) {
        handler.stopSearchCardMonitoring();
    }

    public static void recordDetectedCard(BleNfcHandler handler, CardResponse card) {
        // Pairs with shouldProcess: it records the identity and time that the next check compares
        // with.
        handler.updateLastDetectedCard(card);
    }

    // Statics for the callback classes: each makes one reply or call, as the matching code above does.

    public static void dispatchNdefRead(BleNfcHandler handler, MethodChannel.Result result) {
        // Same switch as readNdefText but run on the calling thread, without the connection and
        // card checks and without a new thread.
        try {
            switch (handler.currentCardType) {
                case 1:
                    handler.readCpuCardData(result);
                    break;
                case 2:
                    handler.readIso14443bCardData(result);
                    break;
                case 3:
                    handler.readFeliCaCardData(result);
                    break;
                case 4:
                    handler.readMifareCardData(result);
                    break;
                case 5:
                    handler.readIso15693CardData(result);
                    break;
                case 6:
                    handler.readUltralightNdefText(result);
                    break;
                default:
                    // Unknown types are answered through mainHandler, like the inline version.
                    handler.mainHandler.post(() -> ndefUnsupportedCardError(result));
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "读取NDEF文本失败: " + e.getMessage());
            handler.mainHandler.post(() -> ndefReadError(result, e));
        }
    }

    /**
     * These helpers answer one Result each; the read helpers go through guarded, while the write
     * helpers call the Result directly, so an IllegalStateException from it reaches their caller.
     */
    public static void cpuCardObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取CPU卡对象失败", null));
    }

    /**
     * Called directly with no guard, like the other write-path helpers.
     */
    public static void mifareWriteAuthError(MethodChannel.Result result) {
        result.error("AUTH_FAILED", "Mifare卡认证失败", null);
    }

    public static void mifareWriteObjectError(MethodChannel.Result result) {
        result.error("CARD_ERROR", "获取Mifare卡对象失败", null);
    }

    public static void ndefUnsupportedCardError(MethodChannel.Result result) {
        guarded(() -> result.error("UNSUPPORTED_CARD", "当前卡片类型不支持NDEF读取", null));
    }

    public static void feliCaCardObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取FeliCa卡对象失败", null));
    }

    public static void mifareReadAuthError(MethodChannel.Result result) {
        guarded(() -> result.error("AUTH_FAILED", "Mifare卡认证失败", null));
    }

    public static void iso15693ReadObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取ISO15693卡对象失败", null));
    }

    public static void iso15693WriteObjectError(MethodChannel.Result result) {
        result.error("CARD_ERROR", "获取ISO15693卡对象失败", null);
    }

    public static void mifareCardObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取Mifare卡对象失败", null));
    }

    public static void ultralightWriteObjectError(MethodChannel.Result result) {
        result.error("CARD_ERROR", "获取Ultralight卡对象失败", null);
    }

    public static void ultralightReadObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取Ultralight卡对象失败", null));
    }

    public static void unsupportedWriteError(MethodChannel.Result result) {
        result.error("UNSUPPORTED_CARD", "当前卡片类型不支持写入", null);
    }

    public static void iso14443bCardObjectError(MethodChannel.Result result) {
        guarded(() -> result.error("CARD_ERROR", "获取ISO14443-B卡对象失败", null));
    }

    public static void mifareWriteError(MethodChannel.Result result, CardNoResponseException e) {
        result.error("WRITE_ERROR", "写入Mifare卡失败: " + e.getMessage(), null);
    }

    public static void iso15693ReadError(MethodChannel.Result result, CardNoResponseException e) {
        guarded(() -> result.error("READ_ERROR", "读取ISO15693卡失败: " + e.getMessage(), null));
    }

    public static void iso15693WriteError(MethodChannel.Result result, CardNoResponseException e) {
        result.error("WRITE_ERROR", "写入ISO15693卡失败: " + e.getMessage(), null);
    }

    public static void ultralightWriteError(MethodChannel.Result result, CardNoResponseException e) {
        result.error("WRITE_ERROR", "写入Ultralight卡失败: " + e.getMessage(), null);
    }

    public static void ultralightReadError(MethodChannel.Result result, CardNoResponseException e) {
        guarded(() -> result.error("READ_ERROR", "读取Ultralight卡失败: " + e.getMessage(), null));
    }

    public static void mifareReadError(MethodChannel.Result result, CardNoResponseException e) {
        guarded(() -> result.error("READ_ERROR", "读取Mifare卡失败: " + e.getMessage(), null));
    }

    public static void cpuCardReadError(MethodChannel.Result result, Exception e) {
        guarded(() -> result.error("READ_ERROR", "读取CPU卡失败: " + e.getMessage(), null));
    }

    public static void ndefReadError(MethodChannel.Result result, Exception e) {
        guarded(() -> result.error("READ_NDEF_ERROR", "读取NDEF文本失败: " + e.getMessage(), null));
    }

    public static void feliCaReadError(MethodChannel.Result result, Exception e) {
        guarded(() -> result.error("READ_ERROR", "读取FeliCa卡失败: " + e.getMessage(), null));
    }

    public static void cardWriteError(MethodChannel.Result result, Exception e) {
        result.error("WRITE_ERROR", "写卡失败：" + e.getMessage(), null);
    }

    public static void iso14443bReadError(MethodChannel.Result result, Exception e) {
        guarded(() -> result.error("READ_ERROR", "读取ISO14443-B卡失败: " + e.getMessage(), null));
    }

    public static void replyMifareReadSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void replyMifareWriteSuccess(MethodChannel.Result result, HashMap data) {
        result.success(data);
    }

    public static void replyFeliCaCardSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void replyIso15693ReadSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void replyIso15693WriteSuccess(MethodChannel.Result result, HashMap data) {
        result.success(data);
    }

    public static void replyUltralightWriteSuccess(MethodChannel.Result result, HashMap data) {
        result.success(data);
    }

    public static void replyUltralightNdefSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void replyIso14443bCardSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void replyCardSuccess(MethodChannel.Result result, HashMap data) {
        guarded(() -> result.success(data));
    }

    public static void postCardDetectedEvent(BleNfcHandler handler, HashMap data) {
        // Calls the sink directly, with no null check and no post to mainHandler, so callers must
        // run on the main looper and make sure the sink is set.
        handler.nfcEventSink.success(data);
    }

    public static void postCardEventToSink(BleNfcHandler handler, HashMap data) {
        // Same direct call to the sink as postCardDetectedEvent, with the same preconditions.
        handler.nfcEventSink.success(data);
    }

    /**
     * Runs one reply. A Result that was answered before is only logged, as the inline replies do.
     */
    private static void guarded(Runnable reply) {
        try {
            reply.run();
        } catch (IllegalStateException stateError) {
            Log.e(TAG, "Result already submitted: " + stateError.getMessage());
        }
    }

}
