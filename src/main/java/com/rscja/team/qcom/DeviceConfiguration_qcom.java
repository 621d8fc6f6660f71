package com.rscja.team.qcom;

import android.os.Build;

public class DeviceConfiguration_qcom {
    /**
     * The device model as the system reports it (Build.MODEL), e.g. C60_QCM2150_100.
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
