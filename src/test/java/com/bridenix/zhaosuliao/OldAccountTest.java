/*
 * Tests registration, password recovery, login, profile viewing and editing, feedback, goods
 * requests, quotes, price publishing and static pages. Screens are opened through
 * OldTabsTest.open, and the tests read back what the stub server's store recorded. Each account
 * test draws a new mobile number from a static counter so its registration does not meet one made
 * earlier in the run. login() signs in an account the store already holds, for tests that only
 * need a session. firstStep() and register() chain the two registration screens, taking the SMS
 * code from the store and handing the city picker's result back by hand. Session values are
 * checked in the user_zsl preferences.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static com.bridenix.zhaosuliao.OldTabsTest.next;
import static com.bridenix.zhaosuliao.OldTabsTest.open;
import static com.bridenix.zhaosuliao.OldTabsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.AboutOurActivity;
import com.bridenix.zhaosuliao.activity.AdviseReportActivity;
import com.bridenix.zhaosuliao.activity.CitySelectotActivity;
import com.bridenix.zhaosuliao.activity.EditInformationActivity;
import com.bridenix.zhaosuliao.activity.EditMyInformationActivity;
import com.bridenix.zhaosuliao.activity.FindPasswordActivity;
import com.bridenix.zhaosuliao.activity.HelpByOurActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MyInformationActivity;
import com.bridenix.zhaosuliao.activity.MyOfferActivity;
import com.bridenix.zhaosuliao.activity.MyPriceActivity;
import com.bridenix.zhaosuliao.activity.PublishPriceActivity;
import com.bridenix.zhaosuliao.activity.RegisterActivity;
import com.bridenix.zhaosuliao.activity.RegisterNextActivity;
import com.bridenix.zhaosuliao.activity.ResetPasswordActivity;
import com.bridenix.zhaosuliao.activity.TwoBarCodeActivity;
import com.bridenix.zhaosuliao.activity.UseAgreementActivity;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.Code;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The other version's account, profile, feedback, quote and publish screens, against the stub server. */
@RunWith(AppTestRunner.class)
public class OldAccountTest {
	/**
	 * Static because JUnit makes a new instance for each test, and an instance field would restart
	 * at 0 and repeat numbers.
	 */
	private static int seq;
	private final Store store = StubServer.store();
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; user_zsl is the preferences file whose USER_TOKEN, USER_NAME
	 * and USER_MOBILE the tests check.
	 */
	private android.content.SharedPreferences prefs() {
		return app.getSharedPreferences("user_zsl", 0);
	}

