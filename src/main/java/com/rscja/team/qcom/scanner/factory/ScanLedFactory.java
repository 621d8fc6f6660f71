/*
 * Picks the ScanLed implementation for the running device. It compares the model string from
 * DeviceConfiguration_qcom against a fixed list and returns the matching class's own shared
 * instance. The factory itself is an eagerly created singleton.
 */
package com.rscja.team.qcom.scanner.factory;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class ScanLedFactory {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static ScanLedFactory instance = new ScanLedFactory();

    private ScanLedFactory() {
    }

    public static ScanLedFactory getInstance() {
        return instance;
    }


    public ScanLed getScanLed() {
        // Matching is exact and case-sensitive. Some models share an implementation: both C60
        // Qualcomm strings map to ScanLedC60Qcom, and both SM6115 strings map to ScanLedSm6115.
        String model = DeviceConfiguration_qcom.getModel();
        if (model.equals("C60_QCM2150_100")) { //C60
            return ScanLedC60Qcom.getInstance();
        } else if (model.equals("C60_SMD450_100")) { //C60
            return ScanLedC60Qcom.getInstance();
        } else if (model.equals("C66_SMD450_90")) { //C66
            return ScanLedC66Smd450.getInstance();
        } else if (model.equals("C61_SMD450_90")) { //C61
            return ScanLedC61Smd450.getInstance();
        } else if (model.equals("P80_8953_90")) { //P80
            return ScanLedP80Smd450.getInstance();
        } else if (model.equals("C66P_SM6115_110")) { //C66P
            return ScanLedSm6115.getInstance();
        } else if (model.equals("C61P_SM6115_110")) { //C61P
            return ScanLedSm6115.getInstance();
        } else if (model.equals("C60_6765_110")) { //C60
            return ScanLedC60Mt6765.getInstance();
        } else if (model.equals("MC50_4350_120")) { //MC50
            return ScanLedMc50.getInstance();
        } else if (model.equals("P80_8786_130")) {//P80
            return ScanLedP80Mt8786.getInstance();
        }
        // Any model not listed yields null, so callers must check the result before using it.
        return null;
    }
}
