/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance by
 * getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedMc50 implements ScanLed {
    private static final ScanLedMc50 instance = new ScanLedMc50();

    private ScanLedMc50() {
    }

    public static ScanLedMc50 getInstance() {
        return instance;
    }
}
