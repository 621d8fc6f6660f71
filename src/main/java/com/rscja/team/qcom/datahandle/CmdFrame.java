package com.rscja.team.qcom.datahandle;

/**
 * One received frame.
 */
public class CmdFrame {
    /** command id */
    public int a;
    /** secondary code (0x14 with a == 0xA2 marks a GPIO report) */
    public int b;
    /** payload */
    public byte[] c;
    /** the full frame */
    public byte[] d;
}
