/*
 * Declares device-wide commands. These cover turning off keys, radios, ADB, USB data, camera,
 * dialing, SMS, the status bar and notifications; the power actions reboot, shutdown and factory
 * reset; identity and property settings; and volume. It also declares getDeviceInfo, which returns
 * a DeviceInfo whose fields may each be null. Like the other managers, it extends CdmBroadcaster
 * for its Context and its command broadcast.
 */
package com.rscja.system;

import android.content.Context;

public abstract class DeviceManage extends CdmBroadcaster {

    DeviceManage(Context context) {
        super(context);
    }

    public abstract void disableAdb(boolean isDisable);

    public abstract void disableAppSwitchKey(boolean isDisable);

    public abstract void disableBackKey(boolean isDisable);

    public abstract void disableBluetooth(boolean isDisable);

    /**
     * disableCamera takes an int type instead of the boolean flag that the other disable methods
     * take.
     */
    public abstract void disableCamera(int type);

    public abstract void disableDial(boolean isDisable);

    public abstract void disableEnterKey(boolean isDisable);

    public abstract void disableGps(boolean isDisable);

    public abstract void disableHomeKey(boolean isDisable);

    public abstract void disableMenuKey(boolean isDisable);

    public abstract void disableMobileData(boolean isDisable);

    public abstract void disableNfc(boolean isDisable);

    public abstract void disableSettingKey(boolean isDisable);

    public abstract void disableSms(boolean isDisable);

    public abstract void disableSoftKeyboard(boolean isDisable);

    public abstract void disableStatusBar(boolean isDisable);

    public abstract void disableSystemNotification(boolean isDisable);

    public abstract void disableUsbData(boolean isDisable);

    public abstract void disableWifi(boolean isDisable);

    public abstract void enableScanKeyWakeup(boolean isEnable);

    public abstract void factoryReset();

    public abstract DeviceInfo getDeviceInfo();

    public abstract void hideNavigationBar(boolean isHide);

    public abstract void reboot();

    public abstract void restrictSystemSettings(boolean isRestrict);

    public abstract void setAndroidProperty(String key, String value);

    /**
     * setAndroidSetting takes a type code plus a setting name and a value, both as text.
     */
    public abstract void setAndroidSetting(int type, String set, String value);

    public abstract void setBrand(String brand);

    public abstract void setManufacture(String manufacture);

    public abstract void setModel(String model);

    public abstract void setNotificationWhiteList(String whiteList);

    /**
     * type and volume are plain ints, and this declaration sets no range for them.
     */
    public abstract void setVolume(int type, int volume);

    public abstract void shutdown();
}
