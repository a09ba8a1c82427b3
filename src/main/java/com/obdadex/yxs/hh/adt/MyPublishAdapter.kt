/*
 * Binds a published note's title and its formatted time into a row.
 */
package com.obdadex.yxs.hh.adt

import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.NoteBean

class MyPublishAdapter(layoutResId: Int) : BaseQuickAdapter<NoteBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, bean: NoteBean) {
        holder.setText(R.id.tvTitle_item_mypub,bean.title)
        // The time comes from updatetime and goes to formatTime unscaled, unlike the
        // seconds-to-milliseconds step in ReplyAdapter.
        holder.setText(R.id.tvTime_item_mypub, AppUtils.formatTime(bean.updatetime))
    }


}
