package app.ble.nfc;

import com.dk.bleNfc.Exception.CardNoResponseException;
import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

// 异常错误结果切换
public final class CardErrorRunnable implements Runnable {

    public final MethodChannel.Result result;

    public final CardNoResponseException cardError;

    public final int kind;

    public CardErrorRunnable(MethodChannel.Result result, CardNoResponseException cardNoResponseException, int i) {
        this.kind = i;
        this.result = result;

        this.cardError = cardNoResponseException;

    }

    @Override
    public final void run() {

        // 0–4 select a card-specific error reply; any other value is reported as a Mifare read
        // error.
        switch (this.kind) {

            case 0:

                CardNoResponseException cardError = this.cardError;
                BleNfcHandler.mifareWriteError(this.result, cardError);

                return;

            case 1:

                CardNoResponseException cardError2 = this.cardError;
                BleNfcHandler.iso15693ReadError(this.result, cardError2);

                return;

            case 2:

                CardNoResponseException cardError3 = this.cardError;
                BleNfcHandler.iso15693WriteError(this.result, cardError3);

                return;

            case 3:

                CardNoResponseException cardError4 = this.cardError;
                BleNfcHandler.ultralightWriteError(this.result, cardError4);

                return;

            case 4:

                CardNoResponseException cardError5 = this.cardError;
                BleNfcHandler.ultralightReadError(this.result, cardError5);

                return;

            default:

                CardNoResponseException cardError6 = this.cardError;
                BleNfcHandler.mifareReadError(this.result, cardError6);
        }
    }
}
