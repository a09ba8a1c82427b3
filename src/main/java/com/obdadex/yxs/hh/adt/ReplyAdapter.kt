/*
 * Binds a top-level reply with its author, time and content, then previews up to two nested
 * replies as "name:content" lines plus a count label that appears only when there are more than
 * two. Visibility is set on every bind, so stale preview text left in a recycled holder stays
 * hidden when there are fewer nested replies.
 */
package com.obdadex.yxs.hh.adt

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.Reply
import com.obdadex.yxs.widght.SexView2

class ReplyAdapter(layoutResId: Int): BaseQuickAdapter<Reply, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, reply: Reply) {
        holder.setText(R.id.tvName_item_home,reply.user.rname)
        holder.setText(R.id.tvPosition_item_home,reply.user.position)
        holder.getView<SexView2>(R.id.svSex_item_home).setSex(reply.user.sex)
        // addtime is taken as seconds and multiplied by 1000 before formatting.
        holder.setText(R.id.tvTime_item_home, AppUtils.formatTime((reply.addtime.toLong()*1000)))
        AppUtils.loadImage(context, reply.user.img, R.mipmap.zwtp1, R.mipmap.zwtp1,holder.getView(R.id.ivHead_item_home))
        holder.setText(R.id.tvContent_reply,reply.content)
        val list:ArrayList<View> = ArrayList()
        list.add(holder.getView(R.id.tvFirst_item_reply))
        list.add(holder.getView(R.id.tvSecond_item_reply))
        if(reply.reply.size>1) {
            holder.setText(R.id.tvSecond_item_reply,
                reply.reply[1].user.rname + ":" + reply.reply[1].content)
        }
        if(reply.reply.isNotEmpty()){
            holder.setText(R.id.tvFirst_item_reply, reply.reply[0].user.rname+":"+reply.reply[0].content)
        }
        // The label counts all nested replies: 5 gives a visible label showing 5, while 2 fills
        // both lines and hides the label.
        holder.setText(R.id.tvLookMore_item_reply,String.format("查看%s条评论",reply.reply.size))
        holder.getView<TextView>(R.id.tvLookMore_item_reply).visibility=if (reply.reply.size>2) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tvSecond_item_reply).visibility=if (reply.reply.size>1) View.VISIBLE else View.GONE
        // tvFirst has no visibility setting of its own and is hidden along with this container
        // when the list is empty.
        holder.getView<LinearLayout>(R.id.llLax_item_reply).visibility=if (reply.reply.isEmpty()) View.GONE else View.VISIBLE
    }
}
