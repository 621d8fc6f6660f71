package com.rscja.deviceapi.entity;

/**
 * Information: one tag read by the UHF module
 */
public class UHFTAGInfo {

    private final String epc;

    private final String tid;

    /**
     * user memory bank
     */
    private final String user;

    private final String rssi;

    /**
     * Any field may be null when the inventory mode does not read that bank.
     */
    public UHFTAGInfo(String epc, String tid, String user, String rssi) {
        this.epc = epc;
        this.tid = tid;
        this.user = user;
        this.rssi = rssi;
    }

    public String getEPC() {
        return epc;
    }

    public String getTid() {
        return tid;
    }

    public String getUser() {
        return user;
    }

    public String getRssi() {
        return rssi;
    }
}
