// Stand-in for androidx.activity's ComponentActivity: only its synthetic back-invoker accessor is called.
package backnav;

import androidx.activity.OnBackPressedDispatcher;

public class BackHandlingActivity {
    public static void _access$addObserverForBackInvoker(BackHandlingActivity activity, OnBackPressedDispatcher dispatcher) {
    }
}
