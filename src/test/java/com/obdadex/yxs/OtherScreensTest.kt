/*
 * Builds screens and dialogs directly and checks that each shows its layout. Each screen gets an
 * id extra, and the test looks up one view of its own. The first screen built, ChatAct, then hosts
 * a voice dialog and a pattern popup. A second test calls GetCodeActivity's SMS listener from a
 * plain thread, as an SDK callback would, and checks that the screen reaches verify mode with no
 * uncaught exception on that thread.
 */
package com.obdadex.yxs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obdadex.yxs.hh.act.ChatAct
import com.obdadex.yxs.hh.act.CommentsActivity
import com.obdadex.yxs.hh.act.EditNoteActivity
import com.obdadex.yxs.hh.act.TestActivity
import com.obdadex.yxs.hh.act.login.GetCodeActivity
import com.obdadex.yxs.hh.act.login.PassFindActivity
import com.obdadex.yxs.hh.act.my.DraftBoxActivity
import com.obdadex.yxs.hh.act.my.PhoneChangeActivity
import com.obdadex.yxs.hh.dialog.PatternPopup
import com.obdadex.yxs.hh.dialog.VoiceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Screens and dialogs that no route reaches, started directly. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    @Test
    fun unreachedScreensAndDialogsShowTheirLayouts() {
        // Reading the property initialises the TestSupport object before any screen that calls the
        // server is built.
        TestSupport.server
        // Each pair is a screen and one view id from its layout. The screen's simple name becomes
        // the assertion message when that view is missing.
        val screens = listOf(ChatAct::class.java to R.id.chat_text, TestActivity::class.java to R.id.test_text,
            PassFindActivity::class.java to R.id.pass_find_text, DraftBoxActivity::class.java to R.id.draft_box_text,
            PhoneChangeActivity::class.java to R.id.pass_new_edit2, CommentsActivity::class.java to R.id.reply_recycleview,
            EditNoteActivity::class.java to R.id.publish_title)
        // Keeps the first screen built. The cast to ChatAct below depends on ChatAct staying first
        // in the list.
        var host: Activity? = null
        for ((screen, id) in screens) {
            // Every screen receives the same id extra, "1", for the screens that read an id when
            // they start.
            val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "1")
            // buildActivity needs a concrete Class<T>, but the mixed list only provides a wildcard
            // class type, hence the unchecked cast.
            @Suppress("UNCHECKED_CAST")
            val shown = Robolectric.buildActivity(screen as Class<Activity>, intent).setup().get()
            assertNotNull(screen.simpleName, shown.findViewById<View>(id))
            if (host == null) host = shown
        }
        // EditNoteActivity asks the server for userinfo; signed out, the answer's message is shown.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }

        val chat = host as ChatAct
        val voice = VoiceDialog()
        voice.show(chat.supportFragmentManager, "voice")
        // show commits the fragment asynchronously, so the dialog exists only after the main
        // thread has run that commit.
        TestSupport.waitUntil { voice.dialog?.isShowing == true }
        assertNotNull(voice.dialog!!.findViewById<View>(R.id.voiceImg))
        val pattern = PatternPopup(chat)
        pattern.showPopupWindow()
        TestSupport.waitUntil { pattern.isShowing }
        assertTrue(pattern.contentView.findViewById<View>(R.id.pattern_text).isShown)
    }

    @Test
    fun codeScreenSwitchesToVerifyModeWhenTheSdkReportsFromItsWorkerThread() {
        val act = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
        // The listener is called on a new thread, with a phone in the data map, the way an SDK
        // callback arrives off the main thread.
        val sdk = Thread { act.smsListener.afterEvent(3, -1, hashMapOf("phone" to "13800000001")) }
        var failure: Throwable? = null
        // Any exception thrown inside the listener on that thread is captured here instead of
        // being lost, and it must still be null at the end.
        sdk.setUncaughtExceptionHandler { _, e -> failure = e }
        sdk.start()
        // join ensures the callback has returned before the test waits for the UI change it
        // causes.
        sdk.join()
        TestSupport.waitUntil { act.isVerifyMode }
        assertNull(failure)
        assertEquals("下一步", act.findViewById<TextView>(R.id.code_send_sms).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.code_code_edit).visibility)
    }
}
