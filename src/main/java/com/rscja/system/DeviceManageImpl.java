/*
 * Builds function-call-style text commands for device restrictions, system properties, volume and
 * power actions and passes them to the inherited sendCdmBroadcast. Two methods differ.
 * getDeviceInfo reads identifiers locally through SNUtils and sends nothing. setVolume
 * range-checks its arguments before sending. One lazily created instance is shared and keeps the
 * context from the first getInstance call.
 */
package com.rscja.system;

import android.content.Context;

class DeviceManageImpl extends DeviceManage {

    private String TAG = "DeviceManageImpl";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DeviceManageImpl(Context mContext) {
        super(mContext);
    }

    private static DeviceManageImpl getInstance;

    /**
     * The second null test inside the class lock leaves racing first callers with one instance;
     * any later context argument is discarded.
     */
    public static DeviceManageImpl getInstance(Context mContext) {
        if (getInstance == null) {
            synchronized (DeviceManageImpl.class) {
                if (getInstance == null) {
                    getInstance = new DeviceManageImpl(mContext);
                }
            }
        }
        return getInstance;
    }

    @Override
    public void disableAdb(boolean isDisable) {
        // Each disable method sends its boolean unquoted, so disableAdb(true) produces the text
        // disableAdb(true).
        sendCdmBroadcast(context, "disableAdb(" + isDisable + ")");
    }

