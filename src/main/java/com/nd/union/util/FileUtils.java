/*
 * Reads a whole file as UTF-8 through DataUtils.parseResponse, which also closes the stream, and
 * logs any error.
 */
package com.nd.union.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {
    /**
     * 以 UTF-8 读取整个文件，失败时返回 null
     */
    public static String readFile(File file) {
        try {
            return DataUtils.parseResponse(new FileInputStream(file));
        } catch (Exception e) {
            LogUtils.e("readFile:" + file + " error:" + e.getMessage());
            return null;
        }
    }
}
