/*
 * Turns a relative folder name into an absolute directory path ending in a separator. It uses
 * external storage when that is mounted and internal storage otherwise, and creates the directory
 * if it is absent. Three bases are offered: the storage root, the app's files directory and the
 * app's cache directory. deleteDir removes a single file or a whole tree.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 系统文件(文件夹)路径获取工具类
 */
public class FilePathUtil {
	/**
	 * 根据不同手机的状态获得文件路径
	 * @param partPath 加到文件路径后面的部分路径名
	 * @return返回所要创建的系统文件(文件夹)的路径，不创建文件
	 */
	public static String getFullPath(String partPath) {
		String path;
		// Example: partPath "pics" gives <external root>/pics/ when mounted, else <data
		// directory>/pics/.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + partPath + File.separator;
		}
		else{
			path=Environment.getDataDirectory().getAbsolutePath() + File.separator + partPath + File.separator;
		}
		File file=new File(path);
		// mkdirs also creates missing parents; its result is not checked, so the path is returned
		// either way.
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	/**
	 * 在假如清理缓存时不会被清理的位置获得文件路径
	 * @param partPath 加到文件路径后面的部分路径名
	 * @return 返回所要创建系统文件(文件夹)的路径，不创建文件
	 */
	public static String getAutoCleanPath(Context context,String partPath) {
		String path;
		// A null or empty partPath yields the files directory itself, ending in a separator,
		// rather than a subfolder.
		if (partPath != null && !"".equals(partPath)){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				path=context.getExternalFilesDir("").getAbsolutePath() + File.separator + partPath + File.separator;
			}
			else{
				path=context.getFilesDir().getAbsolutePath() + File.separator + partPath + File.separator;
			}
		}
		else{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				path=context.getExternalFilesDir("").getAbsolutePath() + File.separator;
			}
			else{
				path=context.getFilesDir().getAbsolutePath() + File.separator;
			}
		}
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	/**
	 * 在假如清理缓存时会被清理的位置获得文件路径
	 * @param partPath 加到文件路径后面的部分路径名
	 * @return 返回所要创建系统文件(文件夹)的路径，不创建文件
	 */
	public static String getAutoCleanCachePath(Context context,String partPath){
		String path;
		// Same branching as getAutoCleanPath, but on the cache directories; "tmp" gives <cache
		// dir>/tmp/.
		if (partPath != null && !"".equals(partPath)){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				path=context.getExternalCacheDir().getAbsolutePath() + File.separator + partPath + File.separator;
			}
			else{
				path=context.getCacheDir().getAbsolutePath() + File.separator + partPath + File.separator;
			}
		}
		else{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				path=context.getExternalCacheDir().getAbsolutePath() + File.separator;
			}
			else{
				path=context.getCacheDir().getAbsolutePath() + File.separator;
			}
		}
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	/**
	 * 删除指定的系统文件(文件夹)
	 * @param dir 要删除的文件(夹)
	 * @return 返回删除是否成功
	 */
	public static boolean deleteDir(File dir) {
		// Children are deleted first, depth first, because File.delete removes a directory only
		// when it is empty.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// Stops at the first failure and returns false; entries already deleted stay
				// deleted.
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

}
