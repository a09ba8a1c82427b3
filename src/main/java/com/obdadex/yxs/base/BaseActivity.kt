/*
 * Gives each screen a shared frame with a toolbar and title, inflates the subclass layout into it,
 * then calls initView and then initData. Views are found through a lazily created id-to-view map,
 * so repeated lookups skip findViewById. Touch dispatch hides the soft keyboard when a press lands
 * outside the focused EditText, unless hideKeyboardEnabled is false.
 */
package com.obdadex.yxs.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obdadex.yxs.R
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class BaseActivity : RxAppCompatActivity(), Toolbar.OnMenuItemClickListener {
    var hideKeyboardEnabled = true
    lateinit var mContext: Context
    val context: Context
        get() = mContext
    private var viewCache: HashMap<Int, View?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_base)
        val baseContent = findViewCached(R.id.base_content) as FrameLayout
        // Inflated without a parent, so the layout's root attributes are not applied before it is
        // added to base_content.
        baseContent.addView(View.inflate(mContext, getLayoutId(), null))
        val baseToolbar = findViewCached(R.id.base_toolbar) as Toolbar
        // The toolbar's navigation button closes the screen.
        baseToolbar.setNavigationOnClickListener { finish() }
        // Both hooks run after the content is attached, so subclasses can look up their own views.
        initView()
        initData()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    /**
     * Returning false leaves menu clicks unhandled unless a subclass overrides this.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return false
    }

    fun setTitleName(title: String) {
        val tvTitleName = findViewCached(R.id.title_name) as TextView
        tvTitleName.setText(title)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (hideKeyboardEnabled) {
                // Only a press starts this check, and the event is still passed on below either
                // way.
                hideKeyboardIfOutside(ev, v, this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // Looks up a view by id once and keeps it for later calls
    open fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result is also stored, and because of the null check the lookup is repeated on
        // each later call.
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    val titleRightTv: TextView
        get() {
            val tv = findViewCached(R.id.title_rightTv) as TextView
            tv.setVisibility(View.VISIBLE)
            // Made visible first, and this second lookup is served from the cache.
            return findViewCached(R.id.title_rightTv) as TextView
        }

    companion object {
        fun hideKeyboardIfOutside(event: MotionEvent, view: View?, activity: Activity) {
            try {
                if (view != null && view is EditText) {
                    val outLoc = intArrayOf(0, 0)
                    view.getLocationInWindow(outLoc)
                    val x = outLoc[0]
                    val y = outLoc[1]
                    val r = x + view.getWidth()
                    val b = y + view.getHeight()

                    // For an EditText at (100,200) sized 300x50, a press at (50,220) falls left of
                    // it, so the keyboard is hidden.
                    if (event.rawX < x || event.rawX > r || event.rawY < y || event.rawY > b) {
                        val windowToken = view.getWindowToken()
                        val inputMethodManager = activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            } catch (e: Exception) {
                // The error is printed and swallowed, so touch dispatch carries on.
                e.printStackTrace()
            }
        }
    }
}
