package com.rscja.scanner.utility;

public class ScannerUtility {
    /**
     * Package of the keyboard helper app that receives the scanner broadcasts.
     */
    public static final String scanner_pkg = "com.rscja.scanner";
}
