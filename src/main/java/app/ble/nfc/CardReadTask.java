/*
 * Turns the outcome of a card search into the reply for a Flutter method call. With no card it
 * posts a failure map. Otherwise it stores the card type and serial on the handler, waits briefly
 * and reads NDEF text. It then builds a success map with the type, the type name, the hex serial
 * and the optional hex ATS. Each reply, including an error from a caught exception, is posted to
 * the main handler instead of being answered on the running thread.
 */
package app.ble.nfc;

import util.HexUtil;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class CardReadTask implements Runnable {
    public final CallContext context;
    public final boolean cardFound;
    public final int cardType;
    public final byte[] cardUid;
    public final byte[] cardAts;
    public final MethodChannel.Result result;

    public CardReadTask(CallContext context, boolean cardFound, int cardType, byte[] cardUid, byte[] cardAts, MethodChannel.Result result) {
        this.context = context;
        this.cardFound = cardFound;
        this.cardType = cardType;
        this.cardUid = cardUid;
        this.cardAts = cardAts;
        this.result = result;
    }

    @Override
    public final void run() {
        int cardType = this.cardType;
        byte[] cardUid = this.cardUid;
        CallContext context = this.context;
        BleNfcHandler handler = context.handler;
        boolean cardFound = this.cardFound;
        MethodChannel.Result result = this.result;
        Exception error;
        l1: {
            String ndefText;
            HashMap map;
            try {
                if (!cardFound) {
                    HashMap noCard = new HashMap<>();
                    noCard.put("isSuccess", Boolean.FALSE);
                    noCard.put("error", "未检测到卡片");
                    BleNfcHandler.getMainHandler(handler).post(new HashMapResultRunnable(result, noCard, 9));
                    return;
                }
                // The card type and serial are stored on the handler before the NDEF read, which
                // is then given the same card type.
                BleNfcHandler.setCurrentCardType(handler, cardType);
                BleNfcHandler.setCurrentCardSn(handler, cardUid);
                try {
                    // A failed NDEF read does not fail the call: the reply still reports success,
                    // and ndefText holds the failure message.
                    Thread.sleep(100L);
                    ndefText = BleNfcHandler.readNdefDataOf(handler, cardType);
                } catch (Exception e) {
                    Log.e("BleNfcHandler", "读取NDEF数据失败: " + e.getMessage());
                    ndefText = "读取失败: " + e.getMessage();
                }
                map = new HashMap<>();
                map.put("isSuccess", Boolean.TRUE);
                map.put("cardType", cardType);
                map.put("cardTypeName", BleNfcHandler.cardTypeNameOf(handler, cardType));
                map.put("cardSn", HexUtil.toHex(cardUid));
                // A null NDEF result is sent as an empty string.
                map.put("ndefText", ndefText != null ? ndefText : "");
            } catch (Exception e) {
                error = e;
                break l1;
            }
            byte[] ats = this.cardAts;
            try {
                // cardAts is added only when ATS bytes were supplied; otherwise the key is absent
                // from the map.
                if (ats != null) {
                    map.put("cardAts", HexUtil.toHex(ats));
                }
                BleNfcHandler.getMainHandler(handler).post(new CardReadSuccess(context, result, map, cardType, cardUid, ndefText));
                return;
            } catch (Exception ex) {
                error = ex;
            }
        }
        // Exceptions from building or posting either reply end up here and reach Flutter as an
        // error through ErrorRunnable.
        Log.e("BleNfcHandler", "处理寻卡结果时发生异常: " + error.getMessage());
        BleNfcHandler.getMainHandler(handler).post(new ErrorRunnable(result, error, 5));
    }
}
