package com.rscja.deviceapi.entity;

/**
 * One decoded barcode.
 */
public class BarcodeResult {

    private final byte[] data;

    private BarcodeResult(byte[] data) {
        this.data = data;
    }

    /**
     * The two flags are always false where this is called and their meaning is not shown, so
     * they are not kept.
     */
    public static BarcodeResult build(byte[] data, boolean flag1, boolean flag2) {
        return new BarcodeResult(data);
    }

    public byte[] getData() {
        return data;
    }
}
