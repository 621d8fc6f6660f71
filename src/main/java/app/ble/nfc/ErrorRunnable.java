/*
 * Turns an exception into an error reply on a MethodChannel.Result, with kind choosing the
 * reporter. Kinds 0 to 4 hand off to BleNfcHandler's static error methods, and kind 5 reports a
 * card-search failure directly. Every other kind, including the 6 set by the two-argument
 * constructor, maps mobile_scanner exceptions to fixed error codes.
 */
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

    /**
     * The two-argument form always uses kind 6, which lands in the mobile_scanner branch of run.
     */
    public ErrorRunnable(MethodChannel.Result result, Exception error) {

        super();

        this.kind = 6;
        this.error = error;
        this.result = result;

    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0:

                BleNfcHandler.cpuCardReadError(this.result, this.error);

                return;

            case 1:

                BleNfcHandler.ndefReadError(this.result, this.error);

                return;

            case 2:

                BleNfcHandler.feliCaReadError(this.result, this.error);

                return;

            case 3:

                BleNfcHandler.cardWriteError(this.result, this.error);

                return;

            case 4:

                BleNfcHandler.iso14443bReadError(this.result, this.error);

                return;

            case 5:

                // The message embeds error.getMessage(), which prints as "null" when absent. An
                // IllegalStateException from a Result that was already answered is logged instead
                // of thrown.
                try {
                    this.result.error("SEARCH_CARD_ERROR", "处理寻卡结果失败: " + this.error.getMessage(), null);

                } catch (IllegalStateException e) {

                    com.rscja.team.mtk.scanner.utility.ExceptionLog.error(e, new StringBuilder("Result already submitted: "), "BleNfcHandler");

                }

                return;

            default:

                Exception error = this.error;
                MethodChannel.Result result = this.result;
                // The types are checked in this order, and an unlisted exception type or a null
                // error falls through to MOBILE_SCANNER_GENERIC_ERROR.
                if (error instanceof AlreadyStarted) {

                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);

                } else if (error instanceof CameraError) {

                    result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);

                } else if (error instanceof NoCamera) {

                    result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);

                } else {

                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
        }
    }

    public ErrorRunnable(MethodChannel.Result result, Exception error, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }
}
