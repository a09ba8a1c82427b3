/*
 * Shows image URLs as square thumbnails with rounded corners, sized from the screen width: one or
 * two images get large squares, and more get a three-across grid.
 */
package com.obdadex.yxs.hh.adt

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import android.widget.ImageView
import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike

class ImagesShowAdapter(layoutResId: Int):BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    /**
     * For example, a screen width of 1080 with 25dp=75px gives (1080-75)/2=502px per side.
     */
    private val largeImageSize:Int = ((BaseAppLike.screenWidth - AppUtils.dp2px(25f))/2)
    /**
     * For example, a screen width of 1080 with 30dp=90px gives (1080-90)/3=330px per side.
     */
    private val gridImageSize:Int =  ((BaseAppLike.screenWidth - AppUtils.dp2px(30f))/3)
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<ImageView>(R.id.ivImg_item_beistyle)
        // data.size is the size of the whole list, not the item's position, so every thumbnail in
        // one list gets the same size; for example, 3 images give 330px squares at 1080 width.
        if (data.size<=2){
            view.layoutParams.height=largeImageSize
            view.layoutParams.width=largeImageSize
        }else{
            view.layoutParams.height=gridImageSize
            view.layoutParams.width=gridImageSize
        }
        // Center-crops before rounding 10px corners, so the corners are cut from the cropped
        // square; a failed load shows zwtp1.
        Glide.with(context).load(item)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(10)).error(R.mipmap.zwtp1)).into(view)
    }
}
