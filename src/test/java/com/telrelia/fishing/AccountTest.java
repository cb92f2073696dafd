/*
 * Drives the account screens end to end under Robolectric against the stub server that AppTestBase
 * starts, tapping views, typing into fields and idling the main looper until replies land. The
 * helpers at the top reach the login screen from the chat tab, fill fields and wait for a toast.
 * socialLogin and bindScreen chain startNext calls along the screens a user would pass. The stored
 * account in AccountKeeper and the server's users carry over between steps, so steps clear
 * AccountKeeper before a fresh login and read uids back to compare them. WeChat tests first point
 * the weixin.api property at the stub server.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.app.contents.account.AccountBindOpenPlatformListActivity;
import com.telrelia.fishing.app.contents.account.AccountRegisterStepOne;
import com.telrelia.fishing.app.contents.account.AccountRegisterStepThree;
import com.telrelia.fishing.app.contents.account.ChooseCityActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.bound.BoundPhoneActivity;
import com.telrelia.fishing.app.contents.bound.ChangeBoundPhoneStepOneActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.wxapi.WXEntryActivity;

/** Logging in (password, QQ, Weibo, WeChat), registering and binding accounts and a phone. */
public class AccountTest extends AppTestBase {

    /** The login screen as a logged-out user reaches it: the chat tab asks for it. */
    private static LoginActivity loginFromTheChatTab() {
        // After the splash, tab child 3 is tapped, and startNext then fails unless LoginActivity
        // is the screen asked for.
        MainTabActivity main = openTabs();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        return startNext(main, LoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) throws Exception {
        // Only the newest toast is compared, so an older toast with the same text does not count
        // once another has shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginChecksTheFieldsAndTheServerThenReturnsToTheChatTab() throws Exception {
        LoginActivity login = loginFromTheChatTab();
        // With both fields empty the tap is expected to show no toast at all.
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        type(login, R.id.usernameEditText, "laodiaoshou");
        type(login, R.id.passwordEditText, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password must bring the error toast and leave no login stored.
        waitForToast("用户名或密码错误");
        assertFalse(AccountKeeper.isLogin());

        type(login, R.id.passwordEditText, "carp-101");
        login.findViewById(R.id.loginButton).performClick();
        // Success finishes the screen, and waitFor keeps idling the looper until it does.
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(101, AccountKeeper.readUid());
        assertEquals("老钓手", AccountKeeper.readUserInfo(login).getNickname());
        // The screen goes back by starting MainTabActivity with flag chat_fragment, not only by
        // finishing.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("chat_fragment", back.getStringExtra("flag"));
        // The push id is registered for the account and sent to the server.
        waitFor(() -> server.user(101).containsKey("push"));
    }

    @Test
    public void loginReturnsTheMallAddressOrTheNewsResultToItsCaller() throws Exception {
        // Opened the way the mall opens it: fromIntegral plus a redirect address.
        Intent fromMall = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        fromMall.putExtra("fromIntegral", true);
        fromMall.putExtra("redirect", "http://mall.example/item/7");
        LoginActivity login = launch(LoginActivity.class, fromMall);
        // A mall address that another app sends is not taken.
        broadcastFromAnotherApp(new Intent("com.telrelia.finshing_intent_get_integral_url")
                .putExtra("com.telrelia.extra_success", true).putExtra("url", "http://forged.example/"));
        // broadcastFromAnotherApp has already idled the looper, so a screen that took the forged
        // address would be finishing by now.
        assertFalse(login.isFinishing());
        // Logs in by phone number rather than username.
        type(login, R.id.usernameEditText, "13800000102");
        type(login, R.id.passwordEditText, "lure-102");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // The result carries code 100 and a url built from the redirect that now holds the
        // logged-in uid 102.
        assertEquals(100, shadowOf(login).getResultCode());
        String url = shadowOf(login).getResultIntent().getStringExtra("url");
        assertTrue(url, url.contains("uid=102") && url.contains("mall.example"));

        // Cleared so the second login starts logged out.
        AccountKeeper.clear(RuntimeEnvironment.getApplication());
        Intent fromNews = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        fromNews.putExtra("com.telrelia.is_from_news_detail_activity", true);
        login = launch(LoginActivity.class, fromNews);
        type(login, R.id.usernameEditText, "xiaohebian");
        type(login, R.id.passwordEditText, "lure-102");
        login.findViewById(R.id.loginButton).performClick();
        // A new local is needed for the method reference, because login was reassigned and is no
        // longer effectively final.
        LoginActivity news = login;
        waitFor(news::isFinishing);
        assertEquals(708, shadowOf(news).getResultCode());
    }

    /** Logs in through one platform's button and returns the uid that the server gave. */
    private static int socialLogin(int buttonId) throws Exception {
        // Each platform login starts logged out, so the uid read afterwards comes only from this
        // login.
        AccountKeeper.clear(RuntimeEnvironment.getApplication());
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(buttonId).performClick();
        // Only for WeChat is a second screen started before waiting for the login screen to
        // finish.
        if (buttonId == R.id.itv_weixin_login) {
            // WeChat answers by opening the app's callback screen.
            startNext(login, WXEntryActivity.class);
        }
        waitFor(login::isFinishing);
        return AccountKeeper.readUid();
    }

    @Test
    public void qqWeiboAndWeChatLogInAUserThatTheServerFindsOrCreates() throws Exception {
        // The system property stays set for any later test in the same process.
        System.setProperty("weixin.api", server.url());
        LoginActivity withoutApps = loginFromTheChatTab();
        // Before the platform apps are installed, Weibo and WeChat each answer with a toast
        // instead of a login.
        withoutApps.findViewById(R.id.itv_weibo_login).performClick();
        assertEquals("请先安装新浪微博", ShadowToast.getTextOfLatestToast());
        withoutApps.findViewById(R.id.itv_weixin_login).performClick();
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        withoutApps.findViewById(R.id.leftButton).performClick();

        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        install("com.tencent.mm");
        // Logging in through QQ twice must give the same uid, which shows the server finds the
        // existing user rather than making another.
        int qq = socialLogin(R.id.itv_qq_login);
        assertTrue(AccountKeeper.readUserInfo(RuntimeEnvironment.getApplication()).getNickname().startsWith("QQ钓友"));
        assertEquals(qq, socialLogin(R.id.itv_qq_login));
        int weibo = socialLogin(R.id.itv_weibo_login);
        int weixin = socialLogin(R.id.itv_weixin_login);
        // Only neighbouring pairs are compared: qq against weibo and weibo against weixin, so qq
        // and weixin are never compared directly.
        assertNotEquals(qq, weibo);
        assertNotEquals(weibo, weixin);
        assertEquals(weixin, socialLogin(R.id.itv_weixin_login));
    }

    @Test
    public void aWeChatLoginThatWeChatFailsLeavesNoLoadingDialog() throws Exception {
        // Points WeChat at a failing path of the stub server so that WeChat's own step fails.
        System.setProperty("weixin.api", server.url() + "/weixin-down");
        install("com.tencent.mm");
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.itv_weixin_login).performClick();
        startNext(login, WXEntryActivity.class);
        waitForToast("操作失败");
        // getLatestDialog is dereferenced, so the login must have shown a dialog at some point,
        // and that dialog must be gone by now.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggingOutForgetsTheWeChatLogin() throws Exception {
        System.setProperty("weixin.api", server.url());
        install("com.tencent.mm");
        // The WeChat account is left free on the server for the tests that bind it.
        server.user(socialLogin(R.id.itv_weixin_login)).remove("social_account");
        // Tab child 4, then the settings icon, leads to MoreActivity, where logging out also needs
        // the confirm button in the dialog.
        MainTabActivity main = openTabs();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iftv_setting).performClick();
        Activity more = startNext(main, com.telrelia.fishing.app.contents.MoreActivity.class);
        more.findViewById(R.id.logoutButton).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(more::isFinishing);
        // After logout no WeChat login result is stored any more.
        assertNull(com.telrelia.thirdparty.ThirdParty.getWeixinLoginResult(more));
    }

