package com.rscja.utility;

import util.HexUtil;

public class StringUtility {
    /**
     * Upper-case hex without separators, e.g. {0x0A, 0xFF} gives 0AFF; null gives "".
     */
    public static String bytes2HexString(byte[] bytes) {
        return HexUtil.toHex(bytes);
    }
}
