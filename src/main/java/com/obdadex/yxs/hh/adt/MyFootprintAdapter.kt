/*
 * Binds a footprint row from FootBean, with tips as the title, the position, and the formatted
 * addtime.
 */
package com.obdadex.yxs.hh.adt

import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.FootBean

class MyFootprintAdapter(layoutResId: Int):BaseQuickAdapter<FootBean,BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, bean: FootBean) {
        holder.setText(R.id.tvTitle_item_footprint,bean.tips)
        holder.setText(R.id.tvPosition_item_footprint,bean.position)
        // Both branches make the same call, so a null or empty addtime is also passed to
        // formatTime.
        if (bean.addtime.isNullOrEmpty()){
            holder.setText(R.id.tvTime_item_footprint, AppUtils.formatTime(bean.addtime))
        }else{
            holder.setText(R.id.tvTime_item_footprint, AppUtils.formatTime(bean.addtime))
        }

    }

}
