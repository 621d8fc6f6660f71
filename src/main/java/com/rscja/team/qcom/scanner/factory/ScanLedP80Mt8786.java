/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedP80Mt8786 implements ScanLed {
    private static final ScanLedP80Mt8786 instance = new ScanLedP80Mt8786();

    private ScanLedP80Mt8786() {
    }

    public static ScanLedP80Mt8786 getInstance() {
        return instance;
    }
}
