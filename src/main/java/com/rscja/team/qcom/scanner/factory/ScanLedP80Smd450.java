/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedP80Smd450 implements ScanLed {
    private static final ScanLedP80Smd450 instance = new ScanLedP80Smd450();

    private ScanLedP80Smd450() {
    }

    public static ScanLedP80Smd450 getInstance() {
        return instance;
    }
}
