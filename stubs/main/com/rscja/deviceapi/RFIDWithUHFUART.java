// Stand-in for the handheld's UHF RFID module and its vendor driver: it models the module (tags in
// its field, output power, inventory mode) instead of speaking the module's serial protocol.
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHFUART {
    private static final RFIDWithUHFUART INSTANCE = new RFIDWithUHFUART();
    private static final int MODE_EPC = 0;
    private static final int MODE_EPC_TID = 1;
    private static final int MODE_EPC_TID_USER = 2;

    /** Tags in the module's field: {epc, tid, user, rssi}. */
    private final List<String[]> field = new ArrayList<>();
    private boolean open;
    private int power = 30;
    private int mode = MODE_EPC;
    private int nextTag;

    public static RFIDWithUHFUART getInstance() {
        return INSTANCE;
    }

    /** Puts a tag into the module's field (the start script or a test does this). */
    public synchronized void placeTag(String epc, String tid, String user, String rssi) {
        field.add(new String[]{epc, tid, user, rssi});
    }

    /** Empties the module's field. */
    public synchronized void clearField() {
        field.clear();
        nextTag = 0;
    }

    public synchronized boolean init(Context context) {
        open = true;
        return true;
    }

    public synchronized boolean free() {
        open = false;
        return true;
    }

    public synchronized String getVersion() {
        return open ? "UHF-UART 1.0" : null;
    }

    public synchronized String getHardwareVersion() {
        return open ? "UHF module stand-in" : null;
    }

    public synchronized boolean setEPCAndTIDMode() {
        if (!open) {
            return false;
        }
        mode = MODE_EPC_TID;
        return true;
    }

    public synchronized InventoryModeEntity getEPCAndTIDUserMode() {
        return open ? new InventoryModeEntity(mode) : null;
    }

    public synchronized boolean setPower(int power) {
        if (!open || power < 1 || power > 30) {
            return false;
        }
        this.power = power;
        return true;
    }

    public synchronized int getPower() {
        return open ? power : -1;
    }

    /** Answers the next tag of the field in turn, or null when the field is empty. */
    public synchronized UHFTAGInfo inventorySingleTag() {
        if (!open || field.isEmpty()) {
            return null;
        }
        String[] tag = field.get(nextTag++ % field.size());
        return new UHFTAGInfo(tag[0], mode >= MODE_EPC_TID ? tag[1] : null,
                mode == MODE_EPC_TID_USER ? tag[2] : null, tag[3]);
    }
}
