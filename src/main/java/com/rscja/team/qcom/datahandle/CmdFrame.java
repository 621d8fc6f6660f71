package com.rscja.team.qcom.datahandle;

/**
 * One received frame.
 */
public class CmdFrame {
    /** command id */
    public int cmd;
    /** secondary code (0x14 with cmd == 0xA2 marks a GPIO report) */
    public int subCmd;
    /** payload */
    public byte[] data;
    /** the full frame */
    public byte[] fullData;
}
