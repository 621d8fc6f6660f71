/*
 * Answers a MethodChannel.Result with a result map, with kind choosing which BleNfcHandler reply
 * method sends it. Kinds 0 to 8 each name one card operation (Mifare, FeliCa, ISO 15693,
 * Ultralight, ISO 14443B or a general card), and any other kind replies directly. The map is
 * passed on as given.
 */
package app.ble.nfc;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

// 按类型回复带数据的结果
public final class HashMapResultRunnable implements Runnable {

    /**
     * run never changes this map before passing it on, and the default branch sends this same
     * object as the success value.
     */
    public final HashMap args;

    public final MethodChannel.Result result;

    public final int kind;

    public HashMapResultRunnable(MethodChannel.Result result, HashMap args, int kind) {

        this.kind = kind;
        this.result = result;

        this.args = args;

    }

    @Override
    public final void run() {

        // Example: kind 3 calls replyIso15693ReadSuccess and kind 4 calls
        // replyIso15693WriteSuccess. A value outside 0 to 8, such as 9, reaches the default
        // branch.
        switch (this.kind) {

            case 0:

                BleNfcHandler.replyMifareReadSuccess(this.result, this.args);

                return;

            case 1:

                BleNfcHandler.replyMifareWriteSuccess(this.result, this.args);

                return;

            case 2:

                BleNfcHandler.replyFeliCaCardSuccess(this.result, this.args);

                return;

            case 3:

                BleNfcHandler.replyIso15693ReadSuccess(this.result, this.args);

                return;

            case 4:

                BleNfcHandler.replyIso15693WriteSuccess(this.result, this.args);

                return;

            case 5:

                BleNfcHandler.replyUltralightWriteSuccess(this.result, this.args);

                return;

            case 6:

                BleNfcHandler.replyUltralightNdefSuccess(this.result, this.args);

                return;

            case 7:

                BleNfcHandler.replyIso14443bCardSuccess(this.result, this.args);

                return;

            case 8:

                BleNfcHandler.replyCardSuccess(this.result, this.args);

                return;

            default:

                // The default branch sends args back unchanged as a success and logs that no card
                // was detected.
                // IllegalStateException here means this Result was already answered; catching it
                // keeps a duplicate reply from escaping run.
                try {
                    this.result.success(this.args);
                    // The log line comes after success, so it is written only when the reply did
                    // not throw.
                    Log.d("BleNfcHandler", "寻卡失败: 未检测到卡片");

                } catch (IllegalStateException e) {

                    com.rscja.team.mtk.scanner.utility.ExceptionLog.error(e, new StringBuilder("Result already submitted: "), "BleNfcHandler");
                }
        }
    }
}
