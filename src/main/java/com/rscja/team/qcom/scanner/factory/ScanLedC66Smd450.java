/*
 * A ScanLed implementation with no members of its own, handed out as one eagerly built instance
 * through getInstance; the private constructor prevents any other instance.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;

public class ScanLedC66Smd450 implements ScanLed {
    private static final ScanLedC66Smd450 instance = new ScanLedC66Smd450();

    private ScanLedC66Smd450() {
    }

    public static ScanLedC66Smd450 getInstance() {
        return instance;
    }
}
