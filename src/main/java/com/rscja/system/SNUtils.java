package com.rscja.system;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the device identity locally. A value the platform refuses (missing permission, no such
 * hardware) comes back as null.
 */
class SNUtils {

    String getSerialNum(Context context) {
        try {
            return Build.getSerial();
        } catch (RuntimeException e) {
            return null;
        }
    }

    String getBluetoothAddress(Context context) {
        try {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    String getwifiMacAddress(Context context) {
        try {
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns the IMEI of slot 0 and puts the one of slot 1 into imei2[0].
     */
    String getImei(String[] imei2, Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony.getImei(0);
            imei2[0] = telephony.getImei(1);
            return imei;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
