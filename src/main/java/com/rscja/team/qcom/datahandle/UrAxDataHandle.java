/*
 * Routes reader frames into two paths: tag frames (cmd 0x83) onto the inherited tag list, and
 * every other frame into the command queue through clearCmdQueue then putCmd.
 */
package com.rscja.team.qcom.datahandle;

import com.rscja.team.qcom.deviceapi.UhfDevice;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

/**
 * UHF
 */

public class UrAxDataHandle extends BaseDataHandle {

    private String logTag = "UHF" + "UrAxDataHandle";
    private UhfDevice uhfDevice = null;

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
        } else {
            //其他命令标识
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 其他命令数据数据");
            }
            // There is no separate GPIO or key branch here, so any cmd other than 0x83, 0xA2
            // included, ends up in the command queue.
            clearCmdQueue();
            putCmd(frame);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(logTag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytes2HexString(frame.fullData));
            }
        }
    }

    /**
     * Tag frames (0x83) are accepted only while debug logging is enabled; every other cmd is
     * always accepted.
     */
    @Override
    public boolean accept(CmdFrame frame) {
        int cmd = frame.cmd;//命令标识
        if (cmd == 0x83) {
            if (LogUtility_qcom.isDebug()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


}
