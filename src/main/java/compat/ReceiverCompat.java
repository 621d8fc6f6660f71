package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public class ReceiverCompat {
    /**
     * Registers a receiver for broadcasts from other apps (API 34 needs the exported flag); onReceive
     * runs on handler's thread.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
    }
}
