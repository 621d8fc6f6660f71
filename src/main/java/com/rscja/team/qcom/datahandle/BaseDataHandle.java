package com.rscja.team.qcom.datahandle;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sorts the frames of one channel: tag frames into tagCmdList, command replies into the command
 * queue.
 */
public abstract class BaseDataHandle {

    protected final LinkedBlockingQueue<CmdFrame> tagCmdList = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<CmdFrame> cmdQueue = new LinkedBlockingQueue<>();

    public abstract boolean accept(CmdFrame frame);

    public abstract void addCmdList(CmdFrame frame);

    public void reset() {
        tagCmdList.clear();
        cmdQueue.clear();
    }

    public void clearCmdQueue() {
        cmdQueue.clear();
    }

    public void putCmd(CmdFrame frame) {
        cmdQueue.offer(frame);
    }
}
