package app.ble.nfc;

import com.draleza.app_factory_production.BleNfcHandler;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import io.flutter.plugin.common.MethodChannel;

// 异常错误
public final class ErrorRunnable implements Runnable {

    public final int kind;
    public final Exception error;

    public final MethodChannel.Result result;

    public ErrorRunnable(MethodChannel.Result result, Exception error) {

        super();

        // The two-argument form fixes kind at 6, which reaches the default branch and the scanner
        // error mapping.
        this.kind = 6;
        this.error = error;
        this.result = result;

    }

    @Override
    public final void run() {

        // kind 0–4 hand the exception to a card-specific reply, and 5 sends SEARCH_CARD_ERROR. Any
        // other value maps scanner exceptions.
        switch (this.kind) {

            case 0:

                Exception error = this.error;
                BleNfcHandler.cpuCardReadError(this.result, error);

                return;

            case 1:

                Exception error1 = this.error;
                BleNfcHandler.ndefReadError(this.result, error1);

                return;

            case 2:

                Exception error2 = this.error;
                BleNfcHandler.feliCaReadError(this.result, error2);

                return;

            case 3:

                Exception error3 = this.error;
                BleNfcHandler.cardWriteError(this.result, error3);

                return;

            case 4:

                Exception error4 = this.error;
                BleNfcHandler.iso14443bReadError(this.result, error4);

                return;

            case 5:

                MethodChannel.Result result = this.result;
                Throwable error5 = this.error;
                try {
                    // A null message is concatenated as the text "null".
                    result.error("SEARCH_CARD_ERROR", "处理寻卡结果失败: " + error5.getMessage(), null);

                } catch (IllegalStateException e) {

                    com.rscja.team.mtk.scanner.utility.a_2.m(e, new StringBuilder("Result already submitted: "), "BleNfcHandler");

                }

                return;

            default:

                Exception error6 = this.error;
                MethodChannel.Result result2 = this.result;
                // Checked in this order. An exception that is none of the three, or null, gets the
                // generic code.
                if (error6 instanceof AlreadyStarted) {

                    result2.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);

                } else if (error6 instanceof CameraError) {

                    result2.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);

                } else if (error6 instanceof NoCamera) {

                    result2.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);

                } else {

                    result2.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
        }
    }

    public ErrorRunnable(MethodChannel.Result result, Exception error, int i) {
        this.kind = i;
        this.result = result;
        this.error = error;
    }
}
