/*
 * Binds a NoteBean's title into tvTitle_item_collect as MyCollectAdapter does, but passes layout
 * id 0 to the base adapter from a no-argument constructor.
 */
package com.obdadex.yxs.hh.adt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.NoteBean

class ReplyChildAdapter protected constructor() : BaseQuickAdapter<NoteBean, BaseViewHolder>(0) {
    override fun convert(holder: BaseViewHolder, bean: NoteBean) {
        holder.setText(R.id.tvTitle_item_collect,bean.title)
    }

}
