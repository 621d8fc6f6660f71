// Stand-in for Flutter's BinaryMessenger. Channels register their handlers here by name, and the
// Dart side (the start runner or a test) comes in through invokeMethod, listen and cancel.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();

    /** Calls a method on a named method channel, as Dart's invokeMethod does; reply gets one answer. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean answered;

            private synchronized void answer() {
                if (answered) {
                    throw new IllegalStateException("Reply already submitted");
                }
                answered = true;
            }

            @Override
            public void success(Object result) {
                answer();
                reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer();
                reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                answer();
                reply.notImplemented();
            }
        };
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            once.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), once);
        }
    }

    /** Starts listening on a named event channel; events arrive at sink. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            throw new IllegalArgumentException("No stream handler on " + channel);
        }
        handler.onListen(arguments, sink);
    }

    /** Stops listening on a named event channel. */
    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
