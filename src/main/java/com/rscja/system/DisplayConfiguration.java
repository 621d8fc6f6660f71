/*
 * Declares display commands: brightness and brightness mode, display size, font scale, screen lock
 * with its type and password, and the screen time-out in seconds. Sending goes through
 * CdmBroadcaster.
 */
package com.rscja.system;

import android.content.Context;

public abstract class DisplayConfiguration extends CdmBroadcaster {

    DisplayConfiguration(Context context) {
        super(context);
    }

    public abstract void setBrightness(int brightness);

    public abstract void setBrightnessMode(int model);

    public abstract void setDisplaySize(String size);

    public abstract void setFontScale(String size);

    public abstract void setScreenLock(int type, String password);

    public abstract void setScreenTimeout(int sec);
}
