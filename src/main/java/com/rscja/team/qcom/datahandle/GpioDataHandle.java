/*
 * Routes reader frames into three paths. Tag frames (cmd 0x83) go onto the inherited tag list.
 * GPIO reports (cmd 0xA2, subCmd 0x14) are either decoded at once into a registered
 * IGPIStateCallback or, with no callback, queued for pollGpioCmd. Every other frame goes to the
 * command queue through clearCmdQueue then putCmd. The decoder keeps the last report in gpioInfo
 * and uses it to decide whether a new report is worth a callback.
 */
package com.rscja.team.qcom.datahandle;

import com.rscja.deviceapi.entity.GPIOInfo;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.team.qcom.rs232utils.Rs232Port;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * UHF
 */

public class GpioDataHandle extends BaseDataHandle {

    private String logTag = "UHF" + "UrAxDataHandle";


    /**
     * Holds GPIO report frames only while no callback is registered. Capacity is 1024, and
     * LinkedBlockingQueue.offer drops a frame silently once the queue is full.
     */
    private LinkedBlockingQueue<CmdFrame> gpioQueue = new LinkedBlockingQueue(1024);
    private Rs232Port serialPort = null;
    private IGPIStateCallback gpioCallback = null;
    /**
     * Last GPIO report seen, or null before the first one. dispatchGpioState compares each new
     * report's data against it to decide whether to call back.
     */
    private GPIOInfo gpioInfo = null;

    @Override
    public void reset() {
        // Only the GPIO queue is cleared here. gpioInfo and the callback stay, so the first report
        // after reset is still compared with the last one seen before it.
        super.reset();
        gpioQueue.clear();

    }

    /**
     * Rejects exactly the two frame kinds that addCmdList sends to the tag list and the GPIO path:
     * tags (0x83) and GPIO reports (subCmd == 0x14 with cmd 0xA2).
     */
    @Override
    public boolean accept(CmdFrame frame) {
        int cmd = frame.cmd;//命令标识
        if (cmd == 0x83) {
            //过滤掉标签
            return false;
        }
        if (frame.subCmd == 0x14 && cmd == 0xA2) {
            //过滤掉 GPIO 类型数据
            return false;
        }
        return true;
    }

    /**
     * Returns the oldest queued GPIO frame, or null when the queue is empty. Frames are queued
     * only while no callback was set.
     */
    public CmdFrame pollGpioCmd() {
        return gpioQueue.poll();
    }

    /**
     * Once set, later GPIO frames are decoded immediately instead of queued, and frames already
     * queued stay until polled. Passing null switches back to queuing.
     */
    public void setGPIStateCallback(IGPIStateCallback callback) {
        gpioCallback = callback;
    }

