package com.rscja.team.qcom.deviceapi;

import java.util.Arrays;

public class BarcodeParser {
    /**
     * The payload starts with 0x02; the barcode is the bytes after it. Returns null when none
     * follow.
     */
    public byte[] parseBarcodeData(byte[] payload) {
        if (payload.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(payload, 1, payload.length);
    }
}
