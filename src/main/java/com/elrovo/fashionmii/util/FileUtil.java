/*
 * Adds to the shared FileUtil a helper that writes a string to a file as UTF-8. It creates missing
 * parent directories and logs failures instead of throwing.
 */
package com.elrovo.fashionmii.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 旧版的文本文件：其余文件操作见 utils.FileUtil
 */
public class FileUtil extends com.elrovo.fashionmii.utils.FileUtil {

    /**
     * 把文字（UTF-8）写到 path，需要时建好目录；写不成时只记日志
     */
    public static void writeToFile(String text, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // stream below fails and that failure is logged.
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing file is truncated and overwritten, not appended to.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("FileUtil", "writeToFile " + path + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "writeToFile " + path + ": " + e);
                }
            }
        }
    }
}
