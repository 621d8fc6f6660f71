/*
 * Declares the control surface of the keyboard helper. Every method takes a Context as its first
 * argument, most methods configure barcode or RFID scanning, and a few read state back. Paired
 * settings exist for barcode and RFID, such as the continuous-scan interval, continuous-scan
 * time-out and result broadcast, where the RFID variant carries an RFID suffix. UHF busy state is
 * available either by polling isUhfWorking or by registering an OnUhfWorkStateListener.
 */
package com.rscja.scanner;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * Control of the keyboard helper (barcode and RFID scanning) on the handheld.
 */
public interface IScanner {

    void close(Context context);

    void disableFunction(Context context, int function);

    void enableAuxiliaryLight(Context context, boolean enable);

    void enableBarcodeNotRepeat(Context context, boolean enable);

    void enableBlockScankey(Context context, boolean enable);

    void enableEnter(Context context, boolean enable);

    void enableFunction(Context context, int function);

    void enablePlayFailureSound(Context context, boolean failureSound);

    void enablePlaySuccessSound(Context context, boolean successSound);

    void enableScanOnRelease(Context context, boolean enable);

    void enableTAB(Context context, boolean tab);

    void enableVibrate(Context context, boolean enable);

    void filterCharacter(Context context, String chars);

    void getLastDecImage(Context context);

    int getParam_zebra(Context context, int paramId);

    /**
     * Returns the helper's parameters wrapped as a ScannerParameterEntity, which keeps the
     * answer's extras Bundle exactly as given.
     */
    ScannerParameterEntity getScannerParameter(Context context);

    void interceptTrimLeft(Context context, int num);

    void interceptTrimRight(Context context, int num);

    boolean isUhfWorking(Context context);

    void open(Context context);

    void resetScan(Context context);

    void setBarcodeContinuousMode(Context context, int interval);

    void setBarcodeEncodingFormat(Context context, int format);

    void setContinuousScan(Context context, boolean isContinuous);

    void setContinuousScanIntervalTime(Context context, int intervalTime);

    void setContinuousScanIntervalTimeRFID(Context context, int intervalTime);

    void setContinuousScanRFID(Context context, boolean isContinuous);

    void setContinuousScanTimeOut(Context context, int timeOut);

    void setContinuousScanTimeOutRFID(Context context, int timeOut);

    void setGroupSeparator(Context context, boolean enable);

    /**
     * The listener is told whether the UHF reader is busy each time the helper's working flag
     * changes, while isUhfWorking gives a one-off reading instead.
     */
    void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener uhfWorkStateListener);

    void setOutputMode(Context context, int mode);

    void setParam_zebra(Context context, int paramId, int paramValue);

    void setPrefix(Context context, String prefix);

    void setRFIDEncodingFormat(Context context, int format);

    void setReleaseScan(Context context, boolean isStopScan);

    void setScanFailureBroadcast(Context context, boolean enable);

    void setScanKey(Context context, int scanKeyType, int[] scanKey);

    void setScanOutTime(Context context, int outTime);

    /**
     * Sets the barcode result broadcast; setScanResultBroadcastRFID takes the same two arguments
     * for RFID results.
     */
    void setScanResultBroadcast(Context context, String broadcastAction, String data);

    void setScanResultBroadcastRFID(Context context, String broadcastAction, String data);

    void setSuffix(Context context, String suffix);

    void setUHFMode(Context context, int mode);

    void setUHFPower(Context context, int power);

    void setVirtualScanButton(Context context, int buttonSize);

    /**
     * function selects which scan to start, and stopScan takes the same kind of code.
     */
    void startScan(Context context, int function);

    void stopScan(Context context, int function);
}
