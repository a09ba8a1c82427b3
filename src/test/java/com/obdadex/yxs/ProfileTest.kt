/*
 * Exercises the profile tab and the screens it opens (info editing, my notes, collects, footprints
 * and messages) against the test server, with a user signed in through TestSupport.signIn. Each
 * test prepares its server data through the API directly: publish sends a note and looks up its
 * id, collect adds a collect, and getNoteInfo adds a footprint, so each screen opens with known
 * contents. The UI helpers idle the looper before clicking a list row, accept the latest
 * AlertDialog and read view text. Each test signs in with its own phone number, so notes from
 * other tests do not change its counts.
 */
package com.obdadex.yxs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.profile2.ProfileFragment
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.hh.act.MainActivity
import com.obdadex.yxs.hh.act.MessageActivity
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.act.my.EditInfoActivity
import com.obdadex.yxs.hh.act.my.MyCollectActivity
import com.obdadex.yxs.hh.act.my.MyFootprintActivity
import com.obdadex.yxs.hh.act.my.MyInfoActivity
import com.obdadex.yxs.hh.act.my.MyPublishActivity
import common.util.AppUtils
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * A getter, so every use asks AppUtils for the service again instead of keeping one from
     * construction.
     */
    private val api get() = AppUtils.apiService()

    /** A note by the signed-in user through the server's send action; returns its id. */
    private fun publish(title: String): String {
        // Title and content are encoded the way the app encodes them. The token part ties the note
        // to the signed-in user.
        api.sendMessage(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", BaseAppLike.app.token)
                .addFormDataPart("title", AppUtils.encode(title)).addFormDataPart("content", AppUtils.encode(title)).build()).blockingFirst()
        // The send response is not used for the id. Instead the note is looked up by title in the
        // user's list, and first throws if no note has that title.
        return api.getUserList(BaseAppLike.app.token, BaseAppLike.app.uid, 1, 10).blockingFirst().data.list.first { it.title == title }.id
    }

    /** Lays the list out, then clicks the row at position (or its child view id). */
    private fun click(act: Activity, position: Int, id: Int = View.NO_ID) {
        // Idling the main looper for 100 ms lets the RecyclerView lay out its rows. Before layout,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = act.findViewById<RecyclerView>(R.id.recycleview).findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
    }

    /**
     * Taps the positive button of the most recent dialog. That dialog must be an AlertDialog, or
     * the cast fails.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private fun text(act: Activity, id: Int) = act.findViewById<TextView>(id).text.toString()

    /** The main screen on its mine tab, once the profile has loaded. */
    private fun profile(): Activity {
        // After the feed has loaded, the pager moves to item 2. The nickname view gaining text
        // marks the profile as loaded.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitForFeed(main)
        main.findViewById<ViewPager>(R.id.main_viewpager).currentItem = 2
        TestSupport.waitUntil { text(main, R.id.my_nickname).isNotEmpty() }
        return main
    }

    @Test
    fun profileShowsTheSignedInUsersCounts() {
        // One note is collected and one is only published, so the expected counts are 2 published
        // and 1 collected.
        val me = TestSupport.signIn("13800008001")
        api.collect(me.data.token, publish("a")).blockingFirst()
        publish("b")
        val main = profile()
        assertEquals(me.data.rname, text(main, R.id.my_nickname))
        assertEquals("2", text(main, R.id.mytv_pubilsh_count))
        assertEquals("1", text(main, R.id.mytv_collect_count))
    }

    @Test
    fun userInfoArrivingAfterTheProfileIsGoneIsDropped() {
        val me = TestSupport.signIn("13800008007")
        // Blanking the phone leaves a marker: it becomes the signed-in phone again only once the
        // user info answer has been applied.
        me.data.phone = ""
        var crash: Throwable? = null
        // The fragment is never attached to an activity. Any exception the late answer raises on
        // this thread reaches the handler below, and none may occur.
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            ProfileFragment().loadUserInfo()
            TestSupport.waitUntil { me.data.phone == "13800008007" }
        } finally {
            // The previous handler is restored even if the wait fails, so later tests see the
            // usual behaviour.
            main.uncaughtExceptionHandler = handler
        }
        assertNull(crash)
    }

    @Test
    fun avatarSexNicknameAndSignatureAreChangedAndShownAgain() {
        TestSupport.signIn("13800008002")
        val main = profile()
        main.findViewById<View>(R.id.my_info).performClick()
        val infoIntent = shadowOf(main).nextStartedActivity
        // Each call builds a fresh MyInfoActivity from the same intent, because every edit below
        // finishes the screen it used.
        fun info() = Robolectric.buildActivity(MyInfoActivity::class.java, infoIntent).setup().get()
        // avatar: picker result, then the system crop writes the file the screen named
        var act = info()
        // The avatar row starts a picker for a result. The test replies with one file path and its
        // uri, under the extras the screen reads.
        act.findViewById<View>(R.id.my_info_layout_head).performClick()
        val pick = shadowOf(act).nextStartedActivityForResult.intent
        val img = File(act.filesDir, "a.jpg").apply { writeText("jpeg") }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("extra_result_selection_path", arrayListOf(img.path))
                .putParcelableArrayListExtra("extra_result_selection", arrayListOf(Uri.fromFile(img))))
        val crop = shadowOf(act).nextStartedActivityForResult.intent
        // The screen reads the crop from the output uri it set, so a file must exist at that path
        // before the crop result is delivered.
        File(crop.getParcelableExtra<Uri>("output")!!.path!!).writeText("jpeg")
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null)
        TestSupport.waitUntil { act.isFinishing }
        // sex: one tap shows the dialog
        act = info()
        act.findViewById<View>(R.id.my_info_layout_sex).performClick()
        // dialog is the screen's own field, and a single tap must already show it.
        assertTrue(act.dialog!!.isShowing)
        act.dialog!!.findViewById<View>(R.id.btn_male)!!.performClick()
        act.dialog!!.findViewById<View>(R.id.dialog_submit)!!.performClick()
        TestSupport.waitUntil { act.isFinishing }
        // nickname and signature through EditInfoActivity
        for ((row, value) in listOf(R.id.my_info_layout_name to "新昵称", R.id.my_info_layout_intro to "新签名")) {
            act = info()
            act.findViewById<View>(row).performClick()
            val editIntent = shadowOf(act).nextStartedActivityForResult.intent
            val edit = Robolectric.buildActivity(EditInfoActivity::class.java, editIntent).setup().get()
            edit.findViewById<EditText>(R.id.edit_info_edit).setText(value)
            edit.findViewById<View>(R.id.edit_info_submit).performClick()
            TestSupport.waitUntil { edit.isFinishing }
            // Activities built separately do not pass results to each other here, so the edit
            // screen's result code is handed back by hand.
            shadowOf(act).receiveResult(editIntent, shadowOf(edit).resultCode, null)
            assertTrue(act.isFinishing)
        }
        // RESULT_OK goes back to the main screen. The test then expects the profile to show the
        // new nickname, signature and sex.
        shadowOf(main).receiveResult(infoIntent, Activity.RESULT_OK, null)
        TestSupport.waitUntil { text(main, R.id.my_nickname) == "新昵称" }
        assertEquals("新签名", text(main, R.id.my_intro))
        assertEquals("♂", text(main, R.id.my_sex))
        // The avatar upload is checked on the server: the stored image name ends in .jpg.
        assertTrue(api.getUserInfo(BaseAppLike.app.token, "").blockingFirst().data.img.endsWith(".jpg"))
    }

    @Test
    fun myNotesAreListedAndOneIsDeleted() {
        TestSupport.signIn("13800008003")
        publish("a"); publish("b")
        val act = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        TestSupport.waitUntil { act.adapter.data.size == 2 }
        // Clicks the delete view inside row 0. confirm then accepts the dialog that click opens.
        click(act, 0, R.id.view_delete)
        confirm()
        TestSupport.waitUntil { act.adapter.data.size == 1 }
        // Only "a" is left on the server, so row 0 held "b".
        assertEquals(listOf("a"), api.getUserList(BaseAppLike.app.token, BaseAppLike.app.uid, 1, 10).blockingFirst().data.list.map { it.title })
    }

    @Test
    fun collectsAreListedAndOneIsRemoved() {
        TestSupport.signIn("13800008004")
        // Both notes are published and collected by the same signed-in user.
        listOf(publish("a"), publish("b")).forEach { api.collect(BaseAppLike.app.token, it).blockingFirst() }
        val act = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        TestSupport.waitUntil { act.adapter.data.size == 2 }
        click(act, 0, R.id.item_mycollect_btn_clear)
        confirm()
        TestSupport.waitUntil { act.adapter.data.size == 1 }
        // The removal is checked on the server as well: the collect list now has one entry.
        assertEquals(1, api.getListByAction("collect_list", BaseAppLike.app.token, 1, 20).blockingFirst().data.list.size)
    }

    @Test
    fun footprintsAreListedAsFootBeansAndARowOpensItsNote() {
        TestSupport.signIn("13800008005")
        val note = publish("seen")
        // Reading a note's info through the API is how this test gives the user a footprint, which
        // the footprint screen then lists.
        api.getNoteInfo(BaseAppLike.app.token, note).blockingFirst()
        val act = Robolectric.buildActivity(MyFootprintActivity::class.java).setup().get()
        TestSupport.waitUntil { act.adapter.data.size == 1 }
        // Each row's FootBean carries the note id as wid.
        assertEquals(note, act.adapter.data[0].wid)
        // The clicked row shows the note's title and opens NoteInfoActivity with that note's id.
        click(act, 0)
        assertEquals("seen", text(act, R.id.tvTitle_item_footprint))
        val opened = shadowOf(act).nextStartedActivity
        assertEquals(NoteInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(note, opened.getStringExtra("id"))
    }

    @Test
    fun aMessageIsSentAndListed() {
        TestSupport.signIn("13800008006")
        val act = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        // page reaching 2 is the test's sign that the first load has finished before anything is
        // sent.
        TestSupport.waitUntil { act.page == 2 }
        act.findViewById<EditText>(R.id.feedback_edit).setText("你好小编")
        act.findViewById<View>(R.id.feedback).performClick()
        TestSupport.waitUntil { act.msgAdapter.data.size == 1 }
        // Sending clears the input field.
        assertEquals("", text(act, R.id.feedback_edit))
        // A second screen loads the message from the server, which shows it was stored and not
        // only added to the first screen's list.
        val again = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        TestSupport.waitUntil { again.msgAdapter.data.map { it.content } == listOf("你好小编") }
    }
}
