/*
 * Runs HTTP requests on a background thread and reports back through an Android Handler. getData
 * and getSpecialData fetch a JSON list and map each object to T with JsonUtil.J2O. postData
 * submits form fields and records the reply's status and msg. Each entry point stores its inputs
 * in fields that the worker thread reads, then starts a new Thread. The worker posts what = 1 with
 * the list, or with no object for a post, on success and what = -1 on failure. handleMessage
 * forwards the message, status and masg to the registered callback.
 */
package com.bridenix.zhaosuliao.myhandler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHandler<T> {
	private Boolean isupdate;
	private String url;
	private Class<T> clazz;
	private handleMessageListener callback;
	private List<NameValuePair> nvps;
	/**
	 * status and masg start at 100 and empty, and only a successful post changes them. Callbacks
	 * after a get therefore receive whatever the last post left.
	 */
	private Integer status = 100;
	private String masg = "";
	/**
	 * A non-empty token selects the token-carrying HttpUtil overloads for every request this
	 * instance makes.
	 */
	private String token = "";
	
	public MyHandler() {
		
	}
	public MyHandler(String token) {
		this.token = token;
	}

	public void getData(boolean isupdate, String url, Class<T> clazz) {
		this.isupdate = isupdate;
		this.url = url;
		this.clazz = clazz;
		new Thread(new GetDataTask()).start();
	}
	
	
	/**
	 * A successful list goes out as message 1 with the list as obj. A null list, meaning the
	 * "-100" reply or a parse failure, or any exception, sends message -1.
	 */
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				List<T> lptd =  getDatas(url);
				if (lptd != null) {
					if (isupdate) {
						// When isupdate is true, delivery is delayed by 2000 ms. Otherwise the
						// message is sent at once.
						handler.sendMessageDelayed(
								handler.obtainMessage(1, lptd), 2000);
					} else {
						handler.obtainMessage(1, lptd).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
	private List<T> getDatas(String url) throws Exception {
		String json;
		if (token != null && !"".equals(token)) {
			json = HttpUtil.queryStringForGet(url, token);
		} else {
			json = HttpUtil.queryStringForGet(url);
		}
		return json.equals("-100") ? null : getJson(json);
	}
	/**
	 * Expects "data" to be an array of objects. A missing array throws inside the try and returns
	 * null, which the task reports as -1.
	 */
	private List<T> getJson(String json) throws Exception {
		List<T> lptd = new ArrayList<T>();
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray nums = jb.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				T ptd = JsonUtil.J2O(num, this.clazz);
				lptd.add(ptd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}
	
	

	/**
	 * Same flow as getData, but the list is read from data.guiderPrice instead of the top-level
	 * "data" array.
	 */
	public void getSpecialData(boolean isupdate, String url, Class<T> clazz) {
		this.isupdate = isupdate;
		this.url = url;
		this.clazz = clazz;
		new Thread(new GetSpecialDataTask()).start();
	}
	
	
	private class GetSpecialDataTask implements Runnable {
		@Override
		public void run() {
			try {
				List<T> lptd =  getSpecialDatas(url);
				if (lptd != null) {
					if (isupdate) {
						handler.sendMessageDelayed(
								handler.obtainMessage(1, lptd), 2000);
					} else {
						handler.obtainMessage(1, lptd).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
	private List<T> getSpecialDatas(String url) throws Exception {
		String json;
		if (token != null && !"".equals(token)) {
			json = HttpUtil.queryStringForGet(url, token);
		} else {
			json = HttpUtil.queryStringForGet(url);
		}
		return json.equals("-100") ? null : getSpecialJson(json);
	}
	private List<T> getSpecialJson(String json) throws Exception {
		List<T> lptd = new ArrayList<T>();
		try {
			JSONObject jb = new JSONObject(json);
			// optJSONObject returns null for a missing "data", so the chained call throws and the
			// method returns null.
			JSONArray nums = jb.optJSONObject("data").optJSONArray("guiderPrice");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				T ptd = JsonUtil.J2O(num, this.clazz);
				lptd.add(ptd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}
	
	

	/**
	 * Form fields are sent URL-encoded as UTF-8. No list is returned. The result is carried only
	 * in status and masg.
	 */
	public void postData(String url, List<NameValuePair> nvps) {
		this.url = url;
		this.nvps = nvps;
		new Thread(new PostDataTask()).start();
	}
	
	
	private class PostDataTask implements Runnable {
		@Override
		public void run() {
			try {
				HttpPost hp;
				if (token != null && !"".equals(token)) {
					hp = HttpUtil.getHttpPost(url, token);
				} else {
					hp = HttpUtil.getHttpPost(url);
				}
				hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				String json = HttpUtil.queryStringForPost(hp);
				if (json.equals("-100")) {
					handler.obtainMessage(-1).sendToTarget();
				} else {
	    			JSONObject jb = new JSONObject(json);
	    			// status and masg are set before message 1 is sent, so handleMessage sees the
	    			// values from this reply. A missing "status" or "msg" throws and sends -1
	    			// instead.
	    			status = jb.getInt("status");
	    			masg = jb.getString("msg");
					handler.obtainMessage(1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}
	
	
	/**
	 * Set the callback before starting a request. With no callback, results are dropped.
	 */
	public void setCallBack(handleMessageListener callback) {
		this.callback = callback;
	}
	
	public interface handleMessageListener {
		void callBack(Message msg, Integer status, String masg);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object. A
	 * MyHandler must be created on a thread with a Looper, and the callback runs on that thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (callback != null) {
				callback.callBack(msg, status, masg);
			}
		};
	};
}
