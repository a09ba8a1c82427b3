package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId(); once the view exists it calls initView, initViews and initData. The
 * first time the fragment resumes (in a pager: the first time its page is shown) it calls
 * onFirstVisible and then onLazyLoad.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Kept per instance, so a view recreated from the back stack does not load again.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int
    abstract fun onLazyLoad()
    open fun onFirstVisible() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initData() {}
    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * These run on every view creation, unlike the one-time lazy load in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            // Set before the calls, so a resume from inside them does not load a second time.
            loaded = true
            onFirstVisible()
            onLazyLoad()
        }
    }
}
