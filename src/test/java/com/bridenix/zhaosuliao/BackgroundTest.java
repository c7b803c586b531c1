/*
 * Drives MainActivity, SettingActivity and InformationDetailActivity under Robolectric against the
 * stub server's Store to check work the app does away from its own screens. It covers the update
 * offer and its download, where a tapped push notification leads, posting queued usage actions
 * when the app is sent to the background, and the share sheet's authorize page. The helpers
 * main(), opened() and leaveApp() each build the state one group of tests needs and return what
 * those tests inspect. Tests that change the store's app version or mark an endpoint down undo it
 * in finally blocks, so a failed assertion does not leave the changed value behind for later
 * tests.
 */
package com.bridenix.zhaosuliao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.InformationDetailActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.SearchRESPURActivity;
import com.bridenix.zhaosuliao.activity.SettingActivity;
import com.bridenix.zhaosuliao.activity.WebCampaignActivity;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.DeviceUuidFactory;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Jobs without a screen of their own: app update, push, usage statistics, the sharing authorize page. */
@RunWith(AppTestRunner.class)
public class BackgroundTest {
	/**
	 * Set in setUp before every test and cast to MyApplication so the tests can reach its action
	 * queue (data) and its token.
	 */
	private MyApplication app;
	/**
	 * Backend state the stub server answers from: tests seed it (app version, force flag, down
	 * endpoints) and read back what the app sent to it (actions).
	 */
	private final Store store = StubServer.store();

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The channel table is seeded before MainActivity is created, then the activity runs its whole
	 * lifecycle through setup() and settle(). Any dialog raised while starting is therefore
	 * already the latest one when the caller looks for it.
	 */
	private Activity main() {
		new ChannelDao(app).initData();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestRunner.settle();
		return main;
	}

	/**
	 * With the store at version code 2 and name 2.0, start-up offers an update. Its title carries
	 * the version name and its content panel has one row per changeLog entry.
	 */
	@Test
	public void newerVersionIsOfferedAndAnUnsignedDownloadIsNotInstalled() throws Exception {
		store.setAppVersion(2, "2.0");
		try {
			Activity main = main();
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现找塑料网新版本(V2.0)", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
			assertEquals(store.android.getJSONArray("changeLog").size(),
					((LinearLayout) offer.findViewById(R.id.content_panel)).getChildCount());
			// Read before the download so the end of the test can show the value was left as it
			// was when installation was refused.
			int firstUse = SharePreferenceUtil.getInt(app, "USER_FIRST_USE");

			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs at most nine main-looper tasks and stops as soon as another dialog replaces the
			// offer, so the loop cannot spin forever if nothing follows.
			for (int i = 0; i < 9 && ShadowDialog.getLatestDialog() == offer; i++) // to the listener: the download starts
				shadowOf(Looper.getMainLooper()).runOneTask();
			File apk = new File(Environment.getExternalStorageDirectory(), "ZSLDownlaod/ZhaoSuLiao.apk");
			// Polls every 50 ms for up to 200 rounds, about 10 s, until the file is as long as the
			// store's apk. Waiting with Thread.sleep rather than the looper gives a download on
			// another thread time to write.
			for (int i = 0; i < 200 && apk.length() < store.apk.length(); i++) Thread.sleep(50);
			assertArrayEquals(Files.readAllBytes(store.apk.toPath()), Files.readAllBytes(apk.toPath()));
			// After a byte-for-byte match, the latest dialog must be the one holding the download
			// button view.
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.arrow_download_button) != null);

