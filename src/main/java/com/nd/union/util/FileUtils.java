package com.nd.union.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
    /**
     * 以 UTF-8 读取整个文件，失败时返回 null
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return DataUtils.parseResponse(in);
        } catch (Exception e) {
            LogUtils.e("readFile:" + file + " error:" + e.getMessage());
            return null;
        }
    }
}
