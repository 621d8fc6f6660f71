// Stand-in for the mobile_scanner plugin's method handler with its pending image-analysis result.
package scanner;

import io.flutter.plugin.common.MethodChannel;

public class ScannerMethodHandler {
    public MethodChannel.Result pendingResult;
}
