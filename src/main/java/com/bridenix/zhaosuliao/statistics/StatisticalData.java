/*
 * Reports the app's collected user-action records. postData wraps the device UUID, the current
 * time in seconds, the constant 1 and the application's data list into a UserData, and a worker
 * thread posts it as JSON. The reply's status comes back through the Handler, which empties the
 * application's list only after a positive status, so records that failed to send stay for the
 * next report.
 */
package com.bridenix.zhaosuliao.statistics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StatisticalData {

    private String url = "http://stats.example/user_action";
    private Integer status;
    private MyApplication mapp;
    private UserData ud;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what -1 marks a failed request or the "-100" reply; status is only read for other
            // messages, after the worker has set it.
            if (msg.what != -1) {
                if (status > 0) {
                    mapp.data.removeAll(mapp.data);
                }
            }
        }
    };

    public void postData(MyApplication myapplication) {
        mapp = myapplication;

        // Milliseconds are divided by 1000, e.g. 1500 ms becomes 1.
        ud = new UserData(DeviceUuidFactory.getUuid(myapplication), System.currentTimeMillis() / 1000, 1, myapplication.data);
        Log.e("tuichuhoutai_tongji", JSON.toJSONString(ud));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost hp = HttpUtil.getHttpPost(url);
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("data", JSON.toJSONString(ud, true)));

                    hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    String result = HttpUtil.queryStringForPost(hp);

                    if (result.equals("-100")) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {

                        JSONObject jb = new JSONObject(result);
                        // A reply without an int "status" throws here and is reported as -1 by the
                        // catch.
                        status = jb.getInt("status");
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        }).start();
    }
}
