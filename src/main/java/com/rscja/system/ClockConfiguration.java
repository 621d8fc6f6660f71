/*
 * Declares clock commands: automatic time and time zone, date, time and time format, time zone,
 * NTP server and NTP sync interval. The Context and the broadcast sender come from CdmBroadcaster.
 */
package com.rscja.system;

import android.content.Context;

public abstract class ClockConfiguration extends CdmBroadcaster {

    ClockConfiguration(Context context) {
        super(context);
    }

    public abstract void setAutoTime(boolean boo);

    public abstract void setAutoTimeZone(boolean boo);

    public abstract void setDate(String format);

    public abstract void setTime(String format);

    public abstract void setTimeFormat(String format);

    public abstract void setTimeZone(String timeZone);

    public abstract void setNtpServer(String server);

    public abstract void setNtpSyncInterval(int interval);
}
