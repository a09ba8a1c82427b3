/*
 * Builds a tabbed home screen. initViews creates one NoteListFragment per entry in titles and
 * passes its index as the list type. It then hands the fragments, icons and titles to
 * MainPagerAdapter on the ViewPager, and the TabLayout mirrors those pages as tabs.
 */
package app.profile2

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.common.core.ui.adapter.MainPagerAdapter
import com.obdadex.yxs.R
import com.google.android.material.tabs.TabLayout

class HomeFragment(
    private val layoutId: Int = R.layout.fragment_home
) : BaseFragment() {

    private lateinit var pagerAdapter: MainPagerAdapter
    private val fragments = ArrayList<Fragment>()
    private val titles = arrayOf("动态", "秘密", "声音")
    private val icons = arrayOf(R.mipmap.app_img, R.mipmap.app_img, R.mipmap.app_img)

    override fun getLayoutId(): Int = layoutId

    override fun onFirstVisible() {}

    override fun initViews() {
        for (i in titles.indices) {
            fragments.add(NoteListFragment(i))
        }

        pagerAdapter = MainPagerAdapter(childFragmentManager, fragments, icons, titles)
        requireView().findViewById<ViewPager>(R.id.home_viewpager).adapter = pagerAdapter
        // With the limit equal to the page count (three here), every page stays attached while the
        // user swipes between tabs, so no list fragment is destroyed and rebuilt.
        requireView().findViewById<ViewPager>(R.id.home_viewpager).offscreenPageLimit = fragments.size
        requireView().findViewById<TabLayout>(R.id.home_tablayout).setupWithViewPager(requireView().findViewById(R.id.home_viewpager))
        requireView().findViewById<ViewPager>(R.id.home_viewpager).currentItem = 0
    }

    override fun onLazyLoad() {}
}
