/*
 * Static helpers that build log text by appending a value to a label, and that build intents
 * carrying one extra. Each format* method simply delegates to the matching append* method, so both
 * names give identical text.
 */
package com.rscja.team.mtk.scanner.utility;

import android.content.Intent;

/**
 * Log-text and intent helpers of the scanners. ScannerImpl and BroadcastScanner name the same
 * three text joins differently (append* and format*).
 */
public final class LogFormat {

    /**
     * The constructor is private because the class only holds static helpers and is never
     * instantiated.
     */
    private LogFormat() {
    }

    public static String appendFlag(String label, boolean value) {
        return label + value;
    }

    public static String appendNumber(int value, String label) {
        return label + value;
    }

    public static String appendText(String label, String value) {
        return label + value;
    }

    public static String formatBoolean(String label, boolean value) {
        return appendFlag(label, value);
    }

    public static String formatInt(int value, String label) {
        return appendNumber(value, label);
    }

    public static String formatString(String label, String value) {
        return appendText(label, value);
    }

    public static Intent booleanExtraIntent(String action, String key, boolean value) {
        return new Intent(action).putExtra(key, value);
    }

    /**
     * The value comes first, before action and key, matching the argument order of appendNumber.
     */
    public static Intent intExtraIntent(int value, String action, String key) {
        return new Intent(action).putExtra(key, value);
    }
}
