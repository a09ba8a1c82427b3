// A plain stand-in for the waveview library's FileUtils (com.shuyu.waveview), for this project's local runs/tests.
package com.shuyu.waveview;

import java.io.File;

public class FileUtils {
    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return;
        String[] names = file.isDirectory() ? file.list() : null;
        if (names != null) {
            for (String name : names) deleteFile(filePath + File.separator + name);
        }
        file.delete();
    }
}
