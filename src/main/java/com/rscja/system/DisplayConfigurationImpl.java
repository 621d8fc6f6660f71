/*
 * Sends display settings such as brightness, font scale, screen lock and timeout as
 * function-call-style text through the inherited sendCdmBroadcast, using one shared instance
 * created on the first getInstance call.
 */
package com.rscja.system;

import android.content.Context;

class DisplayConfigurationImpl extends DisplayConfiguration {

    private DisplayConfigurationImpl(Context mContext) {
        super(mContext);
    }

    private static DisplayConfigurationImpl getInstance;

    /**
     * The check is repeated under the class lock, so only the first caller's context is kept.
     */
    public static DisplayConfigurationImpl getInstance(Context mContext) {
        if (getInstance == null) {
            synchronized (DisplayConfigurationImpl.class) {
                if (getInstance == null) {
                    getInstance = new DisplayConfigurationImpl(mContext);
                }
            }
        }
        return getInstance;
    }


    @Override
    public void setBrightness(int brightness) {
        sendCdmBroadcast(context, "setBrightness(" + brightness + ")");
    }

    @Override
    public void setBrightnessMode(int model) {
        sendCdmBroadcast(context, "setBrightnessMode(" + model + ")");
    }

    @Override
    public void setDisplaySize(String size) {
        // The size is a String and is quoted, as in setDisplaySize('large'), while brightness and
        // timeout are sent as bare numbers.
        sendCdmBroadcast(context, "setDisplaySize('" + size + "')");
    }

    @Override
    public void setFontScale(String size) {
        sendCdmBroadcast(context, "setFontScale('" + size + "')");
    }


    @Override
    public void setScreenLock(int type, String password) {
        // The password is placed verbatim between single quotes after the bare type number.
        sendCdmBroadcast(context, "setScreenLock(" + type + ",'" + password + "')");
    }

    @Override
    public void setScreenTimeout(int sec) {
        sendCdmBroadcast(context, "setScreenTimeout(" + sec + ")");
    }
}
