/*
 * Immutable record of the handheld's serial number, two IMEIs, and Bluetooth and Wi-Fi MAC
 * addresses, filled through its Builder. Each Builder setter returns the builder so that calls
 * chain, and build copies the five values into a new DeviceInfo. A setter that is never called
 * leaves its field null.
 */
package com.rscja.system;

/**
 * Identity of the handheld as read by DeviceManage.getDeviceInfo(); any value may be null.
 */
public class DeviceInfo {

    final String sn;
    final String imei;
    final String imei2;
    final String bluetoothMac;
    final String wifiMac;

    /**
     * The constructor is private, so a DeviceInfo can only be made through Builder.build. Setter
     * calls made on the builder after build do not change an instance that is already built.
     */
    private DeviceInfo(Builder builder) {
        sn = builder.sn;
        imei = builder.imei;
        imei2 = builder.imei2;
        bluetoothMac = builder.bluetoothMac;
        wifiMac = builder.wifiMac;
    }

    public static class Builder {
        private String sn;
        private String imei;
        private String imei2;
        private String bluetoothMac;
        private String wifiMac;

        public Builder setSn(String sn) {
            this.sn = sn;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImei2(String imei2) {
            this.imei2 = imei2;
            return this;
        }

        public Builder setBluetoothMac(String bluetoothMac) {
            this.bluetoothMac = bluetoothMac;
            return this;
        }

        public Builder setWifiMac(String wifiMac) {
            this.wifiMac = wifiMac;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
