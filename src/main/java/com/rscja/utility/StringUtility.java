package com.rscja.utility;

public class StringUtility {
    /**
     * Upper-case hex without separators, e.g. {0x0A, 0xFF} gives 0AFF; null gives "".
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
