/*
 * Turns each scanner setting or command into a broadcast Intent, and most public methods are a
 * null-context guard, an optional debug log and one send through sendIntent, which addresses the
 * package named by ScannerUtility.scanner_pkg. Callers share one process-wide instance from
 * getInstance. Two paths read state back. getParam_zebra sends a query and blocks on zebraLock
 * until ParameterBroadcastReceiver, running on a private HandlerThread, stores the reply in
 * zebraValue and wakes it. isUhfWorking and the observer from setOnUhfWorkStateListener both read
 * one system setting. The reply receiver is created by the first getParam_zebra call and is torn
 * down only by close or by disableFunction with function 2.
 */
package com.rscja.team.qcom.scanner;

import app.capture.BleLog;
import compat.ReceiverCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;
import com.rscja.scanner.utility.ScannerUtility;
import com.rscja.team.mtk.scanner.utility.LogFormat;

/**
 * Package-private singleton behind IScanner. The constructor is private, so getInstance is the
 * only way to obtain it, and all callers share its receiver and lock state.
 */
class ScannerImpl implements IScanner {
    /**
     * A broadcast receiver matches an Intent by its exact action string, so editing any of these
     * values detaches that command from whatever listens for it.
     */
    private static final String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";
    private static final String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";
    private static final String ACTION_CLOSE_BARCODE_RFID = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    private static final String ACTION_DISABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_ENABLE_ENTER_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    private static final String ACTION_ENABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_ENABLE_TAB_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";
    private static final String ACTION_FAIL_SOUND_BARCODE_RFID = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    private static final String ACTION_FILTER_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";
    private static final String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    private static final String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";
    private static final String ACTION_KEY_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    private static final String ACTION_LEGACY_SCAN_BEGIN_SCANING = "com.rscja.SCAN_BEGIN_SCANING";
    private static final String ACTION_LEGACY_SCAN_END_SCANING = "com.rscja.SCAN_END_SCANING";
    private static final String ACTION_OPEN_BARCODE_RFID = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    private static final String ACTION_OUTPUT_BARCODE_RFID = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";
    private static final String ACTION_PREFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_RESET_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    private static final String ACTION_SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";
    private static final String ACTION_SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";
    private static final String ACTION_SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    private static final String ACTION_SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";
    private static final String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";
    private static final String ACTION_START_BARCODE_RFID = "com.rscja.scanner.action.START_BARCODE_RFID";
    private static final String ACTION_STOP_BARCODE_RFID = "com.rscja.scanner.action.STOP_BARCODE_RFID";
    private static final String ACTION_SUCCESS_SOUND_BARCODE_RFID = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    private static final String ACTION_SUFFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";
    private static final String ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";
    private static final String ACTION_VIBRATE_BARCODE_RFID = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";
    /**
     * volatile is what lets the double-checked locking in getInstance hand out a fully constructed
     * object to a thread that skips the synchronized block.
     */
    private static volatile ScannerImpl INSTANCE = null;
    public static final String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    public static final String ACTION_SCAN_ON_RELEASE = "com.rscja.scanner.action.SCAN_ON_RELEASE";
    public static final String ACTION_VIRTUAL_SCAN_BUTTON = "com.rscja.scanner.action.VIRTUAL_SCAN_BUTTON";
    public static final String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";
    public static final String ACTION_REQUEST_LAST_DEC_IMAGE = "com.rscja.scanner.action.REQUEST_LAST_DEC_IMAGE";
    public static final String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";
    public static final String ACTION_ZEBRA_PARAMETER_RESPONSE = "com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE";
    /**
     * Holds the same key as the literal read by isUhfWorking and watched by
     * setOnUhfWorkStateListener. Those methods use the literal rather than this field, so a key
     * change must be made in all three places.
     */
    final String UHF_WORKING_SETTING = "com_scanner_uhf_inventory_working";
    private String LOG_TAG = "ScannerInerface";
    /**
     * Gates the debug log calls in the setters; setParam_zebra logs without checking it.
     */
    private boolean debugEnabled = false;
    /**
     * handler, handlerThread and parameterReceiver are created together in
     * registerParameterReceiver and cleared together in unregisterParameterReceiver. A non-null
     * parameterReceiver means the reply receiver is currently registered.
     */
    private Handler handler = null;
    private HandlerThread handlerThread = null;
    private ParameterBroadcastReceiver parameterReceiver = null;
    /**
     * This is a monitor separate from the instance lock. The receiver can therefore notify on it
     * while getParam_zebra still holds the instance lock for its whole wait.
     */
    private Object zebraLock = new Object();
    /**
     * -1 stands for "no reply". Each getParam_zebra call resets it, and ParameterBroadcastReceiver
     * overwrites it.
     */
    private int zebraValue = -1;
    /** The observer that setOnUhfWorkStateListener registered last. */
    private ContentObserver uhfWorkStateObserver = null;

