/*
 * Runs on the main handler to send a successful card-read reply map back to Flutter. It then logs
 * the card type name, the hex serial and the NDEF text.
 */
package app.ble.nfc;

import util.HexUtil;

import android.util.Log;

import com.rscja.team.mtk.scanner.utility.ExceptionLog;
import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class CardReadSuccess implements Runnable {
    public final MethodChannel.Result result;
    public final HashMap reply;
    public final int cardType;
    public final byte[] cardUid;
    public final String ndefText;
    public final CallContext context;

    public CardReadSuccess(CallContext context, MethodChannel.Result result, HashMap reply, int cardType, byte[] cardUid, String ndefText) {
        this.context = context;
        this.result = result;
        this.reply = reply;
        this.cardType = cardType;
        this.cardUid = cardUid;
        this.ndefText = ndefText;
    }

    @Override
    public final void run() {
        try {
            result.success(reply);
            Log.d("BleNfcHandler",
                    "寻卡成功: " + BleNfcHandler.cardTypeNameOf(context.handler, cardType) + ", SN: " + HexUtil.toHex(cardUid) + ", NDEF: " + ndefText);
        } catch (IllegalStateException ex) {
            // A result that was already answered can make success throw IllegalStateException.
            // That is logged here instead of being propagated, and the success log line above is
            // skipped.
            ExceptionLog.error(ex, new StringBuilder("Result already submitted: "),
                    "BleNfcHandler");
        }
    }
}
