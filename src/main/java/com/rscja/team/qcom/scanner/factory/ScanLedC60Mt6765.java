/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedC60Mt6765 implements ScanLed {
    private static final ScanLedC60Mt6765 instance = new ScanLedC60Mt6765();

    private ScanLedC60Mt6765() {
    }

    public static ScanLedC60Mt6765 getInstance() {
        return instance;
    }
}
