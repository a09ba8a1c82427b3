/*
 * Lists the current user's published notes in pages inside a pull-to-refresh layout and handles
 * each item's view, edit and delete buttons. loadList fetches page `page` of pageSize items,
 * replaces the list on page 1 and appends otherwise, then advances page; a refresh resets page to
 * 1 first. Viewing and editing both open NoteInfoActivity with the note id, and editing also adds
 * isEdit. Delete asks for confirmation, calls the server and removes the row locally on success.
 */
package com.obdadex.yxs.hh.act.my

import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.base.RequestObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.ListBean
import com.obdadex.yxs.bean.NoteBean
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.adt.MyPublishAdapter

import common.util.AppUtils.apiService
import common.util.AppUtils.showConfirmDialog
import common.util.AppUtils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_publish.*

class MyPublishActivity: BaseActivity() {
    private var layoutId = R.layout.activity_my_publish

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        loadList()
    }

    // Created with the item layout at construction; initView attaches it to the RecyclerView and
    // loadList fills it.
    val adapter = MyPublishAdapter(R.layout.item_my_publish)
    override fun initView() {
        setTitleName("我的发布")
        smartrefreshlayout.setOnRefreshListener {
            page = 1
            loadList()
        }
        smartrefreshlayout.setOnLoadMoreListener {
            loadList()
        }
        recycleview.layoutManager = LinearLayoutManager(this.context)
        recycleview.adapter = adapter
        // Child clicks fire only for ids registered here, so a new button in item_my_publish needs
        // its id added.
        adapter.addChildClickViewIds(R.id.view_delete, R.id.view_edit, R.id.view_nch)
        adapter.setOnItemChildClickListener(object: OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.view_nch -> {
                        startActivity(
                            Intent(this@MyPublishActivity.context, NoteInfoActivity::class.java)
                                .putExtra("id", (this@MyPublishActivity.adapter.data[position] as NoteBean).id)
                        )
                    }
                    R.id.view_delete -> {
                        showConfirmDialog(this@MyPublishActivity, "确定删除这条日记?",
                            DialogInterface.OnClickListener { dialogInterface, i ->
                            deleteArticle((this@MyPublishActivity.adapter.data[position] as NoteBean).id, position)
                        }).show()
                    }
                    R.id.view_edit -> {
                        startActivity(
                            Intent(this@MyPublishActivity.context, NoteInfoActivity::class.java)
                                .putExtra("id", (this@MyPublishActivity.adapter.data[position] as NoteBean).id)
                                .putExtra("isEdit", true)
                        )
                    }
                }
            }
        })
    }

    // The next page to request, starting at 1; it is incremented only after a successful load.
    var page: Int = 1

    var pageSize: Int = 10
    fun loadList() {
        apiService().getUserList(BaseAppLike.app.token, BaseAppLike.app.uid, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: RequestObserver<ListBean>(true) {
                override fun onFailure(msg: String) {
                    showToast(msg)
                }

                // Stops both the refresh and the load-more indicators, whichever one started this
                // request.
                override fun onComplete() {
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    super.onComplete()
                }

                // Example with 23 notes and pageSize 10: pages 1 and 2 add 10 each, and page 3
                // adds 3. Since 3 is under 10, further loading is turned off, and page becomes 4.
                override fun onSuccess(result: ListBean) {
                    if(page == 1) adapter.data.clear()
                    adapter.addData(result.data.list)
                    if(result.data.list.size < pageSize)  smartrefreshlayout.setNoMoreData(true)
                    page ++
                }
            })
    }

    fun deleteArticle(articleId: String, position: Int) {
        apiService().postAction("article_del", BaseAppLike.app.token, articleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: RequestObserver<StringBean>(true) {
                override fun onComplete() {
                    super.onComplete()
                }
                override fun onSuccess(result: StringBean) {
                    showToast(result.data)
                    // Removes the row at the position passed in and redraws the whole list rather
                    // than animating the single removal.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }
            })
    }

}
