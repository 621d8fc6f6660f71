/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedSm6115 implements ScanLed {
    private static final ScanLedSm6115 instance = new ScanLedSm6115();

    private ScanLedSm6115() {
    }

    public static ScanLedSm6115 getInstance() {
        return instance;
    }
}
