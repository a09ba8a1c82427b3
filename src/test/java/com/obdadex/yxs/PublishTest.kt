/*
 * Each test signs in with a phone built from tag, a per-instance value from nanoTime, and puts the
 * same tag in its note titles, so feed lookups through listed match only this test's notes.
 * openPublish goes through MainActivity's publish buttons with storage, camera and audio
 * permissions granted, then rebuilds PublishActivity from the intent that tap started. The publish
 * helper fills in the title and content and taps the title bar's right text to send. Results are
 * checked on the server through the feed API.
 */
package com.obdadex.yxs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import audio.ui.voice.VoiceRecordDialog
import com.obdadex.imgselector.ImageSelectorView
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.hh.act.MainActivity
import com.obdadex.yxs.hh.act.PublishActivity
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.obdadex.yxs.widght.voice.VoicePlayView
import common.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

/** The publish tab and PublishActivity: pictures, a voice clip, the draft, the empty-text refusal, the signed-out branch. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    /**
     * takeLast(8) gives the last eight characters of tag, and with "137" in front they make the
     * eleven-character phone used to sign in.
     */
    private val tag = "p" + System.nanoTime()
    /**
     * The bytes written into each picked picture file.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
    /**
     * Set only by openPublish. listed and the empty-text test read it, so they must run after
     * openPublish.
     */
    private lateinit var token: String

    /** Signs in, taps the publish tab's button with the permissions granted, and opens the screen it starts. */
    private fun openPublish(voice: Boolean): PublishActivity {
        token = TestSupport.signIn("137" + tag.takeLast(8)).data.token
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitForFeed(main)
        main.findViewById<View>(if (voice) R.id.publish_type_voice else R.id.publish_type_image).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(voice, intent.getBooleanExtra("isVoice", !voice))
        return Robolectric.buildActivity(PublishActivity::class.java, intent).setup().get()
    }

    private fun publish(act: PublishActivity, title: String, content: String) {
        act.findViewById<EditText>(R.id.publish_title).setText(title)
        act.findViewById<EditText>(R.id.publish_content).setText(content)
        // The title bar's right text is the send action.
        act.titleRightTv.performClick()
    }

    /**
     * Returns the feed note with this title. first throws if no note in the returned list matches.
     */
    private fun listed(title: String) = AppUtils.apiService().getList(token, 1, 10).blockingFirst().data.list.first { it.title == title }

    @Test
    fun aNoteWithTwoPicturesIsPublishedAndListedInTheFeed() {
        val act = openPublish(false)
        val selector = act.findViewById<ImageSelectorView>(R.id.image_selector)
        // An item click at position 0 on the selector starts the picker for a result.
        selector.performItemClick(null, 0, 0)
        val pick = shadowOf(act).nextStartedActivityForResult
        val paths = listOf("a.png", "b.png").map { File(act.cacheDir, it).apply { writeBytes(png) }.path }
        // The picker's reply carries both file paths under the extra the screen reads.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("extra_result_selection_path", ArrayList(paths)))
        TestSupport.waitUntil { selector.imagePaths.size == 2 }
        publish(act, "$tag pictures", "two pictures")
        TestSupport.waitUntil { act.isFinishing }
        val note = listed("$tag pictures")
        assertEquals(2, note.imgs.size)
        // Each picture was uploaded, so its url starts with the server's uploads path.
        note.imgs.forEach { assertTrue(it.startsWith(TestSupport.server.baseUrl() + "/uploads/")) }
    }

    @Test
    fun aRecordedVoiceNoteIsPublishedWithItsLength() {
        val act = openPublish(true)
        act.findViewById<View>(R.id.publish_voice).performClick()
        // The record dialog is a fragment added under the tag voice_dialog, and the wait covers
        // its commit.
        TestSupport.waitUntil { act.supportFragmentManager.findFragmentByTag("voice_dialog") != null }
        val dialog = act.supportFragmentManager.findFragmentByTag("voice_dialog") as VoiceRecordDialog
        val button = dialog.recordButton
        // Pressing the record button starts recording. Releasing it once usedTime reaches 2000
        // stops recording and hands the clip to the screen.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        TestSupport.waitUntil { dialog.usedTime >= 2000 }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val voice = act.findViewById<VoicePlayView>(R.id.voicePlayView)
        // The duration and the file come from the finished recording.
        assertTrue(voice.duration >= 2000)
        assertTrue(File(voice.filePath).length() > 0)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.voice_layout).visibility)
        publish(act, "$tag voice", "a clip")
        TestSupport.waitUntil { act.isFinishing }
        val note = listed("$tag voice")
        // The note's sound_time must equal the clip's duration as a string.
        assertEquals(voice.duration.toString(), note.sound_time)
        assertTrue(note.sound.startsWith("/uploads/"))
    }

    @Test
    fun anUnsentDraftIsRestoredWhenTheScreenOpensAgain() {
        // Built with no intent and no sign-in, since saving and restoring the draft needs neither.
        val first = Robolectric.buildActivity(PublishActivity::class.java).setup()
        first.get().findViewById<EditText>(R.id.publish_title).setText("draft title")
        first.get().findViewById<EditText>(R.id.publish_content).setText("draft text")
        // The screen is torn down without sending, which is the case where the draft must be
        // saved.
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        assertEquals("draft title", again.findViewById<EditText>(R.id.publish_title).text.toString())
        assertEquals("draft text", again.findViewById<EditText>(R.id.publish_content).text.toString())
    }

    @Test
    fun anEmptyTitleOrTextIsRefusedAndNothingIsSent() {
        val act = openPublish(false)
        publish(act, "", "text")
        assertEquals("请添加标题", ShadowToast.getTextOfLatestToast())
        publish(act, "$tag untitled", "")
        assertEquals("请添加内容", ShadowToast.getTextOfLatestToast())
        TestSupport.waitUntil { true }
        // The screen neither finished nor began a send.
        assertFalse(act.isFinishing || act.submitting)
        // No note carrying this test's tag reached the feed.
        assertTrue(AppUtils.apiService().getList(token, 1, 10).blockingFirst().data.list.none { it.title.startsWith(tag) })
    }

    @Test
    fun signedOutPublishTabOpensLogin() {
        // Clears both the stored sign-in and the in-memory bean, so the app sees no user.
        common.prefs.store.SpUtils.putString(RuntimeEnvironment.getApplication(), "login", "")
        BaseAppLike.app.loginBean = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.publish_type_image).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        TestSupport.waitForFeed(main)
    }
}
