/*
 * Sets up a screen's paged reply list and comment input, and holds the state that the listeners in
 * app.reply read and change. The constructor finds the views and the EditCommentDialog fragment
 * and wires refresh, load-more, item-click, comment-sent and close listeners, each holding this
 * controller. loadReplies fetches one page per call, and a refresh or a sent comment resets page
 * to 1 first. noteid must be set, through showCommentDialog or directly, before any load runs.
 */
package app.reply

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.ReplyBean
import com.obdadex.yxs.hh.act.ComplaintActivity
import com.obdadex.yxs.hh.adt.ReplyAdapter
import com.obdadex.yxs.hh.dialog.EditCommentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 消息回复控制器。
 */
class ReplyController(var activity: AppCompatActivity) {

    /**
     * Next page to request; it is incremented after each successful load, and a value of 1 makes
     * the next success replace the list instead of appending to it.
     */
    var page: Int = 1
    /**
     * Also the end-of-data threshold: a response shorter than this turns on no-more-data.
     */
    var pageSize: Int = 20
    /**
     * lateinit, so it must be assigned, for example by showCommentDialog, before loadReplies runs,
     * or the access throws.
     */
    lateinit var noteid: String
    var replyId: String? = null
    val replyAdapter: ReplyAdapter = ReplyAdapter(R.layout.recycleview_reply_item)
    lateinit var recycleView: RecyclerView
    lateinit var smartrefreshlayout: SmartRefreshLayout
    lateinit var commentLayout: LinearLayout
    lateinit var editCommentDialog: EditCommentDialog

    init {
        recycleView = activity.findViewById<RecyclerView>(R.id.recycleview)
        smartrefreshlayout = activity.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
        commentLayout = activity.findViewById(R.id.conmment_layout)
        recycleView.layoutManager = LinearLayoutManager(activity)
        recycleView.adapter = replyAdapter
        recycleView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        smartrefreshlayout.setOnRefreshListener(ReplyRefreshListener(this))
        smartrefreshlayout.setOnLoadMoreListener(ReplyLoadMoreListener(this))
        // Only these three child views report taps to ReplyItemClickListener.
        replyAdapter.addChildClickViewIds(R.id.reply_icon, R.id.reply_content, R.id.reply_complain)
        replyAdapter.setOnItemChildClickListener(ReplyItemClickListener(this))
        // The cast throws if the activity holds no EditCommentDialog fragment with this id.
        editCommentDialog = activity.supportFragmentManager.findFragmentById(R.id.edit_comment_dialog) as EditCommentDialog
        editCommentDialog.setCommentDialogListener(CommentDialogListener(this))
        activity.findViewById<View>(R.id.btn_close).setOnClickListener(CloseCommentClickListener(this))
    }

    /**
     * 加载更多的回复内容，noteId必须已设置。
     */
    fun loadReplies() {
        AppUtils.apiService()
                .getReplyList(noteid, replyId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<ReplyBean>(true) {

                    /**
                     * 请求成功，得到新的回复信息。
                     */
                    override fun onSuccess(replyBean: ReplyBean) {
                        // With pageSize 20: page 1 returns 20 items, so the list is replaced and
                        // page becomes 2; page 2 returns 7, so they are appended, no-more-data is
                        // set and page becomes 3.
                        if (page == 1) {
                            replyAdapter.data.clear()
                        }
                        val replyList = replyBean.data
                        replyAdapter.addData(replyList)
                        val length: Int = replyList.size
                        if (length < pageSize) {
                            smartrefreshlayout.setNoMoreData(true)
                        }
                        page++
                    }

                    /**
                     * 请求完成，结束刷新和加载。
                     */
                    override fun onComplete() {
                        // One request serves both pull-to-refresh and load-more, so both
                        // indicators are stopped.
                        smartrefreshlayout.finishRefresh()
                        smartrefreshlayout.finishLoadMore()
                        super.onComplete()
                    }

                    /**
                     * 请求失败。
                     */
                    override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)
                    }

                })
    }

    /**
     * 设置当前的noteId和replyId，并更新评论对话框的目标。
     */
    fun showCommentDialog(noteId: String, replyId: String?) {
        this.noteid = noteId
        this.replyId = replyId
        // Author id and name are null here, unlike the per-reply target set from a tapped row.
        editCommentDialog.setTarget(this.noteid, null, this.replyId, null)
    }

    /**
     * 显示投诉框。
     */
    fun showReportDialog(message: String, flag: String, tousuId: String) {
        AppUtils
                .showConfirmDialog(activity, message, DialogInterface.OnClickListener { _, _ ->
                    activity.startActivity(Intent(activity, ComplaintActivity::class.java)
                            .putExtra("flag", flag)
                            .putExtra("tousu_id", tousuId))
                })
                .show()
    }

}
