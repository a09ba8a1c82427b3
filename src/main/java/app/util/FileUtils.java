/*
 * Creates folders on demand under an app folder, named by AppFolder.getName(), on external
 * storage. The path methods return absolute paths ending in "/", so callers can append file names
 * directly.
 */
package app.util;

import android.os.Environment;

import base.storage.names.AppFolder;

import java.io.File;

public class FileUtils {

    public static void ensureNoMediaDir() {
        // getAppDir has already created the parent folder, so mkdir is enough here.
        File file = new File(FileUtils.getAppDir() + ".nomedia");
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public static String getImageDir() {
        File file = new File(getAppDir() + "image" + "/");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/";
    }

    public static String getAppDir() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + AppFolder.getName());
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/";
    }

    /**
     * Deletes the file at path if it is there.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void clearDirectory(File directory) {
        // listFiles returns null unless the argument is a readable directory, so an existing one
        // must be passed. Only the contents are removed; the directory itself stays.
        File[] fileArray = directory.listFiles();
        for (File file : fileArray) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a directory that is
                // not empty.
                FileUtils.clearDirectory(file);
            }
            file.delete();
        }
    }
}
