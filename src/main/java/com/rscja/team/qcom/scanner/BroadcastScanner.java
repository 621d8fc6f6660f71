/*
 * Turns each IScanner call into a one-way Android broadcast. Each method checks the Context,
 * builds an Intent whose action string names the setting or command, attaches the arguments as
 * extras and hands it to Context.sendBroadcast, so the effect depends entirely on whichever
 * receiver matches that action. Nothing is read back: the getters return fixed values and several
 * setters have empty bodies. One shared instance comes from getInstance and keeps no per-call
 * state, so calls may come in any order. Only enableFunction and disableFunction pause the caller
 * after sending.
 */
package com.rscja.team.qcom.scanner;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;
import com.rscja.team.mtk.scanner.utility.LogFormat;

/**
 * Package-private, so only classes in this package can name this type or call getInstance.
 */
class BroadcastScanner implements IScanner {

    /**
     * Tag passed to log. Because log has an empty body, neither this tag nor any message is ever
     * written anywhere.
     */
    private String LOG_TAG = "ScannerInerface";
    /**
     * Guards every log call except the one in setParam_zebra. While it is false, the LogFormat
     * formatting and string concatenation inside those branches are skipped. That is its only
     * runtime effect, since log itself discards everything.
     */
    private boolean debugEnabled =
            false;

    /**
     * Created lazily by getInstance and never reset, so one object serves the whole process.
     */
    private static BroadcastScanner instance;

