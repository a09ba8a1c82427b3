package com.obdadex.yxs

import android.app.Activity
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import app.common.core.ui.adapter.MainPagerAdapter
import app.profile2.NoteListFragment
import org.robolectric.RuntimeEnvironment
import appserver.AppServer
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.LoginBean
import common.prefs.store.SpUtils
import common.util.AppUtils
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Shared by the job tests: the server replacement on loopback, signing in, and waiting on the main looper. */
object TestSupport {

    /** One server per test class loader; the app's RetrofitClient reads its URL from app.server.url. */
    val server: AppServer by lazy {
        // Port 0 lets the system pick a free port. The property must be set before the app builds
        // its client, which is why every helper reads server first.
        AppServer.start(0).also { System.setProperty("app.server.url", it.baseUrl()) }
    }

    /** Signs in through the server's login action and keeps the answer under "login", as LoginActivity does. */
    fun signIn(phone: String, password: String = "secret"): LoginBean {
        server
        val body = AppUtils.apiService().login(phone, AppUtils.encode(password), "", "", "").blockingFirst().string()
        SpUtils.putString(RuntimeEnvironment.getApplication(), "login", body)
        // Cleared so that the returned bean is expected to reflect the answer just stored, not an
        // earlier sign-in.
        BaseAppLike.app.loginBean = null
        return BaseAppLike.app.loginBean
    }

    /** Runs the main looper until the condition holds, so that network answers reach the screens. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives network threads time to answer; their results are posted to the main
            // looper.
            Thread.sleep(20)
        }
        // One last idle runs whatever the final answer posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the home tab's first page on the main screen, so that its answer can't reach a later test. */
    fun waitForFeed(main: Activity) {
        val feed = (main.findViewById<ViewPager>(R.id.home_viewpager).adapter as MainPagerAdapter).getItem(0) as NoteListFragment
        // A page above 1 means the first page's answer has arrived.
        waitUntil { feed.page > 1 }
    }
}
