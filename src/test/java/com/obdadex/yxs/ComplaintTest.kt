/*
 * Robolectric tests for ComplaintActivity run against TestSupport.server. One test sends a report
 * with two pictures from the picker, and the other sends one with no text. The tests check the
 * outcome by reading the server's private reports and files fields, so they depend on those field
 * names and shapes.
 */
package com.obdadex.yxs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import appserver.AppServer
import com.obdadex.imgselector.ImageSelectorView
import com.obdadex.yxs.hh.act.ComplaintActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ComplaintTest {

    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")

    /**
     * Reads a private field of the shared AppServer by reflection. The cast is unchecked, so a
     * wrong T fails only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> serverField(name: String) =
            AppServer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(TestSupport.server) as T

    private fun openComplaint(): ComplaintActivity {
        // Every call signs in the same fixed number.
        TestSupport.signIn("13800006002")
        return Robolectric.buildActivity(ComplaintActivity::class.java,
                Intent().putExtra("flag", "article").putExtra("tousu_id", "7")).setup().get()
    }

    @Test
    fun aReportWithTwoPicturesFromThePickerReachesTheServer() {
        val act = openComplaint()
        val selector = act.findViewById<ImageSelectorView>(R.id.image_selector_complaint)
        // the add cell is sized from the three columns asked for, so it shows
        assertTrue(selector.getChildAt(0).findViewById<View>(R.id.item_imgselector_image).height > 0)
        // With nothing picked yet, position 0 is the ADD cell. Clicking it opens the chooser for 9
        // - 0 = 9 images.
        selector.performItemClick(null, 0, 0)
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(273, pick.requestCode)
        // The 9 comes from the selector's default maxCount of 9 with no image held.
        assertEquals(9, pick.intent.getIntExtra("max_count", 0))
        val paths = arrayListOf("a.png", "b.png").map { File(act.cacheDir, it).apply { writeBytes(png) }.path }
        // Hands the activity the result the picker would return, carrying the two file paths.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("extra_result_selection_path", ArrayList(paths)))
        // The pictures reach the selector asynchronously, so the test waits for both.
        TestSupport.waitUntil { selector.imagePaths.size == 2 }
        act.findViewById<EditText>(R.id.complaint_content).setText("spam")
        act.titleRightTv.performClick()
        TestSupport.waitUntil { act.isFinishing }
        // In a report, indexes 1 to 3 hold the flag, the target id and the text. Index 4 holds the
        // stored file keys, and each key is checked against the bytes that were written.
        val report = serverField<List<Array<Any>>>("reports").last()
        assertEquals(listOf("article", "7", "spam"), report.slice(1..3))
        val files = serverField<Map<String, ByteArray>>("files")
        (report[4] as List<*>).also { assertEquals(2, it.size) }.forEach { assertArrayEquals(png, files[it]) }
    }

    @Test
    fun anEmptyReportTextIsRefusedAndNothingIsSent() {
        val act = openComplaint()
        val before = serverField<List<Any>>("reports").size
        act.titleRightTv.performClick()
        TestSupport.waitUntil { true }
        assertEquals("请添加投诉内容", ShadowToast.getTextOfLatestToast())
        assertFalse(act.isFinishing)
        // The server's report count must not grow when the text is empty.
        assertEquals(before, serverField<List<Any>>("reports").size)
    }
}
