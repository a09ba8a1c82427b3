/*
 * Follows the same flow as ReplyActivity on the same layout: intent ids go to a new
 * ReplyController, which opens the comment dialog, and initData then loads replies.
 */
package com.obdadex.yxs.hh.act.reply

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity
import app.reply.ReplyController

class ReplyChildActivity : BaseActivity() {
    private lateinit var noteId: String
    private var replyId: String? = null
    private lateinit var replyPresenter: ReplyController
    override fun getLayoutId() = R.layout.act_reply

    override fun initData() {
      // Needs initView to have run first, because replyPresenter is lateinit and is only assigned
      // there.
      replyPresenter.loadReplies()
    }

    override fun initView() {
        setTitleName("评论列表")
        noteId = intent.getStringExtra("noteid")
        replyId = intent.getStringExtra("replyid")
        replyPresenter = ReplyController(this)
        replyPresenter.showCommentDialog(noteId, replyId)
    }

}
