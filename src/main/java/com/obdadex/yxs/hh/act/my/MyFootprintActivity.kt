package com.obdadex.yxs.hh.act.my

import a.k.a.a.f.a_2
import a.k.a.a.f.c_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import common.utils.AppUtils.getApiService
import common.utils.AppUtils.showToast
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.FootBean
import com.obdadex.yxs.bean.FootprintBean
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.adt.MyFootprintAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.content.Intent

class MyFootprintActivity : BaseActivity() {

    private var layoutId= 2131492977
    var pageNo = 1
    var pageSize = 10
    val adapter = MyFootprintAdapter(2131492958)

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        loadFootprints()
    }

    override fun initView() {
        setTitleName("我的足迹")
        // Resetting pageNo to 1 makes onSuccess clear the list before adding the first page again.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).a(c_2 {
            pageNo=1
            reload(this@MyFootprintActivity)
        })
        // This path keeps pageNo, so it fetches the next page and appends.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).a(a_2 {
            reload(this@MyFootprintActivity)
        })
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recycleview).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    getContext(),
                    NoteInfoActivity::class.java
                ).putExtra("id", (adapter.data[position] as FootBean).id)
            )
        }
    }

    fun loadFootprints() {
        getApiService().getFootprintList("footprint", BaseAppLike.app.token,pageNo,pageSize)
            .subscribeOn(e.a.e0.b_2.b())
            .observeOn(e.a.x.b.a_2.a())
            .subscribe(object : RequestObserver<FootprintBean>() {
                override fun onSuccess(t: FootprintBean) {
                    // Only page 1 clears existing rows; later pages are appended after them.
                    if (pageNo==1){
                        adapter.data.clear()
                    }
                    adapter.addData(t.data.list)
                    var size = t.data.list.size
                    // Fewer items than pageSize means the last page, e.g. 7 of 10 returned.
                    if (size<pageSize){
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).e(true)
                    }
                    // Incremented only on success, so a failed load requests the same page again.
                    pageNo+=1
                }

                override fun onComplete() {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).c()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).b()
                    super.onComplete()
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }
            })
    }

    companion object {
        @JvmStatic
        fun reload(act: MyFootprintActivity) {
            act.loadFootprints()
        }
    }
}
