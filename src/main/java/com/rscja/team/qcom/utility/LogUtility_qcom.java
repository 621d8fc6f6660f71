/*
 * Static logger for the device library. Each call prints to Logcat only while debug is on, and
 * appends a timestamped line to a file only while isWriteLog is on. Both flags start off, so
 * nothing is emitted until setDebug or setWriteLog enables them. The file starts as a fixed name
 * at the external-storage root, and the three-argument setWriteLog can move it.
 */
package com.rscja.team.qcom.utility;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.utility.FileUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 输出日志到 控制台显示或者输出到文件
 */

public class LogUtility_qcom {
    private static boolean isWriteLog = false;
    private static boolean debug = false;
    private static String logPrefix = "DeviceAPI_";
    /**
     * Built once when the class loads; the three-argument setWriteLog replaces it.
     */
    static File pathFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DeviceAPI_Log.txt");

    private static String getDateTime() {
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    private static String getTAG(String tag) {
        String TAG = logPrefix;
        if (tag != null && tag.length() > 0) {
            TAG += tag;
        }
        // Cuts the tag to 23 characters, the tag length limit of older Android versions. For
        // example, the 10-character prefix plus a 20-character tag gives 30 characters, cut to 23.
        if (TAG.length() > 23) {
            TAG = TAG.substring(0, 23);
        }
        return TAG;
    }

    public static boolean isDebug() {
        return debug;
    }
    
//=============================日志接口 关闭日志输出时也要把日志写入到文件 如有特别需求需要不写入文件，请直接修改对应日志接口方法========================    
    public static void myLogDebug(String tag, String content) {
        if (debug) {
            Log.d(getTAG(tag), tag + "==>" + content);
        }

        if (isWriteLog) {
            writeLog(tag, content);
        }
    }

    public static void myLogErr(String tag, String content) {
        if (debug) {
            Log.e(getTAG(tag), tag + "==>" + content);
        }

        if (isWriteLog) {
            writeLog(tag, content);
        }
    }

    public static void myLogInfo(String tag, String content) {
        if (debug) {
            Log.i(getTAG(tag), tag + "==>" + content);
        }

        if (isWriteLog) {
            writeLog(tag, content);
        }
    }

    public static void myLogV(String tag, String content) {
        if (debug) {
            Log.v(getTAG(tag), tag + "==>" + content);
        }

        if (isWriteLog) {
            writeLog(tag, content);
        }
    }

    public static void setDebug(boolean debug) {
        LogUtility_qcom.debug = debug;
    }

    public static void setWriteLog(boolean writeLog) {
        isWriteLog = writeLog;
    }

    /**
     * Synchronized so that concurrent callers append whole lines one at a time. Each line is the
     * date, three spaces, then tag==>message and a newline, encoded in the platform default
     * charset.
     */
    private synchronized static void writeLog(String tag, String log) {
        final String date = getDateTime();
        String content = date + "   " + tag + "==>" + log + "\n";
        FileUtility.WriteFile(pathFile, content.getBytes(), true);
    }

    /**
     * 设置打印日志并重新指定保存日志的文件夹路径及日志文件名
     *
     * @param writeLog 设置是否保存log信息
     * @param path     保存log信息的文件夹路径
     * @param logtxt   保存的log信息文件名
     */
    public static void setWriteLog(boolean writeLog, String path, String logtxt) {
        isWriteLog = writeLog;
        // The file moves only when both path and name are non-empty. If the folder still does not
        // exist after mkdirs, the previous file is kept, and the write flag is set in every case.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(logtxt)) {
            File pf = new File(path);
            if (!pf.exists()) {
                pf.mkdirs();
            }
            if (pf.exists()) {
                pathFile = new File(pf + File.separator + logtxt);
            }
        }
    }
}
