/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedC60Qcom implements ScanLed {
    private static final ScanLedC60Qcom instance = new ScanLedC60Qcom();

    private ScanLedC60Qcom() {
    }

    public static ScanLedC60Qcom getInstance() {
        return instance;
    }
}
