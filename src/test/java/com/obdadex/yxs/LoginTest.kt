/*
 * Drives LoginActivity and the screens it leads to under Robolectric, against the server behind
 * TestSupport. The tests cover password, QQ and SMS sign-in, the agreement and privacy links, the
 * SMS code screen, and the checks that refuse a login locally. Values that would come from the
 * location, share and SMS SDKs are set as the system properties listed in props, and tearDown
 * clears each of them after every test. The tests read results back from BaseAppLike.app.
 * apiLoginStatus calls the login API directly to learn whether a phone already has a different
 * password on the server.
 */
package com.obdadex.yxs

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.hh.act.WebActivity
import com.obdadex.yxs.hh.act.login.GetCodeActivity
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.obdadex.yxs.hh.act.my.PassChangeActivity
import common.util.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * These are all the system properties any test here may set. tearDown clears each one after
     * every test, even when that test never set it, so values cannot leak into the next test.
     */
    private val props = listOf("location.latitude", "location.longitude", "location.address",
        "sharesdk.userId", "sharesdk.userName", "smssdk.phone")

    @Before
    fun setUp() {
        // Reading the property forces the TestSupport object to initialise before any activity is
        // built, so the server is ready for each test.
        TestSupport.server
    }

    @After
    fun tearDown() {
        props.forEach { System.clearProperty(it) }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. When this returns, its
     * views exist and their listeners are wired.
     */
    private fun loginScreen(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Fills in the form and taps login without waiting. Callers then wait on the returned
     * activity's finishing state or on a toast. agree defaults to true, so only the agreement case
     * has to uncheck the box.
     */
    private fun passwordLogin(phone: String, pass: String, agree: Boolean = true): LoginActivity {
        val a = loginScreen()
        a.findViewById<CheckBox>(R.id.login_check).isChecked = agree
        a.findViewById<EditText>(R.id.edit_phone).setText(phone)
        a.findViewById<EditText>(R.id.login_pass).setText(pass)
        a.findViewById<View>(R.id.login).performClick()
        return a
    }

    /** A direct login; status 1 also means the phone had no account yet when the password is new. */
    private fun apiLoginStatus(phone: String, pass: String): Int = Gson().fromJson(
        AppUtils.apiService().login(phone, AppUtils.encode(pass), "", "", "").blockingFirst().string(),
        BaseResult::class.java).status

    @Test
    fun phoneLoginCarriesTheFixAndStaysSignedIn() {
        // The location permissions are granted on the application shadow so that the screen's
        // location request is allowed to run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // These three properties make up the fix the location source reports. After login, the
        // test expects the address as position and the longitude as coordinatex.
        System.setProperty("location.latitude", "30.5")
        System.setProperty("location.longitude", "114.3")
        System.setProperty("location.address", "湖北省武汉市")
        val a = loginScreen()
        // Waits until the fix reaches the app before tapping login, so the request is built with a
        // position.
        TestSupport.waitUntil { BaseAppLike.app.bdLocation != null }
        a.findViewById<CheckBox>(R.id.login_check).isChecked = true
        a.findViewById<EditText>(R.id.edit_phone).setText("13900040001")
        a.findViewById<EditText>(R.id.login_pass).setText("secret")
        a.findViewById<View>(R.id.login).performClick()
        // A successful login finishes the screen with RESULT_OK. Finishing is the only signal this
        // test waits for.
        TestSupport.waitUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val user = BaseAppLike.app.loginBean.data
        assertEquals("湖北省武汉市", user.position)
        assertEquals("114.3", user.coordinatex)
        assertTrue(BaseAppLike.app.token.isNotEmpty())
        // a started-again app reads the same sign-in from the "login" preference
        BaseAppLike.app.loginBean = null
        // With the in-memory bean cleared, uid and token still equal the values the bean held.
        assertEquals(user.id, BaseAppLike.app.uid)
        assertEquals(user.token, BaseAppLike.app.token)
        // the server keeps the password in the form the app sends it
        assertEquals(1, apiLoginStatus("13900040001", "secret"))
    }

    @Test
    fun qqLoginSignsIn() {
        // The share SDK reports this id and name for the QQ account. The test expects them as the
        // signed-in user's openid and rname.
        System.setProperty("sharesdk.userId", "qq-login-test-1")
        System.setProperty("sharesdk.userName", "小青")
        val a = loginScreen()
        a.findViewById<CheckBox>(R.id.login_check).isChecked = true
        a.findViewById<View>(R.id.QQ_login).performClick()
        TestSupport.waitUntil { a.isFinishing }
        assertEquals("qq-login-test-1", BaseAppLike.app.loginBean.data.openid)
        assertEquals("小青", BaseAppLike.app.loginBean.data.rname)
    }

    @Test
    fun smsLoginSignsInWithTheVerifiedPhone() {
        // The SMS SDK reports this phone as verified, so tapping login_code signs in without any
        // typed input.
        System.setProperty("smssdk.phone", "13900040009")
        val a = loginScreen()
        a.findViewById<CheckBox>(R.id.login_check).isChecked = true
        a.findViewById<View>(R.id.login_code).performClick()
        TestSupport.waitUntil { a.isFinishing }
        assertEquals("13900040009", BaseAppLike.app.loginBean.data.phone)
    }

    @Test
    fun agreementAndPrivacyOpenTheWebPage() {
        val a = loginScreen()
        // Both links follow the same path. Each started intent is replayed into a real
        // WebActivity, which must show the intent's title and load its url.
        for (link in listOf(R.id.xieyi, R.id.yinsi)) {
            a.findViewById<View>(link).performClick()
            val intent = shadowOf(a).nextStartedActivity
            // Building WebActivity from the captured intent checks the extras the login screen put
            // in, not values the test picked.
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(intent.getStringExtra("title"), web.findViewById<TextView>(R.id.title_name).text.toString())
            assertEquals(intent.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun smsCodeScreenMovesOnToPasswordScreen() {
        // The SDK property and the typed phone are the same number, so the verification reports
        // the phone the screen asked about.
        System.setProperty("smssdk.phone", "13900040004")
        val a = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.code_phone_edit).setText("13900040004")
        val send = a.findViewById<TextView>(R.id.code_send_sms)
        send.performClick()
        // Once the code is sent, the send button relabels itself, and the test uses that label as
        // the signal that sending has finished.
        TestSupport.waitUntil { send.text == "下一步" }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        // The second tap, now acting as next step, starts PassChangeActivity and finishes the code
        // screen.
        send.performClick()
        assertEquals(PassChangeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun wrongPasswordShowsServerMessageAndLocalChecksStopBeforeAnyCall() {
        // Creates the account with the password "right" first, so the UI login with "wrong" meets
        // an existing account and the server rejects it.
        assertEquals(1, apiLoginStatus("13900040002", "right"))
        val wrong = passwordLogin("13900040002", "wrong")
        // The toast shows the server's message, and the screen must stay open.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(wrong.isFinishing)

        // With the agreement unchecked, the local check shows its toast at once, so the assertion
        // needs no wait.
        passwordLogin("13900040003", "secret", agree = false)
        assertEquals("请阅读并同意服务协议", ShadowToast.getTextOfLatestToast())
        // The toast count is taken after the agreement refusal. The login with an empty phone and
        // the one with a ten-digit phone must add no toast and must not finish.
        val toasts = ShadowToast.shownToastCount()
        val stopped = listOf(passwordLogin("", "secret"), passwordLogin("1390004000", "secret"))
        // Half a second of real time, then idling the main looper, gives any answer to a request
        // these logins might have sent the chance to arrive before the count is compared.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertFalse(stopped.any { it.isFinishing })
        // None of the attempts in this test ended signed in.
        assertNull(BaseAppLike.app.loginBean)
        // none of them reached the server: their phones still take any new password
        assertEquals(1, apiLoginStatus("13900040003", "other"))
        // The ten-digit phone is sent straight to the API here, because the UI refused it before
        // any call.
        assertEquals(1, apiLoginStatus("1390004000", "other"))
    }
}
