package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {
    /**
     * Writes the bytes to the file, creating it if missing; a failed write is dropped.
     */
    public static void WriteFile(File file, byte[] bytes, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
