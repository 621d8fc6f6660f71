package com.rscja.deviceapi.entity;

import android.os.Bundle;

/**
 * The keyboard helper's scanner parameters, as answered to ScannerParamReader: the answer's
 * extras, as given.
 */
public class ScannerParameterEntity {

    private final Bundle extras;

    public ScannerParameterEntity(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
