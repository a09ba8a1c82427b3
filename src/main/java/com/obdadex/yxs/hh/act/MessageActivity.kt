/*
 * Shows the signed-in user's feedback thread with the editor, lets them page through it, and lets
 * them send a new message. initView builds the list and wires the refresh and send actions, then
 * initData loads page 1 through loadMessages. Each successful load advances page, so every
 * pull-to-refresh asks the server for the next older page instead of reloading. submitFeedback
 * reads the input field and leaves the handling of the reply to FeedbackSubmitCallback.
 */
package com.obdadex.yxs.hh.act

import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import app.ui.handler.FeedbackSubmitCallback
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.MsgBean
import com.obdadex.yxs.hh.adt.MsgAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 联系小编
 */
class MessageActivity : BaseActivity() {


    /**
     * The static helper takes the activity explicitly so the click listener in initView can call
     * it with this@MessageActivity.
     */
    companion object {
        //提交反馈
        fun submitFeedback(activity: MessageActivity) {
            // The check only catches a field with zero length, so input made only of spaces still
            // passes and is sent.
            var e = activity.findViewById<EditText>(R.id.feedback_edit)
            if (TextUtils.isEmpty(e.text.toString())) {
                AppUtils.showToast("请输入内容")
                return
            }
            // The text is read again from the field and passed through AppUtils.encode before it
            // goes out with the session token.
            AppUtils.apiService().sendFeedback(
                BaseAppLike.app.token,
                AppUtils.encode(
                    activity.findViewById<EditText>(R.id.feedback_edit)
                        .text.toString()
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(FeedbackSubmitCallback(activity, true))
        }
    }

    private var layoutId = R.layout.activity_message
    /**
     * Next page to request; it starts at 1 and is raised only after a successful load, so a failed
     * request asks for the same page again.
     */
    var page = 1
    var pageSize = 30
    /**
     * Assigned in initView, and read inside loadMessages callbacks, so initView must run before
     * any load result arrives.
     */
    lateinit var msgAdapter: MsgAdapter
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        loadMessages()
    }

    override fun initView() {
        setTitleName("联系小编")
        msgAdapter = MsgAdapter(R.layout.layout_message)
        val emptyView = View.inflate(this, R.layout.view_empty, null)
        msgAdapter.setEmptyView(emptyView)
        //设置线性布局管理器
        val msgLayoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = msgLayoutManager
        // With reverse layout, adapter position 0 sits at the bottom, so pages appended to the
        // data appear above the rows already shown, where the pull-down gesture is.
        msgLayoutManager.setStackFromEnd(true)
        msgLayoutManager.setReverseLayout(true)
        findViewById<RecyclerView>(R.id.recycleview).adapter = msgAdapter
        // Pulling down is the only paging action here, because load-more is switched off below.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadMessages()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setEnableLoadMore(false)
        findViewById<TextView>(R.id.feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                submitFeedback(this@MessageActivity)
            }
        })
    }

    /**
     * Page 1 replaces the adapter contents, and later pages append. A page shorter than pageSize
     * calls setEnableRefresh(false) on the refresh layout.
     */
    fun loadMessages() {
        AppUtils.apiService()
            .getFeedbackList(BaseAppLike.app.token, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : RequestObserver<MsgBean>(true) {
                override fun onSuccess(bean: MsgBean) {
                    if (page == 1) {
                        msgAdapter.data.clear()
                    }
                    msgAdapter.addData(bean.data.list)
                    // For example, with pageSize 30, a page of 12 items or an empty page turns the
                    // pull gesture off, so no further pages are requested.
                    if (bean.data.list.size < pageSize) {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setEnableRefresh(false)
                    }
                    page++
                }

                // Ends both the refresh and load-more indicators before the base observer finishes
                // its own completion handling.
                override fun onComplete() {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    super.onComplete()
                }

                override fun onFailure(s: String) {
                    AppUtils.showToast(s)
                }
            })
    }
}
