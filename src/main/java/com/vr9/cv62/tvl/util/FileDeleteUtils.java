/*
 * Deletes the file or empty directory at path and returns File.delete's result, false when nothing
 * was removed.
 */
package com.vr9.cv62.tvl.util;

import java.io.File;

public class FileDeleteUtils {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