    @Override
    public void disableAppSwitchKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableAppSwitchKey(" + isDisable + ")");
    }

    @Override
    public void disableBackKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableBackKey(" + isDisable + ")");
    }

    @Override
    public void disableBluetooth(boolean isDisable) {
        sendCdmBroadcast(context, "disableBluetooth(" + isDisable + ")");
    }

    @Override
    public void disableCamera(int type) {
        // Unlike its neighbours, this takes an int, sent as a bare number, for example
        // disableCamera(2).
        sendCdmBroadcast(context, "disableCamera(" + type + ")");
    }

    @Override
    public void disableDial(boolean isDisable) {
        sendCdmBroadcast(context, "disableDial(" + isDisable + ")");
    }

    @Override
    public void disableEnterKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableEnterKey(" + isDisable + ")");
    }

    @Override
    public void disableGps(boolean isDisable) {
        sendCdmBroadcast(context, "disableGps(" + isDisable + ")");
    }

    @Override
    public void disableHomeKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableHomeKey(" + isDisable + ")");
    }

    @Override
    public void disableMenuKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableMenuKey(" + isDisable + ")");
    }

    @Override
    public void disableMobileData(boolean isDisable) {
        sendCdmBroadcast(context, "disableMobileData(" + isDisable + ")");
    }

    @Override
    public void disableNfc(boolean isDisable) {
        sendCdmBroadcast(context, "disableNfc(" + isDisable + ")");
    }

    @Override
    public void disableSettingKey(boolean isDisable) {
        sendCdmBroadcast(context, "disableSettingKey(" + isDisable + ")");
    }

    @Override
    public void disableSms(boolean isDisable) {
        sendCdmBroadcast(context, "disableSms(" + isDisable + ")");
    }

    @Override
    public void disableSoftKeyboard(boolean isDisable) {
        sendCdmBroadcast(context, "disableSoftKeyboard(" + isDisable + ")");
    }

    @Override
    public void disableStatusBar(boolean isDisable) {
        sendCdmBroadcast(context, "disableStatusBar(" + isDisable + ")");
    }

    @Override
    public void disableSystemNotification(boolean isDisable) {
        sendCdmBroadcast(context, "disableSystemNotification(" + isDisable + ")");
    }

    @Override
    public void disableUsbData(boolean isDisable) {
        sendCdmBroadcast(context, "disableUsbData(" + isDisable + ")");
    }

    @Override
    public void disableWifi(boolean isDisable) {
        sendCdmBroadcast(context, "disableWifi(" + isDisable + ")");
    }

    @Override
    public void enableScanKeyWakeup(boolean isEnable) {
        sendCdmBroadcast(context, "enableScanKeyWakeup(" + isEnable + ")");
    }

    @Override
    public void factoryReset() {
        sendCdmBroadcast(context, "factoryReset()");
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // No broadcast is involved. The serial number, Bluetooth and Wi-Fi addresses and IMEIs are
        // all read through a new SNUtils using the stored context.
        SNUtils snUtils = new SNUtils();
        String serialNumber = snUtils.getSerialNum(context);
        String bluetoothMac = snUtils.getBluetoothAddress(context);

        String wifiMac = snUtils.getwifiMacAddress(context);
        // The one-element array is an out-parameter: getImei returns the primary IMEI and can
        // place a second one in slot 0. If it leaves the slot untouched, imei2 is null.
        String[] imei2 = new String[1];
        String imeiPrimary = snUtils.getImei(imei2, context);

        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        // The builder setters chain, so all five values are set before build creates the
        // DeviceInfo.
        builder.setSn(serialNumber).setImei(imeiPrimary).setImei2(imei2[0]).setBluetoothMac(bluetoothMac).setWifiMac(wifiMac);
        return builder.build();
    }

    @Override
    public void hideNavigationBar(boolean isHide) {
        sendCdmBroadcast(context, "hideNavigationBar(" + isHide + ")");
    }

    @Override
    public void reboot() {
        sendCdmBroadcast(context, "reboot()");
    }

    @Override
    public void restrictSystemSettings(boolean isRestrict) {
        sendCdmBroadcast(context, "restrictSystemSettings(" + isRestrict + ")");
    }

    @Override
    public void setAndroidProperty(String key, String value) {
        sendCdmBroadcast(context, "setAndroidProperty('" + key + "','" + value + "')");
    }

    @Override
    public void setAndroidSetting(int type, String set, String value) {
        // Mixes a bare int with two quoted strings, so (0, "screen_off_timeout", "60000") gives
        // setAndroidSetting(0,'screen_off_timeout','60000').
        sendCdmBroadcast(context, "setAndroidSetting(" + type + ",'" + set + "','" + value + "')");
    }

    @Override
    public void setBrand(String brand) {
        sendCdmBroadcast(context, "setBrand('" + brand + "')");
    }

    @Override
    public void setManufacture(String manufacture) {
        sendCdmBroadcast(context, "setManufacture('" + manufacture + "')");
    }

    @Override
    public void setModel(String model) {
        sendCdmBroadcast(context, "setModel('" + model + "')");
    }

    @Override
    public void setNotificationWhiteList(String whiteList) {
        sendCdmBroadcast(context, "setNotificationWhiteList('" + whiteList + "')");
    }

    @Override
    public void setVolume(int type, int volume) {
        // Types outside 0 to 3 return silently, without sending anything or throwing, so
        // setVolume(4, 5) does nothing.
        if (type < 0 || type > 3) return;
        switch (type) {
            // Type 1 accepts 1 to 7, so setVolume(1, 8) throws IllegalArgumentException before any
            // command is sent.
            case 1:
                if (volume < 1 || volume > 7) {
                    throw new IllegalArgumentException("Invalid volume value: " + volume);
                }
                break;
            // Type 3 accepts 1 to 15, so zero is rejected here, unlike for types 0 and 2.
            case 3:
                if (volume < 1 || volume > 15) {
                    throw new IllegalArgumentException("Invalid volume value: " + volume);
                }
                break;
            // Types 0 and 2 accept 0 to 15, so setVolume(2, 0) sends setVolume(2,0).
            case 0:
            case 2:
            default:
                if (volume < 0 || volume > 15) {
                    throw new IllegalArgumentException("Invalid volume value: " + volume);
                }
        }
        // Reached only after the range check for the type has passed.
        sendCdmBroadcast(context, "setVolume(" + type + "," + volume + ")");
    }

    @Override
    public void shutdown() {
        // Takes no arguments and returns no confirmation; the command text is just shutdown().
        sendCdmBroadcast(context, "shutdown()");
    }


}
