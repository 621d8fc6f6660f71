/*
 * Declares key remapping: clearing all mappings, or binding a named key to launching a package,
 * sending a key code, or starting the activity that an ApkInfo describes.
 */
package com.rscja.system;

import android.content.Context;

public abstract class KeyMappingManage extends CdmBroadcaster {

    KeyMappingManage(Context context) {
        super(context);
    }

    public abstract void clearKeyMapping();

    public abstract void launchApplication(String keyName, String packageName);

    public abstract void sendKeyCode(String keyName, String value);

    public abstract void startActivity(String keyName, ApkInfo apkInfo);
}
