/*
 * Sends clock and time-zone settings as function-call-style text commands through the inherited
 * sendCdmBroadcast, using one lazily created shared instance whose context comes from the first
 * getInstance call.
 */
package com.rscja.system;

import android.content.Context;

class ClockConfigurationImpl extends ClockConfiguration {

    private ClockConfigurationImpl(Context mContext) {
        super(mContext);
    }

    private static ClockConfigurationImpl getInstance;

    /**
     * The inner null test under the class lock keeps concurrent first calls from creating two
     * instances.
     */
    public static ClockConfigurationImpl getInstance(Context mContext) {
        if (getInstance == null) {
            synchronized (ClockConfigurationImpl.class) {
                if (getInstance == null) {
                    getInstance = new ClockConfigurationImpl(mContext);
                }
            }
        }
        return getInstance;
    }

    @Override
    public void setAutoTime(boolean boo) {
        // Booleans are appended as true or false without quotes, giving for example
        // setAutoTime(true).
        sendCdmBroadcast(context, "setAutoTime(" + boo + ")");
    }

    @Override
    public void setAutoTimeZone(boolean boo) {
        sendCdmBroadcast(context, "setAutoTimeZone(" + boo + ")");
    }

    @Override
    public void setDate(String format) {
        // The date text goes through unchanged inside single quotes; its format is not checked
        // here.
        sendCdmBroadcast(context, "setDate('" + format + "')");
    }

    @Override
    public void setTime(String format) {
        sendCdmBroadcast(context, "setTime('" + format + "')");
    }

    @Override
    public void setTimeFormat(String format) {
        sendCdmBroadcast(context, "setTimeFormat('" + format + "')");
    }

    @Override
    public void setTimeZone(String timeZone) {
        sendCdmBroadcast(context, "setTimeZone('" + timeZone + "')");
    }

    @Override
    public void setNtpServer(String server) {
        sendCdmBroadcast(context, "setNtpServer('" + server + "')");
    }

    @Override
    public void setNtpSyncInterval(int interval) {
        sendCdmBroadcast(context, "setNtpSyncInterval(" + interval + ")");
    }
}
