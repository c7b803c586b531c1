/*
 * Runs a multipart POST as an AsyncTask with a horizontal progress dialog that can't be cancelled.
 * onPreExecute creates and shows the dialog on the main thread, doInBackground builds and sends
 * the body, CountingOutputStream turns bytes written into percentages through publishProgress, and
 * onPostExecute dismisses the dialog and passes the result on. The dialog field is created in
 * onPreExecute and used by the later main-thread steps, so they rely on it having run first.
 */
package com.bridenix.zhaosuliao.tool.postwithprogress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 带进度框的单据图片上传：multipart 字段 purchase_id 和每张存在的图片 file[]。
 * 结果（应答正文，失败为 "-100"）在上传结束后交给 ResultCallback。
 */
public class HttpMultipartPost extends AsyncTask<Void, Integer, String> {
	private Context context;
	private String url;
	private String purchaseid;
	private String[] paths;
	private ProgressDialog pd;
	private ResultCallback rc;

	public interface ResultCallback {
		public void getResult(String result);
	}

	/**
	 * Paths are checked only when the upload runs, so the files may still be written after
	 * construction.
	 */
	public HttpMultipartPost(Context context, String url, String purchaseid, String... paths) {
		this.context = context;
		this.url = url;
		this.purchaseid = purchaseid;
		this.paths = paths;
	}

	/**
	 * 可以在 execute 之后设置，结果在主线程上交付时才读取
	 */
	public void setRc(ResultCallback rc) {
		this.rc = rc;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			PostMethod post = new PostMethod(url);
			List<Part> parts = new ArrayList<Part>();
			parts.add(new StringPart("purchase_id", purchaseid, "utf-8"));
			for (String path : paths) {
				File file = new File(path);
				// Missing files are skipped silently; with none left, only purchase_id is sent.
				if (file.exists()) {
					parts.add(new FilePart("file[]", file, "image/jpeg", "utf-8"));
				}
			}
			final MultipartRequestEntity entity = new MultipartRequestEntity(
					parts.toArray(new Part[parts.size()]), post.getParams());
			// The wrapper passes length, type and repeatability through and only swaps in a
			// counting stream, so progress follows the bytes actually written to the connection.
			post.setRequestEntity(new RequestEntity() {
				public boolean isRepeatable() {
					return entity.isRepeatable();
				}

				public long getContentLength() {
					return entity.getContentLength();
				}

				public String getContentType() {
					return entity.getContentType();
				}

				public void writeRequest(OutputStream out) throws IOException {
					// The total is the full multipart length, boundaries and purchase_id included,
					// so 100 percent is reached only with the last byte.
					entity.writeRequest(new CountingOutputStream(out, entity.getContentLength()));
				}
			});
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			// The read timeout is 30 s, longer than the 10 s used for plain GETs in ConnectServer.
			client.getHttpConnectionManager().getParams().setSoTimeout(30000);
			if (client.executeMethod(post) == 200) {
				return post.getResponseBodyAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-100";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the main thread; values[0] is a whole percent, matching the dialog's default
		// maximum of 100.
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed before the callback runs, so the callback can show its own UI.
		pd.dismiss();
		if (rc != null) {
			rc.getResult(result);
		}
	}

	/**
	 * 写出请求体时按已写字节数报告百分比
	 */
	private class CountingOutputStream extends FilterOutputStream {
		private final long total;
		private long sent;
		/**
		 * Starting at -1 makes the first count publish even when it rounds to 0.
		 */
		private int percent = -1;

		CountingOutputStream(OutputStream out, long total) {
			super(out);
			this.total = total;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count(1);
		}

		private void count(int n) {
			sent += n;
			// Integer division keeps the whole percent, and only a change is published: with a
			// total of 2000, 300 bytes give 15 and 319 still give 15, so one update covers both.
			if (sent * 100 / total != percent) {
				percent = (int) (sent * 100 / total);
				publishProgress(percent);
			}
		}
	}
}
