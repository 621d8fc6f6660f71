package com.rscja.system;

import android.content.Context;
import android.content.Intent;

/**
 * Shared base of the five system managers: keeps the Context and sends each command string as one
 * broadcast to the device-management receiver.
 */
abstract class CdmBroadcaster {

    static final String ACTION_CDM_COMMAND = "com.rscja.system.action.CDM_COMMAND";
    static final String EXTRA_COMMAND = "command";

    final Context context;

    CdmBroadcaster(Context context) {
        this.context = context;
    }

    void sendCdmBroadcast(Context context, String command) {
        context.sendBroadcast(new Intent(ACTION_CDM_COMMAND).putExtra(EXTRA_COMMAND, command));
    }
}