    /**
     * Each action string is the whole contract with the receiving side. Android delivers a
     * broadcast only to receivers whose filter lists the identical action, so editing any value
     * here quietly cuts that command off from its receiver.
     */
    private static final String OPEN_ACTION = "android.intent.action.OPEN_BARCODE_RFID"; // 打开键盘助手总开关
    private static final String CLOSE_ACTION = "android.intent.action.CLOSE_BARCODE_RFID"; // 关闭键盘助手总开关
    private static final String ENABLE_FUNCTION_ACTION = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID"; // 打开功能模块
    private static final String DISABLE_FUNCTION_ACTION = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID"; // 关闭功能模块
    private static final String START_SCAN_ACTION = "android.intent.action.START_BARCODE_RFID";  // 开始扫描或者读卡
    private static final String STOP_SCAN_ACTION = "android.intent.action.STOP_BARCODE_RFID";    // 停止扫描
    private static final String RESET_CONFIG_ACTION = "android.intent.action.RESET_CONFIG_BARCODE_RFID"; //恢复出厂设置
    private static final String SCAN_KEY_CONFIG_ACTION = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID"; //设置扫描按键
    private static final String SUCCESS_SOUND_ACTION = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID"; // 扫描成功是否播放提示音
    private static final String FAIL_SOUND_ACTION = "android.intent.action.FAIL_SOUND_BARCODE_RFID";   // 扫描失败是否播放提示音
    private static final String VIBRATE_ACTION = "android.intent.action.VIBRATE_BARCODE_RFID";   //扫描成功是否震动提示
    private static final String SCAN_FAILURE_BROADCAST_ACTION = "android.intent.action.SCAN_FAILURE_BROADCAST";   //扫描失败是否发送广播
    private static final String SCAN_RESULT_BROADCAST_ACTION = "android.intent.action.SCAN_RESULT_BROADCAST";   //扫描结果接收广播
    private static final String SCAN_RESULT_BROADCAST_RFID_ACTION = "android.intent.action.SCAN_RESULT_BROADCAST_RFID";   //扫描结果接收广播RFID
    private static final String OUTPUT_MODE_ACTION = "android.intent.action.OUTPUT_BARCODE_RFID";   // 输出模式
    private static final String FORMAT_BARCODE_ACTION = "android.intent.action.FORMAT_BARCODE";   // 设置条码编码格式
    private static final String FORMAT_RFID_ACTION = "android.intent.action.FORMAT_RFID";   //设置RFID编码格式
    private static final String SCAN_RELEASE_SCAN_ACTION = "android.intent.action.SCAN_RELEASESCAN";   //松开扫描按键是否停止扫描
    private static final String SCAN_GROUP_SEPARATOR_ACTION = "android.intent.action.SCAN_GROUPSEPARATOR";   //是否去掉扫描分组符
    private static final String SCAN_AUXILIARY_LIGHT_ACTION = "android.intent.action.SCAN_AUXILIARYLIGHT";   //开启扫描辅助灯
    private static final String SCAN_ZEBRA_PARAM_SET_ACTION = "android.intent.action.SCAN_ZEBRA_PARAM_SET";   //设置zebra参数
    private static final String SCAN_KEYBOARD_HELPER_PARAM_REQUEST_ACTION = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";   //扫描参数请求
    private static final String SCAN_KEYBOARD_HELPER_PARAM_RESPONSE_ACTION = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";   //扫描参数响应
    private static final String BEGIN_SCANNING_ACTION = "android.intent.action.SCAN_BEGIN_SCANING";   //开始扫描
    private static final String BEGIN_SCANNING_RSCJA_ACTION = "com.rscja.SCAN_BEGIN_SCANING";   //开始扫描
    private static final String END_SCANNING_ACTION = "android.intent.action.SCAN_END_SCANING";   //结束扫描
    private static final String END_SCANNING_RSCJA_ACTION = "com.rscja.SCAN_END_SCANING";   //结束扫描
    private static final String ENABLE_ENTER_ACTION = "android.intent.action.ENABLE_ENTER_BARCODE_RFID";//是否启用回车
    private static final String ENABLE_TAB_ACTION = "android.intent.action.ENABLE_TAB_BARCODE_RFID";   //是否支持TAB
    private static final String PREFIX_CHARACTER_ACTION = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID"; // 设置前缀字符
    private static final String SUFFIX_CHARACTER_ACTION = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID"; // 设置后缀字符
    private static final String TRIM_LEFT_CHARACTER_ACTION = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";  //截取左边字符串
    private static final String TRIM_RIGHT_CHARACTER_ACTION = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID"; //截取右边字符串
    private static final String TIMEOUT_BARCODE_ACTION = "android.intent.action.TIMEOUT_BARCODE_RFID"; // 设置条码扫描超时时间
    private static final String FILTER_CHARACTER_ACTION = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID"; // 设置过滤字符串
    private static final String BARCODE_NOT_REPEAT_ACTION = "android.intent.action.BARCODE_NOT_REPEAT"; // 连续扫描输出条码是否重复
    private static final String CONTINUOUS_SCAN_BARCODE_ACTION = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID"; // 设置条码连续扫描
    private static final String CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_ACTION = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID"; // 设置条码连续扫描间隔时间
    private static final String CONTINUOUS_SCAN_TIMEOUT_BARCODE_ACTION = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID"; // 设置条码连续扫描超时时间
    private static final String CONTINUOUS_SCAN_RFID_ACTION = "android.intent.action.CONTINUOUS_SCAN_RFID"; // 设置RFID连续扫描
    private static final String CONTINUOUS_SCAN_INTERVAL_TIME_RFID_ACTION = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID"; // 设置RFID连续扫描间隔时间
    private static final String CONTINUOUS_SCAN_TIMEOUT_RFID_ACTION = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";//设置RFID连续扫描超时时间
    private static final String UHF_POWER_ACTION = "android.intent.action.UHF_POWER";

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BroadcastScanner() {
    }

    // 不输出日志
    private void log(String tag, String msg) {
    }