    private ScannerImpl() {
    }

    private void log(String tag, String message) {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each constructing an instance.
     */
    public static ScannerImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (ScannerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScannerImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override // com.rscja.scanner.IScanner
    public synchronized void close(Context context) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u5173\u95ed\u952e\u76d8\u52a9\u624b\u603b\u5f00\u5173");
        }
        sendIntent(context, new Intent("com.rscja.scanner.action.CLOSE_BARCODE_RFID"));
        unregisterParameterReceiver(context);
    }

    @Override // com.rscja.scanner.IScanner
    public synchronized void disableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u5173\u95ed\u529f\u80fd\u6a21\u5757 function=" + function);
        }
        Intent intent = new Intent("com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID");
        intent.putExtra("function", function);
        sendIntent(context, intent);
        if (function == 2) {
            unregisterParameterReceiver(context);
        }
        // Blocks the caller for 100 ms after the send, with the instance lock still held. An
        // interrupt ends the pause early and is only printed; catching it leaves the thread's
        // interrupt status cleared.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override // com.rscja.scanner.IScanner
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u5f00\u542f\u626b\u63cf\u8f85\u52a9\u706f  enable", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SCAN_AUXILIARYLIGHT, "enable", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u662f\u5426\u53ef\u4ee5\u8f93\u51fa\u91cd\u590d\u6807\u7b7e  enable", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_BARCODE_NOT_REPEAT, "enable", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableBlockScankey(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u62e6\u622a\u626b\u63cf\u6309\u952e  enable=", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_BLOCK_SCANKEY, "enable", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableEnter(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u662f\u5426\u542f\u7528\u56de\u8f66 enter=", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_ENABLE_ENTER_BARCODE_RFID, "enter", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(function, "\u6253\u5f00\u529f\u80fd\u6a21\u5757 function="));
        }
        sendIntent(context, LogFormat.intExtraIntent(function, ACTION_ENABLE_FUNCTION_BARCODE_RFID, "function"));
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override // com.rscja.scanner.IScanner
    public void enablePlayFailureSound(Context context, boolean failureSound) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u64ad\u653e\u63d0\u793a\u97f3  failureSound=", failureSound));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_FAIL_SOUND_BARCODE_RFID, "failureSound", failureSound));
    }

    @Override // com.rscja.scanner.IScanner
    public void enablePlaySuccessSound(Context context, boolean successSound) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u64ad\u653e\u63d0\u793a\u97f3 successSound=", successSound));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SUCCESS_SOUND_BARCODE_RFID, "successSound", successSound));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableScanOnRelease(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u677e\u5f00\u626b\u63cf\u6309\u952e\u5f00\u59cb\u626b\u63cf  enable", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SCAN_ON_RELEASE, "enable", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableTAB(Context context, boolean tab) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u662f\u5426\u542f\u7528TAB tab=", tab));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_ENABLE_TAB_BARCODE_RFID, "tab", tab));
    }

    @Override // com.rscja.scanner.IScanner
    public void enableVibrate(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u626b\u63cf\u6210\u529f\u662f\u5426\u9707\u52a8\u63d0\u793a vibrate=", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_VIBRATE_BARCODE_RFID, "vibrate", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendText("\u8fc7\u6ee4\u5b57\u7b26 chars=", chars));
        }
        Intent intent = new Intent(ACTION_FILTER_CHARACTER_BARCODE_RFID);
        intent.putExtra("chars", chars);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void getLastDecImage(Context context) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u83b7\u53d6\u6700\u540e\u4e00\u5f20\u89e3\u7801\u56fe\u7247");
        }
        sendIntent(context, new Intent(ACTION_REQUEST_LAST_DEC_IMAGE));
    }

    @Override // com.rscja.scanner.IScanner
    public synchronized int getParam_zebra(Context context, int paramId) {
        // The reset comes before the null check, so a value from an earlier query is never
        // returned; a null context yields -1 at once.
        this.zebraValue = -1;
        if (context == null) {
            return -1;
        }
        Log.d("DeviceAPI_Scanner", "getParam_zebra()  zebra_value=" + this.zebraValue + " context=" + context);
        // Only the first call creates and registers the receiver. Later calls find it present and
        // change nothing.
        registerParameterReceiver(context);
        Intent intent = new Intent("com.rscja.scanner.action.SCAN_ZEBRA_PARAM_GET");
        intent.putExtra("paramId", paramId);
        // This query uses context.sendBroadcast directly, without the setPackage step in
        // sendIntent, so it is not limited to scanner_pkg.
        context.sendBroadcast(intent);
        // Wait up to 500 ms for the parameter response broadcast
        synchronized (this.zebraLock) {
            try {
                // wait returns on notifyAll or after 500 ms. If the reply lands before the wait
                // starts, the notify is missed and the full 500 ms passes, but the stored value is
                // still returned because zebraValue is read afterwards. Example: a reply carrying
                // paramValue 7 makes the method return 7; with no reply it returns -1 after about
                // 500 ms.
                this.zebraLock.wait(500L);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and the method returns the current zebraValue,
                // which is -1 unless a reply already arrived.
                e.printStackTrace();
            }
        }
        Log.d("DeviceAPI_Scanner", "zebra_value=" + this.zebraValue);
        return this.zebraValue;
    }

    @Override // com.rscja.scanner.IScanner
    public ScannerParameterEntity getScannerParameter(Context context) {
        return new ScannerParamReader().read(context);
    }

    @Override // com.rscja.scanner.IScanner
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(num, "\u622a\u53d6\u5de6\u8fb9\u5b57\u7b26\u4e32 num="));
        }
        sendIntent(context, LogFormat.intExtraIntent(num, ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID, "num"));
    }

    @Override // com.rscja.scanner.IScanner
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(num, "\u622a\u53d6\u53f3\u8fb9\u5b57\u7b26\u4e32 num="));
        }
        sendIntent(context, LogFormat.intExtraIntent(num, ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID, "num"));
    }

    @Override // com.rscja.scanner.IScanner
    public boolean isUhfWorking(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        return Settings.System.getInt(context.getContentResolver(), "com_scanner_uhf_inventory_working", 0) == 1;
    }

    @Override // com.rscja.scanner.IScanner
    public void open(Context context) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u6253\u5f00\u952e\u76d8\u52a9\u624b\u603b\u5f00\u5173");
        }
        sendIntent(context, new Intent("com.rscja.scanner.action.OPEN_BARCODE_RFID"));
    }

    @Override // com.rscja.scanner.IScanner
    public void resetScan(Context context) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u6062\u590d\u51fa\u5382\u8bbe\u7f6e");
        }
        sendIntent(context, new Intent("com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setBarcodeContinuousMode(Context context, int interval) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(interval, "\u8bbe\u7f6e\u626b\u63cf\u5934\u8fde\u7eed\u626b\u63cf\u6a21\u5f0f  mode"));
        }
        sendIntent(context, LogFormat.intExtraIntent(interval, "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE", "mode"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(format, "\u8bbe\u7f6e\u6761\u7801\u7f16\u7801\u683c\u5f0f format="));
        }
        sendIntent(context, LogFormat.intExtraIntent(format, "com.rscja.scanner.action.FORMAT_BARCODE", "format"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScan(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf isContinuous=", isContinuous));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_CONTINUOUS_SCAN_BARCODE_RFID, "isContinuous", isContinuous));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(intervalTime, "\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf\u95f4\u9694\u65f6\u95f4 intervalTime="));
        }
        sendIntent(context, LogFormat.intExtraIntent(intervalTime, ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID, "intervalTime"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(intervalTime, "\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf\u95f4\u9694\u65f6\u95f4 intervalTime="));
        }
        sendIntent(context, LogFormat.intExtraIntent(intervalTime, ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID, "intervalTime"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScanRFID(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf isContinuous=", isContinuous));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_CONTINUOUS_SCAN_RFID, "isContinuous", isContinuous));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(timeOut, "\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf\u8d85\u65f6\u65f6\u95f4 intervalTime="));
        }
        sendIntent(context, LogFormat.intExtraIntent(timeOut, ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID, "timeOut"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(timeOut, "\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf\u8d85\u65f6\u65f6\u95f4 intervalTime="));
        }
        sendIntent(context, LogFormat.intExtraIntent(timeOut, ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID, "timeOut"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setGroupSeparator(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u662f\u5426\u53bb\u6389\u626b\u63cf\u5206\u7ec4\u7b26  enable", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SCAN_GROUPSEPARATOR, "disable", enable));
    }

    /**
     * Watches the same system setting that isUhfWorking reads. Each call replaces the observer of
     * the call before, which is unregistered.
     */
    @Override // com.rscja.scanner.IScanner
    public void setOnUhfWorkStateListener(final Context context, final OnUhfWorkStateListener uhfWorkStateListener) {
        if (context == null) {
            return;
        }
        // Uses the resolver of the context passed now, which need not be the context the old
        // observer was registered with.
        if (this.uhfWorkStateObserver != null) {
            context.getContentResolver().unregisterContentObserver(this.uhfWorkStateObserver);
        }
        // The ContentObserver's Handler is built with new Handler(), so it binds to the calling
        // thread's Looper. onChange runs on that thread, and a thread without a Looper makes the
        // Handler constructor throw. The true argument also reports changes to descendant URIs.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("com_scanner_uhf_inventory_working"), true, this.uhfWorkStateObserver = new ContentObserver(new Handler()) {
            @Override // android.database.ContentObserver
            public void onChange(boolean selfChange) {
                // onChange ignores selfChange and re-reads the setting through isUhfWorking, so
                // the listener always receives the current state. A null listener leaves a
                // registered observer that does nothing.
                if (uhfWorkStateListener != null) {
                    uhfWorkStateListener.uhfWorkState(ScannerImpl.this.isUhfWorking(context));
                }
            }
        });
    }

    @Override // com.rscja.scanner.IScanner
    public void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(mode, "\u8f93\u51fa\u6a21\u5f0f mode="));
        }
        sendIntent(context, LogFormat.intExtraIntent(mode, ACTION_OUTPUT_BARCODE_RFID, "mode"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (context == null) {
            return;
        }
        log(this.LOG_TAG, BleLog.concatPair("setParam_zebra paramId=", paramId, paramValue, " ,paramValue="));
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", paramValue);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendText("\u8bbe\u7f6e\u524d\u7f00\u5b57\u7b26 prefix=", prefix));
        }
        Intent intent = new Intent(ACTION_PREFIX_CHARACTER_BARCODE_RFID);
        intent.putExtra("prefix", prefix);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setRFIDEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(format, "\u8bbe\u7f6eRFID\u7f16\u7801\u683c\u5f0f format="));
        }
        sendIntent(context, LogFormat.intExtraIntent(format, "com.rscja.scanner.action.FORMAT_RFID", "format"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setReleaseScan(Context context, boolean isStopScan) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u677e\u5f00\u626b\u63cf\u6309\u952e\u662f\u5426\u505c\u6b62\u626b\u63cf  enable", isStopScan));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SCAN_RELEASESCAN, "enable", isStopScan));
    }

    @Override // com.rscja.scanner.IScanner
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendFlag("\u626b\u63cf\u5931\u8d25\u662f\u5426\u53d1\u9001\u5e7f\u64ad  enable", enable));
        }
        sendIntent(context, LogFormat.booleanExtraIntent(ACTION_SCAN_FAILURE_BROADCAST, "enable", enable));
    }

    @Override // com.rscja.scanner.IScanner
    public void setScanKey(Context context, int scanKeyType, int[] scanKey) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u8bbe\u7f6e\u626b\u63cf\u6309\u952e");
        }
        Intent intent = new Intent(ACTION_KEY_CONFIG_BARCODE_RFID);
        intent.putExtra("type", scanKeyType);
        intent.putExtra("scanKey", scanKey);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setScanOutTime(Context context, int outTime) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(outTime, "\u8bbe\u7f6e\u8d85\u65f6\u65f6\u95f4 time="));
        }
        sendIntent(context, LogFormat.intExtraIntent(outTime, ACTION_TIMEOUT_BARCODE_RFID, "time"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setScanResultBroadcast(Context context, String broadcastAction, String data) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u626b\u63cf\u7ed3\u679c\u63a5\u6536\u5e7f\u64ad  broadcastAction" + broadcastAction + "  data=" + data);
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setScanResultBroadcastRFID(Context context, String broadcastAction, String data) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, "\u626b\u63cf\u7ed3\u679c\u63a5\u6536\u5e7f\u64adRFID  broadcastAction" + broadcastAction + "  data=" + data);
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendText("\u8bbe\u7f6e\u540e\u7f00\u5b57\u7b26 suffix=", suffix));
        }
        Intent intent = new Intent(ACTION_SUFFIX_CHARACTER_BARCODE_RFID);
        intent.putExtra("suffix", suffix);
        sendIntent(context, intent);
    }

    @Override // com.rscja.scanner.IScanner
    public void setUHFMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(mode, "\u8bbe\u7f6euhf\u6a21\u5f0f  mode"));
        }
        sendIntent(context, LogFormat.intExtraIntent(mode, ACTION_UHF_MODE, "mode"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setUHFPower(Context context, int power) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(power, "uhf \u529f\u7387="));
        }
        sendIntent(context, LogFormat.intExtraIntent(power, "com.rscja.scanner.action.UHF_POWER", "power"));
    }

    @Override // com.rscja.scanner.IScanner
    public void setVirtualScanButton(Context context, int buttonSize) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(buttonSize, "\u865a\u62df\u626b\u63cf\u6309\u952e  buttonSize"));
        }
        sendIntent(context, LogFormat.intExtraIntent(buttonSize, ACTION_VIRTUAL_SCAN_BUTTON, "buttonSize"));
    }

    @Override // com.rscja.scanner.IScanner
    public void startScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(function, "\u5f00\u59cb\u626b\u63cf\u6216\u8005\u8bfb\u5361 function="));
        }
        sendIntent(context, LogFormat.intExtraIntent(function, ACTION_START_BARCODE_RFID, "function"));
    }

    @Override // com.rscja.scanner.IScanner
    public void stopScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (this.debugEnabled) {
            log(this.LOG_TAG, LogFormat.appendNumber(function, "\u505c\u6b62\u626b\u63cf function="));
        }
        sendIntent(context, LogFormat.intExtraIntent(function, ACTION_STOP_BARCODE_RFID, "function"));
    }

    /**
     * Every command except getParam_zebra's query goes through here. setPackage mutates the Intent
     * it is given and limits delivery to receivers in scanner_pkg.
     */
    private void sendIntent(Context context, Intent intent) {
        intent.setPackage(ScannerUtility.scanner_pkg);
        context.sendBroadcast(intent);
    }

    /**
     * Also synchronized on the instance. It is reentrant from getParam_zebra, which already holds
     * that lock.
     */
    private synchronized void registerParameterReceiver(Context context) {
        Log.d("DeviceAPI_Scanner", "registerReceiver parameterBroadcastReceiver=" + this.parameterReceiver + " context=" + context + "  handlerThread=" + this.handlerThread);
        // Registers only when no thread, no receiver and a usable context are present. Otherwise
        // it is a no-op, which keeps repeated queries from stacking receivers.
        if (this.handlerThread == null && this.parameterReceiver == null && context != null) {
            this.handlerThread = new HandlerThread(" KeyboardEmulator2DReceiver");
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive. onReceive then runs on this thread, so a caller waiting in getParam_zebra
            // on the main thread does not block delivery of the reply.
            this.handlerThread.start();
            this.parameterReceiver = new ParameterBroadcastReceiver();
            this.handler = new Handler(this.handlerThread.getLooper());
            IntentFilter intentFilter = new IntentFilter(ACTION_ZEBRA_PARAMETER_RESPONSE);
            // The sender permission is passed only on the path below API 34. From 34 on,
            // registration goes through ReceiverCompat with the filter and the dedicated handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ReceiverCompat.registerReceiver(context, this.parameterReceiver, intentFilter, this.handler);
            } else {
                // On this path only senders holding the named permission can deliver the response
                // to this receiver.
                context.registerReceiver(this.parameterReceiver, intentFilter, "com.rscja.scanner.barcode", this.handler);
            }
        }
    }

    /**
     * Acts only when a receiver is registered. Quitting the looper ends the HandlerThread, and
     * clearing all three fields lets the next getParam_zebra build a fresh set.
     */
    private synchronized void unregisterParameterReceiver(Context context) {
        Log.d("DeviceAPI_Scanner", "unregisterReceiver parameterBroadcastReceiver=" + this.parameterReceiver + " context=" + context);
        if (this.parameterReceiver != null && context != null) {
            context.unregisterReceiver(this.parameterReceiver);
            this.parameterReceiver = null;
            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }
            this.handler = null;
        }
    }

    /**
     * Inner, non-static class, so it writes the enclosing instance's zebraValue directly.
     */
    public class ParameterBroadcastReceiver extends BroadcastReceiver {
        public ParameterBroadcastReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Only the response action is handled; any other action leaves zebraValue and the
            // waiter untouched.
            if (ACTION_ZEBRA_PARAMETER_RESPONSE.equals(intent.getAction())) {
                // The -1 default means a response without paramValue looks the same to the caller
                // as a timeout.
                ScannerImpl.this.zebraValue = intent.getIntExtra("paramValue", -1);
                Log.d("DeviceAPI_Scanner", "ParameterBroadcastReceiver onReceive zebra_value=" + ScannerImpl.this.zebraValue);
                // notifyAll needs the zebraLock monitor held. Because getParam_zebra is
                // synchronized, at most one caller is waiting to be woken.
                synchronized (ScannerImpl.this.zebraLock) {
                    ScannerImpl.this.zebraLock.notifyAll();
                }
            }
        }
    }
}
