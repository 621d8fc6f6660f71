/*
 * Splits frames from the RX channel into four routes by cmd. 0xEC tag frames go onto the inherited
 * tag list. 0xE6 key frames are posted to a main-looper Handler that calls the KeyEventCallback.
 * 0xE5 barcode frames whose first data byte is 0x02 are decoded through BarcodeParser straight
 * into the BarcodeDecodeCallback. All remaining frames go to the command queue via clearCmdQueue
 * and putCmd. accept admits every frame, and the key callback field is read again when each
 * message is handled.
 */
package com.rscja.team.qcom.datahandle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.interfaces.BarcodeDecodeCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.deviceapi.BarcodeParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

/**
 * UHF 接收 RX 通道的 数据 实现类
 */
public class RxUsbDataHandle extends BaseDataHandle {

    String logTag = "UHF" + "RxUsbDataHandle";

    //条码数据解析器
    private BarcodeParser barcodeParser = new BarcodeParser();
    private KeyEventCallback keyEventCallback = null;
    private BarcodeDecodeCallback barcodeCallback = null;

    /**
     * Returns true for every frame, whatever its cmd.
     */
    @Override
    public boolean accept(CmdFrame frame) {
        int cmd = frame.cmd;//命令标识
        return true;
    }

    /**
     * 把 命令帧 放入列表
     *
     * @param frame
     */
    @Override
    public void addCmdList(CmdFrame frame) {
        int cmd = frame.cmd;//命令标识
        //处理 标签数据
        if (cmd == 0xEC) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 标签数据");
            }
            tagCmdList.offer(frame);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytes2HexString(frame.data));
            }
        } else if (cmd == 0xE6) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "KeyEventCallback =" + keyEventCallback);
            }
            // With no key callback the key frame is dropped; it never reaches the command queue
            // either way.
            if (keyEventCallback != null) {
                // Key frames (0xE6) are posted to the main looper, so key callbacks always run on
                // the main thread. frame.data must hold at least one byte, and that byte is
                // sign-extended into arg1, so values from 0x80 up arrive negative.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = frame.data[0];
                handler.sendMessage(msg);
            }
        } else {
            //条码数据：有回调时直接解析并回调，否则按其他命令数据处理
            if (cmd == 0xE5) {
                // Barcode frames are decoded here only when data is non-empty, data[0] is 0x02 and
                // a callback is set. Otherwise they fall through to the command queue like any
                // other reply.
                if (frame.data != null && frame.data.length > 0
                        && frame.data[0] == 0x02 && barcodeCallback != null) {
                    byte[] data = barcodeParser.parseBarcodeData(frame.data);
                    // The field is copied to a local so the null check and the call use the same
                    // reference even if setBarcodeDecodeCallback runs meanwhile. If
                    // parseBarcodeData returns null, nothing is delivered and, because of the
                    // return below, the frame is not queued.
                    BarcodeDecodeCallback cb = barcodeCallback;
                    if (cb != null && data != null) {
                        cb.onDecodeComplete(BarcodeResult.build(data, false, false));
                    }
                    return;
                }
            }
            //其他命令标识
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 其他命令数据数据");
            }
            clearCmdQueue();
            putCmd(frame);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytes2HexString(frame.fullData));
            }
        }
    }

    /**
     * The new callback also applies to key messages already posted but not yet handled, since
     * handleMessage reads the field again.
     */
    public void setKeyEventCallback(KeyEventCallback callback) {
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(logTag, "setKeyEventCallback =" + callback);
        }
        keyEventCallback = callback;
    }

    public void setBarcodeDecodeCallback(BarcodeDecodeCallback callback) {
        barcodeCallback = callback;
    }

    /**
     * Runs on the main thread. msg.arg1 equal to 4 goes to onKeyUp, and any other value, negative
     * ones included, goes to onKeyDown. A message handled after the callback was cleared is
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x0) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(logTag, "handleMessage KeyEventCallback=" + keyEventCallback
                            + "  msg.arg1=" + msg.arg1);
                }
                if (keyEventCallback != null) {
                    if (msg.arg1 == 0x04) {
                        RxUsbDataHandle.this.keyEventCallback.onKeyUp(msg.arg1);

                    } else {
                        RxUsbDataHandle.this.keyEventCallback.onKeyDown(msg.arg1);
                    }
                }
            }
        }
    };
}
