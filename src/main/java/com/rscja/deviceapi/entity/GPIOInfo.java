package com.rscja.deviceapi.entity;

/**
 * The last GPIO report: its payload, the full frame and the control byte of the first report.
 */
public class GPIOInfo {

    private byte[] data;
    private byte[] fullData;
    private byte controlWork;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFullData(byte[] fullData) {
        this.fullData = fullData;
    }

    public void setControlWork(byte controlWork) {
        this.controlWork = controlWork;
    }
}
