/*
 * Resolves storage directories, choosing external storage when its state is MEDIA_MOUNTED and the
 * device data directory otherwise. Each directory is created before its path is returned. Every
 * returned path ends with File.separator, so a file name can be appended directly. deleteDir
 * removes a file or a whole directory tree.
 */
package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathUtil {

    /**
     * Returns the public pictures directory when mounted, and the data directory otherwise.
     */
    public static String getcommonPath() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + File.separator;
        } else {
            path = Environment.getDataDirectory().getAbsolutePath() + File.separator;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents; the path is returned whether or not it
            // succeeds.
            file.mkdirs();
        }
        return path;
    }

    /**
     * catalog is placed under the external storage root; e.g. "abc" gives the root followed by
     * "/abc/".
     */
    public static String getFullPath(String catalog) {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + catalog + File.separator;
        } else {
            path = Environment.getDataDirectory().getAbsolutePath() + File.separator + catalog
                    + File.separator;
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Uses the app's own files directories, which Android removes with the app. A null or empty
     * catalog returns the base directory itself; otherwise the catalog subdirectory is returned.
     */
    public static String getAutoCleanPath(Context context, String catalog) {
        String path = "";
        if (catalog == null || "".equals(catalog)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalFilesDir("").getAbsolutePath() + File.separator;
            } else {
                path = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalFilesDir("").getAbsolutePath() + File.separator
                        + catalog + File.separator;
            } else {
                path = context.getFilesDir().getAbsolutePath() + File.separator + catalog
                        + File.separator;
            }
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Same as getAutoCleanPath, but under the app's cache directories instead of its files
     * directories.
     */
    public static String getAutoCleanCachePath(Context context, String catalog) {
        String path = "";
        if (catalog == null || "".equals(catalog)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalCacheDir().getAbsolutePath() + File.separator;
            } else {
                path = context.getCacheDir().getAbsolutePath() + File.separator;
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalCacheDir().getAbsolutePath() + File.separator + catalog
                        + File.separator;
            } else {
                path = context.getCacheDir().getAbsolutePath() + File.separator + catalog
                        + File.separator;
            }
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Deletion is depth-first: children are deleted before their parent, because File.delete fails
     * on a non-empty directory. The first failure stops the walk and returns false, leaving the
     * remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
