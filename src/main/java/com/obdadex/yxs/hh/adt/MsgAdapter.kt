/*
 * Binds a message row in one of two layouts: a fromuserid of "0" fills the upper layout with a
 * placeholder avatar, and any other sender fills the lower layout with the logged-in user's
 * avatar.
 */
package com.obdadex.yxs.hh.adt

import android.view.View
import android.widget.RelativeLayout
import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.MsgList

class MsgAdapter(layoutResId: Int):BaseQuickAdapter<MsgList, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, list: MsgList) {
        val fromEditor = "0" == list.fromuserid
        // Exactly one of the two layouts is visible, so a recycled holder never shows both.
        holder.getView<RelativeLayout>(R.id.llUp_item_msg).visibility=if (fromEditor)  View.VISIBLE else View.GONE
        holder.getView<RelativeLayout>(R.id.llDown_item_msg).visibility=if (fromEditor)  View.GONE else View.VISIBLE
        if (fromEditor){
            AppUtils.loadImage(context,   R.mipmap.zwtp1, R.mipmap.zwtp1, R.mipmap.zwtp1,holder.getView(R.id.ivHeadUp_item_msg))
            holder.setText(R.id.tvContentUp_item_msg,list.content)
            // addtime is in seconds and is scaled to milliseconds, and toLong throws on
            // non-numeric text.
            holder.setText(R.id.tvTimeUp_item_msg, AppUtils.formatTime(list.addtime.toLong()*1000))
        }else{
            // Reads the avatar from BaseAppLike.app.loginBean, so a login result must already be
            // stored there.
            AppUtils.loadImage(context, BaseAppLike.app.loginBean.data.img, R.mipmap.zwtp1, R.mipmap.zwtp1,holder.getView(R.id.ivHeadDown_item_msg))
            holder.setText(R.id.tvContentDown_item_msg,list.content)
            holder.setText(R.id.tvTimeDown_item_msg, AppUtils.formatTime(list.addtime.toLong()*1000))
        }
    }

}
