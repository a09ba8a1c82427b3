/*
 * Acts as the home screen: three fragments sit in a CustomViewPager, linked to a TabLayout that
 * uses custom tab views. initData sets up and starts a Baidu location client. Its listener stores
 * each accepted fix on the app singleton, and onDestroy stops the client. Pressing back twice
 * within two seconds closes the screen. The page-change callbacks are registered but do nothing.
 */
package com.obdadex.yxs.hh.act

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.common.core.ui.adapter.MainPagerAdapter
import app.profile2.HomeFragment
import app.profile2.ProfileFragment
import app.profile2.PublishFragment
import app.util.Logger
import com.baidu.location.BDLocation
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.widght.CustomViewPager
import com.google.android.material.tabs.TabLayout

class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * titles and icons are matched by index with the fragments added in initView, so all three
     * must keep the same length and order.
     */
    private val titles = arrayOf("首页", "发布", "我的")
    private val icons = arrayOf(R.drawable.ic_menu1, R.drawable.ic_menu5, R.drawable.ic_menu3)

    private val fragments = ArrayList<Fragment>()

    private var layoutId = R.layout.activity_main

    private lateinit var pagerAdapter: MainPagerAdapter

    /**
     * Assigned in initData and read in onDestroy, so initData must run before the activity is
     * destroyed.
     */
    private lateinit var locationClient: LocationClient


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {

        // The location client is given its options and listener before start() is called on it.
        locationClient = LocationClient(this)
        val option = LocationClientOption()
        // 设置高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        // 设置返回类型
        option.setCoorType("bd09ll")
        // setScanSpan(0) is kept as it is; no other line depends on it.
        option.setScanSpan(0)
        option.setOpenGps(true)
        option.setLocationNotify(false)
        option.setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false)
        option.setEnableSimulateGps(false)
        option.setIsNeedAddress(true)
        // 设置定位参数
        locationClient.setLocOption(option)
        // 注册定位监听
        locationClient.registerLocationListener(LocationListener())
        locationClient.start();
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.base_toolbar).setVisibility(View.GONE)

        // The order here sets the tab order: home, publish, profile.
        fragments.add(HomeFragment());
        fragments.add(PublishFragment());
        fragments.add(ProfileFragment());

        pagerAdapter = MainPagerAdapter(supportFragmentManager, fragments, icons, titles)
        findViewById<CustomViewPager>(R.id.main_viewpager).adapter = pagerAdapter
        findViewById<CustomViewPager>(R.id.main_viewpager).setScanScroll(false)
        // A limit of 3 with three pages keeps every fragment alive while switching tabs.
        findViewById<CustomViewPager>(R.id.main_viewpager).offscreenPageLimit = fragments.size
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after it or they would be replaced.
        findViewById<TabLayout>(R.id.main_tablayout).setupWithViewPager(findViewById(R.id.main_viewpager))
        findViewById<CustomViewPager>(R.id.main_viewpager).addOnPageChangeListener(this)

        val tabCount = findViewById<TabLayout>(R.id.main_tablayout).tabCount
        for (i in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.main_tablayout).getTabAt(i)
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i))
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The location client started in initData stops with the screen.
        locationClient.stop()
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private var lastBackPressTime: Long = 0


    /**
     * If the second press comes 1500 ms after the first, the screen finishes. If it comes after
     * 2500 ms, the toast shows again and the timer resets. Back is always consumed; other keys
     * fall through to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show()
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Runs for each location result delivered by the client registered in initData.
     */
    class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation) {

            val locType = bdLocation.getLocType()

            // 只处理这几种定位结果码
            if (locType == 61
                    || locType == 66
                    || locType == 161) {

                val latitude = bdLocation.getLatitude()    //获取纬度信息
                val longitude = bdLocation.getLongitude()    //获取经度信息

                val address = bdLocation.getAddrStr()

                // A result with no address is dropped, and any location stored earlier stays in
                // place.
                if (address == null) return

                Logger.log("定位 code = " + locType)
                Logger.log("定位 city = " + address)
                Logger.log("定位 longitude = " + longitude)
                Logger.log("定位 latitude = " + latitude)

                // Stores the whole BDLocation on the app singleton, where any other screen can
                // read the latest accepted fix.
                BaseAppLike.app.bdLocation = bdLocation

            }

        }

    }

}
