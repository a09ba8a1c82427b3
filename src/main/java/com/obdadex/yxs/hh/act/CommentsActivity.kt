/*
 * Comment list screen where a SmartRefreshLayout drives reloads into a RecyclerView backed by a
 * ReplyAdapter. An EditCommentDialog fragment triggers the same reload when it calls back.
 * Pull-to-refresh resets the page to 1 before requesting, while load-more requests without
 * touching the page.
 */
package com.obdadex.yxs.hh.act

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.hh.adt.ReplyAdapter
import com.obdadex.yxs.hh.dialog.EditCommentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommentsActivity: BaseActivity() {

    private val replyAdapter = ReplyAdapter(R.layout.item_reply)
    private lateinit var editCommentDialog: EditCommentDialog

    override fun getLayoutId(): Int = R.layout.ac_comments

    override fun initData() {
        // The id extra must be present: assigning the platform String from getStringExtra to a
        // non-null String throws when the key is missing.
        val id: String = intent.getStringExtra("id")
    }

    override fun initView() {
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener {
            setPage(1)
            requestComments()
        }
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnLoadMoreListener {
                requestComments()
        }
        findViewById<RecyclerView>(R.id.reply_recycleview).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.reply_recycleview).adapter = replyAdapter
        replyAdapter.setOnItemChildClickListener { adapter, view, _ ->
            val onChildClick = {}
        }
        // The cast throws unless the layout hosts an EditCommentDialog fragment under dialog_sure.
        editCommentDialog = supportFragmentManager.findFragmentById(R.id.dialog_sure) as EditCommentDialog
        editCommentDialog.setCallback { requestComments() }
    }

    fun setPage(page: Int) {}

    private fun requestComments(){}
}