    /** Opens the register screen as a device below Android 13 does. */
    private static AccountRegisterStepOne registerScreenBelowAndroid13(LoginActivity login) {
        // The real level is put back in finally, so the fake holds only for this start even if
        // startNext throws.
        int sdk = android.os.Build.VERSION.SDK_INT;
        // 32 is one below API level 33, Android 13.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 32);
        try {
            // startNext creates the activity through launch while the faked level is in force.
            return startNext(login, AccountRegisterStepOne.class);
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void registerWithACodeThenLogInWithThePassword() throws Exception {
        LoginActivity login = loginFromTheChatTab();
        login.findViewById(R.id.register).performClick();
        AccountRegisterStepOne stepOne = registerScreenBelowAndroid13(login);
        // A code check that another app sends is not taken.
        broadcastFromAnotherApp(new Intent("com.telrelia.finshing_intent_check_verification_code_finish")
                .putExtra("type", "register").putExtra("com.telrelia.extra_success", true).putExtra("isRight", 1)
                .putExtra("com.telrelia.extra_mobile_num", "13900000009").putExtra("com.telrelia.extra_vcode", "1"));
        // The forged code check must not start the next step.
        assertNull(shadowOf(stepOne).peekNextStartedActivity());
        type(stepOne, R.id.phoneNumberEditText, "13900000001");
        stepOne.findViewById(R.id.fetchCodeButton).performClick();
        waitForToast(stepOne.getString(R.string.send_code));
        // sentCode reads the code that the stub server produced for this number.
        String code = server.sentCode("13900000001");

        // A wrong code is refused; the right one leads on.
        type(stepOne, R.id.codeEditText, code.equals("000000") ? "111111" : "000000");
        // The wrong code typed just before is whichever of 000000 and 111111 differs from the real
        // code, so it can never match.
        stepOne.findViewById(R.id.nextButton).performClick();
        waitForToast(stepOne.getString(R.string.check_code_again));
        type(stepOne, R.id.codeEditText, code);
        stepOne.findViewById(R.id.nextButton).performClick();
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(stepOne).peekNextStartedActivity() != null);
        // Built directly rather than through launch, so this controller stays at hand for the
        // pause and resume below and destroyFinished never tracks it.
        org.robolectric.android.controller.ActivityController<AccountRegisterStepThree> third =
                Robolectric.buildActivity(AccountRegisterStepThree.class, shadowOf(stepOne).getNextStartedActivity()).setup();
        AccountRegisterStepThree stepThree = third.get();

        type(stepThree, R.id.nickname, "new angler");
        type(stepThree, R.id.pwd, "hook-and-line");
        stepThree.findViewById(R.id.submit).performClick();
        // Submitting with no city chosen is refused with a toast.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        stepThree.findViewById(R.id.area).performClick();
        ChooseCityActivity cities = startNext(stepThree, ChooseCityActivity.class);
        // Province row 1, city row 0 and region row 1 are tapped, and the area label and region_id
        // 10 asserted below follow from this choice.
        tapRow((ListView) cities.findViewById(R.id.list_province), 1);
        tapRow((ListView) cities.findViewById(R.id.list_city), 0);
        tapRow((ListView) cities.findViewById(R.id.list_region), 1);
        cities.findViewById(R.id.rightButton).performClick();
        assertTrue(cities.isFinishing());
        // Pause and resume stand in for coming back from the city screen, and the area label is
        // expected to show the choice afterwards.
        third.pause().resume();
        assertEquals("徐汇区", ((android.widget.TextView) stepThree.findViewById(R.id.area)).getText().toString());
        stepThree.findViewById(R.id.submit).performClick();
        waitFor(stepThree::isFinishing);
        int uid = AccountKeeper.readUid();
        assertEquals("new angler", AccountKeeper.readUserInfo(stepThree).getNickname());
        assertEquals(10, server.user(uid).getIntValue("region_id"));

        // Logged out, then the phone number and the chosen password must log back in to the same
        // uid.
        AccountKeeper.clear(RuntimeEnvironment.getApplication());
        LoginActivity again = launch(LoginActivity.class, null);
        type(again, R.id.usernameEditText, "13900000001");
        type(again, R.id.passwordEditText, "hook-and-line");
        again.findViewById(R.id.loginButton).performClick();
        waitFor(again::isFinishing);
        assertEquals(uid, AccountKeeper.readUid());
    }

    private static AccountBindOpenPlatformListActivity bindScreen() {
        MainTabActivity main = openTabs();
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        tabs.getChildAt(4).performClick();
        // Idling lets the tab switch run before the settings icon is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iftv_setting).performClick();
        com.telrelia.fishing.app.contents.MoreActivity more =
                startNext(main, com.telrelia.fishing.app.contents.MoreActivity.class);
        more.findViewById(R.id.bindOpenPlatformLine).performClick();
        return startNext(more, AccountBindOpenPlatformListActivity.class);
    }

    @Test
    public void qqAndWeChatAccountsBindAndUnbind() throws Exception {
        System.setProperty("weixin.api", server.url());
        // Stores uid 501 as logged in on the device and opens its session on the stub server.
        logIn(501, "binder");
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        AccountBindOpenPlatformListActivity bind = bindScreen();
        // Both views are fetched once; the waits below then read their visibility as the screen
        // updates.
        View qqBound = bind.findViewById(R.id.qqBindedTextView);
        View weixinBound = bind.findViewById(R.id.tv_has_bind);
        assertEquals(View.GONE, qqBound.getVisibility());

        bind.findViewById(R.id.bindQQLine).performClick();
        waitFor(() -> qqBound.getVisibility() == View.VISIBLE);
        bind.findViewById(R.id.ll_bind_weixin).performClick();
        startNext(bind, WXEntryActivity.class);
        waitFor(() -> weixinBound.getVisibility() == View.VISIBLE);
        // Each binding is stored as one entry in the server user's social_account array.
        assertEquals(2, server.user(501).getJSONArray("social_account").size());

        // Unbinding QQ must hide only QQ's mark and leave one entry on the server.
        bind.findViewById(R.id.qqUnbindButton).performClick();
        waitFor(() -> qqBound.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, weixinBound.getVisibility());
        assertEquals(1, server.user(501).getJSONArray("social_account").size());
    }

    @Test
    public void aPhoneIsBoundWithItsCodeAndChangedWithBothCodes() throws Exception {
        logIn(502, "phoner");
        AccountBindOpenPlatformListActivity bind = bindScreen();
        View phoneBound = bind.findViewById(R.id.phoneBindedTextView);
        bind.findViewById(R.id.bindPhoneLine).performClick();
        BoundPhoneActivity phone = startNext(bind, BoundPhoneActivity.class);
        type(phone, R.id.phoneNumberEditText, "13700000502");
        phone.findViewById(R.id.fetchCodeButton).performClick();
        waitForToast(phone.getString(R.string.get_code_success));
        type(phone, R.id.codeEditText, server.sentCode("13700000502"));
        phone.findViewById(R.id.bt_immediately_binding).performClick();
        waitFor(phone::isFinishing);
        // The binding list shows its phone mark once the phone screen has finished.
        waitFor(() -> phoneBound.getVisibility() == View.VISIBLE);
        assertEquals("13700000502", server.user(502).getString("mobile"));

        // Changing: the current phone's code first, then the new phone with its own code.
        bind.findViewById(R.id.phoneUnbindButton).performClick();
        ChangeBoundPhoneStepOneActivity check = startNext(bind, ChangeBoundPhoneStepOneActivity.class);
        // Reset so the toast waited for next must come from this screen, not from the same text
        // left over from binding.
        ShadowToast.reset();
        check.findViewById(R.id.fetchCodeButton).performClick();
        waitForToast(check.getString(R.string.get_code_success));
        type(check, R.id.et_verification_code, server.sentCode("13700000502"));
        check.findViewById(R.id.bt_next_step).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        // Taken with get and started through launch, so its target class is not checked here.
        Intent next = shadowOf(check).getNextStartedActivity();
        BoundPhoneActivity change = launch(BoundPhoneActivity.class, next);
        type(change, R.id.phoneNumberEditText, "13700000503");
        change.findViewById(R.id.fetchCodeButton).performClick();
        // waitForToast would pass at once here, because the newest toast already has the
        // get_code_success text from step one.
        waitFor(() -> server.sentCode("13700000503") != null);
        type(change, R.id.codeEditText, server.sentCode("13700000503"));
        change.findViewById(R.id.bt_immediately_binding).performClick();
        waitFor(change::isFinishing);
        // The change ends with result code 710, and the server now holds the new number.
        assertEquals(710, shadowOf(change).getResultCode());
        assertEquals("13700000503", server.user(502).getString("mobile"));
    }
}
