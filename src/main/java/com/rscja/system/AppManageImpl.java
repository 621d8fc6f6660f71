/*
 * Turns each app-management request into a text command shaped like a function call and passes it,
 * with the stored context, to the inherited sendCdmBroadcast. One instance is created lazily by
 * getInstance and then reused, so every caller shares the context given on the first call. No
 * method returns a result or checks its arguments.
 */
package com.rscja.system;

import android.content.Context;

class AppManageImpl extends AppManage {

    private final static String TAG = "AppManageImpl";

    /**
     * Private, so instances come only from getInstance; the context goes straight to the
     * superclass constructor.
     */
    private AppManageImpl(Context mContext) {
        super(mContext);
    }

    private static AppManage getInstance;

    /**
     * The unsynchronized test skips locking once the instance exists, and the second test inside
     * the lock stops two racing first callers from each building one. Context arguments on later
     * calls are ignored.
     */
    public static AppManage getInstance(Context mContext) {
        if (getInstance == null) {
            synchronized (AppManageImpl.class) {
                if (getInstance == null) {
                    getInstance = new AppManageImpl(mContext);
                }
            }
        }
        return getInstance;
    }

    @Override
    public void installPackage(String path) {
        // String arguments are wrapped in single quotes, so installPackage("/sdcard/a.apk") sends
        // installPackage('/sdcard/a.apk').
        sendCdmBroadcast(context, "installPackage('" + path + "')");
    }

    @Override
    public void uninstallPackage(String packageName) {
        sendCdmBroadcast(context, "uninstallPackage('" + packageName + "')");
    }

    @Override
    public void clearAppData(String packageName) {
        sendCdmBroadcast(context, "clearAppData('" + packageName + "')");
    }

    @Override
    public void setAppPermission(int permissionGroup, String permission, String permissionState) {
        // Numbers stay bare and strings are quoted, so (1, "CAMERA", "grant") becomes
        // setAppPermission(1,'CAMERA','grant').
        sendCdmBroadcast(context, "setAppPermission(" + permissionGroup + ",'" + permission + "','" + permissionState + "')");
    }

    @Override
    public void clearRecentAppList() {
        sendCdmBroadcast(context, "clearRecentAppList()");
    }

    @Override
    public void clearRecentAppListExcept(String packageName) {
        sendCdmBroadcast(context, "clearRecentAppListExcept('" + packageName + "')");
    }

    @Override
    public void disableApp(String packageName) {
        sendCdmBroadcast(context, "disableApp('" + packageName + "')");
    }

    @Override
    public void enableApp(String packageName) {
        sendCdmBroadcast(context, "enableApp('" + packageName + "')");
    }

    @Override
    public void enableDisableApp(String packageName, boolean isDisable) {
        sendCdmBroadcast(context, "enableDisableApp('" + packageName + "'," + isDisable + ")");
    }

    @Override
    public void launchApplication(String packageName) {
        sendCdmBroadcast(context, "launchApplication('" + packageName + "')");
    }

    @Override
    public void setAutoLaunchApps(String packageName) {
        sendCdmBroadcast(context, "setAutoLaunchApps('" + packageName + "')");
    }

    @Override
    public void setDefaultHomeApp(String packageName) {
        sendCdmBroadcast(context, "setDefaultHomeApp('" + packageName + "')");
    }

    @Override
    public void setDeviceOwner(int permission, String packageName) {
        sendCdmBroadcast(context, "setDeviceOwner(" + permission + ",'" + packageName + "')");
    }
}
