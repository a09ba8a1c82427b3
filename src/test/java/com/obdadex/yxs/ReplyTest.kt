/*
 * Tests replies on notes across the note page, the reply list and a reply thread, all against the
 * loopback server replacement. Each test first makes its own note through the API and adds
 * comments through the API. Only then does it open a screen, act on its views and wait on the main
 * looper until the adapter's data changes. newNote signs in before anything else, so comment and
 * every screen opened afterwards use that sign-in's token.
 */
package com.obdadex.yxs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.act.reply.ReplyActivity
import com.obdadex.yxs.hh.act.reply.ReplyChildActivity
import com.obdadex.yxs.hh.adt.ReplyAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import common.util.AppUtils
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReplyTest {

    /** A new note by a signed-in user, made through the server's send action; returns its id. */
    private fun newNote(): String {
        TestSupport.signIn("13800006001")
        AppUtils.apiService().sendMessage(MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseAppLike.app.token).addFormDataPart("title", AppUtils.encode("note"))
                .addFormDataPart("content", AppUtils.encode("body")).build()).blockingFirst()
        // Takes the id of the first entry on page 1, so this relies on the note just sent heading
        // the list.
        return AppUtils.apiService().getList(BaseAppLike.app.token, 1, 1).blockingFirst().data.list[0].id
    }

    private fun comment(note: String, text: String) =
            AppUtils.apiService().reply(BaseAppLike.app.token, null, note, null, text, null, null, null).blockingFirst()

    private fun replies(act: Activity) = act.findViewById<RecyclerView>(R.id.recycleview).adapter as ReplyAdapter

    /** Lays the list out, then clicks the child view of the item at position. */
    private fun clickItem(act: Activity, position: Int, id: Int) {
        // Idling lets the list lay its rows out first; without that layout,
        // findViewHolderForAdapterPosition gives null and the !! throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        act.findViewById<RecyclerView>(R.id.recycleview).findViewHolderForAdapterPosition(position)!!
                .itemView.findViewById<View>(id).performClick()
    }

    private fun send(act: Activity, text: String) {
        act.findViewById<EditText>(R.id.edit_comment_content).setText(text)
        act.findViewById<View>(R.id.edit_comment_send).performClick()
    }

    @Test
    fun repliesAreListedTwentyAPageAndTheNextPageLoadsOnLoadMore() {
        val note = newNote()
        // With 21 replies, page one holds r20 down to r1, because the server replacement returns
        // top-level replies newest first, which leaves r0 alone on page two.
        repeat(21) { comment(note, "r$it") }
        val act = Robolectric.buildActivity(ReplyActivity::class.java, Intent().putExtra("noteid", note)).setup().get()
        TestSupport.waitUntil { replies(act).data.size == 20 }
        act.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoLoadMore()
        // idleFor moves the looper clock forward, which the plain idle in waitUntil does not, so
        // tasks posted with a delay also run.
        TestSupport.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); replies(act).data.size == 21 }
        assertEquals("r0", replies(act).data[20].content)
    }

    @Test
    fun aCommentOnTheNoteIsSentAndShownAfterTheReload() {
        val note = newNote()
        val act = Robolectric.buildActivity(NoteInfoActivity::class.java, Intent().putExtra("id", note)).setup().get()
        TestSupport.waitUntil { act.findViewById<android.widget.TextView>(R.id.note_note_title).text.toString() == "note" }
        act.findViewById<View>(R.id.reply_note).performClick()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.conmment_layout).visibility)
        send(act, "hello")
        // Comparing the whole list of contents, not just its size, checks that the reloaded list
        // holds exactly the new comment.
        TestSupport.waitUntil { replies(act).data.map { it.content } == listOf("hello") }
        assertEquals(View.GONE, act.findViewById<View>(R.id.conmment_layout).visibility)
    }

    @Test
    fun aReplyToACommentIsSentToItsAuthorAndShownInItsThread() {
        val note = newNote()
        comment(note, "first")
        val act = Robolectric.buildActivity(ReplyActivity::class.java, Intent().putExtra("noteid", note)).setup().get()
        TestSupport.waitUntil { replies(act).data.size == 1 }
        val first = replies(act).data[0]
        // Tapping the comment's text makes it the target of the next send, so the new reply is
        // expected as a child of item 0.
        clickItem(act, 0, R.id.reply_content)
        send(act, "second")
        TestSupport.waitUntil { replies(act).data[0].reply.size == 1 }
        clickItem(act, 0, R.id.reply_icon)
        val started = shadowOf(act).nextStartedActivity
        assertEquals(ReplyChildActivity::class.java.name, started.component!!.className)
        val thread = Robolectric.buildActivity(ReplyChildActivity::class.java, started).setup().get()
        TestSupport.waitUntil { replies(thread).data.size == 1 }
        assertEquals("second", replies(thread).data[0].content)
        // One user wrote both replies here, so this checks only that touserid holds the first
        // comment's author.
        assertEquals(first.user.id, replies(thread).data[0].touserid)
    }
}
