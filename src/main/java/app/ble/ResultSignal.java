package app.ble;

import java.util.concurrent.Semaphore;

/**
 * 信号信息
 *
 */
public final class ResultSignal {

    /**
     * 返回的信息
     */
    public final boolean[] values;

    /**
     * 信号量
     */
    public final Semaphore semaphore;

    /**
     * 结果信号
     *
     * @param values    值
     * @param semaphore 信号量
     */
    public ResultSignal(boolean[] values, Semaphore semaphore) {
        // values must hold at least one element, because setResult writes index 0.
        this.values = values;
        this.semaphore = semaphore;
    }

    /**
     * 设置结果
     *
     * @param success 结果
     */
    public void setResult(boolean success) {
        // The value is stored before release, so a thread returning from acquire reads the new
        // result.
        this.values[0] = success;
        this.semaphore.release();
    }


}
