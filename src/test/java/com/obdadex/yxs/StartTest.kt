/*
 * Opens the app through its launcher intent, via StartApp.launch, and checks that it ends on the
 * main screen with three tabs.
 */
package com.obdadex.yxs

import com.google.android.material.tabs.TabLayout
import com.obdadex.yxs.hh.act.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherIntentEndsInMainActivityWithThreeTabs() {
        val main = StartApp.launch()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertEquals(3, main.findViewById<TabLayout>(R.id.main_tablayout).tabCount)
    }
}
