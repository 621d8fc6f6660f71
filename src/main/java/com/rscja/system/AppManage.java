/*
 * Declares the app-management commands: installing, removing, enabling, disabling and launching
 * packages, clearing app data and recent-app lists, and setting permissions, auto-launch apps, the
 * home app and the device owner. Subclasses get the Context and sendCdmBroadcast from
 * CdmBroadcaster, which sends one command string as one broadcast to the device-management
 * receiver.
 */
package com.rscja.system;

import android.content.Context;

public abstract class AppManage extends CdmBroadcaster {

    AppManage(Context context) {
        super(context);
    }

    public abstract void installPackage(String path);

    public abstract void uninstallPackage(String packageName);

    public abstract void clearAppData(String packageName);

    public abstract void setAppPermission(int permissionGroup, String permission, String permissionState);

    public abstract void clearRecentAppList();

    public abstract void clearRecentAppListExcept(String packageName);

    public abstract void disableApp(String packageName);

    public abstract void enableApp(String packageName);

    public abstract void enableDisableApp(String packageName, boolean isDisable);

    public abstract void launchApplication(String packageName);

    public abstract void setAutoLaunchApps(String packageName);

    public abstract void setDefaultHomeApp(String packageName);

    public abstract void setDeviceOwner(int permission, String packageName);
}