    /**
     * Double-checked creation: the unsynchronized first test keeps later calls lock-free. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static BroadcastScanner getInstance() {
        if (instance == null) {
            synchronized (BroadcastScanner.class) {
                if (instance == null) {
                    instance = new BroadcastScanner();
                }
            }

        }
        return instance;
    }

    @Override
    public void open(Context context) {

        // A null Context is ignored silently rather than throwing. Every broadcasting method below
        // uses the same guard, so callers get no signal that nothing was sent.
        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, "打开键盘助手总开关");
        }

        // The master switch carries no extras; the action alone is the command.
        context.sendBroadcast(new Intent(OPEN_ACTION)); // 发送广播
    }

    @Override
    public void close(Context context) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, "关闭键盘助手总开关");
        }

        context.sendBroadcast(new Intent(CLOSE_ACTION)); // 发送广播
    }

    @Override
    public void setOutputMode(Context context, int mode) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(mode, "输出模式 mode="));
        }

        // The mode integer is forwarded unchanged under the extra "mode". Its valid range is
        // decided by the receiver, not checked here.
        context.sendBroadcast(new Intent(OUTPUT_MODE_ACTION).putExtra("mode", mode));
    }

    @Override
    public void enableFunction(Context context, int function) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(function, "打开功能模块 function="));
        }

        // The function id is passed through without validation under the extra "function".
        context.sendBroadcast(new Intent(ENABLE_FUNCTION_ACTION)
                .putExtra("function", function));

        // Blocks the calling thread for 100 ms after sending, so back-to-back enable or disable
        // calls are sent at least 100 ms apart. On the main thread this stalls the UI for that
        // time. An interrupt ends the wait early, its stack trace is printed and the method
        // returns normally.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableFunction(Context context, int function) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(function, "关闭功能模块 function="));
        }

        context.sendBroadcast(new Intent(DISABLE_FUNCTION_ACTION)
                .putExtra("function", function));

        // Same 100 ms pause and the same interrupt handling as enableFunction.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScan(Context context, int function) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(function, "开始扫描或者读卡 function="));
        }

        // Returns as soon as the broadcast is queued, before any scan has actually started. Start
        // and stop carry only the function id, with no acknowledgement.
        context.sendBroadcast(new Intent(START_SCAN_ACTION)
                .putExtra("function", function));
    }

    @Override
    public void stopScan(Context context, int function) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(function, "停止扫描 function="));
        }

        context.sendBroadcast(new Intent(STOP_SCAN_ACTION)
                .putExtra("function", function));
    }

    @Override
    public void resetScan(Context context) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, "恢复出厂设置");
        }

        // Carries no extras. This class stores no settings, so nothing on this side needs
        // resetting alongside it.
        context.sendBroadcast(new Intent(RESET_CONFIG_ACTION));
    }

    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {

        if (context == null) {
            return;
        }

        // Works on a local reference; the expansion below builds a fresh array, so the caller's
        // array is never modified.
        int[] scanKeys = scanKey;

        //前两个按键码各扩展为两份
        if (scanKeys != null && scanKeys.length > 1) {
            // Only the first two codes survive, for example {139, 140, 141} becomes {139, 139,
            // 140, 140}. Null, empty or single-element arrays skip this block and are sent exactly
            // as given.
            int code0 = scanKeys[0];
            int code1 = scanKeys[1];
            scanKeys = new int[]{code0, code0, code1, code1};
        }

        if (debugEnabled) {
            log(LOG_TAG, "设置扫描按键");
        }

        // type and the possibly expanded key array go out under "type" and "scanKey"; a null array
        // is put as-is.
        Intent intent = new Intent(SCAN_KEY_CONFIG_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("scanKey", scanKeys);

        context.sendBroadcast(intent);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean successSound) {
        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("播放提示音 successSound=", successSound));
        }

        // This class keeps no copy of the flag, so the current sound setting cannot be read back
        // from here.
        context.sendBroadcast(new Intent(SUCCESS_SOUND_ACTION)
                .putExtra("successSound", successSound));
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean failureSound) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("播放提示音  failureSound=", failureSound));
        }

        // The failure-sound flag uses its own action and the extra key "failureSound", independent
        // of the success-sound setting.
        context.sendBroadcast(new Intent(FAIL_SOUND_ACTION)
                .putExtra("failureSound", failureSound));
    }

    @Override
    public void enableVibrate(Context context, boolean vibrate) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("扫描成功是否震动提示 vibrate=", vibrate));
        }

        context.sendBroadcast(new Intent(VIBRATE_ACTION)
                .putExtra("vibrate", vibrate));
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("扫描失败是否发送广播  enable", enable));
        }

        // The extra key "enable" is shared with several other actions; only the action string
        // tells them apart.
        context.sendBroadcast(new Intent(SCAN_FAILURE_BROADCAST_ACTION)
                .putExtra("enable", enable));
    }

    @Override
    public void setScanResultBroadcast(Context context, String action, String value) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, "扫描结果接收广播" + "  broadcastAction" + action + "  data=" + value);
        }

        // Both strings are forwarded untouched, null included, under "resultAction" and "data".
        // Nothing checks that action is a usable action name.
        context.sendBroadcast(new Intent(SCAN_RESULT_BROADCAST_ACTION)
                .putExtra("resultAction", action)
                .putExtra("data", value));
    }

    @Override
    public void setScanResultBroadcastRFID(Context context, String action, String value) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, "扫描结果接收广播RFID" + "  broadcastAction" + action + "  data=" + value);
        }

        // Same two extras as setScanResultBroadcast but under the RFID action, so barcode and RFID
        // results are configured separately.
        context.sendBroadcast(new Intent(SCAN_RESULT_BROADCAST_RFID_ACTION)
                .putExtra("resultAction", action)
                .putExtra("data", value));
    }

    @Override
    public void setScanOutTime(Context context, int time) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(time, "设置超时时间 time="));
        }

        // Sent under the barcode timeout action with the extra "time". No unit conversion or range
        // check happens here.
        context.sendBroadcast(new Intent(TIMEOUT_BARCODE_ACTION)
                .putExtra("time", time));
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("开启扫描辅助灯  enable", enable));
        }

        // Light flag goes out under "enable" on the auxiliary-light action.
        context.sendBroadcast(new Intent(SCAN_AUXILIARY_LIGHT_ACTION)
                .putExtra("enable", enable));
    }

    @Override
    public void enableEnter(Context context, boolean enter) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("是否启用回车 enter=", enter));
        }

        // Enter flag under "enter"; the tab setting is a separate broadcast in enableTAB.
        context.sendBroadcast(new Intent(ENABLE_ENTER_ACTION)
                .putExtra("enter", enter));
    }

    @Override
    public void setRFIDEncodingFormat(Context context, int format) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(format, "设置RFID编码格式 format="));
        }

        // RFID and barcode encoding formats use different actions but the same "format" key, so
        // the action alone decides which reader the value applies to.
        context.sendBroadcast(new Intent(FORMAT_RFID_ACTION)
                .putExtra("format", format));
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(format, "设置条码编码格式 format="));
        }

        context.sendBroadcast(new Intent(FORMAT_BARCODE_ACTION)
                .putExtra("format", format));
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("松开扫描按键是否停止扫描  enable", enable));
        }

        // Release-stop flag under "enable" on its own action.
        context.sendBroadcast(new Intent(SCAN_RELEASE_SCAN_ACTION)
                .putExtra("enable", enable));
    }

    /**
     * Empty body: no broadcast is sent, so this call has no effect through this class.
     */
    @Override
    public void enableScanOnRelease(Context context, boolean scanOnRelease) {

    }

