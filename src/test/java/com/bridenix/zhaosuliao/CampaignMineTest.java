/*
 * Tests the campaign list and campaign web page, the feedback and about-us screens reached from
 * settings, and the mine tab's QR-code save and contact call, each against the stub server's
 * store. tab() starts MainActivity through ChannelsTest.start() and switches the FragmentTabHost
 * by tag. Other screens open through NewsTest.open, and share targets are chosen with
 * NewsTest.pick. next() and started() each take the next activity a screen launched, so each call
 * uses up one intent and the checks must read them in launch order.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.zhaosuliao.activity.AboutUsActivity;
import com.bridenix.zhaosuliao.activity.AdviseActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.MyInfoEditActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseActivity;
import com.bridenix.zhaosuliao.activity.SearchRESPURActivity;
import com.bridenix.zhaosuliao.activity.SettingActivity;
import com.bridenix.zhaosuliao.activity.WebCampaignActivity;
import com.bridenix.zhaosuliao.activity.WeiXinActivity;
import com.bridenix.zhaosuliao.domain.CampaignDomain;
import com.bridenix.zhaosuliao.view.XListView;

import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class CampaignMineTest {
	/**
	 * Tags are the tabs' visible labels; settle() runs after the switch and before the caller
	 * reads the tab's views.
	 */
	private static MainActivity tab(String tag) {
		MainActivity m = ChannelsTest.start();
		((FragmentTabHost) m.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		settle();
		return m;
	}

	/**
	 * Returns null once nothing more was started; started() would then throw on getComponent().
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String started(Activity a) {
		return next(a).getComponent().getClassName();
	}

	/**
	 * Positions 0 and getCount()-1 are skipped as the list's header and footer, so items sit at 1
	 * to count-2. For example, 5 campaigns give a count of 7 with items at 1 to 5. The last ended
	 * row (status 2) and the last other row are kept for the two clicks.
	 */
	@Test
	public void campaignsListEndedOnesToastAndOpenOnesOpenThePage() {
		MainActivity m = tab("活动");
		XListView x = (XListView) m.findViewById(R.id.xlist_campaign);
		int ended = 0, open = 0;
		for (int i = 1; i < x.getCount() - 1; i++) {
			if (((CampaignDomain) x.getItemAtPosition(i)).getStatus() == 2) ended = i; else open = i;
		}
		int shown = 0;
		// Counts store campaigns whose android field is not 0, and the list must show exactly that
		// many, so android 0 keeps a campaign off the list.
		for (Map<?, ?> c : StubServer.store().campaigns) if (!c.get("android").equals(0)) shown++;
		assertEquals(shown, x.getCount() - 2);
		x.performItemClick(x.getChildAt(ended), ended, ended);
		assertEquals("非常抱歉，该活动已经结束", ShadowToast.getTextOfLatestToast());
		x.performItemClick(x.getChildAt(open), open, open);
		Intent in = next(m);
		CampaignDomain c = (CampaignDomain) x.getItemAtPosition(open);
		assertEquals(c.getUrl(), in.getStringExtra("url"));
		assertEquals("活动", in.getStringExtra("fromTag"));
		// performClick returns false when a view has no click listener. A list shorter than 20
		// therefore leaves the footer without a load-more action.
		assertTrue(x.getCount() - 2 < 20);
		assertEquals(false, x.getFooter().performClick());
	}

	/**
	 * Opens WebCampaignActivity with the url, title and fromTag extras the campaign list would
	 * pass.
	 */
	private static WebCampaignActivity page(String url) {
		return (WebCampaignActivity) NewsTest.open(WebCampaignActivity.class,
				new Intent().putExtra("url", url).putExtra("title", "塑料采购节").putExtra("fromTag", "活动"));
	}

	/**
	 * Finds the object registered on the WebView under the name appLogin and calls every declared
	 * method with the given name by reflection. setAccessible lets it call non-public methods. A
	 * name with no match does nothing, and invoke throws if a matching method's parameters do not
	 * fit args.
	 */
	private static void js(WebCampaignActivity w, String method, Object... args) throws Exception {
		Object bridge = shadowOf((WebView) w.findViewById(R.id.web_content)).getJavascriptInterface("appLogin");
		for (Method f : bridge.getClass().getDeclaredMethods()) {
			if (f.getName().equals(method)) {
				f.setAccessible(true);
				f.invoke(bridge, args);
			}
		}
	}

	/**
	 * Each bridge call must start its own activity, read in order: app_login opens login, and
	 * app_goto maps search, memberEdit and buy to their screens. By the end the page is finishing.
	 */
	@Test
	public void theCampaignPageCallsTheAppThroughItsBridge() throws Exception {
		WebCampaignActivity w = page("http://www.plastics-market.example/activity/1");
		js(w, "app_login");
		assertEquals(LoginActivity.class.getName(), started(w));
		js(w, "app_goto", "search");
		Intent search = next(w);
		assertEquals(SearchRESPURActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("come_to_search", false));
		js(w, "app_goto", "memberEdit");
		assertEquals(MyInfoEditActivity.class.getName(), started(w));
		js(w, "app_goto", "buy");
		assertEquals(PublishPurchaseActivity.class.getName(), started(w));
		assertTrue(w.isFinishing());
	}

	/**
	 * The token is set before the page opens, so the WebView's last load carries it as a token
	 * header. After the success callbacks, the share button works and the shared text is the title
	 * plus a fixed suffix. The token is set back to empty so later tests start logged out.
	 */
	@Test
	public void aLoggedInUserOpensSitePagesWithItsTokenAndCanShareThem() {
		((MyApplication) RuntimeEnvironment.getApplication()).setToken("tok-campaign");
		WebCampaignActivity w = page("http://www.plastics-market.example/activity/2");
		WebView web = (WebView) w.findViewById(R.id.web_content);
		ShadowWebView sw = shadowOf(web);
		assertEquals("tok-campaign", sw.getLastAdditionalHttpHeaders().get("token"));
		sw.performSuccessfulPageLoadClientCallbacks();
		w.findViewById(R.id.info_share).performClick();
		NewsTest.pick("WechatFavorite");
		assertEquals("塑料采购节 请赶快来参与吧！", ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).get("text"));
		assertEquals("收藏", ShadowToast.getTextOfLatestToast());
		((MyApplication) w.getApplication()).setToken("");
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		// Name and contact without any content are refused, and the store gets no entry. Choosing
		// btn2 and adding content then posts type 3 and finishes the screen. before is the store's
		// feedback count, so the new entry sits at that index.
		SettingActivity s = (SettingActivity) NewsTest.open(SettingActivity.class, new Intent());
		s.findViewById(R.id.setting_reback).performClick();
		AdviseActivity a = (AdviseActivity) NewsTest.open(AdviseActivity.class, next(s));
		int before = StubServer.store().feedback.size();
		((EditText) a.findViewById(R.id.contact_name)).setText("周先生");
		((EditText) a.findViewById(R.id.contact_way)).setText("13922220000");
		a.findViewById(R.id.advise_submit).performClick();
		settle();
		assertEquals("请填写您的姓名、联系方式和意见信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StubServer.store().feedback.size());
		a.findViewById(R.id.btn2).performClick();
		((EditText) a.findViewById(R.id.feedbackcontent)).setText("希望增加期货行情提醒");
		a.findViewById(R.id.advise_submit).performClick();
		settle();
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Map<?, ?> f = StubServer.store().feedback.get(before);
		assertEquals("3", f.get("type"));
		assertEquals("希望增加期货行情提醒", f.get("content"));
		assertEquals("13922220000", f.get("contact"));
	}

	/**
	 * The about page's WebView must have been given the store's aboutUs text through
	 * loadDataWithBaseURL. Its contact row then leads to a confirmed call.
	 */
	@Test
	public void aboutUsShowsTheServersTextAndCallsUs() {
		SettingActivity s = (SettingActivity) NewsTest.open(SettingActivity.class, new Intent());
		s.findViewById(R.id.setting_aboutus).performClick();
		AboutUsActivity a = (AboutUsActivity) NewsTest.open(AboutUsActivity.class, next(s));
		assertEquals(StubServer.store().aboutUs, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		a.findViewById(R.id.mine_contact).performClick();
		assertEquals("tel:02055501234", dial(a).getDataString());
	}

	/** Confirms the latest "call?" dialog; returns the call it starts. */
	private static Intent dial(Activity a) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call;
	}

	/**
	 * Saving writes the QR image into the public pictures folder. The first broadcast the
	 * application sent must point at that file's path.
	 */
	@Test
	public void weixinSavesTheQrCodeToPictures() {
		MainActivity m = tab("我的");
		m.findViewById(R.id.mine_myweixin).performClick();
		WeiXinActivity w = (WeiXinActivity) NewsTest.open(WeiXinActivity.class, next(m));
		w.findViewById(R.id.save_picture).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weixinerweima.jpg");
		assertTrue(f.length() > 0);
		Intent scan = shadowOf(w.getApplication()).getBroadcastIntents().get(0);
		assertEquals(f.getAbsolutePath(), scan.getData().getPath());
	}

	/**
	 * The row text ends with the app's follow telephone, and the prompt shows it unchanged. The
	 * dial URI drops every dash, so a number written 12-34 is dialled as tel:1234.
	 */
	@Test
	public void theMineTabsContactRowAsksThenDials() {
		MainActivity m = tab("我的");
		TextView row = (TextView) m.findViewById(R.id.include_callus).findViewById(R.id.mine_contact);
		String tel = ((MyApplication) m.getApplication()).getFollow_tel();
		assertTrue(row.getText().toString().endsWith(tel));
		row.performClick();
		assertEquals("是否呼叫：" + tel, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals("tel:" + tel.replace("-", ""), dial(m).getDataString());
	}
}
