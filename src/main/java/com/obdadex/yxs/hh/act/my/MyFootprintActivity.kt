/*
 * Shows the user's footprint history as a paged list using the same paging scheme as the
 * collection screen, with pages of 10. Refresh resets pageNo to 1, each successful load increments
 * it, and a page-1 result replaces the rows instead of appending. A page shorter than pageSize
 * switches off load-more. Tapping a row opens NoteInfoActivity with the item's wid as the id.
 */
package com.obdadex.yxs.hh.act.my

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import common.util.AppUtils.apiService
import common.util.AppUtils.showToast
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.FootBean
import com.obdadex.yxs.bean.FootprintBean
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.adt.MyFootprintAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.content.Intent

class MyFootprintActivity : BaseActivity() {

    private var layoutId= R.layout.layout_refresh_list
    /**
     * The next page to request; a refresh resets it and each successful load advances it.
     */
    var pageNo = 1
    /**
     * Compared with the returned count: 10 requested and 4 returned marks the end of the list.
     */
    var pageSize = 10
    val adapter = MyFootprintAdapter(R.layout.item_my_footprint)

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        loadFootprints()
    }

    override fun initView() {
        setTitleName("我的足迹")
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener(OnRefreshListener {
            pageNo=1
            // Resetting here makes the success handler clear the old rows instead of appending.
            loadFootprints()
        })
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more reuses the pageNo left by the previous successful load.
            loadFootprints()
        })
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleview).adapter = adapter
        // The id passed on is the FootBean's wid field.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    context,
                    NoteInfoActivity::class.java
                ).putExtra("id", (adapter.data[position] as FootBean).wid)
            )
        }
    }

    fun loadFootprints() {
        apiService().getFootprintList("footprint", BaseAppLike.app.token,pageNo,pageSize)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<FootprintBean>() {
                override fun onSuccess(t: FootprintBean) {
                    // A page-1 result replaces the current rows rather than appending to them.
                    if (pageNo==1){
                        adapter.data.clear()
                    }
                    adapter.addData(t.data.list)
                    var size = t.data.list.size
                    // A short page means no further pages, so load-more is switched off.
                    if (size<pageSize){
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setNoMoreData(true)
                    }
                    // Advanced only on success, so a failed load requests the same page again.
                    pageNo+=1
                }

                // Stops both the refresh and load-more indicators, whichever one started this
                // request.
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
}
