/*
 * Callback that is handed a BarcodeResult when a barcode decode completes.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.BarcodeResult;

public interface BarcodeDecodeCallback {
    void onDecodeComplete(BarcodeResult result);
}
