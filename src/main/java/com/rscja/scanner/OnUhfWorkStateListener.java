package com.rscja.scanner;

/**
 * Told whether the UHF reader is busy each time the keyboard helper's working flag changes.
 */
public interface OnUhfWorkStateListener {
    void uhfWorkState(boolean working);
}
