package com.rscja.team.mtk.scanner.utility;

import android.util.Log;

public class ExceptionLog {
    /**
     * Logs an error as prefix + the exception's message under the given tag.
     */
    public static void error(IllegalStateException e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e.getMessage()).toString());
    }
}
