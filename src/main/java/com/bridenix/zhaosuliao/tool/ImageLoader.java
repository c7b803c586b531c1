/*
 * Gets an image through a file cache. Both public methods only choose the cache directory and file
 * name; load downloads on a miss, then decodes from the file in every case.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bridenix.zhaosuliao.support.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取网络图片：先看缓存目录里有没有 name.jpg，没有就下载存进去，再从文件读出 Drawable
 */
public class ImageLoader {

	/**
	 * 缓存在外部存储的 path 目录下（见 FilePathUtil.getFullPath）
	 */
	public static Drawable loadImageFromUrl(String url, String name, String path) throws IOException {
		return load(url, new File(FilePathUtil.getFullPath(path), name + ".jpg"));
	}

	/**
	 * 缓存在应用缓存目录的 path 下（见 FilePathUtil.getAutoCleanCachePath）
	 */
	public static Drawable loadImageFromUrl(String url, String name, String path, Context context)
			throws IOException {
		return load(url, new File(FilePathUtil.getAutoCleanCachePath(context, path), name + ".jpg"));
	}

	private static Drawable load(String url, File file) throws IOException {
		// An existing file is reused as is, with no check of its age or of the URL, so a changed
		// image under the same name is not fetched again.
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// 下载完才改名，中断的下载不会被当作缓存
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				// Streams in 8 KB chunks straight to disk rather than holding the whole image in
				// memory.
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// Closing in finally releases the file and the connection even when a read fails;
				// the exception still reaches the caller.
				out.close();
				in.close();
				conn.disconnect();
			}
			part.renameTo(file);
		}
		// Decoding reads the file both on a hit and right after a download; createFromPath gives
		// null when the file can't be decoded.
		return Drawable.createFromPath(file.getAbsolutePath());
	}
}
