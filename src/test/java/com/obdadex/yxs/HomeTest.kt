/*
 * Each test publishes notes through AppUtils.apiService, then drives MainActivity,
 * NoteInfoActivity or ImageActivity and checks both the views and what the server returns
 * afterwards. All titles start with a tag unique to the test instance, and lists are searched for
 * that tag, so notes left on the shared server by other tests don't interfere.
 */
package com.obdadex.yxs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.core.ui.adapter.MainPagerAdapter
import app.photo.view.PhotoPagerAdapter
import app.profile2.NoteListFragment
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.hh.act.ImageActivity
import com.obdadex.yxs.hh.act.MainActivity
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.obdadex.yxs.widght.voice.VoicePlayView
import common.util.AppUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Base64
import java.util.TimeZone

/** The home tab's three lists, liking from a list, a note's page, the picture viewer, and the signed-out branch. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * "139" plus the tag's last 8 characters makes an 11-digit number for signIn. For example, the
     * tag "t123456789012345" gives "13989012345".
     */
    private val tag = "t" + System.nanoTime()
    /**
     * These bytes are uploaded as each picture of a note.
     */
    private val png = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    /**
     * Returns the token from the sign-in response.
     */
    private fun signIn(): String = TestSupport.signIn("139" + tag.takeLast(8)).data.token

    /** Publishes through the server's send action, with the fields PublishActivity sends; returns the note's id. */
    private fun send(token: String, title: String, secret: Int = 0, images: Int = 0, soundMs: Int = 0): String {
        // Title and content go through AppUtils.encode as the server expects. The content is the
        // title plus " text", which the note page test later reads back.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
            .addFormDataPart("title", AppUtils.encode(title)).addFormDataPart("content", AppUtils.encode("$title text"))
            .addFormDataPart("issecret", "$secret").addFormDataPart("public", "1").addFormDataPart("isreply", "1")
        // Each picture is a separate "files[]" part, named p0.png, p1.png and so on.
        repeat(images) { body.addFormDataPart("files[]", "p$it.png", RequestBody.create(MediaType.parse("image/png"), png)) }
        // The sound part and its length in milliseconds are added only when soundMs is above 0.
        // The file is 64 zero bytes.
        if (soundMs > 0) body.addFormDataPart("sound_time", "$soundMs")
            .addFormDataPart("sound", "v.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), ByteArray(64)))
        // The test requires status 1 from the send action.
        assertEquals(1, AppUtils.apiService().sendMessage(body.build()).blockingFirst().status)
        // The id is looked up in the first page of 10 notes, so the note must be among that
        // token's newest 10.
        return AppUtils.apiService().getList(token, 1, 10).blockingFirst().data.list.first { it.title == title }.id
    }

    /** The home tab's list i, shown and loaded. */
    private fun list(main: MainActivity, i: Int): NoteListFragment {
        val pager = main.findViewById<ViewPager>(R.id.home_viewpager)
        // The pager resumes only the current page, and BaseFragment loads a page lazily on its
        // first resume. Selecting the page therefore starts its request, and the wait below covers
        // both the resume and the data.
        pager.currentItem = i
        val list = (pager.adapter as MainPagerAdapter).getItem(i) as NoteListFragment
        TestSupport.waitUntil { list.isResumed && list.adapter.data.any { it.title.startsWith(tag) } }
        return list
    }

    private fun row(list: RecyclerView, position: Int): View {
        // The row exists only once the RecyclerView has laid it out.
        TestSupport.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun open(id: String): NoteInfoActivity {
        val page = Robolectric.buildActivity(NoteInfoActivity::class.java, Intent().putExtra("id", id)).setup().get()
        // Waits until the title has arrived from the server.
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.note_note_title).text.startsWith(tag) }
        return page
    }

    @Test
    fun eachHomeTabListsItsNotesFromTheServer() {
        val token = signIn()
        send(token, "$tag plain", images = 1)
        send(token, "$tag secret", secret = 1)
        send(token, "$tag voice", soundMs = 75000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Maps each tab index from 0 to 2 to its tagged titles, in the order the list shows them.
        val titles = (0..2).map { i -> list(main, i).adapter.data.map { it.title }.filter { it.startsWith(tag) } }
        // Tab 0 lists all three notes, newest first, which is the reverse of send order. Tab 1
        // lists only the secret note, and tab 2 only the voice note.
        assertEquals(listOf("$tag voice", "$tag secret", "$tag plain"), titles[0])
        assertEquals(listOf("$tag secret"), titles[1])
        assertEquals(listOf("$tag voice"), titles[2])
        val secretRow = row(list(main, 1).requireView().findViewById(R.id.recycleview), 0)
        assertEquals("匿名", secretRow.findViewById<TextView>(R.id.tvName_item_home).text)
        // A row bound to an anonymous note and then reused for a named one shows the author's sex again.
        val all = list(main, 0)
        // The holder is made and bound by hand so the same holder is bound to the secret note
        // first and the plain note second, as happens when a row is recycled.
        val reused = all.adapter.onCreateViewHolder(all.requireView().findViewById(R.id.recycleview), 0)
        all.adapter.onBindViewHolder(reused, all.adapter.data.indexOfFirst { it.title == "$tag secret" })
        all.adapter.onBindViewHolder(reused, all.adapter.data.indexOfFirst { it.title == "$tag plain" })
        assertEquals(View.VISIBLE, reused.getView<View>(R.id.svSex_item_home).visibility)
        // A clip of a minute or more shows minutes and seconds, also in a half-hour time zone.
        val zone = TimeZone.getDefault()
        // 75000 ms is 1 min 15 s, so the expected text is "01'15". A +5:30 zone would shift the
        // minutes if the duration were formatted as local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val voiceList = list(main, 2)
            val at = voiceList.adapter.data.indexOfFirst { it.title == "$tag voice" }
            // Rebinds the row under the new zone. The 100 ms idle lets the rebind run.
            voiceList.adapter.notifyItemChanged(at)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val voiceRow = row(voiceList.requireView().findViewById(R.id.recycleview), at)
            assertEquals("01'15", voiceRow.findViewById<TextView>(R.id.durationText).text.toString())
        } finally {
            // Restores the zone so later tests are unaffected.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun likingFromTheListMarksTheNoteOnTheServer() {
        val token = signIn()
        send(token, "$tag liked")
        val list = list(Robolectric.buildActivity(MainActivity::class.java).setup().get(), 0)
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycleview)
        row(rows, 0).findViewById<View>(R.id.tvZanCount_item_home).performClick()
        // isding turns true once the server has acknowledged the like.
        TestSupport.waitUntil { list.adapter.data[0].isding }
        // The row is drawn again with its like counter switched off.
        TestSupport.waitUntil { !row(rows, 0).findViewById<View>(R.id.tvZanCount_item_home).isEnabled }
        val onServer = AppUtils.apiService().getList(token, 1, 10).blockingFirst().data.list[0]
        // The newest note for this token is the one just liked, and its zan counter is now "1".
        assertEquals("$tag liked" to "1", onServer.title to onServer.zan)
    }

    @Test
    fun notePageShowsTheNoteAndKeepsAVoteAndACollect() {
        val token = signIn()
        send(token, "$tag page", soundMs = 5000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(list(main, 0).requireView().findViewById(R.id.recycleview), 0).performClick()
        // Starts the note page from the intent MainActivity started on the row click, so the page
        // gets the same extras.
        val page = Robolectric.buildActivity(NoteInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.note_note_title).text == "$tag page" }
        assertEquals("$tag page text", page.findViewById<TextView>(R.id.note_note_content).text.toString())
        // A new note starts with all five counters at "0".
        assertEquals(listOf("0", "0", "0", "0", "0"), listOf(R.id.info_bt_one, R.id.info_bt_two, R.id.info_bt_three,
            R.id.info_bt_four, R.id.note_praise_text).map { page.findViewById<TextView>(it).text.toString() })
        val voice = page.findViewById<VoicePlayView>(R.id.info_voice_view)
        assertTrue(voice.filePath.startsWith(TestSupport.server.baseUrl() + "/uploads/"))
        // The 5000 ms clip shows as "5".
        assertEquals("5", voice.durationText.text.toString())
        // The shadow player needs media info for this source: a duration of 5000 ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.filePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        voice.playLayout.performClick()
        // mediaPlayer is playing once onPrepared has called start.
        TestSupport.waitUntil { voice.voicePlayer.mediaPlayer.isPlaying }
        assertEquals("5", voice.durationText.text.toString())
        // Tap to pause, idle for one second, then tap to resume.
        voice.playLayout.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        voice.playLayout.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // VoicePlayer's progress runnable keeps posting itself while the clip is paused. After the
        // clip resumes, it therefore reports the position again within a second.
        assertEquals("a resumed clip shows its progress", "2", voice.durationText.text.toString())
        // Six more seconds takes playback past the end of the 5-second clip, so the completion
        // message resets the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue("the finished clip resets the view", !voice.playCheckBox.isChecked)

        page.findViewById<View>(R.id.info_bt_two).performClick()
        // Voting on button two raises its counter to "1".
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.info_bt_two).text.toString() == "1" }
        page.findViewById<View>(R.id.note_collect_layout).performClick()
        TestSupport.waitUntil { page.noteInfo.isCollect }
        assertEquals(R.drawable.ic_collect2,
            shadowOf(page.findViewById<ImageView>(R.id.note_collect_image).drawable).createdFromResId)
        val onServer = AppUtils.apiService().getNoteInfo(token, page.noteId).blockingFirst().data
        // The server must also record the vote under biaotai.two and mark the note as collected.
        assertEquals("1" to true, onServer.biaotai.two to onServer.isCollect)
    }

    @Test
    fun tappedPictureOpensTheViewerOnIt() {
        val page = open(send(signIn(), "$tag pictures", images = 2))
        // Position 1 is the second picture.
        row(page.findViewById(R.id.noteinfo_image_recycleview), 1).performClick()
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.image_viewpager)
        // The viewer has 2 pages and opens on index 1.
        assertEquals(2 to 1, pager.adapter!!.count to pager.currentItem)
        assertEquals(page.imagePaths, viewer.getImagePaths())
        // Waits until page 1's picture has loaded.
        TestSupport.waitUntil { ((pager.adapter as PhotoPagerAdapter).views[1] as ImageView).drawable != null }
    }

    @Test
    fun signedOutUserIsSentToLogin() {
        val id = send(signIn(), "$tag signed out")
        // Both the preference and the cached bean are cleared. getLoginBean re-reads the
        // preference only when the bean is null, and an empty preference leaves it null, which
        // means logged out.
        common.prefs.store.SpUtils.putString(BaseAppLike.app, "login", "")
        BaseAppLike.app.loginBean = null
        val page = open(id)
        page.findViewById<View>(R.id.note_collect_layout).performClick()
        // Collecting while logged out starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
