/*
 * Static helpers for image files: one downsamples and re-encodes an image as JPEG, one asks the
 * media scanner to index a file, and one deletes a file.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 单据图片：缩小并压成 JPEG 存到上传目录，拍照的临时文件的收尾
 */
public class PictureDealUtil {
	/** 长边不超过这个像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把 srcPath 的图缩到长边不超过 MAX_SIDE，按 quality 压成 JPEG 写到 dstPath（可与 srcPath 相同），
	 * 返回写好的图；读不出图或写失败时返回 null
	 */
	public static Drawable compressAndSave(Context context, String srcPath, String dstPath, int quality) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only pass reads width and height without allocating pixels, so the sample
			// size is chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			opts.inSampleSize = 1;
			// The sample size doubles until the long side fits: a 4000 px side gives 4000, 2000,
			// then 1000, so 4 is chosen and the decoded side is 1000.
			while (side / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			// The whole image is decoded into memory before dstPath is opened for writing, which
			// is what lets dstPath equal srcPath.
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
			if (bitmap == null) {
				return null;
			}
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				// quality is the JPEG quality from 0 to 100, passed straight to compress.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
			// The returned drawable wraps the downsampled bitmap in memory, not a fresh read of
			// the written file.
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 让系统相册收录拍好的照片
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * 取消拍照时删掉留下的空文件
	 */
	public static void deleteTempFile(String path) {
		new File(path).delete();
	}
}
