/*
 * Reacts to JPush broadcasts. Registration, custom-message and notification-received actions are
 * only printed, while a tapped notification opens a screen. For a tap, the notification's extras
 * JSON picks the target by its "goto" value: "active" opens a web page with its url, "news" opens
 * an article by numeric id, and "search" opens the search screen. Missing or malformed extras fall
 * back to MainActivity. Every launch goes through the application context with
 * FLAG_ACTIVITY_NEW_TASK, because a receiver has no activity task to join.
 */
package com.bridenix.zhaosuliao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bridenix.zhaosuliao.activity.InformationDetailActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.SearchRESPURActivity;
import com.bridenix.zhaosuliao.activity.WebCampaignActivity;
import com.bridenix.zhaosuliao.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JiGuangPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("JiGuangPushReceiver", "onReceive - " + intent.getAction());

		// The registration ID is only printed here; nothing in this receiver stores it.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			System.out.println("SDK 向 JPush Server 注册所得到的注册 ID ：" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
						
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息的标题是：" + bundle.getString(JPushInterface.EXTRA_TITLE));
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			             // 自定义消息不会展示在通知栏，完全要开发者写代码去处理

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			// With no extras JSON the else branch opens MainActivity. With extras present, a
			// "goto" value other than the three handled ones starts no activity at all.
			if (StringUtils.isNotNull(json)) {
				try {
					JSONObject jb = new JSONObject(json);
					
					// getString throws JSONException if "goto" is absent, which lands in the catch
					// below and opens MainActivity instead.
					String to = jb.getString("goto");
					
					if ("active".equals(to)) {
						Log.i("to:" , to + "");
						// A missing "url" also throws here, so an "active" payload without it
						// falls back to MainActivity.
						String url = jb.getString("url");
						Intent toOp = new Intent();
						toOp.setClass(context.getApplicationContext(), WebCampaignActivity.class);
						toOp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						toOp.putExtra("url", url);
						toOp.putExtra("title", title);
						context.getApplicationContext().startActivity(toOp);
					}else if ("news".equals(to)) {
						Log.i("to:" ,to + "");
						// The id arrives as a string, e.g. "42", and is passed on as Integer 42.
						String id = jb.getString("id");
						Intent toOp = new Intent();
						toOp.setClass(context.getApplicationContext(), InformationDetailActivity.class);
						toOp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Integer.valueOf throws NumberFormatException for a non-numeric id; the
						// catch below handles it like a JSONException and opens MainActivity.
						toOp.putExtra("id", Integer.valueOf(id));
						toOp.putExtra("title", title);
						toOp.putExtra("description", content);
						context.getApplicationContext().startActivity(toOp);
					}else if ("search".equals(to)) {
						Log.i("to:" ,to + "");	
						Intent toOp = new Intent();
						toOp.setClass(context.getApplicationContext(), SearchRESPURActivity.class);
						toOp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Only this boolean extra is sent; the search screen gets no query from
						// the push.
						toOp.putExtra("come_to_search", true);
						context.getApplicationContext().startActivity(toOp);
					}
					
					
				} catch (JSONException | NumberFormatException e) {
					// This is the fallback for any parse failure, so the tap still opens the app's
					// main screen.
					e.printStackTrace();
					Log.i("alert:" , "没有传正确的跳转事件参数过来");
					Intent toOp = new Intent();
					toOp.setClass(context.getApplicationContext(), MainActivity.class);
					toOp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(toOp);
				}
			}else{
			//打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(i);
			}
			
		} else {
			// Any other action is only logged.
			Log.d("JiGuangPushReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

}