	/**
	 * The counter is padded to seven digits after a four-digit prefix, giving eleven digits. The
	 * third call returns the prefix followed by 0000003.
	 */
	private static String mobile() {
		return String.format("1351%07d", ++seq);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Logs in through the store rather than the login screen and puts the returned token and the
	 * mobile on the app.
	 */
	private void login(String mobile, String password) {
		app.setToken(store.login(mobile, password));
		app.setMobile(mobile);
	}

	/** Captcha and SMS code on the first screen; the SMS code is read from the server's store. */
	private RegisterActivity firstStep(String mobile) {
		RegisterActivity one = open(RegisterActivity.class, new Intent());
		type(one, R.id.register_mobile, mobile);
		type(one, R.id.register_code, Code.getInstance().getCode().toUpperCase());
		one.findViewById(R.id.register_smscodetext).performClick();
		settle();
		String sms = store.codes.get("register:" + mobile);
		type(one, R.id.register_smscode, sms == null ? "000000" : sms);
		one.findViewById(R.id.register_nextstep).performClick();
		settle();
		return one;
	}

	/** A new account through both screens: returns the second screen after its answer. */
	private RegisterNextActivity register(String mobile, String password, String confirm) {
		// The second screen is built from the intent the first screen started, so it only exists
		// if the first step passed.
		Intent in = shadowOf(firstStep(mobile)).getNextStartedActivity();
		RegisterNextActivity two = open(RegisterNextActivity.class, in);
		type(two, R.id.registernext_psw, password);
		type(two, R.id.registernext_enpsw, confirm);
		type(two, R.id.registernext_realname, "林小姐");
		type(two, R.id.registernext_company, "佛山新塑贸易有限公司");
		type(two, R.id.registernext_sale, "PP、PE");
		// The address comes from CitySelectotActivity, started for result. The picker is opened
		// with that intent, filtered by the typed text, and its first row is clicked. Its result
		// code and intent are then handed to the second screen with receiveResult, since separate
		// Robolectric activities do not pass results on by themselves.
		two.findViewById(R.id.registernext_company_addr).performClick();
		Intent ask = shadowOf(two).getNextStartedActivityForResult().intent;
		CitySelectotActivity city = open(CitySelectotActivity.class, ask);
		type(city, R.id.cityEditText, "foshan");
		((ListView) city.findViewById(R.id.cityResources)).performItemClick(null, 0, 0);
		shadowOf(two).receiveResult(ask, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		two.findViewById(R.id.registernext_type).performClick();
		// Item 1 of the type dialog is picked and confirmed; it is the type the registration test
		// finds stored for the user.
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(1);
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		two.findViewById(R.id.register_success).performClick();
		settle();
		return two;
	}

	/**
	 * The province and city stored come from the picker row, and the token and name are saved to
	 * preferences. Logging in again through the screen must give a token the store maps to the
	 * same user.
	 */
	@Test
	public void registrationMakesAnAccountThatLogsInOnTheMainScreens() {
		String m = mobile();
		RegisterNextActivity two = register(m, "abc123", "abc123");
		assertTrue(two.isFinishing());
		JSONObject u = store.users.get(m);
		assertEquals("佛山新塑贸易有限公司", u.getString("name"));
		assertEquals("广东", u.getString("province"));
		assertEquals("佛山", u.getString("city"));
		assertEquals("贸易商", u.getString("type"));
		assertEquals(UserDomain.getToken(), prefs().getString("USER_TOKEN", ""));
		assertEquals("林小姐", prefs().getString("USER_NAME", ""));
		assertEquals(u, store.userOf(UserDomain.getToken()));

		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.mobile_content, m);
		type(login, R.id.password_content, "abc123");
		login.findViewById(R.id.post_button).performClick();
		settle();
		assertTrue(login.isFinishing());
		assertEquals(u, store.userOf(app.getToken()));
	}

	/**
	 * Four refusals in turn: a wrong captcha (toasted without a settle), a wrong SMS code,
	 * mismatched passwords that leave no user stored, and a number already registered, caught at
	 * the first step.
	 */
	@Test
	public void registrationRefusesAWrongCaptchaOrCodeMismatchedPasswordsAndAKnownMobile() {
		RegisterActivity one = open(RegisterActivity.class, new Intent());
		type(one, R.id.register_mobile, mobile());
		type(one, R.id.register_code, "zzzz");
		type(one, R.id.register_smscode, "123456");
		one.findViewById(R.id.register_nextstep).performClick();
		assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());

		one = open(RegisterActivity.class, new Intent());
		type(one, R.id.register_mobile, mobile());
		type(one, R.id.register_code, Code.getInstance().getCode());
		one.findViewById(R.id.register_smscodetext).performClick();
		settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(one, R.id.register_smscode, "1");
		one.findViewById(R.id.register_nextstep).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		String m = mobile();
		RegisterNextActivity two = register(m, "abc123", "abc124");
		assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
		assertNull(store.users.get(m));

		firstStep("13500000000");
		assertTrue(ShadowToast.showedToast("该手机号已注册"));
	}