    /**
     * 把 命令帧 放入列表
     *
     * @param frame
     */
    @Override
    public void addCmdList(CmdFrame frame) {
        int cmd = frame.cmd;//命令标识
        //处理 标签数据
        if (cmd == 0x83) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 标签数据");
            }
            tagCmdList.offer(frame);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytes2HexString(frame.data));
            }
        } else if (frame.subCmd == 0x14 && cmd == 0xA2) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList gpio数据");
            }
            // The callback runs synchronously on the thread that called addCmdList, not on a
            // handler.
            if (gpioCallback != null) {
                dispatchGpioState(frame);
            } else {
                gpioQueue.offer(frame);
            }
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的GIPO数据 data=" + StringUtility.bytes2HexString(frame.data));
            }
        } else {
            //其他命令标识
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 其他命令数据数据");
            }
            // Every frame other than tags and GPIO reports goes through clearCmdQueue before
            // putCmd, in that order.
            clearCmdQueue();
            putCmd(frame);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytes2HexString(frame.fullData));
            }
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "tagCmdList.size=" + tagCmdList.size() + "   gpioCmdList.size=" + gpioQueue.size());
            }
        }
    }

    private void dispatchGpioState(CmdFrame frame) {
        if (frame != null) {
            if (gpioCallback != null) {
                //处理当前GPIO的数据
                int gpi1 = 0x01 & ((frame.data[1] & 0xFF) << 8 | frame.data[2] & 0xFF);
                // Bits are masked out of the 16-bit value data[1]<<8 | data[2]. All five masks fit
                // in the low byte, so only data[2] decides the result, yet data must still hold at
                // least three bytes. Bit 0 is the success flag and bits 1 to 4 are the inputs. For
                // example, data[2] = 0x1E gives success 0, so no callback is made, while 0x1F
                // gives success with all four inputs reported as 0.
                int gpi2 = 0x02 & ((frame.data[1] & 0xFF) << 8 | frame.data[2] & 0xFF);
                gpi2 = gpi2 == 0x02 ? 1 : 0;
                int gpi3 = 0x04 & ((frame.data[1] & 0xFF) << 8 | frame.data[2] & 0xFF);
                gpi3 = gpi3 == 0x04 ? 1 : 0;
                int gpi4 = 0x08 & ((frame.data[1] & 0xFF) << 8 | frame.data[2] & 0xFF);
                gpi4 = gpi4 == 0x08 ? 1 : 0;
                int gpi5 = 0x10 & ((frame.data[1] & 0xFF) << 8 | frame.data[2] & 0xFF);
                gpi5 = gpi5 == 0x10 ? 1 : 0;

                if (com.rscja.team.qcom.utility.LogUtility_qcom.isDebug()) {
                    com.rscja.team.qcom.utility.LogUtility_qcom.myLogDebug(logTag, "isSUccess="
                            + gpi1 + "  input1=" + invertBit(gpi2) + "  input2=" + invertBit(gpi3)
                            + "  input3=" + invertBit(gpi4) + "  input4=" + invertBit(gpi5));
                }

                int isSuccess = gpi1;
                // Inputs are inverted, so a clear bit reports 1. With data[2] = 0x05 this yields
                // input1 = 1, input2 = 0, input3 = 1, input4 = 1.
                int input1 = invertBit(gpi2);
                int input2 = invertBit(gpi3);
                int input3 = invertBit(gpi4);
                int input4 = invertBit(gpi5);

                // A frame with bit 0 clear skips the callback but still replaces gpioInfo below.
                if (isSuccess == 1 && gpioCallback != null) {
                    // With no earlier report, or one of a different length, the callback fires
                    // unconditionally. Otherwise it fires only if some byte differs, so a repeated
                    // identical report is silent.
                    if (gpioInfo != null && gpioInfo.getData().length == frame.data.length) {
                        boolean changed = false;
                        for (int i = 0; i < gpioInfo.getData().length; i++) {
                            if (gpioInfo.getData()[i] != frame.data[i]) {
                                changed = true;
                                break;
                            }
                        }
                        if (changed) {
                            if (com.rscja.team.qcom.utility.LogUtility_qcom.isDebug()) {
                                com.rscja.team.qcom.utility.LogUtility_qcom.myLogDebug(logTag,
                                        "GPIOCallback  GPIO回调= input1" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                            }
                            /**
                             * GPIO 有变化 ，执行回调，否则 不回调
                             */
                            List<GPIStateEntity> states = new ArrayList<>();
                            GPIStateEntity gpi1Entity = new GPIStateEntity("GPI1", input1);
                            GPIStateEntity gpi2Entity = new GPIStateEntity("GPI2", input2);
                            GPIStateEntity gpi3Entity = new GPIStateEntity("GPI3", input3);
                            GPIStateEntity gpi4Entity = new GPIStateEntity("GPI4", input4);
                            states.add(gpi1Entity);
                            states.add(gpi2Entity);
                            states.add(gpi3Entity);
                            states.add(gpi4Entity);
                            // States are always reported in the order GPI1 to GPI4 and carry the
                            // inverted input values.
                            gpioCallback.callback(states);
                        }
                    } else {
                        //解析当前 GPIO
                        if (com.rscja.team.qcom.utility.LogUtility_qcom.isDebug()) {
                            com.rscja.team.qcom.utility.LogUtility_qcom.myLogDebug(logTag,
                                    "GPIOCallback  GPIO回调  input1=" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                        }

                        List<GPIStateEntity> states = new ArrayList<>();
                        GPIStateEntity gpi1Entity = new GPIStateEntity("GPI1", input1);
                        GPIStateEntity gpi2Entity = new GPIStateEntity("GPI2", input2);
                        GPIStateEntity gpi3Entity = new GPIStateEntity("GPI3", input3);
                        GPIStateEntity gpi4Entity = new GPIStateEntity("GPI4", input4);
                        states.add(gpi1Entity);
                        states.add(gpi2Entity);
                        states.add(gpi3Entity);
                        states.add(gpi4Entity);
                        gpioCallback.callback(states);
                    }
                }
            }
            // gpioInfo is updated only after the comparison above, so the check always sees the
            // previous report rather than the current one.
            if (gpioInfo != null) {
                gpioInfo.setData(frame.data);
                gpioInfo.setFullData(frame.fullData);
            } else {
                gpioInfo = new GPIOInfo();
                // The control byte data[0] is taken only from the first frame; later frames replace
                // the data but keep it.
                gpioInfo.setControlWork(frame.data[0]);
                gpioInfo.setData(frame.data);
                gpioInfo.setFullData(frame.fullData);

            }
        }
    }

    /**
     * Maps 0 to 1 and any other value to 0. The callers pass only 0 or 1, because the masked bits
     * are normalised first.
     */
    private int invertBit(int val) {
        if (val == 0) {
            return 1;
        }
        return 0;
    }
}