			// target/app.ap_ carries no signature: the check deletes it and nothing is installed
			AppTestRunner.settle();
			// The refused install leaves no trace: the file is deleted and the first-use counter
			// is unchanged. The loop drains every activity started from main and fails on any
			// ACTION_VIEW intent.
			assertFalse(apk.exists());
			assertEquals(firstUse, SharePreferenceUtil.getInt(app, "USER_FIRST_USE"));
			for (Intent in; (in = shadowOf(main).getNextStartedActivity()) != null; )
				assertNotEquals(Intent.ACTION_VIEW, in.getAction());
		} finally {
			// Put back to 1 / 1.0 even on failure;
			// sameVersionOffersNothingAtStartAndSaysSoFromSettings expects 1.0 to be the current
			// version.
			store.setAppVersion(1, "1.0");
		}
	}

	/**
	 * With force set to 1, the offer cannot be cancelled and its negative button is not visible,
	 * so the user cannot put the update off.
	 */
	@Test
	public void forcedUpdateCannotBePutOffAndItsDownloadReachesTheEnd() throws Exception {
		store.setAppVersion(2, "2.0");
		store.android.put("force", 1);
		try {
			main();
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请升级到最新版本(V2.0)", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
			assertFalse(shadowOf(offer).isCancelable());
			assertNotEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			for (int i = 0; i < 9 && ShadowDialog.getLatestDialog() == offer; i++)
				shadowOf(Looper.getMainLooper()).runOneTask();
			ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progressbar1);
			// Unlike the previous test, the main looper is idled each round so that progress
			// updates posted to it reach the bar. The loop gives up after 200 rounds of 50 ms.
			for (int i = 0; i < 200 && bar.getProgress() < 100; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(100, bar.getProgress());
			// Settles once the bar reads 100, so the work that follows the download finishes
			// before the finally block resets the store.
			AppTestRunner.settle();
		} finally {
			store.setAppVersion(1, "1.0");
			// force goes back to 0 as well; otherwise a later version-2 offer in another test
			// would also be forced.
			store.android.put("force", 0);
		}
	}

	/**
	 * With the store at 1 / 1.0, neither start-up nor the settings screen's update row shows a
	 * dialog. The manual check reports the current version in a toast instead.
	 */
	@Test
	public void sameVersionOffersNothingAtStartAndSaysSoFromSettings() {
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_update).performClick();
		AppTestRunner.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("当前应用已经是最新版本——V1.0", ShadowToast.getTextOfLatestToast());
	}

	/** A tapped notification, broadcast as the push service sends it; returns the screen it opens. */
	private Intent opened(String extras) {
		// The title and alert extras are the values the started screen is expected to carry.
		// extras is the JSON the receiver reads the target from, and null leaves EXTRA_EXTRA
		// unset.
		Intent in = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "推送标题").putExtra(JPushInterface.EXTRA_ALERT, "推送内容");
		if (extras != null) in.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(in);
		// Idling the main looper delivers the broadcast, and the start is then read from the
		// application, not from an activity. FLAG_ACTIVITY_NEW_TASK is required because Android
		// needs it to start an activity from outside an activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started;
	}

	/**
	 * The goto key picks the target screen. Both a missing EXTRA_EXTRA and an empty object fall
	 * back to MainActivity.
	 */
	@Test
	public void openedNotificationGoesWhereItsExtrasSay() {
		String url = store.gallerys.get(0).getString("url");
		Intent active = opened("{\"goto\":\"active\",\"url\":\"" + url + "\"}");
		assertEquals(WebCampaignActivity.class.getName(), active.getComponent().getClassName());
		assertEquals(url, active.getStringExtra("url"));
		assertEquals("推送标题", active.getStringExtra("title"));

		// The id is written into the JSON as a quoted string, yet the started intent must carry it
		// as an int extra that is not the -1 default.
		int id = store.news.get(0).getIntValue("id");
		Intent news = opened("{\"goto\":\"news\",\"id\":\"" + id + "\"}");
		assertEquals(InformationDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(id, news.getIntExtra("id", -1));
		assertEquals("推送标题", news.getStringExtra("title"));
		assertEquals("推送内容", news.getStringExtra("description"));

		Intent search = opened("{\"goto\":\"search\"}");
		assertEquals(SearchRESPURActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("come_to_search", false));

		assertEquals(MainActivity.class.getName(), opened(null).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), opened("{}").getComponent().getClassName());
	}

	/** Queues one action, then sends a screen to the background as Home does. */
	private Action leaveApp(String name) {
		// setTime takes seconds, so the millisecond clock is divided by 1000.
		Action a = new Action();
		a.setName(name);
		a.setTime(System.currentTimeMillis() / 1000);
		a.addAttrItem("from", "test");
		// Added directly to app.data, the queue the background post sends and then empties.
		app.data.add(a);
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		// The process list is faked to hold only this package at IMPORTANCE_CACHED, so a
		// running-process check made when the screen stops sees the app as not in front.
		// pause().stop() then plays the Home press.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		c.pause().stop();
		AppTestRunner.settle();
		return a;
	}

	/**
	 * Holds the store's lock while it walks the posted actions. Only the first item of each post's
	 * data array is compared. It returns null when nothing matches, which aFailedPostKeepsTheQueue
	 * relies on.
	 */
	private JSONObject posted(String name) {
		synchronized (store) {
			for (JSONObject d : store.actions)
				if (name.equals(d.getJSONArray("data").getJSONObject(0).getString("name"))) return d;
		}
		return null;
	}

	/**
	 * A successful post carries the device uuid, type 1 and the action's attributes, and the queue
	 * is empty afterwards.
	 */
	@Test
	public void goingToTheBackgroundPostsTheQueueAndEmptiesIt() {
		leaveApp("bg-posted");
		JSONObject d = posted("bg-posted");
		assertEquals(DeviceUuidFactory.getUuid(app), d.getString("uuid"));
		assertEquals(1, d.getIntValue("type"));
		assertEquals("test", d.getJSONArray("data").getJSONObject(0).getJSONObject("attr").getString("from"));
		assertTrue(app.data.isEmpty());
	}

	@Test
	public void aFailedPostKeepsTheQueue() {
		// Marking /user_action down makes the post fail. The queue must then still hold exactly
		// that one action, and the path is cleared in finally so later posts go through.
		store.down.add("/user_action");
		try {
			Action a = leaveApp("bg-kept");
			assertNull(posted("bg-kept"));
			assertEquals(Collections.singletonList(a), app.data);
		} finally {
			store.down.remove("/user_action");
		}
	}

	/**
	 * Opens the share sheet from a news detail and taps the row whose text is TencentWeibo.NAME.
	 * The authorize page that opens must hide its first and third children and animate the middle
	 * one with a TranslateAnimation.
	 */
	@Test
	public void authorizePageRunsTheAppsAdapter() {
		Intent in = new Intent(app, InformationDetailActivity.class).putExtra("id", 1).putExtra("title", "资讯");
		Activity detail = Robolectric.buildActivity(InformationDetailActivity.class, in).setup().get();
		detail.findViewById(R.id.info_share).performClick();
		// The sheet's rows are the children of the first child of the dialog's content view. Each
		// row is read as a TextView and matched by its text.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < sheet.getChildCount(); i++)
			if (TencentWeibo.NAME.equals(((TextView) sheet.getChildAt(i)).getText().toString())) sheet.getChildAt(i).performClick();

		Dialog auth = ShadowDialog.getLatestDialog();
		ViewGroup page = (ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.GONE, page.getChildAt(0).getVisibility());
		assertEquals(View.GONE, page.getChildAt(2).getVisibility());
		assertTrue(page.getChildAt(1).getAnimation() instanceof TranslateAnimation);
	}
}
