package app.ble.nfc;

import com.draleza.app_factory_production.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The route value picks the target. A value of 0 goes to forwardMethodCall, and any other value
 * goes to forwardBleNfcMethodCall.
 */
public final class MethodRouter implements MethodChannel.MethodCallHandler {
    public final int route;
    public final MainActivity activity;

    public MethodRouter(MainActivity mainActivity, int route) {
        this.route = route;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (route) {
            case 0:
                MainActivity.forwardMethodCall(activity, methodCall, result);
                return;
            default:
                MainActivity.forwardBleNfcMethodCall(activity, methodCall, result);
                return;
        }
    }
}
