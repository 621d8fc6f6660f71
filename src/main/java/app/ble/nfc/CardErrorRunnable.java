/*
 * Forwards a CardNoResponseException to one of BleNfcHandler's static error reporters for the
 * given Result, with kind selecting which card operation failed.
 */
package app.ble.nfc;

import com.dk.bleNfc.Exception.CardNoResponseException;
import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

// 异常错误结果切换
public final class CardErrorRunnable implements Runnable {

    public final MethodChannel.Result result;

    public final CardNoResponseException cardError;

    public final int kind;

    public CardErrorRunnable(MethodChannel.Result result, CardNoResponseException cardError, int kind) {
        this.kind = kind;
        this.result = result;

        this.cardError = cardError;

    }

    @Override
    public final void run() {

        // Kinds 0 to 4 map to Mifare write, ISO 15693 read, ISO 15693 write, Ultralight write and
        // Ultralight read. Any other value, such as 5 or -1, falls to the Mifare read reporter.
        switch (this.kind) {

            case 0:

                BleNfcHandler.mifareWriteError(this.result, this.cardError);

                return;

            case 1:

                BleNfcHandler.iso15693ReadError(this.result, this.cardError);

                return;

            case 2:

                BleNfcHandler.iso15693WriteError(this.result, this.cardError);

                return;

            case 3:

                BleNfcHandler.ultralightWriteError(this.result, this.cardError);

                return;

            case 4:

                BleNfcHandler.ultralightReadError(this.result, this.cardError);

                return;

            default:

                BleNfcHandler.mifareReadError(this.result, this.cardError);
        }
    }
}
