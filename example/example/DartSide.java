package example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.draleza.app_factory_production.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the Dart side of the app: starts the real MainActivity under Robolectric, calls methods on
 * its channels and collects what arrives on its event channels.
 */
public final class DartSide {
    public final MainActivity activity;
    private final BinaryMessenger messenger;

    public DartSide() {
        // The handheld has Bluetooth LE, switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** One answer to a method call: success, error or notImplemented. */
    public static final class Reply implements MethodChannel.Result {
        public volatile String kind;
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        @Override
        public void success(Object result) {
            value = result;
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            if (kind == null) {
                return "no reply";
            }
            switch (kind) {
                case "success":
                    return String.valueOf(value);
                case "error":
                    return "error " + code + ": " + message;
                default:
                    return kind;
            }
        }
    }

    /** Calls a method and waits, running the main looper, until it is answered (at most 5 s). */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.invokeMethod(channel, method, arguments, reply);
        for (int i = 0; i < 100 && reply.kind == null; i++) {
            pump(50);
        }
        return reply;
    }

    /** Listens on an event channel; the returned list fills as events arrive. */
    public List<Object> listen(String channel) {
        List<Object> events = new CopyOnWriteArrayList<>();
        messenger.listen(channel, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorCode + ": " + errorMessage);
            }
        });
        return events;
    }

    public void cancel(String channel) {
        messenger.cancel(channel, null);
    }

    /** Answers the app's pending permission request as the user would: grant or deny all. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets about ms pass, on the wall clock and on the main looper's clock alike. */
    public static void pump(long ms) {
        for (long left = ms; left > 0; left -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
