/*
 * Robolectric tests that drive the account screens against a stub server and check the results in
 * toasts, started intents, shared preferences and the application's token. The screens covered are
 * login, three-step registration and password recovery, password change, logout, profile editing
 * and the update check. Before each test, loggedOut clears any session and fills the channel and
 * region tables. The helpers open an activity, run pending work with AppTestRunner.settle, and
 * follow the next started intent into the following screen, so each click is settled before its
 * outcome is read. StubServer.store() is shared by every test, and tests that change it put it
 * back in a finally block.
 */
package com.bridenix.zhaosuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.activity.AgreementActivity;
import com.bridenix.zhaosuliao.activity.CityActivity;
import com.bridenix.zhaosuliao.activity.EditMypasswordActivity;
import com.bridenix.zhaosuliao.activity.FindAndRegisterActivity;
import com.bridenix.zhaosuliao.activity.FindAndRegisterStepThreeActivity;
import com.bridenix.zhaosuliao.activity.FindAndRegisterStepTwoActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.MyInfoActivity;
import com.bridenix.zhaosuliao.activity.MyInfoDetailActivity;
import com.bridenix.zhaosuliao.activity.MyInfoEditActivity;
import com.bridenix.zhaosuliao.activity.SettingActivity;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.dao.RegionDao;
import com.bridenix.zhaosuliao.domain.RegionDomain;
import com.bridenix.zhaosuliao.json.MyInfoJson;
import com.bridenix.zhaosuliao.loginout.LogoutUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.validator.MobileValidation;
import com.bridenix.zhaosuliao.validator.PasswordValidation;
import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class AccountTest {
	/**
	 * Seeded from the clock in microseconds so that mobile() yields numbers not yet registered in
	 * the stub store. Being static, it also keeps counting across the tests of one run.
	 */
	private static long seq = System.nanoTime() / 1000;
	private MyApplication app;

	/**
	 * Runs before each test, so every test starts logged out whatever the previous one left
	 * behind.
	 */
	@Before
	public void loggedOut() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		LogoutUtil.setLogout(app);
		// the tables WelcomeActivity fills on the first start
		new ChannelDao(app).initData();
		new RegionDao(app).initData();
	}

	@Test
	public void logInShowsTheAccountOnTheMineTab() {
		// logIn returns its LoginActivity, and isFinishing being true means the login succeeded
		// and closed the screen. The fixed 13800000000/123456 account is one the stub server
		// already knows.
		assertTrue(logIn("13800000000", "123456").isFinishing());
		assertEquals("13800000000", pref("USER_MOBILE"));
		assertEquals(app.getToken(), pref("USER_TOKEN"));
		// Without this check, the token equality above would also pass when both values are empty.
		assertFalse(app.getToken().isEmpty());
		assertEquals("李娜", app.getFollow_name());
		MainActivity main = mineTab();
		// The login prompt on the Mine tab is hidden once a session exists.
		assertEquals(View.GONE, main.findViewById(R.id.mine_login).getVisibility());
		assertEquals("13800000000", text(main, R.id.mine_mobile));
		assertEquals(pref("USER_COMPANY"), text(main, R.id.mine_company));
		// The contact line joins the follower's name and phone number from the session.
		assertEquals("跟进交易员：李娜 13922220001", text(main, R.id.mine_contact));
	}

	@Test
	public void leavingTheMineTabBeforeTheProfileArrivesOpensNothing() {
		logIn("13800000000", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		// Settling lets the tab's own work finish, and the loop below drains every intent it
		// started, so the final assertNull sees only what the click causes.
		AppTestRunner.settle();
		while (shadowOf(c.get()).getNextStartedActivity() != null) ;
		// The click and the destroy both run while this thread holds the store's monitor. Any
		// stub-server code that locks the same store therefore waits until the activity is already
		// destroyed.
		synchronized (StubServer.store()) {
			c.get().findViewById(R.id.mine_logined).performClick();
			c.pause().stop().destroy();
		}
		AppTestRunner.settle();
		// The reply now reaches a destroyed activity, and it must not start any screen.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void registerInThreeStepsLogsTheNewUserIn() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.register);
		FindAndRegisterActivity one = follow(login, FindAndRegisterActivity.class);
		click(one, R.id.tip);
		WebView web = (WebView) follow(one, AgreementActivity.class).findViewById(R.id.webview);
		// The agreement page is loaded as HTML data, and it must contain the agreement title.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户服务协议"));

		String m = mobile();
		// steps returns the step-three screen. A finished registration starts LoginActivity and
		// stores the new mobile and token.
		Activity three = steps(one, m, "abc123");
		assertEquals(LoginActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		assertEquals(m, pref("USER_MOBILE"));
		assertEquals(app.getToken(), pref("USER_TOKEN"));
		// A new member has no follower, so the placeholder phone number is stored.
		assertEquals("000-00000000", pref("USER_FOLLOW_TEL"));

		// Registering the same number again must be refused on step one, with no step two started.
		LogoutUtil.setLogout(app);
		one = open(FindAndRegisterActivity.class, new Intent().putExtra("tag", "register"));
		type(one, R.id.mobile_content, m);
		click(one, R.id.next);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void findPasswordReplacesTheOldOne() {
		String m = registered("old123");
		LogoutUtil.setLogout(app);
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.findpassword);
		// The login screen's findpassword link starts the same three steps. steps reads the tag
		// from step two's intent, so it looks up the recovery code rather than a registration
		// code.
		steps(follow(login, FindAndRegisterActivity.class), m, "new456");
		assertEquals(m, pref("USER_MOBILE"));

		LogoutUtil.setLogout(app);
		// The old password is now refused, and the login screen stays open.
		assertFalse(logIn(m, "old123").isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(m, "new456").isFinishing());
	}

	@Test
	public void changePasswordLogsOut() {
		String m = registered("old123");
		SettingActivity set = open(SettingActivity.class, null);
		click(set, R.id.setting_editpassword);
		EditMypasswordActivity edit = follow(set, EditMypasswordActivity.class);
		type(edit, R.id.my_oldpsw, "old123");
		type(edit, R.id.my_newpsw, "new456");
		click(edit, R.id.my_savepsw);
		assertEquals("密码修改成功，请重新登录。", ShadowToast.getTextOfLatestToast());
		// A successful change ends on the login screen, and the token is cleared both in
		// preferences and in the application.
		follow(edit, LoginActivity.class);
		assertEquals("", pref("USER_TOKEN"));
		assertEquals("", app.getToken());
		assertFalse(logIn(m, "old123").isFinishing());
		assertTrue(logIn(m, "new456").isFinishing());
	}

	@Test
	public void logOutClearsTheSession() {
		registered("abc123");
		// A cookie is planted here so that hasCookies turning false proves logout cleared the
		// cookies.
		CookieManager.getInstance().setCookie("http://api.example", "sid=1");
		SettingActivity set = open(SettingActivity.class, null);
		click(set, R.id.post_button);
		follow(set, LoginActivity.class);
		assertFalse(CookieManager.getInstance().hasCookies());
		assertEquals("", app.getToken());
		assertEquals("", pref("USER_TOKEN"));
		assertEquals("", pref("USER_MOBILE"));
		// After logout, a fresh Mine tab shows the login prompt again instead of the account.
		MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_logined).getVisibility());
	}

	@Test
	public void firstProfileIsFilledInAndKept() {
		registered("abc123");
		MainActivity main = mineTab();
		// A new account with no company shows this prompt in the company slot.
		assertEquals("请补全您的相关资料信息", text(main, R.id.mine_company));
		// While the profile is incomplete, clicking the account opens the edit screen rather than
		// the info screen.
		click(main, R.id.mine_logined);
		MyInfoEditActivity edit = follow(main, MyInfoEditActivity.class);
		type(edit, R.id.myinfo_company_edit, "佛山新材料有限公司");
		type(edit, R.id.myinfo_name_edit, "周先生");
		// With only company and name typed, save is still disabled.
		assertFalse(edit.findViewById(R.id.go_save).isEnabled());
		type(edit, R.id.myinfo_business_edit, "PVC");
		click(edit, R.id.myinfo_location_area);
		// The location shows province and city without the 省 and 市 suffixes, so "广东省" and "广州市"
		// become "广东 广州".
		pickCity(edit, "广东省", "广州市");
		assertEquals("广东 广州", text(edit, R.id.myinfo_location));
		click(edit, R.id.myinfo_type_area);
		// pickType(1) selects the dialog item at index 1, which reads 贸易商.
		pickType(1);
		assertEquals("贸易商", text(edit, R.id.myinfo_type));
		click(edit, R.id.go_save);
		assertTrue(edit.isFinishing());

		// The saved company is shown on a fresh Mine tab, and the click now opens MyInfoActivity
		// because the profile has been filled in.
		main = mineTab();
		assertEquals("佛山新材料有限公司", text(main, R.id.mine_company));
		click(main, R.id.mine_logined);
		MyInfoActivity info = follow(main, MyInfoActivity.class);
		assertEquals("周先生", text(info, R.id.myinfo_name));
		assertEquals("PVC", text(info, R.id.myinfo_business));
		assertEquals("广东 广州", text(info, R.id.myinfo_location));
		assertEquals("贸易商", text(info, R.id.myinfo_type));
	}

	@Test
	public void profileFieldsAreEditedOneByOne() throws Exception {
		registered("abc123");
		// Fetches the profile directly with the new token and hands it over as the mifd extra,
		// which skips the Mine tab.
		Intent in = new Intent().putExtra("mifd", MyInfoJson.getDatas("http://app2.example/member/account", app.getToken()));
		MyInfoActivity info = open(MyInfoActivity.class, in);
		click(info, R.id.myinfo_company_area);
		// Company editing uses startActivityForResult. The test opens the requested detail screen
		// itself and feeds its result back with receiveResult.
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		MyInfoDetailActivity detail = open(MyInfoDetailActivity.class, req.intent);
		type(detail, R.id.myinfo_detail_edit, "汕头包装厂");
		click(detail, R.id.go_save);
		shadowOf(info).receiveResult(req.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("汕头包装厂", text(info, R.id.myinfo_company));
		click(info, R.id.myinfo_company_area);
		// Reopening the detail screen passes the current value as the key extra.
		assertEquals("汕头包装厂", shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("key"));
		click(info, R.id.myinfo_location_area);
		// "北京市" and "北京市" become "北京 北京" once the suffix is dropped.
		pickCity(info, "北京市", "北京市");
		assertEquals("北京 北京", text(info, R.id.myinfo_location));
		click(info, R.id.myinfo_type_area);
		pickType(2);
		assertEquals("终端", text(info, R.id.myinfo_type));

		// Each field was saved on its own, as a fresh Mine tab and info screen both show the
		// changes.
		MainActivity main = mineTab();
		assertEquals("汕头包装厂", text(main, R.id.mine_company));
		click(main, R.id.mine_logined);
		info = follow(main, MyInfoActivity.class);
		assertEquals("北京 北京", text(info, R.id.myinfo_location));
		assertEquals("终端", text(info, R.id.myinfo_type));
		click(info, R.id.myinfo_type_area);
		// Confirming the type dialog without picking a new item keeps 终端.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestRunner.settle();
		assertEquals("终端", text(info, R.id.myinfo_type));
	}

	@Test
	public void checkForUpdateFromSettings() {
		SettingActivity set = open(SettingActivity.class, null);
		click(set, R.id.setting_update);
		// The stub server starts at version 1 and "1.0", so the app reports it is current.
		assertEquals("当前应用已经是最新版本——V1.0", ShadowToast.getTextOfLatestToast());
		// The version is raised only for this test, and the finally block restores it so other
		// tests still see 1.0.
		StubServer.store().setAppVersion(2, "2.0");
		try {
			click(set, R.id.setting_update);
			View v = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			assertEquals("发现找塑料网新版本(V2.0)", text(v, R.id.alertTitle));
			LinearLayout log = (LinearLayout) v.findViewById(R.id.content_panel);
			// One row per change-log entry, where each row's second child holds the entry's text.
			assertEquals(3, log.getChildCount());
			assertEquals("物性表支持按熔融指数高级搜索", ((TextView) ((LinearLayout) log.getChildAt(0)).getChildAt(1)).getText().toString());
		} finally {
			StubServer.store().setAppVersion(1, "1.0");
		}
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownMobilesAndWrongPasswords() {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.mobile_content, "13800000000");
		// With the password empty, the button is disabled, and clicking it shows no toast and
		// keeps the screen.
		assertFalse(login.findViewById(R.id.post_button).isEnabled());
		click(login, R.id.post_button);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// A fresh number from mobile() has never been registered.
		logIn(mobile(), "abc123");
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		login = logIn("13800000000", "wrong1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password clears the password field and leaves no token.
		assertEquals("", text(login, R.id.password_content));
		assertEquals("", app.getToken());
	}

	@Test
	public void registerRefusesBadMobileWrongCodeAndShortPassword() {
		FindAndRegisterActivity one = open(FindAndRegisterActivity.class, new Intent().putExtra("tag", "register"));
		// Ten digits is one short of a valid mobile number.
		type(one, R.id.mobile_content, "1380000000");
		click(one, R.id.next);
		assertEquals("请填写有效的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(one).getNextStartedActivity());
		type(one, R.id.mobile_content, mobile());
		((android.widget.CheckBox) one.findViewById(R.id.agreement)).setChecked(false);
		// Unticking the agreement disables next even with a valid number.
		assertFalse(one.findViewById(R.id.next).isEnabled());
		((android.widget.CheckBox) one.findViewById(R.id.agreement)).setChecked(true);
		click(one, R.id.next);

		FindAndRegisterStepTwoActivity two = follow(one, FindAndRegisterStepTwoActivity.class);
		String code = two.getIntent().getStringExtra("verifycode");
		// Types a code sure to differ from the real one: 000000, or 111111 when the real code
		// happens to be 000000.
		type(two, R.id.mobile_content, code.equals("000000") ? "111111" : "000000");
		click(two, R.id.next);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(two).getNextStartedActivity());
		type(two, R.id.mobile_content, code);
		click(two, R.id.next);

		FindAndRegisterStepThreeActivity three = follow(two, FindAndRegisterStepThreeActivity.class);
		// Five characters is below the six-character minimum.
		type(three, R.id.mobile_content, "12345");
		click(three, R.id.next);
		assertEquals("请输入6-16位密码，不能含空格", ShadowToast.getTextOfLatestToast());
		assertEquals("", app.getToken());
	}

	@Test
	public void changePasswordRefusesWrongOldPasswordAndRefusedToken() {
		String m = registered("old123");
		EditMypasswordActivity edit = open(EditMypasswordActivity.class, null);
		type(edit, R.id.my_oldpsw, "nope12");
		type(edit, R.id.my_newpsw, "new456");
		// Both fields pass local checks, so the wrong old password is only caught by the server's
		// reply.
		assertTrue(edit.findViewById(R.id.my_savepsw).isEnabled());
		click(edit, R.id.my_savepsw);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(edit, R.id.my_oldpsw));
		assertFalse(edit.isFinishing());
		assertEquals(m, pref("USER_MOBILE"));
		type(edit, R.id.my_oldpsw, "old123");
		// The space is caught by the validator before any request is sent, so the old password
		// still logs in afterwards.
		type(edit, R.id.my_newpsw, "new 45");
		click(edit, R.id.my_savepsw);
		assertEquals("请输入6-16位密码，不能含空格", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(m, "old123").isFinishing());

		// The stub server refuses this token, and the screen reports an expired session instead of
		// finishing.
		app.setToken("expired");
		type(edit, R.id.my_oldpsw, "old123");
		type(edit, R.id.my_newpsw, "new456");
		click(edit, R.id.my_savepsw);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void validatorsCheckEachFieldAndStopAtTheFirstFailure() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText mobile = new EditText(a), p1 = new EditText(a), p2 = new EditText(a);
		View button = new View(a);
		// The button is tied to all three models through setButton, and execute starts watching
		// their text.
		EditTextValidator v = new EditTextValidator(a).setButton(button).add(new ValidationModel(mobile, new MobileValidation()))
				.add(new ValidationModel(p1, new PasswordValidation())).add(new ValidationModel(p2, new PasswordValidation())).execute();
		// The button is disabled while every field is empty.
		assertFalse(button.isEnabled());
		mobile.setText("23800000000");
		p1.setText("abc 12");
		p2.setText("abc");
		// The button is enabled as soon as every field has some text, valid or not. Real checking
		// happens only in validate.
		assertTrue(button.isEnabled());
		// The invalid mobile fails first, and no toast is shown for it.
		assertFalse(v.validate());
		assertEquals(0, ShadowToast.shownToastCount());
		mobile.setText("13800000000");
		// Once the mobile is valid, p1 "abc 12" with its space fails. Only one toast appears,
		// because checking stops there and short p2 is not reported too.
		assertFalse(v.validate());
		assertEquals(1, ShadowToast.shownToastCount());
		// Sixteen characters is accepted, so the failure moves on to p2 "abc".
		p1.setText("abcdefghijklmnop");
		assertFalse(v.validate());
		// Seventeen characters is over the limit.
		p2.setText("abcdefghijklmnopq");
		assertFalse(v.validate());
		p2.setText("abc123");
		assertTrue(v.validate());
		// The 12-digit mobile fails again even though both passwords are now valid.
		mobile.setText("138000000001");
		assertFalse(v.validate());
	}

	/**
	 * Builds an 11-digit number from 1593 and seven digits of seq. For example, seq 123456789 is
	 * incremented to 123456790, whose value mod 10,000,000 is 3456790, giving 15933456790.
	 */
	private static String mobile() {
		return String.format("1593%07d", ++seq % 10000000);
	}

	private String pref(String key) {
		return SharePreferenceUtil.getString(app, key);
	}

	/** A new user registered through the three screens, logged in as registration leaves them. */
	private String registered(String password) {
		String m = mobile();
		steps(open(FindAndRegisterActivity.class, new Intent().putExtra("tag", "register")), m, password);
		// Registration leaves the app logged in as the new number.
		assertEquals(m, app.getMobile());
		return m;
	}

	/** Mobile on step one, the code the server sent on step two, the password on step three. */
	private static Activity steps(Activity one, String m, String password) {
		type(one, R.id.mobile_content, m);
		click(one, R.id.next);
		Activity two = follow(one, FindAndRegisterStepTwoActivity.class);
		// The stub store keeps each sent code under "tag:mobile", for example
		// "register:15933456790", so the same helper serves registration and recovery.
		String tag = two.getIntent().getStringExtra("tag");
		type(two, R.id.mobile_content, StubServer.store().codes.get(tag + ":" + m));
		click(two, R.id.next);
		Activity three = follow(two, FindAndRegisterStepThreeActivity.class);
		type(three, R.id.mobile_content, password);
		click(three, R.id.next);
		return three;
	}

	/**
	 * Opens a new LoginActivity for each call, so a failed attempt leaves its own screen to
	 * inspect.
	 */
	private static LoginActivity logIn(String m, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.mobile_content, m);
		type(login, R.id.password_content, password);
		click(login, R.id.post_button);
		return login;
	}

	/**
	 * The tag "我的" selects the Mine tab, and settling lets its profile request complete.
	 */
	private static MainActivity mineTab() {
		MainActivity main = open(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		AppTestRunner.settle();
		return main;
	}

	/** Picks a province and a city on the CityActivity the screen opened and hands its result back. */
	private static void pickCity(Activity from, String province, String city) {
		// CityActivity is started for a result, so the test opens it from the request and passes
		// its result back itself.
		IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		CityActivity c = open(CityActivity.class, req.intent);
		tap((ListView) c.findViewById(R.id.areaList), province);
		tap((ListView) c.findViewById(R.id.cityList), city);
		shadowOf(from).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		AppTestRunner.settle();
	}

	/**
	 * Clicks the row whose RegionDomain name matches, using the position as the id. An absent name
	 * throws AssertionError carrying that name.
	 */
	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((RegionDomain) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name);
	}

	/**
	 * Clicks the item at index, then the positive button, which applies the choice.
	 */
	private static void pickType(int index) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(index);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestRunner.settle();
	}

	/**
	 * setup runs create, start and resume, and settle applies any pending server replies before
	 * the activity is returned.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent in) {
		T a = Robolectric.buildActivity(cls, in).setup().get();
		AppTestRunner.settle();
		return a;
	}

	/**
	 * Checks that the last screen started cls, then opens it with that very intent so its extras
	 * are kept.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return open(cls, in);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestRunner.settle();
	}

	/**
	 * Searches from the window's decor view, so views anywhere in the activity are found.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
