/*
 * Binds a NoteBean to a home feed row with an author block, text, counters, an optional voice clip
 * and a nested image grid. The author block depends on issecret: "0" shows the user's name,
 * position, avatar and sex view, and any other value shows placeholder text and a remotely fetched
 * avatar. Each bind builds a fresh ImagesShowAdapter for the grid, and tapping an image opens
 * ImageActivity with the whole list and the tapped index.
 */
package com.obdadex.yxs.hh.adt

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.NoteBean
import com.obdadex.yxs.hh.act.ImageActivity
import com.obdadex.yxs.widght.SexView2
import com.obdadex.yxs.widght.voice.VoiceShowView

class HomeChildAdapter(layoutResId: Int) :BaseQuickAdapter<NoteBean, BaseViewHolder>(layoutResId) {
    
    override fun convert(holder: BaseViewHolder, item: NoteBean) {
        // Only the exact string "0" counts as named, so null or any other value falls through to
        // the anonymous branch.
        if ("0"==item.issecret){
            holder.setText(R.id.tvName_item_home, item.user.rname)
            holder.setText(R.id.tvPosition_item_home, item.position)
            AppUtils.loadImage(context, item.user.img, R.mipmap.zwtp1, R.mipmap.zwtp1,holder.getView(R.id.ivHead_item_home))
            holder.getView<View>(R.id.svSex_item_home).visibility=View.VISIBLE
        }else{
            holder.setText(R.id.tvName_item_home, "匿名")
            holder.setText(R.id.tvPosition_item_home, "**")
            // The sex view is hidden here and shown again in the named branch, as holders are recycled.
            holder.getView<View>(R.id.svSex_item_home).visibility=View.GONE
            // The avatar request always ends with sex value 0, so the anonymous avatar does not
            // follow the author's sex.
            AppUtils.loadImage(context, String.format("%s%s", "https://service.example/app/api.php?action=randhead&sex=",0), R.mipmap.zwtp1, R.mipmap.zwtp1,holder.getView(R.id.ivHead_item_home))
        }
        // The title view shows intro and the intro view shows title, so the title view is hidden
        // when intro is empty.
        holder.getView<View>(R.id.tvTitle_item_home).visibility =if (item.intro.isEmpty()) View.GONE else View.VISIBLE
        holder.getView<TextView>(R.id.tvIntro_item_home).maxLines=1
        holder.getView<TextView>(R.id.tvTitle_item_home).maxLines=3
        holder.setText(R.id.tvTime_item_home, AppUtils.formatTime(item.addtime))
        holder.getView<SexView2>(R.id.svSex_item_home).setSex(item.user.sex)
        holder.setText(R.id.tvIntro_item_home, item.title)

        holder.setText(R.id.tvTitle_item_home, item.intro)
        holder.setText(R.id.tvZanCount_item_home,item.zan)
        holder.setText(R.id.tvCollectCount_item_home,item.hits)
        holder.setText(R.id.tvCommentCount_item_home,item.replycount)
        holder.getView<TextView>(R.id.tvZanCount_item_home).setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(if (item.isding) R.drawable.ic_support2 else R.drawable.ic_support),null,null,null)
        // Once liked (isding), the count shows the filled icon and is disabled so it cannot be
        // tapped again.
        holder.setEnabled(R.id.tvZanCount_item_home,!item.isding)

        val soundTime = item.sound_time
        // On the else path, toInt throws NumberFormatException if sound_time is not a whole
        // number.
        if (soundTime.isNullOrEmpty() || "0" == soundTime){
            holder.getView<VoiceShowView>(R.id.vvShow_item_home).visibility=View.GONE
        }else{
            holder.getView<VoiceShowView>(R.id.vvShow_item_home).visibility=View.VISIBLE
            holder.getView<VoiceShowView>(R.id.vvShow_item_home).setTime(soundTime.toInt())
        }
        val view = holder.getView<RecyclerView>(R.id.rvImages_item_home)
        // The column count matches ImagesShowAdapter's sizing: 1 or 2 images use 2 columns of
        // large squares, and 3 or more use 3 columns of smaller ones.
        view.layoutManager = GridLayoutManager(context, if (item.imgs.size > 2) 3 else 2)
        val adapter = ImagesShowAdapter(R.layout.item_iamges_recyclerview)
        adapter.addData(item.imgs)
        view.adapter = adapter
        // The cast needs imgs to be an ArrayList at runtime, and i is the tapped position sent as
        // image_item.
        adapter.setOnItemClickListener { adapter, view, i ->  context.startActivity(Intent(context,ImageActivity::class.java).putStringArrayListExtra("image_paths",item.imgs as ArrayList<String>).putExtra("image_item",i)) }

    }
}
