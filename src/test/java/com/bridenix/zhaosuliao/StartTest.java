/*
 * Checks the app's start and a few shared helpers under Robolectric: how WelcomeActivity routes on
 * a first and a later start, the tables and preferences a first start fills, what MainActivity's
 * three tabs show from the StubServer Store, and small utilities (HttpUtil's failure value,
 * JsonUtil.J2O, NoDuplicatesArrayList). Navigation is checked through the class name of the next
 * started activity, without running that activity. Tests that need the main screen build it
 * through main(), which seeds the channel table first and waits for background work.
 */
package com.bridenix.zhaosuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.LeaderActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.WelcomeActivity;
import com.bridenix.zhaosuliao.collection.NoDuplicatesArrayList;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.dao.RegionDao;
import com.bridenix.zhaosuliao.domain.CampaignDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The start: splash, guide and the main screen's three tabs, against the stub server. */
@RunWith(AppTestRunner.class)
public class StartTest {
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** MainActivity as it opens after a first start has seeded the channel table. */
	private Activity main() {
		new ChannelDao(app).initData();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle lets MainActivity's background loads finish before the tests read its views.
		AppTestRunner.settle();
		return main;
	}

	private static String next(Activity a) {
		Intent in = shadowOf(a).getNextStartedActivity();
		// Gives null when nothing was started, otherwise the class name to compare with getName().
		return in == null ? null : in.getComponent().getClassName();
	}

	@Test
	public void firstStartSeedsTablesAndReachesMainThroughTheGuide() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppTestRunner.settle();
		assertEquals(LeaderActivity.class.getName(), next(welcome));
		// A first start leaves the first-use preference at 2; laterStartGoesStraightToMain sets 2
		// to skip the guide.
		assertEquals(2, SharePreferenceUtil.getInt(app, "USER_FIRST_USE"));
		// Exactly 9 channels have isuser above 0.
		assertEquals(9, new ChannelDao(app).getChannels(" isuser>? ", new String[] {"0"}, " orderid ").size());
		assertFalse(new RegionDao(app).getRegions(" level=2 and pid=? ", new String[] {"440000"}, " id ").isEmpty());
		// The application's data list starts with the entry named home1.
		assertEquals("home1", app.data.get(0).getName());

		Activity leader = Robolectric.buildActivity(LeaderActivity.class).setup().get();
		// The guide's pass button leads on to MainActivity.
		leader.findViewById(R.id.leader_pass).performClick();
		assertEquals(MainActivity.class.getName(), next(leader));
	}

	@Test
	public void laterStartGoesStraightToMain() {
		app.setFirst_use(2);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppTestRunner.settle();
		assertEquals(MainActivity.class.getName(), next(welcome));
	}

	@Test
	public void tabsShowWhatTheServerHolds() {
		Store store = StubServer.store();
		int banners = 0, campaigns = 0;
		// Only entries with "android" above 0 count; the home tab shows one dot per such banner.
		for (JSONObject g : store.gallerys) banners += g.getIntValue("android") > 0 ? 1 : 0;
		for (JSONObject c : store.campaigns) campaigns += c.getIntValue("android") > 0 ? 1 : 0;

		Activity main = main();
		assertEquals(banners, ((LinearLayout) main.findViewById(R.id.dot_lagyout)).getChildCount());

		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab 1 holds the campaign list, tab 2 the account tab.
		tabs.setCurrentTab(1);
		AppTestRunner.settle();
		ListView list = (ListView) main.findViewById(R.id.xlist_campaign);
		assertEquals(campaigns, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		tabs.setCurrentTab(2);
		AppTestRunner.settle();
		// With no token set, the account tab shows the login view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login).getVisibility());
	}

	@Test
	public void mineTabShowsTheLoggedInUser() {
		app.setToken(StubServer.store().login("13800000000", "123456"));
		app.setMobile("13800000000");
		app.setCompany("");
		Activity main = main();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppTestRunner.settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_logined).getVisibility());
		assertEquals("13800000000", ((TextView) main.findViewById(R.id.mine_mobile)).getText().toString());
	}

	@Test
	public void mainStoresAChangedFollower() {
		JSONObject user = StubServer.store().users.get("13800000000");
		app.setToken(StubServer.store().login("13800000000", "123456"));
		// The app starts with a follower number that differs from the Store's; loading main
		// replaces both the preference and the field with the Store's value.
		app.setFollow_tel("000-00000000");
		main();
		assertEquals(user.getString("followTel"), SharePreferenceUtil.getString(app, "USER_FOLLOW_TEL"));
		assertEquals(user.getString("followTel"), app.getFollow_tel());
	}

	@Test
	public void httpFailuresAnswerMinus100() {
		// An unknown path and a refused connection both come back as the string -100, not an
		// exception.
		assertEquals("-100", HttpUtil.queryStringForGet("http://app2.example/no/such/path"));
		assertEquals("-100", HttpUtil.queryStringForGet("http://127.0.0.1:9/closed"));
		// A bad token still gets a response body that carries a status.
		assertTrue(HttpUtil.queryStringForGet("http://app2.example/index/module", "bad-token").contains("status"));
	}

	@Test
	public void jsonKeysFillFieldsOfTheSameName() throws Exception {
		// The unknown key is ignored without error, and the number 2 fills the Integer status
		// field.
		CampaignDomain c = JsonUtil.J2O(new org.json.JSONObject("{\"title\":\"t\",\"status\":2,\"unknown\":1}"),
				CampaignDomain.class);
		assertEquals("t", c.getTitle());
		assertEquals(2, c.getStatus().intValue());
	}

	@Test
	public void noDuplicatesListSkipsRepeats() {
		NoDuplicatesArrayList<Integer> read = new NoDuplicatesArrayList<Integer>();
		read.add(7);
		// The second 7 is dropped, so the list holds 7 and 8.
		read.add(7);
		read.add(8);
		assertEquals(2, read.size());
	}
}