    /**
     * Empty body; no image is requested or returned.
     */
    @Override
    public void getLastDecImage(Context context) {

    }

    @Override
    public void setVirtualScanButton(Context context, int buttonCode) {

    }

    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {

    }

    @Override
    public void setGroupSeparator(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("是否去掉扫描分组符  enable", enable));
        }

        // The flag is placed under the extra key "disable", not "enable", so a receiver must read
        // that key to see the value.
        context.sendBroadcast(new Intent(SCAN_GROUP_SEPARATOR_ACTION)
                .putExtra("disable", enable));
    }

    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {

        if (context == null) {
            return;
        }

        // Called outside the debugEnabled guard, so this string is built on every call, though log
        // discards it.
        log(LOG_TAG, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);

        // paramId and paramValue are forwarded as two int extras with no range check.
        context.sendBroadcast(new Intent(SCAN_ZEBRA_PARAM_SET_ACTION)
                .putExtra("paramId", paramId)
                .putExtra("paramValue", paramValue));
    }

    @Override
    public int getParam_zebra(Context context, int paramId) {
        // Returns -1 whatever paramId is, because a broadcast carries no value back. -1 is
        // therefore the only result a caller ever sees here.
        return -1;
    }

    @Override
    public void setPrefix(Context context, String prefix) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatString("设置前缀字符 prefix=", prefix));
        }

        // A null prefix is still sent, as a null string extra.
        context.sendBroadcast(new Intent(PREFIX_CHARACTER_ACTION)
                .putExtra("prefix", prefix));
    }

    @Override
    public void setSuffix(Context context, String suffix) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatString("设置后缀字符 suffix=", suffix));
        }

        // Suffix goes under "suffix"; like the prefix, it is neither trimmed nor validated.
        context.sendBroadcast(new Intent(SUFFIX_CHARACTER_ACTION)
                .putExtra("suffix", suffix));
    }

    @Override
    public void interceptTrimLeft(Context context, int len) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(len, "截取左边字符串 num="));
        }

        // len is sent under "num" as given; zero or negative values are not filtered here.
        context.sendBroadcast(new Intent(TRIM_LEFT_CHARACTER_ACTION).putExtra("num", len));
    }

    @Override
    public void interceptTrimRight(Context context, int len) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(len, "截取右边字符串 num="));
        }

        // Same "num" key as the left trim; only the action distinguishes left from right.
        context.sendBroadcast(new Intent(TRIM_RIGHT_CHARACTER_ACTION).putExtra("num", len));
    }

    @Override
    public void filterCharacter(Context context, String regex) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatString("过滤字符 chars=", regex));
        }

        // The regex string goes out under "chars". It is not compiled or validated here, so a
        // malformed pattern reaches the receiver unchanged.
        context.sendBroadcast(new Intent(FILTER_CHARACTER_ACTION).putExtra("chars", regex));
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean able) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("是否可以输出重复标签  enable", able));
        }

        // The boolean parameter able travels under the key "enable" on the not-repeat action.
        context.sendBroadcast(new Intent(BARCODE_NOT_REPEAT_ACTION)
                .putExtra("enable", able));
    }

    @Override
    public void enableTAB(Context context, boolean tab) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("是否启用TAB tab=", tab));
        }

        context.sendBroadcast(new Intent(ENABLE_TAB_ACTION)
                .putExtra("tab", tab));
    }

    @Override
    public void setContinuousScan(Context context, boolean continuousScan) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("设置连续扫描 isContinuous=", continuousScan));
        }

        // Barcode and RFID continuous settings use separate actions but identical extra keys
        // (isContinuous, intervalTime, timeOut). Only the action decides which reader a value
        // applies to.
        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_BARCODE_ACTION)
                .putExtra("isContinuous", continuousScan));
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int timeGap) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(timeGap, "设置连续扫描间隔时间 intervalTime="));
        }

        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_ACTION)
                .putExtra("intervalTime", timeGap));
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(timeOut, "设置连续扫描超时时间 intervalTime="));
        }

        // Uses the key "timeOut", distinct from the "time" key that setScanOutTime uses for
        // single-scan timeouts.
        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_TIMEOUT_BARCODE_ACTION)
                .putExtra("timeOut", timeOut));
    }

    @Override
    public void setContinuousScanRFID(Context context, boolean continuousScan) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatBoolean("设置连续扫描 isContinuous=", continuousScan));
        }

        // RFID counterpart of setContinuousScan, with the same "isContinuous" key.
        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_RFID_ACTION)
                .putExtra("isContinuous", continuousScan));
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int timeGap) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(timeGap, "设置连续扫描间隔时间 intervalTime="));
        }

        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_INTERVAL_TIME_RFID_ACTION)
                .putExtra("intervalTime", timeGap));
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(timeOut, "设置连续扫描超时时间 intervalTime="));
        }

        context.sendBroadcast(new Intent(CONTINUOUS_SCAN_TIMEOUT_RFID_ACTION)
                .putExtra("timeOut", timeOut));
    }

    @Override
    public void setUHFMode(Context context, int mode) {

    }

    @Override
    public void setUHFPower(Context context, int power) {

        if (context == null) {
            return;
        }

        if (debugEnabled) {
            log(LOG_TAG, LogFormat.formatInt(power, "uhf 功率="));
        }

        // The UHF power level is sent under "power" with no bounds applied here.
        context.sendBroadcast(new Intent(UHF_POWER_ACTION)
                .putExtra("power", power));
    }

    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        // Returns null on every call because no parameters are fetched, so callers must handle a
        // null result.
        return null;
    }

    @Override
    public void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener listener) {

    }

    @Override
    public boolean isUhfWorking(Context context) {
        // Returns false on every call, since no work state is ever received back.
        return false;
    }

    @Override
    public void enableBlockScankey(Context context, boolean disableScanKey){

    }
}
