package com.rscja.deviceapi.entity;

/**
 * The keyboard helper's scanner parameters, as answered to ScannerParamReader.
 */
public class ScannerParameterEntity {
}
