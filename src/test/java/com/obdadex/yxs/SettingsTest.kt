/*
 * Tests the settings, message and edit-info screens against the server replacement. Each test
 * signs in with its own phone number, so accounts stay apart while the server keeps its state. It
 * then drives a screen through clicks and checks both the screen's state and what the server
 * answers through the API. settings reads the current sign-in, so it must come after signIn.
 * confirm accepts the dialog a row opens, changePassword goes from settings to the password
 * screen, and assertSignedOut checks local state after logout or deletion.
 */
package com.obdadex.yxs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.util.FileUtils
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.hh.act.MainActivity
import com.obdadex.yxs.hh.act.MessageActivity
import com.obdadex.yxs.hh.act.SettingActivity
import com.obdadex.yxs.hh.act.my.EditInfoActivity
import com.obdadex.yxs.hh.act.my.PassChangeActivity
import common.prefs.store.SpUtils
import common.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val api get() = AppUtils.apiService()

    private fun settings(): SettingActivity =
            Robolectric.buildActivity(SettingActivity::class.java, Intent().putExtra("phone", BaseAppLike.app.loginBean.data.phone)).setup().get()

    /** Taps the row, then 确定 in the confirm dialog it opens. */
    private fun confirm(act: Activity, row: Int) {
        act.findViewById<View>(row).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun changePassword(first: String, second: String): PassChangeActivity {
        val set = settings()
        set.findViewById<View>(R.id.setting_pass_layout).performClick()
        // Reuses the intent the settings screen started, so the password screen gets the same
        // extras as in the app.
        val act = Robolectric.buildActivity(PassChangeActivity::class.java, shadowOf(set).nextStartedActivity).setup().get()
        act.findViewById<EditText>(R.id.pass_new_edit).setText(first)
        act.findViewById<EditText>(R.id.pass_new_edit2).setText(second)
        act.findViewById<View>(R.id.pass_new_submit).performClick()
        // Returns right after the submit; callers wait or check toasts themselves, since any
        // answer arrives later on the main looper.
        return act
    }

    /** After logout or deletion: nobody is signed in and the main screen opens. */
    private fun assertSignedOut(act: Activity) {
        TestSupport.waitUntil { act.isFinishing }
        assertNull(BaseAppLike.app.loginBean)
        // Empty, since signIn had stored the login answer under this key.
        assertEquals("", SpUtils.getString(act, "login", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun passwordIsChangedAndTheNewOneSignsIn() {
        // In the server replacement, the first sign-in with an unknown phone creates the account
        // with this password.
        TestSupport.signIn("13800009001", "old")
        val act = changePassword("new", "new")
        TestSupport.waitUntil { act.isFinishing }
        // Status 1 comes only when the server accepts the password, while a wrong one gives 0 in
        // the replacement, so this shows the change reached it.
        assertEquals(1, TestSupport.signIn("13800009001", "new").status)
    }

    @Test
    fun phoneIsChanged() {
        TestSupport.signIn("13800009002")
        // Set for this test only and cleared in finally, so no later test sees it.
        System.setProperty("smssdk.phone", "13900009002")
        try {
            val act = settings()
            // a visit to the password screen first leaves the phone entry as it was
            act.findViewById<View>(R.id.setting_pass_layout).performClick()
            assertEquals(PassChangeActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
            act.findViewById<View>(R.id.setting_phone_layout).performClick()
            TestSupport.waitUntil { act.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
            // The server now holds the property's number, so the change went through the API.
            assertEquals("13900009002", api.getUserInfo(BaseAppLike.app.token, "").blockingFirst().data.phone)
        } finally {
            System.clearProperty("smssdk.phone")
        }
    }

    @Test
    fun cacheIsCleared() {
        TestSupport.signIn("13800009003")
        val file = File(FileUtils.getAppDir(), "old.tmp").apply { writeText("x") }
        confirm(settings(), R.id.setting_clear_layout)
        // Waits instead of checking once, since the file may go only after the looper runs.
        TestSupport.waitUntil { !file.exists() }
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountIsDeleted() {
        // The token is kept from before the deletion; afterwards the replacement answers -1 for a
        // token it no longer knows.
        val token = TestSupport.signIn("13800009004").data.token
        val act = settings()
        confirm(act, R.id.zhuxiao)
        assertSignedOut(act)
        assertEquals(-1, api.getUserInfo(token, "").blockingFirst().status)
    }

    @Test
    fun userIsLoggedOut() {
        TestSupport.signIn("13800009005")
        val act = settings()
        confirm(act, R.id.set_loginout)
        assertSignedOut(act)
    }

    @Test
    fun emptyMessageEmptyNicknameAndDifferentNewPasswordsAreStopped() {
        // This account signs in first so its nickname is taken, then the second sign-in leaves
        // that user as the app's current one.
        val other = TestSupport.signIn("13800009007").data.rname
        val me = TestSupport.signIn("13800009006", "old")
        val msg = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        msg.findViewById<View>(R.id.feedback).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())

        val edit = Robolectric.buildActivity(EditInfoActivity::class.java, Intent().putExtra("name", me.data.rname)).setup().get()
        edit.findViewById<EditText>(R.id.edit_info_edit).setText("")
        edit.findViewById<View>(R.id.edit_info_submit).performClick()
        assertFalse(edit.isFinishing)
        // a nickname in use by another account: the server's message, and no other
        val taken = Robolectric.buildActivity(EditInfoActivity::class.java, Intent().putExtra("name", me.data.rname)).setup().get()
        taken.findViewById<EditText>(R.id.edit_info_edit).setText(other)
        // Cleared so the count below covers only toasts from this submit.
        ShadowToast.reset()
        taken.findViewById<View>(R.id.edit_info_submit).performClick()
        TestSupport.waitUntil { ShadowToast.shownToastCount() > 0 }
        // A further second gives any second toast time to show, so a count of one means nothing
        // followed the server's message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1 to "昵称已被使用", ShadowToast.shownToastCount() to ShadowToast.getTextOfLatestToast())
        assertFalse(taken.isFinishing)

        val pass = changePassword("new1", "new2")
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast())
        assertFalse(pass.isFinishing)
        // Waits for the message screen's page field to reach 2, then expects an empty list, since
        // the empty feedback was stopped.
        TestSupport.waitUntil { msg.page == 2 }
        assertTrue(msg.msgAdapter.data.isEmpty())
        assertEquals(me.data.rname, api.getUserInfo(me.data.token, "").blockingFirst().data.rname)
        // The old password still signs in, so the mismatched pair never changed it.
        assertEquals(1, TestSupport.signIn("13800009006", "old").status)
    }
}
