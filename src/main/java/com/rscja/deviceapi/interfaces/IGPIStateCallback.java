/*
 * Callback handed a list of GPIStateEntity values, each the state of one input.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GPIStateEntity;

import java.util.List;

public interface IGPIStateCallback {
    void callback(List<GPIStateEntity> states);
}