	/**
	 * Resetting the password ends the session: the token is null in UserDomain and empty in
	 * preferences. The old password no longer logs in while the new one does, and a number never
	 * registered is refused when asking for the code.
	 */
	@Test
	public void findPasswordSetsANewPasswordAndEndsTheSession() {
		String m = mobile();
		register(m, "abc123", "abc123");
		FindPasswordActivity one = open(FindPasswordActivity.class, new Intent());
		type(one, R.id.findpsw_mobile, m);
		type(one, R.id.findpsw_code, Code.getInstance().getCode());
		one.findViewById(R.id.findpsw_smscodetext).performClick();
		settle();
		type(one, R.id.findpsw_smscode, store.codes.get("find:" + m));
		one.findViewById(R.id.findpsw_nextstep).performClick();
		settle();
		ResetPasswordActivity two = open(ResetPasswordActivity.class, shadowOf(one).getNextStartedActivity());
		type(two, R.id.resetpsw_psw, "xyz789");
		type(two, R.id.resetpsw_enpsw, "xyz789");
		two.findViewById(R.id.resetpsw_success).performClick();
		settle();
		assertEquals("重置密码成功，请登录", ShadowToast.getTextOfLatestToast());
		assertNull(UserDomain.getToken());
		assertEquals("", prefs().getString("USER_TOKEN", ""));
		assertNull(store.login(m, "abc123"));
		assertTrue(store.login(m, "xyz789") != null);

		one = open(FindPasswordActivity.class, new Intent());
		type(one, R.id.findpsw_mobile, mobile());
		type(one, R.id.findpsw_code, Code.getInstance().getCode());
		one.findViewById(R.id.findpsw_smscodetext).performClick();
		settle();
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileShowsEditsAndLogsOut() {
		String m = mobile();
		register(m, "abc123", "abc123");
		MyInformationActivity info = open(MyInformationActivity.class, new Intent());
		assertEquals("佛山新塑贸易有限公司", text(info, R.id.my_company));
		assertEquals("广东 佛山", text(info, R.id.my_city));
		info.findViewById(R.id.my_editbtn).performClick();
		Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
		// The edit screen is opened for result and returns code 2. That code is passed back with
		// no data, and the info screen still shows the new QQ, so it reads the value anew rather
		// than from a result intent.
		EditMyInformationActivity edit = open(EditMyInformationActivity.class, ask);
		assertEquals(m, text(edit, R.id.my_editmobile));
		type(edit, R.id.my_edittel, "0757-22220000");
		type(edit, R.id.my_editqq, "12345");
		edit.findViewById(R.id.my_save).performClick();
		settle();
		assertEquals(2, shadowOf(edit).getResultCode());
		assertEquals("0757-22220000", store.users.get(m).getString("tel"));
		shadowOf(info).receiveResult(ask, 2, null);
		settle();
		assertEquals("12345", text(info, R.id.my_qq));

		info.findViewById(R.id.my_exit).performClick();
		// OldTabsTest.next returns the started class name, so it is compared with a name here;
		// logging out also clears the token and the saved mobile.
		assertEquals(LoginActivity.class.getName(), next(info));
		assertNull(UserDomain.getToken());
		assertEquals("", prefs().getString("USER_MOBILE", ""));
	}

	@Test
	public void profileWithAnExpiredTokenLogsOut() {
		// The expired token is put both on the app and in preferences. Opening the profile must
		// then toast, finish and clear both.
		app.setToken("expired");
		prefs().edit().putString("USER_TOKEN", "expired").commit();
		MyInformationActivity info = open(MyInformationActivity.class, new Intent());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		assertNull(UserDomain.getToken());
		assertEquals("", prefs().getString("USER_TOKEN", ""));
	}

	@Test
	public void companyProfileScreenSavesWhatItWasGivenPlusTheEdits() {
		login("13500000000", "555555");
		Intent in = new Intent().putExtra("my_mobile", "13500000000").putExtra("my_company", "佛山顺联塑料制品有限公司")
				.putExtra("my_linkman", "梁先生").putExtra("my_city", "广东 佛山").putExtra("my_type", "终端");
		EditInformationActivity edit = open(EditInformationActivity.class, in);
		type(edit, R.id.my_editaddress, "佛山市顺德区乐从镇");
		edit.findViewById(R.id.my_save).performClick();
		settle();
		assertEquals(2, shadowOf(edit).getResultCode());
		JSONObject u = store.users.get("13500000000");
		assertEquals("佛山市顺德区乐从镇", u.getString("address"));
		assertEquals("梁先生", u.getString("linkman"));
		assertEquals("终端", u.getString("type"));

		type(edit, R.id.my_editcompany, "");
		edit.findViewById(R.id.my_save).performClick();
		assertEquals("公司、姓名、所在地、企业类型的信息需要填写", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsKeptWithItsType() {
		// btn2 gives type 3 here as on the newer feedback screen; the newest feedback entry is
		// read.
		AdviseReportActivity a = open(AdviseReportActivity.class, new Intent());
		a.findViewById(R.id.btn2).performClick();
		type(a, R.id.feedbackcontent, "希望增加PVC行情");
		a.findViewById(R.id.advise_submit).performClick();
		settle();
		JSONObject f = store.feedback.get(store.feedback.size() - 1);
		assertEquals("3", f.getString("type"));
		assertEquals("希望增加PVC行情", f.getString("content"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void findGoodsRequestQuoteAndPublishedPriceReachTheServer() {
		login("13500000000", "555555");
		HelpByOurActivity help = open(HelpByOurActivity.class, new Intent().putExtra("strmassage", "求购 POM M90-44 3吨"));
		help.findViewById(R.id.feerforpublish2).performClick();
		settle();
		assertEquals("求购 POM M90-44 3吨", store.purchases.get(store.purchases.size() - 1).getString("keyword"));
		assertTrue(help.isFinishing());

		Intent in = new Intent().putExtra("purchase_id", "11").putExtra("follow", "李娜").putExtra("tel", "13922220001");
		MyOfferActivity offer = open(MyOfferActivity.class, in);
		type(offer, R.id.offer_edit, "M90-44 现货3吨 佛山仓");
		offer.findViewById(R.id.offer_btn).performClick();
		settle();
		JSONObject q = store.quotes.get(store.quotes.size() - 1);
		assertEquals("11", q.getString("purchase_id"));
		assertEquals("M90-44 现货3吨 佛山仓", q.getString("content"));

		PublishPriceActivity pub = open(PublishPriceActivity.class, new Intent());
		// The values follow the order of ids. Index 4 is the price the store must record, and it
		// is the one swapped for non-digit text in the second attempt.
		String[] v = {"PP", "顺联石化", "SL-2024", "12", "8088", "顺德", "乐从仓"};
		int[] ids = {R.id.publish_p, R.id.publish_c, R.id.publish_pa, R.id.publish_s, R.id.publish_j, R.id.publish_d, R.id.publish_ca};
		for (int i = 0; i < ids.length; i++) type(pub, ids[i], v[i]);
		pub.findViewById(R.id.publishprice_submit).performClick();
		settle();
		assertEquals(MyPriceActivity.class.getName(), next(pub));
		JSONObject p = store.products.get(store.products.size() - 1);
		assertEquals("SL-2024", p.getString("material"));
		assertEquals("13500000000", p.getString("mobile"));
		assertEquals("8088", p.getString("price"));

		// A second screen with the price replaced by non-digit text is refused by the number check
		// on price and quantity.
		pub = open(PublishPriceActivity.class, new Intent());
		v[4] = "八千";
		for (int i = 0; i < ids.length; i++) type(pub, ids[i], v[i]);
		pub.findViewById(R.id.publishprice_submit).performClick();
		settle();
		assertEquals("价格和数量请填写数字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staticPagesShowTheirContent() {
		UseAgreementActivity u = open(UseAgreementActivity.class, new Intent());
		String url = shadowOf((WebView) u.findViewById(R.id.useagreement_content)).getLastLoadedUrl();
		assertTrue(HttpUtil.queryStringForGet(url).contains(store.protocol));
		assertEquals("官方微博关注", text(open(TwoBarCodeActivity.class, new Intent().putExtra("weibo", true)), R.id.twodcode_text));
		AboutOurActivity about = open(AboutOurActivity.class, new Intent());
		about.findViewById(R.id.aboutour_back).performClick();
		assertTrue(about.isFinishing());
	}
}
