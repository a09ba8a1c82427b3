/*
 * Shows the user's collected notes as a paged list with pull-to-refresh and load-more. pageNo is
 * shared paging state: refresh resets it to 1, each successful load increments it, and a page-1
 * result replaces the rows instead of appending. A page shorter than pageSize marks the list as
 * having no more data. Tapping a row opens NoteInfoActivity with the note id. The clear button
 * asks for confirmation, posts collect_del, and removes the row on success.
 */
package com.obdadex.yxs.hh.act.my

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import android.content.Intent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import common.util.AppUtils.apiService
import common.util.AppUtils.showConfirmDialog
import common.util.AppUtils.showToast
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.ListBean
import com.obdadex.yxs.bean.NoteBean
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.adt.MyCollectAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyCollectActivity : BaseActivity() {

    private var layoutId = R.layout.layout_refresh_list
    val adapter: MyCollectAdapter = MyCollectAdapter(R.layout.item_my_collect)
    /**
     * The next page to request, starting at 1.
     */
    var pageNo: Int = 1
    /**
     * Sent with every request and compared with the returned count: if 20 are requested and 13
     * come back, load-more is switched off.
     */
    var pageSize: Int = 20

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        loadCollectList()
    }

    override fun initView() {
        setTitleName("我的收藏")
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener(OnRefreshListener {
            // Resetting here makes the success handler clear the old rows rather than append to
            // them.
            pageNo = 1
            loadCollectList()
        })
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more leaves pageNo alone and uses the value left by the last successful load.
            loadCollectList()
        })
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycleview).adapter = adapter
        findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        // The lambda's adapter parameter shadows the field; each row is expected to hold a
        // NoteBean.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    context,
                    NoteInfoActivity::class.java
                ).putExtra("id", (adapter.data[position] as NoteBean).id)
            )
        }
        // Child clicks reach the listener below only for view ids registered here.
        adapter.addChildClickViewIds(R.id.item_mycollect_btn_clear)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_mycollect_btn_clear -> {
                    // The delete request is sent only if the user confirms, using the row position
                    // captured at tap time.
                    showConfirmDialog(this@MyCollectActivity, "确定取消收藏?") { dialog, which ->
                        cancelCollect(
                            (adapter.data[position] as NoteBean).id,
                            position
                        )
                    }.show()
                }
            }
        }
    }

    fun loadCollectList() {
        apiService().getListByAction("collect_list", BaseAppLike.app.token, pageNo, pageSize)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<ListBean>() {
                override fun onSuccess(t: ListBean) {
                    // Clearing on page 1 is what makes a refresh replace the list instead of
                    // duplicating it.
                    if (pageNo == 1) {
                        adapter.data.clear()
                    }
                    adapter.addData(t.data?.list!!)
                    // Fewer items than pageSize means this was the last page: with pageSize 20 and
                    // 7 items returned, setNoMoreData(true) stops further load-more.
                    var size = t.data?.list?.size!!
                    if (size < pageSize) {

                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setNoMoreData(true)
                    }
                    // Moved forward only on success, so after page 1 loads, the next load-more
                    // asks for page 2, and a failed load requests the same page again.
                    pageNo += 1
                }

                // Finishes both indicators because this handler does not track whether a refresh
                // or a load-more started the request.
                override fun onComplete() {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    super.onComplete()
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }
            })
    }

    fun cancelCollect(noteId: String, position: Int) {
        apiService().postAction("collect_del", BaseAppLike.app.token, noteId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<StringBean>(true) {
                override fun onSuccess(t: StringBean) {
                    showToast(t.data)
                    // Removes the row at the position captured when the dialog was opened, then
                    // redraws the whole list.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }
            })
    }
}
