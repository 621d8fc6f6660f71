package com.rscja.scanner.led;

/**
 * A scan-LED driver for one handheld model.
 */
public interface ScanLed {
}
