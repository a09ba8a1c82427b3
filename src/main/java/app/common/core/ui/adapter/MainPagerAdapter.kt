package app.common.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike

/**
 * Pages for a ViewPager with a TabLayout: fragments, icons and titles line up by index. Only the
 * current page is resumed, which is when BaseFragment loads lazily.
 */
class MainPagerAdapter(
    fm: FragmentManager,
    private val fragments: ArrayList<Fragment>,
    private val icons: Array<Int>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * FragmentPagerAdapter asks only for positions its manager lacks. After a restore it reuses
     * the restored fragment, not this list's instance.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * The count comes from fragments; icons and titles need at least as many entries, or
     * getTabView and getPageTitle go out of range.
     */
    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * A tab's custom view: icon and title from item_tab.
     */
    fun getTabView(position: Int): View {
        // Inflated with the application context and no parent, so the root's layout params are
        // dropped.
        val view = LayoutInflater.from(BaseAppLike.mContext).inflate(R.layout.item_tab, null)
        view.findViewById<ImageView>(R.id.tab_icon).setImageResource(icons[position])
        view.findViewById<TextView>(R.id.tab_title).text = titles[position]
        return view
    }
}
