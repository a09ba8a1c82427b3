/*
 * Binds each collected NoteBean's title into its row, and no other field of the note is shown.
 */
package com.obdadex.yxs.hh.adt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.NoteBean

class MyCollectAdapter(layoutResId: Int) : BaseQuickAdapter<NoteBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, bean: NoteBean) {
        holder.setText(R.id.tvTitle_item_collect,bean.title)
    }

}
