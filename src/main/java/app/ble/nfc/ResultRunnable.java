/*
 * Sends a fixed error reply on a MethodChannel.Result by calling one of BleNfcHandler's static
 * error reporters chosen by kind. No exception or data travels with it, only the Result.
 */
package app.ble.nfc;

import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

// 按类型回复结果
public final class ResultRunnable implements Runnable {

    /**
     * Each branch of run hands this Result to exactly one reporter.
     */
    public final MethodChannel.Result result;

    public final int kind;

    public ResultRunnable(MethodChannel.Result result, int kind) {

        this.kind = kind;
        this.result = result;

    }

    @Override
    public final void run() {

        // Kinds 0 to 11 each select a different reporter; for example, 1 and 5 cover Mifare write
        // and read authentication. Any other value, such as 12, goes to iso14443bCardObjectError.
        switch (this.kind) {

            case 0:

                BleNfcHandler.cpuCardObjectError(this.result);

                return;

            case 1:

                BleNfcHandler.mifareWriteAuthError(this.result);

                return;

            case 2:

                BleNfcHandler.mifareWriteObjectError(this.result);

                return;

            case 3:

                BleNfcHandler.ndefUnsupportedCardError(this.result);

                return;

            case 4:

                BleNfcHandler.feliCaCardObjectError(this.result);

                return;

            case 5:

                BleNfcHandler.mifareReadAuthError(this.result);

                return;

            case 6:

                BleNfcHandler.iso15693ReadObjectError(this.result);

                return;

            case 7:

                BleNfcHandler.iso15693WriteObjectError(this.result);

                return;

            case 8:

                BleNfcHandler.mifareCardObjectError(this.result);

                return;

            case 9:

                BleNfcHandler.ultralightWriteObjectError(this.result);

                return;

            case 10:

                BleNfcHandler.ultralightReadObjectError(this.result);

                return;

            case 11:

                BleNfcHandler.unsupportedWriteError(this.result);

                return;

            default:

                BleNfcHandler.iso14443bCardObjectError(this.result);
        }
    }
}
