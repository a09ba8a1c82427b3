/*
 * Dispatches taps on a reply row's child views, looking up the Reply at the tapped position in the
 * controller's adapter. The icon opens ReplyChildActivity for that reply, the content points the
 * comment dialog at the reply's author and shows the comment layout, and the complain view asks
 * for confirmation before reporting.
 */
package app.reply

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.Reply
import com.obdadex.yxs.hh.act.reply.ReplyChildActivity

class ReplyItemClickListener(val controller: ReplyController) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            // The noteid extra carries the reply's wid, not the controller's noteid.
            R.id.reply_icon -> controller.activity.startActivity(Intent(controller.activity, ReplyChildActivity::class.java)
                    .putExtra("noteid", (controller.replyAdapter.data.get(position) as Reply).wid)
                    .putExtra("replyid", (controller.replyAdapter.data.get(position) as Reply).id))
            R.id.reply_content -> {
                val reply = controller.replyAdapter.data.get(position) as Reply
                controller.editCommentDialog.setTarget(controller.noteid, reply.user.id, reply.id, reply.user.rname)
                controller.commentLayout.visibility = View.VISIBLE
            }
            R.id.reply_complain -> controller.showReportDialog("是否确定举报该评论", "reply", (controller.replyAdapter.data.get(position) as Reply).id)
        }
    }

}
